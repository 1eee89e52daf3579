// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the in-memory state, seeded from the class-path resource /backend/seed.json.
package backend;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Doctors, issued SMS codes, logged-in devices (by appId) and the start-screen ad picture. */
final class BackendState {

    /** A doctor account: the fields of the app's data/LoginData, plus the phone used to log in. */
    static final class Doctor {
        String phone;
        String userId;
        String account;
        String nickname;
        String balance;
        /** The doctor's points (not in LoginData; the points and store screens read them). */
        String points;
        String avatar;
        String docIntroduction;
        String email;
        String doctorStatus;
        String remarkName;
        String bankCard;
        String bankName;
        String docWorth;
        String idCard;
        String cityName;
        String provinceName;
        String doctorTitle;
        String doctorType;
        String orgName;
        String department;
        String orgId;
        String tipButton;
        String showWelcome;
        String showWelcomePage;
    }

    /** The start-screen picture: served as /files/ad/<name>_<width>x<height>.png in this color. */
    static final class Ad {
        String name;
        String color;
    }

    /** The newest app release the update check offers; its APK is generated from its name. */
    static final class Release {
        String versionCode;
        String versionName;

        byte[] apk(String fileName) {
            return ("APK " + fileName + " version " + versionName + " (" + versionCode + ")").getBytes(StandardCharsets.UTF_8);
        }
    }

    private static final class Seed {
        List<Doctor> doctors;
        Ad ad;
        Release release;
    }

    private final List<Doctor> doctors = new ArrayList<>();
    private final Ad ad;
    private final Release release;
    private final Map<String, String> codesByPhone = new HashMap<>();
    private final Map<String, String> userIdByAppId = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendState(Seed seed) {
        if (seed.doctors != null) {
            doctors.addAll(seed.doctors);
        }
        ad = seed.ad;
        release = seed.release;
    }

    static BackendState fromSeed() {
        return new BackendState(readSeed("seed.json", Seed.class));
    }

    /** Reads a seed data file, /backend/<name> on the class path. */
    static <T> T readSeed(String name, Class<T> type) {
        try (InputStream in = BackendState.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /backend/" + name + " not found");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /backend/" + name, e);
        }
    }

    /** The ad picture, or null when the seed has none. */
    synchronized Ad ad() {
        return ad;
    }

    synchronized Doctor doctorByPhone(String phone) {
        for (Doctor d : doctors) {
            if (d.phone != null && d.phone.equals(phone)) {
                return d;
            }
        }
        return null;
    }

    /**
     * A new doctor account for a phone number seen for the first time: the next userId, doctorStatus
     * "2" (not yet registered: the apply screen offers the registration form), empty profile.
     */
    synchronized Doctor newDoctor(String phone) {
        int last = 10000;
        for (Doctor d : doctors) {
            last = Math.max(last, Integer.parseInt(d.userId));
        }
        Doctor d = new Doctor();
        d.phone = phone;
        d.account = phone;
        d.userId = String.valueOf(last + 1);
        d.doctorStatus = "2";
        d.nickname = d.remarkName = d.avatar = d.docIntroduction = d.email = d.bankCard = d.bankName = "";
        d.idCard = d.cityName = d.provinceName = d.doctorTitle = d.orgName = d.department = d.orgId = "";
        d.showWelcomePage = "";
        d.balance = d.points = d.docWorth = d.doctorType = d.tipButton = d.showWelcome = "0";
        doctors.add(d);
        return d;
    }

    synchronized Doctor doctorByUserId(String userId) {
        for (Doctor d : doctors) {
            if (d.userId != null && d.userId.equals(userId)) {
                return d;
            }
        }
        return null;
    }

    /** Issues a fresh random 6-digit code for the phone; it replaces any earlier one. */
    synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codesByPhone.put(phone, code);
        return code;
    }

    /** The code most recently issued for the phone, or null. */
    synchronized String code(String phone) {
        return codesByPhone.get(phone);
    }

    synchronized void logIn(String appId, Doctor doctor) {
        userIdByAppId.put(appId, doctor.userId);
    }

    /** Ends the session of this device (doc_login_out). */
    synchronized void logOut(String appId) {
        userIdByAppId.remove(appId);
    }

    Release release() {
        return release;
    }

    /** The doctor logged in on this device, or null. */
    synchronized Doctor loggedIn(String appId) {
        String userId = userIdByAppId.get(appId);
        return userId == null ? null : doctorByUserId(userId);
    }
}
