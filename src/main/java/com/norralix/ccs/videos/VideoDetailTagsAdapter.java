/*
 * Feeds a RecyclerView with one chip per VideoTag, in list order. onCreateViewHolder inflates the
 * chip layout. onBindViewHolder then sets the tag's name, a fresh rounded background and a click
 * handler that passes that row's tag to the listener given at construction. The list is kept by
 * reference, so the adapter sees whatever the caller later puts in it.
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
 * Shows a video's tags as small rounded chips.
 */
public class VideoDetailTagsAdapter extends RecyclerView.Adapter<VideoDetailTagsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<VideoTag> tagList;

    public VideoDetailTagsAdapter(Context mContext, ArrayList<VideoTag> tagList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.tagList = tagList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoTag item);
    }

    private final OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_recycler_video_tag_name);
        }

        /**
         * Replaces the row's click listener on every bind, so a recycled holder reports the tag it
         * shows now, not the one it first held.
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
                .inflate(R.layout.item_recycler_video_tag, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final VideoTag videoTag = tagList.get(position);
        holder.bind(videoTag, listener);
        holder.name.setText(videoTag.getName());

        // A new drawable on each bind keeps rows from sharing one mutable background;
        // GradientDrawable takes the radius 30 in pixels, not dp.
        GradientDrawable gd_tag = new GradientDrawable();
        gd_tag.setCornerRadius(30);
        gd_tag.setColor(Color.parseColor("#e8e7e7"));
        holder.name.setBackground(gd_tag);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (tagList == null) return 0;
        return tagList.size();
    }
}
