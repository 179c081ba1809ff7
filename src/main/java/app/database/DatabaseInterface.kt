/*
 * Reads and writes video rows in the tables made by DataBaseHelper, reaching the database through
 * Solbedex.dbHelper. cursorToVideo turns the current cursor row into a YouTube API Video, and
 * insertVideo stores an app-model Video into Garba. getLastVideoTime finds the newest publish time
 * for an artist or type, and deleteVideo removes a video from both tables. Each method wraps its
 * database work in a try block that prints exceptions rather than passing them to the caller.
 */
package app.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.solbedex.santvani.model.Video
import com.solbedex.santvani.ui.Solbedex
import com.google.api.client.util.DateTime
import com.google.api.services.youtube.model.Thumbnail
import com.google.api.services.youtube.model.ThumbnailDetails
import com.google.api.services.youtube.model.VideoContentDetails
import com.google.api.services.youtube.model.VideoSnippet
import com.google.api.services.youtube.model.VideoStatistics
import java.math.BigInteger

object DatabaseInterface {

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor there first.
     * If a column is missing or a read fails, the exception is printed and the partly filled Video
     * built so far is returned, never null. Only the high thumbnail, the two content details and
     * five counts are restored; thumb_medium, thumb_low, licensed_content, artist and type are not
     * read.
     */
    @SuppressLint("Range")
    fun cursorToVideo(cursor: Cursor): com.google.api.services.youtube.model.Video {
        val video = com.google.api.services.youtube.model.Video()
        try {
            video.setId(cursor.getString(cursor.getColumnIndex("video_id")))
            val videoSnippet = VideoSnippet()
            videoSnippet.setTitle(cursor.getString(cursor.getColumnIndex("title")))
            videoSnippet.setDescription(cursor.getString(cursor.getColumnIndex("description")))
            videoSnippet.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")))
            videoSnippet.setChannelTitle(cursor.getString(cursor.getColumnIndex("channel_title")))
            // published_at is read as a long and passed to DateTime, which takes milliseconds
            // since the epoch.
            val pubAt = cursor.getLong(cursor.getColumnIndex("published_at"))
            videoSnippet.setPublishedAt(DateTime(pubAt))
            val snippetThumb = ThumbnailDetails()
            val highThumb = Thumbnail()
            highThumb.setUrl(cursor.getString(cursor.getColumnIndex("thumb_high")))
            snippetThumb.setHigh(highThumb)
            videoSnippet.setThumbnails(snippetThumb)
            video.setSnippet(videoSnippet)
            val videoContentDetails = VideoContentDetails()
            videoContentDetails.setDuration(cursor.getString(cursor.getColumnIndex("duration")))
            videoContentDetails.setDefinition(cursor.getString(cursor.getColumnIndex("definition")))
            video.setContentDetails(videoContentDetails)
            val videoStatistics = VideoStatistics()
            videoStatistics.setLikeCount(BigInteger.valueOf(cursor.getLong(cursor.getColumnIndex("like_count"))))
            videoStatistics.setDislikeCount(BigInteger.valueOf(cursor.getLong(cursor.getColumnIndex(
                "dislike_count"))))
            videoStatistics.setViewCount(BigInteger.valueOf(cursor.getLong(cursor.getColumnIndex("view_count"))))
            videoStatistics.setCommentCount(BigInteger.valueOf(cursor.getLong(cursor.getColumnIndex(
                "comment_count"))))
            videoStatistics.setFavoriteCount(BigInteger.valueOf(cursor.getLong(cursor.getColumnIndex(
                "favorite_count"))))
            video.setStatistics(videoStatistics)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return video
    }

    /**
     * Insert Video to DB
     */
    fun insertVideo(video: Video) {
        // The row goes to Garba only. With CONFLICT_REPLACE and the unique video_id, inserting an
        // id that is already stored deletes the old row and inserts a new one. Columns not put
        // here, such as viewed and time, therefore return to their defaults, and id gets a new
        // value.
        try {
            val values = ContentValues()
            values.put("video_id", video.video_id)
            values.put("title", video.title)
            values.put("description", video.description)
            values.put("definition", video.definition)
            values.put("duration", video.duration)
            values.put("published_at", video.published_at)
            values.put("thumb_high", video.thumb_high)
            values.put("thumb_medium", video.thumb_medium)
            values.put("thumb_low", video.thumb_low)
            values.put("comment_count", video.comment_count)
            values.put("like_count", video.like_count)
            values.put("dislike_count", video.dislike_count)
            values.put("view_count", video.view_count)
            values.put("favorite_count", video.favorite_count)
            values.put("channel_id", video.channel_id)
            values.put("channel_title", video.channel_title)
            values.put("licensed_content", video.licensed_content)
            values.put("artist", video.artist)
            values.put("type", video.type)
            Solbedex.dbHelper.writableDatabase.insertWithOnConflict(
                "Garba",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Get last video published time
     */
    fun getLastVideoTime(type: String, artist: String): Long {
        Log.d("DatabaseInterface", "getLastVideoTime type : $type, artist : $artist")
        var retTime: Long = 0
        // Asks only for the aggregate, so the query returns one row even when nothing matches.
        val columns = arrayOf("MAX(published_at)")
        var selection: String? = null
        var selectionArg: Array<String>? = null
        val dbTableName = "Garba"
        // A non-empty artist wins over type: artist "A" with type "T" filters on artist alone.
        // With both empty, the maximum covers the whole Garba table.
        if(!artist.isEmpty()) {
            selection = "artist=?"
            selectionArg = arrayOf(artist)
        } else if (!type.isEmpty()) {
            selection = "type=?"
            selectionArg = arrayOf(type)
        }
        try {
            val cursor = Solbedex.dbHelper.writableDatabase.query(dbTableName, columns, selection, selectionArg, null, null, null)
            Log.d("DatabaseInterface", "cursor : ${cursor!!}")
            if (cursor.count > 0 && cursor.moveToFirst()) {
                retTime = cursor.getLong(0)
            }
            cursor.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("DatabaseInterface", "getLastVideoTime : $retTime")
        return retTime
    }

    /**
     * Delete video based on videoID
     */
    fun deleteVideo(videoID: String): Boolean {
        Log.d("DatabaseInterface", "deleteVideo videoID : $videoID")
        var retValue = false
        // An empty id returns false without touching the database.
        if (videoID.isEmpty()) {
            return false
        }
        val selectionArgs = arrayOf(videoID)


        // The result reflects only the Garba delete, and the Favorite delete count is ignored. An
        // id found only in Favorite is therefore removed there, yet the method returns false.
        try {
            val success = Solbedex.dbHelper.writableDatabase.delete("Garba", "video_id=?", selectionArgs)
            Log.d("DatabaseInterface", "success: $success")
            if (success > 0) {
                retValue = true
            }
            Solbedex.dbHelper.writableDatabase.delete(
                "Favorite",
                "video_id=?",
                selectionArgs
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d("DatabaseInterface", "deleteVideo ret : $retValue")
        return retValue
    }
}
