/*
 * Live quote of one ware; appendWareQout folds it into that ware's bars.
 */
package cn.zalvelio.kline.datasource;

public class INBWareQuot {
    public String WareId;
    public int Date, Time;
    public int NewPrice;
    public long ContQty;
    public long Money;
}
