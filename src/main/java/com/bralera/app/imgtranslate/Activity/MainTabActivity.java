/*
 * Hosts five screens as tabs in one window: setupTabs builds one tab per screen, each running its
 * own activity through the group's local activity manager, and colors the tab indicators.
 * onTabChanged later repaints every indicator so that only the chosen tab shows its enabled icon
 * and the selected label color. The ten icon and label fields are the state the two methods share:
 * setupTabs fills them, and onTabChanged only reads them. onCreate must run setContentView before
 * setupTabs, because the tab host is looked up in the inflated layout.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;

/**
 * Extends ActivityGroup so that a child activity started from an Intent can be shown inside each
 * tab's content area. It also listens for tab changes to keep the indicator look in step with the
 * current tab.
 */
public class MainTabActivity  extends ActivityGroup implements TabHost.OnTabChangeListener{

    /**
     * TabHost
     */
    private TabHost tabHost = null;

    /**
     * 拍照翻译图标
     */
    private ImageView takePictureIcon = null;

    /**
     * 拍照翻译文本标签
     */
    private TextView takePictureLabel = null;

    /**
     * 批量翻译图标
     */
    private ImageView manyTranslateIcon = null;

    /**
     * 批量翻译文本标签
     */
    private TextView manyTranslateLabel = null;

    /**
     * 我的记录图标
     */
    private ImageView myRecordIcon = null;

    /**
     * 我的记录文本标签
     */
    private TextView myRecordLabel = null;

    /**
     * 视频故事图标
     */
    private ImageView videoStoryIcon = null;

    /**
     * 视频故事文本标签
     */
    private TextView videoStoryLabel = null;

    /**
     * 我的图标
     */
    private ImageView mineIcon = null;

    /**
     * 我的文本标签
     */
    private TextView mineLabel = null;

    /**
     * 设置Tabs
     *
     */
    private void setupTabs(){

        // Returns null unless setContentView has already inflated the main_tabhost layout, so this
        // must run after it in onCreate.
        tabHost = findViewById(R.id.home_tabhost);

        tabHost.setup();
        // The overload that takes the LocalActivityManager is what lets the tabs below use an
        // Intent as content; adding an Intent-backed tab without it makes TabHost throw an
        // IllegalStateException.
        tabHost.setup(getLocalActivityManager());

        //拍照翻译
        Intent takePictureIntent = new Intent(this,MainActivity.class);
        // Inflated with no parent; the TabHost attaches this view itself when it is passed to
        // setIndicator.
        View takePictureTab = LayoutInflater.from(this).inflate(R.layout.tab_item_take_picture, null);
        takePictureIcon = takePictureTab.findViewById(R.id.tab_take_picture_icon);
        // The first tab is painted as selected by hand here. TabHost makes the first added tab
        // current on its own, and no change listener is registered yet, so onTabChanged never runs
        // for this starting state.
        takePictureIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_enable_icon));
        takePictureLabel = takePictureTab.findViewById(R.id.tab_take_picture_label);
        takePictureLabel.setTextColor(getResources().getColor(R.color.tabWidgetSelected));
        // This tag is the tabId that onTabChanged receives. A tag changed here but not there stops
        // that tab's indicator from being repainted.
        tabHost.addTab(tabHost.newTabSpec("TAKE_PICTURE_TRANSLATE")
                .setIndicator(takePictureTab)
                .setContent(takePictureIntent));

        //批量翻译
        Intent manyTranslateIntent = new Intent(this,ManyTranslateActivity.class);
        View manyTranslateTab = LayoutInflater.from(this).inflate(R.layout.tab_item_many_translate, null);
        manyTranslateIcon = manyTranslateTab.findViewById(R.id.tab_many_translate_icon);
        // Every tab after the first starts with its disabled icon and the unselected color,
        // matching the state onTabChanged sets for tabs that are not current.
        manyTranslateIcon.setImageDrawable(getResources().getDrawable(R.drawable.many_translate_disable_icon));
        manyTranslateLabel = manyTranslateTab.findViewById(R.id.tab_many_translate_label);
        manyTranslateLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        tabHost.addTab(tabHost.newTabSpec("MANY_TRANSLATE")
                .setIndicator(manyTranslateTab)
                .setContent(manyTranslateIntent));

        //我的记录
        Intent myRecordIntent = new Intent(this,MyRecordListActivity.class);
        View myRecordTab = LayoutInflater.from(this).inflate(R.layout.tab_item_my_record, null);
        myRecordIcon = myRecordTab.findViewById(R.id.tab_my_record_icon);
        myRecordIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_record_disable_icon));
        myRecordLabel = myRecordTab.findViewById(R.id.tab_my_record_label);
        myRecordLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        tabHost.addTab(tabHost.newTabSpec("MY_RECORD")
                .setIndicator(myRecordTab)
                .setContent(myRecordIntent));

        //视听故事
        Intent videoStoryIntent = new Intent(this,VideoStoryListsActivity.class);
        View videoStoryTab = LayoutInflater.from(this).inflate(R.layout.tab_item_video_story, null);
        videoStoryIcon = videoStoryTab.findViewById(R.id.tab_video_story_icon);
        videoStoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_story_disable_icon));
        videoStoryLabel = videoStoryTab.findViewById(R.id.tab_video_story_label);
        videoStoryLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        tabHost.addTab(tabHost.newTabSpec("VIDEO_STORY")
                .setIndicator(videoStoryTab)
                .setContent(videoStoryIntent));

        //我的界面
        Intent mineIntent = new Intent(this,PersonalCenterActivity.class);
        View mineTab = LayoutInflater.from(this).inflate(R.layout.tab_item_mine, null);
        mineIcon = mineTab.findViewById(R.id.tab_mine_icon);
        mineIcon.setImageDrawable(getResources().getDrawable(R.drawable.mine_disable_icon));
        mineLabel = mineTab.findViewById(R.id.tab_mine_label);
        mineLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        tabHost.addTab(tabHost.newTabSpec("MINE")
                .setIndicator(mineTab)
                .setContent(mineIntent));


        // Tab 0 is already current after the first addTab, so TabHost treats this call as no
        // change and fires no event.
        tabHost.setCurrentTab(0);
        // Registered only after all five tabs and their icon and label fields exist, so the
        // listener never runs while those fields are still null.
        tabHost.setOnTabChangedListener(this);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException; this call therefore stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_tabhost);
        setupTabs();
		initData();
    }

    /**
     * Receives the tag of the newly current tab. Each branch sets all five icon and label pairs,
     * not only the two tabs involved in the switch, so the result depends only on the new tab. For
     * example, moving from the first tab to the third passes "MY_RECORD": my_record_eable_icon and
     * tabWidgetSelected are applied to the record tab, and the four other tabs get their disabled
     * icons and tabWidgetDisSelected. A tag that matches no branch leaves every indicator as it
     * was.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("TAKE_PICTURE_TRANSLATE")) {
            takePictureIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_enable_icon));
            takePictureLabel.setTextColor(getResources().getColor(R.color.tabWidgetSelected));

            manyTranslateIcon.setImageDrawable(getResources().getDrawable(R.drawable.many_translate_disable_icon));
            manyTranslateLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            myRecordIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_record_disable_icon));
            myRecordLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            videoStoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_story_disable_icon));
            videoStoryLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            mineIcon.setImageDrawable(getResources().getDrawable(R.drawable.mine_disable_icon));
            mineLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        } else if (tabId.equals("MANY_TRANSLATE")) {
            // Clearing the first tab matters here because it is the one painted as selected in
            // setupTabs.
            takePictureIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable_icon));
            takePictureLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            manyTranslateIcon.setImageDrawable(getResources().getDrawable(R.drawable.many_translate_eable_icon));
            manyTranslateLabel.setTextColor(getResources().getColor(R.color.tabWidgetSelected));

            myRecordIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_record_disable_icon));
            myRecordLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            videoStoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_story_disable_icon));
            videoStoryLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            mineIcon.setImageDrawable(getResources().getDrawable(R.drawable.mine_disable_icon));
            mineLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        } else if (tabId.equals("MY_RECORD")) {
            takePictureIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable_icon));
            takePictureLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            manyTranslateIcon.setImageDrawable(getResources().getDrawable(R.drawable.many_translate_disable_icon));
            manyTranslateLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            // The enabled drawables use the eable spelling in their resource names, while the
            // disabled ones use disable.
            myRecordIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_record_eable_icon));
            myRecordLabel.setTextColor(getResources().getColor(R.color.tabWidgetSelected));

            videoStoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_story_disable_icon));
            videoStoryLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            mineIcon.setImageDrawable(getResources().getDrawable(R.drawable.mine_disable_icon));
            mineLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        } else if (tabId.equals("VIDEO_STORY")) {
            takePictureIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable_icon));
            takePictureLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            manyTranslateIcon.setImageDrawable(getResources().getDrawable(R.drawable.many_translate_disable_icon));
            manyTranslateLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            myRecordIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_record_disable_icon));
            myRecordLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            videoStoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_story_eable_icon));
            videoStoryLabel.setTextColor(getResources().getColor(R.color.tabWidgetSelected));

            mineIcon.setImageDrawable(getResources().getDrawable(R.drawable.mine_disable_icon));
            mineLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));
        } else if (tabId.equals("MINE")) {
            // The order in which the five pairs are updated does not matter, because every pair is
            // set before the framework redraws.
            takePictureIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable_icon));
            takePictureLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            manyTranslateIcon.setImageDrawable(getResources().getDrawable(R.drawable.many_translate_disable_icon));
            manyTranslateLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            myRecordIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_record_disable_icon));
            myRecordLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            videoStoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_story_disable_icon));
            videoStoryLabel.setTextColor(getResources().getColor(R.color.tabWidgetDisSelected));

            mineIcon.setImageDrawable(getResources().getDrawable(R.drawable.mine_eable_icon));
            mineLabel.setTextColor(getResources().getColor(R.color.tabWidgetSelected));
        }
    }
private void initData(){
	
}
}
