/*
 * Routes the launch intent to GlobalFirebaseManager once the activity is created, and the resume
 * and pause events to FloatViewManager, each time passing the activity itself.
 */
package com.lanrato.example;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.global.firebase.GlobalFirebaseManager;
import com.lanrato.riversdk.global.floatview.FloatViewManager;

/**
 * The game's screen: it passes its launch intent and its lifecycle to the SDK.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalFirebaseManager.getInstance().handleLaunchIntent(this, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatViewManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The pause reaches FloatViewManager before super.onPause, the mirror of onResume, where
        // super runs first.
        FloatViewManager.getInstance().onPause(this);
        super.onPause();
    }
}
