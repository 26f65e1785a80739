/*
 * On create, puts the window into immersive mode through Untils and then hands this activity to
 * the PfMgr singleton, in that order.
 */
package com.norrator;

import android.app.Activity;
import android.os.Bundle;

import com.norrator.core.Untils;
import com.norrator.platf.PfMgr;

/**
 * The launcher activity: starts the platform layer, as the game's own activity does.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Untils.setImmersiveMode(this);
        PfMgr.instance().initMgr(this);
    }
}
