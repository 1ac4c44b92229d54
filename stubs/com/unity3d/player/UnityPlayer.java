// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the activity the game
// runs in, and the messages the Android side sends to the game's objects, written to the log
// under tag "Unity" as one line "object.method(argument)".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("Unity", obj + "." + method + "(" + arg + ")");
    }
}
