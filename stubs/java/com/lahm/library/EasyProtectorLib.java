// Small replacement for the com.lahm.library (EasyProtector) library: root, Xposed, debug and
// emulator checks, written for the calls this app makes.
package com.lahm.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public class EasyProtectorLib {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su"
    };

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";
    private static final String XPOSED_HELPERS = "de.robv.android.xposed.XposedHelpers";

    private static final String[] EMULATOR_MARKS = {
            "generic", "emulator", "sdk", "goldfish", "ranchu", "vbox", "genymotion"
    };

    /** A su binary in one of the usual places, or a build signed with test keys. */
    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /** Xposed classes can be loaded, or Xposed frames are on the current stack. */
    public static boolean checkIsXposedExist() {
        if (loadXposedClass(XPOSED_BRIDGE) != null || loadXposedClass(XPOSED_HELPERS) != null) {
            return true;
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().startsWith("de.robv.android.xposed.")) {
                return true;
            }
        }
        return false;
    }

    /** Turns Xposed's hooks off through its static disableHooks switch; true when that was done. */
    public static boolean checkXposedExistAndDisableIt() {
        Class<?> bridge = loadXposedClass(XPOSED_BRIDGE);
        if (bridge == null) {
            return false;
        }
        try {
            Field field = bridge.getDeclaredField("disableHooks");
            field.setAccessible(true);
            field.setBoolean(null, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app is built debuggable. */
    public static boolean checkIsDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A Java debugger is attached. */
    public static boolean checkIsBeingTracedByJava() {
        return Debug.isDebuggerConnected();
    }

    /** Build properties that name an emulator; the callback gets the properties looked at. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String[][] props = {
                {"FINGERPRINT", Build.FINGERPRINT},
                {"MODEL", Build.MODEL},
                {"MANUFACTURER", Build.MANUFACTURER},
                {"HARDWARE", Build.HARDWARE},
                {"PRODUCT", Build.PRODUCT}
        };
        StringBuilder info = new StringBuilder();
        boolean found = false;
        for (String[] prop : props) {
            String value = prop[1] == null ? "" : prop[1];
            info.append(prop[0]).append('=').append(value).append(';');
            String lower = value.toLowerCase(Locale.ROOT);
            for (String mark : EMULATOR_MARKS) {
                if (lower.contains(mark)) {
                    found = true;
                }
            }
        }
        info.append("suspect=").append(found);
        if (callback != null) {
            callback.findEmulator(info.toString());
        }
        return found;
    }

    private static Class<?> loadXposedClass(String name) {
        try {
            return Class.forName(name, false, ClassLoader.getSystemClassLoader());
        } catch (Throwable e) {
            try {
                return Class.forName(name, false, EasyProtectorLib.class.getClassLoader());
            } catch (Throwable e2) {
                return null;
            }
        }
    }
}
