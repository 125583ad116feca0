/*
 * Lists Company objects with a name, a logo or placeholder, and a favourite star. Row taps call
 * onItemClick and star taps call favClick on the same listener. onBindViewHolder decides which of
 * the two logo views is visible from whether the logo string is empty, and sets the star icon and
 * tint from the favorite value. The adapter only reports star taps and never changes favorite
 * itself, so the caller must update the data and rebind for the star to change.
 */
package com.norralix.ccs.companies2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Company> companyArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Company company);
        void favClick(Company company);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        private ImageView logo, logo_placeholder, fav;


        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.item_company_name);
            logo = view.findViewById(R.id.item_company_logo);
            logo_placeholder = view.findViewById(R.id.item_company_logo_placeholder);
            fav = view.findViewById(R.id.item_company_fav);
        }

        /**
         * Both handlers are replaced on every bind. Because the star has its own click listener,
         * it takes the tap, so tapping the star calls favClick only, not onItemClick.
         */
        public void bind(final Company company, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(company);
                }
            });
            fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.favClick(company);
                }
            });
        }
    }


    public CompanyAdapter(Context mContext, ArrayList<Company> companyArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.companyArrayList = companyArrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_company, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Company company = companyArrayList.get(position);
        holder.bind(company, listener);

        holder.name.setText(company.getName());
        // After every bind exactly one of logo and logo_placeholder is visible. Picasso is called
        // only in the non-empty branch. getLogo returning null would throw at equals.
        if(company.getLogo().equals("")){
            holder.logo_placeholder.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.GONE);
        } else {
            holder.logo_placeholder.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
            Picasso.get().load(company.getLogo()).into(holder.logo);
        }

        // Only the value 1 counts as a favourite. Any other value, such as 0, gets the outline
        // icon and the grey tint. The tint is set in both branches, so a recycled row never keeps
        // the previous row's colour.
        if(company.getFavorite() == 1) {
            holder.fav.setImageResource(R.drawable.ic_companies_fav);
            holder.fav.setColorFilter(Color.parseColor("#FFB300"));
        } else {
            holder.fav.setImageResource(R.drawable.ic_companies_no_fav);
            holder.fav.setColorFilter(Color.parseColor("#bdbdbd"));
        }
    }

    @Override
    public int getItemCount() {
        return companyArrayList.size();
    }
}
