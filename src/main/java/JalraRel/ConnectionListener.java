package JalraRel;

/** The interface for all listeners that can listen for 
* connections. If an object wishes to listen for new connections
* on a port, it must implement this interface. */
public interface ConnectionListener {
   /**
    * The argument is the port that received the request, not the connection itself; the connection
    * still has to be taken from that port.
    */
   public void connectionEstablished(TCPPort source);
}
