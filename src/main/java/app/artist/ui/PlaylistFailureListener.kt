/*
 * Logs a failed Firestore query, with its exception, under the host activity's log tag.
 */
package app.artist.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class PlaylistFailureListener(private val host: PlayerEventListener) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(host.activity.logTag, "Error getting documents: ", e)
    }
}
