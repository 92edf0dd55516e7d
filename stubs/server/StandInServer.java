// Stands in for the app's backends: the essay service (users, SMS code, VIP, prices, orders, history, favourites, samples, grading, chat, OCR), the sample text host, the result pages, the AnimalServlet and its images, update.json, the English voice (dictvoice), the translation behind BearHelper and the arena's users, questions, poems and ranking.
package server;

/*
 * One HTTP server on 127.0.0.1 answers the PATHS of every URL the app builds (ServerUrl.of replaces the origin).
 * Text in a path or query must be percent-encoded UTF-8 ('+' reads as a space). Methods are not checked; the one
 * listed is the one the app uses. Env(c, r) = {"code":c,"message":str,"data":{"result":r}} (null r: "data":{}).
 * [S] needs the session: login sets the cookie JSESSIONID (Path=/), later calls carry it; without it the reply is
 * Env(2008) "用户没有登录". Levels: excellent score>=80 (type 1), good 60-79 (type 2), flunk <60 (type 3).
 *
 * Essay service
 *  GET  /getcode/{countryCode}/{phone}      makes a 4-digit code, prints it on the console -> Env(0)
 *  POST /user/v2/login   JSON {"phone","code":<SMS code>}  sets the cookie -> Env(0, UserInfo); wrong code Env(20007)
 *       UserInfo = {"phone","nickName","vip":bool,"endDate":"yyyy-MM-ddT00:00:00" (absent if never VIP)}
 *  POST /user/v2/info [S] JSON {"phone"} -> Env(20000, UserInfo)   POST /user/modifyname/{name} [S] -> Env(20000, UserInfo)
 *  POST /user/logout      ends the session -> Env(20000)     POST /user/logoff [S] deletes user and data -> Env(20000)
 *  GET  /pay/price/1/android-app -> Env(20000, [VipPrice year, quarter, month])
 *       VipPrice = {"id","pid","pindex","tag","name","price":fen,"off","description","info","channel","date"}
 *  GET  /bang/pay?pid={VipPrice.id}&user={phone} [S] stores an unpaid order
 *       -> Env(20000, {"appid","partnerid","prepayid","noncestr","timestamp","sign"}); unknown pid Env(20001)
 *  GET  /pay/oderlist [S] -> Env(20000, [{"id","orderNo"(=prepayid),"pid","name","price","date","state":"未支付"}]) newest first
 *  POST /zw/pigai [S] JSON {"grade","text","title","number":asked count}: not VIP Env(2020), expired Env(2021),
 *       else grades, stores in history -> Env(20000, ComposeResult)
 *       ComposeResult = {"id","date","uid","format","cost","src","nature","target","title","tag","uuid","grade","score","number"}
 *  POST /history/{page}/{size} [S] and /history/{type}/{page}/{size} [S] (type = level 1/2/3), page from 1, newest first
 *       -> Env(20000, {"records":[ComposeResult],"total":all,"excellent","good","flunk"}) (counts over all of the user's)
 *  POST /history/delete/{id} [S] -> Env(20000); unknown id Env(20001)
 *  POST /fav/save [S] JSON FavCps {"type":1 sample|2 result,"title","desc":JSON of SampleInfo|ComposeResult,"id"?,"uuid"?}
 *       -> Env(20000, FavCps {"id","phone","title","type","desc","uuid"}) (saving twice gives the same one)
 *  POST /fav/issave [S] JSON FavCps (type 1 + "id" sample id, type 2 + "uuid") -> Env(20000, FavCps) or Env(20000) if not saved
 *  POST /fav/del/{id} [S] -> Env(20000); unknown id Env(20001)
 *  GET  /fav-list/{page}/{size} [S] -> Env(20000, {"records":[CollectContent],"total"})
 *       CollectContent = {"id","type":"1"|"2","title","description":the saved desc,"desc":contentUrl (1),"sid":sample id (1),"uuid" (2)}
 *  POST /compos/fanwen/{page}/{size} -> Env(20000, {"records":[SampleInfo],"total"})
 *       SampleInfo = {"id","title","grade":0-9,"count":chars,"type","contentUrl":"res/fanwen/{id}.txt"}
 *  POST /compos/search/{text} -> Env(20000, [SampleInfo whose title, type or text contains text])
 *  GET  /talk/init, GET /talk/{text} -> Env(20000, {"code":0,"intent","repText","showorder":0,"semantic":[{"text","tts","html","imgurl","concept","help","link","ttsType"}]})
 *  POST /image/ocr  body: the image bytes (raw or inside a multipart form) -> Env(20000, {"title","content"}) computed from the image
 * Other hosts
 *  GET  /fanwen/{id}.txt (content host, contentUrl without "res/") -> text/plain: title, newline, essay
 *  GET  /temp/{uuid}/{anything} -> text/html page of that graded essay (404 if unknown)
 *  GET  /data-manager/AnimalServlet?type=all&arg=d, GET /ilesson-data-manager/AnimalServlet?type=class&arg={class name or index 0-7}
 *       -> {"errorCode":0,"message":"加载成功","datas":[{"name","intro","image":"/img/a{c}-{i}.png","type":class}]}; unknown class errorCode 1
 *       classes (ActAnimalList.menus): 猛兽 食草动物 鸟类 鱼类 爬行动物 两栖动物 昆虫 家畜
 *  GET  /img/{key}.png -> a small solid-colour PNG (colour from key)    GET /dictvoice?le=eng&audio={text} -> audio/wav tone
 *  GET  /update.json -> {"versionCode","versionName","updateMessage","url":origin+"/app.apk"}    GET /app.apk -> bytes
 *  GET  /privacy.html, /vip.html -> text/html
 *  GET  /translate?q={text} (BearHelper) -> {"src":q,"dst":translation} (Chinese -> English, else English -> Chinese)
 * Arena (controllers send params as query or form; replies are bare JSON)
 *  GET  /arena/check?regNumber={device code} -> {"errorCode":2,"msg","user_id":id} registered | {"errorCode":1,"msg","user_id":0}
 *  POST /arena/register  userName, userRegCode -> {"errorCode":1,"msg","user_id"} | 2 empty name | 8 name taken
 *  GET  /arena/questions?subjectId=1..13&gradeId=&semesterId=0|1 (grade/semester optional)
 *       -> {"errorCode":0,"mList":[{"questionDetail","itemA","itemB","itemC","itemD","itemAnswer":"A".."D","note"}]} (>=10);
 *       unknown subject {"errorCode":1,"msg","mList":[]}. 9 is computed from grade/semester, 10 are the poems' questions
 *  GET  /arena/poem?id={1..} (wraps) -> {"id","title","count","mPoemBody":{"content"(HTML),"notes","translation"},
 *       "mPoemAuthor":{"name","resume"},"mAnswers":[{"question_content","item_a","item_b","item_c","item_d","answer"}] (10)}
 *  POST /arena/score  subjectId, gradeId, semesterId, userId, useTime (ms), score -> stores it, ranking of that
 *       subject/grade/semester (best per user) {"errorCode":0,"mList":[{"userID","name","userScore","top","userTime"}]}
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> USER_PATHS = Set.of("user", "bang", "pay", "history", "fav", "fav-list", "zw");
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final Store store = new Store();

    private StandInServer(HttpServer http) { this.http = http; }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String origin() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() { return store; }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8085).origin());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> env(int code, String message, Object result) {
        return map("code", code, "message", message, "data", map("result", result));
    }

    static Map<String, Object> ok(Object result) { return env(20000, "成功", result); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** One request: decoded path segments, query and form parameters, body. */
    static class Req {
        final HttpExchange ex;
        final List<String> seg = new ArrayList<>();
        final Map<String, String> p = new HashMap<>();
        final byte[] body;
        String type = "application/json;charset=utf-8";
        int status = 200;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = ex.getRequestBody().readAllBytes();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, UTF_8));
            form(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("urlencoded")) form(new String(body, UTF_8));
        }

        private void form(String q) {
            if (q != null) for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
        }

        String s(int i) {
            return i < seg.size() ? seg.get(i) : "";
        }

        String rest(int i) {
            return i < seg.size() ? String.join("/", seg.subList(i, seg.size())) : "";
        }

        static int n(String s, int def) {
            try {
                return Integer.parseInt(s.trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int n(int i, int def) {
            return n(s(i), def);
        }

        int p(String name, int def) {
            return n(p.getOrDefault(name, ""), def);
        }

        JsonObject json() { return obj(new String(body, UTF_8)); }

        String session() {
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : h.split(";")) if (c.trim().startsWith("JSESSIONID=")) return c.trim().substring(11);
            return null;
        }
    }

    static JsonObject obj(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String str(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject j, String k) { return Req.n(String.valueOf(str(j, k)), 0); }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        Req r = new Req(ex);
        try {
            synchronized (store) {
                reply = route(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.status = 500;
            r.type = "text/plain;charset=utf-8";
            reply = "stand-in server error: " + e;
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(Req r) {
        String a = r.s(0), b = r.s(1);
        switch (a) {
            case "getcode":
                store.newCode(r.s(r.seg.size() - 1));
                return env(0, "验证码已发送", null);
            case "compos":
                if (b.equals("search")) {
                    String k = r.rest(2);
                    List<Object> found = new ArrayList<>();
                    for (Map<String, Object> s : store.samples)
                        if (!k.isEmpty() && (s.get("title") + " " + s.get("type") + " " + store.texts.get((Integer) s.get("id"))).contains(k)) found.add(s);
                    return ok(found);
                }
                return ok(page(store.samples, r.n(2, 1), r.n(3, 20)));
            case "talk":
                return ok(Compute.talk(store.chat, b.equals("init") ? null : r.rest(1), origin()));
            case "image":
                return ok(Compute.ocr(r.body));
            case "fanwen": {
                int id = Req.n(b.replace(".txt", ""), 0);
                if (!store.texts.containsKey(id)) break;
                r.type = "text/plain;charset=utf-8";
                return store.samples.get(id - 1).get("title") + "\n" + store.texts.get(id);
            }
            case "temp":
                for (Store.User u : store.users.values())
                    for (Map<String, Object> h : u.history)
                        if (h.get("uuid").equals(b)) {
                            r.type = "text/html;charset=utf-8";
                            return Compute.page(h);
                        }
                break;
            case "img":
                r.type = "image/png";
                return Compute.png(b);
            case "dictvoice":
                r.type = "audio/wav";
                return Compute.wav(r.p.getOrDefault("audio", ""));
            case "translate": {
                String q = r.p.getOrDefault("q", "");
                return map("src", q, "dst", Compute.translate(store.chat.getAsJsonObject("words"), q));
            }
            case "update.json": {
                JsonObject u = store.app.getAsJsonObject("update").deepCopy();
                u.addProperty("url", origin() + "/app.apk");
                return u;
            }
            case "app.apk":
                r.type = "application/vnd.android.package-archive";
                return ("stand-in apk " + store.app.getAsJsonObject("update").get("versionName").getAsString()).getBytes(UTF_8);
            case "arena":
                return arena(r, b);
            case "user":
                if (b.equals("v2") && r.s(2).equals("login")) return login(r);
                if (b.equals("logout")) {
                    store.sessions.remove(r.session());
                    return ok(null);
                }
                break;
            case "pay":
                if (b.equals("price")) return ok(store.app.get("prices"));
                break;
            default:
                if (b.equals("AnimalServlet")) return animals(r);
                if (store.app.getAsJsonObject("pages").has(a)) {
                    r.type = "text/html;charset=utf-8";
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + store.app.getAsJsonObject("pages").get(a).getAsString() + "</body></html>";
                }
        }
        Store.User u = USER_PATHS.contains(a) ? store.users.get(store.sessions.get(r.session())) : null;
        if (USER_PATHS.contains(a) && u == null) return env(2008, "用户没有登录", null);
        if (u != null) switch (a + "/" + b) {
            case "user/v2":
                return ok(Store.info(u));
            case "user/modifyname":
                u.nickName = r.rest(2);
                return ok(Store.info(u));
            case "user/logoff":
                store.users.remove(u.phone);
                store.sessions.values().removeIf(u.phone::equals);
                return ok(null);
            case "bang/pay":
                return order(u, r.p("pid", -1));
            case "pay/oderlist":
                return ok(u.orders);
            case "zw/pigai":
                return grade(u, r.json());
            default:
                if (a.equals("history")) return history(u, r);
                if (a.startsWith("fav")) return fav(u, r, a.equals("fav-list") ? "list" : b);
        }
        r.status = 404;
        return env(404, "stand-in server: no such path " + r.ex.getRequestURI(), null);
    }

    static Map<String, Object> page(List<?> all, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return map("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total", all.size());
    }

    private Object login(Req r) {
        JsonObject j = r.json();
        String phone = str(j, "phone"), code = str(j, "code");
        if (phone == null || code == null || !code.equals(store.codes.get(phone))) return env(20007, "验证码错误", null);
        Store.User u = store.users.computeIfAbsent(phone, Store.User::new);
        String sid = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(sid, phone);
        r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return env(0, "登录成功", Store.info(u));
    }

    private Object order(Store.User u, int pid) {
        for (JsonElement e : store.app.getAsJsonArray("prices")) {
            JsonObject price = e.getAsJsonObject();
            if (price.get("id").getAsInt() != pid) continue;
            String no = "wx" + System.currentTimeMillis() + (++store.seq), nonce = Long.toHexString(store.random.nextLong()),
                    ts = String.valueOf(System.currentTimeMillis() / 1000);
            u.orders.add(0, map("id", store.seq, "orderNo", no, "pid", pid, "name", price.get("name").getAsString(),
                    "price", price.get("price").getAsInt(), "date", now(), "state", "未支付"));
            return ok(map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", no, "noncestr", nonce,
                    "timestamp", ts, "sign", String.format("%08X", Objects.hash(no, nonce, ts, u.phone))));
        }
        return env(20001, "没有这个价格", null);
    }

    private Object grade(Store.User u, JsonObject j) {
        int vip = Store.vipCode(u);
        if (vip != 0) return env(vip, vip == 2020 ? "无效的会员" : "会员过期", null);
        Map<String, Object> h = Compute.grade(j);
        h.put("id", ++store.seq);
        h.put("uid", u.phone);
        h.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        u.history.add(0, h);
        return ok(h);
    }

    static int level(Map<String, Object> h) {
        int score = (Integer) h.get("score");
        return score >= 80 ? 1 : score >= 60 ? 2 : 3;
    }

    private Object history(Store.User u, Req r) {
        if (r.s(1).equals("delete")) {
            int id = r.n(2, -1);
            return u.history.removeIf(h -> h.get("id").equals(id)) ? ok(null) : env(20001, "没有这条记录", null);
        }
        List<Map<String, Object>> list = u.history;
        Map<String, Object> res;
        if (r.seg.size() > 3) {
            int type = r.n(1, 0);
            list = new ArrayList<>();
            for (Map<String, Object> h : u.history) if (level(h) == type) list.add(h);
            res = page(list, r.n(2, 1), r.n(3, 20));
        } else res = page(list, r.n(1, 1), r.n(2, 20));
        int[] c = new int[4];
        for (Map<String, Object> h : u.history) c[level(h)]++;
        res.put("total", u.history.size());
        res.put("excellent", c[1]);
        res.put("good", c[2]);
        res.put("flunk", c[3]);
        return ok(res);
    }

    private Object fav(Store.User u, Req r, String op) {
        if (op.equals("list")) return ok(page(u.favourites, r.n(1, 1), r.n(2, 20)));
        if (op.equals("del")) {
            int id = r.n(2, -1);
            return u.favourites.removeIf(f -> f.get("id").equals(id)) ? ok(null) : env(20001, "没有这个收藏", null);
        }
        JsonObject j = r.json();
        int type = num(j, "type"), sid = num(j, "id");
        String desc = str(j, "desc"), url = null;
        if (type == 1 && desc != null) {
            JsonObject info = obj(desc);
            if (sid <= 0) sid = num(info, "id");
            url = str(info, "contentUrl");
        }
        Object key = type == 1 ? (Object) sid : str(j, "uuid");
        Map<String, Object> found = null;
        for (Map<String, Object> f : u.favourites)
            if (f.get("type").equals(String.valueOf(type)) && Objects.equals(f.get(type == 1 ? "sid" : "uuid"), key)) found = f;
        if (op.equals("save") && found == null) {
            found = map("id", ++store.seq, "type", String.valueOf(type), "title", str(j, "title"), "description", desc,
                    "desc", url, "sid", type == 1 ? sid : null, "uuid", type == 1 ? null : key);
            u.favourites.add(0, found);
        } else if (!op.equals("save") && !op.equals("issave")) return env(404, "no such path", null);
        return ok(found == null ? null : map("id", found.get("id"), "phone", u.phone, "title", found.get("title"),
                "type", type, "desc", found.get("description"), "uuid", found.get("uuid")));
    }

    private Object animals(Req r) {
        List<String> classes = new ArrayList<>(store.animals.keySet());
        String type = r.p.getOrDefault("type", "all"), arg = r.p.getOrDefault("arg", "");
        int index = Req.n(arg, -1);
        if (index >= 0 && index < classes.size()) arg = classes.get(index);
        List<Object> datas = new ArrayList<>();
        for (int c = 0; c < classes.size(); c++) {
            if (!type.equals("all") && !classes.get(c).equals(arg)) continue;
            JsonArray list = store.animals.getAsJsonArray(classes.get(c));
            for (int i = 0; i < list.size(); i++)
                datas.add(map("name", list.get(i).getAsJsonArray().get(0).getAsString(), "intro", list.get(i).getAsJsonArray().get(1).getAsString(),
                        "image", "/img/a" + c + "-" + i + ".png", "type", classes.get(c)));
        }
        return datas.isEmpty() ? map("errorCode", 1, "message", "没有这个类别：" + arg, "datas", datas)
                : map("errorCode", 0, "message", "加载成功", "datas", datas);
    }

    private Object arena(Req r, String op) {
        switch (op) {
            case "check": {
                Integer id = store.arenaIds.get(r.p.getOrDefault("regNumber", ""));
                return id == null ? map("errorCode", 1, "msg", "设备还没有注册", "user_id", 0)
                        : map("errorCode", 2, "msg", "欢迎回来，" + store.arenaNames.get(id), "user_id", id);
            }
            case "register": {
                String name = r.p.getOrDefault("userName", "").trim(), code = r.p.getOrDefault("userRegCode", "");
                if (name.isEmpty()) return map("errorCode", 2, "msg", "用户名不能为空", "user_id", 0);
                Integer id = store.arenaIds.get(code);
                for (Map.Entry<Integer, String> e : store.arenaNames.entrySet())
                    if (e.getValue().equals(name) && !e.getKey().equals(id)) return map("errorCode", 8, "msg", "用户名已存在", "user_id", 0);
                if (id == null) store.arenaIds.put(code, id = ++store.seq);
                store.arenaNames.put(id, name);
                return map("errorCode", 1, "msg", "注册成功", "user_id", id);
            }
            case "questions": {
                List<Map<String, Object>> q = Compute.questions(store.arena, r.p("subjectId", 0), r.p("gradeId", 1), r.p("semesterId", 0));
                return q.isEmpty() ? map("errorCode", 1, "msg", "没有这个科目", "mList", q) : map("errorCode", 0, "mList", q);
            }
            case "poem": {
                JsonArray poems = store.arena.getAsJsonArray("poems");
                int i = Math.floorMod(r.p("id", 1) - 1, poems.size());
                JsonObject p = poems.get(i).getAsJsonObject();
                List<Object> answers = new ArrayList<>();
                for (JsonElement e : p.getAsJsonArray("questions")) {
                    String[] f = e.getAsString().split("\\|");
                    answers.add(map("question_content", f[0], "item_a", f[1], "item_b", f[2], "item_c", f[3], "item_d", f[4], "answer", f[5]));
                }
                return map("id", i + 1, "title", str(p, "title"), "count", poems.size(),
                        "mPoemBody", map("content", str(p, "content"), "notes", str(p, "notes"), "translation", str(p, "translation")),
                        "mPoemAuthor", map("name", str(p, "author"), "resume", str(p, "resume")), "mAnswers", answers);
            }
            case "score": {
                int s = r.p("subjectId", 0), g = r.p("gradeId", 1), m = r.p("semesterId", 0);
                store.scores.add(map("s", s, "g", g, "m", m, "userID", r.p("userId", 0), "userScore", r.p("score", 0),
                        "userTime", r.p("useTime", 0)));
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> e : store.scores) if (e.get("s").equals(s) && e.get("g").equals(g) && e.get("m").equals(m)) all.add(e);
                all.sort(Comparator.comparing((Map<String, Object> e) -> -(Integer) e.get("userScore")).thenComparing(e -> (Integer) e.get("userTime")));
                List<Object> rank = new ArrayList<>();
                Set<Object> seen = new HashSet<>();
                for (Map<String, Object> e : all)
                    if (seen.add(e.get("userID")))
                        rank.add(map("userID", e.get("userID"), "name", store.arenaNames.getOrDefault((Integer) e.get("userID"), "游客" + e.get("userID")),
                                "userScore", e.get("userScore"), "top", rank.size() + 1, "userTime", e.get("userTime")));
                return map("errorCode", 0, "mList", rank);
            }
        }
        r.status = 404;
        return map("errorCode", 404, "msg", "no such arena path", "mList", List.of());
    }
}
