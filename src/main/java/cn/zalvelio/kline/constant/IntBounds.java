package cn.zalvelio.kline.constant;

/**
 * 间距结构
 */
public class IntBounds {
    public int left;//左边距
    public int top;//顶边距
    public int right;//右边距
    public int bottom;//底边距
}
