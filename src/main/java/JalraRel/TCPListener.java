package JalraRel;

/**
 * Interface for implementing listeners for a <tt>TCPPort</tt>
 * or a <tt>TCPConnection</tt> objects
 **/
public interface TCPListener{
	/**
	  <tt>dataAvailable</tt> notifies the listener that there is information available for
	  reading.
	  @param connection is either a <tt>TCPPort</tt> or the <tt>TCPConnection</tt>
	  which has become available.  The listener must test with <tt>instanceof</tt> to
	  detemine which of the cast the object is, and then cast it and use it.
	*/
	public void dataAvailable(Object connection);

	/**
	  <tt>connectionClosed</tt> notifies the listener that connection has been closed
	  by the foreign host.

	  @param connection is the <tt>TCPConnection</tt> which has been closed.

	*/
	public void connectionClosed(Object connection);
}
