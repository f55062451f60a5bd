package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.bralera.app.imgtranslate.Activity.MainActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Job 11: the security check MainActivity starts when consent is given. A finding calls
 * terminateApp, whose toast shows and whose Handler, made on the check's own thread, ends that
 * thread; the thread's last stack tells which check found it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {
    private final ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
    private final String dataDir = info.dataDir;
    private Thread.UncaughtExceptionHandler handler;
    private volatile String ended;

    @Before
    public void catchTheCheckThread() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            ended = trace.toString();
        });
        GlobalPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        info.dataDir = dataDir;
    }

    private void startMainAndWaitForFinding() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && (ended == null || ShadowToast.shownToastCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("a finding shows terminateApp's toast", ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void robolectricsDataDirectoryIsFound() throws Exception {
        startMainAndWaitForFinding();
        assertTrue(ended, ended.contains("checkByOriginApkPackageName"));
    }

    @Test
    public void aPhonesDataDirectoryPassesAndTheLaterChecksRun() throws Exception {
        info.dataDir = "/data/user/0/" + info.packageName;
        startMainAndWaitForFinding();
        assertFalse(ended, ended.contains("checkByOriginApkPackageName"));
        // the emulator check ran and reported the properties it read
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.startsWith("emulatorInfo is FINGERPRINT=robolectric")));
    }
}
