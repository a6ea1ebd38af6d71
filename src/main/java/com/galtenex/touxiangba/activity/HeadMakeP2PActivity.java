/*
 * Lets a signed-in user pick a local image, upload it, choose styles, output size, prompt text and
 * strength, then request an AI image-to-image result, show it and save it to the photo album. Data
 * moves from the picker result through onActivityResult, which checks the file and stores its path
 * in imagePath. startUploadImageFile then puts the hosted URL in imageUrl. The make button calls
 * request, and doInBackground sends imageUrl with strength, inputTxt, imageStyleStrs and
 * imageSizeStr. onSuccess stores resultImageUrl, which the save button downloads. When ads are
 * enabled, non-VIP users are sent to the recharge screen, except for one free generation tracked
 * in preferences.
 */
package com.galtenex.touxiangba.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.MyGridViewAdapter;
import com.galtenex.touxiangba.adapter.MyGridViewMultiSelectedAdapter;
import com.galtenex.touxiangba.util.CallbackAsyncTask;
import com.galtenex.touxiangba.util.GetPathFromUri;
import com.galtenex.touxiangba.util.SaveUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.UriUtils;
import com.galtenex.touxiangba.util.entity.StyleEntity;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.widget.MyGridView;
import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view it wires itself, and overrides the base-class
 * callbacks doInBackground, onSuccess and onFailure to carry the generation request.
 */
public class HeadMakeP2PActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private MyGridView single_choice_view_style, single_choice_view_size;
    private RelativeLayout rl_tip_select_image, rl_tip_show_image;
    private ImageView iv_selected_image;
    /**
     * Local path of the chosen image. It is reset to empty when the resolved file does not exist,
     * and startUploadImageFile reads it.
     */
    String imagePath = "";
    private Button btn_save;
    private ImageView iv_result;
    private MyGridViewMultiSelectedAdapter mStyleAdapter;
    private MyGridViewAdapter mSizeAdapter;
    /**
     * Codes of the checked styles, rebuilt from styleEntityList on each grid tap. It starts empty,
     * so if nothing is tapped no style code is sent.
     */
    private List<String> imageStyleStrs = new ArrayList<>();
    /**
     * Display names paired by index with selectItemCodes. Both arrays must keep the same length
     * and order, because initGridViewMultiSelectStyle walks them together.
     */
    private String[] selectItemNames = new String[]
            {"水彩画", "2.5D", "日系动漫", "美系动漫", "唯美古风"};

    private String[] selectItemCodes = new String[]
            {"106", "110", "201", "202", "203"};
    private List<StyleEntity> styleEntityList = new ArrayList<>();

    private SharedPreferencesSettings sps;

    /**
     * The default equals the first size code, which matches the 1:1 entry; it changes only when a
     * size cell is tapped.
     */
    private String imageSizeStr = "768:768";
    private String[] selectItemSizeNames = new String[]{"1:1方图", "3:4竖图", "4:3横图"};
    /**
     * Size codes sent to the server, indexed by grid position like selectItemSizeNames; for
     * example, position 2 gives "1024:768".
     */
    private String[] selectItemSizeCodes = new String[]{"768:768", "768:1024", "1024:768"};
    private EditText et_txt;
    private String inputTxt = "";
    private Button btn_make;
    /**
     * Hosted URL of the uploaded source image. Only the upload success callback sets it, so it
     * stays at its previous value, empty at first, if an upload fails.
     */
    String imageUrl = "";
    /**
     * URL of the generated image, set in onSuccess and downloaded by the save button.
     */
    String resultImageUrl = "";
    /**
     * Strength sent with the request as a decimal string; the seek bar rewrites it, so progress 40
     * gives "0.4".
     */
    private String strength = "0.75";
    private LinearLayout ll_high;
    private LinearLayout ll_high_set;
    /**
     * Returns the count that available() reports on a fresh stream and uses it as the file size
     * for the 5 MB check. A missing file is created empty and reports 0.
     */
    private long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
        }
        return size;
    }
    /**
     * Builds one unchecked StyleEntity per name/code pair, gives the list to the multi-select
     * adapter and toggles entries when they are tapped.
     */
    private void initGridViewMultiSelectStyle() {
        styleEntityList.clear();
        for (int i = 0; i < selectItemNames.length; i++) {
            StyleEntity styleEntity = new StyleEntity();
            styleEntity.setCheck(false);
            styleEntity.setStrCode(selectItemCodes[i]);
            styleEntity.setStrName(selectItemNames[i]);
            styleEntityList.add(styleEntity);
        }
        mStyleAdapter = new MyGridViewMultiSelectedAdapter(this);
        single_choice_view_style.setAdapter(mStyleAdapter);
        mStyleAdapter.setData(styleEntityList);
        single_choice_view_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggles the tapped entry and refreshes the grid, then rebuilds imageStyleStrs
                // from scratch in list order. Tapping 201 and then 106 still yields ["106",
                // "201"].
                if (styleEntityList.get(position).isCheck()) {
                    styleEntityList.get(position).setCheck(false);
                } else {
                    styleEntityList.get(position).setCheck(true);
                }
                mStyleAdapter.notifyDataSetChanged();
                imageStyleStrs.clear();
                for (StyleEntity entity : styleEntityList) {
                    if (entity.isCheck()) {
                        imageStyleStrs.add(entity.getStrCode());
                    }
                }
            }
        });
    }
    /**
     * Single-select grid over the three size names. The adapter marks the tapped position, and
     * imageSizeStr takes the code at the same index.
     */
    private void initGridViewSingleSelectSize() {
        mSizeAdapter = new MyGridViewAdapter(this);
        mSizeAdapter.setData(selectItemSizeNames, 3);
        single_choice_view_size.setAdapter(mSizeAdapter);
        single_choice_view_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mSizeAdapter.setSeclection(position);
                mSizeAdapter.notifyDataSetChanged();
                imageSizeStr = selectItemSizeCodes[position];
            }
        });

    }

    /**
     * Launches the system photo picker with request code 360001. onActivityResult handles that
     * code by copying the returned URI into the app cache.
     */
    private void openPhotoPicker() {
        Intent pickMedia = new Intent(MediaStore.ACTION_PICK_IMAGES);
        pickMedia.setType("image/*");
        startActivityForResult(pickMedia, 360001);
    }
    /**
     * Confirmation shown after a downloaded image has been written to the album; its only button
     * just closes it.
     */
    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HeadMakeP2PActivity.this);
        builder.setTitle("提示");
        builder.setMessage("图片下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    /**
     * Finishes every activity the application tracks, then starts this one with CLEAR_TOP and
     * SINGLE_TOP so that an existing instance on top is reused.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HeadMakeP2PActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }
    /**
     * Answers only the image-to-image request code and returns null for any other code. It reads
     * imageUrl, strength, inputTxt, the selected style codes and the size at call time, so they
     * must be set before request is called.
     */
    @Override
    public Object doInBackground(int requestCode, String id)
            throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_tencentAiImageToImage:
                return action.tencentAiImageToImage(imageUrl,strength,inputTxt, imageStyleStrs,imageSizeStr);
        }
        return null;
    }
    /**
     * Downloads url through the shared DownloadManager. A failure shows its message as a toast and
     * progress is only logged. On success, run saves the file to the album and OnPostExecute then
     * shows the tips dialog.
     */
    public void downloadPic(String url) {
        DownloadManager downloadManager = DownloadManager.getInstance(HeadMakeP2PActivity.this);
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onFailure(String url, String strMsg) {
                super.onFailure(url, strMsg);
                Toast.makeText(HeadMakeP2PActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
            }

            @Override
            public void onSuccess(String url, String filePath) {
                super.onSuccess(url, filePath);
                Logger.e("xxx", "onSuccess=" + url + "/" + filePath);
                new CallbackAsyncTask() {
                    @Override
                    public void run() {
                        SaveUtils.saveImgFileToAlbum(HeadMakeP2PActivity.this, filePath);
                    }
                    @Override
                    public void OnPostExecute() {
                        showTipsDialog();
                    }
                }.execute();
            }
        });
        downloadManager.addHandler(url);
    }
    /**
     * True when some activity can handle the intent; this decides between the system picker and
     * the storage-permission path.
     */
    public boolean isFilePickerAvailable(final Intent intent) {
        return this.getPackageManager().resolveActivity(intent, 0) != null;
    }
    /**
     * Reads the stored VIP state. An empty value counts as "0", which means not VIP, and any other
     * non-empty value counts as VIP.
     */
    public boolean isVip(){
        String vipState=sps.getPreferenceValue("vipState","");
        if(TextUtils.isEmpty(vipState))
            vipState="0";
        if("0".equals(vipState)){
            return false;
        }else{
            return true;
        }
    }
    /**
     * Dispatches on request code: 1001 goes to the permission helper, 1 is the Matisse result and
     * 360001 is the system picker. Both image paths run the same checks. A file over 5242880 bytes
     * (5 × 1024 × 1024), or a path without a listed extension, shows a toast and returns early,
     * which also skips the super call at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 1001:
                EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
                if (data != null) {
                    // Matisse returns a list, but passPermissons sets maxSelectable(1), so only
                    // the first URI is used.
                    imagePath = UriUtils.getRealFilePath(this, Matisse.obtainResult(data).get(0));
                    try {
                        // An exception in the size check is only printed, and the flow continues
                        // to the format check.
                        if (5242880L < getFileSize(new File(imagePath))) {
                            Toast.makeText(this, "图片超过了5M要求", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){e.printStackTrace();}
                    try {
                        // The format test looks for each extension anywhere in the lower-cased
                        // path, not just at its end.
                        if (!(imagePath.toLowerCase().contains(".jpg")
                        || imagePath.toLowerCase().contains(".png")
                        || imagePath.toLowerCase().contains(".jpeg")
                        || imagePath.toLowerCase().contains(".bmp"))) {
                            Toast.makeText(this, "格式不支持", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){e.printStackTrace();}
                    // Only an existing file is previewed and uploaded. The progress dialog shown
                    // here is closed by the upload callbacks.
                    File file = new File(imagePath);
                    if (file.exists()) {
                        rl_tip_show_image.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(imagePath);
                        iv_selected_image.setImageURI(uri);
                        DialogMaker.showProgressDialog(HeadMakeP2PActivity.this, getString(R.string.text_loading), true);
                        startUploadImageFile();
                    } else {
                        imagePath = "";
                        Toast.makeText(this, R.string.header_obtain_err, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 360001:
                // A null intent means the picker returned nothing, so imagePath keeps its previous
                // value.
                if (data == null) {
                    // User pressed the back button or otherwise cancelled the intent.
                    break;
                }

                // The picker returns a single URI through getData, so the loop runs once. Copying
                // the image into the app's private cache gives a real file path for the size check
                // and the upload.
                List<Uri> selectedUris = new ArrayList<>();
                selectedUris.add(data.getData());
                for (Uri each : selectedUris) {
                    imagePath = GetPathFromUri.copyImageUriToPrivateCache(this, each).getAbsolutePath();
                    try {
                        if (5242880L < getFileSize(new File(imagePath))) {
                            Toast.makeText(this, "图片超过了5M要求", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){e.printStackTrace();}
                    try {
                        if (!(imagePath.toLowerCase().contains(".jpg")
                            || imagePath.toLowerCase().contains(".png")
                            || imagePath.toLowerCase().contains(".jpeg")
                            || imagePath.toLowerCase().contains(".bmp"))) {
                            Toast.makeText(this, "格式不支持", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){e.printStackTrace();}
                    File file = new File(imagePath);
                    if (file.exists()) {
                        rl_tip_show_image.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(imagePath);
                        iv_selected_image.setImageURI(uri);
                        DialogMaker.showProgressDialog(HeadMakeP2PActivity.this, getString(R.string.text_loading), true);
                        startUploadImageFile();
                    } else {
                        imagePath = "";
                        Toast.makeText(this, R.string.header_obtain_err, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the stored token and phone on every click; both must be non-empty to pick an image or
     * generate, otherwise the login screen opens. Any view id without a case throws
     * IllegalStateException, so a view given this listener needs a case here.
     */
    @Override
    public void onClick(View v) {
        String userId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_tip_select_image:
                // On Android 13 and later the system photo picker is used when one is available.
                // Otherwise, and on Android 6 to 12, read-storage permission is requested and
                // Matisse opens once it is granted. Below Android 6, Matisse opens directly.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPhone)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                            Intent pickIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                            pickIntent.setType("image/*");
                            if (isFilePickerAvailable(pickIntent)) {
                                startActivityForResult(pickIntent, 360001);
                            } else {
                                EasyPermission.build()
                                        .mContext(this)
                                        .mRequestCode(1001)
                                        .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .setAutoOpenAppDetails(true)
                                        .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.上传本地图片，需要从相册（共享存储空间）选取，从而使用到了存储权限；\n2.拒绝而关闭权限将会影响您功能的正常使用"))
                                        .mResult(new EasyPermissionResult() {
                                            @Override
                                            public void onPermissionsAccess(int requestCode) {
                                                super.onPermissionsAccess(requestCode);
                                                passPermissons();
                                            }
                                            @Override
                                            public void onPermissionsDismiss(int requestCode, List<String> rejectPermission) {
                                                super.onPermissionsDismiss(requestCode, rejectPermission);
                                            }
                                        }).requestPermission();
                            }
                        } else {
                            EasyPermission.build()
                                    .mContext(this)
                                    .mRequestCode(1001)
                                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .setAutoOpenAppDetails(true)
                                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.上传本地图片，需要从相册（共享存储空间）选取，从而使用到了存储权限；\n2.拒绝而关闭权限将会影响您功能的正常使用"))
                                    .mResult(new EasyPermissionResult() {
                                        @Override
                                        public void onPermissionsAccess(int requestCode) {
                                            super.onPermissionsAccess(requestCode);
                                            passPermissons();
                                        }

                                        @Override
                                        public void onPermissionsDismiss(int requestCode, List<String> rejectPermission) {
                                            super.onPermissionsDismiss(requestCode, rejectPermission);
                                        }
                                    }).requestPermission();
                        }
                        // Ends the case for Android 6 and later; the permission callbacks or the
                        // picker result carry the flow on from here.
                        break;
                        } else {
                            passPermissons();
                        }
                    } else {
                        intent = new Intent(this, LoginMainActivity.class);
                        startActivity(intent);
                    }
                    break;
                    // Save asks for write-storage permission only on Android 6 to 12; on Android
                    // 13 and later, and below Android 6, it goes straight to the VIP check. In
                    // every branch, a non-VIP user with ads enabled goes to recharge, and anyone
                    // else downloads resultImageUrl.
                    case R.id.btn_save:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                                EasyPermission.build()
                                        .mContext(this)
                                        .mRequestCode(1001)
                                        .mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setAutoOpenAppDetails(true)
                                        .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.保存下载的头像图片到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                                        .mResult(new EasyPermissionResult() {
                                            @Override
                                            public void onPermissionsAccess(int requestCode) {
                                                super.onPermissionsAccess(requestCode);
                                                if (ZZApplication.isShowAd && !isVip()) {
                                                    Intent intent = new Intent(HeadMakeP2PActivity.this, RechargeActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    downloadPic(resultImageUrl);
                                                }
                                            }
                                            @Override
                                            public void onPermissionsDismiss(int requestCode, List<String> rejectPermission) {
                                                super.onPermissionsDismiss(requestCode, rejectPermission);
                                            }
                                        }).requestPermission();
                                // Leaves the switch right after the permission request; the
                                // download waits for onPermissionsAccess.
                                break;
                            } else {
                                if (ZZApplication.isShowAd && !isVip()) {
                                    intent = new Intent(HeadMakeP2PActivity.this, RechargeActivity.class);
                                    startActivity(intent);
                                } else {
                                    downloadPic(resultImageUrl);
                                }
                            }
                        } else {
                            if (ZZApplication.isShowAd && !isVip()) {
                                intent = new Intent(HeadMakeP2PActivity.this, RechargeActivity.class);
                                startActivity(intent);
                            } else {
                                downloadPic(resultImageUrl);
                            }
                        }
                        break;
                    // An empty trimmed prompt is sent as an empty string.
                    case R.id.btn_make:
                        inputTxt = et_txt.getText().toString().trim();
                        if (TextUtils.isEmpty(inputTxt)) {
                            inputTxt = "";
                        }
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userPhone)) {
                            intent = new Intent(this, LoginMainActivity.class);
                            startActivity(intent);
                            break;
                        }
                        // isFirstTimePic2Pic defaults to true, so a non-VIP user with ads enabled
                        // gets one generation before being sent to recharge. onSuccess clears the
                        // flag after a successful result.
                        if (ZZApplication.isShowAd && !isVip() && !sps.getPreferenceValue("isFirstTimePic2Pic",true)) {
                            intent = new Intent(HeadMakeP2PActivity.this, RechargeActivity.class);
                            startActivity(intent);
                            break;
                        } else {
                            // This progress dialog is closed in onSuccess or onFailure.
                            DialogMaker.showProgressDialog(this, getResources().getString(R.string.text_load), false);
                            request(SealHttpAction.REQUEST_CODE_tencentAiImageToImage);
                        }
                        break;
                    case R.id.ll_high_set:
                        // Toggles the advanced settings panel between visible and gone.
                        ll_high.setVisibility(ll_high.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + v.getId());

                }
    }

    /**
     * Inflates the layout and registers with the application's activity list so that start can
     * finish it later. It then finds the views, wires click listeners, builds both grids and ties
     * the seek bar to strength.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_pic2pic);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        ImmersionBar.with(this)
                .titleBar(R.id.ll_top_tar)
                .statusBarColor(R.color.splash_bg)//状态栏背景颜色
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .transparentStatusBar()
                .init();
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);


        single_choice_view_style = findViewById(R.id.single_choice_view_style);
        single_choice_view_size = findViewById(R.id.single_choice_view_size);

        rl_tip_select_image = findViewById(R.id.rl_tip_select_image);
        rl_tip_select_image.setOnClickListener(this);
        rl_tip_show_image = findViewById(R.id.rl_tip_show_image);
        // The preview stays hidden until a valid image has been picked.
        rl_tip_show_image.setVisibility(View.GONE);
        iv_selected_image = findViewById(R.id.iv_selected_image);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        iv_result = findViewById(R.id.iv_result);
        initGridViewMultiSelectStyle();
        initGridViewSingleSelectSize();
        et_txt = findViewById(R.id.et_txt);
        btn_make = findViewById(R.id.btn_make);
        btn_make.setOnClickListener(this);
        SeekBar seekBar = findViewById(R.id.seekBar);
        TextView progressText = findViewById(R.id.progressText);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 更新 TextView 显示当前进度值
                progressText.setText(progress + "%");
                // Converts the percentage to a fraction string; 75 gives "0.75", the same as the
                // default.
                strength = progress / 100f + "";
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Recomputes the percentage from progress and max when a drag starts. With a max
                // of 100 it equals the progress, so 30 gives "0.3".
                int percentage = (int) ((float) seekBar.getProgress() / seekBar.getMax() * 100);
                progressText.setText(percentage + "%");
                strength = percentage / 100f + "";
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 当用户停止拖动 SeekBar 时的回调方法
            }
        });
        ll_high = findViewById(R.id.ll_high);
        ll_high_set = findViewById(R.id.ll_high_set);
        ll_high_set.setOnClickListener(this);
    }
    /**
     * Only closes the progress dialog; no message is shown.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }
    /**
     * Forwards permission results so that the EasyPermission callbacks set up in onClick fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Parses the generation response. On code 200, data is parsed as a second JSON object whose
     * ResultImage is the URL. That URL is loaded into iv_result with Glide, the save button is
     * shown and the free-use flag is cleared. Any other code shows the server message, and a
     * failure to parse the outer object is only printed.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            if (requestCode == SealHttpAction.REQUEST_CODE_tencentAiImageToImage) {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String data = jsonObject.getString("data");
                        try {
                            jsonObject = new JSONObject(data);
                            resultImageUrl = jsonObject.getString("ResultImage");

                            // Cleared only after a successful parse, so a failed attempt keeps the
                            // free generation.
                            sps.setPreferenceValue("isFirstTimePic2Pic", false);
                            com.bumptech.glide.Glide.with(this).load(resultImageUrl).into(iv_result);
                            btn_save.setVisibility(View.VISIBLE);

                            AlertDialog.Builder builder = new AlertDialog.Builder(HeadMakeP2PActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("图片生成完成，结果已在页面底部展示");
                            builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();

                        } catch (Exception e) {
                            Toast.makeText(this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Stores caramReason in preferences, then opens Matisse for one image. Camera capture goes
     * through the FileProvider authority made of the package name plus ".provider", and the result
     * comes back with request code 1.
     */
    public void passPermissons() {
        sps.setPreferenceValue("caramReason", "make_head");
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".provider"))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener((uris, pathList) -> {
                })
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener((isChecked) -> {
                })
                .forResult(1);
    }
    /**
     * Posts imagePath as the multipart field "file", with 300000 passed to HttpUtils as its
     * timeout. On success, the first element of the data array supplies fileUrl, which becomes
     * imageUrl. Both callbacks close the progress dialog.
     */
    public void startUploadImageFile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(imagePath));


        HttpUtils httpUtils = new HttpUtils(300000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://upload.example/file/uploadFile?", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                          String msg) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(HeadMakeP2PActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray dataArr = jsonObject.optJSONArray("data");
                            // optJSONArray returns null when data is absent or is not an array, so
                            // getJSONObject then throws and the catch shows the upload-failed
                            // toast.
                            JSONObject firstObj = dataArr.getJSONObject(0);
                            imageUrl = firstObj.getString("fileUrl");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HeadMakeP2PActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
