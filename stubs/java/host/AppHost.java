/*
 * Stand-in for the device that hosts the app: Robolectric starts MeetooApplication and the
 * launcher activity MeetooMainActivity, as Android would, against the gateway that gateway.host and
 * gateway.port name (the stub server). It types an access code and taps Join when host.code is set,
 * starts the activity the app asks for, then saves a picture of the screen (host.png) and prints the
 * texts it shows. Run with the stub server up:
 *
 *   mvn -q test -Dtest=AppHost -Dgateway.port=5010 [-Dhost.code=1234567] [-Dhost.png=target/screen.png]
 *       [-Dhost.tab=1] [-Dhost.post="a message to send"] [-Dhost.stay=2000 (ms the app runs before the picture)]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meetoo.augaapp.R;
import com.teltevex.meetoo.MeetooMainActivity;
import com.teltevex.meetoo.ProjectActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(MeetooMainActivity.class).setup().get();
        String code = System.getProperty("host.code");
        if (code != null && !code.isEmpty()) {
            EditText field = (EditText) activity.findViewById(R.id.meeting_id);
            for (char c : code.toCharArray()) {
                field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
            }
            activity.findViewById(R.id.join_project_button).performClick();
        }
        activity = follow(activity, 15000);
        String tab = System.getProperty("host.tab");
        if (tab != null && activity instanceof ProjectActivity) {
            // Taps the project screen's tab at this position (1 is Messages)
            ((ProjectActivity) activity).getTabLayout().getTabAt(Integer.parseInt(tab)).select();
        }
        String post = System.getProperty("host.post");
        if (post != null && activity.findViewById(R.id.send_message_button) != null) {
            // Types a message into the Messages tab's composer and sends it
            EditText input = (EditText) activity.findViewById(R.id.new_message_content);
            input.getText().append(post);
            activity.findViewById(R.id.send_message_button).performClick();
        }
        run(Long.getLong("host.stay", 2000));
        save(activity, System.getProperty("host.png", "target/screen.png"));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("Dialog: " + fragment.getClass().getSimpleName());
                print(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
            }
        }
    }

    /** Runs the main looper until the app starts another activity, which is then started too. */
    public static Activity follow(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // As on a device, the screen that started the next one is paused (it stops listening)
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                activity = Robolectric.buildActivity(type, next).setup().get();
                return follow(activity, 3000);
            }
        }
        return activity;
    }

    /**
     * Lets the app's socket threads answer while the main looper runs what they post. The looper's
     * clock moves on with the time waited, so the app's delayed tasks run as they would on a device.
     */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
