/*
 * Answers the app's HTTP API from memory: NanoHTTPD hands every request to the synchronized
 * handle, which parses the body, folds text parts back into params, and serves the version, file
 * download and share pages itself. It passes any other /llyw/NAME.do to call by NAME. The fields
 * params, uploads, okMessage, host and now describe the request being answered, so helpers read
 * them without arguments and requests must run one at a time. A single counter, seq, numbers
 * stored files, users, classifies, articles, comments, replies and messages alike. json wraps each
 * answer as key, message and result: key 1 with okMessage on success, an ApiError's own key and
 * message, or key 2 for any other exception.
 */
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
    /** An answer with a key of its own: the key and message go back to the app with no result. */
    static class ApiError extends RuntimeException {
        final int key;

        ApiError(int key, String message) {
            super(message);
            this.key = key;
        }
    }

    static class User {
        int id;
        int sex;
        int isPush = 1;
        String phone;
        String password;
        String nickname = "";
        String headimg = "";
        String signature = "";
        String labels = "";
        boolean sysMsgSeen;
        /** Ids of the users this one follows. */
        Set<Integer> focus = new LinkedHashSet<>();
        /** User id to isShield (1 shielded, 2 not). */
        Map<Integer, Integer> shield = new HashMap<>();
        /** Push device id to device token. */
        Map<String, String> devices = new HashMap<>();
    }

    static class Classify {
        int id;
        int owner;
        String title;
        String content;
        String pic;
    }

    /** An article. */
    static class Dynamic {
        int id;
        int user;
        int classify;
        int isOpen;
        int edition;
        String title;
        String content;
        String labels;
        List<String> imgs;
        long time;
        long updateTime;
        /** Ids of the co-authors. */
        Set<Integer> members = new LinkedHashSet<>();
        /** Ids of the co-authoring users who have not yet seen the last edit. */
        Set<Integer> updateUnseenBy = new HashSet<>();
        /** Invited user id to status: 1 pending, 2 accepted, 3 refused, 4 ended. */
        Map<Integer, Integer> invites = new LinkedHashMap<>();
        List<Object> log = new ArrayList<>();
    }

    static class Comment {
        int id;
        int dynamic;
        int user;
        String content;
        long time;
        List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        int id;
        int user;
        int to;
        String content;
        long time;
    }

    static class Like {
        int user;
        int dynamic;
        boolean seen;
    }

    static class Message {
        int id;
        int to;
        int type;
        int dynamic;
        int from;
        String text;
        String extra;
        long time;
    }

    static class StoredFile {
        byte[] bytes;
        String type;
        int uploader;
    }

    static final Object NOT_FOUND = new Object();
    final NanoHTTPD http;
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final JsonObject data;
    final Random random = new Random();
    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    int seq;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Object[]> codes = new HashMap<>();
    final Map<Integer, StoredFile> files = new HashMap<>();
    final Map<Integer, Classify> classifies = new LinkedHashMap<>();
    final Map<Integer, Dynamic> dynamics = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Like> likes = new ArrayList<>();
    /** Each one {user id, dynamic id}. */
    final List<int[]> collections = new ArrayList<>();
    final Map<Integer, Message> messages = new LinkedHashMap<>();
    final List<Object> notes = new ArrayList<>();
    /** The parameters of the request being answered. */
    Map<String, List<String>> params;
    /** The file parts of that request: part name to the temporary file holding it. */
    Map<String, String> uploads;
    /** The message of a successful answer. */
    String okMessage;
    String host;
    long now;

    RecordNoteServer(int port) throws IOException {
        // The files array of data.json is decoded from base64 into stored files 1, 2, 3 and so on,
        // in order, and every later id taken from seq continues after them.
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(System.getProperty("data", "stubs/server/data.json"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("files")) {
            StoredFile file = new StoredFile();
            file.bytes = Base64.getDecoder().decode(element.getAsString());
            file.type = "image/png";
            files.put(++seq, file);
        }
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
    }

    public static RecordNoteServer start(int port) {
        try {
            RecordNoteServer server = new RecordNoteServer(port);
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        RecordNoteServer server = start(Integer.getInteger("port", 8080));
        System.out.println("base.url=http://127.0.0.1:" + server.getPort() + "  (API http://127.0.0.1:" + server.getPort() + "/llyw/)");
        Thread.currentThread().join();
    }

    /**
     * Synchronized because the per-request fields are shared by all helpers; the first four
     * assignments reset them before anything reads them.
     */
    synchronized Response handle(IHTTPSession session) {
        uploads = new HashMap<>();
        okMessage = "成功";
        now = System.currentTimeMillis();
        host = session.getHeaders().getOrDefault("host", "127.0.0.1:" + getPort());
        try {
            if (session.getMethod() == NanoHTTPD.Method.POST) {
                String contentType = session.getHeaders().get("content-type");
                // NanoHTTPD decodes form text in the content type's charset, so UTF-8 is added
                // when the client names none, keeping non-ASCII text intact.
                if (contentType != null && !contentType.contains("charset")) {
                    session.getHeaders().put("content-type", contentType + "; charset=UTF-8");
                }
                session.parseBody(uploads);
            }
            params = session.getParameters();
            for (String part : new ArrayList<>(uploads.keySet())) {
                if (params.get(part).get(0) == null) { // a text part with a Content-Type: kept in a file, none when empty
                    String path = uploads.remove(part);
                    params.put(part, new ArrayList<>(Collections.singletonList(
                            path.isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))));
                }
            }
            String uri = session.getUri();
            if (uri.equals("/version/version.do")) {
                // -Ddata.version={"newversion":11,...} overrides fields of data.json's version, read on each check
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                new JsonParser().parse(System.getProperty("data.version", "{}")).getAsJsonObject().entrySet()
                        .forEach(e -> version.add(e.getKey(), e.getValue()));
                return json(1, "ok", version);
            }
            if (uri.equals("/llyw/downloadFile.do")) {
                StoredFile file = files.get(number("id"));
                return file == null ? newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "no such file")
                        : newFixedLengthResponse(Status.OK, file.type, new ByteArrayInputStream(file.bytes), file.bytes.length);
            }
            if (uri.equals("/llyw/share.do")) {
                return newFixedLengthResponse(Status.OK, "text/html; charset=UTF-8", sharePage());
            }
            if (!uri.startsWith("/llyw/") || !uri.endsWith(".do")) {
                return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found");
            }
            Object result;
            try {
                // Cuts the 6 characters of /llyw/ and the 3 of .do, so /llyw/app_login.do runs
                // case app_login.
                result = call(uri.substring(6, uri.length() - 3));
            } catch (ApiError e) {
                return json(e.key, e.getMessage(), null);
            }
            // A case returning null still answers key 1 with a null result; only NOT_FOUND, from
            // an unknown name, becomes a 404.
            return result == NOT_FOUND ? newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found") : json(1, okMessage, result);
        } catch (Exception e) {
            e.printStackTrace();
            return json(2, "服务器错误：" + e, null);
        }
    }

    Response json(int key, String message, Object result) {
        return newFixedLengthResponse(Status.OK, "application/json; charset=UTF-8",
                gson.toJson(map("key", key, "message", message, "result", result, "returntype", 0, "status", 0)));
    }

    Object call(String name) throws IOException {
        User user;
        Dynamic dynamic;
        switch (name) {
            // ---- accounts
            case "app_sendMobile": {
                String phone = text("phone");
                String type = text("type");
                if (!phone.matches("\\d{11}")) {
                    throw error("请输入正确的手机号");
                }
                if (type.equals("1") && byPhone(phone) != null) {
                    throw new ApiError(10002, "该手机号已注册");
                }
                if (!type.equals("1") && byPhone(phone) == null) {
                    throw error("该手机号未注册");
                }
                // %06d keeps leading zeros (42 gives 000042); the code is stored under the type
                // followed by the phone, so a type 1 code cannot pass checkCode("2"), and it
                // expires 600000 ms, ten minutes, later.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(type + phone, new Object[]{code, now + 600000});
                System.out.println("verification code for " + phone + " (type " + type + "): " + code);
                okMessage = "验证码已发送：" + code;
                return null;
            }
            case "app_register":
                if (byPhone(text("phone")) != null) {
                    throw new ApiError(10002, "该手机号已注册");
                }
                checkCode("1");
                user = new User();
                user.id = ++seq;
                user.phone = text("phone");
                user.password = text("password");
                users.put(user.id, user);
                okMessage = "注册成功";
                return login(user);
            case "app_login":
                user = byPhone(text("phone"));
                if (user == null || !user.password.equals(text("password"))) {
                    throw error("手机号或密码错误");
                }
                return login(user);
            case "app_findPassword":
                user = byPhone(text("phone"));
                if (user == null) {
                    throw error("该手机号未注册");
                }
                checkCode("2");
                user.password = text("password");
                okMessage = "密码修改成功";
                return null;
            case "user_hasPerfect":
                return map("token", text("token"), "hasPerfect", hasPerfect(me()));
            case "user_logout":
                sessions.remove(text("token"));
                return null;
            case "user_upUmeng":
                user = signedInUser();
                // With no dev_token the device is unregistered and no sign-in is needed; with a
                // token it is registered, and a signed-out request fails with key 7.
                if (param("dev_token") == null) {
                    if (user != null) {
                        user.devices.remove(text("dev_id"));
                    }
                } else {
                    me().devices.put(text("dev_id"), text("dev_token"));
                }
                return null;
            case "user_getData":
                return map("isPush", me().isPush);
            case "user_editData":
                user = signedInUser();
                if (user == null) {
                    throw new ApiError(10003, "登录已失效");
                }
                user.isPush = number("isPush");
                return null;
            // ---- users, follows, fans
            case "app_getUserInfo": {
                User me = signedInUser();
                user = requestedUser();
                return map("userId", user.id, "id", "" + user.id, "nickname", user.nickname, "headimg", user.headimg,
                        "signature", user.signature, "labels", user.labels, "sex", user.sex, "tel", user == me ? user.phone : "",
                        "focusNum", user.focus.size(), "fansNum", fans(user).size(),
                        "isFocus", me != null && me.focus.contains(user.id) ? 3 : 2);
            }
            case "user_editUserInfo":
                user = me();
                if (param("nickname") != null) {
                    user.nickname = param("nickname");
                }
                if (param("sex") != null) {
                    user.sex = number("sex");
                }
                if (params.containsKey("signa") && !"null".equals(params.get("signa").get(0))) {
                    user.signature = text("signa"); // "" clears it
                }
                if (param("labels") != null) {
                    user.labels = param("labels");
                }
                String headimg = storeFile("headimg", user);
                if (headimg != null) {
                    user.headimg = headimg;
                }
                return null;
            case "user_editFocus": {
                user = me();
                User other = users.get(number("otherUserId"));
                if (other == null || other == user) {
                    throw error("不能关注该用户");
                }
                if (number("isFocus") == 1) {
                    user.focus.add(other.id);
                } else {
                    user.focus.remove(other.id);
                }
                okMessage = number("isFocus") == 1 ? "已关注" : "已取消关注";
                return null;
            }
            case "user_editUserShield": {
                user = me();
                User other = users.get(number("otherUserId"));
                if (other == null) {
                    throw error("用户不存在");
                }
                user.shield.put(other.id, number("isShield"));
                return null;
            }
            case "user_findMyFocusList": {
                User me = me();
                Dynamic target = dynamics.get(number("dynamicId"));
                return me.focus.stream().map(users::get).filter(this::matchesSearch)
                        .map(other -> userBrief(me, other,
                                target != null && (target.members.contains(other.id) || pending(target, other.id)) ? 1 : 2))
                        .collect(Collectors.toList());
            }
            case "user_findOthersList": {
                User me = me();
                if (param("search") == null) {
                    return new ArrayList<>();
                }
                return users.values().stream().filter(other -> other != me && matchesSearch(other))
                        .map(other -> userBrief(me, other, 2)).collect(Collectors.toList());
            }
            case "user_findMyFansList": {
                User me = me();
                return fans(me).stream().filter(this::matchesSearch).map(other -> userBrief(me, other, 2)).collect(Collectors.toList());
            }
            // ---- classifies, labels
            case "app_findLabelList":
                return data.get("labels");
            case "app_findSysClassify":
                return data.get("sysClassify");
            case "app_findClassifyList": {
                int id = requestedUser().id;
                return list(page(classifies.values().stream().filter(each -> each.owner == id)
                        .map(each -> map("classifyId", each.id, "title", each.title, "pic", each.pic)).collect(Collectors.toList())));
            }
            case "app_getClassifyInfo": {
                Classify classify = requestedClassify(null);
                return map("title", classify.title, "content", classify.content, "pic", classify.pic,
                        "nickname", users.get(classify.owner).nickname);
            }
            case "user_addClassify": {
                user = me();
                Classify classify = new Classify();
                classify.id = ++seq;
                classify.owner = user.id;
                classify.title = text("title");
                classify.content = text("content");
                String pic = storeFile("pic", user);
                classify.pic = pic == null ? "" : pic;
                classifies.put(classify.id, classify);
                return null;
            }
            case "user_upClassify": {
                user = me();
                Classify classify = requestedClassify(user);
                classify.title = text("title");
                classify.content = text("content");
                String pic = storeFile("pic", user);
                if (pic != null) {
                    classify.pic = pic;
                }
                return null;
            }
            case "user_delClassify": {
                Classify classify = requestedClassify(me());
                classifies.remove(classify.id);
                for (Dynamic found : dynamicsWhere(each -> each.classify == classify.id)) {
                    deleteDynamic(found);
                }
                return null;
            }
            case "app_findClassifyDynamicList": {
                Classify classify = requestedClassify(null);
                User me = signedInUser();
                boolean all = me != null && me.id == classify.owner && number("type") == 2;
                return dynamicBeans(dynamicsWhere(each -> each.classify == classify.id && (all || each.isOpen == 1)));
            }
            // ---- articles
            case "user_addDynamic":
                user = me();
                dynamic = new Dynamic();
                dynamic.id = ++seq;
                dynamic.user = user.id;
                dynamic.classify = requestedClassify(user).id;
                dynamic.isOpen = number("isOpen") == 2 ? 2 : 1;
                dynamic.labels = text("labels");
                dynamic.edition = 1;
                dynamic.time = now;
                setFromRequest(dynamic);
                dynamics.put(dynamic.id, dynamic);
                return map("dynamicId", dynamic.id);
            case "user_upDynamic": {
                user = me();
                dynamic = dynamics.get(number("dynamicId"));
                if (dynamic == null || dynamic.user != user.id && !dynamic.members.contains(user.id)) {
                    throw error("无权编辑该文章");
                }
                int edition = number("edition");
                // Edition 0 skips the check; otherwise the request must name the next edition,
                // e.g. a stored 3 accepts only 4, so of two editors both starting from 3 the
                // second is refused.
                if (edition != 0 && edition != dynamic.edition + 1) {
                    throw error("文章已被修改，请刷新后再编辑");
                }
                setFromRequest(dynamic);
                dynamic.edition = edition == 0 ? dynamic.edition + 1 : edition;
                // Only co-authored articles log edits and mark the author and every member but the
                // editor as not having seen the change.
                if (!dynamic.members.isEmpty()) {
                    dynamic.log.add(map("nickname", user.nickname, "createTime", formatTime(now)));
                    dynamic.updateUnseenBy.add(dynamic.user);
                    dynamic.updateUnseenBy.addAll(dynamic.members);
                    dynamic.updateUnseenBy.remove(user.id);
                }
                return null;
            }
            case "app_getDynamic": {
                User me = signedInUser();
                dynamic = requestedDynamic("dynamicId", me);
                Map<String, Object> result = dynamicBean(dynamic);
                result.put("content", dynamic.content);
                result.put("isLike", findLike(me, dynamic) != null ? 3 : 2);
                result.put("isCollection", findCollection(me, dynamic) != null ? 3 : 2);
                result.put("classifyId", dynamic.classify);
                result.put("labels", dynamic.labels);
                result.put("edition", dynamic.edition);
                result.put("is_delete", 0);
                return result;
            }
            case "app_findDynamicList": {
                User me = signedInUser();
                List<Dynamic> found;
                // A request with the search key and no type is a search, and an empty or "null"
                // search finds nothing; type 1 sorts by likes plus comments, and type 2 keeps
                // followed authors who are not shielded.
                if (params.containsKey("search") && param("type") == null) {
                    String search = param("search");
                    found = search == null ? new ArrayList<>()
                            : dynamicsWhere(each -> visible(each, me) && (each.title.contains(search) || plainText(each).contains(search)));
                } else {
                    int type = number("type");
                    found = dynamicsWhere(each -> each.isOpen == 1
                            && (type != 2 || me != null && me.focus.contains(each.user) && me.shield.getOrDefault(each.user, 2) != 1));
                    if (type == 1) {
                        // List.sort is stable, so articles with equal counts stay newest first.
                        found.sort(Comparator.comparingInt(each -> -reactionCount(each)));
                    }
                }
                return dynamicBeans(found);
            }
            case "app_getUserDynamic": {
                User me = signedInUser();
                int id = requestedUser().id;
                return dynamicBeans(dynamicsWhere(each -> each.user == id && visible(each, me)));
            }
            case "app_findPhotoList": {
                User me = signedInUser();
                int id = requestedUser().id;
                List<Object> result = new ArrayList<>();
                for (Dynamic found : dynamicsWhere(each -> each.user == id && visible(each, me))) {
                    for (String img : found.imgs) {
                        result.add(map("dynamicId", found.id, "title", found.title, "img", img,
                                "createTime", dayFormat.format(new Date(found.time))));
                    }
                }
                return list(page(result));
            }
            case "user_delDynamic":
                deleteDynamic(ownDynamic(me()));
                return null;
            case "user_editDynamicOpen":
                ownDynamic(me()).isOpen = number("isOpen") == 2 ? 2 : 1;
                return null;
            case "user_editDynamicLabels":
                ownDynamic(me()).labels = text("labels");
                return null;
            case "user_editDynamicClassify":
                user = me();
                ownDynamic(user).classify = requestedClassify(user).id;
                return null;
            case "user_editLise": {
                user = me();
                dynamic = requestedDynamic("otherId", user);
                Like like = findLike(user, dynamic);
                if (like != null) {
                    likes.remove(like);
                    // Both toggles answer through ApiError keys, 30004 for removed and 30003 for
                    // added, never key 1.
                    throw new ApiError(30004, "已取消点赞");
                }
                like = new Like();
                like.user = user.id;
                like.dynamic = dynamic.id;
                likes.add(like);
                throw new ApiError(30003, "点赞成功");
            }
            case "user_editCollection": {
                user = me();
                dynamic = requestedDynamic("otherId", user);
                int[] collection = findCollection(user, dynamic);
                if (collection != null) {
                    collections.remove(collection);
                    throw new ApiError(30002, "已取消收藏");
                }
                collections.add(new int[]{user.id, dynamic.id});
                throw new ApiError(30001, "收藏成功");
            }
            case "user_findMyCollectDynamicList": {
                User me = me();
                List<Dynamic> found = new ArrayList<>();
                for (int j = collections.size() - 1; j >= 0; j--) {
                    if (collections.get(j)[0] == me.id && visible(dynamics.get(collections.get(j)[1]), me)) {
                        found.add(dynamics.get(collections.get(j)[1]));
                    }
                }
                return dynamicBeans(found);
            }
            case "app_shareInfo": {
                String base = "http://" + host + "/llyw/";
                if (number("type") == 1) {
                    dynamic = requestedDynamic("id", signedInUser());
                    return map("title", dynamic.title, "pic", dynamic.imgs.isEmpty() ? "" : base + "downloadFile.do?id=" + dynamic.imgs.get(0),
                            "url", base + "share.do?id=" + dynamic.id, "content", excerpt(dynamic));
                }
                JsonObject share = data.getAsJsonObject("share").deepCopy();
                share.addProperty("url", base + "share.do");
                return share;
            }
            // ---- comments, replies
            case "app_findCommentList": {
                int id = requestedDynamic("otherId", signedInUser()).id;
                return list(page(reversed(comments.values()).stream().filter(each -> each.dynamic == id)
                        .map(this::commentBean).collect(Collectors.toList())));
            }
            case "user_comment": {
                user = me();
                dynamic = requestedDynamic("otherId", user);
                if (param("content") == null) {
                    throw error("评论内容不能为空");
                }
                Comment comment = new Comment();
                comment.id = ++seq;
                comment.dynamic = dynamic.id;
                comment.user = user.id;
                comment.content = param("content");
                comment.time = now;
                comments.put(comment.id, comment);
                sendMessage(dynamic.user, 3, dynamic.id, user, "评论了你的文章", comment.content);
                return commentBean(comment);
            }
            case "app_getComment": {
                Comment comment = requestedComment();
                Map<String, Object> result = commentBean(comment);
                result.put("replyList", page(comment.replies).stream().map(this::replyBean).collect(Collectors.toList()));
                return result;
            }
            case "user_reply": {
                user = me();
                Comment comment = requestedComment();
                if (param("content") == null) {
                    throw error("回复内容不能为空");
                }
                User to = users.get(number("toUserId"));
                Reply reply = new Reply();
                reply.id = ++seq;
                reply.user = user.id;
                reply.to = to == null ? 0 : to.id;
                reply.content = param("content");
                reply.time = now;
                comment.replies.add(reply);
                sendMessage(to == null ? comment.user : to.id, 7, comment.dynamic, user, "回复了你", reply.content);
                return replyBean(reply);
            }
            case "user_delComment": {
                user = me();
                Comment comment = requestedComment();
                if (comment.user != user.id) {
                    throw error("只能删除自己的评论");
                }
                comments.remove(comment.id);
                okMessage = "删除成功";
                return null;
            }
            case "user_delReply":
                user = me();
                for (Comment comment : comments.values()) {
                    for (Reply reply : comment.replies) {
                        if (reply.id == number("replyId")) {
                            if (reply.user != user.id) {
                                throw error("只能删除自己的回复");
                            }
                            comment.replies.remove(reply);
                            okMessage = "删除成功";
                            return null;
                        }
                    }
                }
                throw error("回复不存在");
            // ---- co-authoring
            case "user_inviteCoop":
                user = me();
                dynamic = ownDynamic(user);
                // A malformed id parses to 0, which no user has since seq starts ids at 1, so it
                // is skipped.
                for (String otherId : text("otherUserIds").split(",")) {
                    User other = users.get(toInt(otherId));
                    if (other != null && other.id != dynamic.user && !dynamic.members.contains(other.id) && !pending(dynamic, other.id)) {
                        dynamic.invites.put(other.id, 1);
                        sendMessage(other.id, 5, dynamic.id, user, "邀请你参与协作", "");
                    }
                }
                okMessage = "邀请已发送";
                return null;
            case "user_findCoopMsgInfo": {
                user = me();
                dynamic = invitedDynamic(user);
                User author = users.get(dynamic.user);
                return map("dynamicId", dynamic.id, "title", dynamic.title, "headimg", author.headimg, "nickname", author.nickname,
                        "createTime", formatTime(dynamic.time), "status", dynamic.invites.getOrDefault(user.id, 4),
                        "memMun", dynamic.members.size(), "memList", members(dynamic));
            }
            case "user_editCoopMsg": {
                user = me();
                dynamic = invitedDynamic(user);
                if (!pending(dynamic, user.id)) {
                    throw error("邀请已处理或已失效");
                }
                boolean yes = number("status") == 1;
                dynamic.invites.put(user.id, yes ? 2 : 3);
                if (yes) {
                    dynamic.members.add(user.id);
                }
                sendMessage(dynamic.user, 6, dynamic.id, user, yes ? "接受了你的邀请" : "拒绝了你的邀请", "");
                return null;
            }
            case "user_findCoopMerList": {
                me();
                dynamic = dynamics.get(number("dynamicId"));
                if (dynamic == null) {
                    throw new ApiError(40002, "文章不存在或已删除");
                }
                List<Object> result = new ArrayList<>();
                dynamic.invites.forEach((invitedId, status) -> result.add(member(invitedId, status)));
                return list(page(result));
            }
            case "user_findCoopDynamicList": {
                int id = me().id;
                List<Dynamic> found = dynamicsWhere(each -> !each.members.isEmpty() && (each.user == id || each.members.contains(id)));
                found.sort(Comparator.comparingLong(each -> -each.updateTime));
                return list(page(found).stream().map(each -> coopBean(each, id)).collect(Collectors.toList()));
            }
            case "user_findCoopInfo":
                user = me();
                dynamic = dynamics.get(number("dynamicId"));
                if (dynamic == null || dynamic.user != user.id && !dynamic.members.contains(user.id)) {
                    throw new ApiError(40002, "协作不存在或你已不在协作中");
                }
                dynamic.updateUnseenBy.remove(user.id);
                return coopBean(dynamic, user.id);
            case "user_findCoopLogList": {
                me();
                dynamic = dynamics.get(number("dynamicId"));
                List<Object> log = dynamic == null ? new ArrayList<>() : reversed(dynamic.log);
                return list(page(log));
            }
            case "user_edtiCoop": {
                user = me();
                dynamic = dynamics.get(number("dynamicId"));
                int type = number("type");
                int memberId = number("memberId");
                if (dynamic == null) {
                    throw error("文章不存在");
                }
                if (type == 1 && dynamic.user == user.id) {
                    for (int id : dynamic.members) {
                        sendMessage(id, 6, dynamic.id, user, "解散了协作", "");
                    }
                    dynamic.members.clear();
                    // Pending (1) and accepted (2) invites become ended (4); refused (3) stays.
                    dynamic.invites.replaceAll((invitedId, status) -> status < 3 ? 4 : status);
                } else if (type == 2 && dynamic.members.remove(user.id)) {
                    dynamic.invites.put(user.id, 4);
                    sendMessage(dynamic.user, 6, dynamic.id, user, "退出了协作", "");
                } else if (type == 3 && dynamic.user == user.id && dynamic.members.remove(memberId)) {
                    dynamic.invites.put(memberId, 4);
                    sendMessage(memberId, 6, dynamic.id, user, "将你移出了协作", "");
                } else {
                    throw error("无权操作");
                }
                return null;
            }
            // ---- messages
            case "user_findMessageList": {
                User me = me();
                List<Like> received = likesReceived(me);
                User lastLiker = received.isEmpty() ? null : users.get(received.get(0).user);
                Map<String, Object> result = list(page(reversed(messages.values()).stream().filter(each -> each.to == me.id)
                        .map(this::messageBean).collect(Collectors.toList())));
                result.put("likeNum", received.size());
                result.put("likeUserId", lastLiker == null ? 0 : lastLiker.id);
                result.put("likeNickname", lastLiker == null ? "" : lastLiker.nickname);
                result.put("likeHeadimg", lastLiker == null ? "" : lastLiker.headimg);
                result.put("isLike", received.stream().anyMatch(each -> !each.seen) ? 1 : 2);
                result.put("isSysMsg", !me.sysMsgSeen && data.getAsJsonArray("notices").size() > 0 ? 1 : 2);
                return result;
            }
            case "user_deleteMessage": {
                user = me();
                Message message = messages.get(number("messageId"));
                if (message == null || message.to != user.id) {
                    throw error("消息不存在");
                }
                messages.remove(message.id);
                okMessage = "删除成功";
                return null;
            }
            case "user_findMyLikeList": {
                List<Like> received = likesReceived(me());
                received.forEach(each -> each.seen = true);
                return list(page(received).stream().map(each -> {
                    User liker = users.get(each.user);
                    return map("userId", liker.id, "nickname", liker.nickname, "headimg", liker.headimg, "dynamicId", each.dynamic,
                            "title", dynamics.get(each.dynamic).title);
                }).collect(Collectors.toList()));
            }
            case "user_findSysMsgList": {
                me().sysMsgSeen = true;
                List<Object> notices = new ArrayList<>();
                data.getAsJsonArray("notices").forEach(notices::add);
                return list(page(notices));
            }
            // ---- banners, feedback, reports
            case "app_findBannerList": {
                List<Object> banners = new ArrayList<>();
                for (JsonElement element : data.getAsJsonArray("banners")) {
                    JsonObject banner = element.getAsJsonObject().deepCopy();
                    banner.remove("content");
                    banners.add(banner);
                }
                return banners;
            }
            case "app_getBannerInfo":
                for (JsonElement element : data.getAsJsonArray("banners")) {
                    if (element.getAsJsonObject().get("bannerId").getAsInt() == number("bannerId")) {
                        return map("content", element.getAsJsonObject().get("content").getAsString());
                    }
                }
                throw error("内容不存在");
            case "user_feedback":
                notes.add(map("feedback", me().id, "content", text("content")));
                okMessage = "感谢您的反馈";
                return null;
            case "user_report":
                notes.add(map("report", me().id, "type", number("type"), "otherId", number("otherId"), "content", text("content")));
                okMessage = "举报成功";
                return null;
            // ---- files
            case "uploadFile": {
                User uploader = me();
                List<Object> ids = new ArrayList<>();
                // Parts are read as Filedata, Filedata1, Filedata2 and so on, and reading stops at
                // the first missing name, so a gap drops the parts after it.
                for (int j = 0; uploads.containsKey(j == 0 ? "Filedata" : "Filedata" + j); j++) {
                    ids.add(storeFile(j == 0 ? "Filedata" : "Filedata" + j, uploader));
                }
                return map("fileIdList", ids);
            }
            case "deleteFile": {
                User uploader = signedInUser();
                StoredFile file = files.get(number("fileId"));
                // The seeded files have uploader 0 and can be deleted by anyone.
                if (file != null && (file.uploader == 0 || uploader != null && file.uploader == uploader.id)) {
                    files.remove(number("fileId"));
                }
                return null;
            }
            default:
                return NOT_FOUND;
        }
    }

    // ---- request helpers

    /** The parameter's first value, null when it is missing, empty or "null". */
    String param(String key) {
        List<String> values = params.get(key);
        String value = values == null || values.isEmpty() ? null : values.get(0);
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    /** The parameter as {@link #param}, "" in place of null. */
    String text(String key) {
        String value = param(key);
        return value == null ? "" : value;
    }

    /** The parameter as a number, 0 when it is none. */
    int number(String key) {
        return toInt(param(key));
    }

    static int toInt(String value) {
        try {
            // Trims first, so " 12 " gives 12; null, empty or non-numeric text gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static ApiError error(String message) {
        return new ApiError(2, message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int j = 0; j < keysAndValues.length; j += 2) {
            result.put((String) keysAndValues[j], keysAndValues[j + 1]);
        }
        return result;
    }

    static Map<String, Object> list(List<?> items) {
        return map("list", items);
    }

    static <T> List<T> reversed(Collection<T> items) {
        List<T> result = new ArrayList<>(items);
        Collections.reverse(result);
        return result;
    }

    <T> List<T> page(List<T> items) {
        int pageNum = number("pageNum");
        int pageSize = number("pageSize");
        if (pageNum < 1 || pageSize < 1) {
            return items;
        }
        // E.g. 25 items with pageSize 10: page 2 gives items 10 to 19, page 3 the last 5, page 4
        // an empty list.
        return new ArrayList<>(items.subList(Math.min(items.size(), (pageNum - 1) * pageSize), Math.min(items.size(), pageNum * pageSize)));
    }

    String formatTime(long millis) {
        return timeFormat.format(new Date(millis));
    }

    /** The user of the request's token, null when there is none. */
    User signedInUser() {
        Integer id = sessions.get(text("token"));
        return id == null ? null : users.get(id);
    }

    User me() {
        User user = signedInUser();
        if (user == null) {
            throw new ApiError(7, "请先登录");
        }
        return user;
    }

    /** The user named by otherUserId, or the signed-in one when none is named. */
    User requestedUser() {
        if (param("otherUserId") == null) {
            return me();
        }
        User user = users.get(number("otherUserId"));
        if (user == null) {
            throw error("用户不存在");
        }
        return user;
    }

    User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    void checkCode(String type) {
        Object[] code = codes.get(type + text("phone"));
        if (code == null || !code[0].equals(text("verificationCode")) || (long) code[1] < now) {
            throw error("验证码错误或已过期");
        }
        // Removed on success, so each code works once.
        codes.remove(type + text("phone"));
    }

    Map<String, Object> login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return map("token", token, "hasPerfect", hasPerfect(user));
    }

    static int hasPerfect(User user) {
        // 1 only when nickname, headimg and labels are all set, else 2.
        return user.nickname.isEmpty() || user.headimg.isEmpty() || user.labels.isEmpty() ? 2 : 1;
    }

    List<User> fans(User user) {
        return users.values().stream().filter(other -> other.focus.contains(user.id)).collect(Collectors.toList());
    }

    boolean matchesSearch(User other) {
        return param("search") == null || other.nickname.contains(param("search"));
    }

    static Map<String, Object> userBrief(User me, User other, int coop) {
        return map("userId", other.id, "nickname", other.nickname, "headimg", other.headimg, "isShield", me.shield.getOrDefault(other.id, 2),
                "isFocus", me.focus.contains(other.id) ? 1 : 2, "isCoop", coop, "isChecked", 0);
    }

    /** The classify named by classifyId; when an owner is given, it must be the owner's. */
    Classify requestedClassify(User owner) {
        Classify classify = classifies.get(number("classifyId"));
        if (classify == null || owner != null && classify.owner != owner.id) {
            throw error("分类不存在");
        }
        return classify;
    }

    /** Keeps the uploaded part and gives its file id, null when the request has no such part. */
    String storeFile(String part, User uploader) throws IOException {
        if (!uploads.containsKey(part)) {
            return null;
        }
        StoredFile file = new StoredFile();
        file.bytes = Files.readAllBytes(Paths.get(uploads.get(part)));
        // For a file part, the parameter holds the uploaded file name, whose extension picks the
        // MIME type.
        file.type = NanoHTTPD.getMimeTypeForFile(params.get(part).get(0));
        file.uploader = uploader == null ? 0 : uploader.id;
        files.put(++seq, file);
        return "" + seq;
    }

    // ---- articles
    static boolean visible(Dynamic dynamic, User user) {
        return dynamic != null && (dynamic.isOpen == 1 || user != null && (user.id == dynamic.user || dynamic.members.contains(user.id)));
    }

    Dynamic requestedDynamic(String key, User user) {
        Dynamic dynamic = dynamics.get(number(key));
        if (!visible(dynamic, user)) {
            throw new ApiError(40002, "文章不存在或已删除");
        }
        return dynamic;
    }

    Dynamic ownDynamic(User user) {
        Dynamic dynamic = dynamics.get(number("dynamicId"));
        if (dynamic == null || dynamic.user != user.id) {
            throw error("文章不存在或无权操作");
        }
        return dynamic;
    }

    /** The articles that pass the filter, newest first. */
    List<Dynamic> dynamicsWhere(Predicate<Dynamic> filter) {
        return reversed(dynamics.values()).stream().filter(filter).collect(Collectors.toList());
    }

    void setFromRequest(Dynamic dynamic) {
        dynamic.title = text("title");
        dynamic.content = param("content") == null ? "[]" : param("content");
        dynamic.imgs = params.getOrDefault("imgs", new ArrayList<>()).stream().filter(img -> !img.isEmpty()).collect(Collectors.toList());
        dynamic.updateTime = now;
    }

    void deleteDynamic(Dynamic dynamic) {
        dynamics.remove(dynamic.id);
        // Removes everything keyed to the article, so likesReceived never meets a like whose
        // article lookup is null.
        comments.values().removeIf(each -> each.dynamic == dynamic.id);
        likes.removeIf(each -> each.dynamic == dynamic.id);
        collections.removeIf(each -> each[1] == dynamic.id);
        messages.values().removeIf(each -> each.dynamic == dynamic.id);
    }

    /** The texts of the article's rich-text JSON, one a line. */
    static String plainText(Dynamic dynamic) {
        StringBuilder builder = new StringBuilder();
        try {
            for (JsonElement element : new JsonParser().parse(dynamic.content).getAsJsonArray()) {
                JsonObject part = element.getAsJsonObject();
                if (part.get("type").getAsInt() == 1) {
                    builder.append(builder.length() > 0 ? "\n" : "").append(part.get("content").getAsString());
                }
            }
        } catch (RuntimeException ignored) {
        }
        return builder.toString();
    }

    static String excerpt(Dynamic dynamic) {
        String text = plainText(dynamic);
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    /** Likes and comments of the article together. */
    int reactionCount(Dynamic dynamic) {
        return (int) (likes.stream().filter(each -> each.dynamic == dynamic.id).count()
                + comments.values().stream().filter(each -> each.dynamic == dynamic.id).count());
    }

    Map<String, Object> dynamicBean(Dynamic dynamic) {
        User author = users.get(dynamic.user);
        return map("dynamicId", dynamic.id, "userId", dynamic.user, "headimg", author.headimg, "nickname", author.nickname,
                "title", dynamic.title, "content", excerpt(dynamic), "substance", dynamic.content,
                "img", dynamic.imgs.isEmpty() ? "" : dynamic.imgs.get(0), "isCooperation", dynamic.members.isEmpty() ? 0 : 1,
                "isOpen", dynamic.isOpen, "createTime", formatTime(dynamic.time),
                "likeNum", likes.stream().filter(each -> each.dynamic == dynamic.id).count(),
                "commentNum", comments.values().stream().filter(each -> each.dynamic == dynamic.id).count());
    }

    Map<String, Object> dynamicBeans(List<Dynamic> found) {
        return list(page(found).stream().map(this::dynamicBean).collect(Collectors.toList()));
    }

    Like findLike(User user, Dynamic dynamic) {
        for (Like like : likes) {
            if (user != null && like.user == user.id && like.dynamic == dynamic.id) {
                return like;
            }
        }
        return null;
    }

    int[] findCollection(User user, Dynamic dynamic) {
        for (int[] collection : collections) {
            if (user != null && collection[0] == user.id && collection[1] == dynamic.id) {
                return collection;
            }
        }
        return null;
    }

    /** Likes by others of the user's articles, newest first. */
    List<Like> likesReceived(User user) {
        return reversed(likes).stream().filter(each -> each.user != user.id && dynamics.get(each.dynamic).user == user.id)
                .collect(Collectors.toList());
    }

    /** The page of /llyw/share.do: the open article of id, or the app's share text. */
    String sharePage() {
        Dynamic dynamic = dynamics.get(number("id"));
        String title = dynamic == null || dynamic.isOpen != 1 ? data.getAsJsonObject("share").get("title").getAsString() : dynamic.title;
        String content = dynamic == null || dynamic.isOpen != 1 ? data.getAsJsonObject("share").get("content").getAsString() : plainText(dynamic);
        return "<html><head><meta charset=\"utf-8\"><title>" + escapeHtml(title) + "</title></head><body><h2>" + escapeHtml(title) + "</h2><p>"
                + escapeHtml(content).replace("\n", "<br>") + "</p></body></html>";
    }

    static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- comments
    Comment requestedComment() {
        Comment comment = comments.get(number("commentId"));
        if (comment == null) {
            throw error("评论不存在");
        }
        return comment;
    }

    Map<String, Object> commentBean(Comment comment) {
        User author = users.get(comment.user);
        return map("commentId", comment.id, "userId", comment.user, "headimg", author.headimg, "nickname", author.nickname,
                "content", comment.content, "createTime", formatTime(comment.time), "replyNum", comment.replies.size(),
                "replyList", comment.replies.stream().limit(2).map(this::replyBean).collect(Collectors.toList()));
    }

    Map<String, Object> replyBean(Reply reply) {
        User to = users.get(reply.to);
        return map("replyId", reply.id, "userId", reply.user, "userName", users.get(reply.user).nickname, "toUserId", reply.to,
                "toName", to == null ? "" : to.nickname, "content", reply.content, "createTime", formatTime(reply.time));
    }

    // ---- co-authoring, messages
    static boolean pending(Dynamic dynamic, int user) {
        // Comparing with a boxed 1 also covers a user never invited, whose lookup is null.
        return Integer.valueOf(1).equals(dynamic.invites.get(user));
    }

    /** The article of the invite message named by messageId, sent to the user. */
    Dynamic invitedDynamic(User user) {
        Message message = messages.get(number("messageId"));
        Dynamic dynamic = message == null || message.to != user.id ? null : dynamics.get(message.dynamic);
        if (dynamic == null) {
            throw error("邀请不存在");
        }
        return dynamic;
    }

    Map<String, Object> member(int id, int status) {
        User member = users.get(id);
        return map("menId", id, "nickname", member.nickname, "headimg", member.headimg, "status", status);
    }

    List<Object> members(Dynamic dynamic) {
        return dynamic.members.stream().map(id -> member(id, 2)).collect(Collectors.toList());
    }

    Map<String, Object> coopBean(Dynamic dynamic, int me) {
        User author = users.get(dynamic.user);
        return map("dynamicId", dynamic.id, "authorId", dynamic.user, "headimg", author.headimg, "nickname", author.nickname,
                "title", dynamic.title, "createTime", formatTime(dynamic.time), "updateTime", formatTime(dynamic.updateTime),
                "isUpdate", dynamic.updateUnseenBy.contains(me) ? 1 : 2, "memMun", dynamic.members.size(), "memList", members(dynamic));
    }

    void sendMessage(int to, int type, int dynamic, User from, String text, String extra) {
        // Nothing is sent to oneself, e.g. when authors comment on their own articles.
        if (to == from.id) {
            return;
        }
        Message message = new Message();
        message.id = ++seq;
        message.to = to;
        message.type = type;
        message.dynamic = dynamic;
        message.from = from.id;
        message.text = text;
        message.extra = extra;
        message.time = now;
        messages.put(message.id, message);
    }

    Map<String, Object> messageBean(Message message) {
        User from = users.get(message.from);
        Dynamic dynamic = dynamics.get(message.dynamic);
        return map("messageId", message.id, "type", message.type, "dynamicId", message.dynamic, "userId", message.from,
                "title", dynamic == null ? "" : dynamic.title, "content", message.text, "createTime", formatTime(message.time),
                "nickname", from.nickname, "headimg", from.headimg, "commentContent", message.extra,
                "replyNickname", from.nickname, "replyHeadimg", from.headimg, "replyContent", message.extra,
                "inviteNickname", from.nickname, "inviteHeadimg", from.headimg, "inviteId", "" + message.from);
    }
}
