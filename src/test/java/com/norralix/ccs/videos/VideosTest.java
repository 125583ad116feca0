/*
 * Robolectric tests of the videos module under a Spanish locale: the list fragment, the detail and
 * filter activities, and the Room view models. setUp writes a changed copy of the API seed to a
 * temp file, serves it from its own ApiServer, and points the app at that server through the
 * ccs.api system property. openVideos goes from launch to the videos menu and waits for a given
 * number of rows. Rows are read by measuring and laying out a RecyclerView and then reading
 * TextViews by id. Filter results are returned by hand: openFilter only peeks at the pending
 * start-for-result intent, and giveResult then takes it, so each giveResult needs an openFilter
 * before it.
 */
package com.norralix.ccs.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.videos.tags.VideoTag;
import com.norralix.ccs.videos.tags.VideoTagViewModel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import standin.ApiServer;

/** A Spanish device: the tags come in the language the app sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class VideosTest {
    /**
     * Event 1's videos in the order the server lists them, used as the default expected list.
     */
    private static final List<String> EVENT_1 = Arrays.asList("Inauguración del congreso", "Exportar servicios",
            "Tecnología para pymes", "Resumen del día");

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private MainActivity main;
    /**
     * Set by openVideos and read by the helpers and by wait lambdas.
     */
    private RecyclerView list;

    /** The seed, with video 4 (event 1) tagged 12, 2 and 3: three tags, and tag 12 without tag 1. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.stopServer();
        Gson gson = new Gson();
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/api/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        // Replaces the tags of the fourth entry in the seed's videos array.
        seed.getAsJsonArray("videos").get(3).getAsJsonObject().add("tags", gson.toJsonTree(new int[]{12, 2, 3}));
        Path file = Files.createTempFile("seed", ".json");
        // The temp seed is removed when the JVM exits.
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(file.toString());
        // The app reads its API base URL from this property, which is why it points at this run's
        // server.
        System.setProperty("ccs.api", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Event 1 (multi form): tags then videos into Room, rows with two tags at most, detail from a tap. */
    @Test
    public void multiVideoEventListsVideosWithTagsAndOpensTheDetail() {
        MapVideosFragment videos = openVideos(1, 4);
        // Tags bind after the rows do, so the test waits for "Resumen del día" to show its three
        // tag chips.
        AppTestSupport.idleUntil(() -> tags(rowOf(list, "Resumen del día")).size() == 3);
        assertEquals(EVENT_1, texts(list, R.id.item_recycler_video_name));
        assertEquals("Palabras de bienvenida.", text(rowOf(list, "Inauguración del congreso"), R.id.item_recycler_video_desc));
        assertEquals(Arrays.asList("Innovación", "Charlas"), tags(rowOf(list, "Inauguración del congreso")));
        // The video has three tags, but only two are shown, followed by a chip counting the rest:
        // 3 − 2 = 1.
        assertEquals(Arrays.asList("Exportación", "Tecnología", "Ver 1 más"), tags(rowOf(list, "Resumen del día")));
        assertEquals(View.GONE, videos.getView().findViewById(R.id.empty_page_videos).getVisibility());

        rowOf(list, "Inauguración del congreso").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The detail gets four tags, the same count that the filter screen lists for event 1.
        assertEquals(4, ((ArrayList<?>) intent.getSerializableExtra("tags")).size());
        DetailVideoActivity detail = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        assertEquals("Inauguración del congreso", text(detail.getWindow().getDecorView(), R.id.detail_video_name));
        assertEquals("Palabras de bienvenida.", text(detail.getWindow().getDecorView(), R.id.detail_video_desc));
        assertEquals(Arrays.asList("Innovación", "Charlas"),
                texts(detail.findViewById(R.id.detail_video_tags), R.id.item_recycler_video_tag_name));

        detail.findViewById(R.id.detail_video_image).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping the detail image starts an ACTION_VIEW intent for the video's watch URL.
        assertEquals("https://www.youtube.com/watch?v=ccsInaug01", open.getDataString());
    }

    /** Event 3 is not multi-video: the plain answer form (desc at top level) is read. Reordered rows show what their video has. */
    @Test
    public void plainVideoEventListsItsVideos() {
        MapVideosFragment videos = openVideos(3, 2);
        AppTestSupport.idleUntil(() -> !tags(rowOf(list, "Presentación de la feria")).isEmpty());
        assertEquals(Arrays.asList("Presentación de la feria", "Cómo exponer"), texts(list, R.id.item_recycler_video_name));
        assertEquals("Qué veremos en la feria.", text(rowOf(list, "Presentación de la feria"), R.id.item_recycler_video_desc));
        assertEquals(Arrays.asList("Ferias"), tags(rowOf(list, "Presentación de la feria")));
        // A video without tags or a description hides both views.
        assertEquals(View.GONE, rowOf(list, "Cómo exponer").findViewById(R.id.item_recycler_video_tags).getVisibility());
        assertEquals(View.GONE, rowOf(list, "Cómo exponer").findViewById(R.id.item_recycler_video_desc).getVisibility());

        // Each pass reopens the filter so giveResult has a pending request. After the rows move,
        // the feria row must still show its description and tag, which would fail if a recycled
        // row kept the hidden state of "Cómo exponer".
        for (int sort : new int[]{2, 1}) {
            openFilter(videos);
            giveResult(new Intent().putExtra("sort", sort).putExtra("cat", 0));
            View row = rowOf(list, "Presentación de la feria");
            assertEquals(View.VISIBLE, row.findViewById(R.id.item_recycler_video_desc).getVisibility());
            assertEquals(Arrays.asList("Ferias"), tags(row));
        }
    }

    /** Event 7 has a videos menu entry but no videos: the empty page shows. */
    @Test
    public void eventWithoutVideosShowsTheEmptyPage() {
        MapVideosFragment videos = openVideos(7, 0);
        View empty = videos.getView().findViewById(R.id.empty_page_videos);
        AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Search ignores accents in the query and in the name; a pull clears it and reloads from the API. */
    @Test
    public void searchIgnoresAccentsAndPullToRefreshReloads() throws Exception {
        MapVideosFragment videos = openVideos(1, 4);
        Video stale = new Video();
        stale.setId(99);
        stale.setName("Borrado en el servidor");
        stale.setEvent(1);
        stale.setOrder(5);
        stale.setDate("2020-01-01 10:00:00");
        // Adds to Room a video for event 1 that the server does not have, so the list shows five
        // rows until a refresh.
        new VideoViewModel(app).insert(stale);
        AppTestSupport.idleUntil(() -> texts(list, R.id.item_recycler_video_name).size() == 5);

        assertNotNull("options menu prepared", videos.searchView);
        // Uppercase letters and an accent that the name lacks still match "Resumen del día".
        videos.searchView.setQuery("RESÚMEN del dia", false);
        assertEquals(Arrays.asList("Resumen del día"), texts(list, R.id.item_recycler_video_name));
        AppTestSupport.pullToRefresh(refreshLayout(videos));
        // The refresh reloads from the API, and the list ends up as exactly the server's four
        // videos, so the stored extra video is gone.
        AppTestSupport.idleUntil(() -> texts(list, R.id.item_recycler_video_name).equals(EVENT_1));
        // The pull also clears the search query.
        assertEquals("", videos.searchView.getQuery().toString());
        assertFalse(refreshLayout(videos).isRefreshing());
    }

    /** Filter screen: four orders, one tag with a live count; show filters and sorts the list, delete resets it. */
    @Test
    public void filterScreenSortsAndFiltersTheListAndDeleteResets() {
        MapVideosFragment videos = openVideos(1, 4);
        VideosFilterActivity filter = openFilter(videos);
        TextView show = filter.findViewById(R.id.agenda_filter_show);
        RecyclerView sorts = filter.findViewById(R.id.videos_sort_recycler_view);
        RecyclerView tags = filter.findViewById(R.id.videos_cat_recycler_view);
        // Waits until the show button counts all four videos and the tag list has loaded.
        AppTestSupport.idleUntil(() -> show.getText().toString().equals("Mostrar (4)")
                && texts(tags, R.id.item_recycler_video_tag_filter_name).size() == 4);
        assertEquals(Arrays.asList("Más antiguos", "Más recientes", "A-Z", "Z-A"),
                texts(sorts, R.id.item_recycler_video_filter_name));
        assertEquals(Arrays.asList("Innovación", "Exportación", "Tecnología", "Charlas"),
                texts(tags, R.id.item_recycler_video_tag_filter_name));

        rowOf(sorts, "Z-A").performClick();
        rowOf(tags, "Innovación").performClick();
        // Choosing a tag updates the count on the button before the choice is applied: two videos
        // carry Innovación.
        AppTestSupport.idleUntil(() -> show.getText().toString().equals("Mostrar (2)"));
        show.performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // Z-A, the fourth sort option, is returned as sort 4, and the chosen tag as cat 1.
        assertEquals(4, result.getIntExtra("sort", 0));
        assertEquals(1, result.getIntExtra("cat", 0));
        giveResult(result);
        // The two Innovación videos in Z-A order.
        assertEquals(Arrays.asList("Tecnología para pymes", "Inauguración del congreso"),
                texts(list, R.id.item_recycler_video_name));

        filter = openFilter(videos);
        TextView showAgain = filter.findViewById(R.id.agenda_filter_show);
        // The reopened filter starts from the applied choice, so its count is still 2.
        AppTestSupport.idleUntil(() -> showAgain.getText().toString().equals("Mostrar (2)"));
        filter.findViewById(R.id.agenda_filter_delete).performClick();
        assertTrue(filter.isFinishing());
        Intent reset = shadowOf(filter).getResultIntent();
        assertEquals(1, reset.getIntExtra("sort", 0));
        // A default of −1 means the assertion passes only if delete puts cat 0 into the result.
        assertEquals(0, reset.getIntExtra("cat", -1));
        assertEquals(0, ((VideoTag) reset.getSerializableExtra("catSelected")).getId());
        giveResult(reset);
        // The reset result brings the list back to the server order.
        assertEquals(EVENT_1, texts(list, R.id.item_recycler_video_name));
    }

    /** Orders 2 (server order reversed) and 3 (A-Z) without a tag. */
    @Test
    public void otherSortOrdersReorderTheWholeList() {
        MapVideosFragment videos = openVideos(1, 4);
        openFilter(videos);
        giveResult(new Intent().putExtra("sort", 2).putExtra("cat", 0));
        // Sort 2 is event 1's server order reversed.
        assertEquals(Arrays.asList("Resumen del día", "Tecnología para pymes", "Exportar servicios",
                "Inauguración del congreso"), texts(list, R.id.item_recycler_video_name));
        openFilter(videos);
        giveResult(new Intent().putExtra("sort", 3).putExtra("cat", 0));
        // Sort 3 orders the names A-Z.
        assertEquals(Arrays.asList("Exportar servicios", "Inauguración del congreso", "Resumen del día",
                "Tecnología para pymes"), texts(list, R.id.item_recycler_video_name));
    }

    /** When the API cannot be reached, a pull keeps the stored videos and stops the spinner. */
    @Test
    public void refreshWithoutServerKeepsStoredVideos() throws Exception {
        MapVideosFragment videos = openVideos(1, 4);
        server.stop();
        // The spinner is turned on before the pull so the wait below has a state to leave.
        refreshLayout(videos).setRefreshing(true);
        AppTestSupport.pullToRefresh(refreshLayout(videos));
        AppTestSupport.idleUntil(() -> !refreshLayout(videos).isRefreshing());
        // The extra 300 ms lets any late update land before the test checks that the stored list
        // is unchanged.
        AppTestSupport.idleFor(300);
        assertEquals(EVENT_1, texts(list, R.id.item_recycler_video_name));
    }

    /** Room view models: insert, the per-event list in order, get by id, delete by event. */
    @Test
    public void viewModelsStoreListAndDeleteByEvent() throws Exception {
        VideoViewModel videoModel = new VideoViewModel(app);
        List<List<Video>> videoLists = new ArrayList<>();
        // The filter is set before observing, so the observed list holds event 5 only.
        videoModel.setVideoFilter(5);
        videoModel.getAllEvent().observeForever(videoLists::add);
        videoModel.insert(video(21, 5, 2));
        videoModel.insertAll(new ArrayList<>(Arrays.asList(video(20, 5, 1), video(22, 6, 1))));
        // Videos 20 and 21 belong to event 5, and 22 belongs to event 6. The list is ordered by
        // order, so v20 (order 1) comes before v21 (order 2).
        AppTestSupport.idleUntil(() -> !videoLists.isEmpty() && last(videoLists).size() == 2);
        assertEquals("v20", last(videoLists).get(0).getName());
        // The categories string is stored and read back as it was set.
        assertEquals("1,12", videoModel.get(21).getCategories());
        videoModel.deleteAllEvent(5);
        AppTestSupport.idleUntil(() -> last(videoLists).isEmpty());
        assertNull(videoModel.get(21));
        // Deleting event 5 leaves event 6's video in place.
        assertEquals(6, videoModel.get(22).getEvent());

        VideoTagViewModel tagModel = new VideoTagViewModel(app);
        List<List<VideoTag>> tagLists = new ArrayList<>();
        tagModel.setVideoFilter(5);
        tagModel.getAllEvent().observeForever(tagLists::add);
        tagModel.insert(tag(31, 5, 2));
        tagModel.insertAll(new ArrayList<>(Arrays.asList(tag(30, 5, 1), tag(32, 6, 1))));
        // The same check for tags: t30 (order 1) comes first, and event 6's t32 is excluded.
        AppTestSupport.idleUntil(() -> !tagLists.isEmpty() && last(tagLists).size() == 2);
        assertEquals("t30", last(tagLists).get(0).getName());
        assertEquals(5, tagModel.get(31).getEvent());
        tagModel.deleteAllEvent(5);
        AppTestSupport.idleUntil(() -> last(tagLists).isEmpty());
        assertNull(tagModel.get(31));
        // Deleting event 5's tags leaves event 6's tag 32.
        assertEquals("t32", tagModel.get(32).getName());
    }

    // ---------------------------------------------------------------- helpers

    /** Launcher for the event, main screen, then the videos module; waits for the given number of rows. */
    private MapVideosFragment openVideos(int event, int rows) {
        PreferencesNorralix.setIdEvent(event, app);
        // Storing the event before launch makes the splash load that event.
        main = AppTestSupport.launchMainScreen().get();
        DynamicMenu menu = new DynamicMenu();
        menu.setContent("videos");
        // Selects the module through a menu entry whose content is "videos", then waits for the
        // fragment to appear in the container.
        main.clickMenuItem(menu);
        AppTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof MapVideosFragment);
        MapVideosFragment videos = (MapVideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        list = videos.getView().findViewById(R.id.recycler_view_videos);
        // The row count is the caller's expectation: 4 for event 1, 2 for event 3, and 0 for event
        // 7.
        AppTestSupport.idleUntil(() -> texts(list, R.id.item_recycler_video_name).size() == rows);
        return videos;
    }

    private VideosFilterActivity openFilter(MapVideosFragment videos) {
        videos.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // Peeks rather than consumes, so the later giveResult can still take this request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(VideosFilterActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(VideosFilterActivity.class, request).setup().get();
    }

    private void giveResult(Intent data) {
        // Takes the pending start-for-result request and delivers the data to the main activity as
        // RESULT_OK.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static SwipeRefreshLayout refreshLayout(MapVideosFragment videos) {
        return videos.getView().findViewById(R.id.swipeRefreshVideos);
    }

    private static List<String> texts(RecyclerView recycler, int textId) {
        // A 4000-pixel height lays out every row these lists hold, so children are returned in
        // display order.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(text(recycler.getChildAt(i), textId));
        }
        return texts;
    }

    private static View rowOf(RecyclerView recycler, String text) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Checks the name ids of the video list, the sort list and the tag filter list, so one
            // helper finds rows in all three kinds of list.
            for (int id : new int[]{R.id.item_recycler_video_name, R.id.item_recycler_video_filter_name,
                    R.id.item_recycler_video_tag_filter_name}) {
                if (row.findViewById(id) != null && text(row, id).equals(text)) {
                    return row;
                }
            }
        }
        // Throws if no row has that text.
        throw new AssertionError("no row " + text);
    }

    private static List<String> tags(View row) {
        RecyclerView tags = row.findViewById(R.id.item_recycler_video_tags);
        // A hidden tag list counts as no tags.
        return tags.getVisibility() == View.VISIBLE ? texts(tags, R.id.item_recycler_video_tag_name) : new ArrayList<>();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T> T last(List<T> items) {
        // The latest value the LiveData emitted.
        return items.get(items.size() - 1);
    }

    private static Video video(int id, int event, int order) {
        Video video = new Video();
        video.setId(id);
        video.setName("v" + id);
        video.setEvent(event);
        video.setOrder(order);
        // Every video built here gets categories "1,12", which the view model test reads back.
        video.setCategories("1,12");
        return video;
    }

    private static VideoTag tag(int id, int event, int order) {
        VideoTag tag = new VideoTag();
        tag.setId(id);
        tag.setName("t" + id);
        tag.setEvent(event);
        tag.setOrder(order);
        return tag;
    }
}
