/*
 * Lists Attendee objects as rows with full name, company and a round photo, and passes a tapped
 * row's attendee to the listener. onBindViewHolder reads the attendee at the row position, fills
 * the two texts, and either loads the image path with Picasso or shows the default avatar. The
 * context given to the constructor is used both to resolve the image path through getImg and to
 * fetch the fallback drawable.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;
import com.norralix.ccs.model.Attendee;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AttendeesCompanyAdapter extends RecyclerView.Adapter<AttendeesCompanyAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Attendee> attendeeArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Attendee attendee);
    }

    public AttendeesCompanyAdapter(Context mContext, ArrayList<Attendee> attendeeArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.attendeeArrayList = attendeeArrayList;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, company;
        public CircleImageView photo;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.item_attendee_company_name);
            company = view.findViewById(R.id.item_attendee_company_company);
            photo = view.findViewById(R.id.item_attendee_company_photo);
        }

        /**
         * A new listener is set on every bind and captures the attendee passed here, so a recycled
         * row clicks through to the attendee it currently displays rather than an earlier one.
         */
        public void bind(final Attendee attendee, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(attendee);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_attendee_company, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Attendee attendee = attendeeArrayList.get(position);
        holder.bind(attendee, listener);

        // First and last name are joined with one space. With "Ana" and "Soto" the row shows "Ana
        // Soto". Java string concatenation turns a null part into the text null.
        holder.name.setText(attendee.getName_search() + " " + attendee.getLast_name_search());
        holder.company.setText(attendee.getCompany_search());
        // Picasso is only asked to load when the image path is non-empty. Otherwise the avatar is
        // set, so a recycled row does not keep an earlier attendee's photo.
        if(!attendee.getImg(mContext).equals("")) {
            Picasso.get().load(attendee.getImg(mContext)).into(holder.photo);
        } else {
            holder.photo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_flat_avatar));
        }
    }

    @Override
    public int getItemCount() {
        return attendeeArrayList.size();
    }
}
