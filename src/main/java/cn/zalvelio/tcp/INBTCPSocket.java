/*
 * TcpSocket subclass whose connect and raw-data callbacks print a line to standard output.
 */
package cn.zalvelio.tcp;

import cn.zalvelio.tcp.lib.SocketHandler;
import cn.zalvelio.tcp.lib.TcpSocket;

import java.nio.ByteBuffer;

public class INBTCPSocket extends TcpSocket {

	public INBTCPSocket(SocketHandler h) {
		super(h);
	}
	
	  public void OnConnect() {
			System.out.println("OnConnect....");
	  }
	  
	  public void OnRawData(ByteBuffer buff, int size) {
		  System.out.println("rece.data.len = " + size);
	  }
}
