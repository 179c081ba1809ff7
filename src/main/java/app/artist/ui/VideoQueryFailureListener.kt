/*
 * Handles a failed Firestore video query for a PopularFragment by logging the error and, while the
 * fragment is still attached, showing its no-video message.
 */
package app.artist.ui

import android.util.Log
import android.widget.TextView
import com.google.android.gms.tasks.OnFailureListener
import com.navratri.garba.R

class VideoQueryFailureListener(private val fragment: PopularFragment
) : OnFailureListener {
    override fun onFailure(ex: Exception) {
        Log.w(fragment.TAG, "Error getting documents: ", ex)
        if (!fragment.isAdded) return
        val loadingText = fragment.requireView().findViewById<TextView>(R.id.loading_text)
        loadingText.text = fragment.getString(R.string.no_video)
    }
}
