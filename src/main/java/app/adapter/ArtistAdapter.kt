/*
 * Shows a list of ArtistTab entries in a RecyclerView, titling each row from the string resource
 * held in the entry's type. Each bound row gets its own ArtistClickListener. That listener records
 * the tapped entry in the companion object's shared fields and uses getArtistTitle to turn the
 * same resource ID into a fixed English name. Because those fields are global, the latest tap
 * overwrites what any earlier tap stored, across every ArtistAdapter instance.
 */
package app.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.artist.model.ArtistTab
import com.navratri.garba.R

class ArtistAdapter(val mArtistList: ArrayList<ArtistTab>, val categoryId: Int) : RecyclerView.Adapter<ArtistAdapter.ArtistHolder>() {

    private val tag = "ArtistAdapter"

    override fun onBindViewHolder(holder: ArtistHolder, position: Int) {
        Log.d(tag, "onBindViewHolder: position : " + position)
        if (mArtistList.size != 0) {
            val artist = mArtistList[position]
            // artist.type is a string resource ID, so getString resolves it in the device
            // language; an ID with no matching resource makes getString throw.
            val title = holder.context.getString(artist.type)
            holder.titleView.text = title
            // A new listener is attached on each bind, so a recycled row always carries the entry
            // for its current position.
            holder.layoutView.setOnClickListener(ArtistClickListener(this, artist, holder))
        }
    }

    override fun getItemCount(): Int {
        return mArtistList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.artist_item, parent, false)
        return ArtistHolder(view)
    }

    /**
     * Maps the resource IDs used as ArtistTab.type to fixed English names, whatever the device
     * language. Any ID not listed falls to the else branch and yields "Garba".
     */
    fun getArtistTitle(type: Int): String {
        return when (type) {
            R.string.bhai_bhai -> "Bhai Bhai"
            R.string.meldi_maa_garba -> "Meldi Maa Garba"
            R.string.sharad_poonam_garba -> "Sharad Poonam Garba"
            R.string.navdurga_maa_garga -> "Navdurga Maa Garba"
            R.string.umiya_maa_garga -> "Umiya Maa Garba"
            R.string.bahuchar_maa_garba -> "Bahuchar Maa Garba"
            R.string.khodiayar_ma_garba -> "Khodiyar Maa Garba"
            R.string.chamunda_maa_garba -> "Chamunda Maa Garba"
            R.string.jogni_maa_garga -> "Jogani Maa Garba"
            R.string.chehar_maa_garga -> "Chehar Maa Garba"
            R.string.sikotar_maa_garga -> "Sikotar Maa Garba"
            R.string.mahakali_maa_garga -> "Mahakali Maa Garba"
            R.string.ashapura_maa_garga -> "Ashapura Maa Garba"
            R.string.ambe_maa_garba -> "Ambe Maa Garba"
            R.string.sanedo -> "Sanedo"
            R.string.dakla -> "Dakla"
            R.string.meldi_maa_aarti -> "Meldi Maa Aarti"
            R.string.navdurga_maa_aarti -> "Navdurga Maa Aarti"
            R.string.umiya_maa_aarti -> "Umiya Maa Aarti"
            R.string.bahuchar_maa_aarti -> "Bahuchar Maa Aarti"
            R.string.chamunda_maa_aarti -> "Chamunda Maa Aarti"
            R.string.khodiayar_ma_aarti -> "Khodiyar Maa Aarti"
            R.string.jogni_maa_aarti -> "Jogani Maa Aarti"
            R.string.chehar_maa_aarti -> "Chehar Maa Aarti"
            R.string.sikotar_maa_aarti -> "Sikotar Maa Aarti"
            R.string.mahakali_maa_aarti -> "Mahakali Maa Aarti"
            R.string.ashapura_maa_aarti -> "Ashapura Maa Aarti"
            R.string.ambe_maa_aarti -> "Ambe Maa Aarti"
            R.string.hanuman_dada_ni_aarti -> "Hanuman Aarti"
            R.string.ganpati_dada_ni_aarti -> "Ganpati Aarti"
            R.string.stuti -> "Vishwambhari Stuti"
            R.string.jay_adhya_sakti -> "Jay Adhya Shakti Aarti"
            R.string.thal -> "Ambe ma no Thal"
            R.string.bollywood_garba -> "Bollywood Garba"
            R.string.tran_taali_garba -> "Tran Taali Garba"
            R.string.raas_garba -> "Raas Garba"
            R.string.dj_garba -> "DJ Garba"
            R.string.non_stop_garba -> "Non Stop Garba"
            R.string.fusion_garba -> "Fusion Garba"
            R.string.instrumental_garba -> "Instrumental Garba"
            else -> "Garba"
        }
    }

    /**
     * Looks up the row views once per inflated row; both IDs must exist in artist_item, or
     * assigning the null result to these non-null properties fails.
     */
    class ArtistHolder(v: View) : RecyclerView.ViewHolder(v) {
        val context: Context = v.context
        val titleView: TextView = v.findViewById(R.id.artist_name)
        val layoutView: LinearLayout = v.findViewById(R.id.artist_layout)

    }

    companion object {
        /**
         * Process-wide selection state that ArtistClickListener overwrites on each tap; until the
         * first tap the ID is -1.
         */
        var selectedArtistId = -1
        var selectedArtistName = ""
        var selectedCategory: Int

        /**
         * Runs once when the companion object is first accessed and sets selectedCategory to 1.
         */
        init {
            selectedCategory = 1
        }
    }

}
