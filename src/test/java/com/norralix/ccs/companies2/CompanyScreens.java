package com.norralix.ccs.companies2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.sqlite.EventDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the companies tests: a fresh API stand-in per test, and ways into the screens the way the
 * app gets there (launcher, main screen, modules).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CompanyScreens {
    private static HttpServer replies;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer();
        if (replies != null) {
            replies.stop(0);
            replies = null;
        }
    }

    /** From now on every API post is answered with this body, a reply the stand-in never gives. */
    static void replyWith(String body) throws Exception {
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        replies.start();
        System.setProperty("ccs.api", "http://127.0.0.1:" + replies.getAddress().getPort());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Company stored(int id) {
        return new CompaniesDAOImplem().selectCompany(EventDatabase.getInstance(app()), id);
    }

    /** The launcher loads the event (MAIN_EVENT when 0) into the store, then the main screen opens. */
    static MainActivity mainScreen(int event) {
        if (event != 0) {
            PreferencesNorralix.setIdEvent(event, app());
        }
        return AppTestSupport.launchMainScreen().get();
    }

    /** Opens a module of the main screen and waits for its view and the given action of its menu. */
    static <T extends Fragment> T module(MainActivity main, String content, Class<T> type, int menuItemId) {
        DynamicMenu menu = new DynamicMenu();
        menu.setContent(content);
        main.clickMenuItem(menu);
        AppTestSupport.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            return type.isInstance(f) && f.getView() != null && menu(main).findItem(menuItemId) != null;
        });
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }

    /** Companies module after a pull-to-refresh: company_get_event fills the store and the list. */
    static MapCompanies2Fragment companies(MainActivity main, int count) throws Exception {
        MapCompanies2Fragment fragment = module(main, "companies", MapCompanies2Fragment.class, R.id.action_search);
        AppTestSupport.pullToRefresh(fragment.getView().findViewById(R.id.swipeRefreshCompanies));
        AppTestSupport.idleUntil(() -> texts(fragment.getView(), R.id.recycler_view_companies,
                R.id.item_company_name).size() == count);
        return fragment;
    }

    /** The options menu the action bar shows (once it has items). */
    static Menu menu(Activity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        AppTestSupport.idleUntil(() -> menu.size() > 0);
        return menu;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The company as the API stand-in now lists it for the event (its state, not the app's). */
    static JSONObject onServer(int event, int id) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ccs.api")
                + "/api/index.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("action=company_get_event&event=" + event).getBytes("UTF-8"));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            JSONArray results = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                if (results.getJSONObject(i).getInt("id") == id) {
                    return results.getJSONObject(i);
                }
            }
        }
        throw new AssertionError("company " + id + " not listed");
    }

    static RecyclerView laidOut(View root, int recyclerId) {
        RecyclerView recycler = root.findViewById(recyclerId);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    /** Texts of one view id in each shown row of a list. */
    static List<String> texts(View root, int recyclerId, int textId) {
        RecyclerView recycler = laidOut(root, recyclerId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The shown row whose text view holds this text. */
    static View row(View root, int recyclerId, int textId, String text) {
        int index = texts(root, recyclerId, textId).indexOf(text);
        assertTrue("no row " + text, index >= 0);
        return ((RecyclerView) root.findViewById(recyclerId)).getChildAt(index);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Message of the dialog now shown; the dialog is closed after reading. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        dialog.dismiss();
        return message;
    }

    /** Taps the logo (camera permission granted) and picks entry 0 (camera) or 1 (gallery); the intent started. */
    static Intent pictureIntent(Activity host, View logo, int which) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        logo.performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /**
     * Picks the gallery for the logo and hands back a small PNG file as the picked image (read as
     * 2000x1000 where the legacy graphics shadows decode it).
     */
    static void pickLogo(Activity host, View logo) throws Exception {
        Intent pick = pictureIntent(host, logo, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(png), 2000, 1000);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
