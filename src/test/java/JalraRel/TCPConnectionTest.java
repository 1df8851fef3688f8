/*
 * Checks TCPPort and TCPConnection over loopback: typed data in both directions, matching
 * addresses at the two ends, and end of input after the peer closes. It also covers when and on
 * which thread message listeners are called, buffered data outliving the thread that last read it,
 * connection listeners, and the exceptions thrown for a taken port, a refused connection and an
 * unknown host.
 */
package JalraRel;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class TCPConnectionTest {

	@Rule public Timeout timeout = Timeout.seconds(20);

	@Test public void typedDataGoesBothWaysAndEndsMatch(){
		TCPPort port = new TCPPort(0);
		TCPConnection client = new TCPConnection("localhost", port.getLocalPort());
		TCPConnection server = port.acceptTCPConnection();
		client.out.writeBytes("hello\n");
		client.out.writeInt(-42);
		client.out.writeBytes("tail");
		client.out.flush();
		assertEquals("hello", server.in.readLine());
		assertEquals(-42, server.in.readInt());
		// With no length given, readString returns whatever is waiting, here the 4 bytes of
		// "tail".
		assertEquals("tail", server.in.readString());
		server.out.writeInt(7);
		server.out.flush();
		assertEquals(7, client.in.readInt());
		// Each end's local port and address must equal the other end's remote ones.
		assertEquals(client.getLocalPort(), server.getRemotePort());
		assertEquals(server.getLocalPort(), client.getRemotePort());
		assertEquals(port.getLocalPort(), client.getRemotePort());
		assertEquals(client.getLocalAddress(), server.getRemoteAddress());
		assertEquals(server.getLocalAddress(), client.getRemoteAddress());

		// The overload that takes the port as a String must reach the same listening port.
		TCPConnection second = new TCPConnection("localhost", String.valueOf(port.getLocalPort()));
		assertEquals(second.getLocalPort(), port.acceptTCPConnection().getRemotePort());
	}

	@Test public void closedPeerGivesItsDataThenEndOfInput(){
		TCPPort port = new TCPPort(0);
		TCPConnection client = new TCPConnection("localhost", port.getLocalPort());
		TCPConnection server = port.acceptTCPConnection();
		client.out.writeBytes("last words");
		client.out.flush();
		client.close();
		String got = "", part;
		while((part = server.in.readString()) != null) got += part;
		assertEquals("last words", got);
	}

	@Test public void listenerHearsWaitingAndLaterDataThenClose() throws Exception{
		TCPPort port = new TCPPort(0);
		TCPConnection client = new TCPConnection("localhost", port.getLocalPort());
		TCPConnection server = port.acceptTCPConnection();
		client.out.writeBytes("early");
		client.out.flush();
		while(server.in.available() < 5) Thread.sleep(10);

		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		TCPListener listener = new TCPListener(){
			public void dataAvailable(Object connection){
				DataInputChannel in = ((TCPConnection) connection).in;
				String text = in.readString();
				if(text.equals("late")){ // the end of input comes with the data or while it is told
					assertNull(in.readString());
					try{ Thread.sleep(200); }catch(InterruptedException e){}
				}
				// Tags each call with the thread that made it, so the test can tell where each
				// callback ran.
				heard.add((SwingUtilities.isEventDispatchThread() ? "event thread: " : "caller: ") + text);
			}
			public void connectionClosed(Object connection){
				heard.add("closed " + (connection == server));
			}
		};
		server.addMessageListener(listener);
		// Data already waiting is reported at once, off the Swing event thread.
		assertEquals("caller: early", heard.poll(5, TimeUnit.SECONDS));
		client.out.writeBytes("late");
		client.out.flush();
		client.close();
		// Data that arrives later is reported on the event dispatch thread.
		assertEquals("event thread: late", heard.poll(5, TimeUnit.SECONDS));
		// connectionClosed receives the very connection that the listener was added to.
		assertEquals("closed true", heard.poll(5, TimeUnit.SECONDS));

		// After the ends have closed, both adding and removing a message listener throw
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> server.addMessageListener(listener));
		assertThrows(IllegalStateException.class, () -> client.removeMessageListener());
	}

	@Test public void dataReachesANewReaderAfterTheLastReaderEnded() throws Exception{
		TCPPort port = new TCPPort(0);
		TCPConnection client = new TCPConnection("localhost", port.getLocalPort());
		TCPConnection server = port.acceptTCPConnection();
		client.out.writeInt(1);
		client.out.writeInt(2);
		client.out.flush();
		// This thread reads the first int and ends; the second int has to stay buffered for the
		// next reader.
		Thread reader = new Thread(() -> server.in.readInt());
		reader.start();
		reader.join();
		// more than the pipe's first 1024 bytes, wrapping round behind the unread int
		byte[] sent = new byte[5000];
		// i % 251 gives a pattern that does not repeat every 256 bytes, so a misplaced block would
		// not match.
		for(int i = 0; i < sent.length; i++) sent[i] = (byte) (i % 251);
		client.out.write(sent);
		client.out.flush();
		while(server.in.available() < 4 + sent.length) Thread.sleep(10);
		assertEquals(2, server.in.readInt());
		byte[] got = new byte[sent.length];
		server.in.readFully(got);
		assertArrayEquals(sent, got);
		client.close();
		assertNull(server.in.readString());
	}

	@Test public void connectionListenerTakesEachNewConnection() throws Exception{
		TCPPort port = new TCPPort(0);
		BlockingQueue<TCPConnection> accepted = new LinkedBlockingQueue<>();
		// Each connection is accepted inside the callback; the int each client writes shows which
		// one arrived.
		port.addConnectionListener(source -> accepted.add(source.acceptTCPConnection()));
		for(int i = 1; i <= 2; i++){
			TCPConnection client = new TCPConnection("localhost", port.getLocalPort());
			client.out.writeInt(i);
			client.out.flush();
			TCPConnection server = accepted.poll(5, TimeUnit.SECONDS);
			assertEquals(client.getLocalPort(), server.getRemotePort());
			assertEquals(i, server.in.readInt());
		}
	}

	@Test public void refusedPortsAndHostsThrow() throws Exception{
		TCPPort port = new TCPPort(0);
		int taken = port.getLocalPort();
		// Binding a port that is already in use throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new TCPPort(taken));
		int unused;
		// The probe takes a free port and closes it at once, so nothing is listening there and the
		// connection is refused.
		try(java.net.ServerSocket probe = new java.net.ServerSocket(0)){ unused = probe.getLocalPort(); }
		assertThrows(IllegalStateException.class, () -> new TCPConnection("localhost", unused));
		// Names under .invalid never resolve, so an unknown host gives IllegalArgumentException
		// instead.
		assertThrows(IllegalArgumentException.class, () -> new TCPConnection("nobody.invalid", taken));
	}
}
