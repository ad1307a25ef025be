/*
 * Shows the user's ware quotes in one of two layouts, chosen by Config.MARKET_LIST_NORMAL: a plain
 * ListView fed by AdapterPortfolio, or a wide table whose rows scroll sideways together. On each
 * resume, reloadData rebuilds portLists from AppDataSource.wareQuotMap and sorts it by code, and
 * dataChange pushes it to the active adapter. The quote request manager's handler then repeats
 * that on every message it delivers. In table mode portLists is flattened into string maps in
 * datas for ScrollAdapter, and every row's CHScrollView is kept in mHScrollViews so horizontal
 * scrolling is mirrored. Tapping a row opens the detail screen for its code.
 */
package com.daldanix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.adapter.AdapterPortfolio;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanPortfolio;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.CHScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BullTabPortfolioActivity extends BullBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, BullMainActivity.OnTabActivityResultListener
{

    private ListView portListView; // 组合列表
    /**
     * Shared by reference with portAdapter, so reloadData clears and refills this same list
     * instead of replacing it; ScrollAdapter and both click handlers also index into it by row
     * position.
     */
    private List<BeanPortfolio> portLists = new ArrayList<BeanPortfolio>();
    private AdapterPortfolio portAdapter; // 组合Adapter

    private TextView zhangdieTextView, fuduTextView, huanshouTextView;
    private String wareId; // 品种id

    private ListView mListView;

    private SimpleAdapter adapter;
    /**
     * String rows built from portLists by handleDataOfList, one map per ware in the same order,
     * each holding the 20 keys the table binds.
     */
    private List<Map<String, String>> datas;

    /**
     * Holds the header scroll view first, then one view per inflated row; entries are only ever
     * added, and onScrollChanged moves every entry.
     */
    protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
    /**
     * The view being dragged, which onScrollChanged leaves alone so it is not scrolled against the
     * user's own gesture.
     */
    public HorizontalScrollView mTouchView;
    /**
     * Stored from onScrollStateChanged; dataChange skips single-row refreshes unless this is 0.
     */
    private int mScrollState = 0; // 0：未滚动，1：滚动中

    /**
     * The layout chosen here must match the branches taken in initView, init and dataChange, which
     * test the same flag and look up views that exist in only one layout; initView must run before
     * init because init uses the list views it finds.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Config.MARKET_LIST_NORMAL)
        {
            setContentView(R.layout.activity_tab_portfolio);
        } else
        {
            setContentView(R.layout.activity_portfolio_scroll);
        }
        // clickListener builds its Intent from currentActivity, which is set here and again in
        // onRestart.
        currentActivity = this;
        AppAplication.addActivity(currentActivity);
        initView();
        init();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        currentActivity = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clearing the pushed ware id means the next dataChange finds no pushed row, so a table
        // already in single-row mode refreshes in full after a resume.
        AppDataSource.shareIntance().pushWareId = "";
        reloadData();
        // The Handler is created on the main thread here, so each quote message is handled there;
        // the message contents are ignored and every message triggers a full rebuild of portLists.
        BullRequestManager.getQuotInstance().setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                reloadData();
            }
        });
    }

    @Override
    public void init()
    {
        if (Config.MARKET_LIST_NORMAL)
        {
            // When the screen is opened without a "tabtag" extra, showCode is sent to the base
            // class handler; reloadData later sends closeCode on the same handler.
            if (getIntent().getStringExtra("tabtag") == null)
            {
                handler.sendEmptyMessage(showCode);
            }
            portAdapter = new AdapterPortfolio(this, portLists);
            // 添加Header布局
            View header = getLayoutInflater().inflate(
                    R.layout.layout_list_portfolio_title, null);
            // The header takes list position 0, and the header wrapper gives it id -1, which
            // onItemClick uses to ignore taps on it.
            portListView.addHeaderView(header);
            portListView.setAdapter(portAdapter);
        } else
        {
            // portLists is still empty here, since it is first filled in onResume, so datas starts
            // empty and is filled by later dataChange calls.
            datas = new ArrayList<Map<String, String>>();
            handleDataOfList();
            // The from keys and to ids pair up by index, and ScrollAdapter.getView picks each
            // cell's colour by that same index. Any column that is added or moved must therefore
            // be changed in both arrays, in getView and in handleDataOfList.
            adapter = new ScrollAdapter(this, datas, R.layout.activity_item,
                    new String[]
                    { "title", "data_1", "data_2", "data_3", "data_4",
                            "data_5", "data_6", "data_7", "data_8", "data_9",
                            "data_10", "data_11", "data_12", "data_13",
                            "data_14", "data_15", "data_16", "data_17",
                            "data_18", "data_19" },
                    new int[]
                    { R.id.item_title, R.id.item_data1, R.id.item_data2,
                            R.id.item_data3, R.id.item_data4, R.id.item_data5,
                            R.id.item_data6, R.id.item_data7, R.id.item_data8,
                            R.id.item_data9, R.id.item_data10,
                            R.id.item_data11, R.id.item_data12,
                            R.id.item_data13, R.id.item_data14,
                            R.id.item_data15, R.id.item_data16,
                            R.id.item_data17, R.id.item_data18,
                            R.id.item_data19 });
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 获取List数据
     */
    private void handleDataOfList()
    {
        // Rebuilt from scratch on every call, so datas always mirrors the current order and
        // contents of portLists.
        datas.clear();
        for (int i = 0; i < portLists.size(); i++)
        {
            BeanPortfolio folioItem = portLists.get(i);
            Map<String, String> data = new HashMap<String, String>();
            data.put("title", folioItem.name);

            data.put("data_1", folioItem.code);
            // Price fields are multiplied by 0.001, so a raw kaiPrice of 12345 is formatted from
            // 12.345; switchZeroToSign can replace the text with "--", which the turnover check
            // below relies on.
            data.put("data_2", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.kaiPrice, 0.001)));
            data.put("data_3", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.newPrice, 0.001)));
            data.put("data_4", INBUtils.switchZeroToSign(""
                    + INBUtils.DoubleFormatTwoPoint(folioItem.gapuad * 0.001)));
            // Unlike the neighbouring scaled fields, the change rate is not passed through
            // switchZeroToSign, so a zero still shows as a number.
            data.put("data_5",
                    "" + INBUtils.DoubleFormatTwoPoint(folioItem.fudu * 0.001));
            data.put("data_6", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.gaoPrice, 0.001)));
            data.put("data_7", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.diPrice, 0.001)));
            data.put("data_8", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.zuoShouPrice, 0.001)));
            data.put("data_9", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.junPrice, 0.001)));
            data.put("data_10", "" + folioItem.xianShou);
            data.put("data_11", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.buy_price, 0.001)));
            data.put("data_12", "" + folioItem.buyLiang);
            data.put("data_13", INBUtils.switchZeroToSign(""
                    + INBUtils.getFloat2(folioItem.sale_price, 0.001)));
            data.put("data_14", "" + folioItem.saleLiang);
            // Total volume and turnover are both shown halved; for example, a zongJinE of 5000
            // becomes 5000 / 2.0 * 0.001 = 2.5 before formatting.
            data.put("data_15", "" + (folioItem.zongLiang / 2));
            data.put(
                    "data_16",
                    ""
                            + INBUtils.DoubleFormatTwoPoint(folioItem.zongJinE
                                    / 2.0 * 0.001));
            data.put("data_17", "" + folioItem.kucunLiang);
            // Turnover gets a percent sign only when it is not "--", so a zero shows as "--"
            // rather than "--%"; the same text is formatted twice, once to test it and once to
            // show it.
            if (INBUtils.switchZeroToSign(
                    "" + INBUtils.getFloat2(folioItem.huanShou, 0.001)).equals(
                    "--"))
            {
                data.put("data_18", "--");
            } else
            {
                data.put("data_18", String.format("%s%%",
                        INBUtils.switchZeroToSign(""
                                + INBUtils.getFloat2(folioItem.huanShou, 0.001))));
            }
            data.put("data_19", ""
                    + INBUtils.DoubleFormatTwoPoint(folioItem.zongshiZhi * 0.001));
            datas.add(data);
        }
    }

    /**
     * 组合数据加载
     */
    private void reloadData()
    {
        // Cleared and refilled in place rather than replaced, because portAdapter holds this same
        // list object.
        portLists.clear();
        int wareCnt = AppDataSource.wareQuotMap.keySet().size();
        // The key set is converted to an array on every pass to pick the index-th key; the map's
        // own order does not matter because the list is sorted by code afterwards.
        for (int index = 0; index < wareCnt; index++)
        {
            QCWareQuotAnsw qcWareQuotAnsw = AppDataSource.wareQuotMap
                    .get(
                            (String) AppDataSource.wareQuotMap.keySet()
                                    .toArray()[index]);
            portLists.add(new BeanPortfolio(qcWareQuotAnsw));
        }
        Comparator<BeanPortfolio> byCode = new BPCompareTo();

        // 按品种代码排序
        Collections.sort(portLists, byCode);

        dataChange();
        // Sends closeCode to pair with the showCode that init may have sent.
        handler.sendEmptyMessage(closeCode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView()
    {
        if (Config.MARKET_LIST_NORMAL)
        {
            portListView = (ListView) findViewById(R.id.listview_port);
            portListView.setOnItemClickListener(this);
        } else
        {
            // The title row's scroll view is registered first so the column headers follow any row
            // scrolled sideways; newly added rows copy the offset of whichever view was registered
            // last, starting with this one.
            CHScrollView headerScroll = (CHScrollView) findViewById(R.id.item_scroll_title);
            mHScrollViews.add(headerScroll);

            mListView = (ListView) findViewById(R.id.scroll_list);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState)
                {
                    // Kept so dataChange can skip in-place row updates while the list is moving.
                    mScrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount)
                {
                }
            });
            zhangdieTextView = (TextView) findViewById(R.id.textview_zhangdie);
            fuduTextView = (TextView) findViewById(R.id.textview_fudu);
            huanshouTextView = (TextView) findViewById(R.id.textview_huanshou);

        }
    }

    /**
     * 添加HScrollView
     * 
     * @param hScrollView
     */
    public void addHViews(final CHScrollView hScrollView)
    {
        // A newly inflated row copies the horizontal offset of the most recently registered scroll
        // view, posted to the list so it runs after the row is laid out. For example, if the last
        // view sits at scrollX 240, the new row is moved to 240; at 0 nothing is posted. The row
        // is then added so later scrolls reach it.
        if (!mHScrollViews.isEmpty())
        {
            int size = mHScrollViews.size();
            CHScrollView scrollView = mHScrollViews.get(size - 1);
            final int scrollX = scrollView.getScrollX();
            if (scrollX != 0)
            {
                mListView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }

    /**
     * Mirrors one scroll position to every registered view except mTouchView, so the view being
     * dragged is not fed back its own position while all the others smoothly follow to l and t.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        for (CHScrollView scrollView : mHScrollViews)
        {
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Handles the two toolbar buttons; any other view id is ignored.
        switch (v.getId())
        {
            case R.id.btn_action_edit: // 品种管理
                Intent intent = new Intent(this, BullPortfolioManageActivity.class);
                startActivity(intent);
                break;

            case R.id.ib_action_search: // 品种搜索
                Intent searchIntent = new Intent(this, BullPortfolioSearchActivity.class);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;
        }
    }

    /**
     * 打开品种详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // A tap on the header arrives with id -1 and is ignored; any other id is used directly as
        // the index into portLists, which requires AdapterPortfolio to report each row's list
        // index as its id.
        if (id > -1)
        {
            int realPosition = (int) id;
            Intent intent = new Intent(this, BullPortfolioDetailActivity.class);
            // The chosen code is kept in wareId, so the context menu items below act on the ware
            // opened last.
            wareId = portLists.get(realPosition).code;
            intent.putExtra("wareId", wareId);
            startActivity(intent);

        }
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        // Both items start a screen for wareId, the code stored by the last row tap, which is
        // still null if no row has been tapped; any other item id falls through to the superclass.
        switch (item.getItemId())
        {
            case 1:
                Toast.makeText(this, "新订单", Toast.LENGTH_SHORT).show();
                Intent orderIntent = new Intent(this,
                        BullOrderMainFragmentActivity.class);
                orderIntent.putExtra("wareId", wareId);
                startActivity(orderIntent);
                break;

            case 2:
                Toast.makeText(this, "图表", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this,
                        BullPortfolioDetailActivity.class);
                intent.putExtra("wareId", wareId);
                startActivity(intent);
                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onTaskStart(int taskId)
    {
        super.onTaskStart(taskId);
    }

    /**
     * Pauses the loading thread for three seconds before deferring to the base class; which thread
     * this runs on is decided by the base class.
     */
    @Override
    public Object onTaskLoading(int taskId)
    {
        try
        {
            Thread.sleep(3000);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return super.onTaskLoading(taskId);
    }

    @Override
    public void onTaskFinish(int taskId, Object result)
    {
        super.onTaskFinish(taskId, result);
        // Every task id takes the default branch, so any finished task refreshes the list.
        switch (taskId)
        {
            default:
                dataChange();
                break;
        }
    }

    /**
     * In plain mode the adapter is just notified. In table mode, refreshes start by rebuilding
     * every row; once a refresh sees more than ten wares, isFirstPushWareQuot is set and later
     * calls try to redraw only the row of the ware named by pushWareId, falling back to a full
     * refresh when that ware is not in the list.
     */
    private void dataChange()
    {
        if (Config.MARKET_LIST_NORMAL)
        {
            portAdapter.notifyDataSetChanged();
            portAdapter.getCount();
        } else
        {
            if (AppDataSource.shareIntance().isFirstPushWareQuot)
            {
                // 遍历持仓列表，如果有此报价品种，则更新adapter
                PowerManager pm = (PowerManager) this
                        .getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isScreenOn();
                int position = -1;
                // If a code appears more than once, the last matching row wins.
                for (int i = 0; i < portLists.size(); i++)
                {
                    String code = portLists.get(i).code;
                    if (code.equals(AppDataSource.shareIntance().pushWareId))
                    {
                        position = i;
                    }
                }

                // position stays -1 when pushWareId is empty or not in the list, which leads to
                // the full refresh in the else branch.
                if (position >= 0)
                {
                    int firstPosition = mListView.getFirstVisiblePosition();
                    int lastPosition = mListView.getLastVisiblePosition();
                    // For example, with rows 5 to 12 on screen, a push for row 3 or row 13 returns
                    // here without rebuilding datas or redrawing anything.
                    if (position < firstPosition || lastPosition < position)
                    {
                        // 推送品种不在当前页面可视区域之内时直接return
                        return;
                    }

                    // The in-place update is also skipped while the screen is off, while the list
                    // is moving, or when datas does not yet have a row at that position.
                    if (AppDataSource.shareIntance().pushWareId.length() <= 0
                            || !isScreenOn || mScrollState != 0
                            || datas.size() <= position)
                    {
                        return;
                    }
                    // getChildAt counts from the first visible row, so row 8 with row 5 at the top
                    // is child 3.
                    View view = mListView.getChildAt(position
                            - mListView.getFirstVisiblePosition());
                    CHScrollView scrollView = (CHScrollView) view
                            .findViewById(R.id.item_scroll);
                    TextView quoteText = (TextView) scrollView
                            .findViewById(R.id.item_data3);
                    // The quote cell is tinted to mark the change; item_data3 shows data_3, the
                    // latest price.
                    INBUtils.transViewBackground(quoteText,
                            Color.argb(0x7f, 0xa9, 0xa9, 0xa9));

                    // datas is rebuilt before getView is called with the existing row view, which
                    // rebinds just that row in place instead of redrawing the whole list.
                    handleDataOfList();
                    mListView.getAdapter().getView(position, view, mListView);
                } else
                {
                    handleDataOfList();
                    adapter.notifyDataSetChanged();
                }
            } else
            {
                handleDataOfList();
                adapter.notifyDataSetChanged();
                // With pushWareId cleared, a later single-row pass finds no pushed row until a new
                // id is stored.
                AppDataSource.shareIntance().pushWareId = "";

                // 列表超过10项后改为只刷新推送品种所在行
                if (portLists.size() > 10)
                {
                    AppDataSource.shareIntance().isFirstPushWareQuot = true;
                }
            }
        }
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * 组合列表滚动数据适配器
     */
    class ScrollAdapter extends SimpleAdapter
    {
        private Context context;
        private int res;
        private String[] from;
        private List<? extends Map<String, ?>> datas;
        private int[] to;

        public ScrollAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            this.context = context;
            this.datas = data;
            this.res = resource;
            this.from = from;
            this.to = to;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // Only a freshly inflated row registers its CHScrollView, so each row view is synced
            // once however often it is recycled.
            if (v == null)
            {
                v = LayoutInflater.from(context).inflate(res, null);
                addHViews((CHScrollView) v.findViewById(R.id.item_scroll));
            }
            final View[] views = new View[to.length];
            // Every bind refreshes each cell's click listener and position tag, so a recycled view
            // opens the ware it currently shows.
            for (int i = 0; i < to.length; i++)
            {
                View tv = v.findViewById(to[i]);
                tv.setOnClickListener(clickListener);
                tv.setTag(position);
                views[i] = tv;
            }

            // The cell array is stored as the row tag and read straight back; the cell lookup
            // above still runs on every call.
            v.setTag(views);
            View[] holders = (View[]) v.getTag();
            int len = holders.length;

            BeanPortfolio folioItem = portLists.get(position);
            for (int i = 0; i < len; i++)
            {
                TextView currentTextView = (TextView) holders[i];
                // Each from key must be present in the row map, or toString fails on the missing
                // value; handleDataOfList puts all 20 keys.
                currentTextView.setText(datas.get(position).get(from[i])
                        .toString());

                // Price cells are coloured against the previous close via setFieldTextColor,
                // change and rate are coloured against zero, and the remaining cells get fixed
                // colours.
                if (i == 0)
                { // 名称
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                } else if (i == 1)
                { // 代码
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                } else if (i == 2)
                { // 开盘
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.kaiPrice, folioItem.zuoShouPrice));

                } else if (i == 3)
                { // 报价
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.newPrice, folioItem.zuoShouPrice));

                } else if (i == 4)
                { // 涨跌
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.gapuad, 0.0));

                } else if (i == 5)
                { // 幅度
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.fudu, 0.0));

                } else if (i == 6)
                { // 最高
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.gaoPrice, folioItem.zuoShouPrice));

                } else if (i == 7)
                { // 最低
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.diPrice, folioItem.zuoShouPrice));

                } else if (i == 8)
                { // 昨收
                    currentTextView.setTextColor(Color.LTGRAY);

                } else if (i == 9)
                { // 均价
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.junPrice, folioItem.zuoShouPrice));

                } else if (i == 10)
                { // 现手
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                } else if (i == 11)
                { // 买入价
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.buy_price, folioItem.zuoShouPrice));

                } else if (i == 12)
                { // 买入量
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                } else if (i == 13)
                { // 卖出价
                    currentTextView.setTextColor(INBUtils.setFieldTextColor(
                            folioItem.sale_price, folioItem.zuoShouPrice));

                } else if (i == 14)
                { // 卖出量
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                } else if (i == 15)
                { // 总量
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                } else if (i == 16)
                { // 总金额
                    currentTextView.setTextColor(Color.LTGRAY);

                } else if (i == 17)
                { // 开仓
                    currentTextView.setTextColor(Color.LTGRAY);

                } else if (i == 18)
                { // 换手
                    currentTextView.setTextColor(Color.rgb(226, 64, 56));

                } else if (i == 19)
                { // 市值
                    currentTextView.setTextColor(Color.rgb(246, 214, 71));

                }

            }

            return v;
        }
    }

    protected View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            // The tag is the row position set in getView, used as the index into portLists.
            int realPosition = (Integer) v.getTag();

            Intent intent = new Intent(currentActivity,
                    BullPortfolioDetailActivity.class);
            wareId = portLists.get(realPosition).code;
            intent.putExtra("wareId", wareId);
            startActivity(intent);
        }
    };

    /**
     * Orders wares by plain String comparison of code, which goes character by character, so "A10"
     * sorts before "A9".
     */
    class BPCompareTo implements Comparator<BeanPortfolio>
    {
        @Override
        public int compare(BeanPortfolio lhs, BeanPortfolio rhs)
        {
            return lhs.code.compareTo(rhs.code);
        }
    }
}
