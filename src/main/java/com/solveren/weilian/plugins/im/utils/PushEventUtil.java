/*
 * Keeps circle push state in one private preferences file: the latest event poster's avatar, an
 * unread comment count and the latest commenter's avatar. Each write uses apply, which updates
 * memory at once and saves to disk in the background. A null avatar is stored as an empty string.
 */
package com.solveren.weilian.plugins.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 圈子推送计数：未读动态（最新发布者头像）与未读评论（数量与最新评论者头像）
 */
public class PushEventUtil {

    private static final String PREFS = "push_event";
    private static final String KEY_EVENT_AVATAR = "unread_event_avatar";
    private static final String KEY_COMMENTS_COUNT = "unread_comments_count";
    private static final String KEY_COMMENTS_AVATAR = "unread_comments_avatar";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void addUnReadEvent(Context context, String avatar) {
        prefs(context).edit().putString(KEY_EVENT_AVATAR, avatar == null ? "" : avatar).apply();
    }

    public static void clearUnReadEvent(Context context) {
        prefs(context).edit().remove(KEY_EVENT_AVATAR).apply();
    }

    /**
     * Locked so two calls cannot read the same count and both write that count plus one. Because
     * apply updates memory at once, the next call reads the new value.
     */
    public static synchronized void increaseUnReadCommentsCount(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt(KEY_COMMENTS_COUNT, sp.getInt(KEY_COMMENTS_COUNT, 0) + 1).apply();
    }

    public static void saveCommentsUserAvatar(Context context, String avatar) {
        prefs(context).edit().putString(KEY_COMMENTS_AVATAR, avatar == null ? "" : avatar).apply();
    }

    public static void clearUnReadComments(Context context) {
        // Both comment keys are removed in one edit, and a removed count reads as 0 again.
        prefs(context).edit().remove(KEY_COMMENTS_COUNT).remove(KEY_COMMENTS_AVATAR).apply();
    }
}
