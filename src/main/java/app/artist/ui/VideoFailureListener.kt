package app.artist.ui

import android.util.Log
import android.widget.TextView
import app.ViewIds
import c.e.a.b.l.d_2
import com.navratri.garba.R

/**
 * Logs the error. If the fragment is still attached, the loading text is replaced with the
 * no-video message.
 */
class VideoFailureListener(private val fragment: VideoFragment) : d_2 {
    override fun a(e: Exception) {
        Log.w(fragment.tag, "Error getting documents: ", e)
        if (fragment.isAdded) {
            val loadingTextView = fragment.findCachedView(ViewIds.loading_text) as TextView
            loadingTextView.text = fragment.getString(R.string.no_video)
        }
    }
}
