/*
 * Shows a vertical list of category tabs whose contents depend on an integer type passed in the
 * fragment arguments. The factory stores the type and onCreate reads it back. onCreateView
 * inflates the layout, onViewCreated attaches a linear layout manager to the recycler view, and
 * onActivityCreated builds the tab list and hands it to ArtistAdapter together with the type. View
 * lookups go through a per-fragment id-to-view cache that is emptied when the view is destroyed.
 */
package app.artist.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ArtistAdapter
import app.artist.model.ArtistTab
import com.navratri.garba.R

class ArtistFragment : Fragment() {
    private val TAG = "ArtistFragment"
    /**
     * Rebuilt on every onActivityCreated and passed to the adapter by reference.
     */
    private val mArtistList = ArrayList<ArtistTab>()
    /**
     * Stays 1 when no arguments are set or the key is missing. A value of 1 selects the garba
     * tabs, and any other value selects the aarti tabs.
     */
    private var mArtistType = 1
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mArtistAdapter: ArtistAdapter
    /**
     * Created lazily by findCachedView and cleared in onDestroyView, so views from a destroyed
     * hierarchy are not handed back after the fragment's view is recreated.
     */
    private var mCachedView: HashMap<Int, View?>? = null


    companion object {
        /**
         * The section number is stored under "type", the same key onCreate reads, so
         * newInstance(2) yields the aarti tab list.
         */
        fun newInstance(sectionNumber: Int) : ArtistFragment {
            val args = Bundle()
            args.putInt("type", sectionNumber)
            val artistFragment = ArtistFragment()
            artistFragment.arguments = args
            return artistFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCachedView?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.artitst_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mArtistType = it.getInt("type", 1)
        }
    }

    /**
     * Returns the cached view for the id when one is present. Otherwise it looks the id up in the
     * current view and caches the result, even a null result; a null entry reads as a miss, so the
     * next call looks it up again. While the fragment has no view it returns null and caches
     * nothing.
     */
    fun findCachedView(id: Int): View? {
        if (mCachedView == null) mCachedView = HashMap()
        val v = mCachedView!!.get(id)
        if (v != null) return v
        return if (view == null) null else requireView().findViewById<View>(id).also { mCachedView!!.put(id, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set up layout manager
        mLayoutManager = LinearLayoutManager(activity)
        // Runs before onActivityCreated, so the layout manager is in place when the adapter is set
        // there.
        val artistRecyclerView = findCachedView(R.id.artist_recycler_view) as RecyclerView
        artistRecyclerView.setLayoutManager(mLayoutManager)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val artistType = mArtistType
        // The list is refilled each time the view is created again for the same instance.
        mArtistList.clear()
        // Type 1 yields 21 garba tabs; every other type yields the 16 aarti tabs below, in this
        // order.
        if (artistType == 1) {
            mArtistList.add(ArtistTab(R.string.non_stop_garba))
            mArtistList.add(ArtistTab(R.string.raas_garba))
            mArtistList.add(ArtistTab(R.string.tran_taali_garba))
            mArtistList.add(ArtistTab(R.string.dj_garba))
            mArtistList.add(ArtistTab(R.string.bollywood_garba))
            mArtistList.add(ArtistTab(R.string.instrumental_garba))
            mArtistList.add(ArtistTab(R.string.fusion_garba))
            mArtistList.add(ArtistTab(R.string.sharad_poonam_garba))
            mArtistList.add(ArtistTab(R.string.ambe_maa_garba))
            mArtistList.add(ArtistTab(R.string.khodiayar_ma_garba))
            mArtistList.add(ArtistTab(R.string.chamunda_maa_garba))
            mArtistList.add(ArtistTab(R.string.meldi_maa_garba))
            mArtistList.add(ArtistTab(R.string.mahakali_maa_garga))
            mArtistList.add(ArtistTab(R.string.bahuchar_maa_garba))
            mArtistList.add(ArtistTab(R.string.jogni_maa_garga))
            mArtistList.add(ArtistTab(R.string.chehar_maa_garga))
            mArtistList.add(ArtistTab(R.string.navdurga_maa_garga))
            mArtistList.add(ArtistTab(R.string.sikotar_maa_garga))
            mArtistList.add(ArtistTab(R.string.umiya_maa_garga))
            mArtistList.add(ArtistTab(R.string.sanedo))
            mArtistList.add(ArtistTab(R.string.dakla))
        } else {
            mArtistList.add(ArtistTab(R.string.jay_adhya_sakti))
            mArtistList.add(ArtistTab(R.string.stuti))
            mArtistList.add(ArtistTab(R.string.thal))
            mArtistList.add(ArtistTab(R.string.ambe_maa_aarti))
            mArtistList.add(ArtistTab(R.string.khodiayar_ma_aarti))
            mArtistList.add(ArtistTab(R.string.chamunda_maa_aarti))
            mArtistList.add(ArtistTab(R.string.meldi_maa_aarti))
            mArtistList.add(ArtistTab(R.string.mahakali_maa_aarti))
            mArtistList.add(ArtistTab(R.string.bahuchar_maa_aarti))
            mArtistList.add(ArtistTab(R.string.jogni_maa_aarti))
            mArtistList.add(ArtistTab(R.string.chehar_maa_aarti))
            mArtistList.add(ArtistTab(R.string.navdurga_maa_aarti))
            mArtistList.add(ArtistTab(R.string.sikotar_maa_aarti))
            mArtistList.add(ArtistTab(R.string.umiya_maa_aarti))
            mArtistList.add(ArtistTab(R.string.ganpati_dada_ni_aarti))
            mArtistList.add(ArtistTab(R.string.hanuman_dada_ni_aarti))
        }
        Log.d(TAG, "onActivityCreated: mArtistList size : ${mArtistList.size}")
        // Builds a new adapter each time, over the list just filled.
        mArtistAdapter = ArtistAdapter(mArtistList, mArtistType)
        val mRecyclerView = findCachedView(R.id.artist_recycler_view) as RecyclerView
        mRecyclerView.setAdapter(mArtistAdapter)
    }
}
