package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JS bridge, which is not rebuilt here: it writes each script
 * that would reach the game's JS to the log under one tag.
 */
public class CocosJavascriptJavaBridge {

    public static final String TAG = "CocosJS";

    public static void evalString(String script) {
        // Only logs the script; in Cocos itself, evalString runs it in the game's JS engine.
        Log.i(TAG, script);
    }
}
