/*
 * Base fragment that runs numbered background requests through an AsyncTaskManager obtained for
 * its host activity, using the same request, doInBackground and onFailure flow as
 * NetworkBaseActivity. Unlike the activity, it checks for the session-invalid status in
 * interceptBeforeFailure, where it logs out and returns to MainActivity, and
 * interceptBeforeSuccess lets every result through. It also keeps one lazily created loading
 * dialog and one video dialog, each opened by a show method and released by the matching hide
 * method.
 */
package com.solveren.weilian.basic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.solveren.weilian.basic.widgets.LoadingDialog;
import com.solveren.weilian.demo.fragment.BaseDelayFragment;
import com.solveren.weilian.plugins.video.widgets.WLVideoDialog;

/**
 * 联网基类
 *
 */
public class NetworkBaseFragment extends BaseDelayFragment implements OnDataListener {
    /**
     * Created on the first showLoadDialog and set back to null by hideLoadDialog, so the next show
     * after a hide builds a new dialog.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Follows the same lifecycle as loadingDialog, driven by showVideoDialog and hideVideoDialog.
     */
    protected WLVideoDialog videoDialog;
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is obtained with the host activity as context. Until this runs the field is
        // null, so request or cancelRequest would throw.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getActivity());
    }

    /**
     * 设置请求
     *
     * @param requsetCode 请求码，在{@link #doInBackground(int)}方法中处理不同的请求
     */
    public void request(int requsetCode) {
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
        // The default returns null; subclasses return the result for each requsetCode.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // As in the activity, only -999, -400 and -200 produce a toast, and all other states are
        // ignored.
        switch (state) {
            case -999:
                NToast.shortToast(getActivity(), R.string.common_request_error);
                break;
            case -400:
                NToast.shortToast(getActivity(), R.string.common_network_unavailable);
                break;
            case -200:
                NToast.shortToast(getActivity(), R.string.common_network_error);
                break;
            default:
                break;
        }
    }

    protected void showToast(int id) {

        // No gravity is set, so unlike the activity version this toast appears at the default
        // position.
        Toast toast = Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showToast(String text) {

        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean interceptBeforeSuccess(int requestCode, Object result) {

        // Success results are never intercepted by the fragment.
        return false;
    }

    @Override
    public boolean interceptBeforeFailure(int requestCode, int state, Object result) {
        // A null result or a result that is not a BaseResponse skips the check and returns false.
        if (result instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) result;
            if (null != baseResponse) {
                String errorCode = baseResponse.getStatus();
                // 会话失效，注销并回到主界面
                if (Constants.CODE_SESSION_UNAVALIABLE.equals(errorCode)) {

                    String logoutTag = SEIMSdk.getInstance().getProperty("logout");
                    // Logout teardown runs only when the logout property is "false", empty or
                    // null. Otherwise it is skipped, but the toast and navigation below still run.
                    if ("false".equals(logoutTag) || TextUtils.isEmpty(logoutTag)) {
                        SDKCoreHelper.getInstance().unInitial();
                        SEIMSdk.getInstance().logout();
                        WeiLian.logout();
                    }
                    NToast.longToast(getActivity(), R.string.common_session_time);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TOP reuses an existing MainActivity by clearing the activities above
                    // it, and the extra tags the launch as a session timeout.
                    intent.putExtra("flag", "session_timeout");
                    startActivity(intent);
                    // Returning true reports that this failure was handled here.
                    return true;
                }
            }
        }
        return false;
    }

    protected void showLoadDialog(String message) {
        // An existing dialog is reused, so repeated calls only change the message and show it
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void hideLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next showLoadDialog create a fresh dialog. Calling
            // hide when no dialog exists does nothing.
            loadingDialog = null;
        }
    }

    protected void showVideoDialog() {
        // The video dialog is reused if it already exists and created from the host activity
        // otherwise.
        if (videoDialog == null) {
            videoDialog = new WLVideoDialog(getActivity());
        }
        videoDialog.show();
    }

    protected void hideVideoDialog() {
        if (videoDialog != null) {
            videoDialog.dismiss();
            // Cleared after dismiss so a later showVideoDialog builds a new instance. A hide
            // without a prior show is a no-op.
            videoDialog = null;
        }
    }
}
