/*
 * Shows order records as list rows: each row reuses one inflated layout through a holder kept in
 * the view's tag, then fills it from the BeanOrderRecord at that position. Price and money fields
 * are multiplied by Config.WARE_PRICE_HAND and formatted to two decimals by INBUtils, and the
 * goods name is looked up in AppDataSource.wareNameMap by ware id. The record list lives in the
 * package-visible groupList, which getCount, getItem and getView all read.
 */
package com.daldanix.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.BullReportOrderActivity;
import com.daldanix.R;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

public class BullReportOrderAdapter extends BaseAdapter {
    private BullReportOrderActivity context;
    /**
     * Starts empty, so getCount returns 0 and the list shows no rows until records are placed in
     * this field.
     */
    List<BeanOrderRecord> groupList = new ArrayList<BeanOrderRecord>();// 报盘委托订单list

    public BullReportOrderAdapter(BullReportOrderActivity con) {
        this.context = con;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExViewHolder evh = null;

        // A layout is inflated only when no recycled row is offered; the holder stored with setTag
        // lets later calls skip every findViewById lookup.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.adapter_weituo_item, null);
            evh = new ExViewHolder();
            evh.dhao = (TextView) convertView.findViewById(R.id.dhao);
            evh.huoname = (TextView) convertView.findViewById(R.id.huoname);
            evh.cjliang = (TextView) convertView.findViewById(R.id.cjliang);
            evh.wtdhjia = (TextView) convertView.findViewById(R.id.wtdhjia);
            evh.zxjia = (TextView) convertView.findViewById(R.id.zxjia);
            evh.zying = (TextView) convertView.findViewById(R.id.zying);
            evh.zsun = (TextView) convertView.findViewById(R.id.zsun);
            evh.yydfkuan = (TextView) convertView.findViewById(R.id.yydfkuan);
            evh.ganggan = (TextView) convertView.findViewById(R.id.ganggan);
            evh.yxqzhi = (TextView) convertView.findViewById(R.id.yxqzhi);
            evh.datetime = (TextView) convertView.findViewById(R.id.datetime);

            evh.xiugai_btn = (TextView) convertView.findViewById(R.id.xiugai_btn);

            convertView.setTag(evh);
        } else {
            evh = (ExViewHolder) convertView.getTag();
        }

        final BeanOrderRecord br = groupList.get(position);

        // A null record skips all binding, so a recycled row keeps whatever text and colours it
        // showed for its previous position.
        if (br != null) {
            evh.dhao.setText(br.getContNo());

            // Concatenating with an empty string turns a missing map entry into the text "null"
            // instead of throwing.
            evh.huoname.setText(""+AppDataSource.wareNameMap.get(br.M_cWareID));

            // Only 'B' (red) and 'S' (green) set a colour; any other value leaves the colour from
            // the row's previous use.
            if ('B' == br.M_cBuyOrSal) {
                evh.cjliang.setTextColor(Color.RED);
            } else if ('S' == br.M_cBuyOrSal) {
                evh.cjliang.setTextColor(Color.GREEN);
            }
            evh.ganggan.setText(""+(int)br.m_nBailValue);
            // Each price is scaled by Config.WARE_PRICE_HAND before being formatted to two
            // decimals.
            evh.wtdhjia.setText(""+ INBUtils.DoubleFormatTwoPoint(br.M_nPrice * Config.WARE_PRICE_HAND));
            evh.zxjia.setText(""+INBUtils.DoubleFormatTwoPoint(br.getNewPrice() * Config.WARE_PRICE_HAND));
            evh.zying.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nProfitPrice * Config.WARE_PRICE_HAND));
            evh.zsun.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nLossPrice * Config.WARE_PRICE_HAND));
            evh.yydfkuan.setText(""+INBUtils.DoubleFormatTwoPoint(br.M_nBailMoney * Config.WARE_PRICE_HAND));

            // m_nValidDays is read through the class, not the record, so every row shows the same
            // value.
            evh.yxqzhi.setText(""+BeanOrderRecord.m_nValidDays);

            // Date and time are stored as separate ints, formatted separately and joined with a
            // space.
            evh.datetime.setText(INBUtils.YYMMDDFromInt(br.M_nDate)+" "+INBUtils.HHMMSSFromInt(br.M_nTime));
        }



        return convertView;
    }

    /**
     * Caches the row's views once per inflated layout so binding can reuse them.
     */
    class ExViewHolder {
        TextView dhao;
        TextView huoname;
        TextView cjliang,yxqzhi;
        TextView wtdhjia,zying,datetime,ganggan,zsun,zxjia,yydfkuan;
        TextView xiugai_btn;
    }
}
