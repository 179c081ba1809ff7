/*
 * Hosts a single VideoFragment for one artist, configured entirely from three intent extras whose
 * keys live in the companion object. onCreate reads the extras, titles the toolbar, then builds
 * the fragment with the shared YouTube client from Solbedex. That client must already be set by
 * the application's onCreate, which Android runs before any activity starts.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import app.artist.ui.VideoFragment
import com.navratri.garba.R

class ArtistVideoActivity : AppCompatActivity() {
    private val TAG = "ArtistVideoActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_video)
        val mArtist = intent.getStringExtra(EXTRA_ARTIST)
        Log.d(TAG, "$EXTRA_ARTIST : $mArtist")
        // -1 is the "absent" default for both int extras; for the artist id it decides which title
        // source is used below.
        val mArtistId = intent.getIntExtra(EXTRA_ARTIST_ID, -1)
        Log.d(TAG, "$EXTRA_ARTIST_ID : $mArtistId")
        val type = intent.getIntExtra(EXTRA_VIDEO_TYPE, -1)
        Log.d(TAG, "$EXTRA_VIDEO_TYPE : $type")
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        // A present id is used as a string resource id, so R.string.x shows that localized name;
        // otherwise the raw artist string is shown, which is null if that extra was missing.
        if (mArtistId != -1) {
            if (supportActionBar != null) {
                supportActionBar!!.title = getString(mArtistId)
            }
        } else {
            if (supportActionBar != null) {
                supportActionBar!!.title = mArtist
            }
        }
        val fragment = VideoFragment.newInstanceWithArtist(Solbedex.youTubeDataApi, mArtist, mArtist, type)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // After recreation the restored fragment is kept, so a fresh one is added only the first time.
        if (savedInstanceState == null) fragmentTransaction.add(R.id.frame_container, fragment, TAG)
        fragmentTransaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Callers fill the intent with these keys; each getter just returns its matching constant.
         */
        val EXTRA_ARTIST_ID = "ARTIST_ID"
        val extraArtistId: String
            get() = EXTRA_ARTIST_ID
        val EXTRA_ARTIST = "ARTIST"
        val extraArtist: String
            get() = EXTRA_ARTIST
        val EXTRA_VIDEO_TYPE = "VIDEO_TYPE"
        val extraVideoType: String
            get() = EXTRA_VIDEO_TYPE
    }
}
