package com.teltevex.meetoo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.meetoo.augaapp.R;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import com.privanix.internal.Reactor;
import com.privanix.internal.ReactorApi;
import com.privanix.internal.ServiceManager;

import host.AppHost;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.Collections;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;
import stub.StubServer;

/**
 * Starts the stub server on free loopback ports and points the app at it before Robolectric starts
 * MeetooApplication; the tests then drive the app's screens as a user does. The client library keeps
 * its ServiceManager for the whole process, so one server serves every test class: a test that
 * changes a project's state on the server puts it back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(new File("stubs/data/projects.json"), 0, 0);
            System.setProperty("gateway.port", String.valueOf(server.getPort()));
        }
    }

    /**
     * On a device the application, and so the client library's ReactorApi, is made once per
     * process. Robolectric makes a new application for each test while the ServiceManager
     * singleton stays, so the earlier tests' modules would still take this test's messages: only
     * this test's ReactorApi stays registered.
     */
    @Before
    public void oneClientPerProcess() {
        Set<?> modules = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(ServiceManager.class, "instance"), "modules");
        modules.retainAll(Collections.singleton(ReactorApi.getInstance()));
    }

    /**
     * Each test ends as a user's Exit does: its screens unsubscribe, as their onPause does, and the
     * project is left, so the next test starts like a new process.
     */
    @After
    public void leaveTheProject() throws Exception {
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                Reactor.unsubscribe(activity);
            }
        }
        final boolean[] left = {false};
        Reactor.getProjectAccessor().leaveProject(event -> left[0] = true);
        long end = System.currentTimeMillis() + 5000;
        while (!(left[0] && !Reactor.isConnected()) && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    protected MeetooMainActivity startMain() {
        return Robolectric.buildActivity(MeetooMainActivity.class).setup().get();
    }

    /** Types the code into the join panel as a user does, taps Join and follows the screens it opens. */
    protected Activity join(Activity main, String code) throws Exception {
        type((EditText) main.findViewById(R.id.meeting_id), code);
        main.findViewById(R.id.join_project_button).performClick();
        return AppHost.follow(main, 8000);
    }

    /** Types into the field a key at a time, where the cursor is, as a user does. */
    protected static void type(EditText field, String text) throws Exception {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
        run(200);
    }

    /** Runs the app until the condition holds, failing after 8 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
        }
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
