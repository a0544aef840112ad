/*
 * On each process start, registers three notification channels on API 26+ and installs WorkManager
 * and Picasso. This runs before any activity, service or receiver of the app is created.
 */
package com.dalvelix.tmshero

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import androidx.work.WorkManager
import com.squareup.picasso.Picasso

class App : Application() {
    /**
     * Notifications are posted under these channel ids; changing a value creates a separate
     * channel rather than renaming the existing one.
     */
    companion object {
        const val NOTIFI_CHANNEL = "com.dalvelix.medat2go.notifichannel.tagesquiz"

        const val AM_CHANNEL = "com.dalvelix.medat2go.notifichannel.allergieausweise"

        const val FL_CHANNEL = "com.dalvelix.medat2go.notifichannel.fl"
    }

    private fun createNotificationChannel() {
        // NotificationChannel does not exist below API 26, where notifications need no channel, so
        // older devices skip the whole block.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val nameMain = getString(R.string.notifi_channel_name)
            val notificationChannelMain =
                NotificationChannel(NOTIFI_CHANNEL, nameMain, NotificationManager.IMPORTANCE_DEFAULT)

            val namePermission = getString(R.string.fk)
            val notificationChannelPermission =
                NotificationChannel(AM_CHANNEL, namePermission, NotificationManager.IMPORTANCE_DEFAULT)

            val nameFL = getString(R.string.fl)
            val notificationChannelFL =
                NotificationChannel(FL_CHANNEL, nameFL, NotificationManager.IMPORTANCE_DEFAULT)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists only refreshes its name, leaving the
            // user's settings unchanged. Repeating this on every start therefore keeps names in
            // step with the string resources.
            notificationManager.createNotificationChannel(notificationChannelMain)
            notificationManager.createNotificationChannel(notificationChannelPermission)
            notificationManager.createNotificationChannel(notificationChannelFL)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // The libraries' start-up providers are not declared in this manifest, so the app sets
        // them up itself: WorkManager for the uploads, Picasso for the result screen's ad.
        WorkManager.initialize(this, Configuration.Builder().build())
        // setSingletonInstance throws IllegalStateException once a singleton exists, so this must
        // come before any Picasso.get() call.
        Picasso.setSingletonInstance(Picasso.Builder(this).build())
    }
}
