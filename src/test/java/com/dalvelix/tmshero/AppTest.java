/*
 * Checks that, once Robolectric has started the App application, three notification channels
 * exist, each named after its own string resource.
 */
package com.dalvelix.tmshero;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startCreatesTheThreeNotificationChannels() {
        // The cast needs the application Robolectric builds to be the App class.
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly three channels, so a new or lost channel fails this count before the names are
        // compared.
        assertEquals(3, manager.getNotificationChannels().size());
        assertEquals(app.getString(R.string.notifi_channel_name), manager.getNotificationChannel(App.NOTIFI_CHANNEL).getName());
        assertEquals(app.getString(R.string.fk), manager.getNotificationChannel(App.AM_CHANNEL).getName());
        assertEquals(app.getString(R.string.fl), manager.getNotificationChannel(App.FL_CHANNEL).getName());
    }
}
