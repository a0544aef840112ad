package com.dalvelix.tmshero;

import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * A device starts each test's App in a new process; Robolectric keeps the process, so the library
 * singletons that App sets up at start are cleared before it starts again.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Before the first start there is nothing to clear (and Picasso's class needs the main
        // looper, which doesn't exist yet).
        if (WorkManagerImpl.isInitialized()) {
            // WorkManager and Picasso each refuse to set up a second instance while one is kept,
            // so App's next start would fail.
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(Picasso.class, "singleton");
        }
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the run at once instead of leaving an old singleton behind.
            throw new AssertionError(e);
        }
    }
}
