package com.teltevex.meetoo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.meetoo.augaapp.R;

import java.io.File;
import org.junit.After;
import stub.StubServer;

/**
 * Helpers for the join tests: typing, the dialogs' buttons, waiting for a dialog, restarting the
 * stub server on its ports.
 */
public abstract class JoinTestSupport extends AppTestSupport {

    /** The stub server's HTTP side, where its pages are. */
    protected static String httpBase() {
        return "http://127.0.0.1:" + server.getHttpPort();
    }

    protected static void type(Activity main, String text) throws Exception {
        type((EditText) main.findViewById(R.id.meeting_id), text);
    }

    protected static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Runs the app until a dialog other than `previous` shows under the tag. */
    protected static DialogFragment awaitDialog(Activity activity, String tag, Fragment previous) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        DialogFragment shown = dialog(activity, tag);
        while ((shown == null || shown == previous || shown.getDialog() == null) && System.currentTimeMillis() < end) {
            run(50);
            shown = dialog(activity, tag);
        }
        assertNotNull("no dialog " + tag, shown);
        // A user's tap comes a moment after the dialog shows
        run(100);
        return shown;
    }

    protected static void awaitDialog(Activity activity, String tag) throws Exception {
        awaitDialog(activity, tag, null);
    }

    /** Taps a button of the dialog shown under the tag (DialogInterface.BUTTON_POSITIVE, ...). */
    protected static void tap(Activity activity, String tag, int button) throws Exception {
        ((AlertDialog) dialog(activity, tag).getDialog()).getButton(button).performClick();
        run(100);
    }

    protected static void tapOk(Activity activity, String tag) throws Exception {
        tap(activity, tag, DialogInterface.BUTTON_POSITIVE);
    }

    /** Ports of the stub server while a test has it stopped. */
    private static int[] halted;

    /** Stops the stub server; the app's connection drops with it. */
    protected static int[] haltServer() {
        halted = new int[] {server.getPort(), server.getHttpPort()};
        server.stop();
        return halted;
    }

    /** Starts a fresh stub server (nothing kept from the last one) on the same ports. */
    protected static void restartServer(int[] ports) throws Exception {
        server = StubServer.start(new File("stubs/data/projects.json"), ports[0], ports[1]);
        halted = null;
    }

    /** The server is shared by every test class: one a test stopped is back for the next. */
    @After
    public void serverBack() throws Exception {
        if (halted != null) {
            restartServer(halted);
        }
    }

    /**
     * Runs the app until it starts its next screen, and names that screen (the project screen's
     * own work is the project-screen tests' part).
     */
    protected static String opened(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            run(50);
            android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    /** Runs the app until the condition holds (or the time is up). */
    protected static void runUntil(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            run(50);
        }
    }
}
