package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the MIDlet's own resources and keeps in-memory copies of those stored at start-up, such
 * as OUT.PAK.
 */
public final class ResourceHelper
{
    private static Class      owner  = null;
    /**
     * This class never removes a copy, so each stored copy is held as long as the class is.
     */
    private static Hashtable  stored = new Hashtable();

    public static void init(Class midletClass)
    {
        owner = midletClass;
    }
    /**
     * CLDC has no file size call, so the resource is read through and its bytes counted; a
     * resource that is not there counts 0.
     */
    public static int sizeOf(String path)
    {
        int size = 0;
        try
        {
            InputStream in = owner.getResourceAsStream(path);
            if (in == null)
                return 0;
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0)
                size += n;
            in.close();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        // If reading fails partway, the count so far is returned.
        return size;
    }
    public static void store(String path, int size)
    {
        try
        {
            InputStream in = owner.getResourceAsStream(path);
            if (in == null)
                return;
            // size must be the resource's exact length, as from sizeOf. A larger size makes
            // readFully throw, and nothing is stored. A smaller one stores a truncated copy.
            byte[] data = new byte[size];
            new DataInputStream(in).readFully(data);
            in.close();
            // Storing the same path again replaces the earlier copy.
            stored.put(path, data);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
    /**
     * Returns the copy that store kept for this path, or null where there is none.
     */
    public static byte[] get(String path)
    {
        return (byte[])stored.get(path);
    }
}
