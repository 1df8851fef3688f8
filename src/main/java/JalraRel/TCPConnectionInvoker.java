/*
 * Builds one callback for a listener: either a single close notice, or data notices repeated while
 * the connection's input still holds bytes.
 */
package JalraRel;

// Runs a listener callback for a TCPConnection; used by TCPConnectionListener.
class TCPConnectionInvoker implements Runnable{

	private TCPListener listener;
	private TCPConnection connection;
	private boolean closed;
	
	public TCPConnectionInvoker(
				TCPListener listener,
				TCPConnection connection,
				boolean closed){
		this.listener = listener;
		this.connection = connection;
		this.closed = closed;
	}
		
	public void run(){
		if(closed){
			listener.connectionClosed(connection);
		}else{
			// Repeats until no bytes remain, so a listener that reads only part of the data is
			// called again.
			while(connection.in.available() > 0){
				listener.dataAvailable(connection);
			}
		}
	}
	
}
