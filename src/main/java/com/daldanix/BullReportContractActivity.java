/*
 * Shows a trader's contract records in a list and lets the user switch between time ranges.
 * Current contracts come from the trade request manager: init and onRestart register mHandler and
 * call contractQueryReq, and the reply arrives as message 9, whose contracts are turned into
 * BeanOrderRecord rows. Week, month and custom ranges, and the page buttons, instead post the
 * shared ReportReq over HTTP and parse the OpenOrders array of the JSON reply. Both paths end in
 * dataChanged, which rebuilds recordList from the per-range lists and notifies the adapter. When
 * started with the "onclick" extra true, rows get a long-press menu that opens
 * BullFlatOrderFragmentActivity for the pressed contract.
 */
package com.daldanix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.adapter.BullOpenOrderRecordAdapter;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.ReportReq;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.utils.JSONOutputStream;
import com.daldanix.widget.JudgeDate;
import com.daldanix.widget.ScreenInfo;
import com.daldanix.widget.WheelMain;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合约页面
 */
public class BullReportContractActivity extends BullBaseActivity implements OnClickListener {
    /**
     * Trade instance of the request manager, fetched in init; contract replies reach this screen
     * only while its handler is mHandler, which is why onRestart sets it again before querying.
     */
    private BullRequestManager bullreq = null;
    /**
     * Rows built from the latest message-9 reply; range 0 shows them alone, and ranges 1 and 2
     * merge them with their HTTP rows before sorting.
     */
    private List<BeanOrderRecord> recordTodayList = new ArrayList<BeanOrderRecord>();
    private List<BeanOrderRecord> recordWeekList = new ArrayList<BeanOrderRecord>();
    private List<BeanOrderRecord> recordMonthList = new ArrayList<BeanOrderRecord>();
    private List<BeanOrderRecord> recordZixuanList = new ArrayList<BeanOrderRecord>();
    /**
     * Filled only while isPage is true, that is after a page button; dataChanged then shows it
     * alone, whatever range is selected.
     */
    private List<BeanOrderRecord> recordPageList = new ArrayList<BeanOrderRecord>();
    /**
     * Rows the screen shows, rebuilt by dataChanged and cleared before each new request.
     */
    public List<BeanOrderRecord> recordList = new ArrayList<BeanOrderRecord>();
    /**
     * Contract list from the latest message-9 reply, kept in its sorted order; onCreateContextMenu
     * indexes it by the pressed row.
     */
    public List<TCContractAnsw> orderContractList = new ArrayList<TCContractAnsw>();
    private BullOpenOrderRecordAdapter ex_adapter;
    private PopupWindow popupWindow;
    private ListView listView;
    private LinearLayout layout;
    private Button rightBtn;
    /**
     * Position picked in the range popup: 0 current contracts, 1 week, 2 month, 3 custom dates; it
     * chooses the case in dataChanged.
     */
    private int selectIndex;
    private LinearLayout page_layout;
    /**
     * One request object reused by every HTTP query; each popup choice and page button changes
     * fields on it, and the reply handler reads its TypeOfTime only when the reply arrives.
     */
    private ReportReq req = new ReportReq();
    private TextView begin;
    private TextView end;
    private View select_time;
    private WheelMain wheelMain;
    /**
     * Static reference to the most recently created instance, overwritten by each onCreate.
     */
    public static BullReportContractActivity conActivity;
    private ListView report_contract_exview;
    public TCContractAnsw contractAnsw;
    /**
     * Row index saved by the long-click listener and read when the context menu is built.
     */
    private int groupPosition = 0;
    /**
     * Set in initView, and only when the "onclick" extra is true; otherwise it keeps its default
     * false.
     */
    public boolean ishowBtn;

    /**
     * Built while the activity is constructed on the main thread, so replies are handled there and
     * may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 9 carries the open contract list from the trade request manager. It is
            // sorted in reverse of TCOpenOrderCompareTo, so the comparator's largest entry comes
            // first, and paging is reset to page 1 with 10 rows.
            if (msg.what == 9) {
                // The reply object is cast unchecked to List<TCContractAnsw>; a null reply leaves
                // recordTodayList holding the previous rows.
                orderContractList = (List<TCContractAnsw>) msg.obj;
                if (orderContractList != null) {
                    recordTodayList.clear();
                    Comparator<TCContractAnsw> bpc = new TCOpenOrderCompareTo();
                    Comparator<TCContractAnsw> desc = Collections.reverseOrder(bpc);
                    Collections.sort(orderContractList, desc);
                    pageInfoAnsw.setPageIndex(1);
                    pageInfoAnsw.setPageSize(PAGESIZE);
                    pageInfoAnsw.setTotalCount(0);

                    // 将合约数据转化到通用的beanOrderRecord bean对象中
                    for (TCContractAnsw query : orderContractList) {
                        recordTodayList.add(convertTCContractToBean(query));
                    }
                }
                // For other ranges the new rows wait in recordTodayList until an HTTP reply calls
                // dataChanged, which merges them for ranges 1 and 2.
                if (selectIndex == 0) {
                    dataChanged();
                }
            }
        }
    };

    /**
     * Copies contract fields into a row bean of the same type addDataByJSON produces, so the
     * adapter handles both sources alike; M_nUser, Id, M_cOpenFlat, M_nTrader and m_nBailValue are
     * not copied and keep whatever a new BeanOrderRecord holds.
     */
    private BeanOrderRecord convertTCContractToBean(TCContractAnsw query) {
        BeanOrderRecord bean = new BeanOrderRecord();
        bean.setM_nContNum(query.getM_nContNum());
        bean.M_cWareID = query.getWareID();
        bean.M_cBuyOrSal = query.getM_cBuyOrSal();
        bean.M_nBailMoney = query.getM_nBailMoney();
        bean.M_nProfitPrice = query.getM_nProfitPrice();
        bean.M_nLossPrice = query.getM_nLossPrice();
        bean.M_nPositionPrice = query.getM_nPositionPrice();
        bean.M_nInterest = query.getM_nInterest();
        bean.M_nTime = query.getM_nTime();
        bean.M_nContPrice = query.getM_nContPrice();
        bean.M_nDate = query.getM_nDate();
        bean.M_nContNo = query.getM_nContNo();
        bean.M_nOrderDate = query.getM_nOrderDate();
        bean.setM_nFlatCount(query.getM_nFlatCount());
        bean.setM_nFlatNum(query.getM_nFlatNum());
        bean.M_nOrderNo = query.getM_nOrderNo();
        bean.setM_nContNum(query.getM_nContNum());
        bean.M_nBrokerage = query.getM_nBrokerage();
        return bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_contract);
        currentActivity = this;
        conActivity = this;
        Intent it = getIntent();
        if (it != null) {
            // The inherited isOrder comes from the same "onclick" extra that initView checks, so
            // the long-press menu and the order mode of dataChanged are switched on together.
            isOrder = it.getBooleanExtra("onclick", false);
        }
        AppAplication.addActivity(currentActivity);
        // initView must run before init, because init sets the adapter on the list view that
        // initView looks up.
        initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, every quote message, when isOrder is set, triggers a
        // fresh contract query; the message content is ignored and the reply still comes through
        // mHandler as message 9.
        BullRequestManager.getQuotInstance().setHandler(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (isOrder) {
                    bullreq.contractQueryReq(Config.TraderID);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeToast();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        currentActivity = this;
        // On return from another screen, such as the close-position screen, the contract list is
        // fetched again, answered here (the close screen took the trade handler).
        bullreq.setHandler(mHandler);
        bullreq.contractQueryReq(Config.TraderID);
    }

    @Override
    public void initView() {
        // The action button opens the range popup anchored on itself; its text later shows the
        // chosen range title.
        rightBtn = (Button) findViewById(R.id.ib_action_refresh);
        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(rightBtn);
            }
        });
        page_layout = (LinearLayout) findViewById(R.id.page_layout);
        report_contract_exview = (ListView) findViewById(R.id.report_contract_exview);
        report_contract_exview.setSelector(getResources().getDrawable(R.drawable.draw_ex_groupindicator));
        Intent data = getIntent();
        // Long-press handling is set up only when the screen was opened with "onclick" true;
        // otherwise rows have no menu.
        if (data != null && data.getBooleanExtra("onclick", false)) {
            ishowBtn = data.getBooleanExtra("onclick", false);
            report_contract_exview.setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning false leaves the long click unconsumed, so the list goes on to
                    // build the context menu below, which reads this saved index.
                    groupPosition = position;
                    return false;
                }
            });

            /**
             * 长按listview，弹出菜单
             */
            report_contract_exview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle("");
                    // Group 100, item id 2; onContextItemSelected matches on that id.
                    menu.add(100, 2, 2, "平仓").setTitle("平仓");
                    // In order mode dataChanged keeps recordTodayList in the order of
                    // orderContractList, so row N maps to element N; long-pressing the third row
                    // picks element 2.
                    contractAnsw = orderContractList.get(groupPosition);
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                Intent intent = new Intent(this, BullFlatOrderFragmentActivity.class);
                // This putExtra overload compiles only because TCContractAnsw is Serializable or
                // Parcelable.
                intent.putExtra("contractAnsw", contractAnsw);
                startActivity(intent);
                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void init() {
        ex_adapter = new BullOpenOrderRecordAdapter(this);
        report_contract_exview.setAdapter(ex_adapter);
        // The trade instance's handler is this activity's mHandler; the query reply arrives as
        // message 9.
        bullreq = BullRequestManager.getTradeInstance(); // 获取交易实例
        bullreq.setHandler(mHandler);
        bullreq.contractQueryReq(Config.TraderID);
    }

    private void dataChanged() {
        recordList.clear();
        // Order mode shows only current contracts in the order mHandler sorted them, without
        // re-sorting, and hides the page controls.
        if (isOrder) {
            recordList.addAll(recordTodayList);
            page_layout.setVisibility(View.GONE);
        } else {
            // After a page button the page reply replaces the range lists entirely.
            if (isPage) {
                recordList.addAll(recordPageList);
            } else {
                // Ranges 1 and 2 show current contracts together with the historical rows of that
                // range; range 3 shows only the custom-date rows.
                switch (selectIndex) {
                    case 0:
                        recordList.addAll(recordTodayList);

                        break;
                    case 1:
                        recordList.addAll(recordTodayList);
                        recordList.addAll(recordWeekList);
                        break;
                    case 2:
                        recordList.addAll(recordTodayList);
                        recordList.addAll(recordMonthList);
                        break;
                    case 3:
                        recordList.addAll(recordZixuanList);
                        break;
                }
            }
            // The merged rows are sorted in reverse of OrderCompareTo, so the comparator's largest
            // row comes first across both sources.
            Comparator<BeanOrderRecord> bpc = new OrderCompareTo();
            Comparator<BeanOrderRecord> desc = Collections.reverseOrder(bpc);
            Collections.sort(recordList, desc);
            page_layout.setVisibility(View.VISIBLE);
            // Page buttons are enabled from the adapter count as read here, before
            // notifyDataSetChanged below.
            pageBtnIsEnable(page_layout, ex_adapter.getCount());
        }
        ex_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Page buttons move the page index by one and re-send the shared request, with isPage
            // routing the reply into recordPageList; they step from the index the last reply set,
            // so a reply saying page 2 makes next_page ask for 3.
            case R.id.back_page:
                isPage = true;
                recordList.clear();
                pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() - 1);
                req.PageIndex = pageInfoAnsw.getPageIndex();
                queryContractReport(req);
                break;
            case R.id.next_page:
                isPage = true;
                recordList.clear();
                pageInfoAnsw.setPageIndex(pageInfoAnsw.getPageIndex() + 1);
                req.PageIndex = pageInfoAnsw.getPageIndex();
                queryContractReport(req);
                break;
        }
    }

    /**
     * The parameter is the same object as the req field, so the reply handler sees later changes
     * to the field. The request is serialized to JSON, wrapped by INBUtils.reqPara with type byte
     * 84, and posted as the "body" form field with "type" TC.
     */
    private void queryContractReport(final ReportReq req) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JSONOutputStream jos = new JSONOutputStream(baos);
        jos.writeObject(req);
        jos.close();
        String jsonReq = baos.toString();
        INBUtils.logE(currentActivity.getClass() + ".java中的 queryContractReport() jsonReq==", jsonReq);
        String args = INBUtils.reqPara(jsonReq, (byte) 84);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("body", args);
        params.put("type", "TC");
        // A new client per call; the callbacks below run after this method has returned.
        client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                // The raw body is passed through INBUtils.parseData before the JSON parser sees
                // it.
                byte[] data = INBUtils.parseData(responseBody);
                return super.parseResponse(data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    INBUtils.logE("BullReportContractActivity .java=========JSONObject==========>", response.toString());
                    // getJSONArray throws when "OpenOrders" is absent, which jumps to the catch,
                    // so the lists, page info and display stay unchanged.
                    JSONArray openOrders = response.getJSONArray("OpenOrders");
                    if (openOrders != null) {
                        recordList.clear();
                        if (isPage) {
                            recordPageList.clear();
                            recordPageList = addDataByJSON(openOrders);
                        } else {
                            // Each time type fills only its own list; the popup index 1 reads
                            // the week list and index 2 the month list, which pair with types
                            // 2 and 3 here. An empty "OpenOrders" empties that list, so a range
                            // with no contracts shows none.
                            switch (req.TypeOfTime) {
                                case 2:
                                    recordWeekList.clear();
                                    recordWeekList = addDataByJSON(openOrders);
                                    break;
                                case 3:
                                    recordMonthList.clear();
                                    recordMonthList = addDataByJSON(openOrders);
                                    break;
                                case 5:
                                    recordZixuanList.clear();
                                    recordZixuanList = addDataByJSON(openOrders);
                                    break;
                            }
                        }
                    }
                    // The server's page index, size and total overwrite the local values; the page
                    // buttons step from these next time.
                    JSONObject page = response.getJSONObject("Page");
                    pageInfoAnsw.setPageIndex(page.getInt("PageIndex"));
                    pageInfoAnsw.setPageSize(page.getInt("PageSize"));
                    pageInfoAnsw.setTotalCount(page.getInt("TotalCount"));
                    dataChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The close code is sent after success and after a parse error alike, and also in
                // onFailure, so it goes out once per request whatever the outcome.
                BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Only logs; no list changes and dataChanged is not called.
                INBUtils.logE("Error", throwable.toString());
                BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.closeCode);
            }
        });
    }

    /**
     * Builds one bean per array element; a missing key or wrongly typed value throws JSONException
     * and drops the whole batch, since the caller catches outside the loop.
     */
    private List<BeanOrderRecord> addDataByJSON(JSONArray array) throws JSONException {
        List<BeanOrderRecord> list = new ArrayList<BeanOrderRecord>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = (JSONObject) array.get(i);
            BeanOrderRecord bean = new BeanOrderRecord();
            bean.M_nUser = json.getString("M_nUser");
            bean.M_cWareID = json.getString("M_cWareID");
            bean.M_nTrader = json.getInt("M_nTrader");
            bean.M_nBailMoney = json.getInt("M_nBailMoney");
            bean.M_nTime = json.getInt("M_nTime");
            bean.M_nProfitPrice = json.getInt("M_nProfitPrice");
            bean.M_nLossPrice = json.getInt("M_nLossPrice");
            bean.M_nDate = json.getInt("M_nDate");
            bean.M_nInterest = json.getInt("M_nInterest");
            bean.M_nContPrice = json.getInt("M_nContPrice");
            bean.M_nContNo = json.getInt("M_nContNo");
            bean.M_cOpenFlat = json.getString("M_cOpenFlat");
            bean.M_nOrderDate = json.getInt("M_nOrderDate");
            bean.setM_nFlatCount(json.getInt("M_nFlatCount"));
            // Only the first character of M_cBuyOrSal is kept, as the bean field holds a char.
            bean.M_cBuyOrSal = json.getString("M_cBuyOrSal").charAt(0);
            bean.setM_nFlatNum(json.getInt("M_nFlatNum"));
            bean.M_nPositionPrice = json.getInt("M_nPositionPrice");
            bean.M_nOrderNo = json.getInt("M_nOrderNo");
            bean.Id = json.getInt("Id");
            bean.setM_nContNum(json.getInt("M_nContNum"));
            bean.M_nBrokerage = json.getInt("M_nBrokerage");
            // M_nBailVal is narrowed to short, so values outside -32768..32767 wrap; 40000 becomes
            // -25536.
            bean.m_nBailValue = (short) json.getInt("M_nBailVal");
            list.add(bean);
        }
        return list;
    }

    /**
     * Builds a new popup on each call from the inherited createPopWindow and dateTitles; the item
     * listener attached below dismisses it again.
     */
    public void showPopupWindow(Button rightBtn) {
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
        listView = (ListView) layout.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, dateTitles));
        popupWindow = createPopWindow();
        popupWindow.setWidth(rightBtn.getWidth());
        popupWindow.setContentView(layout);
        int[] location = new int[2];
        rightBtn.getLocationOnScreen(location);//获取在当前屏幕内的绝对坐标
        // The y is buttonTop minus popupHeight plus buttonHeight, lining the popup's bottom up
        // with the button's bottom for the height createPopWindow gave it; top 1800, button 120
        // and popup 400 give y 1520 and a bottom edge at 1920.
        popupWindow.showAtLocation(rightBtn, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight()
                + rightBtn.getHeight());
        listView.setOnItemClickListener(new PopOnItemClickListenter(rightBtn));
    }

    /**
     * Applies a chosen range: resets the shared request to page 1 with PAGESIZE rows for the
     * current trader, clears isPage, then sends the queries the range needs.
     */
    class PopOnItemClickListenter implements OnItemClickListener {
        private Button rightBtn;

        public PopOnItemClickListenter(Button rightBtn) {
            this.rightBtn = rightBtn;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // recordList is cleared here, but the list is only redrawn when a reply reaches
            // dataChanged.
            recordList.clear();
            req.Deal_num = Config.TraderID;
            req.PageIndex = 1;
            req.PageSize = PAGESIZE;
            selectIndex = position;
            isPage = false;
            switch (position) {
                // Range 0 uses only the trade query; its message-9 reply redraws because
                // selectIndex is now 0.
                case 0:
                    bullreq.contractQueryReq(Config.TraderID);
                    break;
                case 1:
                    // Ranges 1 and 2 send both queries: the trade query refreshes recordTodayList,
                    // the HTTP query fills the range list, and dataChanged merges them when the
                    // HTTP reply arrives.
                    bullreq.contractQueryReq(Config.TraderID);
                    req.SearchType = 3;
                    req.TypeOfTime = 2;
                    req.BeginTime = 0;
                    req.EndTime = 0;
                    queryContractReport(req);
                    break;
                case 2:
                    bullreq.contractQueryReq(Config.TraderID);
                    req.SearchType = 3;
                    req.TypeOfTime = 3;
                    req.BeginTime = 0;
                    req.EndTime = 0;
                    queryContractReport(req);
                    break;
                case 3:
                    // Custom range sends nothing until OK is pressed; cancel leaves the request
                    // fields as they were.
                    select_time = getLayoutInflater().inflate(R.layout.select_time, null);
                    begin = (TextView) select_time.findViewById(R.id.begintime);
                    begin.setOnClickListener(new OnDateClickListener());
                    end = (TextView) select_time.findViewById(R.id.endtime);
                    end.setOnClickListener(new OnDateClickListener());
                    Button btn_can = (Button) select_time.findViewById(R.id.btn_can);
                    Button btn_ok = (Button) select_time.findViewById(R.id.btn_ok);
                    // Nothing hosts this screen in a tab host (it arrives by intent, getParent() is
                    // null), so the dialogs are attached to the activity itself.
                    final AlertDialog dialog = new AlertDialog.Builder(BullReportContractActivity.this).setView(select_time).create();
                    dialog.show();
                    btn_can.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    btn_ok.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dates are read as shown in the two text views and converted by
                            // INBUtils.DateFromStringToInt; with TypeOfTime 5 the reply is filed
                            // into recordZixuanList.
                            req.BeginTime = INBUtils.DateFromStringToInt(begin.getText().toString());
                            req.EndTime = INBUtils.DateFromStringToInt(end.getText().toString());
                            req.SearchType = 3;
                            req.TypeOfTime = 5;
                            queryContractReport(req);
                            dialog.dismiss();
                        }
                    });

                    break;
            }
            // dateTitles is indexed by the same position, so it needs an entry for every position
            // the popup lists.
            rightBtn.setText(dateTitles[position]);
            popupWindow.dismiss();
            // Nulling the field fits showPopupWindow, which builds a new popup on every call.
            popupWindow = null;
        }
    }

    // 显示日期选择框
    class OnDateClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A new picker view and WheelMain are made per click and the wheelMain field is
            // replaced, so the confirm button reads the picker of the dialog just opened.
            View timepickerview = LayoutInflater.from(BullReportContractActivity.this)
                    .inflate(R.layout.timepicker, null);
            ScreenInfo screenInfo = new ScreenInfo(BullReportContractActivity.this);
            wheelMain = new WheelMain(timepickerview);
            wheelMain.screenheight = screenInfo.getHeight();
            Calendar calendar = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The date is written as year-month-day with Calendar's 0-based month plus one, then
            // parsed back with yyyy-MM-dd, which yields the same day, so the wheels start at
            // today.
            String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH);
            if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                try {
                    calendar.setTime(dateFormat.parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            int year = calendar.get(Calendar.YEAR);
            // The month stays 0-based, as Calendar returns it, when passed to initDateTimePicker.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelMain.initDateTimePicker(year, month, day);
            // Both dialogs show the same picker; they differ only in which text view the confirm
            // button writes, and the cancel buttons do nothing beyond the dialog closing.
            switch (v.getId()) {
                case R.id.begintime:
                    new AlertDialog.Builder(BullReportContractActivity.this).setTitle(R.string.select_date).setView(timepickerview)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    begin.setText(wheelMain.getTime());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
                case R.id.endtime:
                    new AlertDialog.Builder(BullReportContractActivity.this).setTitle(R.string.select_date).setView(timepickerview)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    end.setText(wheelMain.getTime());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
            }
        }
    }
}
