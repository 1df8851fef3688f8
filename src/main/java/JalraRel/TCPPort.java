/*
 * Opens a server socket on the given port and starts a SocketListener thread on it. Connection
 * listeners are registered with that same SocketListener. Each socket it accepts is wrapped in a
 * new TCPConnection.
 */
package JalraRel;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * This class is the server object for TCPIP conenctions.
 **/
public class TCPPort{

	private ServerSocket mySocket;
	private SocketListener sockListener;

	/**
	 * A checked IOException is rethrown as unchecked IllegalStateException, so callers need no try
	 * block.
	 */
	public TCPPort(int portNum){
		try{
			mySocket = new ServerSocket(portNum);
			sockListener = new SocketListener(mySocket, this);
			sockListener.start();
		}catch(IOException ex){
			throw new IllegalStateException("Unable to create TCPPort: "+ex);
		}
	}
	public void close(){
		try{
			mySocket.close();}
		catch(IOException ex){
			throw new IllegalStateException("Unable to create TCPPort: "+ex);
		}
	}
	public int getLocalPort(){ return mySocket.getLocalPort(); }

	public void addConnectionListener(ConnectionListener whoCares){
		sockListener.addListener(whoCares);
	}
	public TCPConnection acceptTCPConnection(){
		try{
			// Any failure, from accept or from building the TCPSocket, becomes
			// IllegalStateException.
			return new TCPConnection(new TCPSocket(sockListener.accept()));
		}catch(Exception ex){
			throw new IllegalStateException("Unable to create TCPPort: "+ex);
		}
	}

	public String toString(){ return "TCPPORT on "+mySocket.toString(); }
}
