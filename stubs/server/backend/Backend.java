/*
 * Stand-in for the app's backend, which can't be had: the API host (HttpConstant.SERVER_HOST, ".../MobileAPI/"), the
 * file host (FILE_HOST, ".../FileServer/") and the blob storage that files/queryAzureSas.action hands out
 * (".../blob/<container>"). An in-memory server on 127.0.0.1 for the tests and the start command, never built into the
 * app. Accounts, passwords, tokens, texted codes, profiles, units, ranges, files, shares, the notifications for
 * doctors, measurement records with their notes, and the alerts doctors set are kept in memory, seeded from seed.json
 * beside this file, and every answer is computed from the request and that state. Replies are
 * {"code": ..., "msg": ...} with the codes of the app's CodeConstant. What it "sends" by text or mail goes to an outbox
 * that a test or a user of a run reads like a phone or a mailbox.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

    /** Answers one call: returns the reply's msg (code 200) or throws a Fault with another code. */
    public interface Route {
        Object handle(Call call) throws Fault, JSONException;
    }

    public static class Fault extends Exception {
        final int code;

        public Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its JSON body and the caller, known by the auth_token header or by account and pwd. */
    public class Call {
        public final JSONObject body;
        private final String token;

        Call(JSONObject body, String token) {
            this.body = body;
            this.token = token;
        }

        /** The calling user; 203 when neither the token nor account and pwd name one. */
        public JSONObject user() throws Fault {
            JSONObject user = token == null ? null : tokens.get(token);
            if (user == null) {
                user = findAccount(str("account"), str("countryCode"));
                if (user == null || !user.optString("password").equals(str("pwd"))) {
                    throw new Fault(203, "log in again");
                }
            }
            return user;
        }

        /** The body's value at key, null when it is missing, JSON null or empty. */
        public String str(String key) {
            String value = body.isNull(key) ? null : body.optString(key, null);
            return value == null || value.isEmpty() ? null : value;
        }

        public String need(String key) throws Fault {
            String value = str(key);
            if (value == null) {
                throw new Fault(-200, "missing " + key);
            }
            return value;
        }
    }

    /** Fields kept with an account that are not part of its profile. */
    private static final Set<String> PRIVATE = new HashSet<>(java.util.Arrays.asList(
            "password", "activated", "units", "params", "bindUserId", "account", "pwd", "devices", "maxDevices",
            "maxMeasurements"));
    private static final long TOKEN_LIFE = 24L * 3600 * 1000;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JSONArray countries;
    private long nextId = 1000;

    final List<JSONObject> users = new ArrayList<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    /** "countryCode mobile" → the last code texted there, and the numbers whose code was checked. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> checkedNumbers = new HashSet<>();
    /** Every text and mail sent: {to, text}. */
    private final List<String[]> outbox = new ArrayList<>();
    private final Map<String, String> sasContainers = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final List<JSONObject> files = new ArrayList<>();
    /** Share relations: {id, userId, receiverId, status (1 related, 0 requested), createTime, userIdNum|userSsn}. */
    final List<JSONObject> shares = new ArrayList<>();
    /** The notifications kept for doctors: {id, receiverId, userId, notifyType, dataId, content, createTime, parameters}. */
    private final List<JSONObject> notifies = new ArrayList<>();
    /** Measurement records: the fields of info/addHistoryData.action with their id, userId and createTime. */
    final List<JSONObject> records = new ArrayList<>();
    /** Notes on records: {id, measuredId, content, createrUserId, createTime, updateTime}. */
    private final List<JSONObject> notes = new ArrayList<>();
    /** Alerts a doctor set on a patient's values: {id, doctorId, userId, parameter, minValue, maxValue, minStatus, maxStatus}. */
    private final List<JSONObject> alerts = new ArrayList<>();
    private final PushServer push = new PushServer();
    /**
     * Inbox sessions {sessionId, title, isAdmin, userIds[2]} and messages {msgId, sessionId, indexNum, senderUserId,
     * receiverUserId, content, createTime, fileIds[]}; each message sits in its sender's and its receiver's inbox as a
     * row {inboxId, msgId, sessionId, userId, status (0 unread), mark}.
     */
    private final List<JSONObject> sessions = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> inboxRows = new ArrayList<>();
    /** "userId sessionId" of the sessions users moved to their trash; userId → inbox space (bytes) set for him. */
    private final Set<String> trashed = new HashSet<>();
    private final Map<Long, Long> inboxSpaces = new HashMap<>();

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            countries = seed.getJSONArray("countries");
            JSONArray seedUsers = seed.getJSONArray("users");
            for (int i = 0; i < seedUsers.length(); i++) {
                addUser(seedUsers.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("seed.json", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        accountRoutes();
        fileRoutes();
        shareRoutes();
        infoRoutes();
        noteRoutes();
        push.register(server);
        inboxRoutes();
    }

    /** Starts a fresh stand-in on a free port of 127.0.0.1. */
    public static Backend start() throws IOException {
        return start(0);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    /** Runs the stand-in alone: {@code main [port]}, 8080 by default, until the process is stopped. */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SERVER_HOST=" + backend.serverHost());
        System.out.println("FILE_HOST=" + backend.fileHost());
    }

    public void stop() {
        push.stop();
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String serverHost() {
        return url() + "MobileAPI/";
    }

    public String fileHost() {
        return url() + "FileServer/";
    }

    /** Adds the route of a path under either host, e.g. "user/login.action". */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The text of the last message sent to a mail address or to "countryCode mobile", null if none. */
    public synchronized String lastMessageTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equalsIgnoreCase(to)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    /** A copy of the profile of the account with that e-mail or mobile number, null if none. */
    public synchronized JSONObject profileOf(String account) throws JSONException {
        JSONObject user = findAccount(account, null);
        return user == null ? null : profile(user);
    }

    /** The password the account has now. */
    public synchronized String passwordOf(String account) {
        JSONObject user = findAccount(account, null);
        return user == null ? null : user.optString("password");
    }

    public synchronized byte[] blob(String container, String name) {
        return blobs.get(container + "/" + name);
    }

    /** The measurement records the account has uploaded, oldest first (copies). */
    public synchronized List<JSONObject> recordsOf(String account) throws JSONException {
        JSONObject user = findAccount(account, null);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : records) {
            if (user != null && record.getLong("userId") == user.getLong("userId")) {
                list.add(copy(record));
            }
        }
        return list;
    }

    // ---- accounts -----------------------------------------------------------------------------

    private void accountRoutes() {
        route("system/queryArea.action", call -> {
            JSONArray areas = new JSONArray();
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = copy(countries.getJSONObject(i));
                country.put("areaName", country.getString("countryName"));
                areas.put(country);
            }
            return areas;
        });
        route("user/checkAccount.action", call -> {
            if (findAccount(call.need("account"), call.str("countryCode")) != null) {
                throw new Fault(205, "account exists");
            }
            return "free";
        });
        route("user/regist.action", call -> {
            String email = lower(call.str("email"));
            String mobile = call.str("mobile");
            if (email == null && mobile == null) {
                throw new Fault(-200, "missing email or mobile");
            }
            if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fault(-201, "bad email");
            }
            if (findAccount(email, null) != null || findAccount(mobile, call.str("countryCode")) != null) {
                throw new Fault(205, "account exists");
            }
            JSONObject user = copy(call.body);
            user.put("email", email);
            user.put("password", call.need("password"));
            // a phone account is activated by the code texted to it
            user.put("activated", mobile == null);
            return addUser(user).getLong("userId");
        });
        route("user/login.action", call -> {
            String mode = call.str("loginMode");
            String account = call.need("account");
            JSONObject user = "Mobile".equals(mode) ? findMobile(account, call.str("countryCode"))
                    : "Email".equals(mode) ? findEmail(account) : findAccount(account, call.str("countryCode"));
            if (user == null) {
                throw new Fault(206, "no such account");
            }
            if (!user.optString("password").equals(call.str("pwd"))) {
                throw new Fault(203, "wrong account or password");
            }
            if (!user.optBoolean("activated")) {
                throw new Fault(207, "not activated");
            }
            // an account with maxDevices logs in on that many phones (imei) at most
            JSONArray devices = user.has("devices") ? user.getJSONArray("devices") : new JSONArray();
            String imei = call.str("imei");
            if (imei != null && !devices.toString().contains("\"" + imei + "\"")) {
                if (user.has("maxDevices") && devices.length() >= user.getInt("maxDevices")) {
                    throw new Fault(209, "login limit");
                }
                user.put("devices", devices.put(imei));
            }
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(token, user);
            // msg tells the app when the account last logged in before this login
            JSONObject msg = profile(user);
            user.put("lastLoginTime", System.currentTimeMillis());
            msg.put("authToken", token);
            msg.put("expires", String.valueOf(System.currentTimeMillis() + TOKEN_LIFE));
            return msg;
        });
        route("user/sendVerificationSMS.action", call -> {
            String to = number(call);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(to, code);
            send(to, "Verification code: " + code);
            return "sent";
        });
        route("user/checkVerificationCode.action", call -> {
            String to = number(call);
            if (!call.need("verificationCode").equals(codes.get(to))) {
                throw new Fault(203, "wrong code");
            }
            codes.remove(to);
            checkedNumbers.add(to);
            JSONObject user = findMobile(call.need("mobile"), call.str("countryCode"));
            if (user != null) {
                user.put("activated", true);
            }
            return "checked";
        });
        route("user/forgetPasswordByEmail.action", call -> {
            JSONObject user = findEmail(call.str("email") != null ? call.str("email") : call.need("account"));
            if (user == null) {
                throw new Fault(206, "no such account");
            }
            send(user.getString("email"), "Temporary password: " + temporaryPassword(user));
            return "sent";
        });
        route("user/forgetPasswordByMobile.action", call -> {
            JSONObject user = findMobile(call.need("mobile"), call.str("countryCode"));
            if (user == null) {
                throw new Fault(206, "no such account");
            }
            send(number(call), "Temporary password: " + temporaryPassword(user));
            return "sent";
        });
        route("user/updatePassword.action", call -> {
            JSONObject user = call.user();
            if (!user.optString("password").equals(call.str("pwd"))) {
                throw new Fault(203, "wrong password");
            }
            user.put("password", call.need("newPwd"));
            user.put("passwordType", "Normal");
            return "changed";
        });
        route("user/updateMobile.action", call -> {
            JSONObject user = call.user();
            String to = number(call);
            if (!checkedNumbers.remove(to)) {
                throw new Fault(203, "the number's code was not checked");
            }
            if (findMobile(call.need("mobile"), call.str("countryCode")) != null) {
                throw new Fault(205, "account exists");
            }
            user.put("mobile", call.need("mobile"));
            user.put("countryCode", call.str("countryCode"));
            return "mobile";
        });
        route("user/bindEmail.action", call -> {
            JSONObject user = call.user();
            String email = lower(call.need("email"));
            JSONObject owner = findEmail(email);
            if (owner != null && owner != user) {
                throw new Fault(220, "email already bound");
            }
            user.put("email", email);
            user.put("emailVerification", "UnVerified");
            send(email, "Confirm this address for account " + user.getLong("userId"));
            return "bound";
        });
        route("user/queryUserInfo.action", call -> profile(call.user()));
        route("user/updateUserInfo.action", call -> {
            JSONObject user = call.user();
            String idNum = call.str("idNum");
            for (JSONObject other : users) {
                if (idNum != null && other != user && idNum.equals(other.optString("idNum"))) {
                    throw new Fault(211, "ID number already used");
                }
            }
            for (Iterator<String> keys = call.body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!PRIVATE.contains(key) && !key.equals("userId")) {
                    user.put(key, call.body.get(key));
                }
            }
            user.put("displayName", user.optString("firstName") + " " + user.optString("lastName"));
            return "updated";
        });
        route("user/queryUserUnit.action", call -> copy(call.user().getJSONObject("units")));
        route("user/editUserUnit.action", call -> {
            JSONObject units = call.user().getJSONObject("units");
            for (String key : new String[]{"weight", "height", "temperature", "language"}) {
                if (call.str(key) != null) {
                    units.put(key, call.str(key));
                }
            }
            return "updated";
        });
        route("user/updatePrintTimes.action", call -> {
            JSONObject user = call.user();
            user.put("measurementPrintTimes", user.optInt("measurementPrintTimes") + 1);
            return user.getInt("measurementPrintTimes");
        });
        route("user/queryUserParam.action", call -> {
            JSONObject user = call.user();
            return ranges(call.str("userId") == null ? user : findId(call.body.getLong("userId")));
        });
        route("user/batchEditUserParam.action", call -> {
            JSONObject user = call.user();
            JSONArray params = call.body.getJSONArray("params");
            for (int i = 0; i < params.length(); i++) {
                JSONObject range = copy(params.getJSONObject(i));
                JSONObject old = user.getJSONObject("params").optJSONObject(range.getString("parameter"));
                range.put("id", old != null ? old.getLong("id") : nextId++);
                range.put("userId", user.getLong("userId"));
                user.getJSONObject("params").put(range.getString("parameter"), range);
            }
            return "updated";
        });
        route("user/bindDoctorParam.action", call -> {
            JSONObject user = call.user();
            user.put("bindUserId", findId(call.body.getLong("doctorId")).getLong("userId"));
            return "bound";
        });
        route("user/queryBindUserParam.action", call -> {
            JSONObject user = call.user();
            return ranges(user.has("bindUserId") ? findId(user.getLong("bindUserId")) : user);
        });
    }

    private JSONObject addUser(JSONObject user) throws JSONException {
        long userId = nextId++;
        user.put("userId", userId);
        user.put("type", user.optInt("type"));
        user.put("displayName", user.optString("firstName") + " " + user.optString("lastName"));
        user.put("createTime", ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        user.put("passwordType", "Normal");
        user.put("virtualArmCuff", user.optInt("virtualArmCuff"));
        user.put("hemoglobinSensitivity", user.optInt("hemoglobinSensitivity"));
        user.put("measurementPrintTimes", 0);
        user.put("units", new JSONObject().put("weight", "kg").put("height", "cm").put("temperature", "°C")
                .put("language", user.optString("language", "en_US")));
        // seeded ranges come as {parameter: {minValue, maxValue}}
        JSONObject params = user.has("params") ? user.getJSONObject("params") : new JSONObject();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String parameter = keys.next();
            params.getJSONObject(parameter).put("id", nextId++).put("parameter", parameter).put("userId", userId);
        }
        user.put("params", params);
        if (!user.has("activated")) {
            user.put("activated", true);
        }
        users.add(user);
        return user;
    }

    /** The account with that e-mail, or that mobile number (within countryCode when given). */
    private JSONObject findAccount(String account, String countryCode) {
        JSONObject user = findEmail(account);
        return user != null ? user : findMobile(account, countryCode);
    }

    private JSONObject findEmail(String email) {
        for (JSONObject user : users) {
            if (email != null && email.equalsIgnoreCase(user.optString("email"))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject findMobile(String mobile, String countryCode) {
        for (JSONObject user : users) {
            if (mobile != null && mobile.equals(user.optString("mobile"))
                    && (countryCode == null || countryCode.equals(user.optString("countryCode")))) {
                return user;
            }
        }
        return null;
    }

    JSONObject findId(long userId) throws Fault, JSONException {
        for (JSONObject user : users) {
            if (user.getLong("userId") == userId) {
                return user;
            }
        }
        throw new Fault(206, "no such user");
    }

    /** What the app is told of an account: every field but the private ones, with the age from dateBirth. */
    JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!PRIVATE.contains(key)) {
                profile.put(key, user.get(key));
            }
        }
        try {
            profile.put("age", Period.between(LocalDate.parse(user.optString("dateBirth")), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            // no birth date, no age
        }
        return profile;
    }

    private JSONArray ranges(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject params = user.getJSONObject("params");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            list.put(params.getJSONObject(keys.next()));
        }
        return list;
    }

    /** "countryCode mobile" of the call; 400 (not a mobile number) when the number is not digits. */
    private static String number(Call call) throws Fault {
        String mobile = call.need("mobile");
        if (!mobile.matches("\\d{6,15}")) {
            throw new Fault(400, "not a mobile number");
        }
        return call.str("countryCode") + " " + mobile;
    }

    private String temporaryPassword(JSONObject user) throws JSONException {
        String password = "Tmp" + String.format("%05d", random.nextInt(100000)) + "x";
        user.put("password", password);
        user.put("passwordType", "Temporality");
        return password;
    }

    private void send(String to, String text) {
        outbox.add(new String[]{to, text});
        System.out.println("backend sends to " + to + ": " + text);
    }

    // ---- files and blobs ------------------------------------------------------------------------

    private void fileRoutes() {
        route("files/queryAzureSas.action", call -> {
            JSONObject user = call.user();
            String container = call.body.optInt("isPublic") == 1 ? "public" : "user" + user.getLong("userId");
            String sig = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes());
            sasContainers.put(sig, container);
            return url() + "blob/" + container + "?sv=2019-02-02&sr=c&sp=rwdl&sig=" + sig;
        });
        route("files/addFileInfo.action", call -> {
            JSONObject user = call.user();
            JSONObject file = new JSONObject();
            for (String key : new String[]{"fileName", "filePath", "fileSize", "fileType", "createTime", "targetUserId"}) {
                file.put(key, call.body.opt(key));
            }
            file.put("fileId", nextId++);
            file.put("userId", user.getLong("userId"));
            files.add(file);
            // a picture the user uploads for himself (with no target or his own id) becomes his profile picture
            if (file.getInt("fileType") == 1 && file.optLong("targetUserId", user.getLong("userId")) == user.getLong("userId")) {
                user.put("picture", file.getString("filePath"));
            }
            return file.getLong("fileId");
        });
        route("files/queryFile.action", call -> copy(file(call)));
        route("deleteFile", call -> {
            files.remove(file(call));
            return "deleted";
        });
    }

    /** The file named by the call's fileId, if the caller owns it, is its target or has it attached in his inbox. */
    private JSONObject file(Call call) throws Fault, JSONException {
        long userId = call.user().getLong("userId");
        for (JSONObject file : files) {
            if (file.getLong("fileId") == call.body.optLong("fileId") && (file.getLong("userId") == userId
                    || file.optLong("targetUserId") == userId || inInbox(file.getLong("fileId"), userId))) {
                return file;
            }
        }
        throw new Fault(20, "no such file");
    }

    /** Put Blob and Get Blob on /blob/<container>/<name>?<sas>, the SAS being one that queryAzureSas gave out. */
    private void serveBlob(HttpExchange exchange, byte[] body) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", 4);
        String query = exchange.getRequestURI().getQuery();
        String sig = null;
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("sig=")) {
                sig = part.substring(4);
            }
        }
        byte[] reply = new byte[0];
        int status;
        synchronized (this) {
            if (path.length < 4 || !path[2].equals(sasContainers.get(sig))) {
                status = 403;
            } else if (exchange.getRequestMethod().equals("PUT")) {
                blobs.put(path[2] + "/" + path[3], body);
                status = 201;
            } else if (blobs.containsKey(path[2] + "/" + path[3])) {
                reply = blobs.get(path[2] + "/" + path[3]);
                status = 200;
            } else {
                status = 404;
            }
        }
        byte[] stored = status == 201 ? body : reply;
        exchange.getResponseHeaders().add("ETag", "\"" + md5(stored) + "\"");
        exchange.getResponseHeaders().add("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.getResponseHeaders().add("x-ms-blob-type", "BlockBlob");
        exchange.getResponseHeaders().add("x-ms-request-server-encrypted", "false");
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    // ---- shares ---------------------------------------------------------------------------------
    // A user (the patient) asks a doctor, the share's receiver, to take his data; the doctor accepts (acceptShare) and the
    // share is related. Contacts are the doctors a user shares with, and the admins.

    private void shareRoutes() {
        route("share/queryShareList.action", call -> {
            long userId = call.user().getLong("userId");
            // a list {status}, or a check {receiverId, idNum|ssn, status}: is there such a share with that doctor?
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject share : shares) {
                if (share.getLong("userId") == userId && share.optInt("status") == call.body.optInt("status")
                        && (call.str("receiverId") == null || share.getLong("receiverId") == call.body.getLong("receiverId"))) {
                    list.add(shareItem(share));
                }
            }
            return page(call, list);
        });
        route("share/checkReceiver.action", call -> {
            call.user();
            JSONObject doctor = doctor(call.body.optLong("receiverId"));
            if (doctor == null) {
                return new JSONObject().put("isExists", false);
            }
            return receiver(doctor).put("isExists", true);
        });
        route("share/sendShareRequest.action", call -> {
            JSONObject user = call.user();
            if (call.str("idNum") == null && call.str("ssn") == null) {
                throw new Fault(-200, "missing idNum or ssn");
            }
            JSONObject doctor = doctor(call.body.optLong("receiverId"));
            if (doctor == null) {
                throw new Fault(-201, "no such doctor");
            }
            JSONObject old = shareOf(user, doctor);
            if (old != null) {
                throw old.getInt("status") == 1 ? new Fault(216, "already shared") : new Fault(215, "already asked");
            }
            JSONObject share = new JSONObject().put("id", nextId++).put("userId", user.getLong("userId"))
                    .put("receiverId", doctor.getLong("userId")).put("status", 0).put("createTime", now())
                    .put("userIdNum", call.str("idNum")).put("userSsn", call.str("ssn"));
            shares.add(share);
            return share.getLong("id");
        });
        // the user takes back a request the doctor has not accepted
        route("share/dealShareRequest.action", call -> {
            shares.remove(ownShare(call, 0));
            return "cancelled";
        });
        route("share/deleteShare.action", call -> {
            JSONObject share = ownShare(call, 1);
            shares.remove(share);
            return share.getLong("id");
        });
        // 51 share request, 54 share removed, 11 alert: kept for the doctor (notificationsTo)
        route("alert/addAlertNotify.action", call -> {
            JSONObject user = call.user();
            findId(call.body.optLong("receiverId"));
            if (call.body.optLong("userId") != user.getLong("userId")) {
                throw new Fault(-201, "not the caller's notification");
            }
            call.need("notifyType");
            JSONObject notify = new JSONObject().put("id", nextId++);
            for (String key : new String[]{"receiverId", "userId", "notifyType", "dataId", "content", "createTime", "parameters"}) {
                notify.put(key, call.body.opt(key));
            }
            notifies.add(notify);
            return notify.getLong("id");
        });
        route("user/queryContacts.action", call -> {
            JSONObject user = call.user();
            // type 1: the doctors the user shares with
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject share : shares) {
                if (share.getLong("userId") == user.getLong("userId") && share.getInt("status") == call.body.optInt("type")) {
                    list.add(contact(findId(share.getLong("receiverId"))));
                }
            }
            return page(call, list);
        });
        route("system/queryAdmin.action", call -> {
            call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject user : users) {
                if (user.optInt("type") == 2) {
                    list.add(contact(user));
                }
            }
            return page(call, list);
        });
    }

    /** The page {startIndex, indexSize} of the call of a list. */
    private static JSONArray page(Call call, List<JSONObject> list) {
        JSONArray page = new JSONArray();
        int size = call.body.optInt("indexSize", Integer.MAX_VALUE);
        for (int i = call.body.optInt("startIndex"); i < list.size() && page.length() < size; i++) {
            page.put(list.get(i));
        }
        return page;
    }

    /** A share as its user's list shows it: the share with its receiver's names, picture and details. */
    private JSONObject shareItem(JSONObject share) throws Fault, JSONException {
        JSONObject item = receiver(findId(share.getLong("receiverId")));
        for (String key : new String[]{"id", "userId", "status", "createTime"}) {
            item.put(key, share.get(key));
        }
        return item;
    }

    /** What a patient is shown of a doctor: names, picture, licence (idNum) and clinic. */
    private static JSONObject receiver(JSONObject doctor) throws JSONException {
        JSONObject item = new JSONObject().put("receiverId", doctor.getLong("userId"))
                .put("receiverFirstName", doctor.optString("firstName")).put("receiverLastName", doctor.optString("lastName"))
                .put("receiverDisplayName", doctor.optString("displayName")).put("receiverHeadImg", doctor.opt("picture"));
        for (String key : new String[]{"idNum", "gender", "email", "specialty", "mobile", "clinicPhone", "country",
                "state", "city", "street", "houseNumber", "zipcode"}) {
            item.put(key, doctor.opt(key));
        }
        return item;
    }

    private static JSONObject contact(JSONObject user) throws JSONException {
        JSONObject contact = new JSONObject();
        for (String key : new String[]{"userId", "firstName", "lastName", "displayName", "gender", "picture"}) {
            contact.put(key, user.opt(key));
        }
        return contact;
    }

    /** The doctor (type 1) with that user id, null if none. */
    private JSONObject doctor(long userId) throws JSONException {
        for (JSONObject user : users) {
            if (user.getLong("userId") == userId && user.optInt("type") == 1) {
                return user;
            }
        }
        return null;
    }

    /** The share (asked or related) of the user with the doctor, null if none. */
    private JSONObject shareOf(JSONObject user, JSONObject doctor) throws JSONException {
        for (JSONObject share : shares) {
            if (share.getLong("userId") == user.getLong("userId") && share.getLong("receiverId") == doctor.getLong("userId")) {
                return share;
            }
        }
        return null;
    }

    /** The caller's share of that status named by the call's id. */
    private JSONObject ownShare(Call call, int status) throws Fault, JSONException {
        long userId = call.user().getLong("userId");
        for (JSONObject share : shares) {
            if (share.getLong("id") == call.body.optLong("id") && share.getLong("userId") == userId
                    && share.getInt("status") == status) {
                return share;
            }
        }
        throw new Fault(-201, "no such share");
    }

    private JSONObject shareOf(String patientAccount, String doctorAccount) throws JSONException {
        JSONObject patient = findAccount(patientAccount, null);
        JSONObject doctor = findAccount(doctorAccount, null);
        JSONObject share = patient == null || doctor == null ? null : shareOf(patient, doctor);
        if (share == null) {
            throw new IllegalArgumentException("no share of " + patientAccount + " with " + doctorAccount);
        }
        return share;
    }

    /**
     * The patient's data shared with the doctor, as after the doctor accepted the patient's request.
     *
     * @return the share's id
     */
    public synchronized long share(String patientAccount, String doctorAccount) throws JSONException {
        JSONObject patient = findAccount(patientAccount, null);
        JSONObject doctor = findAccount(doctorAccount, null);
        if (patient == null || doctor == null) {
            throw new IllegalArgumentException("no such account");
        }
        JSONObject share = new JSONObject().put("id", nextId++).put("userId", patient.getLong("userId"))
                .put("receiverId", doctor.getLong("userId")).put("status", 1).put("createTime", now());
        shares.add(share);
        return share.getLong("id");
    }

    /** The doctor accepts the patient's request: the patient's data is shared with him from now on. */
    public synchronized void acceptShare(String doctorAccount, String patientAccount) throws JSONException {
        shareOf(patientAccount, doctorAccount).put("status", 1);
    }

    /** The doctor ends the patient's share, or refuses his request. */
    public synchronized void removeShare(String doctorAccount, String patientAccount) throws JSONException {
        shares.remove(shareOf(patientAccount, doctorAccount));
    }

    /** The notifications (alert/addAlertNotify) kept for the account, oldest first: {notifyType, userId, dataId, ...}. */
    public synchronized List<JSONObject> notificationsTo(String account) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject user = findAccount(account, null);
        for (JSONObject notify : notifies) {
            if (user != null && notify.getLong("receiverId") == user.getLong("userId")) {
                list.add(copy(notify));
            }
        }
        return list;
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // ---- info (measurement records) -------------------------------------------------------------

    private void infoRoutes() {
        route("info/addHistoryData.action", call -> {
            JSONObject user = call.user();
            JSONObject record = new JSONObject();
            for (Iterator<String> keys = call.body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!PRIVATE.contains(key)) {
                    record.put(key, call.body.get(key));
                }
            }
            // kept as the decimals they are, whether sent as numbers or as text
            for (String key : new String[]{"weight", "temperature"}) {
                if (call.str(key) != null) {
                    record.put(key, Double.parseDouble(call.str(key)));
                }
            }
            // the record's file (fileId) must be one the user uploaded
            file(call);
            // an account with a plan (maxMeasurements) uploads that many records
            if (user.has("maxMeasurements") && ownRecords(user).size() >= user.getInt("maxMeasurements")) {
                throw new Fault(300, "measurement limit");
            }
            record.put("id", nextId++);
            record.put("userId", user.getLong("userId"));
            record.put("createrId", user.getLong("userId"));
            record.put("isDel", 0);
            record.put("createTime", now());
            records.add(record);
            return String.valueOf(record.getLong("id"));
        });
        // the user's records uploaded at or after createTime (the app's sync point), newest first, a page at a time
        route("info/queryHistoryData.action", call -> {
            long userId = call.user().getLong("userId");
            String since = call.str("createTime");
            List<JSONObject> list = new ArrayList<>();
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject record = records.get(i);
                if (record.getLong("userId") == userId && (since == null || record.getString("createTime").compareTo(since) >= 0)
                        && (call.str("createrId") == null || call.str("createrId").equals(record.optString("createrId")))) {
                    list.add(copy(record));
                }
            }
            return page(call, list);
        });
        // all the user's records as Data.zip: one text file of '|' lines, the 44 columns the app's export parser reads
        route("info/exportMeasureData.action", call -> {
            long userId = call.user().getLong("userId");
            if (!String.valueOf(userId).equals(call.need("userId"))) {
                throw new Fault(-201, "not the caller's records");
            }
            StringBuilder lines = new StringBuilder();
            for (JSONObject record : records) {
                if (record.getLong("userId") == userId) {
                    lines.append(exportLine(record)).append('\n');
                }
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("Data.txt"));
                out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return zip.toByteArray();
        });
        // the weights of the user's records measured within [createTime, createTimeEnd] (days "yyyy/M/d"), newest first
        route("weight/queryWeightHistory.action", call -> {
            long userId = call.user().getLong("userId");
            if (!String.valueOf(userId).equals(call.need("userId"))) {
                throw new Fault(-201, "not the caller's weights");
            }
            DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy/M/d");
            String from = LocalDate.parse(call.need("createTime"), day) + " 00:00:00";
            String to = LocalDate.parse(call.need("createTimeEnd"), day) + " 23:59:59";
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject record : records) {
                String time = record.optString("endTime");
                if (record.getLong("userId") == userId && record.optDouble("weight", 0) > 0
                        && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    list.add(new JSONObject().put("weight", record.getDouble("weight")).put("createTime", time));
                }
            }
            list.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
            JSONArray page = page(call, list);
            if (page.length() == 0) {
                throw new Fault(20, "no more data");
            }
            return page;
        });
    }

    /** Columns 2-19 of an export line, kept as the app sends them (integers ×rate). */
    private static final String[] EXPORT_INTS = {"spo2", "sis", "dia", "map", "heartRate", "ph", "hgb", "hct", "rbc",
            "co", "pco2", "po2", "hba1c", "o2", "co2", "sv", "bv", "cbg"};
    /** Columns 31-42, given as decimals: the app sends them ×rate. */
    private static final String[] EXPORT_DECIMALS = {"wbc:100", "plt:1", "k:10", "na:1", "ca:10", "cl:1", "bili:10",
            "alb:10", "hpi:1", "bloodvelocity:1", "bicarbonate:10", "svo2:1"};

    /**
     * A record as a line of the export: id, fileId, the 18 integer values, startTime, endTime, deviceType, duration,
     * count, createrId, createTime, location, (unused), weight, temperature, the 12 decimal values, capabilities.
     */
    private static String exportLine(JSONObject record) {
        List<String> columns = new ArrayList<>();
        columns.add(record.optString("id"));
        columns.add(record.optString("fileId"));
        for (String key : EXPORT_INTS) {
            columns.add(record.has(key) ? String.valueOf(Math.round(record.optDouble(key))) : "");
        }
        for (String key : new String[]{"measuredStartTime", "endTime"}) {
            columns.add(record.optString(key));
        }
        for (String key : new String[]{"deviceType", "duration", "count", "createrId"}) {
            columns.add(record.has(key) ? String.valueOf(Math.round(record.optDouble(key))) : "");
        }
        columns.add(record.optString("createTime"));
        columns.add(record.optString("location"));
        columns.add("");
        columns.add(record.has("weight") ? decimal(record.optDouble("weight"), 1) : "");
        columns.add(record.has("temperature") ? decimal(record.optDouble("temperature"), 1) : "");
        for (String keyRate : EXPORT_DECIMALS) {
            String[] parts = keyRate.split(":");
            columns.add(record.has(parts[0]) ? decimal(record.optDouble(parts[0]), Integer.parseInt(parts[1])) : "");
        }
        columns.add(record.optString("measureAbility"));
        return String.join("|", columns);
    }

    private static String decimal(double value, int rate) {
        return java.math.BigDecimal.valueOf(value).divide(java.math.BigDecimal.valueOf(rate)).stripTrailingZeros()
                .toPlainString();
    }

    // ---- notes, location and alerts --------------------------------------------------------------
    // Notes on a record: its owner and the doctors he shares with read them; each note is changed or deleted by its
    // creator. Alerts: a doctor the patient shares with watches some of his values (alertOn); the patient's app reads
    // them and, when a saved value is out of such a range, notifies that doctor (alert/addAlertNotify type 11).

    private void noteRoutes() {
        route("note/queryNotes.action", call -> {
            JSONObject record = readableRecord(call.user(), call.body.optLong("measuredId"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject note : notes) {
                if (note.getLong("measuredId") == record.getLong("id")) {
                    list.add(noteItem(note));
                }
            }
            JSONArray page = page(call, list);
            if (page.length() == 0) {
                throw new Fault(20, "no more notes");
            }
            return page;
        });
        route("note/addNotes.action", call -> {
            JSONObject user = call.user();
            JSONObject record = readableRecord(user, call.body.optLong("measuredId"));
            String time = call.str("createTime") != null ? call.str("createTime") : now();
            JSONObject note = new JSONObject().put("id", nextId++).put("measuredId", record.getLong("id"))
                    .put("content", call.need("content")).put("createrUserId", user.getLong("userId"))
                    .put("createTime", time).put("updateTime", time);
            notes.add(note);
            return note.getLong("id");
        });
        route("note/modifyNotes.action", call -> {
            ownNote(call).put("content", call.need("content")).put("updateTime", now());
            return "modified";
        });
        route("note/deleteNotes.action", call -> {
            notes.remove(ownNote(call));
            return "deleted";
        });
        route("info/updateHistoryLocation.action", call -> {
            long userId = call.user().getLong("userId");
            for (JSONObject record : records) {
                if (record.getLong("id") == call.body.optLong("id") && record.getLong("userId") == userId) {
                    record.put("location", call.body.opt("location"));
                    return "updated";
                }
            }
            throw new Fault(-201, "no such record");
        });
        route("alert/queryAlertSetting.action", call -> {
            long userId = call.user().getLong("userId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject alert : alerts) {
                if (alert.getLong("userId") == userId && related(userId, alert.getLong("doctorId"))) {
                    list.add(copy(alert));
                }
            }
            return page(call, list);
        });
    }

    private List<JSONObject> ownRecords(JSONObject user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.getLong("userId") == user.getLong("userId")) {
                list.add(record);
            }
        }
        return list;
    }

    /** The record with that id, if it is the user's or the user is a doctor its owner shares with. */
    private JSONObject readableRecord(JSONObject user, long id) throws Fault, JSONException {
        for (JSONObject record : records) {
            if (record.getLong("id") == id && (record.getLong("userId") == user.getLong("userId")
                    || related(record.getLong("userId"), user.getLong("userId")))) {
                return record;
            }
        }
        throw new Fault(-201, "no such record");
    }

    /** Whether the patient shares his data with the doctor (a share the doctor accepted). */
    private boolean related(long patientId, long doctorId) throws JSONException {
        for (JSONObject share : shares) {
            if (share.getLong("userId") == patientId && share.getLong("receiverId") == doctorId && share.getInt("status") == 1) {
                return true;
            }
        }
        return false;
    }

    /** The note named by the call's id, if the caller wrote it. */
    private JSONObject ownNote(Call call) throws Fault, JSONException {
        long userId = call.user().getLong("userId");
        for (JSONObject note : notes) {
            if (note.getLong("id") == call.body.optLong("id") && note.getLong("createrUserId") == userId) {
                return note;
            }
        }
        throw new Fault(-201, "no such note");
    }

    /** A note as the lists show it: with the names of the record's owner and of its creator. */
    private JSONObject noteItem(JSONObject note) throws Fault, JSONException {
        JSONObject item = copy(note);
        JSONObject owner = null;
        for (JSONObject record : records) {
            if (record.getLong("id") == note.getLong("measuredId")) {
                owner = findId(record.getLong("userId"));
            }
        }
        JSONObject creater = findId(note.getLong("createrUserId"));
        item.put("userId", owner.getLong("userId")).put("firstName", owner.opt("firstName"))
                .put("lastName", owner.opt("lastName")).put("createrFirstName", creater.opt("firstName"))
                .put("createrLastName", creater.opt("lastName")).put("createrDisplayName", creater.opt("displayName"))
                .put("createrHeadImg", creater.opt("picture"));
        return item;
    }

    /** The notes on a record, oldest first: {id, content, createrUserId, createTime, updateTime} (copies). */
    public synchronized List<JSONObject> notesOn(long recordId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject note : notes) {
            if (note.getLong("measuredId") == recordId) {
                list.add(copy(note));
            }
        }
        return list;
    }

    /** What files/addFileInfo.action keeps of a file: {fileId, fileName, filePath (its blob), fileSize, fileType, userId}. */
    public synchronized JSONObject fileInfo(long fileId) throws JSONException {
        for (JSONObject file : files) {
            if (file.getLong("fileId") == fileId) {
                return copy(file);
            }
        }
        return null;
    }

    /**
     * The doctor watches a value of a patient who shares with him: an alert when it is below minValue or above
     * maxValue (values as the app sends them, e.g. ph 735 for 7.35).
     */
    public synchronized void alertOn(String doctorAccount, String patientAccount, String parameter, int minValue,
                                     int maxValue) throws JSONException {
        JSONObject share = shareOf(patientAccount, doctorAccount);
        alerts.add(new JSONObject().put("id", nextId++).put("doctorId", share.getLong("receiverId"))
                .put("userId", share.getLong("userId")).put("parameter", parameter).put("minValue", minValue)
                .put("maxValue", maxValue).put("minStatus", 1).put("maxStatus", 1));
    }

    // ---- push -----------------------------------------------------------------------------------
    // PushServer answers PubNub's REST paths (/time/, /publish/, /v2/) on this server's port.

    /** host:port of the PubNub stand-in (PushServer) for the app's PushConstant.PUSH_ORIGIN. */
    public String pushOrigin() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The PubNub stand-in: a test publishes there as another user and reads what the app published. */
    public PushServer push() {
        return push;
    }

    // ---- inbox ----------------------------------------------------------------------------------
    // A session is a conversation of two users. Each message is kept once and sits in both users' inboxes as a row
    // of its own (read status and star), so each side reads, stars, trashes and deletes for himself. A user's folders:
    // queryType 0 primary (not in his trash), 2 trash, 3 important (a starred message, not in trash); the stand-in
    // keeps no drafts or other folders (the app saves none), so they are empty.

    /** The inbox space of an account unless set otherwise (setInboxSpace), and the largest message (attachments). */
    private static final long INBOX_SPACE = 200L * 1024 * 1024;
    private static final long MESSAGE_LIMIT = 50L * 1024 * 1024;

    private void inboxRoutes() {
        route("upgradeinbox/queryInboxSession.action", call -> {
            JSONObject user = call.user();
            String keywords = call.str("keywords");
            int type = call.body.optInt("queryType");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject session : sessions) {
                JSONObject item = sessionItem(session, user.getLong("userId"));
                boolean trash = trashed.contains(user.getLong("userId") + " " + session.getString("sessionId"));
                if (item != null && (type == 0 && !trash || type == 2 && trash
                        || type == 3 && !trash && item.getInt("mark") == 1)
                        && (keywords == null || matches(item, user.getLong("userId"), keywords))) {
                    list.add(item);
                }
            }
            // newest first: by the time of the last message, then by the order the messages came in
            list.sort((a, b) -> a.optString("createTime").equals(b.optString("createTime"))
                    ? Long.compare(b.optLong("lastMsgId"), a.optLong("lastMsgId"))
                    : b.optString("createTime").compareTo(a.optString("createTime")));
            return nonEmpty(call, page(call, list));
        });
        route("upgradeinbox/queryInboxMsg.action", call -> {
            long userId = call.user().getLong("userId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(userId, call.need("sessionId"))) {
                list.add(messageItem(row));
            }
            return nonEmpty(call, page(call, list));
        });
        route("inbox/queryAttachment.action", call -> {
            long userId = call.user().getLong("userId");
            for (JSONObject row : inboxRows) {
                if (row.getLong("userId") == userId && row.getLong("msgId") == call.body.optLong("msgId")) {
                    return attachments(row.getLong("msgId"));
                }
            }
            throw new Fault(-201, "no such message");
        });
        route("inbox/setInboxStar.action", call -> {
            long userId = call.user().getLong("userId");
            List<JSONObject> marked = call.str("sessionId") != null ? rows(userId, call.str("sessionId"))
                    : Collections.singletonList(row(call, userId));
            for (JSONObject row : marked) {
                row.put("mark", call.body.optInt("mark"));
            }
            return "marked";
        });
        route("upgradeinbox/cascadeUpdateStatus.action", call -> {
            long userId = call.user().getLong("userId");
            JSONObject marked = row(call, userId);
            int status = call.body.optInt("status");
            // read marks the one message; unread marks it and every later message of the session
            for (JSONObject row : rows(userId, marked.getString("sessionId"))) {
                if (row == marked || status == 0 && row.getLong("msgId") > marked.getLong("msgId")) {
                    row.put("status", status);
                }
            }
            return "updated";
        });
        route("inbox/deleteInboxToTrash.action", call -> {
            long userId = call.user().getLong("userId");
            String key = userId + " " + ownSession(userId, call.need("sessionId"));
            if (call.body.optInt("deleteStatus") == 1) {
                trashed.add(key);
            } else {
                trashed.remove(key);
            }
            return "moved";
        });
        route("inbox/deleteInbox.action", call -> {
            long userId = call.user().getLong("userId");
            String sessionId = ownSession(userId, call.need("sessionId"));
            inboxRows.removeAll(rows(userId, sessionId));
            trashed.remove(userId + " " + sessionId);
            return "deleted";
        });
        route("inbox/queryInboxFileSpace.action", call -> {
            long userId = call.user().getLong("userId");
            return new JSONObject().put("userId", userId).put("totalSize", inboxSpace(userId))
                    .put("usedSpace", usedSpace(userId));
        });
        route("inbox/sendInbox.action", call -> {
            JSONObject user = call.user();
            JSONObject receiver = findId(call.body.optLong("contacts"));
            if (receiver == user || !related(user, receiver)) {
                throw new Fault(-201, "not a contact");
            }
            JSONObject session = new JSONObject().put("sessionId", UUID.randomUUID().toString())
                    .put("title", call.need("title")).put("isAdmin", call.body.optInt("isAdmin"))
                    .put("userIds", new JSONArray().put(user.getLong("userId")).put(receiver.getLong("userId")));
            JSONObject row = deliver(user, receiver, session, call.str("content"), fileIds(call, user), null);
            sessions.add(session);
            return sent(row);
        });
        route("inbox/resendInbox.action", call -> {
            JSONObject user = call.user();
            JSONObject session = session(call.need("sessionId"));
            JSONObject receiver = findId(otherSide(session, user.getLong("userId")));
            return sent(deliver(user, receiver, session, call.str("content"), fileIds(call, user), null));
        });
    }

    /** Whether the two may write to each other: one is an admin, or one shares his data with the other (contacts). */
    private boolean related(JSONObject one, JSONObject other) throws JSONException {
        return one.optInt("type") == 2 || other.optInt("type") == 2
                || related(one.getLong("userId"), other.getLong("userId"))
                || related(other.getLong("userId"), one.getLong("userId"));
    }

    /** The files of the call's fileIdStr, which must be the caller's, after the space and size rules (520, 521). */
    private JSONArray fileIds(Call call, JSONObject user) throws Fault, JSONException {
        JSONArray fileIds = new JSONArray();
        long size = 0;
        for (String id : call.str("fileIdStr") == null ? new String[0] : call.str("fileIdStr").split(",")) {
            JSONObject file = fileById(Long.parseLong(id.trim()));
            if (file == null || file.getLong("userId") != user.getLong("userId")) {
                throw new Fault(101221, "no such file");
            }
            fileIds.put(file.getLong("fileId"));
            size += file.optLong("fileSize");
        }
        if (size > MESSAGE_LIMIT) {
            throw new Fault(521, "attachments over 50 MiB");
        }
        if (size > 0 && usedSpace(user.getLong("userId")) + size >= inboxSpace(user.getLong("userId"))) {
            throw new Fault(520, "inbox space used up");
        }
        return fileIds;
    }

    /**
     * Adds the message to the session and puts it in the sender's inbox (read) and the receiver's (unread); the
     * receiver gets his copy of each attached blob in his own container. Returns the sender's row.
     */
    private JSONObject deliver(JSONObject sender, JSONObject receiver, JSONObject session, String content,
                               JSONArray fileIds, String createTime) throws JSONException {
        int index = 0;
        for (JSONObject message : messages) {
            if (message.getString("sessionId").equals(session.getString("sessionId"))) {
                index = Math.max(index, message.getInt("indexNum"));
            }
        }
        JSONObject message = new JSONObject().put("msgId", nextId++).put("sessionId", session.getString("sessionId"))
                .put("indexNum", index + 1).put("senderUserId", sender.getLong("userId"))
                .put("receiverUserId", receiver.getLong("userId")).put("content", content == null ? "" : content)
                .put("createTime", createTime != null ? createTime : now())
                .put("fileIds", fileIds);
        messages.add(message);
        for (int i = 0; i < fileIds.length(); i++) {
            String name = fileById(fileIds.getLong(i)).getString("filePath");
            byte[] blob = blobs.get("user" + sender.getLong("userId") + "/" + name);
            if (blob != null) {
                blobs.put("user" + receiver.getLong("userId") + "/" + name, blob);
            }
        }
        JSONObject own = null;
        for (JSONObject user : new JSONObject[]{sender, receiver}) {
            JSONObject row = new JSONObject().put("inboxId", nextId++).put("msgId", message.getLong("msgId"))
                    .put("sessionId", session.getString("sessionId")).put("userId", user.getLong("userId"))
                    .put("status", user == sender ? 1 : 0).put("mark", 0);
            inboxRows.add(row);
            own = own == null ? row : own;
        }
        return own;
    }

    private JSONObject session(String sessionId) throws Fault, JSONException {
        for (JSONObject session : sessions) {
            if (session.getString("sessionId").equals(sessionId)) {
                return session;
            }
        }
        throw new Fault(-201, "no such session");
    }

    /** The user the other side of the session from this one; -201 if he is not in it. */
    private static long otherSide(JSONObject session, long userId) throws Fault, JSONException {
        JSONArray userIds = session.getJSONArray("userIds");
        if (userIds.getLong(0) != userId && userIds.getLong(1) != userId) {
            throw new Fault(-201, "not in the session");
        }
        return userIds.getLong(0) == userId ? userIds.getLong(1) : userIds.getLong(0);
    }

    private JSONObject sent(JSONObject row) throws JSONException {
        return new JSONObject().put("inboxId", row.get("inboxId")).put("msgId", row.get("msgId"))
                .put("sessionId", row.get("sessionId")).put("indexNum", message(row.getLong("msgId")).get("indexNum"));
    }

    /** The user's rows in the session, in the order of its messages. */
    private List<JSONObject> rows(long userId, String sessionId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : inboxRows) {
            if (row.getLong("userId") == userId && row.getString("sessionId").equals(sessionId)) {
                list.add(row);
            }
        }
        list.sort((a, b) -> Long.compare(a.optLong("msgId"), b.optLong("msgId")));
        return list;
    }

    /** The caller's row named by the call's inboxId. */
    private JSONObject row(Call call, long userId) throws Fault, JSONException {
        for (JSONObject row : inboxRows) {
            if (row.getLong("userId") == userId && row.getLong("inboxId") == call.body.optLong("inboxId")) {
                return row;
            }
        }
        throw new Fault(-201, "no such message");
    }

    /** The session id if the user has messages of it in his inbox. */
    private String ownSession(long userId, String sessionId) throws Fault, JSONException {
        if (rows(userId, sessionId).isEmpty()) {
            throw new Fault(-201, "no such session");
        }
        return sessionId;
    }

    private JSONObject message(long msgId) throws JSONException {
        for (JSONObject message : messages) {
            if (message.getLong("msgId") == msgId) {
                return message;
            }
        }
        return null;
    }

    /** The files attached to the message: {fileId, fileName, filePath, fileSize}. */
    private JSONArray attachments(long msgId) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray fileIds = message(msgId).getJSONArray("fileIds");
        for (int i = 0; i < fileIds.length(); i++) {
            JSONObject file = fileById(fileIds.getLong(i));
            list.put(new JSONObject().put("fileId", file.get("fileId")).put("fileName", file.get("fileName"))
                    .put("filePath", file.get("filePath")).put("fileSize", file.get("fileSize")));
        }
        return list;
    }

    private JSONObject fileById(long fileId) throws JSONException {
        for (JSONObject file : files) {
            if (file.getLong("fileId") == fileId) {
                return file;
            }
        }
        return null;
    }

    /** Whether the file is attached to a message in the user's inbox. */
    private boolean inInbox(long fileId, long userId) throws JSONException {
        for (JSONObject row : inboxRows) {
            JSONArray fileIds = message(row.getLong("msgId")).getJSONArray("fileIds");
            for (int i = 0; row.getLong("userId") == userId && i < fileIds.length(); i++) {
                if (fileIds.getLong(i) == fileId) {
                    return true;
                }
            }
        }
        return false;
    }

    private long inboxSpace(long userId) {
        return inboxSpaces.getOrDefault(userId, INBOX_SPACE);
    }

    /** The sizes of the files attached to the messages in the user's inbox, each file once. */
    private long usedSpace(long userId) throws JSONException {
        Set<Long> counted = new HashSet<>();
        long used = 0;
        for (JSONObject row : inboxRows) {
            JSONArray fileIds = message(row.getLong("msgId")).getJSONArray("fileIds");
            for (int i = 0; row.getLong("userId") == userId && i < fileIds.length(); i++) {
                if (counted.add(fileIds.getLong(i))) {
                    used += fileById(fileIds.getLong(i)).optLong("fileSize");
                }
            }
        }
        return used;
    }

    /** A session as the user's list shows it, after its last message; null if none of it is in his inbox. */
    private JSONObject sessionItem(JSONObject session, long userId) throws Fault, JSONException {
        List<JSONObject> rows = rows(userId, session.getString("sessionId"));
        if (rows.isEmpty()) {
            return null;
        }
        JSONObject item = messageItem(rows.get(rows.size() - 1));
        int unread = 0;
        int files = 0;
        int mark = 0;
        for (JSONObject row : rows) {
            unread += row.getInt("status") == 0 ? 1 : 0;
            files += message(row.getLong("msgId")).getJSONArray("fileIds").length();
            mark |= row.getInt("mark");
        }
        item.put("lastMsgId", item.get("msgId")).put("msgCount", rows.size()).put("haveFile", files)
                .put("haveNoRead", unread).put("status", unread > 0 ? 0 : 1).put("mark", mark);
        return item;
    }

    /** A message as the user's inbox row shows it. */
    private JSONObject messageItem(JSONObject row) throws Fault, JSONException {
        JSONObject message = message(row.getLong("msgId"));
        JSONObject session = session(message.getString("sessionId"));
        JSONObject item = new JSONObject().put("inboxId", row.get("inboxId")).put("sessionId", message.get("sessionId"))
                .put("msgId", message.get("msgId")).put("indexNum", message.get("indexNum"))
                .put("title", session.get("title")).put("content", message.get("content"))
                .put("createTime", message.get("createTime")).put("isAdmin", session.get("isAdmin"))
                .put("haveFile", message.getJSONArray("fileIds").length()).put("mark", row.get("mark"))
                .put("status", row.get("status"));
        for (String side : new String[]{"sender", "receiver"}) {
            JSONObject user = findId(message.getLong(side + "UserId"));
            item.put(side + "UserId", user.get("userId")).put(side + "FirstName", user.opt("firstName"))
                    .put(side + "LastName", user.opt("lastName")).put(side + "DisplayName", user.opt("displayName"))
                    .put(side + "Img", user.opt("picture"));
        }
        return item;
    }

    /** Whether the keywords are in the session's subject or in the name of the user's contact in it. */
    private boolean matches(JSONObject item, long userId, String keywords) throws JSONException {
        String side = item.getLong("senderUserId") == userId ? "receiver" : "sender";
        String text = (item.getString("title") + " " + item.optString(side + "FirstName") + " "
                + item.optString(side + "LastName") + " " + item.optString(side + "DisplayName")).toLowerCase();
        return text.contains(keywords.toLowerCase());
    }

    /** The page, or code 20 for a page past the end of the list (an empty list's first page is empty). */
    private static JSONArray nonEmpty(Call call, JSONArray page) throws Fault {
        if (page.length() == 0 && call.body.optInt("startIndex") > 0) {
            throw new Fault(20, "no more data");
        }
        return page;
    }

    /**
     * The account writes a new message to another, as its own app does (inbox/sendInbox.action), at createTime
     * ("yyyy-MM-dd HH:mm:ss" UTC, null for now), with attachments (file name → content). Returns the session id.
     */
    public synchronized String sendInboxAs(String fromAccount, String toAccount, String title, String content,
                                           String createTime, Map<String, byte[]> attachments) throws JSONException {
        JSONObject sender = findAccount(fromAccount, null);
        JSONObject receiver = findAccount(toAccount, null);
        if (!related(sender, receiver)) {
            throw new IllegalArgumentException(fromAccount + " and " + toAccount + " are not contacts");
        }
        JSONObject session = new JSONObject().put("sessionId", UUID.randomUUID().toString()).put("title", title)
                .put("isAdmin", sender.optInt("type") == 2 || receiver.optInt("type") == 2 ? 1 : 0)
                .put("userIds", new JSONArray().put(sender.getLong("userId")).put(receiver.getLong("userId")));
        sessions.add(session);
        deliver(sender, receiver, session, content, upload(sender, attachments), createTime);
        return session.getString("sessionId");
    }

    /** The account replies in the session, as its own app does (inbox/resendInbox.action). */
    public synchronized void replyInboxAs(String fromAccount, String sessionId, String content,
                                          Map<String, byte[]> attachments) throws Fault, JSONException {
        JSONObject sender = findAccount(fromAccount, null);
        JSONObject session = session(sessionId);
        JSONObject receiver = findId(otherSide(session, sender.getLong("userId")));
        deliver(sender, receiver, session, content, upload(sender, attachments), null);
    }

    /** The messages of the session in the account's inbox, oldest first, as his app sees them, with attachments. */
    public synchronized List<JSONObject> inboxOf(String account, String sessionId) {
        List<JSONObject> list = new ArrayList<>();
        try {
            for (JSONObject row : rows(findAccount(account, null).getLong("userId"), sessionId)) {
                list.add(messageItem(row).put("attachments", attachments(row.getLong("msgId"))));
            }
        } catch (Fault | JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The clinic gives the account that much inbox space (bytes). */
    public synchronized void setInboxSpace(String account, long totalSize) throws JSONException {
        inboxSpaces.put(findAccount(account, null).getLong("userId"), totalSize);
    }

    /** Uploads the attachments as the sender's app does: a blob in his private container and its file record. */
    private JSONArray upload(JSONObject sender, Map<String, byte[]> attachments) throws JSONException {
        JSONArray fileIds = new JSONArray();
        Map<String, byte[]> each = attachments == null ? Collections.<String, byte[]>emptyMap() : attachments;
        for (Map.Entry<String, byte[]> attachment : each.entrySet()) {
            String name = "inbox_" + nextId + "_" + attachment.getKey();
            blobs.put("user" + sender.getLong("userId") + "/" + name, attachment.getValue());
            JSONObject file = new JSONObject().put("fileId", nextId++).put("userId", sender.getLong("userId"))
                    .put("fileName", attachment.getKey()).put("filePath", name)
                    .put("fileSize", attachment.getValue().length)
                    .put("fileType", 3).put("createTime", now());
            files.add(file);
            fileIds.put(file.getLong("fileId"));
        }
        return fileIds;
    }

    // ---- transport --------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/blob/")) {
                serveBlob(exchange, body);
                return;
            }
            JSONObject reply = new JSONObject();
            String[] parts = path.split("/", 3);
            Route route;
            synchronized (this) {
                route = parts.length == 3 ? routes.get(parts[2]) : null;
            }
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Call call = new Call(text.startsWith("{") ? new JSONObject(text) : new JSONObject(),
                    exchange.getRequestHeaders().getFirst("auth_token"));
            try {
                Object msg;
                synchronized (this) {
                    msg = route.handle(call);
                }
                // a route that answers a file (a download) answers its bytes
                if (msg instanceof byte[]) {
                    exchange.getResponseHeaders().add("Content-Type", "application/zip");
                    exchange.sendResponseHeaders(200, ((byte[]) msg).length);
                    exchange.getResponseBody().write((byte[]) msg);
                    return;
                }
                reply.put("code", 200).put("msg", msg);
            } catch (Fault fault) {
                reply.put("code", fault.code).put("msg", fault.getMessage());
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static String lower(String text) {
        return text == null ? null : text.toLowerCase();
    }

    private byte[] randomBytes() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String md5(byte[] data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
