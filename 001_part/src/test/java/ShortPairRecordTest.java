import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ShortPairRecordTest {
    @Test
    public void writesTagThenTwoShorts() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Record record = new ShortPairRecord(258, -2);
        record.write(new DataOutputStream(bytes));
        assertTrue(Arrays.equals(new byte[] { 11, 1, 2, (byte) 0xFF, (byte) 0xFE }, bytes.toByteArray()));
    }
}
