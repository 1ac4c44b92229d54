/*
 * Keeps one process-wide instance that creates an IdFetcher when first built and stores whatever
 * id its callback delivers; getCachedId returns that id, or null until the callback has run.
 */
package app.device.identity;

import android.content.Context;
import android.os.Build;

public class DeviceIdProvider {

    private static volatile DeviceIdProvider instance;
    private IdFetcher fetcher = null;
    private String cachedId = null;

    /**
     * Any Throwable from building or starting the fetcher is caught here, so construction still
     * finishes and getInstance still returns an instance, with a null id.
     */
    private DeviceIdProvider(Context context) {
        try {
            fetcher = new IdFetcher(new IdFetcher.IdCallback() {
                @Override
                public void onIdReceived(String id) {
                    cachedId = id;
                }
            });
            // start is called only on API level 32 or lower; on newer releases the fetcher is
            // created but not started.
            if (Build.VERSION.SDK_INT <= 32) {
                fetcher.start(context);
            }
        }catch (Throwable e){

            String result = (String) ResourceLookup.lookup(16777217, 0, 0L, "a9e1c1", new byte[]{127, 46, 21});
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider(context);
                }
            }
        }
        return instance;
    }

    public String getCachedId() {
        return cachedId;
    }
}
