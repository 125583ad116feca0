/*
 * Lets the user fill in and save a company's profile: descriptive fields, a RUT, a sector
 * ("rubro"), an economic activity and a logo taken with the camera or picked from the gallery. The
 * Company passed in the launching intent fills the form, and the camera and gallery results come
 * back through onActivityResult, which scales the image and keeps it as Base64 in logoBase64. The
 * save button runs completeCompanyButton, which validates the form and builds a key/value JSON
 * array; editCompany posts it with Volley, and parseJsonEditCompany reads the reply. On success
 * the edited Company is written to the local database and returned to the caller before the screen
 * finishes.
 */
package com.norralix.ccs.companies2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.DAOFactory;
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

public class CompleteCompanyActivity extends AppCompatActivity {

    /**
     * The company being edited; it comes from the intent and is updated in place only after the
     * server accepts the save.
     */
    private Company company;

    private ImageView logo, logo_placeholder;
    /**
     * The form fields; their trimmed text is read twice, once to build the request and again to
     * update the Company after the server replies.
     */
    private EditText name, web, contact_mail, rut_company, rubro, activity, product1, product2, product3, desc;

    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    /**
     * DAO used only after a successful save, together with eventDatabase, to store the updated
     * Company locally.
     */
    private CompaniesDAOImplem companiesDAOImplem;

    /**
     * Optional value from the launching intent, handed back unchanged in the result; it stays null
     * when the intent has no "join" extra.
     */
    private String join;

    /**
     * Absolute path of the file the camera writes to; it is set by createImageFile and read back
     * when the camera returns.
     */
    private String mCurrentPhotoPath = "";
    private final int CAMERA = 3333;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int GALLERY = 4444;

    /**
     * The up arrow in the action bar closes the screen without saving, so the caller gets no
     * RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_company);

        // Recreated while the camera was open: the photo is read back from the kept path.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photo_path", "");
        }

        // The action bar, when present, shows an up arrow and takes the colour stored in the app
        // preferences.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        this.setTitle("");

        this.eventDatabase = EventDatabase.getInstance(this);
        this.daoFactory = new DAOFactory();
        this.companiesDAOImplem = daoFactory.createCompaniesDAOImplem();

        // The "company" extra must be present, with a non-null logo and RUT, because both are
        // dereferenced below without a check.
        this.company = (Company) getIntent().getSerializableExtra("company");

        if (getIntent().hasExtra("join")) {
            join = getIntent().getStringExtra("join");
        }

        logo = findViewById(R.id.edit_company_logo);
        logo_placeholder = findViewById(R.id.edit_company_logo_placeholder);

        name = findViewById(R.id.create_company_name);
        web = findViewById(R.id.create_company_web);
        contact_mail = findViewById(R.id.create_company_contact_mail);
        rut_company = findViewById(R.id.create_company_rut_company);
        rubro = findViewById(R.id.create_company_rubro);
        activity = findViewById(R.id.create_company_activity);
        product1 = findViewById(R.id.create_company_product1);
        product2 = findViewById(R.id.create_company_product2);
        product3 = findViewById(R.id.create_company_product3);
        desc = findViewById(R.id.create_company_desc);

        // The form starts from the company's current values, so a save with no changes sends the
        // same data back.
        name.setText(company.getName());
        web.setText(company.getWeb());
        rut_company.setText(company.getRut());
        rubro.setText(company.getRubro());
        activity.setText(company.getActivity());
        product1.setText(company.getProduct_1());
        product2.setText(company.getProduct_2());
        product3.setText(company.getProduct_3());
        desc.setText(company.getDesc());
        contact_mail.setText(company.getMail());

        // An empty logo string means the company has no logo yet, so the tappable placeholder is
        // shown instead of the image view.
        if (company.getLogo().equals("")) {
            logo.setVisibility(View.GONE);
            logo_placeholder.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.VISIBLE);
            logo_placeholder.setVisibility(View.GONE);

            // Picasso loads the logo URL in the background and puts it into the view once it
            // arrives.
            Picasso.get()
                    .load(company.getLogo())
                    .into(logo);
        }

        // One progress dialog for the whole screen; it cannot be cancelled by the user, so every
        // path that shows it must also dismiss it.
        this.PD = new ProgressDialog(this);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("Saving company...");
        PD.setCancelable(false);

        // The placeholder and the logo both open the same camera-permission check and picker.
        logo_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermisionCamera();
            }
        });

        logo.setOnClickListener(v -> checkPermisionCamera());

        // A RUT that already has eight or more characters switches to text input so its last
        // character need not be a digit; shorter ones use the numeric keyboard.
        if (company.getRut().length() >= 8) {
            rut_company.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            rut_company.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        rut_company.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text and length are read from the field rather than from s, and the input type
                // is re-evaluated on every keystroke.
                String text = rut_company.getText().toString();
                int textlength = rut_company.getText().length();

                if (textlength >= 8) {
                    rut_company.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    rut_company.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // A dash typed by the user or already inserted is left as it is, so no second
                // dash is inserted.
                if (text.contains("-"))
                    return;

                // Insert the dash before the check digit of the RUT
                if (textlength == 9) {
                    // Worked example: typing the ninth character of "123456789" turns it into
                    // "12345678-9". The setText call re-enters this watcher with the dash in place,
                    // so it returns early and inserts no second dash.
                    rut_company.setText(new StringBuilder(text).insert(text.length() - 1, "-").toString());
                    // The cursor is moved to the end because setText would otherwise leave it at
                    // the start of the new text.
                    rut_company.setSelection(rut_company.getText().length());
                }
            }
        });

        // These calls only set up listeners; the choice dialogs open when the user focuses or taps
        // the sector or activity field.
        selectRubro();
        selectActivity();
    }

    //***************** PERMISSION CAMERA *****************//
    private void checkPermisionCamera() {
        // Both the camera and the gallery options are offered only after the camera permission is
        // granted, because the picker dialog sits behind this check.
        if (ContextCompat.checkSelfPermission(CompleteCompanyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CompleteCompanyActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    999);
        } else {
            showPictureDialog();
        }
    }

    /**
     * Request code 999 matches the one in checkPermisionCamera; on a denial or an empty result
     * nothing happens, and the user has to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();
                }
        }
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(CompleteCompanyActivity.this);
        pictureDialog.setItems(new String[]{getResources().getString(R.string.sheet_camera), getResources().getString(R.string.sheet_cameraRoll)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera and index 1 the gallery, matching the order of the
                        // two labels given to setItems.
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

    /**
     * The result comes back to onActivityResult under GALLERY, with the chosen image's content URI
     * in the intent data.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * When no app can take the picture, or the file cannot be created, the method returns without
     * any message to the user.
     */
    private void takePhotoFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                Uri photoURI = null;
                // FileProvider hands the camera a content URI for the private file; the authority
                // must match a provider declared in the manifest.
                photoURI = FileProvider.getUriForFile(this.getApplicationContext(), "com.norralix.ccs.provider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }

    //***************** FOTO TOMADA DE CAMARA *****************//
    private String logoBase64 = "";

    /**
     * The time stamp plus the random digits that createTempFile adds keep each photo's name
     * unique, giving names of the form JPEG_<stamp>_<digits>.jpg in the app's external Pictures
     * folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path to decode the photo when the camera returns
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be recreated while the camera is open, so the photo path is kept.
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    /**
     * Holds the last gallery image; the camera branch uses its own local variable of the same name
     * instead.
     */
    private Bitmap bitmap = null;

    /**
     * Cancelled or failed picks (any result other than RESULT_OK) leave the current logo and
     * logoBase64 unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == this.RESULT_OK) {
            if (requestCode == CAMERA) {
                File imgFile = new File(mCurrentPhotoPath);
                Bitmap bitmap = null;
                try {
                    // The full-size photo is decoded from the file the camera wrote to, using the
                    // path kept in mCurrentPhotoPath.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imgFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    // Camera photos are limited to 1200 pixels on their longer side, gallery
                    // images to 800.
                    Bitmap scaledBitmap = scaleDown(bitmap, 1200, true);
                    logoBase64 = bitMapToString(scaledBitmap);

                    logo.setImageBitmap(scaledBitmap);
                    logo.setVisibility(View.VISIBLE);
                    logo_placeholder.setVisibility(View.GONE);
                }
            } else if (requestCode == GALLERY) {
                if (intent != null) {
                    Uri selectedImage = intent.getData();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                        // The upload and the preview are limited to 800 pixels on their longer
                        // side.
                        bitmap = scaleDown(bitmap, 800, true);

                        logoBase64 = bitMapToString(bitmap);

                        logo.setImageBitmap(bitmap);
                        logo.setVisibility(View.VISIBLE);
                        logo_placeholder.setVisibility(View.GONE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //******************* ESCALAR BITMAP *****************************//
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // Keeps the aspect ratio by using the smaller of the two scale factors. Example: a
        // 2400x1200 image with a limit of 1200 gives min(0.5, 1.0) = 0.5 and becomes 1200x600.
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }

    //*************** BITMAP TO STRING **********************//
    public String bitMapToString(Bitmap bitmap) {
        // Encodes the image as JPEG at quality 100 and then as Base64; Base64.DEFAULT wraps the
        // output with line breaks, and that text is what is sent as the "logo" parameter.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    //*** VERIFICA SI HAY DATOS EN UN EDITTEXT ***//
    public boolean isEmpty(EditText etText) {
        // Text made only of spaces counts as empty because it is trimmed first.
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * A description is required, and so is a logo, either one already stored on the company or a
     * new one in logoBase64. When either is missing, the same alert is shown and nothing is sent.
     */
    public void completeCompanyButton() throws JSONException {
        if (isEmpty(desc)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage("La foto y la descripción son obligatorias")
                    .setPositiveButton("OK", null)
                    .show();
        } else if (company.getLogo().equals("") && logoBase64.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage("La foto y la descripción son obligatorias")
                    .setPositiveButton("OK", null)
                    .show();
        } else {
            // The progress dialog is shown before the request is built and stays up until a reply
            // or an error arrives.
            PD.show();
            // Each field becomes a {"key": ..., "value": ...} object, in a fixed order from name
            // to description, for example {"key":"rut","value":"12345678-9"}.
            final JSONArray array = new JSONArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "name");
            jsonObject.put("value", name.getText().toString().trim());

            array.put(jsonObject);

            JSONObject jsonObjectWeb = new JSONObject();
            jsonObjectWeb.put("key", "web");
            jsonObjectWeb.put("value", web.getText().toString().trim());

            array.put(jsonObjectWeb);

            JSONObject jsonObjectContactMail = new JSONObject();
            jsonObjectContactMail.put("key", "contact_mail");
            jsonObjectContactMail.put("value", contact_mail.getText().toString().trim());

            array.put(jsonObjectContactMail);

            JSONObject jsonObjectRut = new JSONObject();
            jsonObjectRut.put("key", "rut");
            jsonObjectRut.put("value", rut_company.getText().toString().trim());

            array.put(jsonObjectRut);

            JSONObject jsonObjectRubro = new JSONObject();
            jsonObjectRubro.put("key", "rubro");
            jsonObjectRubro.put("value", rubro.getText().toString().trim());

            array.put(jsonObjectRubro);

            JSONObject jsonObjectActivity = new JSONObject();
            jsonObjectActivity.put("key", "activity");
            jsonObjectActivity.put("value", activity.getText().toString().trim());

            array.put(jsonObjectActivity);

            JSONObject jsonObjectProduct1 = new JSONObject();
            jsonObjectProduct1.put("key", "product_1");
            jsonObjectProduct1.put("value", product1.getText().toString().trim());

            array.put(jsonObjectProduct1);

            JSONObject jsonObjectProduct2 = new JSONObject();
            jsonObjectProduct2.put("key", "product_2");
            jsonObjectProduct2.put("value", product2.getText().toString().trim());

            array.put(jsonObjectProduct2);

            JSONObject jsonObjectProduct3 = new JSONObject();
            jsonObjectProduct3.put("key", "product_3");
            jsonObjectProduct3.put("value", product3.getText().toString().trim());

            array.put(jsonObjectProduct3);

            JSONObject jsonObjectDesc = new JSONObject();
            jsonObjectDesc.put("key", "description");
            jsonObjectDesc.put("value", desc.getText().toString().trim());

            array.put(jsonObjectDesc);

            // The array goes to the server as one string parameter.
            editCompany(array);
        }
    }

    //*********** PEDIDO EDITAR EMPRESA ******************//
    private void editCompany(final JSONArray jsonArray) {

        // Sends the update as a form POST and handles both outcomes; a network error only shows
        // the no-internet message and closes the progress dialog, leaving the form as it is.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("aaaaaaaaaaaaaa", "" + response);

                        try {
                            // Success or a server-reported error is decided in
                            // parseJsonEditCompany; a reply that is not valid JSON lands in the
                            // catch below.
                            parseJsonEditCompany(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The screen stays open with the user's edits, as on a network error.
                            Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_LONG).show();
                            PD.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error listener closes the progress dialog too, so the screen is not
                        // left blocked.
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        PD.dismiss();
                    }
                }) {
            // Volley calls this when it builds the request body, so the values in the form at that
            // moment are the ones sent.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Add the parameters
                params.put("action", "company_update");
                // The session token and current event id come from the stored preferences and
                // identify the user and event to the server.
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("company", String.valueOf(company.getId()));
                params.put("values", String.valueOf(jsonArray));
                // The logo is sent only when a new image was chosen during this visit, so the
                // server keeps the stored logo otherwise.
                if (!logoBase64.equals("")) {
                    params.put("logo", logoBase64);
                }
                params.put("os", "android");

                return params;
            }
        };

        //Adding the string request to the queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Created in onCreate, before any request can be started.
     */
    private ProgressDialog PD;

    //********* PARSE JSON EDITAR EMPRESA ********//
    public void parseJsonEditCompany(String response) throws JSONException {
        // Parsing errors and missing keys throw JSONException back to the response listener in
        // editCompany.
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        // getString throws when "error_name" is absent, so the response must carry that key.
        String error_name = jsonObject.getString("error_name");

        // An "error" value of 0 means the server accepted the update; any other value is a failure
        // whose text is in error_name.
        if (error == 0) {
            // The server may return a new logo URL; an absent or empty value leaves the company's
            // previous logo.
            if (jsonObject.has("logo")) {
                String foto = jsonObject.getString("logo");

                if (!foto.equals("")) {
                    company.setLogo(foto);
                }
            }

            // The Company is updated from the form only after the server confirms the save, so a
            // failed save leaves it unchanged.
            company.setName(name.getText().toString().trim());
            company.setWeb(web.getText().toString().trim());
            company.setMail(contact_mail.getText().toString().trim());
            company.setRut(rut_company.getText().toString().trim());
            company.setRubro(rubro.getText().toString().trim());
            company.setActivity(activity.getText().toString().trim());
            company.setProduct_1(product1.getText().toString().trim());
            company.setProduct_2(product2.getText().toString().trim());
            company.setProduct_3(product3.getText().toString().trim());
            company.setDesc(desc.getText().toString().trim());

            // The updated Company is stored through the DAO into the local database before the
            // screen closes.
            companiesDAOImplem.insert(company, eventDatabase);

            PD.dismiss();

        } else {
            PD.dismiss();
            // The server's message is shown and the screen stays open with the user's edits.
            Toast.makeText(getApplicationContext(), error_name, Toast.LENGTH_LONG).show();
            return;
        }

        // The caller receives the updated Company, its id and the unchanged join value with
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("company", company);
        intent.putExtra("id", company.getId());
        intent.putExtra("join", join);
        setResult(RESULT_OK, intent);
        finish();
    }

    // ************** SELECCIONAR RUBRO *************** //
    public void selectRubro() {
        // Builds the sector picker once and reuses it each time the field is focused or tapped.
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final ArrayList<String> arrayList = new ArrayList<String>();

        arrayList.add("Agricultura, Silvicultura y Pesca");
        arrayList.add("Aseguradoras");
        arrayList.add("Comercialización Varios");
        arrayList.add("Construcción");
        arrayList.add("Financieras");
        arrayList.add("Hotelería y Turismo");
        arrayList.add("Importadora - Comercializadora");
        arrayList.add("Imprenta y Editoriales");
        arrayList.add("Industria y Manufactura");
        arrayList.add("Informática");
        arrayList.add("Laboratorios");
        arrayList.add("Logística y Transporte");
        arrayList.add("Minería");
        arrayList.add("Retail");
        arrayList.add("Servicios");
        arrayList.add("Banca");

        // Item 0 starts checked, so pressing Select without touching the list picks the first
        // sector, and the checked position is never -1.
        adb.setSingleChoiceItems(arrayList.toArray(new CharSequence[arrayList.size()]), 0, null);
        adb.setNegativeButton("Cancel", null);

        adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                // The chosen position indexes the same list used to build the items, so the text
                // written to the field matches the row shown.
                int selectedPosition = alertDialog.getListView().getCheckedItemPosition();

                String rubroAdd = arrayList.get(selectedPosition);

                rubro.setText(rubroAdd);
            }
        });

        adb.setTitle("Rubro");

        // The dialog opens both when the field gains focus and on later taps while it already has
        // focus.
        rubro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adb.show();
                }
            }
        });

        rubro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adb.show();
            }
        });
    }

    // ************** SELECCIONAR ACTIVITY *************** //
    public void selectActivity() {
        // Builds the economic-activity picker the same way as selectRubro, with its own list and
        // title.
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final ArrayList<String> arrayList = new ArrayList<String>();

        arrayList.add("Consultoria");
        arrayList.add("Comercio, Distribución y Abastecimiento");
        arrayList.add("Servicios Profesionales y Técnicos");
        arrayList.add("Telecomunicaciones, Transporte y Servicios Relacionados");
        arrayList.add("Tecnología e Información");
        arrayList.add("Servicios financieros y Seguros");
        arrayList.add("Industria y Manufactura");
        arrayList.add("Minería");
        arrayList.add("Ingeniería y Construcción");
        arrayList.add("Educación y Capacitacion");
        arrayList.add("Servicios");
        arrayList.add("Logística y Almacenamiento");
        arrayList.add("Servicios marítimos y portuarios");
        arrayList.add("Medios de comunicación y publicidad");
        arrayList.add("Turismo, entretención y cultura");
        arrayList.add("Agricultura, Silvicultura, Pesca y Vitivinicultura");
        arrayList.add("Retail");
        arrayList.add("Salud y Laboratorios");
        arrayList.add("Imprenta y editoriales");
        arrayList.add("Energía y Medio Ambiente");

        // As with the sector list, item 0 starts checked, so Select always has a valid position.
        adb.setSingleChoiceItems(arrayList.toArray(new CharSequence[arrayList.size()]), 0, null);
        adb.setNegativeButton("Cancel", null);

        adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                int selectedPosition = alertDialog.getListView().getCheckedItemPosition();

                String activityAdd = arrayList.get(selectedPosition);

                activity.setText(activityAdd);
            }
        });

        adb.setTitle("Actividad económica");

        // Focus and tap both open the activity dialog, as for the sector field.
        activity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adb.show();
                }
            }
        });

        activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adb.show();
            }
        });
    }

    /**
     * Takes a View so it can serve as the save button's click handler; a JSONException while
     * building the request is only logged.
     */
    public void completeCompany(View view) {
        try {
            completeCompanyButton();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
