/*
 * Robolectric tests for text translation: the text tab (ManyTranslateActivity) checks the input
 * and starts ApiTranslateResultActivity, which asks ALAPI first and then falls back to Huoshan or
 * Baidu. Each test makes the local StubServer fail chosen providers by naming them in
 * TextTranslateService.failing. BackendService records the error reports and the saved records
 * that the tests then inspect. translate() runs the whole path up to a live result screen. await()
 * polls, idling the main looper, until a condition holds or about 15 s pass. Both the failing set
 * and the backend's data are static, so tearDown clears them after every test.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralera.app.imgtranslate.Activity.ApiTranslateResultActivity;
import com.bralera.app.imgtranslate.Activity.LoginActivity;
import com.bralera.app.imgtranslate.Activity.ManyTranslateActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.BackendService;
import stubserver.StubServer;
import stubserver.TextTranslateService;

/** Job 5: text translation from the text tab, its fallbacks, its checks and saving the result. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslationTest {
    /**
     * The language header appears on the ALAPI and Baidu results but not on Huoshan's, as the
     * asserts below show.
     */
    private static final String HEADER = "zh To en\n\n";
    /**
     * This is the result view's text for 你好世界 with the stub server's answer, trailing space
     * included.
     */
    private static final String BODY = "原文：\n你好世界\n\n译文：\n[en] 你好世界 ";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        GlobalPrefs.setPrivacyPolicy(app, true);
    }

    @After
    public void tearDown() {
        // The set is static and is read by the server, so a test's failures would otherwise leak
        // into the next test.
        TextTranslateService.failing.clear();
        BackendService.reset();
    }

    @Test
    public void translatesTheTypedTextAndLowersTheCount() throws Exception {
        Activity result = translate();
        await(() -> !text(result).isEmpty());
        assertEquals(HEADER + BODY, text(result));
        // The count goes from 3, the value that remains when every provider fails, to 2 after one
        // success.
        assertEquals(2, GlobalPrefs.getTranslateSucTimes(app));
    }

    @Test
    public void checksTheInputBeforeTranslating() {
        // With empty input the tab only shows a toast; the translate tap is refused before any
        // language check.
        ManyTranslateActivity many = textTab("");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((Spinner) many.findViewById(R.id.stp_translateActivity_target_language_spinner)).setSelection(1, false); // 中文
        // Idling lets the spinner deliver its new selection before the tap. Otherwise the check
        // would still see the default language.
        idle();
        click(many, "你好世界");
        assertEquals("请选择不同语言", ShadowToast.getTextOfLatestToast());
        // A rejected input starts no screen.
        assertNull(shadowOf(many).getNextStartedActivity());

        // With the count at 0, a translate tap asks for login instead: a toast, and LoginActivity
        // is started.
        GlobalPrefs.setTranslateSucTimes(app, 0);
        many = textTab("你好世界");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(many).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alapiFailingFallsBackToHuoshan() throws Exception {
        // Huoshan or Baidu is drawn at random; Baidu fails here, so retry until Huoshan was drawn.
        TextTranslateService.failing.addAll(Arrays.asList("alapi", "baidu"));
        Activity result = translate();
        // Each retry from the error dialog restarts at ALAPI and draws again between Huoshan and
        // Baidu. With 30 rounds, Huoshan is missed only if all 30 draws come out Baidu.
        for (int i = 0; i < 30 && text(result).isEmpty(); i++) {
            // Each round ends with either a result or the busy dialog. The dialog's right button
            // is the retry.
            await(() -> !text(result).isEmpty() || errorDialog() != null);
            if (errorDialog() != null) {
                errorDialog().findViewById(R.id.dialog_right).performClick();
            }
        }
        assertEquals(BODY, text(result)); // Huoshan's result has no language header
    }

    @Test
    public void alapiAndHuoshanFailingFallBackToBaidu() throws Exception {
        TextTranslateService.failing.addAll(Arrays.asList("alapi", "huoshan"));
        Activity result = translate();
        await(() -> !text(result).isEmpty());
        assertEquals(HEADER + BODY, text(result));
        // A Baidu success lowers the count just as an ALAPI success does, from 3 to 2.
        assertEquals(2, GlobalPrefs.getTranslateSucTimes(app));
    }

    @Test
    public void allFailingShowsTheErrorDialogWhoseRetryStartsAtAlapi() throws Exception {
        TextTranslateService.failing.addAll(Arrays.asList("alapi", "huoshan", "baidu"));
        Activity result = translate();
        await(() -> errorDialog() != null);
        assertEquals("", text(result));
        // When all providers fail the count stays at 3, so a failed chain uses up nothing.
        assertEquals(3, GlobalPrefs.getTranslateSucTimes(app));
        // The Baidu error report can reach the backend after the dialog is already showing, so it
        // is awaited separately.
        await(() -> BackendService.errors().stream().anyMatch(e -> "百度翻译挂了".equals(e.get("ErrorInfo"))));

        // Only ALAPI answers now, so a result proves the retry went to ALAPI again.
        TextTranslateService.failing.remove("alapi");
        // dialog_right on the busy dialog retries the translation.
        errorDialog().findViewById(R.id.dialog_right).performClick();
        await(() -> !text(result).isEmpty());
        assertEquals(HEADER + BODY, text(result));
    }

    @Test
    public void leavingBeforeTheChainFailsShowsNoErrorDialogOnTheClosedScreen() throws Exception {
        TextTranslateService.failing.addAll(Arrays.asList("alapi", "huoshan", "baidu"));
        Intent intent = shadowOf(textTab("你好世界")).getNextStartedActivity();
        // The screen is torn down at once, while the provider chain is still running on its
        // requests.
        Robolectric.buildActivity(ApiTranslateResultActivity.class, intent).setup().pause().stop().destroy();
        // The Baidu error report marks the end of the chain, so any dialog it would show has been
        // posted by now.
        await(() -> BackendService.errors().stream().anyMatch(e -> "百度翻译挂了".equals(e.get("ErrorInfo"))));
        // Idling runs anything posted to the main looper before the check, so a late dialog would
        // show up here.
        idle();
        assertNull(errorDialog());
    }

    @Test
    public void saveNeedsLoginThenStoresTheRecord() throws Exception {
        Activity result = translate();
        await(() -> !text(result).isEmpty());
        // With no user logged in, save gives a toast and starts LoginActivity.
        result.findViewById(R.id.btn_save).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent loginIntent = shadowOf(result).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // The agreement box must be ticked for the login to go ahead.
        login.findViewById(R.id.check_box_agreement).performClick();
        ((EditText) login.findViewById(R.id.user_name)).setText("alice");
        ((EditText) login.findViewById(R.id.user_password)).setText("12345678");
        login.findViewById(R.id.login_now_button).performClick();
        // LoginActivity finishes itself after a successful login.
        await(login::isFinishing);
        // Logging in alone stores nothing. The record is written only by the second tap on save.
        assertTrue(BackendService.records().isEmpty());

        result.findViewById(R.id.btn_save).performClick();
        // A successful save closes the result screen.
        await(result::isFinishing);
        assertEquals("保存，成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendService.records().size());
        assertEquals("alice", BackendService.records().get(0).get("userName"));
        // The stored record keeps the whole result text, header included.
        assertEquals(HEADER + BODY, BackendService.records().get(0).get("resultContent"));
    }

    /** The text tab with its default languages (中文 -> English), the text typed and 翻译 tapped. */
    private ManyTranslateActivity textTab(String input) {
        ManyTranslateActivity many = Robolectric.buildActivity(ManyTranslateActivity.class).setup().get();
        idle();
        click(many, input);
        return many;
    }

    private static void click(Activity many, String input) {
        ((EditText) many.findViewById(R.id.edt_translateActivity_input)).setText(input);
        many.findViewById(R.id.btn_translateActivity_translate).performClick();
    }

    /** Starts the result screen with the intent the text tab sent for "你好世界". */
    private Activity translate() {
        // getNextStartedActivity removes the intent it returns, so each call to textTab gives a
        // fresh one.
        Intent intent = shadowOf(textTab("你好世界")).getNextStartedActivity();
        return Robolectric.buildActivity(ApiTranslateResultActivity.class, intent).setup().get();
    }

    private static String text(Activity result) {
        return ((TextView) result.findViewById(R.id.x_result_tv)).getText().toString();
    }

    private static Dialog errorDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be some other dialog, or one without a message view. In either
        // case the result is null rather than an exception.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
        // Only a dialog that is still showing and carries the busy message counts. An error dialog
        // that was already dismissed is not taken as a new one.
        return message != null && dialog.isShowing() && "服务器繁忙，请重试！".equals(message.getText().toString()) ? dialog : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 300 rounds with 50 ms of sleep give about 15 s. The final assert fails the test if the
        // condition never came true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
