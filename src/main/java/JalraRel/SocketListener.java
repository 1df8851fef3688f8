package JalraRel;

/** Waits for connections on a ServerSocket and handles this for the 
TCPPort.
*/

class SocketListener extends Thread
{ private TCPPort port; // notified of this object's connection
  private java.net.ServerSocket incoming; // the listen port
  private ConnectionListener listener; // gets notified of socket pairs

  /**
   * One-slot handoff between run() and accept(): null means the slot is empty. Each side waits on
   * this object until the slot suits it.
   */
  private java.net.Socket newConnection; // a holder for the new connection

/** Builds a wait driver. The driver will handle
new TCP connections requests at the port and deliver them in arrival order
to all the appropriate listeners.
@param incoming the socket for the TCPPort
@param thePort the port to tell the listeners about
*/
   public SocketListener (java.net.ServerSocket incoming,TCPPort thePort)
   {this.incoming = incoming;
    port = thePort;}

/** Delivers one connection request to the port. If no request is available,
    the method blocks until a connection comes along. Therefore it is only
appropriate to call this method if you know that there is a socket outstanding.
@return a suitable socket to be put to work
*/

   public synchronized java.net.Socket accept()
   {while (newConnection == null)
      try {wait();}
      catch (InterruptedException e) {}
    java.net.Socket result = newConnection;
    newConnection = null;
    // Wakes a setNewConnection caller that is blocked on the full slot.
    notify(); // all others are banished
    return result;}

/** Delivers a new socket into the MT socket. If a previous connection is not
taken, this method blocks until the room is free.
@param theConnection the connection request
*/
   public synchronized void setNewConnection (java.net.Socket theConnection)
   {while (newConnection != null)
      try {wait();}
      catch (InterruptedException e) {}
    newConnection = theConnection;
    notify(); // all others are banished
    }

/** Tells the driver who to notify when an incoming connection request
arrives.
@param whoCares the object who wishes to know when new connections arrive
*/
   public synchronized void addListener (ConnectionListener whoCares)
   {listener = whoCares;
    // A connection already waiting is announced at once, so one accepted before the listener was
    // added is not missed.
    if (newConnection != null) // catch any in progress
      listener.connectionEstablished(port);}

/** Listens for connections on the network and informs all known
listeners about the connection.*/
   public void run()
   {java.net.Socket connection;
    // An accept failure, such as the server socket being closed, ends this thread with
    // IllegalStateException.
    try{connection = incoming.accept();}
    catch (java.io.IOException e) {throw new IllegalStateException(e);}
    // ServerSocket.accept never returns null, so this loop ends only through an exception.
    while (connection!=null)
       { setNewConnection (connection);
       // The listener is told only after the socket is in the slot, so an accept() made in
       // response finds it without waiting.
       if (listener!=null)
          listener.connectionEstablished (port);
       try{connection = incoming.accept();}
       catch (java.io.IOException e) {throw new IllegalStateException(e);}}
    }
}
