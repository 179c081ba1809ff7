/*
 * Lists locally stored favorite videos, newest first, reading the Favorite table ten rows at a
 * time. The views get a linear layout, and then onActivityCreated attaches an adapter over
 * videoRepository and starts the first FavoriteLoadTask. Each task queries the next page in the
 * background, advances the shared offset, and on the main thread appends the converted videos to
 * videoRepository. The adapter's onVideoAction callback starts another task, so each call loads
 * one more page.
 */
package app.artist.ui

import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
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
import com.google.api.services.youtube.model.Video
import com.solbedex.santvani.ui.Solbedex
import com.navratri.garba.R

class FavoriteFragment : Fragment(), VideoAdapter.VideoActionListener {
    val TAG = "FavoriteFragment"
    var videoRepository: VideoList = VideoList()
    /**
     * Start row of the next page, so the first load reads rows 0 to 9 and the second reads rows 10
     * to 19.
     */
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
     * Each adapter callback starts a task that reads one more page.
     */
    override fun onVideoAction(
        position: Int, nextPageToken: String?
    ) {
        //load database
        FavoriteLoadTask().execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned before the first task starts, because onPostExecute notifies cardAdapter, and
        // reading a lateinit before it is assigned throws.
        cardAdapter = VideoAdapter(videoRepository, this, "", "")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.youtube_recycler_view)
        recyclerView.adapter = cardAdapter
        FavoriteLoadTask().execute()
    }

    private inner class FavoriteLoadTask : AsyncTask<Void?, Void?, Cursor?>() {

        override fun doInBackground(vararg params: Void?): Cursor? {
            // SQLite takes the limit in "offset,count" form, so offset 20 gives "20,10", which
            // reads the 21st to 30th rows.
            val limit = "" + offset + "," + pageSize
            Log.d(TAG, "limit : $limit")
            try {
                val db = Solbedex.dbHelper
                val cursor = db.writableDatabase.query(
                    "Favorite",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "time DESC",
                    limit
                )
                Log.d(TAG, "cursor : " + cursor)
                // Skipped when the query throws, so a failed page is read again on the next call.
                offset += pageSize
                return cursor
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(cursor: Cursor?) {
            // If the fragment was detached while the query ran, requireView() would throw, so the
            // result is dropped and its cursor closed.
            if (cursor == null || !isAdded) {
                cursor?.close()
                return
            }
            val videoList = ArrayList<Video>()
            if (cursor.moveToFirst()) {
                Log.d(TAG, "cursor count : " + cursor.count)
                do {
                    // A row that fails conversion is logged and skipped, so fewer videos than rows
                    // may be added.
                    try {
                        val video = DatabaseInterface.cursorToVideo(cursor)
                        videoList.add(video)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } while (cursor.moveToNext())
                // With 10 items already listed and 4 converted, positions 10 to 13 are reported as
                // inserted.
                val fromIndex = videoRepository.size
                val insertedCount = videoList.size
                videoRepository.addAll(videoList)
                cardAdapter.notifyItemRangeInserted(fromIndex, insertedCount)
                val loadingText = requireView().findViewById<TextView>(R.id.loading_text)
                loadingText.visibility = View.GONE
            } else if (videoRepository.size == 0) {
                val loadingText = requireView().findViewById<TextView>(R.id.loading_text)
                loadingText.text = getString(R.string.no_favorite)
            }
            // Closed on both branches, once all rows have been read.
            cursor.close()
        }

    }
}
