/*
 * Closes a stream quietly: null is skipped and an IOException from close is ignored.
 */
package com.zeus.core.impl.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
