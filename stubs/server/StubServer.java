// Stand-in for the app's backend, which can't be had: serves the app's endpoints over http :80 and https :443 on 127.0.0.1, state in memory, seed data from seed.txt.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Run: java stubs/server/StubServer.java seed.txt keystore.p12 storepass */
public class StubServer {

    /** One endpoint: answers a request with the reply text (JSON object, or an HTML page starting with "<"). */
    interface Endpoint { String handle(Request r) throws Exception; }

    /** A request: method, path, query + form params (all values of repeated fields kept), uploaded files by field name, logged-in user or null. */
    static final class Request {
        final String method, path;
        final Map<String, List<String>> params;
        final Map<String, Upload> files;
        final User user;
        Request(String method, String path, Map<String, List<String>> params, Map<String, Upload> files) {
            this.method = method; this.path = path; this.params = params; this.files = files;
            this.user = findUser(p("nativeUserId"), p("nativePwd"));
        }
        /** First value of a parameter, or "". */
        String p(String name) { List<String> v = params.get(name); return v == null || v.isEmpty() ? "" : v.get(0); }
        /** All values of a (repeated) parameter, maybe empty. */
        List<String> all(String name) { return params.getOrDefault(name, List.of()); }
    }

    static final class User {
        final String id;
        String phone, password, md5, nickName, headPortrait = "", signature = "", applyStatus = "0", identificationPic = "";
        String name = "", userType = "", identityCardNumber = "", identityCardFront = "", identityCardReverse = "", otherMaterial = "";  // identification (userType = an iparam code)
        String birthday = "", address = "", countyId = "", sex = "";  // profile: birthday yyyy-M-d, countyId a seed county id ("" = none), sex 男/女/
        User(String id, String phone, String password) {
            this.id = id; this.phone = phone; setPassword(password);
            nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
        void setPassword(String pw) { password = pw; md5 = md5(pw); }
    }

    record SmsCode(String code, long issuedAt) {}

    /** A post (article) in level-2 category secSort; pics = server-relative picture paths; number = reads. */
    static final class Post {
        final String id, userId, name, content, secSort, addDate;
        final List<String> pics;
        int number;
        Post(String id, String userId, String name, String content, String secSort, List<String> pics, int number, String addDate) {
            this.id = id; this.userId = userId; this.name = name; this.content = content; this.secSort = secSort;
            this.pics = pics; this.number = number; this.addDate = addDate;
        }
    }

    /** A video in level-3 video category sortId (seed row "video"); number = plays, counted by getVideoInfo. */
    static final class Video {
        final String id, sortId, name, pic, price, author, addDate, description, videoPath, recommendStatus;
        int number;
        Video(Map<String, String> s) {
            id = s.get("id"); sortId = s.get("sortId"); name = s.get("name"); pic = s.getOrDefault("pic", ""); price = s.getOrDefault("price", "0");
            author = s.getOrDefault("author", ""); addDate = s.get("addDate"); description = s.getOrDefault("description", "");
            videoPath = s.getOrDefault("videoPath", ""); recommendStatus = s.getOrDefault("recommendStatus", "0"); number = Integer.parseInt(s.getOrDefault("number", "0"));
        }
    }

    /** A news item (seed row "news") for city (a city id, "" = all cities); pics = 0-3 picture paths; number = reads, counted by each view of its page. */
    static final class News {
        final String id, city, name, author, content, addDate;
        final List<String> pics;
        int number;
        News(Map<String, String> s) {
            id = s.get("id"); city = s.getOrDefault("city", "").strip(); name = s.get("name"); author = s.getOrDefault("author", ""); content = s.getOrDefault("content", "");
            addDate = s.get("addDate"); pics = paths(s.getOrDefault("pic", "")); number = Integer.parseInt(s.getOrDefault("number", "0"));
        }
    }

    /** A comment on item (textType, textId); superiorId = the comment it replies to, "" for a top-level one; praises = ids of users who praised it. */
    record Comment(String id, String userId, String textType, String textId, String superiorId, String content, String score, String addDate, Set<String> praises) {}

    /** A private message from user from to user to; read once the recipient has listed it. */
    static final class Message {
        final String id, from, to, content, addDate;
        boolean read;
        Message(String id, String from, String to, String content, String addDate) { this.id = id; this.from = from; this.to = to; this.content = content; this.addDate = addDate; }
    }

    /** A file part of a multipart body. */
    record Upload(String filename, byte[] data) {}

    /** Thrown for an unknown id or path: answered with HTTP 404. */
    static final class NotFound extends Exception { NotFound() { super(null, null, false, false); } }

    /** Per-user records about items (textType, textId, + other fields): favourites, follows, reports. */
    static final class Records {
        final Map<String, List<Map<String, String>>> byUser = new LinkedHashMap<>();
        List<Map<String, String>> of(String userId) { return byUser.computeIfAbsent(userId, k -> new ArrayList<>()); }
        Map<String, String> find(String userId, String textType, String textId) {
            for (Map<String, String> m : of(userId)) if (m.get("textType").equals(textType) && m.get("textId").equals(textId)) return m;
            return null;
        }
        /** Adds a record of r's textType, textId and the named fields for r's user, unless the user has one for that item. */
        void add(Request r, String... fields) {
            if (find(r.user.id, r.p("textType"), r.p("textId")) != null) return;
            Map<String, String> m = row("id", String.valueOf(nextRecordId++), "textType", r.p("textType"), "textId", r.p("textId"));
            for (String f : fields) m.put(f, r.p(f));
            m.put("addDate", now());
            of(r.user.id).add(m);
        }
        /** Removes the user's record of (textType, textId), or, when textType is blank, the record with id recordId. */
        void remove(String userId, String textType, String textId, String recordId) {
            of(userId).removeIf(m -> textType.isBlank() ? m.get("id").equals(recordId) : m.get("textType").equals(textType) && m.get("textId").equals(textId));
        }
    }

    // ---- state (all access under the lock in handle()) ----
    static final Map<String, List<Map<String, String>>> SEED = new LinkedHashMap<>();
    static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
    static final List<User> USERS = new ArrayList<>();
    static final Map<String, SmsCode> CODES = new LinkedHashMap<>();          // phone -> last code issued
    static final Map<String, List<Long>> CODE_TIMES = new LinkedHashMap<>();  // phone -> times codes were issued
    static final List<Post> POSTS = new ArrayList<>();
    static final List<Comment> COMMENTS = new ArrayList<>();
    static final List<Video> VIDEOS = new ArrayList<>();
    static final List<News> NEWS = new ArrayList<>();
    static final Records FAVORITES = new Records(), FOLLOWS = new Records(), REPORTS = new Records();  // a follow of textType "user" makes the follower a fan of textId
    static final Map<String, byte[]> FILES = new LinkedHashMap<>();  // server path -> file bytes (uploads, seed placeholder pictures and videos)
    /** Tutor offers ("fe"): id, userId (owner) and the FE_FIELDS (course, grade, city = ids), addDate. */
    static final List<Map<String, String>> OFFERS = new ArrayList<>();
    static final String[] FE_FIELDS = {"name", "description", "content", "course", "grade", "city", "modality", "minPrice", "maxPrice", "sex", "seniority", "feExperience", "feCase"};
    static final int MAX_OFFERS = 3;  // per user
    /** Bookings of tutor offers: id, feId, userId (the booker), aboutContent, aboutPhone, fesGrade, fesStudyTime, addDate. */
    static final List<Map<String, String>> BOOKINGS = new ArrayList<>();
    static final List<Message> MESSAGES = new ArrayList<>();
    static int nextUserId = 1, nextPostId = 1, nextCommentId = 1, nextRecordId = 1, nextUploadId = 1, nextOfferId = 1, nextBookingId = 1, nextMessageId = 1;
    static final SecureRandom RANDOM = new SecureRandom();
    static final long MINUTE = 60_000;

    public static void main(String[] args) throws Exception {
        if (args.length != 3) { System.err.println("usage: StubServer <seed-file> <keystore.p12> <storepass>"); System.exit(2); }
        loadSeed(Path.of(args[0]));
        seedState();
        routes();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1], args[2].toCharArray())));
        for (HttpServer s : List.of(http, https)) { s.createContext("/", StubServer::handle); s.start(); }
        System.out.println("stub server up: http 127.0.0.1:80, https 127.0.0.1:443, endpoints " + ENDPOINTS.keySet());
    }

    // ---- endpoints ----
    static void routes() {
        for (Map<String, String> page : seed("page")) ENDPOINTS.put(page.get("path"), r -> page(page.get("title"), page.get("body")));

        ENDPOINTS.put("/getSmsCode.do", r -> {
            String phone = r.p("phone"), type = r.p("operateType");
            boolean registered = userByPhone(phone) != null;
            if (type.equals("noPhone") && registered) return json("msg", "existUser");
            if (type.equals("existPhone") && !registered) return json("msg", "noUser");
            long now = System.currentTimeMillis();
            SmsCode last = CODES.get(phone);
            if (last != null && now - last.issuedAt() < MINUTE) return json("msg", "timeError");
            List<Long> times = CODE_TIMES.computeIfAbsent(phone, k -> new ArrayList<>());
            times.removeIf(t -> !day(t).equals(day(now)));
            if (times.size() >= 20) return json("msg", "getError");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            CODES.put(phone, new SmsCode(code, now));
            times.add(now);
            System.out.println("SMS to " + phone + ": code " + code);   // the SMS, delivered to this log; the reply does not carry it
            return json("msg", "success");
        });

        /* Needs the last code getSmsCode issued to the phone (within 15 minutes). */
        ENDPOINTS.put("/userRegisterSubmit.do", r -> {
            if (userByPhone(r.p("phone")) != null) return json("msg", "existUser");
            String refusal = codeRefusal(r.p("phone"), r.p("code"));
            if (refusal != null) return json("msg", refusal);
            User u = new User(String.valueOf(nextUserId++), r.p("phone"), r.p("pwd"));
            USERS.add(u);
            CODES.remove(u.phone);
            return session(u);
        });

        ENDPOINTS.put("/userLoginSubmit.do", r -> {
            User u = userByPhone(r.p("phone"));
            if (u == null) return json("msg", "noUser");
            if (!u.password.equals(r.p("pwd"))) return json("msg", "pwdError");
            return session(u);
        });

        ENDPOINTS.put("/resetPwdSubmit.do", r -> {
            String phone = r.p("phone");
            String refusal = codeRefusal(phone, r.p("code"));
            if (refusal != null) return json("msg", refusal);
            User u = userByPhone(phone);
            if (u == null) return json("msg", "noUser");
            u.setPassword(r.p("pwd"));
            CODES.remove(phone);
            return session(u);
        });

        ENDPOINTS.put("/userModifyPwdSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (!r.user.password.equals(r.p("oldPwd"))) return json("msg", "oldError");
            r.user.setPassword(r.p("newPwd"));
            return session(r.user);
        });

        // ---- profile ----
        ENDPOINTS.put("/getUserSimpleInfo.do", r -> {
            User u = found(userById(r.p("uId")));
            return success(row("headPortrait", u.headPortrait, "nickName", u.nickName, "applyStatus", u.applyStatus, "signature", u.signature, "identificationPic", u.identificationPic));
        });

        ENDPOINTS.put("/getUserInfo.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            User u = r.user;
            return success(row("nickName", u.nickName, "signature", u.signature, "applyStatus", u.applyStatus, "headPortrait", u.headPortrait, "identificationPic", u.identificationPic,
                    "name", u.name, "userType", u.userType, "identityCardNumber", u.identityCardNumber, "identityCardFront", u.identityCardFront, "identityCardReverse", u.identityCardReverse,
                    "otherMaterial", u.otherMaterial, "birthday", u.birthday, "address", u.address, "countyId", u.countyId, "sex", u.sex));
        });

        /* name = the nickname; county = a seed county id ("0"/blank = none); birthday yyyy-M-d (1-2 digit month and day) or blank; all fields replaced together. */
        ENDPOINTS.put("/userModifyInfoSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            String county = r.p("county").strip(), birthday = birthday(r.p("birthday")), sex = r.p("sex").strip();
            if (county.equals("0")) county = "";
            if (!county.isEmpty() && seedRow("county", "id", county) == null) return json("msg", "areaError");
            if (birthday == null) return json("msg", "birthError");
            User u = r.user;
            if (!r.p("name").isBlank()) u.nickName = r.p("name").strip();   // a blank nickname keeps the old one
            u.countyId = county; u.birthday = birthday; u.sex = sex.equals("男") || sex.equals("女") ? sex : "";
            u.address = r.p("address").strip(); u.signature = r.p("signature").strip();
            return json("msg", "success");
        });

        ENDPOINTS.put("/userModifyHeadPortrait.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (r.p("hpPath").isBlank()) return json("msg", "noContent");
            r.user.headPortrait = r.p("hpPath").strip();
            return json("msg", "success");
        });

        /* New phone: needs the last code getSmsCode issued to it (within 15 minutes) and no other user on it; the old phone no longer logs in. */
        ENDPOINTS.put("/userModifyPhoneSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            String phone = r.p("phone").strip();
            String refusal = codeRefusal(phone, r.p("code").strip());
            if (refusal != null) return json("msg", refusal);
            User other = userByPhone(phone);
            if (other != null && other != r.user) return json("msg", "existUser");
            r.user.phone = phone;
            CODES.remove(phone);
            return session(r.user);
        });

        ENDPOINTS.put("/getSysInfo.do", r -> success(pick(seed("sys").isEmpty() ? Map.of() : seed("sys").get(0), "sysName", "sysContactNumber", "sysVersion", "appGuidancePicture")));

        // ---- identification: no reviewer, a submission verifies the user at once ----
        ENDPOINTS.put("/getIdentificationParameterList.do", r -> json("msg", "success", "list", seed("iparam").stream().map(s -> pick(s, "name", "iParam", "description")).toList()));

        ENDPOINTS.put("/userIdentificationSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (r.p("name").isBlank() || r.p("identityCard").isBlank()) return json("msg", "noContent");
            if (seedRow("iparam", "iParam", r.p("type").strip()) == null) return json("msg", "noType");
            User u = r.user;
            u.name = r.p("name").strip(); u.identityCardNumber = r.p("identityCard").strip();
            u.identityCardFront = r.p("filePath").strip(); u.identityCardReverse = r.p("filePathBk").strip(); u.otherMaterial = r.p("otherMaterial").strip();
            u.userType = r.p("type").strip(); u.applyStatus = "1"; u.identificationPic = badge(u.userType);
            return json("msg", "success");
        });

        ENDPOINTS.put("/userUploadPic.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            Upload f = r.files.get("fileToUpload");
            if (f == null) return json("msg", "noFile");
            Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(f.filename());
            String dir = r.p("fileSaveDir").replaceAll("[^A-Za-z0-9_-]", ""), path = "/upload/" + (dir.isEmpty() ? "file" : dir) + "/" + nextUploadId++ + "." + (ext.find() ? ext.group(1).toLowerCase() : "jpg");
            FILES.put(path, f.data());
            return json("msg", "success", "filePath", path);
        });

        // ---- article categories ----
        ENDPOINTS.put("/getArticleSort.do", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> s : seed("sort"))
                if (s.get("level").equals(r.p("level")) && (r.p("level").equals("1") || s.getOrDefault("parent", "").equals(r.p("id")))) list.add(pick(s, "id", "name", "pic", "description"));
            return json("msg", "success", "list", list);
        });

        ENDPOINTS.put("/getArticleSortInfo.do", r -> success(pick(found(sort(r.p("id"))), "id", "name", "pic", "description")));

        // ---- posts ----
        ENDPOINTS.put("/getArticleList.do", r -> {
            String sortId = r.p("sortId").strip(), search = r.p("search").strip();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Post p : newest(POSTS, p -> p.addDate, p -> p.id))
                if ((sortId.isEmpty() || sortId.equals(p.secSort) || sortId.equals(sortField(p.secSort, "parent")))
                        && (search.isEmpty() || p.name.contains(search) || p.content.contains(search))) {
                    Map<String, String> m = row("id", p.id, "name", p.name);
                    m.putAll(who(p.userId));
                    m.putAll(listFields(p));
                    rows.add(m);
                }
            return paged(r, rows);
        });

        ENDPOINTS.put("/getArticleInfo.do", r -> {
            Post p = found(post(r.p("id")));
            p.number++;
            Map<String, String> m = row("name", p.name, "content", p.content, "pic", String.join(",", p.pics), "userId", p.userId);
            m.putAll(who(p.userId));
            m.putAll(row("number", String.valueOf(p.number), "addDate", p.addDate));
            return success(m);
        });

        ENDPOINTS.put("/commentCount.do", r -> json("msg", "success", "count", String.valueOf(COMMENTS.stream().filter(c -> isTopLevelOn(c, r.p("textType").strip(), r.p("textId").strip())).count())));

        ENDPOINTS.put("/getArticleReplyCount.do", r -> json("msg", "success", "count", String.valueOf(COMMENTS.stream().filter(c -> isTopLevelOn(c, "article", r.p("articleId"))).count())));

        ENDPOINTS.put("/userAddArticleSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (r.p("name").isBlank() || r.p("content").isBlank()) return json("msg", "noContent");
            List<String> pics = r.all("filePicList").stream().map(String::strip).filter(s -> !s.isEmpty()).toList();
            POSTS.add(new Post(String.valueOf(nextPostId++), r.user.id, r.p("name"), r.p("content"), r.p("secSort"), pics, 0, now()));
            return json("msg", "success");
        });

        ENDPOINTS.put("/userArticleList.do", r -> {
            String uId = whose(r);
            if (uId == null) return NO_LOGIN_LIST;
            List<Map<String, String>> rows = new ArrayList<>();
            for (Post p : newest(POSTS, p -> p.addDate, p -> p.id))
                if (p.userId.equals(uId)) {
                    Map<String, String> m = row("id", p.id, "name", p.name, "mDate", Integer.parseInt(p.addDate.substring(5, 7)), "dDate", Integer.parseInt(p.addDate.substring(8, 10)));
                    m.putAll(listFields(p));
                    rows.add(m);
                }
            return paged(r, rows);
        });

        ENDPOINTS.put("/userReplyArticleList.do", r -> {
            String uId = whose(r);
            if (uId == null) return NO_LOGIN_LIST;
            List<Map<String, String>> rows = new ArrayList<>();
            for (Post p : newest(POSTS, p -> p.addDate, p -> p.id))
                if (COMMENTS.stream().anyMatch(c -> c.userId().equals(uId) && c.textType().equals("article") && c.textId().equals(p.id)))
                    rows.add(row("articleId", p.id, "name", p.name, "addDate", p.addDate));
            return paged(r, rows);
        });

        // ---- video categories (levels 1-3, seed "vsort") and videos ----
        ENDPOINTS.put("/getVideoList.do", r -> {
            String sortId = r.p("sortId").strip(), search = r.p("search").strip();
            boolean featured = r.p("recommendStatus").strip().equals("1");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Video v : newest(VIDEOS, v -> v.addDate, v -> v.id))
                if ((sortId.isEmpty() || inVsort(v.sortId, sortId)) && (!featured || v.recommendStatus.equals("1"))
                        && (search.isEmpty() || v.name.contains(search) || v.description.contains(search)))
                    rows.add(row("id", v.id, "name", v.name, "pic", v.pic, "price", v.price, "replyCount", COMMENTS.stream().filter(c -> isTopLevelOn(c, "video", v.id)).count(),
                            "addDate", v.addDate, "author", v.author, "number", v.number));
            return paged(r, rows);
        });

        ENDPOINTS.put("/getVideoSort.do", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> s : seed("vsort"))
                if (s.get("level").equals(r.p("level")) && (r.p("level").equals("1") || s.getOrDefault("parent", "").equals(r.p("id").strip()))) list.add(pick(s, "id", "name", "pic"));
            return json("msg", "success", "list", list);
        });

        ENDPOINTS.put("/getVideoSortCount.do", r -> {
            String id = found(vsort(r.p("id").strip())).get("id");
            List<Video> in = VIDEOS.stream().filter(v -> inVsort(v.sortId, id)).toList();
            return json("msg", "success", "count", String.valueOf(in.size()), "countRead", String.valueOf(in.stream().mapToLong(v -> v.number).sum()));
        });

        ENDPOINTS.put("/getVideoSortInfo.do", r -> success(pick(found(vsort(r.p("id").strip())), "id", "name", "pic")));

        ENDPOINTS.put("/getVideoInfo.do", r -> {
            Video v = found(video(r.p("id").strip()));
            v.number++;
            return success(row("name", v.name, "description", v.description, "author", v.author, "addDate", v.addDate, "number", v.number, "videoPath", v.videoPath, "pic", v.pic));
        });

        // ---- comments (one store for every kind of item) ----
        Endpoint commentList = r -> {
            boolean replies = r.p("textType").equals("reply");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Comment c : newest(COMMENTS, Comment::addDate, Comment::id))
                if (replies ? c.superiorId().equals(r.p("textId")) : isTopLevelOn(c, r.p("textType"), r.p("textId"))) {
                    Map<String, String> m = row("id", c.id(), "userId", c.userId());
                    m.putAll(who(c.userId()));
                    m.putAll(row("content", c.content(), "addDate", c.addDate(), "praiseCount", String.valueOf(c.praises().size()),
                            "praiseStatus", r.user != null && c.praises().contains(r.user.id) ? "yes" : "", "replyCount", String.valueOf(replies(c.id())), "score", c.score()));
                    rows.add(m);
                }
            return paged(r, rows);
        };
        ENDPOINTS.put("/getCommentList.do", commentList);
        ENDPOINTS.put("/getArticleReplyList.do", commentList);

        Endpoint commentInfo = r -> {
            Comment c = found(comment(r.p("id")));
            Map<String, String> m = row("userId", c.userId());
            m.putAll(who(c.userId()));
            m.putAll(row("addDate", c.addDate(), "content", c.content()));
            return success(m);
        };
        ENDPOINTS.put("/getCommentInfo.do", commentInfo);
        ENDPOINTS.put("/getReplyArticleInfo.do", commentInfo);

        ENDPOINTS.put("/userCommentSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (r.p("content").isBlank()) return json("msg", "noContent");
            COMMENTS.add(new Comment(String.valueOf(nextCommentId++), r.user.id, r.p("textType"), r.p("textId"), r.p("superiorId").strip(), r.p("content"),
                    clampScore(r.p("score")), now(), new LinkedHashSet<>()));
            return json("msg", "success");
        });

        ENDPOINTS.put("/userPraiseSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            return json("msg", found(comment(r.p("id"))).praises().add(r.user.id) ? "success" : "yesfa");
        });

        ENDPOINTS.put("/userCommentList.do", r -> {
            String uId = whose(r);
            if (uId == null) return NO_LOGIN_LIST;
            List<Map<String, String>> rows = new ArrayList<>();
            for (Comment c : newest(COMMENTS, Comment::addDate, Comment::id))
                if (c.userId().equals(uId)) rows.add(row("id", c.id(), "textType", c.textType(), "textId", c.textId(), "name", itemName(c), "content", c.content(), "addDate", c.addDate()));
            return paged(r, rows);
        });

        // ---- reports, favourites, follows: per-user records of items ----
        ENDPOINTS.put("/userReportStatus.do", r -> status(r, REPORTS));
        ENDPOINTS.put("/userReportSubmit.do", r -> operate(r, REPORTS, "create", ""));
        ENDPOINTS.put("/userFavoriteStatus.do", r -> status(r, FAVORITES));
        ENDPOINTS.put("/userCollectFavorite.do", r -> {
            String reply = operate(r, FAVORITES, r.p("operateType"), r.p("id"), "textName", "textPicture", "textLink");
            Map<String, String> m = r.user == null ? null : FAVORITES.find(r.user.id, r.p("textType"), r.p("textId"));
            String title = itemName(r.p("textType"), r.p("textId"));   // news: the news' title
            if (m != null) m.putIfAbsent("name", title.isEmpty() ? r.p("textName") : title);
            return reply;
        });
        ENDPOINTS.put("/userAttentionStatus.do", r -> status(r, FOLLOWS));
        ENDPOINTS.put("/userAttentionSubmit.do", r -> operate(r, FOLLOWS, r.p("operateType"), r.p("textId"), "textName", "textPicture"));

        ENDPOINTS.put("/userFavoriteList.do", r -> {
            if (r.user == null) return NO_LOGIN_LIST;
            return paged(r, newest(FAVORITES.of(r.user.id), m -> m.get("addDate"), m -> m.get("id")).stream().map(m -> row("id", m.get("id"), "textType", m.get("textType"), "textId", m.get("textId"),
                    "name", m.getOrDefault("name", m.get("textName")), "textName", m.get("textName"), "pic", m.get("textPicture"), "textLink", m.get("textLink"), "addDate", m.get("addDate"))).toList());
        });

        ENDPOINTS.put("/userAttentionList.do", r -> {   // all my follows; the app filters them per tab
            if (r.user == null) return NO_LOGIN_LIST;
            return paged(r, newest(FOLLOWS.of(r.user.id), m -> m.get("addDate"), m -> m.get("id")).stream().map(m -> pick(m, "id", "textType", "textId", "textName", "textPicture", "addDate")).toList());
        });

        ENDPOINTS.put("/userFansList.do", r -> {   // users with a follow of textType user on me
            if (r.user == null) return NO_LOGIN_LIST;
            List<Map<String, String>> follows = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, String>>> e : FOLLOWS.byUser.entrySet())
                for (Map<String, String> m : e.getValue())
                    if (m.get("textType").equals("user") && m.get("textId").equals(r.user.id) && userById(e.getKey()) != null) follows.add(row("id", m.get("id"), "fan", e.getKey(), "addDate", m.get("addDate")));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> f : newest(follows, m -> m.get("addDate"), m -> m.get("id"))) {
                User u = userById(f.get("fan"));
                rows.add(row("uId", u.id, "nickName", u.nickName, "headPortrait", u.headPortrait, "signature", u.signature, "addDate", f.get("addDate")));
            }
            return paged(r, rows);
        });

        // ---- messages ----
        ENDPOINTS.put("/userSendMessageSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (r.p("contentSendMess").isBlank()) return json("msg", "noContent");
            User to = userById(r.p("sendUser").strip());
            if (to == null) return json("msg", "noUser");
            MESSAGES.add(new Message(String.valueOf(nextMessageId++), r.user.id, to.id, r.p("contentSendMess"), now()));
            return json("msg", "success");
        });

        ENDPOINTS.put("/userUnreadMessageCount.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            return json("msg", "success", "count", String.valueOf(MESSAGES.stream().filter(m -> m.to.equals(r.user.id) && !m.read).count()));
        });

        ENDPOINTS.put("/userMessageList.do", r -> {   // messages to me; the listed page becomes read
            if (r.user == null) return NO_LOGIN_LIST;
            List<Message> mine = newest(MESSAGES, m -> m.addDate, m -> m.id).stream().filter(m -> m.to.equals(r.user.id)).toList();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Message m : mine) {
                Map<String, String> x = row("id", m.id, "sendUser", m.from);
                x.putAll(who(m.from));
                x.putAll(row("content", m.content, "addDate", m.addDate));
                rows.add(x);
            }
            int[] p = pageRange(r, rows.size());
            for (Message m : mine.subList(p[0], p[1])) m.read = true;
            return paged(r, rows);
        });

        // ---- home feeds: news (per city, "" = all cities), slides, the recommend feed; search words ----
        ENDPOINTS.put("/getNewsList.do", r -> paged(r, newsRows(r.p("locationCityId").strip(), r.p("search").strip())));

        /* The recommend feed: the city's news, all videos and all posts, newest first. */
        ENDPOINTS.put("/getHomeList.do", r -> {
            String search = r.p("search").strip();
            List<Map<String, String>> rows = new ArrayList<>(newsRows(r.p("locationCityId").strip(), search));
            for (Video v : newest(VIDEOS, v -> v.addDate, v -> v.id))
                if (search.isEmpty() || v.name.contains(search) || v.description.contains(search)) rows.add(feedRow(v.id, v.name, "video", List.of(v.pic), v.author, v.number, v.addDate));
            for (Post p : newest(POSTS, p -> p.addDate, p -> p.id))
                if (search.isEmpty() || p.name.contains(search) || p.content.contains(search)) rows.add(feedRow(p.id, p.name, "article", p.pics, who(p.userId).get("nickName"), p.number, p.addDate));
            rows.sort(Comparator.comparing((Map<String, String> m) -> m.get("addDate")).reversed());  // stable: ties keep news, videos, posts order
            return paged(r, rows);
        });

        ENDPOINTS.put("/getSlidesPictureList.do", r -> {
            String cityId = r.p("locationCityId").strip();
            return json("msg", "success", "list", seed("slide").stream().filter(s -> inCity(s.getOrDefault("city", "").strip(), cityId)).limit(count(r))
                    .map(s -> pick(s, "id", "name", "pic", "url")).toList());
        });

        ENDPOINTS.put("/app/newsDetails.do", r -> {
            News n = found(news(r.p("id").strip()));
            n.number++;
            StringBuilder b = new StringBuilder("<p>" + esc(n.author) + " · " + n.addDate + " · " + n.number + "阅读</p><div>" + n.content + "</div>");
            for (String pic : n.pics) b.append("<p><img src=\"").append(pic).append("\" style=\"width:100%\"></p>");
            List<Comment> top = newest(COMMENTS, Comment::addDate, Comment::id).stream().filter(c -> isTopLevelOn(c, "news", n.id)).toList();
            b.append("<h3>评论（").append(top.size()).append("）</h3>");
            for (Comment c : top)
                b.append("<p onclick=\"window.jsInterface && jsInterface.toComment('").append(n.id).append("','").append(c.id()).append("')\"><b>").append(esc(who(c.userId()).get("nickName")))
                        .append("</b>：").append(esc(c.content())).append(" <small>").append(c.addDate()).append(" · ").append(replies(c.id())).append("回复</small></p>");
            b.append("<script>function just_play(n) {}</script>");   // the app runs javascript:just_play(1) after each load
            return page(esc(n.name), b.toString());
        });

        ENDPOINTS.put("/getHotSearchWordList.do", r -> json("msg", "success", "list", seed("hotword").stream().limit(count(r)).map(s -> pick(s, "name")).toList()));
        ENDPOINTS.put("/getArticleKeywordList.do", r -> json("msg", "success", "list", seed("keyword").stream().limit(count(r)).map(s -> pick(s, "name")).toList()));

        // ---- tutors (family education, "fe"): areas, grades, courses, offers, bookings ----
        ENDPOINTS.put("/getCityId.do", r -> {
            Map<String, String> c = cityByName(r.p("name"));
            return c == null ? json("msg", "noCity") : json("msg", "success", "cityId", c.get("id"));
        });
        ENDPOINTS.put("/getChooseCityList.do", r -> idNames(seed("city")));
        ENDPOINTS.put("/getGradeList.do", r -> idNames(seed("grade")));
        ENDPOINTS.put("/getCourseList.do", r -> idNames(seed("course")));
        ENDPOINTS.put("/getAreaList.do", r -> idNames(switch (r.p("level").strip()) {
            case "1" -> seed("province");
            case "2" -> seed("city").stream().filter(c -> c.get("province").equals(r.p("id").strip())).toList();
            default -> List.of();
        }));

        ENDPOINTS.put("/getAreaInfo.do", r -> {   // level 1 province, 2 city, 3 county; lastId = the parent ("0" for a province)
            String id = r.p("id").strip();
            Map<String, String> p = seedRow("province", "id", id), c = seedRow("city", "id", id), k = seedRow("county", "id", id);
            return success(found(p != null ? row("name", p.get("name"), "level", "1", "lastId", "0") : c != null ? row("name", c.get("name"), "level", "2", "lastId", c.get("province"))
                    : k != null ? row("name", k.get("name"), "level", "3", "lastId", k.get("city")) : null));
        });

        /* The whole tree, in the shape the app's hand parser reads: list[{id, name, cities[{id, name, provinceid, areas[{id, name, cityid}]}]}]. */
        ENDPOINTS.put("/getAreaAll.do", r -> json("msg", "success", "list", seed("province").stream().map(p -> obj("id", p.get("id"), "name", p.get("name"), "cities",
                seed("city").stream().filter(c -> c.get("province").equals(p.get("id"))).map(c -> obj("id", c.get("id"), "name", c.get("name"), "provinceid", p.get("id"), "areas",
                        seed("county").stream().filter(k -> k.get("city").equals(c.get("id"))).map(k -> row("id", k.get("id"), "name", k.get("name"), "cityid", c.get("id"))).toList())).toList())).toList()));

        ENDPOINTS.put("/getFamilyEducationList.do", r -> {
            String sortId = r.p("sortId").strip(), cityId = r.p("locationCityId").strip(), search = r.p("search").strip();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> fe : newest(OFFERS, m -> m.get("addDate"), m -> m.get("id"))) {
                User o = userById(fe.get("userId"));
                if ((sortId.isEmpty() || sortId.equals(o.userType)) && (cityId.isEmpty() || cityId.equals(fe.get("city")))
                        && (search.isEmpty() || fe.get("name").contains(search) || fe.get("description").contains(search) || fe.get("content").contains(search)))
                    rows.add(row("id", fe.get("id"), "name", fe.get("name"), "description", fe.get("description"), "userName", o.nickName, "headPortrait", o.headPortrait,
                            "minPrice", fe.get("minPrice"), "maxPrice", fe.get("maxPrice"), "courseName", seedField("course", fe.get("course"), "name"), "gradeName", seedField("grade", fe.get("grade"), "name"),
                            "areaName", seedField("city", fe.get("city"), "name"), "score", score(fe.get("id")), "addDate", fe.get("addDate"), "identificationType", o.userType));
            }
            return paged(r, rows);
        });

        ENDPOINTS.put("/getFamilyEducationInfo.do", r -> {
            Map<String, String> fe = found(offer(r.p("id").strip()));
            User o = userById(fe.get("userId"));
            return success(row("id", fe.get("id"), "userId", o.id, "userName", o.nickName, "headPortrait", o.headPortrait, "sex", fe.get("sex"),
                    "gradeName", seedField("grade", fe.get("grade"), "name"), "courseName", seedField("course", fe.get("course"), "name"), "seniority", fe.get("seniority"),
                    "name", fe.get("name"), "description", fe.get("description"), "identificationStatus", o.applyStatus, "identificationType", o.userType, "identificationPic", o.identificationPic,
                    "score", score(fe.get("id")), "areaName", seedField("city", fe.get("city"), "name"), "modality", fe.get("modality"), "minPrice", fe.get("minPrice"), "maxPrice", fe.get("maxPrice"),
                    "feExperience", fe.get("feExperience"), "feCase", fe.get("feCase"), "content", fe.get("content"), "addDate", fe.get("addDate"),
                    "course", fe.get("course"), "grade", fe.get("grade"), "city", fe.get("city"), "province", seedField("city", fe.get("city"), "province")));
        });

        ENDPOINTS.put("/userFamilyEducationList.do", r -> {
            if (r.user == null) return NO_LOGIN_LIST;
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> fe : newest(OFFERS, m -> m.get("addDate"), m -> m.get("id")))
                if (fe.get("userId").equals(r.user.id))
                    rows.add(row("id", fe.get("id"), "name", fe.get("name"), "headPortrait", r.user.headPortrait, "grade", seedField("grade", fe.get("grade"), "name"),
                            "course", seedField("course", fe.get("course"), "name"), "minPrice", fe.get("minPrice"), "maxPrice", fe.get("maxPrice"), "addDate", fe.get("addDate"),
                            "score", score(fe.get("id")), "checkStatus", "已审核"));
            return paged(r, rows);
        });

        /* operateType "cm": creates (blank id) or modifies (id of one of my offers) an offer from the FE_FIELDS; "delete": removes my offer id and its bookings. */
        ENDPOINTS.put("/userFamilyEducationSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            String id = r.p("id").strip().equals("null") ? "" : r.p("id").strip();
            switch (r.p("operateType")) {
                case "delete" -> {
                    OFFERS.remove(found(myOffer(r.user, id)));
                    BOOKINGS.removeIf(b -> b.get("feId").equals(id));
                }
                case "cm" -> {
                    if (!r.user.applyStatus.equals("1")) return json("msg", "noidentification");
                    Map<String, String> fe;
                    if (id.isEmpty()) {
                        if (OFFERS.stream().filter(m -> m.get("userId").equals(r.user.id)).count() >= MAX_OFFERS) return json("msg", "maxCount");
                        OFFERS.add(fe = row("id", nextOfferId++, "userId", r.user.id));
                    } else fe = found(myOffer(r.user, id));
                    for (String f : FE_FIELDS) fe.put(f, r.p(f).strip());
                    fe.putIfAbsent("addDate", now());
                }
                default -> { return json("msg", "operateError"); }
            }
            return json("msg", "success");
        });

        ENDPOINTS.put("/userSubscriptionTeacherSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            Map<String, String> fe = found(offer(r.p("feId").strip()));
            BOOKINGS.add(row("id", nextBookingId++, "feId", fe.get("id"), "userId", r.user.id, "aboutContent", r.p("aboutContent"), "aboutPhone", r.p("aboutPhone").strip(),
                    "fesGrade", r.p("fesGrade"), "fesStudyTime", r.p("fesStudyTime"), "addDate", now()));
            return json("msg", "success");
        });

        ENDPOINTS.put("/userFamilyEducationSubscriptionList.do", r -> {   // bookings of my offers
            if (r.user == null) return NO_LOGIN_LIST;
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> b : newest(BOOKINGS, m -> m.get("addDate"), m -> m.get("id"))) {
                Map<String, String> fe = offer(b.get("feId"));
                if (fe == null || !fe.get("userId").equals(r.user.id)) continue;
                User u = userById(b.get("userId"));
                rows.add(row("id", b.get("id"), "uId", u.id, "nickName", u.nickName, "headPortrait", u.headPortrait, "feId", fe.get("id"), "name", fe.get("name"),
                        "aboutContent", b.get("aboutContent"), "aboutPhone", b.get("aboutPhone"), "fesGrade", b.get("fesGrade"), "fesStudyTime", b.get("fesStudyTime"), "addDate", b.get("addDate")));
            }
            return paged(r, rows);
        });

        ENDPOINTS.put("/userSubscriptionFamilyEducationList.do", r -> {   // offers I booked
            if (r.user == null) return NO_LOGIN_LIST;
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> b : newest(BOOKINGS, m -> m.get("addDate"), m -> m.get("id"))) {
                Map<String, String> fe = offer(b.get("feId"));
                if (fe == null || !b.get("userId").equals(r.user.id)) continue;
                User o = userById(fe.get("userId"));
                rows.add(row("id", b.get("id"), "feId", fe.get("id"), "name", fe.get("name"), "userName", o.nickName, "headPortrait", o.headPortrait,
                        "minPrice", fe.get("minPrice"), "maxPrice", fe.get("maxPrice"), "aboutContent", b.get("aboutContent"), "addDate", b.get("addDate")));
            }
            return paged(r, rows);
        });
    }

    static String session(User u) { return json("msg", "success", "userId", u.id, "pwd", u.md5); }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static User userByPhone(String phone) { return first(USERS, u -> u.phone, phone); }

    static User findUser(String id, String md5) {
        for (User u : USERS) if (u.id.equals(id) && u.md5.equals(md5)) return u;
        return null;
    }

    /** "yesfa" if r's user has a record of r's (textType, textId) in the store, else "nofa". */
    static String status(Request r, Records store) {
        if (r.user == null) return json("msg", "noLogin");
        return json("msg", store.find(r.user.id, r.p("textType"), r.p("textId")) != null ? "yesfa" : "nofa");
    }

    /** operateType "create": records r's item with the named fields; "delete": removes it (by textType + textId, or by recordId when textType is blank). */
    static String operate(Request r, Records store, String operateType, String recordId, String... fields) {
        if (r.user == null) return json("msg", "noLogin");
        switch (operateType) {
            case "create" -> store.add(r, fields);
            case "delete" -> store.remove(r.user.id, r.p("textType"), r.p("textId"), recordId);
            default -> { return json("msg", "operateError"); }
        }
        return json("msg", "success");
    }

    /** Page r.p("page") (from 1, 10 rows a page) of rows as {msg, totalPage, list}. */
    /** A list asked for without a user: no rows (the app reads totalPage and list of every list reply). */
    static final String NO_LOGIN_LIST = "{\"msg\":\"noLogin\",\"totalPage\":\"0\",\"list\":[]}";

    static String paged(Request r, List<Map<String, String>> rows) {
        int[] p = pageRange(r, rows.size());
        return json("msg", "success", "totalPage", String.valueOf(p[2]), "list", rows.subList(p[0], p[1]));
    }

    /** {from, to, totalPage} of page r.p("page") (from 1, 10 rows a page; past the end → empty) over size rows. */
    static int[] pageRange(Request r, int size) {
        int total = Math.max(1, (size + 9) / 10), page;
        try { page = Math.min(Math.max(1, Integer.parseInt(r.p("page").strip())), total + 1); } catch (NumberFormatException e) { page = 1; }
        int from = Math.min(size, (page - 1) * 10);
        return new int[] {from, Math.min(size, from + 10), total};
    }

    /** A birthday "yyyy-M-d" (month and day 1-2 digits) as yyyy-M-d unpadded, "" when blank, null if it does not parse or lies in the future. */
    static String birthday(String s) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(s.strip());
        if (s.isBlank()) return "";
        if (!m.matches()) return null;
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            return d.isAfter(LocalDate.now()) ? null : String.format("%04d-%d-%d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        } catch (java.time.DateTimeException e) { return null; }
    }

    /** {"msg":"success"} followed by the fields. */
    static String success(Map<String, String> fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "success");
        m.putAll(fields);
        return toJson(m);
    }

    /** A string map from alternating keys and values. */
    static Map<String, String> row(Object... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        return m;
    }

    static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.getOrDefault(k, ""));
        return m;
    }

    static <T> T found(T x) throws NotFound { if (x == null) throw new NotFound(); return x; }

    /** Items newest first: by addDate, then by (numeric) id. */
    static <T> List<T> newest(List<T> items, Function<T, String> date, Function<T, String> id) {
        List<T> out = new ArrayList<>(items);
        out.sort(Comparator.comparing(date).thenComparingLong(t -> Long.parseLong(id.apply(t))).reversed());
        return out;
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    /** The public fields of a user shown with their posts and comments ("" for an unknown user). */
    static Map<String, String> who(String userId) {
        User u = userById(userId);
        return row("nickName", u == null ? "" : u.nickName, "headPortrait", u == null ? "" : u.headPortrait);
    }

    /** The first of items whose key (as the function gives it) is value, or null. */
    static <T> T first(List<T> items, Function<T, String> key, String value) {
        for (T t : items) if (key.apply(t).equals(value)) return t;
        return null;
    }

    static User userById(String id) { return first(USERS, u -> u.id, id); }

    static Map<String, String> sort(String id) { return seedRow("sort", "id", id); }

    static String sortField(String id, String key) { return seedField("sort", id, key); }

    static Post post(String id) { return first(POSTS, p -> p.id, id); }

    static Video video(String id) { return first(VIDEOS, v -> v.id, id); }

    static Map<String, String> vsort(String id) { return seedRow("vsort", "id", id); }

    /** Whether video category id is category ancestor or lies below it (walking up the parents). */
    static boolean inVsort(String id, String ancestor) {
        for (Map<String, String> s = vsort(id); s != null; s = vsort(s.getOrDefault("parent", ""))) if (s.get("id").equals(ancestor)) return true;
        return false;
    }

    static Comment comment(String id) { return first(COMMENTS, Comment::id, id); }

    static boolean isTopLevelOn(Comment c, String textType, String textId) { return c.superiorId().isEmpty() && c.textType().equals(textType) && c.textId().equals(textId); }

    /** The fields a post list row ends with: category name, number of top-level comments, date, pictures. */
    static Map<String, String> listFields(Post p) {
        return row("sort", sortField(p.secSort, "name"), "replyCount", COMMENTS.stream().filter(c -> isTopLevelOn(c, "article", p.id)).count(),
                "addDate", p.addDate, "picCount", p.pics.size(), "pic", String.join(",", p.pics));
    }

    /** Why the code does not verify the phone: "noCode" unless it is the last code getSmsCode issued to it, "timeCode" after 15 minutes; null when it does. */
    static String codeRefusal(String phone, String code) {
        SmsCode c = CODES.get(phone);
        if (c == null || !c.code().equals(code)) return "noCode";
        return System.currentTimeMillis() - c.issuedAt() > 15 * MINUTE ? "timeCode" : null;
    }

    /** Whose list r asks for: uId, or the logged-in user's id when uId is blank; null if neither. */
    static String whose(Request r) { return !r.p("uId").isBlank() ? r.p("uId") : r.user == null ? null : r.user.id; }

    static long replies(String commentId) { return COMMENTS.stream().filter(c -> c.superiorId().equals(commentId)).count(); }

    /** A comment score: an integer string "0".."5" (anything else → "0", clamped into range). */
    static String clampScore(String s) {
        try { return String.valueOf(Math.max(0, Math.min(5, Integer.parseInt(s.strip())))); } catch (NumberFormatException e) { return "0"; }
    }

    /** An offer's score: the rounded average score of its top-level fe comments, "0" if none. */
    static String score(String feId) {
        return String.valueOf(Math.round(COMMENTS.stream().filter(c -> isTopLevelOn(c, "fe", feId)).mapToInt(c -> Integer.parseInt(clampScore(c.score()))).average().orElse(0)));
    }

    static Map<String, String> offer(String id) { return first(OFFERS, fe -> fe.get("id"), id); }

    /** Offer id if user u owns it, else null. */
    static Map<String, String> myOffer(User u, String id) { Map<String, String> fe = offer(id); return fe != null && fe.get("userId").equals(u.id) ? fe : null; }

    /** The seed row of that kind whose key has that value, or null. */
    static Map<String, String> seedRow(String kind, String key, String value) {
        for (Map<String, String> s : seed(kind)) if (value.equals(s.get(key))) return s;
        return null;
    }

    /** Field key of the seed row of that kind with that id, "" if none (e.g. a city's name or province). */
    static String seedField(String kind, String id, String key) { Map<String, String> s = seedRow(kind, "id", id); return s == null ? "" : s.getOrDefault(key, ""); }

    /** The seed city of that name, with or without its trailing 市; null for a blank or unknown name. */
    static Map<String, String> cityByName(String name) {
        String n = name.strip().replaceFirst("市$", "");
        if (n.isEmpty()) return null;
        for (Map<String, String> c : seed("city")) if (c.get("name").equals(n) || c.get("name").equals(n + "市")) return c;
        return null;
    }

    /** {msg, list:[{id, name}]} of seed rows. */
    static String idNames(List<Map<String, String>> rows) { return json("msg", "success", "list", rows.stream().map(s -> pick(s, "id", "name")).toList()); }

    /** The badge picture of an identification type (a generated placeholder). */
    static String badge(String userType) { return "/img/badge/" + userType + ".png"; }

    /** Title of the item a comment is on (via its top-level comment for a reply). */
    static String itemName(Comment c) {
        while (!c.superiorId().isEmpty() && comment(c.superiorId()) != null) c = comment(c.superiorId());
        return itemName(c.textType(), c.textId());
    }

    /** Title of item (textType, textId): the post's name for an article, the video's for a video, the offer's for fe, the news' title for news, else "". */
    static String itemName(String textType, String textId) {
        Post p = textType.equals("article") ? post(textId) : null;
        Video v = textType.equals("video") ? video(textId) : null;
        Map<String, String> fe = textType.equals("fe") ? offer(textId) : null;
        News n = textType.equals("news") ? news(textId) : null;
        return p != null ? p.name : v != null ? v.name : fe != null ? fe.get("name") : n != null ? n.name : "";
    }

    static News news(String id) { return first(NEWS, n -> n.id, id); }

    /** Whether something for city itemCity ("" = all cities) shows for city cityId ("" = any city). */
    static boolean inCity(String itemCity, String cityId) { return cityId.isEmpty() || itemCity.isEmpty() || itemCity.equals(cityId); }

    /** Feed rows (getNewsList, getHomeList) of the news for city cityId whose title or content contains search (when not blank), newest first. */
    static List<Map<String, String>> newsRows(String cityId, String search) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (News n : newest(NEWS, n -> n.addDate, n -> n.id))
            if (inCity(n.city, cityId) && (search.isEmpty() || n.name.contains(search) || n.content.contains(search)))
                rows.add(feedRow(n.id, n.name, "news", n.pics, n.author, n.number, n.addDate));
        return rows;
    }

    /** A feed row {id, name, sort, picCount, pic, author, number, addDate}: at most the first 3 pictures, picCount = how many. */
    static Map<String, String> feedRow(String id, String name, String sort, List<String> pics, String author, int number, String addDate) {
        List<String> shown = pics.stream().filter(x -> !x.isEmpty()).limit(3).toList();
        return row("id", id, "name", name, "sort", sort, "picCount", shown.size(), "pic", String.join(",", shown), "author", author, "number", number, "addDate", addDate);
    }

    /** The count parameter as a limit (no limit when blank or not a number, 0 for a negative one). */
    static long count(Request r) {
        try { return Math.max(0, Long.parseLong(r.p("count").strip())); } catch (NumberFormatException e) { return Long.MAX_VALUE; }
    }

    /** Comma-separated paths as a list, blanks dropped. */
    static List<String> paths(String s) { return Arrays.stream(s.split(",")).map(String::strip).filter(x -> !x.isEmpty()).toList(); }

    /** Text escaped for HTML. */
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** Seed users, posts, videos, news, comments, tutor offers and bookings; a placeholder picture at every seeded picture path (and the sys guide picture) and identification badge, a stand-in video at every videoPath. */
    static void seedState() throws Exception {
        List<String> pictures = new ArrayList<>(List.of("/mp/img/logo-wx.png"));
        for (Map<String, String> s : seed("user")) {
            User u = new User(String.valueOf(nextUserId++), s.get("phone"), s.get("pwd"));
            u.nickName = s.getOrDefault("nickName", u.nickName);
            u.signature = s.getOrDefault("signature", "");
            u.headPortrait = s.getOrDefault("headPortrait", "");
            u.applyStatus = s.getOrDefault("applyStatus", "0"); u.name = s.getOrDefault("name", ""); u.userType = s.getOrDefault("userType", "");
            u.identificationPic = s.getOrDefault("identificationPic", ""); u.identityCardNumber = s.getOrDefault("identityCardNumber", "");
            u.identityCardFront = s.getOrDefault("identityCardFront", ""); u.identityCardReverse = s.getOrDefault("identityCardReverse", ""); u.otherMaterial = s.getOrDefault("otherMaterial", "");
            u.birthday = s.getOrDefault("birthday", ""); u.address = s.getOrDefault("address", ""); u.countyId = s.getOrDefault("countyId", ""); u.sex = s.getOrDefault("sex", "");
            USERS.add(u);
            pictures.add(u.headPortrait);
        }
        for (Map<String, String> s : seed("sort")) pictures.add(s.get("pic"));
        for (Map<String, String> s : seed("vsort")) pictures.add(s.get("pic"));
        for (Map<String, String> s : seed("video")) {
            Video v = new Video(s);
            VIDEOS.add(v);
            pictures.add(v.pic);
            if (!v.videoPath.isEmpty()) FILES.put(v.videoPath, placeholderMp4(v.id));
        }
        for (Map<String, String> s : seed("post")) {
            List<String> pics = paths(s.getOrDefault("pics", ""));
            POSTS.add(new Post(String.valueOf(nextPostId++), userByPhone(s.get("phone")).id, s.get("name"), s.get("content"), s.get("secSort"), pics, Integer.parseInt(s.getOrDefault("number", "0")), s.get("addDate")));
            pictures.addAll(pics);
        }
        for (Map<String, String> s : seed("news")) {
            News n = new News(s);
            NEWS.add(n);
            pictures.addAll(n.pics);
        }
        for (Map<String, String> s : seed("slide")) pictures.add(s.get("pic"));
        for (Map<String, String> s : seed("sys")) pictures.add(s.get("appGuidancePicture"));
        for (Map<String, String> s : seed("comment"))
            COMMENTS.add(new Comment(String.valueOf(nextCommentId++), userByPhone(s.get("phone")).id, s.get("textType"), s.get("textId"), s.getOrDefault("superiorId", ""),
                    s.get("content"), s.getOrDefault("score", "0"), s.get("addDate"), new LinkedHashSet<>()));
        for (Map<String, String> s : seed("fe")) {
            Map<String, String> fe = row("id", s.get("id"), "userId", userByPhone(s.get("phone")).id);
            for (String f : FE_FIELDS) fe.put(f, s.getOrDefault(f, ""));
            fe.put("addDate", s.get("addDate"));
            OFFERS.add(fe);
            nextOfferId = Math.max(nextOfferId, Integer.parseInt(s.get("id")) + 1);
        }
        for (Map<String, String> s : seed("booking"))
            BOOKINGS.add(row("id", nextBookingId++, "feId", s.get("feId"), "userId", userByPhone(s.get("phone")).id, "aboutContent", s.getOrDefault("aboutContent", ""),
                    "aboutPhone", s.getOrDefault("aboutPhone", ""), "fesGrade", s.getOrDefault("fesGrade", ""), "fesStudyTime", s.getOrDefault("fesStudyTime", ""), "addDate", s.get("addDate")));
        for (User u : USERS) pictures.addAll(List.of(u.identificationPic, u.identityCardFront, u.identityCardReverse, u.otherMaterial));
        for (Map<String, String> s : seed("iparam")) pictures.add(badge(s.get("iParam")));
        for (String path : pictures) if (path != null && !path.isEmpty()) FILES.put(path, placeholderPng(FILES.size()));
    }

    /** A small one-colour PNG, the hue varying with n. */
    static byte[] placeholderPng(int n) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, Color.HSBtoRGB(n * 0.137f % 1, 0.35f, 0.9f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small stand-in MP4 body: an ftyp box and a free box naming the video (fetched by the app, never decoded). */
    static byte[] placeholderMp4(String videoId) {
        byte[] note = ("stand-in video " + videoId).getBytes(UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0, 0, 0, 24}); out.writeBytes("ftypisom".getBytes(ISO_8859_1)); out.writeBytes(new byte[] {0, 0, 2, 0}); out.writeBytes("isommp41".getBytes(ISO_8859_1));
        int size = 8 + note.length;
        out.writeBytes(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size}); out.writeBytes("free".getBytes(ISO_8859_1)); out.writeBytes(note);
        return out.toByteArray();
    }

    static LocalDate day(long millis) { return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate(); }

    // ---- HTTP plumbing ----
    static synchronized void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), type;
        int status = 200;
        byte[] out;
        try {
            Map<String, List<String>> params = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params, true);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String bodyType = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (bodyType == null || bodyType.toLowerCase().startsWith("application/x-www-form-urlencoded")))
                parse(new String(body, UTF_8), params, false);
            else if (body.length > 0 && bodyType.toLowerCase().startsWith("multipart/form-data"))
                parseMultipart(body, bodyType, params, files);
            Endpoint e = ENDPOINTS.get(path);
            if (FILES.containsKey(path)) { out = FILES.get(path); type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg"; }
            else if (e == null) throw new NotFound();
            else {
                String reply = e.handle(new Request(method, path, params, files));
                out = reply.getBytes(UTF_8);
                type = (reply.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8";
            }
        } catch (NotFound e) {
            status = 404;
            out = ("not found: " + path).getBytes(UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("error: " + e).getBytes(UTF_8);
            type = "text/plain; charset=utf-8";
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            os.write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(method + " " + path + " " + status + " " + out.length);
    }

    /** Adds the text parts of a multipart/form-data body to params and its file parts (those with a filename) to files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, List<String>> params, Map<String, Upload> files) {
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return;
        byte[] dash = ("--" + b.group(1)).getBytes(ISO_8859_1), delimiter = ("\r\n--" + b.group(1)).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        int at = indexOf(body, dash, 0);
        while (at >= 0) {
            int start = at + dash.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;   // closing delimiter
            int headersEnd = indexOf(body, crlf2, start), next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, UTF_8);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers), filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
                if (filename.find()) files.put(name.group(1), new Upload(filename.group(1), content));
                else params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(content, UTF_8));
            }
            at = next + 2;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Adds the name=value pairs of a query string or form body; query text arrives as ISO-8859-1 chars of the raw bytes. */
    static void parse(String s, Map<String, List<String>> into, boolean latin1) {
        if (s == null || s.isEmpty()) return;
        if (latin1) s = new String(s.getBytes(ISO_8859_1), UTF_8);
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)), value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** URL-decodes, tolerating text that was never encoded (a stray '%' is kept as is). */
    static String decode(String s) {
        return URLDecoder.decode(s.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), UTF_8);
    }

    static SSLContext sslContext(String file, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- seed data: lines "kind|key=value|...", '#' comments and blank lines skipped ----
    static void loadSeed(Path file) throws Exception {
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] parts = line.strip().split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            SEED.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(row);
        }
    }

    static List<Map<String, String>> seed(String kind) { return SEED.getOrDefault(kind, List.of()); }

    // ---- tiny JSON writer: Map / List / anything else as a string ----
    /** A JSON object from alternating keys and values. */
    static String json(Object... kv) { return toJson(obj(kv)); }

    /** A map from alternating keys and values (values kept as they are: nested maps and lists). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(v, sb);
        return sb.toString();
    }

    static void writeJson(Object v, StringBuilder sb) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep); sep = ",";
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) { if (i > 0) sb.append(','); writeJson(l.get(i), sb); }
            sb.append(']');
        } else {
            String s = v == null ? "" : String.valueOf(v);
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> { if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c); }
                }
            }
            sb.append('"');
        }
    }

    static String md5(String s) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
}
