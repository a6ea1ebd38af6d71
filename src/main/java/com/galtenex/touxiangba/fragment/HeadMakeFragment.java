/*
 * Turns one picked photo into a styled portrait and lets the user save the result to the gallery.
 * Picking the image area checks permissions and opens the Matisse picker. The chosen file is
 * uploaded, and the returned file URL is sent with the selected style to the style request. The
 * URL of the result image is then stored, and the save button appears. The fields imageUrl,
 * resultImageUrl and styleId carry state between these steps. Each step fills in the field the
 * next step reads, so the steps only work in that order.
 */
package com.galtenex.touxiangba.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.HeadMakeActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.RechargeActivity;
import com.galtenex.touxiangba.util.FileToBitmap;
import com.galtenex.touxiangba.util.PermissionsUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.UriUtils;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.SealHttpAction;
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
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HeadMakeFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    /**
     * Per-user settings store, created in initView; btn_next reads tokenid, userPhone and vipState
     * from it.
     */
    private SharedPreferencesSettings sps;
    private RelativeLayout rl_tip_select_image;
    private Button btn_save;
    private Button btn_next;
    /**
     * Download progress dialog, rebuilt on each save tap; the download callbacks show, update and
     * dismiss it.
     */
    private ProgressDialog mProgressDialog;


    /**
     * Style sent with the image request and passed to HeadMakeActivity; "anime" matches
     * radioGroupButton0 until the user picks another button.
     */
    String styleId = "anime";
    /**
     * Local path of the picked image; onActivityResult sets it, and resets it to "" when the file
     * does not exist.
     */
    String imagePath = "";
    /**
     * URL the upload response gives for the picked image; the style request reads it.
     */
    String imageUrl = "";
    /**
     * URL of the styled result image; the save download reads it, and it stays "" until a style
     * request succeeds.
     */
    String resultImageUrl = "";

    /**
     * Stores the index as a string under the "type" argument key; for example, index 2 becomes
     * "2".
     */
    public static Fragment newInstance(int index) {
        Fragment fragment = new HeadMakeFragment();
        Bundle args = new Bundle();
        args.putString("type", String.valueOf(index));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a dialog that can't be dismissed by tapping outside it, so the user must press a
     * button. The positive button opens RechargeActivity, and the negative one only closes the
     * dialog.
     */
    private void showNormalDialog2(String text) {
        final androidx.appcompat.app.AlertDialog.Builder normalDialog2 = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        normalDialog2.setTitle("提示");
        normalDialog2.setMessage(text);
        normalDialog2.setCancelable(false);
        normalDialog2.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        normalDialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog2.show();
    }

    /**
     * Confirms a finished save. The single button has no action of its own, because an AlertDialog
     * button closes its dialog by itself.
     */
    private void showTipsDialog() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
        normalDialog.setTitle("提示");
        normalDialog.setMessage("图片下载完成，已保存到手机相册");
        normalDialog.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Compresses the bitmap to JPEG at full quality, then Base64-encodes the bytes. The DEFAULT
     * flag inserts line breaks into long output.
     */
    public String bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示最高质量
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public Object doInBackground(int what, String url) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_aliImageDealReq:
                return action.aliGenerateHumanAnimeStyleReq(imageUrl, styleId);
        }
        return null;
    }

    /**
     * BitmapFactory.decodeFile returns null when the path cannot be decoded, so callers get null
     * rather than an exception.
     */
    public Bitmap file2Bitmap(String path_string) {
        return BitmapFactory.decodeFile(path_string);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head_make;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        sps = new SharedPreferencesSettings(getActivity());
        rl_tip_select_image = findView(R.id.rl_tip_select_image);
        rl_tip_select_image.setOnClickListener(this);
        btn_save = findView(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_next = findView(R.id.btn_next);
        btn_next.setOnClickListener(this);
        RadioGroup radioGroup = findView(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each listed button id overwrites styleId; an id not listed leaves the previous
                // style in place.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioGroupButton0:
                        styleId = "anime";
                        break;
                    case R.id.radioGroupButton1:
                        styleId = "handdrawn";
                        break;
                    case R.id.radioGroupButton2:
                        styleId = "sketch";
                        break;
                    case R.id.radioGroupButton3:
                        styleId = "artstyle";
                        break;
                    case R.id.radioGroupButton4:
                        styleId = "3d";
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            // The picker allows one image, so only the first URI is read.
            List<Uri> mSelected = Matisse.obtainResult(data);
            imagePath = UriUtils.getRealFilePath(getActivity(), mSelected.get(0));
            File file = new File(imagePath);
            // Resolves the URI to a file path first. An existing file triggers the upload through
            // the handler, which also shows the loading dialog.
            if (file.exists())
                mHandle.sendEmptyMessage(1);
            else {
                imagePath = "";
                Toast.makeText(getActivity(), R.string.header_obtain_err, Toast.LENGTH_SHORT).show();
            }
        }
        // The base class always receives the result, including results for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                try {
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setTitle("提示");
                    mProgressDialog.setMessage("下载中, 请稍后...");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // DownloadManager is obtained as a shared instance, so each save tap replaces its
                // callback with a new one bound to the new progress dialog.
                DownloadManager manager = DownloadManager.getInstance();
                manager.setDownLoadCallback(new DownLoadCallback() {
                    @Override
                    public void onFailure(String url, String msg) {
                        super.onFailure(url, msg);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        Logger.e("xxx", "onFailure=" + url + "/" + msg);
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoading(String url, int loadbyte, int total) {
                        super.onLoading(url, loadbyte, total);
                        Logger.e("xxx", "bytesWritten/totalSize=" + loadbyte + "/" + total);
                        try {
                            mProgressDialog.setMax(total);
                            mProgressDialog.show();
                            mProgressDialog.setIndeterminate(false);
                            mProgressDialog.setProgress(loadbyte);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(String url, String pathName) {
                        super.onSuccess(url, pathName);
                        Logger.e("xxx", "onSuccess=" + url + "/" + pathName);
                        try {
                            mProgressDialog.dismiss();
                            DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率,压缩bitmap避免内存溢出
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int targetWidth = dm.widthPixels;
                            int targetHeight = dm.heightPixels;
                            // Decodes the downloaded file scaled to the screen size.
                            Bitmap bitmap = FileToBitmap.getBitmapFromFile(new File(pathName), targetWidth, targetHeight);
                            // Names the gallery entry with the current epoch milliseconds, so two
                            // saves get different names unless they happen in the same
                            // millisecond.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            MediaStore.Images.Media.insertImage(getActivity().getApplicationContext().getContentResolver(), bitmap, fileName, "");
                            showTipsDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Starts downloading the styled result URL.
                manager.addHandler(resultImageUrl);
                break;
            case R.id.btn_next:
                // Missing login data, an empty token or an empty phone number, sends the user to
                // login before anything else.
                String tokenid = sps.getPreferenceValue("tokenid", "");
                String userPhone = sps.getPreferenceValue("userPhone", "");
                String vipState = sps.getPreferenceValue("vipState", "");
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent;
                    // Only a stored vipState of exactly "1" opens the maker with the style. For
                    // example, "0" or an empty value opens RechargeActivity instead.
                    if ("1".equals(TextUtils.isEmpty(vipState) ? "" : vipState)) {//已开通会员可制作，否则需要开通
                        intent = new Intent(getActivity(), HeadMakeActivity.class);
                        intent.putExtra("styleId", styleId);
                    } else
                        intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_tip_select_image:
                // Asks for storage and camera together, because the picker can also capture a
                // photo.
                String[] permiss = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsUtils.getInstance().chekPermissions(getActivity(), permiss, permissionsResult);
                break;
        }
    }

    @Override
    public void onFailure(int what, int code, Object obj) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so PermissionsUtils can call permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess(int what, Object obj) {
        // The loading dialog opened before the upload stays up until this response arrives. A null
        // result only closes it.
        DialogMaker.dismissProgressDialog();
        if (obj == null) return;
        try {
            switch (what) {
                case SealHttpAction.REQUEST_CODE_aliImageDealReq:
                    String result = (String) obj;
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 200 means success. Its data field holds a JSON string whose own data
                    // field is another JSON string, and that string carries imageURL. Any other
                    // code shows the server message.
                    if (jsonObject.getInt("code") == 200) {
                        String data = jsonObject.getString("data");
                        try {
                            JSONObject dataObject = new JSONObject(data);
                            String innerData = dataObject.getString("data");
                            JSONObject innerDataObject = new JSONObject(innerData);
                            resultImageUrl = innerDataObject.getString("imageURL");
                            Logger.e("xxx", "resultImageUrl==>" + resultImageUrl);
                            // The save button appears only after a result URL has been stored.
                            btn_save.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the picked file as the multipart field "file". On success, it takes fileUrl from the
     * first element of the response data array and starts the style request.
     */
    public void startUploadImageFile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(imagePath));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://upload.example/file/uploadFileShangHai?", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        // A transport failure closes the loading dialog and shows the library's
                        // message.
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Prefixing "" turns a null body into the text "null", which fails to
                            // parse and falls into the JSON catch.
                            JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                            if (jsonObject.getInt("code") == 200) {
                                JSONArray jarray = jsonObject.optJSONArray("data");
                                JSONObject firstObj = jarray.getJSONObject(0);
                                imageUrl = firstObj.getString("fileUrl");
                                // The loading dialog is left open here, so it keeps covering the
                                // screen through the style request.
                                request(SealHttpAction.REQUEST_CODE_aliImageDealReq);
                            } else {
                                DialogMaker.dismissProgressDialog();
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only message 1 does anything. It shows the loading dialog and then starts the upload, and
     * other message codes are ignored.
     */
    private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    DialogMaker.showProgressDialog(getActivity(), getString(R.string.text_loading), false);
                    startUploadImageFile();
                    break;
                default:
            }
        }

    };
    /**
     * Callback given to the permission check; passPermissons runs once the permissions are
     * granted.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        public void passPermissons() {
            // Opens the Matisse picker; the result comes back in onActivityResult with request code 1
            Matisse.from(HeadMakeFragment.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .captureStrategy(new CaptureStrategy(true, "com.galtenex.touxiangba.provider"))
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .setOnSelectedListener((uriList, pathList) -> {
                    })
                    .showSingleMediaType(true)
                    .originalEnable(false)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .setOnCheckedListener((isChecked) -> {
                    })
                    .forResult(1);
        }

        // A denial does nothing, so the screen stays as it was and no picker opens.
        @Override
        public void forbitPermissons() {
        }
    };
}
