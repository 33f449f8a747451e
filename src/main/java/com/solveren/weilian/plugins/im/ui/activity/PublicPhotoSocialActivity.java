/*
 * Lets the user compose and publish a photo post with up to nine images, optional text, a
 * location, a visibility type and people to notify. The paths list holds the chosen local image
 * paths, followed by a PLUS_FLAG placeholder whenever fewer than nine are chosen, and the grid
 * adapter renders that list. Publishing takes two presenter round trips. check() validates the
 * input and calls uploadPhoto. uploadPhotoUpdate receives the uploaded file URLs and calls
 * publicCircle, and publicCircleUpdate finishes the screen on success. The picker screens report
 * back through onActivityResult, which rewrites paths, publictype and userids, locationInfo, or
 * rUserids.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.core.common.LruCacheManager;
import com.sd.core.utils.NLog;
import com.solveren.common.utils.SoftKeyboardUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.common.widgets.noscroll.NoScrollGridView;
import com.solveren.huanjing.R;
import com.solveren.mis.MISActivity;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.demo.presenter.CirclePresenter;
import com.solveren.weilian.demo.view.IPublicPhotoCircleView;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.response.ChangeUserMobileResponse;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.ui.adapter.PublicPhotoSocialAdapter;
import com.solveren.weilian.plugins.im.utils.EmojiFilter;
import com.solveren.weilian.plugins.im.utils.NToast;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.solveren.weilian.plugins.map.activitys.ChooseLocaActivity;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's item-click listener, the presenter's view callback and the click listener for
 * the address, visibility and notify rows.
 */
public class PublicPhotoSocialActivity extends NetworkBaseActivity implements AdapterView.OnItemClickListener, IPublicPhotoCircleView, View.OnClickListener {
    private static final int REQUEST_IMAGE = 1;
    /**
     * Sentinel entry kept in paths so the grid shows an add-image tile; onItemClick treats any
     * entry containing this text as that tile.
     */
    public static final String PLUS_FLAG = "+plus";
    private NoScrollGridView gridview;
    private PublicPhotoSocialAdapter adapter;
    /**
     * Image paths in grid order; every caller of initData first leaves it without the sentinel so
     * that exactly one can be appended.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Rebuilt from paths on each publish attempt and handed to the upload call.
     */
    private List<File> filelist = new ArrayList<File>();
    /**
     * Bare account ids, the part before "@", of the friends chosen for visibility types 3 or 4;
     * sent with the post.
     */
    private List<String> userids = new ArrayList<String>();
    /**
     * Bare account ids of the people to notify, filled from the member chooser and sent with the
     * post.
     */
    private List<String> rUserids = new ArrayList<String>();
    private static final String TAG = PublicPhotoSocialActivity.class.getSimpleName();
    private String userjid;
    private String sessionId;
    private LocationInfo locationInfo;// 保存地址的类
    private CirclePresenter presenter;
    private EditText editcontent;
    /**
     * Captured in check() so the text published after the asynchronous upload is the text present
     * when the user tapped publish.
     */
    private String contentltle = "";
    /**
     * Replaced by the URL list the upload response returns, then passed to publicCircle.
     */
    private List<String> contenturlist;
    /**
     * Passed unchanged to publicCircle; nothing in this class adds entries to it.
     */
    private List<String> cimgurlist;
    private TextView addressTv, limitTv;
    private ArrayList<ContactorVO> userDatas = new ArrayList<>();//保存新选取的成员
    private ArrayList<ContactorVO> rUserDatas = new ArrayList<>();//保存新选取的成员

    private final int REQUESTCODE_LIMITSELECT = 2;// 调用select选人界面
    private final int REQUESTCODE_CHOOSEADDRESS = 3;
    private final int REQUESTCODE_NOTICESELECT = 4;
    private static final int PHOTO_NUMBER_MAX = 9;
    private String publictype = "1";// 权限类型1:公开 2:仅为我自己看 3:指定好友部分可见 4:仅为好友部分不可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_distribute_addimg);
        presenter = new CirclePresenter(this, this);
        // Views are looked up only after setContentView, so initview must run after it.
        initview();
    }

    private void initview() {
        initTitle();
        editcontent = (EditText) findViewById(R.id.edit_content);
        // The session id and login id are read once here and reused by every upload request.
        sessionId = WeiLian.getProperty("sessionId");
        userjid = WeiLian.getProperty("current_login_userjid");
        contenturlist = new ArrayList<>();
        cimgurlist = new ArrayList<>();
        gridview = (NoScrollGridView) findViewById(com.solveren.mis.R.id.gridview);
        gridview.setOnItemClickListener(this);
        adapter = new PublicPhotoSocialAdapter(this, this);
        gridview.setAdapter(adapter);
        addressTv = (TextView) findViewById(R.id.addressTv);
        limitTv = (TextView) findViewById(R.id.limitTv);
        LinearLayout addressLl = findViewById(R.id.addressLl);
        addressLl.setOnClickListener(this);
        LinearLayout limitLl = findViewById(R.id.limitLl);
        limitLl.setOnClickListener(this);
        LinearLayout remindLl = findViewById(R.id.noticeWhoLl);
        remindLl.setOnClickListener(this);
        // The launching Intent may preselect images. A missing extra leaves paths empty, and
        // initData then shows only the add tile.
        ArrayList<String> result = this.getIntent().getStringArrayListExtra("select_result");
        paths.clear();
        if (result != null) {
            paths.addAll(result);
        }
        initData();

    }

    private void initTitle() {
        TitleHeaderBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.im_social));
        titleBar.getRightTextView().setText(getString(R.string.im_public_social));
        // The right header button starts the publish flow.
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        // A size above 1 means at least one real image, since an empty selection holds only the
        // sentinel. In that case, or when text was typed, the user confirms before leaving.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editcontent.getText().toString().trim();
                if (paths.size() > 1 || !TextUtils.isEmpty(content)) {
                    alert();
                } else {
                    SoftKeyboardUtils.hideKeyboard(PublicPhotoSocialActivity.this);
                    finish();
                }
            }
        });


    }

    private void initData() {
        // With no images, the list becomes just the sentinel. Otherwise the sentinel is appended
        // only below nine entries: 3 images give 4 grid cells, while 9 images give 9 cells and no
        // add tile.
        if (StringUtils.isEmpty(paths)) {
            paths.add(PLUS_FLAG);
            adapter.setList(paths);
            adapter.notifyDataSetChanged();
        } else {
            if (paths.size() < 9) {
                paths.add(PLUS_FLAG);
            }
            adapter.setList(paths);
            adapter.notifyDataSetChanged();
        }

    }

    private void check() {
        // 发表
        // 先上传图片

        contentltle = editcontent.getText().toString().trim();


        // If filtering the text through EmojiFilter changes it, the text contains unsupported
        // characters and publishing stops with a toast.
        if (contentltle != null && contentltle.length() > 0) {
            String formatStr = EmojiFilter.filterEmoji(contentltle);
            if (!contentltle.equals(formatStr)) {
                showToast("\u6682\u4e0d\u652f\u6301\u5e94\u7528\u4e4b\u5916\u7684\u8868\u60c5\uff01");
                return;
            }

        }
        // More than one entry means at least one real image is present, because a lone entry is
        // the sentinel.
        if (paths != null && paths.size() > 1) {
            if (paths.size() > 9) {
                showToast("\u6700\u591a\u53ea\u80fd\u6dfb\u52a09\u5f20");
            } else {
                // Cleared first so repeated publish taps do not accumulate duplicate files.
                filelist.clear();
                for (int i = 0; i < paths.size(); i++) {
                    if (!PLUS_FLAG.equals(paths.get(i))) {
                        File file = new File(paths.get(i));
                        filelist.add(file);
                    }

                }


                // Visibility types 3 and 4 depend on a friend list, so publishing is blocked until
                // at least one friend is chosen.
                if (("3".equals(publictype) || "4".equals(publictype)) && (null == userids || userids.isEmpty())) {
                    Toast.makeText(this, "\u8bf7\u9009\u62e9\u597d\u53cb...", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog stays up across both network steps; only the callbacks
                    // hide it.
                    showLoadDialog("\u6b63\u5728\u5904\u7406...");
                    presenter.uploadPhoto(sessionId, filelist, userjid, AppConfig.getWeiLianUploadDomain());
                }

            }
        } else {
            showToast("\u8bf7\u9009\u62e9\u56fe\u7247");
        }
    }

    /**
     * Only a tap on the add tile reacts. It opens the image picker preloaded with the current
     * selection, and that picker's result replaces the whole list in onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选择图片
        if (((paths.get(position).indexOf("+plus")) > -1)) {
            // The picker is launched only when external storage is mounted, since its cache
            // directory lives there; otherwise a toast is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(
                        PublicPhotoSocialActivity.this,
                        MISActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // select mode
                intent.putExtra("select_count_mode",
                        1);

                String storageDir = Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/" + Constants.DEFAULT_SAVE_IMAGE_PATH
                        + "Cache/Image/";

                // The picker gets the full limit of nine, not nine minus the current count,
                // because it returns the complete new selection rather than additions.
                intent.putExtra("max_select_count", 9);
                intent.putExtra("image_cache_dir", storageDir);

                // Skipping the sentinel means the picker receives only real file paths to mark as
                // already selected.
                ArrayList<String> selectPaths = new ArrayList<String>();
                for (int index = 0; index < paths.size(); index++) {
                    String tempPath = paths.get(index);

                    if (tempPath.equals(PLUS_FLAG))
                        continue;

                    selectPaths.add(tempPath);
                }

                if (selectPaths.size() > 0)
                    intent.putExtra("default_list",
                            selectPaths);

                startActivityForResult(intent, REQUEST_IMAGE);
            } else {
                Toast.makeText(this, "\u8bf7\u68c0\u67e5\u624b\u673a\u662f\u5426\u6709SD\u5361",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes the sentinel out first, so the list holds only real paths, then removes the first path
     * equal to id, and lets initData re-append the sentinel. Example: [a, b, +plus] with id a
     * becomes [a, b], then [b], then [b, +plus]. With nine images there is no sentinel to remove,
     * and deleting one leaves eight plus the add tile.
     */
    public void deleteImg(String id) {
        // 删除

        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(PLUS_FLAG)) {
                paths.remove(i);
                break;
            }
        }

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (id.equals(path)) {
                paths.remove(i);
                break;
            }
        }
        initData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event is intercepted, not key repeats from holding the button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String content = editcontent.getText().toString().trim();
            if (paths.size() > 1 || !TextUtils.isEmpty(content)) {
                alert();
                // Returning true consumes the back press, so the activity stays open while the
                // confirmation dialog is shown.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void alert() {
        // Dialog choice type 1 hides the keyboard and closes the screen; any other choice only
        // dismisses the dialog.
        final AppDialog dio = new AppDialog(PublicPhotoSocialActivity.this);
        dio.show("", "\u9000\u51fa\u6b64\u6b21\u7f16\u8f91\u4e48\uff1f", "\u9000\u51fa", "\u53d6\u6d88");
        dio.setOnItemClickListener(new AppDialog.OnItemClickListener() {
            @Override
            public void itemClick(int type) {
                if (type == 1) {
                    SoftKeyboardUtils.hideKeyboard(PublicPhotoSocialActivity.this);
                    finish();
                } else {
                    dio.dismiss();
                }
            }
        });
    }

    @Override
    public void publicCircleUpdate(boolean statuse, Object result, String msg) {
        // The loading dialog opened in check() is hidden here for every outcome of the publish
        // step.
        hideLoadDialog();
        if (statuse) {
            BaseResponse response = (BaseResponse) result;
            // A response status of "0" counts as success; anything else, including a null
            // response, shows the failure toast.
            if (response != null && "0".equals(response.getStatus())) {
                // Posts a plain string event on the default EventBus so subscribers can refresh
                // their post lists.
                EventBus.getDefault().post("event_social_refresh");
                finish();
                Toast.makeText(this, "\u53d1\u5e03\u6210\u529f", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\u53d1\u5e03\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "\u53d1\u5e03\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void uploadPhotoUpdate(boolean statuse, String msg, Object result) {
        // 图片上传结束后
        if (statuse) {
            // The upload result is read as a ChangeUserMobileResponse, with status "0" meaning the
            // upload succeeded.
            ChangeUserMobileResponse response = (ChangeUserMobileResponse) result;
            if (response.getStatus().equals("0")) {
                List<String> imgurl = ((ChangeUserMobileResponse) result)
                        .getFiles();
                contenturlist = imgurl;

                // Only a non-empty URL list goes on to publishing. The dialog is left open here
                // because publicCircleUpdate hides it after the second request.
                if (contenturlist != null && contenturlist.size() > 0) {
                    // 图片已上传，发布动态
                    presenter.publicCircle(sessionId, contentltle, "2",
                            contenturlist, cimgurlist, locationInfo, publictype, userids, rUserids);
                } else {
                    // Each failure branch of the upload step hides the dialog itself, since no
                    // publish callback will follow.
                    hideLoadDialog();
                    NToast.longToast(this, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                }
            } else {
                hideLoadDialog();
                NLog.e(TAG, "message : " + response.getMessage());
                NToast.longToast(this, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25...");
            }
        } else {
            hideLoadDialog();
            NToast.longToast(this, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25...");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressLl:
                // 地址
                Intent intent1 = new Intent(
                        this,
                        ChooseLocaActivity.class);
                startActivityForResult(intent1, REQUESTCODE_CHOOSEADDRESS);

                break;
            // The current visibility type and chosen friends are passed along so the selector
            // opens with them already set.
            case R.id.limitLl:
                // 权限
                Intent intent180 = new Intent(this,
                        CircleLimitSelectActivity.class);
                intent180.putExtra("intent_flag_publictype", publictype);
                intent180.putExtra("intent_flag_data", userDatas);
                startActivityForResult(intent180, REQUESTCODE_LIMITSELECT);
                break;
            case R.id.noticeWhoLl:
                // The previously chosen notify list is passed so the member chooser can show it as
                // selected.
                startActivityForResult(ChooseMemberActivity.newIntent2Social(this, rUserDatas), REQUESTCODE_NOTICESELECT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving every selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // 获取选择的图片

                    paths.clear();
                    // The picker returns the full new selection, so paths is replaced rather than
                    // appended to.
                    paths.addAll(data.getStringArrayListExtra("select_result"));

                    StringBuilder sb = new StringBuilder();
                    for (String p : paths) {
                        sb.append(p);
                        sb.append("\n");
                    }


                    // Re-appends the add tile and refreshes the grid.
                    initData();
                    break;
                case REQUESTCODE_LIMITSELECT:
                    // 调整选人界面
                    publictype = data.getStringExtra("intent_flag_publictype");
                    if ("1".equals(publictype)) {
                        limitTv.setText("\u516c\u5f00");
                    } else if ("2".equals(publictype)) {
                        limitTv.setText("\u79d8\u5bc6");
                    } else if ("3".equals(publictype)) {
                        limitTv.setText("\u90e8\u5206\u53ef\u89c1");
                    } else if ("4".equals(publictype)) {
                        limitTv.setText("\u4e0d\u7ed9\u8c01\u770b");
                    }
                    // userids always follows the friends that come back, none included.
                    userDatas = (ArrayList<ContactorVO>) data.getSerializableExtra("intent_flag_back_result");
                    userids.clear();
                    if (userDatas != null && userDatas.size() > 0) {
                        for (ContactorVO vo : userDatas) {
                            // Keeps the part of the id before the first "@". For example,
                            // "u100@host" becomes "u100", and an id without "@" is kept whole.
                            userids.add(vo.userJid.split("@")[0]);
                        }
                    }

                    break;
                case REQUESTCODE_CHOOSEADDRESS:
                    // 调整地址选择
                    locationInfo = data.getParcelableExtra("locationInfo");
                    // Location type 1 is shown with a fixed label instead of the place name; a
                    // null result leaves the address unchanged.
                    if (locationInfo != null) {
                        if (1 != locationInfo.locationType) {
                            addressTv.setText(locationInfo.getName());
                        } else {
                            addressTv.setText("\u6240\u5728\u4f4d\u7f6e");
                        }
                    } else {
                        return;
                    }
                    break;
                case REQUESTCODE_NOTICESELECT:
                    rUserDatas = (ArrayList<ContactorVO>) data.getSerializableExtra("intent_flag_back_result");//接收传回的rUserDATAS
                    if (rUserDatas != null && rUserDatas.size() > 0) {
                        rUserids.clear();
                        for (ContactorVO vo : rUserDatas) {
                            // Converts each chosen member's id to its bare form the same way as
                            // for visibility friends.
                            rUserids.add(vo.userJid.split("@")[0]);
                        }
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the cached contact entry under the shared chooser key from the process-wide LRU
        // cache when this screen is destroyed.
        LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
        super.onDestroy();
    }
}
