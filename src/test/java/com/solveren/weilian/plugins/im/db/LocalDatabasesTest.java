package com.solveren.weilian.plugins.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecord;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.video.greenDaoDb.DBTools;
import com.solveren.weilian.plugins.video.greenDaoDb.VideoSearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rows written through the greenDAO sessions come back from the database. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void friendRequestCallRecordAndSearchHistorySurviveWriteAndRead() {
        DaoSession session = DBManager.getInstance(context).getDaoSession();
        FriendRequestVO request = new FriendRequestVO();
        request.setUserJid("10002@im.example");
        request.setOwner("10001");
        request.setDescription("我是 Bob");
        request.setReaded(false);
        request.setShowable(true);
        request.setAcceptStatus(FriendRequestVO.ReqStatus.IGNORE.getValue());
        long requestId = session.getFriendRequestVODao().insert(request);
        // FriendRequestManager marks requests read with raw SQL on the generated column names
        ContentValues read = new ContentValues();
        read.put("READED", true);
        session.getDatabase().update("FRIEND_REQUEST_VO", read, "OWNER =? AND USER_JID =?",
                new String[] {"10001", "10002@im.example"});

        VoipRecord call = new VoipRecord();
        call.setPhoneNum("13800000002");
        call.setCreateDate(1700000000000L);
        call.setExtendKeyB("10001");
        session.getVoipRecordDao().insert(call);
        session.clear();

        FriendRequestVO back = session.getFriendRequestVODao().queryBuilder()
                .where(FriendRequestVODao.Properties.Owner.eq("10001")).unique();
        assertEquals(requestId, (long) back.getId());
        assertEquals("我是 Bob", back.getDescription());
        assertTrue(back.getReaded());
        assertTrue(back.getShowable());
        assertEquals(FriendRequestVO.ReqStatus.IGNORE.getValue(), back.getAcceptStatus().intValue());
        List<VoipRecord> calls = session.getVoipRecordDao().loadAll();
        assertEquals(1, calls.size());
        assertEquals("13800000002", calls.get(0).getPhoneNum());
        assertEquals(1700000000000L, (long) calls.get(0).getCreateDate());

        DBTools videoDb = new DBTools(context);
        assertTrue(videoDb.addVideoSearchHistory("山水之间"));
        assertTrue(videoDb.addVideoSearchHistory("山水之间"));
        List<VideoSearchHistory> history = videoDb.getAllVideoSearchHistory();
        assertEquals(1, history.size());
        assertEquals("山水之间", history.get(0).getVideoName());
        assertFalse(history.get(0).getVideoLastPlayedTime().isEmpty());
    }
}
