import JalraRel.FLAPConnection;
import JalraRel.FLAPListener;
import JalraRel.FLAPPort;

/** Opens a FLAPPort on this machine that echoes every packet, signs a FLAPConnection
on to it and prints the replies to the packets it sends.
Usage: java -cp target/classes examples/FlapEcho.java port buddy packet... */
public class FlapEcho
{
   public static void main (String[] args)
   {int port = Integer.parseInt(args[0]);
    FLAPPort concentrator = new FLAPPort(port);
    concentrator.addConnectionListener((FLAPConnection connection) ->
       connection.addMessageListener(new FLAPListener()
          {public void dataAvailable()
           {connection.out.printPacket(connection.in.nextPacket());}
           public void connectionClosed()
           {connection.close();}}));

    FLAPConnection client = new FLAPConnection(args[1], "localhost", port);
    for (int i = 2; i < args.length; i++)
    {client.out.printPacket(args[i]);
     // each side ends a packet with a zero byte
     System.out.println(client.in.nextPacket().replace("\0", ""));}
    client.close();
    concentrator.close();
   }
}
