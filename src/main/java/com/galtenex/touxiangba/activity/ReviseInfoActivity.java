/*
 * Lets the user change the avatar, nickname and gender, starting from the values stored in
 * SharedPreferences. Tapping the avatar row opens the system photo picker on Android 13+ when one
 * resolves. Otherwise it asks for storage permission and then opens Matisse. Either result posts
 * the chosen file as a multipart upload, and the fileUrl in the reply replaces imageUrl. Saving
 * maps the gender label back to a code, and request() sends nickname, genderCode and imageUrl
 * through doInBackground. onSuccess writes them back to preferences when the server answers code
 * "200". The upload and the save run independently, so a save made before the upload callback
 * arrives sends the earlier imageUrl.
 */
package com.galtenex.touxiangba.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.GetPathFromUri;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.UriUtils;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.CircleImageView;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviseInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHeaderLayout,mNicknameLayout;
    private EditText mNickname;
    private ImageView iv_left;
    private TextView tv_base_title;
    private TextView mTvEditGender;
    private CircleImageView mSrivEditHeader;
    private RelativeLayout genderlayout;
    private Button mBtnEditSave;
    /**
     * Local path of the avatar file picked last. startUploadImageFile reads it, so it must be set
     * before message 1 is sent. It is cleared to "" when the Matisse result points at a file that
     * does not exist.
     */
    private String imagePath = "";
    /**
     * Created in onCreate before initView runs, because initView reads the stored profile through
     * it.
     */
    private SharedPreferencesSettings sps;

    /**
     * Filled from preferences in initView and overwritten with the trimmed EditText text on save.
     * doInBackground sends this value and onSuccess stores it.
     */
    private String nickname = "";
    private String base64Face = "";
    /**
     * Codes are 0 for unknown, 1 for male and 2 for female, the same codes initView reads from the
     * "gender" preference. It is recomputed on every save.
     */
    String genderCode = "0";
    /**
     * Starts as the stored avatar URL and is replaced when an avatar upload succeeds. Save sends
     * whatever value it holds at that moment.
     */
    String imageUrl="";
    private TextView tv_right;
    /**
     * Both picker paths in onActivityResult send message 1 here. The upload therefore starts from
     * this handler's message queue after onActivityResult has returned.
     */
    private Handler mHandle = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // This dialog is dismissed by either the success or the failure callback of
                    // the upload.
                    DialogMaker.showProgressDialog(ReviseInfoActivity.this, getString(R.string.text_loading),
                            true);
                    startUploadImageFile();
                    break;
            }}};
    private void initView() {
        mSrivEditHeader = findViewById(R.id.sriv_edit_header);
        mHeaderLayout = findViewById(R.id.headerLayout);
        mNickname = findViewById(R.id.nickname);
        mNicknameLayout = findViewById(R.id.nicknameLayout);
        mTvEditGender = findViewById(R.id.tv_edit_gender);
        mBtnEditSave = findViewById(R.id.btn_edit_save);
        genderlayout=findViewById(R.id.genderlayout);

        genderlayout.setOnClickListener(this);
        mBtnEditSave.setOnClickListener(this);
        mNicknameLayout.setOnClickListener(this);
        mHeaderLayout.setOnClickListener(this);

        // These are the same keys that onSuccess writes after a successful save, so a reopened
        // screen shows the saved values.
        String userHeadUrl = sps.getPreferenceValue("userUrl", "");
        String userName = sps.getPreferenceValue("userName", "");
        String userGender = sps.getPreferenceValue("gender", "");
        String usercode = sps.getPreferenceValue("userCode","");
        imageUrl = userHeadUrl;

        //头像处理
        try {
            // The placeholder is shown until the stored URL loads. DiskCacheStrategy.ALL keeps
            // both the source image and the transformed image in Glide's disk cache.
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.mine_image_defaul_n).diskCacheStrategy(DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(this).load(userHeadUrl).apply(requestOptions).into(mSrivEditHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //昵称信息

        if(TextUtils.isEmpty(userName) || "null".equals(userName)){
            nickname = "";
        }else{
            nickname = userName;
        }
        if(TextUtils.isEmpty(nickname)){
            nickname = getString(R.string.app_name) + usercode;
        }
        mNickname.setText(nickname);


        //性别信息
        if ("0".equals(userGender)) {
            mTvEditGender.setText("未知");
        } else if ("1".equals(userGender)) {
            mTvEditGender.setText(getResources().getString(R.string.userinfo_sex_male));
        } else if ("2".equals(userGender)) {
            mTvEditGender.setText(getResources().getString(R.string.userinfo_sex_female));
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        ZZApplication.getInstance().addActivity(this);
        // The base header is hidden because this layout carries its own title row, ll_title, which
        // is set up below.
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);


        tv_base_title =findViewById(R.id.tv_base_title);
        tv_base_title.setText(R.string.edit_info);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        // titleBar pads ll_title below the transparent status bar. The settings take effect only
        // when init() is called.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.ll_title);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        initView();

    }
    /**
     * The result arrives in onActivityResult under request code 360001, the same code the Android
     * 13 branch of doRequestPermission uses.
     */
    private void openPhotoPicker(){
        Intent intentPhoto = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intentPhoto.setType("image/*");
        // 直接启动系统相册进行图片的选择
        startActivityForResult(intentPhoto, 360001);
    }

    /**
     * Only male and female are offered. Picking one changes only the label, and onClick turns the
     * label into genderCode at save time. Dismissing the dialog keeps the current label.
     */
    private void showDilogMenu(Context mContext) {
        final String items[] = {
                getString(R.string.userinfo_sex_male), getString(R.string.userinfo_sex_female)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别：");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mTvEditGender.setText(
                                getString(R.string.userinfo_sex_male));
                        break;
                    case 1:
                        mTvEditGender.setText(getString(R.string.userinfo_sex_female));
                        break;
                }
            }
        });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent returns before every case except 1001, whose return from the
        // settings screen carries none and must still reach the permission helper.
        if (data == null && requestCode != 1001) {
            return;
        }
        switch (requestCode) {
            // Request code 1 is the Matisse result from doPassPermission. Only the first URI is
            // read, which matches maxSelectable(1).
            case 1:
                if(data !=null){
                    List<Uri> pathList = Matisse.obtainResult(data);
                    imagePath = UriUtils.getRealFilePath(this, pathList.get(0));
                    File file = new File(imagePath);
                    // When the resolved path has no file behind it, no upload starts and the
                    // preview is left as it was.
                    if (!file.exists()) {
                        imagePath = "";
                        Toast.makeText(this, R.string.header_obtain_err, Toast.LENGTH_SHORT).show();
                    }else{
                        // The upload is queued before the preview loads, and both use the same
                        // imagePath.
                        mHandle.sendEmptyMessage(1);
                        try {
                            RequestOptions requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                            com.bumptech.glide.Glide.with(this).load(imagePath).apply(requestOptions).into(mSrivEditHeader);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            // The system picker returns one content URI in getData(). GetPathFromUri turns it into
            // a File, whose absolute path is then uploaded and previewed.
            case 360001:
                // The list holds exactly one URI, so the loop body runs once.
                List<Uri> uris = new ArrayList<>();
                uris.clear();
                uris.add(data.getData());

                for (Uri uri : uris){
                    imagePath = GetPathFromUri.copyImageUriToPrivateCache(this, uri).getAbsolutePath();
                    mHandle.sendEmptyMessage(1);
                    try {
                        RequestOptions requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                        com.bumptech.glide.Glide.with(this).load(imagePath).apply(requestOptions).into(mSrivEditHeader);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1001:
                // EasyPermission gets this result so it can re-check the permission after the user
                // returns from the settings screen.
                EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                finish();
            break;
            case R.id.genderlayout:
                showDilogMenu(this);
                break;

            // This path opens either a picker or the permission request. See doRequestPermission
            // for which one.
            case R.id.headerLayout:
                doRequestPermission();
                break;

            case R.id.btn_edit_save:
                // The text is trimmed first, so a nickname made only of spaces is rejected as
                // empty.
                nickname = mNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(this, getString(R.string.must_nickname), Toast.LENGTH_SHORT).show();
                } else {
                    DialogMaker.showProgressDialog(this, getString(R.string.text_upload), true);
                    String gender = mTvEditGender.getText().toString().trim();
                    // genderCode is reset on each save. A label such as "未知" matches neither
                    // string and stays "0". The female label gives "2" and the male label gives
                    // "1".
                    genderCode = "0";
                    if (getResources().getString(R.string.userinfo_sex_female).equals(gender)) {
                        genderCode = "2";
                    }
                    if (getResources().getString(R.string.userinfo_sex_male).equals(gender)) {
                        genderCode = "1";
                    }
                    // The request code routes the work to doInBackground, and the reply to the
                    // onSuccess and onFailure overrides below.
                    request(SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO);
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so the EasyPermissionResult registered in doRequestPermission
        // receives the grant or the denial.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO:
                try {
                    return action.updateUserData(nickname, genderCode,"", imageUrl);
                } catch (HttpException e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return null;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the progress dialog is closed, so the screen stays open for another attempt.
        super.onFailure(requestCode, state, result);
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result closes the dialog and leaves the screen open without any message.
        if (result == null) {
            return;
        }
        String json = (String)result;
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO:
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.optString("code");
                    // Only code "200" counts as success. The new values go back under the same
                    // keys initView reads. Any other code shows the server's message and keeps the
                    // screen open.
                    if(code.equals("200")){
                        finish();
                        sps.setPreferenceValue("userName",nickname);
                        sps.setPreferenceValue("gender",genderCode);
                        sps.setPreferenceValue("userUrl",imageUrl);
                    }else{
                        Toast.makeText(ReviseInfoActivity.this, obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only printed, and the user sees no
                    // message.
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * 权限通过后打开图片选择器
     */
    public void doPassPermission() {
        sps.setPreferenceValue("caramReason", "set_head");
        // Matisse is set up for images only, one selection, and camera capture stored through the
        // FileProvider authority packageName + ".provider". The picker is locked to portrait.
        SelectionCreator selector = Matisse.from(ReviseInfoActivity.this)
                .choose(MimeType.ofImage()); {
            selector.countable(true);
            selector.capture(true);
            selector.captureStrategy(new CaptureStrategy(true,
                    getPackageName() + ".provider"));
            selector.maxSelectable(1);
            selector.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
            selector.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            selector.thumbnailScale(0.85f);
            selector.imageEngine(new GlideEngine());
            selector.setOnSelectedListener((uriList, pathList) -> {
            });
            selector.showSingleMediaType(true);
            selector.maxOriginalSize(10);
            selector.autoHideToolbarOnSingleTap(true);
            selector.setOnCheckedListener(isChecked -> {
            });
            // Code 1 sends the selection to case 1 of onActivityResult.
            selector.forResult(1);
        }
    }

    /**
     * 授权申请
     */
    public void doRequestPermission() {
        // Below Android 6 permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission permissionRequest;
            // From Android 13 on, the system photo picker is used when something resolves it.
            // That path needs no storage permission and skips the request entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // 创建一个启动PhotoPicker选择的Intent
                Intent intentPhoto = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intentPhoto.setType("image/*");
                // This is true only if some activity resolves ACTION_PICK_IMAGES. In that case no
                // permission request is built.
                if (isFilePickerAvailable(intentPhoto)){
                    // 直接启动系统相册进行图片的选择
                    startActivityForResult(intentPhoto, 360001);
                    return;
                }
                // When no photo picker is available on Android 13+, this falls back to the same
                // storage request used on older versions.
                permissionRequest = EasyPermission.build();
                permissionRequest.mContext(this);
                // 1001 matches the case in onActivityResult that forwards to EasyPermissionHelper.
                permissionRequest.mRequestCode(1001);
                permissionRequest.mPerms(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionRequest.setAutoOpenAppDetails(true);
                permissionRequest.mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.选择相册（共享媒体库）图片设为头像时,需要使用存储权限;\n" +
                        "2.拒绝或关闭权限,将会影响功能的正常使用"));
                permissionRequest.mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        // Once access is granted, the Matisse picker opens.
                        doPassPermission();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> pPermissionsList) {
                        // On denial nothing happens beyond the library's own handling, and the
                        // avatar stays unchanged.
                        super.onPermissionsDismiss(requestCode, pPermissionsList);
                    }
                });
            }else{
                permissionRequest = EasyPermission.build();
                permissionRequest.mContext(this);
                permissionRequest.mRequestCode(1001);
                permissionRequest.mPerms(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionRequest.setAutoOpenAppDetails(true);
                permissionRequest.mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.选择相册（共享媒体库）图片设为头像时,需要使用存储权限;\n" +
                        "2.拒绝或关闭权限,将会影响功能的正常使用"));
                permissionRequest.mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        doPassPermission();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> pPermissionsList) {
                        super.onPermissionsDismiss(requestCode, pPermissionsList);
                    }
                });
            }
            // Both branches build a request and this one call sends it. On Android 13+ it is
            // reached only when no picker resolved.
            permissionRequest.requestPermission();
        } else {
            doPassPermission();
        }
    }


    /**
     * Returns true when at least one activity can handle the intent. No resolve flags are passed.
     */
    public boolean isFilePickerAvailable(Intent intent) {
        return getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * bitmap转base64
     */
    public String bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded.
     */
    public Bitmap file2Bitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * POSTs imagePath as the multipart field "file". imageUrl changes only when the reply parses.
     * On failure or a parse error, imageUrl keeps its previous value and a save still sends that
     * value.
     */
    public void startUploadImageFile() {
        String url = "https://upload.example/file/uploadFile?";

        //使用post方法上传文件
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(imagePath));
        // The timeout is given in milliseconds: 60 * 1000 = 60000, which is one minute.
        HttpUtils handlerHttp = new HttpUtils(60 * 1000);
        handlerHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The reply is expected to look like {"data":[{"fileUrl":...}]}. A missing
                    // array or field throws, which is caught below and shown as an upload failure.
                    JSONArray jsonArray = new JSONObject(responseInfo.result).optJSONArray("data");
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    imageUrl=jsonObject.getString("fileUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReviseInfoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                DialogMaker.dismissProgressDialog();
                // The message text from the library is shown as it is.
                Toast.makeText(ReviseInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
