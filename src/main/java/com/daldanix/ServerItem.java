package com.daldanix;

/**
 * One front-end server from the MS server list: type 0 is a quote server (QS), any other type a
 * trade server (TS).
 */
public class ServerItem {

	public String host;

	public int port;

	/**
	 * Only 0 marks a quote server; every other value, negative too, counts as trade.
	 */
	public int type;
}
