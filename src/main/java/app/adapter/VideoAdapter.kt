/*
 * Binds YouTube API Video objects from a VideoList to rows showing a title, thumbnail, HD badge,
 * formatted duration and favourite toggle. Favourite state lives in the Favorite table behind
 * Solbedex.dbHelper. Each bind queries that table through isFavorite to pick the icon. addFavorite
 * and removeFavorite write the table and report the outcome with a toast. When an actionListener
 * is given, binding the row five from the end posts a DeferredVideoUpdate carrying the list's
 * filter.
 */
package app.adapter

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.api.services.youtube.model.Video
import com.squareup.picasso.Picasso
import unnamed.ShareVideoListener
import app.artist.model.VideoList
import com.solbedex.santvani.ui.Solbedex
import com.navratri.garba.R

/**
 * mArtist and mType are not displayed; addFavorite writes them into each favourite row, storing
 * "new" when mType is empty.
 */
class VideoAdapter(val mPlaylistVideos: VideoList, val actionListener: VideoActionListener?, private val mArtist: String, private val mType: String) : RecyclerView.Adapter<VideoAdapter.VideoHolder>() {

    private val tag = "VideoAdapter"

    interface VideoActionListener {
        fun onVideoAction(actionId: Int, videoId: String?)
    }


    override fun getItemCount(): Int {
        return mPlaylistVideos.size
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        if (mPlaylistVideos.size != 0) {
            var video = mPlaylistVideos.get(position)
            var snippet = video.snippet
            var videoContentDetails = video.contentDetails

            holder.titleView.text = snippet.title
            // Picasso shows video_placeholder until the image loads and replaces any earlier
            // request on this reused ImageView.
            Picasso.with(holder.context).load(snippet.thumbnails.high.url).placeholder(R.drawable.video_placeholder).into(holder.thumbnailView)

            holder.thumbnailView.setOnClickListener(ShareVideoListener(0, video, holder))

            val videoId = video.id
            // This queries the database on every bind, including rebinds of recycled rows, so the
            // icon follows the table's current contents.
            if (isFavorite(videoId)) {
                holder.favoriteView.setImageResource(R.drawable.ic_favorite_filled)
            } else {
                holder.favoriteView.setImageResource(R.drawable.ic_favorite_border)
            }
            holder.favoriteView.setOnClickListener(FavoriteClickListener(this, video, holder))

            Log.d(tag, "definition : " + videoContentDetails.definition)
            // Only the exact value "hd" shows the badge; setting GONE otherwise stops a recycled
            // row from keeping an earlier badge.
            if (videoContentDetails.definition == "hd") {
                holder.hdView.setImageResource(R.drawable.ic_hd_video)
                holder.hdView.visibility = View.VISIBLE
            }
            else {
                holder.hdView.visibility = View.GONE
            }

            holder.shareView.setOnClickListener(ShareVideoListener(1, holder, video))

            // ISO 8601 duration such as "PT1H2M3S"
            val duration = videoContentDetails.duration
            Log.d(tag, "parseDuration : " + duration)
            // An index above 0 is enough, because the "PT" prefix occupies indexes 0 and 1.
            var hasHours = duration.indexOf('H') > 0
            var hasMinutes = duration.indexOf('M') > 0
            var hasSeconds = duration.indexOf('S') > 0

            val hour: String
            var min: String
            var sec: String
            var durationRest : String
            if (hasHours){
                // For "PT1H2M3S", hour is "1", the digits after "PT", and the rest is "2M3S".
                hour = duration.substring(2, duration.indexOf("H"))
                durationRest = duration.substring(duration.indexOf("H")+1, duration.length)
            }
            else {
                hour = "0"
                durationRest = duration.substring(2, duration.length)
            }

            if (hasMinutes && hasSeconds){
                // Splitting "2M3S" on M gives ["2", "3S"]; cutting the last character of the
                // second part gives sec "3".
                var arr = durationRest.split("M").dropLastWhile {
                    it.isEmpty()
                }
                min = arr.get(0)
                sec = arr.get(1).substring(0, arr.get(1).length-1)

            }
            else if (hasMinutes){
                min = durationRest.substring(0, durationRest.indexOf('M'))
                sec = "00"
            }
            else if (hasSeconds){
                min = "0"
                // For "PT45S" this gives sec "45" with min "0", so the result is "0:45".
                sec = durationRest.substring(0, durationRest.length-1)
            }
            else {
                min = "0"
                sec = "00"
            }
            // Seconds are padded in every branch, so "3" becomes "03".
            if(sec.length == 1)
                sec = "0" + sec

            var result: String

            if (hasHours){
                // Minutes are padded only when hours are shown: "PT1H2M3S" becomes "1:02:03",
                // while "PT2M3S" stays "2:03".
                if (min.length == 1)
                    min = "0" + min
                result = hour + ":" + min + ":" + sec
            }
            else {
                result = min + ":" + sec
            }
            holder.durationView.text = result
            if (actionListener != null){
                val filter = mPlaylistVideos.filter
                // Only position size-5 triggers this, so lists of fewer than five items never do,
                // and each rebind of that row posts again. post runs the update on a later
                // main-thread pass rather than inside the bind.
                if (position == mPlaylistVideos.size-5){
                    holder.itemView.post(DeferredVideoUpdate(this, position, filter))
                }
            }
        }

    }

    /**
     * Returns true when at least one Favorite row has this video_id; the cursor is closed before
     * returning.
     */
    fun isFavorite(videoId: String): Boolean {
        var sqLiteOpenHelper = Solbedex.dbHelper
        var sqLiteDatabase = sqLiteOpenHelper.readableDatabase
        var columns = arrayOf("video_id")
        var c = sqLiteDatabase.query("Favorite", columns, "video_id=?", arrayOf(videoId), null, null, null, null)
        var count: Int = 0
        Log.d(tag, "c : " + c);
        // A cursor with no rows leaves count at 0, so the video is reported as not a favourite.
        if (c != null && c.moveToFirst()) {
            Log.d(tag, "videoId : " + videoId + ", DB id : " + c.getString(c.getColumnIndex("video_id")));
            count = c.getCount()
        }
        c?.close()

        return count > 0
    }

    /**
     * Builds one Favorite row from the snippet, the content details and, when present, the
     * statistics. CONFLICT_REPLACE replaces any row that clashes on a unique constraint instead of
     * failing.
     */
    fun addFavorite(video: Video, context: Context) {
        var sqLiteOpenHelper = Solbedex.dbHelper
        val sqLiteDatabase = sqLiteOpenHelper.writableDatabase
        val values = ContentValues()

        values.put("video_id", video.id)

        val snippet = video.snippet
        val contentDetails = video.contentDetails

        values.put("title", snippet.title)
        values.put("description", snippet.description)
        values.put("definition", contentDetails.definition)
        values.put("duration", contentDetails.duration)
        Log.d(tag, "publishedAt : " + snippet.publishedAt)
        values.put("published_at", snippet.publishedAt?.value)
        values.put("time", System.currentTimeMillis())

        val thumb = snippet.thumbnails.high
        values.put("thumb_high", thumb.url)

        // Without statistics, the five count columns are left out of the insert, and any null
        // count is stored as null.
        if (video.statistics != null) {
            val statistics = video.statistics

            values.put("comment_count", statistics.commentCount?.toLong())
            values.put("like_count", statistics.likeCount?.toLong())
            values.put("dislike_count", statistics.dislikeCount?.toLong())
            values.put("view_count", statistics.viewCount?.toLong())
            values.put("favorite_count", statistics.favoriteCount?.toLong())
        }

        values.put("channel_id", snippet.channelId)
        values.put("channel_title", snippet.channelTitle)

        values.put("licensed_content", contentDetails.licensedContent)
        values.put("artist", mArtist)
        if (!TextUtils.isEmpty(mType))
            values.put("type", mType)
        else
            values.put("type", "new")

        // insertWithOnConflict returns the new row ID, or -1 on error, so a positive value means
        // success.
        var count = sqLiteDatabase.insertWithOnConflict("Favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        Log.d(tag, "count : " + count);
        if (count > 0) {
            Toast.makeText(context, R.string.add_to_favorite_suceess, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, R.string.add_to_favorite_falied, Toast.LENGTH_LONG).show()
        }


    }

    fun removeFavorite(videoId: String, context: Context) {
        val sqLiteOpenHelper = Solbedex.dbHelper
        val sqLiteDatabase = sqLiteOpenHelper.writableDatabase
        // delete returns the number of rows removed; 0 means no row matched, and the failure toast
        // is shown.
        val count = sqLiteDatabase.delete("Favorite", "video_id=?", arrayOf(videoId))
        Log.d(tag, "count : " + count);
        if (count > 0) {
            Toast.makeText(context, R.string.removed_from_favorite_suceess, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, R.string.remove_from_favorite_falied, Toast.LENGTH_LONG).show()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.video_item, parent, false)
        return VideoHolder(view)
    }

    companion object {
        var lastVideoId = ""
    }

    class VideoHolder(v: View) : RecyclerView.ViewHolder(v) {
        @JvmField val context: Context
        val titleView: TextView
        val thumbnailView: ImageView
        val shareView: ImageView
        val favoriteView: ImageView
        val hdView: ImageView
        val durationView: TextView

        init {
            this.context = v.context
            titleView = v.findViewById(R.id.video_title)
            thumbnailView = v.findViewById(R.id.video_thumbnail)
            shareView = v.findViewById(R.id.video_share)
            favoriteView = v.findViewById(R.id.favourite_image)
            hdView = v.findViewById(R.id.hd_image)
            durationView= v.findViewById(R.id.video_dutation_text)


        }
    }
}
