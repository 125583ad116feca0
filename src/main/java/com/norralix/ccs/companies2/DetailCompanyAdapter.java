/*
 * Adapter that shows each CompanyField as a row with a title and a value, read from the list given
 * to the constructor. It keeps that list reference, so a caller that changes the list and then
 * calls notifyDataSetChanged sees the new rows. Each bind attaches a click handler that passes the
 * row's field to the listener.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;

import java.util.ArrayList;

public class DetailCompanyAdapter extends RecyclerView.Adapter<DetailCompanyAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<CompanyField> companyFieldArrayList;

    public DetailCompanyAdapter(Context mContext, ArrayList<CompanyField> companyFieldArrayList, final OnItemClickListener listener) {

        this.mContext = mContext;
        this.companyFieldArrayList = companyFieldArrayList;
        this.listener = listener;

    }

    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CompanyField companyField);
    }

    @Override
    public DetailCompanyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_detail_company_field, parent, false);

        return new DetailCompanyAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(DetailCompanyAdapter.MyViewHolder holder, int position) {

        // Position is always below getItemCount, which is the list size, so the get cannot go out
        // of range.
        CompanyField companyField = companyFieldArrayList.get(position);

        // bind runs on every rebind, so a recycled holder reports the field it now shows, not the
        // one it first held.
        holder.bind(companyFieldArrayList.get(position), listener);

        holder.title.setText(companyField.getTitle());
        holder.value.setText(companyField.getValue());

    }

    @Override
    public int getItemCount() {

        return companyFieldArrayList.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, value;

        public MyViewHolder(View view) {

            super(view);

            title = view.findViewById(R.id.detail_company_field_title);
            value = view.findViewById(R.id.detail_company_field_value);

        }

        /**
         * Setting a new OnClickListener replaces the one from the holder's previous bind, so only
         * the current field is reported.
         */
        public void bind(final CompanyField companyField, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onItemClick(companyField);

                }
            });

        }

    }

}
