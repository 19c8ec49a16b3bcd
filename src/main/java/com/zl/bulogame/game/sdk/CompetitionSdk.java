/*
 * Wraps a competition server's HTTP endpoints behind a lazily created singleton and keeps the
 * current competition's state in PreferenceModel. init builds the instance, which sets up
 * PreferenceModel, UserManager and CrashHandler and starts ReportService, then checks the channel.
 * That response stores the competition id under "key_competition_id", which the rank, notice and
 * score calls later read back. Each network method reports onNoneInternetConnection and returns
 * when offline; otherwise it installs UserManager's cookie store on the shared AsyncHttpClient and
 * sends a request. Its anonymous JsonHttpResponseHandler reads "ret" and "msg" in onSuccess and
 * reports through onFailure or onFinish, and a "ret" of 0 is the success case throughout. A
 * successful score upload also persists the returned uid, nickname and token.
 */
package com.zl.bulogame.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;

import com.zl.bulogame.game.sdk.constant.Define;
import com.zl.bulogame.game.sdk.listener.ApplyForPrizeListener;
import com.zl.bulogame.game.sdk.listener.CheckChannelListener;
import com.zl.bulogame.game.sdk.listener.CompetitionNoticeListener;
import com.zl.bulogame.game.sdk.listener.CompetitionRankListener;
import com.zl.bulogame.game.sdk.listener.GetRuleByCompitionIdListener;
import com.zl.bulogame.game.sdk.listener.PrizeInfoListListener;
import com.zl.bulogame.game.sdk.listener.UploadScoreListener;
import com.zl.bulogame.game.sdk.po.BannerAd;
import com.zl.bulogame.game.sdk.po.Userinfo;
import com.zl.bulogame.game.sdk.util.CrashHandler;
import com.zl.bulogame.game.sdk.util.PreferenceModel;
import com.zl.bulogame.game.sdk.util.ReportService;
import com.zl.bulogame.game.sdk.util.SortScore;
import com.zl.bulogame.game.sdk.util.JsonHttpResponseHandler;
import com.zl.bulogame.game.sdk.util.Tools;
import com.zl.bulogame.game.sdk.util.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.zl.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionSdk {
	private static final String TAG = "CompetitonSdk";
	/**
	 * Every URL constant ends in "?", so callers append the first query parameter without a
	 * leading "&" and chain the rest with "&".
	 */
	private static final String URL_CHECK_CHANNEL = Define.COMPETITION_HOST + "/mixtop/getActiveGame?";
	private static final String URL_GET_COMPETITON_GLOBAL_RANK = Define.COMPETITION_HOST + "/mixtop/getTopN?";
	private static final String URL_GET_COMPETITION_MY_RANK = Define.COMPETITION_HOST + "/mixtop/getMyTopN?";
	private static final String URL_GET_COMPETITION_NOTICE = Define.COMPETITION_HOST + "/mixtop/getNotice?";
	private static final String URL_UPLOAD_SCORE = Define.COMPETITION_HOST + "/mixtop/uploadRankey?";

	private static final String URL_GET_PRIZE_INFO_LIST = Define.COMPETITION_HOST + "/mixtop/getMyPrizeList?";
	private static final String URL_APPLYFOR_PRIZE = Define.COMPETITION_HOST + "/mixtop/applyPrize?";
	private static final String URL_RULE_BY_COMPITIONID = Define.COMPETITION_HOST + "/mixtop/getRule?";

	/**
	 * Assigned once inside init under mLock; until then getInstance returns null.
	 */
	private static CompetitionSdk mInstance = null;
	/**
	 * Static and set by the constructor; every network method passes it to
	 * Tools.hasInternetConnection, so those methods need init to have run first.
	 */
	private static Context mContext = null;
	/**
	 * Guards the creation of mInstance in init so that only one thread constructs the SDK and
	 * fires the channel check.
	 */
	private static Lock mLock = new ReentrantLock();
	/**
	 * One client is shared by all requests. Each method calls setCookieStore just before sending,
	 * so the store in effect is whatever UserManager returned at the latest call.
	 */
	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	/**
	 * Written only by the check-channel success handler from the server's "status" field; it stays
	 * 0 until such a response has been parsed.
	 */
	private static int mChannelStatus;

	/**
	 * The helpers are initialised here, before init calls checkChannel, because checkChannel
	 * immediately uses PreferenceModel.remove and UserManager.getInstance().
	 */
	private CompetitionSdk(Context context) {
		mContext = context;
		PreferenceModel.init(context);
		UserManager.init(context);
		CrashHandler.init(context);
		context.startService(new Intent(context, ReportService.class));
	}

	/**
	 * Builds image options that reset the view before loading, decode into RGB_565 (two bytes per
	 * pixel instead of four for ARGB_8888), cache on disc, show a transparent stub while loading,
	 * and downsample by integer powers.
	 */
	private DisplayImageOptions buildPictureOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().showStubImage(R.drawable.transparent_background)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return options;
	}

	/**
	 * Returns null until init has created the instance.
	 */
	public static CompetitionSdk getInstance() {
		return mInstance;
	}

	/**
	 * 初始化sdk
	 * 通过此方法去检测渠道
	 * @param context
	 *            程序的上下文环境
	 * @param channelNum
	 *            渠道号
	 * @param versionCode
	 *            游戏的版本号
	 */
	public static void init(Context context, String channelNum,String versionCode, CheckChannelListener listener) {
		// The unlocked check skips the lock once the instance exists. The second check inside the
		// lock lets only the first thread construct the SDK and start the channel check.
		if (mInstance == null) {
			mLock.lock();
			try {
				if (mInstance == null) {
					mInstance = new CompetitionSdk(context);
					// The check is asynchronous, so the lock is released long before the server
					// replies; listener callbacks arrive later on the HTTP client's callback path.
					checkChannel(channelNum,versionCode,listener);
				}
			} finally {
				mLock.unlock();
			}
			// Reached only by a call whose unlocked check saw null, including a thread that lost
			// the race inside the lock.
			PreferenceModel.init(context);
		}
	}

	/**
	 * 标记挑战中
	 */
	public void challenge() {
		CrashHandler.d(TAG, "标记挑战中");
		// The "key_competition_status_progress" flag is set here and cleared by unChallenge
		// (reached through getUserStatus) and by the channel check when the server returns ret 0.
		PreferenceModel.putBoolean("key_competition_status_progress", true);
	}

	/**
	 * 取消挑战中的标记
	 */
	private void unChallenge() {
		CrashHandler.d(TAG, "取消挑战");
		PreferenceModel
				.putBoolean("key_competition_status_progress", false);
	}

	/**
	 * 获取挑战的状态
	 * 用于判断游戏是否在进行中
	 * @return
	 */
	public boolean getChallengeStatus() {
		// Reads false when the flag has never been written.
		return PreferenceModel.getBoolean(
				"key_competition_status_progress", false);
	}

	/**
	 * 检测渠道接口
	 * 检测这个渠道下是否有对应的竞赛
	 * 内部实现好的，在init的时候，此方法会自动被调用
	 * 注意没有网络的时候，方法不会执行
	 * @param channelNum  渠道号
	 * @param versionCode 游戏的当前版本号
	 * @param listener    监听事件
	 */
	private static void checkChannel(String channelNum, String versionCode,
			final CheckChannelListener listener) {
		// Clearing the cached info first means getCompetitionInfo returns null while offline and
		// until this request's onFinish writes a new value.
		PreferenceModel.remove("key_competition_info");
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}
		String url = URL_CHECK_CHANNEL + "marketid=" + channelNum
				+ "&gameversion=" + versionCode;
		CrashHandler.d(TAG, "url = " + url);
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			// Starts at -1 so that, when the request fails before any "ret" is parsed, onFinish
			// takes the default branch and records status -1.
			private int mReqStatus = -1;
			private String mReqMsg;
			// Collects the competition fields in onSuccess; onFinish writes the final copy,
			// including "status", to preferences.
			JSONObject competitionInfo = new JSONObject();

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "检查赛事服务器reqStatus = " + mReqStatus);
					CrashHandler.d(TAG, "检查赛事服务器msg = " + mReqMsg);
					// Only ret 0 is parsed. Any other code leaves competitionInfo empty, and
					// onFinish stores it with just status -1.
					if (mReqStatus == 0) {
						JSONObject content = response.getJSONObject("result");
						mChannelStatus = content.getInt("status");
						competitionInfo.put("id", content.getInt("id"));
						competitionInfo.put("name", content.getString("name"));
						competitionInfo.put("marketid",
								content.getString("marketid"));
						competitionInfo.put("createtime",
								content.getString("createtime"));
						competitionInfo.put("startTime",
								content.getString("startTime"));
						competitionInfo.put("endTime",
								content.getString("endTime"));
						competitionInfo.put("prizeintro",
								content.getString("prizeintro"));
						competitionInfo.put("ruleintro",
								content.getString("ruleintro"));
						// "banner" is stored as its JSON text, while its title and content are
						// also copied into the separate homepage notice below.
						competitionInfo.put("banner",
								content.getString("banner"));
						JSONObject homepageNotice = new JSONObject();
						homepageNotice.put("title", content
								.getJSONObject("banner").getString("title"));
						homepageNotice.put("content", content
								.getJSONObject("banner").getString("content"));
						PreferenceModel.putInt("key_competition_id",
								content.getInt("id"));
						PreferenceModel.putString(
								"key_competition_name",
								content.getString("name"));
						// This first save lacks "status", which is added only after the branch
						// below; the later write in onFinish replaces it with the copy that has
						// it.
						PreferenceModel.putString("key_competition_info",
								competitionInfo.toString());
						PreferenceModel.putString(
								"key_homepage_notice",
								homepageNotice.toString());
						CrashHandler.d(TAG, competitionInfo.toString());
						CrashHandler.d(TAG, homepageNotice.toString());
						// Server status 1 becomes channel status 1 and listener code 1. Any other
						// value, for example 0, becomes 2 in preferences, in the listener call and
						// in the stored info.
						if (content.getInt("status") == 1) {
							PreferenceModel.putInt("key_channel_status",
									1);
							if (listener != null) {
								listener.onCheckChannelFinish(1);
							}
							competitionInfo.put("status", 1);
						} else {
							PreferenceModel.putInt("key_channel_status",
									2);
							if (listener != null) {
								listener.onCheckChannelFinish(2);
							}
							competitionInfo.put("status", 2);
						}
					}
				} catch (Exception e) {
					// A missing field or wrong type reports a fixed parse-error message. If "ret"
					// was already read as 0, onFinish still runs its success branch and stores
					// whatever fields were collected before the error.
					onFailure(e, "数据解析异常");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				CrashHandler.e(error);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

			@Override
			public void onFinish() {
					// onFinish runs after both success and failure. On an HTTP failure the
					// listener therefore gets onFailure first and then onCheckChannelFinish(-1)
					// from the default branch.
					switch (mReqStatus) {
					// On success the in-progress flag is cleared, the channel is marked as having
					// a competition, and the info copy with "status" is saved.
					case 0:
						PreferenceModel.putBoolean(
								"key_competition_status_progress", false);
						PreferenceModel.putBoolean(
								"key_has_competition", true);
						PreferenceModel.putString("key_competition_info",
								competitionInfo.toString());
						break;
					// Server code 4 is handled exactly like every other non-zero code: channel
					// status -1, listener code -1, and info saved with status -1.
					case 4:
						PreferenceModel
								.putInt("key_channel_status", -1);
						if (listener != null) {
							listener.onCheckChannelFinish(-1);
						}
						try {
							competitionInfo.put("status", -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PreferenceModel.putString("key_competition_info",
								competitionInfo.toString());
						break;
					default:
						PreferenceModel
								.putInt("key_channel_status", -1);
						if (listener != null) {
							listener.onCheckChannelFinish(-1);
						}
						try {
							competitionInfo.put("status", -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PreferenceModel.putString("key_competition_info",
								competitionInfo.toString());
						break;
					}
			}
		});
	}

	/**
	 * 获取竞赛信息
	 * 
	 * @return
	 */
	public String getCompetitionInfo() {
		// Returns null while the channel check is pending or offline, because checkChannel removes
		// this key first. Otherwise it returns the JSON text written in the check's onFinish.
		return PreferenceModel.getString("key_competition_info", null);
	}

	/**
	 * 获取首页游戏公告
	 * 
	 * @return
	 */
	private String getHomepageNotice() {
		return PreferenceModel.getString("key_homepage_notice", null);
	}

	/**
	 * 仅在渠道下有竞赛，并且竞赛在进行中的时候使用
	 * 
	 * @return 1:渠道下有竞赛并且竞赛在进行中
	 */
	private int getChannelStatus() {
		// Holds the raw server "status" from the last parsed check, or 0 before one succeeds;
		// unlike "key_channel_status" it is not normalised to 1 or 2.
		return mChannelStatus;
	}

	/**
	 * 获取竞赛的最高排名
	 * @param channelNum 渠道号   此处不用传入masterId
	 * @param listener
	 */
	public void getCompetitionGlobalRank(String channelNum,
			final CompetitionRankListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}
		// The competition id comes from preferences and falls back to 0 when no channel check has
		// succeeded yet.
		String url = URL_GET_COMPETITON_GLOBAL_RANK
				+ "id="
				+ PreferenceModel.getInt("key_competition_id", 0)
				+ "&marketid=" + channelNum + "&sdkversion="+ Define.SDK_VERSION;
		CrashHandler.d(TAG, "url = " + url);
		CrashHandler.d(TAG, "UserManager.getInstance().getCookie():"
				+ (UserManager.getInstance().getCookie() != null));
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			// Unlike the channel check, this handler reports exactly once: onFinish stays silent
			// once mFailed is set by an HTTP failure or a parse error.
			private int mReqStatus = -1;
			private int mRankNum;
			private String mReqMsg;
			private JSONObject mResponse;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "获取排行服务器reqStatus = " + mReqStatus);
					CrashHandler.d(TAG, "获取排行服务器msg = " + mReqMsg);
					if (mReqStatus == 0) {
						mResponse = response.getJSONObject("result");
						CrashHandler.d(TAG, mResponse.toString());
						// The listener receives the object as returned by SortScore.reSort, not
						// the raw "result".
						mResponse = SortScore.reSort(mResponse);
						CrashHandler.d(TAG, " after resort： "
								+ mResponse.toString());
					}
				} catch (Exception e) {
					// mReqMsg is still null if the exception came from reading "msg" itself, so
					// the listener may receive a null message.
					onFailure(e, mReqMsg);
				}
			}

			private boolean mFailed;

			@Override
			public void onFailure(Throwable error, String content) {
				mFailed = true;
				CrashHandler.e(error);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null && !mFailed) {
					switch (mReqStatus) {
					case 0:
						listener.onGetRankFinish(mResponse);
						break;
					default:
						// A non-zero "ret" reaches the listener as onFailure carrying the server's
						// "msg" text.
						listener.onFailure(mReqMsg);
						break;
					}
				}
			}
		});

	}

	/**
	 * 获取玩家在某个竞赛中的本人排名
	 * @param channelNum 渠道号
	 * @param listener
	 */
	public void getCompetitionMyRank(String channelNum,
			final CompetitionRankListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}
		// Same flow as the global rank, but without the sdkversion parameter and with the "result"
		// passed on without re-sorting.
		String url = URL_GET_COMPETITION_MY_RANK + "id="
				+ PreferenceModel.getInt("key_competition_id", 0)
				+ "&marketid=" + channelNum;
		CrashHandler.d(TAG, "url = " + url);
		CrashHandler.d(TAG, "UserManager.getInstance().getCookie():"
				+ (UserManager.getInstance().getCookie() != null));
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			private int mReqStatus = -1;
			private boolean mFailed;
			private int mRankNum;
			private String mReqMsg;
			private JSONObject mResponse;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "我的排行服务器reqStatus = " + mReqStatus);
					CrashHandler.d(TAG, "我的排行服务器msg = " + mReqMsg);
					if (mReqStatus == 0) {
						mResponse = response.getJSONObject("result");
					}
				} catch (Exception e) {
					onFailure(e, mReqMsg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mFailed = true;
				CrashHandler.e(error);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null && !mFailed) {
					switch (mReqStatus) {
					case 0:
						listener.onGetRankFinish(mResponse);
						break;
					default:
						listener.onFailure(mReqMsg);
						break;
					}
				}
			}
		});
	}

	/**
	 * 获取竞赛的公告信息
	 *
	 * @param listener
	 */
	public void getCompetitionNotice(String channelNum,
			final CompetitionNoticeListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}
		// Uses the stored competition id, like the rank calls; the title and content are read from
		// "result" only when ret is 0.
		String url = URL_GET_COMPETITION_NOTICE + "marketid=" + channelNum
				+ "&id="+ PreferenceModel.getInt("key_competition_id", 0);
		CrashHandler.d(TAG, "url = " + url);
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			private int mReqStatus = -1;
			private boolean mFailed;
			private String mTitle;
			private String mContent;
			private String mReqMsg;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "赛事公告服务器reqStatus = " + mReqStatus);
					CrashHandler.d(TAG, "赛事公告服务器msg = " + mReqMsg);
					if (mReqStatus == 0) {
						JSONObject content = response.getJSONObject("result");
						mTitle = content.getString("title");
						mContent = content.getString("content");
					}
				} catch (Exception e) {
					onFailure(e, mReqMsg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mFailed = true;
				CrashHandler.e(error);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null && !mFailed) {
					switch (mReqStatus) {
					case 0:
						// mTitle and mContent are set only on ret 0, which is the only branch that
						// passes them on.
						listener.onGetNoticeFinish(mTitle, mContent);
						break;
					default:
						listener.onFailure(mReqMsg);
						break;
					}
				}
			}
		});

	}

	/**
	 * 检查用户是否处于登录状态
	 * @return 1  已登录或已注册  -1 未知异常
	 */
	public int getUserStatus() {
		// Clearing the in-progress flag is a side effect of every status check, made before
		// registration is tested.
		unChallenge();
		if (UserManager.getInstance().isRegister()) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * 获取用户的昵称
	 * 
	 * @return
	 */
	public String getUserNickName() {
		// Returns the empty string when UserManager has no stored user, and otherwise whatever the
		// stored Userinfo holds as its nickname.
		String nickName = "";
		Userinfo userInfo = UserManager.getInstance().getUserinfo();
		if (userInfo != null) {
			nickName = userInfo.getNickname();
		}
		return nickName;
	}

	/**
	 * 上传分数
	 * @param antiCheating 防作弊字段
	 * @param nickname    用户的昵称
	 * @param listener    监听
	 * @param score       用户的分数
	 * @param channelNum  渠道号
	 */
	public void uploadScore(String channelNum, String nickname,
			String antiCheating, int score, final UploadScoreListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			CrashHandler.d(TAG, "无网络");
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}
		// id, marketid and rankval travel both in the query string and in the POST body; the
		// device IMEI and MAC, nickname and anti-cheating value go only in the body.
		String url = URL_UPLOAD_SCORE + "marketid=" + channelNum + "&rankval="
				+ score
				+ "&id="
				+ PreferenceModel.getInt("key_competition_id", 0)
				+ "&sdkversion="
				+ Define.SDK_VERSION;
		RequestParams params = new RequestParams();
		params.put("id", PreferenceModel
				.getInt("key_competition_id", 0) + "");
		params.put("marketid", channelNum);
		params.put("rankval", score + "");
		params.put("imei", Tools.getIMEI(mContext));
		params.put("mac", Tools.getLocalMacAddress(mContext));
		params.put("nickname", nickname);
		params.put("gameProps", antiCheating);
		CrashHandler.d(TAG, "url = " + url);
		CrashHandler.d(TAG,
				"id = "
						+ PreferenceModel.getInt(
								"key_competition_id", 0));
		CrashHandler.d(TAG, "marketid = " + channelNum);
		CrashHandler.d(TAG, "rankval = " + score);
		CrashHandler.d(TAG, "imei = " + Tools.getIMEI(mContext));
		CrashHandler.d(TAG, "mac = " + Tools.getLocalMacAddress(mContext));
		CrashHandler.d(TAG, "nickname = " + nickname);
		CrashHandler.d(TAG, "gameProps = " + antiCheating);
		CrashHandler.d(TAG, "UserManager.getInstance().getCookie():"
				+ (UserManager.getInstance().getCookie() != null));
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.post(url, params, new JsonHttpResponseHandler() {
			// On a non-zero "ret" these fields stay at 0 or null and are still handed to
			// onUploadFinish.
			private int mReqStatus = -1;

			private int rank;

			// This field shadows the method's score parameter. onFinish reads this.score, so the
			// listener gets the score the server returned, not the one uploaded.
			private int score;
			private int level;
			private String levelname;
			private boolean mFailed;
			private int usertype;
			private String mReqMsg;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "提交分数服务器reqStatus = " + mReqStatus);
					CrashHandler.d(TAG, "提交分数服务器msg = " + mReqMsg);
					CrashHandler.d(TAG, "提交分数服务器response:" + response.toString());
					if (mReqStatus == 0) {
						JSONObject content = response.getJSONObject("result");
						rank = content.getInt("place");
						score = content.getInt("score");
						// The session cookie from the response headers is saved before the token
						// is taken from the same headers and stored under "key.cookie.value".
						UserManager.getInstance().saveCookie(headers);
						Userinfo userInfo = new Userinfo();
						userInfo.setUid(content.getInt("uid"));
						userInfo.setNickname(content.getString("nickname"));
						CrashHandler.d(TAG, "uid+nickname:" + content.getInt("uid") + ":"+ content.getString("nickname"));
						String token = UserManager.getInstance().getTokenByHeader(headers);
						PreferenceModel.putString("key.cookie.value", token);
						String savedToken = PreferenceModel.getString("key.cookie.value", "");
						// The stored token is read back only to log whether it is present, masked
						// as "***" so the value never reaches the log.
						CrashHandler.d(TAG, "从PreferenceModel中的cookievalue：" + (savedToken == null || savedToken.length() == 0 ? "" : "***"));
						UserManager.getInstance().saveCookie(headers);
						userInfo.setToken(token);
						// All Userinfo rows are deleted before the save, so after a successful
						// save the table holds only the user from this response.
						FinalDb finalDb = FinalDb.create(mContext);
						finalDb.deleteAll(Userinfo.class);
						if (finalDb.saveBindId(userInfo)) {
							CrashHandler.d(TAG, "userinfo save to db success");
						} else {
							CrashHandler.d(TAG, "userinfo save to db false");
						}
						// The same uid, nickname and token also go to the installation file as one
						// underscore-joined string.
						writeUserinfoToFile(userInfo);
						PreferenceModel.putInt(Define.UID, content.getInt("uid"));
						level = content.getInt("level");
						levelname = content.getString("levelname");
					}
				} catch (Exception e) {
					onFailure(e, mReqMsg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mFailed = true;
				CrashHandler.e(error);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

			@Override
			public void onFinish() {
				CrashHandler.d(TAG, "onFinish " + mReqStatus);
				if (listener != null && !mFailed) {
					// Server ret 0 is reported as 200, 3 as 202 and any other value as 201, all
					// through onUploadFinish rather than onFailure. For example, ret 5 gives
					// onUploadFinish(201, 0, 0, 0, null).
					switch (mReqStatus) {
					case 0:
						listener.onUploadFinish(200, rank, this.score, level, levelname);
						break;
					case 3:
						listener.onUploadFinish(202, rank, this.score, level, levelname);
						break;
					default:
						listener.onUploadFinish(201, rank, this.score, level, levelname);
						break;
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				CrashHandler.d(TAG, "onStart");
			}

		});
	}

	/*将UserInfo中的相关信息以

	 * id_nickname_token

	 * 格式写入安装文件中
	 */
	public void writeUserinfoToFile(Userinfo userinfo) {
		// Joins uid, nickname and token with underscores; uid 42, nickname "abc" and token "t"
		// produce "42_abc_t".
		StringBuilder sb;
		sb = new StringBuilder();
		sb.append(userinfo.getUid());
		sb.append("_");
		sb.append(userinfo.getNickname());
		sb.append("_");
		sb.append(userinfo.getToken());
		String cookievalue = sb.toString();
		Tools.writeInstallationFile(mContext, cookievalue);
	}

	/**
	 * Passes the string unchanged to the same installation-file writer that writeUserinfoToFile
	 * uses.
	 */
	public void writeCookieToFile(String cookievalue) {
		Tools.writeInstallationFile(mContext, cookievalue);
	}

	/**
	 * 获取奖品列表
	 * @param channelNum
	 * @param compitionId
	 * @param limit
	 * @param listener
	 */
	public void getPrizeInfoList(String channelNum, int compitionId, int limit,
			final PrizeInfoListListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}
		// Unlike the rank and notice calls, the competition id comes from the caller, not from
		// preferences.
		String url = URL_GET_PRIZE_INFO_LIST + "marketid=" + channelNum
				+ "&id=" + compitionId + "&limit=" + limit;
		CrashHandler.d(TAG, "url = " + url);
		CrashHandler.d(TAG, "UserManager.getInstance().getCookie():"
				+ (UserManager.getInstance().getCookie() != null));
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			private int mReqStatus = -1;
			private String mReqMsg;
			BannerAd bannerAd;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "领奖 reqStatus = " + mReqStatus);
					CrashHandler.d(TAG, "领奖 msg = " + mReqMsg);
					if (mReqStatus == 0) {
						CrashHandler.d(TAG,
								"Response :" + response.get("result"));

						JSONObject resultJson = response
								.getJSONObject("result");
						JSONArray prizeArrary = resultJson.getJSONArray("list");

						CrashHandler.d(TAG, "Prize: " + prizeArrary);
						// Results go to the listener straight from onSuccess; onFinish has no
						// effect on either branch.
						if (listener != null) {
							listener.OnSuccess(resultJson);
						}
					} else {
						JSONObject list = new JSONObject();
						list.put("list", new JSONArray());

						// This array is only logged; the listener receives the object built above.
						JSONArray array = new JSONArray("[]");
						CrashHandler.d(TAG, array.toString());
						if (listener != null) {
							listener.OnSuccess(list);
						}

					}
				} catch (Exception e) {
					// The catch also covers the listener's own OnSuccess call, so an exception
					// thrown there is reported back through onFailure.
					onFailure(e, mReqMsg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				CrashHandler.e(error);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

			@Override
			public void onFinish() {
				switch (mReqStatus) {
				case 0:
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * 申请领奖
	 * @param channelNum
	 * @param compitionId
	 * @param phoneNum
	 * @param listener
	 */
	public void applyforPrize(String channelNum, int compitionId, String phoneNum,
			final ApplyForPrizeListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}

		// Only the phone number is URL-encoded; the id and channel are appended as given.
		String url = URL_APPLYFOR_PRIZE + "id=" + compitionId + "&marketid="
				+ channelNum + "&phone=" + Uri.encode(phoneNum);
		CrashHandler.d(TAG, "url = " + url);
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			private int mReqStatus = -1;
			private String mReqMsg;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				CrashHandler.d(TAG, response.toString());

				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "onSuccess请求领奖:" + mReqMsg);
					CrashHandler.d(TAG, "onSuccess请求领奖:" + mReqStatus);

				} catch (Exception e) {
					// mReqMsg is a String, so this call resolves to the (Throwable, String)
					// onFailure, not the JSONObject overload below.
					onFailure(e, mReqMsg);
				}
			}

			// Receives the parsed error body, which may be null; String.valueOf turns null into
			// "null" for both the log and the listener.
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				CrashHandler.d(TAG, String.valueOf(errorResponse));
				if (listener != null) {
					listener.onFailure(String.valueOf(errorResponse));
				}
			}

			@Override
			public void onFinish() {
				// Runs after success and failure alike, so the listener always gets onSuccess with
				// the raw "ret", or -1 when none was parsed, possibly after onFailure.
				if (listener != null) {
					listener.onSuccess(mReqStatus);
				}
			}
		});
	}

	/**
	 * 获取规则
	 * @param channelNum
	 * @param compitionId
	 * @param listener
	 */
	public void getRuleByCompitionId(String channelNum, int compitionId,
			final GetRuleByCompitionIdListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			if (listener != null) {
				listener.onNoneInternetConnection();
			}
			return;
		}

		String url = URL_RULE_BY_COMPITIONID + "marketid=" + channelNum
				+ "&id=" + compitionId;
		CrashHandler.d(TAG, "url = " + url);
		mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
		mHttpClient.get(url, new JsonHttpResponseHandler() {

			private int mReqStatus = -1;
			private String mReqMsg;
			String content_rule = "";
			String content_award = "";

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				CrashHandler.d(TAG, response.toString());

				try {
					mReqMsg = response.getString("msg");
					mReqStatus = response.getInt("ret");
					CrashHandler.d(TAG, "onSuccess获取规则:" + mReqMsg);
					CrashHandler.d(TAG, "onSuccess获取规则:" + mReqStatus);
					// "result" is read whatever "ret" says. If it is absent, getJSONObject throws
					// and the catch hands the error to the String-typed onFailure.
					JSONObject result = response.getJSONObject("result");
					if (listener != null) {
						listener.onSuccess(result);
					}

				} catch (Exception e) {
					onFailure(e, mReqMsg);
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Logs a fixed message when the server sent no JSON error body, so the log call
				// never dereferences null.
				if (errorResponse == null) {
					CrashHandler.d(TAG, "errororesponse is null");
				} else {
					CrashHandler.d(TAG, errorResponse.toString());
				}
				if (listener != null) {
					listener.onFailure(String.valueOf(errorResponse));
				}
			}

			// Nothing is reported here; the listener hears only from onSuccess or the JSONObject
			// onFailure.
			@Override
			public void onFinish() {
			}
		});
	}

}
