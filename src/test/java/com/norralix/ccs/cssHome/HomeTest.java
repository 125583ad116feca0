/*
 * Robolectric tests that drive the home module through the app's normal launch path, against the
 * local API server that AppTestSupport starts before each test and stops after it. Each test finds
 * the screen's fragment in main_container and waits for the home image to decode before it asserts
 * anything. The welcome dialog is read through ShadowDialog's latest dialog, so "no new dialog" is
 * checked by comparing that instance. Navigation clicks a menu-bar child by its text and then
 * idles the main looper so the fragment change takes effect.
 */
package com.norralix.ccs.cssHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home module: the event's image, the notifications item and the welcome dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Captured when the instance is built, before any test changes it, so tearDown can restore the
     * JVM-wide default that greetingFollowsTheLocalHour replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault is process-wide, so a zone left in place would shift the clocks of
        // later tests.
        TimeZone.setDefault(zone);
        AppTestSupport.stopServer();
    }

    /** Through the launcher to the main screen, as the app starts. */
    private void launch() {
        // Kept in a field so current() and open() can reach the activity's fragment manager and
        // menu bar.
        main = AppTestSupport.launchMainScreen().get();
    }

    @Test
    public void homeShowsTheEventImageWelcomesOnceAndHandsOverNotifications() {
        launch();
        Fragment home = current();
        ImageView image = home.getView().findViewById(R.id.css_home_image);
        // The image arrives asynchronously, so the test idles until a bitmap drawable is set, then
        // checks that the decoded width is 48.
        AppTestSupport.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // The real clock decides the greeting here, so any of the three is accepted.
        // greetingFollowsTheLocalHour fixes the hour.
        assertTrue(welcomeText().matches("Buen(os días|as tardes|as noches) Ana"));
        welcome.findViewById(R.id.home_welcome_button).performClick();

        // The notifications item leaves the same home fragment in place. The switch shows up only
        // in the stored curr_module value.
        shadowOf(main).clickMenuItem(R.id.css_home_notis);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, current());
        assertEquals("notifications", app.getSharedPreferences("norralix_preferences", 0).getString("curr_module", ""));

        open("Agenda");
        open("Inicio");
        // Going to Agenda and back to Inicio must not raise a second dialog, so the latest dialog
        // is still the first one.
        assertSame(welcome, ShadowDialog.getLatestDialog());
        assertTrue(current() instanceof MapCSSHomeFragment);
    }

    @Test
    public void noWelcomeOutsideTheMainEvent() {
        PreferencesNorralix.setIdEvent(7, app);
        launch();
        ImageView image = current().getView().findViewById(R.id.css_home_image);
        // The test waits for the image so the home screen has fully loaded before it asserts that
        // no dialog was ever shown.
        AppTestSupport.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void greetingFollowsTheLocalHour() {
        launch();
        String[] greetings = {"Buenas noches", "Buenos días", "Buenos días", "Buenas tardes", "Buenas tardes",
                "Buenas noches"};
        // Each hour pairs with the greeting at the same index. The hours sit on both sides of each
        // switch: 5/6, 11/12 and 18/19.
        int[] hours = {5, 6, 11, 12, 18, 19};
        for (int i = 0; i < hours.length; i++) {
            // A zone where it is now half past the hour.
            long now = System.currentTimeMillis();
            // now % 86400000 is the milliseconds since UTC midnight, and the offset moves local
            // time to hh:30. For hour 6 at 14:00 UTC, the offset is 23400000 − 50400000 =
            // −27000000 ms, which gives 06:30.
            TimeZone.setDefault(new SimpleTimeZone((int) ((hours[i] * 60 + 30) * 60000L - now % 86400000L), "test"));
            // Re-arms the welcome so that reopening Inicio shows a new dialog for this hour.
            PreferencesNorralix.setShowWelcome(app, true);
            open("Inicio");
            assertEquals("hour " + hours[i], greetings[i] + " Ana", welcomeText());
        }
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void open(String title) {
        LinearLayout bar = main.findViewById(R.id.main_menu_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child is cast to TextView, and each child that matches is clicked, because the
            // loop does not stop at the first match.
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(title)) {
                bar.getChildAt(i).performClick();
            }
        }
        // Idling runs the queued fragment transaction so current() sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String welcomeText() {
        // Throws NullPointerException if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.home_welcome_text)).getText().toString();
    }
}
