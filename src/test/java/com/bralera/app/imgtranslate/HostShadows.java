/*
 * Robolectric shadows for the main tabs: the two empty ones replace its built-in TabHost shadows
 * so the platform's tab code runs, and SandboxFlags answers a single flag read.
 */
package com.bralera.app.imgtranslate;

import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part that Robolectric leaves out, named in robolectric.properties: Android's own TabHost
 * runs (Robolectric's built-in shadow fakes tabs and never starts their content), and the tabs'
 * activities can start through LocalActivityManager as on a phone.
 */
public class HostShadows {

    /** Shadows nothing, so TabHost's real code runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** Shadows nothing, so TabHost.TabSpec's real code runs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric gives ActivityThread no system context, which this check of an embedded start reads. */
    @Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
    public static class SandboxFlags {
        @Implementation
        protected static boolean sandboxActivitySdkBasedContext() {
            // Answers the flag without the lookup that needs a system context, and reports the
            // feature as off.
            return false;
        }
    }
}
