/*
 * Checks that feedback with a picture reaches the stub server. It logs in by SMS, reads the
 * server's feedback count, answers the screen's picker with a PNG, types text and submits. It then
 * expects a success toast, the screen finishing and the count grown by one.
 */
package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.login;
import static com.galtenex.touxiangba.account.AccountFlow.serverCount;
import static com.galtenex.touxiangba.account.AccountFlow.start;
import static com.galtenex.touxiangba.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.FeedBackActivity;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Sending feedback, with a picture (the Mine screen opens it: AccountMineTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest {

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() throws Exception {
        login();
        int before = serverCount("feedback");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        click(feedback, R.id.iv_add_pic);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // A real 8x8 PNG in the app's cache, so the screen can load the picked file from its file
        // URI.
        File png = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker as if the user chose the file, returning RESULT_OK on the same intent
        // the screen started.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ViewGroup pics = feedback.findViewById(R.id.ll_pics);
        // The picture loads asynchronously; two children in the picture row mark it as added.
        AsyncWait.until(() -> pics.getChildCount() == 2);
        type(feedback, R.id.et_content, "壁纸分类能再多一些吗");
        click(feedback, R.id.btn_submit);
        assertEquals("反馈提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The count is read before and after, so feedback left by other tests on the same server
        // does not matter.
        assertEquals(before + 1, serverCount("feedback"));
    }
}
