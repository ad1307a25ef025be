/*
 * Keeps one blocking TCP connection to a server and hands connect results and length-framed
 * received data to a SocketEvent listener through an Android Handler. The constructor connects at
 * once and posts the result to the Handler. A successful result starts a receive thread and a
 * heartbeat thread. The receive thread appends incoming bytes to a shared buffer and cuts out
 * complete frames. The heartbeat thread sends heartData on a timer; when a send fails it closes
 * the socket, waits, notifies the listener and optionally reconnects. The connected and
 * disconnecting flags are shared across threads to end loops and to hold the heartbeat until
 * reconnect finishes.
 */
package cn.zalvelio.tcp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class INBSocket {
	public   int   SERVER_PORT  =  0;   //服务端的端口号
    
    Socket socket  =  null;
    
    SocketEvent eventListener  =  null;
    
    private Thread workThread = null;
    
    private Thread heartThread = null;

    private SocketWorkThread workRunnable = null;
    
    boolean connected = false;
    
    /**
     * Set by the heartbeat thread while a disconnect is being handled and cleared at the end of
     * handleDisconnect; the heartbeat thread waits on it before resuming.
     */
    boolean disconnecting ;
    
    private String serverIp;

    public boolean isReconnect   =  false; //是否需要重新连接
     
    private int bufferSize = 1024*1024;
    
    /**
     * Accumulates received bytes across reads until whole frames can be cut; recvLength counts the
     * valid bytes at its start.
     */
    byte[] recvBuffer = new byte[bufferSize];
    
    int	recvLength = 0;
	
	public byte[] heartData;
	
	/**
	 * Seconds between heartbeats, and also the wait before notifying and reconnecting after a
	 * failed heartbeat.
	 */
	public int heartCnt = 10;

    public INBSocket(String ip, int port, SocketEvent socketEvent) {
    	SERVER_PORT = port;
    	serverIp = ip;
    	eventListener = socketEvent;
    	// Connects before returning, so construction blocks on the TCP connect; the threads start
    	// later, when the Handler processes the connect result.
    	connectToServer();
    }
    
    /**
	 * 停止工作线程的任务
	 */
	private void stopWorkThread() {
		// Cleared first because the receive loop runs only while this is true, and it breaks out
		// when a read fails on the closed socket.
		connected = false;
		
		if (workThread != null) {
			try {
				workThread.interrupt();
				workThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (socket != null)
						socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			try {
				if (socket != null) {
					if (socket.getOutputStream() != null  &&  !socket.isClosed())
						socket.getOutputStream().close();
						
					if (socket.getInputStream() != null  &&   !socket.isClosed())
						socket.getInputStream().close();
						
					if (!socket.isClosed())
						socket.close();
					}
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (socket != null && !socket.isClosed())
							socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
					
				socket = null;
			}
		}
	}
	
	private final String msgKey = "MSGKEY";
	private final int connectedCode = 1;
	private final int disconnectedCode = 0;
	
	/**
	 * The payload goes in obj and the length goes in the Bundle under msgKey; for connect events
	 * that length slot carries connectedCode or disconnectedCode. Posting runs listener callbacks
	 * on the Handler's thread.
	 */
	final void sendMessage( int what, byte[] data, int length ) {
		final Bundle bundle = new Bundle();
		
		final Message message = Message.obtain();

		message.what = what;
		message.obj = data;
		bundle.putInt(msgKey, length);
		message.setData(bundle);
		
		handler.sendMessage(message);
	}
	
	/**
	 * Drops any partially received bytes and replaces the buffer with a fresh zeroed one of
	 * bufferSize.
	 */
	final void resetRecvBuffer() {
		recvLength = 0;
		recvBuffer = null;
		recvBuffer = new byte[ bufferSize ];
		
		System.gc();
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object; listener callbacks and startService run there.
	 */
	private Handler handler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    
		   	Integer value = (Integer) msg.getData().get(msgKey);
		    byte[] data = (byte[]) msg.obj;
		    switch ( msg.what ) {
		    	case EVENT_ON_CONNECTED: { // connection result
		    		if (value == connectedCode) {
		    			eventListener.OnConnected( true );
		    			 
		    			// Worker threads start only after a successful connect has been reported.
		    			startService();
		    		}
		    		else
		    		if (value == disconnectedCode) {
		    			eventListener.OnConnected( false );
		    		}
		    	} break; 
		    		
		    	case EVENT_DATAARRIVE:{ // data
		    		eventListener.OnRecvBiz( data, value );
		    	} break;
		    	
		    	default: break;
		    }
	    }
	  };

	/**
	 * Runs on the heartbeat thread after a failed send and blocks it for heartCnt seconds (10 by
	 * default) before notifying and reconnecting; clearing disconnecting last releases the
	 * heartbeat thread's wait.
	 */
	final void handleDisconnect() {
		closeSocket();
		 
		try {
			Thread.sleep( heartCnt * 1000 );
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		
		if (eventListener != null)
			eventListener.OnDisconnect( SERVER_PORT );
		
		if (isReconnect) 
			reconnect();
		
		disconnecting = false;
	}
	
    public void closeSocket() {
    	try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			socket = null;
		} finally {
			socket = null;
		}
    }
  
   /**
    * When a socket already exists it is returned without reconnecting. Otherwise it connects and
    * posts connectedCode on success, or posts disconnectedCode and returns null on failure.
    */
   public Socket connectToServer() {
       Socket result = null;  
       
       if (socket == null) {
	       try{  
	           socket = new Socket(serverIp , SERVER_PORT);  //new一个socket，准备连接服务器  
	           
	   		disconnecting = false;
	   		sendMessage( EVENT_ON_CONNECTED, null, connectedCode );
	   		connected = true;
	       } catch (Exception e){  
	           e.printStackTrace();  
	               try {
					if (socket != null)
						socket.close();
					
					sendMessage( EVENT_ON_CONNECTED, null, disconnectedCode );
					
		            connected = false;
		        } catch( Exception ee ) {
		        	socket = null;
		        	ee.printStackTrace();
		        }
	           
	           socket = null;

	           return result;
	       }
       }
       
       try {
    	   if (socket != null)
    		   socket.setKeepAlive(true);
	} catch (SocketException e) {
		e.printStackTrace();
	}
       
       result = this.socket;  
       
       return result;  
   }
   
   public void reconnect() {
	   resetRecvBuffer();
	   
	   connectToServer( );
   }
    
   	protected final static int EVENT_ON_CONNECTED = 0;
   	protected final static int EVENT_DATAARRIVE = 1;
   	protected final static int EVENT_ON_DISCONNECTED = 2;
   	
   	/**
   	 * Returns -1 when there is no connected socket, data is null or the write throws, otherwise
   	 * data.length; the heartbeat thread treats -1 as a lost connection.
   	 */
   	public  int  send(byte[] data ) {
   		int ret = -1;
   		
   		try {
			if ( socket == null || !socket.isConnected()  || data == null)
				return ret;
			
			socket.getOutputStream().write( data );
			socket.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		
   		return data.length;
   	}
   	
       
    public void startService() {
    	// Each thread is created only while its field is null, so repeated connect events do not
    	// start duplicates.
    	if (workThread == null) {
    		workRunnable =  new SocketWorkThread( this );
    		
    		workThread =  new  Thread( workRunnable );
    		workThread.start();
    	}
    	
    	if (heartThread == null) {
    		SocketHeartThread heartRunnable = new SocketHeartThread( this );
    		
    		heartThread =  new  Thread( heartRunnable );
    		heartThread.start();
    	}
    }
    
    public void stopService() {
    	if (heartThread != null) {
    		heartThread.interrupt();
    		
    		heartThread = null;
    	}
    
    	stopWorkThread();
    }

	public interface SocketEvent {
		void OnDisconnect( int idx );	//断开连接
		
		int OnRecvRawData( byte[] data, int len );
		int OnRecvBiz( byte[] data, int len);
		void OnConnected( boolean bsuccess );	//已经连接
		void OnError();					//错误
		void OnTimeout();					//通讯超时
	}

	static class SocketHeartThread implements Runnable {
		final INBSocket socket;

		SocketHeartThread( INBSocket s ) {
			socket = s;
		}
		
	@Override
	public void run() {
		int cnt;
		
		while (true) {
			// Nothing is sent until heartData is set; the loop ends for good once connected is
			// false.
			if ( socket.heartData != null && socket.socket != null) {
				if ( !socket.connected )
						break;
					
				cnt = socket.send( socket.heartData );
				System.out.println( "心跳已发送-------->" );
				
				if ( cnt == -1  && !socket.disconnecting ) {
						socket.disconnecting = true;
						
						if ( socket.connected ) {
							socket.handleDisconnect();
						} 
							
						try {
							// Waits until handleDisconnect has cleared the flag, then one more
							// second before the next heartbeat.
							while (socket.disconnecting)
									Thread.sleep( 2000 );
							
							Thread.sleep( 1000 );
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} 
				}
			}
				
			try {
				Thread.sleep( socket.heartCnt * 1000 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	  }
	}

	static class SocketWorkThread implements Runnable {
		final INBSocket socket;

		SocketWorkThread( INBSocket s ) {
			socket = s;
		}
		
		/**
		 * Reads a 16-bit little-endian length from buff[end] and buff[end+1]; bytes 0x10, 0x00
		 * give 16.
		 */
		private int readLength(byte[] buff, int end) {
			return (0xff & buff[end + 1]) << 8 | 0xff & buff[end];
		}
		
		private void onDataReceived( byte[] buffer, int read) {
			System.out.println("------------------->recv.len = " + read );
			
			int recvLen;

			// If the new bytes would not fit after the stored ones, the stored partial data is
			// discarded first.
			if (read > socket.recvBuffer.length - socket.recvLength)
				socket.resetRecvBuffer();

			System.arraycopy(buffer, 0, socket.recvBuffer, socket.recvLength, read);
			socket.recvLength += read;

			// Each frame carries its total length, header included, in bytes 2 and 3.
			recvLen = readLength(socket.recvBuffer, 2);
			// Exactly one whole frame is buffered, so it is delivered and the buffer starts over.
			// If fewer bytes than the length have arrived, nothing happens and the next read
			// appends more.
			if (socket.recvLength == recvLen) {
				byte[] frame = new byte[recvLen];
				
				System.arraycopy(socket.recvBuffer, 0, frame, 0, recvLen );
				socket.sendMessage(INBSocket.EVENT_DATAARRIVE, frame, recvLen );
				
				socket.resetRecvBuffer();
			}
			else
			if (socket.recvLength > recvLen) {
				// Cuts frames from start while the 4-byte header and the full frame are both
				// present. For example, with 24 bytes, a first length of 16 and a second of 20,
				// one frame is sent and 8 bytes remain.
				int start = 0, size = 0;
				
				while (true) {
					if ((socket.recvLength - start) < 4)
						break;
					
					size = readLength(socket.recvBuffer, start + 2);
					
					if (size <= 0 || (socket.recvLength - start) < size)
						break;
					
					byte[] frame = new byte[size];
					
					System.arraycopy(socket.recvBuffer, start, frame, 0, size);

					socket.sendMessage(INBSocket.EVENT_DATAARRIVE, frame, size);
					
					start += size;
					
					if ((socket.recvLength - start) <= 0)
						break;
				}

				// A trailing partial frame is moved to the front of a fresh buffer, and recvLength
				// becomes its size.
				if ((socket.recvLength - start) > 0) { 
					byte[] left_data = new byte[socket.recvLength - start];
					
					System.arraycopy(socket.recvBuffer, start, left_data, 0, socket.recvLength - start);

					socket.resetRecvBuffer();
					System.arraycopy(left_data, 0, socket.recvBuffer, 0, left_data.length);
					socket.recvLength += left_data.length;
					
					System.out.println("|||||||||||||||| ===>> Clear buffer len = " + socket.recvLength );
					
					return;
				} 
				else {
					socket.resetRecvBuffer();
					 
					return;
				}
			}
			else
				return;	
			}

		public synchronized void receiveLoop() {
			int nRecv;
			
			while (socket.connected) {
				try {
					if ( socket.socket == null || !socket.socket.isConnected() ) {
						Thread.sleep(1000);
						continue;
					}
					
					// A new 2048-byte array for each read; onDataReceived copies out of it.
					byte[] buffer = new byte[2048];

					nRecv = socket.socket.getInputStream().read(buffer);
					
					// read returns -1 at end of stream; the loop then sleeps a second and keeps
					// going while connected is true.
					if ( nRecv > 0 ) {
						if (socket.eventListener != null) 
							onDataReceived( buffer, nRecv );
					} else {
						Thread.sleep(1000);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Read errors while still connected are retried after a second; once
					// stopWorkThread clears connected, the loop ends.
					if (socket.connected) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						continue;
					} 
					
					System.out.println("Recv thread break...");
					
					break;
				}
			}
		}

		@Override
		public void run() {
			receiveLoop();

			System.out.println("||=================> SocketWorkThread.end");
		}
	}
}
