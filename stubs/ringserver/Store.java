package ringserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the ring service stand-in: what requests have sent, kept in memory while it runs
 * (users and sessions, comments, likes, works and uploads, feedback, downloads, shares, stats)
 * and the operator billing state, which only the owner of the server sets.
 */
final class Store {
    static final class User {
        String id;
        String account;
        String accType;
        String nickname;
        String picUrl;
        String caller;
        int money = 0;
        final Set<String> likes = new HashSet<String>();
        final List<String> downloads = new ArrayList<String>();
        final Set<String> enjoyUsers = new HashSet<String>();
    }

    static final class Comment {
        String id;
        String workId;
        String userId;
        String userName;
        String content;
        String time;
        String rootId;
    }

    static final class Work {
        String no;
        String userId;
        String name;
        String url;
        String fmt;
        String desc;
        String time;
        String visible;
    }

    private int mSeq = 0;
    final Map<String, User> usersByAccount = new LinkedHashMap<String, User>();
    final Map<String, User> usersById = new LinkedHashMap<String, User>();
    final Map<String, String> uidByDevice = new HashMap<String, String>();
    final List<Comment> comments = new ArrayList<Comment>();
    final List<Work> works = new ArrayList<Work>();
    final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<String, ByteArrayOutputStream>();
    final List<String> feedback = new ArrayList<String>();
    final List<String> stats = new ArrayList<String>();
    final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
    final Map<String, Integer> likeCount = new HashMap<String, Integer>();
    final Map<String, Integer> downloadCount = new HashMap<String, Integer>();
    final Set<String> channels = new HashSet<String>();
    /** Users (by id or phone number) whose colour-ring service is opened; set by the owner only. */
    final Set<String> colorRingUsers = new HashSet<String>();
    final Set<String> diyRingUsers = new HashSet<String>();

    synchronized String next(String prefix) {
        return prefix + (++mSeq);
    }

    synchronized User userByAccount(String account, String accType) {
        User u = usersByAccount.get(account);
        if (u == null) {
            u = new User();
            u.id = next("u");
            u.account = account;
            u.accType = accType;
            u.nickname = account;
            if (account != null && account.matches("1\\d{10}")) {
                u.caller = account;
            }
            usersByAccount.put(account, u);
            usersById.put(u.id, u);
        }
        return u;
    }

    synchronized User user(String id) {
        return id == null ? null : usersById.get(id);
    }

    synchronized int count(Map<String, Integer> m, String key) {
        Integer n = m.get(key);
        return n == null ? 0 : n;
    }

    synchronized void add(Map<String, Integer> m, String key, int delta) {
        m.put(key, Math.max(0, count(m, key) + delta));
    }

    synchronized List<Comment> commentsOf(String workId) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.workId.equals(workId)) {
                out.add(c);
            }
        }
        return out;
    }

    synchronized Work work(String no) {
        for (Work w : works) {
            if (w.no.equals(no)) {
                return w;
            }
        }
        return null;
    }
}
