/*
 * Starts AppServer directly and builds MainActivity as a launch would. It then follows each
 * activity the current top one starts, building it from that intent, until none is left. It prints
 * the visible texts of the last screen and draws its decor view into target/start-screen.png; the
 * native graphics mode lets that drawing produce real pixels. The server is stopped in finally,
 * whichever step fails.
 */
package com.dalvelix.tmshero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README: mvn -B test -Dtest=Start): runs the server stand-in on loopback, launches
 * MainActivity as a device would, follows the activities the app starts, prints the texts of the top
 * screen and writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppServer server = AppServer.start();
        try {
            Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            Intent next;
            // Only intents with a component are followed. getNextStartedActivity consumes each
            // one, so the loop ends once the top activity has started nothing new.
            while ((next = shadowOf(top).getNextStartedActivity()) != null && next.getComponent() != null) {
                System.out.println("Gestartet: " + next.getComponent().getShortClassName());
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(type, next).setup().get();
                settle();
            }
            System.out.println("Oberster Bildschirm: " + top.getClass().getSimpleName());
            View screen = top.getWindow().getDecorView();
            printTexts(screen);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory must already exist, because FileOutputStream does not create
            // it.
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Bild: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /** Lets the server's answers arrive on the main looper. */
    private static void settle() throws InterruptedException {
        // One hundred rounds of idling, each followed by a 10 ms sleep, take at least a second.
        // That gives the server's threads time to post their answers.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
