/*
 * Lists the sort options as tappable labels and draws the one whose type equals the current type
 * with a different border. Taps only reach the OnItemClickListener: the owner decides the new
 * selection and calls setType, which redraws every row.
 */
package com.norralix.ccs.videos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;

import java.util.List;

public class VideosFilterAdapter extends RecyclerView.Adapter<VideosFilterAdapter.MyViewHolder> {
    private Context mContext;
    private List<VideoFilter> filterList;
    /**
     * Starts at 0, which matches none of the options built by the filter activity, so no label is
     * marked until setType is called.
     */
    private int type = 0;

    public VideosFilterAdapter(Context mContext, List<VideoFilter> filterList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.filterList = filterList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoFilter videoFilter);
    }

    public void setType(int type){
        this.type = type;
        notifyDataSetChanged();
    }

    private final OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_recycler_video_filter_name);
        }

        public void bind(final VideoFilter videoFilter, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(videoFilter);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_video_filter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind sets a new click listener and background, so a recycled holder never keeps the
        // previous row's option or highlight.
        final VideoFilter videoFilter = filterList.get(position);
        holder.bind(videoFilter, listener);
        holder.name.setText(videoFilter.getName());

        // The selected and plain backgrounds differ only in stroke color; both use the same corner
        // radius, stroke width and fill.
        if(videoFilter.getType() == type){
            GradientDrawable gd_cat = new GradientDrawable();
            gd_cat.setCornerRadius(10);
            gd_cat.setStroke(4, Color.parseColor("#333333"));
            gd_cat.setColor(Color.parseColor("#FFFFFF"));
            holder.name.setBackground(gd_cat);
        } else{
            GradientDrawable gd_cat = new GradientDrawable();
            gd_cat.setCornerRadius(10);
            gd_cat.setStroke(4, Color.parseColor("#e8e7e7"));
            gd_cat.setColor(Color.parseColor("#FFFFFF"));
            holder.name.setBackground(gd_cat);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing on size.
        if (filterList == null) return 0;
        return filterList.size();
    }
}
