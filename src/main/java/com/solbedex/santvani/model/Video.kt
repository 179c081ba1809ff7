/*
 * Immutable record of one video's metadata: String fields for ids, titles, thumbnails and type,
 * and Long counts and timestamps.
 */
package com.solbedex.santvani.model

/**
 * Every one of the 21 properties has a default, so a Video can be built with no arguments or with
 * only some named ones.
 */
data class Video(
        val artist : String = "",
        val channel_id: String = "",
        val channel_title:String = "",
        val comment_count:Long = 0,
        val definition:String = "",
        val description:String = "",
        val dislike_count:Long = 0,
        val duration : String = "",
        val favorite_count:Long = 0,
        val licensed_content:String = "",
        val like_count:Long = 0,
        val published_at:Long = 0,
        val thumb_high : String = "",
        val thumb_low : String = "",
        val thumb_medium : String = "",
        val time:Long = 0,
        val title : String = "",
        val type : String = "",
        val video_id : String = "",
        val video_type:String = "",
        val view_count : Long = 0) {

}
