/*
 * Stand-in for XtReader's book server and update server, which can't be had
 * here: a small HTTP server on 127.0.0.1 answering the app's API from the seed
 * data in books.json beside this file (each cover and carousel image that it
 * names is served in one solid colour), keeping users, replies, praises, stars,
 * suggestions and head pictures in memory as they are posted.
 *
 * Run (port 8080): mvn -q compile exec:java -Dexec.mainClass=bookserver.BookServer
 */
package bookserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BookServer {

    public static final String DATA_FILE = "stubs/java/bookserver/books.json";

    /** Colours of the covers and carousel images, in the order that the data names them. */
    private static final int[] IMAGE_COLORS = {0x3949ab, 0x00897b, 0xc62828, 0x6d4c41, 0x8e24aa, 0x546e7a, 0xef6c00};

    private final JsonObject data;
    /** Each cover and carousel image that the data names: one solid colour, 3:4 for a cover, 8:3 for the carousel. */
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;
    private final int port;
    private final String base;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> replies = new ArrayList<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Map<String, Integer>> stars = new HashMap<>();
    private final List<Map<String, String>> suggestions = new ArrayList<>();
    private final Map<String, byte[]> heads = new HashMap<>();

    private BookServer(int port, Path dataFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        for (String list : new String[]{"books", "carousel", "ranks"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                boolean slide = o.has("img_url");
                images.put((slide ? o.get("img_url") : o.get("icon")).getAsString(),
                        solidPng(IMAGE_COLORS[images.size() % IMAGE_COLORS.length], slide ? 8 : 3, slide ? 3 : 4));
            }
        }
        listen(port);
        this.port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Closes the port: requests then fail as they do when the server can't be reached. */
    public void stop() {
        http.stop(0);
    }

    /** Serves again on the same port, keeping what was posted before the stop. */
    public void restart() throws IOException {
        listen(port);
    }

    public static BookServer start(int port, Path dataFile) throws IOException {
        return new BookServer(port, dataFile);
    }

    /** The address that the app's xtreader.baseUrl setting takes. */
    public String baseUrl() {
        return base + "/book/";
    }

    /** The address that the app's xtreader.updateUrl setting takes. */
    public String updateUrl() {
        return base + "/cy/checkVersion";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BookServer server = start(port, Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("Book server stand-in: -Dxtreader.baseUrl=" + server.baseUrl()
                + " -Dxtreader.updateUrl=" + server.updateUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/img/") && images.containsKey(name)) {
                send(ex, 200, "image/png", images.get(name));
            } else if (path.startsWith("/head/") && heads.containsKey(name)) {
                send(ex, 200, "image/png", heads.get(name));
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.equals("/cy/checkVersion")) {
                JsonObject v = data.getAsJsonObject("version");
                JsonObject out = new JsonObject();
                out.addProperty("version_code", v.get("version_code").getAsString());
                out.addProperty("version", v.get("version").getAsString());
                out.addProperty("down_url", base + "/download/XtReader_" + v.get("version").getAsString() + ".apk");
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/book/api/")) {
                Map<String, String> p = form(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = api(name, p);
                }
                send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", refuse("参数错误").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String name, Map<String, String> p) {
        switch (name) {
            case "carousel": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("carousel")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("img_url", base + "/img/" + c.get("img_url").getAsString());
                    out.add(c);
                }
                return ok(out);
            }
            case "getGoodBook":
                return ok(books(page(filter(b -> b.get("good").getAsBoolean()), p)));
            case "category":
                return ok(data.getAsJsonObject("category"));
            case "getRankBook": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ranks")) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("type", r.get("type").getAsInt());
                    o.addProperty("rank", r.get("rank").getAsString());
                    o.addProperty("icon", base + "/img/" + r.get("icon").getAsString());
                    JsonArray top = new JsonArray();
                    List<JsonObject> books = rankBooks(r.get("type").getAsString());
                    for (JsonObject b : books.subList(0, Math.min(3, books.size()))) {
                        top.add(book(b));
                    }
                    o.add("books", top);
                    out.add(o);
                }
                return ok(out);
            }
            case "getRankByType":
                return ok(books(page(rankBooks(p.get("type")), p)));
            case "getBookByType": {
                String type = p.get("typeId");
                String order = p.get("orderType");
                List<JsonObject> list = filter(b -> b.get("type_id").getAsString().equals(type)
                        && (!"3".equals(order) || b.get("ending").getAsInt() == 1));
                if ("2".equals(order)) {
                    list.sort(Comparator.comparingInt((JsonObject b) -> b.get("hot").getAsInt()).reversed());
                } else {
                    list.sort(Comparator.comparing((JsonObject b) -> b.get("create_time").getAsString()).reversed());
                }
                return ok(books(page(list, p)));
            }
            case "getHotWord": {
                JsonArray out = new JsonArray();
                for (JsonElement w : data.getAsJsonArray("hot_words")) {
                    JsonObject o = new JsonObject();
                    o.add("word", w);
                    out.add(o);
                }
                return ok(out);
            }
            case "getBookByWord": {
                String word = p.getOrDefault("word", "");
                JsonObject o = new JsonObject();
                o.add("bookList", books(page(filter(b -> !word.isEmpty() && (b.get("name").getAsString().contains(word)
                        || b.get("author").getAsString().contains(word))), p)));
                return ok(o);
            }
            case "getDetail": {
                JsonObject b = findBook(p.get("book_id"));
                List<JsonObject> chapters = chapters(p.get("book_id"));
                if (b == null || chapters.isEmpty()) {
                    return refuse("书籍不存在");
                }
                JsonObject o = book(b);
                o.add("type_name", b.get("type_name"));
                o.add("number", b.get("number"));
                JsonArray last = new JsonArray();
                last.add(chapter(chapters.get(chapters.size() - 1)));
                o.add("last_chapter", last);
                return ok(o);
            }
            case "getChapter": {
                JsonArray out = new JsonArray();
                for (JsonObject c : page(chapters(p.get("book_id")), p)) {
                    out.add(chapter(c));
                }
                return ok(out);
            }
            case "getContent":
                for (JsonElement c : data.getAsJsonArray("chapters")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(p.get("chapter_id"))) {
                        return ok(c.getAsJsonObject().get("text"));
                    }
                }
                return refuse("章节不存在");
            default:
                return accounts(name, p);
        }
    }

    private JsonObject accounts(String name, Map<String, String> p) {
        String userName = p.getOrDefault("userName", "");
        JsonObject user = users.get(userName);
        switch (name) {
            case "addUser": {
                if (userName.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return refuse("请输入用户名和密码");
                }
                if (user != null) {
                    return refuse("该手机号已注册");
                }
                JsonObject u = new JsonObject();
                u.addProperty("userName", userName);
                u.addProperty("password", p.get("password"));
                u.addProperty("mobile", userName);
                u.addProperty("nickName", "");
                u.addProperty("icon", "");
                u.addProperty("mark", "");
                u.addProperty("sex", 0);
                u.addProperty("create_time", now());
                users.put(userName, u);
                return ok(null);
            }
            case "login": {
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return refuse("用户名或密码错误");
                }
                JsonObject u = user.deepCopy();
                u.remove("password");
                JsonArray out = new JsonArray();
                out.add(u);
                return ok(out);
            }
            case "getReply":
            case "getMyReply": {
                String bookId = p.get("book_id");
                List<JsonObject> list = new ArrayList<>();
                for (int i = replies.size() - 1; i >= 0; i--) {
                    JsonObject r = replies.get(i);
                    if (name.equals("getReply") ? r.get("book_id").getAsString().equals(bookId)
                            : r.get("userName").getAsString().equals(userName)) {
                        list.add(r);
                    }
                }
                JsonArray out = new JsonArray();
                for (JsonObject r : page(list, p)) {
                    out.add(reply(r, userName));
                }
                return ok(out);
            }
            case "addSuggest":
                if (p.getOrDefault("content", "").isEmpty()) {
                    return refuse("请输入反馈内容");
                }
                suggestions.add(p);
                return ok(null);
            default:
                break;
        }
        if (user == null) {
            return refuse("请先登录");
        }
        switch (name) {
            case "addReply": {
                if (p.getOrDefault("content", "").isEmpty() || findBook(p.get("book_id")) == null) {
                    return refuse("请输入评价内容");
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(replies.size() + 1));
                r.addProperty("book_id", p.get("book_id"));
                r.addProperty("userName", userName);
                r.addProperty("content", p.get("content"));
                r.addProperty("create_time", now());
                replies.add(r);
                return ok(null);
            }
            case "addStar": {
                int star = Integer.parseInt(p.get("star"));
                if (star < 1 || star > 5 || findBook(p.get("book_id")) == null) {
                    return refuse("评分无效");
                }
                stars.computeIfAbsent(p.get("book_id"), k -> new HashMap<>()).put(userName, star);
                return ok(null);
            }
            case "addPraise":
            case "dellPraise": {
                String replyId = p.get("reply_id");
                if (replyId == null || Integer.parseInt(replyId) < 1 || Integer.parseInt(replyId) > replies.size()) {
                    return refuse("评论不存在");
                }
                Set<String> who = praises.computeIfAbsent(replyId, k -> new HashSet<>());
                if (name.equals("addPraise") ? !who.add(userName) : !who.remove(userName)) {
                    return refuse(name.equals("addPraise") ? "已经赞过了" : "还没有赞过");
                }
                return ok(null);
            }
            case "addUserBase":
                if (p.getOrDefault("nickName", "").isEmpty()) {
                    return refuse("请输入昵称");
                }
                user.addProperty("nickName", p.get("nickName"));
                user.addProperty("sex", Integer.parseInt(p.getOrDefault("sex", "0")));
                user.addProperty("mark", p.getOrDefault("mark", ""));
                return ok(null);
            case "addUserHead": {
                byte[] image = Base64.getDecoder().decode(p.getOrDefault("image", ""));
                if (image.length == 0) {
                    return refuse("请选择图片");
                }
                String file = userName + "_" + (heads.size() + 1) + ".png";
                heads.put(file, image);
                user.addProperty("icon", base + "/head/" + file);
                return ok(user.get("icon"));
            }
            default:
                return refuse("未知接口");
        }
    }

    private JsonObject reply(JsonObject r, String asker) {
        JsonObject poster = users.get(r.get("userName").getAsString());
        Set<String> who = praises.getOrDefault(r.get("id").getAsString(), new HashSet<>());
        JsonObject o = new JsonObject();
        o.add("id", r.get("id"));
        o.add("content", r.get("content"));
        o.add("create_time", r.get("create_time"));
        o.add("icon", poster.get("icon"));
        String nick = poster.get("nickName").getAsString();
        o.addProperty("from_nick_name", nick.isEmpty() ? poster.get("userName").getAsString() : nick);
        o.add("from_user_id", poster.get("userName"));
        o.addProperty("praise_num", who.size());
        o.addProperty("is_praise", who.contains(asker));
        return o;
    }

    /** A book as the app reads it: the cover's address and the star that its ratings give. */
    private JsonObject book(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "author", "description", "ending"}) {
            o.add(key, b.get(key));
        }
        o.addProperty("icon", base + "/img/" + b.get("icon").getAsString());
        Map<String, Integer> rated = stars.get(b.get("id").getAsString());
        o.addProperty("star", rated == null || rated.isEmpty() ? b.get("star").getAsInt()
                : (int) Math.round(rated.values().stream().mapToInt(Integer::intValue).average().getAsDouble()));
        return o;
    }

    private static JsonObject chapter(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("volume", c.get("volume"));
        o.add("chapter", c.get("chapter"));
        return o;
    }

    /** The page that the request's page and pagesize ask for. */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pagesize", "12")));
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private JsonArray books(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject b : list) {
            out.add(book(b));
        }
        return out;
    }

    private interface BookFilter {
        boolean test(JsonObject book);
    }

    private List<JsonObject> filter(BookFilter f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("books")) {
            if (f.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject findBook(String id) {
        List<JsonObject> found = filter(b -> b.get("id").getAsString().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> rankBooks(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ranks")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("books")) {
                    out.add(findBook(id.getAsString()));
                }
            }
        }
        return out;
    }

    private List<JsonObject> chapters(String bookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("chapters")) {
            if (c.getAsJsonObject().get("book_id").getAsString().equals(bookId)) {
                out.add(c.getAsJsonObject());
            }
        }
        return out;
    }

    /** The update's package: an unsigned archive, which the app's signature check refuses to install. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(data.getAsJsonObject("version").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static byte[] solidPng(int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject ok(JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("message", "成功");
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private static JsonObject refuse(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 400);
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
