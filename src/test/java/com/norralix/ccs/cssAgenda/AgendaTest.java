/*
 * Exercises the agenda module from the main screen, launched through the splash screen, against
 * the local API server and its seed. The tests switch between the calendar fragment and the tabbed
 * list with one menu item. They tap calendar days by calling the calendar's own listener, which
 * they find by reflection, and they lay out RecyclerViews to read their rows. A tapped event is
 * followed to the screen it starts or to the dialog it shows. Server state such as events and
 * joins is edited in place through reflection while holding the server's lock. After each entry,
 * backToMain pauses and resumes the main screen and checks that the main event and its colour are
 * current again.
 */
package com.norralix.ccs.cssAgenda;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.cssHome.MapCSSHomeFragment;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.model.Event;
import com.norralix.ccs.sqlite.EventDatabase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import standin.ApiServer;

/** The calendar module: its two modes and entering an event from them (seed: stubs/api/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    /**
     * Event titles exactly as the seed names them; rows are matched by these strings.
     */
    private static final String JORNADA = "Jornada Abierta de Comercio", SOCIOS = "Encuentro de Socios",
            MESA = "Mesa Directiva", FERIA = "Feria de Negocios", SEMANA = "Semana de la Innovación",
            FORO = "Foro de Exportadores";

    private ApiServer server;
    private Application app;
    /**
     * Kept so backToMain can pause and resume the same main activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Through the launcher to the main screen, as the app starts. */
    private void launch() {
        // Tests that need the UI call launch themselves; the sorting test builds its fragment
        // without a screen.
        controller = AppTestSupport.launchMainScreen();
        main = controller.get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void calendarMarksTheEventDaysListsTheTappedDayAndSwitchesToTheList() throws Exception {
        launch();
        View view = openCalendar().getView();
        CompactCalendarView calendar = view.findViewById(R.id.compactcalendar_view);
        RecyclerView list = view.findViewById(R.id.listEvents);
        // Offsets are days from today. Days 40 to 44 each carry one marker and tapping 42 lists
        // that same event, so a multi-day event is marked on each of its days; days 39 and 45 just
        // outside it have none.
        for (int day : new int[]{-30, 5, 10, 15, 20, 40, 41, 42, 43, 44}) {
            assertEquals("day " + day, 1, calendar.getEvents(day(day)).size());
        }
        for (int day : new int[]{-1, 0, 1, 39, 45}) {
            assertEquals("day " + day, 0, calendar.getEvents(day(day)).size());
        }
        // Today only the main event runs, and it is left out.
        assertEquals(asList(), rows(list));
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_events).getVisibility());

        tapDay(calendar, 42);
        assertEquals(asList(SEMANA), rows(list));
        assertEquals(View.GONE, view.findViewById(R.id.no_events).getVisibility());
        tapDay(calendar, 1);
        assertEquals(asList(), rows(list));
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_events).getVisibility());

        TextView header = view.findViewById(R.id.calendar_header);
        // The header shows month and year in the default locale, so the expected text is formatted
        // with the same pattern rather than written out.
        SimpleDateFormat monthYear = new SimpleDateFormat("MMMM yyyy");
        assertEquals(monthYear.format(new Date()), header.getText().toString());
        calendar.scrollRight();
        Calendar next = Calendar.getInstance();
        // Only the month matters for the header, so the day is fixed to the 1st before moving one
        // month ahead.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(monthYear.format(next.getTime()), header.getText().toString());

        // The same menu item toggles the two modes; from the calendar it opens the tabs fragment.
        shadowOf(main).clickMenuItem(R.id.css_agenda_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MapCCSAgendaTabsFragment);
    }

    @Test
    public void listShowsAllEventsWithThePastAfterTheSeparatorAndTheNextOnes() {
        launch();
        ViewPager pager = openList().getView().findViewById(R.id.viewpagerEvent);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("Todos", pages.getPageTitle(0));
        assertEquals("Próximos", pages.getPageTitle(1));
        RecyclerView all = page(pager, 0);
        // The all tab lists upcoming events, then a Pasados separator row, then past ones;
        // Próximos holds only the upcoming ones.
        assertEquals(asList(JORNADA, SOCIOS, MESA, FERIA, SEMANA, "Pasados", FORO), rows(all));
        assertEquals(asList(JORNADA, SOCIOS, MESA, FERIA, SEMANA), rows(page(pager, 1)));

        // Clicking the separator enters no event, so the main event stays current.
        clickRow(all, "Pasados");
        assertEquals(SplashScreenActivity.MAIN_EVENT, PreferencesNorralix.getIdEvent(app));

        // The toggle item leads back from the list to the calendar.
        shadowOf(main).clickMenuItem(R.id.css_agenda_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MapCCSAgendaFragment);
    }

    @Test
    public void enteringStoresTheEventsMeetmapAndAsksItsAccessCode() throws Exception {
        launch();
        View view = openCalendar().getView();
        CompactCalendarView calendar = view.findViewById(R.id.compactcalendar_view);
        RecyclerView list = view.findViewById(R.id.listEvents);
        tapDay(calendar, 5);
        // Day 5 lists Jornada (event 7). Entering it stores the event's id, colour and logo URL in
        // preferences and its meetmap in the local database, then starts the join screen.
        assertEquals("JoinDynamicActivity", enter(list, JORNADA));
        assertEquals(7, PreferencesNorralix.getIdEvent(app));
        assertEquals("#00838F", PreferencesNorralix.getColorString(app));
        assertEquals(server.baseUrl() + "/img/logo_7.png", PreferencesNorralix.getAppLogo(app));
        // The static instance is cleared so getInstance builds a new one before the meetmap is
        // read.
        EventDatabase.mInstance = null;
        assertEquals(JORNADA, new DAOFactory().createMeetmapDAO()
                .selectMeetmapById(EventDatabase.getInstance(app), 7).getTitle());
        backToMain();

        tapDay(calendar, 10);
        // Socios asks for an access code before anything else.
        assertEquals(app.getString(R.string.access_code), enter(list, SOCIOS));
        // A wrong code shows the error dialog and puts the main event and its colour back.
        answerCode("SOCIOS");
        assertEquals(app.getString(R.string.access_code_error_title), dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(SplashScreenActivity.MAIN_EVENT, PreferencesNorralix.getIdEvent(app));
        assertEquals("#1565C0", PreferencesNorralix.getColorString(app));

        assertEquals(app.getString(R.string.access_code), enter(list, SOCIOS));
        // The right code is given with spaces around it and is still accepted.
        answerCode(" SOCIOS2024 ");
        // The join screen starts only after a server answer, so the test idles until an activity
        // is queued.
        AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("JoinDynamicActivity", started());
    }

    /** Cancelling the access code puts the main event back; an entered event's meetmap_get meetmap (no image) opens home. */
    @Test
    public void cancellingTheAccessCodePutsTheMainEventBackAndHomeOpensWithoutAnImage() throws Exception {
        launch();
        View view = openCalendar().getView();
        tapDay(view.findViewById(R.id.compactcalendar_view), 10);
        enter(view.findViewById(R.id.listEvents), SOCIOS);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashScreenActivity.MAIN_EVENT, PreferencesNorralix.getIdEvent(app));
        assertEquals("#1565C0", PreferencesNorralix.getColorString(app));

        tapDay(view.findViewById(R.id.compactcalendar_view), 5);
        assertEquals("JoinDynamicActivity", enter(view.findViewById(R.id.listEvents), JORNADA));
        // Home opens even though this event's meetmap has no image.
        assertTrue(open("Inicio") instanceof MapCSSHomeFragment);
    }

    /** An event gone from the server: its code lookup fails, the wait ends and the main event stays current. */
    @Test
    public void enteringAnEventTheServerNoLongerHasEndsTheWait() throws Exception {
        launch();
        // Holding the server's monitor keeps this edit from running alongside any server code that
        // synchronizes on the same object.
        synchronized (server) {
            JsonArray events = ((JsonObject) field(server, "state")).getAsJsonArray("events");
            for (JsonElement e : events) {
                if (e.getAsJsonObject().get("id").getAsInt() == 7) {
                    // The loop stops right after the removal, because going on with the iterator
                    // over the changed array would throw.
                    events.remove(e);
                    break;
                }
            }
        }
        View view = openCalendar().getView();
        tapDay(view.findViewById(R.id.compactcalendar_view), 5);
        // Mode 0 uses the calendar's list for day 5, mode 1 the all tab of the list; both must end
        // the wait with the main event current.
        for (int mode = 0; mode < 2; mode++) {
            RecyclerView list = mode == 0 ? view.findViewById(R.id.listEvents)
                    : page(openList().getView().findViewById(R.id.viewpagerEvent), 0);
            clickRow(list, JORNADA);
            Dialog wait = ShadowDialog.getLatestDialog();
            AppTestSupport.idleUntil(() -> !wait.isShowing());
            assertEquals(SplashScreenActivity.MAIN_EVENT, PreferencesNorralix.getIdEvent(app));
        }
    }

    /** Leaving the list before its events are read: the late result finds no screen and is dropped. */
    @Test
    public void leavingTheListBeforeItsEventsAreReadDropsThem() {
        launch();
        List<Runnable> reads = new ArrayList<>();
        // Async tasks are captured instead of run, so the list's reads are held until the test has
        // moved on to home.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        openCalendar();
        shadowOf(main).clickMenuItem(R.id.css_agenda_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MapCCSAgendaTabsFragment);
        open("Inicio");
        // Running the held reads now delivers their results after their fragment was replaced;
        // home must stay current.
        reads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MapCSSHomeFragment);
    }

    /** The answer of is_joined (set in the stand-in) picks the same route from the calendar and the list. */
    @Test
    public void isJoinedAnswerPicksTheRouteFromBothModes() throws Exception {
        launch();
        String join = "JoinDynamicActivity", pending = "PendingActivity", login = "SplashScreenMapActivity";
        String notJoined = app.getString(R.string.not_joined), rejected = app.getString(R.string.rejected);
        // Each case holds an event id, its join row as {status, register_validated} or null for
        // none, and the expected route: a started screen's simple class name or a dialog's text.
        // E.g. event 7 with {1, 0} leads to PendingActivity, and with {1, 1} or {1, 5} to the join
        // screen.
        Object[][] cases = {
                // event, {status, register_validated} or null (never joined), route; the first four as seeded
                {3, null, join}, {6, null, notJoined}, {4, new int[]{2, 0}, pending}, {2, new int[]{1, 2}, rejected},
                {7, new int[]{3, 1}, login}, {7, new int[]{0, 0}, join}, {6, new int[]{0, 0}, notJoined},
                {7, new int[]{1, 0}, pending}, {7, new int[]{1, 1}, join}, {7, new int[]{1, 5}, join}};
        // Indexed by event id: names[7] is Jornada and days[7] is 5, the day it is marked on; ids
        // 0 and 1 are unused.
        String[] names = {"", "", FORO, FERIA, SEMANA, SOCIOS, MESA, JORNADA};
        int[] days = {0, 0, -30, 20, 40, 10, 15, 5};

        View calendarView = openCalendar().getView();
        for (Object[] c : cases) {
            setJoin((Integer) c[0], (int[]) c[1]);
            tapDay(calendarView.findViewById(R.id.compactcalendar_view), days[(Integer) c[0]]);
            String route = enter(calendarView.findViewById(R.id.listEvents), names[(Integer) c[0]]);
            assertEquals("calendar, event " + c[0], c[2], route);
            // Each case starts again from the main event, since entering an event changes the
            // current one.
            backToMain();
        }
        ViewPager pager = openList().getView().findViewById(R.id.viewpagerEvent);
        for (Object[] c : cases) {
            setJoin((Integer) c[0], (int[]) c[1]);
            // The list pass repeats every case on the all tab of the same pager; the rows are read
            // again for each case.
            assertEquals("list, event " + c[0], c[2], enter(page(pager, 0), names[(Integer) c[0]]));
            backToMain();
        }
    }

    @Test
    public void sortAndNextEventsSplitByTheEndDate() throws Exception {
        // The fragment is only constructed, never attached, so sortEvents and nextEvents are
        // called as plain methods.
        MapCCSAgendaTabsFragment tabs = new MapCCSAgendaTabsFragment();
        // id and end in hours from now; the main event is left out, the past ones follow the separator (-1)
        ArrayList<Event> events = new ArrayList<>(asList(event(2, -72), event(3, 2),
                event(SplashScreenActivity.MAIN_EVENT, 5), event(4, -1), event(5, 72)));

        // Trace: ends at +2 h (3) and +72 h (5) are upcoming, in ascending order; then the
        // separator -1; then past ones with the most recent first, -1 h (4) before -72 h (2); the
        // main event is dropped. nextEvents keeps only 3 and 5.
        assertEquals(asList(3, 5, -1, 4, 2), ids(tabs.sortEvents(events)));
        assertEquals(asList(3, 5), ids(tabs.nextEvents(events)));
        // subList(1, 3) holds event 3 and the main event; with no past event no separator is added
        // and the main event is dropped, leaving only 3.
        assertEquals(asList(3), ids(tabs.sortEvents(new ArrayList<>(events.subList(1, 3)))));
    }

    // ------------------------------------------------------------------ helpers

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private Fragment open(String title) {
        // The menu bar entry is found by its visible title; with no match nothing is clicked and
        // the current fragment comes back unchanged.
        LinearLayout bar = main.findViewById(R.id.main_menu_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(title)) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    private MapCCSAgendaFragment openCalendar() {
        return (MapCCSAgendaFragment) open("Agenda");
    }

    private MapCCSAgendaTabsFragment openList() {
        // The list is reached from the calendar by the toggle item; the pager's adapter and second
        // page appear later, so the test idles until page 1 has a view.
        openCalendar();
        shadowOf(main).clickMenuItem(R.id.css_agenda_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        MapCCSAgendaTabsFragment tabs = (MapCCSAgendaTabsFragment) current();
        ViewPager pager = tabs.getView().findViewById(R.id.viewpagerEvent);
        AppTestSupport.idleUntil(() -> pager.getAdapter() != null && page(pager, 1) != null);
        return tabs;
    }

    private static RecyclerView page(ViewPager pager, int position) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        // A page without a view yet gives null, which openList waits past.
        return view == null ? null : view.findViewById(R.id.listEvents);
    }

    private static Date day(int offset) {
        Calendar day = Calendar.getInstance();
        // Fixing noon keeps each moment well inside its day, so adding days does not drift onto a
        // neighbouring date at a day boundary.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day.getTime();
    }

    /** A tap on a day, as the calendar view reports it to its listener. */
    private static void tapDay(CompactCalendarView calendar, int offset) throws Exception {
        // The calendar keeps its listener inside a private controller; both are read by reflection
        // and onDayClick is called as a tap would report it, with no layout or touch needed.
        Object calendarController = field(calendar, "compactCalendarController");
        ((CompactCalendarView.CompactCalendarViewListener) field(calendarController, "listener")).onDayClick(day(offset));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static List<String> rows(RecyclerView list) {
        // The RecyclerView is measured and laid out at 1080x1920 so it creates child views; only
        // the rows that fit in that area are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_event_name)).getText().toString());
        }
        return names;
    }

    private static void clickRow(RecyclerView list, String name) {
        // For a missing title indexOf gives -1 and getChildAt(-1) returns null, so the click fails
        // with a NullPointerException.
        list.getChildAt(rows(list).indexOf(name)).performClick();
    }

    /** Taps an event's row and names where it leads: the screen started, or the dialog's message (or title). */
    private String enter(RecyclerView list, String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(list, name);
        // Waits for either outcome: a started activity, or a new AlertDialog other than the one
        // before the click; a dialog of another type does not end the wait.
        AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // started consumes the queued intent, so the next enter sees only what its own tap starts.
        return shadowOf(app).peekNextStartedActivity() != null ? started() : dialogText(ShadowDialog.getLatestDialog());
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Strips the package, e.g. com.norralix.ccs.X becomes X, so routes compare by simple class
        // name.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static String dialogText(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Falls back to the title when the dialog has no message or an empty one.
        if (message != null && message.getText().length() > 0) {
            return message.getText().toString();
        }
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void answerCode(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCategory)).setText(code);
        // The positive button sends the code; idling the main looper runs what the click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen or dialog an event led to; back on the main screen the main event is current again. */
    private void backToMain() {
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Pausing and resuming the main activity is expected to restore the main event; the
        // asserts check its id and colour.
        controller.pause().resume();
        assertEquals(SplashScreenActivity.MAIN_EVENT, PreferencesNorralix.getIdEvent(app));
        assertEquals("#1565C0", PreferencesNorralix.getColorString(app));
    }

    /** Sets (or with null removes) the signed-in user's status in an event, in the stand-in's state. */
    private void setJoin(int event, int[] statusAndValidated) throws Exception {
        synchronized (server) {
            JsonArray joins = ((JsonObject) field(server, "state")).getAsJsonArray("joins");
            JsonObject join = null;
            for (JsonElement e : joins) {
                JsonObject row = e.getAsJsonObject();
                // Rows are matched on user 11 and the event; if several match, the last one is the
                // one changed.
                if (row.get("user").getAsInt() == 11 && row.get("event").getAsInt() == event) {
                    join = row;
                }
            }
            if (statusAndValidated == null) {
                // If nothing matched, join is null and removing it leaves the array unchanged.
                joins.remove(join);
                return;
            }
            // A missing row is created before its status is set, so a case can join an event the
            // seed never joined.
            if (join == null) {
                join = new JsonObject();
                join.addProperty("user", 11);
                join.addProperty("event", event);
                joins.add(join);
            }
            join.addProperty("status", statusAndValidated[0]);
            join.addProperty("register_validated", statusAndValidated[1]);
        }
    }

    private static List<Integer> ids(List<Event> events) {
        List<Integer> ids = new ArrayList<>();
        for (Event event : events) {
            ids.add(event.getId());
        }
        return ids;
    }

    private static Event event(int id, int endInHours) {
        Event event = new Event();
        event.setId(id);
        event.setDate_end(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + endInHours * 3600000L)));
        return event;
    }
}
