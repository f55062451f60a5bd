/*
 * Drives the file-translation screen under Robolectric against a local stub server, covering the
 * first free submission, the price quote with its two payment routes, and a file whose text cannot
 * be counted. A screen is built either straight from a cached file path (start) or through
 * MainActivity's picker (pickFromMain). Background replies are waited for by await, which idles
 * the main looper between short sleeps. The result TextView is what most assertions read. After a
 * submission, its first line holds the request id. The pay flags on PayTask and WXAPIFactory are
 * static, so tearDown clears them after every test.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralera.app.imgtranslate.Activity.FileTransResultActivity;
import com.bralera.app.imgtranslate.Activity.MainActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.DocTranslateService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileTranslationTest {
    /**
     * Text the result view contains once a job has been submitted; the tests wait for it instead
     * of hooking a callback.
     */
    private static final String SUBMITTED = "请30s后点击下方按钮获取翻译文件";

    @Before
    public void setUp() {
        // Runs before every test; the assertions read the stub's state, such as
        // DocTranslateService.jobs.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Both flags are static and outlive a test, so a paid setting would otherwise let a later
        // test's payment succeed.
        PayTask.setPaid(false);
        WXAPIFactory.setPayResultPaid(false);
    }

    /** Starts the screen as Android can, with the file and the type (MainActivity's types are all ""). */
    private static FileTransResultActivity start(byte[] content) throws Exception {
        // Every call writes the same cache file, so each screen sees only the latest content; it
        // is written before the intent so the screen can read it as it starts.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.txt");
        Files.write(file.toPath(), content);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileTransResultActivity.class)
                .putExtra("PREFERENCES_GLOBAL_FILE_PATH", file.getPath())
                .putExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "");
        // setup() carries the activity through create, start and resume, so the screen starts its
        // counting or submitting before this returns.
        return Robolectric.buildActivity(FileTransResultActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all, and idles the main looper each
     * turn so callbacks posted from background threads run. The last idle and assert make a
     * condition that never came true fail the test instead of passing silently.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String result(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_result_text)).getText().toString();
    }

    /** The way in from the app: MainActivity's popup row, the document pick, then the screen it starts. */
    private static FileTransResultActivity pickFromMain(byte[] content) {
        // Set before MainActivity is built, so the screen starts with the privacy policy already
        // accepted.
        GlobalPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_select_image).performClick();
        // The row is found in the application's most recent popup window, the one the select
        // button just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.file_option).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Any content URI serves; the registered supplier builds a new stream on each call, so
        // every read gets the full bytes.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fdoc.txt");
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        // Hands the pick back as the picker would; MainActivity then starts the next screen with a
        // file path ending in /doc.txt, checked just below.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getStringExtra("PREFERENCES_GLOBAL_FILE_PATH").endsWith("/doc.txt"));
        return Robolectric.buildActivity(FileTransResultActivity.class, next).setup().get();
    }

    @Test
    public void firstUseSubmitsThenGetFileShowsTheResultAndOpensIt() throws Exception {
        // The first-use pref is left at its default here, so the screen submits at once without
        // quoting a price.
        FileTransResultActivity activity = pickFromMain("你好, world".getBytes("UTF-8"));
        await(() -> result(activity).contains(SUBMITTED));
        // The request id is the first line of the result text, and the stub must have stored a job
        // under it.
        String requestId = result(activity).split("\n")[0];
        assertTrue(DocTranslateService.jobs.containsKey(requestId));

        activity.findViewById(R.id.btn_get_file).performClick();
        // Get file replaces the text with the stub's download URL, and the first-use flag is
        // cleared by then.
        await(() -> result(activity).startsWith("https://"));
        assertTrue(result(activity).endsWith("/stub/doc/" + requestId + ".txt"));
        assertFalse(GlobalPrefs.getFirstUseFileTranslate(activity));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(result(activity)));
        // Registers an app for the ACTION_VIEW intent so the package manager reports something
        // that can open the URL; the download button's started intent is then compared by its
        // data.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        activity.findViewById(R.id.btn_download_file).performClick();
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** A later file: the screen shows the quote and its price dialog. */
    private static FileTransResultActivity quoted() throws Exception {
        // With first use turned off, the screen quotes a price instead of submitting.
        GlobalPrefs.setFirstUseFileTranslate(RuntimeEnvironment.getApplication(), false);
        // new char[2500] is 2500 NUL chars, each replaced by the same CJK character, so the file
        // holds 2500 characters (7500 UTF-8 bytes), which the screen prices at 1.
        FileTransResultActivity activity = start(new String(new char[2500]).replace('\0', '字').getBytes("UTF-8"));
        await(() -> result(activity).equals("文件翻译费用：1"));
        return activity;
    }

    /** Agrees to the price, picks a way in the pay popup and waits until the payment comes back. */
    private static void pay(FileTransResultActivity activity, int payButton) throws Exception {
        // The latest dialog is the price dialog, opened by quoted() or by a Get file click.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(payButton).performClick();
        // The toast count is taken before paying, so the wait below ends only on a toast that
        // comes after this payment.
        int toasts = ShadowToast.shownToastCount();
        if (payButton == R.id.iv_wechat_icon) {
            // the stand-in WeChat starts the app's pay entry, which broadcasts the result back
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // Building the pay entry from the started intent is what runs it; without this the
            // result never reaches the screen and no toast appears.
            Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        }
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void unpaidAlipayAndWeChatSubmitNothing() throws Exception {
        // Snapshot of the stub's job count; an unchanged count means neither payment submitted
        // anything.
        int jobs = DocTranslateService.jobs.size();
        FileTransResultActivity activity = quoted();
        pay(activity, R.id.iv_alipay_icon);
        activity.findViewById(R.id.btn_get_file).performClick(); // the price dialog again
        pay(activity, R.id.iv_wechat_icon);
        // Both failed payments leave the quote on screen.
        assertEquals("文件翻译费用：1", result(activity));
        assertEquals(jobs, DocTranslateService.jobs.size());
    }

    @Test
    public void paidWeChatAndAlipaySubmit() throws Exception {
        // Set before the screen is built; it stays true for the rest of this test, and tearDown
        // clears it.
        WXAPIFactory.setPayResultPaid(true);
        FileTransResultActivity wechat = quoted();
        pay(wechat, R.id.iv_wechat_icon);
        await(() -> result(wechat).contains(SUBMITTED));
        // The Alipay flag is turned on only after the WeChat screen has already submitted.
        PayTask.setPaid(true);
        FileTransResultActivity alipay = quoted();
        pay(alipay, R.id.iv_alipay_icon);
        await(() -> result(alipay).contains(SUBMITTED));
    }

    @Test
    public void uncountableFileGivesTheErrorToast() throws Exception {
        // Bytes 0, 1 and 2 give no countable text, so no price or result is shown.
        FileTransResultActivity activity = start(new byte[]{0, 1, 2});
        await(() -> "file content cannot be counted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", result(activity));
        // Get file on this screen answers with a different toast instead of submitting.
        activity.findViewById(R.id.btn_get_file).performClick();
        assertEquals("请检查文件符合要求，后返回重新上传文件！", ShadowToast.getTextOfLatestToast());
    }
}
