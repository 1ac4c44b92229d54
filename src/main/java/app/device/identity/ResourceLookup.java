package app.device.identity;

/**
 * Looks up a string that its callers hide behind encoded arguments. There is no key, no table of
 * plain strings and no decoder here, so the lookup yields nothing (null) and never throws.
 */
public class ResourceLookup {

    /**
     * Every argument is ignored, and callers always receive null.
     */
    public static Object lookup(int id, int type, long seed, String key, byte[] data) {
        return null;
    }
}
