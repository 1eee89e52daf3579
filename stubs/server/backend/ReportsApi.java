// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for patients' monthly records (PEF/FEV1, drug use, nebuliser, symptoms, ACT, diary) and the doctor's report figures.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Each patient's records, kept in memory and seeded from the class-path resource
 * /backend/reports.json. Every answer is computed from the records of the patient (userId) and
 * the month (yearMonth, "yyyy-MM"; empty means every month) that the request names; the doctor
 * logged in on the request's appId may read only his own patients. The patient pages
 * (PatientsApi's asthma and COPD reports) take their month's figures from the same records
 * through {@link #asthmaPage} and {@link #copdPage}.
 */
final class ReportsApi {

    /** A date in the seed: yyyy-MM-dd, M<k>-dd (k months before this month) or D-<n> (n days ago). */
    static LocalDate date(String text) {
        LocalDate today = LocalDate.now();
        if (text.startsWith("D-")) {
            return today.minusDays(Integer.parseInt(text.substring(2)));
        }
        if (text.startsWith("M")) {
            String[] parts = text.substring(1).split("-");
            LocalDate month = today.withDayOfMonth(1).minusMonths(Integer.parseInt(parts[0]));
            return month.withDayOfMonth(Math.min(Integer.parseInt(parts[1]), month.lengthOfMonth()));
        }
        return LocalDate.parse(text);
    }

    /** One record: its date, and the time of day "HH:mm" where it has one. */
    abstract static class Record {
        String date;
        String time;
        transient LocalDate day;

        boolean inMonth(String yearMonth) {
            return yearMonth.isEmpty() || day.toString().startsWith(yearMonth + "-");
        }

        /** Records before noon are the day's (morning) ones, the rest the night's. */
        boolean morning() {
            return time != null && time.compareTo("12:00") < 0;
        }
    }

    static final class Pef extends Record {
        String pef;
        String fev1;
        String source;
    }

    static final class Drug extends Record {
        String hasPills;
        String source;
    }

    static final class Nebuliser extends Record {
        String length;
        String source;
    }

    /** kind: cough, wheeze, wake or emergencies. */
    static final class Symptom extends Record {
        String kind;
    }

    /** type: "1" ACT, "2" C-ACT, "3" TRACK; steps: the answer codes, comma-separated. */
    static final class Act extends Record {
        String type;
        String score;
        String steps;
    }

    static final class Remark extends Record {
        String remark;
        String picture;
        String created;
    }

    static final class Patient {
        String userId;
        String gender;
        int age;
        String area;
        String pefDeviceType;
        String pefPredict;
        String fev1Predict;
        String sldBound;
        String yjyBound;
        List<Pef> pef = new ArrayList<>();
        List<Drug> drugs = new ArrayList<>();
        List<Nebuliser> nebuliser = new ArrayList<>();
        List<Symptom> symptoms = new ArrayList<>();
        List<Act> act = new ArrayList<>();
        List<Remark> remarks = new ArrayList<>();
    }

    static final class DoctorPatients {
        String userId;
        List<String> patients = new ArrayList<>();
    }

    private static final class Seed {
        List<DoctorPatients> doctors;
        List<Patient> patients;
    }


    private final StubServer server;
    private final Map<String, Patient> patients = new LinkedHashMap<>();
    private final Map<String, List<String>> patientsByDoctor = new LinkedHashMap<>();

    private ReportsApi(StubServer server, Seed seed) {
        this.server = server;
        for (Patient p : seed.patients) {
            for (List<? extends Record> list : List.of(p.pef, p.drugs, p.nebuliser, p.symptoms, p.act, p.remarks)) {
                for (Record r : list) {
                    r.day = date(r.date);
                }
            }
            patients.put(p.userId, p);
        }
        for (DoctorPatients d : seed.doctors) {
            patientsByDoctor.put(d.userId, d.patients);
        }
    }

    static void register(StubServer server) {
        ReportsApi api = new ReportsApi(server, readSeed());
        server.keep(api);
        server.route("/doc-app/device/yjy_record_list_v3.htm", request -> api.forPatient(request, api::pefMonth));
        server.route("/doc-app/authed/yjy_record_list_v2.htm", request -> api.forPatient(request, api::pefHistory));
        server.route("/doc-app/sld_record_list.htm", request -> api.forPatient(request, api::drugMonth));
        server.route("/doc-app/device/whq_record_list_v2.htm", request -> api.forPatient(request, api::nebuliserMonth));
        server.route("/doc-app/symptom_report.htm", request -> api.forPatient(request, api::symptomMonth));
        server.route("/doc-app/act_record_list.htm", request -> api.forPatient(request, api::actRecords));
        server.route("/doc-app/user_remark_list.htm", request -> api.forPatient(request, api::remarkMonth));
        server.route("/doc-app/doctor_report.htm", api::doctorReport);
    }

    /** The records state of a running stand-in server (PatientsApi's patient pages read it). */
    static ReportsApi of(StubServer server) {
        return server.area(ReportsApi.class);
    }

    private static Seed readSeed() {
        return BackendState.readSeed("reports.json", Seed.class);
    }

    /** A patient's records for a month: the request's userId and yearMonth. */
    private interface PatientAnswer {
        JsonObject answer(Patient patient, String yearMonth);
    }

    private JsonObject forPatient(JsonObject request, PatientAnswer answer) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        String yearMonth = StubServer.text(request, "yearMonth");
        if (!yearMonth.isEmpty() && !yearMonth.matches("\\d{4}-\\d{2}")) {
            return StubServer.error("400", "参数错误");
        }
        Patient patient = patients.get(StubServer.text(request, "userId"));
        List<String> own = patientsByDoctor.get(doctor.userId);
        if (patient == null || own == null || !own.contains(patient.userId)) {
            return StubServer.error("403", "无权查看该患者");
        }
        return answer.answer(patient, yearMonth);
    }

    /** The month's records grouped by day, the newest day first. */
    private static <T extends Record> TreeMap<LocalDate, List<T>> byDay(List<T> records, String yearMonth) {
        TreeMap<LocalDate, List<T>> days = new TreeMap<>(Comparator.reverseOrder());
        for (T r : records) {
            if (r.inMonth(yearMonth)) {
                days.computeIfAbsent(r.day, d -> new ArrayList<>()).add(r);
            }
        }
        for (List<T> list : days.values()) {
            list.sort(Comparator.comparing(r -> r.time == null ? "" : r.time));
        }
        return days;
    }

    private static String monthDay(LocalDate day) {
        return String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
    }

    private static float number(String text) {
        try {
            return Float.parseFloat(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Daily variation: (highest - lowest) / their mean, as a fraction with 3 decimals; "" for one reading. */
    private static String variation(List<Float> values) {
        if (values.size() < 2) {
            return "";
        }
        float max = values.stream().max(Float::compare).get();
        float min = values.stream().min(Float::compare).get();
        return String.format("%.3f", (max - min) / ((max + min) / 2));
    }

    private static String trim(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    /** param/YearMonthParams -> data/LandPefDetailData: per day the morning and night PEF/FEV1. */
    private JsonObject pefMonth(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        o.addProperty("pefDeviceType", p.pefDeviceType);
        o.addProperty("pefPredict", p.pefPredict);
        o.addProperty("fev1Predict", p.fev1Predict);
        List<Float> pefs = new ArrayList<>();
        List<Float> fevs = new ArrayList<>();
        JsonArray days = new JsonArray();
        for (Map.Entry<LocalDate, List<Pef>> e : byDay(p.pef, yearMonth).entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("recordDate", monthDay(e.getKey()));
            day.addProperty("dayIndex", String.valueOf(e.getKey().getDayOfMonth()));
            JsonArray list = new JsonArray();
            List<Float> dayValues = new ArrayList<>();
            for (Pef r : e.getValue()) {
                String half = r.morning() ? "day" : "night";
                if (!day.has(half + "Pef")) {
                    day.addProperty(half + "Pef", r.pef);
                    day.addProperty(half + "Fev1", r.fev1);
                    day.addProperty(half + "Source", r.source);
                }
                JsonObject item = new JsonObject();
                item.addProperty("pef", r.pef);
                item.addProperty("fev1", r.fev1);
                item.addProperty("recordTime", r.time);
                item.addProperty("source", r.source);
                list.add(item);
                dayValues.add(number(r.pef));
                pefs.add(number(r.pef));
                if (number(r.fev1) > 0) {
                    fevs.add(number(r.fev1));
                }
            }
            day.addProperty("variation", variation(dayValues));
            day.add("recordList", list);
            days.add(day);
        }
        if (!pefs.isEmpty()) {
            o.addProperty("pefMax", trim(pefs.stream().max(Float::compare).get()));
            o.addProperty("pefMin", trim(pefs.stream().min(Float::compare).get()));
        }
        if (!fevs.isEmpty()) {
            o.addProperty("fev1Max", trim(fevs.stream().max(Float::compare).get()));
            o.addProperty("fev1Min", trim(fevs.stream().min(Float::compare).get()));
        }
        o.add("dataList", days);
        return o;
    }

    /** param/YjyRecordListParams -> data/YjyRecordListData: the month's PEF readings, listed and charted. */
    private JsonObject pefHistory(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        JsonArray days = new JsonArray();
        JsonArray chart = new JsonArray();
        List<Float> pefs = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Pef>> e : byDay(p.pef, yearMonth).entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("recordDate", monthDay(e.getKey()));
            JsonArray list = new JsonArray();
            for (Pef r : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("recordTime", r.time);
                item.addProperty("pef", r.pef);
                item.addProperty("fev1", r.fev1);
                item.addProperty("source", r.source);
                list.add(item);
                JsonObject point = new JsonObject();
                point.addProperty("pef", r.pef);
                point.addProperty(r.morning() ? "dayPef" : "nightPef", r.pef);
                point.addProperty("timeType", r.morning() ? "1" : "2");
                point.addProperty("dayIndex", String.valueOf(e.getKey().getDayOfMonth()));
                chart.add(point);
                pefs.add(number(r.pef));
            }
            day.add("recordList", list);
            days.add(day);
        }
        if (!pefs.isEmpty()) {
            o.addProperty("pefMax", trim(pefs.stream().max(Float::compare).get()));
            o.addProperty("pefMin", trim(pefs.stream().min(Float::compare).get()));
        }
        o.add("dataList", days);
        o.add("pefList", chart);
        return o;
    }

    /** param/SldRecordListParams -> data/SldRecordListData: drug uses per day, and the count per day for the chart. */
    private JsonObject drugMonth(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        JsonArray days = new JsonArray();
        JsonArray pills = new JsonArray();
        for (Map.Entry<LocalDate, List<Drug>> e : byDay(p.drugs, yearMonth).entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("recordDate", monthDay(e.getKey()));
            JsonArray list = new JsonArray();
            for (Drug r : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("type", r.morning() ? "1" : "2");
                item.addProperty("recordTime", r.time);
                item.addProperty("source", r.source);
                item.addProperty("hasPills", r.hasPills);
                list.add(item);
            }
            day.add("recordList", list);
            days.add(day);
            JsonObject count = new JsonObject();
            count.addProperty("dayIndex", String.valueOf(e.getKey().getDayOfMonth()));
            count.addProperty("pillsCount", String.valueOf(Math.min(2, e.getValue().size())));
            pills.add(count);
        }
        o.add("dataList", days);
        o.add("pillsList", pills);
        return o;
    }

    /** param/WHQParams -> data/WHQShowData: nebuliser uses per day with the day's minutes. */
    private JsonObject nebuliserMonth(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        JsonArray days = new JsonArray();
        for (Map.Entry<LocalDate, List<Nebuliser>> e : byDay(p.nebuliser, yearMonth).entrySet()) {
            JsonObject day = new JsonObject();
            int minutes = 0;
            JsonArray list = new JsonArray();
            for (Nebuliser r : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("length", r.length);
                item.addProperty("recordTime", r.time);
                item.addProperty("source", r.source);
                list.add(item);
                minutes += (int) number(r.length);
            }
            day.addProperty("dayIndex", String.valueOf(e.getKey().getDayOfMonth()));
            day.addProperty("recordTime", monthDay(e.getKey()));
            day.addProperty("length", String.valueOf(minutes));
            day.addProperty("recordCount", String.valueOf(e.getValue().size()));
            day.add("dataList", list);
            days.add(day);
        }
        o.add("whqList", days);
        return o;
    }

    private static final List<String> SYMPTOM_KINDS = List.of("cough", "wheeze", "wake", "emergencies");

    /** param/SymptomReportParms -> data/SymptomReportData: days with each symptom, their counts, the month's remarks. */
    private JsonObject symptomMonth(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        TreeMap<LocalDate, List<Symptom>> days = byDay(p.symptoms, yearMonth);
        for (String kind : SYMPTOM_KINDS) {
            JsonArray list = new JsonArray();
            for (LocalDate day : days.descendingKeySet()) {
                if (days.get(day).stream().anyMatch(s -> s.kind.equals(kind))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("diaryDate", day.toString());
                    list.add(item);
                }
            }
            o.addProperty(kind, String.valueOf(list.size()));
            o.add(kind + "List", list);
        }
        o.add("userRemarkList", remarks(p, yearMonth));
        return o;
    }

    private static JsonArray remarks(Patient p, String yearMonth) {
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, List<Remark>> e : byDay(p.remarks, yearMonth).entrySet()) {
            for (Remark r : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("userRemark", r.remark);
                item.addProperty("notePicture", r.picture);
                item.addProperty("originDiaryDate", e.getKey().toString());
                item.addProperty("createdTime", e.getKey() + " " + r.created);
                list.add(item);
            }
        }
        return list;
    }

    /** param/PatientDetailsParams -> data/DiaryRemarkData: the month's diary remarks. */
    private JsonObject remarkMonth(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        o.add("dataList", remarks(p, yearMonth));
        return o;
    }

    private static final Map<String, String> ACT_NAMES = Map.of("1", "ACT", "2", "C-ACT", "3", "TRACK");

    /** param/ActRecordListParmas -> data/ActRecordListData: the month's ACT/C-ACT/TRACK scores by day. */
    private JsonObject actRecords(Patient p, String yearMonth) {
        JsonObject o = StubServer.ok();
        JsonArray days = new JsonArray();
        for (Map.Entry<LocalDate, List<Act>> e : byDay(p.act, yearMonth).entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("recordDate", e.getKey().toString());
            JsonArray list = new JsonArray();
            for (Act r : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("score", r.score);
                item.addProperty("actType", ACT_NAMES.get(r.type));
                item.addProperty("intActType", r.type);
                item.addProperty("stepValue", r.steps);
                list.add(item);
            }
            day.add("recordList", list);
            days.add(day);
        }
        o.add("dataList", days);
        return o;
    }

    // ---- the patient pages (PatientsApi) ----

    /**
     * What heads an asthma patient's page (data/PatientDetailsData) for a month ("yyyy-MM"), one
     * row per day of the month in each list: pefList (dayIndex, the day's dayPef and nightPef as
     * pefMonth gives them, "" without a reading), useMedicineList (dayFlag, nightFlag: the day's
     * morning and night drug uses) and userSymptomList (cough, wheeze, wake, emergencies: "1" when
     * the day has it, as symptomMonth counts days); pefPredict with the month's pefMax and pefMin
     * (pefMonth's) and pefAvg; the latest ACT; the month's diary remarks, newest first. A patient
     * without records has none to show.
     */
    JsonObject asthmaPage(String userId, String yearMonth) {
        Patient p = patients.getOrDefault(userId, new Patient());
        JsonObject month = pefMonth(p, yearMonth);
        Map<String, JsonObject> pefDays = new HashMap<>();
        for (JsonElement day : month.getAsJsonArray("dataList")) {
            pefDays.put(StubServer.text(day.getAsJsonObject(), "dayIndex"), day.getAsJsonObject());
        }
        TreeMap<LocalDate, List<Drug>> drugs = byDay(p.drugs, yearMonth);
        TreeMap<LocalDate, List<Symptom>> symptoms = byDay(p.symptoms, yearMonth);
        JsonArray pefList = new JsonArray();
        JsonArray medicine = new JsonArray();
        JsonArray symptomList = new JsonArray();
        YearMonth ym = YearMonth.parse(yearMonth);
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            JsonObject recorded = pefDays.getOrDefault(String.valueOf(d), new JsonObject());
            JsonObject pef = new JsonObject();
            pef.addProperty("dayIndex", String.valueOf(d));
            pef.addProperty("dayPef", StubServer.text(recorded, "dayPef"));
            pef.addProperty("nightPef", StubServer.text(recorded, "nightPef"));
            pefList.add(pef);
            List<Drug> used = drugs.getOrDefault(ym.atDay(d), List.of());
            JsonObject uses = new JsonObject();
            uses.addProperty("dayFlag", String.valueOf(used.stream().filter(Record::morning).count()));
            uses.addProperty("nightFlag", String.valueOf(used.stream().filter(r -> !r.morning()).count()));
            medicine.add(uses);
            List<Symptom> had = symptoms.getOrDefault(ym.atDay(d), List.of());
            JsonObject day = new JsonObject();
            for (String kind : SYMPTOM_KINDS) {
                day.addProperty(kind, had.stream().anyMatch(s -> s.kind.equals(kind)) ? "1" : "0");
            }
            symptomList.add(day);
        }
        JsonObject o = new JsonObject();
        o.add("pefList", pefList);
        o.addProperty("pefListSize", String.valueOf(pefList.size()));
        o.addProperty("pefPredict", p.pefPredict);
        for (String field : List.of("pefMax", "pefMin")) {
            if (month.has(field)) {
                o.add(field, month.get(field));
            }
        }
        p.pef.stream().filter(r -> r.inMonth(yearMonth)).mapToDouble(r -> number(r.pef)).average()
                .ifPresent(avg -> o.addProperty("pefAvg", String.valueOf(avg)));
        o.add("useMedicineList", medicine);
        o.add("userSymptomList", symptomList);
        o.add("actInfo", latestAct(p));
        o.add("userRemarkList", remarks(p, yearMonth));
        return o;
    }

    /**
     * What heads a COPD patient's page (data/COPDUserReport) for a month: the latest assessment,
     * and pillsList, one row per day of the month up to the chart's 30, pillsCount being the day's
     * drug uses as drugMonth counts them ("0" on a day without any).
     */
    JsonObject copdPage(String userId, String yearMonth) {
        Patient p = patients.getOrDefault(userId, new Patient());
        Map<String, String> counts = new HashMap<>();
        for (JsonElement day : drugMonth(p, yearMonth).getAsJsonArray("pillsList")) {
            JsonObject count = day.getAsJsonObject();
            counts.put(StubServer.text(count, "dayIndex"), StubServer.text(count, "pillsCount"));
        }
        JsonArray pills = new JsonArray();
        for (int d = 1; d <= Math.min(30, YearMonth.parse(yearMonth).lengthOfMonth()); d++) {
            JsonObject day = new JsonObject();
            day.addProperty("pillsCount", counts.getOrDefault(String.valueOf(d), "0"));
            pills.add(day);
        }
        JsonObject o = new JsonObject();
        o.add("actInfo", latestAct(p));
        o.add("pillsList", pills);
        return o;
    }

    /**
     * data/ActInfoData: the newest ACT/C-ACT/TRACK record (actType its type, createTime its date);
     * isCurrentMonth "1" when it is less than a month old, "2" when older, "0" without one.
     */
    private static JsonObject latestAct(Patient p) {
        Act act = p.act.stream().max(Comparator.comparing(a -> a.day)).orElse(null);
        JsonObject o = new JsonObject();
        o.addProperty("scores", act == null ? "" : act.score);
        o.addProperty("createTime", act == null ? "" : act.day.toString());
        o.addProperty("isCurrentMonth", act == null ? "0" : act.day.isAfter(LocalDate.now().minusMonths(1)) ? "1" : "2");
        o.addProperty("actType", act == null ? "" : act.type);
        return o;
    }

    // ---- the doctor's data tab ----

    private static JsonObject nameValue(String name, int value, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", String.valueOf(value));
        o.addProperty("color", color);
        return o;
    }

    private static final String[] COLORS = {"#FF4A90E2", "#FFF5A623", "#FF7ED321", "#FFE86A6A", "#FF9B59B6"};

    private static JsonArray counts(Map<String, Integer> counts) {
        JsonArray list = new JsonArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            list.add(nameValue(e.getKey(), e.getValue(), COLORS[i++ % COLORS.length]));
        }
        return list;
    }

    /** One point per day of the last 30 days: countTime is what the function counts that day. */
    private static JsonArray lastThirtyDays(Function<LocalDate, Integer> count) {
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 29; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            JsonObject o = new JsonObject();
            o.addProperty("formatDate", day.toString());
            o.addProperty("countTime", String.valueOf(count.apply(day)));
            list.add(o);
        }
        return list;
    }

    private static boolean on(List<? extends Record> records, LocalDate day) {
        return records.stream().anyMatch(r -> r.day.equals(day));
    }

    private static int countOn(List<? extends Record> records, LocalDate day) {
        return (int) records.stream().filter(r -> r.day.equals(day)).count();
    }

    /** New bindings per week over the last 6 weeks, the oldest week first. */
    private static JsonArray weekly(List<Patient> own, Function<Patient, String> bound) {
        Map<String, Integer> weeks = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        for (int w = 5; w >= 0; w--) {
            LocalDate from = today.minusDays(7L * w + 6);
            LocalDate to = today.minusDays(7L * w);
            int n = 0;
            for (Patient p : own) {
                String b = bound.apply(p);
                if (b != null && !b.isEmpty() && !date(b).isBefore(from) && !date(b).isAfter(to)) {
                    n++;
                }
            }
            weeks.put(String.format("%d.%d", to.getMonthValue(), to.getDayOfMonth()), n);
        }
        return counts(weeks);
    }

    private static int boundFor(List<Patient> own, Function<Patient, String> bound, long atLeastDays) {
        int n = 0;
        for (Patient p : own) {
            String b = bound.apply(p);
            if (b != null && !b.isEmpty() && ChronoUnit.DAYS.between(date(b), LocalDate.now()) >= atLeastDays) {
                n++;
            }
        }
        return n;
    }

    private static String band(Act act) {
        int score = (int) number(act.score);
        int full = "2".equals(act.type) ? 23 : 25;
        return score >= full ? "良好控制" : score >= 20 ? "部分控制" : "未控制";
    }

    /** param/BaseCommonParam -> data/DocReportData for the doctor logged in on this appId. */
    private JsonObject doctorReport(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        List<Patient> own = new ArrayList<>();
        for (String id : patientsByDoctor.getOrDefault(doctor.userId, List.of())) {
            if (patients.containsKey(id)) {
                own.add(patients.get(id));
            }
        }
        JsonObject o = StubServer.ok();
        Map<String, Integer> sex = new LinkedHashMap<>();
        sex.put("男", 0);
        sex.put("女", 0);
        Map<String, Integer> ages = new LinkedHashMap<>();
        for (String bucket : List.of("0-14岁", "15-44岁", "45-64岁", "65岁以上")) {
            ages.put(bucket, 0);
        }
        Map<String, Integer> areas = new LinkedHashMap<>();
        Map<String, Integer> act = new LinkedHashMap<>();
        for (String bucket : List.of("良好控制", "部分控制", "未控制")) {
            act.put(bucket, 0);
        }
        LocalDate sixMonthsAgo = LocalDate.now().minusMonths(6);
        for (Patient p : own) {
            sex.merge(p.gender, 1, Integer::sum);
            ages.merge(p.age < 15 ? "0-14岁" : p.age < 45 ? "15-44岁" : p.age < 65 ? "45-64岁" : "65岁以上", 1, Integer::sum);
            areas.merge(p.area, 1, Integer::sum);
            p.act.stream().filter(a -> a.day.isAfter(sixMonthsAgo)).max(Comparator.comparing(a -> a.day))
                    .ifPresent(a -> act.merge(band(a), 1, Integer::sum));
        }
        o.add("userSexList", counts(sex));
        o.add("userAgeList", counts(ages));
        o.add("userAreaList", counts(areas));
        o.add("lastActList", counts(act));
        o.addProperty("sexStatistics", "性别分布（共" + own.size() + "人）");
        o.addProperty("ageStatistics", "年龄分布（共" + own.size() + "人）");
        o.addProperty("areaStatistics", "区域分布（共" + own.size() + "人）");
        o.addProperty("actStatistics", "近6个月ACT控制情况");

        o.addProperty("thirtyDayCollect", "近30日数据收录");
        o.add("useMedicineList", lastThirtyDays(d -> (int) own.stream().filter(p -> on(p.drugs, d)).count()));
        o.add("recordPefList", lastThirtyDays(d -> (int) own.stream().filter(p -> on(p.pef, d)).count()));
        o.add("symptomList", lastThirtyDays(d -> (int) own.stream().filter(p -> on(p.symptoms, d)).count()));
        o.add("managementList", lastThirtyDays(d -> own.stream().mapToInt(p -> countOn(p.drugs, d)).sum()));
        o.add("communicationList", lastThirtyDays(d -> own.stream().mapToInt(p -> countOn(p.pef, d)).sum()));
        o.add("studyList", lastThirtyDays(d -> own.stream().mapToInt(p -> countOn(p.symptoms, d)).sum()));

        int sld = boundFor(own, p -> p.sldBound, 0);
        int yjy = boundFor(own, p -> p.yjyBound, 0);
        o.addProperty("sldUserCount", String.valueOf(sld));
        o.addProperty("yjyUserCount", String.valueOf(yjy));
        o.add("bindSldEveryWeekList", weekly(own, p -> p.sldBound));
        o.add("bindYjyEveryWeekList", weekly(own, p -> p.yjyBound));
        o.addProperty("everyWeekSldAddPatient", "本周新增患者（用药） " + (sld - boundFor(own, p -> p.sldBound, 7)));
        o.addProperty("everyWeekYJYAddPatient", "本周新增患者（预警仪） " + (yjy - boundFor(own, p -> p.yjyBound, 7)));

        int ninety = boundFor(own, p -> p.sldBound, 90);
        o.addProperty("dayFourteen", String.valueOf(boundFor(own, p -> p.sldBound, 14)));
        o.addProperty("dayThirty", String.valueOf(boundFor(own, p -> p.sldBound, 30)));
        o.addProperty("daySixty", String.valueOf(boundFor(own, p -> p.sldBound, 60)));
        o.addProperty("dayNinety", String.valueOf(ninety));
        o.addProperty("userAchieveDay", "入组时间达到90天 " + (sld == 0 ? 0 : ninety * 100 / sld) + "%");
        o.addProperty("yjyDetailUrl", "https://media.example/report/yjy_" + doctor.userId + ".html");
        return o;
    }
}
