/*
 * Covers picking a picture from the gallery and translating it through PictureTranslateService,
 * plus the denied-permission path and three kinds of failed translation. setUp stores consent,
 * sets the translate counter to 3 and encodes a blank 40 by 30 PNG that the tests hand to the app
 * as the picture. requestGallery walks through the select button, the popup, the app's dialog and
 * the system permission reply. waitFor polls the main looper for results from background threads.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.app.imgtranslate.Activity.ImageTransResultActivity;
import com.bralera.app.imgtranslate.Activity.MainActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.PictureTranslateService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTranslationTest {
    /**
     * Shared by every test as the context for prefs and for the shadowed content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private byte[] picture;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        GlobalPrefs.setPrivacyPolicy(app, true); // consent given at the first start
        // Starting at 3 lets the success test see the counter drop to 2 after one translation, and
        // lets the failure test see it stay at 3.
        GlobalPrefs.setTranslateSucTimes(app, 3);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bitmap is blank, and PNG ignores the quality argument. The bytes only need to decode
        // as an image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        picture = bytes.toByteArray();
    }

    @After
    public void tearDown() {
        // The three switches are static, so each test clears them afterwards; otherwise a failure
        // mode would carry over into the next test.
        PictureTranslateService.down = false;
        PictureTranslateService.failing = false;
        PictureTranslateService.garbled = false;
    }

    @Test
    public void galleryPictureIsTranslatedShownCountedAndSaved() throws Exception {
        MainActivity main = requestGallery(true);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/77");
        // The supplier makes a new stream on every open of this uri, so the app can read the
        // picture more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        // RESULT_OK with the uri as data is the gallery's answer. The activity then starts the
        // result screen, which may happen after background work, hence the wait.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        ImageTransResultActivity result = Robolectric.buildActivity(ImageTransResultActivity.class, next).setup().get();
        // A successful translation lowers the counter by one, from 3 to 2, so this wait also
        // proves that the request has finished.
        waitFor(() -> GlobalPrefs.getTranslateSucTimes(app) == 2);
        assertTrue(((ImageView) result.findViewById(R.id.iv_original)).getDrawable() != null);
        assertTrue(((ImageView) result.findViewById(R.id.iv_result)).getDrawable() != null);

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver's first insert returns EXTERNAL_CONTENT_URI with /1 appended.
        // Registering a stream there captures the bytes the save writes.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved); // the first insert
        result.findViewById(R.id.btn_save_image).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        // A non-empty stream shows that the save wrote the image and did not only insert a row.
        assertTrue(saved.size() > 0);
    }

    @Test
    public void deniedGalleryPermissionLeadsToAppSettings() throws Exception {
        MainActivity main = requestGallery(false);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The message must point the user to the app's permission settings. dialog_right then
        // opens the details page for this package, and that uri's scheme-specific part is the
        // package name.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("应用信息-权限"));
        dialog.findViewById(R.id.dialog_right).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    @Test
    public void failedTranslationKeepsCountAndSaveOnlyToasts() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Each pass turns on exactly one failure mode: pass 0 sets down, pass 1 sets failing and
        // pass 2 sets garbled.
        for (int i = 0; i < 3; i++) {
            PictureTranslateService.down = i == 0;     // the request itself fails
            PictureTranslateService.failing = i == 1;  // the service answers an error code
            PictureTranslateService.garbled = i == 2;  // the answer is not JSON
            Intent intent = new Intent(app, ImageTransResultActivity.class)
                    .putExtra("PREFERENCES_GLOBAL_IMAGE_PATH", file.getPath())
                    .putExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "");
            ImageTransResultActivity result = Robolectric.buildActivity(ImageTransResultActivity.class, intent).setup().get();
            // The loading dialog closes whichever way the request ends, so its closing tells the
            // test that the failure has been handled.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(((ImageView) result.findViewById(R.id.iv_result)).getDrawable());
            assertEquals(3, GlobalPrefs.getTranslateSucTimes(app));
            int toasts = ShadowToast.shownToastCount();
            result.findViewById(R.id.btn_save_image).performClick();
            // With no result to save, the button adds exactly one toast and inserts nothing into
            // the media store.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        }
    }

    /** Select button, the popup's gallery row, the app's permission dialog, then the system's answer. */
    private MainActivity requestGallery(boolean allow) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_select_image).performClick();
        // The select popup shows in a window of its own, so the gallery row is searched for among
        // the root views the window manager holds.
        ShadowWindowManagerImpl wm = Shadow.extract(main.getWindowManager());
        View gallery = null;
        for (View root : wm.getViews()) {
            // The first match is kept. If no root holds the row, gallery stays null and the click
            // below throws.
            gallery = gallery != null ? gallery : root.findViewById(R.id.gallery_option);
        }
        gallery.performClick();
        // dialog_right accepts the app's explanation, which leads to the system permission request
        // that Robolectric records as a started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();

        Intent request = shadowOf(main).getNextStartedActivity();
        String[] names = {Manifest.permission.READ_MEDIA_IMAGES};
        assertEquals(names[0], request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        int[] results = {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
        if (allow) {
            // Granting in the shadow application makes later permission checks pass. The denied
            // path grants nothing, so those checks keep failing.
            shadowOf(app).grantPermissions(names);
        }
        // The reply carries the names and one result per name, which is the form the activity's
        // permission result is read from.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds with 50 ms sleeps give about ten seconds. Each round idles the main
        // looper so that callbacks posted from background threads run, and the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
