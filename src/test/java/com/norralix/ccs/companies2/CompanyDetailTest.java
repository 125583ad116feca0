/*
 * Tests the company detail screen. The first test reaches it as a user does: it refreshes the
 * companies module, taps a row and builds the activity from the intent that the tap started. It
 * then checks the fields, the web link and the attendee list, and follows an attendee into their
 * own detail screen. The second test builds the detail screen straight from a Company extra to
 * show what it does when the web scheme, the description and the logo are missing.
 */
package com.norralix.ccs.companies2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.DetailAttendeeActivity;
import com.norralix.ccs.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CompanyDetailTest extends CompanyScreens {

    /** A tapped company shows its fields, web link and stored attendees; an attendee opens their detail. */
    @Test
    public void detailShowsFieldsWebAndAttendeesAndOpensAnAttendee() throws Exception {
        // Event 0 with four rows: the tap below runs only after the refresh has shown all four
        // companies, so the row lookup does not race the load.
        MapCompanies2Fragment list = companies(mainScreen(0), 4);
        row(list.getView(), R.id.recycler_view_companies, R.id.item_company_name, "Acme Ingeniería").performClick();
        // The tap only records the start request, so the activity is built from that recorded
        // intent to get the same extras the app passed.
        DetailCompanyActivity detail = Robolectric.buildActivity(DetailCompanyActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        View root = root(detail);
        int fields = R.id.recycler_view_detail_company_fields;
        int attendees = R.id.recycler_view_attendees_company_2;

        assertEquals("Acme Ingeniería", detail.getTitle().toString());
        // There are seven titles here, and they pair by position with the seven values checked
        // next.
        assertEquals(Arrays.asList("Email de contacto", "Rubro", "Actividad económica", "Producto 1", "Producto 2",
                "Producto 3", "Descripción"), texts(root, fields, R.id.detail_company_field_title));
        assertEquals(Arrays.asList("contacto@acme.example", "Ingeniería", "Servicios", "Montaje", "Mantención",
                "Asesoría", "Ingeniería y montaje industrial."),
                texts(root, fields, R.id.detail_company_field_value));
        detail.findViewById(R.id.detail_company_web).performClick();
        // The web button's intent is read from the application shadow because the detail activity
        // launched it.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://acme.example", browser.getDataString());

        // The attendees fill in after the screen is set up, so the test waits for exactly one name
        // row before it reads that row's role.
        AppTestSupport.idleUntil(() -> texts(root, attendees, R.id.itemNameContactAttendee).size() == 1);
        assertEquals("Gerente general", texts(root, attendees, R.id.itemCompanyContact).get(0));
        row(root, attendees, R.id.itemNameContactAttendee, "Ana Rojas").performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        // A result of 0 would mean the extra is missing, because 0 is the default passed to
        // getIntExtra.
        assertEquals(11, open.getIntExtra("idAttendee", 0));
        View attendee = root(Robolectric.buildActivity(DetailAttendeeActivity.class, open).setup().get());
        assertEquals("Ana", text(attendee, R.id.detail_attendee_name));
        assertEquals("Rojas", text(attendee, R.id.detail_attendee_last_name));
        assertEquals("Acme Ingeniería", text(attendee, R.id.detail_attendee_company));
    }

    /** A web without scheme opens as https; an empty description gets no row, an empty logo the placeholder. */
    @Test
    public void webWithoutSchemeEmptyDescriptionAndLogo() {
        Company company = new Company();
        company.setId(9);
        company.setName("Sin Logo");
        company.setWeb("sinlogo.example");
        DetailCompanyActivity detail = Robolectric.buildActivity(DetailCompanyActivity.class,
                new Intent(app(), DetailCompanyActivity.class).putExtra("company", company)).setup().get();

        // Six rows here against seven in the first test: the empty description drops its row,
        // while the other empty fields still get a titled row.
        assertEquals(6, texts(root(detail), R.id.recycler_view_detail_company_fields,
                R.id.detail_company_field_title).size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_company_logo_placeholder).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_company_logo).getVisibility());
        detail.findViewById(R.id.detail_company_web).performClick();
        assertEquals("https://sinlogo.example", shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
