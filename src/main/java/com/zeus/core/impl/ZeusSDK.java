/*
 * Holds the framework's shared state for the process: ZeusApplication calls init, which reads
 * settings and starts the lifecycle tracking, the vivo channel plugin and the ad module. Consent
 * to the privacy policy, stored in ZeusCache, gates the start-up request and the channel login,
 * which run from init on later launches or from agreePrivacyPolicy on the first. The start-up
 * answer is saved as the remote config in ZeusStorageManager. Paid amount and play time are kept
 * in ZeusCache as text, while age and real-name status live only in memory.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.IoUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.vivo.VivoSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device.identity.DeviceIdProvider;

/**
 * The framework's core: started by ZeusApplication; settings, consent, the channel plugin and the
 * start-up request to the game's server.
 */
public class ZeusSDK {
    private static final String TAG = ZeusSDK.class.getName();
    private static final String KEY_AGREE_POLICY = "core_agree_privacy_policy";
    private static final String KEY_PAY_AMOUNT = "core_pay_amount";
    private static final String KEY_PLAY_DURATION = "core_play_duration";
    private static final String STARTUP_PATH = "/api/client/v1/direct/sdk/auth";
    private static final ZeusSDK sInstance = new ZeusSDK();

    private Application mApplication;
    private Handler mMainHandler;
    private VivoSDK mVivoSDK;
    private final List<PrivatePolicyCallback> mPolicyCallbacks = new CopyOnWriteArrayList<>();
    private boolean mAddAd;
    private boolean mRealNameCertification;
    /**
     * -1 means no age has been set; init resets it.
     */
    private int mPlayerAge = -1;
    private boolean mPlaying;
    /**
     * An elapsedRealtime reading, so the play time ignores changes to the wall clock.
     */
    private long mPlayStartTime;

    public static ZeusSDK getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
        mMainHandler = new Handler(Looper.getMainLooper());
        mPolicyCallbacks.clear();
        mRealNameCertification = false;
        mPlayerAge = -1;
        mPlaying = false;
        // Must come before the log line below, since getChannelName and getAppKey read through
        // ParamsUtils.
        ParamsUtils.init(application);
        LogUtils.i(TAG, "[zeus sdk init] channel=" + getChannelName() + ", appKey=" + getAppKey());
        mAddAd = hasAsset("zeus_ads_plugin_config");
        // This init clears all lifecycle listeners, so it has to run before onConsent below can
        // add one.
        ActivityLifecycleManager.getInstance().init(application);
        ZeusEventManager.getInstance().setOnZeusEventListener(null);
        DeviceIdProvider.getInstance(application);

        // 渠道插件
        mVivoSDK = new VivoSDK();
        // Created before onConsent, whose login calls this plugin.
        mVivoSDK.init(application);

        // 广告模块启动 (the ad module's start-up is called here)
        ZeusAds.getInstance().start(application);

        // On launches after a first agreement, start-up and login begin here with no dialog;
        // otherwise they wait for agreePrivacyPolicy.
        if (isAgreePrivacyPolicy()) {
            onConsent();
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        return mApplication;
    }

    public VivoSDK getVivoSDK() {
        return mVivoSDK;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once; from other threads it is posted. Needs
        // init first, which creates the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable, long delayMs) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        mMainHandler.postDelayed(runnable, delayMs);
    }

    // ---------- privacy policy ----------

    public boolean isAgreePrivacyPolicy() {
        return ZeusCache.getInstance().getBoolean(KEY_AGREE_POLICY);
    }

    public void addPrivatePolicyCallback(PrivatePolicyCallback callback) {
        if (callback != null) {
            mPolicyCallbacks.add(callback);
        }
    }

    /**
     * The player accepted the privacy policy: keep it, tell the plugins, then the start-up request
     * and the channel login.
     */
    public void agreePrivacyPolicy() {
        LogUtils.i(TAG, "[privacy policy agreed] ");
        // Saved before the callbacks run, so anything they call sees consent as given.
        ZeusCache.getInstance().saveBoolean(KEY_AGREE_POLICY, true);
        for (PrivatePolicyCallback callback : mPolicyCallbacks) {
            callback.onPrivacyPolicyAgree();
        }
        mVivoSDK.onPrivacyPolicyAgree();
        onConsent();
    }

    private void onConsent() {
        // The start-up request goes out before the login, with or without an activity.
        requestStartUp();
        if (ActivityLifecycleManager.getInstance().getCurrentActivity() != null) {
            login();
        } else {
            // 渠道登录需要界面：等第一个Activity创建后再登录
            ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
                private boolean mDone;

                @Override
                public void onCreate(Activity activity) {
                    // mDone limits login to the first created activity, because the listener stays
                    // registered.
                    if (!mDone) {
                        mDone = true;
                        login();
                    }
                }
            });
        }
    }

    private void login() {
        mVivoSDK.login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                // A successful channel login is reported as a login_success event carrying the
                // channel user id and channel name.
                LogUtils.i(TAG, "[channel login success] " + userInfo.getChannelName() + "," + userInfo.getChannelUserId());
                LoginEvent event = new LoginEvent();
                event.setUserId(userInfo.getChannelUserId());
                event.setEvent("login_success");
                event.setDetail(userInfo.getChannelName());
                ChannelLoginAnalytics.loginAnalytics(event);
            }
        });
    }

    /**
     * The start-up request: the server answers {"code":0,"data":{remote config}}; on success the
     * config is kept and event 2 (auth success) fires.
     */
    private void requestStartUp() {
        Map<String, String> params = new HashMap<>();
        params.put("adPlatform", ZeusStorageManager.getInstance().getAdPlatform());
        RequestProxy.get(STARTUP_PATH, params, new RequestProxy.OnRequestListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = JSON.parseObject(body);
                    JSONObject data = json.getJSONObject("data");
                    // A nonzero code or missing data counts as a failure: {"code":3} gives
                    // onFailed(3, body), and nothing is saved.
                    if (json.getIntValue("code") != 0 || data == null) {
                        onFailed(json.getIntValue("code"), body);
                        return;
                    }
                    ZeusStorageManager.getInstance().saveRemoteConfig(data);
                } catch (Exception e) {
                    // A body that cannot be parsed, or a save that throws, reports code -1.
                    onFailed(-1, "bad start-up answer: " + e.getMessage());
                    return;
                }
                LogUtils.i(TAG, "[start-up success] " + body);
                // Event 2 fires only after the config has been saved, so listeners can read it at
                // once.
                ZeusEventManager.getInstance().fireEvent(2, "auth success");
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[start-up failed] code=" + code + ",msg=" + msg);
            }
        });
    }

    // ---------- settings ----------

    public String getAppKey() {
        return ParamsUtils.getString("appKey");
    }

    public String getChannelName() {
        return ParamsUtils.getString("channel");
    }

    public String getGameName() {
        return ParamsUtils.getString("gameName");
    }

    public String getNotifyUrl() {
        return ParamsUtils.getString("notifyUrl");
    }

    public boolean isLandscapeGame() {
        // parseBoolean is true only for "true" in any letter case; a missing setting gives false.
        return Boolean.parseBoolean(ParamsUtils.getString("landscape"));
    }

    public boolean isNeedPackage() {
        return Boolean.parseBoolean(ParamsUtils.getString("needPackage"));
    }

    public boolean isDebugMode() {
        // Reads the debuggable flag of the installed build; needs init to have set the
        // application.
        return (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * @return whether the ads plugin config is packaged
     */
    public boolean isAddAd() {
        return mAddAd;
    }

    /**
     * @return false: no Hermes ad plugin is packaged
     */
    public boolean isAddHermesAd() {
        return false;
    }

    /**
     * Hidden strings are not decoded: the input comes back unchanged.
     */
    public String decryption(String data, KeyType keyType) {
        return data;
    }

    public String getOID() {
        return DeviceIdProvider.getInstance(mApplication).getCachedId();
    }

    /**
     * The app asks for no runtime permission itself, so a plugin's removal is only logged.
     */
    public void removePermission(String permission) {
        LogUtils.d(TAG, "[removePermission] " + permission);
    }

    private boolean hasAsset(String name) {
        try {
            // Opening and closing the asset is only an existence check; a missing asset throws
            // IOException and gives false.
            IoUtils.close(mApplication.getAssets().open(name));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------- player ----------

    public boolean isRealNameCertification() {
        // Set from outside; init resets it to false and it is not stored.
        return mRealNameCertification;
    }

    public void setRealNameCertification(boolean realNameCertification) {
        mRealNameCertification = realNameCertification;
    }

    public int getPlayerAge() {
        return mPlayerAge;
    }

    public void setPlayerAge(int age) {
        mPlayerAge = age;
    }

    /**
     * @return the amount the player has paid in all, in fen
     */
    public int getPayAmount() {
        String amount = ZeusCache.getInstance().getString(KEY_PAY_AMOUNT);
        // No saved value counts as 0 fen.
        return TextUtils.isEmpty(amount) ? 0 : Integer.parseInt(amount);
    }

    public void addPayAmount(int fen) {
        // Read, add, write back as text: a stored 600 plus 300 saves "900".
        ZeusCache.getInstance().saveString(KEY_PAY_AMOUNT, String.valueOf(getPayAmount() + fen));
    }

    /**
     * Marks the game as being played or not; the time played adds up in getPlayDuration.
     */
    public void setPlayingGame(boolean playing) {
        long now = SystemClock.elapsedRealtime();
        // Only changes of state count: a second true keeps the first start time, and false while
        // not playing does nothing.
        if (playing && !mPlaying) {
            mPlayStartTime = now;
            mPlaying = true;
        } else if (!playing && mPlaying) {
            // Saved while mPlaying is still true, so the total includes this session: saved 1000
            // ms, start 5000, stop 8000 gives 4000.
            ZeusCache.getInstance().saveString(KEY_PLAY_DURATION, String.valueOf(getPlayDuration()));
            mPlaying = false;
        }
    }

    /**
     * @return the time played in all, in ms
     */
    public long getPlayDuration() {
        String saved = ZeusCache.getInstance().getString(KEY_PLAY_DURATION);
        long duration = TextUtils.isEmpty(saved) ? 0 : Long.parseLong(saved);
        if (mPlaying) {
            // A running session adds its time so far but is only written to storage when play is
            // set to false.
            duration += SystemClock.elapsedRealtime() - mPlayStartTime;
        }
        return duration;
    }
}
