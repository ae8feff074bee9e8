package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.meetoo.augaapp.R;
import com.privanix.internal.ConnectionErrorFragment;

import host.AppHost;
import java.io.File;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import stub.StubServer;

/**
 * The project screen as a user sees it after joining through the main screen: home page, colours
 * and tabs; a paused project's holding screen; the banner while the connection is lost; Exit.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectScreenTest extends AppTestSupport {

    /** Runs the app (its socket threads, Glide's threads and the main looper) until the condition holds. */
    private static void runUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            run(50);
        }
    }

    /** A view of the home page; the tabs are rebuilt when the project's colours arrive. */
    private static View home(ProjectActivity project, int id) {
        return project.getHomepageView().getView().findViewById(id);
    }

    private static String text(ProjectActivity project, int id) {
        TextView view = (TextView) home(project, id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Whether the image view shows the drawable resource (drawn at the screen's density). */
    private static boolean shows(Activity activity, View image, int resId) {
        Drawable shown = ((ImageView) image).getDrawable().getConstantState().newDrawable(activity.getResources());
        Drawable expected = ContextCompat.getDrawable(activity, resId).mutate();
        expected.setColorFilter(shown.getColorFilter());
        return draw(shown).sameAs(draw(expected));
    }

    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Fragment banner(Activity activity) {
        return ((ProjectBaseActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(ConnectionErrorFragment.class.getCanonicalName());
    }

    private static int devicesIn(String name) {
        for (String line : server.command("list").split("\n")) {
            if (line.contains("  " + name + "  (")) {
                return Integer.parseInt(line.replaceAll(".*\\((\\d+) devices\\)", "$1"));
            }
        }
        throw new AssertionError("no project " + name);
    }

    @Test
    public void theHomePageShowsTheProjectsTextsImageAndColours() throws Exception {
        Activity joined = join(startMain(), "1234567");
        assertTrue(joined instanceof ProjectActivity);
        final ProjectActivity project = (ProjectActivity) joined;
        runUntil("the home page image", 8000,
                () -> ((ImageView) home(project, R.id.home_screen_image)).getDrawable() instanceof BitmapDrawable);

        assertEquals("Welcome to the town hall", text(project, R.id.project_title));
        assertEquals("Stand-in project", text(project, R.id.project_subtitle));
        TextView body = (TextView) home(project, R.id.project_text);
        assertEquals("Served by the local stand-in gateway. Programme: www.example.org/townhall", body.getText().toString());
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://www.example.org/townhall", links[0].getURL());

        // The picture the stub server draws for the project (640x360), loaded by Glide
        Bitmap image = ((BitmapDrawable) ((ImageView) home(project, R.id.home_screen_image)).getDrawable()).getBitmap();
        assertEquals(640, image.getWidth());
        assertEquals(360, image.getHeight());
        assertEquals(View.VISIBLE, home(project, R.id.home_screen_image).getVisibility());
        assertEquals(View.GONE, home(project, R.id.image_progress).getVisibility());

        // The project's colours: header on the toolbar and the tab indicator, main text colour
        Toolbar toolbar = (Toolbar) project.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(Color.parseColor("#212121"), body.getCurrentTextColor());
        assertEquals("123-456-7", project.getSupportActionBar().getTitle().toString());

        TabLayout tabs = project.getTabLayout();
        String[] titles = {"cd_homepage_tab", "cd_messages_tab", "cd_survey_tab", "cd_more_tab"};
        int[] titleIds = {R.string.cd_homepage_tab, R.string.cd_messages_tab, R.string.cd_survey_tab, R.string.cd_more_tab};
        int[] icons = {R.drawable.ic_info_outline_white_24dp, R.drawable.ic_question_answer_white_24dp,
                R.drawable.ic_assignment_white_24dp, R.drawable.ic_more_horiz_white_24dp};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], project.getString(titleIds[i]), tab.getContentDescription());
            assertTrue(titles[i], shows(project, tab.findViewById(R.id.tab_icon), icons[i]));
        }
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    /**
     * A project without its own home page or colours shows its name and the welcome line over the
     * placeholder picture, in the app's own colours (none left over from the project before).
     */
    @Test
    public void aProjectWithoutHomePageOrColoursShowsItsNameInTheAppColours() throws Exception {
        join(startMain(), "1234567");
        Activity joined = join(startMain(), "2468024");
        assertTrue(joined instanceof ProjectActivity);
        final ProjectActivity project = (ProjectActivity) joined;
        run(300);

        assertEquals("Open day", text(project, R.id.project_title));
        assertEquals(project.getString(R.string.welcome), text(project, R.id.project_subtitle));
        assertNull(text(project, R.id.project_text));
        assertTrue(shows(project, home(project, R.id.home_screen_image), R.drawable.home_image));

        Toolbar toolbar = (Toolbar) project.findViewById(R.id.toolbar);
        assertEquals(ContextCompat.getColor(project, R.color.C4), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("246-802-4", project.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPauseMovesToTheHoldingScreenAndResumeBack() throws Exception {
        Activity project = join(startMain(), "1234567");
        assertTrue(project instanceof ProjectActivity);
        try {
            server.command("pause 1234567");
            Activity holding = AppHost.follow(project, 5000);
            assertTrue(holding instanceof ProjectHoldingActivity);
            assertTrue(project.isFinishing());
            assertEquals(project.getString(R.string.meeting_paused), ShadowToast.getTextOfLatestToast());

            // The holding page with the project's name and start, and the More tab
            View page = ((ProjectHoldingActivity) holding).getHoldingPageView().getView();
            assertEquals("Town hall", ((TextView) page.findViewById(R.id.project_name)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.meeting_start)).getText().toString()
                    .startsWith(project.getString(R.string.meeting_due_to_start)));
            assertEquals(2, ((ProjectHoldingActivity) holding).getTabLayout().getTabCount());

            server.command("resume 1234567");
            Activity back = AppHost.follow(holding, 5000);
            assertTrue(back instanceof ProjectActivity);
            assertTrue(holding.isFinishing());
            assertEquals("Welcome to the town hall", text((ProjectActivity) back, R.id.project_title));
        } finally {
            server.command("resume 1234567");
        }
    }

    /**
     * A short drop (the server stays up) is mended by the first reconnect, without the banner; the
     * banner shows from the second reconnect attempt while the server is away, and goes once the
     * app is connected again.
     */
    @Test
    public void theBannerShowsWhileTheServerIsAwayAndGoesWhenItIsBack() throws Exception {
        final Activity project = join(startMain(), "1234567");
        assertTrue(project instanceof ProjectActivity);
        assertEquals(1, devicesIn("Town hall"));

        server.command("drop");
        long end = System.currentTimeMillis() + 8000;
        while (devicesIn("Town hall") == 0 && System.currentTimeMillis() < end) {
            run(50);
            assertNull(banner(project));
        }
        assertNull(banner(project));
        assertEquals(1, devicesIn("Town hall"));

        int port = server.getPort();
        int httpPort = server.getHttpPort();
        server.stop();
        runUntil("the banner", 12000, () -> banner(project) != null);
        View shown = banner(project).getView();
        assertNotNull(shown);
        assertSame(project.findViewById(R.id.error_container), shown.getParent());
        assertFalse(project.isFinishing());

        server = StubServer.start(new File("stubs/data/projects.json"), port, httpPort);
        runUntil("the banner to go", 12000, () -> banner(project) == null);
        assertEquals(1, devicesIn("Town hall"));
        assertFalse(project.isFinishing());
    }

    /**
     * Joining a project that is paused opens the holding screen at once; its More tab's Exit leaves
     * the project on the server and returns to the main screen, which keeps the project listed.
     */
    @Test
    public void exitFromTheHoldingScreenLeavesTheProject() throws Exception {
        server.command("pause 1234567");
        try {
            Activity holding = join(startMain(), "1234567");
            assertTrue(holding instanceof ProjectHoldingActivity);
            assertEquals(1, devicesIn("Town hall"));

            ViewPager pager = (ViewPager) holding.findViewById(R.id.view_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            run(200);
            holding.findViewById(R.id.more_exit_item).performClick();
            Activity main = AppHost.follow(holding, 3000);
            assertTrue(main instanceof MeetooMainActivity);
            assertTrue(holding.isFinishing());
            assertEquals("1234567", ((MeetooMainActivity) main).getProjectListFragment().getProjects().get(0).accessCode);
            runUntil("the leave to reach the server", 8000, () -> devicesIn("Town hall") == 0);
            assertNull(MeetooApplication.currentSession);
        } finally {
            server.command("resume 1234567");
        }
    }
}
