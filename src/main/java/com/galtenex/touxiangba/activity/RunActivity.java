/*
 * Counts the user's steps for today and pays gold for two kinds of rewards: four step milestones
 * loaded from the server, and four timed gold buttons. setup binds the step-counter service and
 * polls it every 3 s through mDelayHandler, which updates the step text and progress bar. A click
 * stores the claim's details in fields (price, runPrice, taskId, clickGoldIndex,
 * activityCondition) and then calls request(). doInBackground reads those fields to pick the
 * server call, and onSuccess parses the JSON reply. On a successful claim it records the claim in
 * DBRunHelper, refreshes the icons or timers, and shows a reward dialog that can start a doubling
 * request. The doubling request uses the orderId kept from the last successful claim.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.Count3DownTimerUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.entity.ActivityEntity;
import com.galtenex.touxiangba.util.local.DBRunHelper;
import com.galtenex.touxiangba.util.local.RunLocalEntity;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request codes passed to request() are the same ones switched on in doInBackground and
 * onSuccess, so a new server call needs a case in both.
 */
public class RunActivity extends BaseActivity implements View.OnClickListener {
	private static final int TYPE_COMMON_ITEM = 1; // 模板普通广告
	private static final int TYPE_AD_ITEM = 2;// 模板广告
	private ImageView mBack;
	private TextView mGold1;
	private TextView mGold2;
	private TextView mGold3;
	private TextView mGold4;

	/**
	 * Reward of the milestone last tapped; doInBackground sends it for REQUEST_CODE_getReceiveGold
	 * and the reward dialog shows it.
	 */
	private String price;
	/**
	 * Comes from the "runprice" intent extra; it is the amount claimed and shown for every timed
	 * gold button.
	 */
	private String runPrice;
	/**
	 * activityId of the milestone last tapped, sent along with price when a milestone is claimed.
	 */
	private String taskId;
	/**
	 * Set from "data" of each successful claim and sent by goldDoubling, so a doubling request
	 * always applies to the most recent claim.
	 */
	private String orderId;
	/**
	 * Only the doubling button in dialogShow sets this. Videos started from the gold buttons and
	 * milestones leave it false, so their verified rewards do not double anything. onRewardVerify
	 * clears it after every verification.
	 */
	private boolean mIsDoubling; // 翻倍按钮开始的视频，校验通过后才翻倍
	
	/**
	 * From the "tasktypeid" intent extra; sent as the task id when a timed gold button is claimed.
	 */
	private String tasktypeid;

	/**
	 * Shows "+price" in a custom dialog. isShow controls the doubling button: milestone claims
	 * pass false and timed gold claims pass true. With ads on, doubling waits for a verified
	 * reward video. With ads off, the doubling request is sent at once. The dialog closes either
	 * way.
	 */
	private void dialogShow(final String price,boolean isShow){
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
		final TextView mGold = view.findViewById(R.id.mGold);
		final TextView mPlay = view.findViewById(R.id.mPlay);
		final TextView mPush = view.findViewById(R.id.mPush);
		Dialog dialog = builder.create();
		dialog.show();
		// Replacing the window content after show() swaps the builder's default layout for the
		// inflated view, whose widgets were already looked up above.
		dialog.getWindow().setContentView(view);

		mGold.setText("+"+price);

		if(isShow){
			mPlay.setVisibility(View.VISIBLE);
		}else{
			mPlay.setVisibility(View.GONE);
		}
		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ZZApplication.isShowAd){
					mIsDoubling = true;
					loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
				}else{
					request(SealHttpAction.REQUEST_CODE_goldDoubling);
				}
				dialog.dismiss();
			}
		});

		mPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private void dialogVideoTipsShow(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
		final TextView mLook = view.findViewById(R.id.mLook);
		final TextView mCancel = view.findViewById(R.id.mCancel);
		Dialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(view);

		
		mLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ZZApplication.isShowAd){
					loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
				}
				dialog.dismiss();
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Null until onServiceConnected runs. The polling callback checks for null, so polling that
	 * starts early simply reads nothing.
	 */
	private ISportStepInterface iSportStepInterface; // 计步过程监听接口
	// 通过 Handler 机制实现计步数据回显到 UI，每间隔 3s 取一次数据
	private Handler mDelayHandler = null;
	/**
	 * Built in setup and unbound in onDestroy.
	 */
	private ServiceConnection mServiceConnection;
	private long TIME_INTERVAL_REFRESH = 3000; // 计步刷新间隔
	private final static int REFRESH_STEP_WHAT = 0; // 开启循环计步的操作类型

	// 控件
	private TextView mStepCount; // 步数显示
	private ProgressBar mPhaseProgress; // 进度显示
	private ImageView id_phase_iv_1;
	private ImageView id_phase_iv_2;
	private ImageView id_phase_iv_3;
	private ImageView id_phase_iv_4;
	private TextView id_phase_tv_1;
	private TextView id_phase_tv_2;
	private TextView id_phase_tv_3;
	private TextView id_phase_tv_4;
	private TextView id_phase_gold_tv_1;
	private TextView id_mb;
	
	private TextView id_phase_gold_tv_2;
	private TextView id_phase_gold_tv_3;
	private TextView id_phase_gold_tv_4;

	/**
	 * Last count read from the service. onClick compares it against milestone conditions, and it
	 * is also written directly into the progress bar.
	 */
	private int mStepSum = 0; // 步数总量
	/**
	 * Index 0 to 3 of the timed gold button last tapped. onSuccess uses it to choose which DB
	 * timestamp to reset; the value -1 (before any tap) matches no branch, so nothing is reset.
	 */
	private int clickGoldIndex = -1;
	/**
	 * While this stays -1, a milestone claim's success skips the DB insert and the icon refresh.
	 */
	private int activityCondition = -1;//当前点击活动的步数条件
	/**
	 * Holds the sound ID returned by SoundPool.load, later passed to play() for every reward
	 * sound.
	 */
	private int streamID;
	private SoundPool mSoundPool;
	private SharedPreferencesSettings sps;


	/**
	 * Never reassigned in this class, so loadAd always builds the slot with an accepted express
	 * view size.
	 */
	private boolean mIsExpress = true; //是否请求模板广告
	private boolean mIsLoaded = false; //视频是否加载完成
	private TTAdNative mTTAdNative;
	/**
	 * Set when a video loads and cleared right after it is shown in onRewardVideoCached.
	 */
	private TTRewardVideoAd mttRewardVideoAd;
	private String mHorizontalCodeId;
	private String mVerticalCodeId;
	private Handler mHandler;
	/**
	 * Filled in server order. Entry i drives milestone views i+1, and only the first four entries
	 * are ever read.
	 */
	private List<ActivityEntity> activityEntityList;
	
	
	private DBRunHelper dbRunHelper;
	/**
	 * Kept so that an old timer can be cancelled before a new one replaces it, and so that all
	 * timers can be cancelled in onDestroy.
	 */
	private Count3DownTimerUtils[] mGoldTimers = new Count3DownTimerUtils[4]; // 四个金币的倒计时

	/**
	 * Closes the other tracked activities before starting this one. Started this way, the intent
	 * carries no extras, so the title, runprice and tasktypeid read in onCreate are null.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, RunActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ZZApplication.getInstance().finishAll();
		context.startActivity(intent);

	}

	/**
	 * Handler(Callback) binds to the looper of the constructing thread. Activities are constructed
	 * on the main thread, so step polling and UI updates run there.
	 */
	public RunActivity() {
		mHandler = new Handler(Looper.getMainLooper());
		mDelayHandler = new Handler(new TodayStepCounterCall());
		activityEntityList = new ArrayList<ActivityEntity>();
	}

	
	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run);
		ZZApplication.getInstance().addActivity(this);

		setHeadVisibility(View.GONE);
		StatusBarCompat.translucentStatusBar(this, true);
		StatusBarCompat.cancelLightStatusBar(this);
		request(SealHttpAction.REQUEST_CODE_getVeryDayData_run);
		TextView tv_run_title = findViewById(R.id.tv_run_title);
		tv_run_title.setText(getIntent().getStringExtra("title"));
		setup();
		dbRunHelper = new DBRunHelper(this);
		sps = new SharedPreferencesSettings(this);
		runPrice = getIntent().getStringExtra("runprice");
		tasktypeid = getIntent().getStringExtra("tasktypeid");

		String userCode = sps.getPreferenceValue("userCode", "");
		
		// Makes sure a row exists with all four timestamps set to now, because updateRunGoldShow
		// reads this row through getUser. A new user therefore waits the full 300 units before
		// each gold button shows as claimable.
		if (!dbRunHelper.isExistsRun(userCode)) {
			dbRunHelper.insertRun(userCode, TimeUtils.getCurrTime(),TimeUtils.getCurrTime(),
					TimeUtils.getCurrTime(),TimeUtils.getCurrTime());
		}
		
		// One stream for the reward sound. If the asset fails to load, the error is only logged
		// and play() is still called later with whatever streamID holds.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		try {
			AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("gift2.mp3");
			streamID = mSoundPool.load(afd, 1);
			afd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mTTAdNative is created only when ads are on. Every loadAd caller checks
		// ZZApplication.isShowAd first, because loadAd dereferences this field.
		if(ZZApplication.isShowAd){
			TTAdManager ttAdManager = TTAdManagerHolder.get();
			TTAdManagerHolder.get().requestPermissionIfNecessary(this);
			mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
		}
	}


	/**
	 * Requests a reward video for codeId and plays it as soon as it is cached. The saved userName
	 * is passed as the slot's user ID, and the reward is fixed at 50 "金币". Each call builds a new
	 * listener, so callbacks from one video never share state with another except through the
	 * activity's fields.
	 */
	private void loadAd(String codeId, int orientation) {
		String userName = sps.getPreferenceValue("userName", "");
		// 创建激励视频加载回调监听
		TTAdNative.RewardVideoAdListener mTTAdNativeSingleAdListener = new TTAdNative.RewardVideoAdListener() {

			@Override
			public void onError(int code, String message) {
				TToast.show(RunActivity.this, message);
			}


			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

				TToast.show(RunActivity.this, "rewardVideoAd loaded "+"广告类型："+getAdType(ad.getRewardVideoAdType()));

				// Reset on every load; only onRewardVideoCached marks the video ready.
				mIsLoaded = false;

				mttRewardVideoAd = ad;
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
					@Override
					public void onAdShow() {
						TToast.show(RunActivity.this, "rewardVideoAd show");
					}

					@Override
					public void onAdVideoBarClick() {
						TToast.show(RunActivity.this, "rewardVideoAd bar click");
					}

					@Override
					public void onAdClose() {
						TToast.show(RunActivity.this, "rewardVideoAd close");
					}

					@Override
					public void onVideoComplete() {
						TToast.show(RunActivity.this, "rewardVideoAd complete");
					}

					@Override
					public void onVideoError() {
						TToast.show(RunActivity.this, "rewardVideoAd error");
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
						String log = "verify:" + rewardVerify + " amount:" + rewardAmount +
								" name:" + rewardName;
						TToast.show(RunActivity.this, log);
						// Doubles only when the SDK verified the reward and the video came from
						// the doubling button. The flag is then cleared, so a later video from
						// another entry point cannot double anything.
						if (rewardVerify && mIsDoubling) {
							request(SealHttpAction.REQUEST_CODE_goldDoubling);
						}
						mIsDoubling = false;
					}

					@Override
					public void onSkippedVideo() {
						TToast.show(RunActivity.this, "rewardVideoAd has onSkippedVideo");
					}
				});

				mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
					@Override
					public void onIdle() {
						// Idle resets the flag, so the next download run shows the "downloading"
						// toast once again.
						mHasShowDownloadActive = false;
					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						// Shows the "downloading" toast only on the first progress callback of a
						// run instead of on every update.
						if (!mHasShowDownloadActive) {
							mHasShowDownloadActive = true;
							TToast.show(RunActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						TToast.show(RunActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						TToast.show(RunActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);

					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						TToast.show(RunActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);

					}

					@Override
					public void onInstalled(String fileName, String appName) {
						TToast.show(RunActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);


					}
				});
			}


			@Override
			public void onRewardVideoCached() {
				// The video is shown the moment caching finishes, so mttRewardVideoAd is always
				// non-null here unless it was already shown and cleared.
				mIsLoaded = true;

				if (mttRewardVideoAd != null && mIsLoaded) {
					// 在获取到广告后展示
					mttRewardVideoAd.showRewardVideoAd(RunActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
					// Clearing the reference means a repeated cache callback reaches the else
					// branch instead of showing the same video twice.
					mttRewardVideoAd = null;
				} else {
					TToast.show(RunActivity.this, "请先加载广告");
				}

				TToast.show(RunActivity.this, "Callback --> rewardVideoAd video cached");
			}
		};
		// 创建广告请求参数AdSlot
		AdSlot.Builder adSlotBuilder;
		// The express slot also passes a 500 by 500 accepted view size; the other branch is
		// otherwise the same.
		if (mIsExpress) {
			// 模板广告需要传入期望广告view的宽、高
			adSlotBuilder = new AdSlot.Builder()
					.setCodeId(codeId)
					.setSupportDeepLink(true)
					.setRewardName("金币") //奖励的名称
					.setRewardAmount(50)  //奖励的数量
					.setExpressViewAcceptedSize(500,500);

		} else {
			adSlotBuilder = new AdSlot.Builder()
					.setCodeId(codeId)
					.setSupportDeepLink(true)
					.setRewardName("金币") //奖励的名称
					.setRewardAmount(50);  //奖励的数量
		}
		AdSlot adSlot = adSlotBuilder.setUserID(userName)//用户id
				.setMediaExtra("media_extra") //附加参数
				.setOrientation(orientation) //期望视频的播放方向
				.build();

		mTTAdNative.loadRewardVideoAd(adSlot, mTTAdNativeSingleAdListener);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the 3-second polling loop and every gold countdown, so none of them touches views
		// after the activity is gone.
		mDelayHandler.removeMessages(REFRESH_STEP_WHAT);
		for (Count3DownTimerUtils timer : mGoldTimers) {
			if (timer != null) {
				timer.cancel();
			}
		}
		// Errors are swallowed here. unbindService throws IllegalArgumentException if the
		// connection was never bound, for example when bindService failed in setup.
		try {
			mSoundPool.release();
			mSoundPool = null;
			unbindService(mServiceConnection);
		} catch (Exception e) {

		}
	}

	/**
	 * True while a download is active and its toast has already been shown; only the download
	 * listener in loadAd reads or writes it.
	 */
	private boolean mHasShowDownloadActive = false;

	/**
	 * Builds the label for the load toast from the ad type constants; any other value reads as
	 * unknown with its number.
	 */
	private String getAdType(int type) {
		switch (type) {
			case TTAdConstant.AD_TYPE_COMMON_VIDEO:
				return "普通激励视频，type=" + type;
			case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
				return "Playable激励视频，type=" + type;
			case TTAdConstant.AD_TYPE_PLAYABLE:
				return "纯Playable，type=" + type;
			default:
				return "未知类型+type=" + type;
		}
	}
	
    /**
     * Every reply first closes the progress dialog, and a null result is ignored. Each case
     * expects a JSON string and treats code 200 as success; any other code shows the server's
     * "message" as a toast. Parse and field errors are only logged, which leaves the screen as it
     * was.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {

    	DialogMaker.dismissProgressDialog();
    	
    	if(result != null){
    	
	    	switch (requestCode) {
	        // A milestone claim shows the dialog without the doubling button, saves orderId, and
	        // records today's claim. That record makes the milestone turn into its claimed icon
	        // and blocks a second claim in onClick.
	        case SealHttpAction.REQUEST_CODE_getReceiveGold:
	        	try {
	        		JSONObject jsonObject = new JSONObject((String)result);
	        		boolean isShow = false;
        			if(jsonObject.getInt("code")==200) {
        				orderId = jsonObject.getString("data");
        				dialogShow(price,isShow);
        				
	        			String userCode = sps.getPreferenceValue("userCode", "");
				        String currentDate = TimeUtils.getCurrDate();
	        			if (activityCondition!=-1) {
	        				// The key is user, condition and date, so each milestone can be
	        				// claimed once per day. A duplicate row is never inserted.
	        				if (!dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currentDate)) {
	        					dbRunHelper.insert(userCode, currentDate, String.valueOf(price),String.valueOf(activityCondition));
	        				}
	        				
	        				
	        				updateActivityGoldShow();
	        			}
	        			
         	   	 		// Plays the reward sound unless the "goldVoice" preference is false; a
         	   	 		// missing preference counts as true.
         	   	 		if(sps.getPreferenceValue("goldVoice", true)){
         	   	 			mSoundPool.play(streamID,0.6f, 0.6f, 1, 0, 1f);
         	   	 		}
                    	
        			}else{
        				Toast.makeText(RunActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        			}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	 			break;
	        case SealHttpAction.REQUEST_CODE_goldDoubling:
	        	try {
	        		JSONObject jsonObject = new JSONObject((String)result);
	        		
	        		if(jsonObject.getInt("code")==200) {
	        			
	    				if(sps.getPreferenceValue("goldVoice", true)){
	    					mSoundPool.play(streamID,0.6f, 0.6f, 1, 0, 1f);
	    				}
	    				
	        			Toast.makeText(RunActivity.this,"金币已翻倍",Toast.LENGTH_SHORT).show();
	        		}else{
	        			Toast.makeText(RunActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	          	break;
	 			
	        // Each activity entry is appended, and both views are refreshed after every append.
	        // After the loop, the milestones show the conditions, rewards and claimed state of the
	        // first four entries.
	        case SealHttpAction.REQUEST_CODE_getVeryDayData_run:
	        	try {
	        		JSONObject jsonObject = new JSONObject((String)result);
	        		
	        		if(jsonObject.getInt("code")==200) {
	        			JSONObject dataObject = jsonObject.getJSONObject("data");		        			
	        			JSONArray activityListObject = dataObject.getJSONArray("activityList");
            			for (int i = 0; i < activityListObject.length(); i++) {
            				JSONObject bObject = activityListObject.getJSONObject(i);
            				String activityId = bObject.getString("activityId");
            				String activityCondition = bObject.getString("activityCondition");
            				String activityReward = bObject.getString("activityReward");
            				
            				ActivityEntity item = new ActivityEntity();
            				item.setActivityId(activityId);
            				item.setActivityCondition(activityCondition);
            				item.setActivityReward(activityReward);
            				
            				activityEntityList.add(item);
            				updateRunShow();
            				updateActivityGoldShow();
            			}
	    					
	        		}else{
	        			Toast.makeText(RunActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	          break;
	        // A timed gold claim shows the doubling button and resets the timestamp chosen by
	        // clickGoldIndex. updateRunGoldShow then restarts that button's countdown from the
	        // full 300.
	        case SealHttpAction.REQUEST_CODE_getReceiveRunGold:
	        	try {
	        		JSONObject jsonObject = new JSONObject((String)result);
	        		
	        		boolean isShow = true;
	        		if(jsonObject.getInt("code")==200) {
        				orderId = jsonObject.getString("data");
        				dialogShow(runPrice,isShow);
        				
        				String userCode = sps.getPreferenceValue("userCode", "");
        				if (clickGoldIndex==0) {
        					dbRunHelper.updateTime1(userCode);
        				}else if(clickGoldIndex==1){
        					dbRunHelper.updateTime2(userCode);
        				}else if(clickGoldIndex==2){
        					dbRunHelper.updateTime3(userCode);
        				}else if(clickGoldIndex==3){
        					dbRunHelper.updateTime4(userCode);
        				}
        				
        				updateRunGoldShow();
        				if(sps.getPreferenceValue("goldVoice", true)){
        					mSoundPool.play(streamID,0.6f, 0.6f, 1, 0, 1f);
        				}
        					
        			}else{
        				Toast.makeText(RunActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        			}
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
	          break;
	          
	        default:
	          break;
	      	}
    	}
   }

    /**
     * Runs the server call for each request code using the current field values. The fields must
     * be set before request() is called, because nothing is passed in. Milestones send price, "4"
     * and taskId. Timed gold sends runPrice, "1" and tasktypeid. Daily data asks for 3.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
    	switch (requestCode) {
		 case SealHttpAction.REQUEST_CODE_getReceiveGold:
			 return action.getReceiveGold("", price,"4",taskId);
		case SealHttpAction.REQUEST_CODE_goldDoubling:
			return action.goldDoubling(orderId);
		case SealHttpAction.REQUEST_CODE_getVeryDayData_run:
			return action.getVeryDayData(String.valueOf(3));
		case SealHttpAction.REQUEST_CODE_getReceiveRunGold:
			return action.getReceiveGold("", runPrice,"1",tasktypeid);
		 default:
			 return null;
    	}
    }
    
    /**
     * A failure only closes the progress dialog. There is no message, and orderId, price and the
     * DB remain unchanged.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
    	DialogMaker.dismissProgressDialog();
    }
	
    


    /**
     * Finds the views and routes the four gold buttons and four milestone icons to onClick. It
     * starts the step service and then binds to it. Polling begins only in onServiceConnected, so
     * if binding fails the step count stays at 0.
     */
    public void setup() {
        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        
        id_mb = findViewById(R.id.id_mb);
        
        mGold1 = findViewById(R.id.mGold1);
        mGold2 = findViewById(R.id.mGold2);
        mGold3 = findViewById(R.id.mGold3);
        mGold4 = findViewById(R.id.mGold4);
        
        mGold1.setOnClickListener(this);
        mGold2.setOnClickListener(this);
        mGold3.setOnClickListener(this);
        mGold4.setOnClickListener(this);
        // 获取控件
        mStepCount = findViewById(R.id.mStepCount0);

        id_phase_iv_1 = findViewById(R.id.id_phase_iv_1);
        id_phase_iv_2 = findViewById(R.id.id_phase_iv_2);
        id_phase_iv_3 = findViewById(R.id.id_phase_iv_3);
        id_phase_iv_4 = findViewById(R.id.id_phase_iv_4);
        
        id_phase_tv_1 = findViewById(R.id.id_phase_tv_1);
        id_phase_tv_2 = findViewById(R.id.id_phase_tv_2);
        id_phase_tv_3 = findViewById(R.id.id_phase_tv_3);
        id_phase_tv_4 = findViewById(R.id.id_phase_tv_4);
        
        id_phase_gold_tv_1 = findViewById(R.id.id_phase_gold_tv_1);
        id_phase_gold_tv_2 = findViewById(R.id.id_phase_gold_tv_2);
        id_phase_gold_tv_3 = findViewById(R.id.id_phase_gold_tv_3);
        id_phase_gold_tv_4 = findViewById(R.id.id_phase_gold_tv_4);
        
        id_phase_iv_1.setOnClickListener(this);
        id_phase_iv_2.setOnClickListener(this);
        id_phase_iv_3.setOnClickListener(this);
        id_phase_iv_4.setOnClickListener(this);

        mPhaseProgress = findViewById(R.id.mPhaseProgress);
        // 初始化计步库
        TodayStepManager.startTodayStepService(getApplication());
        // 计步Service
        Intent intent = new Intent(this, TodayStepService.class);

        // 通过匿名内部类 来实现 ServiceConnection 接口
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 获取计步数据的接口
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    // 获取当前已经计步的数值
                    mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                    // 步数数值回显
                    updateStepCount();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // This first delayed message starts the loop; TodayStepCounterCall then
                // reschedules itself.
                mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // 绑定计步Service，获取Binder
        try {
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 步数回显
     */
    private void updateStepCount() {
        // The progress bar receives the raw step count, so how full it looks depends on the max
        // set in the layout.
        mStepCount.setText(String.valueOf(mStepSum));
        mPhaseProgress.setProgress(mStepSum);
    }

    /**
     * 定时刷新步数的回调
     */
    class TodayStepCounterCall implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_STEP_WHAT: {
                    if (null != iSportStepInterface) {
                        // 当前已经计步的数值
                        int stepSum;
                        try {
                            stepSum = iSportStepInterface.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            stepSum = 0;
                        }

                        if (mStepSum != stepSum) {
                            mStepSum = stepSum;
                            updateStepCount();

                        }
                    }
                    // 间隔3s后再次获取步数
                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                }
                break;
            }
            return false;
        }
    }

    
    @Override
    protected void onResume() {
    	// Refreshes on every return to the screen, for example after an ad activity closes, so the
    	// icons and countdowns match the DB.
    	super.onResume();
    	
    	updateActivityGoldShow();
    	updateRunGoldShow();
    }
    
    /**
     * For each of the first four entries, a claim recorded today for this user and condition shows
     * lottery_phase_1_icon; otherwise the icon is lottery_phase_3_icon. Icons without an entry
     * keep their layout image. A new date has no records, so the icons reset daily.
     */
    public void updateActivityGoldShow(){
    	String userCode = sps.getPreferenceValue("userCode", "");
    	String currentDate = TimeUtils.getCurrDate();
    	if (activityEntityList.size()>0) {
    		ActivityEntity activityEntity = activityEntityList.get(0);

    		if (dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currentDate)) {
    			id_phase_iv_1.setImageResource(R.drawable.lottery_phase_1_icon);
			}else{
				id_phase_iv_1.setImageResource(R.drawable.lottery_phase_3_icon);
			}
		}
    	
    	if (activityEntityList.size()>1) {
    		ActivityEntity activityEntity = activityEntityList.get(1);
    		if (dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currentDate)) {
    			id_phase_iv_2.setImageResource(R.drawable.lottery_phase_1_icon);
			}else{
				id_phase_iv_2.setImageResource(R.drawable.lottery_phase_3_icon);
			}
		}
    	
    	if (activityEntityList.size()>2) {
    		ActivityEntity activityEntity = activityEntityList.get(2);
    		if (dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currentDate)) {
    			id_phase_iv_3.setImageResource(R.drawable.lottery_phase_1_icon);
			}else{
				id_phase_iv_3.setImageResource(R.drawable.lottery_phase_3_icon);
			}
		}
    	
    	if (activityEntityList.size()>3) {
    		ActivityEntity activityEntity = activityEntityList.get(3);
    		if (dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currentDate)) {
    			id_phase_iv_4.setImageResource(R.drawable.lottery_phase_1_icon);
			}else{
				id_phase_iv_4.setImageResource(R.drawable.lottery_phase_3_icon);
			}
		} 
    }
    
    /**
     * Compares each button's last claim time with now. At 300 or more the button reads "可领取";
     * below that, a countdown starts for the remainder. These labels only affect the display,
     * because onClick sends the claim request whatever the countdown shows.
     */
    public void updateRunGoldShow(){
    	
    	String userCode = sps.getPreferenceValue("userCode", "");
    	
    	String currentTime = TimeUtils.getCurrTime();
    	// Relies on the row inserted in onCreate for this user code.
    	RunLocalEntity runLocalEntity = dbRunHelper.getUser(userCode);
    	
    	int time1 = TimeUtils.difference(runLocalEntity.getLastTime1(), currentTime);
    	int time2 = TimeUtils.difference(runLocalEntity.getLastTime2(), currentTime);
    	int time3 = TimeUtils.difference(runLocalEntity.getLastTime3(), currentTime);
    	int time4 = TimeUtils.difference(runLocalEntity.getLastTime4(), currentTime);
    	
    	// Example: time1 = 120 starts a timer with 180000 and 1000 ((300 - 120) * 1000), while
    	// time1 = 300 or more just shows "可领取".
    	if (time1 >= 300) {
    		mGold1.setText("可领取");
		}else{
			// Cancelling first stops a second timer from writing into the same view when this runs
			// again after a claim or in onResume.
			if (mGoldTimers[0] != null) {
				mGoldTimers[0].cancel();
			}
			mGoldTimers[0] = new Count3DownTimerUtils(mGold1, (300-time1) * 1000, 1000);
			mGoldTimers[0].start();
		}
    	
    	if (time2 >= 300) {
    		mGold2.setText("可领取");
    	}else{
			if (mGoldTimers[1] != null) {
				mGoldTimers[1].cancel();
			}
			mGoldTimers[1] = new Count3DownTimerUtils(mGold2, (300-time2) * 1000, 1000);
			mGoldTimers[1].start();
    	}
    	
    	if (time3 >= 300) {
    		mGold3.setText("可领取");
    	}else{
			if (mGoldTimers[2] != null) {
				mGoldTimers[2].cancel();
			}
			mGoldTimers[2] = new Count3DownTimerUtils(mGold3, (300-time3) * 1000, 1000);
			mGoldTimers[2].start();
    	}
    	
    	if (time4 >= 300) {
    		mGold4.setText("可领取");
    	}else{
			if (mGoldTimers[3] != null) {
				mGoldTimers[3].cancel();
			}
			mGoldTimers[3] = new Count3DownTimerUtils(mGold4, (300-time4) * 1000, 1000);
			mGoldTimers[3].start();
    	}
    	
    	
    }
    
    /**
     * Fills the condition and "+reward" text for up to four entries. The fourth entry's condition
     * also becomes the "今日目标" line.
     */
    public void updateRunShow(){
    	if (activityEntityList.size()>0) {
    		ActivityEntity activityEntity = activityEntityList.get(0);
    		id_phase_tv_1.setText(activityEntity.getActivityCondition());
    		id_phase_gold_tv_1.setText("+"+activityEntity.getActivityReward());
		}
    	
    	if (activityEntityList.size()>1) {
    		ActivityEntity activityEntity = activityEntityList.get(1);
    		id_phase_tv_2.setText(activityEntity.getActivityCondition());
    		id_phase_gold_tv_2.setText("+"+activityEntity.getActivityReward());
		}
    	
    	if (activityEntityList.size()>2) {
    		ActivityEntity activityEntity = activityEntityList.get(2);
    		id_phase_tv_3.setText(activityEntity.getActivityCondition());
    		id_phase_gold_tv_3.setText("+"+activityEntity.getActivityReward());
		}
    	
    	if (activityEntityList.size()>3) {
    		ActivityEntity activityEntity = activityEntityList.get(3);
    		id_mb.setText("今日目标："+activityEntity.getActivityCondition());
    		id_phase_tv_4.setText(activityEntity.getActivityCondition());
    		id_phase_gold_tv_4.setText("+"+activityEntity.getActivityReward());
		} 
    }
    
	/**
	 * Gold buttons always send a claim request. With ads on, a getRundomInt() value that is a
	 * multiple of 4 loads a reward video; any other value opens the other ad activity. Milestones
	 * parse their condition as an int, which throws on non-numeric text, and do nothing if already
	 * claimed today. They claim only once mStepSum reaches the condition.
	 */
	@Override
	public void onClick(View v) {

    	String userCode = sps.getPreferenceValue("userCode", "");
		String currentDate = TimeUtils.getCurrDate();
		
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			return;
		
		case R.id.mGold1:
			clickGoldIndex = 0;
			DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
        	request(SealHttpAction.REQUEST_CODE_getReceiveRunGold);
        	if(ZZApplication.isShowAd){
        		
        		if (toutiaoAd.getRundomInt() % 4 == 0) {
            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
    			} else {
    				toutiaoAd.startJumpResumeAdActivity(this);
    			}
			}
			return;
		
		case R.id.mGold2:
			clickGoldIndex = 1;
			DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
			request(SealHttpAction.REQUEST_CODE_getReceiveRunGold);
        	if(ZZApplication.isShowAd){
        		
        		if (toutiaoAd.getRundomInt() % 4 == 0) {
            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
    			} else {
    				toutiaoAd.startJumpResumeAdActivity(this);
    			}
			}
			return;
		
		case R.id.mGold3:
			clickGoldIndex = 2;
			DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
			request(SealHttpAction.REQUEST_CODE_getReceiveRunGold);
        	if(ZZApplication.isShowAd){
        		
        		if (toutiaoAd.getRundomInt() % 4 == 0) {
            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
    			} else {
    				toutiaoAd.startJumpResumeAdActivity(this);
    			}
			}
			return;
		
		case R.id.mGold4:
			// clickGoldIndex is read only in onSuccess, so setting it after request() still takes
			// effect here.
			DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
			request(SealHttpAction.REQUEST_CODE_getReceiveRunGold);
			clickGoldIndex = 3;
        	if(ZZApplication.isShowAd){
        		
        		if (toutiaoAd.getRundomInt() % 4 == 0) {
            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
    			} else {
    				toutiaoAd.startJumpResumeAdActivity(this);
    			}
			}
			return;
			
		
		case R.id.id_phase_iv_1:
						
				if (activityEntityList.size()>0) {
					ActivityEntity activityEntity = activityEntityList.get(0);
					activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
					taskId = activityEntity.getActivityId();
					// Checks today's claim before checking steps, so an already claimed milestone
					// stays silent instead of showing the step toast.
					if(dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currentDate)){
					return;
					}
		        	
		        	
					String activityConditionStr = activityEntity.getActivityCondition();
					if (mStepSum >= Integer.parseInt(activityConditionStr)) {
						price = activityEntity.getActivityReward();
						
						if(ZZApplication.isShowAd){
			        		
			        		if (toutiaoAd.getRundomInt() % 4 == 0) {
			            		// These milestone videos never set mIsDoubling, so their verified
			            		// rewards only show toasts. The claim request goes out at the same
			            		// time as the video.
			            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
			            		DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
								request(SealHttpAction.REQUEST_CODE_getReceiveGold);
								return;
			    			} 
			    			
			    			toutiaoAd.startJumpResumeAdActivity(this);
						}
						DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
						request(SealHttpAction.REQUEST_CODE_getReceiveGold);
						return;
					}
					// Steps below the condition is the only path that leaves the switch, and it
					// reaches the "not enough steps" toast after it.
					break;
				}
				return;
	        	
			case R.id.id_phase_iv_2:
				
				if (activityEntityList.size()>1) {
					ActivityEntity activityEntity = activityEntityList.get(1);
					
					taskId = activityEntity.getActivityId();
					
					activityCondition = Integer.parseInt(activityEntity.getActivityCondition());

					if(dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currentDate)){
						return;
		        	}
					
					String activityConditionStr = activityEntity.getActivityCondition();
					if (mStepSum >= Integer.parseInt(activityConditionStr)) {
						price = activityEntity.getActivityReward();
						
						if(ZZApplication.isShowAd){
							
			        		
			        		if (toutiaoAd.getRundomInt() % 4 == 0) {
			            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
			            		DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
								request(SealHttpAction.REQUEST_CODE_getReceiveGold);
								return;
			    			} 
			    			
			    			toutiaoAd.startJumpResumeAdActivity(this);
						}
						DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
						request(SealHttpAction.REQUEST_CODE_getReceiveGold);
						return;
					}
					break;
				}
			return;
	        	
			case R.id.id_phase_iv_3:
				
				if (activityEntityList.size()>2) {
					ActivityEntity activityEntity = activityEntityList.get(2);
					taskId = activityEntity.getActivityId();
					activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
					
					if(dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currentDate)){
						return;
		        	}
					
					String activityConditionStr = activityEntity.getActivityCondition();
					if (mStepSum >= Integer.parseInt(activityConditionStr)) {
						price = activityEntity.getActivityReward();
						
						if(ZZApplication.isShowAd){
							
			        		
			        		if (toutiaoAd.getRundomInt() % 4 == 0) {
			            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
			            		DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
								request(SealHttpAction.REQUEST_CODE_getReceiveGold);
								return;
			    			} 
				    			
			    			toutiaoAd.startJumpResumeAdActivity(this);
						}
						DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
						request(SealHttpAction.REQUEST_CODE_getReceiveGold);
						return;
					}
					break;
				}
				
			return;
	        	
			case R.id.id_phase_iv_4:
			
				if (activityEntityList.size()>3) {
					ActivityEntity activityEntity = activityEntityList.get(3);
					
					taskId = activityEntity.getActivityId();
					
					activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
					
					if(dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currentDate)){
						return;
		        	}
					
					String activityConditionStr = activityEntity.getActivityCondition();
					if (mStepSum >= Integer.parseInt(activityConditionStr)) {
						price = activityEntity.getActivityReward();
						
						if(ZZApplication.isShowAd){
							
			        		
			        		if (toutiaoAd.getRundomInt() % 4 == 0) {
			            		loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
			            		DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
								request(SealHttpAction.REQUEST_CODE_getReceiveGold);
								return;
			    			} 
			    			
			    			toutiaoAd.startJumpResumeAdActivity(this);
						}
						DialogMaker.showProgressDialog(RunActivity.this, "请稍后..", false);
						request(SealHttpAction.REQUEST_CODE_getReceiveGold);
						return;
						
					}
					break;
				}
				return;
				
			default:
				return;
				
		}
		
		// 步数未达到活动条件
		Toast.makeText(RunActivity.this, "当前步数还不够哦", Toast.LENGTH_SHORT).show();
	}
    
}
