// Stand-in for the app's course server (the real one can't be had): plain JDK 17, com.sun.net.httpserver, one file.
// Run it as a single-file source launch from the repository root (ks.jks and seed.json are found beside this file):
//     java stubs/server/Server.java [httpsPort [httpPort]]        (defaults 443 and 80; also -Dstub.https.port / -Dstub.http.port)
// It prints "stub server up ..." when both ports listen; stop it with kill <pid>. Clients map the placeholder hosts with
// -Djdk.net.hosts.file=stubs/server/hosts and trust it with -Djavax.net.ssl.trustStore=stubs/server/trust.jks (password changeit).
// Routing is by path only (the host is ignored): /tm/device/<name>.do = API (spec/api.md 2.3), everything else = files (2.4),
// GET /stub/state = the whole in-memory state as JSON (for tests). All state starts from seed.json and lives in memory.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;
import javax.net.ssl.*;

@SuppressWarnings("unchecked")
public class Server {
    static final String CDN1 = "https://cdn.portal.example";
    static final int MEDIA_SIZE = 200 * 1024;
    static final long START = System.currentTimeMillis();
    static Map<String, Object> db;                                          // seed tree, changed in place by the endpoints
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();     // path -> bytes (generated at start, uploads)

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path dir = findDir();
        int https = Integer.parseInt(a.length > 0 ? a[0] : System.getProperty("stub.https.port", "443"));
        int http = Integer.parseInt(a.length > 1 ? a[1] : System.getProperty("stub.http.port", "80"));
        db = (Map<String, Object>) relDates(new Json(Files.readString(dir.resolve("seed.json"))).value());
        for (Map<String, Object> c : maps(db.get("courses"))) recalc(c);
        buildFiles();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(dir.resolve("ks.jks"))) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ExecutorService pool = Executors.newCachedThreadPool();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), https), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", Server::handle);
        s.setExecutor(pool);
        s.start();
        if (http > 0) {
            HttpServer p = HttpServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), http), 50);
            p.createContext("/", Server::handle);
            p.setExecutor(pool);
            p.start();
        }
        System.out.println("stub server up https:" + https + " http:" + http + " pid " + ProcessHandle.current().pid());
    }

    /** Folder of this file: -Dstub.dir, else the .java path on the command line, else ./stubs/server or the cwd. */
    static Path findDir() {
        String d = System.getProperty("stub.dir");
        if (d != null) return Paths.get(d);
        for (String arg : ProcessHandle.current().info().arguments().orElse(new String[0]))
            if (arg.endsWith("Server.java")) return Paths.get(arg).toAbsolutePath().getParent();
        return Files.exists(Paths.get("stubs/server/seed.json")) ? Paths.get("stubs/server") : Paths.get(".");
    }

    // ---------------------------------------------------------------- transport

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/tm/device/")) api(ex, path.substring(11));
            else if (path.equals("/stub/state")) { synchronized (Server.class) { send(ex, 200, "application/json", Json.write(db).getBytes(StandardCharsets.UTF_8)); } }
            else serveFile(ex, path);
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "application/json", Json.write(res(0, "服务器错误: " + t)).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally { ex.close(); }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", "" + b.length);
        ex.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
    }

    /** Static files with Content-Length, Accept-Ranges and 206 partial answers ("bytes=N-", "bytes=N-M", "bytes=-N"). */
    static void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/portal/")) { // pages linked from the API (zwy_login url, recommend_pulpit url)
            send(ex, 200, "text/html; charset=utf-8", page(path.contains("pulpit") ? "名家讲坛" : "网络学院", "<p>示例页面：" + path + "</p>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/tm/course/")) path = "/coursemobile/" + path.substring(11); // older (jilin) courseware URLs
        byte[] b = files.get(path);
        if (b == null && path.endsWith(".png")) files.put(path, b = png(path));
        if (b == null) { send(ex, 404, "text/plain", ("not found: " + path).getBytes()); return; }
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = b.length - 1;
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            String r = range.trim().substring(6).split(",")[0].trim();
            int dash = r.indexOf('-');
            String x = r.substring(0, dash).trim(), y = r.substring(dash + 1).trim();
            if (x.isEmpty()) from = Math.max(0, b.length - Integer.parseInt(y));
            else { from = Integer.parseInt(x); if (!y.isEmpty()) to = Math.min(to, Integer.parseInt(y)); }
            if (from >= b.length || from > to) {
                h.set("Content-Range", "bytes */" + b.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        send(ex, range != null ? 206 : 200, mime(path), Arrays.copyOfRange(b, from, to + 1));
    }

    static String mime(String p) {
        String e = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "xml": return "text/xml; charset=utf-8";
            case "htm": case "html": return "text/html; charset=utf-8";
            case "css": return "text/css";
            case "pdf": return "application/pdf";
            case "zip": return "application/zip";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    /** Request parameters from the query string and an url-encoded or multipart body; files from multipart parts. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final String method;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.toLowerCase().startsWith("multipart/")) multipart(body, ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
        }

        void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') break;
                start += 2; // CRLF
                int hEnd = indexOf(b, "\r\n\r\n".getBytes(), start);
                int next = indexOf(b, delim, hEnd + 4);
                if (hEnd < 0 || next < 0) break;
                String heads = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
                String name = heads.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (heads.matches("(?is).*\\bfilename=\".*")) files.put(name, data);
                else p.put(name, new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
    }

    static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A refusal: answered as {status, message}. */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    static Fail fail(String msg) { return new Fail(0, msg); }

    // ---------------------------------------------------------------- API

    static void api(HttpExchange ex, String name) throws IOException {
        Req r = new Req(ex);
        Object out;
        synchronized (Server.class) {
            try { out = call(name.replaceAll("\\.do$", ""), r); }
            catch (Fail f) { out = res(f.status, f.getMessage()); }
        }
        if (out == null) { send(ex, 404, "application/json", Json.write(res(0, "接口不存在: " + name)).getBytes(StandardCharsets.UTF_8)); return; }
        if (out instanceof String) {
            String s = (String) out;
            send(ex, 200, s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        } else send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        System.out.println(r.method + " " + name + " " + r.p.keySet() + (r.files.isEmpty() ? "" : " files " + r.files.keySet()));
    }

    static Object call(String n, Req r) {
        switch (n) {
            // ---- account
            case "login": return login(r, false);
            case "login!loginCheck": return login(r, true);
            case "login!track": {
                Map<String, Object> u = user(r);
                Map<String, Object> t = map("user_id", u.get("id"), "flux_type", r.i("flux_type"), "phone_type", r.s("phone_type"), "device", r.i("device"),
                        "version", r.s("version"), "model_number", r.s("model_number"), "time", now());
                keepLast(list(db.get("tracks")), t, 100);
                return ok("ok");
            }
            case "login!checkPassword": {
                // The app sends its stored DES string (blank key in this checkout -> ""), or "x" when none is stored. The stub judges the
                // value as sent: weak = listed in seed weak_passwords, or 1..5 characters long. "" (what the seed users send) passes.
                String pw = r.p.getOrDefault("password", "");
                boolean weak = list(db.get("weak_passwords")).contains(pw) || (pw.length() > 0 && pw.length() < 6);
                return weak ? res(0, "您的密码强度较低，请修改密码") : ok("密码强度合格");
            }
            case "login!check_identity": {
                String un = r.s("ten_idcard"), real = r.s("username");
                if (un.isEmpty() || real.isEmpty()) throw fail("请输入用户名和姓名");
                Map<String, Object> u = byUsername(un);
                if (u == null || !real.equals(u.get("realname"))) throw fail("用户名与姓名不匹配");
                u.put("password", u.get("initial_password"));
                return ok("密码已重置为初始密码，请使用初始密码登录");
            }
            case "login!checkCodeLogin": {
                Map<String, Object> u = user(r);
                Object code;
                try { code = new Json(r.s("code")).value(); } catch (RuntimeException e) { code = null; }
                if (!(code instanceof Map) || str(((Map<String, Object>) code).get("token")).isEmpty()) throw fail("登录码无效，请重新扫描");
                list(db.get("qr_logins")).add(map("user_id", u.get("id"), "token", ((Map<String, Object>) code).get("token"), "time", now()));
                return ok("网页端登录已确认");
            }
            case "login!informPerfect": return informPerfect(r);
            case "change_password": {
                Map<String, Object> u = user(r);
                if (!r.p.getOrDefault("old_password", "").equals(u.get("password"))) throw fail("原密码错误");
                u.put("password", r.p.getOrDefault("new_password", ""));
                return ok("密码修改成功");
            }
            case "user_tag": {
                List<Object> tags = new ArrayList<>();
                for (Object id : list(user(r).get("classes"))) tags.add(clazz(num(id)).get("uuid"));
                return ok("ok", "class_uuid", tags);
            }
            case "user_avatar": return ok("ok", "avatar", user(r).get("avatar"));
            case "upload_avatar": {
                Map<String, Object> u = user(r);
                byte[] img = r.files.get("image");
                if (img == null || img.length == 0) throw fail("请选择图片");
                String path = "/upload/avatar/" + u.get("id") + "_" + nextId() + ".jpg";
                files.put(path, img);
                u.put("avatar", CDN1 + path);
                return ok("头像上传成功");
            }
            case "zwy_login": {
                Map<String, Object> u = user(r);
                return ok("ok", "url", "https://www.academy.example/portal/sso?uuid=" + u.get("uuid") + "&ts=" + System.currentTimeMillis());
            }
            case "user": {
                Map<String, Object> u = userById(r.i("user_id"));
                if (u == null) return page("个人信息", "<p>未找到用户</p>");
                return page("个人信息", "<p>姓名：" + u.get("realname") + "</p><p>单位：" + u.get("org_name") + " " + u.get("department") + "</p><p>职务：" + u.get("duty")
                        + "</p><p>手机：" + u.get("mobile") + "</p><p>已选课程：" + list(u.get("user_courses")).size() + " 门</p>");
            }
            case "course_exam!start": {
                Map<String, Object> uc = null;
                for (Map<String, Object> u : maps(db.get("users"))) for (Map<String, Object> x : maps(u.get("user_courses")))
                    if (num(x.get("user_course_id")) == r.i("user_course_id")) uc = x;
                return page("课程考试", uc == null ? "<p>未找到选课记录</p>"
                        : "<p>" + course(num(uc.get("course_id"))).get("course_name") + " 结业测试</p><p>1. 本课程的学时是多少？</p><button>交卷</button>");
            }
            case "training_evaluate!research": return page("需求调研", "<p>班级 " + r.s("class_id") + " 的培训需求调研</p><textarea></textarea><button>提交</button>");
            case "training_evaluate": return page("培训评估", "<p>班级 " + r.s("class_id") + " 的培训评估</p><p>总体满意度：☆☆☆☆☆</p><button>提交</button>");
            case "datetime": return now();
            case "exception!push": {
                String e = r.s("exception");
                keepLast(list(db.get("exceptions")), map("exception", e.length() > 4000 ? e.substring(0, 4000) : e, "device", r.i("device"), "time", now()), 50);
                return ok("ok");
            }
            case "opinion": {
                Map<String, Object> u = user(r);
                if (r.s("content").isEmpty()) throw fail("请输入反馈内容");
                list(db.get("opinions")).add(map("user_id", u.get("id"), "content", r.s("content"), "time", now()));
                return ok("感谢您的反馈");
            }
            case "notice": {
                Map<String, Object> u = user(r);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : sorted(list(db.get("notices")), "id", true))
                    out.add(map("id", x.get("id"), "is_read", list(x.get("read_by")).contains(u.get("id")) ? 1 : 0, "title", x.get("title"),
                            "content", x.get("content"), "create_time", x.get("create_time")));
                return ok("ok", "info", out);
            }
            case "study_interest": {
                Map<String, Object> u = user(r);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : maps(db.get("interests")))
                    out.add(map("key", x.get("key"), "value", x.get("value"), "select", list(u.get("interests")).contains(x.get("key")) ? 1 : 0));
                return ok("ok", "study_interest", out);
            }
            case "study_interest!update": {
                Map<String, Object> u = user(r);
                Object param;
                try { param = new Json(r.s("param").isEmpty() ? "[]" : r.s("param")).value(); } catch (RuntimeException e) { throw fail("参数格式错误"); }
                if (!(param instanceof List)) throw fail("参数格式错误");
                List<Object> keys = new ArrayList<>();
                for (Object o : (List<Object>) param) {
                    String k = o instanceof Map ? str(((Map<String, Object>) o).get("key")) : str(o);
                    for (Map<String, Object> x : maps(db.get("interests"))) if (x.get("key").equals(k) && !keys.contains(k)) keys.add(k);
                }
                u.put("interests", keys);
                return ok("学习兴趣已保存");
            }
            // ---- courses
            case "user_course": {
                Map<String, Object> u = user(r);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> uc : myCourses(u)) out.add(courseJson(course(num(uc.get("course_id"))), u, 0));
                return ok("ok", "user_course", out);
            }
            case "user_course!all": {
                // status = tab index: 0 学习中 (not completed), 1 已完成 (completed), anything else = all; course_type 0 专题 / 1 选修.
                Map<String, Object> u = user(r);
                int st = r.i("status"), ct = r.i("course_type");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> uc : myCourses(u)) {
                    if (num(uc.get("course_type")) != ct) continue;
                    if ((st == 0 || st == 1) && num(uc.get("status")) != st) continue;
                    out.add(courseJson(course(num(uc.get("course_id"))), u, 0));
                }
                return ok("ok", "user_course", out);
            }
            case "user_course!isTop": {
                Map<String, Object> uc = enrolment(user(r), r.i("user_course_id"), 0);
                if (uc == null) throw fail("未找到该课程");
                uc.put("top", nextId());
                return ok("置顶成功");
            }
            case "recommend": return recommend(r);
            case "channel!guessLike": return ok("ok", "course", guess(user(r)));
            case "channel!course": return ok("ok", "course", channel(user(r), r.i("channel_id")));
            case "channel!newCourse": {
                // type 1: produced within the last <date> days; type 2: produced in month <date> (YYYY-MM). Newest first.
                Map<String, Object> u = user(r);
                String date = r.s("date");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : sorted(list(db.get("courses")), "produce_date", true)) {
                    String pd = str(c.get("produce_date"));
                    boolean in = r.i("type") == 2 ? pd.startsWith(date) : pd.compareTo(day(-Math.max(0, r.i("date")))) >= 0;
                    if (in) out.add(courseJson(c, u, 0));
                }
                return ok("ok", "course", out);
            }
            case "category": {
                user(r);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : maps(db.get("categories")))
                    out.add(map("id", c.get("id"), "name", c.get("name"), "style", c.get("style"), "type", c.get("type"), "create_time", c.get("create_time")));
                return ok("ok", "category_group", out);
            }
            case "category!categoryChild": {
                Map<String, Object> u = user(r);
                Map<String, Object> cat = null;
                for (Map<String, Object> c : maps(db.get("categories"))) if (c.get("id").equals(r.s("category_id"))) cat = c;
                if (cat == null) throw fail("分类不存在");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : maps(cat.get("subjects"))) {
                    List<Map<String, Object>> cs = subjectCourses(s, u);
                    int period = 0;
                    for (Map<String, Object> c : cs) period += num(c.get("period"));
                    out.add(map("id", s.get("id"), "name", s.get("name"), "total_period", "" + period, "course_count", "" + cs.size(), "logo", s.get("logo"),
                            "logo1", s.get("logo"), "logo2", s.get("logo"), "type", s.get("type"), "status", s.get("status"), "message", s.get("message"),
                            "create_time", s.get("create_time")));
                }
                return ok("ok", "courseCategory", out);
            }
            case "category!filtrate": user(r); return ok("ok", "filtrate", db.get("filtrate"));
            case "course!list": return courseList(r);
            case "search": {
                Map<String, Object> u = user(r);
                String k = r.s("keyword").toLowerCase();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : maps(db.get("courses")))
                    if (str(c.get("course_name")).toLowerCase().contains(k)) out.add(courseJson(c, u, 0));
                return ok(out.isEmpty() ? "没有找到相关课程" : "ok", "course", out);
            }
            case "course": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = course(r.i("course_id"));
                int cls = r.i("class_id");
                boolean inClass = cls > 0 && clazzOrNull(cls) != null && list(clazz(cls).get("courses")).contains((long) r.i("course_id"));
                return ok("ok", "course", Collections.singletonList(courseJson(c, u, inClass ? cls : 0)));
            }
            case "course!syncData": {
                Map<String, Object> u = user(r);
                Map<String, Object> uc = enrolment(u, r.i("user_course_id"), r.i("course_id"));
                List<Object> recs = new ArrayList<>();
                if (uc != null) for (Map<String, Object> x : maps(uc.get("scorm")))
                    recs.add(map("sco_id", x.get("sco_id"), "last_learn_time", x.get("last_learn_time"), "learn_times", x.get("learn_times"),
                            "session_time", x.get("session_time"), "lesson_location", x.get("lesson_location"), "scorm_status", x.get("scorm_status")));
                return ok("ok", "syncData", Json.write(map("scorm_data", recs)));
            }
            case "course!elective": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = course(r.i("course_id"));
                Map<String, Object> uc = enrolment(u, 0, r.i("course_id"));
                if (uc != null) return ok("您已参加该课程", "elective_count", c.get("elective_count"), "user_course_id", uc.get("user_course_id"));
                int assign = r.i("assign_id");
                uc = map("user_course_id", nextId(), "course_id", c.get("course_id"), "class_id", r.i("class_id"), "course_type", assign > 0 ? 0 : 1,
                        "assign_id", assign, "assign_name", "", "progress", 0.0, "status", 0, "top", 0, "last_study_time", "", "complete_date", "", "scorm", new ArrayList<>());
                list(u.get("user_courses")).add(uc);
                c.put("elective_count", num(c.get("elective_count")) + 1);
                return ok("参加课程成功", "elective_count", c.get("elective_count"), "user_course_id", uc.get("user_course_id"));
            }
            case "course!unelective": {
                Map<String, Object> u = user(r);
                Map<String, Object> uc = enrolment(u, r.i("user_course_id"), r.i("course_id"));
                if (uc == null) throw fail("您未参加该课程");
                list(u.get("user_courses")).remove(uc);
                Map<String, Object> c = course(num(uc.get("course_id")));
                c.put("elective_count", Math.max(0, num(c.get("elective_count")) - 1));
                return ok("退出课程成功", "elective_count", c.get("elective_count"));
            }
            case "comment!list": {
                // Newest first, 10 a page; comment_id = id of the last comment held -> the next 10 older ones.
                Map<String, Object> u = user(r);
                int cid = r.i("course_id"), after = r.s("comment_id").isEmpty() ? Integer.MAX_VALUE : r.i("comment_id");
                course(cid);
                List<Object> page = new ArrayList<>();
                Object mine = null;
                for (Map<String, Object> x : sorted(list(db.get("comments")), "id", true)) {
                    if (num(x.get("course_id")) != cid) continue;
                    if (num(x.get("user_id")) == num(u.get("id"))) mine = commentJson(x);
                    if (num(x.get("id")) < after && page.size() < 10) page.add(commentJson(x));
                }
                return ok("ok", "comment", page, "mycomment", mine);
            }
            case "comment!send": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = course(r.i("course_id"));
                int score = r.i("score");
                if (score < 1 || score > 5) throw fail("请选择1-5星评分");
                if (r.s("comment").isEmpty()) throw fail("请输入评价内容");
                Map<String, Object> mine = null;
                for (Map<String, Object> x : maps(db.get("comments")))
                    if (num(x.get("course_id")) == num(c.get("course_id")) && num(x.get("user_id")) == num(u.get("id"))) mine = x;
                if (mine == null) list(db.get("comments")).add(mine = map("id", nextId(), "course_id", c.get("course_id"), "user_id", u.get("id")));
                mine.putAll(map("realname", u.get("realname"), "avatar", u.get("avatar"), "score", score, "comment", r.s("comment"), "create_time", now()));
                recalc(c);
                return ok("评价成功");
            }
            case "course_note": {
                Map<String, Object> u = user(r);
                course(r.i("course_id"));
                return ok("ok", "note", str(map(u.get("notes")).get("" + r.i("course_id"))));
            }
            case "course_note!save": {
                Map<String, Object> u = user(r);
                course(r.i("course_id"));
                map(u.get("notes")).put("" + r.i("course_id"), r.p.getOrDefault("note", ""));
                return ok("保存成功！");
            }
            // ---- classes
            case "training_class": {
                Map<String, Object> u = user(r);
                List<Object> out = new ArrayList<>();
                for (Object id : list(u.get("classes"))) out.add(classJson(clazz(num(id)), myClassStatus(clazz(num(id)))));
                return ok("ok", "clazz", out);
            }
            case "training_class!registerClass": {
                Map<String, Object> u = user(r);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : maps(db.get("classes"))) if (Boolean.TRUE.equals(c.get("open"))) out.add(classJson(c, openStatus(c, u)));
                return ok("ok", "clazz", out);
            }
            case "training_class!detail": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                String[] types = {"", "全脱产", "半脱产"}, methods = {"", "线下", "线上", "线上线下混合"};
                List<Object> kv = new ArrayList<>();
                String[][] rows = {{"班级名称", str(c.get("name"))}, {"培训项目", str(c.get("project_name"))},
                        {"培训类型", types[Math.min(2, num(c.get("training_type")))]}, {"培训方式", methods[Math.min(3, num(c.get("training_method")))]},
                        {"培训地点", str(c.get("training_place"))}, {"报名时间", c.get("register_start_time") + " 至 " + c.get("register_end_time")},
                        {"培训时间", c.get("begin_time") + " 至 " + c.get("end_time")}, {"学分", str(c.get("credit"))},
                        {"报名人数", c.get("registered_num") + "/" + c.get("limit_student_num")}};
                for (String[] row : rows) kv.add(map("key", row[0], "value", row[1]));
                if (r.i("type") == 0) kv.add(map("key", "报名状态", "value", new String[]{"未开放报名", "未开始报名", "已过期", "人数已满", "可报名", "审核中"}[openStatus(c, u)]));
                return ok("ok", "clazz", kv);
            }
            case "training_class!register": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                int st = openStatus(c, u);
                if (!Boolean.TRUE.equals(c.get("open")) || st != 4) throw fail(new String[]{"该班级未开放报名", "报名尚未开始", "报名已截止", "报名人数已满", "", "您已报名，正在审核中"}[st == 4 ? 0 : st]);
                list(u.get("registrations")).add(c.get("id"));
                c.put("registered_num", num(c.get("registered_num")) + 1);
                return ok("报名成功，请等待审核");
            }
            case "training_class!unRegister": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                if (!list(u.get("registrations")).remove(c.get("id"))) throw fail("您未报名该班级");
                c.put("registered_num", Math.max(0, num(c.get("registered_num")) - 1));
                return ok("已撤销报名");
            }
            case "training_class!user": {
                user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : maps(db.get("users")))
                    if (list(m.get("classes")).contains(c.get("id")))
                        out.add(map("id", m.get("id"), "user_name", m.get("realname"), "department", m.get("department"), "duty", m.get("duty"), "sex", m.get("sex"),
                                "folk", m.get("folk"), "avatar", m.get("avatar"), "mobile", m.get("mobile"), "email", m.get("email"), "idcard", m.get("idcard"),
                                "user_group", num(m.get("is_class_teacher")) == 1 ? 1 : 2));
                out.addAll(list(c.get("classmates")));
                return ok("ok", "users", out);
            }
            case "training_class!courseList": {
                // The same days for flag=true (schedule) and flag=false (attendance); sign_status is this user's.
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                List<Object> out = new ArrayList<>();
                int sort = 0;
                for (Map<String, Object> d : sorted(list(c.get("schedule")), "date", false)) {
                    List<Object> det = new ArrayList<>();
                    for (Map<String, Object> s : maps(d.get("sessions")))
                        det.add(map("id", s.get("id"), "class_course_uuid", "cc-" + s.get("id"), "training_class_id", "" + c.get("id"), "name", s.get("name"),
                                "begin_time", s.get("begin_time"), "end_time", s.get("end_time"), "sign_begin_time", s.get("sign_begin_time"),
                                "sign_end_time", s.get("sign_end_time"), "period_or_credit", s.get("period_or_credit"),
                                "sign_status", list(u.get("signed")).contains(s.get("id")) ? 1 : 0));
                    out.add(map("course_date", d.get("date"), "sort", ++sort, "detail", det));
                }
                return ok("ok", "course", out);
            }
            case "training_class!editSign": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                return sign(u, c, r.i("course_id"));
            }
            case "training_class!sign": {
                // qrcode = the session's class_course_uuid ("cc-<session id>"), the text after "JLGWYJ&" in the printed code.
                Map<String, Object> u = user(r);
                String q = r.s("qrcode");
                for (Map<String, Object> c : maps(db.get("classes")))
                    for (Map<String, Object> d : maps(c.get("schedule")))
                        for (Map<String, Object> s : maps(d.get("sessions")))
                            if (q.equals("cc-" + s.get("id"))) return sign(u, c, num(s.get("id")));
                throw fail("无效的签到码");
            }
            case "training_class!resourceList": {
                user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : maps(c.get("resources")))
                    out.add(map("id", x.get("id"), "type", x.get("type"), "resource_name", x.get("resource_name"), "resource_url", resourceUrl(c, x),
                            "create_user", x.get("create_user"), "create_time", x.get("create_time"), "training_class_id", c.get("id")));
                return ok("ok", "resourcelist", out);
            }
            case "vacate": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("class_id"));
                byte[] img = r.files.get("image");
                if (img == null || img.length == 0) throw fail("请上传请假条照片");
                int id = nextId();
                files.put("/upload/vacate/" + id + ".jpg", img);
                list(db.get("vacates")).add(map("id", id, "user_id", u.get("id"), "class_id", c.get("id"), "image", CDN1 + "/upload/vacate/" + id + ".jpg",
                        "status", 0, "time", now()));
                return ok("请假申请已提交");
            }
            case "chat": {
                // type 2: messages with id > id (ascending); type 1: the last <count> messages with id < id; otherwise all.
                user(r);
                Map<String, Object> c = clazz(r.i("relation_id"));
                int id = r.i("id"), type = r.i("type"), count = r.i("count") > 0 ? r.i("count") : 20;
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : sorted(list(c.get("chat")), "id", false)) {
                    int mid = num(m.get("id"));
                    if (type == 2 && mid <= id || type == 1 && mid >= id) continue;
                    out.add(map("id", m.get("id"), "user_id", m.get("user_id"), "avatar", m.get("avatar"), "realname", m.get("realname"),
                            "create_time", m.get("create_time"), "content", m.get("content")));
                }
                if (type == 1 && out.size() > count) out = new ArrayList<>(out.subList(out.size() - count, out.size()));
                return ok("ok", "chat", out, "delete_chat", new ArrayList<>());
            }
            case "chat!submit": {
                Map<String, Object> u = user(r);
                Map<String, Object> c = clazz(r.i("relation_id"));
                if (r.s("content").isEmpty()) throw fail("请输入消息内容");
                int id = 0;
                for (Map<String, Object> m : maps(c.get("chat"))) id = Math.max(id, num(m.get("id")));
                list(c.get("chat")).add(map("id", id + 1, "user_id", "" + u.get("id"), "realname", u.get("realname"), "avatar", u.get("avatar"),
                        "create_time", now(), "content", r.s("content")));
                return ok("发送成功");
            }
            case "training_other": {
                Map<String, Object> u = user(r);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : maps(u.get("credit_applications")))
                    out.add(map("id", x.get("id"), "project_name", x.get("project_name"), "credit", x.get("credit"), "status", x.get("status")));
                return ok("ok", "clazz", out);
            }
            case "training_other!add": {
                Map<String, Object> u = user(r);
                Map<String, Object> x = application(u, r.s("training_other_id"));
                Map<String, Object> d = x == null ? map("training_other_id", "", "project", "", "project_name", "", "credit", "", "place", "", "begin_date", "",
                        "end_date", "", "remark", "", "training_object", "", "myFile", new ArrayList<>())
                        : map("training_other_id", "" + x.get("id"), "project", x.get("project"), "project_name", x.get("project_name"), "credit", x.get("credit"),
                        "place", x.get("place"), "begin_date", x.get("begin_date"), "end_date", x.get("end_date"), "remark", x.get("remark"),
                        "training_object", x.get("training_object"), "myFile", x.get("files"));
                return ok("ok", "training_other_project", db.get("credit_projects"), "detail", d);
            }
            case "training_other!save": return saveApplication(r);
            default: return null;
        }
    }

    // ---- account helpers

    static Object login(Req r, boolean check) {
        Map<String, Object> u = byUsername(r.s("username"));
        if (u == null) throw fail("用户不存在");
        if (!r.p.getOrDefault("password", "").equals(u.get("password"))) throw fail("用户名或密码错误");
        String bound = str(u.get("clientid")), sent = r.s("client_id");
        if (check) {
            if (!bound.isEmpty() && !bound.equals(sent)) throw new Fail(2, "该账号已在其他设备登录，是否继续登录？继续登录后其他设备将被迫下线");
            if (Boolean.TRUE.equals(u.get("incomplete"))) throw new Fail(-1, "请先完善个人信息");
        }
        if (!check || bound.isEmpty()) u.put("clientid", "cid-" + u.get("id") + "-" + nextId()); // bind this device (login.do takes over)
        Map<String, Object> user = map("id", u.get("id"), "uuid", u.get("uuid"), "realname", u.get("realname"), "avatar", u.get("avatar"),
                "org_name", u.get("org_name"), "org_logo", u.get("org_logo"), "clientid", u.get("clientid"), "status", u.get("status"),
                "message", num(u.get("status")) == 1 ? "" : str(u.get("message")).isEmpty() ? "账号已停用" : u.get("message"));
        return ok("登录成功", "user", user, "system_uuid", "sys-0001", "is_class_teacher", u.get("is_class_teacher"));
    }

    static Object informPerfect(Req r) {
        Map<String, Object> u = byUsername(r.s("username"));
        if (u == null) return page("完善信息", "<p>用户不存在</p>");
        if (r.method.equals("POST") && !r.s("mobile").isEmpty()) {
            for (String k : new String[]{"department", "duty", "mobile", "email"}) if (!r.s(k).isEmpty()) u.put(k, r.s(k));
            u.put("incomplete", false);
            return page("完善信息", "<p>保存成功</p><script>if(window.android_callback)android_callback.call();</script>");
        }
        return page("完善信息", "<form method='post'><input type='hidden' name='username' value='" + u.get("username") + "'>"
                + "<p>单位部门 <input name='department' value='" + u.get("department") + "'></p><p>职务 <input name='duty' value='" + u.get("duty") + "'></p>"
                + "<p>手机 <input name='mobile' value='" + u.get("mobile") + "'></p><p>邮箱 <input name='email' value='" + u.get("email") + "'></p>"
                + "<button type='submit'>提交</button></form>");
    }

    static Map<String, Object> user(Req r) {
        Map<String, Object> u = userById(r.i("user_id"));
        if (u == null) throw fail("请先登录");
        return u;
    }

    static Map<String, Object> userById(int id) {
        for (Map<String, Object> u : maps(db.get("users"))) if (num(u.get("id")) == id) return u;
        return null;
    }

    static Map<String, Object> byUsername(String n) {
        for (Map<String, Object> u : maps(db.get("users"))) if (u.get("username").equals(n)) return u;
        return null;
    }

    // ---- course helpers

    static Map<String, Object> course(int id) {
        for (Map<String, Object> c : maps(db.get("courses"))) if (num(c.get("course_id")) == id) return c;
        throw fail("课程不存在");
    }

    static Map<String, Object> enrolment(Map<String, Object> u, int userCourseId, int courseId) {
        for (Map<String, Object> uc : maps(u.get("user_courses")))
            if (userCourseId > 0 ? num(uc.get("user_course_id")) == userCourseId : num(uc.get("course_id")) == courseId) return uc;
        return null;
    }

    /** The user's enrolments, pinned ones first (latest pin first), then newest enrolment first. */
    static List<Map<String, Object>> myCourses(Map<String, Object> u) {
        List<Map<String, Object>> l = sorted(list(u.get("user_courses")), "user_course_id", true);
        l.sort((a, b) -> Integer.compare(num(b.get("top")), num(a.get("top"))));
        return l;
    }

    static Map<String, Object> courseJson(Map<String, Object> c, Map<String, Object> u, int classId) {
        Map<String, Object> uc = enrolment(u, 0, num(c.get("course_id")));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"course_id", "course_no", "course_name", "logo1", "logo2", "category", "course_type", "period", "comment_score", "comment_count",
                "elective_count", "produce_date", "lecturer", "duration", "definition", "is_test", "lecturer_introduction", "credit", "lecturer_avatar",
                "general_introduction", "courseware_type"}) m.put(k, c.get(k));
        m.put("class_id", uc != null ? uc.get("class_id") : classId);
        m.put("user_course_id", uc != null ? uc.get("user_course_id") : 0);
        m.put("scorm_data", "");
        m.put("status", uc != null ? uc.get("status") : 0);
        m.put("progress", uc != null ? uc.get("progress") : 0.0);
        String done = uc != null ? str(uc.get("complete_date")) : "";
        m.put("complete_date", done);
        m.put("complete_year", done.length() >= 4 ? done.substring(0, 4) : "");
        m.put("last_study_time", uc != null ? str(uc.get("last_study_time")) : "");
        if (uc != null) m.put("course_type", uc.get("course_type"));
        m.put("assign_id", uc != null ? uc.get("assign_id") : 0);
        m.put("assign_name", uc != null ? uc.get("assign_name") : "");
        return m;
    }

    static void recalc(Map<String, Object> c) {
        int n = 0;
        double sum = 0;
        for (Map<String, Object> x : maps(db.get("comments")))
            if (num(x.get("course_id")) == num(c.get("course_id"))) { n++; sum += ((Number) x.get("score")).doubleValue(); }
        c.put("comment_count", n);
        c.put("comment_score", n == 0 ? 0.0 : Math.round(sum / n * 10) / 10.0);
    }

    static Map<String, Object> commentJson(Map<String, Object> x) {
        return map("id", x.get("id"), "realname", x.get("realname"), "avatar", x.get("avatar"), "comment", x.get("comment"), "score", x.get("score"),
                "create_time", x.get("create_time"));
    }

    /** Subject courses; a type "9999" subject = the courses of the user's classes (with that class_id). */
    static List<Map<String, Object>> subjectCourses(Map<String, Object> s, Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        if ("9999".equals(s.get("type"))) {
            for (Object id : list(u.get("classes"))) for (Object cid : list(clazz(num(id)).get("courses"))) {
                Map<String, Object> j = courseJson(course(num(cid)), u, num(id));
                if (out.stream().noneMatch(o -> o.get("course_id").equals(j.get("course_id")))) out.add(j);
            }
        } else for (Object cid : list(s.get("courses"))) out.add(course(num(cid)));
        return out;
    }

    static Object courseList(Req r) {
        // category_id = a subject id (or a category id from a banner: all its subjects); type "9999" = class courses;
        // param = {"<filtrate_key>":"<key>"} (empty keys ignored).
        Map<String, Object> u = user(r);
        String id = r.s("category_id");
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (Map<String, Object> cat : maps(db.get("categories"))) {
            boolean whole = cat.get("id").equals(id);
            for (Map<String, Object> s : maps(cat.get("subjects"))) if (whole || str(s.get("id")).equals(id)) subjects.add(s);
        }
        if ("9999".equals(r.s("type")) && subjects.isEmpty()) subjects.add(map("type", "9999"));
        Map<String, Object> filter = new HashMap<>();
        try { Object f = new Json(r.s("param").isEmpty() ? "{}" : r.s("param")).value(); if (f instanceof Map) filter = (Map<String, Object>) f; }
        catch (RuntimeException e) { throw fail("筛选参数格式错误"); }
        List<Object> out = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (Map<String, Object> s : subjects) {
            if (num(s.get("status")) != 0) {
                if (str(s.get("id")).equals(id)) throw fail(str(s.get("message"))); // a closed subject asked for directly
                continue;
            }
            for (Map<String, Object> c : subjectCourses(s, u)) {
                Map<String, Object> full = course(num(c.get("course_id")));
                boolean match = true;
                for (Map.Entry<String, Object> f : filter.entrySet())
                    if (!str(f.getValue()).isEmpty() && !str(f.getValue()).equals(str(map(full.get("filters")).get(f.getKey())))) match = false;
                if (match && seen.add(c.get("course_id"))) out.add(c.containsKey("user_course_id") ? c : courseJson(c, u, 0));
            }
        }
        return ok("ok", "course", out);
    }

    /** 猜你喜欢: four courses the user has not joined, rotating by one on every call. */
    static List<Object> guess(Map<String, Object> u) {
        List<Map<String, Object>> pool = new ArrayList<>();
        for (Map<String, Object> c : maps(db.get("courses"))) if (enrolment(u, 0, num(c.get("course_id"))) == null) pool.add(c);
        if (pool.isEmpty()) pool = list(db.get("courses"));
        int seq = num(u.getOrDefault("guess_seq", 0L));
        u.put("guess_seq", seq + 1);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(4, pool.size()); i++) out.add(courseJson(pool.get((seq + i) % pool.size()), u, 0));
        return out;
    }

    /** Channel 3 = the seed's list; channel 4 (or any channel with order) = the most-joined courses. */
    static List<Object> channel(Map<String, Object> u, int id) {
        Map<String, Object> ch = (Map<String, Object>) map(db.get("channels")).get("" + id);
        if (ch == null) throw fail("频道不存在");
        List<Map<String, Object>> cs = new ArrayList<>();
        if (ch.containsKey("order")) cs = sorted(list(db.get("courses")), str(ch.get("order")), true);
        else for (Object cid : list(ch.get("courses"))) cs.add(course(num(cid)));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cs) out.add(courseJson(c, u, 0));
        return out;
    }

    static Object recommend(Req r) {
        Map<String, Object> u = user(r);
        List<Object> small = new ArrayList<>();
        for (Map<String, Object> row : maps(db.get("recommend_small"))) {
            String src = str(row.get("source"));
            List<Object> cs;
            if (src.equals("guess")) cs = guess(u);
            else if (src.equals("new")) {
                cs = new ArrayList<>();
                for (Map<String, Object> c : sorted(list(db.get("courses")), "produce_date", true)) if (cs.size() < 4) cs.add(courseJson(c, u, 0));
            } else cs = channel(u, num(row.get("channel_id")));
            if (cs.size() > 4) cs = cs.subList(0, 4);
            small.add(map("channel_name", row.get("channel_name"), "channel_id", row.get("channel_id"), "category_name", row.get("category_name"), "course", cs));
        }
        return ok("ok", "recommend_big", db.get("recommend_big"), "recommend_small", small, "recommend_teacher", db.get("recommend_teacher"),
                "recommend_pulpit", db.get("recommend_pulpit"));
    }

    // ---- class helpers

    static Map<String, Object> clazzOrNull(int id) {
        for (Map<String, Object> c : maps(db.get("classes"))) if (num(c.get("id")) == id) return c;
        return null;
    }

    static Map<String, Object> clazz(int id) {
        Map<String, Object> c = clazzOrNull(id);
        if (c == null) throw fail("班级不存在");
        return c;
    }

    /** My classes: 1 已报名 (not begun), 2 学习中 (running), 3 已结束 (over), from the class dates. */
    static int myClassStatus(Map<String, Object> c) {
        String today = day(0);
        return today.compareTo(str(c.get("begin_time"))) < 0 ? 1 : today.compareTo(str(c.get("end_time"))) > 0 ? 3 : 2;
    }

    /** Open classes: 0 not open, 1 registration not begun, 2 over, 5 this user registered (pending), 3 full, 4 can register. */
    static int openStatus(Map<String, Object> c, Map<String, Object> u) {
        String today = day(0);
        if (num(c.get("is_open_register")) == 0) return 0;
        if (today.compareTo(str(c.get("register_start_time"))) < 0) return 1;
        if (today.compareTo(str(c.get("register_end_time"))) > 0) return 2;
        if (list(u.get("registrations")).contains(c.get("id"))) return 5;
        if (num(c.get("registered_num")) >= num(c.get("limit_student_num"))) return 3;
        return 4;
    }

    static Map<String, Object> classJson(Map<String, Object> c, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "project", "training_type", "training_method", "registered_num", "limit_student_num", "register_start_time",
                "register_end_time", "begin_time", "end_time", "credit", "sign_verify", "is_open_register", "project_name", "training_place"}) m.put(k, c.get(k));
        m.put("status", status);
        return m;
    }

    /** Sign-in for a session of a class: the user must be in the class, inside the session's sign window, and not signed yet. */
    static Object sign(Map<String, Object> u, Map<String, Object> c, int sessionId) {
        if (!list(u.get("classes")).contains(c.get("id"))) throw fail("您不是该班学员");
        for (Map<String, Object> d : maps(c.get("schedule")))
            for (Map<String, Object> s : maps(d.get("sessions"))) {
                if (num(s.get("id")) != sessionId) continue;
                if (list(u.get("signed")).contains(s.get("id"))) throw fail("您已签到，无需重复签到");
                String t = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                if (t.compareTo(d.get("date") + " " + s.get("sign_begin_time")) < 0 || t.compareTo(d.get("date") + " " + s.get("sign_end_time")) > 0)
                    throw fail("不在签到时间内（" + d.get("date") + " " + s.get("sign_begin_time") + "-" + s.get("sign_end_time") + "）");
                list(u.get("signed")).add(s.get("id"));
                return ok("签到成功：" + s.get("name"));
            }
        throw fail("课程不存在");
    }

    static String resourceUrl(Map<String, Object> c, Map<String, Object> x) {
        return CDN1 + "/resource/" + c.get("id") + "/" + x.get("file");
    }

    static Map<String, Object> application(Map<String, Object> u, String id) {
        for (Map<String, Object> x : maps(u.get("credit_applications"))) if (str(x.get("id")).equals(id)) return x;
        return null;
    }

    /** Save/resubmit a credit application: only a refused one (status 2) or a new one; it goes back to 0 (待审核). */
    static Object saveApplication(Req r) {
        Map<String, Object> u = user(r);
        Map<String, Object> d;
        try { d = (Map<String, Object>) new Json(r.s("param")).value(); } catch (RuntimeException e) { throw fail("参数格式错误"); }
        if (d == null) throw fail("参数格式错误");
        Map<String, Object> x = application(u, str(d.get("training_other_id")));
        if (x != null && num(x.get("status")) != 2) throw fail("该申报正在审核或已通过，不能修改");
        String project = str(d.get("project"));
        String projectName = "";
        for (Map<String, Object> p : maps(db.get("credit_projects"))) if (p.get("dict_key").equals(project)) projectName = str(p.get("dict_value"));
        if (projectName.isEmpty()) throw fail("请选择申报项目");
        List<Object> kept = new ArrayList<>(x == null ? new ArrayList<>() : list(x.get("files")));
        if (d.get("myFile") instanceof List) kept.removeAll((List<Object>) d.get("myFile"));
        List<byte[]> added = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) if (f.getKey().startsWith("image") && f.getValue().length > 0) added.add(f.getValue());
        if (kept.size() + added.size() > 6) throw fail("最多上传6张图片");
        if (x == null) list(u.get("credit_applications")).add(x = map("id", nextId()));
        for (byte[] img : added) {
            String path = "/upload/other/" + x.get("id") + "_" + nextId() + ".jpg";
            files.put(path, img);
            kept.add(CDN1 + path);
        }
        x.putAll(map("project", project, "project_name", str(d.get("project_name")), "credit", str(d.get("credit")), "place", str(d.get("place")),
                "begin_date", str(d.get("begin_date")), "end_date", str(d.get("end_date")), "remark", str(d.get("remark")),
                "training_object", str(d.get("training_object")), "status", 0, "files", kept));
        return ok("提交成功，请等待审核");
    }

    // ---------------------------------------------------------------- files (built from the seed at start)

    static void buildFiles() throws IOException {
        for (Map<String, Object> c : maps(db.get("courses"))) {
            String no = str(c.get("course_no"));
            StringBuilder items = new StringBuilder(), res = new StringBuilder();
            int ch = 0, n = 0;
            for (Map<String, Object> chap : maps(c.get("scorm"))) {
                ch++;
                items.append("      <item identifier=\"ITEM-").append(ch).append("\">\n        <title>").append(chap.get("title")).append("</title>\n");
                int se = 0;
                for (Map<String, Object> sec : maps(chap.get("sections"))) {
                    se++;
                    String folder = str(sec.get("folder")), ref = "RES-" + c.get("course_id") + "-" + (++n);
                    items.append("        <item identifier=\"ITEM-").append(ch).append("-").append(se).append("\" identifierref=\"").append(ref)
                            .append("\">\n          <title>").append(sec.get("title")).append("</title>\n        </item>\n");
                    res.append("    <resource identifier=\"").append(ref).append("\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"").append(folder)
                            .append("/index.html\">\n      <file href=\"").append(folder).append("/index.html\"/>\n    </resource>\n");
                    sectionFiles(c, "/coursemobile/" + no + "/" + folder + "/", str(sec.get("title")));
                }
                items.append("      </item>\n");
            }
            String manifest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest identifier=\"MANIFEST-" + no + "\" version=\"1.2\" xmlns=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2\""
                    + " xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\">\n  <metadata><schema>ADL SCORM</schema>"
                    + "<schemaversion>1.2</schemaversion></metadata>\n  <organizations default=\"ORG-" + no + "\">\n    <organization identifier=\"ORG-" + no + "\">\n"
                    + "      <title>" + c.get("course_name") + "</title>\n" + items + "    </organization>\n  </organizations>\n  <resources>\n" + res + "  </resources>\n</manifest>\n";
            files.put("/coursemobile/" + no + "/imsmanifest.xml", manifest.getBytes(StandardCharsets.UTF_8));
        }
        for (Map<String, Object> c : maps(db.get("classes")))
            for (Map<String, Object> x : maps(c.get("resources"))) {
                String path = resourceUrl(c, x).substring(CDN1.length());
                files.put(path, path.endsWith(".pdf") ? pdf(str(x.get("resource_name")), 3) : media(path));
            }
    }

    /** Courseware of one section by courseware_type: 1 mp4 (+_L/_H when definition 1), 2 pdf, 3 data.zip + mp3, 5 index.htm. */
    static void sectionFiles(Map<String, Object> c, String base, String title) throws IOException {
        String name = base.substring("/coursemobile/".length()).replace('/', ' ').trim(); // ASCII label for the PDF pages
        switch (num(c.get("courseware_type"))) {
            case 1:
                files.put(base + "1.mp4", media(base + "1.mp4"));
                if (num(c.get("definition")) == 1) { files.put(base + "1_L.mp4", media(base + "1_L.mp4")); files.put(base + "1_H.mp4", media(base + "1_H.mp4")); }
                break;
            case 2:
                files.put(base + "1.pdf", pdf(name, 4));
                break;
            case 3: {
                files.put(base + "1.mp3", media(base + "1.mp3"));
                String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n  <document src=\"1.pdf\">\n"
                        + "    <page pos=\"00:00:00\"/>\n    <page pos=\"00:00:30\"/>\n    <page pos=\"00:01:00\"/>\n    <page pos=\"00:01:30\"/>\n    <page pos=\"00:02:00\"/>\n  </document>\n"
                        + "  <sections>\n    <section title=\"导入\" pos=\"00:00:00\">\n      <section title=\"学习目标\" pos=\"00:00:30\"/>\n    </section>\n"
                        + "    <section title=\"正文\" pos=\"00:01:00\">\n      <section title=\"要点一\" pos=\"00:01:00\"/>\n      <section title=\"要点二\" pos=\"00:01:30\"/>\n"
                        + "    </section>\n    <section title=\"小结\" pos=\"00:02:00\"/>\n  </sections>\n</data>\n";
                String nav = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<course>\n  <nav name=\"课程讲授\" src=\"1.pdf\" action=\"play\"/>\n"
                        + "  <nav name=\"参考资料\" src=\"handout.pdf\" action=\"view\">\n    <nav title=\"讲义\" src=\"handout.pdf\"/>\n  </nav>\n</course>\n";
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(bo)) {
                    Object[][] entries = {{"data.xml", data.getBytes(StandardCharsets.UTF_8)}, {"course.xml", nav.getBytes(StandardCharsets.UTF_8)},
                            {"1.pdf", pdf(name, 5)}, {"handout.pdf", pdf(name + " handout", 2)}};
                    for (Object[] e : entries) { z.putNextEntry(new ZipEntry((String) e[0])); z.write((byte[]) e[1]); z.closeEntry(); }
                }
                files.put(base + "data.zip", bo.toByteArray());
                break;
            }
            case 5:
                files.put(base + "index.htm", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title><link rel=\"stylesheet\" href=\"style.css\"></head>"
                        + "<body><h1>" + c.get("course_name") + "</h1><h2>" + title + "</h2><p>网页课件（示例内容）。</p><img src=\"pic.png\" width=\"320\"></body></html>\n")
                        .getBytes(StandardCharsets.UTF_8));
                files.put(base + "style.css", "body{font-family:sans-serif;margin:24px;color:#234}h1{color:#1a6fb5}\n".getBytes());
                break;
            default:
        }
    }

    /** Placeholder media: a text label, then a repeating pattern, MEDIA_SIZE bytes. */
    static byte[] media(String path) {
        byte[] b = new byte[MEDIA_SIZE];
        byte[] label = ("STUB PLACEHOLDER " + path + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) b[i] = i < label.length ? label[i] : (byte) (i * 31 + path.hashCode());
        return b;
    }

    /** A small valid PDF (landscape pages with a title and a coloured band), with a correct xref table. */
    static byte[] pdf(String title, int pages) {
        String t = title.replaceAll("[^\\x20-\\x7e]", "").replace("(", "").replace(")", "").replace("\\", "").trim();
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + i * 2).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            float g = 0.3f + 0.12f * (i % 5);
            String s = String.format(Locale.ROOT, "%.2f 0.45 %.2f rg 0 500 842 95 re f 0 0 0 rg BT /F1 36 Tf 60 380 Td (%s) Tj ET BT /F1 28 Tf 60 300 Td (Page %d of %d) Tj ET",
                    g, 1 - g, t, i + 1, pages);
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + i * 2) + " 0 R >>");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) { off[i] = out.length(); out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n"); }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : off) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A solid-colour PNG (colour from the path) for any image path the seed names. */
    static byte[] png(String path) throws IOException {
        boolean square = path.contains("/avatar/") || path.contains("/lecturer/") || path.contains("/subject/") || path.contains("/org/");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(square ? 120 : 320, square ? 120 : 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> res(int status, String msg) { return map("status", status, "message", msg); }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = res(1, msg);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    static <T> List<T> list(Object o) { return (List<T>) o; }

    static List<Map<String, Object>> maps(Object o) { return (List<Map<String, Object>>) o; }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try { return (int) Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static int nextId() {
        int id = num(db.get("next_id"));
        db.put("next_id", id + 1);
        return id;
    }

    static void keepLast(List<Object> l, Object o, int max) {
        l.add(o);
        while (l.size() > max) l.remove(0);
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String key, boolean desc) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        Comparator<Map<String, Object>> cmp = (a, b) -> a.get(key) instanceof Number
                ? Double.compare(((Number) a.get(key)).doubleValue(), ((Number) b.get(key)).doubleValue()) : str(a.get(key)).compareTo(str(b.get(key)));
        out.sort(desc ? cmp.reversed() : cmp);
        return out;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String day(int offset) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(START + offset * 86400000L)); }

    /** Replaces "@day+N"/"@day-N" (yyyy-MM-dd) and "@time-N" / "@time-Nm" (yyyy-MM-dd HH:mm:ss, N days / minutes ago) in the seed. */
    static Object relDates(Object o) {
        if (o instanceof Map) { for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(relDates(e.getValue())); return o; }
        if (o instanceof List) { List<Object> l = (List<Object>) o; for (int i = 0; i < l.size(); i++) l.set(i, relDates(l.get(i))); return l; }
        if (o instanceof String && ((String) o).matches("@day[+-]\\d+")) return day(Integer.parseInt(((String) o).substring(4).replace("+", "")));
        if (o instanceof String && ((String) o).matches("@time-\\d+m?")) {
            String s = ((String) o).substring(6);
            long back = s.endsWith("m") ? Long.parseLong(s.substring(0, s.length() - 1)) * 60000L : Long.parseLong(s) * 86400000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(START - back));
        }
        return o;
    }

    /** A tiny JSON reader (objects -> LinkedHashMap, arrays -> ArrayList, integers -> Long, other numbers -> Double) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            Object v = read();
            ws();
            if (i != s.length()) throw new RuntimeException("JSON: trailing text at " + i);
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object read() {
            ws();
            if (i >= s.length()) throw new RuntimeException("JSON: unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = (String) read();
                    ws(); expect(':');
                    m.put(k, read());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                    if (s.charAt(i - 1) != ',') throw new RuntimeException("JSON: ',' expected at " + i);
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(read());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                    if (s.charAt(i - 1) != ',') throw new RuntimeException("JSON: ',' expected at " + i);
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': b.append('\n'); break;
                            case 't': b.append('\t'); break;
                            case 'r': b.append('\r'); break;
                            case 'b': b.append('\b'); break;
                            case 'f': b.append('\f'); break;
                            case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: b.append(e);
                        }
                    } else b.append(ch);
                }
                i++;
                return b.toString();
            }
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new RuntimeException("JSON: unexpected '" + c + "' at " + st);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        void expect(char c) { if (s.charAt(i++) != c) throw new RuntimeException("JSON: '" + c + "' expected at " + (i - 1)); }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o == null) b.append("null");
            else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object x : (Collection<Object>) o) { if (!first) b.append(','); first = false; write(x, b); }
                b.append(']');
            } else if (o instanceof Object[]) write(Arrays.asList((Object[]) o), b);
            else if (o instanceof Double || o instanceof Float) {
                double d = ((Number) o).doubleValue();
                b.append(Double.isFinite(d) ? String.valueOf(d) : "0");
            } else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else {
                String s = o.toString();
                b.append('"');
                for (int k = 0; k < s.length(); k++) {
                    char c = s.charAt(k);
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c == '\r') b.append("\\r");
                    else if (c == '\t') b.append("\\t");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
