package JalraRel;

class FLAPInitiator extends Thread
{ private TCPConnection tcpToClient;
  private FLAPSocketListener listener;

  public FLAPInitiator (TCPConnection incoming, FLAPSocketListener handler)
  {tcpToClient = incoming;
   listener = handler;
   start();}

public void run()
{
// A connection whose first 10 bytes are not the exact greeting is closed and never reported.
String initMessage = tcpToClient.in.readString(10);
if ("FLAPON\r\n\r\n".equals(initMessage))
{FLAPConnection toClient= new FLAPConnection(tcpToClient);
    toClient.sendFlapControl("\0\0\0\1");
    // Skips the 8-byte int/short/short prefix of the sign-on frame.
    String versionBuddy = toClient.getFlapData().substring(8); //skip version
    toClient.setBuddy(versionBuddy);

listener.connectionOpened(toClient); //inform user
}
else tcpToClient.close();
}
}
