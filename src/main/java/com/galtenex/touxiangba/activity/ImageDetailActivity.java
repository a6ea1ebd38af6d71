/*
 * Shows one image passed in the launch intent as a full-screen background and offers four actions:
 * set it as wallpaper, save it to the photo album, toggle it as a favourite in the local database,
 * and share a text link. The wallpaper and save buttons both set downloadAction and then call
 * doRequestPermission. On API 23 up to but not including API 33, that method asks for storage
 * write access before doPassPermission downloads the file; on other versions it downloads at once.
 * When the file arrives, the download callback reads downloadAction to choose between handing the
 * decoded bitmap to WallpaperManager and inserting a screen-sized copy into MediaStore.
 */
package com.galtenex.touxiangba.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.FileToBitmap;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.local.DBHelper;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.gyf.immersionbar.ImmersionBar;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ImageDetailActivity extends Activity {

    public ImageView iv_back;
    public ImageView iv_live;
    public LinearLayout ll_download;
    public LinearLayout ll_like;
    public ImageView iv_like;
    public LinearLayout ll_share;
    public TextView tv_title;
    public TextView tv_tag;
    private ImageView iv_bg;

    /**
     * Favourites store keyed by the image id; read in onCreate and on every like click.
     */
    private DBHelper dbHelper;
    /**
     * Only DownloadImage uses this dialog: it is created in onPreExecute and dismissed in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every doPassPermission call, but not shown until the first progress event
     * arrives.
     */
    private ProgressDialog pdialog;
    /**
     * Holds the last bitmap that DownloadImage decoded and set as wallpaper.
     */
    private Bitmap bitmap;
    /**
     * Assigned in onCreate; the download click handler builds its own local instance instead of
     * reading this field.
     */
    private SharedPreferencesSettings sps;

    /**
     * Stored in downloadAction so the single download callback knows which action to finish.
     */
    private static final int ACTION_SET_WALLPAPER = 1;
    private static final int ACTION_SAVE_TO_ALBUM = 2;

    private Handler mHandler=new Handler(Looper.getMainLooper());

    /**
     * Non-cancelable, so the user must pick a button: the negative one opens RechargeActivity, the
     * neutral one only closes the dialog.
     */
    private void showAdTipsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);

        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(context, RechargeActivity.class);
                context.startActivity(intent);
            }
        });

        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    /**
     * Read from the "obj" extra in onCreate and dereferenced there without a check, so the launch
     * intent must carry it.
     */
    private PicassoImageBean obj;

    /**
     * finishAll closes the activities tracked by ZZApplication before the new screen is started,
     * so an instance already on the stack is not reused and then closed.
     */
    public static void start(Context context, PicassoImageBean obj) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        // Sent as a Serializable extra; onCreate reads it back under the same "obj" key.
        intent.putExtra("obj", obj);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }


    /**
     * Sets the progress dialog and the download callback on the DownloadManager instance before
     * addHandler starts the transfer, so events for this url have a listener.
     */
    public void doPassPermission() {
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("提示");
        pdialog.setMessage("下载中, 请稍后...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot dismiss the bar while the transfer runs.
        pdialog.setCancelable(false);
        DownloadManager downloadManager = DownloadManager.getInstance(this);
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onFailure(String url, String message) {
                super.onFailure(url, message);
                // Shows the manager's failure message as given and closes the progress dialog.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + url + "/" + message);
                pdialog.dismiss();
            }

            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                // The max is reset to totalSize on each event. For example, 512000 of 2048000
                // bytes fills a quarter of the bar. A failure before any progress never shows the
                // dialog.
                pdialog.setMax(totalSize);
                pdialog.show();
                pdialog.setIndeterminate(false);
                pdialog.setProgress(bytesWritten);
            }

            @Override
            public void onSuccess(String url, String filePath) {
                super.onSuccess(url, filePath);
                // downloadAction is read when the file arrives, so the action that runs is the one
                // from the most recent button press.
                if (downloadAction == ACTION_SET_WALLPAPER) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageDetailActivity.this);
                    try {
                        clearWallpaper();
                        // The downloaded file is decoded without any size bounds before it is
                        // passed to the wallpaper.
                        wallpaperManager.setBitmap(BitmapFactory.decodeFile(filePath));
                        pdialog.dismiss();
                        Toast.makeText(ImageDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The screen's pixel width and height are passed as the target size. For
                        // example, a 1080x2340 display passes 1080 and 2340 to getBitmapFromFile.
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int widthPixels = dm.widthPixels;
                        int heightPixels = dm.heightPixels;
                        Bitmap bmp_download = FileToBitmap.getBitmapFromFile(new File(filePath), widthPixels, heightPixels);
                        // The millisecond clock gives saves made at different moments different
                        // titles; the description passed next is empty.
                        String time = System.currentTimeMillis() + ".jpg";
                        MediaStore.Images.Media.insertImage(ImageDetailActivity.this.getApplicationContext().getContentResolver(), bmp_download, time, "");
                        // Confirms the save, then closes the progress bar.
                        showTipsDialog();
                        pdialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String img = obj.getImg();
        // A null or empty image url becomes "" before it reaches the manager.
        downloadManager.addHandler(TextUtils.isEmpty(img) ? "" : img);
    }

    /**
     * Request code 1001 matches the check in onActivityResult. If downloadAction is neither known
     * value, the hint stays empty.
     */
    public void doRequestPermission() {
        int PermissionID = 1001;
        String permissionRequestHint = "";
        // Below API 23 the permission is granted at install time, so no runtime request is needed;
        // from API 33 on, this code also skips the request and downloads straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU) {
            if (downloadAction == ACTION_SET_WALLPAPER) {
                permissionRequestHint = "1.使用设置壁纸功能时，需要先下载壁纸,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            } else if (downloadAction == ACTION_SAVE_TO_ALBUM) {
                permissionRequestHint = "1.保存下载的壁纸图片到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            }
            EasyPermission permissions = EasyPermission.build();
            permissions.mContext(this);
            permissions.mRequestCode(PermissionID);
            permissions.mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.setAutoOpenAppDetails(true);
            permissions.mAlertInfo(new PermissionAlertInfo("权限使用说明", permissionRequestHint));
            permissions.mResult(new EasyPermissionResult() {
                @Override
                public void onPermissionsAccess(int requestCode) {
                    super.onPermissionsAccess(requestCode);
                    doPassPermission();
                }

                @Override
                public void onPermissionsDismiss(int requestCode, List<String> permission) {
                    super.onPermissionsDismiss(requestCode, permission);
                }
            });
            permissions.requestPermission();
        } else {
            doPassPermission();
        }
    }

    /**
     * Builds a market details intent for this app's package and returns true when at least one
     * activity resolves it with MATCH_DEFAULT_ONLY. The package manager comes from the passed
     * context, while the package name comes from this activity.
     */
    public boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1001, the one doRequestPermission uses, is forwarded to the permission helper;
        // results for other codes stop here.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // Registers with ZZApplication so that a later start call's finishAll can close this
        // screen.
        ZZApplication.getInstance().addActivity(this);
        sps=new SharedPreferencesSettings(this);
        dbHelper = new DBHelper(this);
        // Makes the system bars transparent so the image can fill the whole screen.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.init();

        obj = (PicassoImageBean) getIntent().getSerializableExtra("obj");
        iv_bg = this.findViewById(R.id.iv_bg);
        tv_title = this.findViewById(R.id.tv_title);
        tv_tag = this.findViewById(R.id.tv_tag);
        iv_back = this.findViewById(R.id.iv_back);
        iv_live = this.findViewById(R.id.iv_live);
        ll_download = this.findViewById(R.id.ll_download);
        ll_like = this.findViewById(R.id.ll_like);
        iv_like = this.findViewById(R.id.iv_like);
        ll_share = this.findViewById(R.id.ll_share);

        // Glide loads the image url into the background view with a cross-fade.
        RequestBuilder<Drawable> load=com.bumptech.glide.Glide.with(this).load(obj.getImg());
        load.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        load.into(iv_bg);

        // The heart icon starts from the stored state, not from anything in the intent.
        if (dbHelper.isExistsImage(obj.getId())) {
            iv_like.setBackgroundResource(R.drawable.icon_love_selected);
        } else {
            iv_like.setBackgroundResource(R.drawable.icon_love_normal);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the action before the permission flow, since the download callback reads it
                // asynchronously.
                downloadAction = ACTION_SET_WALLPAPER;
                doRequestPermission();
            }
        });
        ll_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gating applies only while ads are on. Per the inline note, vipState "1" marks a
                // VIP; everyone else returns early without downloading.
                if(ZZApplication.isShowAd) {
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(ImageDetailActivity.this);
                    String vipState = sps.getPreferenceValue("vipState","");
                    // Turns a null preference into "" so the equality check below is simple.
                    vipState=TextUtils.isEmpty(vipState)?"":vipState;
                    if(!"1".equals(vipState)){//非vip
                        String tokenid = sps.getPreferenceValue("tokenid","");
                        String userPhone = sps.getPreferenceValue("userPhone","");
                        // A user with both a token and a phone is treated as logged in and sees
                        // the VIP prompt; anyone else is sent to login.
                        if(!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            showAdTipsDialog(ImageDetailActivity.this);
                        }else{
                            Intent intent=new Intent(ImageDetailActivity.this,LoginMainActivity.class);
                            ImageDetailActivity.this.startActivity(intent);
                        }
                        return;}
                }
                downloadAction = ACTION_SAVE_TO_ALBUM;
                doRequestPermission();
            }
        });
        ll_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the stored state, then queries again so the icon shows what the database
                // actually holds. If an insert did not take effect, the icon stays normal.
                if (dbHelper.isExistsImage(obj.getId())) {
                    dbHelper.deleteImage(obj.getId());
                } else {
                    dbHelper.insertImage(obj.getId(), obj.getImg());
                }
                if (dbHelper.isExistsImage(obj.getId())) {
                    iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                } else {
                    iv_like.setBackgroundResource(R.drawable.icon_love_normal);
                }
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares plain text, with the app's package name appended to a store link, through
                // a system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "海量头像、壁纸，尽在头像吧。" + "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });

        if (ZZApplication.isShowAd&&!ZZApplication.is_imgdetail_ShowAd){
            ZZApplication.is_imgdetail_ShowAd=true;

        }
    }

    /**
     * Stays 0 until a button is pressed; each handler sets it right before calling
     * doRequestPermission.
     */
    private int downloadAction;

    /**
     * Tells the user the save finished; its button only closes the dialog.
     */
    private void showTipsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("图片下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissionHelper, which then runs the
        // onPermissionsAccess or onPermissionsDismiss callback.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Fetches obj's image directly and sets it as the wallpaper, ignoring the execute arguments.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off it.
     */
    class DownloadImage extends AsyncTask<String, Void, Object> {

        protected Object doInBackground(String... params) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(obj.getImg()).openConnection();
                // Only the connect time is bounded, at 5000 ms; no read timeout is set here.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Any status other than 200, or any exception, falls through to null, which
                // onPostExecute reports as a failed wallpaper set.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return BitmapFactory.decodeStream(conn.getInputStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                bitmap = (Bitmap) result;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageDetailActivity.this);
                try {
                    clearWallpaper();
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(ImageDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
            }
            // The progress dialog is dismissed on both the success and failure paths.
            progressDialog.dismiss();
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageDetailActivity.this);
            progressDialog.setMessage("设置壁纸中 ...");
            progressDialog.show();
        }
    }
}
