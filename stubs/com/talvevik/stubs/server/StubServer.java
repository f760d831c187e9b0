/*
 * Stand-in for the app's backend, which can't be had: JDK HttpServer, Gson, state in memory, bound
 * to 127.0.0.1. It answers every call of com.talvevik.cecommon.server (POST /{Group}/{Method}, form
 * or multipart parameters, "Token" header, {"Code":0,"Message":"","Data":...}) from its state and
 * serves uploads at GET /files/<id>. Run: java com.talvevik.stubs.server.StubServer [port] (8920).
 */
package com.talvevik.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talvevik.cecommon.data.AppInfos;
import com.talvevik.cecommon.data.BodyShow;
import com.talvevik.cecommon.data.BodyShowSummary;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.data.MyVipInfo;
import com.talvevik.cecommon.data.PriceList;
import com.talvevik.cecommon.data.PrivatePhoto;
import com.talvevik.cecommon.data.ProfileWithBodyShows;
import com.talvevik.cecommon.data.QuestionLibrary;
import com.talvevik.cecommon.data.SyncData;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.cecommon.data.VipPrice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    public static final int c_DefaultPort = 8920;
    static final int c_PageSize = 5;
    static final long c_ShakeTimeIntervalSeconds = 3600;
    static final int c_MayInterestCount = 6;
    /** Values of the generated members, from the app's choice lists (res/values/arrays.xml). */
    static final String[] c_Areas = {"New York", "Los Angeles", "Chicago", "Houston"};
    static final String[][] c_Names = {{"Erik", "Jonas", "Lukas", "Mats", "Oskar", "Sven"},
            {"Anna", "Lena", "Mia", "Nora", "Sofia", "Ida"}};
    static final String[] c_Works = {"Teacher", "Engineer", "Doctor", "Artist"};
    static final String[] c_Educations = {"College", "Bachelor", "Master"};
    static final String[] c_Incomes = {"$2,000-$4,000", "$4,000-$8,000", "$8,000-$15,000"};
    static final String[] c_Constellations = {"Aries", "Leo", "Libra", "Pisces", "Gemini"};
    static final String[] c_Labels = {"Music", "Travel", "Sporty", "Cooking", "Reading"};
    /** Profile parameter -> Member field. */
    static final String[] c_ProfileFields = {"name", "Name", "birthday", "Birthday", "province", "Area",
            "height", "Height", "weight", "Weight", "income", "Income", "education", "Education", "work", "Work",
            "constellation", "Constellation", "description", "Description", "contact_a", "ContactA",
            "contact_b", "ContactB", "contact_c", "ContactC", "contact_other", "ContactOther"};
    /** VIP: monthly price per level (index = level), months and discount (%) of each product. */
    static final double[] c_MonthlyPrices = {0, 9.99, 19.99, 29.99};
    static final int[] c_Months = {1, 3, 12};
    static final int[] c_Discounts = {0, 10, 30};
    static final List<String> c_Questions = Arrays.asList("Where do you live?", "What do you do for a living?",
            "What do you like to do at weekends?", "What are you looking for here?", "Can we meet for a coffee?");

    static final Map<String, Object> c_Empty = Collections.emptyMap();
    private static StubServer c_Instance;

    /** A member with what only the server knows. */
    static class Account {
        Member m;
        String account;
        String password;
        String province = "";
        long lastSyncMessageId;
        MyVipInfo vip = new MyVipInfo();
        Set<Long> blacklist = new HashSet<>();
        Set<Long> reported = new HashSet<>();
        Set<Long> greeted = new HashSet<>();
        List<PrivatePhoto> photos = new ArrayList<>();
        /** Members who registered after me, of the other gender: one goes with each sync. */
        List<Member> recommend = new ArrayList<>();
    }

    private final HttpServer server;
    private final int port;
    private volatile boolean stopped;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private long nextId;
    private long nextFileId;

    private StubServer(int port) throws IOException {
        this.port = port;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : c_DefaultPort;
        ensureStarted(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server once per class loader; a copy in another class loader is asked to stop first. */
    public static synchronized StubServer ensureStarted(int port) {
        if (c_Instance != null && c_Instance.port == port && !c_Instance.stopped) {
            return c_Instance;
        }
        try {
            try {
                c_Instance = new StubServer(port);
            } catch (BindException e) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/Stub/Stop").openConnection();
                c.setRequestMethod("POST");
                c.getResponseCode();
                Thread.sleep(300);
                c_Instance = new StubServer(port);
            }
        } catch (Exception e) {
            throw new IllegalStateException("StubServer cannot listen on " + port, e);
        }
        return c_Instance;
    }

    /** Forgets everything and creates the generated members again. */
    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        files.clear();
        messages.clear();
        nextId = 10001;
        for (int g = 0; g < 2; g++) {
            for (int i = 0; i < c_Names[g].length; i++) {
                Member m = newAccount(g + 1, 20 + i * 3).m;
                m.Name = c_Names[g][i];
                m.Area = c_Areas[i % c_Areas.length];
                m.Height = (g == 0 ? 170 : 155) + i % 4 * 5;
                m.Weight = (g == 0 ? 60 : 50) + i % 3 * 10;
                m.Income = c_Incomes[i % c_Incomes.length];
                m.Education = c_Educations[i % c_Educations.length];
                m.Work = c_Works[i % c_Works.length];
                m.Constellation = c_Constellations[i % c_Constellations.length];
                m.Description = "Hi, I'm " + m.Name + " from " + m.Area + ".";
                m.Labels = new String[]{c_Labels[i % c_Labels.length], c_Labels[(i + 2) % c_Labels.length]};
                m.ContactA = i % 2 == 0 ? m.Name.toLowerCase(Locale.US) + "@example.com" : null;
                m.IconUrl = m.BigIconUrl = image(m.Id * 7919);
                for (int k = 0; i % 3 != 2 && k < 2; k++) {
                    addBodyShow(m, image(m.Id * 31 + k));
                }
                if (i % 2 == 0) {
                    addPhoto(accounts.get(m.Id), image(m.Id * 131));
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring(6));
            }
            reply(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        if (path.equals("Stub/Stop")) {
            reply(ex, 200, "text/plain", new byte[0]);
            stopped = true;
            new Thread() {
                @Override
                public void run() {
                    server.stop(0);
                }
            }.start();
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, List<String>> params = new HashMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            parse(ex.getRequestHeaders().getFirst("Content-Type"), body, params, uploads);
            Object data;
            synchronized (this) {
                data = call(path, params, uploads, ex.getRequestHeaders().getFirst("Token"));
            }
            answer.put("Code", 0);
            answer.put("Message", "");
            answer.put("Data", data);
        } catch (RuntimeException e) {
            answer.put("Code", 1);
            answer.put("Message", String.valueOf(e.getMessage()));
        }
        reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object call(String path, Map<String, List<String>> p, Map<String, byte[]> uploads, String token) {
        if (path.equals("UserV2/Register")) {
            Account a = newAccount(num(p, "gender"), num(p, "age"));
            a.m.Name = "User" + a.m.Id;
            for (Account o : accounts.values()) {
                if (o.m.Gender != a.m.Gender) {
                    o.recommend.add(a.m);
                }
            }
            UserV2_Register r = session(a);
            r.Password = a.password;
            return r;
        }
        if (path.equals("UserV2/Login")) {
            for (Account a : accounts.values()) {
                if (a.account.equals(param(p, "account")) && a.password.equals(param(p, "password"))) {
                    return session(a);
                }
            }
            throw new IllegalArgumentException("Wrong account or password");
        }
        Long myId = token == null ? null : tokens.get(token);
        if (myId == null) {
            throw new IllegalStateException("Please log in again");
        }
        Account me = accounts.get(myId);
        Member m = me.m;
        switch (path) {
            case "UserV2/ModifyPassword":
                if (!me.password.equals(param(p, "old_password"))) {
                    throw new IllegalArgumentException("Wrong old password");
                }
                if (param(p, "new_password").isEmpty()) {
                    throw new IllegalArgumentException("The new password is empty");
                }
                me.password = param(p, "new_password");
                return c_Empty;
            case "UserV2/MyProfile":
                return m;
            case "UserV2/SetProfile":
                setProfile(m, p);
                return m;
            case "UserV2/SetProfileLabel":
                m.Labels = p.containsKey("labels") ? p.get("labels").toArray(new String[0]) : new String[0];
                return m;
            case "UserV2/SetSearchFilter":
                me.province = param(p, "province");
                return c_Empty;
            case "UserV2/MyVipInfo":
                return me.vip;
            case "UserV2/HomeUserList":
            case "UserV2/HeartMoveList":
                List<Member> list = new ArrayList<>();
                for (Member o : others(me)) {
                    if (path.endsWith("HomeUserList") ? me.province.isEmpty() || me.province.equals(o.Area) : !o.BodyShowSummary.isEmpty()) {
                        list.add(o);
                    }
                }
                return page(list, num(p, "page"));
            case "UserV2/RecommendUsersForBatchSayHi":
            case "UserV2/MayInterest":
                List<Member> some = new ArrayList<>();
                for (Member o : others(me)) {
                    if (path.endsWith("MayInterest") || !me.greeted.contains(o.Id)) {
                        some.add(o);
                    }
                }
                Collections.shuffle(some, random);
                int count = p.containsKey("count") ? num(p, "count") : c_MayInterestCount;
                return new ArrayList<>(some.subList(0, Math.min(count, some.size())));
            case "BodyShow/BodyShowList":
                return page(bodyShows(target(p, "user_id").m), num(p, "page"));
            case "UserV2/PrivatePhotosList":
                return page(target(p, "user_id").photos, num(p, "page"));
            case "UserV2/ViewProfileWithBodyShows":
                Account t = target(p, "user_id");
                if (t != me) {
                    addMessage(m, t.m, CoreEnums.MessageBehaviorType.Visitor, "");
                }
                ProfileWithBodyShows profile = new ProfileWithBodyShows();
                profile.Member = t.m;
                profile.BodyShows = bodyShows(t.m);
                profile.PrivatePhotos = t.photos;
                return profile;
            case "UserV2/SayHi":
                me.greeted.add(target(p, "user_id").m.Id);
                addMessage(m, target(p, "user_id").m, CoreEnums.MessageBehaviorType.Chat, "Hi, I'm " + m.Name + "!");
                return c_Empty;
            case "UserV2/InviteRecording":
                addMessage(m, target(p, "user_id").m, CoreEnums.MessageBehaviorType.Chat, m.Name + " invites you to record a voice introduction.");
                return c_Empty;
            case "UserV2/SendMessage":
                if (param(p, "content").trim().isEmpty()) {
                    throw new IllegalArgumentException("The message is empty");
                }
                return addMessage(m, target(p, "to_user_id").m, CoreEnums.MessageBehaviorType.Chat, param(p, "content"));
            case "UserV2/Sync":
                return sync(me);
            case "UserV2/Report":
                me.reported.add(target(p, "user_id").m.Id);
                return c_Empty;
            case "UserV2/Blacklist":
                me.blacklist.add(target(p, "user_id").m.Id);
                return c_Empty;
            case "UserV2/AppInfos":
                AppInfos infos = new AppInfos();
                infos.OnlineUsers = new HashSet<>(tokens.values()).size();
                infos.ShakeTimeInterval = c_ShakeTimeIntervalSeconds;
                return infos;
            case "UserV2/QuestionLibrary":
                QuestionLibrary library = new QuestionLibrary();
                library.Version = 1;
                library.Questions = c_Questions;
                return library;
            case "VipV2/Price":
                return prices();
            case "VipV2/Purchase":
                purchase(me, param(p, "product_id"));
                return m;
            case "ObjectUpload/UploadMySimpleObject":
                upload(me, CoreEnums.CloudObjectType.valueOf(param(p, "type")), uploads.get("file"));
                return m;
            default:
                throw new IllegalArgumentException("Unknown call " + path);
        }
    }

    private Account newAccount(int gender, int age) {
        Account a = new Account();
        a.m = new Member();
        a.m.Id = nextId++;
        a.m.Gender = gender;
        a.m.Age = age;
        a.m.Birthday = LocalDate.now().getYear() - age + "-01-01";
        a.m.Labels = new String[0];
        a.m.BodyShowSummary = new ArrayList<>();
        a.account = "ce" + a.m.Id;
        a.password = String.format(Locale.US, "%06d", random.nextInt(1000000));
        accounts.put(a.m.Id, a);
        return a;
    }

    private UserV2_Register session(Account a) {
        UserV2_Register r = new UserV2_Register();
        r.Account = a.account;
        r.Token = UUID.randomUUID().toString();
        r.Member = a.m;
        tokens.put(r.Token, a.m.Id);
        return r;
    }

    private void setProfile(Member m, Map<String, List<String>> p) {
        List<String> fields = Arrays.asList(c_ProfileFields);
        for (String name : p.keySet()) {
            if (fields.indexOf(name) % 2 != 0) {
                throw new IllegalArgumentException("Unknown profile field " + name);
            }
        }
        try {
            for (String name : p.keySet()) {
                java.lang.reflect.Field f = Member.class.getField(fields.get(fields.indexOf(name) + 1));
                String v = param(p, name);
                if (f.getType() == int.class) {
                    Matcher digits = Pattern.compile("\\d+").matcher(v);
                    f.setInt(m, digits.find() ? Integer.parseInt(digits.group()) : 0);
                } else {
                    f.set(m, v);
                }
                if (name.equals("birthday") && v.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    m.Age = Period.between(LocalDate.parse(v), LocalDate.now()).getYears();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Members of the other gender, without me and those I blacklisted. */
    private List<Member> others(Account me) {
        List<Member> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a != me && a.m.Gender != me.m.Gender && !me.blacklist.contains(a.m.Id)) {
                list.add(a.m);
            }
        }
        return list;
    }

    private Account target(Map<String, List<String>> p, String name) {
        Account a = accounts.get(Long.parseLong(param(p, name)));
        if (a == null) {
            throw new IllegalArgumentException("No such member: " + param(p, name));
        }
        return a;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * c_PageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + c_PageSize, all.size())));
    }

    private static List<BodyShow> bodyShows(Member m) {
        List<BodyShow> list = new ArrayList<>();
        for (BodyShowSummary s : m.BodyShowSummary) {
            list.add((BodyShow) s);
        }
        return list;
    }

    private Message addMessage(Member from, Member to, CoreEnums.MessageBehaviorType type, String content) {
        Message msg = new Message();
        msg.MessageId = messages.size() + 1;
        msg.UserId = from.Id;
        msg.ToUserId = to.Id;
        msg.Content = content;
        msg.Time = System.currentTimeMillis();
        msg.BehaviorType = type.val();
        messages.add(msg);
        return msg;
    }

    /** Chats to me and visits of me since my last sync, with their senders; the next member recommended to me. */
    private SyncData sync(Account me) {
        SyncData d = new SyncData();
        d.Messages = new ArrayList<>();
        d.Members = new ArrayList<>();
        for (Message msg : messages) {
            if (msg.MessageId > me.lastSyncMessageId && msg.ToUserId == me.m.Id && !me.blacklist.contains(msg.UserId)) {
                d.Messages.add(msg);
                if (!d.Members.contains(accounts.get(msg.UserId).m)) {
                    d.Members.add(accounts.get(msg.UserId).m);
                }
            }
        }
        me.lastSyncMessageId = messages.size();
        d.Recommend = me.recommend.isEmpty() ? null : me.recommend.remove(0);
        return d;
    }

    private Map<String, VipPrice> prices() {
        Map<String, VipPrice> map = new LinkedHashMap<>();
        for (int level = 1; level <= CoreEnums.VipLevel.c_MaxValue; level++) {
            VipPrice vp = new VipPrice();
            vp.VipLevel = level;
            vp.DiscountDesc = "Up to " + c_Discounts[c_Discounts.length - 1] + "% off";
            vp.PriceList = new ArrayList<>();
            for (int i = 0; i < c_Months.length; i++) {
                PriceList pl = new PriceList();
                pl.ProductId = "vip" + level + "_" + c_Months[i] + "m";
                pl.Month = c_Months[i] + (c_Months[i] == 1 ? " month" : " months");
                pl.Price = String.format(Locale.US, "%.2f", c_MonthlyPrices[level] * c_Months[i] * (100 - c_Discounts[i]) / 100);
                pl.Discount = c_Discounts[i] == 0 ? "" : "-" + c_Discounts[i] + "%";
                vp.PriceList.add(pl);
            }
            map.put(String.valueOf(level), vp);
        }
        return map;
    }

    /** Raises my level to the product's and extends my membership by its months. */
    private void purchase(Account me, String productId) {
        for (VipPrice vp : prices().values()) {
            for (int i = 0; i < vp.PriceList.size(); i++) {
                if (vp.PriceList.get(i).ProductId.equals(productId)) {
                    me.m.VipLevel = me.vip.VipLevel = Math.max(me.m.VipLevel, vp.VipLevel);
                    me.vip.ExpireTime = Math.max(me.vip.ExpireTime, System.currentTimeMillis()) + c_Months[i] * 30L * 24 * 3600 * 1000;
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Unknown product " + productId);
    }

    private void upload(Account me, CoreEnums.CloudObjectType type, byte[] file) {
        if (file == null || file.length == 0) {
            throw new IllegalArgumentException("No file");
        }
        String url = store(file);
        switch (type) {
            case HeadIcon:
                me.m.IconUrl = me.m.BigIconUrl = url;
                break;
            case Recording:
                me.m.Recording = url;
                break;
            case BodyShow:
                addBodyShow(me.m, url);
                break;
            case PrivatePhoto:
                addPhoto(me, url);
                break;
        }
    }

    private void addBodyShow(Member m, String url) {
        BodyShow s = new BodyShow();
        s.Id = nextFileId;
        s.PhotoUrl = s.PhotoUrlIcon = url;
        m.BodyShowSummary.add(s);
    }

    private void addPhoto(Account a, String url) {
        PrivatePhoto photo = new PrivatePhoto();
        photo.Url = url;
        a.photos.add(photo);
    }

    private String store(byte[] bytes) {
        String id = String.valueOf(++nextFileId);
        files.put(id, bytes);
        return "http://127.0.0.1:" + port + "/files/" + id;
    }

    /** A small square PNG in a colour drawn from seed, stored like an upload. */
    private String image(long seed) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Random(seed).nextInt(0xffffff);
        for (int i = 0; i < 48 * 48; i++) {
            img.setRGB(i % 48, i / 48, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store(out.toByteArray());
    }

    private static String param(Map<String, List<String>> p, String name) {
        if (!p.containsKey(name)) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return p.get(name).get(0);
    }

    private static int num(Map<String, List<String>> p, String name) {
        return Integer.parseInt(param(p, name));
    }

    /** Form-encoded or multipart parameters; multipart file parts go to uploads. */
    private static void parse(String contentType, byte[] body, Map<String, List<String>> params, Map<String, byte[]> uploads)
            throws IOException {
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headerEnd < 0 || !name.find()) {
                    continue;
                }
                byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, headerEnd).contains("filename=")) {
                    uploads.put(name.group(1), content);
                } else {
                    add(params, name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            return;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                add(params, URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void add(Map<String, List<String>> params, String name, String value) {
        if (!params.containsKey(name)) {
            params.put(name, new ArrayList<>());
        }
        params.get(name).add(value);
    }

    private static void reply(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
