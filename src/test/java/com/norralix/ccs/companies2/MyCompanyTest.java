/*
 * Drives the my_company screen through the CompanyScreens helpers. Each test opens the main screen
 * for an event and lets the companies module store a number of companies. It then opens the
 * my_company module and presses its save menu item. The owner case checks field validation, the
 * upload of a picked logo resized to 800 px, both the local row and the server copy, and an
 * unreadable reply. The non-owner case checks that saving only offers contact and that the
 * positive button starts the owner's detail screen.
 */
package com.norralix.ccs.companies2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.DetailAttendeeActivity;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.R;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The my_company module (MapEditCompanyFragment): the company of the user's id_company join answer. */
public class MyCompanyTest extends CompanyScreens {

    /** The companies module stores the event's companies first, then my_company opens. */
    private static MapEditCompanyFragment myCompany(int event, int companies) throws Exception {
        // The order matters: the main screen hosts both modules, and companies stores the event's
        // companies before my_company opens.
        MainActivity main = mainScreen(event);
        companies(main, companies);
        return module(main, "my_company", MapEditCompanyFragment.class, R.id.menu_save_edit_company);
    }

    private static void save(MapEditCompanyFragment edit) {
        // Saving goes through the activity's menu by item id, so whatever handles that item runs,
        // rather than a fragment method being called directly.
        menu(edit.getActivity()).performIdentifierAction(R.id.menu_save_edit_company, 0);
    }

    /**
     * The owner sees their company; empty fields get the message; saving posts company_update with
     * the picked logo at most 800 px wide and stores it. An unreadable reply closes the dialog and says so.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void ownerSavesTheCompanyOfTheirJoinAnswer() throws Exception {
        MapEditCompanyFragment edit = myCompany(0, 4);
        View view = edit.getView();
        assertEquals("Acme Ingeniería", text(view, R.id.create_company_name));
        assertEquals("76.111.111-1", text(view, R.id.create_company_rut_company));

        EditText product3 = view.findViewById(R.id.create_company_product3);
        // Emptying one field is enough to get the validation message; it is refilled before the
        // real save.
        product3.setText("");
        save(edit);
        assertEquals("Todos los campos son obligatorios", dialogMessage());
        product3.setText("Ingeniería de detalle");
        pickLogo(edit.getActivity(), view.findViewById(R.id.edit_company_logo));
        save(edit);
        // The save answers asynchronously, so the test idles until the stored company 3 carries
        // the new product; the logo is checked only after that.
        AppTestSupport.idleUntil(() -> stored(3).getProduct_3().equals("Ingeniería de detalle"));
        assertTrue(stored(3).getLogo().contains("/img/upload_"));
        // The stored logo is fetched back from the test server and decoded; a width of exactly 800
        // shows the upload was resized to the limit.
        assertEquals(800, BitmapFactory.decodeStream(new URL(stored(3).getLogo()).openStream()).getWidth());
        assertEquals("Ingeniería de detalle", onServer(1, 3).getString("product_3"));

        // From here the server answers with a non-JSON body, so the test waits for the progress
        // dialog to close and expects the failure toast.
        replyWith("<b>Warning</b>: servidor ocupado");
        save(edit);
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
    }

    /** Someone else's company: saving only offers to contact the owner, whose detail Contactar opens. */
    @Test
    public void nonOwnerGetsTheContactDialogThatOpensTheOwner() throws Exception {
        MapEditCompanyFragment edit = myCompany(4, 3);
        assertEquals("Biotec Sur", text(edit.getView(), R.id.create_company_name));

        save(edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button contact = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Contactar", contact.getText().toString());
        assertEquals("Ponte en contacto con Bruno Díaz",
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        contact.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View owner = root(Robolectric.buildActivity(DetailAttendeeActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get());
        assertEquals("Bruno", text(owner, R.id.detail_attendee_name));
    }
}
