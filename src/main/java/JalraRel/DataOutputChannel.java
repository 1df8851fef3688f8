package JalraRel;

import java.io.DataOutputStream;
import java.io.IOException;

/** Appends data to the stream. Warning: often data is placed in a buffer
before it is sent onto the Internet. The data won't be sent to the foreign
host until the buffer is full. */
public class DataOutputChannel extends java.io.OutputStream 
               implements java.io.DataOutput {
   
   private final DataOutputStream dest; // to whom data is sent 
    
/** Sends data to a file. The file is created if it doesn't exist.
@param f the file
@exception IllegalArgumentException is thrown if the file can't be written. */
   public DataOutputChannel (java.io.File f)
   { try{dest = new DataOutputStream(new java.io.FileOutputStream (f)); }
     catch (IOException ex)
      {throw new IllegalArgumentException ("Unable to access file. "+ex);} }

/** Sends data to a file. The file is created if it doesn't exist.
@param f the file name */
   public DataOutputChannel (String f)
   {this (new java.io.File (f));}

/** Sends data to a raw stream. */
   public DataOutputChannel (java.io.OutputStream dest)
   {if (dest instanceof DataOutputStream)
       this.dest = (DataOutputStream) dest;
    else
      this.dest = new DataOutputStream (dest); }

   public void flush()
   {try {dest.flush();}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

   public void close ()
   {try {dest.close();}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/**  Sends a series of characters to the concentrator. The data is written out
starting with the low byte of the Unicode so that the stream is received
properly at the other end. For example: if out.writeBytes ("Hi") were 
executed then the data delivered over the network would be the characters Hi.
@param data the low bytes of each Unicode is written to the network */
   public void writeBytes (String data)
   {try {dest.writeBytes(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/**  Sends a series of characters to the concentrator. The data is written out
starting with the big byte of the Unicode. For example: if 
out.writeChars ("Hi") were  executed then the data delivered over the network 
would be the characters \u0000H\u0000i.
@param data the Unicode */
   public void writeChars (String data)
   {try {dest.writeChars(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Sends a single uninterpreted byte. Warning: the data may be buffered before
it is sent as a group to the concentrator.
@param data only the single byte
<br><b>Warning:</b> it is best not to use this method unless you really
know what you're doing. */
   public void write(int data)
   {try {dest.write(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a byte value. Warning: the data may be buffered before it
is sent as a group to the concentrator.
@param data the next byte */
   public void writeByte(int data)
   {try {dest.writeByte(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a two-byte character value. Warning: the data may be buffered 
before it is sent as a group to the concentrator.
@param data the value for the next character
*/
   public void writeChar(int data)
   {try {dest.writeChar(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a short integer value. Warning: the data may be buffered before it
is sent as a group to the concentrator.
@param data the next short */
   public void writeShort(int data)
   {try {dest.writeShort(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a four-byte integer value. Warning: the data may be buffered before 
it is sent as a group to the concentrator.
@param data the next integer */
   public void writeInt(int data)
   {try {dest.writeInt(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output an eight-byte long integer value. Warning: the data may be buffered
before it is sent as a group to the concentrator.
@param data the next long integer */
   public void writeLong(long data)
   {try {dest.writeLong(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a single precision, real value. Warning: the data may be buffered 
before it is sent as a group to the concentrator.
@param data the next real */
   public void writeFloat(float data)
   {try {dest.writeFloat(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a double precision, real value. Warning: the data may be buffered 
before it is sent as a group to the concentrator.
@param data the next real */
   public void writeDouble(double data)
   {try {dest.writeDouble(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Output a Boolean value. Warning: the data may be buffered before it is 
sent as a group to the concentrator.
@param data the next boolean */
   public void writeBoolean(boolean data)
   {try {dest.writeBoolean(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Sends a UTF formatted string to the output. The data is written out
so that the stream can be reconstituted properly. 
@param data the string */
   public void writeUTF (String data)
   {try {dest.writeUTF(data);}
    catch (IOException ex)
    {throw new IllegalStateException ("Output channel failed:" +ex);} }

/** Sends a series of bytes to the concentrator. Warning: the data may be
buffered before it is sent as a group to the concentrator.
@param buffer the holder for data to be sent */
   public void write(byte[] buffer)
   {try {dest.write(buffer);}
    catch(IOException ex)
     {throw new IllegalStateException ("Write failed:" + ex);}}

/** Sends a series of bytes to the concentrator. Warning: the data may be
buffered before it is sent as a group to the concentrator.
@param data the holder for data to be sent
@param offset Where in the data stream to begin looking
@param len How many bytes are desired to write
*/
   public void write(byte[] data, int offset, int len)
   {try {dest.write(data,offset, len);}
    catch(IOException ex)
     {throw new IllegalStateException ("Output channel failed:" + ex);}}

}
