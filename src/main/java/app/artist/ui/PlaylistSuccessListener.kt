package app.artist.ui

import android.util.Log
import c.e.a.b.l.e_2
import c.e.d.i.y

/**
 * Deletes every document returned by the query, logging each video_id first.
 */
class PlaylistSuccessListener(private val host: PlayerEventListener) : e_2<y> {
    override fun a(documentSnapshots: y?) {
        if (documentSnapshots != null && documentSnapshots.size() > 0) {
            for (document in documentSnapshots) {
                Log.d(host.activity.logTag, "document videoID: " + document.a("video_id"))
                document.a().delete()
            }
        }
    }
}
