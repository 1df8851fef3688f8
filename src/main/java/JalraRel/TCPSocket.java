package JalraRel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

class TCPSocket{

	public OutputStream outBuffer;
	protected InputStream inSource;

	// for now, we'll assume there is only one listener
	// notice how even here, we have to differentiate between
	// output and input to support the FIN/FIN-ACK exchange.
	private boolean outputActive;
	private boolean inputActive;

	private Socket tcpSocket;
	private TCPListener listener=null;

	private SocketDriver driver;


	public TCPSocket (Socket s){

		tcpSocket = s;

		try{
			InputStream socketInput = tcpSocket.getInputStream();
			PipedOutputStream inputPipe = new PipedOutputStream();
			// A plain pipe refuses every write once the thread that last read it has ended. This one
			// takes each byte whichever thread read before, and grows when full instead of waiting.
			PipedInputStream inPipe = new PipedInputStream(inputPipe){
				protected synchronized void receive(int b){
					if(in == out){
						byte[] larger = new byte[2 * buffer.length];
						System.arraycopy(buffer, out, larger, 0, buffer.length - out);
						System.arraycopy(buffer, 0, larger, buffer.length - out, out);
						in = buffer.length;
						out = 0;
						buffer = larger;
					}
					if(in < 0) in = out = 0;
					buffer[in++] = (byte) b;
					if(in == buffer.length) in = 0;
				}
			};
			inSource = inPipe;
			driver = new SocketDriver(socketInput, inputPipe, inPipe, this);
			outBuffer = tcpSocket.getOutputStream();
		}catch(Exception e){
			if(tcpSocket != null)
				try{tcpSocket.close();}catch(IOException ex){}
			tcpSocket = null;
			throw new IllegalStateException("Unable to create connection using Socket: " + e);
		}

		if(tcpSocket != null){
			inputActive = true;
			outputActive = true;
		}
	}

	public TCPSocket(String host, int port){ this(makeSocket(host, port)); }

	private static Socket makeSocket(String host, int port){
		Socket mySocket=null;
		try{
			mySocket = new Socket(host, port);
			return mySocket;
		}catch(UnknownHostException e){
			throw new IllegalArgumentException("Unable to establish connection to unknown host \"" + host + "\"");
		}catch(IOException e){
			if(mySocket != null)
				try{mySocket.close();}catch(IOException ex){}
			throw new IllegalStateException("UNABLE TO CONNECT TO HOST " + host + " THROUGH PORT " + port + ". " +e);
		}
	}

	public boolean connected(){ return tcpSocket != null; }

	// am calling this close in keeping with usual practice, even though
	// this does not fully close the socket if input is active.  This
	// method initiates a safe shutdown, which sends FIN to other host
	// and closes the socket if FIN was already received from it
	public synchronized void close(){
		if(tcpSocket != null && outputActive) // optimize -- no need if no socket
			try{
				outputActive = false;
				tcpSocket.shutdownOutput();
			}catch(Exception e){}
		outputActive = false;
		if(! inputActive){
			if(tcpSocket != null)
				try{tcpSocket.close();}catch(IOException e){}
			tcpSocket = null;
		}
	}

	public synchronized void addMessageListener(TCPListener listener){
		if(this.listener == null){	// means there is no listener active
			this.listener = listener;
			driver.addMessageListener(listener);
		}else
			throw new IllegalStateException("TCPSocket: Listener already registered for socket");
	}

	public void removeMessageListener(){
		if(listener != null){						// means there is a listener active
			driver.removeMessageListener();
			listener = null;
		}else
			throw new IllegalStateException("TCPSocket: No listener registered");
	}



	// Called when the other host has finished sending; closes the socket
	// if our output has already been shut down.
	protected synchronized void handleFIN(){
		inputActive = false;
		if(! outputActive){
			try{tcpSocket.close();}catch(IOException e){}
				tcpSocket = null;
		}
	}

	public boolean inputActive() { return inputActive; }

	public String getRemoteAddress() { return tcpSocket.getInetAddress().getHostAddress(); }

	public int getRemotePort() { return tcpSocket.getPort(); }

	public String getLocalAddress() { return tcpSocket.getLocalAddress().getHostAddress(); }

	public int getLocalPort() { return tcpSocket.getLocalPort(); }

}
