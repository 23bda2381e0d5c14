/*
 * Base for records that write themselves to a data output stream.
 */
import java.io.DataOutputStream;

public abstract class Record {
    public abstract void write(DataOutputStream out);
}
