/*
 * Robolectric tests of the join flow for an event the user has not joined yet, run against the
 * local ApiServer. setUp runs SplashScreenActivity to the end and then clears its started intents,
 * so getNextStartedActivity in a test returns only what the join flow starts. Each activity is
 * built from the intent the one before it started, and results are handed back by hand through
 * giveResult. The tests check both the answers stored in EventDatabase and the server's join
 * status from JoinedAPI. enterEvent must run before JoinDynamicActivity is built, because it
 * switches the stored event and drops the cached database.
 */
package com.norralix.ccs.join;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.DynamicJoin.JoinDynamicActivity;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.PendingActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.SplashScreenMapActivity;
import com.norralix.ccs.api.IResult;
import com.norralix.ccs.api.JoinedAPI;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.companies2.CompaniesDAOImplem;
import com.norralix.ccs.companies2.Company;
import com.norralix.ccs.companies2.CompleteCompanyActivity;
import com.norralix.ccs.companies2.CreateCompanyActivity;
import com.norralix.ccs.companies2.SelectCompanyActivity;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.sqlite.EventDatabase;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ApiServer;

/** The join form of an event the user hasn't joined, as the agenda opens it after the launcher ran. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so its base URL can be used for the stored company's logo.
        server = AppTestSupport.startServer();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppTestSupport.idleUntil(splash::isFinishing);
        // Without this, the first getNextStartedActivity in a test would return an intent started
        // by the splash screen.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Event 3 needs approval; the chosen company lacks a description, so it is completed first. */
    @Test
    public void chosenCompanyIsCompletedAndTheJoinAwaitsApproval() throws Exception {
        enterEvent(3);
        CompaniesDAOImplem companies = new DAOFactory().createCompaniesDAOImplem();
        Company stored = new Company();
        stored.setId(4);
        stored.setName("Biotec Sur");
        stored.setLogo(server.baseUrl() + "/img/company_4.png");
        // Seeds the event-3 store with company 4, which has only a name and a logo. The
        // description is what the completion form then supplies.
        companies.insert(stored, EventDatabase.getInstance(app));
        JoinDynamicActivity join = Robolectric.buildActivity(JoinDynamicActivity.class).setup().get();

        Intent complete = choose(join, "Biotec Sur");
        assertEquals(CompleteCompanyActivity.class.getName(), complete.getComponent().getClassName());
        CompleteCompanyActivity form = Robolectric.buildActivity(CompleteCompanyActivity.class, complete).setup().get();
        ((EditText) form.findViewById(R.id.create_company_desc)).setText("Bioinsumos para el agro.");
        // Calls the click handler directly with a null view, then waits until the form finishes.
        form.completeCompany(null);
        AppTestSupport.idleUntil(form::isFinishing);
        // The new description is checked in the local store before the form's result is returned
        // to the join screen.
        assertEquals("Bioinsumos para el agro.", companies.selectCompany(EventDatabase.getInstance(app), 4).getDesc());
        giveResult(join, complete, form);

        // Event 3 sends the user to PendingActivity instead of loading the event.
        Intent next = send(join, "Director comercial");
        assertEquals(PendingActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PendingActivity.class, next).setup();
        // Answers are stored as strings, so company id 4 reads back as "4".
        assertEquals("4", answer("id_company"));
        assertEquals("Director comercial", answer("position"));
        // The server reports status 2 for event 3 after this send. The open event 7 below reports
        // 3.
        assertEquals(2, joinedStatus(3));
    }

    /** Event 7 is open: a company made with "Crear empresa" is sent, then the event loads into a new main screen. */
    @Test
    public void createdCompanyIsSentAndTheJoinedEventOpens() throws Exception {
        enterEvent(7);
        JoinDynamicActivity join = Robolectric.buildActivity(JoinDynamicActivity.class).setup().get();

        Intent create = choose(join, "Crear empresa");
        assertEquals(CreateCompanyActivity.class.getName(), create.getComponent().getClassName());
        CreateCompanyActivity form = Robolectric.buildActivity(CreateCompanyActivity.class, create).setup().get();
        // Starts the picker. The test answers that intent with a 48×48 PNG written to the cache
        // directory.
        form.choosePhotoFromGallary();
        File logo = new File(app.getCacheDir(), "logo.png");
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", logo);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(logo)));
        // ids and values are parallel arrays: index i puts values[i] into field ids[i], so both
        // must stay the same length (ten).
        int[] ids = {R.id.create_company_name, R.id.create_company_web, R.id.create_company_contact_mail,
                R.id.create_company_rut_company, R.id.create_company_rubro, R.id.create_company_activity,
                R.id.create_company_product1, R.id.create_company_product2, R.id.create_company_product3,
                R.id.create_company_desc};
        String[] values = {"Exportadora Austral", "https://austral.example", "hola@austral.example", "77.123.456-7",
                "Retail", "Servicios", "Vino", "Fruta", "Salmón", "Exportación de alimentos."};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        // Same direct-handler pattern as completeCompany: a null view, then a wait for the form to
        // finish.
        form.createCompany(null);
        AppTestSupport.idleUntil(form::isFinishing);
        giveResult(join, create, form);
        // Child 1 of the fields container is the company field, and it now shows the created
        // company's name.
        assertEquals("Exportadora Austral", ((TextView) fields(join).getChildAt(1)).getText().toString());

        Intent next = send(join, "Fundadora");
        assertEquals(SplashScreenMapActivity.class.getName(), next.getComponent().getClassName());
        // The company made by the form is stored as id 8.
        assertEquals("8", answer("id_company"));
        assertEquals(3, joinedStatus(7));

        SplashScreenMapActivity loader = Robolectric.buildActivity(SplashScreenMapActivity.class, next).setup().get();
        AppTestSupport.idleUntil(loader::isFinishing);
        Intent main = shadowOf(app).getNextStartedActivity();
        // assertEquals on the whole flag set, so an extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(7, PreferencesNorralix.getIdEvent(app));
        // MainActivity is built from the loader's intent to check that it opens with the joined
        // event's title.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Jornada Abierta de Comercio", mainActivity.getTitle().toString());
        assertEquals("Fundadora", answer("position"));
    }

    /**
     * Stores the event id and clears the cached EventDatabase singleton. Without the reset,
     * getInstance would keep returning the previous event's store.
     */
    private void enterEvent(int id) {
        PreferencesNorralix.setIdEvent(id, app);
        EventDatabase.mInstance = null;
    }

    private LinearLayout fields(JoinDynamicActivity join) {
        // In this form, child 1 is the company field and child 3 is the position field.
        return join.findViewById(R.id.join_dynamic_fields);
    }

    /** Taps the company field, picks the option in SelectCompanyActivity; returns what the form starts next. */
    private Intent choose(JoinDynamicActivity join, String option) {
        fields(join).getChildAt(1).performClick();
        // Tapping the company field must start SelectCompanyActivity with the Join extra for
        // id_company.
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectCompanyActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("id_company", ((Join) select.getSerializableExtra("join")).getRef());
        SelectCompanyActivity list = Robolectric.buildActivity(SelectCompanyActivity.class, select).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view_select_company);
        // Without a measure and layout pass, the RecyclerView has no child rows to search.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_select_company_name)).getText().toString().equals(option)) {
                // Clicks every row whose name matches, with no early exit.
                row.performClick();
            }
        }
        giveResult(join, select, list);
        // Returns the intent the join form starts after it gets the selection:
        // CompleteCompanyActivity or CreateCompanyActivity in these tests.
        return shadowOf(app).getNextStartedActivity();
    }

    private void giveResult(Activity caller, Intent request, Activity done) {
        // Fails unless the finished activity set RESULT_OK, then delivers its result intent to the
        // caller against the original request.
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(done).getResultIntent());
    }

    private Intent send(JoinDynamicActivity join, String position) {
        ((EditText) fields(join).getChildAt(3)).setText(position);
        join.findViewById(R.id.join_dynamic_send).performClick();
        AppTestSupport.idleUntil(join::isFinishing);
        return shadowOf(app).getNextStartedActivity();
    }

    private String answer(String ref) {
        // Reads the stored answer for the field with this ref from the current event's store.
        return new DAOFactory().createJoinDAOImplem().selectFieldByRef(EventDatabase.getInstance(app), ref).getValue();
    }

    private int joinedStatus(int event) throws Exception {
        // A one-element array lets the anonymous callback write a result that the enclosing method
        // can read.
        final String[] answer = new String[1];
        new JoinedAPI(new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                answer[0] = response;
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Any non-null value ends the wait below. "{}" has no result object, so
                // getJSONObject then throws.
                answer[0] = "{}";
            }
        }, app).isJoined("", event);
        AppTestSupport.idleUntil(() -> answer[0] != null);
        // Reads result.status from the server's reply.
        return new JSONObject(answer[0]).getJSONObject("result").getInt("status");
    }
}
