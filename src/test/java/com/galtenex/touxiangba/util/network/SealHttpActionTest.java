/*
 * Calls SealHttpAction directly against the server replacement, which the class waits for once
 * before any test runs. The login test asks for an SMS code, reads the code the server issued from
 * its admin endpoint, checks that a wrong code is refused, then logs in. It stores the token under
 * tokenid and fetches the user's data with it. The other two tests page through an avatar category
 * and search videos by a word.
 */
package com.galtenex.touxiangba.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** SealHttpAction's calls reach the server replacement and come back with answers it computed. */
@RunWith(RobolectricTestRunner.class)
public class SealHttpActionTest {

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    private static String lastSmsCode(String phone) throws Exception {
        // The admin endpoint reports the last code sent to this phone; a Scanner with the \A
        // delimiter reads the whole reply as a single token.
        try (InputStream in = new URL("http://api.example:8092/admin/sms?userPhone=" + phone).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getString("code");
        }
    }

    @Test
    public void smsLoginGivesATokenThatGetUserDataKnows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SealHttpAction action = new SealHttpAction(context);
        // The phone number is nanoTime mod 10^8, zero-padded to eight digits: a nanoTime ending in
        // 00012345 gives 13900012345, so a run is unlikely to reuse an earlier user.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);

        // The data field of the sendSms reply is the serial that has to go back with the login.
        String smsLsh = new JSONObject(action.sendSms(phone, 4)).getString("data");
        String code = lastSmsCode(phone);
        // Whichever of 000000 and 111111 differs from the real code is sent, so this attempt is
        // wrong whatever code was issued.
        JSONObject refused = new JSONObject(action.login(code.equals("000000") ? "111111" : "000000", phone, smsLsh));
        assertNotEquals(200, refused.getInt("code"));
        assertTrue(refused.getString("message").length() > 0);

        JSONObject login = new JSONObject(action.login(code, phone, smsLsh));
        assertEquals(200, login.getInt("code"));
        String sent = StubServerRule.lastRequest("/user/phoneLogin ");
        // The record itself is the assertion message, so a failure prints what was sent.
        assertTrue(sent, sent.startsWith("443 "));
        // The token is stored under tokenid, where getUserData finds it, and the user data must
        // then carry this phone.
        new SharedPreferencesSettings(context).setPreferenceValue("tokenid", login.getJSONObject("data").getString("token"));
        JSONObject user = new JSONObject(action.getUserData()).getJSONObject("data");
        assertEquals(phone, user.getJSONObject("userInfo").getString("userPhone"));
    }

    @Test
    public void avatarCategoryPagesThroughItsOwnAvatars() throws Exception {
        SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());
        JSONObject category = new JSONObject(action.getHeadCategory(0, 20)).getJSONObject("res")
                .getJSONArray("category").getJSONObject(0);
        assertEquals("卡通+动漫", category.getString("name"));
        Set<String> ids = new HashSet<>();
        // Two pages, at skip 0 and skip 20, of 20 avatars each; every id must be new to the set,
        // so the pages do not overlap.
        for (int skip = 0; skip < 40; skip += 20) {
            JSONArray avatars = new JSONObject(action.getHeadCategoryHeadList(category.getString("_id"), skip, 20))
                    .getJSONObject("res").getJSONArray("avatar");
            assertEquals(20, avatars.length());
            for (int i = 0; i < avatars.length(); i++) {
                assertTrue(ids.add(avatars.getJSONObject(i).getString("id")));
            }
        }
    }

    @Test
    public void videoSearchListsOnlyMatchingVideos() throws Exception {
        SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());
        JSONArray videos = new JSONObject(action.searchVideos("风景", 0, 20)).getJSONArray("res");
        assertTrue(videos.length() > 0);
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            // Each video must contain 风景 in its name and tag joined together.
            assertTrue(video.toString(), (video.getString("name") + video.getString("tag")).contains("风景"));
        }
    }
}
