/*
 * Covers the story list, the story player and the record list. List requests are counted through
 * the loading dialogs they show, and drag performs a pull to refresh. Items are put straight into
 * the activities' private lists with ReflectionHelpers before the adapters are notified. The
 * player tests advance the looper clock to the one-minute trial limit to see where a guest, a
 * logged-in non-member and a member end up, and check that the player's timer thread ends on
 * destroy. The record tests check consent, the login redirect and loading more only at the end of
 * a full page.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralera.app.imgtranslate.Activity.LoginActivity;
import com.bralera.app.imgtranslate.Activity.MemberTreatmentActivity;
import com.bralera.app.imgtranslate.Activity.MyRecordListActivity;
import com.bralera.app.imgtranslate.Activity.PlayVideoStoryActivity;
import com.bralera.app.imgtranslate.Activity.SuggestActivity;
import com.bralera.app.imgtranslate.Activity.VideoStoryListsActivity;
import com.bralera.app.imgtranslate.model.RecordItem;
import com.bralera.app.imgtranslate.model.StoryItem;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndStoriesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as elsewhere: at most 200 rounds of idling the main looper and sleeping 50
        // ms, then a final assert on the condition.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Each list request shows the loading dialog once; waits until the request has had no answer. */
    private static int requests() throws InterruptedException {
        // The count covers every dialog shown so far in the test, so callers compare a before and
        // an after value. Waiting first lets the current request end, so its dialog is already
        // counted.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getShownDialogs().size();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which lets the member case assert that the player
        // sent the user nowhere.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Moves come every 40 pixels at x 50. From 10 to 400 that gives moves at 10, 50, up to
        // 370, then the up at 400. That travel is enough for the refresh layouts here to start a
        // request.
        for (float y = fromY; y < toY; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
        // Idles so that the work posted by the refresh listener runs before the caller counts
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyRecordListActivity records() {
        return Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
    }

    @Test
    public void storiesRequestThenPlayStoryAndSendNonMemberOnAfterItsMinute() throws Exception {
        GlobalPrefs.setPrivacyPolicy(app, true);
        VideoStoryListsActivity lists = Robolectric.buildActivity(VideoStoryListsActivity.class).setup().get();
        // This baseline already includes the dialog from the list's first load.
        int before = requests();
        drag(lists.findViewById(R.id.swipeRefreshView), 10, 400);
        assertTrue(requests() > before);

        // the list stays empty here (hidden address): add a story as the activity does
        StoryItem story = new StoryItem();
        story.setTitle("小猫钓鱼");
        story.setDescription("一个故事");
        story.setPlayUrl("https://api.translator.example:8848/story.mp4");
        // The field is found by its name storyItems at run time, so renaming the field breaks this
        // test only when it runs.
        ArrayList<StoryItem> items = ReflectionHelpers.getField(lists, "storyItems");
        items.add(story);
        ListView list = lists.findViewById(R.id.items_list_view);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Clicking position 0 starts the player with the story's title, description and play url
        // as extras.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(lists).getNextStartedActivity();

        PlayVideoStoryActivity player = Robolectric.buildActivity(PlayVideoStoryActivity.class, play).setup().get();
        assertEquals("小猫钓鱼", ((TextView) player.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("一个故事", ((TextView) player.findViewById(R.id.textView_description)).getText().toString());
        VideoView video = player.findViewById(R.id.videoView_story);
        assertEquals("https://api.translator.example:8848/story.mp4", shadowOf(video).getVideoURIString());
        // After 59 seconds of looper time the player is still running. One more second reaches the
        // 60-second limit, and with no user name stored the player finishes and starts
        // LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(player));

        lists.findViewById(R.id.btn_suggest).performClick();
        assertEquals(SuggestActivity.class.getName(), started(lists));
    }

    @Test
    public void aReusedStoryRowWithoutPosterDropsTheEarlierPicture() throws Exception {
        GlobalPrefs.setPrivacyPolicy(app, true);
        VideoStoryListsActivity lists = Robolectric.buildActivity(VideoStoryListsActivity.class).setup().get();
        ArrayList<StoryItem> items = ReflectionHelpers.getField(lists, "storyItems");
        StoryItem withPoster = new StoryItem();
        withPoster.setImageUrl("https://api.translator.example:8848/poster.png");
        items.add(withPoster);
        items.add(new StoryItem());
        BaseAdapter adapter = (BaseAdapter) ((ListView) lists.findViewById(R.id.items_list_view)).getAdapter();
        // Row 0 is built fresh and then passed back as convertView for row 1, which has no image
        // url. The row must be reused, and its hand-set poster must be replaced, so that a
        // recycled row never shows another story's picture.
        View row = adapter.getView(0, null, null);
        ImageView image = row.findViewById(R.id.img_tag);
        BitmapDrawable poster = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        image.setImageDrawable(poster); // the first story's poster has arrived
        assertSame(row, adapter.getView(1, row, null));
        assertNotSame(poster, image.getDrawable());
    }

    @Test
    public void leavingThePlayerStopsItsAdTimer() throws Exception {
        // java.util.Timer names its threads with the Timer- prefix. Counting them before the
        // player exists keeps threads left over from other work out of the comparison.
        long before = timers();
        Intent play = new Intent(app, PlayVideoStoryActivity.class).putExtra("EDU_OBJECT_TITLE", "t");
        ActivityController<PlayVideoStoryActivity> player = Robolectric.buildActivity(PlayVideoStoryActivity.class, play).setup();
        assertEquals(before + 1, timers());
        player.pause().stop().destroy();
        // A cancelled timer's thread ends on its own schedule, so the count is polled instead of
        // checked at once.
        waitFor(() -> timers() == before);
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void recordsAskConsentThenLoginThenRequest() throws Exception {
        GlobalPrefs.setPrivacyPolicy(app, false);
        MyRecordListActivity a = records();
        // dialog_left declines consent: the stored value stays false and the activity stays open.
        // dialog_right then stores true and finishes that instance.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        assertFalse(GlobalPrefs.getPrivacyPolicy(app));
        assertFalse(a.isFinishing());
        a = records();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertTrue(GlobalPrefs.getPrivacyPolicy(app));
        assertTrue(a.isFinishing());

        int before = ShadowDialog.getShownDialogs().size();
        // With consent but no user name, the record list starts LoginActivity and shows no loading
        // dialog, so the dialog count is unchanged.
        assertEquals(LoginActivity.class.getName(), started(records()));
        assertEquals(before, ShadowDialog.getShownDialogs().size());

        GlobalPrefs.setUserName(app, "reader");
        a = records();
        before = requests();
        // With a user name, the first load shows at least one dialog, and the drag on swipe_view
        // must add another.
        assertTrue(before > 0);
        drag(a.findViewById(R.id.swipe_view), 10, 400);
        assertTrue(requests() > before);
    }

    @Test
    public void recordsLoadMoreOnlyAtTheEndOfAFullPage() throws Exception {
        GlobalPrefs.setPrivacyPolicy(app, true);
        GlobalPrefs.setUserName(app, "reader");
        MyRecordListActivity a = records();
        int before = requests();
        ArrayList<RecordItem> items = ReflectionHelpers.getField(a, "records");
        ListView list = a.findViewById(R.id.listview);
        // Nineteen rows is one short of a page of 20. Reaching the last row, 18, must not load
        // more; the first assert proves that row is really visible.
        for (int i = 0; i < 19; i++) {
            RecordItem item = new RecordItem();
            item.setResultContent("记录 " + i);
            items.add(item);
        }
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        list.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, list.getLastVisiblePosition());
        assertEquals(before, requests());

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Adding the twentieth row while scrolled to the top does not load. Only scrolling to row
        // 19, the end of a full page, starts the next request.
        items.add(new RecordItem());
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, requests());
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests() > before);
    }

    @Test
    public void playerMinuteSendsLoggedInNonMemberToMembershipAndLetsMemberWatch() throws Exception {
        Intent play = new Intent(app, PlayVideoStoryActivity.class)
                .putExtra("EDU_OBJECT_TITLE", "t").putExtra("EDU_OBJECT_PLAY_URL", "https://api.translator.example:8848/a.mp4");
        // A stored user name with the default member status 0 makes this viewer a logged-in
        // non-member.
        GlobalPrefs.setUserName(app, "viewer");
        PlayVideoStoryActivity player = Robolectric.buildActivity(PlayVideoStoryActivity.class, play).setup().get();
        // At the 60-second mark this viewer is sent to MemberTreatmentActivity with a toast saying
        // the trial time is over, instead of being sent to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(player.isFinishing());
        assertEquals(MemberTreatmentActivity.class.getName(), started(player));
        assertEquals("非会员体验时间到，请成为会员享永久服务！", ShadowToast.getTextOfLatestToast());

        GlobalPrefs.setMemberStatus(app, 1);
        player = Robolectric.buildActivity(PlayVideoStoryActivity.class, play).setup().get();
        // With member status 1, twice the limit passes with the player still open and no screen
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertFalse(player.isFinishing());
        assertEquals(null, started(player));
    }
}
