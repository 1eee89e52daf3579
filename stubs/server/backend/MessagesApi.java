// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for messages, consultation threads, replies, notices and the unread count.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The doctors' inboxes: free consultation threads (with their replies), paid consultation threads,
 * system notices and the inbox's notice rows, seeded from the class-path resource
 * /backend/messages.json. Unread = the patients' replies the doctor has not read yet
 * (newReplyCount); reading a thread, ignoring it or replying to it clears its count.
 */
public final class MessagesApi {

    /** A patient's reply or the doctor's reply in a free thread (data/HistoryAskDetailsListData). */
    static final class Reply {
        String replyContentType;
        String replyContent;
        String imgUrls;
        String audioUrl;
        String audioLength;
        String createTime;
        String senderName;
        String senderPic;
        String replyUserType;
        String replyUserId;
        String thankPrice;
        String thankType;
    }

    /**
     * A free consultation thread (data/HistoryAskDetailsData, the inbox row data/NewMsgList and the
     * patient's history row data/HistoryAskListData): a patient's post, or (senderType "2") a
     * suggestion the doctor published into the patient's history, which stays out of the inbox.
     */
    static final class Thread {
        String postId;
        String doctorId;
        String patientUserId;
        String userType;
        String senderName;
        String senderPic;
        String contentType;
        String content;
        String imgUrls;
        String audioUrl;
        String audioLength;
        String videoUrl;
        String videoPic;
        String stepValue;
        String actType;
        String actScore;
        String thankType;
        String userBindDeviceString;
        String createTime;
        String isNew;
        String senderType;
        String doctorTitle;
        String isComplete;
        String lessionPreImg;
        String lessionVideoTitle;
        String lessionVideoDesc;
        String lessionUrl;
        String wikiTitle;
        String wikiPreImg;
        String wikiSimpleDesc;
        String wikiUrl;
        int newReplyCount;
        boolean deleted;
        List<Reply> replies = new ArrayList<>();
    }

    /** One entry of a paid thread (data/PayReplyList). */
    static final class PayReply {
        String senderName;
        String senderPic;
        String senderType;
        String needPayMoney;
        String payReply;
        String havePay;
        String content;
        String payTime;
        String userId;
        String createTime;
    }

    /** A paid consultation thread (data/ConsultPayDetailData). */
    static final class PayThread {
        String postId;
        String doctorId;
        String userId;
        String userType;
        String fullname;
        String avatar;
        String content;
        String pictureUrl;
        String createTime;
        String overTime;
        int newReplyCount;
        boolean deleted;
        List<PayReply> replies = new ArrayList<>();
    }

    /** A system notice (data/NotifyDataList); read once the doctor opens the notice list. */
    static final class Notice {
        String doctorId;
        String createTime;
        String contentType;
        String subTitle;
        String description;
        String notifyTitle;
        String amount;
        boolean read;
    }

    /** A notice row at the top of the inbox (data/NotifyList), opening its web page. */
    static final class Banner {
        String doctorId;
        String notifyTitle;
        String notifyDescription;
        String jumpUrl;
    }

    private static final class Seed {
        List<Thread> threads;
        List<PayThread> payThreads;
        List<Notice> notices;
        List<Banner> banners;
    }


    private final StubServer server;
    private final List<Thread> threads = new ArrayList<>();
    private final List<PayThread> payThreads = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private int nextId = 90001;

    private MessagesApi(StubServer server) {
        this.server = server;
        load();
    }

    static void register(StubServer server) {
        MessagesApi api = new MessagesApi(server);
        server.keep(api);
        server.route("/doc-app/new_msg_count.htm", api::newMsgCount);
        server.route("/doc-app/1.0.5/new_msg_list.htm", api::newMsgList);
        server.route("/doc-app/update_post_msg_not_to_reply.htm", api::ignore);
        server.route("/doc-app/post_msg/update_to_have_reply.htm", api::payIgnore);
        server.route("/doc-app/new_msg_mark_del.htm", api::delete);
        server.route("/doc-app/post_msg/new_msg_mark_del_for_pay_post_msg.htm", api::payDelete);
        server.route("/doc-app/query_doctor_notify_list.htm", api::notices);
        server.route("/doc-app/inquiry_msg_details.htm", api::threadDetails);
        server.route("/doc-app/doc_reply_post_msg.htm", api::reply);
        server.route("/doc-app/post_msg/pay_post_msg_detail.htm", api::payDetails);
        server.route("/doc-app/post_msg/create_pay_post_reply_msg.htm", api::payReply);
        server.route("/doc-app/user_video_list.htm", api::videoList);
        server.route("/doc-app/post_msg_details.htm", api::videoDetails);
    }

    /** The messages state of a running stand-in server (for tests and runs that set up data). */
    public static MessagesApi of(StubServer server) {
        return server.area(MessagesApi.class);
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() {
        threads.clear();
        payThreads.clear();
        notices.clear();
        banners.clear();
        load();
    }

    /** A patient's new message in a doctor's inbox; returns its postId. */
    public synchronized String addThread(String doctorId, String patientUserId, String content) {
        Thread t = new Thread();
        t.postId = String.valueOf(nextId++);
        t.doctorId = doctorId;
        t.patientUserId = patientUserId;
        Thread model = null;
        for (Thread other : threads) {
            if (patientUserId.equals(other.patientUserId) && !suggestion(other)) {
                model = other;
            }
        }
        t.userType = model == null ? "1" : model.userType;
        t.senderName = model == null ? "" : model.senderName;
        t.senderPic = model == null ? "" : model.senderPic;
        t.userBindDeviceString = model == null ? "" : model.userBindDeviceString;
        t.contentType = "1";
        t.content = content;
        t.thankType = "0";
        t.isNew = "0";
        t.createTime = now();
        t.newReplyCount = 1;
        threads.add(0, t);
        return t.postId;
    }

    /** The doctor has read every patient's reply so far (an inbox with nothing unread). */
    public synchronized void readAll(String doctorId) {
        for (Thread t : threads) {
            t.newReplyCount = doctorId.equals(t.doctorId) ? 0 : t.newReplyCount;
        }
        for (PayThread p : payThreads) {
            p.newReplyCount = doctorId.equals(p.doctorId) ? 0 : p.newReplyCount;
        }
    }

    /** The replies of a free thread, oldest first, as "replyUserType/replyContentType/content/audioUrl/audioLength". */
    public synchronized List<String> replies(String postId) {
        List<String> out = new ArrayList<>();
        Thread t = thread(postId);
        for (Reply r : t == null ? new ArrayList<Reply>() : t.replies) {
            out.add(r.replyUserType + "/" + r.replyContentType + "/" + r.replyContent + "/" + r.audioUrl + "/" + r.audioLength);
        }
        return out;
    }

    /** The entries of a paid thread, oldest first, as "senderType/content". */
    public synchronized List<String> payReplies(String postId) {
        List<String> out = new ArrayList<>();
        PayThread t = payThread(postId);
        for (PayReply r : t == null ? new ArrayList<PayReply>() : t.replies) {
            out.add(r.senderType + "/" + r.content);
        }
        return out;
    }

    /** The patient's replies in a free or paid thread the doctor has not read yet. */
    public synchronized int unread(String postId) {
        Thread t = thread(postId);
        PayThread p = payThread(postId);
        return t != null ? t.newReplyCount : p != null ? p.newReplyCount : 0;
    }

    /** Whether the doctor's inbox still lists this free or paid thread. */
    public synchronized boolean listed(String postId) {
        Thread t = thread(postId);
        PayThread p = payThread(postId);
        return (t != null && !t.deleted) || (p != null && !p.deleted);
    }

    // ---- state ----

    private void load() {
        Seed seed = BackendState.readSeed("messages.json", Seed.class);
        threads.addAll(seed.threads);
        payThreads.addAll(seed.payThreads);
        notices.addAll(seed.notices);
        banners.addAll(seed.banners);
        for (Thread t : threads) {
            if (t.replies == null) {
                t.replies = new ArrayList<>();
            }
        }
        for (PayThread p : payThreads) {
            if (p.replies == null) {
                p.replies = new ArrayList<>();
            }
        }
    }

    private Thread thread(String postId) {
        for (Thread t : threads) {
            if (t.postId.equals(postId)) {
                return t;
            }
        }
        return null;
    }

    private PayThread payThread(String postId) {
        for (PayThread p : payThreads) {
            if (p.postId.equals(postId)) {
                return p;
            }
        }
        return null;
    }

    private static boolean suggestion(Thread t) {
        return "2".equals(t.senderType);
    }

    private static String or(String value) {
        return value == null ? "" : value;
    }

    /** A suggestion the doctor published (PatientsApi's post_suggest.htm) joins the threads; returns its postId. */
    synchronized String add(Thread t) {
        t.postId = String.valueOf(nextId++);
        threads.add(0, t);
        return t.postId;
    }

    /**
     * The doctor's free and paid threads with this patient (deleted from the inbox or not) as
     * data/HistoryAskListData rows, newest first; videosOnly keeps the patient's videos (type 3).
     */
    synchronized List<JsonObject> history(String doctorId, String patientUserId, boolean videosOnly) {
        List<Object[]> rows = new ArrayList<>();
        for (Thread t : threads) {
            if (t.doctorId.equals(doctorId) && t.patientUserId.equals(patientUserId)
                    && (!videosOnly || "3".equals(t.contentType))) {
                JsonObject row = new Gson().toJsonTree(t).getAsJsonObject();
                row.remove("replies");
                row.addProperty("id", t.postId);
                row.addProperty("isPayPostMsg", "0");
                row.addProperty("senderType", t.senderType == null ? "1" : t.senderType);
                row.addProperty("picUrls", or(t.imgUrls));
                row.addProperty("hasNewReply", t.newReplyCount > 0 ? "1" : "0");
                row.addProperty("totalCount", String.valueOf(t.replies.size()));
                rows.add(new Object[] {t.createTime, number(t.postId, 0), row});
            }
        }
        for (PayThread p : payThreads) {
            if (!videosOnly && p.doctorId.equals(doctorId) && p.userId.equals(patientUserId)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", p.postId);
                row.addProperty("isPayPostMsg", "1");
                row.addProperty("createTime", p.createTime);
                row.addProperty("contentType", "1");
                row.addProperty("senderType", "1");
                row.addProperty("senderName", p.fullname);
                row.addProperty("senderPic", p.avatar);
                row.addProperty("content", p.content);
                row.addProperty("picUrls", or(p.pictureUrl));
                row.addProperty("hasNewReply", p.newReplyCount > 0 ? "1" : "0");
                row.addProperty("totalCount", String.valueOf(p.replies.size()));
                rows.add(new Object[] {p.createTime, number(p.postId, 0), row});
            }
        }
        rows.sort((a, b) -> {
            int byTime = ((String) b[0]).compareTo((String) a[0]);
            return byTime != 0 ? byTime : Integer.compare((Integer) b[1], (Integer) a[1]);
        });
        List<JsonObject> out = new ArrayList<>();
        for (Object[] r : rows) {
            out.add((JsonObject) r[2]);
        }
        return out;
    }

    /** A free thread of this doctor that is not deleted, or null. */
    private Thread ownThread(BackendState.Doctor doctor, String postId) {
        Thread t = thread(postId);
        return t == null || t.deleted || !t.doctorId.equals(doctor.userId) ? null : t;
    }

    private PayThread ownPayThread(BackendState.Doctor doctor, String postId) {
        PayThread p = payThread(postId);
        return p == null || p.deleted || !p.doctorId.equals(doctor.userId) ? null : p;
    }

    private BackendState.Doctor doctor(JsonObject request) {
        return server.state().loggedIn(StubServer.text(request, "appId"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The rows of this doctor's inbox, newest first: free and paid threads not deleted. */
    private List<JsonObject> inboxRows(BackendState.Doctor doctor) {
        List<Object[]> rows = new ArrayList<>();
        for (Thread t : threads) {
            if (!t.deleted && t.doctorId.equals(doctor.userId) && !suggestion(t)) {
                JsonObject row = new JsonObject();
                row.addProperty("postId", t.postId);
                row.addProperty("isPayPostMsg", "0");
                row.addProperty("createTime", t.createTime);
                row.addProperty("actType", t.actType == null ? "" : t.actType);
                row.addProperty("actScore", t.actScore == null ? "" : t.actScore);
                row.addProperty("simpleContent", t.content);
                row.addProperty("senderPic", t.senderPic);
                row.addProperty("senderName", t.senderName);
                row.addProperty("newReplyCount", String.valueOf(t.newReplyCount));
                row.addProperty("contentType", t.contentType);
                row.addProperty("userBindDeviceString", t.userBindDeviceString);
                row.addProperty("userType", t.userType);
                row.addProperty("thankType", t.thankType);
                rows.add(new Object[] {t.createTime, row});
            }
        }
        for (PayThread p : payThreads) {
            if (!p.deleted && p.doctorId.equals(doctor.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("postId", p.postId);
                row.addProperty("isPayPostMsg", "1");
                row.addProperty("createTime", p.createTime);
                row.addProperty("simpleContent", p.content);
                row.addProperty("senderPic", p.avatar);
                row.addProperty("senderName", p.fullname);
                row.addProperty("newReplyCount", String.valueOf(p.newReplyCount));
                row.addProperty("contentType", "1");
                row.addProperty("userType", p.userType);
                row.addProperty("thankType", "0");
                row.addProperty("overTime", p.overTime);
                rows.add(new Object[] {p.createTime, row});
            }
        }
        rows.sort((a, b) -> ((String) b[0]).compareTo((String) a[0]));
        List<JsonObject> out = new ArrayList<>();
        for (Object[] r : rows) {
            out.add((JsonObject) r[1]);
        }
        return out;
    }

    private int unreadNotices(BackendState.Doctor doctor) {
        int n = 0;
        for (Notice notice : notices) {
            if (!notice.read && notice.doctorId.equals(doctor.userId)) {
                n++;
            }
        }
        return n;
    }

    // ---- API paths ----

    /** param/BaseCommonParam -> data/CommonNotifyData: newMsgCount = unread patient replies. */
    private synchronized JsonObject newMsgCount(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        int count = 0;
        for (Thread t : threads) {
            if (!t.deleted && t.doctorId.equals(doctor.userId)) {
                count += t.newReplyCount;
            }
        }
        for (PayThread p : payThreads) {
            if (!p.deleted && p.doctorId.equals(doctor.userId)) {
                count += p.newReplyCount;
            }
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("newMsgCount", String.valueOf(count));
        return answer;
    }

    /** param/NewMsgParam (pageNo from 1, pageSize) -> data/NewMsgData; notice rows go with every page. */
    private synchronized JsonObject newMsgList(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        int pageNo = number(StubServer.text(request, "pageNo"), 1);
        int pageSize = number(StubServer.text(request, "pageSize"), 20);
        if (pageNo < 1 || pageSize < 1) {
            return StubServer.error("400", "参数错误");
        }
        List<JsonObject> rows = inboxRows(doctor);
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
            page.add(rows.get(i));
        }
        JsonArray notifyList = new JsonArray();
        for (Banner b : banners) {
            if (b.doctorId.equals(doctor.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("notifyTitle", b.notifyTitle);
                row.addProperty("notifyDescription", b.notifyDescription);
                row.addProperty("jumpUrl", b.jumpUrl);
                notifyList.add(row);
            }
        }
        int total = 0;
        String unreadContent = "";
        for (Notice notice : notices) {
            if (notice.doctorId.equals(doctor.userId)) {
                total++;
                if (!notice.read && unreadContent.isEmpty()) {
                    unreadContent = notice.subTitle;
                }
            }
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("applyCount", String.valueOf(PatientsApi.of(server).newCount(doctor)));
        answer.addProperty("totalNotifyCount", String.valueOf(total));
        answer.addProperty("totalUnReadNotifyCount", String.valueOf(unreadNotices(doctor)));
        answer.addProperty("unReadNotifyContent", unreadContent);
        answer.add("dataList", page);
        answer.add("notifyList", notifyList);
        return answer;
    }

    /** param/MsgIgnoreParams (id, userType) -> data/CommonData: the thread counts as replied. */
    private synchronized JsonObject ignore(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Thread t = ownThread(doctor, StubServer.text(request, "id"));
        if (t == null) {
            return StubServer.error("404", "消息不存在");
        }
        t.newReplyCount = 0;
        return StubServer.ok();
    }

    /** param/PayMsgParams (payPostMsgId) -> data/CommonData: the paid thread counts as replied. */
    private synchronized JsonObject payIgnore(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        PayThread p = ownPayThread(doctor, StubServer.text(request, "payPostMsgId"));
        if (p == null) {
            return StubServer.error("404", "消息不存在");
        }
        p.newReplyCount = 0;
        return StubServer.ok();
    }

    /** param/MsgDelParmas (postId, userType) -> data/CommonData: the thread leaves the inbox. */
    private synchronized JsonObject delete(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Thread t = ownThread(doctor, StubServer.text(request, "postId"));
        if (t == null) {
            return StubServer.error("404", "消息不存在");
        }
        t.deleted = true;
        return StubServer.ok();
    }

    /** param/PayMsgParams (payPostMsgId) -> data/CommonData: the paid thread leaves the inbox. */
    private synchronized JsonObject payDelete(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        PayThread p = ownPayThread(doctor, StubServer.text(request, "payPostMsgId"));
        if (p == null) {
            return StubServer.error("404", "消息不存在");
        }
        p.deleted = true;
        return StubServer.ok();
    }

    /** param/BaseCommonParam -> data/NotifyData, newest first; the doctor has now read them. */
    private synchronized JsonObject notices(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        List<Notice> own = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.doctorId.equals(doctor.userId)) {
                own.add(notice);
            }
        }
        own.sort((a, b) -> b.createTime.compareTo(a.createTime));
        JsonArray list = new JsonArray();
        for (Notice notice : own) {
            JsonObject row = new JsonObject();
            row.addProperty("createTime", notice.createTime);
            row.addProperty("contentType", notice.contentType);
            row.addProperty("subTitle", notice.subTitle);
            row.addProperty("description", notice.description);
            row.addProperty("notifyTitle", notice.notifyTitle);
            row.addProperty("amount", notice.amount);
            list.add(row);
            notice.read = true;
        }
        JsonObject answer = StubServer.ok();
        answer.add("dataList", list);
        return answer;
    }

    /**
     * param/HistoryAskDetailsParams or param/InquiryMsgDetailsParams (id, ...) -> one answer with
     * the fields of both data/HistoryAskDetailsData and data/InquiryMsgDetailsData (the app reads
     * this path into either). The doctor has now read the patient's replies.
     */
    private synchronized JsonObject threadDetails(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Thread t = thread(StubServer.text(request, "id"));
        if (t == null || !t.doctorId.equals(doctor.userId)) {
            return StubServer.error("404", "消息不存在");
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("id", t.postId);
        answer.addProperty("content", t.content);
        answer.addProperty("imgUrls", t.imgUrls == null ? "" : t.imgUrls);
        answer.addProperty("audioUrl", t.audioUrl == null ? "" : t.audioUrl);
        answer.addProperty("audioLength", t.audioLength == null ? "" : t.audioLength);
        answer.addProperty("videoUrl", t.videoUrl == null ? "" : t.videoUrl);
        answer.addProperty("videoPic", t.videoPic == null ? "" : t.videoPic);
        answer.addProperty("stepValue", t.stepValue == null ? "" : t.stepValue);
        answer.addProperty("contentType", t.contentType);
        answer.addProperty("isNew", t.isNew);
        answer.addProperty("senderName", t.senderName);
        answer.addProperty("senderPic", t.senderPic);
        answer.addProperty("senderType", t.senderType == null ? "1" : t.senderType);
        answer.addProperty("isComplete", or(t.isComplete));
        answer.addProperty("lessionPreImg", or(t.lessionPreImg));
        answer.addProperty("lessionVideoTitle", or(t.lessionVideoTitle));
        answer.addProperty("lessionVideoDesc", or(t.lessionVideoDesc));
        answer.addProperty("lessionUrl", or(t.lessionUrl));
        answer.addProperty("wikiTitle", or(t.wikiTitle));
        answer.addProperty("wikiPreImg", or(t.wikiPreImg));
        answer.addProperty("wikiSimpleDesc", or(t.wikiSimpleDesc));
        answer.addProperty("wikiUrl", or(t.wikiUrl));
        answer.addProperty("patientUserId", t.patientUserId);
        answer.addProperty("createTime", t.createTime);
        answer.addProperty("actType", t.actType == null ? "" : t.actType);
        answer.addProperty("actScore", t.actScore == null ? "" : t.actScore);
        answer.add("dataList", new Gson().toJsonTree(t.replies));
        t.newReplyCount = 0;
        return answer;
    }

    /**
     * param/ReplyMsgParams (postId, replyContent, replyType 1 text / 4 voice, audioUrl,
     * audioLength, imgUrls, userType) or param/ReplyInquiryParams -> data/CommonData: the doctor's
     * reply is added to the thread.
     */
    private synchronized JsonObject reply(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Thread t = ownThread(doctor, StubServer.text(request, "postId"));
        if (t == null) {
            return StubServer.error("404", "消息不存在");
        }
        String type = StubServer.text(request, "replyType");
        String content = StubServer.text(request, "replyContent");
        String audioUrl = StubServer.text(request, "audioUrl");
        if ("4".equals(type) ? audioUrl.isEmpty() : content.isEmpty()) {
            return StubServer.error("400", "回复内容不能为空");
        }
        Reply r = new Reply();
        r.replyContentType = type.isEmpty() ? "1" : type;
        r.replyContent = content;
        r.imgUrls = StubServer.text(request, "imgUrls");
        r.audioUrl = audioUrl;
        r.audioLength = StubServer.text(request, "audioLength");
        r.createTime = now();
        r.senderName = doctor.nickname;
        r.senderPic = doctor.avatar;
        r.replyUserType = "1";
        r.replyUserId = doctor.userId;
        r.thankPrice = "0";
        r.thankType = "0";
        t.replies.add(r);
        t.newReplyCount = 0;
        return StubServer.ok();
    }

    /** param/ConsultFeeDetailParams (payPostMsgId) -> data/ConsultPayDetailData; now read. */
    private synchronized JsonObject payDetails(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        PayThread p = ownPayThread(doctor, StubServer.text(request, "payPostMsgId"));
        if (p == null) {
            return StubServer.error("404", "消息不存在");
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("senderType", "1");
        answer.addProperty("content", p.content);
        answer.addProperty("pictureUrl", p.pictureUrl == null ? "" : p.pictureUrl);
        answer.addProperty("userId", p.userId);
        answer.addProperty("avatar", p.avatar);
        answer.addProperty("createTime", p.createTime);
        answer.addProperty("fullname", p.fullname);
        answer.add("replyList", new Gson().toJsonTree(p.replies));
        p.newReplyCount = 0;
        return answer;
    }

    /**
     * param/ReplyPayMsgParams (payPostMsgId, content, payReply: "1" the patient pays the doctor's
     * consultation price to read it, "0" free) -> data/ReplyPayData (needPayMoney in fen).
     */
    private synchronized JsonObject payReply(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        PayThread p = ownPayThread(doctor, StubServer.text(request, "payPostMsgId"));
        if (p == null) {
            return StubServer.error("404", "消息不存在");
        }
        String content = StubServer.text(request, "content");
        if (content.isEmpty()) {
            return StubServer.error("400", "回复内容不能为空");
        }
        String paid = "1".equals(StubServer.text(request, "payReply")) ? "1" : "0";
        String price = MoneyApi.of(server).price(doctor.userId);
        PayReply r = new PayReply();
        r.senderName = doctor.nickname;
        r.senderPic = doctor.avatar;
        r.senderType = "0";
        r.needPayMoney = "1".equals(paid) && price != null && !price.isEmpty() ? price : "0";
        r.payReply = paid;
        r.havePay = "0";
        r.content = content;
        r.payTime = "";
        r.userId = doctor.userId;
        r.createTime = now();
        p.replies.add(r);
        p.newReplyCount = 0;
        JsonObject answer = StubServer.ok();
        answer.addProperty("needPayMoney", r.needPayMoney);
        return answer;
    }

    /** param/HistoryAskParams (patientUserId, pageNo) -> data/HistoryAskData: that patient's video threads. */
    private synchronized JsonObject videoList(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        String patient = StubServer.text(request, "patientUserId");
        int pageNo = number(StubServer.text(request, "pageNo"), 1);
        List<Thread> own = new ArrayList<>();
        for (Thread t : threads) {
            if (t.doctorId.equals(doctor.userId) && t.patientUserId.equals(patient) && "3".equals(t.contentType)) {
                own.add(t);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * 20; i >= 0 && i < own.size() && i < pageNo * 20; i++) {
            Thread t = own.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", t.postId);
            row.addProperty("isPayPostMsg", "0");
            row.addProperty("createTime", t.createTime);
            row.addProperty("content", t.content);
            row.addProperty("senderPic", t.senderPic);
            row.addProperty("senderType", "1");
            row.addProperty("senderName", t.senderName);
            row.addProperty("hasNewReply", t.newReplyCount > 0 ? "1" : "0");
            row.addProperty("contentType", t.contentType);
            row.addProperty("videoUrl", t.videoUrl);
            row.addProperty("videoPic", t.videoPic);
            row.addProperty("totalCount", String.valueOf(t.replies.size()));
            list.add(row);
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("totalCount", String.valueOf(own.size()));
        if (list.size() > 0) { // VideoActivity reads a missing dataList as an empty page
            answer.add("dataList", list);
        }
        return answer;
    }

    /** param/VideoDetailsParams (postId, userId) -> data/VideoDetailsData: the video post and its replies. */
    private synchronized JsonObject videoDetails(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Thread t = thread(StubServer.text(request, "postId"));
        if (t == null || !t.doctorId.equals(doctor.userId)) {
            return StubServer.error("404", "消息不存在");
        }
        JsonArray list = new JsonArray();
        for (Reply r : t.replies) {
            JsonObject row = new JsonObject();
            row.addProperty("createTime", r.createTime);
            row.addProperty("senderName", r.senderName);
            row.addProperty("replyContent", r.replyContent);
            row.addProperty("audioUrl", r.audioUrl);
            row.addProperty("audioLength", r.audioLength);
            row.addProperty("doctorTitle", "1".equals(r.replyUserType) ? doctor.doctorTitle : "");
            list.add(row);
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("content", t.content);
        answer.addProperty("senderPic", t.senderPic);
        answer.addProperty("senderName", t.senderName);
        answer.addProperty("videoUrl", t.videoUrl);
        answer.addProperty("videoPic", t.videoPic);
        answer.addProperty("createTime", t.createTime);
        answer.add("dataList", list);
        return answer;
    }
}
