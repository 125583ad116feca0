/*
 * Lists plain strings as rows with a checkbox and a label, and ticks only the row whose text
 * equals the shared static FilterCompaniesActivity.rubro. The caller passes the list and a click
 * listener, and a tap anywhere on a row hands that row's string back through the listener.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;

import java.util.ArrayList;

public class RubroAdapter extends RecyclerView.Adapter<RubroAdapter.MyViewHolder>{


    private ArrayList<String> stringArrayList;
    private Context mContext;
    private final OnItemClickListener listener;

    public RubroAdapter(Context mContext, ArrayList<String> stringArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.stringArrayList = stringArrayList;
        this.listener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_rubro, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The entry must be non-null, because it is compared with equals below.
        String string = stringArrayList.get(position);
        // The click handler is set again on every bind, so a recycled row always reports the
        // string it currently shows.
        holder.bind(string, listener);


        holder.text.setText(string);
        // Both branches set the checkbox state because views are recycled: without the else, a row
        // that once showed the selected value would stay ticked after it is rebound to another
        // string.
        if(string.equals(FilterCompaniesActivity.rubro))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView text;

        public MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.item_recycler_rubro_checkbox);
            text = view.findViewById(R.id.item_recycler_rubro_text);


        }

        /**
         * The string is captured in the lambda, so a later rebind replaces this handler instead of
         * changing what it reports.
         */
        public void bind(final String string, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(string));
        }



    }


}
