/*
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt): it sets
 * UnityPlayer.currentActivity and shows one plain view where the engine would render the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        TextView mUnityPlayer = new TextView(this);
        mUnityPlayer.setText("Unity player");
        mUnityPlayer.setGravity(Gravity.CENTER);
        mUnityPlayer.setBackgroundColor(Color.BLACK);
        mUnityPlayer.setTextColor(Color.WHITE);
        setContentView(mUnityPlayer);
    }
}
