/*
 * Tests the forms that create, complete and pick companies: CreateCompanyActivity,
 * CompleteCompanyActivity and SelectCompanyActivity. Each test builds the activity with the extras
 * the app would pass. It fills fields or picks a logo through the shared helpers, submits, and
 * waits for the activity to finish or for the progress dialog to close. It then checks the
 * activity result, the local store read through stored(), and the server's listing read through
 * onServer(). Validation messages are read and dismissed one at a time with dialogMessage(), so
 * each submit is checked against a fresh dialog.
 */
package com.norralix.ccs.companies2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.DynamicJoin.JoinOption;
import com.norralix.ccs.R;
import com.norralix.ccs.singleton.DynamicFieldsSingleton;
import com.norralix.ccs.sqlite.EventDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CreateCompanyActivity, CompleteCompanyActivity and SelectCompanyActivity (opened as the join screen does). */
public class CompanyFormsTest extends CompanyScreens {

    /**
     * These are the expected validation dialog texts, compared word for word against what the
     * forms show.
     */
    private static final String REQUIRED = "Todos los campos son obligatorios";
    private static final String PHOTO_AND_DESC = "La foto y la descripción son obligatorias";

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The field is cleared and then filled one character at a time so that any text watcher on it
     * runs after each keystroke, as it would while typing. A single setText would fire it once
     * with the whole string.
     */
    private static void type(EditText field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /**
     * The join may be null; when it is set, it comes back unchanged in the result intent.
     */
    private static CompleteCompanyActivity complete(Company company, String join) {
        return Robolectric.buildActivity(CompleteCompanyActivity.class, new Intent(app(), CompleteCompanyActivity.class)
                .putExtra("company", company).putExtra("join", join)).setup().get();
    }

    /**
     * Fills every text field except the RUT and picks no logo, so each test sets those two itself;
     * ids[i] receives values[i].
     */
    private static CreateCompanyActivity filledCreateForm() {
        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class).setup().get();
        int[] ids = {R.id.create_company_name, R.id.create_company_web, R.id.create_company_contact_mail,
                R.id.create_company_rubro, R.id.create_company_activity, R.id.create_company_product1,
                R.id.create_company_product2, R.id.create_company_product3, R.id.create_company_desc};
        String[] values = {"Nueva SpA", "nueva.example", "hola@nueva.example", "Construcción", "Consultoria",
                "Planos", "Obras", "Asesoría", "Empresa nueva."};
        for (int i = 0; i < ids.length; i++) {
            field(create, ids[i]).setText(values[i]);
        }
        return create;
    }

    /** Every field and a logo are required, a stored RUT is refused, then company_add stores and returns it. */
    @Test
    public void createCompanyChecksTheFormThenPostsStoresAndReturnsIt() throws Exception {
        // Four companies are loaded into the store first, so that a RUT which is already stored
        // can be refused.
        companies(mainScreen(0), 4);
        CreateCompanyActivity create = filledCreateForm();
        EditText rut = field(create, R.id.create_company_rut_company);
        // Typing nine digits, "123456789", gives "12345678-9": a dash is inserted before the last
        // character.
        type(rut, "123456789");
        assertEquals("12345678-9", rut.getText().toString());
        field(create, R.id.create_company_activity).performClick();
        // Tapping the activity field opens a choice dialog; item 4 is checked and confirmed, and
        // the stored activity is later expected to be "Tecnología e Información".
        AlertDialog activities = (AlertDialog) ShadowDialog.getLatestDialog();
        activities.getListView().setItemChecked(4, true);
        activities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the positive button's handling has run before the form
        // is submitted.
        shadowOf(Looper.getMainLooper()).idle();

        // This first submit has every text filled but no logo yet, so the form answers with the
        // required-fields message.
        create.createCompany(null);
        assertEquals(REQUIRED, dialogMessage());
        pickLogo(create, create.findViewById(R.id.create_company_logo_placeholder));
        // A product made only of spaces counts as empty, so the required message comes back even
        // with a logo.
        field(create, R.id.create_company_product3).setText("  ");
        create.createCompany(null);
        assertEquals(REQUIRED, dialogMessage());
        field(create, R.id.create_company_product3).setText("Asesoría");
        // A RUT written with dots that matches a stored company is refused with the
        // already-registered message.
        rut.setText("76.333.333-3");
        create.createCompany(null);
        assertEquals("Esta empresa ya está registrada, por favor selecciónala entre las ya existentes del listado",
                dialogMessage());

        rut.setText("12345678-9");
        create.createCompany(null);
        // The activity finishing shows that the post completed and the result was set.
        AppTestSupport.idleUntil(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Company made = (Company) shadowOf(create).getResultIntent().getSerializableExtra("company");
        // The id 8 returned by the form is then used to read both the local store and the server's
        // listing for event 1.
        assertEquals(8, made.getId());
        assertEquals("Nueva SpA", made.getName());
        assertEquals("12345678-9", stored(8).getRut());
        assertEquals("Tecnología e Información", stored(8).getActivity());
        assertTrue(onServer(1, 8).getString("logo").contains("/img/upload_"));
    }

    /** Description and logo are required; company_update then updates the store and returns company, id, join. */
    @Test
    public void completeCompanyRequiresDescriptionAndLogoThenUpdatesAndReturnsIt() throws Exception {
        companies(mainScreen(0), 4);
        // Stored company 5 has its description and logo blanked so that the complete form opens
        // incomplete.
        Company incomplete = stored(5);
        incomplete.setDesc("");
        incomplete.setLogo("");
        CompleteCompanyActivity complete = complete(incomplete, "id_company");
        // The form is prefilled from the company extra.
        assertEquals("Café Andino", field(complete, R.id.create_company_name).getText().toString());

        // The same message appears with both missing and then with only the logo missing, so each
        // requirement is checked on its own.
        complete.completeCompany(null);
        assertEquals(PHOTO_AND_DESC, dialogMessage());
        field(complete, R.id.create_company_desc).setText("Café de especialidad.");
        complete.completeCompany(null);
        assertEquals(PHOTO_AND_DESC, dialogMessage());
        pickLogo(complete, complete.findViewById(R.id.edit_company_logo_placeholder));
        // A change to a field other than the description or logo checks that every edit reaches
        // the result, the store and the server.
        field(complete, R.id.create_company_product3).setText("Tazas");
        complete.completeCompany(null);

        AppTestSupport.idleUntil(complete::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        Intent result = shadowOf(complete).getResultIntent();
        assertEquals(5, result.getIntExtra("id", 0));
        assertEquals("id_company", result.getStringExtra("join"));
        Company returned = (Company) result.getSerializableExtra("company");
        assertEquals("Tazas", returned.getProduct_3());
        assertTrue(returned.getLogo().contains("/img/upload_"));
        assertEquals("Café de especialidad.", stored(5).getDesc());
        // The store keeps the same uploaded logo URL that the result carries.
        assertEquals(returned.getLogo(), stored(5).getLogo());
        assertEquals("Tazas", onServer(1, 5).getString("product_3"));
    }

    /** A join's options are listed and filtered by search; the tapped option is returned. */
    @Test
    public void selectCompanyListsFiltersAndReturnsTheChosenOption() {
        mainScreen(0);
        Join companyField = null;
        // Searches for the join whose ref is "id_company"; if several match, the last one wins,
        // and it stays null if none does.
        for (Join join : DynamicFieldsSingleton.getInstance(app())) {
            if (join.getRef().equals("id_company")) {
                companyField = join;
            }
        }
        SelectCompanyActivity select = Robolectric.buildActivity(SelectCompanyActivity.class,
                new Intent(app(), SelectCompanyActivity.class).putExtra("join", companyField)).setup().get();
        int list = R.id.recycler_view_select_company;
        assertEquals("Empresa", select.getTitle().toString());
        // The four companies are listed, followed by a closing "Crear empresa" entry.
        assertEquals(Arrays.asList("Acme Ingeniería", "Biotec Sur", "Café Andino", "Datos Claros", "Crear empresa"),
                texts(root(select), list, R.id.item_select_company_name));

        ((SearchView) MenuItemCompat.getActionView(menu(select).findItem(R.id.action_search))).setQuery("SUR", false);
        assertEquals(Collections.singletonList("Biotec Sur"), texts(root(select), list, R.id.item_select_company_name));
        row(root(select), list, R.id.item_select_company_name, "Biotec Sur").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result carries the tapped option, here the one with id 4.
        assertEquals(4, ((JoinOption) shadowOf(select).getResultIntent().getSerializableExtra("join")).getId());
    }

    /** Both forms: the dash goes before the ninth character, a dash stays single, keyboard per length. */
    @Test
    public void rutGetsItsDashAndKeyboardInBothForms() {
        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class).setup().get();
        // The same RUT checks run on both forms; the complete form is built from an empty Company
        // with a null join.
        EditText[] ruts = {field(create, R.id.create_company_rut_company),
                field(complete(new Company(), null), R.id.create_company_rut_company)};
        for (EditText rut : ruts) {
            // "12345678K" becomes "12345678-K", and the letter switches the keyboard to text.
            type(rut, "12345678K");
            assertEquals("12345678-K", rut.getText().toString());
            assertEquals(InputType.TYPE_CLASS_TEXT, rut.getInputType());
            // When the typed text already has its dash, no second dash is added.
            type(rut, "12345678-9");
            assertEquals("12345678-9", rut.getText().toString());
            // Deleting the '3' from "12345678-9" leaves "1245678-9": the dash is neither moved nor
            // duplicated.
            rut.getText().delete(2, 3);
            assertEquals("1245678-9", rut.getText().toString());
            // Seven digits give a numeric keyboard.
            type(rut, "1234567");
            assertEquals(InputType.TYPE_CLASS_NUMBER, rut.getInputType());
        }
    }

    /**
     * The camera choice starts the capture into a file shared through the app's FileProvider; the
     * photo (read as 640x480) becomes the logo, scaled to 1200 px, even when the form was recreated
     * while the camera was open.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cameraStartsTheCaptureIntoAFileProviderFile() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "Capture";
        Intent captureAction = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A camera activity is registered so that the package manager resolves the capture action.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(captureAction, camera);
        ActivityController<CreateCompanyActivity> form = Robolectric.buildActivity(CreateCompanyActivity.class).setup();
        // Entry 0 of the picture dialog is the camera.
        Intent capture = pictureIntent(form.get(), form.get().findViewById(R.id.create_company_logo_placeholder), 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.norralix.ccs.provider", output.getAuthority());

        // Recreating the activity simulates the form being destroyed while the camera is open; the
        // result has to reach the new instance, and the photo path has to survive.
        form.recreate();
        // The photo file is found by the output URI's last path segment inside the app's external
        // pictures directory.
        File photo = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(photo), 640, 480);
        shadowOf(form.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        ImageView logo = form.get().findViewById(R.id.create_company_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The 640x480 photo is scaled to a width of 1200, so its height becomes 480 × 1200 / 640 =
        // 900.
        assertEquals(900, ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());
    }

    /**
     * Error answers: a refused company_add or company_update closes the progress dialog, shows the
     * server's message, keeps the form with its edits and stores nothing; so does an unreadable reply.
     */
    @Test
    public void refusedAddOrUpdateKeepsTheFormAndStoresNothing() throws Exception {
        // No companies are loaded here, so the store starts empty and the empty check below proves
        // that nothing was added.
        mainScreen(0);
        CreateCompanyActivity create = filledCreateForm();
        // This RUT is not stored locally, so the form passes its own checks and the refusal comes
        // from the server's reply.
        field(create, R.id.create_company_rut_company).setText("76.111.111-1");
        pickLogo(create, create.findViewById(R.id.create_company_logo_placeholder));
        create.createCompany(null);
        // The test waits until the progress dialog has closed, which happens after the error reply
        // is handled.
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("El RUT ya está registrado", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertTrue(new CompaniesDAOImplem().select(EventDatabase.getInstance(app())).isEmpty());

        // Id 99 is not known to the server, so the update is refused.
        Company unknown = new Company();
        unknown.setId(99);
        unknown.setDesc("Antes");
        unknown.setLogo("https://logos.example/99.png");
        CompleteCompanyActivity complete = complete(unknown, null);
        field(complete, R.id.create_company_desc).setText("Después");
        complete.completeCompany(null);
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("unknown company", ShadowToast.getTextOfLatestToast());
        assertFalse(complete.isFinishing());
        assertEquals("Después", field(complete, R.id.create_company_desc).getText().toString());
        // An id of 0 here means the store returned no row for id 99.
        assertEquals(0, stored(99).getId());

        // From here on every post gets this non-JSON body back, which the form reports as
        // "Failed!".
        replyWith("<b>Warning</b>: servidor ocupado");
        complete.completeCompany(null);
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(complete.isFinishing());
    }
}
