// Part of the backend stand-in (see BackendServer): the friend-circle calls of the messenger gateway
// (distributeBizAction.*) over in-memory posts, comments and likes.
package com.solveren.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves the friend-circle calls by method name over the posts list kept in BackendServer:
 * creating and deleting posts, adding and removing comments and likes on a post, and listing pages
 * of posts. Both list calls walk all posts under the list's lock and then slice the requested
 * page, and an unknown method gets a FAIL status.
 */
final class Social {

    private Social() {
    }

    static JSONObject handle(BackendServer s, String method, BackendServer.User me, JSONObject in, JSONObject data) {
        String id = data.getString("CDistributionId");
        JSONObject post = find(s, id);
        switch (method) {
            case "distributeBizAction.createDistribution":
                JSONObject p = new JSONObject(new LinkedHashMap<>());
                p.put("cdistributionid", s.nextId());
                p.put("ctitle", data.getString("CTitle"));
                p.put("ctype", data.getString("CType"));
                p.put("curl", list(data.getJSONArray("CUrl")));
                p.put("cimg", list(data.getJSONArray("CImg")));
                if ("1".equals(data.getString("CType"))) {
                    // a link post: a title and a picture per link; the stand-in reaches no page, so the title is the link itself
                    JSONArray titles = new JSONArray();
                    JSONArray pictures = new JSONArray();
                    for (Object url : p.getJSONArray("curl")) {
                        titles.add(url);
                        pictures.add("");
                    }
                    p.put("ccnt", titles);
                    p.put("cimg", pictures);
                }
                for (String key : new String[] {"CLatitude", "CLongitude", "CLocation", "CDescription", "CHasLav", "CCity"}) {
                    p.put(key, data.getString(key));
                }
                p.put("CPublicType", data.getString("CPublicType"));
                p.put("CUserIds", list(data.getJSONArray("CUserIds")));
                p.put("rUserIds", list(data.getJSONArray("rUserIds")));
                author(p, me);
                p.put("tcrttm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                p.put("is_promote", "0");
                p.put("favorlist", new JSONArray());
                p.put("reviewlist", new JSONArray());
                s.posts.add(0, p);
                return BackendServer.data(BackendServer.OK_MESSENGER, p);
            case "distributeBizAction.getDistributeList":
            case "distributeBizAction.getMyDistributes":
                return page(s, method, me, in, data);
            case "distributeBizAction.delDistribute":
                if (post == null || !post.getString("cuserid").equals(String.valueOf(me.userId))) {
                    return BackendServer.status(BackendServer.FAIL, "无权删除该动态");
                }
                s.posts.remove(post);
                return BackendServer.status(BackendServer.OK_MESSENGER, "");
            case "distributeBizAction.createReview":
            case "distributeBizAction.createFavor":
                if (post == null) {
                    return BackendServer.status(BackendServer.FAIL, "动态不存在");
                }
                boolean review = method.endsWith("createReview");
                JSONObject r = new JSONObject(new LinkedHashMap<>());
                String newId = s.nextId();
                r.put(review ? "creviewid" : "cfavorid", newId);
                r.put("ccnt", review ? data.getString("CCnt") : null);
                author(r, me);
                BackendServer.User to = s.users.get(BackendServer.parseId(data.getString("reCUserId")));
                if (review && to != null) {
                    JSONObject re = new JSONObject(new LinkedHashMap<>());
                    re.put("CUserId", String.valueOf(to.userId));
                    re.put("CCnm", to.name);
                    re.put("CNickName", to.nick);
                    re.put("CAcount", to.account);
                    r.put("reCUserIdInfo", re);
                }
                post.getJSONArray(review ? "reviewlist" : "favorlist").add(r);
                JSONObject ids = new JSONObject();
                ids.put(review ? "CReviewId" : "CFavorId", newId);
                return BackendServer.data(BackendServer.OK_MESSENGER, ids);
            case "distributeBizAction.delReview":
            case "distributeBizAction.delFavor":
                boolean isReview = method.endsWith("delReview");
                String itemId = data.getString(isReview ? "CReviewId" : "CFavorId");
                if (post != null && post.getJSONArray(isReview ? "reviewlist" : "favorlist").removeIf(o ->
                        itemId != null && itemId.equals(((JSONObject) o).getString(isReview ? "creviewid" : "cfavorid"))
                                && ((JSONObject) o).getString("cuserid").equals(String.valueOf(me.userId)))) {
                    return BackendServer.status(BackendServer.OK_MESSENGER, "");
                }
                return BackendServer.status(BackendServer.FAIL, "记录不存在");
            default:
                return BackendServer.status(BackendServer.FAIL, "unknown method " + method);
        }
    }

    /** Newest first; getMyDistributes: by or touched by the user; remind: my posts others answered. */
    private static JSONObject page(BackendServer s, String method, BackendServer.User me, JSONObject in, JSONObject data) {
        String who = data.getString("CUserId");
        String self = String.valueOf(me.userId);
        List<JSONObject> hits = new ArrayList<>();
        int reminds = 0;
        synchronized (s.posts) {
            for (JSONObject p : s.posts) {
                boolean mine = p.getString("cuserid").equals(self);
                boolean answered = mine && (others(p.getJSONArray("reviewlist"), self) || others(p.getJSONArray("favorlist"), self));
                if (answered) {
                    reminds++;
                }
                boolean hit;
                if (method.endsWith("getMyDistributes")) {
                    String user = who == null || who.isEmpty() ? self : who;
                    hit = p.getString("cuserid").equals(user) || touched(p.getJSONArray("reviewlist"), user)
                            || touched(p.getJSONArray("favorlist"), user);
                } else if ("remind".equals(data.getString("selectType"))) {
                    hit = answered;
                } else {
                    hit = visible(p, self) && (who == null || who.isEmpty() || p.getString("cuserid").equals(who));
                }
                if (hit) {
                    hits.add(p);
                }
            }
        }
        int no = Math.max(1, (int) BackendServer.parseId(in.getString("page_no")));
        int size = Math.max(1, (int) BackendServer.parseId(in.getString("page_size")));
        JSONObject r = BackendServer.data(BackendServer.OK_MESSENGER,
                new JSONArray(new ArrayList<Object>(hits.subList(Math.min(hits.size(), (no - 1) * size), Math.min(hits.size(), no * size)))));
        r.put("row_count", String.valueOf(hits.size()));
        r.put("remind_Count", String.valueOf(reminds));
        return r;
    }

    /** My own posts; others': public (1), 部分可见 (3) when its list names me, 不给谁看 (4) when it doesn't; 私密 (2) never. */
    private static boolean visible(JSONObject p, String self) {
        String type = p.getString("CPublicType");
        boolean named = p.getJSONArray("CUserIds").contains(self);
        return p.getString("cuserid").equals(self) || ("3".equals(type) ? named : "4".equals(type) ? !named : !"2".equals(type));
    }

    private static boolean others(JSONArray items, String self) {
        for (Object o : items) {
            if (!((JSONObject) o).getString("cuserid").equals(self)) {
                return true;
            }
        }
        return false;
    }

    private static boolean touched(JSONArray items, String user) {
        for (Object o : items) {
            if (((JSONObject) o).getString("cuserid").equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static void author(JSONObject o, BackendServer.User me) {
        o.put("cuserid", String.valueOf(me.userId));
        o.put("ccnm", me.name);
        o.put("cnickname", me.nick);
        o.put("cacount", me.account);
        o.put("cimgurl", me.photo);
    }

    private static JSONObject find(BackendServer s, String id) {
        synchronized (s.posts) {
            for (JSONObject p : s.posts) {
                if (p.getString("cdistributionid").equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static JSONArray list(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }
}
