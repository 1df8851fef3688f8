/*
 * Writes a run of typed values to a temporary file through DataOutputChannel, then reads them back
 * in the same order with DataInputChannel. It checks each value, a string read that asks for more
 * bytes than remain, the error raised once the data is used up, and that opening a missing file is
 * refused.
 */
package JalraRel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataChannelTest {

	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test public void typedValuesReadBackFromFileInOrder(){
		File file = new File(folder.getRoot(), "data");
		DataOutputChannel out = new DataOutputChannel(file.getPath());
		out.writeInt(123456);
		out.writeShort(-2);
		out.writeDouble(2.5);
		out.writeBoolean(true);
		out.writeUTF("caf\u00e9");
		out.writeBytes("line\n");
		byte[] text = "caf\u00e9".getBytes(StandardCharsets.UTF_8);
		// The UTF-8 bytes go out raw, with no length prefix, so only readString can pick them up.
		out.write(text);
		out.close();

		DataInputChannel in = new DataInputChannel(file);
		assertEquals(123456, in.readInt());
		assertEquals(-2, in.readShort());
		assertEquals(2.5, in.readDouble(), 0);
		assertTrue(in.readBoolean());
		assertEquals("caf\u00e9", in.readUTF());
		// readLine gives the text without the newline that writeBytes sent.
		assertEquals("line", in.readLine());
		// a short read: 5 bytes of a multi-byte text, 10 asked for
		assertEquals(new String(text), in.readString(10));
		// Once every byte is consumed, readInt throws IllegalStateException instead of returning a
		// value.
		IllegalStateException past = assertThrows(IllegalStateException.class, in::readInt);
		assertEquals("Attempt to read from empty channel", past.getMessage());
		in.close();

		String missing = new File(folder.getRoot(), "missing").getPath();
		assertThrows(IllegalArgumentException.class, () -> new DataInputChannel(missing));
	}
}
