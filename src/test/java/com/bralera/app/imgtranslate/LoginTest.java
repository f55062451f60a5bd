/*
 * Tests login, registration and WeChat login against the stub server, whose BackendService holds
 * accounts and is reset after each test. Each login() call builds a fresh LoginActivity, ticks the
 * agreement if asked, fills the fields, clicks login and idles once. Successful paths finish their
 * activity, so the tests wait on isFinishing before reading GlobalPrefs or the backend. waitFor
 * polls like FileTranslationTest's await, idling the main looper up to 200 times at 50 ms.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralera.app.imgtranslate.Activity.LoginActivity;
import com.bralera.app.imgtranslate.Activity.RegisterActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.translate.PasswordUtils;
import com.bralera.app.imgtranslate.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.BackendService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        BackendService.reset();
    }

    /**
     * Package-private and static; it asserts at the end, so a never-met condition fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The single idle delivers toasts and immediate UI updates; background replies are left to
     * waitFor.
     */
    private static LoginActivity login(String name, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (agree) {
            // The activity is new each time, so one click always leaves the box ticked.
            login.findViewById(R.id.check_box_agreement).performClick();
        }
        type(login, R.id.user_name, name);
        type(login, R.id.user_password, password);
        login.findViewById(R.id.login_now_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginWithNameAndEightCharPasswordStoresTheUser() throws Exception {
        // The stored password is the PasswordUtils encoding, not the typed text, and a fresh login
        // records member status 0.
        LoginActivity login = login("alice", "12345678", true);
        waitFor(login::isFinishing);
        assertEquals("alice", GlobalPrefs.getUserName(login));
        assertEquals(PasswordUtils.encode("12345678"), GlobalPrefs.getUserPsw(login));
        assertEquals(0, GlobalPrefs.getMemberStatus(login));
    }

    @Test
    public void loginChecksAgreementNameAndPassword() {
        // Each row holds the name, the password and the expected latest toast text. The first row
        // is valid input without agreement, and the last uses a 7-character password.
        String[][] cases = {{"alice", "12345678", ""}, {"", "12345678", "用户名不能为空"},
                {"alice", "", "用户密码不能为空"}, {"alice", "1234567", ""}};
        LoginActivity login = null;
        for (int i = 0; i < cases.length; i++) {
            ShadowToast.reset();
            // i > 0 leaves only the first case unticked, so it checks the agreement rule on its
            // own.
            login = login(cases[i][0], cases[i][1], i > 0);
            assertEquals(cases[i][2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            // No case may store a user or finish the screen.
            assertTrue(GlobalPrefs.getUserName(login).isEmpty());
        }
        // the 7-character password is cleared
        assertEquals("", ((EditText) login.findViewById(R.id.user_password)).getText().toString());
    }

    @Test
    public void registerSendsTheAccountAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register button starts RegisterActivity; the test builds it from that started
        // intent.
        login.findViewById(R.id.button_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.register_user_name, "carol");
        type(register, R.id.register_password, "1234567");
        register.findViewById(R.id.register_button).performClick();
        // A 7-character password is turned down locally, and nothing reaches the backend.
        assertEquals("密码须为8位", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendService.users().isEmpty());

        type(register, R.id.register_password, "12345678");
        register.findViewById(R.id.register_button).performClick();
        waitFor(register::isFinishing);
        // The backend receives the encoded password, and after finishing, the register screen
        // starts LoginActivity.
        assertEquals(PasswordUtils.encode("12345678"), BackendService.users().get("carol").password);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginStoresTheWeChatNickname() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_wx_login).performClick();
        // Checked at the application level, so no activity started anywhere while the agreement is
        // unticked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        login.findViewById(R.id.check_box_agreement).performClick();
        login.findViewById(R.id.button_wx_login).performClick();
        // With the agreement ticked, the app's own WXEntryActivity is started, and the test runs
        // it from that intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        waitFor(entry::isFinishing);
        assertTrue(GlobalPrefs.getUserName(entry).startsWith("微信用户"));
    }
}
