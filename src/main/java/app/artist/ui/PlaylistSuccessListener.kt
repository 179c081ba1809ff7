/*
 * Deletes every document that a successful Firestore query returned and logs each one's video_id
 * under the host activity's log tag; a null or empty result does nothing.
 */
package app.artist.ui

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class PlaylistSuccessListener(private val host: PlayerEventListener) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(documentSnapshots: QuerySnapshot?) {
        if (documentSnapshots != null && documentSnapshots.size() > 0) {
            for (document in documentSnapshots) {
                Log.d(host.activity.logTag, "document videoID: " + document.get("video_id"))
                document.reference.delete()
            }
        }
    }
}
