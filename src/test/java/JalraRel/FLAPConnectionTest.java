/*
 * Runs FLAPPort and FLAPConnection against each other over loopback. Each test's FLAPPort takes a
 * free port, and client sign-ons run on a thread pool so that the test thread can call
 * acceptFLAPConnection while a sign-on is still under way. The tests cover skipping a connection
 * that never sends a greeting, packets that each end with a zero byte, rewriting of the sign-on
 * command, splitting of long instant messages, both kinds of connection listener, and the static
 * string rules.
 */
package JalraRel;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class FLAPConnectionTest {

	/**
	 * A blocked read or accept fails the test after 20 seconds instead of hanging the run.
	 */
	@Rule public Timeout timeout = Timeout.seconds(20);

	private final ExecutorService background = Executors.newCachedThreadPool();
	/**
	 * Port 0 lets the system pick a free port, and the next line reads back the number it chose.
	 */
	private final FLAPPort port = new FLAPPort(0);
	private final int portNumber = port.sock.getLocalPort();

	/**
	 * Returns at once with a Future, so the caller can accept the server side before waiting for
	 * the client.
	 */
	private Future<FLAPConnection> signOn(String buddy){
		return background.submit(() -> new FLAPConnection(buddy, "localhost", portNumber));
	}

	// a signed-on pair: the client, then the side that FLAPPort accepted
	private FLAPConnection[] connectedPair() throws Exception{
		Future<FLAPConnection> client = signOn("bob");
		FLAPConnection server = port.acceptFLAPConnection();
		return new FLAPConnection[]{client.get(), server};
	}

	@Test public void signOnPassesOverConnectionsWithoutGreetingAndCarriesPackets() throws Exception{
		// This connection sends bytes that are not a FLAP greeting; acceptFLAPConnection must pass
		// over it and return bob's connection.
		TCPConnection stranger = new TCPConnection("localhost", portNumber);
		stranger.out.writeBytes("GET / HTTP");
		stranger.out.flush();
		Future<FLAPConnection> signingOn = signOn("bob");
		FLAPConnection server = port.acceptFLAPConnection();
		FLAPConnection client = signingOn.get();
		assertEquals("bob", server.getBuddy());
		// a packet that holds multi-byte text, then the next one
		byte[] text = "caf\u00e9".getBytes(StandardCharsets.UTF_8);
		// ISO-8859-1 maps each UTF-8 byte to one char, so printPacket sends those exact bytes; the
		// server's packet decodes them the way new String(text) does.
		client.out.printPacket(new String(text, StandardCharsets.ISO_8859_1));
		client.out.printPacket("ping");
		assertEquals(new String(text) + "\0", server.in.nextPacket());
		assertEquals("ping\0", server.in.nextPacket());
		// printPacket takes any object; 42 arrives as its decimal text.
		server.out.printPacket(Integer.valueOf(42));
		assertEquals("42\0", client.in.nextPacket());
	}

	@Test public void signOnCommandIsRewrittenOnlyWithNameAndPassword() throws Exception{
		FLAPConnection[] pair = connectedPair();
		// A lowercase sign-on with both a name and a password is expanded into the full sign-on
		// line, carrying the roasted password and the magic code.
		pair[0].sendFlapData("toc2_signon bob secret");
		// s^T=27 e^i=0c c^c=00 r^/=5d e^T=31 t^o=1b; 'b' gives 2 and 's' 19:
		// 19*(2*7696+738816) - (2*7696+738816) + 2*746512 + 71665152 = 86733920
		assertEquals("toc2_signon login.oscar.aol.com 5190 bob 0x270c005d311b english \"TIC:SAIM\" 160 86733920\0",
				pair[1].in.nextPacket());
		// This command differs both in case and in lacking a password, and it arrives exactly as
		// sent.
		pair[0].sendFlapData("TOC2_SIGNON bob");
		assertEquals("TOC2_SIGNON bob\0", pair[1].in.nextPacket());
	}

	@Test public void longInstantMessageIsSplitIntoQuotedFrames() throws Exception{
		FLAPConnection[] pair = connectedPair();
		// The quoted form escapes $, ( and ) with backslashes and turns each newline into <br>: 4
		// + 300×15 = 4504 chars, so frames of at most 1900 chars need at least three.
		String text = "", quoted = "<br>";
		for(int i = 0; i < 300; i++){
			text += "a $1 (b)\n";
			quoted += "a \\$1 \\(b\\)<br>";
		}
		pair[0].sendRawFlapData("toc2_send_im carol \"" + text.trim() + "\"");
		String joined = "";
		int frames = 0;
		// Reads frames until the joined bodies reach the expected length, so the frame count is
		// checked afterwards rather than assumed.
		while(joined.length() < quoted.length()){
			String frame = pair[1].in.nextPacket();
			assertTrue(frame.startsWith("toc2_send_im carol \"") && frame.endsWith("\"\0"));
			// Drops the command prefix, the closing quote and the zero byte, leaving only the
			// message body.
			String body = frame.substring("toc2_send_im carol \"".length(), frame.length() - 2);
			assertTrue(body.length() <= 1900);
			joined += body;
			frames++;
		}
		assertEquals(quoted, joined);
		assertEquals(3, frames);
		// A different command sent after the split message still arrives as a single frame,
		// unchanged.
		pair[0].sendRawFlapData("toc2_get_info carol");
		assertEquals("toc2_get_info carol\0", pair[1].in.nextPacket());
	}

	@Test public void messageListenerHearsPacketsAndClose() throws Exception{
		FLAPConnection[] pair = connectedPair();
		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		// The listener reads the packet itself in dataAvailable, and closing the client side must
		// reach connectionClosed.
		pair[1].addMessageListener(new FLAPListener(){
			public void dataAvailable(){ heard.add(pair[1].in.nextPacket()); }
			public void connectionClosed(){ heard.add("closed"); }
		});
		pair[0].out.printPacket("hi");
		assertEquals("hi\0", heard.poll(5, TimeUnit.SECONDS));
		pair[0].close();
		assertEquals("closed", heard.poll(5, TimeUnit.SECONDS));
	}

	@Test public void connectionListenerAcceptsFLAPConnections() throws Exception{
		BlockingQueue<FLAPConnection> accepted = new LinkedBlockingQueue<>();
		// The lambda's TCPPort parameter selects the plain listener, which must call
		// acceptFLAPConnection itself.
		port.addConnectionListener((TCPPort source) -> accepted.add(port.acceptFLAPConnection()));
		FLAPConnection client = new FLAPConnection("Dave", "localhost", portNumber);
		FLAPConnection server = accepted.poll(5, TimeUnit.SECONDS);
		assertEquals("Dave", server.getBuddy());
		client.out.printPacket("yo");
		assertEquals("yo\0", server.in.nextPacket());
	}

	@Test public void backgroundAcceptorHandsOnEachSignedOnConnection() throws Exception{
		BlockingQueue<String> opened = new LinkedBlockingQueue<>();
		// The lambda's FLAPConnection parameter selects the background acceptor, which hands over
		// connections that have already signed on.
		port.addConnectionListener((FLAPConnection connection) -> {
			opened.add(connection.getBuddy());
			connection.addMessageListener(new FLAPListener(){
				// trim also strips the trailing zero byte, since it removes every char up to a
				// space.
				public void dataAvailable(){ connection.out.printPacket("echo " + connection.in.nextPacket().trim()); }
				public void connectionClosed(){}
			});
		});
		// Two sign-ons in turn show that the acceptor keeps serving after its first connection.
		for(String buddy : new String[]{"alice", "bob"}){
			FLAPConnection client = new FLAPConnection(buddy, "localhost", portNumber);
			assertEquals(buddy, opened.poll(5, TimeUnit.SECONDS));
			client.out.printPacket("hi " + buddy);
			assertEquals("echo hi " + buddy + "\0", client.in.nextPacket());
		}
	}

	@Test public void rules(){
		// normalize lowercases and drops spaces but keeps tabs.
		assertEquals("bobsmith", FLAPConnection.normalize("Bob  Smith "));
		assertEquals("a\tb", FLAPConnection.normalize("A\tB"));
		// A null TCPConnection is enough here, because quoting only transforms the string: it
		// backslash-escapes $ [ ] { } ( ) " and turns < > into entities.
		assertEquals("\\$\\[\\]\\{\\}\\(\\)\\\" &lt;b&gt;\\$\\$",
				new FLAPConnection((TCPConnection) null).quoteSpecialChars("$[]{}()\" <b>$$"));
		// the key "Tic/Toc" starts again at the eighth character: 's'^'c'=10, 'p'^'T'=24
		assertEquals("0xc3ae28efd9d28a7e", TOCSignonPacket.roast("secretsp"));
		assertEquals(86733920, TOCSignonPacket.magicCode("bob", "secret"));
	}
}
