package com.teltevex.meetoo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.meetoo.augaapp.R;

import host.AppHost;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import stub.StubServer;

/**
 * Starts the stub server on free loopback ports and points the app at it before Robolectric starts
 * MeetooApplication; the tests then drive the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(new File("stubs/data/projects.json"), 0, 0);
        System.setProperty("gateway.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected MeetooMainActivity startMain() {
        return Robolectric.buildActivity(MeetooMainActivity.class).setup().get();
    }

    /** Types the code into the join panel as a user does, taps Join and follows the screens it opens. */
    protected Activity join(Activity main, String code) throws Exception {
        EditText field = (EditText) main.findViewById(R.id.meeting_id);
        for (char c : code.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
        main.findViewById(R.id.join_project_button).performClick();
        return AppHost.follow(main, 8000);
    }

    /** Runs the app for a while: its socket threads answer, the main looper runs what they post. */
    protected static void run(long millis) throws Exception {
        AppHost.run(millis);
    }

    /** The message of the dialog shown under the given tag. */
    protected static String dialogText(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
