/*
 * Shows one avatar, passed in as a serialized HeadImageBean extra, with its owner's name and id,
 * and offers download, favourite and share actions. A download goes through doRequestPermission,
 * which asks for storage permission on API levels from M up to, but not including, TIRAMISU, and
 * otherwise calls doPassPermission at once. doPassPermission hands the thumb URL to
 * DownloadManager, and its success callback decodes the file and inserts it into the device
 * gallery. The favourite button toggles a row in the local database through DBHelper and redraws
 * the heart from what the database then reports. Permission results and the settings-screen return
 * are forwarded to EasyPermissionHelper.
 */
package com.galtenex.touxiangba.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.FileToBitmap;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.HeadImageBean;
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
import java.util.List;

public class HeadDetailActivity extends Activity{
    private ImageView iv_bg,iv_head_bg;
    public ImageView iv_back,iv_like,iv_share;
    public Button btn_download;
    private TextView tv_name,tv_time;
    private ImageView iv_circle,iv_squire;
    /**
     * Created anew by each doPassPermission, and dismissed by the success or failure callback.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The head shown; set once in onCreate from the "obj" extra and read by every action, so
     * start() must supply it.
     */
    private HeadImageBean obj;
    private DBHelper dbHelper;
    private SharedPreferencesSettings sps;

    /**
     * The bean must carry a user entity, since onCreate and onResume read its name, id and avatar.
     */
    public static void start(Context context, HeadImageBean obj) {
        Intent intent = new Intent(context, HeadDetailActivity.class);
        // onCreate reads this back with getSerializableExtra under the same key.
        intent.putExtra("obj", obj);
        // finishAll runs first, so an instance on the stack is closed rather than reused and then
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ZZApplication.getInstance().finishAll(); //结束所有页面
        context.startActivity(intent);
    }


    /**
     * Runs the download once permission is settled; the dialog is built here but is only shown by
     * the first progress callback.
     */
    public void doPassPermission() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        // The callback is set before addHandler gets the thumb URL, so progress and result events
        // for it reach the handlers below.
        DownloadManager downloadManager = DownloadManager.getInstance(this);
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onFailure(String url, String errormsg) {
                super.onFailure(url, errormsg);
                // Shows the error text and dismisses the dialog; nothing is saved.
                Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + url + "/" + errormsg);
                mProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(String url, String filePath) {
                super.onSuccess(url, filePath);
                Logger.e("xxx", "onSuccess.url=" + url);
                Logger.e("xxx", "onSuccess.filePath=" + filePath);
                mProgressDialog.dismiss();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                Bitmap bit = FileToBitmap.getBitmapFromFile(new File(filePath), screenWidth, screenHeight);
                // The title is the current time in milliseconds plus .jpg, so saves made at
                // different moments get distinct titles.
                String fileName = System.currentTimeMillis() + ".jpg";
                // insertImage writes the bitmap into the shared image collection through the
                // content resolver, with an empty description.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bit, fileName, "");
                Toast.makeText(getApplicationContext(), "已保存到手机相册", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                // Each progress event sets max and progress from the byte counts and calls show,
                // so the dialog appears with the first event.
                mProgressDialog.setMax(totalSize);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(bytesWritten);

            }
        });
        // Passes obj's thumb, the same URL the image views load, to the download manager.
        downloadManager.addHandler(obj.getThumb());
    }
    public void doRequestPermission() {
        // Android 6.0 到 Android 12 需要申请存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            EasyPermission easyPermission = EasyPermission.build();
            easyPermission.mContext(this);
            // 1001 also selects the return handled in onActivityResult.
            easyPermission.mRequestCode(1001);
            easyPermission.mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            easyPermission.setAutoOpenAppDetails(true);
            easyPermission.mAlertInfo(new PermissionAlertInfo("权限使用说明","1.保存下载的头像图片到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"));
            easyPermission.mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);

                        }
                    });
            // The answer arrives later through the EasyPermissionResult above, so doPassPermission
            // runs only after access is granted.
            easyPermission.requestPermission();


        } else {
            // Outside that API range the download starts without asking.
            doPassPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1001, the storage request, is forwarded.
        if(requestCode == 1001){
            // 权限设置页面返回后，回调到发起页面
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_detail);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        dbHelper = new DBHelper(this);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.ll_top_tar);
        immersionBar.statusBarColor(R.color.splash_bg);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();

        // obj must be present; each view below and every click reads it.
        obj = (HeadImageBean)getIntent().getSerializableExtra("obj");
        iv_bg = findViewById(R.id.iv_bg);
        iv_head_bg = findViewById(R.id.iv_head_bg);
        iv_back = findViewById(R.id.iv_back);
        iv_like = findViewById(R.id.iv_like);
        iv_share = findViewById(R.id.iv_share);
        btn_download = findViewById(R.id.btn_download);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);

        iv_circle = findViewById(R.id.iv_circle);
        iv_squire = findViewById(R.id.iv_squire);

        // The same thumb fills the circle and square previews and, with a cross-fade, the
        // background.
        com.bumptech.glide.Glide.with(this).load(obj.getThumb()).into(iv_circle);
        com.bumptech.glide.Glide.with(this).load(obj.getThumb()).into(iv_squire);

        tv_name.setText(obj.getUserEntity().getName());
        // Shows the owner's id string from the user entity.
        tv_time.setText(obj.getUserEntity().getId());

        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).load(obj.getThumb());
        requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(iv_bg);
        // The heart's first state comes from the database, so it matches a favourite saved
        // earlier.
        if(dbHelper.isExistsHead(obj.getId())){
            iv_like.setBackgroundResource(R.drawable.icon_love_selected);
        }else{
            iv_like.setBackgroundResource(R.drawable.icon_love_normal_grey);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestPermission();

            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles by presence: an existing id is deleted, and a missing one is inserted
                // with the thumb, tag and the owner's id, avatar and name.
                if (dbHelper.isExistsHead(obj.getId())) {
                    dbHelper.deleteHead(obj.getId());
                    Toast.makeText(HeadDetailActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();

                } else {
                    dbHelper.insertHead(obj.getId(),obj.getThumb(),obj.getTag(),obj.getUserEntity().getId(),obj.getUserEntity().getAvatar(),obj.getUserEntity().getName());
                    Toast.makeText(HeadDetailActivity.this,"添加收藏成功",Toast.LENGTH_SHORT).show();
                }
                // Re-queries rather than flipping the icon, so the heart shows what the database
                // holds after the write.
                if(dbHelper.isExistsHead(obj.getId())){
                    iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                }else{
                    iv_like.setBackgroundResource(R.drawable.icon_love_normal_grey);
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text message naming the app, with its package name appended,
                // through the system chooser.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "头像吧是一款海量超高清头像软件。https://sj.qq.com/myapp/detail.htm?apkName="+getPackageName());
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 转发权限申请结果
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The owner's avatar loads on every resume, including the first one after onCreate.
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).load(obj.getUserEntity().getAvatar());
        requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(iv_head_bg);

    }
}
