package com.norralix.ccs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.model.Attendee;
import com.norralix.ccs.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows one attendee: photo, name, last name, position and company. Callers pass either
 * "listaAttendees" (ArrayList of Attendee) with "indexAttendee", or "idAttendee" (read from the
 * local store; "id_company" and "indexAttendee" come along too).
 */
public class DetailAttendeeActivity extends AppCompatActivity {

    private Attendee attendee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_attendee);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        setTitle("");

        if (getIntent().hasExtra("listaAttendees")) {
            ArrayList<Attendee> attendees = (ArrayList<Attendee>) getIntent().getSerializableExtra("listaAttendees");
            attendee = attendees.get(getIntent().getIntExtra("indexAttendee", 0));
        } else {
            DAOFactory daoFactory = new DAOFactory();
            AttendeeDAOImplem attendeeDAOImplem = daoFactory.createAttendeeDAO();
            attendee = attendeeDAOImplem.selectAttendee(EventDatabase.getInstance(this), getIntent().getIntExtra("idAttendee", 0));
        }

        CircleImageView photo = findViewById(R.id.detail_attendee_photo);
        TextView name = findViewById(R.id.detail_attendee_name);
        TextView lastName = findViewById(R.id.detail_attendee_last_name);
        TextView position = findViewById(R.id.detail_attendee_position);
        TextView company = findViewById(R.id.detail_attendee_company);

        if (!attendee.getImg(this).equals("")) {
            Picasso.get().load(attendee.getImg(this)).into(photo);
        } else {
            photo.setImageResource(R.mipmap.ic_flat_avatar);
        }

        name.setText(attendee.getName(this));
        lastName.setText(attendee.getLastName(this));
        position.setText(attendee.getPosition_search());
        company.setText(attendee.getCompany_search());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
