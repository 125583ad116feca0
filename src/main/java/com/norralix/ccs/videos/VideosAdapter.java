/*
 * Shows videos as list rows with name, description, local date and hour, an image and up to three
 * tag chips. setVideos and setVideoTags each replace their list with a copy and redraw all rows.
 * onBindViewHolder matches each video's comma-separated category ids against the tag list. Tapping
 * a row or any of its chips calls the same OnItemClickListener with that row's video.
 */
package com.norralix.ccs.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norralix.ccs.R;
import com.norralix.ccs.api.ParseLocalTime;
import com.norralix.ccs.videos.tags.VideoTag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {
    private Context mContext;
    private List<Video> videoList;
    private List<VideoTag> videoTagList = new ArrayList<>();

    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter; the
     * constructor instead keeps the list it is given.
     */
    void setVideos(List<Video> videos) {
        videoList = new ArrayList<>();
        videoList.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * videoTagList is empty until this runs, so rows bound before it show no tags.
     */
    void setVideoTags(List<VideoTag> videoTags) {
        videoTagList = new ArrayList<>();
        videoTagList.addAll(videoTags);
        notifyDataSetChanged();
    }

    public VideosAdapter(Context mContext, List<Video> videoList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.videoList = videoList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Video video);
    }

    private final OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,desc,date;
        public ImageView image, play;
        public RecyclerView recyclerViewTags;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_recycler_video_name);
            desc = view.findViewById(R.id.item_recycler_video_desc);
            date = view.findViewById(R.id.item_recycler_video_date);
            image = view.findViewById(R.id.item_recycler_video_image);
            play = view.findViewById(R.id.item_recycler_video_play);
            recyclerViewTags = view.findViewById(R.id.item_recycler_video_tags);
        }
        public void bind(final Video video, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(video);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Video video = videoList.get(position);
        holder.bind(video, listener);
        holder.name.setText(video.getName());
        holder.desc.setText(video.getDesc());

        // The local date string is split on spaces and its second token is taken as the time,
        // which is then split on colons to keep hours and minutes; for a time token 14:05:33 the
        // row shows 14:05 after the styled date.
        String[] items = video.getDateLocal(mContext).split(" ");
        String hour = items[1];

        String[] hourfinal = hour.split(":");

        holder.date.setText(ParseLocalTime.getStyleDateYear(video.getDateLocal(this.mContext)) + " - " + hourfinal[0] + ":" + hourfinal[1]);
        // Visibility is set in both branches because holders are recycled and may still carry the
        // state of another video.
        if(video.getDesc().equals("")){
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
        }
        if(!video.getImage().equals("")){
            Picasso.get().load(video.getImage()).into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else{
            // Without an image, a thumbnail address is built from getUrl only when the platform
            // value is youtube; any other platform hides the image.
            if(video.getPlatform().equals("youtube")){
                holder.image.setVisibility(View.VISIBLE);
                String urlImage = "https://i1.ytimg.com/vi/" + video.getUrl() + "/0.jpg";
                Picasso.get().load(urlImage).into(holder.image);
            } else{
                holder.image.setVisibility(View.GONE);
            }
        }

        ArrayList<VideoTag> videoTags = new ArrayList<>();
        for(VideoTag v : videoTagList){
            // Wrapping both sides in commas matches whole ids only: for categories 12,3 the text
            // ,12,3, does not contain ,1, so tag 1 is not matched.
            if(("," + video.getCategories() + ",").contains("," + v.getId() + ",")){
                // The first two matching tags are kept. A third match adds a chip with the
                // see_x_more text, where %d becomes the count of all category ids minus two, and
                // the loop stops. For categories 4,7,9,12 with all four tags known, the row shows
                // tags 4 and 7 and a chip with 2.
                if(videoTags.size() >= 2){
                    VideoTag plusTag = new VideoTag();
                    plusTag.setName(mContext.getResources().getString(R.string.see_x_more).replace("%d", "" + (video.getCategories().split(",").length - 2)));
                    videoTags.add(plusTag);
                    break;
                } else{
                    videoTags.add(v);
                }
            }
        }

        // A new chip adapter and layout manager are made on each bind, and chip taps open the
        // row's video rather than the tag.
        VideoDetailTagsAdapter mAdapter = new VideoDetailTagsAdapter(this.mContext, videoTags, new VideoDetailTagsAdapter.OnItemClickListener() {
            @Override public void onItemClick(VideoTag item) {
                listener.onItemClick(video);
            }
        });
        holder.recyclerViewTags.setAdapter(mAdapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        holder.recyclerViewTags.setLayoutManager(layoutManager);

        if(videoTags.size() == 0){
            holder.recyclerViewTags.setVisibility(View.GONE);
        } else {
            holder.recyclerViewTags.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        if (videoList == null) return 0;
        return videoList.size();
    }
}
