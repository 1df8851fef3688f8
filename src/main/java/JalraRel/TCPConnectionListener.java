/*
 * Each callback runs through SwingUtilities.invokeAndWait, so the socket-side caller blocks until
 * the listener returns. A callback that throws disables the listener for good.
 */
package JalraRel;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

// This class is for our own private use; it forwards socket events to the
// registered listener on the Swing event thread.
class TCPConnectionListener implements TCPListener{

	private TCPListener listener;
	private TCPConnection connection;
	
	public TCPConnectionListener(TCPConnection connection, TCPListener listener){
		this.listener = listener;
		this.connection = connection;
	}

	public void dataAvailable(Object which){
		// The null check ends the loop once removal or a failed callback clears the listener.
		while(listener != null && connection.in.available() > 0)
			invokeAndWait(new TCPConnectionInvoker(listener, connection, false));
	}

	public void connectionClosed(Object which){
		invokeAndWait(new TCPConnectionInvoker(listener, connection, true));
	}

	public void removeMessageListener(){
		listener = null;
	}
	
	/**
	 * Callback exceptions arrive wrapped in InvocationTargetException; the wrapped cause is
	 * printed after the listener is cleared.
	 */
	private void invokeAndWait(TCPConnectionInvoker invoker){
		try{
			SwingUtilities.invokeAndWait(invoker);
		}catch(InvocationTargetException ex){
			removeMessageListener();
			System.err.println("*** TCPConnection listener disabled due to program exception");
			ex.getTargetException().printStackTrace();
		}catch(InterruptedException e){
			System.err.println("*** TCPConnection listener invocation unexpected interrupted");
		}
	}

}
