/*
 * Builds MainActivity with consent stored, so that it starts its security check. The test polls
 * the main looper until a toast has shown and the emulator check has logged under the MainActivity
 * tag. It then asserts that the process is not yet killed, advances the looper clock one second,
 * and expects both the DEAD! log line and ShadowProcess's record of killing this process.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.bralera.app.imgtranslate.Activity.MainActivity;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 11: the security check MainActivity starts when consent is given. Here Robolectric's data
 * directory and its emulator build properties are findings: each calls terminateApp, whose toast
 * shows and whose process kill follows a second later, while the check goes on to its later checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

    private static boolean logged(String prefix) {
        // Matches only lines logged under the MainActivity tag whose message starts with the
        // prefix.
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith(prefix));
    }

    @Test
    public void aFindingShowsTheToastThenEndsTheProcessAndTheLaterChecksRun() throws Exception {
        GlobalPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A toast alone does not end the loop, because the later emulator check may not have
        // logged yet. The loop stops at 200 rounds of 50 ms.
        for (int i = 0; i < 200 && (ShadowToast.shownToastCount() == 0 || !logged("emulatorInfo is")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("a finding shows terminateApp's toast", ShadowToast.shownToastCount() > 0);
        // the emulator check ran and reported the properties it read
        assertTrue(logged("emulatorInfo is FINGERPRINT=robolectric"));
        // Before the clock moves, the process is still alive, which shows that the kill waits on a
        // delayed main-looper task.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("DEAD!"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
