/*
 * Robolectric tests of BattleUtils in two modes: broadcast mode, where results arrive as
 * com.meta.mpg.BATTLE intents, and reflection mode, where BattleUtils calls the methods of a
 * Target object. Each test plays a round: init, a type 0 score, more type 0 scores, then type 1 as
 * game over. Delivery is asynchronous, so waitFor polls the recorded strings while draining the
 * main looper.
 */
package com.meta.mpg.battlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BattleUtilsTest {

    /** The reflection target, with the five methods BattleUtils looks up. */
    public static class Target {
        /**
         * Synchronized because entries may be appended off the test thread while waitFor reads the
         * list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        void sendRealTimeScore(Activity activity, long score, long start, long now) {
            // Records booleans rather than raw times so the strings are stable: whether an
            // activity came through, and whether start is positive and now is not before it.
            calls.add("realTime " + score + " " + (activity != null) + " " + (start > 0 && now >= start));
        }

        void sendGameOverScore(Activity activity, long score, long start, long now) {
            calls.add("gameOver " + score + " " + (activity != null) + " " + (start > 0 && now >= start));
        }

        void applicationOnCreate(Application application) {
            calls.add("applicationOnCreate");
        }

        void onResume(Activity activity) {
            calls.add("onResume");
        }

        void onPause(Activity activity) {
            calls.add("onPause");
        }
    }

    /**
     * Polls up to 200 times with 10 ms sleeps, about two seconds, idling the main looper each pass
     * so posted work runs; on timeout it fails with the seen list in the message.
     */
    private static void waitFor(List<String> seen, String expected) throws InterruptedException {
        for (int i = 0; i < 200 && !seen.contains(expected); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(seen + " lacks " + expected, seen.contains(expected));
    }

    @Test
    public void broadcastModeSendsScoresAndGameOver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Joins game id, battle type (-1 if absent) and value, so type 0 with value 12 is
                // recorded as "<id> 0 12".
                seen.add(intent.getStringExtra("mpg_game_id") + " " + intent.getIntExtra("mpg_battle_type", -1)
                        + " " + intent.getStringExtra("mpg_battle_value"));
            }
        }, new IntentFilter("com.meta.mpg.BATTLE"));

        // 50 is the send interval the later sleeps are measured against.
        BattleUtils.init(context, 50, true);
        BattleUtils.sendGamingInfo(0, "0");
        waitFor(seen, "tr.brisarex 0 0");
        BattleUtils.sendGamingInfo(0, "12");
        waitFor(seen, "tr.brisarex 0 12");
        // 100 ms is two intervals, so game over is sent after the periodic send could have
        // repeated.
        Thread.sleep(100);
        BattleUtils.sendGamingInfo(1, "12");
        waitFor(seen, "tr.brisarex 1 12");
        // Game over goes out once, even more than one interval after the last send.
        assertEquals(1, Collections.frequency(seen, "tr.brisarex 1 12"));

        // The timer stopped: nothing more arrives until the next round starts with a new score.
        int count = seen.size();
        // Three intervals with no score; draining the looper afterwards would surface any send
        // still scheduled.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, seen.size());
        seen.clear();
        // A type 0 score after game over opens a new round, which must send again.
        BattleUtils.sendGamingInfo(0, "12");
        waitFor(seen, "tr.brisarex 0 12");
        // Ends the second round; nothing is asserted about it.
        BattleUtils.sendGamingInfo(1, "13");
    }

    @Test
    public void reflectionModeCallsTheTarget() throws Exception {
        Target target = new Target();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reflection mode takes the Target, the same 50 interval and two flags, both false here.
        BattleUtils.init(target, 50, false, false);
        // Status 1 reaches the Target as onResume, awaited before any score is sent.
        BattleUtils.setContextStatus(activity, 1);
        waitFor(target.calls, "onResume");

        // The first score of a round is sent even when it is 0.
        BattleUtils.sendGamingInfo(0, "0");
        waitFor(target.calls, "realTime 0 true true");
        BattleUtils.sendGamingInfo(0, "40");
        // The recorded "true" for activity shows the activity given to setContextStatus is passed
        // on with each score.
        waitFor(target.calls, "realTime 40 true true");
        BattleUtils.sendGamingInfo(1, "40");
        waitFor(target.calls, "gameOver 40 true true");

        try {
            // The exception must surface in the caller's thread, which the plain try and catch
            // around the call proves.
            BattleUtils.sendGamingInfo(0, "forty");
            throw new AssertionError("a non-numeric score must throw");
        } catch (NumberFormatException expected) {
            // documented behaviour
        }

        // Called back on the UI thread, the posted game over still reports the round's start.
        BattleUtils.init(target, 50, true, false);
        BattleUtils.sendGamingInfo(0, "7");
        waitFor(target.calls, "realTime 7 true true");
        BattleUtils.sendGamingInfo(1, "7");
        waitFor(target.calls, "gameOver 7 true true");
    }
}
