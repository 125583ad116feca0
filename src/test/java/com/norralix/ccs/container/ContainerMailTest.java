/*
 * Tests the sign-up mail screens against a local test server that is started before each test.
 * Each request the app queues on the Volley singleton's queue is recorded as a URI built from its
 * form body. Tests read the posted parameters from sent, by index, in queue order. Helpers start a
 * screen with a mail extra, click buttons found by their visible text and wait for the progress
 * dialog to close. They also unwrap the chooser intents that the screens start.
 */
package com.norralix.ccs.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.singleton.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Sign-up mail screens: check mail (magic link), registration and the activation mail. */
@RunWith(RobolectricTestRunner.class)
public class ContainerMailTest {
    /**
     * The server is expected to know KNOWN and not UNKNOWN; the tests depend on it answering
     * differently for the two.
     */
    private static final String KNOWN = "ana.rojas@correo.example";
    private static final String UNKNOWN = "nuevo.socio@correo.example";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only requests queued after setUp are here, so index 0 is the first request a test triggers.
     */
    private final List<Uri> sent = new ArrayList<>();
    private RequestQueue queue;
    /**
     * Only REQUEST_QUEUED is recorded, so each request lands once even though the queue reports
     * more events for it. The form body is put after a dummy host as a query so
     * Uri.getQueryParameter can decode it by name, e.g. action=user_send_magic_link becomes
     * readable as the action parameter.
     */
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        try {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(Uri.parse("http://sent/?" + new String(request.getBody(), "UTF-8")));
            }
        } catch (AuthFailureError | java.io.UnsupportedEncodingException e) {
            // getBody and the UTF-8 decoding throw checked exceptions; wrapping them fails the
            // test instead of silently dropping a request.
            throw new IllegalStateException(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Event 1 is current, which is why the first magic link carries event=1.
        PreferencesNorralix.setIdEvent(1, app);
        // The queue is a private field of VolleySingleton, so it is read by reflection; the
        // listener must be on the queue the screens use or nothing would be recorded.
        Field field = VolleySingleton.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        queue = (RequestQueue) field.get(VolleySingleton.getInstance(app));
        queue.addRequestEventListener(recorder);
    }

    @After
    public void tearDown() {
        // The queue comes from VolleySingleton.getInstance and may be handed to later tests, so
        // the listener is removed to stop it recording into this test's list.
        queue.removeRequestEventListener(recorder);
        AppTestSupport.stopServer();
    }

    /** Send again posts the magic link with "event" (event type 0) or "multievent"; a known mail closes the progress. */
    @Test
    public void checkMailResendsTheLinkForTheEventOrTheMultievent() {
        ContainerCheckMailActivity screen = checkMail(KNOWN);
        // The screen's text ends with a space and the mail passed in the intent.
        assertTrue(((TextView) screen.findViewById(R.id.textview_container)).getText().toString().endsWith(" " + KNOWN));

        Dialog progress = sendAndWait(screen, R.string.send_again);
        Uri single = sent.get(0);
        assertEquals("user_send_magic_link", single.getQueryParameter("action"));
        assertEquals(KNOWN, single.getQueryParameter("mail"));
        assertEquals("1", single.getQueryParameter("event"));
        assertNull(single.getQueryParameter("multievent"));
        // The latest dialog is still the progress, so no other dialog, such as the account offer,
        // appeared for a known mail.
        assertSame(progress, ShadowDialog.getLatestDialog());

        // Event type 1 switches the request from event to multievent; the test never sets 100, so
        // that value is the one the app sends.
        PreferencesNorralix.setEventType(app, 1);
        sendAndWait(screen, R.string.send_again);
        Uri multi = sent.get(1);
        assertEquals("100", multi.getQueryParameter("multievent"));
        assertNull(multi.getQueryParameter("event"));
        // No toast was shown for either send.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** An unknown mail offers an account; No closes the offer, Yes opens registration with the mail. */
    @Test
    public void unknownMailOffersAnAccountThatOpensRegistration() {
        ContainerCheckMailActivity screen = checkMail(UNKNOWN);
        Dialog progress = sendAndWait(screen, R.string.send_again);
        Dialog offer = ShadowDialog.getLatestDialog();
        // A different dialog still showing after the progress closed is the account offer.
        assertTrue(offer != progress && offer.isShowing());

        offer.findViewById(R.id.create_account_button_no).performClick();
        assertFalse(offer.isShowing());

        // A second send is needed for a new offer, since the first one was dismissed with No.
        sendAndWait(screen, R.string.send_again);
        ShadowDialog.getLatestDialog().findViewById(R.id.create_account_button_yes).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainerRegisterActivity.class.getName(), next.getComponent().getClassName());
        // Registration receives the mail under the extra key email, while both check screens use
        // mail.
        assertEquals(UNKNOWN, next.getStringExtra("email"));
    }

    /** Contact opens a mail chooser to support; change mail closes the screen. */
    @Test
    public void checkMailContactAndChangeMail() {
        ContainerCheckMailActivity screen = checkMail(KNOWN);
        click(screen, R.string.contact_us);
        Intent mail = chosen(Intent.ACTION_SENDTO);
        // The support address is the scheme-specific part of the mailto URI of the SENDTO intent
        // inside the chooser.
        assertEquals("support@helpdesk.example", mail.getData().getSchemeSpecificPart());

        click(screen, R.string.change_email);
        assertTrue(screen.isFinishing());
    }

    /** Registering opens the activation screen with the mail, where the activation mail is sent again. */
    @Test
    public void registerThenResendTheActivationMail() {
        Intent intent = new Intent(app, ContainerRegisterActivity.class).putExtra("email", UNKNOWN);
        ContainerRegisterActivity register = Robolectric.buildActivity(ContainerRegisterActivity.class, intent).setup().get();
        assertEquals(UNKNOWN, ((EditText) register.findViewById(R.id.register_mail)).getText().toString());
        ((EditText) register.findViewById(R.id.register_name)).setText("Nuevo");
        ((EditText) register.findViewById(R.id.register_last_name)).setText("Socio");
        register.findViewById(R.id.register_button).performClick();
        // Registration answers asynchronously; the screen finishing marks success. sent index 0 is
        // the register request because nothing else was queued in this test.
        AppTestSupport.idleUntil(register::isFinishing);
        assertEquals("Nuevo", sent.get(0).getQueryParameter("name"));

        Intent next = shadowOf(app).getNextStartedActivity();
        // The activation screen is started with the same mail under the key mail.
        assertEquals(ContainerCheckMailRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UNKNOWN, next.getStringExtra("mail"));

        ContainerCheckMailRegisterActivity screen = Robolectric.buildActivity(ContainerCheckMailRegisterActivity.class, next).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.textview_container)).getText().toString().endsWith(" " + UNKNOWN));
        // sent index 1 is the activation resend, queued after the register request.
        sendAndWait(screen, R.string.send_mail_again);
        assertEquals("send_activate_mail", sent.get(1).getQueryParameter("action"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A known mail cannot register again, and an activation mail for a mail without a pending account is refused. */
    @Test
    public void refusalsShowTheServersReason() {
        Intent intent = new Intent(app, ContainerRegisterActivity.class).putExtra("email", KNOWN);
        ContainerRegisterActivity register = Robolectric.buildActivity(ContainerRegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.register_name)).setText("Ana");
        register.findViewById(R.id.register_button).performClick();
        // The refusal reaches the user only as a toast, so the test waits for one; the register
        // screen stays open.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("El correo ya está registrado", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        // The same server-side refusal path, now for an activation mail with no pending account.
        sendAndWait(checkMailRegister(UNKNOWN), R.string.send_mail_again);
        assertEquals("El correo no tiene una cuenta por activar", ShadowToast.getTextOfLatestToast());
    }

    /** The activation screen opens a mail app chooser and contact, and change mail closes it. */
    @Test
    public void activationScreenOpensMailAppContactAndChangeMail() {
        ContainerCheckMailRegisterActivity screen = checkMailRegister(UNKNOWN);
        click(screen, R.string.open_mail);
        // Open mail is a chooser over ACTION_MAIN limited to apps in the email category.
        assertTrue(chosen(Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_APP_EMAIL));

        click(screen, R.string.contact_us);
        assertEquals("support@helpdesk.example", chosen(Intent.ACTION_SENDTO).getData().getSchemeSpecificPart());

        click(screen, R.string.change_email);
        assertTrue(screen.isFinishing());
    }

    private ContainerCheckMailActivity checkMail(String mail) {
        Intent intent = new Intent(app, ContainerCheckMailActivity.class).putExtra("mail", mail);
        return Robolectric.buildActivity(ContainerCheckMailActivity.class, intent).setup().get();
    }

    private ContainerCheckMailRegisterActivity checkMailRegister(String mail) {
        Intent intent = new Intent(app, ContainerCheckMailRegisterActivity.class).putExtra("mail", mail);
        return Robolectric.buildActivity(ContainerCheckMailRegisterActivity.class, intent).setup().get();
    }

    /** Clicks the button, checks the progress shows, and waits until the answer closes it. */
    private Dialog sendAndWait(Activity screen, int button) {
        click(screen, button);
        // Read right after the click and before any idling, so it is the dialog the click opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits on the dialog itself, so when this returns the answer has been handled, not merely
        // received.
        AppTestSupport.idleUntil(() -> !progress.isShowing());
        return progress;
    }

    private static void click(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Buttons are found by their visible string, as a user finds them; exactly one match is
        // required, so a duplicated or renamed label fails the test instead of clicking the wrong
        // view.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** The chooser just started, and the intent it offers, which must have this action. */
    private Intent chosen(String action) {
        // getNextStartedActivity consumes the intent, so each call to chosen checks the next
        // started activity in order.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The offered intent travels inside the chooser as EXTRA_INTENT.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }
}
