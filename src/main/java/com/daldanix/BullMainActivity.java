/*
 * Hosts four tab pages (portfolio, orders, news, me), each run as a child activity through a
 * LocalActivityManager inside a TabHost, with a RadioGroup serving as the visible tab bar.
 * onCreate creates and dispatches the manager first, then initView builds the four Intents and
 * init attaches them to the TabHost. When started without a "tabtag" extra it fetches notices from
 * the server and shows the last one in a popup over a dimmed window; with the extra it opens on
 * the orders tab. Choosing the orders tab while logged out starts LoginActivity for a result, and
 * onActivityResult moves to orders or back to portfolio. Pause and resume are passed on to the
 * child manager.
 */
package com.daldanix;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradetro.libs.utility.BlueLog;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppConfig;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanGongGaoData;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullMainActivity extends BullBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup tagGroup;
    private TabHost tabHost;
    private Intent portfolioIntent, ordersIntent, newsIntent, meIntent;
    /**
     * Owns the tab child activities; built with single mode off so each started tab activity is
     * kept, and driven by the dispatchCreate, dispatchPause and dispatchResume calls in this
     * class.
     */
    private LocalActivityManager lam;
    /**
     * Copied from the launching Intent's "tabtag" extra. Null means a plain start (notices
     * fetched, portfolio shown); any non-null value opens the orders tab and is passed to the
     * portfolio and orders children.
     */
    private String tag;

    // Popupwindow
    private LinearLayout layout;
    private PopupWindow popupWindow;
    private TextView titleTextView;
    private WebView contentWebView;
    private Button sureButton;

    // 查询到的公告
    private ArrayList<BeanGongGaoData> dataList = new ArrayList<BeanGongGaoData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        AppAplication.addActivity(currentActivity);
        setContentView(R.layout.activity_bull_main);
        lam = new LocalActivityManager(this, false);
        // The manager must be created and dispatched before init calls tabHost.setup(lam), because
        // the Intent-based tab contents are started through it.
        lam.dispatchCreate(savedInstanceState);
        initView();
        init();
    }

    /**
     * 创建4个标签页的Intent
     *
     */
    @Override
    public void initView() {
        if (getIntent() != null) {
            tag = getIntent().getStringExtra("tabtag");
        }
        // 开启投资页面的Activity
        portfolioIntent = new Intent(BullMainActivity.this, BullTabPortfolioActivity.class);
        portfolioIntent.putExtra("tabtag", tag);
        // 开启订单页面的Activity
        ordersIntent = new Intent(BullMainActivity.this, BullReportMainActivity.class);
        // Only the orders child receives the boolean "onclick" extra in addition to the tag.
        ordersIntent.putExtra("onclick", true);
        ordersIntent.putExtra("tabtag", tag);
        // 开启公告页面的Activity
        newsIntent = new Intent(BullMainActivity.this, BullGonggaoActivity.class);

        // 开启我的页面的Activity
        meIntent = new Intent(BullMainActivity.this, BullTabMeActivity.class);

        newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * 设置TabWidget的数据
     */
    @Override
    public void init() {
        // Notices are requested only on a plain start, so a tagged start never shows the popup.
        if (tag == null) {
            selectData();
        }
        // 实例化TabHost并加载4个标签
        tabHost = (TabHost) findViewById(R.id.tab_host);
        // setup with the manager is what lets setContent take an Intent; without it adding the
        // tabs would fail.
        tabHost.setup(lam);

        // These tag strings are the keys used later by setCurrentTabByTag and by
        // lam.getActivity("me").
        tabHost.addTab(tabHost.newTabSpec("portfolio").setIndicator("portfolio")
                .setContent(portfolioIntent));
        tabHost.addTab(tabHost.newTabSpec("orders").setIndicator("orders").setContent(ordersIntent));
        tabHost.addTab(tabHost.newTabSpec("news").setIndicator("news").setContent(newsIntent));
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me").setContent(meIntent));
        // RadioGroup 切换不同的 Tab
        tagGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
        // The listener is attached before the initial tab is chosen, so the setChecked call below
        // reaches onCheckedChanged.
        tagGroup.setOnCheckedChangeListener(this);

        if (tag == null) {
            tabHost.setCurrentTabByTag("portfolio");
        } else {
            // Checking rb_tab2 also fires onCheckedChanged, which selects orders again when logged
            // in or otherwise launches LoginActivity.
            tabHost.setCurrentTabByTag("orders");
            ((RadioButton) tagGroup.findViewById(R.id.rb_tab2)).setChecked(true);
        }
    }

    /**
     * 请求公告信息，并弹出最后一条
     *
     */
    private void selectData() {
        // showCode to the base handler is sent before the request; only the failure path sends
        // closeCode afterwards.
        handler.sendEmptyMessage(showCode);
        String jsonReq = "{\"Choosed\":true}";
        INBUtils.logE(String.valueOf(currentActivity.getClass()) + ".java中的 selectData() jsonReq==",
                jsonReq);
        // The JSON is passed through INBUtils.reqPara with a one-byte code and posted as the
        // "body" form field beside type "TC"; every request in these activities follows this
        // pattern with its own code.
        jsonReq = INBUtils.reqPara(jsonReq, (byte) 0xB0);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("body", jsonReq);
        rp.put("type", "TC");
        client.post(Config.MS_SERVER_URL, rp, new JsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                // Raw response bytes go through INBUtils.parseData before the library parses JSON,
                // so the callbacks below receive already-decoded data.
                responseBody = INBUtils.parseData(responseBody);
                return super.parseResponse(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                BlueLog.e("公告收取数据==========>", "" + response.toString());
                // An element missing Id, Theme, Theme_time or Remark, or of the wrong type, is
                // logged and skipped; the remaining elements are still added.
                for (int i = 0; i < response.length(); i++) {
                    BeanGongGaoData notice = new BeanGongGaoData();
                    try {
                        JSONObject item = (JSONObject) response.get(i);
                        notice.Id = item.getInt("Id");
                        notice.Theme = item.getString("Theme");
                        notice.Theme_time = item.getString("Theme_time");
                        notice.Remark = item.getString("Remark");
                        dataList.add(notice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (dataList.size() > 0) {
                    // Only the last parsed notice is shown, e.g. entries with Ids 5, 6 and 7 show
                    // Id 7; an empty array shows nothing.
                    BeanGongGaoData bgItemData = dataList.get(dataList.size() - 1);
                    showPopupWindow(bgItemData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendEmptyMessage(closeCode);
            }
        });
    }

    /**
     * 显示popupWindow
     * 
     * @param itemData
     *            展示的弹窗内容
     */
    public void showPopupWindow(BeanGongGaoData itemData) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated on each call and replaces the view fields, so they always refer
        // to the popup currently shown.
        layout = (LinearLayout) inflater.inflate(R.layout.activity_gonggao_popview, null);
        titleTextView = (TextView) layout.findViewById(R.id.title);
        contentWebView = (WebView) layout.findViewById(R.id.neiRongWeb);
        sureButton = (Button) layout.findViewById(R.id.queding);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the dismiss listener set below, which restores the window
                // alpha.
                popupWindow.dismiss();
            }
        });

        popupWindow = INBUtils.createPopWindow();
        // The popup is 50 pixels narrower than the window, e.g. a 1080-pixel decor view gives
        // 1030.
        popupWindow.setWidth(getWindow().getDecorView().getWidth() - 50);
        popupWindow.setContentView(layout);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        titleTextView.setText(itemData.Theme);
        StringBuilder builder = new StringBuilder();
        // The content URL joins the IP and port constants with no separator inserted, then the
        // path and the notice Id, e.g. Id 42 ends in "/app/renderKindEditor?id=42".
        builder.append(Config.MS_SERVER_IP);
        builder.append(Config.MS_SERVER_PORT);
        builder.append("/app/renderKindEditor");
        builder.append("?id=");
        builder.append(itemData.Id);
        String contentUrl = builder.toString();
        contentWebView.loadUrl(contentUrl);
        // 设置背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.7 fades the whole activity window while the popup is open; the dismiss listener
        // sets it back to 1.
        lp.alpha = .7f;
        getWindow().setAttributes(lp);

        // dismiss 监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * RadioGroup的子VIEW点击监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_tab1:// 用TabHost根据Tag每次返回所要的View对象
                tabHost.setCurrentTabByTag("portfolio");
                break;
            case R.id.rb_tab2:
                // The orders tab is shown only when logged in; otherwise the tab stays where it
                // was and the login screen is started with request code 100.
                if (BullAppConfig.isLogin()) {
                    tabHost.setCurrentTabByTag("orders");
                } else {// 用户没登陆，跳转到登陆页面
                    Intent intent = new Intent(BullMainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.rb_tab3:
                tabHost.setCurrentTabByTag("news");
                break;
            case R.id.rb_tab4:
                tabHost.setCurrentTabByTag("me");
                break;
        }
    }

    /**
     * 登录返回时，还没登录返回到投资页面，登录成功返回到订单页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 under request code 1 is handed to the "me" child, which must implement
        // OnTabActivityResultListener or the cast throws ClassCastException.
        if (requestCode == 1 && resultCode == 100) {
            // 结果转交给"我的"标签页中的Activity处理
            Activity act = lam.getActivity("me");
            OnTabActivityResultListener listener = (OnTabActivityResultListener) act;
            listener.onTabActivityResult(requestCode, resultCode, data);
        } else if (requestCode != 1) {

            if (resultCode == 100) {// 登录跳转回的,账户登录成功,跳转到订单页面
                tabHost.setCurrentTabByTag("orders");
                ((RadioButton) tagGroup.findViewById(R.id.rb_tab2)).setChecked(true);
            } else {// 账户登录未成功
                tabHost.setCurrentTabByTag("portfolio");
                ((RadioButton) tagGroup.findViewById(R.id.rb_tab1)).setChecked(true);
            }
        }

    }

    /**
     * Implemented by a tab child activity that needs results delivered to this host activity.
     */
    interface OnTabActivityResultListener {
        void onTabActivityResult(int requestCode, int resultCode, Intent intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reassigned so currentActivity refers to this activity again once it comes back to the
        // foreground.
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        // Pause is passed to the children before this activity pauses; isFinishing tells the
        // manager whether the children are finishing too.
        lam.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Children are resumed only after this activity has resumed.
        lam.dispatchResume();
    }
}
