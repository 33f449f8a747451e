/*
 * Shows the signed-in user's profile and sends edits to the server. onCreate reads the user id,
 * and initViews fills the profile fields from the cached row and stored properties, shows them,
 * then asks for fresh data. doInBackground turns each request code into a UserAction call, and
 * onSuccess or onFailure writes the answer back into the fields, the views and the stored
 * properties. A new avatar goes from the action sheet to the camera or the gallery crop, then
 * through CropHelper to onPhotoCropped, then an upload, then a profile update. Text edits come
 * back from UpdateNickNameActivity through onActivityResult. Both update codes send every profile
 * field at once, so the fields must hold current values before such a request.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.core.common.ActivityPageManager;
import com.sd.core.common.LruCacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.common.widgets.ActionSheet;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.RegisterData;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.models.response.RegisterResponse;
import com.solveren.weilian.basic.models.response.UploadFileResponse;
import com.solveren.weilian.basic.photo.CropHandler;
import com.solveren.weilian.basic.photo.CropHelper;
import com.solveren.weilian.basic.photo.CropParams;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.H5RelateWebActivity;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.basic.utils.FileUtils;
import com.solveren.weilian.demo.widget.QRCodeDialog;
import com.solveren.weilian.plugins.im.ui.activity.MySocialActivity;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.io.File;

/**
 * 我的个人信息
 */
public class UserInfoActivity extends NetworkBaseActivity implements View.OnClickListener, CropHandler {

    /**
     * Request codes passed to request() and routed again by doInBackground, onSuccess and
     * onFailure; they must stay distinct from each other and from the codes the base class
     * handles.
     */
    private final int GETUSERINFO_CODE = 0x12d8;
    private final int UPDATEUSERINFO_CODE = 0x12db;
    private final int UPDATE_USER_AVATAR_CODE = 0x12dc;
    private final int LOGONOUT_CODE = 0x12d9;
    private final int UPLOADIMG_CODE = 0x12da;

    /**
     * Created in onCreate. Its uri is where the camera capture is written and where onPhotoCropped
     * reads the cropped bitmap back; getCropParams hands this same instance to CropHelper.
     */
    private CropParams mCropParams;
    /**
     * Shared by the name, signature, email and region rows. onActivityResult tells them apart by
     * the "changetype" extra in the result.
     */
    private final int REQUEST_CODE_NAME = 10;
    private final int REQUEST_CODE_PHONE = 11;

    private ActionSheet mMenuView;
    private RelativeLayout layout_user_head,layout_dynamic;
    private LinearLayout layout_email, layout_address, layout_region, layout_sex, layout_phone, layout_qrcode, layout_update_name, layout_signature;
    private TextView tv_name, tv_region, tv_code, tv_sex, tv_phone, tv_signature, tv_email;
    private Button btn_exit;
    private ImageView headView;
    /**
     * Working copy of the profile. Every UPDATEUSERINFO_CODE or UPDATE_USER_AVATAR_CODE request
     * sends all of these together, so a field still null is sent as null.
     */
    private String nickName;
    private String realName;
    private String acount;
    private String phone;
    /**
     * Holds "true" for 男 or "false" for 女; updateView shows 男 when it is empty or null.
     */
    private String sex;
    private String signature;
    private String email;
    private String backgroundImg;

    private UserInfoRowData userInfoData;
    private String userid;
    private String address;
    /**
     * Server file name of the avatar; fullPhotoUrl is always built as
     * Constants.USER_HEADIMG_ROOT_URL + photo.
     */
    private String photo;
    /**
     * Set in onPhotoCropped. It is read by doInBackground for the upload and again to show the
     * local file once the avatar update succeeds.
     */
    private String uploadImagePath;
    private String fullPhotoUrl; // 完整的图片链接

    /**
     * Select both the item array and the meaning of positions 0 and 1 in showActionSheet.
     */
    private static final int TYPE_CHOOSE_IMAGE = 1;
    private static final int TYPE_GENDER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.basic_activity_userinfo);
        // Removes the window background, so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        // Must be read before initViews, which uses it for the cache lookup and for the per-user
        // property keys.
        userid = WeiLian.getProperty("userId");
        initViews();
        mCropParams = new CropParams();
    }

    private void initViews() {
        TitleHeaderBar titleBar=(TitleHeaderBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.base_personinfo));

        layout_user_head = (RelativeLayout) getViewById(R.id.layout_user_head);
        layout_update_name = (LinearLayout) getViewById(R.id.layout_update_name);
        layout_qrcode = (LinearLayout) getViewById(R.id.layout_qrcode);
        layout_region = (LinearLayout) getViewById(R.id.layout_region);
        layout_signature = (LinearLayout) getViewById(R.id.layout_signature);
        layout_address = (LinearLayout) getViewById(R.id.layout_address);
        layout_email = (LinearLayout) getViewById(R.id.layout_email);
        layout_user_head.setOnClickListener(this);
        layout_sex = (LinearLayout) getViewById(R.id.layout_sex);
        layout_sex.setOnClickListener(this);
        layout_phone = (LinearLayout) getViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);
        layout_dynamic= (RelativeLayout) getViewById(R.id.layout_dynamic);
        layout_dynamic.setOnClickListener(this);



        layout_update_name.setOnClickListener(this);
        layout_qrcode.setOnClickListener(this);
        layout_region.setOnClickListener(this);
        layout_signature.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        layout_email.setOnClickListener(this);

        headView = (ImageView) getViewById(R.id.headView);
        headView.setOnClickListener(this);

        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_region = (TextView) getViewById(R.id.tv_region);
        tv_code = (TextView) getViewById(R.id.tv_code);
        tv_sex = (TextView) getViewById(R.id.tv_sex);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        btn_exit = (Button) getViewById(R.id.btn_exit);
        tv_signature = (TextView) getViewById(R.id.tv_signature);
        tv_email = (TextView) getViewById(R.id.tv_email);


        btn_exit.setOnClickListener(this);
        // With no cached row, every profile field stays null and the screen shows blanks until the
        // GETUSERINFO_CODE answer arrives.
        userInfoData = UserInfoCacheManager.getUserInfo(userid);

        if (userInfoData != null
                ) {
            nickName = userInfoData.getNick();
            realName = userInfoData.getName();
            acount = userInfoData.getUserName();
            phone = userInfoData.getMobile();
            // Empty becomes "true". A value that is neither "true" nor "false", ignoring case,
            // leaves sex null, which updateView also shows as 男.
            if (TextUtils.isEmpty(userInfoData.getSex())){
                //默认是男
                sex = "true";
            }else{
                if ("true".equalsIgnoreCase(userInfoData.getSex())){
                    sex = "true";
                }else if ("false".equalsIgnoreCase(userInfoData.getSex())){
                    sex = "false";
                }
            }
            backgroundImg = userInfoData.getBackgroundImg();
            // The photo key is global, while the other keys have the user id appended; for user id
            // "u1" the head image is read from "presh_key_headimg" + "u1".
            photo = WeiLian.getProperty("presh_key_photo");
            fullPhotoUrl = WeiLian.getProperty("presh_key_headimg"+userid);
            email = WeiLian.getProperty("presh_key_email"+userid);
            address = WeiLian.getProperty("presh_key_address"+userid);
            signature = WeiLian.getProperty("presh_key_signature"+userid);
        }
        // The refresh runs in the background while updateView shows the cached values straight
        // away; onSuccess overwrites them later.
        request(GETUSERINFO_CODE);

        updateView();
    }

    /**
     * Signature, email and address are only written when non-empty, so an empty value leaves the
     * label's previous text. The phone is masked, and the avatar is loaded from fullPhotoUrl.
     */
    private void updateView() {
        tv_name.setText(nickName);
        tv_code.setText(acount);
        tv_phone.setText(formatMobileNumber(phone));

        if (StringUtils.notEmpty(signature)) {
            tv_signature.setText(signature);
        }
        if (StringUtils.notEmpty(email)) {
            tv_email.setText(email);
        }
        if (StringUtils.notEmpty(address)) {
            tv_region.setText(address);
        }
        if (TextUtils.isEmpty(sex)){
            tv_sex.setText("男");
        }else {
            if ("true".equals(sex)) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
        }
        ImageLoader.getInstance().displayImage(fullPhotoUrl, headView, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
    }

    @Override
    public Object doInBackground(final int requsetCode) throws HttpException {
        UserAction action = new UserAction(this);
        String sessionId = WeiLian.getProperty("sessionId");
        return switch (requsetCode) {
            case GETUSERINFO_CODE -> {
                yield action.getUserInfo(sessionId);
            }
            case LOGONOUT_CODE -> {
                yield action.logout(sessionId);
            }
            case UPLOADIMG_CODE -> {
                // The local file's own name is sent as the upload name.
                File f = new File(uploadImagePath);
                yield action.uploadFile(sessionId, f, f.getName());
            }
            // Both codes send the same payload; they differ only in how onSuccess treats the
            // answer.
            case UPDATEUSERINFO_CODE, UPDATE_USER_AVATAR_CODE -> {
                yield action.updateUserInfo(sessionId, realName, nickName, sex, photo, address, signature, email,backgroundImg);
            }
            default -> super.doInBackground(requsetCode);
        };
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GETUSERINFO_CODE:
                hideLoadDialog();
                if (result!=null) {
                    // On a failed status only the server message is shown. On success every field
                    // is replaced, including with null values, before the view is redrawn.
                    RegisterResponse res = (RegisterResponse) result;
                    if (!res.isGZSuccess()) {
                        NToast.longToast(this,res.getMessage());
                    } else {
                        RegisterData data = res.getData();
                        if (data != null) {
                            realName = data.getName();
                            nickName = data.getNick();
                            acount = data.getUserName();
                            phone = data.getMobile();
                            sex = data.getSex();
                            address = data.getAddress();
                            signature = data.getSignature();
                            photo = data.getPhoto();
                            email = data.getEmail();
                            backgroundImg = data.getBackgroundImg();
                            fullPhotoUrl = Constants.USER_HEADIMG_ROOT_URL + photo;
                            updateView();
                        }
                        // These run on any successful answer, even when data is null, in which
                        // case they store whatever the fields already held. The head image URL is
                        // kept only when a photo name exists.
                        WeiLian.setProperty("presh_key_realname", realName);
                        WeiLian.setProperty("presh_key_nickname", nickName);
                        WeiLian.setProperty("presh_key_mobelphone", phone);
                        if (!TextUtils.isEmpty(photo)) {
                            WeiLian.setProperty("presh_key_headimg"+userid, fullPhotoUrl);
                        }
                    }
                }
                break;
            case LOGONOUT_CODE:
                logout();
                break;
            case UPLOADIMG_CODE:
                if (result!=null) {
                    UploadFileResponse res = (UploadFileResponse) result;
                    // Status "1" marks a good upload. The new file name becomes photo and is
                    // stored, then UPDATE_USER_AVATAR_CODE sends the full profile with it; the
                    // dialog shown in onPhotoCropped stays up until that second request ends.
                    if ("1".equals(res.getStatus())) {
                        photo = res.getData().getFileName();
                        fullPhotoUrl = Constants.USER_HEADIMG_ROOT_URL + photo;

                        WeiLian.setProperty("presh_key_headimg"+userid, fullPhotoUrl);
                        WeiLian.setProperty("presh_key_photo", photo);
                        request(UPDATE_USER_AVATAR_CODE);
                    }else{
                        NToast.longToast(this,res.getMessage());
                        hideLoadDialog();
                    }
                }else{
                    hideLoadDialog();
                }
                break;
            case UPDATE_USER_AVATAR_CODE://更新头像
                if (result!=null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isGZSuccess()) {
                        ImageLoader.getInstance().displayImage("file:///" + uploadImagePath, headView, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
                        hideLoadDialog();
                        NToast.longToast(this,"修改头像成功");
                    }else{
                        NToast.longToast(this,res.getMessage());
                        hideLoadDialog();
                    }
                }else{
                    hideLoadDialog();
                }
                break;
            case UPDATEUSERINFO_CODE://更新个人信息
                hideLoadDialog();
                if (result!=null) {
                    BaseResponse res = (BaseResponse) result;
                    // Runs before the status check, so the sex and name labels show the local
                    // values whether the server accepted them or not.
                    updateUserInfo();
                    if (res.isGZSuccess()){
                        NToast.longToast(this,"修改成功！");
                    }else{
                        NToast.longToast(this,res.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(final int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GETUSERINFO_CODE:
                hideLoadDialog();
                break;
            case LOGONOUT_CODE:
                logout();
                break;
            case UPLOADIMG_CODE:
                NToast.longToast(this, "图片上传失败，请稍后再试.");
                hideLoadDialog();
                break;
            case UPDATE_USER_AVATAR_CODE:
                NToast.longToast(this, "上传头像失败，请稍后再试.");
                hideLoadDialog();
                break;
            case UPDATEUSERINFO_CODE:
                hideLoadDialog();
                break;
            default:
                hideLoadDialog();
                break;
        }
    }

    /**
     * Any sex other than "true", null included, shows 女 here and stores "女" under presh_key_sex;
     * this differs from updateView, where null shows 男.
     */
    private void updateUserInfo() {
        if ("true".equals(sex)) {
            tv_sex.setText("男");
            WeiLian.setProperty("presh_key_sex", "男");
        } else {
            tv_sex.setText("女");
            WeiLian.setProperty("presh_key_sex", "女");
        }
        tv_name.setText(nickName);
    }


    /**
     * The camera writes to mCropParams.uri on external storage, so capture is only started when
     * that storage is mounted; otherwise a toast asks the user to check for an SD card.
     */
    private void takePicture() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
            startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar image and its row open the same sheet. The name, signature, email and region
        // rows open UpdateNickNameActivity with the whole profile; the name row sends no
        // "changetype", and onActivityResult treats that as a nickname change.
        switch (v.getId()) {

            case R.id.headView:
                showActionSheet(TYPE_CHOOSE_IMAGE);
                break;
            case R.id.layout_user_head:
                showActionSheet(TYPE_CHOOSE_IMAGE);
                break;
            case R.id.layout_update_name:
                Intent intent3 = new Intent(UserInfoActivity.this, UpdateNickNameActivity.class);
                intent3.putExtra("sex", sex);
                intent3.putExtra("photo", photo);
                intent3.putExtra("nickName", nickName);
                intent3.putExtra("address", address);
                intent3.putExtra("signature", signature);
                intent3.putExtra("email", email);
                intent3.putExtra("backgroundImg", backgroundImg);
                startActivityForResult(intent3, REQUEST_CODE_NAME);
                break;
            case R.id.layout_qrcode:
                // The QR dialog is built from the stored userId and is skipped when that id is
                // empty.
                final String account = WeiLian.getProperty("userId");
                if (!TextUtils.isEmpty(account)) {
                    QRCodeDialog dialog = new QRCodeDialog(UserInfoActivity.this, account);
                    dialog.show();
                }
                break;
            case R.id.layout_sex:
                showActionSheet(TYPE_GENDER);
                break;
            case R.id.layout_signature:
                Intent intent5 = new Intent(UserInfoActivity.this, UpdateNickNameActivity.class);
                intent5.putExtra("sex", sex);
                intent5.putExtra("photo", photo);
                intent5.putExtra("nickName", nickName);
                intent5.putExtra("address", address);
                intent5.putExtra("signature", signature);
                intent5.putExtra("email", email);
                intent5.putExtra("changetype", "signature");
                intent5.putExtra("backgroundImg", backgroundImg);
                startActivityForResult(intent5, REQUEST_CODE_NAME);
                break;
            case R.id.layout_phone:
                Intent intent2 = new Intent(UserInfoActivity.this, UpdatePhoneStepOneActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_PHONE);
                break;
            case R.id.layout_email:
                Intent intent7 = new Intent(UserInfoActivity.this, UpdateNickNameActivity.class);
                intent7.putExtra("sex", sex);
                intent7.putExtra("photo", photo);
                intent7.putExtra("nickName", nickName);
                intent7.putExtra("address", address);
                intent7.putExtra("signature", signature);
                intent7.putExtra("changetype", "email");
                intent7.putExtra("email", email);
                intent7.putExtra("backgroundImg", backgroundImg);
                startActivityForResult(intent7, REQUEST_CODE_NAME);
                break;

            case R.id.layout_region:
                Intent intent4 = new Intent(UserInfoActivity.this, UpdateNickNameActivity.class);
                intent4.putExtra("sex", sex);
                intent4.putExtra("photo", photo);
                intent4.putExtra("nickName", nickName);
                intent4.putExtra("address", address);
                intent4.putExtra("signature", signature);
                intent4.putExtra("changetype", "region");
                intent4.putExtra("email", email);
                intent4.putExtra("backgroundImg", backgroundImg);
                startActivityForResult(intent4, REQUEST_CODE_NAME);
                break;
            case R.id.layout_address:

                // The address-manager page URL comes from a stored property and is passed on as
                // is.
                String url = WeiLian.getProperty("presh_key_addr_manager");
                Intent preWebIntent2 = new Intent(UserInfoActivity.this, H5RelateWebActivity.class);

                preWebIntent2.putExtra("url", url);
                startActivity(preWebIntent2);

                break;
            case R.id.layout_dynamic:
                // This local userid hides the field of the same name and is read fresh from the
                // properties.
                String userid = WeiLian.getProperty("userId");
                Intent intent = new Intent(UserInfoActivity.this, MySocialActivity.class);
                intent.putExtra("data", userid);
                intent.putExtra("key_intent_mysocial_usernikename", "动态");
                startActivity(intent);
                break;
            case R.id.btn_exit:

                final AppDialog appDialog = new AppDialog(this);

                // Only item type 1 sends the logout request; any other type does nothing here.
                appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {
                    @Override
                    public void itemClick(int type) {
                        if (type == 1) {
                            request(LOGONOUT_CODE);
                        }
                    }
                });
                appDialog.show("确定要退出吗?");

                break;

        }
    }

    //显示底部Dialog
    public void showActionSheet(final int type) {
        String[] titles = null;
        if (type == TYPE_CHOOSE_IMAGE) {
            titles = getResources().getStringArray(R.array.basic_array_choose_image);
        } else if (type == TYPE_GENDER) {
            titles = getResources().getStringArray(R.array.basic_array_gender);
        }

        // The style is set before the sheet is created with this activity as its context.
        setTheme(R.style.actionsheet_orange_style);
        mMenuView = new ActionSheet(this);
        mMenuView.setCancelableOnTouchMenuOutside(true);
        mMenuView.setCancelButtonTitle("取消");
        if (type == TYPE_CHOOSE_IMAGE) {
            mMenuView.setSheetTitle("设置头像");
        } else if (type == TYPE_GENDER) {
            mMenuView.setSheetTitle("设置性别");
        }
        mMenuView.addItems(titles);
        mMenuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (itemPosition == 0) {
                    if (type == TYPE_CHOOSE_IMAGE) {
                        takePicture();
                    } else if (type == TYPE_GENDER) {
                        modifyGender("true");
                    }
                } else if (itemPosition == 1) {
                    if (type == TYPE_CHOOSE_IMAGE) {
                        chooseImageFromAlbum();
                    } else if (type == TYPE_GENDER) {
                        modifyGender("false");
                    }
                }
            }
        });
        mMenuView.showMenu();
    }


    // 选择图片
    private void chooseImageFromAlbum() {
        // The gallery pick is cropped with the shared mCropParams and comes back under
        // REQUEST_CROP.
        Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CROP);
    }


    // 修改性别
    private void modifyGender(String gender) {
        // doInBackground reads the sex field, so it must be set before the request. updateUserInfo
        // then shows it once the answer arrives.
        sex = gender;
        showLoadDialog("请求中...");
        request(UPDATEUSERINFO_CODE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // REQUEST_CROP is the gallery crop and REQUEST_CAMERA is the camera capture. Both are given to CropHelper,
        // which reports back through onPhotoCropped, onCropFailed or onCropCancel.
        if (requestCode == CropHelper.REQUEST_CROP || requestCode == CropHelper.REQUEST_CAMERA) {
            CropHelper.handleResult(UserInfoActivity.this, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_NAME) {
            // onActivityResult already runs on the main thread, so runOnUiThread runs this at
            // once. The edited value only updates the local field and label; no request is sent
            // from here.
            if (resultCode == RESULT_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String name = data.getStringExtra("name");
                        String changeType = data.getStringExtra("changetype");
                        if (StringUtils.notEmpty(changeType) && changeType.equals("region")) {
                            address = name;
                            tv_region.setText(name);
                        } else if (StringUtils.notEmpty(changeType) && changeType.equals("signature")) {
                            signature = name;
                            tv_signature.setText(name);
                        } else if (StringUtils.notEmpty(changeType) && changeType.equals("email")) {
                            email = name;
                            tv_email.setText(name);
                        } else {
                            nickName = name;
                            tv_name.setText(name);
                        }
                    }
                });
            }

        } else if (requestCode == REQUEST_CODE_PHONE) {
            if (resultCode == RESULT_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This local phone hides the field, so only the label changes and the
                        // phone field keeps its old value.
                        final String phone = data.getStringExtra("phone");
                        tv_phone.setText(formatMobileNumber(phone));
                    }
                });
            }
        }
        // The base class still gets every result, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is closed and the memory cache cleared first. The SDK disconnect, notification
     * cleanup and account logout run only when the SDK's "logout" property is "false". The login
     * screen is then started and this activity finished.
     */
    private void logout() {
        hideLoadDialog();
        /**
         * 强制清空内存缓存
         * weiLian sdk退出登录流程，断开连接并清除sdk中的所有缓存
         */
        LruCacheManager.getInstance().evictAll();
        String logout = SEIMSdk.getInstance().getProperty("logout");
        if ("false".equals(logout)) {
            SDKCoreHelper.getInstance().unInitial();
            SEIMSdk.getInstance().cleanAllNotification();
            SEIMSdk.getInstance().logout();
            WeiLian.logout();
        }
        ActivityPageManager.getInstance().finishAllActivity(MainActivity.class);
        Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Appending the current time in milliseconds gives each crop its own file name; at time
        // 123 the name would be "weilian_crop_cache_file123.jpg".
        final String imageCachePath = "weilian_crop_cache_file"+String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The bitmap is decoded from mCropParams.uri, not from the uri argument, and saved under
        // the default image folder; the absolute path is then looked up by the same name.
        FileUtils.getInstance(Constants.DEFAULT_SAVE_IMAGE_PATH)
                .saveFile(CropHelper.decodeUriAsBitmap(this, mCropParams.uri), imageCachePath);
        uploadImagePath = FileUtils.getInstance()
                .getFilePath(imageCachePath);
        Log4j.info("onPhotoCropped  uploadImagePath = " + uploadImagePath);
        // When offline, only a toast is shown: uploadImagePath is kept but no upload is sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadDialog("正在上传...");
                request(UPLOADIMG_CODE);
            }
        });
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        // The failure message is dropped and a generic toast is shown.
        NToast.shortToast(this, "操作失败");
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Keeps the first three characters and everything from index 7 on, hiding four in between:
     * "13812345678" becomes "138****5678". Empty or null gives "", and any other input needs at
     * least seven characters.
     */
    private String formatMobileNumber(final String mobile) {
        String res = "";
        if (!TextUtils.isEmpty(mobile)) {
            res = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return res;
    }
}
