package JalraRel;

/** Signals changes to the data connection. A separate thread
is used to signal changes; this object is that thread.
*/

class Notifier extends Thread 
{ private TCPSocket connection;  //this connection's information => chunks read from source
  private TCPListener listener; // gets notified of data changes
  private boolean eof = false; // have we reached the end of file?
  private boolean woken = false; // a report or listener that run has not yet looked at
  private java.io.InputStream inSource;

/** Builds a notifier thread and then starts it up. The driver will note
all changes in the status of the incoming connection so that it can
inform the programmer of each change, e.g., a single character arrives.
@param connection the socket to be read
@param inSource the data stream from the socket */

   public Notifier (TCPSocket connection, java.io.InputStream inSource) 
   { this.connection = connection;
     this.inSource = inSource;
     // The thread waits at once. Nothing is reported until report, setListener or setEof wakes it.
     start(); }

/** Asynchronously tells the notifier that the master thread has lost it.
indicate that the end of file has occurred, thereby allowing the thread
to terminate. */
   public synchronized void setEof()
   {eof = true; 
    notify(); }

/** Tells the notifier that a event has occurred and it should start looking
for the event.  */
   public synchronized void report()
   { woken = true;
     notify(); }

/** Tells the notifier who to signal when a recognizable data event occurs.
@param listener the program who wishes to be told about any network state 
change. */
   public synchronized void setListener (TCPListener listener)
   { this.listener = listener;
     // Setting a listener wakes the thread once so already buffered data is reported. Clearing the
     // listener does not wake it.
     if (listener!=null)
        report(); } // force first pass for connection opened

/** Waits until new data arrives, unless it or the end of file came while
    the listener was being told. This must be done after sending the
    notification if one is requested */
   private synchronized void waitForDriver()
   { 
    try {while (!woken && !eof) wait();}
    catch (InterruptedException e) {}
    woken = false;
   }


/** If data arrives, the thread informs the listener if one is present.
If the connection becomes closed, this method terminates naturally. */
    public void run()
   { // A wakeup with no buffered bytes reports nothing, so the listener only ever hears about data
     // it can read. Data that came just before the end of file is still reported.
     do
     { try {waitForDriver();
             if (listener!=null)
                if (inSource.available() > 0)
                    listener.dataAvailable(connection);
     }
        catch (java.io.IOException e)
        { e.printStackTrace(System.err);
          // A pipe I/O failure ends the loop the same way end of input does. Other exceptions,
          // such as those thrown by the listener, are printed and the loop continues.
          eof = true;   }
        catch (Exception e)
        { e.printStackTrace(System.err); }
     } while (!eof);
     // This runs once as the thread ends, so connectionClosed always comes after any final
     // dataAvailable.
     if (listener!=null)
        listener.connectionClosed(connection); // before leaving, inform listener
   }

}
