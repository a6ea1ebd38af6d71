/*
 * Shows a vertical, page-by-page feed of video wallpapers starting at the one chosen elsewhere,
 * playing only the page the list rests on and offering back, set-as-wallpaper, download, favourite
 * and share actions on each page. initView copies items from the application-wide list into
 * urlList, and the adapter binds each one to a full-height page. The scroll listener keeps
 * currentPosition on the settled page and switches playback when it changes. The wallpaper and
 * download buttons store their mode in type and go through doRequestPermission to
 * doPassPermission, which downloads the current item's video. On success it either offers
 * wallpaper sound options or saves the file to the album, while favourites live in a local
 * database through DBHelper.
 */
package com.galtenex.touxiangba.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import cn.jzvd.Jzvd;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.BaseRecAdapter;
import com.galtenex.touxiangba.adapter.BaseRecViewHolder;
import com.galtenex.touxiangba.util.CallbackAsyncTask;
import com.galtenex.touxiangba.util.SaveUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.local.DBHelper;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.galtenex.touxiangba.widget.MyVideoPlayer;
import com.gyf.immersionbar.ImmersionBar;
import com.ls.videowallpaper.VideoWallpaper;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class VideowpDetailActivity extends Activity {

    RecyclerView mRecyclerView;

    private ListVideoAdapter videoAdapter;
    /**
     * Items shown in the pager, in the same order as adapter positions; doPassPermission indexes
     * it with currentPosition. initView replaces it with a fresh list before the adapter receives
     * it.
     */
    private List<VideowpBean> urlList = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    /**
     * Snaps each fling to one full-height page; the scroll listener asks it which child is the
     * resting page.
     */
    private PagerSnapHelper snapHelper;

    /**
     * Adapter position of the page at rest. It starts at 0, which is the selected video because
     * urlList begins with it, so binding position 0 starts playback there.
     */
    private int currentPosition = 0;

    private DBHelper dbHelper;

    /**
     * Index of the selected video inside ZZApplication.items, whereas currentPosition counts from
     * the selected video.
     */
    private int currentVideoIndex = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoWallpaper mVideoWallpaper;
    private ProgressDialog mProgressDialog;
    /**
     * Action mode shared by the click handlers and the download flow: "1" means set as wallpaper,
     * "2" means save to the album. It picks the permission message and, when the download
     * finishes, the branch in onSuccess; it is read at that moment, not when the download starts.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ZZApplication.getInstance().addActivity(this);
        ImmersionBar.with(this).transparentBar().init();
        mVideoWallpaper = new VideoWallpaper();
        dbHelper = new DBHelper(this);
        // initView must run before addListener, since the listener goes on the RecyclerView and
        // uses the snap helper and layout manager that initView creates.
        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops and releases every Jzvd player when the screen goes away; any exception is
            // ignored so teardown goes on.
            Jzvd.releaseAllVideos();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the playing video while the activity is hidden; onResume resumes it.
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If resuming playback throws, the trace is printed and the activity is closed.
            Jzvd.goOnPlayOnResume();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void addListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Work only when scrolling has stopped, so playback switches once per settled page
                // and not on each frame of a drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        // The snap helper names the child it would snap to, which after an idle
                        // scroll is the fully shown page; its adapter position is compared with
                        // the last one.
                        View view = snapHelper.findSnapView(layoutManager);
                        int position = recyclerView.getChildAdapterPosition(view);
                        if (currentPosition != position) {
                            // On a page change every player is released first, then the settled
                            // page's player starts, so only one video plays at a time. Settling
                            // back on the same page leaves playback alone.
                            Jzvd.releaseAllVideos();
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                            if (holder != null && holder instanceof VideoViewHolder) {
                                ((VideoViewHolder) holder).mp_video.startVideo();
                            }
                        }
                        // Updated even when unchanged; if any step above throws, the trace is
                        // printed and the old position is kept.
                        currentPosition = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_RecyclerView);
        urlList = new ArrayList<>();
        // Only the selected video and the ones after it are shown
        int startIndex = 100000;
        for (int index = 0; index < ZZApplication.items.size(); index++) {
            try {
                // If the cast or the id comparison throws, the trace is printed and that item is
                // skipped; the loop goes on with the next index.
                VideowpBean bean = (VideowpBean) ZZApplication.items.get(index);
                if(bean.getId().equals(ZZApplication.VideowpBean.getId())){
                    startIndex = currentVideoIndex = index;
                }
                if (startIndex <= index) {
                    urlList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With full-height items, the snap helper makes each video exactly one page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        videoAdapter = new ListVideoAdapter(urlList);
        // Vertical and not reversed, so position 0, the selected video, is on top and later items
        // follow downward.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * Adapter that turns each VideowpBean into a full-screen page: onCreateHolder inflates the
     * page layout and onHolder fills it for one bean and adapter position.
     */
    class ListVideoAdapter extends BaseRecAdapter<VideowpBean, VideoViewHolder> {

        public ListVideoAdapter(List<VideowpBean> datas) {
            super(datas);
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_video_detail));
        }

        @Override
        public void onHolder(VideoViewHolder holder, VideowpBean bean, int position) {
            // The content overlay is made visible on every bind, since holders are reused between
            // pages.
            holder.rl_content.setVisibility(View.VISIBLE);
            // Each item takes the full height of the RecyclerView, which together with
            // PagerSnapHelper gives one video per screen.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The player streams the preview video from getViewVideo, while downloads use
            // getVideo. The title passes the zero-based position, so the first page is numbered 0.
            holder.mp_video.setUp(bean.getViewVideo(), "第" + position + "个视频", 0);
            // Only the page the list rests on starts here. A neighbour bound during a drag waits
            // for the scroll listener, which releases all videos and starts the page that settles.
            if (position == currentPosition) {
                holder.mp_video.startVideo();
            }
            holder.mp_video.setFullScreen();

            // Items in either of the two listed categories get no download button; every other
            // category shows it. Visibility is set both ways because holders are recycled.
            if ("神秘分类".equals(bean.getCategory()) || "私密壁纸".equals(bean.getCategory())) {
                holder.ll_download.setVisibility(View.GONE);
            } else {
                holder.ll_download.setVisibility(View.VISIBLE);
            }

            // The player plays the preview video; its thumbnail shows the cover image.
            com.bumptech.glide.Glide.with(context)
                    .load(bean.getImg())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(holder.mp_video.posterImageView);
            holder.mp_video.posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The heart icon reflects whether this id is stored in the local favourites at bind
            // time.
            if (dbHelper.isExistsVideo(bean.getId())) {
                holder.iv_like.setBackgroundResource(R.drawable.icon_love_selected);
            } else {
                holder.iv_like.setBackgroundResource(R.drawable.icon_love_normal);
            }

            holder.tv_title.setText(bean.getNickname());
            holder.tv_tag.setText(bean.getTag());
            // Listeners are set again on each bind so they capture this bean and holder, not those
            // of a recycled page.
            holder.iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            holder.iv_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesSettings s = new SharedPreferencesSettings(VideowpDetailActivity.this);
                    String tokenId = s.getPreferenceValue("tokenid", "");
                    String userPhone = s.getPreferenceValue("userPhone", "");
                    // Logged in means both the tokenid and userPhone preferences are non-empty;
                    // otherwise the login screen opens and nothing is downloaded.
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                        // Mode "1" makes the download flow offer wallpaper sound options when it
                        // finishes.
                        type = "1";
                        doRequestPermission();
                    } else {
                        Intent intent = new Intent(VideowpDetailActivity.this, LoginMainActivity.class);
                        startActivity(intent);
                    }
                }
            });

            holder.ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isShowAd is true, downloading needs VIP: vipState "1" downloads
                    // directly, a logged-in non-VIP user gets the VIP dialog and a logged-out user
                    // goes to login. When it is false, the download starts with no checks.
                    if (ZZApplication.isShowAd) {
                        SharedPreferencesSettings s = new SharedPreferencesSettings(VideowpDetailActivity.this);
                        String vipState = s.getPreferenceValue("vipState", "");
                        vipState = TextUtils.isEmpty(vipState) ? "" : vipState;
                        if ("1".equals(vipState)) {
                            type = "2";
                            doRequestPermission();
                        } else {
                            String tokenId = s.getPreferenceValue("tokenid", "");
                            String userPhone = s.getPreferenceValue("userPhone", "");
                            if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                                showAdTipsDownloadDialog();
                            } else {
                                Intent intent = new Intent(VideowpDetailActivity.this, LoginMainActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        type = "2";
                        doRequestPermission();
                    }
                }
            });

            holder.ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferencesSettings s = new SharedPreferencesSettings(VideowpDetailActivity.this);
                    String tokenId = s.getPreferenceValue("tokenid", "");
                    String userPhone = s.getPreferenceValue("userPhone", "");
                    // Favourites need the same login check as the wallpaper button.
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                        //取消收藏，删除本地收藏
                        if (dbHelper.isExistsVideo(bean.getId())) {
                            dbHelper.deleteVideos(bean.getId());
                            Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //收藏为过多时，提示先取消一部分收藏
                            if (dbHelper.getVideos().size() > 60) {
                                Toast.makeText(getApplicationContext(), "收藏内容过多，请先取消一部分收藏", Toast.LENGTH_SHORT).show();
                            } else {
                                //收藏动态壁纸
                                dbHelper.insertVideo(bean.getId(), bean.getTag(),
                                        bean.getVideo(), bean.getViewVideo(), bean.getImg(), bean.getNickname());
                                Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The icon is set from a fresh database query rather than from the branch
                        // taken, so it matches what was actually stored.
                        if (dbHelper.isExistsVideo(bean.getId())) {
                            holder.iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                        } else {
                            holder.iv_like.setBackgroundResource(R.drawable.icon_love_normal);
                        }
                    } else {
                        Intent intent = new Intent(VideowpDetailActivity.this, LoginMainActivity.class);
                        startActivity(intent);
                    }
                }
            });

            holder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares a plain-text message, ending with an app-store detail link built from
                    // this app's package name, through the system chooser.
                    Intent textIntent = new Intent(Intent.ACTION_SEND);
                    textIntent.setType("text/plain");
                    textIntent.putExtra(Intent.EXTRA_TEXT, "海量头像、壁纸，尽在头像吧。" +
                            "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
                    startActivity(Intent.createChooser(textIntent, "分享到"));
                }
            });
        }
    }

    /**
     * Shown to logged-in users without VIP while isShowAd is true. It cannot be cancelled by back
     * or an outside touch, so one of its two buttons must close it; only the first leads on, to
     * RechargeActivity.
     */
    private void showAdTipsDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideowpDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);

        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(VideowpDetailActivity.this, RechargeActivity.class);
                startActivity(intent);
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
     * Holds the views of one page, looked up once per inflated item so onHolder can bind without
     * searching again.
     */
    public class VideoViewHolder extends BaseRecViewHolder {

        public View rootView;
        public MyVideoPlayer mp_video;

        public TextView tv_title;
        public TextView tv_tag;
        public ImageView iv_back;
        public ImageView iv_live;
        public LinearLayout ll_download;
        public LinearLayout ll_like;
        public ImageView iv_like;
        public LinearLayout ll_share;
        public FrameLayout bannerContainer;//展示广告
        public FrameLayout ad_layout;
        public View rl_content;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mp_video = itemView.findViewById(R.id.mp_video);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            iv_back = itemView.findViewById(R.id.iv_back);
            iv_live = itemView.findViewById(R.id.iv_live);
            ll_download = itemView.findViewById(R.id.ll_download);
            ll_like = itemView.findViewById(R.id.ll_like);
            iv_like = itemView.findViewById(R.id.iv_like);
            ll_share = itemView.findViewById(R.id.ll_share);
            rl_content = itemView.findViewById(R.id.rl_content);
            ad_layout = itemView.findViewById(R.id.ad_layout);
            bannerContainer = itemView.findViewById(R.id.bannerContainer);
        }
    }


    public void doRequestPermission() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // The storage permission is requested only on API 23 up to 32. Below 23 permissions are
        // granted at install, and from 33 on the download proceeds without asking, so both go
        // straight to doPassPermission.
        if (currentApiVersion >= Build.VERSION_CODES.M && currentApiVersion < Build.VERSION_CODES.TIRAMISU) {
            String msg;
            // The explanation text depends on type; any other value gives an empty message.
            if ("1".equals(type)) {
                msg = "1.使用设置动态壁纸功能时，需要先下载壁纸,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            } else if ("2".equals(type)) {
                msg = "1.保存下载的动态壁纸到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            } else {
                msg = "";
            }

            // Request code 1001 must match the check in onActivityResult, which passes that result
            // back to the helper.
            EasyPermission.build().mContext(this)
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", msg))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // The download starts only when access is granted; a dismissal calls
                            // only the superclass, so nothing is downloaded.
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissionsList) {
                            super.onPermissionsDismiss(requestCode, permissionsList);
                        }
                    })
                    .requestPermission();
        } else {
            doPassPermission();
        }
    }

    public void doPassPermission() {
        try {
            // A new dialog is made on every download and kept in mProgressDialog for the callbacks
            // below to dismiss. It is first shown from onLoading, so a download that fails before
            // any progress never shows it.
            mProgressDialog = new ProgressDialog(VideowpDetailActivity.this);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("下载中, 请稍后...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadManager downloadManager = DownloadManager.getInstance(this);
        // The callback is registered on the instance from getInstance before the download is
        // queued, so progress and results reach this flow.
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onFailure(String url, String responseBody) {
                super.onFailure(url, responseBody);
                Toast.makeText(getApplicationContext(), responseBody, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + url + "/" + responseBody);
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                try {
                    // Max and progress are in bytes as reported: with totalSize 2,000,000 and
                    // bytesWritten 500,000 the bar shows a quarter. show is called on every
                    // update.
                    mProgressDialog.setMax(totalSize);
                    mProgressDialog.show();
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setProgress(bytesWritten);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String url, String outputPath) {
                super.onSuccess(url, outputPath);
                Logger.e("xxx", "onSuccess=" + url + "/" + outputPath);

                // Wallpaper mode closes the dialog at once and offers the sound choice for the
                // downloaded file path.
                if ("1".equals(type)) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showNormalDialog(outputPath);
                } else {
                    // Save mode copies the file to the album in CallbackAsyncTask.run while the
                    // dialog stays up; OnPostExecute then dismisses it and tells the user the
                    // video is saved.
                    new CallbackAsyncTask() {
                        @Override
                        public void run() {
                            SaveUtils.saveVideoToAlbum(VideowpDetailActivity.this, outputPath);
                        }

                        @Override
                        public void OnPostExecute() {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTipsDialog();
                        }
                    }.execute();
                }

            }
        });

        // Downloads the full video of the page at rest, not the preview being played;
        // currentPosition must be a valid index into urlList here.
        downloadManager.addHandler(this.urlList.get(currentPosition).getVideo());
    }

    /**
     * Offers two ways to apply the downloaded file at url as a live wallpaper through the
     * VideoWallpaper library.
     */
    private void showNormalDialog(String url) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(VideowpDetailActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("壁纸设置");
        normalDialog.setPositiveButton("有声设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The two buttons differ only in the static call made before setToWallPaper.
                        // Both pass the same downloaded path.
                        VideoWallpaper.voiceNormal(VideowpDetailActivity.this);
                        mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, url);
                    }
                });
        normalDialog.setNegativeButton("无声设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoWallpaper.voiceSilence(VideowpDetailActivity.this);
                        mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, url);
                    }
                });
        normalDialog.show();
    }

    /**
     * Confirms the save to the album; its only button just closes it.
     */
    private void showTipsDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(VideowpDetailActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("视频下载完成，已保存到手机相册");
        normalDialog.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001, the one used by doRequestPermission, is handed to the permission
        // helper.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded so EasyPermission can call the onPermissionsAccess
        // or onPermissionsDismiss set in doRequestPermission.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
