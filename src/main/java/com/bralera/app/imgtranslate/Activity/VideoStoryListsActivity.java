/*
 * Shows a pull-to-refresh list of stories fetched from a server page by page, and opens a player
 * screen for a tapped story once the stored privacy setting is on. Refresh and load-more gestures
 * post numbered messages to MessageHandler, which calls loadStories on the UI thread. loadStories
 * runs the request and JSON parsing on a worker thread, then hands the parsed items back to the UI
 * thread. There the shared storyItems list, which the adapter also reads, is replaced or appended.
 * initViews must run before initData, because initData sets the adapter on listView and starts the
 * first load.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.View.SwipeRefreshView;
import com.bralera.app.imgtranslate.adapter.ImageItemAdapter;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.model.StoryItem;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.bralera.app.imgtranslate.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStoryListsActivity extends Activity implements
        AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener {

    private SwipeRefreshView swipeRefreshView = null;
    private ListView listView = null;
    private ImageItemAdapter adapter = null;
    /**
     * The same list object is handed to the adapter, so it is only changed in place (clear,
     * addAll) on the UI thread, followed by notifyDataSetChanged.
     */
    private ArrayList<StoryItem> storyItems = null;
    /**
     * Reset to 1 on refresh and incremented only when a load-more call returns items, so it drives
     * the offset of the next load-more request.
     */
    private int pageIndex = 1;
    private MessageHandler handler = null;
    private Dialog loadingDialog = null;
    private Dialog privacyDialog = null;

    /**
     * Builds the privacy dialog from the message, a notice that the app must be restarted after
     * agreeing, and the app name. The btn_privacy_cancel button dismisses the dialog and stores
     * false. The btn_privacy_policy button stores true and closes this screen. onItemClick reads
     * the stored value.
     */
    private void showPrivacyDialog(String message) {
        privacyDialog = AgreementDialog.showDialog(this,
                message + "\n" +
                        "阅读并同意隐私政策，重启APP后，方可使用，《"
                        + getResources().getString(R.string.app_name) + "" +
                        AppUtils.readAssetText("") + "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        GlobalPrefs.setPrivacyPolicy(VideoStoryListsActivity.this, false);
                    }
                }, R.string.btn_privacy_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        GlobalPrefs.setPrivacyPolicy(VideoStoryListsActivity.this, true);
                        finish();
                    }
                }, R.string.btn_privacy_policy);
    }

    /**
     * Worked offsets: a refresh requests offset 0; after it, pageIndex is 1, so the first
     * load-more requests offset 20. If that succeeds, pageIndex becomes 2 and the next load-more
     * requests offset 40.
     */
    private void loadStories(boolean isLoadMore) {
        // No dialog is shown on a finishing activity, whose window may already be going away.
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
        if (!isLoadMore) {
            pageIndex = 1;
        }
        // offset of the first item to request, 20 items per page; pageIndex is read and written on
        // the UI thread only
        final String requestUrl = "" + (isLoadMore ? pageIndex * 20 : 0) + "";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The request is made on this worker thread, so the UI thread is not held up
                // waiting for the response.
                String responseString = HttpUtils.request(MyApplication.getContext(), requestUrl);

                // Message 1003 is sent before the response is checked, so the loading dialog is
                // dismissed in every case: empty response, non-200 code, empty data array or bad
                // JSON.
                Message msg = new Message();
                msg.arg1 = 1003;
                handler.sendMessage(msg);

                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject responseObject = new JSONObject(responseString);
                        int code = responseObject.optInt("code");
                        Log.i("VideoStoryLists", "queryXCXPlayLists, code is " + code);
                        // Only code 200 with a non-empty data array changes the list. In every
                        // other case storyItems and pageIndex stay as they were, so a failed
                        // load-more asks for the same offset next time.
                        if (200 == code) {
                            JSONArray timeOrderPlayLists = responseObject.optJSONArray("data");
                            if (timeOrderPlayLists != null && timeOrderPlayLists.length() > 0) {
                                final ArrayList<StoryItem> items = new ArrayList<>();
                                for (int i = 0; i < timeOrderPlayLists.length(); i++) {
                                    StoryItem vItem = new StoryItem();
                                    // A missing field becomes an empty string through the
                                    // optString default, so the item is still added.
                                    vItem.setObjectId(timeOrderPlayLists.optJSONObject(i).optString("objectId", ""));
                                    vItem.setTitle(timeOrderPlayLists.optJSONObject(i).optString("title", ""));
                                    vItem.setPlayUrl(timeOrderPlayLists.optJSONObject(i).optString("src", ""));
                                    vItem.setImageUrl(timeOrderPlayLists.optJSONObject(i).optString("poster", ""));
                                    vItem.setDescription(timeOrderPlayLists.optJSONObject(i).optString("desc", ""));
                                    items.add(vItem);
                                }
                                // pageIndex and storyItems are only changed here on the UI thread,
                                // the same thread the adapter reads them on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isLoadMore) {
                                            pageIndex = pageIndex + 1;
                                        } else {
                                            // The old list is cleared only after new items have
                                            // arrived, so a refresh that fails keeps the current
                                            // entries on screen.
                                            storyItems.clear();
                                        }
                                        storyItems.addAll(items);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        } else {
                            String errCause = responseObject.optString("desc", "");
                            Log.e("VideoStoryLists", "queryXCXPlayLists, desc is " + errCause);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("VideoStoryLists", "queryXCXPlayLists, response is null.");
                }
            }
        });
        thread.start();
    }

    /**
     * Created in initData on the UI thread, so the no-argument Handler constructor binds it to
     * that thread's Looper. Work posted here therefore runs on the UI thread. Each message is
     * dispatched on arg1.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1003:
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
                case 1002:
                    if (!isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }
                    break;
                case 1001:
                    loadStories(true);
                    break;
                case 1000:
                    loadStories(false);
                    break;
            }
        }
    }

    /**
     * Expects listView to be set by initViews already. The dialog, handler, list and adapter must
     * all exist before the first loadStories call below uses them.
     */
    private void initData() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        handler = new MessageHandler();
        storyItems = new ArrayList<>();
        adapter = new ImageItemAdapter(this, storyItems);
        listView.setAdapter(adapter);
        loadStories(false);
    }

    private void initViews() {
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        swipeRefreshView.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // Uses the same 20 that loadStories uses as its page size.
        swipeRefreshView.setItemCount(20);
        swipeRefreshView.measure(0, 0);
        swipeRefreshView.setOnRefreshListener(this);
        swipeRefreshView.setOnLoadMoreListener(this);
        listView = findViewById(R.id.items_list_view);
        listView.setOnItemClickListener(this);
    }

    /**
     * Posts 1001 instead of loading directly and clears the view's loading state at once. From
     * here on, progress is shown only by the loading dialog.
     */
    @Override
    public void onLoadMore() {
        Message msg = new Message();
        msg.arg1 = 1001;
        handler.sendMessage(msg);
        swipeRefreshView.setLoading(false);
    }

    public void gotoSuggest(View view) {
        Intent intent = new Intent(this, SuggestActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videolists);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed here, so it does not
        // outlive its window.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Until the privacy setting is stored as true, every tap only shows the dialog.
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }
        // ListView positions count header rows, so they are subtracted. With one header, position
        // 1 maps to index 0, and a tap on the header gives -1, which the bounds check rejects
        // along with stale positions.
        int itemIndex = position - listView.getHeaderViewsCount();
        if (!storyItems.isEmpty() && storyItems.size() > itemIndex && itemIndex > -1) {
            StoryItem vItem = storyItems.get(itemIndex);
            Intent intent = new Intent(this, PlayVideoStoryActivity.class);
            // The item's fields are passed to the player screen as string extras under these keys.
            intent.putExtra("EDU_OBJECT_ID", vItem.getObjectId());
            intent.putExtra("EDU_OBJECT_TITLE", vItem.getTitle());
            intent.putExtra("EDU_CLASS_DESCRIBED", vItem.getDescription());
            intent.putExtra("EDU_OBJECT_PLAY_URL", vItem.getPlayUrl());
            intent.putExtra("EDU_OBJECT_IMAGE_URL", vItem.getImageUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        Message msg = new Message();
        msg.arg1 = 1000;
        handler.sendMessage(msg);
        // The spinner is cleared right after posting 1000, and the loading dialog shows the
        // progress instead.
        swipeRefreshView.setRefreshing(false);
    }
}
