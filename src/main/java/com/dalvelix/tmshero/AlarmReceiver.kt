package com.dalvelix.tmshero

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.quiz.AppRepository

/**
 * Posts the reminder notifications set as alarms: id 1 the daily quiz, 2 the end of the
 * Allergieausweise learn phase, 3 the end of the Figuren lernen learn phase. A tap opens
 * MainActivity with the id as its target.
 */
class AlarmReceiver : BroadcastReceiver() {

    /**
     * The reminder id doubles as the request code of both pending intents and as the notification
     * id.
     */
    companion object {
        /** The id is also the request code, so each reminder has its own alarm. */
        @JvmStatic
        fun createBroadcastIntent(id: Int, context: Context): PendingIntent {
            // A missing extra reads as 1 in onReceive, so it would act as the daily reminder.
            val intent = Intent(context, AlarmReceiver::class.java).putExtra("id", id)
            // FLAG_UPDATE_CURRENT replaces the extras of an existing alarm with the same id
            // instead of keeping the old ones.
            return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * The same as createBroadcastIntent, under a second name.
         */
        @JvmStatic
        fun createPendingIntent(id: Int, context: Context): PendingIntent = createBroadcastIntent(id, context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // 1 is also the default, so an intent without an id is taken as the daily reminder.
        val id = intent.getIntExtra("id", 1)
        // The daily reminder follows the settings switch (read as the result screen reads it).
        if (id == 1 && !AppRepository.getPrefs(context).getBoolean("remindersetting", true)) return
        // Ids other than 2 and 3 get the daily channel and texts.
        val (channel, title, text) = when (id) {
            2 -> Triple(App.AM_CHANNEL, R.string.fk, R.string.reminder_am)
            3 -> Triple(App.FL_CHANNEL, R.string.fl, R.string.reminder_fl)
            else -> Triple(App.NOTIFI_CHANNEL, R.string.notifi_channel_name, R.string.reminder_daily)
        }
        // The request code is the id, so tapping one reminder never opens another reminder's
        // target.
        val open = PendingIntent.getActivity(context, id, MainActivity.createIntent(context, id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(title))
            .setContentText(context.getString(text))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // A new notification with the same id replaces the one still shown.
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
