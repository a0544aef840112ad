/*
 * Entry screen that shows a splash and sends the user to the update or welcome screen when the
 * view model asks for it. On each resume it routes to a destination chosen by a target extra or a
 * friends link. A package-specific broadcast shows or dismisses a loading dialog while the
 * activity is resumed, and back at the graph's start destination closes the app's activities in
 * the task.
 */
package com.dalvelix.tmshero

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.quiz.RankingViewModel
import app.core.DatabaseLoadingDialog

/** NavGraph.getStartDestination() under the name later Navigation versions give it. */
private val NavGraph.startDestinationId: Int get() = startDestination

class MainActivity : AppCompatActivity() {

    lateinit var mainViewModel: RankingViewModel
    lateinit var navController: NavController

    /**
     * Read lazily, so the graph is first queried on a back press, after onCreate has set
     * navController; the start id is then cached.
     */
    val targetIdProvider: Int by lazy { navController.graph.startDestinationId }
    val loadingDialogProvider by lazy { DatabaseLoadingDialog(this) }
    val dialogReceiver:BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // Any broadcast without show=true, including a null intent, dismisses the dialog.
                // The dialog itself is built on the first broadcast.
                if(intent != null && intent.getBooleanExtra("show",false)){
                    loadingDialogProvider.show()
                } else {
                    loadingDialogProvider.dismiss()
                }
            } catch (e: Error){

            }
        }
    }

    companion object {
        /**
         * onResume acts on target values 1 to 3; 0 or less means no routing.
         */
        fun createIntent(context: Context, target: Int): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("target", target)
            return intent
        }
    }

    /**
     * Back press
     */

    override fun onBackPressed() {
        when(navController.currentDestination){
            // At the start destination the activity and those below it with the same affinity
            // finish; anywhere else one back-stack entry is popped.
            navController.graph.findNode(targetIdProvider) -> finishAffinity()
            else -> navController.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate so it can apply its theme first.
        installSplashScreen()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        this.mainViewModel = ViewModelProvider(this).get(RankingViewModel::class.java)
        val fragmentHost =
            this.supportFragmentManager.findFragmentById(R.id.main_navigation_host) as NavHostFragment
        this.navController = fragmentHost.navController

        /**
         * 1. Check if the App needs an update
         * 2. check if the app has an active IdToken (aka: a logged in user account)
         */

        this.mainViewModel.updateSoftKey()
        // The update check wins and finishes this activity. The welcome screen is started only
        // otherwise and opens on top of this activity.
        if (this.mainViewModel.isUpdateRequired()) {
            startActivity(Intent(this, UpdateActivity::class.java))
            finish()
        } else if (!this.mainViewModel.hasIdToken()) {
            startActivity(
                Intent(this, WelcomeActivity::class.java).putExtra(
                    "startedfor",
                    "onboarding"
                )
            )
        }

        //set the navigation bar color
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorSettingsBackground)
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(dialogReceiver)
    }

    override fun onResume() {
        super.onResume()

        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.cancelAll()

        // The action is the package name with "database" appended, so x.y becomes x.ydatabase.
        registerReceiver(this.dialogReceiver, IntentFilter("${packageName}database"))

        /**
         * 1. check if there is an argument
         * 2. use that argument to navigate into the chosen navigation graph
         */

        if (intent.getIntExtra("target", 0) > 0) {
            when (intent.getIntExtra("target", 0)) {
                1 -> {
                    navController.navigate(R.id.faecherFragment)
                }
                2 -> {
                    navController.navigate(R.id.faecherFragment)
                }
                3 -> {
                    navController.navigate(R.id.faecherFragment)
                }
            }
            // Resetting the extra on the activity's intent keeps the same target from navigating
            // again on the next resume. Any positive value outside 1 to 3 is cleared without
            // navigating.
            intent.putExtra("target", 0)
        } else {
            val appLinkData = intent.data
            val friendsLink = Uri.parse(getString(R.string.friendsURL))

            if (appLinkData?.host == friendsLink.host) {
                val uniqueQuery = intent.data
                val receiveBundle = Bundle()
                receiveBundle.putString("url", uniqueQuery.toString())
                navController.navigate(R.id.friendsFragment, receiveBundle)
                // Clearing the data likewise keeps a later resume from opening the friends screen
                // again.
                intent.data = null
            }
        }
    }
}
