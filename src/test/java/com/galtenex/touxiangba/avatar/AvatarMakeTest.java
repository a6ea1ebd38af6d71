/*
 * Robolectric tests of the avatar makers against the stub server: HeadMakeP2PActivity turns a
 * picked photo into an AI picture, and HeadMakeFragment with HeadMakeActivity makes an anime
 * avatar in a chosen style. Before each test a solid-colour 64×64 JPEG is written to the cache and
 * storage and camera permissions are granted. pickPhoto then returns that file as the picker
 * result and waits for the upload dialog to close. After making and saving, the tests read the
 * last downloaded picture and check that its centre colour is the photo's colour inverted, or an
 * inverted grey for the anime style, within JPEG noise.
 */
package com.galtenex.touxiangba.avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.HeadMakeActivity;
import com.galtenex.touxiangba.activity.HeadMakeP2PActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.RechargeActivity;
import com.galtenex.touxiangba.fragment.HeadMakeFragment;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The avatar makers: AI picture from a photo (HeadMakeP2PActivity) and the anime avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarMakeTest {
    /**
     * RGB fill colour of the test photo; assertInverted compares each of its channels with the
     * result.
     */
    private static final int PHOTO = 0x2060C0;
    /**
     * Set again before every test from the Robolectric application.
     */
    private Application app;
    private File photo;

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Grants storage and camera permissions on the shadow application before any screen is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Fills every pixel with PHOTO, so that the centre pixel of any result depends only on
        // this one colour.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, PHOTO);
            }
        }
        photo = new File(app.getCacheDir(), "me.jpg");
        ImageIO.write(image, "jpg", photo);
    }

    @After
    public void adsOff() {
        ZZApplication.isShowAd = false;
    }

    /**
     * Logs in by writing the token and phone preferences directly, with no server call.
     */
    private void logIn() {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(app);
        sps.setPreferenceValue("tokenid", "t1");
        sps.setPreferenceValue("userPhone", "13800000000");
    }

    /** Taps view, takes the picker the screen opens and hands back the photo. */
    private Intent pickPhoto(Activity screen, View view) {
        // The click starts the picker for a result, and settling first makes sure the start has
        // been recorded.
        view.performClick();
        ListKit.settle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling the looper runs the result handling, which shows a progress dialog; the wait ends
        // once the upload has finished and the dialog hides.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        AsyncWait.until(() -> !progress.isShowing());
        return picker;
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no alert dialog exists yet, so that the polling conditions in
        // AsyncWait.until compare strings instead of hitting a null dialog.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** The last downloaded picture's colour at its centre. */
    private int lastDownloadColour(String prefix) throws IOException {
        BufferedImage image = ImageIO.read(ListKit.lastDownload(app, prefix));
        // The mask drops the alpha byte, leaving 0xRRGGBB to compare with PHOTO.
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF;
    }

    /** Each channel of colour is 255 minus the photo's (JPEG leaves a few steps of noise). */
    private static void assertInverted(int colour, int grey) {
        // Shifts 0, 8 and 16 pick blue, green and red. A grey of -1 inverts each channel of PHOTO
        // on its own (red 32 gives 223, green 96 gives 159, blue 192 gives 63), while a grey of 0
        // or more expects 255 minus that grey for all three. Each channel may be off by up to 8.
        for (int shift = 0; shift <= 16; shift += 8) {
            int expected = grey >= 0 ? 255 - grey : 255 - (PHOTO >> shift & 255);
            assertTrue(Integer.toHexString(colour), Math.abs((colour >> shift & 255) - expected) <= 8);
        }
    }

    private HeadMakeP2PActivity makeAiPicture() {
        // Logs in, picks the photo, presses make and drains the request, leaving a result ready
        // for the save button.
        logIn();
        HeadMakeP2PActivity screen = Robolectric.setupActivity(HeadMakeP2PActivity.class);
        pickPhoto(screen, screen.findViewById(R.id.rl_tip_select_image));
        screen.findViewById(R.id.btn_make).performClick();
        AsyncWait.requests();
        return screen;
    }

    /** The photo picked in the system photo picker is uploaded, the AI picture made from it shows. */
    @Test
    public void photoBecomesAiPictureShown() throws Exception {
        ListKit.installPhotoPicker(app);
        logIn();
        HeadMakeP2PActivity screen = Robolectric.setupActivity(HeadMakeP2PActivity.class);
        // pickPhoto returns the picker intent, which must use the system photo picker action.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pickPhoto(screen, screen.findViewById(R.id.rl_tip_select_image)).getAction());
        screen.findViewById(R.id.btn_make).performClick();
        AsyncWait.requests();
        assertEquals("图片生成完成，结果已在页面底部展示", latestDialogMessage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_save).getVisibility());
        ImageView result = screen.findViewById(R.id.iv_result);
        // The result image loads asynchronously, so the test waits for its drawable before going
        // on.
        AsyncWait.until(() -> result.getDrawable() != null);
        screen.findViewById(R.id.ll_high_set).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_high).getVisibility());
        // The stub server records each request, and the record for the upload must begin with "443
        // ".
        assertTrue(StubServerRule.lastRequest("/file/uploadFile? ").startsWith("443 "));
    }

    /** Saving puts the AI picture (made again from the photo, not from the last result) into the gallery. */
    @Test
    public void aiPictureSavedToGallery() throws IOException {
        HeadMakeP2PActivity screen = makeAiPicture();
        // Making a second time and then checking a single inversion (grey -1) shows the new
        // picture was made from the photo, since inverting the earlier result again would bring
        // back the photo's own colour.
        screen.findViewById(R.id.btn_make).performClick();
        AsyncWait.requests();
        screen.findViewById(R.id.btn_save).performClick();
        AsyncWait.until(() -> "图片下载完成，已保存到手机相册".equals(latestDialogMessage()));
        // The gallery must hold exactly the bytes of the last ai download.
        assertArrayEquals(Files.readAllBytes(ListKit.lastDownload(app, "ai").toPath()),
                ListKit.lastGalleryContent(app.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertInverted(lastDownloadColour("ai"), -1);
    }

    /** Making needs login; in ad mode a non-VIP user is sent to buy VIP to save. */
    @Test
    public void makingAsksForLoginAndSavingForVip() {
        // No login preferences are written yet, so make sends the user to the login screen.
        HeadMakeP2PActivity screen = Robolectric.setupActivity(HeadMakeP2PActivity.class);
        screen.findViewById(R.id.btn_make).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // In ad mode a logged-in user without VIP is sent to RechargeActivity on save; adsOff
        // clears the flag afterwards.
        ZZApplication.isShowAd = true;
        screen = makeAiPicture();
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A VIP picks a style, the anime avatar is made from the photo and saved. */
    @Test
    public void animeAvatarMadeAndSaved() throws IOException {
        logIn();
        // Marks the user as VIP so that the style and save steps are not gated.
        new SharedPreferencesSettings(app).setPreferenceValue("vipState", "1");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HeadMakeFragment fragment = (HeadMakeFragment) HeadMakeFragment.newInstance(0);
        // commitNow attaches the fragment at once, so its view exists for the clicks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The second radio button selects the style sent on as the styleId extra sketch.
        fragment.getView().findViewById(R.id.radioGroupButton2).performClick();
        fragment.getView().findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("sketch", intent.getStringExtra("styleId"));

        HeadMakeActivity maker = Robolectric.buildActivity(HeadMakeActivity.class, intent).setup().get();
        pickPhoto(maker, maker.findViewById(R.id.rl_tip_select_image));
        AsyncWait.requests();
        assertEquals("恭喜您，制作完成！", latestDialogMessage());
        // The negative button of the completion dialog saves the avatar to the gallery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AsyncWait.until(() -> "图片下载完成，已保存到手机相册".equals(latestDialogMessage()));
        assertEquals(1, ListKit.galleryInserts(app.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        int c = lastDownloadColour("ai");
        // The expected grey weights the channels 30/59/11 out of 100; for PHOTO that is (32·30 +
        // 96·59 + 192·11) / 100 = 8736 / 100 = 87, so every channel should be near 255 − 87 = 168.
        assertInverted(c, ((PHOTO >> 16 & 255) * 30 + (PHOTO >> 8 & 255) * 59 + (PHOTO & 255) * 11) / 100);
    }

    /** Opened by its start helper (no style given), the anime maker asks for its default style. */
    @Test
    public void animeMakerFromStartHelperAsksForDefaultStyle() throws IOException {
        logIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // start gives no style, and the request sent to the anime endpoint must carry
        // algoType=anime.
        HeadMakeActivity.start(host);
        HeadMakeActivity maker = Robolectric.buildActivity(HeadMakeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        pickPhoto(maker, maker.findViewById(R.id.rl_tip_select_image));
        AsyncWait.requests();
        assertEquals("恭喜您，制作完成！", latestDialogMessage());
        String sent = StubServerRule.lastRequest("/image/aliGenerateHumanAnimeStyle ");
        assertTrue(sent, sent.contains("algoType=anime"));
        // Both the generate request and the upload request in the stub server's records must begin
        // with "443 ".
        assertTrue(sent, sent.startsWith("443 ") && StubServerRule.lastRequest("/file/uploadFileShangHai? ").startsWith("443 "));
    }

    /** HeadMakeFragment's own flow: its picker result reaches it, and the anime avatar is ready to save. */
    @Test
    public void fragmentPickerResultReachesFragment() throws IOException {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HeadMakeFragment fragment = (HeadMakeFragment) HeadMakeFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The picker is started through the host activity, so the result is handed back there and
        // has to be passed on to the fragment for the save button to appear.
        pickPhoto(host, fragment.getView().findViewById(R.id.rl_tip_select_image));
        AsyncWait.requests();
        // The fragment still has its view after the result, so the result handling did not detach
        // it.
        assertNotNull(fragment.getView());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btn_save).getVisibility());
        assertTrue(StubServerRule.lastRequest("/file/uploadFileShangHai? ").startsWith("443 "));
    }
}
