/*
 * Lets the user pick a sort order and at most one video category, shows how many videos of the
 * current event match the category, and returns the choice to the calling activity. Start values
 * come from the sort and cat intent extras. Tags and videos are observed from view models filtered
 * by the event id from preferences. Each video change or tag click starts a CountResults task that
 * counts over a snapshot of videoArrayList and writes the number on the show button. The show and
 * delete buttons both set RESULT_OK with sort and cat extras and finish.
 */
package com.norralix.ccs.videos;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.exhibitor.CatExhibitorDAOImplem;
import com.norralix.ccs.exhibitor.ExhibitorDAOImplem;
import com.norralix.ccs.sqlite.EventDatabase;
import com.norralix.ccs.videos.tags.VideoTag;
import com.norralix.ccs.videos.tags.VideoTagViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideosFilterActivity extends AppCompatActivity {
    private LinearLayout categories;
    private TextView titleCat;

    private TextView showButton, deleteButton;
    private LinearLayout buttons;

    private DAOFactory daoFactory;
    private EventDatabase eventDatabase;

    private CatExhibitorDAOImplem catExhibitorDAOImplem;
    private ExhibitorDAOImplem exhibitorDAOImplem;

    private VideosFilterAdapter videosFilterAdapter;
    private VideoTagsFilterAdapter videoTagsFilterAdapter;

    /**
     * sort holds a sort type from 1 to 4 matching the options built below; idCatSelected holds a
     * tag id, with 0 meaning no category.
     */
    private int sort = 1, idCatSelected;
    /**
     * The last tag clicked, or null if none was clicked or the delete button reset it; it is not
     * cleared when a click deselects the tag.
     */
    private VideoTag videoTag = null;

    ArrayList<VideoTag> videoTagArrayList = new ArrayList<>();
    ArrayList<Video> videoArrayList = new ArrayList<>();
    private Observer<List<VideoTag>> observerVideoTags;
    private Observer<List<Video>> observerVideos;
    private VideoTagViewModel videoTagViewModel;
    private VideoViewModel videoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_filter);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the extras the defaults stay: sort 1 and category 0.
        if(getIntent().hasExtra("sort")){
            sort = getIntent().getIntExtra("sort", 1);
        }
        if(getIntent().hasExtra("cat")){
            idCatSelected = getIntent().getIntExtra("cat", 0);
        }
        setTitle(getResources().getString(R.string.sort_filter));
        categories = findViewById(R.id.videos_sort_categories);

        titleCat = findViewById(R.id.titleListViewCatVideos);
        titleCat.setVisibility(View.GONE);

        daoFactory = new DAOFactory();

        eventDatabase = EventDatabase.getInstance(this);
        
        catExhibitorDAOImplem = daoFactory.createCatExhibitorDAOImplem();
        exhibitorDAOImplem = daoFactory.createExhibitorDAOImplem();

        RecyclerView recyclerViewTags = findViewById(R.id.videos_cat_recycler_view);
        videoTagsFilterAdapter = new VideoTagsFilterAdapter(this, videoTagArrayList, new VideoTagsFilterAdapter.OnItemClickListener() {
            @Override public void onItemClick(VideoTag item) {
                videoTag = item;
                // Clicking the selected tag again clears the selection to 0, and clicking another
                // tag selects it. The adapter is told the new id so it can mark it, and the count
                // is redone for the new category.
                if(idCatSelected == videoTag.getId()){
                    idCatSelected = 0;
                } else{
                    idCatSelected = videoTag.getId();
                }
                videoTagsFilterAdapter.setType(idCatSelected);
                new CountResults().execute();
            }
        });
        recyclerViewTags.setAdapter(videoTagsFilterAdapter);

        FlexboxLayoutManager layoutManagerTags = new FlexboxLayoutManager(this);
        layoutManagerTags.setFlexDirection(FlexDirection.ROW);
        layoutManagerTags.setJustifyContent(JustifyContent.FLEX_START);
        recyclerViewTags.setLayoutManager(layoutManagerTags);
        // Marks the category passed in through the cat extra so the preset choice shows as
        // selected.
        videoTagsFilterAdapter.setType(idCatSelected);

        // Each option's type is the sort value stored in sort and returned in the result; the
        // adapter highlights the option whose type equals its current type.
        ArrayList<VideoFilter> videoFilters = new ArrayList<>();
        videoFilters.add(new VideoFilter(getString(R.string.video_sort_19), 1));
        videoFilters.add(new VideoFilter(getString(R.string.video_sort_91), 2));
        videoFilters.add(new VideoFilter(getString(R.string.video_sort_az), 3));
        videoFilters.add(new VideoFilter(getString(R.string.video_sort_za), 4));
        
        RecyclerView recyclerViewSort = findViewById(R.id.videos_sort_recycler_view);
        videosFilterAdapter = new VideosFilterAdapter(this, videoFilters, new VideosFilterAdapter.OnItemClickListener() {
            // Changing the sort order starts no recount, since the count depends only on the
            // category.
            @Override public void onItemClick(VideoFilter item) {
                sort = item.getType();
                videosFilterAdapter.setType(item.getType());
            }
        });
        recyclerViewSort.setAdapter(videosFilterAdapter);

        FlexboxLayoutManager layoutManagerSort = new FlexboxLayoutManager(this);
        layoutManagerSort.setFlexDirection(FlexDirection.ROW);
        layoutManagerSort.setJustifyContent(JustifyContent.FLEX_START);
        recyclerViewSort.setLayoutManager(layoutManagerSort);
        videosFilterAdapter.setType(sort);

        showButton = findViewById(R.id.agenda_filter_show);
        deleteButton = findViewById(R.id.agenda_filter_delete);
        buttons = findViewById(R.id.agenda_filter_buttons);

        GradientDrawable gd_show = new GradientDrawable();
        gd_show.setCornerRadius(10);
        gd_show.setStroke(4, PreferencesNorralix.getColor(this));
        gd_show.setColor(PreferencesNorralix.getColor(this));
        showButton.setBackground(gd_show);
        showButton.setTextColor(Color.parseColor("#FFFFFF"));
        
        GradientDrawable gd_delete = new GradientDrawable();
        gd_delete.setCornerRadius(10);
        gd_delete.setStroke(4, PreferencesNorralix.getColor(this));
        gd_delete.setColor(Color.parseColor("#FFFFFF"));
        deleteButton.setBackground(gd_delete);
        deleteButton.setTextColor(PreferencesNorralix.getColor(this));

        GradientDrawable gd_background = new GradientDrawable();
        gd_background.setStroke(4, Color.parseColor("#e8e7e7"));
        gd_background.setColor(Color.parseColor("#FFFFFF"));
        buttons.setBackground(gd_background);
        
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("sort",sort);
                i.putExtra("cat",idCatSelected);
                // catSelected is the clicked tag when its id is nonzero, an empty VideoTag when no
                // tag was clicked, and absent when the clicked tag has id 0; sort and cat are
                // always sent.
                if(videoTag!=null){
                    if(videoTag.getId()!=0){
                        i.putExtra("catSelected", videoTag);
                        setResult(RESULT_OK,i);
                    } else{
                        setResult(RESULT_OK,i);
                    }
                } else{
                    i.putExtra("catSelected", new VideoTag());
                    setResult(RESULT_OK,i);
                }

                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the defaults, updates both adapters, and returns those defaults with
                // an empty VideoTag, so the caller receives the cleared filter as a normal result.
                idCatSelected = 0;
                sort = 1;
                videoTag = null;
                videoTagsFilterAdapter.setType(idCatSelected);
                videosFilterAdapter.setType(sort);
                Intent i = new Intent();
                i.putExtra("sort",sort);
                i.putExtra("cat",idCatSelected);
                i.putExtra("catSelected", new VideoTag());
                setResult(RESULT_OK,i);
                finish();
            }
        });

        // Refills the list the tag adapter shares, then redraws it; the category title hidden in
        // onCreate is shown once any tags arrive.
        observerVideoTags = new Observer<List<VideoTag>>() {
            @Override public void onChanged(List<VideoTag> videoTags) {
                videoTagArrayList.clear();
                videoTagArrayList.addAll(videoTags);
                videoTagsFilterAdapter.notifyDataSetChanged();
                if(videoTags.size() > 0){
                    titleCat.setVisibility(View.VISIBLE);
                }
            }
        };
        // videoArrayList is refilled here on the main thread before a new count starts, so the
        // count reflects the latest videos for the event.
        observerVideos = new Observer<List<Video>>() {
            @Override public void onChanged(List<Video> videos) {
                videoArrayList.clear();
                videoArrayList.addAll(videos);
                new CountResults().execute();
            }
        };
        videoTagViewModel = ViewModelProviders.of(this).get(VideoTagViewModel.class);
        // Setting the filter to the current event id makes getAllEvent query that event's rows,
        // and both view models use the same id; the observers then fire on each change while this
        // activity is active.
        videoTagViewModel.setVideoFilter(PreferencesNorralix.getIdEvent(this));
        videoTagViewModel.getAllEvent().observe(this, observerVideoTags);

        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        videoViewModel.setVideoFilter(PreferencesNorralix.getIdEvent(this));
        videoViewModel.getAllEvent().observe(this, observerVideos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Counts on a background thread and posts the number to the show button on the main thread; a
     * new task is made for each count because an AsyncTask can run only once.
     */
    public class CountResults extends AsyncTask<Void, Void, Integer> {
        // Taken on the main thread when the task is made: the observer refills videoArrayList there.
        private final ArrayList<Video> videos = new ArrayList<>(videoArrayList);

        @Override
        protected Integer doInBackground(Void... params) {
            int sum = 0;
            int idCat = idCatSelected;

            // With no category selected every video counts. Otherwise a video counts when its
            // comma-wrapped category list holds the selected id, so with id 3 a video with
            // categories 13,30 is not counted.
            if(idCat == 0){
                sum += videos.size();
            } else{
                for (Video v : videos){
                    if(("," + v.getCategories() + ",").contains("," + idCatSelected + ",")){
                        sum++;
                    }
                }
            }

            return sum;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            showButton.setText(getString(R.string.show_title) + " (" + result + ")");
        }
    }
}
