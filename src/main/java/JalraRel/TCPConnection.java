package JalraRel;

import java.io.BufferedOutputStream;
import java.net.Socket;

public class TCPConnection{
	
	private TCPSocket mySocket;
	public final DataInputChannel in;
	public final DataOutputChannel out;

	private TCPConnectionListener tcpListener = null;
	private boolean socketListening = false;

	public TCPConnection(String host, int port) { this(new TCPSocket(host, port)); }

	public TCPConnection(String host, String port) { this(host, Integer.parseInt(port)); }

	public TCPConnection(TCPSocket mySocket){
		this.mySocket = mySocket;

		in = new DataInputChannel(mySocket.inSource);

		out = new DataOutputChannel(new BufferedOutputStream(mySocket.outBuffer));

	}

	public TCPConnection(Socket aSocket){ this(new TCPSocket(aSocket)); }

	public void close(){ mySocket.close(); }

	public synchronized void addMessageListener(TCPListener listener){

		if(tcpListener == null){		// means there is no listener active
			socketListening = false;
			tcpListener = new TCPConnectionListener(this, listener);

			// Flush any data that may have come in before we registered
			// but don't invoke it until we can unlock the thread
			while(in.available() > 0) listener.dataAvailable(this);

			// Now we'll register it.
			// This way if the other thread comes in early, it'll execute
			// but it'll be blocked until we release the synch'd block
			// by returning
			socketListening = true;
			mySocket.addMessageListener(tcpListener);
			return;
		}
		throw new IllegalStateException("TCPConnection: Listener already registered for connection");
	}


	public synchronized void removeMessageListener(){
		if(tcpListener != null){		// means there is a listener active
			if(socketListening){
				socketListening = false;
				mySocket.removeMessageListener();
			}
			tcpListener.removeMessageListener();
			tcpListener = null;
			return;
		}
		throw new IllegalStateException("TCPConnection: No listener registered for connectoin");
	}

	public String getRemoteAddress(){ return mySocket.getRemoteAddress(); }

	public int getRemotePort(){ return mySocket.getRemotePort(); }

	public String getLocalAddress() { return mySocket.getLocalAddress(); }

	public int getLocalPort() { return mySocket.getLocalPort(); }


}
