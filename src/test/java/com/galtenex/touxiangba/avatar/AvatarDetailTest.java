/*
 * Robolectric tests of the avatar detail screen against the stub server. openDetail opens the 情侣
 * category list, taps its first avatar and builds HeadDetailActivity from the intent that the tap
 * started, which carries the avatar as its obj extra. The tests then save the avatar to the
 * gallery, like and unlike it while watching HeadCollectActivity, share it through the chooser,
 * and reopen the screen through its start helper.
 */
package com.galtenex.touxiangba.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.HeadCategoryListActivity;
import com.galtenex.touxiangba.activity.HeadCollectActivity;
import com.galtenex.touxiangba.activity.HeadDetailActivity;
import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An avatar's detail screen: save to the gallery, favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class AvatarDetailTest {

    /**
     * Waits once for the stub server, since the category list and the image download come from it.
     */
    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    /** Opens the 情侣 category's list and taps its first avatar. */
    private static HeadDetailActivity openDetail() {
        // The type and typeName extras here select the 情侣 category, whose list must load before
        // its first avatar can be tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadCategoryListActivity.class)
                .putExtra("type", "avc02").putExtra("typeName", "情侣");
        HeadCategoryListActivity list = Robolectric.buildActivity(HeadCategoryListActivity.class, intent).setup().get();
        AsyncWait.requests();
        ListKit.tap(list.findViewById(R.id.recycler_view), 0, R.id.iv_image);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HeadDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent is only recorded, so it is built into a real activity here to get a
        // detail screen to test.
        return Robolectric.buildActivity(HeadDetailActivity.class, detail).setup().get();
    }

    /** 保存到相册 downloads the avatar and puts it into the gallery. */
    @Test
    public void saveDownloadsIntoGallery() {
        HeadDetailActivity detail = openDetail();
        detail.findViewById(R.id.btn_download).performClick();
        // The download runs asynchronously, so the test waits for the success toast before it
        // counts gallery inserts.
        AsyncWait.until(() -> "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one image is added to the external images store.
        assertEquals(1, ListKit.galleryInserts(detail.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    /** A liked avatar is listed in the collection, and goes when unliked. */
    @Test
    public void favouriteIsCollectedAndRemoved() {
        HeadDetailActivity detail = openDetail();
        // The obj extra is the avatar the screen shows, and it is compared with what the
        // collection lists.
        HeadImageBean obj = (HeadImageBean) detail.getIntent().getSerializableExtra("obj");
        detail.findViewById(R.id.iv_like).performClick();
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());

        // The collection screen is opened after liking, so its first load should already hold the
        // liked avatar with the same id and thumbnail.
        ActivityController<HeadCollectActivity> collect = Robolectric.buildActivity(HeadCollectActivity.class).setup();
        RecyclerView rv = collect.get().findViewById(R.id.recycler_view);
        List<HeadImageBean> saved = ListKit.rows(rv, HeadImageBean.class);
        assertEquals(1, saved.size());
        assertEquals(obj.getId(), saved.get(0).getId());
        assertEquals(obj.getThumb(), saved.get(0).getThumb());

        // The collection is stopped while the avatar is unliked and then restarted, so the reload
        // on return must drop the removed entry and show the empty layout.
        collect.pause().stop();
        detail.findViewById(R.id.iv_like).performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        collect.restart().start().resume();
        assertTrue(ListKit.rows(rv, HeadImageBean.class).isEmpty());
        assertEquals(View.VISIBLE, collect.get().findViewById(R.id.ll_no_data_show).getVisibility());
    }

    /** Share hands the store link to the system chooser. */
    @Test
    public void shareOpensChooserWithStoreLink() {
        HeadDetailActivity detail = openDetail();
        detail.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser whose wrapped intent is an ACTION_SEND whose text holds the
        // store link with this package's apkName.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("apkName=com.galtenex.touxiangba"));
    }

    /** HeadDetailActivity.start opens the detail of the avatar it is given. */
    @Test
    public void startOpensTheGivenAvatar() {
        HeadDetailActivity first = openDetail();
        HeadImageBean obj = (HeadImageBean) first.getIntent().getSerializableExtra("obj");
        // start only records a started intent, which is then built into a second detail screen to
        // check that the shown user name comes from the given avatar.
        HeadDetailActivity.start(first, obj);
        HeadDetailActivity detail = Robolectric.buildActivity(HeadDetailActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        assertEquals(obj.getUserEntity().getName(), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }
}
