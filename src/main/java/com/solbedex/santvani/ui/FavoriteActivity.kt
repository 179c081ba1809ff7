/*
 * Shows the favorites list by placing a FavoriteFragment under a toolbar titled from resources,
 * with the Up arrow closing the activity.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import app.artist.ui.FavoriteFragment
import com.navratri.garba.R

class FavoriteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.favorites)
        // A new instance is built on every onCreate, but after recreation it is never attached,
        // because the add is skipped and the commit then carries no operations.
        val f = FavoriteFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // The tag lets the fragment be found later; after recreation the restored one is kept.
        if (savedInstanceState == null) fragmentTransaction.add(R.id.frame_container, f, "Favorite")
        fragmentTransaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishing returns to whichever screen started this one, and the call to super still
            // runs afterward.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
