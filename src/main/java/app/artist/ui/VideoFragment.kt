/*
 * Shows a paged list of one artist's videos in a RecyclerView, filled from a local SQLite table.
 * On first load, loadVideos either asks Firestore for documents newer than the newest stored one,
 * or reads a page directly when the last refresh is recent enough. In the Firestore case, the
 * listeners insert the documents and then start a page read. LoadVideosTask reads rows at a shared
 * offset that grows by one page per read, and the adapter's last-item callback requests each later
 * page. Views are looked up once and cached until the view is destroyed.
 */
package app.artist.ui

import android.database.Cursor
import android.os.AsyncTask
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
import app.artist.model.VideoList
import app.database.DatabaseInterface
import app.prefs.PrefsHelper
import com.google.android.gms.tasks.TaskExecutors
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Video
import com.google.firebase.firestore.FirebaseFirestore
import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.MainActivity
import com.navratri.garba.R

class VideoFragment : Fragment(), VideoAdapter.VideoActionListener {
    @JvmField
    val tag = "VideoFragment"
    private lateinit var cardAdapter: VideoAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Millis of the last Firestore refresh for this artist, read from prefs in loadVideos; 0 means
     * no refresh was ever stored.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Row offset of the next page in the local table; it starts at 0 and grows by pageSize after
     * each query that returns, so pages do not repeat.
     */
    private var offset: Int = 0
    var artist: String = ""
    /**
     * Shared backing list for the adapter; each page is appended to it.
     */
    var videos: VideoList = VideoList()
    var pageSize = 10
    var contentType = 1

    /**
     * Views found by id, created lazily by findCachedView and emptied in onDestroyView so views of
     * a destroyed layout are not handed out again.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * Does nothing unless the fragment is attached and the player key is non-empty. Each call
     * builds a fresh adapter around the same videos list.
     */
    fun loadVideos() {
        if (isAdded && !TextUtils.isEmpty(MainActivity.getPlayerKey())) {
            cardAdapter = VideoAdapter(videos, this, artist, "")
            val recyclerView = findCachedView(R.id.youtube_recycler_view) as RecyclerView
            recyclerView.adapter = cardAdapter
            lastUpdateTime =
                PrefsHelper.getLong(requireContext(), PrefsHelper.getNewUpdateTimeKey() + artist, 0)

            // Example: a last refresh at 1,000 and a current time of 5,000 give 4,000, which
            // triggers a refresh only if the refresh interval is below 4,000 ms.
            val timeDifference = System.currentTimeMillis() - lastUpdateTime
            Log.d(tag, "timeDifference : " + timeDifference + ", mLastUpdateTime : " + lastUpdateTime)
            // Refresh from Firestore when the cached data is stale or was never fetched; otherwise read the local database.
            if (timeDifference > MainActivity.getRefreshIntervalMillis() || lastUpdateTime == 0L) {
                // Fetches only new-type documents for this artist published after the newest one
                // already in the local table, so rows already stored are not downloaded again.
                val query = FirebaseFirestore.getInstance()
                    .collection("garba")
                    .whereEqualTo("artist", artist)
                    .whereEqualTo("type", "new")
                    .whereGreaterThan("published_at", DatabaseInterface.getLastVideoTime("new", artist))
                    .get()
                // Success stores the rows and starts a page read; failure runs on the main thread
                // because it touches views.
                query.addOnSuccessListener(VideoSuccessListener(this))
                query.addOnFailureListener(TaskExecutors.MAIN_THREAD, VideoFailureListener(this))
            } else {
                // The cached data is fresh, so the next page is read straight from the local
                // table.
                LoadVideosTask().execute()
            }
        }
    }

    /**
     * Returns the cached view for id, or else looks it up in the fragment's view and caches it. It
     * returns null when there is no view yet or the id is absent, so callers that cast with as
     * must only call it while the view exists.
     */
    fun findCachedView(id: Int): View? {
        val map = viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        }
        return map[id]
            ?: (view ?: return null).findViewById<View>(id).also {
                if (it !== null) map[id] = it
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.video_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.youtube_recycler_view) as RecyclerView).setHasFixedSize(true)

        // A vertical linear layout is set here, before loadVideos attaches any adapter.
        layoutManager = LinearLayoutManager(activity)
        (findCachedView(R.id.youtube_recycler_view) as RecyclerView).layoutManager = layoutManager
    }

    /**
     * Called when the list reaches its last item; loads the next page.
     */
    override fun onVideoAction(position: Int, nextPageToken: String?) {
        Log.d(tag, "onLastItem position : " + position + ", nextPageToken : " + nextPageToken)
        // Reads the next page from the local table at the current offset; the token is only
        // logged.
        LoadVideosTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so loadVideos can find the recycler view.
        loadVideos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the arguments packed by newInstanceWithArtist; missing keys fall back to an empty
        // artist and type 1.
        arguments?.let {
            it.getString("search", "")
            artist = it.getString("artist", "")
            contentType = it.getInt("type", 1)
            Log.d(tag, "Type : $contentType")
        }
    }

    /**
     * Reads one page from the local Garba table off the main thread and appends it on the main
     * thread. It is an inner class, so it shares offset, artist and videos with the fragment.
     */
    internal inner class LoadVideosTask : AsyncTask<Void, Void, Cursor>() {
        override fun doInBackground(vararg p0: Void?): Cursor? {
            Log.d(tag, "doInBackground >>")
            var cursor: Cursor? = null
            // Filters by artist when one is set, otherwise by type; an empty artist gives type=?
            // with the argument new.
            var selection = "type=?"
            val selectionArgs: Array<String> = if (!TextUtils.isEmpty(artist)) {
                Log.d(tag, "mArtist : $artist")
                selection = "artist=?"
                arrayOf(artist.toString())
            } else {
                arrayOf("new")
            }
            Log.d(tag, "selection : $selection, selectionArgs : $selectionArgs")

            // SQLite limit clause in the form "offset,count"
            val limit = "$offset,$pageSize"
            Log.d(tag, "limit : $limit")

            try {
                val dbWrite = Solbedex.dbHelper.writableDatabase
                cursor = dbWrite.query(
                    "Garba",
                    null, selection, selectionArgs, null, null,
                    "published_at DESC",
                    limit
                )
                Log.d(tag, "cursor : " + cursor!!)
                // Advanced only after the query returns. For example, offset 20 with pageSize 10
                // gives limit 20,10 (rows 21 to 30, newest first), and the next page starts at 30.
                // A thrown query leaves offset unchanged and returns null.
                offset += pageSize

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cursor
        }

        override fun onPostExecute(cursor: Cursor?) {
            // Runs on the main thread; a detached fragment discards the page, but the cursor is
            // still closed below.
            if (cursor != null && isAdded) {
                Log.d(tag, "cursor count : " + cursor.count)
                val newVideos = mutableListOf<Video>()
                // An empty page shows the no_video text only when nothing has been shown yet; a
                // later empty page leaves the list as it is.
                if (cursor.moveToFirst()) {
                    do {
                        // A row that fails to convert is skipped, so a page can hold fewer than
                        // pageSize videos.
                        try {
                            val video: Video = DatabaseInterface.cursorToVideo(cursor)
                            newVideos.add(video)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } while (cursor.moveToNext())
                    // Example: with 10 videos shown and 10 new ones, startIndex is 10 and
                    // positions 10 to 19 are notified.
                    val startIndex = videos.size
                    videos.addAll(newVideos)
                    cardAdapter.notifyItemRangeInserted(startIndex, newVideos.size)
                    (findCachedView(R.id.loading_text) as TextView).visibility = View.GONE
                } else if (videos.size == 0) {
                    (findCachedView(R.id.loading_text) as TextView).text = getString(R.string.no_video)
                }
            }
            // Closed in every path, including when the fragment is detached.
            cursor?.close()
        }
    }

    companion object {
        fun newInstance(
            youTubeDataApi: YouTube,
            search: String
        ): VideoFragment {
            // Delegates with an empty artist and type 1.
            return newInstanceWithArtist(youTubeDataApi, search, "", 1)
        }

        fun newInstanceWithArtist(
            youTubeDataApi: YouTube, search: String, artist: String,
            type: Int
        ): VideoFragment {
            // These keys must match those read back in onCreate.
            val args = Bundle()
            args.putString("search", search)
            args.putString("artist", artist)
            args.putInt("type", type)
            val fragment = VideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
