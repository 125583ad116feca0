/*
 * Binds JoinOption items to rows that show the option's value, in colors read from the stored app
 * color. Options whose id is -10 use the inverse scheme: a white background with colored text,
 * while every other option has a colored background with white text. Tapping a row passes its
 * JoinOption to the listener supplied by the caller.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.DynamicJoin.JoinOption;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;

import java.util.ArrayList;

public class SelectCompanyAdapter extends RecyclerView.Adapter<SelectCompanyAdapter.MyViewHolder> {

    /**
     * The adapter reads the caller's list directly, so the caller must call a notify method after
     * changing it.
     */
    private ArrayList<JoinOption> joinOptionArrayList;
    private Context mContext;
    private final OnItemClickListener listener;

    public SelectCompanyAdapter(Context mContext, ArrayList<JoinOption> joinOptionArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.joinOptionArrayList = joinOptionArrayList;
        this.listener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_select_company, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JoinOption joinOption = joinOptionArrayList.get(position);
        holder.bind(joinOption, listener);

        // Each branch sets both the background and the text color, so a recycled row never keeps
        // colors left over from an option it showed earlier.
        if(joinOption.getId()==-10){
            Log.e("ididdididid", "onBindViewHolder: "+joinOption.getId() +" "+ joinOption.getValue());
            holder.linearLayout.setBackgroundColor(Color.WHITE);
            holder.name.setTextColor(PreferencesNorralix.getColor(mContext));
        } else {
            // For example, with a stored color of blue the row becomes blue with white text, and
            // an id of -10 gives white with blue text.
            holder.linearLayout.setBackgroundColor(PreferencesNorralix.getColor(mContext));
            holder.name.setTextColor(Color.WHITE);
        }


        holder.name.setText(joinOption.getValue());
    }

    @Override
    public int getItemCount() {
        return joinOptionArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(JoinOption item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.item_select_company_name);
            // Looked up by the id item_poll_layout inside the row layout, and used only to recolor
            // the row background.
            linearLayout = view.findViewById(R.id.item_poll_layout);
        }

        /**
         * Called on every bind, so the click handler always refers to the option currently shown,
         * even after the view is recycled.
         */
        public void bind(JoinOption joinOption, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(joinOption);
                }
            });
        }

    }


}
