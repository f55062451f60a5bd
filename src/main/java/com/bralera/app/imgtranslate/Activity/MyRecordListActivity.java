/*
 * Shows the signed-in user's saved records in a list that can be pulled to refresh or scrolled to
 * load more. Both gestures and the first load go through queryRecords, which first requires
 * privacy consent and a stored user name. It then posts a form request on a worker thread and
 * parses the JSON reply into RecordItem objects. The shared records list is updated on the UI
 * thread. The RecordHandler, selected by message arg1, runs queries and shows or hides the loading
 * dialog on the main thread.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralera.app.imgtranslate.View.SwipeRefreshView;
import com.bralera.app.imgtranslate.adapter.TextItemAdapter;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.model.RecordItem;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.bralera.app.imgtranslate.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own SwipeRefreshView for both refresh and load-more callbacks; each callback only
 * queues a handler message.
 */
public class MyRecordListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener {

    private SwipeRefreshView swipeRefreshView = null;
    private ListView listView = null;
    private TextItemAdapter adapter = null;
    /**
     * Backing list owned by the adapter; it is mutated only inside runOnUiThread so the adapter
     * never sees a concurrent change.
     */
    private ArrayList<RecordItem> records = null;
    private RecordHandler handler = null;
    private Dialog loadingDialog = null;

    /**
     * Created in initData on the main thread, so messages sent from the worker thread are handled
     * on the main looper: 1000 refresh, 1001 load more, 1002 show dialog, 1003 dismiss dialog.
     */
    private class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    queryRecords(false);
                    break;
                case 1001:
                    queryRecords(true);
                    break;
                case 1002: {
                    // Showing a dialog for an activity that is finishing can fail because its
                    // window is going away, so the show is skipped then.
                    if (!isFinishing() && loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                }
                case 1003: {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Count of 20-row pages already shown; reset to 1 on refresh and advanced only when a
     * load-more returns rows.
     */
    private int page = 1;

    @Override
    public void onLoadMore() {
        Message msg = new Message();
        msg.arg1 = 1001;
        handler.sendMessage(msg);
        // The indicator is cleared right away; the queued query shows its own loading dialog
        // instead.
        swipeRefreshView.setLoading(false);
    }

    @Override
    public void onRefresh() {
        Message msg = new Message();
        msg.arg1 = 1000;
        handler.sendMessage(msg);
        swipeRefreshView.setRefreshing(false);
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // A second press within 2000 ms finishes the activity; for example, presses at 0 ms
            // and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast again and
            // restart the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the key so the default back handling does not also close the
            // activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_record_list);

        // initViews must run first because initData attaches the adapter to listView.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void initViews() {
        swipeRefreshView = findViewById(R.id.swipe_view);

        swipeRefreshView.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);

        // Same 20 used as the page size in queryRecords.
        swipeRefreshView.setItemCount(20);
        swipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        swipeRefreshView.setOnRefreshListener(this);
        swipeRefreshView.setOnLoadMoreListener(this);

        listView = findViewById(R.id.listview);
    }

    private void initData() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        // The handler must exist before queryRecords, which sends it the show-dialog message.
        handler = new RecordHandler();
        records = new ArrayList<>();
        adapter = new TextItemAdapter(MyRecordListActivity.this, records);
        listView.setAdapter(adapter);

        queryRecords(false);
    }

    private Dialog privacyDialog = null;

    private void showPrivacyDialog(String tip) {
        // Two-button consent dialog; the first listener is bound to the refuse label and the
        // second to the agree label.
        privacyDialog = AgreementDialog.showDialog(MyRecordListActivity.this,
                tip + "\n阅读并同意隐私政策，重启APP后，方可使用，《" + MyRecordListActivity.this.getResources().getString(R.string.app_name) + ""+ AppUtils.readAssetText("")+"",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }

                        // Refusing records no consent and leaves the activity open, so every later
                        // query shows this dialog again.
                        GlobalPrefs.setPrivacyPolicy(MyRecordListActivity.this, false);
                    }
                },
                R.string.refuse,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }

                        // Agreeing stores consent and closes this screen rather than retrying the
                        // query.
                        GlobalPrefs.setPrivacyPolicy(MyRecordListActivity.this, true);

                        MyRecordListActivity.this.finish();
                    }
                },
                R.string.agree);
    }


    /**
     * loadMore false reloads from offset 0 and replaces the list; true fetches the next page and
     * appends it.
     */
    private void queryRecords(final boolean loadMore) {
        // Consent is checked before login, and nothing is sent until it is given.
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }

        // Without a user name the login screen opens; no loading dialog was shown, so none needs
        // dismissing.
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Message msg = new Message();
            msg.arg1 = 1002;
            handler.sendMessage(msg);

            // Refresh restarts paging; page is then advanced only by successful load-more results.
            if (!loadMore) {
                page = 1;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays empty if the post throws, which leads to the empty-response branch
                    // below.
                    String response = "";
                    // Records are fetched in pages of 20
                    int startNum = 0;
                    if (loadMore) {
                        // Example: after the first load page is 1, so load-more asks for startnum
                        // 20; if rows arrive page becomes 2 and the next request uses 40.
                        startNum = page * 20;
                    }
                    // Uri.encode percent-encodes the user name so characters such as & or = cannot
                    // break the form body.
                    String postData = "username=" + Uri.encode(GlobalPrefs.getUserName(MyRecordListActivity.this)) + "&startnum=" + startNum + "";
                    try {
                        response = HttpUtils.post("", "application/x-www-form-urlencoded", postData, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Dismissal is queued for every outcome, before any parsing, so the dialog
                    // never stays up after a failure.
                    Message msg = new Message();
                    msg.arg1 = 1003;
                    handler.sendMessage(msg);

                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.optInt("code");
                            Log.i("MyRecordListActivity", "queryPzfyRecord, code is " + code);
                            if (200 == code) {
                                JSONArray array = obj.optJSONArray("data");
                                // An empty or missing array changes nothing, so a refresh that
                                // returns no rows keeps the old rows and page does not advance.
                                if (array != null && array.length() > 0) {
                                    // The list that the adapter shows changes on the UI thread only.
                                    final ArrayList<RecordItem> items = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        RecordItem item = new RecordItem();
                                        // Missing fields become empty strings rather than failing
                                        // the whole page.
                                        item.setObjectId(array.optJSONObject(i).optString("objectId", ""));
                                        item.setResultContent(array.optJSONObject(i).optString("resultContent", ""));
                                        item.setTime(array.optJSONObject(i).optString("Time", ""));
                                        items.add(item);
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadMore) {
                                                // Incremented only after rows arrive, so a failed
                                                // load-more retries the same offset.
                                                page += 1;
                                            } else {
                                                // Refresh replaces rather than appends, so earlier
                                                // pages do not repeat at the top.
                                                records.clear();
                                            }
                                            records.addAll(items);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                // Non-200 codes leave the list untouched and only log the server's
                                // desc text.
                                Log.e("MyRecordListActivity", "queryPzfyRecord, desc is " + obj.optString("desc", ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("MyRecordListActivity", "queryPzfyRecord, response is null.");
                    }
                }
            }).start();
        }
    }
}
