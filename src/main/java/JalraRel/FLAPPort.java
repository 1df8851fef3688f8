package JalraRel;

/** Allows a program to accept FLAP connections on a port. 
* When an FLAP connection is established, a concentrator
* sends a hello. This class hides the hello messages. Each time a connection is 
* accepted, a full FLAP connection is setup and returned.
 */
public class FLAPPort
{  static final int DEFAULTPORT = 9898; // the well known port for FLAPs

   TCPPort sock; // the interface to acutal internet connections

/** Constructs an FLAP socket attached to a given port on this concentrator.
@param port the port to use
@exception RuntimeException if the port is already taken. */
   public FLAPPort(int port)
   { sock = new TCPPort (port); }

/** Constructs an FLAP socket attached to the default FLAP port on this
concentrator.
@exception RuntimeException if the port is already taken. */
   public FLAPPort()
   { this (DEFAULTPORT); }

/** Sets up a notification function to be called when a new connection is established.
@param handler this object will receive a ConnectionEstablished message for each new connection.
*/ 
   public void addConnectionListener (ConnectionListener handler)
   {sock.addConnectionListener(handler);}

/** Accepts FLAP connections in the background from now on, and hands each one,
once it has signed on, to the given listener.
@param handler this object will receive a connectionOpened message for each new FLAP connection.
*/
   public void addConnectionListener (FLAPSocketListener handler)
   {new FLAPConnectionAcceptor(sock, handler);}

/** Takes the next FLAP connection. If no connection is available, this method
waits for the client to make a connection. An FLAP exchange occurs on
the connection, and then a full FLAP connection is returned. */
   public FLAPConnection acceptFLAPConnection()
   { TCPConnection tcpToClient;
    String initMessage;
    // Keeps accepting until a connection sends the exact greeting; other connections are closed.
    // If readString returns fewer than 10 bytes, the comparison fails as well.
    do {tcpToClient=sock.acceptTCPConnection();
     initMessage = tcpToClient.in.readString(10);
     if (!"FLAPON\r\n\r\n".equals(initMessage))
        tcpToClient.close();}
    while (!"FLAPON\r\n\r\n".equals(initMessage));
    // The 4-byte version frame is sent before reading, because the client waits for it before it
    // signs on.
    FLAPConnection toClient= new FLAPConnection(tcpToClient);
    // handle exchange of version headers, remove data from string
    toClient.sendFlapControl("\0\0\0\1");
    // Skips the 4-byte int and the two shorts of the sign-on frame. For "bob" the 11-byte payload
    // leaves "bob".
    String versionBuddy = toClient.getFlapData().substring(8); //skip version
    toClient.setBuddy(versionBuddy);
    return toClient; }

/** Removes this TCP socket from the network. Ensures that the requested
port is free to be used again. */
   public void close()
   { sock.close();
    // After close, any further call on this port throws NullPointerException.
    sock = null;
   }        

}
