/*
 * Handles a tap on one artist row by storing the entry's resource ID, English title and the
 * adapter's category in ArtistAdapter's shared fields. It does this before calling
 * MainActivity.launchVideo, so the fields are already set when that call runs.
 */
package app.adapter

import android.view.View
import com.solbedex.santvani.ui.MainActivity
import app.artist.model.ArtistTab

class ArtistClickListener(private val adapter: ArtistAdapter, private val artist: ArtistTab, private val holder: ArtistAdapter.ArtistHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        ArtistAdapter.selectedArtistId = artist.type
        ArtistAdapter.selectedArtistName = adapter.getArtistTitle(artist.type)
        ArtistAdapter.selectedCategory = adapter.categoryId
        MainActivity.launchVideo(2, holder.context, adapter.categoryId)

    }
}
