package ringserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static ringserver.Wire.obj;

/**
 * Part of the ring service stand-in: the answer to each command the app sends, in the form that
 * command's parser reads, computed from the request, the catalogue and the store.
 */
final class Commands {

    /** A decoded request: command, base fields, parameters, URL query. */
    static final class Req {
        String cmd;
        boolean v5;
        final Map<String, String> query = new HashMap<String, String>();
        final Map<String, String> base = new HashMap<String, String>();
        final Map<String, String> param = new HashMap<String, String>();
        Wire.Node xml;
        String text;

        String p(String k) {
            String v = param.get(k);
            if (v == null) {
                v = base.get(k);
            }
            if (v == null) {
                v = query.get(k);
            }
            return v;
        }

        int page() {
            return toInt(p("page"), 0);
        }

        int pageSize() {
            int n = toInt(p("pagesize"), 10);
            return n > 0 ? n : 10;
        }

        String userId() {
            String u = base.get("userid");
            return u == null || u.length() == 0 ? null : u;
        }
    }

    /** An answer: JSON or XML, the body, or an HTTP status other than 200. */
    static final class Resp {
        final boolean json;
        final Map<String, Object> body;
        final int httpStatus;

        Resp(boolean json, Map<String, Object> body) {
            this.json = json;
            this.body = body;
            this.httpStatus = 200;
        }

        Resp(int httpStatus) {
            this.json = false;
            this.body = null;
            this.httpStatus = httpStatus;
        }
    }

    private static final String STIME = "2000-01-01 00:00:00";
    private static final String ETIME = "2099-12-31 23:59:59";
    /** Coins a signed-in user earns for a ring set that asks for them (isaddmoney 1). */
    private static final int SET_RING_AWARD = 10;

    private final Catalogue mCat;
    private final Store mStore;
    private final String mBase;

    Commands(Catalogue cat, Store store, String baseUrl) {
        mCat = cat;
        mStore = store;
        mBase = baseUrl;
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Above zero when dotted version a is newer than b (no version: older than any). */
    private static int newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return b == null ? 1 : 0;
    }

    String media(String file) {
        return file == null || file.length() == 0 ? "" : mBase + "media/" + file;
    }

    /** A ring's audio address ends in its id, as "r02.mp3": the app reads that short name back. */
    String ringAudio(String[] g) {
        return media(g[Catalogue.R_AUDIO].replace(".mp3", "/" + g[Catalogue.R_ID] + ".mp3"));
    }

    // ---- shapes shared by many answers ----

    private static Map<String, Object> status(boolean ok, String code, String desc) {
        return obj("status", ok ? "success" : "failure", "returncode", code, "returndesc", desc);
    }

    private Resp json(Map<String, Object> result, Object... data) {
        Map<String, Object> body = obj("result", result);
        body.putAll(obj(data));
        return new Resp(true, body);
    }

    private Resp xml(Map<String, Object> status, Object... data) {
        Map<String, Object> body = new java.util.LinkedHashMap<String, Object>(status);
        body.putAll(obj(data));
        return new Resp(false, body);
    }

    private Resp okJson(Object... data) {
        return json(status(true, "0000", "成功"), data);
    }

    private Resp okXml(Object... data) {
        return xml(status(true, "0000", "成功"), data);
    }

    /** One page of items, and the paging fields (JSON names pcount, XML names pgcount). */
    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        return new ArrayList<T>(all.subList(from, to));
    }

    private static Map<String, Object> paging(boolean json, String pgid, int total, int page, int size) {
        int pcount = (total + size - 1) / size;
        return obj("pgid", pgid, json ? "pcount" : "pgcount", String.valueOf(pcount), "total", String.valueOf(total),
                "pgsize", String.valueOf(size), "page", String.valueOf(page), "hasmore", page < pcount - 1 ? "1" : "0");
    }

    private Resp pageJson(Req r, String pgid, String key, List<Map<String, Object>> items) {
        int page = r.page(), size = r.pageSize();
        Map<String, Object> result = status(true, "0000", "成功");
        result.putAll(paging(true, pgid, items.size(), page, size));
        return json(result, key, slice(items, page, size));
    }

    private Resp pageXml(Req r, String pgid, String key, List<?> items) {
        int page = r.page(), size = r.pageSize();
        Map<String, Object> st = status(true, "0000", "成功");
        st.putAll(paging(false, pgid, items.size(), page, size));
        return xml(st, key, slice(items, page, size));
    }

    /** The start/count window of the cached lists (text categories, texts, categories). */
    private Resp windowXml(Req r, String key, List<Map<String, Object>> items) {
        int start = toInt(r.p("start"), 0);
        int count = toInt(r.p("count"), 0);
        if (count <= 0) {
            count = items.size();
        }
        List<Map<String, Object>> part = new ArrayList<Map<String, Object>>(
                items.subList(Math.min(start, items.size()), Math.min(items.size(), start + count)));
        return okXml("cacheid", r.cmd + ":" + items.size(), "total", String.valueOf(items.size()),
                "start", String.valueOf(start), "count", String.valueOf(part.size()), key, part);
    }

    Map<String, Object> ring(String[] g) {
        String id = g[Catalogue.R_ID];
        String pic = media(g[Catalogue.R_PIC]);
        String audio = ringAudio(g);
        return obj("id", id, "title", g[Catalogue.R_NAME], "singer", g[Catalogue.R_SINGER], "duration",
                g[Catalogue.R_DURATION], "audiourl", audio, "aacurl", "", "picurl", pic, "imgurl", pic, "icon", pic,
                "size", String.valueOf(RingServer.mediaSize(g[Catalogue.R_AUDIO])), "type", "1", "ringtype", "1",
                "downloadcount", String.valueOf(mStore.count(mStore.downloadCount, id)), "likecount",
                String.valueOf(mStore.count(mStore.likeCount, id)), "praisedtimes",
                String.valueOf(mStore.count(mStore.likeCount, id)), "commentcount",
                String.valueOf(mStore.commentsOf(id).size()), "listencount", "0", "createdtime", STIME, "visible", "1");
    }

    private List<Map<String, Object>> rings(List<String[]> rs) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String[] g : rs) {
            out.add(ring(g));
        }
        return out;
    }

    private Map<String, Object> workItem(Store.Work w) {
        Store.User u = mStore.user(w.userId);
        return obj("id", w.no, "title", w.name, "singer", u != null ? u.nickname : "", "audiourl", w.url, "aacurl",
                w.url, "type", "2", "worktype", "1", "createdtime", w.time, "visible", w.visible, "commentcount",
                String.valueOf(mStore.commentsOf(w.no).size()), "likecount",
                String.valueOf(mStore.count(mStore.likeCount, w.no)));
    }

    private Map<String, Object> account(Store.User u) {
        return obj("id", u.id, "account", u.account, "nickname", u.nickname, "picurl", u.picUrl, "acctype", u.accType,
                "usertype", "1", "enjoy", String.valueOf(u.enjoyUsers.size()), "opttype", "1", "money",
                String.valueOf(u.money), "frezzmoney", "0");
    }

    private Map<String, Object> author(Store.User u) {
        return obj("userid", u.id, "usertype", "1", "username", u.nickname, "userpic", u.picUrl, "userdesc", "",
                "diyringstatus", mStore.diyRingUsers.contains(u.id) ? "1" : "0", "isuserlike", "0", "workcount",
                "0", "fanscount", "0");
    }

    private Map<String, Object> comment(Store.Comment c) {
        return obj("commentid", c.id, "userid", c.userId, "username", c.userName, "usertype", "1", "content",
                c.content, "createdtime", c.time, "recommenttimes", "0");
    }

    private Map<String, Object> dym(String[] g, String type, Store.User me) {
        return obj("id", g[Catalogue.R_ID], "name", g[Catalogue.R_NAME], "type", type, "workid", g[Catalogue.R_ID],
                "worktype", "1", "audiourl", ringAudio(g), "aacurl", ringAudio(g),
                "duration", g[Catalogue.R_DURATION], "time", now(), "workauthor", g[Catalogue.R_SINGER], "storecount",
                String.valueOf(mStore.count(mStore.likeCount, g[Catalogue.R_ID])), "store",
                me != null && me.likes.contains(g[Catalogue.R_ID]) ? "1" : "0");
    }

    private Map<String, Object> dym(Store.Work w, String type, Store.User me) {
        Store.User u = mStore.user(w.userId);
        return obj("id", w.no, "name", w.name, "type", type, "workid", w.no, "worktype", "1", "audiourl", w.url,
                "aacurl", w.url, "time", w.time, "workauthor", u != null ? u.nickname : "", "aword", w.desc, "visible",
                w.visible, "storecount", String.valueOf(mStore.count(mStore.likeCount, w.no)), "store",
                me != null && me.likes.contains(w.no) ? "1" : "0");
    }

    /** The award, added to the signed-in user's money, when the request asks for it; else null. */
    private String award(Req r, Store.User me) {
        if (me == null || !"1".equals(r.p("isaddmoney"))) {
            return null;
        }
        synchronized (mStore) {
            me.money += SET_RING_AWARD;
        }
        return String.valueOf(SET_RING_AWARD);
    }

    // ---- billing: colour-ring and DIY-ring services are operator services ----

    private boolean ringUser(Req r) {
        String u = r.userId();
        String caller = r.base.get("caller");
        synchronized (mStore) {
            return (u != null && mStore.colorRingUsers.contains(u)) || (caller != null && mStore.colorRingUsers.contains(caller));
        }
    }

    private boolean diyUser(Req r) {
        String u = r.userId();
        String caller = r.base.get("caller");
        synchronized (mStore) {
            return (u != null && mStore.diyRingUsers.contains(u)) || (caller != null && mStore.diyRingUsers.contains(caller));
        }
    }

    private Resp notRingUserXml() {
        return xml(status(false, "7010", "尚未开通彩铃业务"));
    }

    // ---- the commands ----

    Resp handle(Req r) {
        String c = r.cmd;
        String uid = r.userId();
        Store.User me = mStore.user(uid);

        // config and session
        if (c.equals("config")) {
            String device = r.base.get("imei") + "|" + r.base.get("imsi");
            String sessionUid;
            synchronized (mStore) {
                sessionUid = mStore.uidByDevice.get(device);
                if (sessionUid == null) {
                    sessionUid = mStore.next("d");
                    mStore.uidByDevice.put(device, sessionUid);
                }
            }
            return okXml("baseurl", mBase, "publicbaseurl", mBase, "needupdate", "0", "uid", sessionUid, "sid",
                    mStore.next("s"), "caller", me != null ? me.caller : null, "time",
                    String.valueOf(System.currentTimeMillis()), "loginstatus", "1", "friendrecommend", "0",
                    "searchhint", mCat.all("hotword").isEmpty() ? null : mCat.all("hotword").get(0)[0], "accountinfo",
                    me != null ? account(me) : null, "userbussnessinfo", me != null ? bussness() : null);
        }
        if (c.equals("q_cfgs")) {
            List<Map<String, Object>> cfgs = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("cfg")) {
                cfgs.add(obj("key", g[0], "val", g[1]));
            }
            return pageJson(r, "cfgs", "cfgs", cfgs);
        }
        if (c.equals("getsystemtime") || c.equals("gettime")) {
            return okXml("time", String.valueOf(System.currentTimeMillis()));
        }
        if (c.equals("check_version_request") || c.equals("update") || c.equals("updateclient")) {
            // the newest version the catalogue lists, offered with its package to an older client
            String[] v = null;
            for (String[] g : mCat.all("version")) {
                v = v == null || newer(g[0], v[0]) > 0 ? g : v;
            }
            if (v == null || newer(v[0], r.base.get("version")) <= 0) {
                return xml(obj("status", "success", "descinfo", "已是最新版本", "needupdate", "0", "updateinfo", "已是最新版本"));
            }
            return xml(obj("status", "success", "descinfo", v[2], "needupdate", "1", "updateinfo", v[2], "updateversion",
                    v[0], "downurl", media(v[1])));
        }

        // sign-in: a plain stand-in, every account is accepted and gets its own user
        if (c.equals("login") || c.equals("bindaccount")) {
            String account = r.p("account");
            if (account == null || account.length() == 0) {
                return xml(status(false, "1001", "账号不能为空"));
            }
            Store.User u = mStore.userByAccount(account, r.p("acctype"));
            synchronized (mStore) {
                if (r.p("nickname") != null && r.p("nickname").length() > 0) {
                    u.nickname = r.p("nickname");
                }
                if (r.p("picurl") != null && r.p("picurl").length() > 0) {
                    u.picUrl = r.p("picurl");
                }
            }
            Resp resp = okXml("accountinfo", account(u));
            resp.body.putAll(bussness());
            return resp;
        }
        if (c.equals("randomcode")) {
            return okXml("image", RingServer.mediaBase64("pic1.png"));
        }
        if (c.equals("query_user_info") || c.equals("queryuserinfo")) {
            Store.User u = mStore.user(r.p("userid") != null && r.p("userid").length() > 0 ? r.p("userid") : uid);
            if (u == null) {
                return xml(status(false, "1002", "用户不存在"));
            }
            return okXml("accountinfo", account(u));
        }
        if (c.equals("modifyuserinfo")) {
            if (me == null) {
                return xml(status(false, "1003", "请先登录"));
            }
            synchronized (mStore) {
                if (r.p("nickname") != null) {
                    me.nickname = r.p("nickname");
                }
                if (r.p("picurl") != null) {
                    me.picUrl = r.p("picurl");
                }
            }
            return okXml("accountinfo", account(me));
        }
        if (c.equals("querymainpage")) {
            Store.User u = mStore.user(r.p("userid") != null && r.p("userid").length() > 0 ? r.p("userid") : uid);
            if (u == null) {
                return xml(status(false, "1002", "用户不存在"));
            }
            int make = 0;
            synchronized (mStore) {
                for (Store.Work w : mStore.works) {
                    if (w.userId.equals(u.id)) {
                        make++;
                    }
                }
                return okXml("accountinfo", account(u), "like", String.valueOf(u.likes.size()), "make",
                        String.valueOf(make), "share", String.valueOf(mStore.shares.size()), "download",
                        String.valueOf(u.downloads.size()), "enjoyme", "0", "myenjoy", String.valueOf(u.enjoyUsers.size()));
            }
        }
        if (c.equals("queryusermoney")) {
            return okJson("money", me != null ? String.valueOf(me.money) : "0", "freezemoney", "0");
        }

        // home, columns, categories, ranks and ring lists
        if (c.equals("queryhomeres")) {
            List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
            for (String[] a : mCat.all("album")) {
                List<String[]> rs = new ArrayList<String[]>();
                for (String id : a[4].split(",")) {
                    String[] g = mCat.find("ring", id);
                    if (g != null) {
                        rs.add(g);
                    }
                }
                Map<String, Object> album = obj("albumno", a[0], "albumtype", "1", "albumname", a[1], "content",
                        a[3], "imgurl", media(a[2]), "simgurl", media(a[2]), "createdtime", STIME, "ringcount",
                        String.valueOf(rs.size()), "commenttimes", String.valueOf(mStore.commentsOf(a[0]).size()),
                        "albumdesc", a[3], "reslist", rings(rs));
                res.add(obj("restype", "3", "resno", a[0], "imgurl", media(a[2]), "resdesc", a[3], "createdtime",
                        STIME, "starttime", STIME, "endtime", ETIME, "album", album));
            }
            return pageJson(r, "homeres", "homeres", res);
        }
        if (c.equals("queryalbum")) {
            // one album (albumno) with a page of its rings
            String[] a = mCat.find("album", r.p("albumno"));
            if (a == null) {
                return json(status(false, "4001", "专辑不存在"));
            }
            List<String[]> rs = new ArrayList<String[]>();
            for (String id : a[4].split(",")) {
                String[] g = mCat.find("ring", id);
                if (g != null) {
                    rs.add(g);
                }
            }
            int page = r.page(), size = r.pageSize();
            Map<String, Object> result = status(true, "0000", "成功");
            result.putAll(paging(true, "album" + a[0], rs.size(), page, size));
            return json(result, "album", obj("albumno", a[0], "albumtype", "1", "albumname", a[1], "content", a[3],
                    "imgurl", media(a[2]), "simgurl", media(a[2]), "createdtime", STIME, "ringcount",
                    String.valueOf(rs.size()), "commenttimes", String.valueOf(mStore.commentsOf(a[0]).size()),
                    "albumdesc", a[3], "reslist", slice(rings(rs), page, size)));
        }
        if (c.equals("queryalbumres")) {
            String[] a = mCat.find("album", r.p("albumno") != null ? r.p("albumno") : r.p("id"));
            List<String[]> rs = new ArrayList<String[]>();
            if (a != null) {
                for (String id : a[4].split(",")) {
                    String[] g = mCat.find("ring", id);
                    if (g != null) {
                        rs.add(g);
                    }
                }
            }
            return pageJson(r, "albumres", "albumres", rings(rs));
        }
        if (c.equals("q_cat_list")) {
            List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("category")) {
                List<Map<String, Object>> cols = columnsOf(g[0]);
                if (cols.isEmpty()) {
                    cols.add(column(g[0], g[1], g[2]));
                }
                int sub = Math.min(cols.size(), toInt(r.p("subnum"), cols.size()));
                cats.add(obj("id", g[0], "name", g[1], "colnum", String.valueOf(cols.size()), "stime", STIME, "etime",
                        ETIME, "cols", cols.subList(0, sub)));
            }
            return pageJson(r, "cats", "cats", cats);
        }
        if (c.equals("q_col_list")) {
            // a category's own columns, else the columns of no category
            String[] cat = mCat.find("category", r.p("id"));
            List<Map<String, Object>> cols = columnsOf(cat != null ? cat[0] : "");
            return pageJson(r, "cols", "cols", cols.isEmpty() ? columnsOf("") : cols);
        }
        if (c.equals("q_col_res")) {
            String id = r.p("id");
            int field = mCat.find("category", id) != null ? Catalogue.R_CAT : Catalogue.R_COL;
            String filter = mCat.find("category", id) != null || mCat.find("column", id) != null ? id : null;
            return pageJson(r, "col" + id, "wks", rings(mCat.rings(field, filter)));
        }
        if (c.equals("q_top_list")) {
            List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("rank")) {
                List<String[]> rs = mCat.rings(Catalogue.R_RANK, g[0]);
                tops.add(obj("id", g[0], "name", g[1], "desc", g[1], "covimg", media(g[2]), "detimg", media(g[2]),
                        "listencount", "0", "updatetime", STIME, "stime", STIME, "etime", ETIME, "works",
                        rings(rs.subList(0, Math.min(3, rs.size())))));
            }
            return pageJson(r, "tops", "tops", tops);
        }
        if (c.equals("q_top_res")) {
            List<Map<String, Object>> rs = rings(mCat.rings(Catalogue.R_RANK, r.p("id")));
            java.util.Collections.sort(rs, new java.util.Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return toInt((String) b.get("downloadcount"), 0) - toInt((String) a.get("downloadcount"), 0);
                }
            });
            return pageJson(r, "top" + r.p("id"), "wks", rs);
        }
        if (c.equals("queryrespage")) {
            // a catalogue category lists its rings; the app's own list names (featured rings...) list all
            String cat = r.p("categoryid");
            String filter = mCat.find("category", cat) != null ? cat : null;
            return pageXml(r, "res" + cat, "resitem", rings(mCat.rings(Catalogue.R_CAT, filter)));
        }
        if (c.equals("querynewring")) {
            List<String[]> all = new ArrayList<String[]>(mCat.all("ring"));
            java.util.Collections.reverse(all);
            return pageXml(r, "new", "resitem", rings(all));
        }
        if (c.equals("query_category_request") || c.equals("querycategory")) {
            List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("category")) {
                cats.add(obj("id", g[0], "title", g[1], "picurl", media(g[2]), "type", "1", "desc", g[1]));
            }
            return windowXml(r, "category", cats);
        }
        if (c.equals("querysplashimages")) {
            List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("splash")) {
                imgs.add(obj("id", g[0], "picurl", media(g[1]), "linkurl", g[2], "start", STIME, "end", ETIME));
            }
            return okXml("image", imgs);
        }
        if (c.equals("queryhotkeywords")) {
            List<String> kws = new ArrayList<String>();
            for (String[] g : mCat.all("hotword")) {
                kws.add(g[0]);
            }
            return pageXml(r, "hot", "keyword", kws);
        }
        if (c.equals("queryapplist")) {
            List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("app")) {
                apps.add(obj("appid", g[0], "appname", g[1], "appdesc", g[2], "appicon", media(g[3]), "linkurl",
                        mBase + g[4]));
            }
            return pageXml(r, "apps", "app", apps);
        }
        if (c.equals("q_app_prom")) {
            // web pages (prom) with the web layout, apps (their packages) with their own download button
            List<Map<String, Object>> proms = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("prom")) {
                proms.add(obj("id", g[0], "name", g[1], "desc", g[2], "simg", media(g[3]), "pimg", media(g[3]),
                        "linkurl", media(g[4]), "reddot", "0", "ts", STIME));
            }
            for (String[] g : mCat.all("app")) {
                apps.add(obj("id", g[0], "name", g[1], "desc", g[2], "simg", media(g[3]), "pimg", media(g[3]),
                        "linkurl", mBase + g[4], "reddot", "0", "ts", STIME));
            }
            return okJson("lproms", proms, "gproms", apps);
        }
        if (c.equals("querysoundlist")) {
            List<Map<String, Object>> s = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("sound")) {
                s.add(obj("id", g[0], "name", g[1], "audiourl", media(g[2]), "picurl", media(g[3])));
            }
            return pageXml(r, "sound", "sound", s);
        }
        if (c.equals("q_revbs")) {
            List<Map<String, Object>> s = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("revb")) {
                s.add(obj("id", g[0], "name", g[1], "desc", g[2], "bimg", media(g[3]), "simg", media(g[3]),
                        "sampleaudio", media(g[4])));
            }
            return pageJson(r, "revbs", "revbs", s);
        }
        if (c.equals("querybgaudiolist")) {
            List<Map<String, Object>> s = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("bgmusic")) {
                s.add(obj("id", g[0], "name", g[1], "audiourl", media(g[2]), "picurl", media(g[3])));
            }
            return pageXml(r, "bg", "bgaudio", s);
        }
        if (c.equals("queryrecordexamples")) {
            List<Map<String, Object>> s = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("record")) {
                s.add(obj("id", g[0], "title", g[1], "audiourl", media(g[2]), "content", g[3]));
            }
            return windowXml(r, "record", s);
        }
        if (c.equals("query_text_category_list_request") || c.equals("querytextcategorylist")) {
            List<Map<String, Object>> s = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("textcat")) {
                s.add(obj("id", g[0], "name", g[1]));
            }
            return windowXml(r, "textcategory", s);
        }
        if (c.equals("query_text_content_list_request") || c.equals("querytextcontentlist")) {
            String cat = r.p("categoryid");
            List<Map<String, Object>> s = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("text")) {
                if (cat == null || cat.length() == 0 || g[1].equals(cat)) {
                    s.add(obj("id", g[0], "content", g[2]));
                }
            }
            return windowXml(r, "textcontent", s);
        }
        if (c.equals("diy_ring_by_tts") || c.equals("diyringbytts") || c.equals("setringringbytext")) {
            String text = r.p("textcontent");
            String bg = r.p("bgaudiourl");
            if (text == null || text.trim().length() == 0) {
                return xml(status(false, "2001", "文本为空"));
            }
            // the text spoken, over the background when it is one of the catalogue's media
            String id = mStore.next("tts") + ".mp3";
            java.io.ByteArrayOutputStream audio = new java.io.ByteArrayOutputStream();
            try {
                audio.write(Speech.ring(text, bg != null && bg.startsWith(mBase + "media/")
                        ? RingServer.mediaFile(bg.substring(mBase.length() + 6)) : null));
            } catch (Exception e) {
                return xml(status(false, "2002", "合成失败"));
            }
            synchronized (mStore) {
                mStore.uploads.put(id, audio);
            }
            return okXml("audiourl", mBase + "media/up/" + id);
        }

        // search
        if (c.equals("searchring")) {
            String word = r.p("keyword") == null ? "" : r.p("keyword");
            String singer = r.p("singer") == null ? "" : r.p("singer");
            String song = r.p("song") == null ? "" : r.p("song");
            List<String[]> found = new ArrayList<String[]>();
            for (String[] g : mCat.search(word.length() > 0 ? word : song.length() > 0 ? song : singer)) {
                if (g[Catalogue.R_SINGER].contains(singer)) {
                    found.add(g);
                }
            }
            Resp resp = pageJson(r, "s:" + word + "|" + singer + "|" + song, "ringinfos", rings(found));
            resp.body.put("keyword", word);
            resp.body.put("singer", singer);
            resp.body.put("song", song);
            resp.body.put("searchsid", mStore.next("ss"));
            resp.body.put("searchtype", r.p("searchtype") == null ? "1" : r.p("searchtype"));
            return resp;
        }
        if (c.equals("associate")) {
            String word = r.p("word");
            List<Map<String, Object>> keys = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.search(word)) {
                keys.add(obj("singer", g[Catalogue.R_SINGER], "song", g[Catalogue.R_NAME]));
            }
            return okJson("word", word, "keys", keys);
        }
        if (c.equals("q_sh_tip")) {
            List<String> hot = new ArrayList<String>();
            for (String[] g : mCat.all("hotword")) {
                hot.add(g[0]);
            }
            List<String> tips = new ArrayList<String>();
            for (String h : hot) {
                tips.add("试试说“" + h + "”");
            }
            return okJson("vwd", hot, "tipwd", tips);
        }

        // comments
        if (c.equals("addcomment")) {
            String target = r.p("workid") != null && r.p("workid").length() > 0 ? r.p("workid") : r.p("id");
            String content = r.p("content");
            if (target == null || target.length() == 0 || content == null || content.trim().length() == 0) {
                return xml(status(false, "3001", "评论内容为空"));
            }
            Store.Comment cm = new Store.Comment();
            cm.id = mStore.next("cm");
            cm.workId = target;
            cm.userId = uid != null ? uid : r.p("userid");
            Store.User u = mStore.user(cm.userId);
            cm.userName = u != null ? u.nickname : "游客";
            cm.content = content;
            cm.time = now();
            synchronized (mStore) {
                mStore.comments.add(cm);
            }
            return okXml();
        }
        if (c.equals("queryalbumcomment") || c.equals("queryringandcmt") || c.equals("queryringwithlink")) {
            String work = r.p("workno");
            List<Map<String, Object>> cms = new ArrayList<Map<String, Object>>();
            List<Store.Comment> list = mStore.commentsOf(work == null ? "" : work);
            for (int i = list.size() - 1; i >= 0; i--) {
                cms.add(comment(list.get(i)));
            }
            Resp resp = pageJson(r, "cm" + work, "comment", cms);
            if (!c.equals("queryalbumcomment")) {
                String[] g = mCat.find("ring", work);
                Store.Work w = mStore.work(work);
                if (g == null && w == null) {
                    return json(status(false, "3002", "作品不存在"));
                }
                if (g != null) {
                    resp.body.put("resitem", ring(g));
                    if (c.equals("queryringwithlink")) {
                        // the other rings of its category
                        List<String[]> link = mCat.rings(Catalogue.R_CAT, g[Catalogue.R_CAT]);
                        link.remove(g);
                        resp.body.put("linkworks", rings(link));
                    }
                } else if (w != null) {
                    resp.body.put("resitem", workItem(w));
                    Store.User u = mStore.user(w.userId);
                    if (u != null) {
                        resp.body.put("author", author(u));
                    }
                }
            }
            return resp;
        }
        if (c.equals("queryreply") || c.equals("queryalbumreply") || c.equals("querysuitreply")) {
            List<Map<String, Object>> re = new ArrayList<Map<String, Object>>();
            synchronized (mStore) {
                for (Store.Comment cm : mStore.comments) {
                    if (cm.rootId != null && cm.rootId.equals(r.p("rootid"))) {
                        Map<String, Object> m = comment(cm);
                        m.put("rootid", cm.rootId);
                        re.add(m);
                    }
                }
            }
            return pageJson(r, "re" + r.p("rootid"), "recomment", re);
        }

        // likes, downloads, works and the user's lists
        if (c.equals("setOrcancelenjoywork") || c.equals("setorcancelenjoywork")) {
            String work = r.p("workid") != null ? r.p("workid") : r.p("id");
            boolean set = "1".equals(r.p("settype"));
            synchronized (mStore) {
                if (me != null) {
                    if (set ? me.likes.add(work) : me.likes.remove(work)) {
                        mStore.add(mStore.likeCount, work, set ? 1 : -1);
                    }
                } else if (set) {
                    mStore.add(mStore.likeCount, work, 1);
                }
            }
            return okXml("dymid", work, "workid", work, "worktype", "1");
        }
        if (c.equals("setorcancelenjoyuser")) {
            String other = r.p("enjoyuserid") != null ? r.p("enjoyuserid") : r.p("userid");
            if (me != null && other != null) {
                synchronized (mStore) {
                    if (!me.enjoyUsers.remove(other)) {
                        me.enjoyUsers.add(other);
                    }
                }
            }
            return okXml();
        }
        if (c.equals("updateuserdownloadringstatus") || c.equals("updateappdownloadtimes")) {
            return okXml("setdiyring", "0", "canceltimes", "0", "downloadtimes", "0");
        }
        if (c.equals("deletedownloadwork")) {
            if (me != null) {
                synchronized (mStore) {
                    me.downloads.remove(r.p("workid") != null ? r.p("workid") : r.p("id"));
                }
            }
            return okXml();
        }
        if (c.equals("deleteuserringwork") || c.equals("deletering")) {
            String no = r.p("workid") != null ? r.p("workid") : r.p("id");
            synchronized (mStore) {
                Store.Work w = mStore.work(no);
                if (w != null && (uid == null || uid.equals(w.userId))) {
                    mStore.works.remove(w);
                }
            }
            return okXml();
        }
        if (c.equals("s_wk")) {
            if (uid == null) {
                return json(status(false, "1003", "请先登录"));
            }
            Store.Work w = null;
            String no = r.p("wkno");
            synchronized (mStore) {
                if (no != null && no.length() > 0) {
                    w = mStore.work(no);
                }
                if (w == null) {
                    w = new Store.Work();
                    w.no = mStore.next("w");
                    w.userId = uid;
                    w.time = now();
                    mStore.works.add(w);
                }
                w.name = r.p("wkname");
                w.url = r.p("wkurl");
                w.fmt = r.p("wkfmt");
                w.desc = r.p("aword");
                w.visible = r.p("visible") == null ? "1" : r.p("visible");
            }
            return okJson("wkno", w.no, "shrurl", mBase + "share/" + w.no, "coin", "0");
        }
        if (c.equals("querymyringwork") || c.equals("querylikelist") || c.equals("querydownloadworklist")
                || c.equals("queryshareworklist") || c.equals("querycolorringlist")) {
            Store.User u = mStore.user(r.p("userid") != null && r.p("userid").length() > 0 ? r.p("userid") : uid);
            List<Map<String, Object>> dyms = new ArrayList<Map<String, Object>>();
            if (u != null) {
                synchronized (mStore) {
                    if (c.equals("querymyringwork")) {
                        for (int i = mStore.works.size() - 1; i >= 0; i--) {
                            if (mStore.works.get(i).userId.equals(u.id)) {
                                dyms.add(dym(mStore.works.get(i), "1", me));
                            }
                        }
                    } else if (c.equals("querylikelist")) {
                        for (String id : u.likes) {
                            String[] g = mCat.find("ring", id);
                            Store.Work w = mStore.work(id);
                            if (g != null) {
                                dyms.add(dym(g, "3", me));
                            } else if (w != null) {
                                dyms.add(dym(w, "3", me));
                            }
                        }
                    } else if (c.equals("querydownloadworklist")) {
                        for (String id : u.downloads) {
                            String[] g = mCat.find("ring", id);
                            if (g != null) {
                                dyms.add(dym(g, "4", me));
                            }
                        }
                    } else if (c.equals("queryshareworklist")) {
                        for (Map<String, Object> s : mStore.shares) {
                            if (u.id.equals(s.get("userid")) && s.get("workid") != null) {
                                Store.Work w = mStore.work((String) s.get("workid"));
                                if (w != null) {
                                    dyms.add(dym(w, "2", me));
                                }
                            }
                        }
                    }
                }
            }
            Resp resp = pageXml(r, c, "dym", dyms);
            resp.body.put("downloadcount", String.valueOf(u != null ? u.downloads.size() : 0));
            resp.body.put("enjoycount", String.valueOf(u != null ? u.likes.size() : 0));
            return resp;
        }
        if (c.equals("u_wk_done")) {
            return okJson();
        }

        // shares
        if (c.equals("s_sh_info") || c.equals("s_cut_sh") || c.equals("s_tts_sh") || c.equals("s_voice_sh")
                || c.equals("sharedym") || c.equals("shareevent") || c.equals("sharetheme")
                || c.equals("makeandsetlocalringv2") || c.equals("makeandsetlocalring") || c.equals("setlocalringbyid")) {
            String no = mStore.next("sh");
            Map<String, Object> s = obj("shrno", no, "userid", uid, "workid",
                    r.p("wkno") != null ? r.p("wkno") : (r.p("workid") != null ? r.p("workid") : r.p("id")), "cmd", c,
                    "time", now());
            synchronized (mStore) {
                mStore.shares.add(s);
                if (c.equals("setlocalringbyid") && "4".equals(r.p("settype")) && r.p("id") != null) {
                    mStore.add(mStore.downloadCount, r.p("id"), 1);
                    if (me != null && !me.downloads.contains(r.p("id"))) {
                        me.downloads.add(r.p("id"));
                    }
                }
            }
            String url = mBase + "share/" + no;
            if (c.startsWith("s_")) {
                return okJson("shrno", no, "shrurl", url, "coin", "0");
            }
            return okXml("shareurl", url, "shareformat", "%s", "dymid", s.get("workid"), "workid", s.get("workid"),
                    "worktype", "1", "addmoney", c.equals("setlocalringbyid") ? award(r, me) : null);
        }

        // feedback, stats and channels
        if (c.equals("s_usr_adv") || c.equals("user_advice_request") || c.equals("useradvice")) {
            String text = r.p("adviceinfo") != null ? r.p("adviceinfo") : r.p("desc");
            synchronized (mStore) {
                mStore.feedback.add(text);
            }
            return c.equals("s_usr_adv") ? okJson() : xml(obj("status", "success", "returndesc", "感谢您的反馈"));
        }
        if (c.equals("evtstat") || c.equals("m_rpt_wk") || c.equals("statplatform")) {
            synchronized (mStore) {
                mStore.stats.add(c + ":" + (r.param.isEmpty() ? r.text : r.param));
            }
            return okJson();
        }
        if (c.equals("adduserchannel") || c.equals("deluserchannel")) {
            String ch = r.p("channelid") != null ? r.p("channelid") : r.p("puid");
            synchronized (mStore) {
                if (c.equals("adduserchannel")) {
                    mStore.channels.add(uid + ":" + ch);
                } else {
                    mStore.channels.remove(uid + ":" + ch);
                }
            }
            return okJson();
        }
        if (c.equals("queryunreadmsgcount")) {
            return okJson("unreadcount", String.valueOf(mStore.commentsOf(uid == null ? "" : uid).size()));
        }
        if (c.equals("queryusermsg")) {
            return pageJson(r, c, "usermsgs", new ArrayList<Map<String, Object>>());
        }
        if (c.equals("querysyspushmsg")) {
            // each message as the push platform sends it: a notification (mt 1) of its subtype
            List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("pushmsg")) {
                boolean ring = mCat.find("ring", g[4]) != null;
                Map<String, Object> push = obj("title", g[2], "description", g[3], "custom_content",
                        obj("v", "1", "mt", "1", "mst", g[1], "id", g[0], "met", STIME, "b",
                                obj("id", ring ? g[4] : g[0], "u", ring ? null : media(g[4]))));
                msgs.add(obj("pushmsgid", g[0], "systemtype", "1", "pushstarttime", STIME, "pushendtime", ETIME,
                        "msgtype", g[1], "content", push));
            }
            return pageJson(r, c, "syspushmsgs", msgs);
        }
        if (c.equals("querysysmessage")) {
            Resp resp = pageXml(r, c, "msg", new ArrayList<Map<String, Object>>());
            resp.body.put("newcount", "0");
            return resp;
        }
        if (c.equals("queryvoicemodel")) {
            // each role: a voice change (action 1, its type) and a background music (action 2)
            List<Map<String, Object>> roles = new ArrayList<Map<String, Object>>();
            for (String[] g : mCat.all("voicerole")) {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                if (!"0".equals(g[3])) {
                    items.add(obj("action", "1", "vcparam", g[3]));
                }
                if (g.length > 4 && g[4].length() > 0) {
                    items.add(obj("action", "2", "audiourl", media(g[4])));
                }
                roles.add(obj("id", g[0], "name", g[1], "picurl", media(g[2]), "voiceitem", items));
            }
            return okXml("voicerole", roles);
        }
        if (c.equals("querytaskstatus")) {
            // colour-ring settings take effect at once here: no operator task is left pending
            return okXml("stop", "1");
        }
        if (c.equals("voice_skin_request")
                || c.equals("querysoundskinlist")) {
            return okXml();
        }
        if (c.equals("takefreeusediyring")) {
            return xml(status(false, "7011", "尚未开通个性化彩铃业务"));
        }

        // colour ring: operator billing, opened only by the server's owner
        if (c.equals("q_ringanddiystatus")) {
            return okJson("data", obj("ringstatus", ringUser(r) ? "1" : "0", "ringdetail", ringUser(r) ? "已开通" : "未开通",
                    "diyringstatus", diyUser(r) ? "1" : "0", "diyringdetail", diyUser(r) ? "已开通" : "未开通"));
        }
        if (c.equals("open_ring") || c.equals("OpenRingOrDiyRing")) {
            if (ringUser(r)) {
                return okXml();
            }
            return xml(status(false, "7010", "开通需要向运营商付费，尚未付费"));
        }
        if (c.equals("setcolorringbyidv3") || c.equals("setoperatorcolorring") || c.equals("submitcolorringtask")
                || c.equals("makeandsubmitcolorringtask") || c.equals("setring_by_kaixinres_id")
                || c.equals("makeandsetcolorring") || c.equals("makeandsetcolorringv2")
                || c.equals("setmigumobilering")) {
            if (!ringUser(r)) {
                return notRingUserXml();
            }
            String id = r.p("id") != null ? r.p("id") : r.p("workid");
            synchronized (mStore) {
                mStore.stats.add("colorring:" + uid + ":" + id);
            }
            return okXml("workid", id, "worktype", "1", "effecttimetips", "预计4小时后生效", "starttime", now(),
                    "timeinterval", "60", "querycount", "3", "addmoney",
                    c.equals("setcolorringbyidv3") ? award(r, me) : null);
        }
        if (c.equals("querysetringhistory") || c.equals("delsetringhistory")) {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            synchronized (mStore) {
                for (String s : mStore.stats) {
                    if (s.startsWith("colorring:" + uid + ":")) {
                        String[] g = mCat.find("ring", s.substring(s.lastIndexOf(':') + 1));
                        if (g != null) {
                            items.add(ring(g));
                        }
                    }
                }
            }
            return c.equals("delsetringhistory") ? okJson() : pageJson(r, c, "resitems", items);
        }
        if (c.equals("querydefaultring")) {
            if (r.v5) {
                return okJson();
            }
            return okXml();
        }
        return null;
    }

    /** The columns that name this category ("": the columns that name none). */
    private List<Map<String, Object>> columnsOf(String category) {
        List<Map<String, Object>> cols = new ArrayList<Map<String, Object>>();
        for (String[] g : mCat.all("column")) {
            if ((g.length > 3 ? g[3] : "").equals(category)) {
                cols.add(column(g[0], g[1], g[2]));
            }
        }
        return cols;
    }

    /**
     * The carrier business info of a signed-in user: ring setting and DIY opening allowed (what the
     * app assumes without it), and the monthly fees of the catalogue.
     */
    private Map<String, Object> bussness() {
        Map<String, Object> info = obj("ringsetable", "1", "diyopenable", "1");
        for (String[] g : mCat.all("fee")) {
            info.put(g[0] + "fee", g[1]);
        }
        return obj("userinfo", obj(), "ringbussnessinfo", info);
    }

    private Map<String, Object> column(String id, String name, String pic) {
        return obj("id", id, "name", name, "covimg", media(pic), "detimg", media(pic), "updatetime", STIME, "desc", name,
                "shword", name, "shcount", "0", "stime", STIME, "etime", ETIME);
    }
}
