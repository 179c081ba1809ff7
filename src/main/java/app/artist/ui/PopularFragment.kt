/*
 * Shows popular videos from the local Garba table in a paged list, and refreshes that table from
 * Firestore when the last refresh is old enough. loadVideos is the entry point. It attaches an
 * adapter over videoRepository, then either queries Firestore for newer "popular" documents, whose
 * listeners store them and start a PopularLoadTask, or starts PopularLoadTask directly. Each task
 * reads the next ten "popular" rows, newest published first, and appends them to videoRepository.
 * offset is shared by every task, so each page follows the one before it.
 */
package app.artist.ui

import android.os.AsyncTask
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.VideoAdapter
import app.database.DatabaseInterface
import app.artist.model.VideoList
import app.prefs.PrefsHelper
import com.google.api.services.youtube.model.Video
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.MainActivity
import com.google.api.services.youtube.YouTube
import com.google.firebase.firestore.FirebaseFirestore
import com.navratri.garba.R

class PopularFragment : Fragment(), VideoAdapter.VideoActionListener {
    val TAG = "PopularFragment"
    var videoRepository: VideoList =
        VideoList()
    private var offset = 0
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private val pageSize = 10
    private lateinit var cardAdapter: VideoAdapter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            val inputText = args.getString("search", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_fragment, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view)
        recyclerView.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view).layoutManager =
            layoutManager
    }

    /**
     * Each adapter callback logs its arguments and starts a task for one more page.
     */
    override fun onVideoAction(
        position: Int, nextPageToken: String?
    ) {
        Log.d(TAG, "onLastItem position : $position, nextPageToken : $nextPageToken")
        // Load the next page from the database.
        PopularLoadTask().execute()
    }

    fun loadVideos() {
        // Nothing loads until the fragment is attached and a player key is set;
        // RemoteConfigListener calls this again for a visible fragment after it sets the key.
        if (!isAdded || TextUtils.isEmpty(MainActivity.getPlayerKey())) return
        // videoRepository and offset are not reset here, so a repeated call reads the page after
        // the last one read.
        cardAdapter =
            VideoAdapter(videoRepository, this, "", "popular")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view)
        recyclerView.adapter = cardAdapter
        // Zero when no Firestore refresh has been recorded yet.
        val ms =
            PrefsHelper.getLong(requireContext(), PrefsHelper.getPopularUpdateTimeKey(), 0L)
        // Age of the local copy in milliseconds; with a one-hour refresh interval, Firestore is
        // queried once this exceeds 10,800,000 ms, which is three hours.
        val timeDifference = System.currentTimeMillis() - ms
        Log.d(TAG, "timeDifference : $timeDifference, mLastUpdateTime : $ms")
        // Fetch from Firestore when the local copy is stale or was never fetched.
        if (timeDifference > MainActivity.getRefreshIntervalMillis() * 3 || ms == 0L) {
            val db = FirebaseFirestore.getInstance()
            // The query asks only for documents whose published_at is greater than this value.
            val lastVideoTime = DatabaseInterface.getLastVideoTime(
                "popular", ""
            )
            // On success the documents are stored and a PopularLoadTask starts; a failure only
            // shows the no-video message, so no local rows are read on that path.
            db.collection("garba")
                .whereEqualTo("type", "popular")
                .whereGreaterThan("published_at", lastVideoTime)
                .get()
                .addOnSuccessListener(VideoQuerySuccessListener(this))
                .addOnFailureListener(VideoQueryFailureListener(this))
        } else PopularLoadTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadVideos()
    }

    /**
     * Internal, because VideoQuerySuccessListener starts it from outside the fragment.
     */
    internal inner class PopularLoadTask : AsyncTask<Void?, Void?, Cursor?>() {
        override fun doInBackground(vararg params: Void?): Cursor? {
            Log.d(TAG, "doInBackground >>")
            val args = arrayOf("popular")
            // With offset 10 this gives "10,10", the second page.
            val limit = "" + offset + "," + pageSize
            Log.d(TAG, "limit : $limit")
            return try {
                val db = Solbedex.dbHelper
                // Matches type through a bound argument and orders by published_at, newest first.
                val cursor = db.writableDatabase.query(
                    "Garba",
                    null,
                    "type=?",
                    args,
                    null,
                    null,
                    "published_at DESC",
                    limit
                )
                Log.d(TAG, "cursor : " + cursor)
                // Skipped when the query throws, so the same page is read again on the next call.
                offset += pageSize
                cursor
            } catch (e: Exception) {
                e.printStackTrace()
                // A null result makes onPostExecute return without touching the list.
                null
            }
        }

        override fun onPostExecute(cursor: Cursor?) {
            // The result is dropped and its cursor closed if the fragment detached, because
            // requireView() would throw.
            if (cursor == null || !isAdded) {
                cursor?.close()
                return
            }
            Log.d(TAG, "cursor count : " + cursor.count)
            val videoList = ArrayList<Video>()
            if (cursor.moveToFirst()) {
                do {
                    try {
                        val v = DatabaseInterface.cursorToVideo(cursor)
                        videoList.add(v)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } while (cursor.moveToNext())
                // With 10 items shown and 10 converted, positions 10 to 19 are reported as
                // inserted.
                val fromIndex = videoRepository.size
                val insertedCount = videoList.size
                videoRepository.addAll(videoList)
                cardAdapter.notifyItemRangeInserted(fromIndex, insertedCount)
                val loadingText = requireView().findViewById<TextView>(R.id.loading_text)
                loadingText.visibility = View.GONE
            } else if (videoRepository.size == 0) {
                val loadingText = requireView().findViewById<TextView>(R.id.loading_text)
                loadingText.text = getString(R.string.no_video)
            }
            cursor.close()
        }

    }

    companion object {
        fun newInstance(
            youTubeDataApi: YouTube,
            search: String
        ): PopularFragment {
            // Puts search under the "search" key, which onCreate reads back.
            val args = Bundle()
            args.putString("search", search)
            val fragment = PopularFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
