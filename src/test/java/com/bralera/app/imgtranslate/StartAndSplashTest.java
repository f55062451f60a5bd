/*
 * Robolectric tests that drive the first start through the consent dialog, and the splash chain
 * from CSJSplashActivity to GDTSplashActivity to KSFullScreenActivity and on to MainTabActivity.
 * Whether each ad SDK hands back an ad is set by its static deliverAds switch, which a test turns
 * on only where it needs ads. Because those switches are static, resetAds turns them all off after
 * every test. next() runs the main looper until the app starts an activity and asserts which one
 * it was. logged() searches what StartingActivity wrote to the log, so a test can check steps that
 * leave no mark on screen.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralera.app.imgtranslate.Activity.CSJSplashActivity;
import com.bralera.app.imgtranslate.Activity.GDTSplashActivity;
import com.bralera.app.imgtranslate.Activity.KSFullScreenActivity;
import com.bralera.app.imgtranslate.Activity.MainTabActivity;
import com.bralera.app.imgtranslate.Activity.StartingActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 2: first start and consent, and the splash chain. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSplashTest {

    @After
    public void resetAds() {
        // Without this reset, a test that turns ads on would leave them on for every later test in
        // the same JVM.
        TTAdSdk.deliverAds = false;
        GDTAdSdk.deliverAds = false;
        KsAdSDK.deliverAds = false;
    }

    /** Idles the main looper until the app starts its next activity (10 s at most) and checks which. */
    private static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        // 200 rounds with 50 ms of sleep give the 10 s ceiling. The sleep gives work on other
        // threads real time to post back to the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric removes the intent it returns here. Each call to next therefore sees
            // only starts made after the last intent was taken.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                // Only the first start is checked. If the app starts some other screen first, the
                // test fails here instead of waiting for the expected one.
                assertEquals(expected.getName(), intent.getComponent().getClassName());
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started, expected " + expected.getSimpleName());
    }

    private static boolean logged(String text) {
        // The search matches a substring in any line logged under the tag during this test,
        // whatever the log level.
        return ShadowLog.getLogsForTag("StartingActivity").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void agreeSetsUpAdsAsksConfigAndStartsSplash() throws Exception {
        Robolectric.buildActivity(StartingActivity.class).setup();
        // dialog_right is the agree button of the consent dialog that StartingActivity shows
        // during setup.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        next(CSJSplashActivity.class);
        assertTrue(GlobalPrefs.getPrivacyPolicy(RuntimeEnvironment.getApplication()));
        // This shows the GDT SDK was started, which happens only after consent was given.
        assertTrue(logged("GDTAdSdk onStartSuccess"));
        // the config request went out; its hidden address answers nothing
        assertTrue(logged("response is null"));
    }

    @Test
    public void refuseOpensTabsWithoutAdsAndLaterStartsFollowTheChoice() throws Exception {
        // Ads are switched on so that an empty banner_container afterwards shows that refusal kept
        // the banner out, not that no ad came back.
        TTAdSdk.deliverAds = true;
        GDTAdSdk.deliverAds = true;
        Robolectric.buildActivity(StartingActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        Intent tabs = next(MainTabActivity.class);
        assertFalse(GlobalPrefs.getPrivacyPolicy(RuntimeEnvironment.getApplication()));
        // MainTabActivity hosts its tabs through a LocalActivityManager. The banner container
        // lives in the tab's current activity, not in the host.
        Activity main = Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get()
                .getLocalActivityManager().getCurrentActivity();
        // Idling first lets any banner load posted during setup run before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());

        // later starts ask no more: refused goes to the tabs, agreed to the splash chain
        Robolectric.buildActivity(StartingActivity.class).setup();
        // No dialog is clicked here: the stored refusal alone sends this start to the tabs.
        next(MainTabActivity.class);
        // Agreement is written straight into the prefs, as if it had been given on an earlier
        // start.
        GlobalPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(StartingActivity.class).setup();
        next(CSJSplashActivity.class);
        // Of every dialog shown during the test, only the first start's has an agree button. This
        // proves the two later starts showed no consent dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_right) != null).count());
    }

    @Test
    public void splashChainWithoutAdsReachesMainTabs() throws Exception {
        // With every deliverAds off, each splash screen gets no ad and moves on to the next
        // screen.
        Robolectric.buildActivity(CSJSplashActivity.class).setup();
        Intent gdt = next(GDTSplashActivity.class);
        // Each step is built with the intent the previous screen started, the same way the app
        // would open it.
        Robolectric.buildActivity(GDTSplashActivity.class, gdt).setup();
        Intent ks = next(KSFullScreenActivity.class);
        Robolectric.buildActivity(KSFullScreenActivity.class, ks).setup();
        next(MainTabActivity.class);
    }

    @Test
    public void placeholderAdsShowAndCloseToMainTabs() throws Exception {
        TTAdSdk.deliverAds = true;
        Activity csj = Robolectric.buildActivity(CSJSplashActivity.class).setup().get();
        // Idling lets the placeholder ad load and be added as the first child of splash_container,
        // which the next line taps.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) csj.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        next(MainTabActivity.class);

        // GDTSplashActivity is built without an intent, so it is tested on its own rather than as
        // part of the chain.
        GDTAdSdk.deliverAds = true; // a fetched GDT ad shows in the container; skipping it opens the tabs
        Activity gdt = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a GDT ad is shown, placeholder_view is hidden.
        assertEquals(View.GONE, gdt.findViewById(R.id.placeholder_view).getVisibility());
        ((ViewGroup) gdt.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        next(MainTabActivity.class);

        KsAdSDK.deliverAds = true;
        Robolectric.buildActivity(KSFullScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The KS full-screen ad shows as a dialog rather than inside the activity. Its content
        // view's first child is the ad, and tapping it closes the ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        next(MainTabActivity.class);
    }
}
