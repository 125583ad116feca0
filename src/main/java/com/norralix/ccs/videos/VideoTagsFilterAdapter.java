/*
 * Binds the tags to rows of the filter screen: each row shows the tag's name on a white rounded
 * background, and its border marks whether the tag is the selected one. A tap only passes the
 * row's tag to the constructor's listener. The mark moves solely through setType, which stores the
 * new id and redraws every row.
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
import com.norralix.ccs.videos.tags.VideoTag;

import java.util.ArrayList;

/**
 * Lists the event's tags in the filter screen. The tag whose id equals the selected id gets a
 * dark border, the others a light grey one; 0 selects none.
 */
public class VideoTagsFilterAdapter extends RecyclerView.Adapter<VideoTagsFilterAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<VideoTag> tagList;
    /**
     * 0 doubles as "nothing selected", so a tag whose id is 0 can never be marked.
     */
    private int selectedTagId = 0;

    public VideoTagsFilterAdapter(Context mContext, ArrayList<VideoTag> tagList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.tagList = tagList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoTag item);
    }

    /**
     * Rebinds every row so the highlight moves to the new choice.
     */
    public void setType(int selectedTagId) {
        this.selectedTagId = selectedTagId;
        // A full refresh is needed because the previously marked position is not stored, so there
        // is no single item to update.
        notifyDataSetChanged();
    }

    private final OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_recycler_video_tag_filter_name);
        }

        /**
         * Reinstalled on every bind, so recycled holders report the tag they currently show.
         */
        public void bind(final VideoTag videoTag, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(videoTag);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_video_tag_filter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final VideoTag videoTag = tagList.get(position);
        holder.bind(videoTag, listener);
        holder.name.setText(videoTag.getName());

        GradientDrawable gd_cat = new GradientDrawable();
        // A new drawable on each bind with a radius of 10 px and a 4 px stroke; rows share no
        // mutable background state.
        gd_cat.setCornerRadius(10);
        // Example: with selectedTagId 5, only the tag with id 5 gets the dark stroke. With 0, the
        // first test fails, so no row is marked, even a tag with id 0.
        if (selectedTagId != 0 && videoTag.getId() == selectedTagId) {
            gd_cat.setStroke(4, Color.parseColor("#333333"));
        } else {
            gd_cat.setStroke(4, Color.parseColor("#e8e7e7"));
        }
        gd_cat.setColor(Color.parseColor("#FFFFFF"));
        holder.name.setBackground(gd_cat);
    }

    @Override
    public int getItemCount() {
        if (tagList == null) return 0;
        return tagList.size();
    }
}
