// Stand-in for the portal server (AppConfig.baseUrl + interfaces/*.do): answers from portal-data.json on 127.0.0.1.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the classify tree, quake info lists and details, keyword search, pushed messages, the
 * version, solicitations and feedback, in the JSON shapes the app's parsers read. Relative urls in
 * the data file are answered as absolute urls on this server. Every resource has a flag that
 * changes with its content (and with touch).
 */
public class PortalServer {

    private static final String DEFAULT_DATA = "stubs/portal/portal-data.json";
    private static final String ROOT = "/jmportal/";
    /** A 1x1 PNG answered for every images/*.png. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final List<JSONObject> resources = new ArrayList<>();
    private final Map<String, List<JSONObject>> items = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> suggestions = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final JSONObject pages;
    private final JSONObject version;
    private final Map<String, Integer> revisions = new HashMap<>();
    private int nextId = 1;

    /** Starts on the port (0 = any free one) with the default data file, relative to the working directory. */
    public static PortalServer start(int port) {
        try {
            return new PortalServer(port, new String(Files.readAllBytes(Paths.get(DEFAULT_DATA)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException(DEFAULT_DATA + ": " + e.getMessage(), e);
        }
    }

    private PortalServer(int port, String data) throws IOException, JSONException {
        JSONObject json = new JSONObject(data);
        addAll(resources, json.getJSONArray("resources"));
        JSONObject lists = json.getJSONObject("items");
        for (Iterator<String> it = lists.keys(); it.hasNext(); ) {
            String id = it.next();
            List<JSONObject> list = new ArrayList<>();
            addAll(list, lists.getJSONArray(id));
            // The data file lists items in their display order: orderid follows it.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).has("orderid")) list.get(i).put("orderid", i + 1);
            }
            items.put(id, list);
        }
        addAll(messages, json.getJSONArray("messages"));
        addAll(suggestions, json.getJSONArray("suggestions"));
        addAll(feedback, json.getJSONArray("feedback"));
        pages = json.getJSONObject("pages");
        version = json.getJSONObject("version");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(ROOT, this::handle);
        http.start();
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) to.add(from.getJSONObject(i));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public void stop() {
        http.stop(0);
    }

    /** Changes the flag of a resource (a channel's classify answer or a list) without changing content. */
    public synchronized void touch(String resourceId) {
        revisions.merge(resourceId, 1, Integer::sum);
    }

    /** Puts a new quake item on top of a list resource; returns its titleid. */
    public synchronized String addItem(String resourceId, String title) throws JSONException {
        List<JSONObject> list = items.computeIfAbsent(resourceId, k -> new ArrayList<>());
        int order = 1;
        for (JSONObject item : list) order = Math.min(order, item.getInt("orderid") - 1);
        String id = "new" + nextId++;
        list.add(0, new JSONObject().put("titleid", id).put("titletext", title).put("time", now())
                .put("orderid", order));
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        String type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        try {
            Map<String, String> p = params(ex);
            Object out;
            synchronized (this) {
                switch (path) {
                    case "interfaces/chancates.do": out = classify("0", false); break;
                    case "interfaces/cates.do": out = classify(p.get("channelid"), "1".equals(p.get("sub"))); break;
                    case "interfaces/infolist.do": out = infoList(p); break;
                    case "interfaces/infocontent.do": out = infoDetail(p.get("titleid"), p.get("resourceid")); break;
                    case "interfaces/searchearthinfolist.do": out = search(p); break;
                    case "interfaces/pushinfolist.do": out = messageList(p); break;
                    case "interfaces/version.do": out = absolute(new JSONObject(version.toString())); break;
                    case "interfaces/feedback/uploadfeed.do": out = submit(p); break;
                    case "interfaces/feedback/list.do": out = feedbackList(p); break;
                    case "interfaces/suggestion/detail.do": out = suggestionDetail(p.get("id")); break;
                    case "interfaces/suggestion/list.do": out = suggestionList(); break;
                    case "interfaces/broke/brokeadd.do": out = report(p); break;
                    case "interfaces/page.do": out = page(p.get("titleid")); type = "text/html; charset=utf-8"; break;
                    case "resources/jmp/interface/html/search.html": out = SEARCH_PAGE; type = "text/html; charset=utf-8"; break;
                    default: out = null;
                }
            }
            if (out != null) {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("images/") && path.endsWith(".png")) {
                body = PNG;
                type = "image/png";
            } else {
                status = 404;
                body = "{\"modecode\":\"404\",\"message\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"modecode\":\"500\",\"message\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query parameters, plus a form-urlencoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), map);
        if ("POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                decode(new String(buf.toByteArray(), StandardCharsets.UTF_8), map);
            }
        }
        return map;
    }

    private static void decode(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String flag(String resourceId, Object content) {
        return Integer.toHexString((content.toString() + "#" + revisions.getOrDefault(resourceId, 0)).hashCode());
    }

    /** Relative urls in the data become urls on this server. */
    private JSONObject absolute(JSONObject o) throws JSONException {
        for (String key : new String[]{"url", "hudongurl", "cateimgurl", "imageurl"}) {
            String v = o.optString(key, "");
            if (!v.isEmpty() && !v.startsWith("http")) o.put(key, baseUrl() + v);
        }
        return o;
    }

    // ---- classify tree ----

    private String resName(String id) {
        for (JSONObject r : resources) if (r.optString("resourceid").equals(id)) return r.optString("resourcename");
        return "";
    }

    private void collect(String parId, boolean deep, JSONArray out) throws JSONException {
        int order = 0;
        for (JSONObject r : resources) {
            if (!r.optString("parid").equals(parId)) continue;
            JSONObject copy = absolute(new JSONObject(r.toString()));
            if (!copy.has("orderid")) copy.put("orderid", ++order);
            out.put(copy);
            if (deep) collect(r.optString("resourceid"), true, out);
        }
    }

    /**
     * {"flag","resource":[{resourceid,resourcename,parid,resourcetype,hudongtype,hudongurl,commontype,
     * listtype,cateimgurl,bannerid,orderid,ordertype,issearch}]}: parid "0" is the home list; for a
     * channel, its items, or with sub=1 every level below it.
     */
    private JSONObject classify(String channelId, boolean deep) throws JSONException {
        if (channelId == null || channelId.isEmpty()) return error("1", "缺少栏目编号");
        JSONArray list = new JSONArray();
        collect(channelId, deep, list);
        return new JSONObject().put("flag", flag(channelId, list)).put("resource", list);
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("modecode", code).put("message", message);
    }

    // ---- quake info ----

    /** One list item as InfoParser reads it, with the fields the data file leaves out filled in. */
    private JSONObject item(JSONObject raw, String resourceId) throws JSONException {
        JSONObject o = new JSONObject(raw.toString());
        o.put("resourceid", resourceId).put("resname", resName(resourceId));
        if (!o.has("url")) o.put("url", "interfaces/page.do?titleid=" + o.getString("titleid"));
        if (!o.has("listtype")) o.put("listtype", "13");
        if (!o.has("source")) o.put("source", "中国地震台网");
        if (!o.has("topid")) o.put("topid", 0);
        if (!o.has("earthtime")) o.put("earthtime", o.optString("time"));
        if (!o.has("sharetime")) o.put("sharetime", o.optString("time"));
        if (!o.has("titlesubtext") && o.has("earthlevel")) {
            o.put("titlesubtext", "震级" + o.getString("earthlevel") + "级，震源深度" + o.optString("earthdepth") + "千米");
        }
        return absolute(o);
    }

    /** pagetype 1: topid desc, orderid asc; pagetype 2: topid desc, time desc. */
    private static Comparator<JSONObject> order(int pageType) {
        Comparator<JSONObject> top = Comparator.comparingInt((JSONObject o) -> o.optInt("topid")).reversed();
        return pageType == 2
                ? top.thenComparing((JSONObject o) -> o.optString("time"), Comparator.reverseOrder())
                : top.thenComparingInt((JSONObject o) -> o.optInt("orderid"));
    }

    /**
     * {"resource":[{"resourceid","resname","infonum","flag","resourcetitle":[items]}]}. The first
     * page (pageindex 1) starts at the top; the next starts after the cursor (topid+orderid, or time).
     */
    private JSONObject infoList(Map<String, String> p) throws JSONException {
        String resourceId = str(p, "resourceid");
        int pageType = num(p, "pagetype", 1);
        List<JSONObject> all = new ArrayList<>(items.getOrDefault(resourceId, new ArrayList<>()));
        Comparator<JSONObject> cmp = order(pageType);
        all.sort(cmp);
        int from = 0;
        if (num(p, "pageindex", 1) > 1) {
            JSONObject cursor = new JSONObject().put("topid", num(p, "topid", 0))
                    .put("orderid", num(p, "orderid", 0)).put("time", str(p, "time"));
            while (from < all.size() && cmp.compare(all.get(from), cursor) <= 0) from++;
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + num(p, "pagesize", 10)); i++) {
            page.put(item(all.get(i), resourceId));
        }
        JSONObject entry = new JSONObject().put("resourceid", resourceId).put("resname", resName(resourceId))
                .put("infonum", "" + all.size()).put("flag", flag(resourceId, all)).put("resourcetitle", page);
        return new JSONObject().put("resource", new JSONArray().put(entry));
    }

    /** A single item or pushed message object; an empty titleid means the first item of the resource. */
    private JSONObject infoDetail(String titleId, String resourceId) throws JSONException {
        JSONObject found;
        if (titleId == null || titleId.isEmpty()) {
            List<JSONObject> sorted = new ArrayList<>(items.getOrDefault(resourceId, new ArrayList<>()));
            sorted.sort(order(1));
            found = sorted.isEmpty() ? null : item(sorted.get(0), resourceId);
        } else {
            found = find(titleId);
        }
        return found != null ? found : error("404", "信息不存在");
    }

    /** The list item or pushed message with this titleid, as served, or null. */
    private JSONObject find(String titleId) throws JSONException {
        for (Map.Entry<String, List<JSONObject>> e : items.entrySet()) {
            for (JSONObject o : e.getValue()) {
                if (o.getString("titleid").equals(titleId)) return item(o, e.getKey());
            }
        }
        // A push notification names a pushed message by its titleid.
        for (JSONObject o : messages) {
            if (o.getString("titleid").equals(titleId)) return item(o, o.optString("resourceid", ""));
        }
        return null;
    }

    /** Titles containing keyword over every list, newest first: {"resource":[{"resourcetitle":[items]}]}. */
    private JSONObject search(Map<String, String> p) throws JSONException {
        String keyword = str(p, "keyword").trim();
        List<JSONObject> hits = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : items.entrySet()) {
            for (JSONObject o : e.getValue()) {
                if (o.optString("titletext").contains(keyword)) hits.add(item(o, e.getKey()));
            }
        }
        hits.sort(order(2));
        int size = num(p, "pagesize", 10);
        int from = (Math.max(num(p, "page", 1), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) page.put(hits.get(i));
        JSONObject entry = new JSONObject().put("resourceid", "").put("resname", "搜索结果").put("resourcetitle", page);
        return new JSONObject().put("resource", new JSONArray().put(entry));
    }

    // ---- messages ----

    /** {"list":[items with sendtime]}, newest first, sent before the sendtime cursor. */
    private JSONObject messageList(Map<String, String> p) throws JSONException {
        String before = str(p, "sendtime");
        List<JSONObject> all = new ArrayList<>(messages);
        all.sort(Comparator.comparing((JSONObject o) -> o.optString("sendtime"), Comparator.reverseOrder()));
        JSONArray list = new JSONArray();
        int size = num(p, "pagesize", 10);
        for (JSONObject o : all) {
            if (list.length() >= size) break;
            if (before.isEmpty() || o.optString("sendtime").compareTo(before) < 0) {
                list.put(item(o, o.optString("resourceid", "")));
            }
        }
        return new JSONObject().put("list", list);
    }

    // ---- feedback and solicitations ----

    /** Stores a POSTed opinion: {"key":"1","message","id"}. Time is epoch millis, unique and rising. */
    private JSONObject submit(Map<String, String> p) throws JSONException {
        if (str(p, "content").trim().isEmpty()) return error("1", "意见内容不能为空");
        long time = System.currentTimeMillis();
        for (JSONObject f : feedback) time = Math.max(time, f.getLong("time") + 1);
        String id = "f" + nextId++;
        feedback.add(new JSONObject().put("id", id).put("titleName", str(p, "titleName"))
                .put("type", str(p, "solicitationId").isEmpty() ? "1" : "2")
                .put("personName", str(p, "personName")).put("content", str(p, "content"))
                .put("email", str(p, "email")).put("userId", str(p, "userId"))
                .put("solicitationId", str(p, "solicitationId")).put("time", time));
        return new JSONObject().put("key", "1").put("message", "提交成功").put("id", id);
    }

    /**
     * {"key","info":[{"id","titleName","type","personName","content","opinionTime","time"}]}, newest
     * first, older than the time cursor, filtered by sid and userId when given; key "1" when more follow.
     */
    private JSONObject feedbackList(Map<String, String> p) throws JSONException {
        String sid = str(p, "sid");
        String userId = str(p, "userId");
        long before = str(p, "time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(str(p, "time"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject f : feedback) {
            if (f.getLong("time") < before && (sid.isEmpty() || sid.equals(f.optString("solicitationId")))
                    && (userId.isEmpty() || userId.equals(f.optString("userId")))) hits.add(f);
        }
        hits.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("time")).reversed());
        int count = num(p, "count", 10);
        JSONArray info = new JSONArray();
        for (int i = 0; i < Math.min(count, hits.size()); i++) {
            JSONObject f = hits.get(i);
            info.put(new JSONObject().put("id", f.getString("id")).put("titleName", f.optString("titleName"))
                    .put("type", f.optString("type")).put("personName", f.optString("personName"))
                    .put("content", f.optString("content"))
                    .put("opinionTime", new SimpleDateFormat("yyyyMMdd").format(new Date(f.getLong("time"))))
                    .put("time", "" + f.getLong("time")));
        }
        return new JSONObject().put("key", hits.size() > count ? "1" : "0").put("info", info);
    }

    /** {"title","time","levydept","material","content"}. */
    private JSONObject suggestionDetail(String id) throws JSONException {
        for (JSONObject s : suggestions) {
            if (s.getString("id").equals(id)) {
                return new JSONObject().put("title", s.getString("title"))
                        .put("time", s.getString("startTime") + " -- " + s.getString("endTime"))
                        .put("levydept", s.optString("levydept")).put("material", s.optString("material"))
                        .put("content", s.getString("content"));
            }
        }
        return error("404", "征集不存在");
    }

    /** {"key","info":[{"solicitationID","titleStr","startTime","endTime"}]} in the data's order. */
    private JSONObject suggestionList() throws JSONException {
        JSONArray info = new JSONArray();
        for (JSONObject s : suggestions) {
            info.put(new JSONObject().put("solicitationID", s.getString("id")).put("titleStr", s.getString("title"))
                    .put("startTime", s.getString("startTime")).put("endTime", s.getString("endTime")));
        }
        return new JSONObject().put("key", "0").put("info", info);
    }

    /** Stores a POSTed report (content, titleid of the item it is about, uuid): {"key":"1","message","id"}. */
    private JSONObject report(Map<String, String> p) throws JSONException {
        if (str(p, "content").trim().isEmpty()) return error("1", "上报内容不能为空");
        String id = "r" + nextId++;
        reports.add(new JSONObject().put("id", id).put("content", str(p, "content"))
                .put("titleid", str(p, "titleid")).put("uuid", str(p, "uuid")).put("time", now()));
        return new JSONObject().put("key", "1").put("message", "上报成功").put("id", id);
    }

    /** The reports received, oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---- web pages ----

    /** The page behind an item's, a message's or a channel's url. */
    private String page(String id) throws JSONException {
        String title = null;
        String text = "";
        JSONObject o = pages.optJSONObject(id == null ? "" : id);
        JSONObject i = o == null ? find(id) : null;
        if (o != null) {
            title = o.getString("title");
            text = o.getString("content");
        } else if (i != null) {
            title = i.getString("titletext");
            text = i.optString("time") + " " + (i.has("earthlevel") ? "震级" + i.getString("earthlevel")
                    + "级，北纬" + i.optString("latitude") + "度，东经" + i.optString("longitude")
                    + "度，震源深度" + i.optString("earthdepth") + "千米。" : "");
        }
        if (title == null) {
            title = "页面不存在";
        }
        return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }

    /** The history search page: its button leads to http://search?keyword=..., which the app intercepts. */
    private static final String SEARCH_PAGE = "<html><head><meta charset='utf-8'><title>历史地震查询</title></head><body>"
            + "<input id='k' placeholder='地名或关键字'/><button onclick=\"location.href='http://search?keyword='"
            + "+encodeURIComponent(document.getElementById('k').value)\">查询</button></body></html>";
}
