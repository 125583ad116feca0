/*
 * Lists Attendee objects with full name, a second line showing the attendee's position, and a
 * round photo, using the item_listview_attendee_company layout. A tapped row's attendee goes to
 * the listener. onBindViewHolder fills the texts, chooses between a Picasso load and the default
 * avatar, and hides the second line when the position text is empty.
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

public class AttendeesRecyclerAdapter extends RecyclerView.Adapter<AttendeesRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Attendee> attendeeArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Attendee attendee);
    }

    public AttendeesRecyclerAdapter(Context mContext, ArrayList<Attendee> attendeeArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.attendeeArrayList = attendeeArrayList;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, company;
        public CircleImageView photo;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.itemNameContactAttendee);
            company = view.findViewById(R.id.itemCompanyContact);
            photo = view.findViewById(R.id.itemImageContactAdapter);
        }

        /**
         * Rebinding replaces the click handler, so the callback always receives the attendee this
         * holder shows now.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_attendee_company, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Attendee attendee = attendeeArrayList.get(position);
        holder.bind(attendee, listener);

        holder.name.setText(attendee.getName_search() + " " + attendee.getLast_name_search());
        // The view named company receives getPosition_search here, and the visibility check below
        // tests that same value.
        holder.company.setText(attendee.getPosition_search());
        // An empty image path falls back to ic_flat_avatar, so a reused row does not keep the
        // previous attendee's photo.
        if(!attendee.getImg(mContext).equals("")) {
            Picasso.get().load(attendee.getImg(mContext)).into(holder.photo);
        } else {
            holder.photo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_flat_avatar));
        }
        // Visibility is set in both branches because a recycled row may arrive hidden from an
        // attendee with no position. GONE also removes the line's space, so the name stands alone.
        if(attendee.getPosition_search().equals("")){
            holder.company.setVisibility(View.GONE);
        } else {
            holder.company.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return attendeeArrayList.size();
    }
}
