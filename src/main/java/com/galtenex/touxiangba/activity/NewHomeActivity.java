/*
 * Home screen of the task app. It loads the task catalogue from the server once, in onCreate, and
 * splits it into a four-column head grid, a two-column task grid and a scrolling broadcast line.
 * Taps on the grids open the matching task screen. The token stored in SharedPreferencesSettings
 * decides each gated action, and an empty token sends the user to LoginMainActivity instead.
 * onCreate must run first because it creates sps and binds every view that onResume, onClick and
 * the callbacks use. onSuccess parses the response, hides the progress dialog shown in onCreate,
 * and drops or renames some task types by channel and ad setting.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.BaseRecAdapter;
import com.galtenex.touxiangba.adapter.HeadRecyclerViewAdapter;
import com.galtenex.touxiangba.adapter.HomeListRecyclerViewAdapter;
import com.galtenex.touxiangba.util.AmountUtil;
import com.galtenex.touxiangba.util.ConstantUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.HomeHeadBean;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Four-column grid for the headList entries, backed by homeHeadBeans through
     * headRecyclerViewAdapter.
     */
    private RecyclerView mRootList;

    /**
     * Backing list for the head grid. onSuccess clears and refills it, and the head click listener
     * reads it by adapter position, so it must stay in step with what the adapter shows.
     */
    private List<HomeHeadBean> homeHeadBeans = new ArrayList<>();

    private HeadRecyclerViewAdapter headRecyclerViewAdapter;

    /**
     * Reassigned in onCreate. After setup it refers to the two-column manager of mTaskList, not to
     * the head grid's manager.
     */
    private GridLayoutManager layoutManager;

    private RecyclerView mTaskList;

    /**
     * Entries from bottomList that survive channel filtering. The task click listener indexes it
     * with the adapter position.
     */
    private List<HomeHeadBean> homeListBeans = new ArrayList<>();

    private HomeListRecyclerViewAdapter homeListRecyclerViewAdapter;

    private TextView mBalanceTv;
    private TextView mWithdrawTv;
    /**
     * Shows how many gold coins are counted in the balance. It is hidden while logged out.
     */
    private TextView mGoldTips;
    private ImageView mMessageIv;

    private MarqueeView mMarquee;
    /**
     * Texts from msgList, rebuilt on each successful load and handed to mMarquee.
     */
    private List<String> marqueeMessages = new ArrayList<>();


    /**
     * Created in onCreate. Every read of tokenid, userGold and userBalance in this class goes
     * through it.
     */
    private SharedPreferencesSettings sps;

    /**
     * Pull-to-refresh container. Its spinner is toggled only through onShowLoading and
     * onHideLoading.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, NewHomeActivity.class);
        // finishAll runs first, so an instance on the stack is closed rather than reused and then
        // closed; CLEAR_TOP with SINGLE_TOP clears the ones above it.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }

    /**
     * Does the work for a request code. Only REQUEST_CODE_GET_HOME is handled, returning the
     * result of action.getHomeTaskTypeList(), and any other code yields null. onSuccess casts that
     * result to String and parses it as JSON, so the two must agree on its type.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_GET_HOME:
                return action.getHomeTaskTypeList();
        }
        return null;
    }

    /**
     * Handles the withdraw button and the message icon. The token is read on every click rather
     * than cached, so a login finished in another screen takes effect at once. With an empty token
     * either button opens LoginMainActivity, and any other view id does nothing.
     */
    @Override
    public void onClick(View v) {

        String token = sps.getPreferenceValue("tokenid", "");

        Intent intent;
        switch (v.getId()) {
            case R.id.mWithdrawTv:
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(this, LoginMainActivity.class);
                } else {
                    intent = new Intent(this, WithdrawalActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mMessageIv:
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(this, LoginMainActivity.class);
                } else {
                    intent = new Intent(this, MessageListActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the screen in order: it registers with ZZApplication, hides the base header, creates
     * sps, binds the views, wires both grids to their adapters and lists, then shows the progress
     * dialog and fires the home request. The item click listeners are attached after request is
     * called, but they only read sps and the bean lists when tapped.
     */
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);

        // Pairs with the ZZApplication.getInstance().finishAll() call in start.
        ZZApplication.getInstance().addActivity(this);

        setHeadVisibility(View.GONE);

        sps = new SharedPreferencesSettings(this);

        mRootList = findViewById(R.id.mRootList);
        mBalanceTv = findViewById(R.id.mBalanceTv);
        mGoldTips = findViewById(R.id.mGoldTips);
        mWithdrawTv = findViewById(R.id.mWithdrawTv);
        mWithdrawTv.setOnClickListener(this);
        mMessageIv = findViewById(R.id.mMessageIv);
        mMessageIv.setOnClickListener(this);

        // The adapter is given the same list object that onSuccess later clears and refills.
        headRecyclerViewAdapter = new HeadRecyclerViewAdapter(homeHeadBeans);
        layoutManager = new GridLayoutManager(this, 4);
        mRootList.setLayoutManager(layoutManager);
        mRootList.setAdapter(headRecyclerViewAdapter);

        mTaskList = findViewById(R.id.mTaskList);
        homeListRecyclerViewAdapter = new HomeListRecyclerViewAdapter(homeListBeans);
        // Two columns for the task entries. This overwrites the field set above, while mRootList
        // keeps the four-column manager it was given.
        layoutManager = new GridLayoutManager(this, 2);
        mTaskList.setLayoutManager(layoutManager);
        mTaskList.setAdapter(homeListRecyclerViewAdapter);

        mMarquee = findViewById(R.id.mMarquee);

        swipeRefreshLayout = findViewById(R.id.mRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The dialog stays up until onSuccess or onFailure dismisses it.
        DialogMaker.showProgressDialog(NewHomeActivity.this, getString(R.string.text_load), false);
        // This is the only server load on this screen. onRefresh does not repeat it.
        request(SealHttpAction.REQUEST_CODE_GET_HOME);

        // Opens the screen for a tapped task grid entry. The position indexes homeListBeans, the
        // list this adapter was built with. Values are sent as strings through + "", so a null
        // field arrives as the text null. Type 6 sends its gold count under runprice rather than
        // price, and a taskType outside 1 to 7 makes the tap do nothing. Logged-out users go to
        // LoginMainActivity whatever the type.
        homeListRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                Intent intent;
                String token = sps.getPreferenceValue("tokenid", "");
                if (!TextUtils.isEmpty(token)) {
                    switch (homeListBeans.get(position).getTaskType()) {
                        case "1":
                            intent = new Intent(NewHomeActivity.this, EatActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "2":
                            intent = new Intent(NewHomeActivity.this, SleepActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "3":
                            intent = new Intent(NewHomeActivity.this, VideoActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "4":
                            intent = new Intent(NewHomeActivity.this, HomeActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "5":
                            intent = new Intent(NewHomeActivity.this, DownloadActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "6":
                            intent = new Intent(NewHomeActivity.this, RunActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("runprice", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "7":
                            intent = new Intent(NewHomeActivity.this, GameListActivity.class);
                            intent.putExtra("title", homeListBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeListBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeListBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                    }
                } else {
                    intent = new Intent(NewHomeActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Same routing for the head grid, indexed into homeHeadBeans. Its branches and extra keys
        // match the task grid listener, so a change to the handled task types has to be made in
        // both listeners.
        headRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                Intent intent;
                String token = sps.getPreferenceValue("tokenid", "");
                if (!TextUtils.isEmpty(token)) {
                    switch (homeHeadBeans.get(position).getTaskType()) {
                        case "1":
                            intent = new Intent(NewHomeActivity.this, EatActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "2":
                            intent = new Intent(NewHomeActivity.this, SleepActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "3":
                            intent = new Intent(NewHomeActivity.this, VideoActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "4":
                            intent = new Intent(NewHomeActivity.this, HomeActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "5":
                            intent = new Intent(NewHomeActivity.this, DownloadActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "6":
                            intent = new Intent(NewHomeActivity.this, RunActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("runprice", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                        case "7":
                            intent = new Intent(NewHomeActivity.this, GameListActivity.class);
                            intent.putExtra("title", homeHeadBeans.get(position).getTaskName() + "");
                            intent.putExtra("price", homeHeadBeans.get(position).getTaskGoldCount() + "");
                            intent.putExtra("total", homeHeadBeans.get(position).getTaskGoldTotal() + "");
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            startActivity(intent);
                            break;
                    }
                } else {
                    intent = new Intent(NewHomeActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Only dismisses the progress dialog. The grids and marquee keep whatever they held, which on
     * the first load is nothing.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Posting to the layout's queue runs setRefreshing on the UI thread after pending layout,
     * which also lets the Handler callback in onRefresh call this.
     */
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Pull-to-refresh shows the spinner and hides it 1000 ms later. No request is sent, so the
     * grids and marquee are not reloaded by this gesture.
     */
    @Override
    public void onRefresh() {
        onShowLoading();
        // 模拟请求数据，1秒后停止刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onHideLoading();
            }
        }, 1000);
    }

    /**
     * Refreshes the balance header on every return to the screen, so values that other screens
     * wrote to preferences show without a server reload.
     */
    protected void onResume() {
        super.onResume();

        String token = sps.getPreferenceValue("tokenid", "");

        String gold = sps.getPreferenceValue("userGold", "0");
        String money = sps.getPreferenceValue("userBalance", "0");

        // An empty stored balance would make Double.parseDouble throw below, so it is read as 0.
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }

        // An empty token means logged out. The balance shows a prompt, the withdraw button reads
        // as login, and onClick sends that button to LoginMainActivity.
        if (TextUtils.isEmpty(token)) {
            mBalanceTv.setText("您还未登录");
            mWithdrawTv.setText("登录");
            mGoldTips.setVisibility(View.GONE);
        } else {
            mGoldTips.setVisibility(View.VISIBLE);
            // Example: a stored userGold of 350 shows (含350金币兑换).
            mGoldTips.setText("(含" + gold + "金币兑换)");
            // gold and 100 are passed to ConstantUtil.div, and that result and the cash balance to
            // ConstantUtil.add; AmountUtil formats the sum. gold gets no empty check, so an empty
            // or non-numeric stored value makes Double.parseDouble throw NumberFormatException
            // here, and nothing in this method catches it.
            double balance = ConstantUtil.add(ConstantUtil.div(Double.parseDouble(gold), 100), Double.parseDouble(money));
            mBalanceTv.setText(AmountUtil.changeF2YWithFormat(this, String.valueOf(balance)));
            mWithdrawTv.setText("提现");
        }
    }

    /**
     * Counterpart of onHideLoading, also posted so that it runs on the UI thread.
     */
    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * startFlipping here and stopFlipping in onStop tie the marquee animation to the started state
     * of the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMarquee.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMarquee.stopFlipping();
    }

    /**
     * Parses the home response. Only code 200 updates the screen; any other code leaves the grids
     * and marquee as they were. Every parsing error, such as a missing key or a result that is not
     * a String, is caught and printed. The sections are handled in the order bottomList, msgList,
     * headList, and each is applied to its view as soon as it is built. A failure in a later
     * section therefore leaves earlier ones updated: a response without msgList refreshes the task
     * grid but not the marquee or the head grid.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {

        // Dismissed before the null check, so the dialog closes even when the result is null.
        DialogMaker.dismissProgressDialog();

        if (null != result) {
            try {
                switch (requestCode) {
                    case SealHttpAction.REQUEST_CODE_GET_HOME:
                        JSONObject allJson = new JSONObject((String) result);
                        // getInt throws if code is missing or not numeric, and the catch below
                        // absorbs that.
                        int code = allJson.getInt("code");
                        // 成功获取首页数据
                        if (code == 200) {
                            // data is expected to hold the three arrays bottomList, msgList and
                            // headList. A missing data object stops parsing before any list is
                            // touched.
                            JSONObject dataJson = allJson.getJSONObject("data");

                            JSONArray bottomList = dataJson.getJSONArray("bottomList");
                            // Cleared in place, so the field keeps pointing at the list the
                            // adapter was built with.
                            homeListBeans.clear();
                            HomeHeadBean homeListBean;
                            // Each field is read with getString, which throws on a missing key and
                            // abandons the rest of the response. Numeric JSON values are accepted
                            // and turned into text.
                            for (int i = 0; i < bottomList.length(); i++) {
                                JSONObject itemObject = bottomList.getJSONObject(i);
                                homeListBean = new HomeHeadBean();
                                homeListBean.setTaskId(itemObject.getString("taskId"));
                                homeListBean.setTaskName(itemObject.getString("taskName"));
                                homeListBean.setTaskLogo(itemObject.getString("taskLogo"));
                                homeListBean.setTaskType(itemObject.getString("taskType"));
                                homeListBean.setTaskShowType(itemObject.getString("taskShowType"));
                                homeListBean.setIsEnable(itemObject.getString("isEnable"));
                                homeListBean.setCreateTime(itemObject.getString("createTime"));
                                homeListBean.setTaskDesc(itemObject.getString("taskDesc"));
                                homeListBean.setTaskCount(itemObject.getString("taskCount"));
                                homeListBean.setTaskGoldCount(itemObject.getString("taskGoldCount"));
                                homeListBean.setTaskGoldTotal(itemObject.getString("taskGoldTotal"));
                                String taskType = itemObject.getString("taskType");

                                // Types 3, 4 and 7 depend on ZZApplication.isShowAd and the
                                // channel in ZZApplication.qudao. With isShowAd true, all three
                                // are kept. With it false, xiaomi keeps 3 and 4 unchanged, huawei
                                // keeps 3 and 4 under new names and descriptions, type 7 is
                                // dropped on both, and any other channel drops all three. Example:
                                // types 1, 3 and 7 on huawei with isShowAd false leave type 1 and
                                // a renamed type 3.
                                if ("3".equals(taskType) || "4".equals(taskType) || "7".equals(taskType)) {

                                    // 检测是否处于广告屏蔽状态
                                    if (!ZZApplication.isShowAd) {
                                        // 当前状态处于广告屏蔽状态

                                        // 小米渠道
                                        if (ZZApplication.qudao.equals("xiaomi")) {
                                            if ("3".equals(taskType) || "4".equals(taskType)) {
                                                homeListBeans.add(homeListBean);
                                            }
                                        }

                                        // 华为渠道
                                        if (ZZApplication.qudao.equals("huawei")) {
                                            // 视频热度调查
                                            if ("3".equals(taskType)) {
                                                // The renaming changes the bean itself, so the click
                                                // listener later sends the new name as the title
                                                // extra.
                                                homeListBean.setTaskName("热度任务");
                                                homeListBean.setTaskDesc("视频热度调查");
                                                homeListBeans.add(homeListBean);
                                            }
                                            // 点击任务
                                            if ("4".equals(taskType)) {
                                                homeListBean.setTaskName("点击任务");
                                                homeListBean.setTaskDesc("统计图片点击数");
                                                homeListBeans.add(homeListBean);
                                            }
                                        }
                                    } else {
                                        // 当前状态未屏蔽广告
                                        homeListBeans.add(homeListBean);
                                    }
                                } else {
                                    homeListBeans.add(homeListBean);
                                }

                            }

                            // Hands the refilled list to the adapter. This happens before msgList
                            // is parsed.
                            homeListRecyclerViewAdapter.setNewData(homeListBeans);

                            // 获取广播数据
                            marqueeMessages.clear();
                            // Each msgList entry contributes its msgContent text. If this loop
                            // fails, marqueeMessages is left partly filled and is not handed to
                            // the marquee.
                            JSONArray msgList = dataJson.getJSONArray("msgList");
                            for (int i = 0; i < msgList.length(); i++) {
                                JSONObject itemObject = msgList.getJSONObject(i);
                                String msgContent = itemObject.getString("msgContent");
                                marqueeMessages.add(msgContent);
                            }
                            // Called on every successful load with the newly built list.
                            mMarquee.startWithList(marqueeMessages);

                            // Head entries go through the same copying and channel rules as
                            // bottomList. Only the huawei description for type 3 differs, 观看热度统计
                            // instead of 视频热度调查.
                            JSONArray headList = dataJson.getJSONArray("headList");

                            // Cleared in place, as with homeListBeans.
                            homeHeadBeans.clear();
                            HomeHeadBean headBean;
                            for (int i = 0; i < headList.length(); i++) {
                                JSONObject itemObject = headList.getJSONObject(i);
                                headBean = new HomeHeadBean();
                                headBean.setTaskId(itemObject.getString("taskId"));
                                headBean.setTaskName(itemObject.getString("taskName"));
                                headBean.setTaskLogo(itemObject.getString("taskLogo"));
                                headBean.setTaskType(itemObject.getString("taskType"));
                                headBean.setTaskShowType(itemObject.getString("taskShowType"));
                                headBean.setIsEnable(itemObject.getString("isEnable"));
                                headBean.setCreateTime(itemObject.getString("createTime"));
                                headBean.setTaskDesc(itemObject.getString("taskDesc"));
                                headBean.setTaskCount(itemObject.getString("taskCount"));
                                headBean.setTaskGoldCount(itemObject.getString("taskGoldCount"));
                                headBean.setTaskGoldTotal(itemObject.getString("taskGoldTotal"));
                                String taskType = itemObject.getString("taskType");

                                if ("3".equals(taskType) || "4".equals(taskType) || "7".equals(taskType)) {
                                    // 检测是否处于广告屏蔽状态
                                    if (!ZZApplication.isShowAd) {
                                        // 当前状态处于广告屏蔽状态

                                        // 小米渠道
                                        if (ZZApplication.qudao.equals("xiaomi")) {
                                            if ("3".equals(taskType) || "4".equals(taskType)) {
                                                homeHeadBeans.add(headBean);
                                            }
                                        }

                                        // 华为渠道
                                        if (ZZApplication.qudao.equals("huawei")) {
                                            // 热度任务
                                            if ("3".equals(taskType)) {
                                                headBean.setTaskName("热度任务");
                                                headBean.setTaskDesc("观看热度统计");
                                                homeHeadBeans.add(headBean);
                                            }
                                            // 点击任务
                                            if ("4".equals(taskType)) {
                                                headBean.setTaskName("点击任务");
                                                headBean.setTaskDesc("统计图片点击数");
                                                homeHeadBeans.add(headBean);
                                            }
                                        }
                                    } else {
                                        // 当前状态未屏蔽广告
                                        homeHeadBeans.add(headBean);
                                    }
                                } else {
                                    homeHeadBeans.add(headBean);
                                }
                            }

                            // Last step of a successful load. The head grid changes only when
                            // every earlier section parsed.
                            headRecyclerViewAdapter.setNewData(homeHeadBeans);

                        }

                        break;
                }
            } catch (Exception e) {
                // Errors are only printed. No message is shown to the user and onFailure is not
                // called.
                e.printStackTrace();
            }
        }
    }
}
