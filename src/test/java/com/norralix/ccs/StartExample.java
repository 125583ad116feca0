/*
 * A printing demo with no assertions. It starts ApiServer from the seed and points the ccs.api
 * property at it. It runs the splash activity until it finishes, then builds MainActivity from the
 * intent the splash started and waits for the home image. It then prints the title, the menu bar
 * labels, the main container's view tree and any dialog still showing. The server is stopped in
 * finally even when a step throws.
 */
package com.norralix.ccs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.ApiServer;

/**
 * Starts the app as a device would: the API stand-in with the seed, ccs.api pointing at it, the launcher,
 * then prints what the main screen shows. Run:
 * mvn -B -o -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start("stubs/api/seed.json");
        // Set before any activity is built, so the value is already in place when the launcher
        // runs.
        System.setProperty("ccs.api", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A device creates the manifest's providers at start; Robolectric only on demand.
            Robolectric.setupContentProvider(PicassoProvider.class);
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // run returns after 15 s whether or not the splash finished, so no next intent may
            // have been recorded then.
            run(splash::isFinishing);
            Intent next = shadowOf(app).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ImageView image = main.findViewById(R.id.css_home_image);
            // The image arrives through Picasso after the screen is set up, so printing waits
            // until a drawable is set.
            run(() -> image.getDrawable() != null);

            System.out.println("Evento: " + main.getTitle());
            LinearLayout bar = main.findViewById(R.id.main_menu_bar);
            StringBuilder menu = new StringBuilder("Menú:");
            for (int i = 0; i < bar.getChildCount(); i++) {
                // Every child of the bar is cast to TextView; for three labels A, B and C the line
                // reads "Menú: A | B | C".
                menu.append(i == 0 ? " " : " | ").append(((TextView) bar.getChildAt(i)).getText());
            }
            System.out.println(menu);
            System.out.println("Inicio:");
            print(main.findViewById(R.id.main_container), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Diálogo:");
                // Prints from the welcome text's parent, so the dialog's sibling views are listed
                // too.
                print((View) dialog.findViewById(R.id.home_welcome_text).getParent(), "  ");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Prints depth first, one line per view, adding two spaces of indent per level. Each line
     * gives the class, the id's entry name, quoted text for any TextView (Button included), an
     * image marker and " (oculto)" when not VISIBLE.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() != null ? " (con imagen)" : " (sin imagen)";
        }
        System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " (oculto)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    private static void run(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock ahead 50 ms and runs what became due;
            // the short sleep gives background threads time to post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
