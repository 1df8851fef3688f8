package JalraRel;

/** All listeners that wish to be told of each new FLAP connection accepted
in the background must implement this interface. */

public interface FLAPSocketListener
{
   /**
    * Called with each new connection once it has signed on; its getBuddy() gives the sign-on name.
    */
   public void connectionOpened(FLAPConnection connection);

}
