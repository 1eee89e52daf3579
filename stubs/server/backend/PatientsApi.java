// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for patients, their lists, pages, remarks, history and published suggestions.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The logged-in doctor's patients (seeded from the class-path resource /backend/patients.json):
 * their list rows (param/PatientUserListParams, ApplyParams -> data/PatientData), the new-patient
 * flag (update_user_to_old), the asthma and COPD reports that head the patient pages
 * (PatientReportParams -> data/PatientDetailsData, COPDUserReport: the info kept here, the month's
 * figures from the patient's records in ReportsApi), the doctor's private remark,
 * the consultation history (HistoryAskParams -> data/HistoryAskData), the suggestions the doctor
 * publishes into it (ConsultPubParams -> data/FlupData) and the teaching material
 * (TeachListParam -> data/TeachListData). The history and the suggestions are MessagesApi's
 * threads (one set), so their detail and reply paths find them.
 */
final class PatientsApi {

    /** One patient: the fields of data/PatientListData and data/PatientInfoData, and the report's device bindings. */
    static final class Patient {
        String userId;
        String fullname;
        String nickname;
        String avatar;
        String account;
        String age;
        String gender;
        String userType;
        String isNew;
        String createTime;
        String height;
        String weight;
        String patiTime;
        String orgName;
        String remarkName;
        String doctorRemark;
        String hasNewVideo;
        String bindSld;
        String bindYjy;
        String bindWhq;
    }

    private static final class Seed {
        String doctorId;
        int pageSize;
        List<Patient> patients;
        List<JsonObject> lessons;
        List<JsonObject> wikis;
    }

    private final StubServer server;
    private final Seed seed;

    private PatientsApi(StubServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }


    static void register(StubServer server) {
        PatientsApi api = new PatientsApi(server, readSeed());
        server.keep(api);
        server.route("/doc-app/patient_user_list.htm", api::patientList);
        server.route("/doc-app/new_doctor_user_list.htm", api::newPatientList);
        server.route("/doc-app/update_user_to_old.htm", api::markOld);
        server.route("/doc-app/device/asthma_report_v3.htm", api::asthmaReport);
        server.route("/doc-app/device/copd_user_report.htm", api::copdReport);
        server.route("/doc-app/update_doctor_remark.htm", api::updateRemark);
        server.route("/doc-app/chat_msg_list.htm", api::history);
        server.route("/doc-app/post_suggest.htm", api::publish);
        server.route("/doc-app/query_lession_and_wiki_list.htm", api::teachList);
    }

    private static Seed readSeed() {
        return BackendState.readSeed("patients.json", Seed.class);
    }

    // ---- lists ----

    /**
     * param/PatientUserListParams (pageNo, queryForApp: a name or phone to search, userType: "" for
     * all, "1" asthma, "2" COPD) -> data/PatientData: one page of rows; totalCount counts the asthma
     * patients and copdTotalCount the COPD ones among the matches (the tab's header and title).
     */
    private synchronized JsonObject patientList(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        String keyword = StubServer.text(request, "queryForApp");
        String userType = StubServer.text(request, "userType");
        List<Patient> matches = patients(doctor, p -> (keyword.isEmpty() || p.fullname.contains(keyword)
                || p.nickname.contains(keyword) || p.account.contains(keyword))
                && (userType.isEmpty() || userType.equals("0") || userType.equals(p.userType)));
        JsonObject answer = page(matches, StubServer.text(request, "pageNo"));
        answer.addProperty("totalCount", String.valueOf(matches.stream().filter(p -> !"2".equals(p.userType)).count()));
        answer.addProperty("copdTotalCount", String.valueOf(matches.stream().filter(p -> "2".equals(p.userType)).count()));
        return answer;
    }

    /** param/ApplyParams (pageNo) -> data/PatientData: the patients newest first, with their isNew flags. */
    private synchronized JsonObject newPatientList(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        List<Patient> all = patients(doctor, p -> true);
        all.sort(Comparator.comparing((Patient p) -> p.createTime).reversed());
        JsonObject answer = page(all, StubServer.text(request, "pageNo"));
        answer.addProperty("totalCount", String.valueOf(all.size()));
        return answer;
    }

    /** The patients state of a running stand-in server. */
    static PatientsApi of(StubServer server) {
        return server.area(PatientsApi.class);
    }

    /**
     * How many of the doctor's patients are still marked new (the inbox header's count). Not
     * synchronized: MessagesApi asks under its own lock, and this class calls MessagesApi under this one.
     */
    int newCount(BackendState.Doctor doctor) {
        return patients(doctor, p -> "1".equals(p.isNew)).size();
    }

    /** param/ItemWachParam (userId) -> data/CommonData: the patient is no longer new. */
    private synchronized JsonObject markOld(JsonObject request) {
        Patient patient = patient(request, StubServer.text(request, "userId"));
        if (patient == null) {
            return StubServer.error("404", "患者不存在");
        }
        patient.isNew = "0";
        return StubServer.ok();
    }

    private JsonObject page(List<Patient> matches, String pageNo) {
        int page = Math.max(1, parse(pageNo, 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * seed.pageSize; i < Math.min(matches.size(), page * seed.pageSize); i++) {
            Patient p = matches.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("userId", p.userId);
            row.addProperty("avatar", p.avatar);
            row.addProperty("nickname", p.nickname);
            row.addProperty("fullname", p.fullname);
            row.addProperty("age", p.age);
            row.addProperty("gender", p.gender);
            row.addProperty("isNew", p.isNew);
            row.addProperty("userType", p.userType);
            row.addProperty("createTime", p.createTime);
            rows.add(row);
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("pageCount", String.valueOf((matches.size() + seed.pageSize - 1) / seed.pageSize));
        answer.add("dataList", rows);
        return answer;
    }

    // ---- patient pages ----

    /**
     * param/PatientReportParams (userId) -> data/PatientDetailsData: the patient's info with the
     * doctor's remark, and this month's figures from the patient's records in ReportsApi (the
     * records the monthly reports show): per day the PEF, drug uses and symptoms, the predicted
     * PEF with the month's maximum, minimum and mean, the latest ACT and the diary remarks newest
     * first.
     */
    private synchronized JsonObject asthmaReport(JsonObject request) {
        Patient patient = patient(request, StubServer.text(request, "userId"));
        if (patient == null) {
            return StubServer.error("404", "患者不存在");
        }
        JsonObject answer = report(patient);
        ReportsApi.of(server).asthmaPage(patient.userId, YearMonth.now().toString()).entrySet()
                .forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    /**
     * param/PatientReportParams (userId) -> data/COPDUserReport: the patient's info, and from the
     * patient's records in ReportsApi the latest assessment and this month's drug uses per day.
     */
    private synchronized JsonObject copdReport(JsonObject request) {
        Patient patient = patient(request, StubServer.text(request, "userId"));
        if (patient == null) {
            return StubServer.error("404", "患者不存在");
        }
        JsonObject answer = report(patient);
        ReportsApi.of(server).copdPage(patient.userId, YearMonth.now().toString()).entrySet()
                .forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    private JsonObject report(Patient patient) {
        JsonObject info = new JsonObject();
        info.addProperty("fullname", patient.fullname);
        info.addProperty("avatar", patient.avatar);
        info.addProperty("gender", patient.gender);
        info.addProperty("age", patient.age);
        info.addProperty("account", patient.account);
        info.addProperty("remarkName", patient.remarkName);
        info.addProperty("patiTime", patient.patiTime);
        info.addProperty("orgName", patient.orgName);
        info.addProperty("weight", patient.weight);
        info.addProperty("height", patient.height);
        info.addProperty("hasNewVideo", patient.hasNewVideo);
        info.addProperty("videoNum", String.valueOf(posts(patient.userId, true).size()));
        info.addProperty("doctorRemark", patient.doctorRemark);
        JsonObject answer = StubServer.ok();
        answer.add("patientInfo", info);
        answer.addProperty("bindSld", patient.bindSld);
        answer.addProperty("bindYjy", patient.bindYjy);
        answer.addProperty("bindWhq", patient.bindWhq);
        return answer;
    }

    /** param/UpdateDocRemarkParams (userId, content) -> data/CommonData: the doctor's remark is replaced. */
    private synchronized JsonObject updateRemark(JsonObject request) {
        Patient patient = patient(request, StubServer.text(request, "userId"));
        if (patient == null) {
            return StubServer.error("404", "患者不存在");
        }
        String content = StubServer.text(request, "content");
        if (content.length() > 140) {
            return StubServer.error("400", "备注不能超过140字");
        }
        patient.doctorRemark = content;
        return StubServer.ok();
    }

    // ---- history and publishing ----

    /**
     * param/HistoryAskParams (patientUserId, pageNo, queryVideoList "1" for the patient's videos
     * only) -> data/HistoryAskData: the patient's posts and the doctor's suggestions, newest first,
     * one page; totalCount counts them all.
     */
    private synchronized JsonObject history(JsonObject request) {
        Patient patient = patient(request, StubServer.text(request, "patientUserId"));
        if (patient == null) {
            return StubServer.error("404", "患者不存在");
        }
        List<JsonObject> posts = posts(patient.userId, "1".equals(StubServer.text(request, "queryVideoList")));
        int page = Math.max(1, parse(StubServer.text(request, "pageNo"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * seed.pageSize; i < Math.min(posts.size(), page * seed.pageSize); i++) {
            rows.add(posts.get(i));
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("totalCount", String.valueOf(posts.size()));
        answer.add("dataList", rows);
        return answer;
    }

    /**
     * param/ConsultPubParams -> data/FlupData (postId): a suggestion in the patient's history. The
     * content types are the app's: 1 text, 2 text with images (imgUrls, comma separated), 4 voice
     * (audioUrl, audioLength), 6 lesson (videoLessionId), 7 video request, 8 ACT/CAT request,
     * 9 wiki (wikiId). An empty text needs images, a voice clip or a lesson/wiki.
     */
    private synchronized JsonObject publish(JsonObject request) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Patient patient = patient(request, StubServer.text(request, "userId"));
        if (patient == null) {
            return StubServer.error("404", "患者不存在");
        }
        String type = StubServer.text(request, "contentType");
        MessagesApi.Thread post = new MessagesApi.Thread();
        post.content = StubServer.text(request, "content");
        post.imgUrls = StubServer.text(request, "imgUrls");
        post.audioUrl = StubServer.text(request, "audioUrl");
        post.audioLength = StubServer.text(request, "audioLength");
        switch (type) {
            case "1":
                if (post.content.isEmpty()) {
                    return StubServer.error("400", "内容不能为空");
                }
                break;
            case "2":
                if (post.imgUrls.isEmpty()) {
                    return StubServer.error("400", "图片不能为空");
                }
                break;
            case "4":
                if (post.audioUrl.isEmpty()) {
                    return StubServer.error("400", "语音不能为空");
                }
                break;
            case "6":
                JsonObject lesson = find(seed.lessons, StubServer.text(request, "videoLessionId"));
                if (lesson == null) {
                    return StubServer.error("404", "视频课不存在");
                }
                post.lessionVideoTitle = lesson.get("title").getAsString();
                post.lessionVideoDesc = lesson.get("contentDesc").getAsString();
                post.lessionPreImg = lesson.get("preImg").getAsString();
                post.lessionUrl = lesson.get("lessionUrl").getAsString();
                break;
            case "9":
                JsonObject wiki = find(seed.wikis, StubServer.text(request, "wikiId"));
                if (wiki == null) {
                    return StubServer.error("404", "知识不存在");
                }
                post.wikiTitle = wiki.get("title").getAsString();
                post.wikiSimpleDesc = wiki.get("contentDesc").getAsString();
                post.wikiPreImg = wiki.get("preImg").getAsString();
                post.wikiUrl = wiki.get("wikiUrl").getAsString();
                break;
            case "7":
            case "8":
                post.isComplete = "0";
                post.actType = "2".equals(patient.userType) ? "CAT" : "ACT";
                break;
            default:
                return StubServer.error("400", "消息类型错误");
        }
        post.doctorId = doctor.userId;
        post.patientUserId = patient.userId;
        post.userType = patient.userType;
        post.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        post.contentType = type;
        post.senderType = "2";
        post.senderName = doctor.nickname;
        post.senderPic = doctor.avatar;
        post.doctorTitle = doctor.doctorTitle;
        post.thankType = "0";
        post.isNew = "0";
        post.userBindDeviceString = "";
        JsonObject answer = StubServer.ok();
        answer.addProperty("postId", MessagesApi.of(server).add(post));
        return answer;
    }

    /** param/TeachListParam (queryType "1" wikis, "2" lessons) -> data/TeachListData. */
    private synchronized JsonObject teachList(JsonObject request) {
        if (doctor(request) == null) {
            return StubServer.error("401", "未登录");
        }
        String type = StubServer.text(request, "queryType");
        if (!"1".equals(type) && !"2".equals(type)) {
            return StubServer.error("400", "参数错误");
        }
        JsonArray rows = new JsonArray();
        ("1".equals(type) ? seed.wikis : seed.lessons).forEach(rows::add);
        JsonObject answer = StubServer.ok();
        answer.add("dataList", rows);
        return answer;
    }

    // ---- state ----

    private BackendState.Doctor doctor(JsonObject request) {
        return server.state().loggedIn(StubServer.text(request, "appId"));
    }

    /** The logged-in doctor's patient with that id, or null (also when nobody is logged in). */
    private Patient patient(JsonObject request, String userId) {
        BackendState.Doctor doctor = doctor(request);
        if (doctor == null || !seed.doctorId.equals(doctor.userId)) {
            return null;
        }
        for (Patient p : seed.patients) {
            if (p.userId.equals(userId)) {
                return p;
            }
        }
        return null;
    }

    /** The doctor's patients that pass the filter (the seed's patients all belong to one doctor). */
    private List<Patient> patients(BackendState.Doctor doctor, Predicate<Patient> filter) {
        List<Patient> list = new ArrayList<>();
        for (Patient p : seed.patients) {
            if (seed.doctorId.equals(doctor.userId) && filter.test(p)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The patient's history rows newest first, from the one set of threads MessagesApi keeps (the
     * patient's posts, paid consultations and the doctor's suggestions); videosOnly keeps the
     * videos the patient sent (type 3).
     */
    private List<JsonObject> posts(String patientUserId, boolean videosOnly) {
        return MessagesApi.of(server).history(seed.doctorId, patientUserId, videosOnly);
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
