/*
 * Shows the tick-by-tick trades for the ware whose ID is held in
 * BullPortfolioDetailActivity.wareId. initData reads the quote, the tick list and the name for
 * that ID from AppDataSource maps. The adapter renders each tick's time, price and quantity,
 * colouring the price against the quote's previous price. The activity installs its handler on the
 * quote request manager; every message rereads the tick list from AppDataSource.wareTickMap and
 * refreshes the adapter, and message 64 also ends the list's refresh state. Pull-to-refresh and
 * load-more are disabled in initView, and queryWareTick is called only from those listener
 * callbacks.
 */
package com.daldanix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TagQCWareTickAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BullDealDetailActivity extends Activity implements INBListView.IXListViewListener,
        View.OnClickListener {

    private ImageButton action_back;
    private TextView tvTitle, tvFinish;

    private List<TagQCWareTickAnsw> wareTickList;

    /**
     * Offset passed to reqTagQCWareTick: 0 on refresh, the current list size on load-more; each
     * request passes PAGESIZE as the count.
     */
    private int start = 0;
    private static final int PAGESIZE = 1440;
    private DealDetailAdapter mAdapter;
    private INBListView detailListView;
    private ListView lv_detail;

    /**
     * Quote for the current ware; getView reads its previous price, so it must be present in
     * wareQuotMap before the list draws.
     */
    public QCWareQuotAnsw qcWareQuotAnsw = null;
    private BullRequestManager bullreq = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppAplication.addActivity(this);
        setContentView(R.layout.activity_bull_deal_detail);
        bullreq = BullRequestManager.getQuotInstance();
        bullreq.setHandler(handler);
        // Order matters: initView finds the views that initData and initListener then use.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        //根据wareId获取行情数据
        qcWareQuotAnsw = AppDataSource.wareQuotMap.get(BullPortfolioDetailActivity.wareId);
        //逐笔成交数据列表
        wareTickList = AppDataSource.wareTickMap.get(BullPortfolioDetailActivity.wareId);
        //顶部商品名称
        tvTitle.setText(
                AppDataSource.wareNameMap.get(BullPortfolioDetailActivity.wareId)
                        + "(" + BullPortfolioDetailActivity.wareId + ")");
        //设置日期
        tvFinish.setText("日期  " + INBUtils.YYMMDDFromInt(Integer.parseInt(AppDataSource.currentDate)));
        //设置adapter
        mAdapter = new DealDetailAdapter();
        // The adapter reads the wareTickList field on every call, so reassigning that field in the
        // handler is enough for notifyDataSetChanged to show the new list.
        detailListView.setAdapter(mAdapter);
    }

    private void initListener() {
        //设置上拉下拉监听
        detailListView.setXListViewListener(this);
        //设置点击监听
        action_back.setOnClickListener(this);
    }

    private void initView() {
        //顶部返回按钮
        action_back = (ImageButton) findViewById(R.id.action_back);
        //顶部商品名称
        tvTitle = (TextView) findViewById(R.id.tv_title);
        //顶部日期
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        //逐笔成交数据列表
        detailListView = (INBListView) findViewById(R.id.lv_detail);
        // The footer is hidden and both pull gestures are disabled here.
        detailListView.getmFooterView().hide();
        detailListView.setPullRefreshEnable(false);
        detailListView.setPullLoadEnable(false);//不让加载more
    }

    private void queryWareTick() {
        bullreq.reqTagQCWareTick(BullPortfolioDetailActivity.wareId, 1, start, PAGESIZE);
    }

    @Override
    public void onRefresh() {
        start = 0;
        // Clearing mutates the list object held in wareTickMap, so the map entry is emptied too.
        wareTickList.clear();
        queryWareTick();
    }

    @Override
    public void onLoadMore() {
        // Example: with 30 ticks shown, the next request starts at offset 30.
        start = wareTickList.size();//从当前最后一条开始加载
        queryWareTick();
    }

    /**
     * Called for message 64: ends both the refresh and load-more states and stamps the current
     * time as HH:mm:ss.
     */
    private void onLoad() {
        detailListView.stopRefresh();
        detailListView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        detailListView.setRefreshTime(formatter.format(curDate));
    }

    private class DealDetailAdapter extends BaseAdapter {

        @Override
        public TagQCWareTickAnsw getItem(int position) {
            return wareTickList.get(position);
        }

        @Override
        public int getCount() {
            return wareTickList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder made here is discarded once the row has a tag; the holder tagged at
            // inflation is the one reused for recycled rows.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(BullDealDetailActivity.this, R.layout.item_deal_detail2,
                        null);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.quantityTv = (TextView) convertView.findViewById(R.id.tv_quantity);
                convertView.setTag(viewHolder);
            }
            // Row values: time from getTimeByInt, price as m_nLastPrice scaled by 0.001 in
            // getFloat2 and passed through switchZeroToSign, and quantity halved by integer
            // division, so 7 shows as 3.
            viewHolder = (ViewHolder) convertView.getTag();
            //时间
            viewHolder.timeTv.setText(INBUtils.getTimeByInt(
                    wareTickList.get(position).getM_nTime() + "", true));
            //单笔价格
            viewHolder.priceTv.setText(INBUtils.switchZeroToSign(INBUtils.getFloat2(
                    wareTickList.get(position).getM_nLastPrice(), 0.001) + ""));
            //成交量
            viewHolder.quantityTv.setText(wareTickList.get(position).getM_nQuantity() / 2 + "");
            // The price colour comes from setFieldTextColor comparing the tick's last price with
            // the quote's previous price; quantity always uses rgb(246, 214, 71).
            viewHolder.priceTv.setTextColor(INBUtils.setFieldTextColor(
                    wareTickList.get(position).getM_nLastPrice(),
                    qcWareQuotAnsw.getM_nPrePrice()));
            viewHolder.quantityTv.setTextColor(Color.rgb(246, 214, 71));
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView timeTv, priceTv, quantityTv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 64:
                    onLoad();
                    break;
            }
            // Runs for every message code, not only 64: the list is reread from wareTickMap for
            // the current wareId and the adapter redrawn.
            wareTickList = AppDataSource.wareTickMap.get(BullPortfolioDetailActivity.wareId);
            mAdapter.notifyDataSetChanged();
        }
    };
}
