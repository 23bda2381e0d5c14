/*
 * Two-int record written as the tag byte 11 followed by both values as 16-bit shorts; stream I/O
 * errors are rethrown as RuntimeException carrying the exception text.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public final class ShortPairRecord extends Record {
    private int first;
    int second;

    ShortPairRecord(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void write(DataOutputStream out) {
        try {
            out.write(11);
            out.writeShort(this.first);
            out.writeShort(this.second);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
