/*
 * Shows the current event's videos in a list, stores them in a local database through two view
 * models, and lets the user narrow them by category, sort them or search them by name.
 * onCreateView sets up the observers and the adapter, then starts a chain of two requests.
 * getVideoTags posts a request and replaces the event's stored tags, then calls getVideos whether
 * the request succeeds or fails. getVideos replaces the event's stored videos and stops the
 * loading indicators. The observers copy what the view models emit into allVideoList and
 * videoTagList, and both the filter result and the search box rebuild videoList from allVideoList
 * before handing it to the adapter.
 */
package com.norralix.ccs.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.norralix.ccs.R;
import com.norralix.ccs.SearchActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.singleton.VolleySingleton;
import com.norralix.ccs.videos.tags.VideoTag;
import com.norralix.ccs.videos.tags.VideoTagViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import primaveraspro2016.norralix.com.emptypage.EmptyPage;

public class MapVideosFragment extends Fragment {

    /**
     * Set each time the options menu is prepared; the swipe-refresh listener uses it to clear and
     * collapse the search box.
     */
    SearchView searchView;

    private SwipeRefreshLayout refreshLayout;
    private EmptyPage emptyPage;
    private SpinKitView spinKitView;

    private Observer<List<VideoTag>> observerVideoTags;
    private Observer<List<Video>> observerVideos;
    /**
     * Full set of videos last emitted for the event; filtering and searching always start again
     * from this copy, so one filter is never applied on top of another.
     */
    private List<Video> allVideoList;
    private VideoTagViewModel videoTagViewModel;
    private VideoViewModel videoViewModel;
    /**
     * List currently shown; once the video observer has run, this refers to the very list object
     * that the observer received, not to a copy of it.
     */
    private List<Video> videoList;
    private RecyclerView recyclerViewVideos;
    private VideosAdapter videosAdapter;

    boolean first_load=true;

    /**
     * Tags last emitted for the event, passed to the detail screen together with the tapped video.
     */
    private ArrayList<VideoTag> videoTagList = new ArrayList<>();

    /**
     * Current sort choice, matching the four cases in onActivityResult; 1 means ascending server
     * order.
     */
    private int sort = 1;
    /**
     * Current category choice, sent to the filter screen and read back from it.
     */
    private int cat = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The defaults equal the initial values, so a result without extras falls back to
            // ascending order and all categories.
            sort = data.getIntExtra("sort", 1);
            cat = data.getIntExtra("cat", 0);

            videoList.clear();

            // Category 0 means no category filter. Any other value keeps the videos whose joined
            // tag ids include that id.
            if (cat == 0) {
                videoList.addAll(allVideoList);
            } else {
                for (Video video : allVideoList) {
                    // Wrapping both sides in commas makes the match whole-id only: categories 3,12
                    // become ,3,12, which contains ,12, but not ,2,. A video with no tags gives
                    // ,null, and matches no numeric id.
                    if (("," + video.getCategories() + ",").contains("," + cat + ","))
                        videoList.add(video);
                }
            }

            //SORT LIST
            switch (sort) {
                case 1:
                    Collections.sort(videoList, new SortVideo19());
                    break;
                case 2:
                    Collections.sort(videoList, new SortVideo91());
                    break;
                case 3:
                    Collections.sort(videoList, new SortVideoAZ());
                    break;
                case 4:
                    Collections.sort(videoList, new SortVideoZA());
                    break;
            }

            videosAdapter.notifyDataSetChanged();
            videosAdapter.setVideos(videoList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_videos, menu);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // Pairs with the search click listener below, which hides the filter item; this listener
        // shows it again, clears the text and collapses the box.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.findItem(R.id.action_filter).setVisible(true);
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.findItem(R.id.action_filter).setVisible(false);
            }
        });

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only drops focus, since the list is already filtered as the text
                // changes; returning true marks the submit as handled.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change starts again from allVideoList, so the category and sort chosen on
                // the filter screen do not carry over to search results.
                videoList.clear();
                String searchNormalized = SearchActivity.removeDiacriticalMarks(s);

                // An empty normalized query restores every video.
                if (searchNormalized.equals("")) {
                    videoList.addAll(allVideoList);
                } else {
                    for (Video video : allVideoList) {
                        String videoNameNormalized = SearchActivity.removeDiacriticalMarks(video.getName());
                        // The query and each name go through the same
                        // SearchActivity.removeDiacriticalMarks call and are both lowercased, so
                        // the test is a case-insensitive substring match on the normalized text.
                        if (videoNameNormalized.toLowerCase().contains(searchNormalized.toLowerCase())) {
                            videoList.add(video);
                        }
                    }
                }
                videosAdapter.notifyDataSetChanged();
                videosAdapter.setVideos(videoList);
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Passes the current choices so the filter screen can show them; its result comes back to
        // onActivityResult under request code 1.
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(getActivity(), VideosFilterActivity.class);
            intent.putExtra("sort", sort);
            intent.putExtra("cat", cat);
            startActivityForResult(intent, 1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_videos, container, false);
        // Each new view starts from the default sort and no category filter, whatever was chosen
        // before.
        sort = 1;
        cat = 0;
        first_load = true;

        // Both view models are scoped to this fragment, so they outlive a recreated view of the
        // same fragment.
        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        videoTagViewModel = ViewModelProviders.of(this).get(VideoTagViewModel.class);

        allVideoList = new ArrayList<>();

        observerVideos = new Observer<List<Video>>() {
            @Override
            public void onChanged(List<Video> videos) {
                // videoList is pointed at the emitted list while allVideoList receives a copy, so
                // later filtering can clear videoList and still rebuild from allVideoList.
                videoList = videos;
                allVideoList.clear();
                allVideoList.addAll(videos);
                videosAdapter.setVideos(videos);
                // An empty result shows the empty page, and any rows hide it.
                if (videos.size() == 0)
                    emptyPage.setVisibility(View.VISIBLE);
                else
                    emptyPage.setVisibility(View.GONE);
            }
        };

        observerVideoTags = new Observer<List<VideoTag>>() {
            @Override
            public void onChanged(List<VideoTag> videoTags) {
                videoTagList.clear();
                videoTagList.addAll(videoTags);
                videosAdapter.setVideoTags(videoTags);
            }
        };

        // Must exist before the adapter is built, because the adapter is constructed with this
        // list.
        videoList = new ArrayList<>();
        emptyPage = view.findViewById(R.id.empty_page_videos);
        spinKitView = view.findViewById(R.id.spin_kit_videos);
        refreshLayout = view.findViewById(R.id.swipeRefreshVideos);

        recyclerViewVideos = view.findViewById(R.id.recycler_view_videos);

        videosAdapter = new VideosAdapter(getActivity(),videoList, new VideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Video video) {
                // The detail screen receives the tapped video along with the event's full tag
                // list.
                Intent intent = new Intent(getActivity(), DetailVideoActivity.class);
                intent.putExtra("video", video);
                intent.putExtra("tags", videoTagList);
                startActivity(intent);
            }
        });
        recyclerViewVideos.setAdapter(videosAdapter);
        recyclerViewVideos.setLayoutManager(new LinearLayoutManager(getActivity()));


        // A pull clears and collapses the search, then reruns the tag-then-video download; the
        // indicator is stopped in getVideos's callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchView.setQuery("", false);
                searchView.setIconified(true);
                getVideoTags();
            }
        });

        spinKitView.setVisibility(View.VISIBLE);
        createViewModels();
        getVideoTags();

        return view;
    }

    /**
     * Called from onCreateView before the first download starts, so rows written by the download
     * reach the list through the observers.
     */
    public void createViewModels() {
        boolean isFirstLoad = first_load;
        first_load = false;

        // Both view models are scoped to the current event id. The observers are tied to this
        // fragment's view, so a new view does not add to the old ones.
        videoViewModel.setVideoFilter(PreferencesNorralix.getIdEvent(getActivity()));
        videoViewModel.getAllEvent().observe(getViewLifecycleOwner(), observerVideos);

        videoTagViewModel.setVideoFilter(PreferencesNorralix.getIdEvent(getActivity()));
        videoTagViewModel.getAllEvent().observe(getViewLifecycleOwner(), observerVideoTags);
    }

    /**
     * OBTER LISTA DE CATEGORIAS DOS VIDEOS
     */

    private void getVideoTags() {
        // Posts form parameters: action, event id, token, device language and os. Both callbacks
        // check isAdded first, so nothing touches getActivity after the fragment is detached.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(isAdded() && getActivity() != null) {
                            try {
                                // The event's stored tags are cleared before the new ones are
                                // inserted, so the download replaces them rather than merging with
                                // them.
                                videoTagViewModel.deleteAllEvent(
                                        PreferencesNorralix.getIdEvent(getActivity()));
                                parseJSONgetVideoTags(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Videos are requested after the tag response is handled, even when
                            // parsing it threw.
                            getVideos();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(isAdded() && getActivity() != null) {
                            // A failed tag request still goes on to load the videos.
                            getVideos();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "tags_get_lang");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));
                params.put("token", PreferencesNorralix.getToken(getActivity()));
                params.put("lang", Locale.getDefault().getLanguage());
                params.put("os", "android");
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void parseJSONgetVideoTags(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // Results are parsed only when error is 0; getInt and getString throw JSONException if
        // error or error_name is missing, and getVideoTags catches and logs that.
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");
        if (error == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            int j = 0;
            ArrayList<VideoTag> videoTagArrayList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++){
                VideoTag videoTag = new VideoTag();
                JSONObject result = jsonArray.getJSONObject(i);

                // The tag id arrives as a string and is parsed to an int.
                videoTag.setId(Integer.parseInt(result.getString("id_tag")));
                // Order is the 1-based position in the response, so the third result gets 3.
                videoTag.setOrder(++j);
                videoTag.setEvent(PreferencesNorralix.getIdEvent(getActivity()));

                // A tag without a content object is stored without a name.
                if(result.has("content")) {
                    JSONObject contentObj = result.getJSONObject("content");
                    String name = contentObj.getString("name");
                    videoTag.setName(name);

                }

                videoTagArrayList.add(videoTag);
            }
            // All parsed tags are inserted in one batch after the loop.
            videoTagViewModel.insertAll(videoTagArrayList);
        }
    }

    /**
     * OBTER LISTA DE VIDEOS
     */

    private void getVideos() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(isAdded() && getActivity() != null) {
                            try {
                                // As with tags, the event's stored videos are cleared first, so
                                // the response replaces them.
                                videoViewModel.deleteAllEvent(PreferencesNorralix.getIdEvent(getActivity()));
                                parseJSONgetVideos(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The spinners stop on success and on error alike.
                            spinKitView.setVisibility(View.GONE);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(isAdded() && getActivity() != null) {
                            // On failure only the indicators are stopped; the stored videos stay
                            // as they were.
                            spinKitView.setVisibility(View.GONE);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The action depends on the multi-video preference, and parseJSONgetVideos reads
                // the same preference to pick the response layout, so the two must agree.
                if(PreferencesNorralix.getMultiVideo(getActivity()))
                    params.put("action", "videos_get_event_multi");
                else
                    params.put("action", "videos_get_event");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));
                params.put("token", PreferencesNorralix.getToken(getActivity()));
                params.put("lang", Locale.getDefault().getLanguage());
                params.put("os", "android");
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void parseJSONgetVideos(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");
        // Same error check as for tags; any JSONException inside the loop ends the parse before
        // insertAll, so none of that response's videos are stored.
        if (error == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            int j = 0;
            ArrayList<Video> videoArrayList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++){
                Video video = new Video();
                JSONObject result = jsonArray.getJSONObject(i);

                int id = result.getInt("id");
                String date = result.getString("date");
                video.setId(id);
                video.setDate(date);
                // Order is the 1-based position in the response; the DAO sorts by it, and so do
                // the order comparators.
                video.setOrder(++j);
                video.setEvent(PreferencesNorralix.getIdEvent(getActivity()));

                if(result.has("tags")) {
                    JSONArray jsonArrayTags = result.getJSONArray("tags");
                    // join with commas turns numeric tag ids such as [3,12] into 3,12, the form
                    // the category match in onActivityResult looks for; without a tags key,
                    // categories stay unset.
                    String tags = jsonArrayTags.join(",");
                    video.setCategories(tags);
                }

                //OLHAR PARA O FLAG DE PLUGIN VIDEOS MULTI
                if(PreferencesNorralix.getMultiVideo(getActivity())) {
                    // A multi-video result without content keeps only id, date, order, event and
                    // categories.
                    if(result.has("content")) {
                        JSONObject contentObj = result.getJSONObject("content");
                        String name = contentObj.getString("name");
                        String desc = contentObj.getString("description");
                        String url = contentObj.getString("url");
                        String image = contentObj.getString("image");
                        String platform = contentObj.getString("platform");

                        video.setName(name);
                        video.setDesc(desc);
                        video.setUrl(url);
                        video.setImage(image);
                        video.setPlatform(platform);
                    }
                } else {
                    String name = result.getString("name");
                    String desc = result.getString("desc");
                    String url = result.getString("url");
                    String image = result.getString("image");
                    String platform = result.getString("platform");

                    video.setName(name);
                    video.setDesc(desc);
                    video.setUrl(url);
                    video.setImage(image);
                    video.setPlatform(platform);
                }

                videoArrayList.add(video);
            }
            videoViewModel.insertAll(videoArrayList);
        }
    }

    static class SortVideo19 implements Comparator<Video> {
        @Override
        public int compare(Video video1, Video video2) {
            // Orders are the small 1-based positions set at parse time, so the subtraction stays
            // in range and its sign gives ascending order.
            return video1.getOrder() - video2.getOrder();
        }
    }

    static class SortVideo91 implements Comparator<Video> {
        @Override
        public int compare(Video video1, Video video2) {
            // Operands reversed from SortVideo19, giving descending order.
            return video2.getOrder() - video1.getOrder();
        }
    }

    static class SortVideoAZ implements Comparator<Video> {
        @Override
        public int compare(Video video1, Video video2) {
            // Compares names case-insensitively, A to Z.
            return video1.getName().compareToIgnoreCase(video2.getName());
        }
    }

    static class SortVideoZA implements Comparator<Video> {
        @Override
        public int compare(Video video1, Video video2) {
            // Operands reversed from SortVideoAZ, giving Z to A.
            return video2.getName().compareToIgnoreCase(video1.getName());
        }
    }


}
