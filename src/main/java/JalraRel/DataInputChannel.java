package JalraRel;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/** Reads data from the internet connection. The links to the internet
  * buffer incoming data. The 'available' method indicates how much
  * data is waiting to be delivered to an application.
  *
  * There are two special things about InputChannels. First, removing data
  * from the channel is destructive; i.e., once data is accessed, it is gone.
  * Second, the usual end-of-file indicators (the blocking read and the 
  * null return value) have been replaced. A connection throws an exception
  * if no data is present.
  */
public class DataInputChannel extends java.io.InputStream 
                              implements java.io.DataInput {

   /**
    * Number of bytes readString() asks for when nothing is buffered. The read still returns once
    * the first bytes arrive, so it can yield fewer than 200.
    */
   private final int DEFAULT_READ_LENGTH = 200;

   /**
    * Every method delegates to this stream and turns checked IOExceptions into
    * IllegalStateException, so callers need no try blocks. EOFException is caught before
    * IOException because it is a subclass, which gives it its own message.
    */
   private final DataInputStream source; // from whom data is received

/** Extracts data from a file. The file is scanned from the beginning.
@param f the file
@exception IllegalArgumentException is thrown if the file can't be read. */
   public DataInputChannel (java.io.File f)
   { try{source = new DataInputStream (new java.io.FileInputStream (f)); }
     catch (IOException ex)
      {throw new IllegalArgumentException ("Unable to access file. "+ex);} }

/** Extracts data from a file. The file is scanned from the beginning.
@param f the file name */
   public DataInputChannel (String f)
   {this (new java.io.File (f));}

/** Extracts data from an input stream. */
   public DataInputChannel (java.io.InputStream source)
   {if (source instanceof DataInputStream)
       this.source = (DataInputStream) source;
    else
      this.source = new DataInputStream (source); }


/** Closes the channel, thereby ensuring that no more data is produced. */
   public synchronized void close()
   {try{source.close();}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** An internal skip method required by Java IO classes. It skips over data
but returns a value indicating how much it really skipped over.
@param len the number of characters the user wants to skip over
@return the number of characters actually skipped over 
<br><b>Warning:</b> it is best not to use this method unless you really
know what you're doing. */
   public synchronized int skipBytes(int len)
   {try{return source.skipBytes(len);}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** The number of bytes available for immediate reading. Zero indicates
that no input data is buffered. */
   public synchronized int available()
   {try{return source.available();}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

   /**
    * Each byte becomes one char. At end of input this returns null instead of throwing, unlike the
    * typed readers below.
    */
   public String readLine()
   {try{return source.readLine();}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Reads up to a given number of bytes, interpreted as a string.
@param desired the maximum number of bytes to read
@return the data read, or null if the end of input was reached */
   public synchronized String readString(int desired) 
   {byte[] data = new byte[desired];
    // This may return fewer bytes than requested. It waits only until at least one byte has
    // arrived or the input has ended.
    int len = read(data);
    // -1 means end of input. A short read leaves out the unfilled zero bytes at the end: with
    // desired 10 and len 4, only the first 4 bytes are decoded.
    if (len == -1)
       return null;
    else if (len != data.length)
       return new String(data,0,len);
    else
       return new String(data);
   }

/** Reads data, interpreted as an indefinite length string. This
method is intended for reading text. To read numbers and other atomic data
elements see readByte, readInt, and so forth, which read raw internet data.
@return as much data as is presently available or up to DEFAULT_READ_LENGTH
characters if no data is available. */
   public synchronized String readString()
   {int avail = available();
    // Asking for exactly what is buffered lets the read return without waiting. When nothing is
    // buffered, the read waits for the first data and takes at most 200 bytes.
    if (avail > 0)
      return readString(avail);
    else
       return readString(DEFAULT_READ_LENGTH);
   }

/** Input a byte value.
@return the byte 
@exception IllegalStateException if there is no data to read. */
   public synchronized byte readByte()
   {try{return source.readByte();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input a character value.
@return the char
@exception IllegalStateException if there is no data to read. */
   public synchronized char readChar()
   {try{return source.readChar();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input a double-precision real value.
@return the double
@exception IllegalStateException if there is no data to read. */
   public synchronized double readDouble()
   {try{return source.readDouble();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input a single-precision real value.
@return the float
@exception IllegalStateException if there is no data to read. */
   public synchronized float readFloat()
   {try{return source.readFloat();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input a Boolean value.
@return the boolean
@exception IllegalStateException if there is no data to read. */
   public synchronized boolean readBoolean()
   {try{return source.readBoolean();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input an integer value.
@return the int
@exception IllegalStateException if there is no data to read. */
   public synchronized int readInt()
   {try{return source.readInt();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input a signed short.
@return the short integer
@exception IllegalStateException if there is no data to read. */
   public synchronized short readShort()
   {try{return source.readShort();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input a long integer value.
@return the long integer
@exception IllegalStateException if there is no data to read. */
   public synchronized long readLong()
   {try{return source.readLong();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input an unsigned byte.
@return the short integer 
@exception IllegalStateException if there is no data to read. */
   public synchronized int readUnsignedByte()
   {try{return source.readUnsignedByte();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Input an unsigned short int.
@return the short integer 
@exception IllegalStateException if there is no data to read. */     
   public synchronized int readUnsignedShort()
   {try{return source.readUnsignedShort();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Inputs the next character from the channel. This method blocks until
input data becomes available.
@return the character, or -1 at the end of input
<br><b>Warning:</b> it is best not to use this method unless you really
know what you're doing.
@exception IllegalStateException if the channel fails. */ 
   public synchronized int read()
   {try{return source.read();}
    catch (EOFException ex)
    {throw new IllegalStateException ("Attempt to read from empty channel");}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }
    
/** An internal read method required by Java IO classes. It reads uninterpreted
bytes, including any null bytes.
@param buffer a holder for incoming data
@return the number of bytes read
<br><b>Warning:</b> it is best not to use this method unless you really
know what you're doing. */
   public synchronized int read(byte[] buffer)
   { return read(buffer,0,buffer.length); }

/** An internal read method required by Java IO classes. It reads uninterpreted
bytes, including any null bytes.
@param buffer a holder for incoming data
@param off the desired offset into the data array
@param len the maximum number of bytes expected
@return the number of bytes actually read
<br><b>Warning:</b> it is best not to use this method unless you really
know what you're doing. */
   public synchronized int read(byte[] buffer, int off, int len)
   {// -1 at end of input is passed through unchanged, not turned into an exception as the typed
    // readers do.
    try{return source.read(buffer,off,len);}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Reads a set of bytes. This method only concludes when enough data has
arrived. The characters are placed in the order received in the destination
buffer.
@param buffer the data holder
@exception IllegalStateException if the end of input is encountered before
the desired buffer is filled. */
   public void readFully (byte[] buffer)
   {try {source.readFully(buffer);}
     catch (IOException ex)
      {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Reads a set of bytes. This method only concludes when enough data has
arrived. The characters are placed in the order received in the destination
buffer.
@param buffer the data holder
@param off the offset into the buffer to place the first byte
@param len the number of bytes to copy into the buffer
@exception IllegalStateException if the end of input is encountered before
the desired buffer is filled. */
   public void readFully (byte[] buffer, int off, int len)
   {try {source.readFully(buffer, off, len);}
     catch (IOException ex)
      {throw new IllegalStateException ("Input channel failed:" +ex);} }

/** Reads a UTF formatted string. 
@return the string that was read */
   public String readUTF()
   {try{return source.readUTF();}
    catch (IOException ex)
    {throw new IllegalStateException ("Input channel failed:" +ex);} }

}
