package app.device.identity;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's id from the platform (the Android id in Settings.Secure) and hands it to the
 * callback.
 */
public class IdFetcher {

    public interface IdCallback {
        void onIdReceived(String id);
    }

    private final IdCallback callback;

    public IdFetcher(IdCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls back at once on the caller's thread; if the platform returns no id, the callback
     * receives null.
     */
    public void start(Context context) {
        callback.onIdReceived(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
