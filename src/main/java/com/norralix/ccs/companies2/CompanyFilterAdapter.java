/*
 * Shows each string of the list as a text label on a rounded, coloured background. There is no
 * click handling. The row count follows the size of the list passed to the constructor, which is
 * kept by reference.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;

import java.util.ArrayList;

public class CompanyFilterAdapter extends RecyclerView.Adapter<CompanyFilterAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<String> stringArrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public MyViewHolder(View view) {
            super(view);
            
            textView = view.findViewById(R.id.listSubrole);
        }
    }

    public CompanyFilterAdapter(Context mContext, ArrayList<String> stringArrayList) {
        this.mContext = mContext;
        this.stringArrayList = stringArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_subroles_selected, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final String item = stringArrayList.get(position);

        // A new GradientDrawable is built on each bind rather than shared, so every label owns its
        // background. setCornerRadius takes pixels, so 7.0f rounds less visibly on denser screens.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#3b8bec"));
        gd.setCornerRadius(7.0f);

        holder.textView.setBackgroundDrawable(gd);
        // The text is the string at this position, shown as it is.
        holder.textView.setText(item);
    }

    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }
}
