/*
 * Holds one candle of price data in public mutable fields. Prices and time are ints, volume a long
 * and amount a double, and toString prints every field for logging.
 */
package cn.zalvelio.kline;

import java.io.Serializable;

/**
 * K Line data type
 */
public class INBKLineItemModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public double Amount;
	public int Date;
	public int Time;
	public int OpenPrice;
	public int HighPrice;
	public int LowPrice;
	public int ClosePrice;
	public long Volume;
	
	@Override
	public String toString() {
		return "INBKLineItemModel [date=" + Date + ", time=" + Time
				+ ", openPrice=" + OpenPrice + ", maxHighPrice=" + HighPrice
				+ ", minLowPrice=" + LowPrice + ", closePrice=" + ClosePrice
				+ ", Volume=" + Volume + ", amount=" + Amount + "]";
	}
}
