/*
 * Handles a successful Firestore fetch for VideoFragment. It marks the artist as refreshed, copies
 * each returned document into the local table, and then starts a page read that shows them.
 */
package app.artist.ui

import android.util.Log
import android.widget.TextView
import app.database.DatabaseInterface
import app.prefs.PrefsHelper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.solbedex.santvani.model.Video
import com.navratri.garba.R

class VideoSuccessListener(private val fragment: VideoFragment) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(documentSnapshots: QuerySnapshot?) {
        if (fragment.isAdded) {
            // Stored even when no documents come back, so an empty result still postpones the next
            // refresh until the interval passes.
            PrefsHelper.putLong(
                fragment.requireContext(),
                PrefsHelper.getNewUpdateTimeKey() + fragment.artist,
                System.currentTimeMillis()
            )
            // With no documents, the fragment shows no_video instead of reading the local table.
            if (documentSnapshots != null && documentSnapshots.size() != 0) {
                Log.d(fragment.tag, "documents size : " + documentSnapshots.size())
                for (document in documentSnapshots) {
                    val video = document.toObject(Video::class.java)
                    Log.d(fragment.tag, "video : $video")
                    DatabaseInterface.insertVideo(video)
                }
                fragment.LoadVideosTask().execute()
            } else {
                (fragment.findCachedView(R.id.loading_text) as TextView).text = fragment.getString(R.string.no_video)
            }
        }
    }
}
