/*
 * Base activity for screens that run numbered background requests: request() passes a code to the
 * AsyncTaskManager, which calls back doInBackground, the intercept hooks, and onSuccess or
 * onFailure on this activity. Subclasses override doInBackground to do the work for each code and
 * onSuccess to use the result, while onFailure turns three state codes into toasts. A response
 * whose status is the session-invalid code is caught in interceptBeforeSuccess, which logs out and
 * returns to MainActivity. The activity is registered with ActivityPageManager for its lifetime
 * and reports resume and pause to analytics.
 */
package com.solveren.weilian.basic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 联网基类
 */
public class NetworkBaseActivity extends WLActivity implements OnDataListener {


    /**
     * 异步任务管理器
     */
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added right after super.onCreate and removed in onDestroy, so the page manager holds
        // this activity only while it exists.
        ActivityPageManager.getInstance().addActivity(this);
        // 获取AsyncTask管理器
        mAsyncTaskManager = AsyncTaskManager.getInstance(this);
    }

    /**
     * 设置请求
     *
     * @param requsetCode 请求码，在{@link #doInBackground(int)}方法中处理不同的请求
     */
    public void request(int requsetCode) {
        // The manager is only assigned in onCreate, so calling request before then throws a
        // NullPointerException; the same code is later passed to doInBackground and the callbacks.
        mAsyncTaskManager.request(requsetCode, this);
    }

    /**
     * 设置请求
     *
     * @param requsetCode    请求码，在{@link #doInBackground(int)}方法中处理不同的请求
     * @param isCheckNetwork 是否预先判断网络状况，false不判断
     */
    public void request(int requsetCode, boolean isCheckNetwork) {
        mAsyncTaskManager.request(requsetCode, isCheckNetwork, this);
    }

    public void cancelRequest() {
        mAsyncTaskManager.cancelRequest();
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // The default does no work and returns null; subclasses switch on requsetCode and return
        // their own result.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the states -999, -400 and -200 show a short toast, each with its own message, and
        // any other state is ignored. Subclasses that override this should call super to keep
        // these messages.
        switch (state) {
            case -999:
                NToast.shortToast(this, R.string.common_request_error);
                break;
            case -400:
                NToast.shortToast(this, R.string.common_network_unavailable);
                break;
            case -200:
                NToast.shortToast(this, R.string.common_network_error);
                break;
            default:
                break;
        }
    }

    protected void showToast(int id) {

        Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        // The toast is centred on screen and then moved 50 pixels down by the y offset.
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
    }

    protected void showToast(String text) {

        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
    }

    @Override
    public boolean interceptBeforeSuccess(int requestCode, Object result) {

        // Only BaseResponse results are checked; null or any other type falls through to return
        // false.
        if (null != result && result instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) result;
            String errorCode = baseResponse.getStatus();
            // 会话失效，注销并回到主界面
            if (Constants.CODE_SESSION_UNAVALIABLE.equals(errorCode)) {

                String logoutTag = SEIMSdk.getInstance().getProperty("logout");
                // Teardown runs when the logout property is "false", empty or null. Any other
                // value skips the three logout calls, but the toast and the jump to MainActivity
                // still happen.
                if ("false".equals(logoutTag) || TextUtils.isEmpty(logoutTag)) {
                    SDKCoreHelper.getInstance().unInitial();
                    SEIMSdk.getInstance().logout();
                    WeiLian.logout();
                }
                NToast.longToast(this, R.string.common_session_time);
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task
                // instead of stacking another copy on top, and the extra marks this launch as a
                // session timeout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("flag", "session_timeout");
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean interceptBeforeFailure(int requestCode, int state, Object result) {

        // The activity does not intercept failures; its session check is on the success path,
        // unlike in NetworkBaseFragment.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityPageManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计回访时间
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Paired with the onResume call so analytics can measure the time spent on this screen.
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
    }
}
