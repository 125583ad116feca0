/*
 * Shows a list of strings as rows with a label and a checkbox, and ticks only the row whose text
 * equals the static FilterCompaniesActivity.activity value. RecyclerView inflates rows through
 * onCreateViewHolder, then onBindViewHolder fills each row with the string at its position and
 * sets up the holder so a tap hands that string to the listener. The constructor keeps the given
 * list by reference, so its current size is the row count.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;

import java.util.ArrayList;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<String> stringArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.item_recycler_acgivity_checkbox);
            text = view.findViewById(R.id.item_recycler_activity_text);
        }

        public void bind(final String item, final OnItemClickListener listener) {
            // The click handler is replaced on every bind, so a recycled row reports the string it
            // shows now, not the one it was first bound to.
            itemView.setOnClickListener(v -> listener.onItemClick(item));
        }
    }

    public ActivitiesAdapter(Context mContext, ArrayList<String> stringArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.stringArrayList = stringArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ActivitiesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_activity, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ActivitiesAdapter.MyViewHolder holder, int position) {
        final String s = stringArrayList.get(position);
        holder.bind(s, listener);

        holder.text.setText(s);
        // The checkbox is set in both branches because a recycled holder keeps the checked state
        // of its previous row. Setting only the true case would leave stale ticks on other rows.
        // s.equals throws if the list holds a null entry.
        if(s.equals(FilterCompaniesActivity.activity)){
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }
}
