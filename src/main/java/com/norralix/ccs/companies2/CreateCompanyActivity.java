/*
 * Collects a new company's details and a logo image, checks them on the device, posts them to a
 * backend, and then stores the result in a local database. onCreate loads the companies already
 * saved, connects both logo views to a camera permission check and a camera-or-gallery chooser,
 * and attaches pick-list dialogs to the two category fields. The chosen image comes back through
 * onActivityResult, where it is scaled down, JPEG-encoded and kept as a Base64 string that the
 * upload reads. createCompany requires every field and a logo and rejects a RUT already in the
 * local list; only then does it show the progress dialog and send the request.
 * parseJSONcreateCompany saves the company under the server's id and hands it back to the caller
 * as the activity result.
 */
package com.norralix.ccs.companies2;

import android.Manifest;
import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCompanyActivity extends AppCompatActivity {

    /**
     * logo shows the chosen image and logo_placeholder stands in until one exists; tapping either
     * view opens the same permission check and chooser.
     */
    private ImageView logo, logo_placeholder;
    /**
     * createCompany requires all ten fields. rubro and activity are filled from selection dialogs
     * instead of being typed.
     */
    private EditText name, web, contact_mail, rut_company, rubro, activity, product1, product2, product3, desc;
    /**
     * Shown just before the request is queued and dismissed on each response path, unless the
     * activity is already finishing.
     */
    private ProgressDialog PD;
    /**
     * Only the gallery path writes and reads this field; the camera path uses a local bitmap.
     */
    private Bitmap bitmap = null;
    /**
     * An empty string means no logo has been chosen yet, and createCompany refuses to submit while
     * it stays empty. The value is sent as the "logo" parameter.
     */
    private String logoBase64 = "";
    /**
     * createImageFile sets this before the camera is launched, and the CAMERA branch of
     * onActivityResult reads the image back from it.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int CAMERA = 3333;
    private final int GALLERY = 4444;

    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    private CompaniesDAOImplem companiesDAOImplem;
    /**
     * A snapshot of the companies stored locally, loaded once in onCreate and used only for the
     * duplicate RUT check.
     */
    private ArrayList<Company> companyArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        setTitle("");

        // Recreated while the camera was open: the photo is read back from the kept path.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photo_path", "");
        }

        eventDatabase = EventDatabase.getInstance(this);
        daoFactory = new DAOFactory();

        companiesDAOImplem = daoFactory.createCompaniesDAOImplem();
        companyArrayList = new ArrayList<>();
        // The list is not refreshed after an insert, because a successful insert also finishes the
        // activity.
        companyArrayList.addAll(companiesDAOImplem.select(eventDatabase));

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        logo = findViewById(R.id.create_company_logo);
        logo_placeholder = findViewById(R.id.create_company_logo_placeholder);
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

        PD = new ProgressDialog(this);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("Creating company...");
        // The user can dismiss the dialog with back, but the queued request still runs and its
        // callbacks still act on the screen.
        PD.setCancelable(true);

        // The field starts with a numeric keyboard, and the watcher below switches it as the
        // length changes.
        rut_company.setInputType(InputType.TYPE_CLASS_NUMBER);

        logo_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermisionCamera();
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermisionCamera();
            }
        });

        rut_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String userInput = rut_company.getText().toString();
                int longitud_texto = rut_company.getText().length();

                // At eight or more characters the field accepts text, so the last character does
                // not have to be a digit. Below eight it returns to numbers only.
                if(longitud_texto >= 8) {
                    rut_company.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    rut_company.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // If the text already holds a hyphen, typed or inserted, it is left as it is and
                // no second one is added.
                if(userInput.contains("-")) {
                    return;
                }
                if(longitud_texto == 9) {
                    // Once nine characters are typed, a hyphen goes in before the last one, so
                    // "123456789" becomes "12345678-9". The setText call re-enters this watcher
                    // with the hyphen in place, so it is never added twice.
                    rut_company.setText(new StringBuilder(userInput).insert(userInput.length()-1, "-").toString());
                    rut_company.setSelection(rut_company.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both calls only build the dialogs and attach listeners; nothing is shown until the field
        // is focused or tapped.
        selectRubro();
        selectActivity();
    }

    private void checkPermisionCamera(){
        // If the permission is missing, request code 999 sends the answer to
        // onRequestPermissionsResult; if it is already granted, the chooser opens straight away.
        if (ContextCompat.checkSelfPermission(CreateCompanyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CreateCompanyActivity.this, new String[]{Manifest.permission.CAMERA}, 999);
        }else{
            showPictureDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 999:
                // On a denial nothing is shown. A later tap on the logo asks for the permission
                // again.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    showPictureDialog();
                }
                break;
        }
    }

    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(CreateCompanyActivity.this);

        // The order of the items sets the index passed as which: 0 opens the camera and 1 opens
        // the gallery.
        String[] pictureDialogItems = {
                getResources().getString(R.string.sheet_camera),
                getResources().getString(R.string.sheet_cameraRoll)

        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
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
        // The picked image comes back as a content Uri in data.getData(), which the GALLERY branch
        // of onActivityResult reads.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera starts only if some app can handle the capture intent; otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, so no camera is launched.
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                // The authority string must match a FileProvider declared for the app. The camera
                // app writes the full image to this Uri instead of returning it in the result
                // intent.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.norralix.ccs.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp prefix plus the random part that createTempFile adds gives names of the
        // form JPEG_<timestamp>_<random>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The path is stored before the camera starts, because the result callback gets no file
        // reference.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be recreated while the camera is open, so the photo path is kept.
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so any logo chosen earlier stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA) {
                // The image is read from the file given as EXTRA_OUTPUT, since the returned intent
                // does not carry it.
                File imgFile = new  File(mCurrentPhotoPath);

                Bitmap bitmap_temp = null;
                try {
                    bitmap_temp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.fromFile(imgFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap_temp != null) {

                    // Camera photos are capped at 1200 px on the longer side, while gallery images
                    // are capped at 800 px.
                    Bitmap scaledBitmap = scaleDown(bitmap_temp, 1200, true);

                    // logoBase64 and the preview change only after a bitmap has been decoded, so a
                    // failed read keeps the previous logo.
                    logoBase64 = bitMapToString(scaledBitmap);

                    logo.setImageBitmap(scaledBitmap);
                    logo.setVisibility(View.VISIBLE);
                    logo_placeholder.setVisibility(View.GONE);
                }

            } else if (requestCode == GALLERY) {

                if (data != null) {
                    Uri contentURI = data.getData();

                    try {
                        // A decode failure jumps to the catch block, which reports it with a toast
                        // and leaves the logo unchanged.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);

                        // The gallery image is scaled to at most 800 px before it is encoded, so
                        // the upload and the preview use the same bitmap.
                        bitmap = scaleDown(bitmap, 800, true);

                        logoBase64 = bitMapToString(bitmap);

                        logo.setImageBitmap(bitmap);
                        logo.setVisibility(View.VISIBLE);
                        logo_placeholder.setVisibility(View.GONE);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(CreateCompanyActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * The ratio is the smaller of max/width and max/height, so the longer side becomes
     * maxImageSize and the proportions are kept. For example, 4000x3000 with 1200 gives min(0.3,
     * 0.4) = 0.3, which is 1200x900. A 600x400 image with 800 gives min(1.333, 2) = 1.333, so it
     * is enlarged to 800x533.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min( maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round( ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    public String bitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100. With Base64.DEFAULT the encoded text contains line breaks, and that
        // text is sent unchanged as the "logo" parameter.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without calling setResult, so the caller gets the default
        // cancelled result.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void createCompanyAPI(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the screen is already closing, the response is dropped so no dialog
                        // or toast is touched.
                        if (isFinishing()) { return; }

                        try {
                            // Any JSONException thrown while parsing, including one from a missing
                            // key, ends here with the dialog dismissed and a generic toast.
                            parseJSONcreateCompany(response);
                        }catch (JSONException e){
                            e.printStackTrace();
                            PD.dismiss();
                            Toast.makeText(CreateCompanyActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isFinishing()) { return; }

                        PD.dismiss();
                        // Every Volley error, whether a timeout, an HTTP failure or no network, is
                        // reported with the same no-internet message.
                        Toast.makeText(CreateCompanyActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }

        ){
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("action", "company_add");
                // The event id and token come from stored preferences and are read each time the
                // body is built.
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("os", "android");
                params.put("logo", logoBase64);
                params.put("name", name.getText().toString().trim());
                params.put("description", desc.getText().toString().trim());
                params.put("facebook", "");
                params.put("twitter", "");
                params.put("linkedin", "");
                params.put("web", web.getText().toString().trim());
                params.put("contact_mail", contact_mail.getText().toString().trim());
                params.put("activity", activity.getText().toString().trim());
                params.put("rut", rut_company.getText().toString().trim());
                params.put("rubro", rubro.getText().toString().trim());
                params.put("product_1", product1.getText().toString().trim());
                params.put("product_2", product2.getText().toString().trim());
                params.put("product_3", product3.getText().toString().trim());

                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void parseJSONcreateCompany(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);

        // getInt throws when "error" is missing or not numeric, and the catch block in onResponse
        // then handles it.
        int error = jsonObject.getInt("error");
        // getString throws JSONException when "error_name" is missing. Such a response then ends
        // in the catch block of onResponse.
        String error_name = jsonObject.getString("error_name");

        // The screen is closed only when error is 0. For any other code the dialog is dismissed,
        // the server's message shown, and the form stays open.
        if (error == 0) {
            // Only the id and name come from the server's result. The other fields are copied from
            // the form untrimmed, unlike the trimmed values that were uploaded.
            JSONObject result = jsonObject.getJSONObject("result");

            int id = result.getInt("id");
            String company_name = result.getString("name");

            Company company = new Company();
            company.setId(id);
            company.setName(company_name);
            company.setWeb(web.getText().toString());
            company.setMail(contact_mail.getText().toString());
            company.setActivity(activity.getText().toString());
            company.setRut(rut_company.getText().toString());
            company.setRubro(rubro.getText().toString());
            company.setProduct_1(product1.getText().toString());
            company.setProduct_2(product2.getText().toString());
            company.setProduct_3(product3.getText().toString());
            company.setDesc(desc.getText().toString());

            // The company is saved locally before the screen closes, so a list loaded later from
            // the database includes it.
            companiesDAOImplem.insert(company, eventDatabase);

            Intent i = new Intent();
            i.putExtra("company", company);
            // The caller receives RESULT_OK with the new company under the "company" extra.
            setResult(Activity.RESULT_OK, i);

            PD.dismiss();
            finish();
        } else {
            PD.dismiss();
            Toast.makeText(CreateCompanyActivity.this, error_name, Toast.LENGTH_SHORT).show();
        }
    }

    public void createCompany(View view) {

        // A logo and all ten fields are required. isEmpty trims the text, so a field holding only
        // spaces counts as empty.
        if(!logoBase64.equals("") && !isEmpty(web) && !isEmpty(name) && !isEmpty(contact_mail) && !isEmpty(rut_company) && !isEmpty(rubro) && !isEmpty(activity) && !isEmpty(product1) && !isEmpty(product2) && !isEmpty(product3) && !isEmpty(desc)){

            boolean company_registered = false;

            // The RUT texts are trimmed and compared exactly, so "12345678-9" and "123456789"
            // count as different companies. The loop checks every stored entry.
            for (Company company:companyArrayList) {
                if(company.getRut().trim().equals(rut_company.getText().toString().trim())){
                    company_registered = true;
                }
            }

            if (company_registered) {

                AlertDialog.Builder builder = new AlertDialog.Builder(CreateCompanyActivity.this);

                builder.setCancelable(false);
                builder.setTitle(getResources().getString(R.string.app_name))
                        .setMessage("Esta empresa ya está registrada, por favor selecciónala entre las ya existentes del listado")
                        .setPositiveButton("OK", null)
                        .show();

            }else{

                // The dialog is shown before the request is queued, so it covers the whole wait
                // for a response.
                PD.show();
                createCompanyAPI();
            }
        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(CreateCompanyActivity.this);

            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Todos los campos son obligatorios")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    public void selectRubro() {
        // The builder is created once and reused, so each show() opens a new dialog with the first
        // entry preselected again.
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final ArrayList<String> arrayList = new ArrayList<>();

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

        // Index 0 is preselected, so pressing Select without tapping a row picks the first entry.
        adb.setSingleChoiceItems(arrayList.toArray(new CharSequence[arrayList.size()]), 0, null);
        adb.setNegativeButton("Cancel", null);

        adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ListView lw = ((AlertDialog)dialog).getListView();
                int checkedItemPosition = lw.getCheckedItemPosition();
                // The checked position indexes into the same list that supplied the dialog's
                // items.
                String selectedRubro = arrayList.get(checkedItemPosition);

                rubro.setText(selectedRubro);
            }
        });

        adb.setTitle("Rubro");
        // The dialog opens both on focus and on click, because the first tap only gives the field
        // focus and later taps reach onClick.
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

    public void selectActivity() {
        // This works like selectRubro, with its own builder, item list and title, and it fills the
        // activity field.
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final ArrayList<String> arrayList = new ArrayList<>();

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

        // Index 0 is preselected here too, so Select with no tap fills in the first entry.
        adb.setSingleChoiceItems(arrayList.toArray(new CharSequence[arrayList.size()]), 0, null);
        adb.setNegativeButton("Cancel", null);

        adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ListView lw = ((AlertDialog)dialog).getListView();
                int checkedItemPosition = lw.getCheckedItemPosition();
                String selectedActivity = arrayList.get(checkedItemPosition);

                activity.setText(selectedActivity);
            }
        });

        adb.setTitle("Actividad económica");
        activity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adb.show();
                }
            }
        });
        // As with rubro, click covers taps made while the field already has focus.
        activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adb.show();
            }
        });
    }

    /**
     * Trims before measuring, so "  " has length 0 and counts as empty.
     */
    public boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().length() <= 0;
    }
}
