/*
 * Collects feedback text and pictures. Each pick from the system chooser is copied to a private
 * cache file and uploaded at once, and the returned URL is added to picUrls along with a
 * thumbnail. Submitting checks the text, stores it in content and runs the feedback request, whose
 * doInBackground reads content and picUrls off the main thread. A reply with code "200" closes the
 * screen, and any other reply shows its message.
 */
package com.galtenex.touxiangba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.GetPathFromUri;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈: a text and optional pictures. Each picked picture is uploaded at once, as
 * ReviseInfoActivity uploads the avatar, and the returned file URLs go with the text.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE = 1;

    private EditText et_content;
    private LinearLayout ll_pics;
    /**
     * Set on submit before the request starts, because doInBackground runs later on another thread
     * and should not touch the EditText.
     */
    private String content;
    /**
     * File URLs of the uploaded pictures, sent comma-separated.
     */
    private final List<String> picUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar.with(this).titleBar(R.id.ll_title).statusBarColor(R.color.white)
                .statusBarDarkFont(true).transparentStatusBar().init();
        ((TextView) findViewById(R.id.tv_base_title)).setText(R.string.account_feedback);
        et_content = findViewById(R.id.et_content);
        ll_pics = findViewById(R.id.ll_pics);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_add_pic).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_add_pic:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            case R.id.btn_submit:
                // Trimming means text made only of spaces counts as empty and is refused.
                content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_upload), false);
                request(SealHttpAction.REQUEST_CODE_submitOpinionFeedback);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this request that carries a content Uri goes on; a cancelled
        // chooser returns RESULT_CANCELED and is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            File file = GetPathFromUri.copyImageUriToPrivateCache(this, data.getData());
            DialogMaker.showProgressDialog(this, getString(R.string.text_upload), true);
            startUploadImageFile(file);
        }
    }

    public void startUploadImageFile(final File file) {
        String url = "https://upload.example/file/uploadFile?";
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        // The argument is a 60,000 ms timeout for the upload.
        HttpUtils handlerHttp = new HttpUtils(60 * 1000);
        handlerHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The reply must hold a data array whose first object has fileUrl. If any part
                    // is missing, the JSON call throws, the toast below shows, and neither a URL
                    // nor a thumbnail is added.
                    picUrls.add(new JSONObject(responseInfo.result).getJSONArray("data")
                            .getJSONObject(0).getString("fileUrl"));
                    ImageView iv = new ImageView(FeedBackActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Thumbnails are 72 dp square: at density 3.0 that is 216 px, with a 27 px end
                    // margin (216 / 8).
                    int size = (int) (72 * getResources().getDisplayMetrics().density);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.setMarginEnd(size / 8);
                    com.bumptech.glide.Glide.with(FeedBackActivity.this).load(file).into(iv);
                    // Inserting at childCount - 1 places each thumbnail before the last child, so
                    // that child stays at the end; with two children, the new view goes to index
                    // 1.
                    ll_pics.addView(iv, ll_pics.getChildCount() - 1, lp);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedBackActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        if (what == SealHttpAction.REQUEST_CODE_submitOpinionFeedback) {
            // Joins the URLs with commas, so ["a","b"] is sent as "a,b", and with no pictures an
            // empty string is sent.
            return action.submitOpinionFeedback(TextUtils.join(",", picUrls), content);
        }
        return null;
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        // Only the dialog is dismissed; the text stays so the user can submit again.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int what, Object message) {
        DialogMaker.dismissProgressDialog();
        // A null result ends here after the dialog is closed, with no toast.
        if (message == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject((String) message);
            // optString also reads a numeric 200 as "200", so either form of the code passes.
            if ("200".equals(obj.optString("code"))) {
                Toast.makeText(this, R.string.feedback_ok, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, obj.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
