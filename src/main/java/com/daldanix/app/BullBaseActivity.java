/*
 * Shared base for the app's activities. Each onCreate stores the new instance in the static
 * currentActivity, and the static handler, toast, dialog and popup helpers all act on that
 * instance, so they follow whichever screen was created last. Background work starts in runtTask
 * and returns through the BAsyncTask callbacks, which post codes to the handler to open and close
 * the one static wait dialog. onResume sends heartbeats on the quote and trade connections and
 * shows a reconnect dialog the first time a heartbeat returns -1. The class also frames request
 * packets (reqPara) and unframes replies (parseData), drives the paging bar, checks input, and
 * supplies comparators that order records by date and time.
 */
package com.daldanix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.libs.BAsyncTask;
import com.bradetro.libs.BaseActivity;
import com.loopj.android.http.Base64;
import com.daldanix.BullMainActivity;
import com.daldanix.BullReportMainActivity;
import com.daldanix.BullTabMeActivity;
import com.daldanix.BullGonggaoActivity;
import com.daldanix.BullTabPortfolioActivity;
import com.daldanix.LoginActivity;
import com.daldanix.R;
import com.daldanix.beans.BeanFlatReport;
import com.daldanix.beans.BeanGongGaoData;
import com.daldanix.beans.BeanMoneyReport;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.beans.BeanUserReport;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.HEAD;
import com.daldanix.network.entity.OMQueryTraderWaterAnsw;
import com.daldanix.network.entity.PageInfoAnsw;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCFlatQueryAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.utils.ZLibUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidpn.client.ServiceManager;

/**
 * Subclasses must supply initView and init. Implementing BAsyncTask lets runtTask pass this
 * activity as the callback target for its own tasks.
 */
public abstract class BullBaseActivity extends BaseActivity implements BAsyncTask {
    public static final String BUYSTR = "买入";

    public static final String SALESTR = "卖出";

    public static final String CHEDAN = "撤单";

    /**
     * Holds the handle from the latest runtTask call; each new call replaces the previous one.
     */
    private BaseActivity.TaskThread taskThread;

    /**
     * In the code shown here it is only logged by pageBtnIsEnable; the paging arithmetic uses the
     * page size held in pageInfoAnsw.
     */
    public static final int PAGESIZE = 10; // 单页条数

    public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String SAVE_PATH_IN_SDCARD = "/bi.data/";

    public static final String IMAGE_CAPTURE_NAME = "cameraTmp.png";

    public static final int REQUEST_CODE_TAKE_PICTURE = 12;

    public static final int REQUEST_CODE_CHOICE_PICTURE = 13;

    public static final int REQUEST_CODE_UPLOAD_FILE = 14;

    /**
     * Message codes for the static handler below. They share one switch with
     * ConstantUtil.showDialogCode and showtSysDialogCode, so a clash of values would fail to
     * compile.
     */
    public final static int showCode = 0;

    public final static int closeCode = 1;

    public final static int showToastCode = 2;

    public final static int showBtnDia = 3;

    /**
     * The only wait dialog these helpers track. showWaitDailog sets it, and closeDialog and the
     * handler's showCode branch dismiss it and set it to null; showWaitDailog2 keeps its dialog
     * separate.
     */
    static ProgressDialog dialog;

    /**
     * Time of the last counted back press on a top-level screen. Starting at 0 means the first
     * press is always more than 2000 ms after it.
     */
    public long exitTime = 0;

    public SharedPreferences userInfoSP = null;

    public static boolean isStopSocket = false;

    /**
     * Assigned in every onCreate, so it points to the most recently created activity, which need
     * not be the one on screen.
     */
    public static Activity currentActivity = null;

    /**
     * Sixty seconds, in milliseconds.
     */
    public final int millisInFuture = 60000;

    public final String[] dateTitles = {"当天", "当周", "当月", "自选"};

    // 页面标识
    public boolean isPage = false;

    public boolean isOrder = false;

    /**
     * Read by pageBtnIsEnable; subclasses must fill in total count, page size and page index
     * before calling it.
     */
    public PageInfoAnsw pageInfoAnsw = new PageInfoAnsw();

    public static final String txtMonth = "月线";

    public static final String txtWeek = "周线";

    public static final String txtDay = "日线";

    public static final String txtTwo = "1分";

    public static final String txtThree = "5分";

    public static final String txtFour = "15分";

    public static final String txtFive = "指标";

    public static final String txtOne = "分时";

    public static final String[] datas = new String[]{"MACD", "RSI", "KDJ", "BOLL", "MA"};

    /**
     * Parallel to txtMinsIndex: the label at position i goes with the value at the same position,
     * e.g. "5分" at index 2 pairs with 5. Both arrays hold eight entries and must stay in step.
     */
    public static final String[] txtMins = new String[]{txtMonth, txtTwo, txtThree, txtFour, "30分", "1小时", "2小时",
            "4小时"};

    public static final Integer[] txtMinsIndex = new Integer[]{1700, 1, 5, 15, 30, 60, 120, 240};

    /**
     * Static, so every activity reads and writes the same map.
     */
    public static Map<String, String> bankList = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before registering so the static helpers can use this activity as their context at
        // once.
        currentActivity = this;
        // Registration lets AppAplication.clearActivity in onKeyDown close this activity together
        // with the others.
        AppAplication.addActivity(currentActivity);

    }

    public abstract void initView();

    public abstract void init();

    /**
     * 创建新线程 ，调用别人做耗是操作并弹出等待框
     *
     * @param taskId
     * @return void
     * @Exception
     */

    public void runtTask(int taskId) {
        // BaseActivity.runAsyncTask drives this object's onTaskStart, onTaskLoading and
        // onTaskFinish for the given taskId.
        taskThread = runAsyncTask(this, taskId);
    }

    /**
     * 此回调方法运行在主线程中，主要在此方法中完成耗时任务前的一些操作，如显示一个进度条
     * <p>
     * 该方法完全可用runOnUiThread方法来提供的方法来代替。 请用runOnSecondaryThread来进行耗时任务处理
     *
     * @param taskId
     */
    @Override
    public void onTaskStart(int taskId) {
    }

    /**
     * 此回调方法结果运行在子线程中
     *
     * @param taskId
     */
    @Override
    public Object onTaskLoading(int taskId) {
        // Runs on the worker thread. In this base version the work is only a one-second pause
        // before the wait dialog is requested.
        SystemClock.sleep(1000);

        Message msg = new Message();
        // msg.obj stays null, so showWaitDailog receives a null body and falls back to its default
        // loading text.
        msg.what = showCode;
        // Posted to the main looper, so the wait dialog is built on the UI thread.
        handler.sendMessage(msg);

        return null;
    }

    /**
     * 任务执行完成后通知主线程的回调方法
     *
     * @param taskId
     * @param result
     */
    @Override
    public void onTaskFinish(int taskId, Object result) {
        // The close code is queued behind the show code from onTaskLoading, so the handler
        // dismisses the dialog only after it has been created.
        handler.sendEmptyMessage(closeCode);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first loads
     * this class, which is the main thread when an activity subclass starts. Every branch works on
     * currentActivity.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // 该方法用于处理ui的改变
            switch (msg.what) {

                // The toast text comes from msg.obj, which the sender must set to a String.
                case showToastCode:
                    String toastText = null;
                    if (msg != null) {
                        toastText = (String) msg.obj;
                    }
                    INBUtils.showToast(currentActivity, toastText);
                    break;

                // Any open static dialog is dismissed first, so the static field never loses track
                // of a dialog that is still showing.
                case showCode:
                    String waitText = null;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (msg != null) {
                        waitText = (String) msg.obj;
                    }
                    BullBaseActivity.showWaitDailog("", waitText, true);
                    break;

                // LoginActivity receives the extra showBtnDia=true from the current screen.
                case showBtnDia: // 账户信息被删除, 提示重新登录的 dialog;
                    Intent it = new Intent(currentActivity, LoginActivity.class);
                    it.putExtra("showBtnDia", true);
                    currentActivity.startActivity(it);
                    break;
                case closeCode:
                    BullBaseActivity.closeDialog();
                    break;
                // msg.obj carries the alert text as a String.
                case ConstantUtil.showDialogCode:
                    String alertText = null;
                    if (msg != null) {
                        alertText = (String) msg.obj;
                    }
                    INBUtils.showBullAlertDialog(currentActivity, alertText);
                    break;
                // msg.obj must be a BeanGongGaoData; its Remark becomes the dialog body and its
                // Theme the title.
                case ConstantUtil.showtSysDialogCode:
                    BeanGongGaoData bean = null;
                    if (msg != null) {
                        bean = (BeanGongGaoData) msg.obj;
                    }
                    INBUtils.showDialogWithTitle(currentActivity, bean.Remark, bean.Theme);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the top-level tab screens count for the exit check; BullGonggaoActivity counts only
        // when it is hosted as a child activity (isChild).
        boolean isExit = false;
        if (currentActivity instanceof BullMainActivity || currentActivity instanceof BullReportMainActivity
                || currentActivity instanceof BullTabPortfolioActivity || (currentActivity instanceof BullGonggaoActivity && currentActivity.isChild())
                || currentActivity instanceof BullTabMeActivity) {
            isExit = true;
        }

        boolean isMethod = true;
        // Double-press exit. With exitTime 0, a press at 10000 ms is 10000 > 2000 apart, so it
        // shows the toast and stores 10000; a second press at 11500 is 1500 apart, so it closes
        // all registered activities. Both branches return true, so the system never handles these
        // back presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && isExit && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppAplication.clearActivity();
                ((BullBaseActivity) currentActivity).stopPushSer();
            }
        } else {
            // Other keys, and back on non-top-level screens, get the default handling and its
            // return value.
            isMethod = super.onKeyDown(keyCode, event);
        }

        return isMethod;
    }

    public void startPushSer() { // 开启推送服务

        // Does nothing unless Config.IS_USE_PUSH_SERVICE is set. The service is started before the
        // uid, OS and phone number are given to the manager.
        if (Config.IS_USE_PUSH_SERVICE) {
            ServiceManager serviceManager = new ServiceManager(currentActivity);
            serviceManager.setNotificationIcon(R.drawable.notification);
            serviceManager.startService();

            // The "user_info" preferences are loaded once and then reused; a missing phone entry
            // yields an empty string.
            if (userInfoSP == null) {
                userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
            }

            // The trader id is passed as text by concatenating it with an empty string.
            serviceManager.setUid("" + Config.TraderID);
            serviceManager.setOs("android");
            serviceManager.setPhone_number(userInfoSP.getString("phone", ""));
        }
    }

    public void stopPushSer() { // 停止推送服务
    }

    public static void showToast(String msg) {

        // Concatenating with "" turns a null msg into the text "null" instead of failing.
        Toast toast = Toast.makeText(currentActivity, "" + msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void closeToast() {

    }

    /**
     * 关闭dialog
     *
     * @return void
     * @Exception
     */
    public synchronized static void closeDialog() {
        // Static synchronized, so the lock is the class object. Clearing the field makes later
        // calls do nothing until a new dialog is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 展示等待框，15秒后自动关闭
     */
    @SuppressLint("NewApi")
    public static void showWaitDailog(String title, String body, boolean cancelable) {
        // A null or empty body falls back to the default loading text.
        if (body == null || body.length() == 0) {
            body = "数据加载中,请稍后!";
        }
        // Overwrites the static field. A dialog that was open before this call stays open but is
        // no longer tracked.
        dialog = ProgressDialog.show(currentActivity, title, body, true, cancelable);
        // The inflated layout replaces the default progress content: only the R.id.dialog_view
        // subtree becomes the dialog content, with the animated image and the tip text inside it.
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.load_dialog, null);
        // 加载布局
        View layout = view.findViewById(R.id.dialog_view);
        // 背景图片
        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
        // 提示框
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        // Dismisses whatever dialog the static field holds when the button is pressed, which may
        // be newer than the one this button belongs to.
        Button load_cancel = (Button) view.findViewById(R.id.load_cancel);
        load_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(body);// 设置加载信息
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // 15秒后关闭等待框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                    // 不能直接在子线程中更新UI
                    currentActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Flips on each onResume of this instance.
     */
    boolean isFirst = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only once Config.IS_LAUNCH is set. isFirst starts false, so the first resume sends
        // heartbeats and sets it true, the second only resets it, and the third sends again:
        // heartbeats go out on every other resume.
        if (Config.IS_LAUNCH) {// 启动页加载完成后再执行;
            if (isFirst) {
                isFirst = false;
            } else {
                isFirst = true;
                // A return of -1 is treated as a lost quote connection. The static once-flag
                // limits the reconnect dialog to one showing, because nothing in this class sets
                // the flag back to true.
                int qsReq = BullRequestManager.getQuotInstance().sendHeart();
                if (qsReq == -1) {
                    if (currentActivity != null) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFirstShowDialogQS) {
                                    isFirstShowDialogQS = false;
                                    BullBaseActivity.showWaitDailog2("", "QS网络已断开，正在连接..", true);
                                }
                            }
                        });
                    }
                }

                // The trade-connection heartbeat is checked only for a logged-in user, with its
                // own once-flag.
                if (BullAppConfig.isLogin()) {// 已登录;
                    int tsReq = BullRequestManager.getTradeInstance().sendHeart();

                    if (tsReq == -1) {
                        if (currentActivity != null) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFirstShowDialogTS) {
                                        isFirstShowDialogTS = false;
                                        BullBaseActivity.showWaitDailog2("", "TS网络已断开，正在连接..", true);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a popup 300 pixels wide with wrapping height, outside touch enabled and focus on.
     * The caller must supply the content view and show it.
     */
    public static PopupWindow createPopWindow() {
        PopupWindow mPopupWindow = new PopupWindow();
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置宽度
        mPopupWindow.setWidth(300);
        // 设置高度
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取集点
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }

    /**
     * Static, so the reconnect dialogs are limited across all activities, not per screen.
     */
    static boolean isFirstShowDialogQS = true;
    static boolean isFirstShowDialogTS = true;

    /**
     * Reuses a ProgressDialog as a bottom-anchored list picker. Tapping an item writes its text
     * into textview, stores the item's position as the view's tag, and dismisses the picker.
     */
    public void showPopupWindow(final TextView textview, final String[] datas) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
        ListView listView = (ListView) ll.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, datas));
        // The dialog must be shown before setContentView replaces its content with the list
        // layout.
        final ProgressDialog dia = ProgressDialog.show(this, "", "");
        dia.setCancelable(true);
        dia.getWindow().setGravity(Gravity.BOTTOM);
        dia.setContentView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textview.setText(datas[position]);
                textview.setTag(position);
                dia.dismiss();
            }
        });
    }

    /**
     * Requires a nonzero page size in pageInfoAnsw. Pages are found by ceiling division: 23
     * records at 10 per page give 23 % 10 = 3, so 2 + 1 = 3 pages. On page 3 the running count 10
     * * 3 = 30 is capped at 23.
     */
    public void pageBtnIsEnable(LinearLayout page_layout, int tCount) {
        TextView current_count_tv = (TextView) page_layout.findViewById(R.id.current_count); // 记录数
        Button back_page_btn = (Button) page_layout.findViewById(R.id.back_page); // 上一页
        Button next_page_btn = (Button) page_layout.findViewById(R.id.next_page); // 下一页
        TextView page_txt = (TextView) page_layout.findViewById(R.id.current_page); // 当前页/共多少页;

        int countPage = pageInfoAnsw.getTotalCount() % pageInfoAnsw.getPageSize() == 0
                ? pageInfoAnsw.getTotalCount() / pageInfoAnsw.getPageSize()
                : pageInfoAnsw.getTotalCount() / pageInfoAnsw.getPageSize() + 1;

        // 当前页下小计条数;
        int current_count = pageInfoAnsw.getPageSize() * pageInfoAnsw.getPageIndex();

        // Back is enabled only above page 1, and next only below the last page.
        if (pageInfoAnsw.getPageIndex() > 1) {
            back_page_btn.setEnabled(true);
        } else {
            back_page_btn.setEnabled(false);
        }

        if (pageInfoAnsw.getPageIndex() < countPage) {
            next_page_btn.setEnabled(true);
        } else {
            next_page_btn.setEnabled(false);
        }

        // With no records the counter shows 1/1 and the subtotal uses the caller's tCount instead
        // of pageInfoAnsw.
        if (countPage == 0) {
            page_txt.setText("当前页:1/1");
            current_count_tv.setText("小计:" + tCount + "条/共" + tCount + "条");
        } else {
            page_txt.setText("当前页:" + pageInfoAnsw.getPageIndex() + "/" + countPage);
            if (current_count >= pageInfoAnsw.getTotalCount()) {
                current_count = pageInfoAnsw.getTotalCount();
            }
            current_count_tv.setText("小计:" + current_count + "条/共" + pageInfoAnsw.getTotalCount() + "条");
        }

        // 隐藏分页条数 显示条数
        current_count_tv.setVisibility(View.GONE);
        INBUtils.logE("PAGESIZE=", PAGESIZE + "");
    }

    /**
     * 请求参数报文封装成数据流
     *
     * @param jsonReq
     * @param requestCode
     * @return
     */
    public String reqPara(String jsonReq, byte requestCode) {
        INBUtils.logE(currentActivity.getClass() + ".java中的" + "reqPara ()" + "jsonReq==", jsonReq);
        HEAD head = new HEAD();
        // getBytes uses the platform default charset, so the payload bytes depend on the device's
        // encoding.
        byte[] jsonBytes = jsonReq.getBytes();
        // The length written into the frame covers the HEAD length plus the payload. It is stored
        // low byte first: 300 (0x012C) becomes 0x2C then 0x01.
        head.m_nLen = (short) (head.getLength() + jsonBytes.length);
        byte[] headBytes = new byte[4];
        // Byte 0 is the packet flag and byte 1 the request code; parseData reads the same
        // positions.
        headBytes[0] = BullCommunication.BULL_PACKET_FLAG;
        headBytes[1] = requestCode;
        byte[] len = {(byte) (head.m_nLen & 0x00ff), (byte) ((head.m_nLen >> 8) & 0x00ff)};
        headBytes[2] = len[0];
        headBytes[3] = len[1];
        // 把请求参数的byte[] 和封装请求头byte[] 放进一个数组里
        byte[] frame = new byte[head.m_nLen];
        System.arraycopy(headBytes, 0, frame, 0, headBytes.length);
        System.arraycopy(jsonBytes, 0, frame, headBytes.length, jsonBytes.length);
        // 请求参数 Base64编码
        String baseData = Base64.encodeToString(frame, 0);
        // 并把字符串里的换行和空格去除
        return baseData.replace("\n", "").replace(" ", "");
    }

    /**
     * Loading states for list views that fetch more rows.
     */
    public enum DLoadingMore { // 是否加载更多
        LV_NORMAL, LV_LOADING, LV_OVER
    }

    /**
     * True for null, the empty string, or a string made only of spaces, tabs, carriage returns and
     * line feeds; any other character, including other whitespace, counts as content.
     */
    public boolean isEmpty(String str) {
        if (str == null || "".equals(str))
            return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
                return false;
        }
        return true;
    }

    /**
     * A countdown shown on a button. The label shows the whole number of intervals left, rounded
     * down; when the countdown ends, the label is reset and the button is enabled again.
     */
    public class INBCount extends CountDownTimer { // 注册获取验证码按钮

        public Button tv;
        private long countDownInterval;

        /**
         * @param millisInFuture    总共多少毫秒后完成
         * @param countDownInterval 没多少毫秒回调一次
         */
        public INBCount(long millisInFuture, long countDownInterval, Button tv) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
            this.tv = tv;
        }

        @Override
        public void onFinish() {
            tv.setText("获取");
            tv.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 59500 ms left with a 1000 ms interval shows 59.
            tv.setText(millisUntilFinished / this.countDownInterval + "");
        }
    }

    public boolean isEmail(String email) {
        // An empty string is rejected before the pattern is tried.
        if (email.length() == 0) {
            return false;
        }

        return email.matches("^\\w+@\\w+\\.(com|cn)");
    }

    public boolean isPhoneNumer(String phoneNum) {
        // Eleven digits in all: a leading 1, a second digit from the listed set, then one more
        // digit and eight more, e.g. "13812345678".
        String phoneRegex = "^(1[3,4,5,7,8][0-9])\\d{8}$";
        Pattern p = Pattern.compile(phoneRegex);
        Matcher m = p.matcher(phoneNum);

        return m.matches();
    }

    /**
     * http返回二进制数据解压和去掉包头
     *
     * @param data HTTP返回二进制数据
     * @return
     */
    public byte[] parseData(byte[] data) {
        // Anything shorter than the 4 header bytes and one byte of payload returns an empty array,
        // so callers get an empty result rather than an index exception.
        if (data == null || data.length < 5) {
            return new byte[0];
        }
        HEAD head = new HEAD();
        head.m_nFlag = data[0];
        // Header layout read here, as reqPara writes it: byte 0 is the flag, byte 1 the type, and
        // bytes 2 and 3 hold a little-endian length.
        head.m_nType = data[1];
        head.m_nLen = (short) ((((short) (data[2] & 0x00ff)) | (((short) (data[3] & 0x00ff)) << 8)));
        // The declared length is read as unsigned, and the 4 header bytes are subtracted, with a
        // floor of 0. If it declares 104 but only 80 bytes arrive, a 100-byte buffer gets 76
        // copied bytes and 24 trailing zeros.
        int sourceLen = Math.max((head.m_nLen & 0xffff) - 4, 0);
        byte[] sourcedata = new byte[sourceLen];
        System.arraycopy(data, 4, sourcedata, 0, Math.min(data.length - 4, sourcedata.length));
        // 解压
        return ZLibUtils.decompress(sourcedata);
    }

    /*
     * 提示框
     */
    public static void showDialog(final String content) {
        // The dialog can't be dismissed by back or an outside touch; only its one button closes
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage("" + content).setCancelable(false)

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 判断SD 是否可用
     *
     * @return
     */
    public boolean isHasSdcard() { // 判断SD 是否可用
        // Only the fully mounted state counts; a read-only or absent card returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 展示等待框，15秒后自动关闭
     */
    @SuppressLint("NewApi")
    public static void showWaitDailog2(String title, String body, boolean cancelable) {

        // A local dialog, not the static one, so closeDialog and the handler's closeCode never
        // reach it. Only its cancel button or its own 15-second timer closes it, and unlike
        // showWaitDailog the body is not defaulted.
        final ProgressDialog dialog = ProgressDialog.show(currentActivity, title, body, true, cancelable);
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.load_dialog, null);
        // 加载布局
        View layout = view.findViewById(R.id.dialog_view);
        // load_dialog.xml中的组件

        // 背景图片

        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);

        // 提示框
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        Button load_cancel = (Button) view.findViewById(R.id.load_cancel);
        load_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(body);// 设置加载信息
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 让ProgressDialog显示
        // 添加一个小的线程，15秒后关闭等待框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                    // 不能直接在子线程中更新UI
                    currentActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解决listview或者gridview在scrollview中不能全部展示的问题;
     *
     * @param listView
     * @param columns
     */
    public void setListViewHeightBasedOnChildren(AbsListView listView, int columns) {
        // A column count of 0 is treated as 1 so the row division can't divide by zero.
        if (columns == 0)
            columns = 1;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Rows are found by ceiling division: 7 items in 3 columns give 7 / 3 + 1 = 3 rows. The
        // loop measures the first that many items, so it assumes all rows are as tall as those
        // items.
        int count = listAdapter.getCount();
        int totalHeight = 0;

        if (count % columns == 0) {
            count = count / columns;
        } else {
            count = count / columns + 1;
        }

        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) measures each item with no size limit, so each height is the item's
            // natural height; an empty adapter gives a height of 0.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listItem.getPaddingBottom() + listItem.getPaddingTop();
        }

        // The view must already have layout params, since their height is overwritten in place.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    // 委托列表排序
    public class OrderCompareTo implements Comparator<BeanOrderRecord> {

        @Override
        public int compare(BeanOrderRecord arg0, BeanOrderRecord arg1) {
            // Orders records by date and time, oldest first.
            return result(arg0.M_nDate, arg0.M_nTime, arg1.M_nDate, arg1.M_nTime);
        }

    }

    /**
     * Same oldest-first order as OrderCompareTo, applied to money report records.
     */
    public class MoneyCompareTo implements Comparator<BeanMoneyReport> {

        @Override
        public int compare(BeanMoneyReport arg0, BeanMoneyReport arg1) {
            return result(arg0.M_nDate, arg0.M_nTime, arg1.M_nDate, arg1.M_nTime);
        }

    }

    /**
     * Same order, read through getters.
     */
    public class OMMoneyCompareTo implements Comparator<OMQueryTraderWaterAnsw> {

        @Override
        public int compare(OMQueryTraderWaterAnsw arg0, OMQueryTraderWaterAnsw arg1) {
            return result(arg0.getM_nDate(), arg0.getM_nTime(), arg1.getM_nDate(), arg1.getM_nTime());
        }

    }

    /**
     * Uses the date and the last trade time as the sort key.
     */
    public class UserCompareTo implements Comparator<BeanUserReport> {

        @Override
        public int compare(BeanUserReport arg0, BeanUserReport arg1) {
            return result(arg0.M_nDate, arg0.M_nLastTradeTime, arg1.M_nDate, arg1.M_nLastTradeTime);
        }

    }

    /**
     * Uses the M_nNDate and M_nNTime fields as the sort key.
     */
    public class FlatCompareTo implements Comparator<BeanFlatReport> {

        @Override
        public int compare(BeanFlatReport arg0, BeanFlatReport arg1) {
            return result(arg0.M_nNDate, arg0.M_nNTime, arg1.M_nNDate, arg1.M_nNTime);
        }

    }

    /**
     * Same oldest-first order for order query answers, read through getters.
     */
    public class TCOrderCompareTo implements Comparator<TCOrderQueryAnsw> {

        @Override
        public int compare(TCOrderQueryAnsw arg0, TCOrderQueryAnsw arg1) {
            return result(arg0.getM_nDate(), arg0.getM_nTime(), arg1.getM_nDate(), arg1.getM_nTime());
        }

    }

    /**
     * Same order for contract answers.
     */
    public class TCOpenOrderCompareTo implements Comparator<TCContractAnsw> {

        @Override
        public int compare(TCContractAnsw arg0, TCContractAnsw arg1) {
            return result(arg0.getM_nDate(), arg0.getM_nTime(), arg1.getM_nDate(), arg1.getM_nTime());
        }

    }

    /**
     * Same order for flat query answers, using the N date and time getters.
     */
    public class TCFlatCompareTo implements Comparator<TCFlatQueryAnsw> {

        @Override
        public int compare(TCFlatQueryAnsw arg0, TCFlatQueryAnsw arg1) {
            return result(arg0.getM_nNDate(), arg0.getM_nNTime(), arg1.getM_nNDate(), arg1.getM_nNTime());
        }

    }

    /*
     * 比较方法
     */
    private int result(int arg0Date, int arg0Time, int arg1Date, int arg1Time) {
        // bt stays 0 when either timestamp fails to parse, so such a pair compares as equal.
        int bt = 0;
        // A new formatter is made for each call, so comparisons never share a SimpleDateFormat
        // across threads.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d1;
        try {
            // The formatted date and time have their "-" and ":" separators removed, giving one
            // yyyyMMddHHmmss string per record for the pattern above.
            d1 = s.parse(INBUtils.YYMMDDFromInt(arg0Date).replace("-", "") + INBUtils.HHMMSSFromInt(arg0Time).replace(":", ""));
            Date d2 = s.parse(INBUtils.YYMMDDFromInt(arg1Date).replace("-", "") + INBUtils.HHMMSSFromInt(arg1Time).replace(":", ""));
            // Ascending by date then time; equal timestamps compare as 0.
            if (d1.getTime() > d2.getTime()) {
                bt = 1;
            } else if (d1.getTime() < d2.getTime()) {
                bt = -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bt;
    }

}
