/*
 * Stores the popular videos returned by a Firestore query in the local database, then starts the
 * fragment's PopularLoadTask so the new rows are read into the list.
 */
package app.artist.ui

import android.util.Log
import android.widget.TextView
import app.database.DatabaseInterface
import app.prefs.PrefsHelper
import com.solbedex.santvani.model.Video
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.navratri.garba.R

class VideoQuerySuccessListener(private val fragment: PopularFragment
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(documents: QuerySnapshot?) {
        if (!fragment.isAdded) return
        // The refresh time is recorded even when no documents come back, so later loadVideos calls
        // read locally until the interval has passed again.
        PrefsHelper.putLong(fragment.requireContext(),
            PrefsHelper.getPopularUpdateTimeKey(), System.currentTimeMillis()
        )
        if (documents == null || documents.size() == 0) {
            val loadingText = fragment.requireView().findViewById<TextView>(R.id.loading_text)
            loadingText.text = fragment.getString(R.string.no_video)
        } else {
            Log.d(fragment.TAG, "documents size : " + documents.size())
            for (document in documents) {
                val video = document.toObject(
                    Video::class.java
                )
                Log.d(fragment.TAG, "video : $video")
                DatabaseInterface.insertVideo(video)
            }
            // Started only after every insert call has returned.
            fragment.PopularLoadTask().execute()
        }
    }
}
