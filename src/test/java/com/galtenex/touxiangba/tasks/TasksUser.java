package com.galtenex.touxiangba.tasks;

import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.util.network.SealHttpAction;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a new user of the server replacement, logged in (SMS login, prefs as the app keeps them). */
final class TasksUser {
    final SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());

    TasksUser() throws Exception {
        StubServerRule.login();
    }

    /** The user's data on the server (userGold, userBalance, ...). */
    JSONObject data() throws Exception {
        return new JSONObject(action.getUserData()).getJSONObject("data");
    }
}
