package com.lanrato.riversdk.core.ui;

import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up the window of an SDK screen: full screen over the game.
 */
public class WindowHelper {

    public static void setupWindow(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
