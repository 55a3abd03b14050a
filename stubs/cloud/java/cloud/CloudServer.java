// Stand-in for the cloud API server the app talks to through io.swagger.client: an in-memory
// HTTP server on loopback (JDK com.sun.net.httpserver + Gson), with the paths ApiClient's API
// classes call. Text messages are printed to stdout and kept for tests.
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    /** A customer, created when a phone first verifies a code. Contacts are kept as sent, plus id and optedIn. */
    public static class User {
        public final String phone;
        public String country;
        public String firstname = "";
        public String lastname = "";
        public String email = "";
        public String app;
        public String appToken;
        public final List<JsonObject> contacts = new ArrayList<>();
        public final List<String> buttons = new ArrayList<>();
        public final List<JsonObject> checkins = new ArrayList<>();
        public final List<Alert> alerts = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
        }

        /** The alert still running, or null. */
        public Alert runningAlert() {
            Alert last = alerts.isEmpty() ? null : alerts.get(alerts.size() - 1);
            return last != null && last.running ? last : null;
        }
    }

    public static class Alert {
        public final String id;
        public String level;
        public boolean running = true;
        public final List<JsonObject> requests = new ArrayList<>();
        public JsonObject cancellation;
        public final List<JsonObject> locations = new ArrayList<>();
        /** Ids of the contacts told about this alert so far. */
        public final Set<String> notified = new LinkedHashSet<>();

        Alert(String id, String level) {
            this.id = id;
            this.level = level;
        }
    }

    private static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Pattern INVITE = Pattern.compile("/customer/contacts/([^/]+)/invite");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();   // by phone
    private final Map<String, String> tokens = new HashMap<>();      // token -> phone
    private final Map<String, String> codes = new HashMap<>();       // phone -> last code sent
    private final Map<String, String> pending = new HashMap<>();     // phone -> code not yet used
    private final Map<String, List<String>> sms = new HashMap<>();   // phone -> texts sent to it
    private HttpServer server;
    private int port;
    /** While set, every call is answered 503, as a cloud down for maintenance answers. */
    public volatile boolean down;

    /**
     * Starts on a free loopback port, or after a stop on the same port again, and returns the base
     * URL (with a trailing slash).
     */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return getBaseUrl();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized User getUser(String phone) {
        return users.get(phone);
    }

    /** Issued tokens, each mapped to its user's phone. */
    public synchronized Map<String, String> getTokens() {
        return tokens;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The texts sent to a phone, oldest first. */
    public synchronized List<String> getSms(String phone) {
        return sms.containsKey(phone) ? sms.get(phone) : Collections.<String>emptyList();
    }

    /** The contact answers its invitation: it is opted in from now on. False if there is no such contact. */
    public synchronized boolean acceptContact(String userPhone, String contactId) {
        JsonObject contact = users.containsKey(userPhone) ? find(users.get(userPhone), contactId) : null;
        if (contact != null) {
            contact.addProperty("optedIn", true);
        }
        return contact != null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] bytes;
        synchronized (this) {
            try {
                Object answer = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), exchange);
                status = 200;
                bytes = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } catch (Status s) {
                status = s.code;
                bytes = s.getMessage().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String call, HttpExchange exchange) {
        if (down) {
            throw new Status(503, "service unavailable");
        }
        if (call.equals("GET /healthcheck")) {
            return null;
        }
        if (call.startsWith("POST /auth/")) {
            String clientKey = exchange.getRequestHeaders().getFirst("X-Client-Key");
            if (clientKey == null || clientKey.isEmpty()) {
                throw new Status(403, "no client key");
            }
            JsonObject body = body(exchange).getAsJsonObject();
            String phone = str(body, "phone");
            if (phone == null) {
                throw new Status(400, "no phone");
            }
            if (call.equals("POST /auth/code")) {
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                pending.put(phone, code);
                text(phone, "Your Lordavan confirmation code is " + code);
                return null;
            }
            if (call.equals("POST /auth/token")) {
                if (!pending.containsKey(phone) || !pending.get(phone).equals(str(body, "code"))) {
                    throw new Status(403, "wrong code");
                }
                pending.remove(phone);
                User user = users.computeIfAbsent(phone, User::new);
                user.country = str(body, "country");
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                return Collections.singletonMap("token", token);
            }
        }
        if (!call.contains(" /customer/")) {
            throw new Status(404, "no such call: " + call);
        }
        User user = users.get(tokens.get(exchange.getRequestHeaders().getFirst("Authorization")));
        if (user == null) {
            throw new Status(403, "not authorized");
        }
        Alert alert = user.runningAlert();
        switch (call) {
            case "GET /customer/contacts":
                return user.contacts;
            case "PUT /customer/contacts":
                return replaceContacts(user, body(exchange));
            case "POST /customer/checkins":
                user.checkins.add(body(exchange).getAsJsonObject());
                return null;
            case "POST /customer/buttons":
                String button = str(body(exchange).getAsJsonObject(), "buttonid");
                if (!user.buttons.contains(button)) {
                    user.buttons.add(button);
                }
                return null;
            case "POST /customer/alert": {
                if (alert != null) {
                    throw new Status(409, "an alert is running");
                }
                JsonObject request = body(exchange).getAsJsonObject();
                String id = str(request, "alertId");
                alert = new Alert(id != null ? id : UUID.randomUUID().toString(), str(request, "alertLevel"));
                alert.requests.add(request);
                user.alerts.add(alert);
                return notifyContacts(user, alert);
            }
            case "POST /customer/alert/escalation": {
                JsonObject request = body(exchange).getAsJsonObject();
                if (alert == null) {
                    // An escalation the server has no alert for starts one at red, as a start would.
                    String id = str(request, "alertId");
                    alert = new Alert(id != null ? id : UUID.randomUUID().toString(), "RED");
                    user.alerts.add(alert);
                }
                alert.requests.add(request);
                alert.level = "RED";
                return notifyContacts(user, alert);
            }
            case "POST /customer/alert/cancellation":
                if (alert == null) {
                    throw new Status(409, "no alert is running");
                }
                alert.cancellation = body(exchange).getAsJsonObject();
                alert.running = false;
                for (JsonObject contact : user.contacts) {
                    if (alert.notified.contains(str(contact, "id"))) {
                        text(str(contact, "phone"), name(user) + " is safe: the Lordavan alert was cancelled.");
                    }
                }
                return Collections.singletonMap("contactsNotified", alert.notified.size());
            case "GET /customer/alert":
                if (alert == null) {
                    throw new Status(404, "no alert is running");
                }
                Map<String, String> status = new LinkedHashMap<>();
                status.put("alertId", alert.id);
                status.put("alertLevel", alert.level);
                return status;
            case "POST /customer/alert/locations": {
                // Locations may still arrive after a cancellation, so the alert is found by its id first.
                JsonObject request = body(exchange).getAsJsonObject();
                Alert target = alert;
                for (Alert a : user.alerts) {
                    target = a.id.equals(str(request, "alertId")) ? a : target;
                }
                if (target == null) {
                    throw new Status(404, "no such alert");
                }
                for (JsonElement location : request.getAsJsonArray("locations")) {
                    target.locations.add(location.getAsJsonObject());
                }
                return null;
            }
            case "GET /customer/profile":
                Map<String, String> profile = new LinkedHashMap<>();
                profile.put("firstname", user.firstname);
                profile.put("lastname", user.lastname);
                profile.put("email", user.email);
                return profile;
            case "PUT /customer/profile":
                JsonObject profileBody = body(exchange).getAsJsonObject();
                user.firstname = str(profileBody, "firstname", "");
                user.lastname = str(profileBody, "lastname", "");
                user.email = str(profileBody, "email", "");
                return null;
            case "PUT /customer/app-token":
                JsonObject appToken = body(exchange).getAsJsonObject();
                user.app = str(appToken, "app");
                user.appToken = str(appToken, "token");
                return null;
        }
        Matcher invite = INVITE.matcher(call.substring(call.indexOf(' ') + 1));
        if (call.startsWith("POST ") && invite.matches()) {
            JsonObject contact = find(user, invite.group(1));
            if (contact == null) {
                throw new Status(404, "no such contact");
            }
            invite(user, contact);
            return null;
        }
        throw new Status(404, "no such call: " + call);
    }

    /** Replaces the contact list; a contact sent with a known id keeps its opt-in, a new one gets an invitation. */
    private List<JsonObject> replaceContacts(User user, JsonElement incoming) {
        List<JsonObject> contacts = new ArrayList<>();
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement element : incoming.getAsJsonArray()) {
            JsonObject contact = element.getAsJsonObject().deepCopy();
            JsonObject before = find(user, str(contact, "id"));
            if (str(contact, "id") == null) {
                contact.addProperty("id", UUID.randomUUID().toString());
            }
            contact.addProperty("optedIn", before != null && flag(before, "optedIn"));
            contacts.add(contact);
            if (before == null) {
                added.add(contact);
            }
        }
        user.contacts.clear();
        user.contacts.addAll(contacts);
        for (JsonObject contact : added) {
            invite(user, contact);
        }
        return user.contacts;
    }

    /** Tells every contact flagged for the alert's level; answers how many that is. */
    private Map<String, Integer> notifyContacts(User user, Alert alert) {
        String flag = "RED".equals(alert.level) ? "notifyOnRed" : "notifyOnYellow";
        int count = 0;
        for (JsonObject contact : user.contacts) {
            if (flag(contact, flag)) {
                count++;
                alert.notified.add(str(contact, "id"));
                text(str(contact, "phone"), name(user) + " raised a " + alert.level + " Lordavan alert.");
            }
        }
        return Collections.singletonMap("contactsNotified", count);
    }

    private void invite(User user, JsonObject contact) {
        text(str(contact, "phone"), name(user) + " asks you to be an emergency contact on Lordavan.");
    }

    private void text(String phone, String message) {
        System.out.println("SMS to " + phone + ": " + message);
        sms.computeIfAbsent(phone, p -> new ArrayList<>()).add(message);
    }

    private static String name(User user) {
        String name = (user.firstname + " " + user.lastname).trim();
        return name.isEmpty() ? user.phone : name;
    }

    private static JsonObject find(User user, String contactId) {
        for (JsonObject contact : user.contacts) {
            if (str(contact, "id").equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    private static JsonElement body(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
    }

    private static String str(JsonObject object, String key) {
        return str(object, key, null);
    }

    private static String str(JsonObject object, String key, String otherwise) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? otherwise : value.getAsString();
    }

    private static boolean flag(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new CloudServer().start());
    }
}
