package server;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Replacement of the app's server (a stand-in, see README): POST /llyw/*.do, GET /llyw/downloadFile.do?id=, GET /version/version.do; data in memory. */
public class RecordNoteServer {
    static class Err extends RuntimeException {
        final int key;
        Err(int key, String m) { super(m); this.key = key; }
    }
    static class U { int id, sex, isPush = 1; String phone, pwd, nickname = "", headimg = "", signature = "", labels = ""; boolean sysSeen;
        Set<Integer> focus = new LinkedHashSet<>(); Map<Integer, Integer> shield = new HashMap<>(); Map<String, String> dev = new HashMap<>(); }
    static class C { int id, owner; String title, content, pic; }
    static class D { int id, user, classify, isOpen, edition; String title, content, labels; List<String> imgs; long time, up;
        Set<Integer> mem = new LinkedHashSet<>(), upd = new HashSet<>(); Map<Integer, Integer> inv = new LinkedHashMap<>(); List<Object> log = new ArrayList<>(); }
    static class Cm { int id, dyn, user; String content; long time; List<R> rs = new ArrayList<>(); }
    static class R { int id, user, to; String content; long time; }
    static class L { int user, dyn; boolean seen; }
    static class Msg { int id, to, type, dyn, from; String text, extra; long time; }
    static class F { byte[] b; String type; int by; }

    static final Object NOT_FOUND = new Object();
    final NanoHTTPD http;
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final JsonObject data;
    final Random rnd = new Random();
    final SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), day = new SimpleDateFormat("yyyy-MM-dd");
    int seq;
    final Map<Integer, U> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Object[]> codes = new HashMap<>();
    final Map<Integer, F> files = new HashMap<>();
    final Map<Integer, C> cls = new LinkedHashMap<>();
    final Map<Integer, D> dyns = new LinkedHashMap<>();
    final Map<Integer, Cm> cms = new LinkedHashMap<>();
    final List<L> likes = new ArrayList<>();
    final List<int[]> cols = new ArrayList<>();
    final Map<Integer, Msg> msgs = new LinkedHashMap<>();
    final List<Object> notes = new ArrayList<>();
    Map<String, List<String>> p;
    Map<String, String> tmp;
    String ok, host;
    long now;

    RecordNoteServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(System.getProperty("data", "stubs/server/data.json"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("files")) {
            F f = new F();
            f.b = Base64.getDecoder().decode(e.getAsString());
            f.type = "image/png";
            files.put(++seq, f);
        }
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession s) {
                return handle(s);
            }
        };
    }

    public static RecordNoteServer start(int port) {
        try {
            RecordNoteServer s = new RecordNoteServer(port);
            s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getListeningPort(); }

    public void stop() { http.stop(); }

    public static void main(String[] args) throws InterruptedException {
        RecordNoteServer s = start(Integer.getInteger("port", 8080));
        System.out.println("base.url=http://127.0.0.1:" + s.getPort() + "  (API http://127.0.0.1:" + s.getPort() + "/llyw/)");
        Thread.currentThread().join();
    }

    synchronized Response handle(IHTTPSession s) {
        tmp = new HashMap<>();
        ok = "成功";
        now = System.currentTimeMillis();
        host = s.getHeaders().getOrDefault("host", "127.0.0.1:" + getPort());
        try {
            if (s.getMethod() == NanoHTTPD.Method.POST) {
                String ct = s.getHeaders().get("content-type");
                if (ct != null && !ct.contains("charset")) s.getHeaders().put("content-type", ct + "; charset=UTF-8");
                s.parseBody(tmp);
            }
            p = s.getParameters();
            for (String k : new ArrayList<>(tmp.keySet()))
                if (p.get(k).get(0) == null) { // a text part with a Content-Type: kept in a file, none when empty
                    String f = tmp.remove(k);
                    p.put(k, new ArrayList<>(Collections.singletonList(f.isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8))));
                }
            String u = s.getUri();
            if (u.equals("/version/version.do")) {
                // -Ddata.version={"newversion":11,...} overrides fields of data.json's version, read on each check
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                new JsonParser().parse(System.getProperty("data.version", "{}")).getAsJsonObject().entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
                return json(1, "ok", v);
            }
            if (u.equals("/llyw/downloadFile.do")) {
                F f = files.get(i("id"));
                return f == null ? newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "no such file")
                        : newFixedLengthResponse(Status.OK, f.type, new ByteArrayInputStream(f.b), f.b.length);
            }
            if (u.equals("/llyw/share.do")) return newFixedLengthResponse(Status.OK, "text/html; charset=UTF-8", share());
            if (!u.startsWith("/llyw/") || !u.endsWith(".do")) return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found");
            Object r;
            try {
                r = call(u.substring(6, u.length() - 3));
            } catch (Err e) {
                return json(e.key, e.getMessage(), null);
            }
            return r == NOT_FOUND ? newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found") : json(1, ok, r);
        } catch (Exception e) {
            e.printStackTrace();
            return json(2, "服务器错误：" + e, null);
        }
    }

    Response json(int key, String message, Object result) {
        return newFixedLengthResponse(Status.OK, "application/json; charset=UTF-8",
                gson.toJson(m("key", key, "message", message, "result", result, "returntype", 0, "status", 0)));
    }

    Object call(String n) throws IOException {
        U u;
        D d;
        switch (n) {
            // ---- accounts
            case "app_sendMobile": {
                String ph = s("phone"), ty = s("type");
                if (!ph.matches("\\d{11}")) throw err("请输入正确的手机号");
                if (ty.equals("1") && byPhone(ph) != null) throw new Err(10002, "该手机号已注册");
                if (!ty.equals("1") && byPhone(ph) == null) throw err("该手机号未注册");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(ty + ph, new Object[]{c, now + 600000});
                System.out.println("verification code for " + ph + " (type " + ty + "): " + c);
                ok = "验证码已发送：" + c;
                return null;
            }
            case "app_register":
                if (byPhone(s("phone")) != null) throw new Err(10002, "该手机号已注册");
                code("1");
                u = new U();
                u.id = ++seq;
                u.phone = s("phone");
                u.pwd = s("password");
                users.put(u.id, u);
                ok = "注册成功";
                return login(u);
            case "app_login":
                u = byPhone(s("phone"));
                if (u == null || !u.pwd.equals(s("password"))) throw err("手机号或密码错误");
                return login(u);
            case "app_findPassword":
                u = byPhone(s("phone"));
                if (u == null) throw err("该手机号未注册");
                code("2");
                u.pwd = s("password");
                ok = "密码修改成功";
                return null;
            case "user_hasPerfect":
                return m("token", s("token"), "hasPerfect", perfect(me()));
            case "user_logout":
                sessions.remove(s("token"));
                return null;
            case "user_upUmeng":
                u = opt();
                if (g("dev_token") == null) {
                    if (u != null) u.dev.remove(s("dev_id"));
                } else me().dev.put(s("dev_id"), s("dev_token"));
                return null;
            case "user_getData":
                return m("isPush", me().isPush);
            case "user_editData":
                u = opt();
                if (u == null) throw new Err(10003, "登录已失效");
                u.isPush = i("isPush");
                return null;
            // ---- users, follows, fans
            case "app_getUserInfo": {
                U me = opt();
                u = who();
                return m("userId", u.id, "id", "" + u.id, "nickname", u.nickname, "headimg", u.headimg, "signature", u.signature,
                        "labels", u.labels, "sex", u.sex, "tel", u == me ? u.phone : "", "focusNum", u.focus.size(),
                        "fansNum", fans(u).size(), "isFocus", me != null && me.focus.contains(u.id) ? 3 : 2);
            }
            case "user_editUserInfo":
                u = me();
                if (g("nickname") != null) u.nickname = g("nickname");
                if (g("sex") != null) u.sex = i("sex");
                if (p.containsKey("signa") && !"null".equals(p.get("signa").get(0))) u.signature = s("signa"); // "" clears it
                if (g("labels") != null) u.labels = g("labels");
                String h = file("headimg", u);
                if (h != null) u.headimg = h;
                return null;
            case "user_editFocus": {
                u = me();
                U o = users.get(i("otherUserId"));
                if (o == null || o == u) throw err("不能关注该用户");
                if (i("isFocus") == 1) u.focus.add(o.id);
                else u.focus.remove(o.id);
                ok = i("isFocus") == 1 ? "已关注" : "已取消关注";
                return null;
            }
            case "user_editUserShield": {
                u = me();
                U o = users.get(i("otherUserId"));
                if (o == null) throw err("用户不存在");
                u.shield.put(o.id, i("isShield"));
                return null;
            }
            case "user_findMyFocusList": {
                U me = me();
                D t = dyns.get(i("dynamicId"));
                return me.focus.stream().map(users::get).filter(this::match)
                        .map(o -> brief(me, o, t != null && (t.mem.contains(o.id) || pending(t, o.id)) ? 1 : 2)).collect(Collectors.toList());
            }
            case "user_findOthersList": {
                U me = me();
                if (g("search") == null) return new ArrayList<>();
                return users.values().stream().filter(o -> o != me && match(o)).map(o -> brief(me, o, 2)).collect(Collectors.toList());
            }
            case "user_findMyFansList": {
                U me = me();
                return fans(me).stream().filter(this::match).map(o -> brief(me, o, 2)).collect(Collectors.toList());
            }
            // ---- classifies, labels
            case "app_findLabelList":
                return data.get("labels");
            case "app_findSysClassify":
                return data.get("sysClassify");
            case "app_findClassifyList": {
                int id = who().id;
                return list(page(cls.values().stream().filter(c -> c.owner == id)
                        .map(c -> m("classifyId", c.id, "title", c.title, "pic", c.pic)).collect(Collectors.toList())));
            }
            case "app_getClassifyInfo": {
                C c = cl(null);
                return m("title", c.title, "content", c.content, "pic", c.pic, "nickname", users.get(c.owner).nickname);
            }
            case "user_addClassify": {
                u = me();
                C c = new C();
                c.id = ++seq;
                c.owner = u.id;
                c.title = s("title");
                c.content = s("content");
                String pic = file("pic", u);
                c.pic = pic == null ? "" : pic;
                cls.put(c.id, c);
                return null;
            }
            case "user_upClassify": {
                u = me();
                C c = cl(u);
                c.title = s("title");
                c.content = s("content");
                String pic = file("pic", u);
                if (pic != null) c.pic = pic;
                return null;
            }
            case "user_delClassify": {
                C c = cl(me());
                cls.remove(c.id);
                for (D x : ds(x -> x.classify == c.id)) del(x);
                return null;
            }
            case "app_findClassifyDynamicList": {
                C c = cl(null);
                U me = opt();
                boolean all = me != null && me.id == c.owner && i("type") == 2;
                return beans(ds(x -> x.classify == c.id && (all || x.isOpen == 1)));
            }
            // ---- articles
            case "user_addDynamic":
                u = me();
                d = new D();
                d.id = ++seq;
                d.user = u.id;
                d.classify = cl(u).id;
                d.isOpen = i("isOpen") == 2 ? 2 : 1;
                d.labels = s("labels");
                d.edition = 1;
                d.time = now;
                set(d);
                dyns.put(d.id, d);
                return m("dynamicId", d.id);
            case "user_upDynamic": {
                u = me();
                d = dyns.get(i("dynamicId"));
                if (d == null || d.user != u.id && !d.mem.contains(u.id)) throw err("无权编辑该文章");
                int e = i("edition");
                if (e != 0 && e != d.edition + 1) throw err("文章已被修改，请刷新后再编辑");
                set(d);
                d.edition = e == 0 ? d.edition + 1 : e;
                if (!d.mem.isEmpty()) {
                    d.log.add(m("nickname", u.nickname, "createTime", t(now)));
                    d.upd.add(d.user);
                    d.upd.addAll(d.mem);
                    d.upd.remove(u.id);
                }
                return null;
            }
            case "app_getDynamic": {
                U me = opt();
                d = dyn("dynamicId", me);
                Map<String, Object> r = bean(d);
                r.put("content", d.content);
                r.put("isLike", like(me, d) != null ? 3 : 2);
                r.put("isCollection", col(me, d) != null ? 3 : 2);
                r.put("classifyId", d.classify);
                r.put("labels", d.labels);
                r.put("edition", d.edition);
                r.put("is_delete", 0);
                return r;
            }
            case "app_findDynamicList": {
                U me = opt();
                List<D> l;
                if (p.containsKey("search") && g("type") == null) {
                    String q = g("search");
                    l = q == null ? new ArrayList<>() : ds(x -> vis(x, me) && (x.title.contains(q) || plain(x).contains(q)));
                } else {
                    int ty = i("type");
                    l = ds(x -> x.isOpen == 1 && (ty != 2 || me != null && me.focus.contains(x.user) && me.shield.getOrDefault(x.user, 2) != 1));
                    if (ty == 1) l.sort(Comparator.comparingInt(x -> -count(x)));
                }
                return beans(l);
            }
            case "app_getUserDynamic": {
                U me = opt();
                int id = who().id;
                return beans(ds(x -> x.user == id && vis(x, me)));
            }
            case "app_findPhotoList": {
                U me = opt();
                int id = who().id;
                List<Object> r = new ArrayList<>();
                for (D x : ds(x -> x.user == id && vis(x, me)))
                    for (String img : x.imgs) r.add(m("dynamicId", x.id, "title", x.title, "img", img, "createTime", day.format(new Date(x.time))));
                return list(page(r));
            }
            case "user_delDynamic":
                del(own(me()));
                return null;
            case "user_editDynamicOpen":
                own(me()).isOpen = i("isOpen") == 2 ? 2 : 1;
                return null;
            case "user_editDynamicLabels":
                own(me()).labels = s("labels");
                return null;
            case "user_editDynamicClassify":
                u = me();
                own(u).classify = cl(u).id;
                return null;
            case "user_editLise": {
                u = me();
                d = dyn("otherId", u);
                L l = like(u, d);
                if (l != null) {
                    likes.remove(l);
                    throw new Err(30004, "已取消点赞");
                }
                l = new L();
                l.user = u.id;
                l.dyn = d.id;
                likes.add(l);
                throw new Err(30003, "点赞成功");
            }
            case "user_editCollection": {
                u = me();
                d = dyn("otherId", u);
                int[] c = col(u, d);
                if (c != null) {
                    cols.remove(c);
                    throw new Err(30002, "已取消收藏");
                }
                cols.add(new int[]{u.id, d.id});
                throw new Err(30001, "收藏成功");
            }
            case "user_findMyCollectDynamicList": {
                U me = me();
                List<D> l = new ArrayList<>();
                for (int j = cols.size() - 1; j >= 0; j--)
                    if (cols.get(j)[0] == me.id && vis(dyns.get(cols.get(j)[1]), me)) l.add(dyns.get(cols.get(j)[1]));
                return beans(l);
            }
            case "app_shareInfo": {
                String base = "http://" + host + "/llyw/";
                if (i("type") == 1) {
                    d = dyn("id", opt());
                    return m("title", d.title, "pic", d.imgs.isEmpty() ? "" : base + "downloadFile.do?id=" + d.imgs.get(0),
                            "url", base + "share.do?id=" + d.id, "content", excerpt(d));
                }
                JsonObject a = data.getAsJsonObject("share").deepCopy();
                a.addProperty("url", base + "share.do");
                return a;
            }
            // ---- comments, replies
            case "app_findCommentList": {
                int id = dyn("otherId", opt()).id;
                return list(page(rev(cms.values()).stream().filter(c -> c.dyn == id).map(this::comment).collect(Collectors.toList())));
            }
            case "user_comment": {
                u = me();
                d = dyn("otherId", u);
                if (g("content") == null) throw err("评论内容不能为空");
                Cm c = new Cm();
                c.id = ++seq;
                c.dyn = d.id;
                c.user = u.id;
                c.content = g("content");
                c.time = now;
                cms.put(c.id, c);
                msg(d.user, 3, d.id, u, "评论了你的文章", c.content);
                return comment(c);
            }
            case "app_getComment": {
                Cm c = cm();
                Map<String, Object> r = comment(c);
                r.put("replyList", page(c.rs).stream().map(this::reply).collect(Collectors.toList()));
                return r;
            }
            case "user_reply": {
                u = me();
                Cm c = cm();
                if (g("content") == null) throw err("回复内容不能为空");
                U to = users.get(i("toUserId"));
                R r = new R();
                r.id = ++seq;
                r.user = u.id;
                r.to = to == null ? 0 : to.id;
                r.content = g("content");
                r.time = now;
                c.rs.add(r);
                msg(to == null ? c.user : to.id, 7, c.dyn, u, "回复了你", r.content);
                return reply(r);
            }
            case "user_delComment": {
                u = me();
                Cm c = cm();
                if (c.user != u.id) throw err("只能删除自己的评论");
                cms.remove(c.id);
                ok = "删除成功";
                return null;
            }
            case "user_delReply":
                u = me();
                for (Cm c : cms.values())
                    for (R r : c.rs)
                        if (r.id == i("replyId")) {
                            if (r.user != u.id) throw err("只能删除自己的回复");
                            c.rs.remove(r);
                            ok = "删除成功";
                            return null;
                        }
                throw err("回复不存在");
            // ---- co-authoring
            case "user_inviteCoop":
                u = me();
                d = own(u);
                for (String x : s("otherUserIds").split(",")) {
                    U o = users.get(num(x));
                    if (o != null && o.id != d.user && !d.mem.contains(o.id) && !pending(d, o.id)) {
                        d.inv.put(o.id, 1);
                        msg(o.id, 5, d.id, u, "邀请你参与协作", "");
                    }
                }
                ok = "邀请已发送";
                return null;
            case "user_findCoopMsgInfo": {
                u = me();
                d = invite(u);
                U a = users.get(d.user);
                return m("dynamicId", d.id, "title", d.title, "headimg", a.headimg, "nickname", a.nickname, "createTime", t(d.time),
                        "status", d.inv.getOrDefault(u.id, 4), "memMun", d.mem.size(), "memList", members(d));
            }
            case "user_editCoopMsg": {
                u = me();
                d = invite(u);
                if (!pending(d, u.id)) throw err("邀请已处理或已失效");
                boolean yes = i("status") == 1;
                d.inv.put(u.id, yes ? 2 : 3);
                if (yes) d.mem.add(u.id);
                msg(d.user, 6, d.id, u, yes ? "接受了你的邀请" : "拒绝了你的邀请", "");
                return null;
            }
            case "user_findCoopMerList": {
                me();
                d = dyns.get(i("dynamicId"));
                if (d == null) throw new Err(40002, "文章不存在或已删除");
                List<Object> r = new ArrayList<>();
                d.inv.forEach((k, v) -> r.add(member(k, v)));
                return list(page(r));
            }
            case "user_findCoopDynamicList": {
                int id = me().id;
                List<D> l = ds(x -> !x.mem.isEmpty() && (x.user == id || x.mem.contains(id)));
                l.sort(Comparator.comparingLong(x -> -x.up));
                return list(page(l).stream().map(x -> coop(x, id)).collect(Collectors.toList()));
            }
            case "user_findCoopInfo":
                u = me();
                d = dyns.get(i("dynamicId"));
                if (d == null || d.user != u.id && !d.mem.contains(u.id)) throw new Err(40002, "协作不存在或你已不在协作中");
                d.upd.remove(u.id);
                return coop(d, u.id);
            case "user_findCoopLogList": {
                me();
                d = dyns.get(i("dynamicId"));
                List<Object> l = d == null ? new ArrayList<>() : rev(d.log);
                return list(page(l));
            }
            case "user_edtiCoop": {
                u = me();
                d = dyns.get(i("dynamicId"));
                int ty = i("type"), x = i("memberId");
                if (d == null) throw err("文章不存在");
                if (ty == 1 && d.user == u.id) {
                    for (int id : d.mem) msg(id, 6, d.id, u, "解散了协作", "");
                    d.mem.clear();
                    d.inv.replaceAll((k, v) -> v < 3 ? 4 : v);
                } else if (ty == 2 && d.mem.remove(u.id)) {
                    d.inv.put(u.id, 4);
                    msg(d.user, 6, d.id, u, "退出了协作", "");
                } else if (ty == 3 && d.user == u.id && d.mem.remove(x)) {
                    d.inv.put(x, 4);
                    msg(x, 6, d.id, u, "将你移出了协作", "");
                } else throw err("无权操作");
                return null;
            }
            // ---- messages
            case "user_findMessageList": {
                U me = me();
                List<L> l = likesOf(me);
                U lu = l.isEmpty() ? null : users.get(l.get(0).user);
                Map<String, Object> r = list(page(rev(msgs.values()).stream().filter(x -> x.to == me.id).map(this::message).collect(Collectors.toList())));
                r.put("likeNum", l.size());
                r.put("likeUserId", lu == null ? 0 : lu.id);
                r.put("likeNickname", lu == null ? "" : lu.nickname);
                r.put("likeHeadimg", lu == null ? "" : lu.headimg);
                r.put("isLike", l.stream().anyMatch(x -> !x.seen) ? 1 : 2);
                r.put("isSysMsg", !me.sysSeen && data.getAsJsonArray("notices").size() > 0 ? 1 : 2);
                return r;
            }
            case "user_deleteMessage": {
                u = me();
                Msg x = msgs.get(i("messageId"));
                if (x == null || x.to != u.id) throw err("消息不存在");
                msgs.remove(x.id);
                ok = "删除成功";
                return null;
            }
            case "user_findMyLikeList": {
                List<L> l = likesOf(me());
                l.forEach(x -> x.seen = true);
                return list(page(l).stream().map(x -> {
                    U a = users.get(x.user);
                    return m("userId", a.id, "nickname", a.nickname, "headimg", a.headimg, "dynamicId", x.dyn, "title", dyns.get(x.dyn).title);
                }).collect(Collectors.toList()));
            }
            case "user_findSysMsgList": {
                me().sysSeen = true;
                List<Object> l = new ArrayList<>();
                data.getAsJsonArray("notices").forEach(l::add);
                return list(page(l));
            }
            // ---- banners, feedback, reports
            case "app_findBannerList": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("content");
                    l.add(o);
                }
                return l;
            }
            case "app_getBannerInfo":
                for (JsonElement e : data.getAsJsonArray("banners"))
                    if (e.getAsJsonObject().get("bannerId").getAsInt() == i("bannerId")) return m("content", e.getAsJsonObject().get("content").getAsString());
                throw err("内容不存在");
            case "user_feedback":
                notes.add(m("feedback", me().id, "content", s("content")));
                ok = "感谢您的反馈";
                return null;
            case "user_report":
                notes.add(m("report", me().id, "type", i("type"), "otherId", i("otherId"), "content", s("content")));
                ok = "举报成功";
                return null;
            // ---- files
            case "uploadFile": {
                U by = opt();
                List<Object> ids = new ArrayList<>();
                for (int j = 0; tmp.containsKey(j == 0 ? "Filedata" : "Filedata" + j); j++) ids.add(file(j == 0 ? "Filedata" : "Filedata" + j, by));
                return m("fileIdList", ids);
            }
            case "deleteFile": {
                U by = opt();
                F f = files.get(i("fileId"));
                if (f != null && (f.by == 0 || by != null && f.by == by.id)) files.remove(i("fileId"));
                return null;
            }
            default:
                return NOT_FOUND;
        }
    }

    // ---- request helpers
    String g(String k) {
        List<String> l = p.get(k);
        String v = l == null || l.isEmpty() ? null : l.get(0);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    String s(String k) {
        String v = g(k);
        return v == null ? "" : v;
    }

    int i(String k) { return num(g(k)); }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Err err(String m) { return new Err(2, m); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int j = 0; j < kv.length; j += 2) r.put((String) kv[j], kv[j + 1]);
        return r;
    }

    static Map<String, Object> list(List<?> l) { return m("list", l); }

    static <T> List<T> rev(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    <T> List<T> page(List<T> l) {
        int n = i("pageNum"), z = i("pageSize");
        if (n < 1 || z < 1) return l;
        return new ArrayList<>(l.subList(Math.min(l.size(), (n - 1) * z), Math.min(l.size(), n * z)));
    }

    String t(long ms) { return full.format(new Date(ms)); }

    U opt() {
        Integer id = sessions.get(s("token"));
        return id == null ? null : users.get(id);
    }

    U me() {
        U u = opt();
        if (u == null) throw new Err(7, "请先登录");
        return u;
    }

    U who() {
        if (g("otherUserId") == null) return me();
        U u = users.get(i("otherUserId"));
        if (u == null) throw err("用户不存在");
        return u;
    }

    U byPhone(String ph) {
        for (U u : users.values()) if (u.phone.equals(ph)) return u;
        return null;
    }

    void code(String type) {
        Object[] c = codes.get(type + s("phone"));
        if (c == null || !c[0].equals(s("verificationCode")) || (long) c[1] < now) throw err("验证码错误或已过期");
        codes.remove(type + s("phone"));
    }

    Map<String, Object> login(U u) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        sessions.put(tok, u.id);
        return m("token", tok, "hasPerfect", perfect(u));
    }

    static int perfect(U u) { return u.nickname.isEmpty() || u.headimg.isEmpty() || u.labels.isEmpty() ? 2 : 1; }

    List<U> fans(U u) { return users.values().stream().filter(o -> o.focus.contains(u.id)).collect(Collectors.toList()); }

    boolean match(U o) { return g("search") == null || o.nickname.contains(g("search")); }

    static Map<String, Object> brief(U me, U o, int coop) {
        return m("userId", o.id, "nickname", o.nickname, "headimg", o.headimg, "isShield", me.shield.getOrDefault(o.id, 2),
                "isFocus", me.focus.contains(o.id) ? 1 : 2, "isCoop", coop, "isChecked", 0);
    }

    C cl(U owner) {
        C c = cls.get(i("classifyId"));
        if (c == null || owner != null && c.owner != owner.id) throw err("分类不存在");
        return c;
    }

    String file(String part, U by) throws IOException {
        if (!tmp.containsKey(part)) return null;
        F f = new F();
        f.b = Files.readAllBytes(Paths.get(tmp.get(part)));
        f.type = NanoHTTPD.getMimeTypeForFile(p.get(part).get(0));
        f.by = by == null ? 0 : by.id;
        files.put(++seq, f);
        return "" + seq;
    }

    // ---- articles
    static boolean vis(D d, U u) { return d != null && (d.isOpen == 1 || u != null && (u.id == d.user || d.mem.contains(u.id))); }

    D dyn(String k, U u) {
        D d = dyns.get(i(k));
        if (!vis(d, u)) throw new Err(40002, "文章不存在或已删除");
        return d;
    }

    D own(U u) {
        D d = dyns.get(i("dynamicId"));
        if (d == null || d.user != u.id) throw err("文章不存在或无权操作");
        return d;
    }

    List<D> ds(Predicate<D> f) { return rev(dyns.values()).stream().filter(f).collect(Collectors.toList()); }

    void set(D d) {
        d.title = s("title");
        d.content = g("content") == null ? "[]" : g("content");
        d.imgs = p.getOrDefault("imgs", new ArrayList<>()).stream().filter(x -> !x.isEmpty()).collect(Collectors.toList());
        d.up = now;
    }

    void del(D d) {
        dyns.remove(d.id);
        cms.values().removeIf(c -> c.dyn == d.id);
        likes.removeIf(l -> l.dyn == d.id);
        cols.removeIf(c -> c[1] == d.id);
        msgs.values().removeIf(x -> x.dyn == d.id);
    }

    static String plain(D d) {
        StringBuilder b = new StringBuilder();
        try {
            for (JsonElement e : new JsonParser().parse(d.content).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("type").getAsInt() == 1) b.append(b.length() > 0 ? "\n" : "").append(o.get("content").getAsString());
            }
        } catch (RuntimeException ignored) {
        }
        return b.toString();
    }

    static String excerpt(D d) {
        String s = plain(d);
        return s.length() > 100 ? s.substring(0, 100) : s;
    }

    int count(D d) { return (int) (likes.stream().filter(l -> l.dyn == d.id).count() + cms.values().stream().filter(c -> c.dyn == d.id).count()); }

    Map<String, Object> bean(D d) {
        U a = users.get(d.user);
        return m("dynamicId", d.id, "userId", d.user, "headimg", a.headimg, "nickname", a.nickname, "title", d.title,
                "content", excerpt(d), "substance", d.content, "img", d.imgs.isEmpty() ? "" : d.imgs.get(0),
                "isCooperation", d.mem.isEmpty() ? 0 : 1, "isOpen", d.isOpen, "createTime", t(d.time),
                "likeNum", likes.stream().filter(l -> l.dyn == d.id).count(), "commentNum", cms.values().stream().filter(c -> c.dyn == d.id).count());
    }

    Map<String, Object> beans(List<D> l) { return list(page(l).stream().map(this::bean).collect(Collectors.toList())); }

    L like(U u, D d) {
        for (L l : likes) if (u != null && l.user == u.id && l.dyn == d.id) return l;
        return null;
    }

    int[] col(U u, D d) {
        for (int[] c : cols) if (u != null && c[0] == u.id && c[1] == d.id) return c;
        return null;
    }

    List<L> likesOf(U u) { return rev(likes).stream().filter(l -> l.user != u.id && dyns.get(l.dyn).user == u.id).collect(Collectors.toList()); }

    String share() {
        D d = dyns.get(i("id"));
        String t = d == null || d.isOpen != 1 ? data.getAsJsonObject("share").get("title").getAsString() : d.title;
        String c = d == null || d.isOpen != 1 ? data.getAsJsonObject("share").get("content").getAsString() : plain(d);
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(t) + "</title></head><body><h2>" + esc(t) + "</h2><p>"
                + esc(c).replace("\n", "<br>") + "</p></body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---- comments
    Cm cm() {
        Cm c = cms.get(i("commentId"));
        if (c == null) throw err("评论不存在");
        return c;
    }

    Map<String, Object> comment(Cm c) {
        U a = users.get(c.user);
        return m("commentId", c.id, "userId", c.user, "headimg", a.headimg, "nickname", a.nickname, "content", c.content,
                "createTime", t(c.time), "replyNum", c.rs.size(), "replyList", c.rs.stream().limit(2).map(this::reply).collect(Collectors.toList()));
    }

    Map<String, Object> reply(R r) {
        U to = users.get(r.to);
        return m("replyId", r.id, "userId", r.user, "userName", users.get(r.user).nickname, "toUserId", r.to,
                "toName", to == null ? "" : to.nickname, "content", r.content, "createTime", t(r.time));
    }

    // ---- co-authoring, messages
    static boolean pending(D d, int user) { return Integer.valueOf(1).equals(d.inv.get(user)); }

    D invite(U u) {
        Msg x = msgs.get(i("messageId"));
        D d = x == null || x.to != u.id ? null : dyns.get(x.dyn);
        if (d == null) throw err("邀请不存在");
        return d;
    }

    Map<String, Object> member(int id, int status) {
        U o = users.get(id);
        return m("menId", id, "nickname", o.nickname, "headimg", o.headimg, "status", status);
    }

    List<Object> members(D d) { return d.mem.stream().map(id -> member(id, 2)).collect(Collectors.toList()); }

    Map<String, Object> coop(D d, int me) {
        U a = users.get(d.user);
        return m("dynamicId", d.id, "authorId", d.user, "headimg", a.headimg, "nickname", a.nickname, "title", d.title,
                "createTime", t(d.time), "updateTime", t(d.up), "isUpdate", d.upd.contains(me) ? 1 : 2, "memMun", d.mem.size(), "memList", members(d));
    }

    void msg(int to, int type, int dyn, U from, String text, String extra) {
        if (to == from.id) return;
        Msg x = new Msg();
        x.id = ++seq;
        x.to = to;
        x.type = type;
        x.dyn = dyn;
        x.from = from.id;
        x.text = text;
        x.extra = extra;
        x.time = now;
        msgs.put(x.id, x);
    }

    Map<String, Object> message(Msg x) {
        U f = users.get(x.from);
        D d = dyns.get(x.dyn);
        return m("messageId", x.id, "type", x.type, "dynamicId", x.dyn, "userId", x.from, "title", d == null ? "" : d.title,
                "content", x.text, "createTime", t(x.time), "nickname", f.nickname, "headimg", f.headimg, "commentContent", x.extra,
                "replyNickname", f.nickname, "replyHeadimg", f.headimg, "replyContent", x.extra,
                "inviteNickname", f.nickname, "inviteHeadimg", f.headimg, "inviteId", "" + x.from);
    }
}
