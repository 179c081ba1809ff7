/*
 * Hosts the main screen: it starts the remote config fetch, counts the launch and acts on
 * store-link or video extras in the launch intent, then checks connectivity and sign-in before
 * building a four-page ViewPager with tabs and a navigation drawer. setupMainContent is the one
 * place that builds this UI. It is reached from onCreate, the permission result, the sign-in
 * result and companion helpers, and it starts sign-in instead while no Firebase user exists. The
 * pager adapter stores the popular and video fragments it creates in activity fields, which
 * companion getters expose. The companion also holds process-wide values and launchVideo, which
 * opens a player or artist screen from values left in adapter statics.
 */
package com.solbedex.santvani.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.location.LocationManager
import androidx.viewpager.widget.ViewPager

import app.adapter.ArtistAdapter
import app.adapter.VideoAdapter
import app.prefs.AppRatePrompt
import app.prefs.PrefsHelper
import app.artist.ui.ArtistFragment
import app.artist.ui.FcmTokenListener
import app.artist.ui.NavigationItemListener
import app.artist.ui.PageChangeListener
import app.artist.ui.PopularFragment
import app.artist.ui.RemoteConfigListener
import app.artist.ui.TabSelectedListener
import app.artist.ui.VideoFragment

import com.firebase.ui.auth.AuthUI
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.navratri.garba.R

import java.util.ArrayList
import java.util.Arrays

class MainActivity : AppCompatActivity() {

    /**
     * Starts at TabIndex.DEFAULT_TAB.getOne(), which is 1, so the pager opens on the second page.
     * setupMainContent applies the value, and setCurrentTab is the only shown writer.
     */
    private var currentTab: Int = TabIndex.DEFAULT_TAB.getOne()

    /**
     * Assigned only in setupMainContent, so it is still null while sign-in or the no-connection
     * dialog is pending; getDrawerLayout throws in that state.
     */
    private var drawerLayout: DrawerLayout? = null

    /**
     * Filled by setupMainContent before the adapter is created, because getCount and getPageTitle
     * read it through getTabTitles, which throws while it is null.
     */
    private var tabTitles: Array<String>? = null
    private var remoteConfig: FirebaseRemoteConfig? = null
    private var viewPagerAdapter: TabPagerAdapter? = null
    /**
     * Both hasInternetPermission and requestLocationPermission use this code, so a result for
     * either request takes the same branch in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 100
    /**
     * Matched in onActivityResult to recognise the result of the FirebaseUI sign-in screen.
     */
    private val SIGN_IN_REQUEST_CODE = 1001

    /**
     * Both stay null until the adapter's getItem creates pages 0 and 1, and they are written only
     * there.
     */
    private var popularFragment: PopularFragment? = null
    private var videoFragment: VideoFragment? = null

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
     * position. Fragments it restores are reused without getItem, so the fields above are filled
     * only on fresh creation.
     */
    private inner class TabPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        internal val fragments = SparseArray<Fragment>()
        private val fragmentList = ArrayList<Fragment>()

        override fun getItem(position: Int): Fragment {
            // Pages 2 and 3 are the Garba (kind 1) and Aarti (kind 2) lists.
            return when (position) {
                // The also block records the new fragment in the activity so the companion getters
                // can hand it to other classes.
                0 -> PopularFragment.newInstance(Solbedex.youTubeDataApi, "").also { setPopularFragment(this@MainActivity, it) }
                1 -> VideoFragment.newInstance(Solbedex.youTubeDataApi, "").also { setVideoFragment(this@MainActivity, it) }
                else -> ArtistFragment.newInstance(position - 1)
            }
        }

        /**
         * Titles are indexed by page position, so position 0 gets the first title and position 3
         * the last.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return getTabTitles()[position]
        }

        /**
         * The page count equals the number of titles, which is four, so positions run from 0 to 3.
         */
        override fun getCount(): Int {
            return getTabTitles().size
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults array means the request was cancelled; it is treated like a
            // denial. Only the first entry is checked.
            PERMISSION_REQUEST_CODE -> if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, continue loading the content
                setupMainContent()
            } else {
                // Without the permission the activity closes rather than showing an empty screen.
                finish()
            }
            else -> {
            }
        }

    }

    override fun onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when no drawer is open.
        if (drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            drawerLayout!!.closeDrawers()
        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views inflated next.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The remote config fetch starts before anything else, so getRemoteConfig works from here
        // on.
        setupRemoteConfig()
        incrementLaunchCount()

        if (intent.extras != null) {
            if (intent.extras.containsKey(Solbedex.appIdKey)) {
                val appId = intent.extras.get(Solbedex.appIdKey) as String
                // Assigning intent replaces the activity's own intent, so later reads of intent
                // see this store link instead of the launch intent.
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appId)
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }

                // Check to see if Play Store is not installed on the device
                // If not redirect the user to the PlayStore in the browser.
                if (intent.resolveActivity(packageManager) == null) {
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$appId")
                    )
                }
                // Checked again because the web fallback can also fail to resolve; then nothing
                // starts and loading continues normally.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } else {
                // The player opens on top of this activity, and the main setup below still runs
                // underneath it.
                if (intent.extras.containsKey("VIDEO_ID")) {
                    val videoId = intent.extras.get("VIDEO_ID") as String
                    val ytPlayerIntent =
                        Intent(this@MainActivity, YoutubePlayerActivity::class.java)
                    ytPlayerIntent.putExtra("VIDEO_ID", videoId)
                    startActivity(ytPlayerIntent)
                }
            }
        }

        // Log token
        logFcmToken(this)

        // View elevation exists only from API 21, so older devices keep the toolbar flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val toolbar = findViewById<Toolbar>(R.id.tool_bar)
            toolbar.elevation = 5f
        }

        // Initialize the ActionBar
        setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)

            // Set the Title
            actionBar.setTitle(resources.getString(R.string.app_name))
            actionBar.setHomeButtonEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu)
        }
        // Check for internet connection
        if (!isNetworkAvailable(this)) {
            showNoConnectionDialog(this)
        } else {
            if (hasInternetPermission()) {
                setupMainContent()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // item can be null here, and then neither branch matches and the call falls through to
        // super.
        when (item?.itemId) {
            android.R.id.home -> {
                // Open the navigation drawer
                drawerLayout!!.openDrawer(GravityCompat.START)
                return true
            }
            // The favourite action also bumps the same counter as a launch, so the stored count
            // mixes launches and favourite taps.
            R.id.action_favorite -> {
                // Increment the click count
                incrementLaunchCount()
                // Start the FavoriteActivity
                startActivity(Intent(this@MainActivity, FavoriteActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns false and starts a permission request when the permission is missing; the answer
     * later arrives in onRequestPermissionsResult with code 100.
     */
    fun hasInternetPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
        return if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.INTERNET),
                PERMISSION_REQUEST_CODE
            )
            false
        } else {
            true
        }
    }

    fun getTabTitles(): Array<String> {
        // Throws until setupMainContent has filled tabTitles.
        return tabTitles ?: throw UninitializedPropertyAccessException("tabTitles")
    }

    fun setupRemoteConfig() {
        // Load the stored player key and refresh interval
        playerKey = PrefsHelper.getString(this, PrefsHelper.getAppNameKey(), "") ?: ""
        // These values are read from prefs on every create, under the keys RemoteConfigListener
        // stores them with, overwriting the process-wide companion fields. The interval falls back
        // to Solbedex.dayInMillis when nothing is stored.
        refreshIntervalMillis = PrefsHelper.getLong(this, PrefsHelper.getUpdateIntervalKey(), Solbedex.dayInMillis)

        // The settings allow a fetch from the server at most once every 3600 seconds, which is one
        // hour; earlier calls are served from the cached values.
        remoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()

        remoteConfig!!.setConfigSettingsAsync(configSettings)

        // Fetch and activate the remote values
        remoteConfig!!.fetchAndActivate().addOnCompleteListener(
            this, RemoteConfigListener(this)
        )
    }


    private fun setupMainContent() {
        // Every path that builds the UI goes through this check, so signed-out users are sent to
        // sign-in, and onActivityResult calls back here afterwards.
        if (isSignedOut()) {
            startSignIn()
            return
        }

        // This order matches getItem: 0 popular, 1 new/updated, 2 and 3 the two artist lists.
        this.tabTitles = arrayOf(resources.getString(R.string.popular), resources.getString(R.string.new_updated), resources.getString(R.string.garba), resources.getString(R.string.aarti))
        // Controllers for the drawer layout
        this.drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(NavigationItemListener(this))

        // Setup the view pager
        this.viewPagerAdapter = TabPagerAdapter(supportFragmentManager)
        this.findViewById<ViewPager>(R.id.pager).adapter = viewPagerAdapter
        this.findViewById<ViewPager>(R.id.pager).currentItem = currentTab
        // Keeps two pages on each side alive. From page 1, all four pages stay created; from page
        // 0, pages 0 to 2 do.
        this.findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2
        this.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(PageChangeListener(this))

        // Setup the TabLayout.
        this.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(this.findViewById<ViewPager>(R.id.pager))
        this.findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(TabSelectedListener())

        // Show the AppRating dialog
        AppRatePrompt.showIfEligible(this)
    }

    /**
     * True whenever FirebaseAuth reports no current user.
     */
    private fun isSignedOut(): Boolean {
        return FirebaseAuth.getInstance().currentUser == null
    }

    private fun startSignIn() {
        // Choose authentication providers
        val providers = Arrays.asList(
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.EmailBuilder().build()
        )

        // Create the sign in intent
        val intent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .setIsSmartLockEnabled(false, false)
            .setLogo(R.mipmap.ic_launcher_round)
            .build()

        // Execute sign in activity
        startActivityForResult(intent, SIGN_IN_REQUEST_CODE)

    }

    /**
     * The read and the write are separate steps, so two quick calls can count once. apply() writes
     * in the background.
     */
    fun incrementLaunchCount() {
        // Get Shared preferences object
        val sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Get the value
        val count = sharedPref.getInt(Solbedex.clickCountKey, 0)
        // Set shared preferences editor
        val prefEditor = sharedPref.edit()
        // The stored value goes up by one per call, for example 0 to 1 on the first launch, in the
        // preferences file named by PREFS_NAME.
        prefEditor.putInt(Solbedex.clickCountKey, count + 1).apply()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SIGN_IN_REQUEST_CODE) {
            // A cancelled or failed sign-in with still no user reopens the sign-in screen. Any
            // other outcome calls setupMainContent, which checks the user again.
            if (resultCode != Activity.RESULT_OK && isSignedOut()) {
                startSignIn()
            } else {
                setupMainContent()
            }
        }

    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null network info means there is no default network. A network that is still
        // connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    fun showNoConnectionDialog(context: Context) {
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.no_connection)
            builder.setMessage(R.string.no_connection_message)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            // The dialog cannot be dismissed by back or an outside tap, so the user must pick a
            // button. Try again recreates the activity, which runs the whole onCreate check again.
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.try_again) { _, _ -> recreate() }
            builder.setNegativeButton(R.string.exit) { _, _ -> finish() }
            builder.create().show()
        } catch (e: Exception) {
            Log.d(TAG, "Show Dialog: " + e.message)
        }
    }

    fun hasLocationPermission(context: Context): Boolean {
        // Only coarse location is checked.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission(context: Context) {
        // context must be an Activity or the cast throws. The shared request code means a grant
        // runs setupMainContent and a denial finishes MainActivity.
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), PERMISSION_REQUEST_CODE)
    }

    fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True when either the network or the GPS provider is on.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun setCurrentTab(tab: Int) {
        // Only stores the value; the pager moves to it the next time setupMainContent runs.
        this.currentTab = tab
    }

    private interface TabIndex {
        companion object {
            /**
             * DEFAULT_TAB is the constants object itself, so DEFAULT_TAB.getOne() yields 1.
             */
            val DEFAULT_TAB = TabIndexConstants

            object TabIndexConstants {
                val ZERO = 0
                val ONE = 1
                val TWO = 2
                val THREE = 3
                fun getOne(): Int {
                    return ONE
                }

                fun getTwo(): Int {
                    return TWO
                }

                fun getZero(): Int {
                    return ZERO
                }

                fun getThree(): Int {
                    return THREE
                }
            }

        }
    }

    private interface VideoKind {
        companion object {
            /**
             * DEFAULT_KIND.getOne() gives the single-video kind that launchVideo tests for.
             */
            val DEFAULT_KIND = VideoKindConstants

            object VideoKindConstants {
                val ONE = 1 // Single video
                val TWO =  2 // Artist videos
                fun getTwo(): Int {
                    return TWO
                }

                fun getOne(): Int {
                    return ONE
                }
            }
        }
    }

    private interface OrderKind {
        companion object {
            val DEFAULT_ORDER = OrderKindConstants

            object OrderKindConstants {
                val ONE = 1
                val TWO = 2
                fun getTwo(): Int {
                    return TWO
                }

                fun getOne(): Int {
                    return ONE
                }
            }
        }
    }

    /**
     * Members here are static, so their values are shared by every MainActivity instance in the
     * process.
     */
    companion object {

        val TAG = MainActivity::class.java.simpleName

        val PREFS_NAME = "GARBA"

        /**
         * Holds the kind from the last launchVideo call, starting at 1.
         */
        var videoType = VideoKind.DEFAULT_KIND.getOne()

        /**
         * Loaded from preferences in each onCreate via setupRemoteConfig; setPlayerKey can replace
         * it at any time.
         */
        private var playerKey = ""

        /**
         * Also overwritten from preferences on each create, falling back to Solbedex.dayInMillis.
         */
        private var refreshIntervalMillis = Solbedex.dayInMillis

        fun getRefreshIntervalMillis(): Long {
            return refreshIntervalMillis
        }

        fun setRefreshIntervalMillis(refreshIntervalMillis: Long) {
            Companion.refreshIntervalMillis = refreshIntervalMillis
        }

        fun getPlayerKey(): String {
            return playerKey
        }

        fun setPlayerKey(playerKey: String) {
            Companion.playerKey = playerKey
        }

        fun getPrefsName(): String {
            return PREFS_NAME
        }

        fun launchVideo(whichIndex: Int, context: Context, position: Int) {
            // Only 1 opens the player; every other value, not just 2, goes to the artist screen.
            videoType = whichIndex
            if (videoType == VideoKind.DEFAULT_KIND.getOne()) {
                // Play the video
                val playVideo = Intent(context, YoutubePlayerActivity::class.java)
                // The video id comes from VideoAdapter.lastVideoId, so the caller must have set
                // that static before calling.
                playVideo.putExtra(
                    "VIDEO_ID",
                    VideoAdapter.lastVideoId
                )
                context.startActivity(playVideo)

            } else {
                val artistVideoIntent = Intent(context, ArtistVideoActivity::class.java)
                // Pass the ArtistId, artist name and video Type to show
                artistVideoIntent.putExtra(
                    ArtistVideoActivity.EXTRA_ARTIST_ID,
                    ArtistAdapter.selectedArtistId
                )
                artistVideoIntent.putExtra(
                    ArtistVideoActivity.EXTRA_ARTIST,
                    ArtistAdapter.selectedArtistName
                )
                artistVideoIntent.putExtra(
                    ArtistVideoActivity.EXTRA_VIDEO_TYPE,
                    ArtistAdapter.selectedCategory
                )
                context.startActivity(artistVideoIntent)
            }
        }

        fun logFcmToken(context: Context) {

            val notifyToken = PrefsHelper.getString(
                context,
                PrefsHelper.getFcmTokenKey(),
                ""
            )

            // Only whether a token is stored is logged, never the token itself.
            Log.d(
                TAG,
                "FCM Token stored: " + !TextUtils.isEmpty(notifyToken)
            )

            // Request a new token if none is stored
            if (TextUtils.isEmpty(notifyToken)) {
                val instanceId = FirebaseInstanceId.getInstance()
                instanceId.instanceId.addOnCompleteListener(
                     FcmTokenListener(
                        context
                    )
                )
            }
        }

        /**
         * Returns null before the pager has created page 1, while getVideoFragmentOrThrow throws
         * in that case.
         */
        fun getVideoFragment(mainActivity: MainActivity): VideoFragment? {
            return mainActivity.videoFragment
        }

        fun getVideoFragmentOrThrow(mainActivity: MainActivity): VideoFragment {
            val videoFragment = mainActivity.videoFragment
            if (videoFragment == null) {
                throw UninitializedPropertyAccessException("videoFragment")
            }
            return videoFragment
        }

        fun setVideoFragment(mainActivity: MainActivity, videoFragment: VideoFragment) {

            mainActivity.videoFragment = videoFragment
        }

        /**
         * Throws only if setupRemoteConfig has not yet run on this instance; onCreate runs it
         * first.
         */
        fun getRemoteConfig(mainActivity: MainActivity): FirebaseRemoteConfig {
            val remoteConfig = mainActivity.remoteConfig
            if (remoteConfig == null) {
                throw UninitializedPropertyAccessException("remoteConfig")
            }
            return remoteConfig
        }

        fun getDrawerLayout(mainActivity: MainActivity): DrawerLayout {
            val drawerLayout = mainActivity.drawerLayout
            if (drawerLayout == null) {
                throw UninitializedPropertyAccessException("mDrawerLayout")
            }
            return drawerLayout
        }

        fun getPopularFragment(mainActivity: MainActivity): PopularFragment? {
            return mainActivity.popularFragment
        }

        /**
         * Throws until the adapter has created page 0.
         */
        fun getPopularFragmentOrThrow(mainActivity: MainActivity): PopularFragment {
            val popularFragment = mainActivity.popularFragment
            if (popularFragment == null) {
                throw UninitializedPropertyAccessException("popularFragment")
            }
            return popularFragment
        }

        fun setPopularFragment(mainActivity: MainActivity, fragment: PopularFragment) {
            mainActivity.popularFragment = fragment
        }

        fun runStartSignIn(mainActivity: MainActivity) {
            mainActivity.startSignIn()
        }

        @JvmStatic
        fun onLocationReady(mainActivity: MainActivity) {
            mainActivity.setupMainContent()
        }

        fun runSetupMainContent(mainActivity: MainActivity) {
            mainActivity.setupMainContent()
        }
    }
}
