package app.device.identity;

/**
 * The first commit calls this with encoded arguments to hide a string from readers. The project
 * keeps its hidden strings hidden: there is no key, no table of plain strings and no decoder here,
 * so the lookup yields nothing (null) and never throws.
 */
public class ResourceLookup {

    public static Object lookup(int id, int type, long seed, String key, byte[] data) {
        return null;
    }
}
