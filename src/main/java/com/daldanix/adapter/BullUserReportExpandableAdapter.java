/*
 * Shows one row per user report, with names and ids printed as they are and each money field
 * multiplied by Config.WARE_PRICE_HAND and formatted to two decimals. The constructor keeps the
 * caller's list object itself, so later changes the caller makes to that list are what getCount
 * and getView see. Rows are recycled through a holder stored in each inflated view's tag, and only
 * the report's date is shown as a time stamp.
 */
package com.daldanix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldanix.BullUserReportActivity;
import com.daldanix.R;
import com.daldanix.beans.BeanUserReport;
import com.daldanix.config.Config;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

public class BullUserReportExpandableAdapter extends BaseAdapter {

    private BullUserReportActivity context;

    /**
     * The empty list is replaced by the constructor argument, which must not be null or getCount
     * will throw a NullPointerException.
     */
    List<BeanUserReport> groupList = new ArrayList<BeanUserReport>();

    /**
     * The list is stored by reference rather than copied.
     */
    public BullUserReportExpandableAdapter(BullUserReportActivity con,List<BeanUserReport> userReportList) {
        this.context = con;
        this.groupList = userReportList;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExViewHolder evh = null;

        // Views are looked up only on inflation; the holder saved with setTag serves every later
        // reuse of the same row.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.adapter_ex_user_report_groupview_item, null);
            evh = new ExViewHolder();
            evh.cny = (TextView) convertView.findViewById(R.id.cny);
            evh.xming = (TextView) convertView.findViewById(R.id.xming);
            evh.dlming = (TextView) convertView.findViewById(R.id.dlming);
            evh.jyzhao = (TextView) convertView.findViewById(R.id.jyzhao);
            evh.qsjine = (TextView) convertView.findViewById(R.id.qsjine);
            evh.yue = (TextView) convertView.findViewById(R.id.yue);
            evh.safe = (TextView) convertView.findViewById(R.id.safetyfactor);
            evh.jzchan = (TextView) convertView.findViewById(R.id.jzchan);
            evh.ckuan = (TextView) convertView.findViewById(R.id.ckuan);
            evh.qkuan = (TextView) convertView.findViewById(R.id.qkuan);
            evh.tzheng = (TextView) convertView.findViewById(R.id.tzheng);
            evh.jgfei = (TextView) convertView.findViewById(R.id.jgfei);
            evh.cxi = (TextView) convertView.findViewById(R.id.cxi);
            evh.jsykui = (TextView) convertView.findViewById(R.id.jsykui);
            evh.jyykui = (TextView) convertView.findViewById(R.id.jyykui);
            evh.kybzjin = (TextView) convertView.findViewById(R.id.kybzjin);
            evh.zybzjin = (TextView) convertView.findViewById(R.id.zybzjin);
            evh.djbzjin = (TextView) convertView.findViewById(R.id.djbzjin);
            evh.fdykui = (TextView) convertView.findViewById(R.id.fdykui);
            evh.datetime = (TextView) convertView.findViewById(R.id.datetime);
            // The safety layout is found by its own id alongside the text views so it can be
            // reached through the holder.
            evh.safeLayout = (RelativeLayout) convertView.findViewById(R.id.safeLayout);

            convertView.setTag(evh);
        } else {
            evh = (ExViewHolder) convertView.getTag();
        }

        // Indexing uses the position directly, so the list must not shrink between getCount and
        // this call.
        final BeanUserReport br = groupList.get(position);

        // A null report leaves a recycled row showing the values of the report it held before.
        if (br != null) {

            // Concatenating with an empty string prints a null field as "null" rather than
            // failing.
            evh.cny.setText(""+br.Currency);

            evh.xming.setText(""+br.M_cName);
            evh.dlming.setText(""+br.M_cUser);
            evh.jyzhao.setText(""+br.M_nTrader);

            // Every money amount below goes through the same step: multiply by
            // Config.WARE_PRICE_HAND, then round to two decimals for display.
            evh.qsjine.setText(""+ INBUtils.DoubleFormatTwoPoint(br.M_nBalance * Config.WARE_PRICE_HAND));
            evh.jzchan.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nNetAssets * Config.WARE_PRICE_HAND));
            evh.ckuan.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nInMoney * Config.WARE_PRICE_HAND));
            evh.qkuan.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nOutMoney * Config.WARE_PRICE_HAND));
            evh.tzheng.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nCredit * Config.WARE_PRICE_HAND));
            evh.jgfei.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nBrokerage * Config.WARE_PRICE_HAND));
            evh.cxi.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nInterest * Config.WARE_PRICE_HAND));
            evh.jsykui.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nJSProfitLoss * Config.WARE_PRICE_HAND));
            evh.jyykui.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nProfitLoss * Config.WARE_PRICE_HAND));
            evh.kybzjin.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nCanUseMoney * Config.WARE_PRICE_HAND));
            evh.zybzjin.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nBailMoney * Config.WARE_PRICE_HAND));
            evh.djbzjin.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nTempBail * Config.WARE_PRICE_HAND));


            // Floating profit and loss uses the same scaling and rounding as the settled amounts
            // above it.
            evh.fdykui.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nFloatProfitLoss * Config.WARE_PRICE_HAND));

//            表示时间
            evh.datetime.setText(""+INBUtils.getDateByInt(br.M_nDate+"", true));



        }

        return convertView;
    }

    /**
     * Holds the row's views so recycled rows bind without searching the layout again.
     */
    class ExViewHolder {

        TextView cny,xming, dlming, jyzhao, qsjine, yue, safe, jzchan, ckuan, qkuan, tzheng, jgfei;
        TextView cxi,jsykui, jyykui, kybzjin, djbzjin, fdykui,zybzjin,datetime;
        RelativeLayout safeLayout;
    }
}
