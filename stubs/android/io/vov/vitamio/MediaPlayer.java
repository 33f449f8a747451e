// Stand-in for Vitamio's MediaPlayer: plays no media but keeps a stream's clock on the main
// looper. The length comes from the data source's "duration" query parameter (ms; else
// DEFAULT_DURATION_MS). prepareAsync answers onPrepared after PREPARE_MS, then buffers: every
// buffering (after prepare and after each seek) reports onInfo(701), onInfo(901, kb/s),
// onBufferingUpdate 50 and 100 % and onInfo(702) over BUFFER_MS. While started the position runs
// with the clock (times the playback speed); at the end onCompletion.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public static final long DEFAULT_DURATION_MS = 60000;
    public static final long PREPARE_MS = 100;
    public static final long BUFFER_MS = 200;
    public static final int DOWNLOAD_RATE_KBPS = 1024;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private long duration = DEFAULT_DURATION_MS;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private float speed = 1f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (completionListener != null) {
                completionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
    }

    public void setDataSource(Context context, Uri uri) {
        try {
            duration = Long.parseLong(uri.getQueryParameter("duration"));
        } catch (RuntimeException e) {
            duration = DEFAULT_DURATION_MS;
        }
    }

    /** Nothing is drawn. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void prepareAsync() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayer.this);
                }
                buffer();
            }
        }, PREPARE_MS);
    }

    private void info(int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(this, what, extra);
        }
    }

    private void buffered(int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(this, percent);
        }
    }

    private void buffer() {
        info(MEDIA_INFO_BUFFERING_START, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                info(MEDIA_INFO_DOWNLOAD_RATE_CHANGED, DOWNLOAD_RATE_KBPS);
                buffered(50);
            }
        }, BUFFER_MS / 2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buffered(100);
                info(MEDIA_INFO_BUFFERING_END, 0);
            }
        }, BUFFER_MS);
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, (long) ((duration - position) / speed));
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(duration, msec));
        if (wasPlaying) {
            start();
        }
        buffer();
    }

    public void setPlaybackSpeed(float speed) {
        boolean wasPlaying = playing;
        pause();
        this.speed = speed;
        if (wasPlaying) {
            start();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    /** May be called from any thread; nothing is reported afterwards. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        preparedListener = null;
        infoListener = null;
        bufferingListener = null;
        completionListener = null;
    }
}
