/*
 * Builds one quote-list row from a QCWareQuotAnsw. The constructor copies quote values into
 * display fields and looks up the ware name by its display code in AppDataSource.wareNameMap. It
 * marks the row for refresh when it is the ware currently being pushed and the first-push flag is
 * set. getSortName gives a lowercase key for ordering rows by name.
 */
package com.daldanix.beans;

import android.annotation.SuppressLint;

import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.utils.INBUtils;

/**
 * 组合数据
 * 
 */
public class BeanPortfolio extends IBean {
	public String name;// 名称
	public String code;	// 代码
	public double newPrice; // 最新
	public double zhangfu; // 涨幅
	public int xianShou; // 现手
	public double buy_price; // 买入
	public int buyLiang;	// 买量
	public double sale_price; // 卖出
	public int saleLiang;	// 卖量
	public int zongShou; // 总手
	public double zongJinE; // 总金额
	public double zhangDie;	// 涨跌
	public int huanShou; // 换手
	public double liangBi; // 量比
	public double zhenFu;	// 振幅
	public int fudu;

	public long kucunLiang;// 库存
	public double junPrice; // 均价
	public double kaiPrice; // 开盘
	public double gaoPrice; // 最高
	public double diPrice; // 最低
	public double zuoShouPrice;// 昨收
	public long zongLiang;// 总手数
	public long zongshiZhi;// 总市值
	public boolean refresh;
	public int gapuad;
	public double updownPercent;
	public BeanPortfolio(QCWareQuotAnsw qcWareQuotAnsw) {
		super();
		this.name =AppDataSource.wareNameMap.get(qcWareQuotAnsw.getM_cWareDisplay());
		this.code = qcWareQuotAnsw.getM_cWareDisplay();
		this.newPrice =qcWareQuotAnsw.getM_nNewPrice();
		this.zhangfu = qcWareQuotAnsw.getM_nIncrease();
		this.xianShou = qcWareQuotAnsw.getM_nCurrent();
		// Only the first level of each bid and offer array is kept, and an empty array here throws
		// ArrayIndexOutOfBoundsException.
		this.buy_price = qcWareQuotAnsw.getM_nBidPrice()[0];
		this.buyLiang = qcWareQuotAnsw.getM_nBidQty()[0];
		this.sale_price = qcWareQuotAnsw.getM_nOfferPrice()[0];
		this.saleLiang =qcWareQuotAnsw.getM_nOfferQty()[0];
		// zongShou and zhenFu are always 0 after construction, while zhangfu and fudu both come
		// from getM_nIncrease.
		this.zongShou = 0;
		this.zongJinE = qcWareQuotAnsw.getM_nMoney();
		this.zhangDie = qcWareQuotAnsw.getM_nUpGad();
		this.huanShou = qcWareQuotAnsw.getM_nTurnove();
		this.liangBi = qcWareQuotAnsw.getM_nVolumeRatio();
		this.zhenFu =0 ;
		this.fudu = qcWareQuotAnsw.getM_nIncrease();
		this.kucunLiang = qcWareQuotAnsw.getM_nCirculationShare();
		this.junPrice = qcWareQuotAnsw.getM_nAvgPrice();
		this.kaiPrice =qcWareQuotAnsw.getM_nOpenPrice();
		this.gaoPrice =qcWareQuotAnsw.getM_nHighPrice();
		this.diPrice = qcWareQuotAnsw.getM_nLowPrice();
		this.zuoShouPrice = qcWareQuotAnsw.getM_nPrePrice();
		this.zongLiang =qcWareQuotAnsw.getM_nContQty();
		this.zongshiZhi = qcWareQuotAnsw.getM_nTotalMarketValue();
		AppDataSource.shareIntance();
		if(AppDataSource.pushWareId.equals(code)&&AppDataSource.shareIntance().isFirstPushWareQuot){
			refresh = true ;
		}else{
			refresh= false;
		}
		this.gapuad = qcWareQuotAnsw.getM_nUpGad();
		// Passes the new price minus the previous close, together with 1.0, to INBUtils.getFloat2,
		// so prices of 105 and 100 pass 5.
		this.updownPercent = INBUtils.getFloat2(qcWareQuotAnsw.getM_nNewPrice()-qcWareQuotAnsw.getM_nPrePrice(),1.0);
		
	}

	/**
	 * 为字母,数字排序,重新组成的name
	 */
	@SuppressLint("DefaultLocale")
	public String getSortName(){
		if(name!=null){
			// Removes every g and expands every k to 000, so "Gold1k" becomes "old1000"; a null
			// name sorts as the empty string.
			return name.toLowerCase().replace("g", "").replace("k", "000");
		}else{
			return "";
		}
	}
	
}
