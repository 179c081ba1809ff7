/*
 * Logs a failed Firestore fetch for VideoFragment. Only while the fragment is still attached does
 * it replace the loading text with the no_video string.
 */
package app.artist.ui

import android.util.Log
import android.widget.TextView
import com.google.android.gms.tasks.OnFailureListener
import com.navratri.garba.R

class VideoFailureListener(private val fragment: VideoFragment) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(fragment.tag, "Error getting documents: ", e)
        if (fragment.isAdded) {
            val loadingTextView = fragment.findCachedView(R.id.loading_text) as TextView
            loadingTextView.text = fragment.getString(R.string.no_video)
        }
    }
}
