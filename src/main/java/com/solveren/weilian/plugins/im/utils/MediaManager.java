/*
 * Plays one voice message at a time through a single static MediaPlayer and animation shared by
 * all callers. Every play first stops and releases the previous one. Both play and stop lock the
 * class, so they never interleave.
 */
package com.solveren.weilian.plugins.im.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.solveren.weilian.plugins.im.models.MessageBean;

/**
 * 语音消息播放：同一时间只播放一条，播放时运行动画
 */
public class MediaManager {

    private static MediaPlayer mPlayer;
    private static AnimationDrawable mAnimation;

    /**
     * @param localPath 本地文件（isLocal 为 true 时）
     * @param bean      远程语音取 downloadURL + key
     */
    public static synchronized void playvoice(String localPath, MessageBean bean, AnimationDrawable animation,
            boolean isLocal, View animView, final MediaPlayer.OnCompletionListener listener) {
        stop();
        mAnimation = animation;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // On completion the player is released before the caller's listener runs, so that listener
        // must not use the player passed to it.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        try {
            // Remote voice is streamed from downloadURL followed by key. prepare blocks until the
            // source is ready, and the class lock is held for that time.
            mPlayer.setDataSource(isLocal ? localPath : bean.downloadURL + bean.key);
            mPlayer.prepare();
            mPlayer.start();
            if (mAnimation != null) {
                mAnimation.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player and the animation are released, and the caller's listener
            // is not called.
            stop();
        }
    }

    public static synchronized void stop() {
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation = null;
        }
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // 尚未开始播放
            }
            // Release runs whether or not stop succeeded, and clearing the field makes a second
            // stop a no-op.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
