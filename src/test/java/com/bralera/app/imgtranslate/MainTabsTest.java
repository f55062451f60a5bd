/*
 * Builds MainTabActivity with the platform's TabHost running through HostShadows, then clicks each
 * tab indicator from 1 to 4 and back to 0. After every click it checks that the
 * LocalActivityManager's current activity is that tab's screen. It also checks that every label
 * colour and icon drawable matches the selection. Returning to 0 checks that the first tab's state
 * comes back after it has been left.
 */
package com.bralera.app.imgtranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bralera.app.imgtranslate.Activity.MainActivity;
import com.bralera.app.imgtranslate.Activity.MainTabActivity;
import com.bralera.app.imgtranslate.Activity.ManyTranslateActivity;
import com.bralera.app.imgtranslate.Activity.MyRecordListActivity;
import com.bralera.app.imgtranslate.Activity.PersonalCenterActivity;
import com.bralera.app.imgtranslate.Activity.VideoStoryListsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the five main tabs; the selected tab's icon and label colour follow the selection. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * The five arrays run in parallel: index i is tab position i in every one, so they must stay
     * in the same order.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, ManyTranslateActivity.class,
            MyRecordListActivity.class, VideoStoryListsActivity.class, PersonalCenterActivity.class};
    private static final int[] LABELS = {R.id.tab_take_picture_label, R.id.tab_many_translate_label,
            R.id.tab_my_record_label, R.id.tab_video_story_label, R.id.tab_mine_label};
    private static final int[] ICONS = {R.id.tab_take_picture_icon, R.id.tab_many_translate_icon,
            R.id.tab_my_record_icon, R.id.tab_video_story_icon, R.id.tab_mine_icon};
    private static final int[] ON = {R.drawable.camera_enable_icon, R.drawable.many_translate_eable_icon,
            R.drawable.my_record_eable_icon, R.drawable.video_story_eable_icon, R.drawable.mine_eable_icon};
    private static final int[] OFF = {R.drawable.camera_disable_icon, R.drawable.many_translate_disable_icon,
            R.drawable.my_record_disable_icon, R.drawable.video_story_disable_icon, R.drawable.mine_disable_icon};

    @Test
    public void fiveTabsFollowTheSelection() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost host = tabs.findViewById(R.id.home_tabhost);
        assertEquals(5, host.getTabWidget().getTabCount());
        assertSelected(tabs, 0);
        for (int tab : new int[] {1, 2, 3, 4, 0}) {
            host.getTabWidget().getChildTabViewAt(tab).performClick(); // the indicator, as a tap
            // getCurrentActivity has a screen only because the real TabHost starts each tab's
            // content.
            assertTrue(SCREENS[tab].isInstance(tabs.getLocalActivityManager().getCurrentActivity()));
            assertSelected(tabs, tab);
        }
    }

    private static void assertSelected(MainTabActivity tabs, int selected) {
        // Colours are resolved to ints so they compare directly with getCurrentTextColor.
        int on = tabs.getResources().getColor(R.color.tabWidgetSelected);
        int off = tabs.getResources().getColor(R.color.tabWidgetDisSelected);
        for (int i = 0; i < 5; i++) {
            assertEquals(i == selected ? on : off, ((TextView) tabs.findViewById(LABELS[i])).getCurrentTextColor());
            ImageView icon = tabs.findViewById(ICONS[i]);
            // The drawable's shadow reports the resource id it was loaded from, so icons are
            // compared by id and not by bitmap.
            assertEquals(i == selected ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
