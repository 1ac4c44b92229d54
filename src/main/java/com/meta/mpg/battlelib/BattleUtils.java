/*
 * Reports a game's scores to a host, either as broadcasts (the Context `init`) or as reflective
 * calls on a target object (the Object `init`); one `init` must run first, and the last one called
 * picks the mode. `sendGamingInfo` type 0 keeps the latest score, and the first score of a round
 * starts a `Timer` whose `SendScoreTask` sends the score each `mIntervals` ms if it changed. Type
 * 1 stops the timer, sends the final score and resets the round state. In reflection mode
 * `setContextStatus` must supply an Activity before scores are handled, and it also forwards
 * lifecycle events to the target on the main thread.
 */
package com.meta.mpg.battlelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class BattleUtils {
    private static final String TAG = "MpgBattle";

    private static Context mContext;
    private static Activity mActivity;
    private static Application mApplication;
    /**
     * 0 means no round is running; the first real-time score sets it and starts the timer, and
     * game over puts it back to 0.
     */
    private static volatile long mStartTime;
    /**
     * -1 means no score yet; both are reset to -1 after game over so the first score of the next
     * round, 0 included, always counts as a change and is sent.
     */
    private static volatile long mCurrentScore = -1;
    private static volatile long mLastSendScore = -1;
    /**
     * Only the immediate broadcast in `sendGamingInfo` reads or updates this; timer sends leave it
     * unchanged.
     */
    private static long mLastSendTime;
    /**
     * Milliseconds, used both as the timer period and as the throttle for immediate broadcasts.
     */
    private static long mIntervals = 1000;
    /**
     * When true, reflective score calls are posted to the main looper instead of running on the
     * calling or Timer thread.
     */
    private static boolean mIsInUiThreadCallback = false;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static boolean mLogEnable;
    /**
     * Both modes share the score fields and the timer, so only one mode works at a time.
     */
    private static boolean mUseBroadcast;

    /**
     * Values of the `type` argument of `setContextStatus`; any other value is ignored.
     */
    private static final int APPLICATION_ONCREATE = 0;
    private static final int ACTIVITY_ONRESUME = 1;
    private static final int ACTIVITY_ONPAUSE = 2;

    private static Timer mTimer;
    private static SendScoreTask mSendScoreTask;

    /**
     * Filled by the reflection `init`; if one lookup throws, the lookups after it are not done,
     * and invoking an unset method throws inside the helpers' try blocks, where it is logged.
     */
    private static Object mTargetObject;
    private static Method mRealTimeCall;
    private static Method mGameOverCall;
    private static Method mApplicationOnCreateCall;
    private static Method mOnResumeCall;
    private static Method mOnPauseCall;

    private static final String MPG_BATTLE_VALUE = "mpg_battle_value";
    private static final String MPG_GAME_ID = "mpg_game_id";
    private static final String MPG_BATTLE_TYPE = "mpg_battle_type";

    private static final String MPG_BATTLE_BROADCAST = "com.meta.mpg.BATTLE";



    /**
     * Needs `mContext` from the broadcast `init`; the value always travels as a string, so
     * real-time scores are converted before they are sent.
     */
    private static Intent getBroadcastIntent(int type, String value) {
        Intent intent = new Intent(MPG_BATTLE_BROADCAST);
        intent.putExtra(MPG_GAME_ID, mContext.getPackageName());
        intent.putExtra(MPG_BATTLE_TYPE, type);
        intent.putExtra(MPG_BATTLE_VALUE, value);
        return intent;
    }


    //初始化，向mpg发送广播
    public static void init(Context context, int intervals, boolean isLogEnable){
        mContext = context;
        mIntervals = intervals;
        mLogEnable = isLogEnable;
        mUseBroadcast = true;
        log("init called with broadcast");
    }


    //mpg直接调用游戏中的函数
    public static void init(Object targetObject, int intervals, boolean isInUiThreadCallback, boolean isLogEnable) {
        mIntervals = intervals;
        mIsInUiThreadCallback = isInUiThreadCallback;
        mLogEnable = isLogEnable;
        mUseBroadcast = false;
        log("init called without broadcast");
        mTargetObject = targetObject;

        // `getDeclaredMethod` searches only this class, not its superclasses, so the methods must
        // be declared on the target's own class.
        Class clazz = targetObject.getClass();
        try {
            mRealTimeCall = clazz.getDeclaredMethod("sendRealTimeScore", Activity.class, long.class, long.class, long.class);
            mGameOverCall = clazz.getDeclaredMethod("sendGameOverScore",  Activity.class, long.class , long.class, long.class);

            mApplicationOnCreateCall = clazz.getDeclaredMethod("applicationOnCreate", Application.class);
            mOnResumeCall = clazz.getDeclaredMethod("onResume",  Activity.class);
            mOnPauseCall = clazz.getDeclaredMethod("onPause",  Activity.class);
        } catch (Exception e) {
            e.printStackTrace();
            log("init getMethod failed: " + e.toString());
        }
        log("init succeed");
    }

    /**
     * Passes the current `mActivity`, the score, the round start and the current time; failures
     * are logged and never reach the caller.
     */
    private static void invokeRealTimeMethod(long score, long startTime) {
        try {
            mRealTimeCall.invoke(mTargetObject, new Object[]{mActivity, score, startTime, System.currentTimeMillis()});
            log("real time send score succeed: " + score);
        } catch (Exception e) {
            e.printStackTrace();
            log("real time send score->" + score  + " failed: " + e.toString());
        }
    }

    /**
     * Same argument order as the real-time call, with the call time as the fourth argument.
     */
    private static void invokeGameOverMethod(long score, long startTime) {
        try {
            mGameOverCall.invoke(mTargetObject, new Object[]{mActivity, score , startTime, System.currentTimeMillis()});
            log("game over send score succeed: " + score);
        } catch (Exception e) {
            e.printStackTrace();
            log("game over send score->" + score + " failed: " + e.toString());
        }

    }
    /**
     * Scheduled with no delay and period `mIntervals`, so with 1000 it runs at 0, 1000, 2000 ms
     * and so on; a tick sends only when the score differs from the last one sent.
     */
    private static class SendScoreTask extends TimerTask
    {
        public void run() {

            // 使用广播在子线程调用
            if (mUseBroadcast) {
                // Read from the Timer thread while sendGamingInfo writes it; the fields are
                // volatile, so the tick sees the latest score whole.
                if (mLastSendScore != mCurrentScore) {
                    mContext.sendBroadcast(getBroadcastIntent(0, String.valueOf(mCurrentScore)));
                    mLastSendScore = mCurrentScore;
                }
                return;
            }

            // 使用反射，在子线程调用
            if (mLastSendScore != mCurrentScore) {
                // Taken now, so a call posted just before game over resets them still sends them.
                final long score = mCurrentScore;
                final long startTime = mStartTime;

                if (mIsInUiThreadCallback) {
                    // 反射在UI线程调用
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invokeRealTimeMethod(score, startTime);
                        }
                    });
                    
                } else {
                   invokeRealTimeMethod(score, startTime);
                }
                // Records the captured value, so a score written during this tick still differs
                // from it and goes out on the next tick.
                mLastSendScore = score;
            }

        }
    };

    /**
     * Logs only when the chosen `init` enabled logging.
     */
    private static void log(String msg) {
        if (mLogEnable) {
            Log.d(TAG, msg);
        }
    }

    // type 0: real time score, type 1: game over
    public static void sendGamingInfo(int type, final String value) {
        if (mUseBroadcast) {
            if (mContext == null) {
                log("use broadcast and context is null");
                return;
            }
            switch (type) {
                case 0:
                    long currentScore = Long.parseLong(value);
                    // A repeated score returns here, so it neither restarts anything nor triggers
                    // an immediate broadcast.
                    if (mCurrentScore == currentScore) {
                        return;
                    }
                    mCurrentScore = currentScore;

                    // Only the first score after init or after game over starts a timer, so one
                    // round has one timer.
                    if (mStartTime == 0L) {
                        mStartTime = System.currentTimeMillis();
                        mTimer = new Timer();
                        mSendScoreTask = new SendScoreTask();
                        mTimer.schedule(mSendScoreTask, 0, mIntervals);
                    }
                    break;
                case 1:
                    // Cancelling stops further ticks, so no real-time broadcast is scheduled after
                    // the game-over broadcast below.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mSendScoreTask != null) {
                        mSendScoreTask.cancel();
                        mSendScoreTask = null;
                    }
                    mContext.sendBroadcast(getBroadcastIntent(type, value));
                    // Resetting `mStartTime` lets the next real-time score start a fresh timer.
                    mCurrentScore = -1;
                    mLastSendScore = -1;
                    mStartTime = 0L;
                    break;
            }

            // A real-time score can also go out here besides the timer. With mIntervals 1000 and
            // the last send 1500 ms ago it sends now; at 400 ms it waits. Game over was sent above.
            if (type == 0 && System.currentTimeMillis() - mLastSendTime > mIntervals) {
                mContext.sendBroadcast(getBroadcastIntent(type, value));
                mLastSendTime = System.currentTimeMillis();
            }
            return;
        }


        // `mActivity` is set only by `setContextStatus` with a resume or pause type.
        if (mActivity == null) {
            log("no broadcast and activity is null");
            return;
        }
        final long currentScore = Long.parseLong(value);
        // Read before the switch, so in type 1 it still holds this round's start time before the
        // reset below clears it.
        final long startTime = mStartTime;
        switch (type) {
            case 0:
                if (mCurrentScore == currentScore) {
                    return;
                }
                mCurrentScore = currentScore;

                // Mirrors the broadcast branch; the Timer thread then calls `invokeRealTimeMethod`
                // through `SendScoreTask`.
                if (mStartTime == 0L) {
                    mStartTime = System.currentTimeMillis();
                    mTimer = new Timer();
                    mSendScoreTask = new SendScoreTask();
                    mTimer.schedule(mSendScoreTask, 0, mIntervals);
                }
                break;
            case 1:
                // Stops real-time ticks before the final score is reported.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mSendScoreTask != null) {
                    mSendScoreTask.cancel();
                    mSendScoreTask = null;
                }

                if (mIsInUiThreadCallback) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // currentScore and startTime are captured, so the posted call reports
                            // this round even though the state is reset before it runs.
                            invokeGameOverMethod(currentScore, startTime);
                        }
                    });
                } else {
                    invokeGameOverMethod(currentScore, startTime);
                }

                // Runs before a posted game-over call executes.
                mCurrentScore = -1;
                mLastSendScore = -1;
                mStartTime = 0L;
                break;
        }
    }


    /**
     * Ignored in broadcast mode. The context is cast by type, so `APPLICATION_ONCREATE` needs an
     * Application and the other two types need an Activity, or a `ClassCastException` is thrown.
     */
    public static void setContextStatus(Context context, int type) {
        if (mUseBroadcast) return;
        switch (type) {
            case APPLICATION_ONCREATE:
                // Stored in a static field that the posted runnable reads when it runs.
                mApplication = (Application) context;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mApplicationOnCreateCall.invoke(mTargetObject, new Object[]{mApplication});
                        } catch (Exception e) {
                            e.printStackTrace();
                            log("set application onCreate failed: " + e.toString());
                        }
                    }
                });
                break;
            case ACTIVITY_ONRESUME:
                // This Activity is also the one that later score calls pass to the target.
                mActivity = (Activity) context;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // `mActivity` is read when the runnable runs, not when it is posted,
                            // so a later `setContextStatus` that runs first changes the argument.
                            mOnResumeCall.invoke(mTargetObject, new Object[]{mActivity});
                        } catch (Exception e) {
                            e.printStackTrace();
                            log("set activity onResume failed: " + e.toString());
                        }
                    }
                });
                break;
            case ACTIVITY_ONPAUSE:
                // Pause also replaces `mActivity`, so score calls after a pause still pass the
                // paused Activity.
                mActivity = (Activity) context;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOnPauseCall.invoke(mTargetObject, new Object[]{mActivity});
                        } catch (Exception e) {
                            e.printStackTrace();
                            log("set activity onPause failed: " + e.toString());
                        }
                    }
                });
                break;
        }
    }
}
