/*
 * API stand-in: a small working replacement for the event API server (the app's events.example,
 * backend.example and api.service.example hosts), for running the app under Robolectric here.
 * Not part of the app. It listens on 127.0.0.1 (free port), answers POST /api/index.php with form
 * parameters (`action` picks the handler) and serves GET /img/<name>.png (generated one-colour
 * images) and /img/upload_<n>.jpg (logos uploaded as Base64). It loads stubs/api/seed.json once,
 * keeps every change in memory and computes each answer from that state and the request.
 * Any token counts as the seed's signed-in user. Run: java standin.ApiServer [seed.json]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private static final String[] MEETMAP_STRINGS = {"description", "web", "city", "color", "url_linkedin", "url_twitter", "url_instagram", "url_facebook", "url_youtube",
            "force_update_android", "qr_text", "wifi_name", "wifi_pass", "streaming_platform", "streaming_content",
            "utc_notice_text", "terms_text", "url_policy", "location", "address"};
    private static final String[] MEETMAP_INTS = {"closed", "perms_agenda_rating", "login_linkedin",
            "autocomplete_linkedin", "streaming_activated", "utc_notice_activated", "terms_text_activated",
            "custom_policy", "gdpr_table_activated"};
    private static final String[] MEETMAP_IMAGES = {"logo", "logo_color", "logo_ball", "background"};
    private static final String[] COMPANY_KEYS = {"name", "web", "contact_mail", "rut", "rubro", "activity",
            "product_1", "product_2", "product_3"};

    private final HttpServer server;
    private final JsonObject state;
    private final int user;
    private final Map<String, byte[]> uploads = new HashMap<>();

    private ApiServer(JsonObject seed) throws IOException {
        state = seed;
        user = seed.get("signed_in_user").getAsInt();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/index.php", this::handleApi);
        server.createContext("/img/", this::handleImage);
        server.start();
    }

    public static ApiServer start(String seedPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            return new ApiServer(new Gson().fromJson(reader, JsonObject.class));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? args[0] : "stubs/api/seed.json");
        System.out.println(apiServer.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        JsonObject answer;
        synchronized (this) {
            try {
                answer = answer(params);
            } catch (RuntimeException e) {
                answer = error(1, "bad request: " + e);
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        byte[] upload;
        synchronized (this) {
            upload = uploads.get(name);
        }
        if (upload != null) {
            send(exchange, 200, "image/jpeg", upload);
        } else if (name.endsWith(".png") && name.length() > 4) {
            send(exchange, 200, "image/png", solidPng(name));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads "a=1&b=2&" (Volley adds a trailing '&'), URL-decoded as UTF-8. */
    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** A 48x48 PNG of one colour, the colour taken from the name. */
    private static byte[] solidPng(String name) throws IOException {
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- actions

    private JsonObject answer(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "event_load": return eventLoad(p);
            case "tags_get_lang": return tagsGetLang(p);
            case "videos_get_event": return videos(p, false);
            case "videos_get_event_multi": return videos(p, true);
            case "company_get_event": return companyGetEvent(p);
            case "company_set_favorite": return setFavorite(p, true);
            case "company_unset_favorite": return setFavorite(p, false);
            case "company_update": return companyUpdate(p);
            case "company_add": return companyAdd(p);
            case "user_send_magic_link": return sendMagicLink(p);
            case "user_register": return userRegister(p);
            case "send_activate_mail": return sendActivateMail(p);
            case "meetmap_get_code": return meetmapGetCode(p);
            case "meetmap_get": return meetmapGet(p);
            case "is_joined": return isJoined(p);
            case "join_event": return joinEvent(p);
            default: return error(1, "unknown action");
        }
    }

    private JsonObject eventLoad(Map<String, String> p) {
        int eventId = intParam(p, "event");
        JsonObject event = find("events", "id", eventId);
        if (event == null) {
            return error(1, "unknown event");
        }
        JsonObject m = find("meetmaps", "event", eventId);
        JsonArray events = new JsonArray();
        for (JsonElement e : list("events")) {
            events.add(eventJson(e.getAsJsonObject()));
        }
        return obj("error", 0, "error_name", "", "user", user,
                "event_type", num(event, "event_type"), "multi_video", num(event, "multi_video"),
                "meetmap", obj("id", eventId, "title", str(event, "name"), "color", str(m, "color"),
                        "logo_color", url(str(m, "logo_color")), "ev_image_mobile", url(str(m, "ev_image_mobile")),
                        "join_mode", num(event, "join_mode")),
                "events", events, "menu", menu(eventId), "attendees", attendees(eventId),
                "join_fields", joinFields(eventId), "join_answers", joinAnswers(eventId));
    }

    /** The event's tags, named in the device language when the seed has it, else in Spanish. */
    private JsonObject tagsGetLang(Map<String, String> p) {
        String lang = p.getOrDefault("lang", "");
        JsonArray results = new JsonArray();
        for (JsonObject tag : rowsOf("tags", "event", intParam(p, "event"))) {
            JsonObject names = tag.getAsJsonObject("names");
            results.add(obj("id_tag", String.valueOf(num(tag, "id")),
                    "content", obj("name", str(names, names.has(lang) ? lang : "es"))));
        }
        return results(results);
    }

    /** Multi form: name/description/url/image/platform inside `content`; plain form: at top level with `desc`. */
    private JsonObject videos(Map<String, String> p, boolean multi) {
        JsonArray results = new JsonArray();
        for (JsonObject video : rowsOf("videos", "event", intParam(p, "event"))) {
            JsonObject result = obj("id", num(video, "id"), "date", date(num(video, "day"), str(video, "time")));
            if (video.has("tags")) {
                result.add("tags", video.get("tags").deepCopy());
            }
            JsonObject content = multi ? new JsonObject() : result;
            content.addProperty("name", str(video, "name"));
            content.addProperty(multi ? "description" : "desc", str(video, "desc"));
            content.addProperty("url", str(video, "url"));
            content.addProperty("image", url(str(video, "image")));
            content.addProperty("platform", str(video, "platform"));
            if (multi) {
                result.add("content", content);
            }
            results.add(result);
        }
        return results(results);
    }

    private JsonObject companyGetEvent(Map<String, String> p) {
        JsonArray results = new JsonArray();
        for (JsonObject company : companiesOf(intParam(p, "event"))) {
            JsonObject owner = find("attendees", "id", num(company, "user"));
            JsonObject result = obj("id", num(company, "id"), "is_favorite", isFavorite(num(company, "id")) ? 1 : 0,
                    "user", num(company, "user"), "logo", url(str(company, "logo")),
                    "user_name", str(owner, "name"), "user_last_name", str(owner, "last_name"));
            for (String key : new String[]{"name", "desc", "facebook", "twitter", "linkedin", "web", "contact_mail",
                    "activity", "rut", "rubro", "product_1", "product_2", "product_3"}) {
                result.addProperty(key, str(company, key));
            }
            results.add(result);
        }
        return results(results);
    }

    private JsonObject setFavorite(Map<String, String> p, boolean favorite) {
        int companyId = intParam(p, "company");
        if (find("companies", "id", companyId) == null) {
            return error(1, "unknown company");
        }
        JsonArray favorites = list("favorites");
        for (JsonObject f : rowsOf("favorites", "user", user)) {
            if (num(f, "company") == companyId) {
                favorites.remove(f);
            }
        }
        if (favorite) {
            favorites.add(obj("user", user, "company", companyId));
        }
        return error(0, "");
    }

    /** `values` = [{"key":k,"value":v}]; "description" is kept as desc. A new Base64 `logo` is answered as its URL. */
    private JsonObject companyUpdate(Map<String, String> p) {
        JsonObject company = find("companies", "id", intParam(p, "company"));
        if (company == null) {
            return error(1, "unknown company");
        }
        for (JsonElement e : jsonArrayParam(p, "values")) {
            String key = str(e.getAsJsonObject(), "key");
            String value = str(e.getAsJsonObject(), "value");
            if (key.equals("description")) {
                company.addProperty("desc", value);
            } else if (Arrays.asList(COMPANY_KEYS).contains(key)) {
                company.addProperty(key, value);
            }
        }
        JsonObject answer = error(0, "");
        if (!p.getOrDefault("logo", "").isEmpty()) {
            company.addProperty("logo", storeUpload(p.get("logo")));
            answer.addProperty("logo", url(str(company, "logo")));
        }
        return answer;
    }

    /** Creates a company owned by the signed-in user in the given event; a RUT already used is refused. */
    private JsonObject companyAdd(Map<String, String> p) {
        String rut = p.getOrDefault("rut", "").trim();
        int id = 0;
        for (JsonElement e : list("companies")) {
            if (!rut.isEmpty() && str(e.getAsJsonObject(), "rut").trim().equalsIgnoreCase(rut)) {
                return error(1, "El RUT ya está registrado");
            }
            id = Math.max(id, num(e.getAsJsonObject(), "id"));
        }
        id++;
        JsonArray events = new JsonArray();
        events.add(intParam(p, "event"));
        String logo = p.getOrDefault("logo", "");
        JsonObject company = obj("id", id, "user", user, "desc", p.getOrDefault("description", ""),
                "logo", logo.isEmpty() ? "" : storeUpload(logo), "events", events);
        for (String key : new String[]{"name", "facebook", "twitter", "linkedin", "web", "contact_mail", "activity",
                "rut", "rubro", "product_1", "product_2", "product_3"}) {
            company.addProperty(key, p.getOrDefault(key, ""));
        }
        list("companies").add(company);
        return obj("error", 0, "error_name", "", "result", obj("id", id, "name", str(company, "name")));
    }

    private JsonObject sendMagicLink(Map<String, String> p) {
        return knownMail(p.getOrDefault("mail", "")) ? error(0, "") : error(3, "El correo no está registrado");
    }

    /** Records a new user as not activated (so send_activate_mail accepts the mail). */
    private JsonObject userRegister(Map<String, String> p) {
        String mail = p.getOrDefault("mail", "").trim();
        if (knownMail(mail)) {
            return error(1, "El correo ya está registrado");
        }
        list("registered_users").add(obj("mail", mail, "name", p.getOrDefault("name", ""),
                "last_name", p.getOrDefault("last_name", ""), "activated", 0));
        return error(0, "");
    }

    private JsonObject sendActivateMail(Map<String, String> p) {
        String mail = p.getOrDefault("mail", "").trim();
        for (JsonElement e : list("registered_users")) {
            JsonObject registered = e.getAsJsonObject();
            if (str(registered, "mail").equalsIgnoreCase(mail) && num(registered, "activated") == 0) {
                return error(0, "");
            }
        }
        return error(1, "El correo no tiene una cuenta por activar");
    }

    private JsonObject meetmapGetCode(Map<String, String> p) {
        JsonObject event = find("events", "id", intParam(p, "event"));
        if (event == null) {
            return error(1, "unknown event");
        }
        JsonObject answer = error(0, "");
        answer.addProperty("event_code", str(event, "code"));
        return answer;
    }

    /** The event with the given code (param `code`, or `event_code`), with every field the app requires. */
    private JsonObject meetmapGet(Map<String, String> p) {
        String code = p.containsKey("code") ? p.get("code") : p.getOrDefault("event_code", "");
        JsonObject event = null;
        for (JsonElement e : list("events")) {
            if (str(e.getAsJsonObject(), "code").equals(code)) {
                event = e.getAsJsonObject();
            }
        }
        if (event == null) {
            return error(1, "Código de evento desconocido");
        }
        int eventId = num(event, "id");
        JsonObject m = find("meetmaps", "event", eventId);
        JsonObject result = obj("id", eventId, "title", str(event, "name"),
                "date_start", date(num(event, "start_day"), str(event, "start_time")),
                "date_end", date(num(event, "end_day"), str(event, "end_time")));
        for (String key : MEETMAP_STRINGS) {
            result.addProperty(key, str(m, key));
        }
        for (String key : MEETMAP_IMAGES) {
            result.addProperty(key, url(str(m, key)));
        }
        for (String key : MEETMAP_INTS) {
            result.addProperty(key, num(m, key));
        }
        JsonArray descriptions = new JsonArray();
        descriptions.add(obj("lang", "es", "text", str(m, "description")));
        result.add("descriptions", descriptions);
        JsonArray points = new JsonArray();
        for (JsonElement e : m == null || !m.has("map_points") ? new JsonArray() : m.getAsJsonArray("map_points")) {
            JsonObject point = e.getAsJsonObject();
            points.add(obj("name", str(point, "name"), "address", str(point, "address"),
                    "cords", obj("lat", str(point, "lat"), "lng", str(point, "lng"))));
        }
        result.add("map_points", points);
        int accessType = num(event, "perms_access_code") == 1 ? 1 : num(event, "join_mode") == 1 ? 2 : 0;
        result.addProperty("access_type", accessType);
        return obj("error", 0, "error_name", "", "result", result);
    }

    /** The signed-in user's status in the event: total 0 when they never joined. */
    private JsonObject isJoined(Map<String, String> p) {
        int eventId = intParam(p, "event");
        if (find("events", "id", eventId) == null) {
            return error(1, "unknown event");
        }
        JsonObject join = joinOf(eventId);
        JsonObject answer = error(0, "");
        answer.addProperty("total", join == null ? 0 : 1);
        if (join != null) {
            answer.add("result", obj("status", num(join, "status"),
                    "register_validated", num(join, "register_validated")));
        }
        return answer;
    }

    /** Records the answers; the status is 2 (pending) when the event needs approval, else 3 (joined). */
    private JsonObject joinEvent(Map<String, String> p) {
        int eventId = intParam(p, "event");
        JsonObject event = find("events", "id", eventId);
        if (event == null) {
            return error(1, "unknown event");
        }
        JsonArray answers = list("join_answers");
        for (JsonElement e : jsonArrayParam(p, "values")) {
            String ref = str(e.getAsJsonObject(), "ref");
            answers.remove(answerRow(eventId, ref));
            answers.add(obj("user", user, "event", eventId, "ref", ref, "value", str(e.getAsJsonObject(), "value")));
        }
        boolean approval = num(event, "needs_approval") == 1;
        JsonObject join = joinOf(eventId);
        if (join == null) {
            join = obj("user", user, "event", eventId);
            list("joins").add(join);
        }
        join.addProperty("status", approval ? 2 : 3);
        join.addProperty("register_validated", approval ? 0 : 1);
        return obj("error", 0, "error_name", "", "status", num(join, "status"));
    }

    // ---------------------------------------------------------------- pieces of answers

    private JsonObject eventJson(JsonObject event) {
        return obj("id", num(event, "id"), "name", str(event, "name"),
                "date_start", date(num(event, "start_day"), str(event, "start_time")),
                "date_end", date(num(event, "end_day"), str(event, "end_time")),
                "perms_access_code", num(event, "perms_access_code"), "access_code", str(event, "access_code"));
    }

    /** The event's entries of the menu template, in its order, with its renamed titles. */
    private JsonArray menu(int eventId) {
        JsonArray menu = new JsonArray();
        JsonObject entry = find("menus", "event", eventId);
        if (entry == null) {
            return menu;
        }
        JsonObject titles = entry.has("titles") ? entry.getAsJsonObject("titles") : new JsonObject();
        for (JsonElement id : entry.getAsJsonArray("ids")) {
            JsonObject item = find("menu_template", "id", id.getAsInt()).deepCopy();
            if (titles.has(str(item, "content"))) {
                item.addProperty("title", str(titles, str(item, "content")));
            }
            menu.add(item);
        }
        return menu;
    }

    /** The event's attendees; the signed-in user's company and position come from their join answers. */
    private JsonArray attendees(int eventId) {
        JsonArray attendees = new JsonArray();
        for (JsonElement e : list("attendees")) {
            JsonObject attendee = e.getAsJsonObject();
            if (!contains(attendee.getAsJsonArray("events"), eventId)) {
                continue;
            }
            int companyId = num(attendee, "id_company");
            String position = str(attendee, "position");
            if (num(attendee, "id") == user) {
                String answered = str(answerRow(eventId, "id_company"), "value");
                if (answered.matches("\\d+") && Integer.parseInt(answered) > 0) {
                    companyId = Integer.parseInt(answered);
                }
                if (!str(answerRow(eventId, "position"), "value").isEmpty()) {
                    position = str(answerRow(eventId, "position"), "value");
                }
            }
            attendees.add(obj("id", num(attendee, "id"), "name", str(attendee, "name"),
                    "last_name", str(attendee, "last_name"), "company", str(find("companies", "id", companyId), "name"),
                    "id_company", companyId, "position", position, "img", url(str(attendee, "img"))));
        }
        return attendees;
    }

    /** Every join field; the id_company field's options are the event's companies plus "Crear empresa". */
    private JsonArray joinFields(int eventId) {
        JsonArray fields = new JsonArray();
        for (JsonElement e : list("join_fields")) {
            JsonObject field = e.getAsJsonObject();
            JsonArray options = new JsonArray();
            if (str(field, "ref").equals("id_company")) {
                for (JsonObject company : companiesOf(eventId)) {
                    options.add(obj("id", num(company, "id"), "value", str(company, "name")));
                }
                options.add(obj("id", -10, "value", "Crear empresa"));
            }
            fields.add(obj("id", num(field, "id"), "ref", str(field, "ref"), "title", str(field, "title"),
                    "value", "", "joinOptions", options));
        }
        return fields;
    }

    private JsonArray joinAnswers(int eventId) {
        JsonArray answers = new JsonArray();
        for (JsonObject a : rowsOf("join_answers", "event", eventId)) {
            if (num(a, "user") == user) {
                answers.add(obj("ref", str(a, "ref"), "value", str(a, "value")));
            }
        }
        return answers;
    }

    // ---------------------------------------------------------------- state helpers

    private JsonArray list(String key) {
        return state.getAsJsonArray(key);
    }

    private JsonObject find(String list, String field, int value) {
        List<JsonObject> rows = rowsOf(list, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<JsonObject> rowsOf(String list, String field, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (num(e.getAsJsonObject(), field) == value) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private List<JsonObject> companiesOf(int eventId) {
        List<JsonObject> companies = new ArrayList<>();
        for (JsonElement e : list("companies")) {
            if (contains(e.getAsJsonObject().getAsJsonArray("events"), eventId)) {
                companies.add(e.getAsJsonObject());
            }
        }
        return companies;
    }

    private boolean isFavorite(int companyId) {
        for (JsonObject f : rowsOf("favorites", "user", user)) {
            if (num(f, "company") == companyId) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in user's join row (status) in the event, or null. */
    private JsonObject joinOf(int eventId) {
        for (JsonObject join : rowsOf("joins", "user", user)) {
            if (num(join, "event") == eventId) {
                return join;
            }
        }
        return null;
    }

    /** The signed-in user's join answer row for the event and field ref, or null. */
    private JsonObject answerRow(int eventId, String ref) {
        for (JsonObject a : rowsOf("join_answers", "user", user)) {
            if (num(a, "event") == eventId && str(a, "ref").equals(ref)) {
                return a;
            }
        }
        return null;
    }

    private boolean knownMail(String mail) {
        String wanted = mail.trim();
        for (String key : new String[]{"attendees", "registered_users"}) {
            for (JsonElement e : list(key)) {
                if (!wanted.isEmpty() && str(e.getAsJsonObject(), "mail").equalsIgnoreCase(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps an uploaded Base64 picture (Android's Base64.DEFAULT has line breaks) and returns its path. */
    private String storeUpload(String base64) {
        String name = "upload_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return "/img/" + name;
    }

    private static boolean contains(JsonArray array, int value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsInt() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    private String url(String path) {
        return path.startsWith("/") ? baseUrl() + path : path;
    }

    private static String date(int dayOffset, String time) {
        return LocalDate.now().plusDays(dayOffset) + " " + time;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray jsonArrayParam(Map<String, String> p, String key) {
        JsonArray array = new Gson().fromJson(p.getOrDefault(key, "[]"), JsonArray.class);
        return array == null ? new JsonArray() : array;
    }

    /** A JSON object from key, value pairs (values: String, Number or JsonElement). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, (String) value);
            }
        }
        return o;
    }

    private static JsonObject error(int code, String name) {
        return obj("error", code, "error_name", name);
    }

    private static JsonObject results(JsonArray results) {
        return obj("error", 0, "error_name", "", "results", results);
    }
}
