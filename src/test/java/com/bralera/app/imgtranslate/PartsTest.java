/*
 * Exercises two pieces on their own under Robolectric. A drag across a HandTouchView must leave
 * non-white pixels in the bitmap it caches. A call with id 142101 on the object built around a
 * TTNativeAd.ExpressRenderListener must reach that listener with all four values and return null.
 * The two tests share no state.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralera.app.imgtranslate.View.HandTouchView;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: HandTouchView's ink, and the Bridge adapter's render-success hand-over. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void dragLeavesInkInTheCachedBitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandTouchView view = new HandTouchView(activity);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The four events share the down time t and are one millisecond apart. Their x values
            // are 20, 80, 140 and 200 at y 100, which makes a flat stroke 180 pixels long.
            view.onTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 20 + 60 * i, 100, 0));
        }
        Bitmap cached = view.getCachedBitmap();
        int ink = 0;
        for (int x = 0; x < cached.getWidth(); x++) {
            for (int y = 0; y < cached.getHeight(); y++) {
                // Every pixel that is not exactly white counts, so the check relies on the cached
                // bitmap's background being white and the stroke being some other colour.
                ink += cached.getPixel(x, y) == Color.WHITE ? 0 : 1;
            }
        }
        // A count above 100 rules out both an untouched bitmap and a single dot. The message
        // reports the count if the check fails.
        assertTrue("ink pixels: " + ink, ink > 100);
    }

    @Test
    public void renderSuccessHandsViewSizeAndFlagToTheListener() {
        View ad = new View(Robolectric.buildActivity(Activity.class).get());
        Object[] got = new Object[4];
        // The lambda stores its arguments in order, so the assertions can compare each one after
        // call has returned.
        TTNativeAd.ExpressRenderListener listener = (view, width, height, express) -> {
            got[0] = view;
            got[1] = width;
            got[2] = height;
            got[3] = express;
        };
        // The assertions need the listener to run synchronously inside call, with the view, 320,
        // 50 and true passed through unchanged, and call itself to answer null.
        Object answer = new com.bytedance.sdk.openadsdk.k.a.a.a.b(listener)
                .call(142101, new com.bykv.a.a.a.a.b(ad, 320f, 50f, true), null);
        assertEquals(null, answer);
        assertSame(ad, got[0]);
        assertEquals(320f, got[1]);
        assertEquals(50f, got[2]);
        assertEquals(true, got[3]);
        got[0] = null; // other ids reach no one
        new com.bytedance.sdk.openadsdk.k.a.a.a.b(listener).call(142102, new com.bykv.a.a.a.a.b(ad), null);
        assertEquals(null, got[0]);
    }
}
