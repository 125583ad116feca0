package com.norralix.ccs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norralix.ccs.singleton.DynamicFieldsSingleton;
import com.norralix.ccs.sqlite.EventDatabase;
import com.norralix.ccs.sqlite.RoomDatabase;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.ApiServer;

/**
 * Does the host's part for tests: a fresh API stand-in from the seed with ccs.api pointing at it,
 * the app's static stores reset for the new Application, and a Picasso that never leaves this
 * machine (images from other hosts answer 404).
 */
public final class AppTestSupport {
    private static ApiServer server;
    private static boolean picassoSet;

    private AppTestSupport() {
    }

    public static ApiServer startServer() throws Exception {
        stopServer();
        server = ApiServer.start("stubs/api/seed.json");
        System.setProperty("ccs.api", server.baseUrl());
        EventDatabase.mInstance = null;
        DynamicFieldsSingleton.mInstance = null;
        Field room = RoomDatabase.class.getDeclaredField("INSTANCE");
        room.setAccessible(true);
        room.set(null, null);
        if (!picassoSet) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                if (chain.request().url().host().equals("127.0.0.1")) {
                    return chain.proceed(chain.request());
                }
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(404)
                        .message("not here").body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
            }).build();
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new OkHttp3Downloader(client)).build());
            picassoSet = true;
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** As the app starts: the launcher loads the current event, then the main screen it opens. */
    public static ActivityController<MainActivity> launchMainScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** Fires the app's own refresh listener, as a finger pull does (SwipeRefreshLayout has no public way). */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending answers arrive for a moment (for checks that nothing changes). */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
