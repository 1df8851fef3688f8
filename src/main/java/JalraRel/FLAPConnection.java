package JalraRel;

/** Manipulates the TCP streams so that the FLAP protocol (where each packet
is prefixed with type and length information) is used to communicate with
another concentrator. The protocol between the AOL clients and the AOL
O scar server require that the FLAP protocol be used, but the TOC portion of
the protocol runs directly on top of FLAP. As a result, there is significant
use of the toString method to convert back and forth between data
that needs FLAP headers and data that doesn't. 
@see TCPConnection TCPConnection  */

public class FLAPConnection implements TCPListener
{ private int flapSeqNum = 1; // sequence number for all packets sent
  /**
   * All FLAP frames are written to and read from this connection's in and out channels.
   */
  private TCPConnection toServer; // internal service that we hide
  /**
   * Null until setBuddy is called. The sign-on constructor sends buddyName but does not store it
   * here.
   */
  private String buddy; // name of some user, optional
  /**
   * Each of these characters gets a backslash in front of it in quoteSpecialChars.
   */
  private final String SPECIALCHARS = "\\$[]{}()\""; // toc special chars
  /**
   * Set only by addMessageListener. dataAvailable and connectionClosed dereference it, so that
   * call must come first.
   */
  private FLAPListener listener; // used for all notification if present

// In -------------------------------------------------------------------------

   /** An internal class used to receive TOC messages from another concentrator. */
public class FLAPInputChannel
{ private FLAPConnection connection;
  public FLAPInputChannel (FLAPConnection connection)
  {this.connection = connection;}

/** Inputs the next TOC message available. The following loop is a typical
service request sequence:
<br><ul><li>programs tells user to do something, handles response
<li>program sends response to the concentrator
<li>concentrator responds with success or reason for failure
<li>program grabs the next message from FLAP and processes it
</ul>
@return the next message over the connection as a String */
   public String nextPacket()
   {
    return connection.getFlapData();
  }}
/**
 * Read side: each nextPacket call consumes exactly one FLAP frame.
 */
public FLAPInputChannel in = new FLAPInputChannel (this);

// Out ------------------------------------------------------------------------
/** An internal class used to send TOC messages to a TOC module. */
public class FLAPOutputChannel
{ private FLAPConnection connection;
  public FLAPOutputChannel (FLAPConnection connection)
  {this.connection = connection;}

/** Sends a message to the TOC module. */
   public void printPacket (String message)
   {connection.sendFlapData(message);}

/** Sends a message to the TOC module. */
   public void printPacket (Object message)
   {connection.sendFlapData(message.toString()); }
  }
/**
 * Write side: each printPacket goes out as one type 2 data frame.
 */
public FLAPOutputChannel out = new FLAPOutputChannel (this);

// Setup----------------------------------------------------------------------
/** Uses an already open TCP connection for FLAP traffic. No sign on
exchange takes place.
@param connect the open TCP connection
*/
   public FLAPConnection (TCPConnection connect)
   {toServer = connect;}

/** Sets up an FLAP connection to a TOC concentrator. The following sequence
occurs:
<br><ul><li>The TOC concentrator at the other end of the connection is signaled 
that this program as an FLAP client wishes to sign on
<li>The concentrator's version header is read
<li>A sign on frame carrying the buddy name is sent
</ul>
@param buddyName the user name you wish to use
@param server the host of the concentrator
@param port the port of the concentrator */
   public FLAPConnection (String buddyName, String server, int port)
   { toServer = new TCPConnection (server,port);

    // Fixed 10-byte greeting. FLAPPort and FLAPInitiator compare exactly these 10 bytes on the
    // receiving side.
    toServer.out.writeBytes("FLAPON\r\n\r\n");
    // Flushed so that the greeting leaves any buffer before this thread blocks on the reply below.
    toServer.out.flush();

    // The server's first frame is consumed and discarded, so that later reads start at the
    // following frame.
    getFlapData(); // should return version header

    // Payload length is 4 (int) + 2 + 2 (shorts) + one byte per name character; the name "bob"
    // gives 11.
    sendFlapHeader(1,8+buddyName.length()); // 1 signon packet
    toServer.out.writeInt(1); // 1 signon packet
    toServer.out.writeShort(1);// 1 login is "version"
    toServer.out.writeShort(buddyName.length()); //username len
    toServer.out.writeBytes(buddyName);//send username
    toServer.out.flush(); 


  }

   /**
    * Default concentrator host, on FLAPPort's DEFAULTPORT.
    */
   public FLAPConnection (String buddyName)
   {this (buddyName,"toc.oscar.aol.com",FLAPPort.DEFAULTPORT);}


/** Sets up a notification function to be called when input data arrives.
@param who this object will be told when the data connection changes , i.e.,
at least one character is received or the connection has closed.

*/ 
   public void addMessageListener (FLAPListener who)
   {listener = who;
    // This object registers itself, not the caller's listener, with the TCP layer. Events reach
    // the FLAPListener only through the two methods below.
    toServer.addMessageListener (this); }

/** An internal function that is called when the data connection changes state.
If others wish to listen for incoming data, they must go through this object
which provides a higher level of security. */
   public void dataAvailable(Object someconnection) 
   {listener.dataAvailable();}

/** An internal function that is called when the connection closes.
If others wish to know when the connection closes
they must go through this object which provides a higher level of security. */
   public void connectionClosed(Object someconnection)
   { listener.connectionClosed(); }

/** Determines if this object uses the given connection. */
   public boolean usesConnection (TCPConnection which)
   {return which == toServer; }

// FLAP Support ---------------------------------------------------------------
   private void sendFlapHeader (int type, int length)
   {toServer.out.writeBytes("*");
    // Every header is 6 bytes: '*', the type byte, a 2-byte sequence number and a 2-byte payload
    // length.
    toServer.out.writeByte(type);
    toServer.out.writeShort(flapSeqNum);
    // The sequence number starts at 1 and increases once per frame. writeShort sends only the low
    // 16 bits, so on the wire it wraps after 65535.
    flapSeqNum++;
    toServer.out.writeShort(length);}

/** An internal function that sends data as an FLAP sign on frame, without
the trailing null byte of data frames. This is needed to send back an FLAP
message for authorization without blocking for the incoming response. */
   protected void sendFlapControl(String data)
   { sendFlapHeader(1,data.length());
    // No trailing zero byte follows, so the header length equals data.length().
    toServer.out.writeBytes(data); 
    toServer.out.flush();}

/** An internal function to convert User Tool data into a more provocative
sign on operation. The data string should be either "toc2_signon" or
"toc2_signon name password" */
   private String processSignOn (String data)
   {int firstSpace = data.indexOf(" ");
    // Only exactly three space-separated fields are rewritten, so the password may not contain a
    // space. Any other input passes through unchanged. "toc2_signon bob pw" gives id "bob" and
    // password "pw".
    if (firstSpace>0)
    {int secondSpace = data.indexOf (" ",firstSpace+1);
     if ((secondSpace >0) &&
         (data.indexOf (" ",secondSpace+1) == -1))
     {String id = data.substring(firstSpace+1,secondSpace);
      String passwd = data.substring(secondSpace+1);
      return new TOCSignonPacket (id,passwd).toString();
      } }
    return data;}
    
   /**
    * The prefix match ignores case. It runs before the length is computed, so the header counts
    * the rewritten text.
    */
   public void sendFlapData (String data)
   { if (data.toLowerCase().startsWith("toc2_signon"))
       data = processSignOn (data);
    // The +1 counts the zero byte written after the data.
    sendFlapHeader(2,data.length()+1); //data only
    toServer.out.writeBytes(data);
    toServer.out.writeByte(0);
    toServer.out.flush();}

   public void sendFlapData (Object data)
   {sendFlapData(data.toString()); }

   /**
    * Skips '*', the type and the sequence number (4 bytes). The frame type is not checked.
    */
   public String getFlapData()
   { toServer.in.skipBytes(4);
    int len = toServer.in.readShort();
    // len counts bytes, and readFully waits until all of them have arrived.
    byte[] data = new byte[len];
    toServer.in.readFully(data);
    return new String(data);}
/** Breaks down the TOC connection. */
   public void close ()
   {toServer.close(); }


// Buddy Support --------------------------------------------------------------
/** A utility function to force the buddy name to a given form. All characters
are converted to lowercase, and blanks are stripped out of the name.
@param buddyName the name of the buddy
@return the normalized name */
   public static String normalize (String buddyName)
   {buddyName = buddyName.toLowerCase();
    // Only the space character is removed; other whitespace stays. "Bob Smith" becomes "bobsmith".
    int blankPos = buddyName.indexOf(" ");
    while (blankPos>=0)
    {buddyName = buddyName.substring(0,blankPos)
                         +buddyName.substring(blankPos+1);
     blankPos = buddyName.indexOf(" ");}
    return buddyName; }

/** Retrieves the buddy name associated with this connection (which is
often the user's screen name, though it could be someone else).
@return the buddy name */
   public String getBuddy()
   {return buddy; }

/** Sets the buddy name associated with this connection.
@param name the buddy name */
   public void setBuddy(String name)
   {buddy = name; }

// Network Support ------------------------------------------------------------
/** Sends data to the server through the fool proof filter. This method
should only be needed by a packet-level driver.
@param data the String containing a full toc packet. A toc2_send_im packet
is split into several packets if the message is too large. */
  
   public void sendRawFlapData (String data)
   {   
    // Only this exact lowercase prefix, followed by one space, is split into chunks. Everything
    // else is sent as a single frame.
    if (data.startsWith("toc2_send_im "))
    { // sends a possibly large IM
      // The screen name runs to the next space, so the command must carry text after the name.
      int nameEnd=data.indexOf(" ",("toc2_send_im ").length());
      String dest = data.substring(("toc2_send_im ").length(),nameEnd);
      data = data.substring(nameEnd+1);
      // One leading quote is removed and the text trimmed, then one trailing quote is removed.
      // sendBigIMTo adds its own quotes and escapes.
      if (data.startsWith("\""))
      { data = data.substring(1).trim();
        if (data.endsWith("\""))
           data = data.substring(0,data.length()-1); }
      sendBigIMTo(dest,data); }
    else
      sendFlapData (data);}
    
   // handles running off the TOC IM message size
   private void sendBigIMTo (String screenname, String message)
   {int MAX_IM_SIZE = 1900;
    // Only the first chunk starts with <br>. Every line added afterwards ends with one.
    String chunk = "<br>";
    //the begin and end of messages have <br> added in this stage
    message = message+"\n";
    while (message.length() > 0)
    { int pos = message.indexOf("\n");
      String addition = quoteSpecialChars(message.substring(0,pos));
      // A chunk is sent before a line would push it past 1900 characters. A single line longer
      // than that still goes out whole in the next chunk.
      if (chunk.length()+addition.length() > MAX_IM_SIZE)
      { sendFlapData ("toc2_send_im "+screenname+" \""+chunk+"\"");
        chunk = "";}
      chunk = chunk + addition + "<br>";
      message = message.substring(pos+1); }
    // The last chunk is always sent, even if it holds only a trailing <br>.
    sendFlapData ("toc2_send_im "+screenname+" \""+chunk+"\"");}

/** Adds special backslashes to any of the \$[]{}()" found in the data and
replaces &lt; and &gt; by their HTML entities.
@param text the text to quote
@return the text with appropriate backslashes */

   public String quoteSpecialChars (String text)
   {for (int charNum = 0; charNum < SPECIALCHARS.length(); charNum++)
    {int pos = text.indexOf(SPECIALCHARS.substring(charNum,charNum+1));
     // Searching from pos+2 skips both the inserted backslash and the character itself, so each
     // occurrence is escaped exactly once.
     while (pos>=0)
     { text = text.substring(0,pos)+"\\"+text.substring(pos);
       pos = text.indexOf(SPECIALCHARS.substring(charNum,charNum+1),pos+2);}
     // This sits inside the outer loop and so runs once per special character. After the first
     // pass nothing is left to replace, and the entities contain no special characters.
     pos = text.indexOf("<");
     while (pos>=0)
     { text = text.substring(0,pos)+"&lt;"+text.substring(pos+1);
       // The search resumes after the inserted entity, so its own characters are not matched
       // again.
       pos = text.indexOf("<",pos+("&lt;").length());}
     pos = text.indexOf(">");
     while (pos>=0)
     { text = text.substring(0,pos)+"&gt;"+text.substring(pos+1);
       pos = text.indexOf(">",pos+("&gt;").length());}
   }
  return text; }


}
