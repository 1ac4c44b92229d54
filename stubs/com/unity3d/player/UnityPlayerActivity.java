// Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): the game's
// launcher activity; it makes itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this stub creates no player view.
        UnityPlayer.currentActivity = this;
    }
}
