/*
 * A mutable list of YouTube videos that carries an optional filter string.
 */
package app.artist.model

import com.google.api.services.youtube.model.Video

class VideoList : ArrayList<Video>() {
    var filter: String? = null
}
