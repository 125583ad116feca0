/*
 * Robolectric tests of the launch path, each with a fresh seeded server from
 * AppTestSupport.startServer that is stopped afterwards. The first test checks that the splash
 * finishes, stores the event and id in preferences, and hands over to MainActivity, with the
 * expected title, menu bar and home fragment. The second checks starting offline, first with
 * nothing stored and then after one online launch.
 */
package com.norralix.ccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.cssHome.MapCSSHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Launcher loads the main event from the API, then the main screen lists its menu and opens home. */
    @Test
    public void launcherOpensMainScreenWithTheEventsMenuAndHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppTestSupport.idleUntil(splash::isFinishing);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The expected values are those the seeded server yields for this launch.
        assertEquals(SplashScreenActivity.MAIN_EVENT, PreferencesNorralix.getIdEvent(splash));
        assertEquals("11", PreferencesNorralix.getId(splash));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Congreso CCS", main.getTitle().toString());
        LinearLayout bar = main.findViewById(R.id.main_menu_bar);
        // At least five entries, without pinning the exact count; the offline test expects 7.
        assertTrue(bar.getChildCount() >= 5);
        assertEquals("Inicio", ((TextView) bar.getChildAt(0)).getText().toString());
        // No menu tap happens, so home is already in main_container right after setup.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MapCSSHomeFragment);
    }

    /** Server down: the main screen opens empty on a fresh install, and with the stored event once loaded. */
    @Test
    public void launcherOpensWhatIsStoredWhenTheServerIsDown() throws Exception {
        AppTestSupport.stopServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        // Offline on first use, nothing has been stored, so the menu bar gets no entries.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.main_menu_bar)).getChildCount());

        // startServer also resets the app's static database holders; the single online launch then
        // stores the event.
        AppTestSupport.startServer();
        launch();
        AppTestSupport.stopServer();
        // The third launch is offline again, so the title and all 7 entries must come from what
        // the online launch stored.
        main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        assertEquals("Congreso CCS", main.getTitle().toString());
        assertEquals(7, ((LinearLayout) main.findViewById(R.id.main_menu_bar)).getChildCount());
    }

    /**
     * Runs one splash to completion and returns the intent it started; online and offline launches
     * alike must lead to MainActivity.
     */
    private Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppTestSupport.idleUntil(splash::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
