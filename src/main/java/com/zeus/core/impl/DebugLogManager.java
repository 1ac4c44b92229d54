/*
 * Writes one debug line per framework step under this class's tag, formatted as "[type][result]
 * msg".
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

/**
 * 框架关键步骤的调试日志
 */
public class DebugLogManager {
    private static final String TAG = DebugLogManager.class.getName();

    public static void log(LogType type, LogResult result, String msg) {
        LogUtils.d(TAG, "[" + type + "][" + result + "] " + msg);
    }
}
