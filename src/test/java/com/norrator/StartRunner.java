/*
 * Serves two callers: run replays a messages file, and JobsTest reuses launch and idle for every
 * test. Both rely on Robolectric's paused main looper, where nothing posted runs until idle drains
 * it.
 */
package com.norrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dyb.integrate.DYBSDK;
import com.norrator.platf.PfMgr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, run by the README's start command and left out of the default test run: it
 * launches the app from its own launcher intent, then stands for the game's JS, passing each line
 * of a messages file (-Dmessages=FILE, example/messages.txt by default) to PfMgr.exeMessage. A
 * line that reads "switch" has the SDK stand-in switch account.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void run() throws Exception {
        launch();
        String file = System.getProperty("messages", "example/messages.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // Lines are trimmed only for these checks. A non-blank line goes to exeMessage exactly
            // as read, spaces included.
            if (line.trim().equals("switch")) {
                DYBSDK.switchAccount();
            } else if (!line.trim().isEmpty()) {
                PfMgr.exeMessage(line);
            }
            // Idles after every line, blank ones too, so each line's replies are logged before the
            // next line is read.
            idle();
        }
        // exeOrders subid 1 sends appInit again from a timer, 3 s after its message.
        Thread.sleep(3500);
        idle();
    }

    /** Launches the app as a launcher would, from its own launcher intent. */
    static Activity launch() throws ClassNotFoundException {
        // Asks the package manager for this package's launcher intent, so the activity started is
        // the one the manifest marks as launcher. A manifest without one gives a null intent and
        // then a NullPointerException.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume to visible. The idle after
        // it flushes work posted during start-up, such as the appInit script.
        Activity started = Robolectric.buildActivity(activity, launch).setup().get();
        idle();
        return started;
    }

    /**
     * Runs every task due at the current clock time on the main looper; delayed tasks keep
     * waiting.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
