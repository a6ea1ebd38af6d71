/*
 * Lets the user pick or shoot one photo, uploads it, asks the backend to restyle it in the chosen
 * style, then saves the restyled picture to the phone's gallery. Control runs from a tap on the
 * select area, through a permission check and the Matisse picker, back into onActivityResult, and
 * on to startUploadImageFile by way of a handler message. A successful upload stores the returned
 * file URL in imageUrl and calls request, whose id doInBackground maps to the restyle call, and
 * onSuccess parses the new image URL into resultImageUrl. The string fields carry state between
 * these steps, and the save button does nothing until resultImageUrl is non-empty.
 */
package com.galtenex.touxiangba.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;


import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.FileToBitmap;
import com.galtenex.touxiangba.util.PermissionsUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.UriUtils;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The select area and the save button share this class as their click listener, and onClick tells
 * them apart by view id.
 */
public class HeadMakeActivity extends BaseActivity implements View.OnClickListener {

    // Request id for generating the anime-style portrait
    private static final int REQUEST_GENERATE_ANIME_STYLE = 65556;

    private RelativeLayout rl_tip_select_image;
    public ImageView iv_back;
    private Button btn_save;
    /**
     * Style sent with the restyle call; it stays "anime" unless the launching intent carries a
     * "styleId" extra.
     */
    String styleId = "anime";

    /**
     * Local path of the picked photo; it is reset to empty when the resolved file does not exist.
     */
    String imagePath = "";
    /**
     * Remote URL returned by the upload and read by doInBackground, so it must be set before
     * request is called.
     */
    String imageUrl = "";
    /**
     * URL of the restyled image; it stays empty until a restyle succeeds, and the save button
     * checks exactly that.
     */
    String resultImageUrl = "";
    /**
     * Download progress dialog, rebuilt on every save and reached by the download callbacks
     * through this field.
     */
    private ProgressDialog mProgressDialog;


    /**
     * Builds a non-cancelable dialog with the given message whose positive button opens
     * RechargeActivity; the negative button closes it without further action.
     */
    private void showNormalDialog2(String meg) {
        final androidx.appcompat.app.AlertDialog.Builder normalDialog =
                new androidx.appcompat.app.AlertDialog.Builder(HeadMakeActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(meg);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HeadMakeActivity.this, RechargeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        normalDialog.show();
    }

    /**
     * Shown once a restyle succeeds; its only button starts the same download-and-save sequence
     * the save button runs, so the result can be stored without a second tap.
     */
    private void showSuccessTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("恭喜您，制作完成！");
        builder.setNegativeButton("保存到相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The dialog is only built here; it first appears in onLoading, so if no
                    // progress is ever reported it never shows.
                    mProgressDialog = new ProgressDialog(HeadMakeActivity.this);
                    mProgressDialog.setTitle("提示");
                    mProgressDialog.setMessage("下载中, 请稍后...");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = resultImageUrl;
                // 下载图片
                DownloadManager downloader = DownloadManager.getInstance();

                // The callback is set on the shared DownloadManager before addHandler, so events
                // for this URL reach these methods.
                downloader.setDownLoadCallback(new DownLoadCallback() {// 回调接口
                    @Override
                    public void onSuccess(String url, String savePath) {
                        super.onSuccess(url, savePath);
                        Logger.e("xxx", "onSuccess=" + url + "/" + savePath);
                        // 开始加载图像

                        try {
                            mProgressDialog.dismiss();
                            DisplayMetrics metric = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int width = metric.widthPixels; // 屏幕宽度（像素）
                            int height = metric.heightPixels; // 屏幕高度（像素）

                            // The screen's pixel size is passed to FileToBitmap together with the
                            // downloaded file, e.g. 1080 and 2340 on such a screen; the bitmap is
                            // then inserted into the gallery under a timestamp name such as
                            // 1234567890123.jpg.
                            Bitmap bitmap = FileToBitmap.getBitmapFromFile(new File(savePath), width, height);
                            String fileName = System.currentTimeMillis() + ".jpg";
                            MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, fileName, "");
                            showTipsDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoading(String url, int bytesWritten, int totalSize) {
                        super.onLoading(url, bytesWritten, totalSize);
                        Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);

                        try {
                            // Max and progress are reset on every report; with totalSize 512000
                            // and bytesWritten 128000 the bar shows a quarter. show is called each
                            // time, and the first call makes the dialog visible.
                            mProgressDialog.setMax(totalSize);
                            mProgressDialog.show();
                            mProgressDialog.setIndeterminate(false);
                            mProgressDialog.setProgress(bytesWritten);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(String url, String strMsg) {
                        super.onFailure(url, strMsg);
                        // Shows the downloader's message as a toast and closes the progress
                        // dialog; resultImageUrl is kept, so the user can press save again.
                        Toast.makeText(HeadMakeActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        Logger.e("xxx", "onFailure=" + url + "/" + strMsg);
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                downloader.addHandler(url);


            }
        });
        builder.show();
    }

    /**
     * Confirms the gallery save; pressing its button closes this activity.
     */
    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("图片下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HeadMakeActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the UI; message 1 is
     * sent by onActivityResult once the picked file exists.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The loading dialog opened here is closed by whichever upload or restyle
                    // callback ends the chain, on success or failure.
                    DialogMaker.showProgressDialog(HeadMakeActivity.this,
                            HeadMakeActivity.this.getString(R.string.text_loading), false);
                    startUploadImageFile();
                    break;
            }
        }
    };

    private SharedPreferencesSettings sps;


    /**
     * Finishes every activity tracked by ZZApplication before starting this one; CLEAR_TOP and
     * SINGLE_TOP reuse an existing instance instead of stacking another.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HeadMakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_make);
        // Registers with ZZApplication so that finishAll in start can close it.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.splash_bg));

        styleId = getIntent().hasExtra("styleId") ? getIntent().getStringExtra("styleId") : styleId;
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_tip_select_image = findViewById(R.id.rl_tip_select_image);
        rl_tip_select_image.setOnClickListener(HeadMakeActivity.this);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(HeadMakeActivity.this);
        // 保存按钮的循环缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1200); //设置动画持续时长
//设置动画播放次数
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
//开始动画
        btn_save.startAnimation(scaleAnimation);

    }

    @Override
    public Object doInBackground(int requestId, String cacheKey) throws HttpException {
        switch (requestId) {
            case REQUEST_GENERATE_ANIME_STYLE:
                return action.aliGenerateHumanAnimeStyleReq(imageUrl, styleId);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        DialogMaker.dismissProgressDialog();
        if ((result != null && requestId == REQUEST_GENERATE_ANIME_STYLE)) {
            try {
                String res = (String) result;
                JSONObject jo = new JSONObject(res);
                int code = jo.getInt("code");
                if (code == 200) {
                    String data = jo.getString("data");
                    try {
                        String innerData = new JSONObject(data).getString("data");
                        resultImageUrl = new JSONObject(innerData).getString("imageURL");

                        Logger.e("xxx", "resultImageUrl==>" + resultImageUrl);
                        showSuccessTipsDialog();
                    } catch (Exception e) {
                        Toast.makeText(this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int requestId, int httpCode, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                List<Uri> mSelectedUris = Matisse.obtainResult(data);
                imagePath = UriUtils.getRealFilePath(this, mSelectedUris.get(0));
                File file = new File(imagePath);

                if (file.exists()) {
                    mHandle.sendEmptyMessage(1);
                } else {
                    imagePath = "";
                    Toast.makeText(this, R.string.header_obtain_err, Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Callback for the storage and camera check: passPermissons opens the picker, while
     * forbitPermissons does nothing.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {

            // The picker lets the user choose one image or take a photo. The capture authority
            // must match a file provider declared by the app, and the result comes back to
            // onActivityResult with request code 1.
            SelectionCreator selector = Matisse.from(HeadMakeActivity.this)
                    .choose(MimeType.ofImage());
            selector.countable(true);
            selector.capture(true);
            selector.captureStrategy(new CaptureStrategy(false, "com.galtenex.touxiangba.provider"));
            selector.maxSelectable(1);
            selector.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
            selector.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            selector.thumbnailScale(0.85f);
            selector.imageEngine(new GlideEngine());
            selector.setOnSelectedListener((uriList, pathList) -> {
            });
            selector.showSingleMediaType(true);
            selector.originalEnable(false);
            selector.maxOriginalSize(10);
            selector.autoHideToolbarOnSingleTap(true);
            selector.setOnCheckedListener(isChecked -> {
            });
            selector.forResult(1);

        }

        @Override
        public void forbitPermissons() {
        }
    };


    /**
     * Decodes the whole file at full size; BitmapFactory returns null if the file cannot be
     * decoded.
     */
    public Bitmap file2Bitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tip_select_image:
                //启动动态权限申请
                String[] neededPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                PermissionsUtils.getInstance().chekPermissions(this, neededPermissions, permissionsResult);

                break;
            case R.id.btn_save:
                // Without a restyled image there is nothing to download, so the user is prompted
                // to pick a photo first.
                if (resultImageUrl.isEmpty()) {
                    Toast.makeText(this, R.string.avatar_pick_photo, Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    mProgressDialog = new ProgressDialog(HeadMakeActivity.this);
                    mProgressDialog.setTitle("提示");
                    mProgressDialog.setMessage("下载中, 请稍后...");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = resultImageUrl;
                // 下载图片
                DownloadManager downloader = DownloadManager.getInstance();

                // These download-and-save callbacks repeat the ones in showSuccessTipsDialog; a
                // change to one should be made to the other as well.
                downloader.setDownLoadCallback(new DownLoadCallback() {// 回调接口
                    @Override
                    public void onSuccess(String url, String savePath) {
                        super.onSuccess(url, savePath);
                        Logger.e("xxx", "onSuccess=" + url + "/" + savePath);
                        // 开始加载图像

                        try {
                            mProgressDialog.dismiss();
                            DisplayMetrics metric = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int width = metric.widthPixels; // 屏幕宽度（像素）
                            int height = metric.heightPixels; // 屏幕高度（像素）

                            Bitmap bitmap = FileToBitmap.getBitmapFromFile(new File(savePath), width, height);
                            String fileName = System.currentTimeMillis() + ".jpg";
                            MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, fileName, "");
                            showTipsDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoading(String url, int bytesWritten, int totalSize) {
                        super.onLoading(url, bytesWritten, totalSize);
                        Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);

                        try {
                            mProgressDialog.setMax(totalSize);
                            mProgressDialog.show();
                            mProgressDialog.setIndeterminate(false);
                            mProgressDialog.setProgress(bytesWritten);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(String url, String strMsg) {
                        super.onFailure(url, strMsg);
                        Toast.makeText(HeadMakeActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        Logger.e("xxx", "onFailure=" + url + "/" + strMsg);
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                downloader.addHandler(url);
                break;
            default:
                break;
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns Base64 text; Base64.DEFAULT inserts
     * line breaks, so a receiver must accept wrapped text.
     */
    public String bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Sends imagePath as the multipart field "file" in a POST with a 30 second timeout; imagePath
     * must point to an existing file, which onActivityResult checks before sending message 1.
     */
    public void startUploadImageFile() {
        RequestParams params = new RequestParams();
        String url = "https://upload.example/file/uploadFileShangHai?";
        params.addBodyParameter("file", new File(imagePath));
        HttpUtils mHttpUtils = new HttpUtils(30000);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Prefixing "" turns a null result into the text "null", which fails JSON
                    // parsing and lands in the JSONException branch with the upload-failed toast.
                    String result = "" + responseInfo.result;
                    try {
                        JSONObject jo = new JSONObject(result);
                        int code = jo.getInt("code");
                        if (code == 200) {
                            // On code 200 the first element of the "data" array supplies fileUrl.
                            // If data is missing, optJSONArray gives null and the outer catch
                            // shows the same toast. Otherwise request starts the restyle, and the
                            // loading dialog stays open until onSuccess or onFailure closes it.
                            JSONArray array = jo.optJSONArray("data");
                            JSONObject json = array.getJSONObject(0);
                            imageUrl = json.getString("fileUrl");
                            HeadMakeActivity.this.request(REQUEST_GENERATE_ANIME_STYLE);
                        } else {
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(HeadMakeActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(HeadMakeActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogMaker.dismissProgressDialog();
                    Toast.makeText(HeadMakeActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                // A network failure closes the loading dialog and shows the library's message.
                DialogMaker.dismissProgressDialog();
                Toast.makeText(HeadMakeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

        });
    }
}
