/*
 * Stores and reads two local greenDAO tables, video play history and video search history, through
 * DAOs fetched once in the constructor and reused by every method. Each add method is an upsert:
 * it queries for a row by one key column, then updates the first match or inserts a new row.
 * Delete methods remove rows by name or clear a whole table; add and delete methods catch any
 * exception and return false instead. Read methods return null for an empty table, while the
 * convert methods wrap rows into sorted model objects and return an empty list instead.
 */
package com.solveren.weilian.plugins.video.greenDaoDb;

import android.content.Context;

import com.solveren.weilian.plugins.video.models.VideoHistoryInfo;
import com.solveren.weilian.plugins.video.models.VideoSearchHistoryInfo;
import com.solveren.weilian.plugins.video.utils.Utility;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 *         更新 表的 crud
 */

public class DBTools {

    private final static String TAG = DBTools.class.getSimpleName();

    private Context mContext;

    /**
     * Both DAOs come from the same DaoSession, so they share its database and its identity scope
     * of cached entities.
     */
    private VideoHistoryPlayDao mVideoHistoryPlayDao;
    private VideoSearchHistoryDao mVideoSearchHistoryDao;

    public DBTools(Context context) {
        mContext = context;
        // 获取VideoHistoryPlayDao和VideoSearchHistoryDao对象
        mVideoHistoryPlayDao = DBManager.getInstance(context).getDaoSession().getVideoHistoryPlayDao();
        mVideoSearchHistoryDao = DBManager.getInstance(context).getDaoSession().getVideoSearchHistoryDao();
    }

    /**
     * 添加视频播放历史
     */
    public boolean addVideoHistory(String videoName, String videoImg, String videoProgramId, String videoId, String playedTimeStr, String playedTime,
            String playDate, String title) {
        // Rows are matched on videoProgramId, not on videoName or videoId, so a later call with
        // the same program id rewrites that row: playing videoId B after A under program P leaves
        // one row for P that points at B. Returns true once the update or insert completes.
        boolean result = false;

        try {
            VideoHistoryPlay videoHistoryPlay = new VideoHistoryPlay();
            videoHistoryPlay = null;
            QueryBuilder<VideoHistoryPlay> qb = mVideoHistoryPlayDao.queryBuilder();
            qb.where(VideoHistoryPlayDao.Properties.VideoProgramId.eq(videoProgramId));
            List<VideoHistoryPlay> list = qb.list();
            // When several rows share the program id, only the first one returned is updated and
            // the others stay as they were.
            if (null != list && list.size() > 0) {
                videoHistoryPlay = list.get(0);
                videoHistoryPlay.setVideoName(videoName);
                videoHistoryPlay.setVideoProgramId(videoProgramId);
                videoHistoryPlay.setVideoId(videoId);
                // Parameters map onto columns as follows: playDate to videoLastPlayedTime,
                // playedTime to videoPlayTimes and playedTimeStr to videoPlayedTime; the insert
                // branch uses the same mapping.
                videoHistoryPlay.setVideoLastPlayedTime(playDate);
                videoHistoryPlay.setVideoPlayTimes(playedTime);
                videoHistoryPlay.setVideoPlayedTime(playedTimeStr);
                videoHistoryPlay.setVideoImage(videoImg);
                videoHistoryPlay.setVideoTitle(title);
                mVideoHistoryPlayDao.update(videoHistoryPlay);
            } else {
                // The new row gets no id here. videoAnthologyType is never set by this method, so
                // it is null on insert and keeps its stored value on update.
                videoHistoryPlay = new VideoHistoryPlay();

                videoHistoryPlay.setVideoName(videoName);
                videoHistoryPlay.setVideoProgramId(videoProgramId);
                videoHistoryPlay.setVideoId(videoId);
                videoHistoryPlay.setVideoLastPlayedTime(playDate);
                videoHistoryPlay.setVideoPlayTimes(playedTime);
                videoHistoryPlay.setVideoImage(videoImg);
                videoHistoryPlay.setVideoTitle(title);
                videoHistoryPlay.setVideoPlayedTime(playedTimeStr);
                mVideoHistoryPlayDao.insert(videoHistoryPlay);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        return result;
    }

    /**
     * 删除
     */
    public boolean deleteVideoHistory(String videoName) {
        // Deletes every row whose videoName equals the argument, not only the first; no matching
        // row still returns true.
        boolean result = false;
        try {

            QueryBuilder<VideoHistoryPlay> qb = mVideoHistoryPlayDao.queryBuilder();

            DeleteQuery<VideoHistoryPlay> bd = qb.where(VideoHistoryPlayDao.Properties.VideoName.eq(videoName)).buildDelete();

            // Runs the SQL delete directly; entities already loaded into the session's identity
            // scope are not detached from it.
            bd.executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        return result;
    }

    /**
     * 删除
     */
    public boolean deleteAllVideoHistorys() {
        boolean result = false;
        try {
            // Clears only the play-history table.
            mVideoHistoryPlayDao.deleteAll();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        return result;
    }

    /**
     * 获取视频历史播放列表
     */
    public List<VideoHistoryPlay> getAllVideoHistoryPlays() {
        List<VideoHistoryPlay> videoPlays = mVideoHistoryPlayDao.loadAll();
        if (null != videoPlays && videoPlays.size() > 0) {

        } else {
            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            videoPlays = null;
        }

        return videoPlays;
    }

    /**
     * 转换成 视频播放界面需要的记录 对象
     */
    public List<VideoHistoryInfo> convertToVideoHistoryInfos() {
        // Returns an empty list, never null, when there is no history.
        List<VideoHistoryPlay> videoHistoryInfos = getAllVideoHistoryPlays();
        List<VideoHistoryInfo> videoHistorys = new ArrayList<VideoHistoryInfo>();
        if (null != videoHistoryInfos && videoHistoryInfos.size() > 0) {
            for (VideoHistoryPlay videoHistoryPlay : videoHistoryInfos) {
                VideoHistoryInfo videoHistoryInfo = new VideoHistoryInfo(videoHistoryPlay);
                videoHistorys.add(videoHistoryInfo);
            }
            // The order comes from VideoHistoryInfo's own comparison, and sorting runs only on a
            // non-empty list.
            Collections.sort(videoHistorys);
        }
        return videoHistorys;
    }

    public void addResourceUrlContent(Resource resource) {
    }

    public String getResourceURlContent(Resource resource) {
        return null;
    }

    public String getResourceURlContent(String url) {
        return null;
    }

    /* 下面为 视频搜索历史表的增删查 */

    /**
     * 添加视频 搜索动作
     * 
     * @param videoName
     */
    public boolean addVideoSearchHistory(String videoName) {
        boolean result = false;

        try {

            // The search time is taken before the lookup. Rows are keyed by videoName, so
            // searching the same name twice keeps one row and only refreshes its time.
            long time = Utility.getCurrentTimeInMilis();
            String addDate = Utility.dateStrForTime(time);
            VideoSearchHistory videoSearchHitory = new VideoSearchHistory();
            videoSearchHitory = null;
            QueryBuilder<VideoSearchHistory> qb = mVideoSearchHistoryDao.queryBuilder();
            qb.where(VideoSearchHistoryDao.Properties.VideoName.eq(videoName));
            List<VideoSearchHistory> list = qb.list();
            if (null != list && list.size() > 0) {
                videoSearchHitory = list.get(0);
                videoSearchHitory.setVideoName(videoName);
                // Only videoName and videoLastPlayedTime are written for search rows; the other
                // VideoSearchHistory columns stay null on insert.
                videoSearchHitory.setVideoLastPlayedTime(addDate);
                mVideoSearchHistoryDao.update(videoSearchHitory);
            } else {
                videoSearchHitory = new VideoSearchHistory();
                videoSearchHitory.setVideoName(videoName);
                videoSearchHitory.setVideoLastPlayedTime(addDate);
                mVideoSearchHistoryDao.insert(videoSearchHitory);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        return result;
    }

    /**
     * 删除
     */
    public boolean deleteVideoSearchHistory(String videoName) {
        boolean result = false;
        try {

            QueryBuilder<VideoSearchHistory> qb = mVideoSearchHistoryDao.queryBuilder();

            // Follows the same delete rule as play history: all matching rows are removed, and
            // zero matches still returns true.
            DeleteQuery<VideoSearchHistory> bd = qb.where(VideoSearchHistoryDao.Properties.VideoName.eq(videoName)).buildDelete();

            bd.executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        return result;
    }

    /**
     * 删除
     */
    public boolean deleteAllSearchVideoHistorys() {
        boolean result = false;
        try {
            // Clears only the search table.
            mVideoSearchHistoryDao.deleteAll();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

        return result;
    }

    /**
     * 获取视频搜索历史播放表记录
     */
    public List<VideoSearchHistory> getAllVideoSearchHistory() {
        List<VideoSearchHistory> videoSearchHistorys = mVideoSearchHistoryDao.loadAll();
        if (null != videoSearchHistorys && videoSearchHistorys.size() > 0) {

        } else {
            // An empty search table returns null.
            videoSearchHistorys = null;
        }

        return videoSearchHistorys;
    }

    /**
     * 转换成 视频搜索界面需要的记录 对象
     */
    public List<VideoSearchHistoryInfo> convertToVideoSearchHistoryInfos() {
        // Wraps each row in a VideoSearchHistoryInfo and sorts by that type's ordering; the result
        // is an empty list when the table is empty.
        List<VideoSearchHistory> videoSearchHistorys = getAllVideoSearchHistory();
        List<VideoSearchHistoryInfo> videoSearchHistoryInfos = new ArrayList<VideoSearchHistoryInfo>();
        if (null != videoSearchHistorys && videoSearchHistorys.size() > 0) {
            for (VideoSearchHistory videoSearchHistory : videoSearchHistorys) {
                VideoSearchHistoryInfo videoSearchHistoryInfo = new VideoSearchHistoryInfo(videoSearchHistory);
                videoSearchHistoryInfos.add(videoSearchHistoryInfo);
            }
            Collections.sort(videoSearchHistoryInfos);
        }
        return videoSearchHistoryInfos;
    }
}
