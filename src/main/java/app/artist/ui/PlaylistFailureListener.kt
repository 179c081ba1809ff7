package app.artist.ui

import android.util.Log
import c.e.a.b.l.d_2

/**
 * Failures are only logged, and no state changes.
 */
class PlaylistFailureListener(private val host: PlayerEventListener) : d_2 {
    override fun a(e: Exception) {
        Log.w(host.activity.logTag, "Error getting documents: ", e)
    }
}
