/*
 * Builds a connection through the lib SocketHandler: it creates a stdout logger and the handler,
 * opens an INBTCPSocket to the given address and registers it with the handler, whose Select loop
 * drives it.
 */
package cn.zalvelio.tcp;

import cn.zalvelio.tcp.lib.SocketHandler;
import cn.zalvelio.tcp.lib.StdLog;
import cn.zalvelio.tcp.lib.StdoutLog;

public class INBSocketManger {
	public int  SERVER_PORT  =  0;   //服务端的端口号
    
    private INBTCPSocket tcpSocket  =  null;
    
    private StdLog log = null;
    
    private String serverIp;
    
    private SocketHandler socketHandler = null;
    
    private boolean running = false;
    
	public INBSocketManger( String ip, int port, INBSocket.SocketEvent socketEvent ) {
	    	SERVER_PORT = port;
	    	serverIp = ip;
	    	
	    	initAndRun( );
	}

	private void initAndRun( ) {
		log = new StdoutLog();
		
		socketHandler = new SocketHandler( log );
		tcpSocket = new INBTCPSocket( socketHandler );
		// Opened before being added, so the handler receives a socket that has already begun
		// connecting.
		tcpSocket.Open( serverIp, SERVER_PORT );
		
		socketHandler.Add(tcpSocket);
		
		while ( running ) {
			socketHandler.Select(1, 0);
		}
	}
	
	public  int  send(byte[] data ) {
		return 0;
   	}
}
