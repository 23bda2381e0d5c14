/*
 * Checks that ShortPairRecord writes its tag byte followed by both values as big-endian shorts,
 * and that a failing stream makes write throw an unchecked exception.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ShortPairRecordTest {
    @Test
    public void writesTagThenTwoShorts() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Record record = new ShortPairRecord(258, -2);
        record.write(new DataOutputStream(bytes));
        // After tag 11, 258 is 0x0102, giving bytes 1 and 2, and -2 is 0xFFFE.
        assertTrue(Arrays.equals(new byte[] { 11, 1, 2, (byte) 0xFF, (byte) 0xFE }, bytes.toByteArray()));
        try {
            // This stream fails on every byte, and write must turn the IOException into a
            // RuntimeException.
            record.write(new DataOutputStream(new OutputStream() {
                public void write(int b) throws IOException {
                    throw new IOException("closed");
                }
            }));
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
