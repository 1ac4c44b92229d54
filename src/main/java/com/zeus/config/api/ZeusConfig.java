package com.zeus.config.api;

import com.zeus.core.impl.storage.ZeusStorageManager;

/**
 * The remote config the game's server gave at start-up.
 */
public class ZeusConfig {
    private static final ZeusConfig sInstance = new ZeusConfig();

    /**
     * Both reads go to ZeusStorageManager, where ZeusSDK saves the data of a successful start-up
     * answer.
     */
    public static ZeusConfig getInstance() {
        return sInstance;
    }

    /**
     * @return the value, or 0 when the key is missing or no number
     */
    public int getInt(String key) {
        return ZeusStorageManager.getInstance().getInt(key);
    }

    /**
     * @return the value, or "" when the key is missing
     */
    public String getString(String key) {
        return ZeusStorageManager.getInstance().getString(key);
    }
}
