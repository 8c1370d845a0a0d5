/*
 * Stand-in for the app's backend (not the real server), run in-process on loopback by the tests
 * and the start command: the HTTPS endpoints and the WebSocket channel as the client builds and
 * reads them (shared/map/protocol.md), with real state: accounts, sessions, locations and the
 * events held for each account. It makes its own RSA key pair, fixed key and session keys.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInServer {

    /** One user of the app. */
    public static final class Account {
        public final String id;
        final String social;
        public String name;
        public int gender;
        public int preferredGender;
        public long birthday;
        public String country = "";
        public String area = "";
        public String locality = "";
        public double latitude;
        public double longitude;
        public String hobbies = "";
        public String school = "";
        public String language = "";
        public final List<String> photos = new ArrayList<>();
        /** Whom this account liked and passed, and the accounts it matched with. */
        public final java.util.Set<String> liked = ConcurrentHashMap.newKeySet();
        public final java.util.Set<String> passed = ConcurrentHashMap.newKeySet();
        public final java.util.Set<String> matches = ConcurrentHashMap.newKeySet();
        /** When each match was made (server time), by the other account's id. */
        final Map<String, Long> matchedAt = new ConcurrentHashMap<>();
        /** Who liked this account, and when (server time); super likes by id too. */
        final Map<String, Long> likedBy = new ConcurrentHashMap<>();
        final java.util.Set<String> superLikedBy = ConcurrentHashMap.newKeySet();
        /** Likes left today (the day is likesDay, in days since 1970), and the super-like balance. */
        public int likesLeft = LIKES_PER_DAY;
        /** Messages left today (the day is likesDay too). */
        public int messagesLeft = MESSAGES_PER_DAY;
        long likesDay = today();
        public int superLikes;
        /** Premium values, server times until which each runs: membership and who-likes-me. */
        public long vip;
        /** Flags: 16, the avatar is verified. */
        public int ut;
        public long eye;
        /** The cursor up to which the client has confirmed the events it got. */
        volatile long seen;
        /** Events held for this account, oldest first; the cursor is their sequence number. */
        final List<JSONObject> events = new ArrayList<>();

        Account(String id, String social) {
            this.id = id;
            this.social = social;
        }
    }

    static final class Session {
        final String token;
        final String key;
        final Account account;
        volatile boolean expired;
        /** The events up to this cursor went to this session, by socket or by polling; none goes twice. */
        long deliveredUpTo;

        Session(String token, String key, Account account) {
            this.token = token;
            this.key = key;
            this.account = account;
            this.deliveredUpTo = account.seen;
        }
    }

    /** A place the IP and coordinate lookups can answer with. */
    static final class Place {
        final String country;
        final String area;
        final String locality;
        final double latitude;
        final double longitude;

        Place(String country, String area, String locality, double latitude, double longitude) {
            this.country = country;
            this.area = area;
            this.locality = locality;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** Likes an account may give in a day, messages it may send, and the longest message. */
    public static final int LIKES_PER_DAY = 100;
    public static final int MESSAGES_PER_DAY = 300;
    public static final int LONGEST_MESSAGE = 1000;

    private final Keys keys;
    private final HttpsServer https;
    /** Plain HTTP, for the media hosts, which an installed app reaches over http. */
    private final com.sun.net.httpserver.HttpServer http;
    private final WebSocketEndpoint socket;
    private final AtomicLong ids = new AtomicLong(100000);
    private final AtomicLong sequence = new AtomicLong();
    final Map<String, Account> accountsBySocial = new ConcurrentHashMap<>();
    final Map<String, Account> accountsById = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Translations the translation service knows: language, then text, then its translation. */
    final Map<String, Map<String, String>> translations = new ConcurrentHashMap<>();
    /** Greetings for a new match, by language. */
    final Map<String, List<String>> greetings = new ConcurrentHashMap<>();
    /** Uploaded pictures by name, as the media hosts serve them. */
    final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final Map<Account, List<WebSocketEndpoint.Connection>> sockets = new ConcurrentHashMap<>();
    /** Places by name for the coordinate lookup, and the place each caller address is at. */
    final List<Place> places = new ArrayList<>();
    final Map<String, Place> placesByAddress = new ConcurrentHashMap<>();

    /**
     * Starts on loopback: HTTPS on httpsPort (0 picks a free one), the WebSocket on socketPort
     * (the client always dials 443 for it).
     */
    public StandInServer(int httpsPort, int socketPort) throws Exception {
        keys = new Keys();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(keys.serverIdentity().sslContext()));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::handle);
        https.start();
        http = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
        socket = new WebSocketEndpoint(keys, socketPort, new SocketHandler());
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        socket.stop();
    }

    /** What the client is handed in place of the built-in values: the RSA modulus and the wrapped fixed key. */
    public java.math.BigInteger modulus() {
        return keys.modulus();
    }

    public String fixedKeyBlob() {
        return keys.fixedKeyBlob;
    }

    /** Trust that accepts this server's certificate. */
    public okhttp3.tls.HandshakeCertificates clientTrust() {
        return keys.clientTrust();
    }

    public int socketPort() {
        return socket.port();
    }

    public int port() {
        return https.getAddress().getPort();
    }

    /** host:port the client is told to use for polling (its WebSocket drops the port). */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** host:port/ of the media host, without a scheme (the app puts its own in front). */
    public String mediaHost() {
        return "127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String baseUrl() {
        return "https://" + host() + "/";
    }

    /** Adds a place to the coordinate lookup and, if address is given, places that address there. */
    public void addPlace(String address, String country, String area, String locality, double lat, double lon) {
        Place p = new Place(country, area, locality, lat, lon);
        places.add(p);
        if (address != null) placesByAddress.put(address, p);
    }

    /** How many real-time connections an account has open. */
    public int connectedSockets(String accountId) {
        Account a = accountsById.get(accountId);
        List<WebSocketEndpoint.Connection> open = a == null ? null : sockets.get(a);
        return open == null ? 0 : open.size();
    }

    /** While false the real-time channel refuses connections and drops the open ones. */
    public void setSocketsOpen(boolean open) {
        socketsOpen = open;
        if (!open) {
            for (List<WebSocketEndpoint.Connection> list : sockets.values()) {
                for (WebSocketEndpoint.Connection c : list) c.drop();
                list.clear();
            }
        }
    }

    private volatile boolean socketsOpen = true;

    /** Ends a session, as the real server does when a session times out. */
    public void expireSessions(String accountId) {
        for (Session s : sessions.values()) {
            if (s.account.id.equals(accountId)) s.expired = true;
        }
    }

    public Account account(String id) {
        return accountsById.get(id);
    }

    /** The types ("e") of the events held for an account, oldest first. */
    public List<String> eventTypes(String accountId) {
        Account a = accountsById.get(accountId);
        List<String> types = new ArrayList<>();
        synchronized (a.events) {
            for (JSONObject e : a.events) types.add(e.optString("e"));
        }
        return types;
    }

    /** The events of one type held for an account, oldest first, as JSON text. */
    public List<String> events(String accountId, String type) {
        Account a = accountsById.get(accountId);
        List<String> found = new ArrayList<>();
        synchronized (a.events) {
            for (JSONObject e : a.events) if (type.equals(e.optString("e"))) found.add(e.toString());
        }
        return found;
    }

    /** An account as a profile, the way events carry it, as JSON text. */
    public String profileJson(String accountId) throws JSONException {
        return userJson(accountsById.get(accountId)).toString();
    }

    public java.util.Collection<Account> accounts() {
        return accountsById.values();
    }

    // ---------------------------------------------------------------- HTTP

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> out = new HashMap<>();
        if (q == null) return out;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equals(ex.getRequestMethod())) {
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct == null || !ct.startsWith("multipart/")) {
                    q.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1).trim()));
                }
            }
            String caller = ex.getRemoteAddress().getAddress().getHostAddress();
            int ma = path.indexOf("/ma/");
            if ("GET".equals(ex.getRequestMethod()) && ma >= 0) {
                String name = path.substring(ma + 4);
                // the large form "<name>_l" is the picture itself
                byte[] file = media.get(name.endsWith("_l") ? name.substring(0, name.length() - 2) : name);
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    if (file != null) os.write(file);
                }
                return;
            }
            if ("/translate_a/single".equals(path)) {
                byte[] answer = translate(q.get("tl"), q.get("q")).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, answer.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(answer);
                }
                return;
            }
            if (path.startsWith("/banner_")) {
                // a special day's banner: a plain placeholder picture
                java.awt.image.BufferedImage banner = new java.awt.image.BufferedImage(64, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = banner.getGraphics();
                g.setColor(new java.awt.Color(0xf4b400));
                g.fillRect(0, 0, 64, 24);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(banner, "png", png);
                ex.sendResponseHeaders(200, png.size());
                try (OutputStream os = ex.getResponseBody()) {
                    png.writeTo(os);
                }
                return;
            }
            byte[] file = cdn.get(path);
            if ("GET".equals(ex.getRequestMethod()) && (file != null || path.startsWith("/plugin/") || path.startsWith("/0WORD/"))) {
                // the CDN: a file it does not hold is not found
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    if (file != null) os.write(file);
                }
                return;
            }
            if (path.startsWith("/v1/")) {
                byte[] answer = gifApi(path.substring(4), q).toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, answer.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(answer);
                }
                return;
            }
            if ("/hellostr".equals(path)) {
                byte[] list = greetingList(q.get("lan"));
                ex.sendResponseHeaders(200, list.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(list);
                }
                return;
            }
            Map<String, Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
            reply = route(path, q, caller, parts);
        } catch (Exception e) {
            reply = code(500);
        }
        byte[] out = (reply.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JSONObject code(int r) {
        try {
            return new JSONObject().put("r", r);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject route(String path, Map<String, String> q, String caller, Map<String, Multipart.Part> parts) throws Exception {
        switch (path) {
            case "/match/l":
                return login(q);
            case "/match/ua":
                return uploadPhoto(q, parts);
            case "/match/updateprofile":
                return updateProfile(q);
            case "/match/gp":
                return profile(q);
            case "/match/like":
                return like(q);
            case "/guh":
                return users(q);
            case "/match/ut":
                return pushToken(q);
            case "/match/photo_order":
                return photoOrder(q);
            case "/match/hob":
                return hobbies(q);
            case "/match/university":
                return universities(q.get("d"));
            case "/match/m":
                return matchList(q);
            case "/match/unlink":
                return unlink(q);
            case "/sop":
                return sop(q);
            case "/match/lm":
                return likedMe(q);
            case "/match/superlike":
                return superLike(q);
            case "/match/report":
                return report(q);
            case "/match/showl":
                return cards(q.get("c"));
            case "/e":
                return poll(q);
            case "/u":
                return location(q);
            case "/s":
                return send(q);
            case "/match/sp":
                return sendPicture(q, parts);
            case "/sie":
                return callSignal(q);
            case "/match/verp":
                return verifyPhoto(q, parts);
            case "/geo":
                return geo(q);
            case "/ipinfo/json":
                return ipInfo(caller);
            case "/ipapi/json":
                return ipApi(caller);
            case "/match/cip":
                return placesByAddress.containsKey(caller) ? code(0).put("c", placesByAddress.get(caller).country) : code(404);
            case "/ipify/":
                return new JSONObject().put("ip", caller);
            case "/ipstack/ipstack_api.php":
                return ipStack(q.get("ip"));
            default:
                return code(404);
        }
    }

    /** The fields of an ed sealed with the fixed key, or null. */
    Map<String, String> openFixed(Map<String, String> q) {
        String inner = q.get("ed") == null ? null : Keys.open(keys.fixedKey, q.get("ed"));
        return inner == null ? null : parseQuery(inner);
    }

    /**
     * The session a request belongs to, its ed opened into the given map: the plain s names it, or
     * else the session whose key opens ed to a text naming that session. Null when none does.
     */
    Session openSession(Map<String, String> q, Map<String, String> into) {
        String ed = q.get("ed");
        String plain = q.get("s");
        if (plain != null) {
            Session s = sessions.get(plain);
            String inner = s == null || ed == null ? null : Keys.open(s.key, ed);
            if (inner != null) into.putAll(parseQuery(inner));
            return s;
        }
        for (Session s : sessions.values()) {
            String inner = ed == null ? null : Keys.open(s.key, ed);
            if (inner == null) continue;
            Map<String, String> fields = parseQuery(inner);
            if (s.token.equals(fields.get("s"))) {
                into.putAll(fields);
                return s;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- login and register

    private JSONObject login(Map<String, String> q) throws Exception {
        Map<String, String> f = openFixed(q);
        if (f == null || f.get("h") == null || f.get("lt") == null) return code(102);
        String social = f.get("lt") + ":" + f.get("h");
        Account a = accountsBySocial.get(social);
        if (a == null) {
            if (f.get("n") == null || f.get("n").isEmpty()) return code(160);
            a = new Account(String.valueOf(ids.incrementAndGet()), social);
            a.name = f.get("n");
            a.gender = parseInt(f.get("g"), 0);
            a.preferredGender = parseInt(f.get("ii"), 1);
            a.birthday = parseLong(f.get("bir"), 0);
            a.country = f.containsKey("c") ? f.get("c") : "";
            accountsBySocial.put(social, a);
            accountsById.put(a.id, a);
        } else if (f.get("bir") != null) {
            a.birthday = parseLong(f.get("bir"), a.birthday);
        }
        String token = Keys.randomKey();
        String key = Keys.randomKey();
        sessions.put(token, new Session(token, key, a));
        long now = System.currentTimeMillis();
        JSONObject r = code(0)
                .put("s", token)
                .put("ed", keys.wrap(key))
                .put("h", a.id)
                .put("n", a.name)
                .put("g", a.gender)
                .put("ii", a.preferredGender)
                .put("bir", a.birthday)
                .put("c", a.country)
                .put("e", host())
                .put("l", String.valueOf(a.seen))
                .put("ls", now)
                .put("ts", now)
                .put("ut", a.ut)
                .put("vip", a.vip)
                .put("eye", a.eye)
                .put("slk", a.superLikes)
                .put("lf", likesLeft(a))
                .put("lsc", secondsToNextDay())
                .put("as", 0)
                .put("ph", new JSONArray(a.photos))
                .put("j", 0).put("v", 0).put("k", "").put("vn", 0);
        return r;
    }

    // ---------------------------------------------------------------- profiles and photos

    /** A user as the client's ChatUser, CardItem and Group read one. */
    JSONObject userJson(Account a) throws JSONException {
        return new JSONObject().put("h", a.id).put("n", a.name).put("g", a.gender)
                .put("img", a.photos.isEmpty() ? "" : a.photos.get(0)).put("ph", new JSONArray(a.photos))
                .put("c", a.country).put("bir", a.birthday).put("lan", a.language).put("hob", a.hobbies)
                .put("ut", a.ut).put("ls", System.currentTimeMillis());
    }

    private JSONObject uploadPhoto(Map<String, String> q, Map<String, Multipart.Part> parts) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Multipart.Part original = parts == null ? null : parts.get("ori");
        if (original == null || original.data.length == 0) return code(102);
        String name = s.account.id + "_" + Keys.randomKey();
        media.put(name, original.data);
        Multipart.Part thumbnail = parts.get("tmb");
        media.put(name + "_s", thumbnail != null && thumbnail.data.length > 0 ? thumbnail.data : original.data);
        synchronized (s.account.photos) {
            s.account.photos.add(name);
        }
        return code(0).put("d", name).put("as", 0);
    }

    /** Verification photos that wait for a person's review, by account. */
    public final Map<String, byte[]> verificationsToReview = new ConcurrentHashMap<>();

    /**
     * A verification photo (part a) against the account's avatar: the same colours (each channel's
     * mean within 32) verify the account (ut bit 16); other photos wait for a person's review (296).
     * Without an avatar, or with a picture that can't be read, it fails (102).
     */
    private JSONObject verifyPhoto(Map<String, String> q, Map<String, Multipart.Part> parts) throws JSONException {
        Session s = openSession(q, new HashMap<>());
        if (s == null || s.expired) return code(44);
        Account a = s.account;
        Multipart.Part photo = parts == null ? null : parts.get("a");
        int[] taken = meanColour(photo == null ? null : photo.data);
        int[] avatar = meanColour(a.photos.isEmpty() ? null : media.get(a.photos.get(0)));
        if (taken == null || avatar == null) return code(102);
        for (int i = 0; i < 3; i++) {
            if (Math.abs(taken[i] - avatar[i]) > 32) {
                verificationsToReview.put(a.id, photo.data);
                return code(296);
            }
        }
        synchronized (a) {
            a.ut |= 16;
        }
        return code(0).put("ut", a.ut);
    }

    /** The mean red, green and blue of a picture, or null when it can't be read. */
    private static int[] meanColour(byte[] picture) {
        java.awt.image.BufferedImage image;
        try {
            image = picture == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
        } catch (IOException e) {
            return null;
        }
        if (image == null) return null;
        long[] sum = new long[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                sum[0] += p >> 16 & 255;
                sum[1] += p >> 8 & 255;
                sum[2] += p & 255;
            }
        }
        long n = (long) image.getWidth() * image.getHeight();
        return new int[]{(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
    }

    private JSONObject updateProfile(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account a = s.account;
        if (f.containsKey("n")) a.name = f.get("n");
        if (f.containsKey("bir")) a.birthday = parseLong(f.get("bir"), a.birthday);
        if (f.containsKey("hob")) a.hobbies = f.get("hob");
        if (f.containsKey("c")) a.country = f.get("c");
        if (f.containsKey("ii")) a.preferredGender = parseInt(f.get("ii"), a.preferredGender);
        if (f.containsKey("uv")) a.school = f.get("uv");
        return code(0);
    }

    private JSONObject profile(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account a = accountsById.get(f.get("d") == null ? "" : f.get("d"));
        if (a == null) return code(404);
        JSONObject r = userJson(a);
        return r.put("r", 0);
    }

    /** Adds a picture to an account's photos, as an upload does, and returns its name. */
    public String addPhoto(String accountId, byte[] picture) {
        Account a = accountsById.get(accountId);
        String name = a.id + "_" + Keys.randomKey();
        media.put(name, picture);
        media.put(name + "_s", picture);
        synchronized (a.photos) {
            a.photos.add(name);
        }
        return name;
    }

    /** The card list of a country: the newest 20 accounts there with a photo. */
    private JSONObject cards(String country) throws JSONException {
        List<Account> there = new ArrayList<>();
        for (Account a : accountsById.values()) {
            if (!a.photos.isEmpty() && a.country.equals(country)) there.add(a);
        }
        there.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JSONArray d = new JSONArray();
        for (Account a : there.subList(0, Math.min(20, there.size()))) d.put(userJson(a));
        return code(0).put("d", d);
    }

    // ---------------------------------------------------------------- calls

    /** A call between two accounts: who rings whom, who has joined its signalling, what waits for whom. */
    public static final class Call {
        public final String id;
        public final Account caller;
        public final Account callee;
        public final boolean video;
        /** 0 ringing, 1 declined or busy (the code in answer), 2 ended. */
        public volatile int state;
        public volatile int answer;
        final java.util.Set<Account> joined = ConcurrentHashMap.newKeySet();
        final Map<Account, List<JSONObject>> inbox = new ConcurrentHashMap<>();

        Call(String id, Account caller, Account callee, boolean video) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.video = video;
        }

        Account other(Account a) {
            return a == caller ? callee : caller;
        }

        /** Packets for an account, kept until it fetches them. */
        List<JSONObject> inboxOf(Account a) {
            return inbox.computeIfAbsent(a, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        }
    }

    public final Map<String, Call> calls = new ConcurrentHashMap<>();

    /** The newest call an account placed or was rung by, or null. */
    public Call lastCall(String accountId) {
        Call last = null;
        for (Call c : calls.values()) {
            if ((c.caller.id.equals(accountId) || c.callee.id.equals(accountId))
                    && (last == null || Long.parseLong(c.id.substring(1)) > Long.parseLong(last.id.substring(1)))) last = c;
        }
        return last;
    }

    /** An account rings another (as its app does on "sie"); returns the call's id. */
    public String call(String fromId, String toId, boolean video) throws JSONException {
        Account from = accountsById.get(fromId), to = accountsById.get(toId);
        Call c = new Call("c" + ids.incrementAndGet(), from, to, video);
        calls.put(c.id, c);
        deliver(to.id, new JSONObject().put("e", "aha").put("k", "friendcall").put("h", c.id).put("gt", video ? 0 : 1)
                .put("d", userJson(from)).put("ts", System.currentTimeMillis()));
        return c.id;
    }

    /** The rung account answers "sie" type 1: 1 busy, 2 declined; the caller is told (frienddecline). */
    public void refuseCall(String callId, int code) throws JSONException {
        Call c = calls.get(callId);
        if (c == null || c.state != 0) return;
        c.state = 1;
        c.answer = code;
        deliver(c.caller.id, new JSONObject().put("e", "aha").put("k", "frienddecline").put("h", c.callee.id).put("gt", code)
                .put("ts", System.currentTimeMillis()));
    }

    /** An account's side of the call's signalling (as its app does): joins, getting what waits for it, as text. */
    public String joinCall(String callId, String accountId) throws JSONException {
        return callPacket(callId, accountId, null).optJSONArray("d").toString();
    }

    /** An account's side sends a packet (JSON text) of the call's signalling to the other side. */
    public void sendCallPacket(String callId, String accountId, String packet) throws JSONException {
        callPacket(callId, accountId, packet);
    }

    /** Joins (getting what waits for the account) or sends a packet. */
    JSONObject callPacket(String callId, String accountId, String packet) throws JSONException {
        Call c = calls.get(callId);
        Account a = accountsById.get(accountId);
        if (c == null || a == null || (a != c.caller && a != c.callee)) return code(404);
        if (packet == null) {
            boolean first = c.joined.isEmpty();
            c.joined.add(a);
            return code(0).put("initiator", first).put("d", take(c, a));
        }
        if (c.state == 2) return code(404);
        c.inboxOf(c.other(a)).add(new JSONObject(packet));
        return code(0);
    }

    /** Leaving a call: the other side's signalling gets "bye"; a caller leaving while it rings cancels it (friendendcall). */
    public void leaveCall(String callId, String accountId) throws JSONException {
        Call c = calls.get(callId);
        Account a = accountsById.get(accountId);
        if (c == null || c.state == 2 || a == null) return;
        boolean ringing = c.state == 0 && !c.joined.contains(c.callee);
        c.state = 2;
        c.inboxOf(c.other(a)).add(new JSONObject().put("e", "aha").put("k", "bye"));
        if (ringing && a == c.caller) {
            deliver(c.callee.id, new JSONObject().put("e", "aha").put("k", "friendendcall").put("h", c.id).put("ts", System.currentTimeMillis()));
        }
    }

    private JSONArray take(Call c, Account a) {
        JSONArray out = new JSONArray();
        List<JSONObject> box = c.inboxOf(a);
        synchronized (box) {
            for (JSONObject o : box) out.put(o);
            box.clear();
        }
        return out;
    }

    /**
     * The call-signal endpoint "sie": type 0 with gt rings t (a new call, its id in d); type 1
     * answers a call (t its id) with d 1 busy or 2 declined; the call's signalling by its id in ts:
     * 2 joins, 3 sends the packet p, 4 fetches what waits, 5 leaves.
     */
    private JSONObject callSignal(Map<String, String> q) throws JSONException {
        Session s = openSession(q, new HashMap<>());
        if (s == null || s.expired) return code(44);
        int type = Integer.parseInt(q.getOrDefault("type", "-1"));
        String id = q.getOrDefault("ts", "");
        switch (type) {
            case 0:
                if (!accountsById.containsKey(q.getOrDefault("t", ""))) return code(102);
                if (!s.account.matches.contains(q.get("t"))) return code(201);
                return code(0).put("d", call(s.account.id, q.get("t"), "0".equals(q.get("gt")))).put("ts", System.currentTimeMillis());
            case 1:
                refuseCall(q.getOrDefault("t", ""), Integer.parseInt(q.getOrDefault("d", "2")));
                return code(0);
            case 2:
                return callPacket(id, s.account.id, null);
            case 3:
                return callPacket(id, s.account.id, q.getOrDefault("p", "{}"));
            case 4: {
                Call c = calls.get(id);
                return c == null ? code(404) : code(0).put("d", take(c, s.account));
            }
            case 5:
                leaveCall(id, s.account.id);
                return code(0);
            default:
                return code(102);
        }
    }

    /** Files of the CDN the animation packs are downloaded from, by path. */
    private final Map<String, byte[]> cdn = new ConcurrentHashMap<>();

    /** Puts a file on the CDN at a path ("/0WORD/words_en_v0.zip"). */
    public void putOnCdn(String path, byte[] file) {
        cdn.put(path, file);
    }

    /**
     * Puts an animation pack on the CDN: its frame list (title, and each animation's name and frame
     * count), each animation's preview (its first frame, in the "scale" folder) and its frames.
     */
    public void addPack(String pkg, String title, Map<String, List<byte[]>> animations) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<byte[]>> animation : animations.entrySet()) {
            String name = animation.getKey();
            List<byte[]> frames = animation.getValue();
            list.put(new JSONObject().put("name", name).put("count", frames.size()));
            cdn.put("/plugin/" + pkg + "/scale/" + name, frames.get(0));
            for (int i = 0; i < frames.size(); i++) cdn.put("/plugin/" + pkg + "/" + name + "_" + i + ".png", frames.get(i));
        }
        cdn.put("/plugin/" + pkg + ".json", new JSONObject().put("title", title).put("frames", list).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The GIF web API's GIFs, in the order added: id and the words they are found by. */
    private final Map<String, String> gifTags = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** How often each GIF was shared (registershare); trending puts the most shared first. */
    public final Map<String, Integer> gifShares = new ConcurrentHashMap<>();

    /** Adds a GIF to the GIF web API, found by the words in tags; it is served from the media path. */
    public void addGif(String id, String tags, byte[] gif) {
        media.put("gif_" + id, gif);
        gifTags.put(id, tags.toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * The GIF web API: "trending" (all GIFs, most shared first), "search" (GIFs with a word of q),
     * "gifs" (by ids) a page of limit from pos, with the next position ("next" stays at pos at
     * the end); "registershare" counts a share.
     */
    private JSONObject gifApi(String call, Map<String, String> q) throws JSONException {
        if (call.equals("registershare")) {
            gifShares.merge(q.getOrDefault("id", ""), 1, Integer::sum);
            return new JSONObject().put("status", "ok");
        }
        List<String> found = new ArrayList<>();
        synchronized (gifTags) {
            for (Map.Entry<String, String> gif : gifTags.entrySet()) {
                boolean match = call.equals("trending");
                if (call.equals("gifs")) match = java.util.Arrays.asList(q.getOrDefault("ids", "").split(",")).contains(gif.getKey());
                if (call.equals("search")) {
                    for (String word : q.getOrDefault("q", "").toLowerCase(java.util.Locale.ROOT).split("\\s+")) {
                        match |= !word.isEmpty() && java.util.Arrays.asList(gif.getValue().split("\\s+")).contains(word);
                    }
                }
                if (match) found.add(gif.getKey());
            }
        }
        if (call.equals("trending")) found.sort((a, b) -> gifShares.getOrDefault(b, 0) - gifShares.getOrDefault(a, 0));
        String pos = q.getOrDefault("pos", "");
        int from = pos.isEmpty() ? 0 : Integer.parseInt(pos);
        int to = Math.min(found.size(), from + Integer.parseInt(q.getOrDefault("limit", "50")));
        JSONArray results = new JSONArray();
        for (String id : found.subList(Math.min(from, to), to)) {
            byte[] gif = media.get("gif_" + id);
            // the logical screen size of the GIF's header
            JSONArray dims = new JSONArray().put((gif[6] & 0xff) | (gif[7] & 0xff) << 8).put((gif[8] & 0xff) | (gif[9] & 0xff) << 8);
            String url = baseUrl() + "ma/gif_" + id;
            results.put(new JSONObject().put("id", id).put("media", new JSONArray().put(new JSONObject()
                    .put("tinygif", new JSONObject().put("url", url).put("dims", dims))
                    .put("gif", new JSONObject().put("url", url).put("dims", dims)))));
        }
        return new JSONObject().put("results", results).put("next", to < found.size() ? String.valueOf(to) : pos);
    }

    /** Teaches the translation service a text's translation into a language. */
    public void addTranslation(String language, String text, String translation) {
        translations.computeIfAbsent(language, k -> new ConcurrentHashMap<>()).put(text, translation);
    }

    /** The translation service's answer: segments of [translation, source]; an unknown text comes back as it is. */
    private String translate(String language, String text) {
        String source = text == null ? "" : text;
        String translation = translations.getOrDefault(language == null ? "" : language, new HashMap<>()).getOrDefault(source, source);
        return new JSONArray().put(new JSONArray().put(new JSONArray().put(translation).put(source))).put(JSONObject.NULL)
                .put("auto").toString();
    }

    /** Adds a ready-made greeting for a new match in a language. */
    public void addGreeting(String language, String text) {
        greetings.computeIfAbsent(language, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(text);
    }

    /** The greetings of a language as the client reads them: a protobuf message of a status (1) and strings (2). */
    private byte[] greetingList(String language) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        com.google.protobuf.CodedOutputStream coded = com.google.protobuf.CodedOutputStream.newInstance(out);
        coded.writeInt32(1, 0);
        for (String g : greetings.getOrDefault(language == null ? "" : language, new ArrayList<>())) coded.writeString(2, g);
        coded.flush();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- likes and matches

    static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    static long secondsToNextDay() {
        return (today() + 1) * 86400L - System.currentTimeMillis() / 1000L;
    }

    /** The likes an account has left today; a new day gives the full number again. */
    static int likesLeft(Account a) {
        synchronized (a) {
            if (a.likesDay != today()) {
                a.likesDay = today();
                a.likesLeft = LIKES_PER_DAY;
                a.messagesLeft = MESSAGES_PER_DAY;
            }
            return a.likesLeft;
        }
    }

    /** Records that one account likes another; when the other liked it too, both get the match. */
    void addLike(Account from, Account to, boolean superLike) throws JSONException {
        from.liked.add(to.id);
        from.passed.remove(to.id);
        to.likedBy.put(from.id, System.currentTimeMillis());
        if (superLike) to.superLikedBy.add(from.id);
        if (to.liked.contains(from.id) && from.matches.add(to.id)) {
            to.matches.add(from.id);
            long now = System.currentTimeMillis();
            from.matchedAt.put(to.id, now);
            to.matchedAt.put(from.id, now);
            JSONObject toFrom = new JSONObject().put("e", "aha").put("k", "matched").put("d", userJson(to)).put("ts", now);
            JSONObject fromTo = new JSONObject().put("e", "aha").put("k", "matched").put("d", userJson(from)).put("ts", now);
            if (superLike) fromTo.put("slk", 1);
            deliver(from.id, toFrom);
            deliver(to.id, fromTo);
        }
    }

    /** A batch of swipes: ids in d, a like (1) or pass (0) each in k, the photo shown in ph. */
    private JSONObject like(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account me = s.account;
        String[] ids = f.getOrDefault("d", "").split(",");
        String[] flags = f.getOrDefault("k", "").split(",");
        if (ids.length != flags.length) return code(102);
        for (int i = 0; i < ids.length; i++) {
            Account to = accountsById.get(ids[i]);
            if (to == null || to == me) continue;
            if (!"1".equals(flags[i])) {
                me.passed.add(to.id);
                continue;
            }
            synchronized (me) {
                if (likesLeft(me) <= 0) return code(123).put("lf", 0).put("ls", secondsToNextDay());
                me.likesLeft--;
            }
            addLike(me, to, false);
        }
        return code(0).put("lf", likesLeft(me)).put("ls", secondsToNextDay());
    }

    /** Records a like from one account to another, as a like from its deck does. */
    public void like(String fromId, String toId) throws JSONException {
        addLike(accountsById.get(fromId), accountsById.get(toId), false);
    }

    /** Who liked me and is not yet matched, newest first, a page of 20 older than the cursor ts (0: newest). */
    private JSONObject likedMe(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account me = s.account;
        long before = parseLong(f.get("ts"), 0);
        List<Map.Entry<String, Long>> likes = new ArrayList<>(me.likedBy.entrySet());
        likes.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray d = new JSONArray();
        for (Map.Entry<String, Long> e : likes) {
            if (d.length() == 20) break;
            if (me.matches.contains(e.getKey()) || (before > 0 && e.getValue() >= before)) continue;
            JSONObject card = userJson(accountsById.get(e.getKey())).put("ts", e.getValue());
            if (me.superLikedBy.contains(e.getKey())) card.put("slk", 1);
            d.put(card);
        }
        return code(0).put("d", d);
    }

    /** Users by id ("d", comma-separated), as a profile lookup of several. */
    private JSONObject users(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        JSONArray d = new JSONArray();
        for (String id : f.getOrDefault("d", "").split(",")) {
            Account a = accountsById.get(id);
            if (a != null) d.put(userJson(a));
        }
        return code(0).put("d", d);
    }

    /** The device push token of each account ("tk"), as its client last handed it. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    private JSONObject pushToken(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        if (f.getOrDefault("tk", "").isEmpty()) return code(102);
        pushTokens.put(s.account.id, f.get("tk"));
        return code(0);
    }

    /**
     * The account's photos in a new order ("d", names); a name left out is deleted. Only the
     * account's own photos count. The first one is the avatar.
     */
    private JSONObject photoOrder(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        List<String> order = new ArrayList<>();
        synchronized (s.account.photos) {
            for (String name : f.getOrDefault("d", "").split(",")) {
                if (s.account.photos.contains(name) && !order.contains(name)) order.add(name);
            }
            s.account.photos.clear();
            s.account.photos.addAll(order);
        }
        return code(0).put("as", 0);
    }

    /** Tags to pick by category (1 sport, 2 travel, 3 food, 4 character, 5 film, 6 music). */
    final Map<String, List<String>> hobbyTags = new ConcurrentHashMap<>();
    /** Universities a school can be picked from. */
    final List<String> schools = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addHobbies(int category, String... tags) {
        hobbyTags.computeIfAbsent(String.valueOf(category), k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .addAll(java.util.Arrays.asList(tags));
    }

    public void addSchool(String name) {
        schools.add(name);
    }

    /** The tags of a category ("gt"), those containing the search word ("d") when one is given. */
    private JSONObject hobbies(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        String word = f.getOrDefault("d", "").toLowerCase();
        JSONArray d = new JSONArray();
        for (String tag : hobbyTags.getOrDefault(f.getOrDefault("gt", ""), new ArrayList<>())) {
            if (tag.toLowerCase().contains(word)) d.put(tag);
        }
        return code(0).put("d", d);
    }

    /** Universities whose name contains the typed text. */
    private JSONObject universities(String typed) throws JSONException {
        String word = typed == null ? "" : typed.trim().toLowerCase();
        JSONArray d = new JSONArray();
        for (String name : schools) {
            if (!word.isEmpty() && name.toLowerCase().contains(word)) d.put(name);
        }
        return code(0).put("d", d);
    }

    /** My matches, newest first, a page of 20 made before the cursor ts (0: newest). */
    private JSONObject matchList(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        long before = parseLong(f.get("ts"), 0);
        List<Map.Entry<String, Long>> list = new ArrayList<>(s.account.matchedAt.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray d = new JSONArray();
        for (Map.Entry<String, Long> e : list) {
            if (d.length() == 20) break;
            if (before > 0 && e.getValue() >= before) continue;
            Account a = accountsById.get(e.getKey());
            d.put(new JSONObject().put("h", a.id).put("n", a.name).put("g", a.gender).put("bir", a.birthday)
                    .put("ts", e.getValue()).put("ph", new JSONArray(a.photos)));
        }
        return code(0).put("d", d);
    }

    /** Unmatches: both lose the match and their likes of each other; the other account is told. */
    private JSONObject unlink(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account me = s.account;
        Account other = accountsById.get(f.getOrDefault("d", ""));
        if (other == null) return code(102);
        for (Account[] pair : new Account[][]{{me, other}, {other, me}}) {
            pair[0].matches.remove(pair[1].id);
            pair[0].matchedAt.remove(pair[1].id);
            pair[0].liked.remove(pair[1].id);
            pair[0].likedBy.remove(pair[1].id);
        }
        deliver(other.id, new JSONObject().put("e", "aha").put("k", "unlink").put("h", me.id).put("ts", System.currentTimeMillis()));
        return code(0);
    }

    /** Purchase tokens already validated; a token grants once. */
    public final java.util.Set<String> usedPurchaseTokens = ConcurrentHashMap.newKeySet();

    /** The "sop" requests, told apart by gt (plain, or inside ed). */
    private JSONObject sop(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        String gt = q.containsKey("gt") ? q.get("gt") : f.get("gt");
        if ("subm".equals(gt)) {
            if (s == null || s.expired) return code(44);
            return validatePurchase(s.account, f);
        }
        if ("delete_account".equals(gt)) {
            if (s == null || s.expired || !s.account.id.equals(q.get("h"))) return code(44);
            // with a reason the account is to be deleted; without one a pending deletion ends
            if (q.containsKey("d")) deletions.put(s.account.id, q.get("d"));
            else deletions.remove(s.account.id);
            return code(0);
        }
        if ("aap".equals(gt)) {
            if (s == null || s.expired) return code(44);
            return reward(s, f);
        }
        if ("rating".equals(gt)) {
            if (s == null || s.expired) return code(44);
            ratings.add(s.account.id + ": " + f.getOrDefault("c", "") + " stars, " + f.getOrDefault("t", "") + " - " + f.getOrDefault("d", ""));
            return code(0);
        }
        return code(404);
    }

    /**
     * A rewarded ad watched to its end (aap). k proves the request: the md5 of the session key, the
     * session, vts and g. Code 1 (f) gives the day's likes back (lf); code 2 adds a super like (slk).
     */
    private JSONObject reward(Session s, Map<String, String> f) throws JSONException {
        String proof;
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(
                    (s.key + s.token + f.get("vts") + f.get("g")).getBytes(StandardCharsets.UTF_8));
            proof = String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!proof.equals(f.get("k"))) return code(102);
        Account a = s.account;
        if ("1".equals(f.get("f"))) {
            synchronized (a) {
                likesLeft(a);
                a.likesLeft = LIKES_PER_DAY;
            }
            return code(0).put("lf", likesLeft(a));
        }
        if ("2".equals(f.get("f"))) {
            synchronized (a) {
                a.superLikes++;
            }
            return code(0).put("slk", a.superLikes);
        }
        return code(102);
    }

    /** Accounts to be deleted, with the reason given; the deletion runs when the server's job does. */
    public final Map<String, String> deletions = new ConcurrentHashMap<>();
    /** Ratings of the app, as "account: n stars, title - text". */
    public final List<String> ratings = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The deletion job: each account to be deleted is told (esm 9) and goes, its sessions with it. */
    public void runDeletions() throws JSONException {
        for (String id : new ArrayList<>(deletions.keySet())) {
            deliver(id, new JSONObject().put("e", "esm").put("gt", 9).put("d", 1).put("ts", System.currentTimeMillis()));
            Account a = accountsById.remove(id);
            accountsBySocial.values().remove(a);
            deletions.remove(id);
        }
    }

    /**
     * A purchase the client was given by the store: its JSON (k) and signature (u), each sent as the
     * decimal number of its bytes. A purchased, signed product of the app whose token has not been
     * used grants its premium value; anything else is refused (102) and grants nothing.
     */
    private JSONObject validatePurchase(Account a, Map<String, String> f) throws JSONException {
        JSONObject purchase;
        String signature;
        try {
            purchase = new JSONObject(new String(new java.math.BigInteger(f.get("k")).toByteArray(), StandardCharsets.UTF_8));
            signature = new String(new java.math.BigInteger(f.get("u")).toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return code(102);
        }
        JSONArray ids = purchase.optJSONArray("productIds");
        String product = ids != null && ids.length() > 0 ? ids.optString(0) : purchase.optString("productId");
        String token = purchase.optString("purchaseToken", purchase.optString("token"));
        if (token.isEmpty() || signature.trim().isEmpty() || purchase.optInt("purchaseState", 0) != 0) return code(102);
        long now = System.currentTimeMillis();
        long day = 86400000L;
        synchronized (a) {
            long days = product.endsWith("_1y") ? 365 : product.endsWith("_3m") ? 90 : 30;
            if (product.startsWith("super_like_")) {
                int count = parseInt(product.substring("super_like_".length()), 0);
                if (count <= 0 || !usedPurchaseTokens.add(token)) return code(102);
                a.superLikes += count;
            } else if (product.matches("vip2(_3m|_1y)?")) {
                if (!usedPurchaseTokens.add(token)) return code(102);
                a.eye = Math.max(a.eye, now) + days * day;
            } else if (product.matches("vip(1_3m|1_1y)?")) {
                if (!usedPurchaseTokens.add(token)) return code(102);
                a.vip = Math.max(a.vip, now) + days * day;
            } else {
                return code(102);
            }
            return code(0).put("vip", a.vip).put("eye", a.eye).put("slk", a.superLikes);
        }
    }

    /** A super like spends one from the balance and tells the other account at once. */
    private JSONObject superLike(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account me = s.account;
        Account to = accountsById.get(f.getOrDefault("d", ""));
        if (to == null || to == me) return code(102);
        synchronized (me) {
            if (me.superLikes <= 0) return code(123).put("slk", 0);
            me.superLikes--;
        }
        deliver(to.id, new JSONObject().put("e", "aha").put("k", "superlike").put("d", userJson(me))
                .put("ts", System.currentTimeMillis()));
        addLike(me, to, true);
        return code(0).put("slk", me.superLikes);
    }

    /** One report of a user: who reported (an account, or a signed-out client), whom, why. */
    public static final class Report {
        public final String from;
        public final String target;
        public final String category;
        public final String reason;
        public final String chat;

        Report(String from, String target, String category, String reason, String chat) {
            this.from = from;
            this.target = target;
            this.category = category;
            this.reason = reason;
            this.chat = chat;
        }
    }

    public final List<Report> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A report, sealed with the session key, or with the fixed key and A=1 when signed out. */
    private JSONObject report(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        String from;
        if ("1".equals(q.get("A"))) {
            Map<String, String> fixed = openFixed(q);
            if (fixed == null) return code(102);
            f.putAll(fixed);
            from = "client:" + f.get("s");
        } else {
            Session s = openSession(q, f);
            if (s == null || s.expired) return code(44);
            from = s.account.id;
        }
        if (f.get("t") == null || f.get("gt") == null) return code(102);
        reports.add(new Report(from, f.get("t"), f.get("gt"), f.getOrDefault("rea", ""), f.getOrDefault("wd", "")));
        return code(0);
    }

    /** Makes an account as a first login with a name does, and returns its id. */
    public String createAccount(String social, String name, int gender) {
        Account a = new Account(String.valueOf(ids.incrementAndGet()), social);
        a.name = name;
        a.gender = gender;
        accountsBySocial.put(social, a);
        accountsById.put(a.id, a);
        return a.id;
    }

    /** What users wrote to the support addresses, as "address <- account: text". */
    public final List<String> support = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A support address writes to an account. */
    public void sendFromSupport(String address, String toId, String text) throws JSONException {
        deliver(toId, new JSONObject().put("e", "n").put("f", address).put("n", "Support").put("g", 2)
                .put("d", text).put("ts", System.currentTimeMillis()));
    }

    /** One account's text to another: held for the receiver as an "n" event. */
    public int sendMessage(String fromId, String toId, String text, long time) throws JSONException {
        return sendMessage(fromId, toId, text, time, null);
    }

    /** The same, with its translation for the receiver (d2) when the sender had it translated. */
    public int sendMessage(String fromId, String toId, String text, long time, String translation) throws JSONException {
        Account from = accountsById.get(fromId);
        if (from == null || !accountsById.containsKey(toId)) return 102;
        JSONObject event = new JSONObject().put("e", "n").put("f", from.id).put("n", from.name).put("g", from.gender)
                .put("img", from.photos.isEmpty() ? "" : from.photos.get(0)).put("lan", from.language).put("c", from.country)
                .put("d", text).put("ts", time);
        if (translation != null) event.put("d2", translation);
        deliver(toId, event);
        return 0;
    }

    private JSONObject send(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        if (f.get("t") == null || f.get("d") == null) return code(102);
        if (f.get("d").length() > LONGEST_MESSAGE) return code(122);
        synchronized (s.account) {
            likesLeft(s.account);
            if (s.account.messagesLeft <= 0) return code(123);
            s.account.messagesLeft--;
        }
        if (f.get("t").contains("@")) {
            support.add(f.get("t") + " <- " + s.account.id + ": " + f.get("d"));
            return code(0);
        }
        int r = sendMessage(s.account.id, f.get("t"), f.get("d"), parseLong(f.get("m"), System.currentTimeMillis()), f.get("d2"));
        return code(r);
    }

    /**
     * A picture to another account: parts i (the picture) and p (its thumbnail) are kept under the
     * file's name, as the media host serves them, and the other account gets an "np" event.
     */
    private JSONObject sendPicture(Map<String, String> q, Map<String, Multipart.Part> parts) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Multipart.Part picture = parts == null ? null : parts.get("i");
        Account to = accountsById.get(f.getOrDefault("t", ""));
        if (picture != null && picture.data.length > 0 && picture.fileName != null && f.getOrDefault("t", "").contains("@")) {
            media.put(picture.fileName, picture.data);
            support.add(f.get("t") + " <- " + s.account.id + ": p://" + picture.fileName);
            return code(0);
        }
        if (picture == null || picture.data.length == 0 || picture.fileName == null || to == null) return code(102);
        Multipart.Part thumbnail = parts.get("p");
        sendPicture(s.account.id, to.id, picture.fileName, picture.data,
                thumbnail != null && thumbnail.data.length > 0 ? thumbnail.data : picture.data,
                parseLong(f.get("m"), System.currentTimeMillis()));
        return code(0);
    }

    /** One account's picture to another: kept under its name (and name_s, its thumbnail), and an "np" event. */
    public void sendPicture(String fromId, String toId, String name, byte[] picture, byte[] thumbnail, long time) throws JSONException {
        media.put(name, picture);
        media.put(name + "_s", thumbnail);
        Account from = accountsById.get(fromId);
        deliver(toId, new JSONObject().put("e", "np").put("f", from.id).put("n", from.name).put("g", from.gender)
                .put("img", from.photos.isEmpty() ? "" : from.photos.get(0)).put("lan", from.language).put("c", from.country)
                .put("d", name).put("ts", time));
    }

    /** Keeps a picture (and its thumbnail, name_s) on the media host, as an upload does. */
    public void keepPicture(String name, byte[] picture, byte[] thumbnail) {
        media.put(name, picture);
        media.put(name + "_s", thumbnail);
    }

    /** The pictures an account was sent, by name, as they were uploaded. */
    public byte[] media(String name) {
        return media.get(name);
    }

    // ---------------------------------------------------------------- events

    /** Holds an event (a JSON object as text) for an account and pushes it on its open sockets. */
    public void deliver(String accountId, String event) throws JSONException {
        deliver(accountId, new JSONObject(event));
    }

    void deliver(String accountId, JSONObject event) throws JSONException {
        Account a = accountsById.get(accountId);
        if (a == null) return;
        long seq = sequence.incrementAndGet();
        event.put("seq", seq);
        synchronized (a.events) {
            a.events.add(event);
        }
        List<WebSocketEndpoint.Connection> open = sockets.get(a);
        if (open != null) {
            for (WebSocketEndpoint.Connection c : open) {
                Session s = (Session) c.attachment;
                synchronized (s) {
                    if (seq <= s.deliveredUpTo) continue;
                    if (c.send(code(0).put("d", new JSONArray().put(event)).put("ts", System.currentTimeMillis())
                            .put("l", String.valueOf(seq)).toString())) {
                        s.deliveredUpTo = seq;
                    }
                }
            }
        }
    }

    /** The events after a cursor that this session has not had yet, which it now has. */
    private JSONObject eventsFor(Session s, long cursor) throws JSONException {
        synchronized (s) {
            JSONObject reply = eventsAfter(s.account, Math.max(cursor, s.deliveredUpTo));
            s.deliveredUpTo = Math.max(s.deliveredUpTo, Long.parseLong(reply.getString("l")));
            return reply.put("l", String.valueOf(Math.max(cursor, s.deliveredUpTo)));
        }
    }

    private JSONObject eventsAfter(Account a, long cursor) throws JSONException {
        JSONArray d = new JSONArray();
        long last = cursor;
        synchronized (a.events) {
            for (JSONObject e : a.events) {
                long seq = e.getLong("seq");
                if (seq > cursor) {
                    d.put(e);
                    last = Math.max(last, seq);
                }
            }
        }
        return code(0).put("d", d).put("l", String.valueOf(last)).put("ts", System.currentTimeMillis());
    }

    private JSONObject poll(Map<String, String> q) throws JSONException {
        Session s = sessions.get(q.get("s") == null ? "" : q.get("s"));
        if (s == null || s.expired) return code(44);
        long cursor = parseLong(q.get("l"), 0);
        s.account.seen = Math.max(s.account.seen, cursor);
        return eventsFor(s, cursor);
    }

    private final class SocketHandler implements WebSocketEndpoint.Handler {
        @Override
        public boolean open(WebSocketEndpoint.Connection c, String token) {
            Session s = sessions.get(token);
            if (s == null || !socketsOpen) return false;
            c.attachment = s;
            return true;
        }

        @Override
        public void text(WebSocketEndpoint.Connection c, String text) {
            Session s = (Session) c.attachment;
            try {
                if (s.expired) {
                    c.send(code(44).toString());
                    c.close();
                } else if (text.equals("ini")) {
                    sockets.computeIfAbsent(s.account, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(c);
                    c.send(code(200).toString());
                    // what arrived while the client was away comes first
                    JSONObject held = eventsFor(s, s.account.seen);
                    if (held.getJSONArray("d").length() > 0) c.send(held.toString());
                } else if (text.startsWith("ack")) {
                    s.account.seen = Math.max(s.account.seen, parseLong(text.substring(3), 0));
                }
                // kpl keeps the line open and needs no reply
            } catch (Exception ignore) {
            }
        }

        @Override
        public void closed(WebSocketEndpoint.Connection c) {
            Session s = (Session) c.attachment;
            if (s != null && sockets.get(s.account) != null) sockets.get(s.account).remove(c);
        }
    }

    // ---------------------------------------------------------------- location

    private JSONObject location(Map<String, String> q) throws JSONException {
        Map<String, String> f = new HashMap<>();
        Session s = openSession(q, f);
        if (s == null || s.expired) return code(44);
        Account a = s.account;
        if (f.get("c") != null) a.country = f.get("c");
        if (f.get("a") != null) a.area = f.get("a");
        if (f.get("i") != null) a.locality = f.get("i");
        String gt = f.get("gt");
        if (gt != null && gt.contains(",")) {
            a.longitude = parseDouble(gt.substring(0, gt.indexOf(',')));
            a.latitude = parseDouble(gt.substring(gt.indexOf(',') + 1));
        }
        return code(0);
    }

    /** The nearest known place to the coordinates. */
    Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double d = (p.latitude - lat) * (p.latitude - lat) + (p.longitude - lon) * (p.longitude - lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    private JSONObject geo(Map<String, String> q) throws JSONException {
        Map<String, String> f = openFixed(q);
        String lc = f == null ? null : f.get("lc");
        if (lc == null || !lc.contains(",")) return code(102);
        Place p = nearest(parseDouble(lc.substring(0, lc.indexOf(','))), parseDouble(lc.substring(lc.indexOf(',') + 1)));
        if (p == null) return code(404);
        return code(0).put("c", p.country).put("a", p.area).put("i", p.locality);
    }

    private JSONObject ipInfo(String caller) throws JSONException {
        Place p = placesByAddress.get(caller);
        if (p == null) return new JSONObject().put("error", "unknown address");
        return new JSONObject().put("ip", caller).put("country", p.country).put("region", p.area).put("city", p.locality)
                .put("loc", p.latitude + "," + p.longitude);
    }

    private JSONObject ipApi(String caller) throws JSONException {
        Place p = placesByAddress.get(caller);
        if (p == null) return new JSONObject().put("status", "fail");
        return new JSONObject().put("status", "success").put("countryCode", p.country).put("regionName", p.area)
                .put("city", p.locality).put("lat", p.latitude).put("lon", p.longitude);
    }

    private JSONObject ipStack(String ip) throws JSONException {
        Place p = ip == null ? null : placesByAddress.get(ip);
        if (p == null) return new JSONObject().put("success", false);
        return new JSONObject().put("ip", ip).put("country_code", p.country).put("region_name", p.area)
                .put("city", p.locality).put("latitude", p.latitude).put("longitude", p.longitude);
    }

    // ---------------------------------------------------------------- helpers

    static int parseInt(String s, int d) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return d;
        }
    }

    static long parseLong(String s, long d) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return d;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
