/*
 * Builds the detail screen from the Video and tag list passed as serialized extras: it fills in
 * name, description and date, loads a picture, and keeps only the tags the video belongs to for a
 * flexbox list. The picture's click handler reads the same video's platform and url to build the
 * link, and the up arrow closes the screen.
 */
package com.norralix.ccs.videos;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norralix.ccs.R;
import com.norralix.ccs.api.ParseLocalTime;
import com.norralix.ccs.api.PreferencesApp;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.videos.tags.VideoTag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one video (extras "video" and "tags" from MapVideosFragment). Tapping the picture opens
 * the video's page.
 */
public class DetailVideoActivity extends AppCompatActivity {

    private Video video;
    private ArrayList<VideoTag> videoTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);

        if (getSupportActionBar() != null) {
            // The bar takes the current event's colour from preferences.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        video = (Video) getIntent().getSerializableExtra("video");
        // The extra is cast without a check, so it must hold an ArrayList of VideoTag.
        videoTagList = (ArrayList<VideoTag>) getIntent().getSerializableExtra("tags");

        ImageView image = findViewById(R.id.detail_video_image);
        TextView name = findViewById(R.id.detail_video_name);
        TextView date = findViewById(R.id.detail_video_date);
        TextView desc = findViewById(R.id.detail_video_desc);
        RecyclerView recyclerViewTags = findViewById(R.id.detail_video_tags);

        name.setText(video.getName());
        desc.setText(video.getDesc());
        // An empty description hides its view so it takes no space.
        if (video.getDesc().equals("")) {
            desc.setVisibility(View.GONE);
        }

        // Same form as the list row: styled date, then " - HH:mm".
        String dateLocal = video.getDateLocal(this);
        // Takes the part after the first space and splits it on colons; for 09:05:30 the label
        // ends in " - 09:05", with the seconds dropped.
        String[] hourfinal = dateLocal.split(" ")[1].split(":");
        date.setText(ParseLocalTime.getStyleDateYear(dateLocal) + " - " + hourfinal[0] + ":" + hourfinal[1]);

        // The video's own image first; YouTube videos without one use the ytimg thumbnail.
        if (!video.getImage().equals("")) {
            Picasso.get().load(video.getImage()).into(image);
        } else if (video.getPlatform().equals("youtube")) {
            // For YouTube the url field holds the video id, which fills both this thumbnail path
            // and the watch link below; other platforms without an image get no picture loaded.
            Picasso.get().load("https://i1.ytimg.com/vi/" + video.getUrl() + "/0.jpg").into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = video.getUrl();
                // Other platforms open url as stored.
                if (video.getPlatform().equals("youtube")) {
                    url = "https://www.youtube.com/watch?v=" + video.getUrl();
                }
                // A failure to open the link is only logged; the screen stays open.
                try {
                    PreferencesApp.openUrl(url, DetailVideoActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The tags whose id is one of the video's categories, in the tags' own order.
        ArrayList<VideoTag> videoTags = new ArrayList<>();
        for (VideoTag videoTag : videoTagList) {
            // Commas on both sides make ids match whole: categories "3,12" becomes ",3,12,", which
            // contains ",12," but not ",1,". A space after a comma would stop that id from
            // matching.
            if (("," + video.getCategories() + ",").contains("," + videoTag.getId() + ",")) {
                videoTags.add(videoTag);
            }
        }

        // Tag taps do nothing on this screen.
        VideoDetailTagsAdapter mAdapter = new VideoDetailTagsAdapter(this, videoTags, new VideoDetailTagsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoTag item) {
            }
        });
        recyclerViewTags.setAdapter(mAdapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // Tags flow in rows from the start edge.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerViewTags.setLayoutManager(layoutManager);

        if (videoTags.size() == 0) {
            // With no matching tag the list is hidden.
            recyclerViewTags.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow closes this activity and returns to the screen below it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
