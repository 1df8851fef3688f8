package JalraRel;

/** Waits for connections on a TCP port and hands each one to an
FLAPInitiator. */

class FLAPConnectionAcceptor extends Thread
{ private FLAPSocketListener listener; // gets notified of connection pairs
  private TCPPort sock; // the basic socket connection for new connections

/** Builds a wait driver and then starts it up. The driver will handle
new TCP connections creating flap connections and delivering them to all the appropriate listeners.
@param sock the port on which new connections arrive
@param handler the listener to tell about new FLAP connections
*/
   public FLAPConnectionAcceptor (TCPPort sock, FLAPSocketListener handler)
   {listener = handler;
    this.sock = sock;
    // Waits on the port for as long as the program runs, but does not keep the program running.
    setDaemon(true);
    start();}

   /**
    * Runs for the life of the program. Each accepted connection gets its own FLAPInitiator thread,
    * so a slow handshake does not delay the next accept.
    */
   public void run()
   {while(true)
       {TCPConnection incoming = sock.acceptTCPConnection();
    new FLAPInitiator(incoming,listener);}}
}
