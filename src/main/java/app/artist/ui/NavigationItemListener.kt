package app.artist.ui

import android.content.Intent
import android.view.MenuItem
import androidx.core.view.GravityCompat
import com.firebase.ui.auth.AuthUI
import com.solbedex.santvani.ui.AboutActivity
import com.solbedex.santvani.ui.MainActivity
import com.navratri.garba.R
import com.google.android.material.navigation.NavigationView

/**
 * About opens the about screen; Sign out signs out and then restarts the activity, which brings
 * the sign-in gate back. Every item closes the drawer and is marked as handled.
 */
class NavigationItemListener(val activity: MainActivity) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_about -> activity.startActivity(Intent(activity, AboutActivity::class.java))
            R.id.nav_sign_out -> AuthUI.getInstance().signOut(activity).addOnCompleteListener(ActivityRefreshListener(this))
        }
        MainActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START)
        return true
    }
}
