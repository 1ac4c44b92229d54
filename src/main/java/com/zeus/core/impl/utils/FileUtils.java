package com.zeus.core.impl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.log.api.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    /**
     * Reads a packaged key=value asset: one pair a line, split at the first '=', blank lines and
     * lines starting with '#' skipped.
     *
     * @return the pairs, or null when the asset is not packaged
     */
    public static Map<String, String> parseAssetsKeyValueConfigFile(Context context, String assetName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
            Map<String, String> map = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int index = line.indexOf('=');
                // Lines with no '=' or starting with '=' are skipped.
                if (TextUtils.isEmpty(line) || line.startsWith("#") || index <= 0) {
                    continue;
                }
                // Only the first '=' splits, e.g. "a = b=c" gives key "a" and value "b=c". A
                // repeated key keeps its last value.
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
            return map;
        } catch (IOException e) {
            LogUtils.w(TAG, "[asset not found] " + assetName);
            return null;
        } finally {
            IoUtils.close(reader);
        }
    }
}
