/*
 * Argument, state and null checks that throw the standard exceptions, plus a check of whether this
 * process holds a runtime permission together with its app op.
 */
package app.support;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import java.util.Objects;

import androidx.core.app.AppOpsManagerCompat;

public class Preconditions {
    // Returns 0 if granted, -1 if the permission is denied and -2 if its app op is denied.
    public static int checkCallerPermission(Context context, String permission) {
        // The permission is checked for this process's own pid and uid, not a remote caller's.
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, myPid, myUid) == -1) {
            return -1;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // App ops exist only from API 23. A permission with no op counts as granted once the plain
        // permission check passes.
        String opString = sdkInt >= 23 ? AppOpsManager.permissionToOp(permission) : null;
        if (opString == null) {
            return 0;
        }
        // When the context gives no package name, the first package registered for this uid is
        // used. A uid with no packages is treated as denied.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(myUid);
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            packageName = packageNames[0];
        }
        int uid = Process.myUid();
        String app = context.getPackageName();
        boolean isSelf = uid == myUid && Objects.equals(app, packageName);
        int opMode;
        if (isSelf) {
            // From API 29 the op is checked for the binder calling uid and, if allowed there,
            // again for this uid under the op package name. Mode 0 means allowed.
            if (sdkInt >= 29) {
                AppOpsManager ops = context.getSystemService(AppOpsManager.class);
                opMode = ops.checkOpNoThrow(opString, Binder.getCallingUid(), packageName);
                if (opMode == 0) {
                    opMode = ops.checkOpNoThrow(opString, myUid, context.getOpPackageName());
                }
            } else {
                // Before API 29 the op is noted as a proxy operation for the package instead.
                opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, opString, packageName);
            }
        } else {
            opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, opString, packageName);
        }
        if (opMode == 0) {
            return 0;
        }
        return -2;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * String.valueOf runs only when the check fails, so a null message object gives "null".
     */
    public static void checkArgument(boolean expression, Object errorMessageObj) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessageObj));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate) {
        if (!expression) {
            throw new IllegalStateException(errorMessageTemplate);
        }
    }

    /**
     * Returns the reference so the check can be used inline in an assignment.
     */
    public static <T> T requireNonNull(T reference, Object errorMessageObj) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessageObj));
    }

    public static int checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    /**
     * Zero passes. Only negative values throw.
     */
    public static int checkNonNegative(int value, String errorMessage) {
        if (value < 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        return value;
    }
}
