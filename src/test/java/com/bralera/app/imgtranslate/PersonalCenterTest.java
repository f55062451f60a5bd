/*
 * Drives the personal center screen, which is the fifth tab of MainTabActivity, against
 * StubServer's backend and WeChat payment services. Each test reaches the screen through mine,
 * which first stores consent and a user name in GlobalPrefs. The tests then click rows and check
 * the shown texts, the stored prefs, the started intents and the dialogs. Background requests are
 * awaited with LoginTest.waitFor. The stub services keep users and orders across tests, so
 * tearDown resets both.
 */
package com.bralera.app.imgtranslate;

import static com.bralera.app.imgtranslate.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.bralera.app.imgtranslate.Activity.LoginActivity;
import com.bralera.app.imgtranslate.Activity.MainTabActivity;
import com.bralera.app.imgtranslate.Activity.MemberTreatmentActivity;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendService;
import stubserver.StubServer;
import stubserver.WeChatService;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    @Before
    public void setUp() {
        // Runs before every test so that the app's HTTP requests reach the stub services.
        StubServer.start();
    }

    @After
    public void tearDown() {
        BackendService.reset();
        WeChatService.reset();
    }

    /** The fifth tab of the main tabs, as the user taps it after agreeing to the privacy policy at the start. */
    private static Activity mine(String user) {
        // Both values are written before the tabs are built, so the screen finds them as it sets
        // up. In the refresh test, the empty name given here means no one is logged in.
        GlobalPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), user);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) tabs.findViewById(R.id.home_tabhost)).setCurrentTab(4);
        // Idling the main looper lets the tab switch finish creating the embedded activity before
        // it is looked up under the tag "MINE".
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's content is a child activity, so later findViewById calls must go through this
        // activity and not through the tab host.
        return tabs.getLocalActivityManager().getActivity("MINE");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLoggedInUserAndMemberState() {
        Activity mine = mine("alice");
        assertEquals("alice", text(mine, R.id.username));
        assertEquals("非会员", text(mine, R.id.member_status));
    }

    @Test
    public void refreshAsksTheBackendOrSendsToLogin() throws Exception {
        // With an empty user name, the refresh button only shows the login prompt toast and starts
        // LoginActivity; it asks the backend nothing.
        Activity mine = mine("");
        mine.findViewById(R.id.btn_update_member).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Registers user vip through the stub backend's insert endpoint with a form body, so the
        // user exists in BackendService before its membership flag is set directly.
        HttpUtils.post("https://api.translator.example:8848/insertPzfyUserInfo",
                "application/x-www-form-urlencoded", "username=vip&password=x", "UTF-8");
        BackendService.users().get("vip").isMember = 1;
        Activity vip = mine("vip");
        vip.findViewById(R.id.btn_update_member).performClick();
        // The refreshed status comes back from a background request. The test therefore polls
        // until the label shows member, then checks that 1 was also stored.
        waitFor(() -> text(vip, R.id.member_status).equals("尊贵会员"));
        assertEquals(1, GlobalPrefs.getMemberStatus(vip));
    }

    @Test
    public void logoutAndConfirmedDeleteShowNotLoggedIn() {
        Activity mine = mine("alice");
        mine.findViewById(R.id.layout_logout).performClick();
        // Logout takes effect at once: the name text falls back to the not-logged-in label and the
        // stored name becomes empty.
        assertEquals("未登陆", text(mine, R.id.username));
        assertEquals("", GlobalPrefs.getUserName(mine));

        mine = mine("bob");
        mine.findViewById(R.id.layout_delete_account).performClick();
        assertEquals("bob", GlobalPrefs.getUserName(mine)); // only after its confirmation
        // dialog_right confirms the deletion. Only this click clears the stored name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertEquals("未登陆", text(mine, R.id.username));
        assertEquals("", GlobalPrefs.getUserName(mine));
    }

    @Test
    public void memberPageOrdersTheFeeAndStaysUnpaid() throws Exception {
        Activity mine = mine("alice");
        mine.findViewById(R.id.row_member).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MemberTreatmentActivity.class.getName(), intent.getComponent().getClassName());
        MemberTreatmentActivity page = Robolectric.buildActivity(MemberTreatmentActivity.class, intent).setup().get();
        page.findViewById(R.id.member_pay_button).performClick();
        // Tapping pay places the order with the WeChat stub in the background. Waiting for the
        // order keeps the total_fee check from racing the request.
        waitFor(() -> !WeChatService.orders().isEmpty());
        assertEquals("1500", WeChatService.orders().get(0).get("total_fee"));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The payment result screen is built from the intent the member page started. Its cancel
        // toast and the unchanged status 0 show that an unpaid order grants no membership.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GlobalPrefs.getMemberStatus(page));
    }
}
