/*
 * Opens each settings screen from PersonalCenterActivity through open, which clicks a row, checks
 * that the started intent names the expected class and builds that screen from the same intent.
 * The tests then check what each screen stores or shows. These cover the ad switch's value and
 * background, the version text on the about screen, the suggestion's empty-text guard and its
 * send, and the agree and disagree choices of the user agreement and the privacy policy. stored
 * reads the preferences file directly, by its raw key.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralera.app.imgtranslate.Activity.AboutAppActivity;
import com.bralera.app.imgtranslate.Activity.AdSettingActivity;
import com.bralera.app.imgtranslate.Activity.PersonalCenterActivity;
import com.bralera.app.imgtranslate.Activity.PrivacyPolicyActivity;
import com.bralera.app.imgtranslate.Activity.SuggestActivity;
import com.bralera.app.imgtranslate.Activity.UserConcealActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a personal center row and starts the screen it asks for, with the intent it gives. */
    private static <T extends Activity> T open(Activity center, int row, Class<T> screen) {
        center.findViewById(row).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private boolean stored(String key) {
        // A key that was never written reads as false, the same as a stored refusal.
        return app.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static int picture(View view) {
        // The shadow drawable remembers the resource id it was created from, which tells switchon
        // from switchoff without comparing pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void centerRowsOpenAdSwitchThatFlipsBothWaysAndAboutWithVersion() throws Exception {
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        AdSettingActivity ads = open(center, R.id.text_ad_setting, AdSettingActivity.class);
        View switchButton = ads.findViewById(R.id.switchButton);
        // Fresh prefs hold no ad setting, so the switch starts off. Each click flips both the
        // stored value and the background.
        assertEquals(R.drawable.switchoff, picture(switchButton));
        switchButton.performClick();
        assertTrue(GlobalPrefs.getAdSetting(app));
        assertEquals(R.drawable.switchon, picture(switchButton));
        switchButton.performClick();
        assertFalse(GlobalPrefs.getAdSetting(app));
        assertEquals(R.drawable.switchoff, picture(switchButton));

        AboutAppActivity about = open(center, R.id.layout_about_app, AboutAppActivity.class);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The expected text is built from the same package info the screen reads, with V in front,
        // so no version is hard-coded.
        assertEquals("V" + versionName, ((TextView) about.findViewById(R.id.versionText)).getText().toString());
    }

    @Test
    public void suggestionNeedsTextThenIsSent() throws Exception {
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        SuggestActivity suggest = open(center, R.id.layout_suggest, SuggestActivity.class);
        suggest.findViewById(R.id.buttonSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty submission leaves the screen open, and the latest toast text is expected to be
        // an empty string.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());

        // Clearing earlier toasts makes the later check see only toasts from the send.
        ShadowToast.reset();
        ((EditText) suggest.findViewById(R.id.editTextContent)).setText("翻译结果不准");
        suggest.findViewById(R.id.buttonSubmit).performClick();
        // The send finishes off the main thread, so the loop idles the looper for up to about ten
        // seconds until the screen closes.
        for (int i = 0; i < 200 && !suggest.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the address is hidden: no answer, its toast and the screen closes
        assertTrue(suggest.isFinishing());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementAndPrivacyScreensStoreAgreeAndDisagree() {
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        UserConcealActivity conceal = open(center, R.id.layout_user_conceal, UserConcealActivity.class);
        conceal.findViewById(R.id.buttonAgree).performClick();
        // Agreeing stores true under PREFERENCES_GLOBAL_USER_CONCEAL and closes the screen.
        assertTrue(stored("PREFERENCES_GLOBAL_USER_CONCEAL"));
        assertTrue(conceal.isFinishing());

        conceal = open(center, R.id.layout_user_conceal, UserConcealActivity.class);
        conceal.findViewById(R.id.buttonDisagree).performClick();
        // Disagreeing opens a confirm dialog. dialog_left backs out, leaving true stored and the
        // screen open. dialog_right confirms, stores false and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        assertTrue(stored("PREFERENCES_GLOBAL_USER_CONCEAL"));
        assertFalse(conceal.isFinishing());
        conceal.findViewById(R.id.buttonDisagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertFalse(stored("PREFERENCES_GLOBAL_USER_CONCEAL"));
        assertTrue(conceal.isFinishing());

        PrivacyPolicyActivity policy = open(center, R.id.layout_privacy_policy, PrivacyPolicyActivity.class);
        // The privacy screen asks for no confirmation: agree and disagree each close it at once,
        // storing true or false.
        policy.findViewById(R.id.button_agree).performClick();
        assertTrue(GlobalPrefs.getPrivacyPolicy(app));
        assertTrue(policy.isFinishing());
        policy = open(center, R.id.layout_privacy_policy, PrivacyPolicyActivity.class);
        policy.findViewById(R.id.button_disagree).performClick();
        assertFalse(GlobalPrefs.getPrivacyPolicy(app));
        assertTrue(policy.isFinishing());
    }
}
