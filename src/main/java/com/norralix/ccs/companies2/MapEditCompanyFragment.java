/*
 * Lets the user edit the company linked to them in local storage, and save it to the server.
 * onCreateView reads the stored company id, loads that company from the local database, and sets
 * owner when its user id matches the logged-in user. It then fills the form and logo preview and
 * attaches the logo, rut, rubro and activity handlers. Tapping the logo goes through the camera
 * permission, a camera-or-gallery chooser, onActivityResult, scaleDown and bitMapToString into
 * logoBase64. The save menu item leads to editCompanyButton, then editCompany's POST, then
 * parseJsonEditCompany, which copies the form into the Company and stores it locally.
 */
package com.norralix.ccs.companies2;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.DetailAttendeeActivity;
import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.DynamicJoin.JoinDAOImplem;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.model.Attendee;
import com.norralix.ccs.singleton.VolleySingleton;
import com.norralix.ccs.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapEditCompanyFragment extends Fragment {

    /**
     * Local database handle, shared by the three DAOs below for every lookup and the final insert.
     */
    private EventDatabase eventDatabase;
    private CompaniesDAOImplem companiesDAOImplem;
    private AttendeeDAOImplem attendeeDAOImplem;
    private JoinDAOImplem joinDAOImplem;
    private DAOFactory daoFactory;
    /**
     * The company being edited. It stays null until onCreateView, which loads it or replaces it
     * with a blank Company, so later methods can read it.
     */
    private Company company;
    private Company user_company;
    private Attendee attendee;
    /**
     * True only when the loaded company's user id equals the logged-in user's id.
     * editCompanyButton saves only in that case.
     */
    private boolean owner;
    /**
     * Set when a company id was found in local storage. onPrepareOptionsMenu shows the save item
     * only then.
     */
    private boolean company_exist;
    /**
     * Last picture picked from the gallery, after scaling.
     */
    private Bitmap bitmap = null;
    /**
     * JPEG picture of the new logo in Base64. It stays empty until a picture is chosen in this
     * session, and editCompany sends a logo only when it is non-empty.
     */
    private String logoBase64 = "";
    private EditText name;
    private EditText web;
    private EditText contact_mail;
    private EditText rut_company;
    private EditText rubro;
    private EditText activity;
    private EditText product1;
    private EditText product2;
    private EditText product3;
    private EditText desc;
    private ImageView logo;
    private ImageView logo_placeholder;
    /**
     * Progress dialog that the user cannot cancel. It is shown when a valid save starts and
     * dismissed by the response handlers.
     */
    private ProgressDialog PD;
    /**
     * Path of the file the camera writes into. It is set by createImageFile before the camera
     * starts and read back in onActivityResult.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int CAMERA = 3333, GALLERY = 4444;

    public MapEditCompanyFragment() {
        // onCreateView resets these flags again, so a recreated view starts from the same state.
        owner = false;
        company_exist = false;
        user_company = new Company();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this call the host never asks the fragment for its menu, so onPrepareOptionsMenu
        // and the save item would not appear.
        setHasOptionsMenu(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here. Every item is still passed on to super.
        if (item.getItemId() == R.id.menu_save_edit_company) {

            // The save runs only for a loaded company. A blank Company made in onCreateView is
            // skipped, assuming its id is 0.
            if(this.company!=null && this.company.getId()!=0) {
                try {
                    editCompanyButton();
                } catch (JSONException e) {
                    // A JSONException can only come from building the key/value array in
                    // editCompanyButton. It is printed, and nothing is sent.
                    e.printStackTrace();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_edit_company, container, false);

        // Recreated while the camera was open: the photo is read back from the kept path.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photo_path", "");
        }

        eventDatabase = EventDatabase.getInstance(getActivity());
        daoFactory = new DAOFactory();
        companiesDAOImplem = daoFactory.createCompaniesDAOImplem();
        attendeeDAOImplem = daoFactory.createAttendeeDAO();
        joinDAOImplem = daoFactory.createJoinDAOImplem();

        owner=false;
        company_exist=false;

        // The "id_company" reference in the local join table holds the user's company id as text.
        // An empty value means no company is linked, so the form stays blank and no save item is
        // shown.
        Join join = joinDAOImplem.selectFieldByRef(eventDatabase,"id_company");
        if(!join.getValue().equals("")){
            // The stored value must be a decimal integer, or parseInt throws.
            int id_company = Integer.parseInt(join.getValue());
            company = companiesDAOImplem.selectCompany(eventDatabase,id_company);
            company_exist=true;
            // The logged-in id from preferences is parsed the same way and compared with the
            // company's user id. This decides whether saving is allowed.
            if(this.company.getUser() == Integer.parseInt(PreferencesNorralix.getId(getActivity()))){
                owner=true;
            }
        }

        logo = v.findViewById(R.id.edit_company_logo);
        logo_placeholder = v.findViewById(R.id.edit_company_logo_placeholder);
        name = v.findViewById(R.id.create_company_name);
        web = v.findViewById(R.id.create_company_web);
        contact_mail = v.findViewById(R.id.create_company_contact_mail);
        rut_company = v.findViewById(R.id.create_company_rut_company);
        rubro = v.findViewById(R.id.create_company_rubro);
        activity = v.findViewById(R.id.create_company_activity);
        product1 = v.findViewById(R.id.create_company_product1);
        product2 = v.findViewById(R.id.create_company_product2);
        product3 = v.findViewById(R.id.create_company_product3);
        desc = v.findViewById(R.id.create_company_desc);

        if(this.company!=null)
        {
            if(this.company.getId()!=0) {
                name.setText(this.company.getName());
                web.setText(this.company.getWeb());
                rut_company.setText(this.company.getRut());
                rubro.setText(this.company.getRubro());
                activity.setText(this.company.getActivity());
                product1.setText(this.company.getProduct_1());
                product2.setText(this.company.getProduct_2());
                product3.setText(this.company.getProduct_3());
                desc.setText(this.company.getDesc());
                contact_mail.setText(this.company.getMail());

                // An empty logo string shows the tappable placeholder. Otherwise Picasso loads the
                // stored logo into the image view on its own.
                if(this.company.getLogo().equals("")) {
                    logo.setVisibility(View.GONE);
                    logo_placeholder.setVisibility(View.VISIBLE);
                }else{
                    logo.setVisibility(View.VISIBLE);
                    logo_placeholder.setVisibility(View.GONE);
                    Picasso.get().load(this.company.getLogo()).into(logo);
                }
            }

        }else{
            // A blank Company replaces null here, so the rut check below and the later reads of
            // company have an object to work on.
            this.company = new Company();
        }

        // Created once per view. editCompanyButton shows it, and both Volley callbacks and
        // parseJsonEditCompany dismiss it.
        PD = new ProgressDialog(getActivity());
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("Saving company...");
        PD.setCancelable(false);

        // The placeholder and the logo start the same permission-then-chooser flow, so a logo can
        // be replaced as well as added.
        logo_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermisionCamera();
            }
        });

        logo.setOnClickListener(view -> {
            checkPermisionCamera();
        });

        // Uses the same threshold as the watcher. With 8 or more characters the field takes text,
        // so the dash and last character can be entered. Shorter values get the number keyboard.
        if(this.company.getRut().length() >= 8){
            rut_company.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            rut_company.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Switches the keyboard for the verifier digit and inserts the dash before it
        rut_company.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Worked example: typing a ninth character into "12345678" gives "123456789". The dash
            // goes before the last character, giving "12345678-9". setText re-enters this watcher
            // at once with the dash in place, so it returns early and does not loop.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = rut_company.getText().toString();
                int length = rut_company.getText().length();

                // The keyboard type is recomputed on every change. Deleting back below 8
                // characters returns to the number keyboard.
                if(length >= 8){
                    rut_company.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    rut_company.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // A value that already holds a dash is left alone. This covers a user typing
                // their own dash, and deleting a digit before an inserted one, so no second dash
                // is inserted.
                if (str.contains("-") ) {
                    return;
                }

                // Only exactly 9 characters with no dash are formatted. A 10-character paste, for
                // example, is left as typed.
                if(length == 9){
                    StringBuilder mFormattedString = new StringBuilder(str);
                    mFormattedString.insert(str.length()-1, "-");

                    rut_company.setText(mFormattedString.toString());
                    // setText puts the cursor back at the start, so it is moved to the end to keep
                    // typing in place.
                    rut_company.setSelection(rut_company.getText().length());
                }

            }
        });

        // Both pick-list dialogs are built once per view, and their field listeners are attached
        // here.
        selectRubro();
        selectActivity();

        return v;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared on every preparation, so only this fragment's item can be shown, and
        // only when a company id was found. Ownership is checked later, when the item is tapped.
        menu.clear();

        if(company_exist) {
            getActivity().getMenuInflater().inflate(R.menu.menu_edit_company, menu);
        }
    }

    /**
     * When permission is already granted, the chooser opens at once. Otherwise the request code
     * 999 result comes back to onRequestPermissionsResult.
     */
    private void checkPermisionCamera() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, 999);
        }
        else{
            showPictureDialog();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 999: {

                // A denial, or an empty grantResults from a cancelled request, does nothing, so
                // the user must tap the logo again. Other request codes fall through unhandled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();
                }
                return;
            }
        }
    }

    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        // The order of these items must match the switch below: index 0 is the camera and index 1
        // the gallery.
        String[] pictureDialogItems = {
                getResources().getString(R.string.sheet_camera),
                getResources().getString(R.string.sheet_cameraRoll)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhotoFromCamera();
                                break;
                            case 1:
                                choosePhotoFromGallary();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary() {
        // The picked image comes back in onActivityResult under GALLERY, as a content Uri in the
        // result intent's data.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // No camera app found means nothing happens and no message is shown.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            File f = null;

            try {
                // If the file cannot be created, the exception is swallowed and f stays null, so
                // the camera is not started.
                f = createImageFile();
            } catch (IOException e) {

            }
            // Continue only if the File was successfully created
            if (f != null) {

                // FileProvider lets the camera app write into this app's private file. The
                // authority string must match the provider declared in the app manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.norralix.ccs.provider",
                        f);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // With EXTRA_OUTPUT set, the picture is written to the file rather than returned
                // in the result intent. That is why the CAMERA branch reads mCurrentPhotoPath
                // instead of data.
                startActivityForResult(cameraIntent, CAMERA);

            }

        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // Uses the app-specific Pictures directory on external storage.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile adds its own random part between prefix and suffix, so two photos taken
        // in the same second still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // This assignment is the only link between the camera launch and its result.
        // onSaveInstanceState keeps it across recreation.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment may be recreated while the camera is open, so the photo path is kept.
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Cancelled or failed results are ignored, so the previous preview and logoBase64 stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA) {

                File imgFile = new  File(mCurrentPhotoPath);

                Bitmap myBitmap = null;
                try {
                    // The full photo is decoded from the file written by the camera. If decoding
                    // fails, myBitmap stays null and nothing changes.
                    myBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(imgFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(myBitmap!=null){
                    // Camera photos are limited to 1200 px on the longer side, while gallery
                    // pictures are limited to 800.
                    myBitmap = scaleDown(myBitmap, 1200, true);
                    logoBase64 = bitMapToString(myBitmap);
                    logo.setImageBitmap(myBitmap);
                    logo.setVisibility(View.VISIBLE);
                    logo_placeholder.setVisibility(View.GONE);
                }

            }

            else if (requestCode == GALLERY) {
                // A gallery result without data is ignored. A decode failure shows a "Failed!"
                // toast instead.
                if (data != null) {
                    Uri contentURI = data.getData();
                    try {

                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                        // The picture is scaled to at most 800 px before it is encoded, so the
                        // upload and the preview use the same bitmap.
                        bitmap = scaleDown(bitmap, 800, true);
                        logoBase64 = bitMapToString(bitmap);

                        logo.setImageBitmap(bitmap);
                        logo.setVisibility(View.VISIBLE);
                        logo_placeholder.setVisibility(View.GONE);


                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }

    }

    /**
     * Scales by one ratio so the longer side equals maxImageSize and the aspect ratio is kept. For
     * 4000x3000 with 1200, ratio = min(0.3, 0.4) = 0.3, giving 1200x900. For 600x400 with 800,
     * ratio = min(1.333, 2) = 1.333, giving 800x533, so smaller pictures are enlarged too. The
     * filter flag is passed to createScaledBitmap.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**
     * Encodes as JPEG at quality 100, then as Base64. Base64.DEFAULT wraps the output with line
     * breaks, and this string is what editCompany sends as the "logo" parameter.
     */
    public String bitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Text made only of whitespace counts as empty, matching the trimmed values that are sent and
     * saved.
     */
    public boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;
        else
            return true;
    }

    public void editCompanyButton() throws JSONException {

        if(!owner){
            // The owner is looked up among local attendees. An id of 0 is treated as not found.
            Attendee att_owner = attendeeDAOImplem.selectAttendee(eventDatabase,company.getUser());

            String contacto;
            if(att_owner.getId()!=0){
                contacto ="Ponte en contacto con " + att_owner.getName(getActivity()) + " " + att_owner.getLastName(getActivity());
            }
            else{
                // When the owner is not a known attendee, the message falls back to the owner name
                // stored on the company record.
                contacto ="Ponte en contacto con " + company.getUser_name() + " " + company.getUser_last_name();
            }

            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setCancelable(true);
            adb.setTitle("No tienes permiso para editar esta empresa")
                    .setMessage(contacto)
                    .setPositiveButton("OK", null);

            // Setting the positive button again replaces "OK", so a found owner gets a "Contactar"
            // button instead.
            if(att_owner.getId()!=0) {
                adb.setPositiveButton("Contactar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DetailAttendeeActivity receives a one-item list with index 0, so it
                        // opens directly on the owner's details.
                        ArrayList<Attendee> listaAttendees_contact = new ArrayList<>();
                        listaAttendees_contact.add(att_owner);
                        Intent i = new Intent(getActivity(), DetailAttendeeActivity.class);
                        i.putExtra("listaAttendees", listaAttendees_contact);
                        i.putExtra("indexAttendee", 0);
                        startActivity(i);
                    }
                });
            }

            adb.show();



        }else{

            // All ten fields must hold text after trimming. Otherwise nothing is sent and a dialog
            // says every field is required.
            if (!isEmpty(web) && !isEmpty(name) && !isEmpty(contact_mail) && !isEmpty(rut_company) && !isEmpty(rubro) && !isEmpty(activity) &&  !isEmpty(product1) && !isEmpty(product2) && !isEmpty(product3) && !isEmpty(desc)){

                // Shown before the request is queued. Only the Volley callbacks or
                // parseJsonEditCompany dismiss it.
                PD.show();
                // Each field becomes one {"key", "value"} object with trimmed text, for example
                // {"key":"name","value":"X"}. The server receives the keys as spelled here, such
                // as "description" for the desc field.
                JSONArray values = new JSONArray();

                JSONObject objeto_name = new JSONObject();
                objeto_name.put("key", "name");
                objeto_name.put("value", name.getText().toString().trim());
                values.put(objeto_name);

                JSONObject objeto_web = new JSONObject();
                objeto_web.put("key", "web");
                objeto_web.put("value", web.getText().toString().trim());
                values.put(objeto_web);

                JSONObject objeto_contact_mail = new JSONObject();
                objeto_contact_mail.put("key", "contact_mail");
                objeto_contact_mail.put("value", contact_mail.getText().toString().trim());
                values.put(objeto_contact_mail);

                JSONObject objeto_rut = new JSONObject();
                objeto_rut.put("key", "rut");
                objeto_rut.put("value", rut_company.getText().toString().trim());
                values.put(objeto_rut);

                JSONObject objeto_rubro = new JSONObject();
                objeto_rubro.put("key", "rubro");
                objeto_rubro.put("value", rubro.getText().toString().trim());
                values.put(objeto_rubro);

                JSONObject objeto_activity = new JSONObject();
                objeto_activity.put("key", "activity");
                objeto_activity.put("value", activity.getText().toString().trim());
                values.put(objeto_activity);

                JSONObject objeto_product_1 = new JSONObject();
                objeto_product_1.put("key", "product_1");
                objeto_product_1.put("value", product1.getText().toString().trim());
                values.put(objeto_product_1);

                JSONObject objeto_product_2 = new JSONObject();
                objeto_product_2.put("key", "product_2");
                objeto_product_2.put("value", product2.getText().toString().trim());
                values.put(objeto_product_2);

                JSONObject objeto_product_3 = new JSONObject();
                objeto_product_3.put("key", "product_3");
                objeto_product_3.put("value", product3.getText().toString().trim());
                values.put(objeto_product_3);

                JSONObject objeto_desc = new JSONObject();
                objeto_desc.put("key", "description");
                objeto_desc.put("value", desc.getText().toString().trim());
                values.put(objeto_desc);

                // Only the JSON array is passed. The company id and logo are read from fields when
                // Volley builds the POST body.
                editCompany(values);

            }else{
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setCancelable(false);
                adb.setTitle(getResources().getString(R.string.app_name))
                        .setMessage("Todos los campos son obligatorios")
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }

    private void editCompany(final JSONArray array) {

        // Form-encoded POST whose parameters come from getParams below. Both callbacks run on the
        // main thread, so they can update views and dialogs.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        Log.d("aaaaaaaaaaaaaa",""+response);

                        // The reply may arrive after the fragment is detached. The guard keeps
                        // getActivity() and getResources() from being used with no host.
                        if(isAdded() && getActivity()!= null) {
                            try {
                                parseJsonEditCompany(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_LONG).show();
                                PD.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(isAdded() && getActivity()!= null) {
                            // Any network or HTTP error shows the same no-internet message.
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                            PD.dismiss();
                        }
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("action", "company_update");
                // Token and event id come from stored preferences and are read each time the body
                // is built.
                params.put("token", PreferencesNorralix.getToken(getActivity()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));
                // The id of the company loaded in onCreateView. onOptionsItemSelected only reaches
                // this when it is non-zero.
                params.put("company", String.valueOf(company.getId()));
                // String.valueOf on a JSONArray gives its JSON text, so "values" carries the whole
                // key/value list as one string.
                params.put("values", String.valueOf(array));

                // The logo is sent only when a new picture was picked in this session. Otherwise
                // the server keeps the current logo.
                if(!logoBase64.equals("")) {
                    params.put("logo", logoBase64);
                }

                // Identifies the client platform to the server.
                params.put("os","android");

                //returning parameters
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);

    }

    /**
     * The reply needs both "error" and "error_name", or JSONException is thrown before error is
     * checked. error 0 means success; any other code shows the server's error_name.
     */
    public void parseJsonEditCompany(String result) throws JSONException {

        JSONObject json = new JSONObject(result);
        int error = json.getInt("error");
        String error_name = json.getString("error_name");

        if(error==0){

            // A non-empty logo in the reply replaces the company's stored logo, so the Picasso
            // load in onCreateView shows it next time.
            if(json.has("logo")){

                String logo_temp = json.getString("logo");
                if(!logo_temp.equals("")) {
                    this.company.setLogo(logo_temp);
                }
            }

            // The local Company is updated from the form, not from the reply. The trimmed values
            // match what was sent.
            this.company.setName(name.getText().toString().trim());
            this.company.setWeb(web.getText().toString().trim());
            this.company.setMail(contact_mail.getText().toString().trim());
            this.company.setRut(rut_company.getText().toString().trim());
            this.company.setRubro(rubro.getText().toString().trim());
            this.company.setActivity(activity.getText().toString().trim());
            this.company.setProduct_1(product1.getText().toString().trim());
            this.company.setProduct_2(product2.getText().toString().trim());
            this.company.setProduct_3(product3.getText().toString().trim());
            this.company.setDesc(desc.getText().toString().trim());

            // Writes the updated company through the local DAO's insert, so the next onCreateView
            // reads the new values.
            companiesDAOImplem.insert(this.company, eventDatabase);

            // A successful save only closes the progress dialog. No message is shown and the
            // screen stays open.
            PD.dismiss();

        }else{
            PD.dismiss();
            // The server's error_name is shown as is, and the local company is left unchanged.
            Toast.makeText(getActivity(), error_name, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the user pick rubro from a fixed list of 16 labels, and puts the chosen label into the
     * field as the value that will be sent.
     */
    public void selectRubro(){

        // One builder is kept and called by both listeners below, so each show builds a fresh
        // dialog with the first item preselected.
        AlertDialog.Builder adb= new AlertDialog.Builder(getActivity());

        final ArrayList<CharSequence> items = new  ArrayList<CharSequence>();
        items.add("Agricultura, Silvicultura y Pesca");
        items.add("Aseguradoras");
        items.add("Comercialización Varios");
        items.add("Construcción");
        items.add("Financieras");
        items.add("Hotelería y Turismo");
        items.add("Importadora - Comercializadora");
        items.add("Imprenta y Editoriales");
        items.add("Industria y Manufactura");
        items.add("Informática");
        items.add("Laboratorios");
        items.add("Logística y Transporte");
        items.add("Minería");
        items.add("Retail");
        items.add("Servicios");
        items.add("Banca");

        // A null item listener means a tap only moves the check mark. The choice is applied when
        // "Select" is pressed.
        adb.setSingleChoiceItems(items.toArray(new  CharSequence[ items.size()]), 0 , null);

        adb.setNegativeButton("Cancel", null);

        adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Reads the checked row from the dialog's list. With index 0 preselected, "Select"
                // always has a row to read.
                int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                String selectedRubro = (String) items.get(position);

                rubro.setText(selectedRubro);
            }
        });

        adb.setTitle("Rubro");

        // A first tap on the field only gives it focus and fires no click, so the focus listener
        // opens the list. The click listener covers later taps while the field already has focus.
        rubro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    adb.show();
                }

            }
        });

        rubro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adb.show();

            }
        });
    }

    /**
     * Same pattern as selectRubro, with a fixed list of 20 activity labels. The chosen label is
     * written into the activity field and sent as its value.
     */
    public void selectActivity(){

        AlertDialog.Builder adb= new AlertDialog.Builder(getActivity());

        final ArrayList<CharSequence> items = new  ArrayList<CharSequence>();
        items.add("Consultoria");
        items.add("Comercio, Distribución y Abastecimiento");
        items.add("Servicios Profesionales y Técnicos");
        items.add("Telecomunicaciones, Transporte y Servicios Relacionados");
        items.add("Tecnología e Información");
        items.add("Servicios financieros y Seguros");
        items.add("Industria y Manufactura");
        items.add("Minería");
        items.add("Ingeniería y Construcción");
        items.add("Educación y Capacitacion");
        items.add("Servicios");
        items.add("Logística y Almacenamiento");
        items.add("Servicios marítimos y portuarios");
        items.add("Medios de comunicación y publicidad");
        items.add("Turismo, entretención y cultura");
        items.add("Agricultura, Silvicultura, Pesca y Vitivinicultura");
        items.add("Retail");
        items.add("Salud y Laboratorios");
        items.add("Imprenta y editoriales");
        items.add("Energía y Medio Ambiente");


        adb.setSingleChoiceItems(items.toArray(new  CharSequence[ items.size()]), 0 , null);

        adb.setNegativeButton("Cancel", null);

        adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Index 0 is preselected by setSingleChoiceItems, so position points to a valid
                // label even if the user presses "Select" without choosing.
                int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                String selectedActivity = (String) items.get(position);

                activity.setText(selectedActivity);
            }
        });

        adb.setTitle("Actividad económica");

        // Focus and click both open the list, for the same reason as in selectRubro. Cancel leaves
        // the field text unchanged.
        activity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if(hasFocus) {
                    adb.show();
                }
            }
        });

        activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adb.show();
            }
        });
    }

}
