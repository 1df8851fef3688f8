package JalraRel;

/** All listeners that wish to be notified when FLAP connection state 
changes (incoming data or the connection closes) must implement this 
interface. */

public interface FLAPListener
{ /** Listeners only get notified if data is present at the time these functions are called. */

   /**
    * FLAPConnection forwards these calls only after its addMessageListener has been called.
    */
   public void dataAvailable();

/** The connection closes. */
   public void connectionClosed();

}
