package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Pak format: entries back to back to the end of the file, each the entry's name as
 * DataOutputStream.writeUTF writes it, its length as a 4-byte writeInt, then its bytes.
 * One pak is open at a time.
 */
public final class PakFile
{
    private static Class      owner   = null;
    private static Hashtable  entries = null;

    public static void init(Class midletClass)
    {
        owner = midletClass;
    }
    /**
     * Takes the copy that ResourceHelper stored for this path where there is one, and reads the
     * resource otherwise.
     */
    public static void open(String path)
    {
        // The table is replaced first, so a pak that fails to read leaves read() answering null
        // rather than giving the previous pak's entries.
        entries = new Hashtable();
        byte[] data = ResourceHelper.get(path);
        // A path with neither a stored copy nor a resource gives a null stream. Its first read
        // fails into the general catch and leaves the table empty.
        InputStream in = (data != null) ? new ByteArrayInputStream(data) : owner.getResourceAsStream(path);
        try
        {
            DataInputStream pak = new DataInputStream(in);
            // Entries run to the end of the file, where the next name can no longer be read.
            while (true)
            {
                String name = pak.readUTF();
                byte[] entry = new byte[pak.readInt()];
                pak.readFully(entry);
                entries.put(name, entry);
            }
        }
        catch (EOFException end)
        {
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
    /**
     * Returns the entry named by the part of name after its last '/', or null where the pak has
     * no such entry or none is open.
     */
    public static byte[] read(String name)
    {
        if (entries == null)
            return null;
        // "/SeldaRia/menu.wav" looks up "menu.wav". A name without '/' gives lastIndexOf -1 and is
        // used whole. Where two entries share a name, the later one replaced the earlier.
        return (byte[])entries.get(name.substring(name.lastIndexOf('/') + 1));
    }
    public static void close()
    {
        entries = null;
    }
}
