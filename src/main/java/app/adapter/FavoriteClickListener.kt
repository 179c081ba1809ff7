/*
 * Toggles a video's favorite state on click: it asks the adapter whether the video's id is a
 * favorite, removes or adds it through the adapter, then swaps the holder's heart icon to match.
 */
package app.adapter

import android.view.View
import com.google.api.services.youtube.model.Video
import com.navratri.garba.R

internal class FavoriteClickListener(val adapter: VideoAdapter,
                            private val video: Video, private val holder: VideoAdapter.VideoHolder)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.isFavorite(video.id)) {
            adapter.removeFavorite(video.id, holder.context)
            holder.favoriteView.setImageResource(R.drawable.ic_favorite_border)
        } else {
            adapter.addFavorite(video, holder.context)
            holder.favoriteView.setImageResource(R.drawable.ic_favorite_filled)
        }
    }
}
