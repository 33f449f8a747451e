// Part of the backend stand-in (see BackendServer): the video service (category-api, program-api,
// video-api, source-api, menu-api, comment-api) over the catalogue in videos.json.
package com.solveren.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Answers video-service calls by method name from the catalogue BackendServer supplies, with
 * search counts and comments held in the server's maps. Several list calls go through page, which
 * slices them by pageNumber and pageSize, and a missing or zero size yields the whole list on page
 * one. Each call wraps its result in an OK_SPINDLE data reply or a FAIL status.
 */
final class Video {

    private Video() {
    }

    static JSONObject handle(BackendServer s, String method, JSONObject in) {
        JSONObject cat = s.catalogue();
        String videoId = in.getString("videoId");
        JSONObject video = find(cat.getJSONArray("videos"), "videoId", videoId);
        switch (method) {
            case "category-api.topCategorys":
                return BackendServer.data(BackendServer.OK_SPINDLE, cat.getJSONArray("categories"));
            case "program-api.loadByCategory":
                return page(filter(cat.getJSONArray("programs"), "categoryId", in.getString("categoryId")), in);
            case "program-api.find":
                List<Object> named = new ArrayList<>();
                for (Object p : cat.getJSONArray("programs")) {
                    String name = in.getString("name");
                    if (name == null || ((JSONObject) p).getString("name").contains(name)) {
                        named.add(p);
                    }
                }
                return page(named, in);
            case "program-api.getSearch":
                List<Object> hot = new ArrayList<>();
                for (Object p : cat.getJSONArray("programs")) {
                    if (s.searches.containsKey(((JSONObject) p).getString("programId"))) {
                        hot.add(p);
                    }
                }
                hot.sort((a, b) -> s.searches.get(((JSONObject) b).getString("programId"))
                        - s.searches.get(((JSONObject) a).getString("programId")));
                return page(hot, in);
            case "program-api.addSearch":
                if (find(cat.getJSONArray("programs"), "programId", in.getString("programId")) == null) {
                    return BackendServer.status(BackendServer.FAIL, "频道不存在");
                }
                s.searches.merge(in.getString("programId"), 1, Integer::sum);
                return BackendServer.status(BackendServer.OK_SPINDLE, "");
            case "video-api.getByProgram":
                return BackendServer.data(BackendServer.OK_SPINDLE, filter(cat.getJSONArray("videos"), "programId", in.getString("programId")));
            case "video-api.getRelates":
                List<Object> relates = new ArrayList<>();
                if (video != null) {
                    JSONObject program = find(cat.getJSONArray("programs"), "programId", video.getString("programId"));
                    for (Object v : cat.getJSONArray("videos")) {
                        JSONObject other = find(cat.getJSONArray("programs"), "programId", ((JSONObject) v).getString("programId"));
                        if (v != video && other.getString("categoryId").equals(program.getString("categoryId"))) {
                            relates.add(v);
                        }
                    }
                }
                return BackendServer.data(BackendServer.OK_SPINDLE, relates);
            case "video-api.getHot":
            case "video-api.getNewest":
                List<Object> vods = new ArrayList<>();
                for (Object v : cat.getJSONArray("videos")) {
                    if (!"LIVE".equals(((JSONObject) v).getString("videoType"))) {
                        vods.add(v);
                    }
                }
                if (method.endsWith("getHot")) {
                    vods.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("score"), ((JSONObject) a).getDoubleValue("score")));
                } else {
                    Collections.reverse(vods);
                }
                return page(vods, in);
            case "video-api.getUsableVideo":
                return video == null ? BackendServer.status(BackendServer.FAIL, "视频不存在")
                        : BackendServer.data(BackendServer.OK_SPINDLE, video);
            case "source-api.find":
                JSONArray sources = new JSONArray();
                if (video != null) {
                    JSONObject src = new JSONObject(new LinkedHashMap<>());
                    src.put("videoId", videoId);
                    src.put("sourceType", "PALY");
                    src.put("url", s.base() + "file-service/video/" + videoId + ".mp4");
                    sources.add(src);
                }
                return BackendServer.data(BackendServer.OK_SPINDLE, sources);
            case "menu-api.get":
                JSONArray menu = cat.getJSONObject("menus").getJSONArray(videoId);
                return BackendServer.data(BackendServer.OK_SPINDLE, menu == null ? new JSONArray() : menu);
            case "comment-api.find":
                List<JSONObject> list = s.comments.getOrDefault(String.valueOf(videoId), Collections.emptyList());
                synchronized (list) {
                    return page(new ArrayList<Object>(list), in);
                }
            default:
                return BackendServer.status(BackendServer.FAIL, "unknown method " + method);
        }
    }

    static JSONObject addComment(BackendServer s, BackendServer.User user, JSONObject in) {
        if (find(s.catalogue().getJSONArray("videos"), "videoId", in.getString("videoId")) == null) {
            return BackendServer.status(BackendServer.FAIL, "视频不存在");
        }
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        c.put("nick", user.nick);
        c.put("userName", user.account);
        c.put("comment", in.getString("comment"));
        c.put("score", in.getIntValue("score"));
        c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.comments.computeIfAbsent(in.getString("videoId"), k -> Collections.synchronizedList(new ArrayList<>())).add(0, c);
        return BackendServer.status(BackendServer.OK_SPINDLE, "评论成功");
    }

    /** {items, totalItems} of page pageNumber (from 1) of pageSize. */
    private static JSONObject page(List<Object> all, JSONObject in) {
        int no = Math.max(1, in.getIntValue("pageNumber"));
        int size = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : all.size() + 1;
        JSONObject d = new JSONObject(new LinkedHashMap<>());
        d.put("items", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)))));
        d.put("totalItems", all.size());
        return BackendServer.data(BackendServer.OK_SPINDLE, d);
    }

    private static List<Object> filter(JSONArray items, String key, String value) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            if (((JSONObject) o).getString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (Object o : items) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
