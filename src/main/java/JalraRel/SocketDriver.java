package JalraRel;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.SocketException;

/** A polite name for the object that copies data from the Internet onto 
the application buffers. A separate thread
is used to transfer raw data from the network to data ready for use by an
application; this object is that thread.
*/

class SocketDriver extends Thread
{ private final int BUFFER_SIZE;
  private InputStream in; //the data stream from the socket
  private PipedOutputStream out; // the destination for input data
  private TCPSocket connection; //this connection's information => chunks read from source

  private Notifier listenerNotifier; // controls all events to a linked listener....

/** Builds a driver thread and then starts it up. The driver will copy
data from the socket onto the data pipe. 
@param in the socket from which data will be read
@param out the volunteer destination for the data
@param inSource triggered when data arrives
@param connection this is about 
*/
   public SocketDriver (InputStream in, PipedOutputStream out,
PipedInputStream inSource, TCPSocket connection)
  { this.in = in;
    this.out = out;
    this.connection = connection;

    // Size of each block copied from the socket into the pipe.
    BUFFER_SIZE = 1008;

    // The notifier watches the reading end of the same pipe, so its available() counts what this
    // driver has copied.
    listenerNotifier = new Notifier (connection, inSource);
    start(); }  // start the driver thread

/** Starts a thread that copies data written into the socket to the
stream and to any listeners.
The thread will terminate when socket is closed.*/
    public void run()
   { int bytesRead=0;    // size of the last block read from source
     byte[] buf = new byte[BUFFER_SIZE];
     IllegalStateException failure = null; // thrown once the end of input has been passed on
     // A SocketException, as raised when the socket is closed locally, is treated as a normal end
     // of input.
     try
     { bytesRead = in.read(buf, 0, buf.length);
       // read returns -1 at end of stream, which ends the copy loop.
       while (bytesRead > 0)
       { // Byte by byte, so that each goes through the receive(int) of TCPSocket's pipe.
         for (int i = 0; i < bytesRead; i++)
            out.write (buf[i]);
         out.flush();
         // The bytes are already in the pipe when the notifier wakes, so its available() check can
         // see them.
         listenerNotifier.report();
         bytesRead = in.read(buf, 0, buf.length);
        }
     }
     // convert Java IO exceptions to suitable runtime exceptions
     catch (SocketException e) { }
     catch (IOException e) // trouble is afoot, inform source
     { 
        // Any other I/O failure ends the thread with this exception, after the close, handleFIN
        // and setEof below.
        failure = new IllegalStateException ("Network Error: " + e); 
     } 
     // this is protocol specific
     try { out.close(); } catch (IOException e) 
     {throw new IllegalStateException ("Internal System Error: " + e);}
     
     // Order matters: the pipe is closed first so readers see end of input, then handleFIN runs,
     // and setEof comes last so the listener's connectionClosed follows both.
     connection.handleFIN();
     listenerNotifier.setEof(); // always sent, ensure thread not hung
     if (failure != null)
        throw failure;
   }

   public synchronized void addMessageListener (TCPListener listener)
   { listenerNotifier.setListener (listener); }

  /** Removes any listener that might be attached. */
   public void removeMessageListener ()
   { listenerNotifier.setListener(null); }

   
}
