/*
 * Compares upgrade values from AppConfig with the installed version code, asks the user to update,
 * downloads the APK and opens the system installer for it. autoUpdate fills apkUrl, updateMsg and
 * canNotCancel, then calls showNoticeDialog. Its confirm button calls showDownloadDialog, which
 * registers apkUrl with the DownloadManager instance. The callback set up in the constructor
 * reports progress to mProgress and closes downloadDialog, so both fields are shared between the
 * dialogs and the callbacks. The installer is launched only after the package name and signatures
 * of the downloaded archive match the running app.
 */
package com.solveren.weilian.basic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.common.LruCacheManager;
import com.sd.core.common.PreferencesManager;
import com.sd.core.network.download.DownLoadCallback;
import com.sd.core.network.download.DownloadManager;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.widgets.CommonDialog;
import com.solveren.weilian.basic.widgets.MessageDialog;

import java.io.File;
import java.util.Arrays;

/**
 * APK软件的版本更新
 *
 */
@SuppressLint("InflateParams")
public class UpdateManager {

    public static int UPDATE_CODE = 10024;
    private final String tag = UpdateManager.class.getSimpleName();

    /**
     * Set only when the download dialog is inflated; until then it is null, which is why onLoading
     * checks it.
     */
    private ProgressBar mProgress;

    /**
     * Preferences key. It becomes true once the user cancels an optional prompt; after that,
     * checks with isShowMsg false return early.
     */
    private final String showUpdateFlag = "showUpdateFlag";
    /**
     * Set by autoUpdate when the installed version is below the minimum supported one. It switches
     * both dialogs to a mode the user cannot dismiss.
     */
    private boolean canNotCancel = false;//是否强行更新
    /**
     * True for a check the user started: it ignores the stored dismiss flag and shows a toast when
     * no update exists.
     */
    private boolean isShowFlag = false;
    private Context mContext;

    private String updateMsg;

    private int latestVersion;
    private String apkUrl;

    private DownloadManager downloadMgr;
    private MessageDialog noticeDialog;
    private CommonDialog downloadDialog;
    private int progress;

    /**
     * 构造函数
     */
    public UpdateManager(Context context, boolean isShowMsg) {
        mContext = context;
        isShowFlag = isShowMsg;
        downloadMgr = DownloadManager.getInstance();
        downloadMgr.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String tag, int loadedSize, int totalSize) {
                try {
                    // The float cast avoids integer division, which would give 0 until the
                    // download finishes. For example, 512 of 2048 bytes gives 0.25 * 100 = 25.
                    progress = (int) (((float) loadedSize / totalSize) * 100);
                    if (mProgress != null) {
                        mProgress.setProgress(progress);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String tag, String filePath) {
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                File apkfile = new File(filePath);
                // If the file is missing or fails the package and signature check, the dialog
                // still closes, but no installer is started.
                if (apkfile.exists() && isSignedAsInstalledApp(apkfile)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // This MIME type makes the system route the file to the package installer.
                    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(i);
                }
            }

            @Override
            public void onFailure(String tag, String strMsg) {
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 下载的安装包须与当前应用包名及签名一致
     */
    private boolean isSignedAsInstalledApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Parses the downloaded APK without installing it; the result is null if the archive
            // cannot be parsed.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Requires at least one signature and an element-by-element match with the installed
            // app's signatures, in the same order. Signature.equals compares the raw signature
            // bytes.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing package, counts as a mismatch, so the installer is
            // not started.
            return false;
        }
    }

    /**
     * 显示升级提示对话框
     */
    private void showNoticeDialog() {
        if (StringUtils.isEmpty(updateMsg)) {
            updateMsg = mContext.getString(R.string.more_update_version_hasnew);
        }
        // Forced mode: the second button exits the app instead of closing the prompt.
        if (canNotCancel) {
            noticeDialog = new MessageDialog(mContext,
                    mContext.getString(R.string.more_update_version),
                    mContext.getString(R.string.common_update_must),
                    mContext.getString(R.string.common_exit_app),
                    null, canNotCancel);
            noticeDialog.setMessage(updateMsg);
            noticeDialog.setTitle("");
            noticeDialog.setTitleBg(R.drawable.basic_update_head_bg);
            noticeDialog.setConfirmListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (noticeDialog != null) {
                        noticeDialog.dismiss();
                    }
                    showDownloadDialog();
                }
            });
            noticeDialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the pending download, clears the in-memory LRU cache and closes the
                    // app through ActivityPageManager.
                    downloadMgr.deleteHandler(apkUrl);
                    LruCacheManager.getInstance().evictAll();
                    ActivityPageManager.getInstance().exit(mContext);
                }
            });
            noticeDialog.show();
        } else {
            noticeDialog = new MessageDialog(mContext,
                    mContext.getString(R.string.more_update_version),
                    mContext.getString(R.string.common_update),
                    mContext.getString(R.string.common_cancel),
                    null, canNotCancel);
            noticeDialog.setMessage(updateMsg);
            noticeDialog.setTitle("");
            noticeDialog.setTitleBg(R.drawable.basic_update_head_bg);
            noticeDialog.setConfirmListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (noticeDialog != null) {
                        noticeDialog.dismiss();
                    }
                    showDownloadDialog();
                }
            });
            noticeDialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before dismissing, so later automatic checks skip the prompt.
                    PreferencesManager.getInstance(mContext).put(showUpdateFlag, true);
                    if (noticeDialog != null) {
                        noticeDialog.dismiss();
                    }
                }
            });
            noticeDialog.show();
        }
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        try {
            // 构造软件下载对话框
            // /下载文件的界面
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.basic_layout_update, null);
            // mProgress must be assigned before addHandler starts the download; otherwise
            // onLoading has no bar to update.
            mProgress = (ProgressBar) view.findViewById(R.id.progress);
            if (canNotCancel) {
                LruCacheManager.getInstance().evictAll();
                downloadDialog = new CommonDialog(mContext,
                        mContext.getString(R.string.more_update_version),
                        mContext.getString(R.string.more_update_version_downloading),
                        null,
                        canNotCancel, view);
                // With no bottom buttons, no cancel and no dismiss on confirm, the user cannot
                // leave a forced download.
                downloadDialog.setBottomLayoutGone();
                downloadDialog.setCanNotCancel(true);
                downloadDialog.setDismissOnConfirm(false);
                downloadDialog.show();
            } else {
                downloadDialog = new CommonDialog(mContext,
                        mContext.getString(R.string.more_update_version),
                        null,
                        mContext.getString(R.string.common_cancel),
                        view);
                downloadDialog.setCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling removes the handler for apkUrl, so the download stops
                        // reporting to the callbacks.
                        downloadMgr.deleteHandler(apkUrl);
                        downloadDialog.dismiss();

                    }
                });
                downloadDialog.show();
            }
            // Runs only after the dialog is shown. An exception while inflating or building the
            // dialog skips the download entirely.
            downloadMgr.addHandler(apkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * APK版本自动更新对外统一接口
     */
    public void autoUpdate() {
        try {
            updateMsg = AppConfig.getUpgradeDesc();
            latestVersion = AppConfig.getUpgradeVersionCode();
            apkUrl = AppConfig.getUpgradeApkDownloadUrl();
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            int versionCode = packInfo.versionCode;
            int minSupported = AppConfig.getUpgradeMinSupportedVersion();
            // Reset on every call so a forced state from an earlier check does not carry over.
            canNotCancel = false;
            // Example: with a minimum of 30 and installed version 28, the update is forced; with
            // installed version 30 it is optional.
            if (minSupported > versionCode) {
                WeiLian.setProperty("upgrade_forced", "true");
                canNotCancel = true;
            } else {
                WeiLian.setProperty("upgrade_forced", "false");
            }
            // Only automatic, optional checks honour the stored dismiss flag. Returning here also
            // skips updating the has_new_upgrade property.
            if (!isShowFlag && !canNotCancel) {
                boolean showflag = PreferencesManager.getInstance(mContext).get(showUpdateFlag, false);
                if (showflag) return;
            }
            // Example: latest version 31 with installed version 30 shows the prompt; equal or
            // lower versions do not.
            if (latestVersion > versionCode) {
                WeiLian.setProperty("has_new_upgrade", "true");
                showNoticeDialog();
            } else {
                WeiLian.setProperty("has_new_upgrade", "false");
                if (isShowFlag) {
                    NToast.shortToast(mContext, "暂时无版本更新");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
