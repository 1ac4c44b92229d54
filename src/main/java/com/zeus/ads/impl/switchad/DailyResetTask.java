/*
 * Resets the stored count of switch splash ads once per day. It compares the saved "date_of_day"
 * with SimpleDateUtils.getCurrentDay. When the saved day is missing or different, it zeroes
 * "switch_ad_splash_times" and saves the current day. SwitchAdManager.registerListeners posts it
 * once.
 */
package com.zeus.ads.impl.switchad;

import android.text.TextUtils;

import com.zeus.ads.api.utils.SPUtils;
import com.zeus.ads.api.utils.SimpleDateUtils;
import com.zeus.ads.impl.manager.AdManager;

class DailyResetTask implements Runnable {
    @Override
    public void run() {
        String lastDate = SPUtils.getString(AdManager.getInstance().getContext(), "date_of_day");
        String currentDate = SimpleDateUtils.getCurrentDay();
        if (!TextUtils.isEmpty(lastDate) && lastDate.equals(currentDate)) {
            return;
        }
        SPUtils.saveInt(AdManager.getInstance().getContext(), "switch_ad_splash_times", 0);
        SPUtils.saveString(AdManager.getInstance().getContext(), "date_of_day", currentDate);
    }
}
