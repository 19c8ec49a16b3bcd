/*
 * Bridges a Unity game to the CompetitionSdk ranking service on Android. Unity calls the public
 * methods on the lazily created singleton, and results come back asynchronously through
 * UnityPlayer.UnitySendMessage to the receiver named at init. init must run first, because every
 * other instance method except logMsg returns early or a default value until it has. Each network
 * call passes an anonymous listener that maps failure, no-connection and success callbacks to
 * Unity method names of the form "On…Fail" and "On…Result". Failures send "NetworkError" or
 * "NoneInternetConnection" as the argument. The remaining methods show toasts, a message box and a
 * text input dialog on the stored activity.
 */
package com.velbeza.unityledou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zl.bulogame.game.sdk.CompetitionSdk;
import com.zl.bulogame.game.sdk.listener.ApplyForPrizeListener;
import com.zl.bulogame.game.sdk.listener.CheckChannelListener;
import com.zl.bulogame.game.sdk.listener.CompetitionRankListener;
import com.zl.bulogame.game.sdk.listener.GetRuleByCompitionIdListener;
import com.zl.bulogame.game.sdk.listener.PrizeInfoListListener;
import com.zl.bulogame.game.sdk.listener.UploadScoreListener;

import java.util.Arrays;

import org.json.JSONObject;

public class UnityLeDouRankingPlugin {
	static final String TAG = "UnityLeDouRankingPlugin";
	static final String _version = "1.0";

	/**
	 * volatile is what makes the double-checked locking in instance() work: other threads never
	 * see a reference to a half-constructed object.
	 */
	private static volatile UnityLeDouRankingPlugin _instance = null;
	private Activity _unityPlayerActivity;
	/**
	 * _debugMode gates logMsg. _isInited is set once by init, is never cleared, and guards every
	 * SDK and UI method.
	 */
	private boolean _debugMode, _isInited;
	/**
	 * Name of the Unity receiver object that UnitySendMessage targets; it is null until init runs.
	 */
	private String _msgManager;

	public static String getVersion() {
		return _version;
	}
	
	private UnityLeDouRankingPlugin() {
	}

	public static UnityLeDouRankingPlugin instance() {
		if (_instance == null) {
			synchronized (UnityLeDouRankingPlugin.class) {
				if (_instance == null) {
					_instance = new UnityLeDouRankingPlugin();
				}
			}
		}
		return _instance;
	}
	
	public void init(String channelNum, String msgManager, int debugMode) {
		// On the first call _debugMode is still false here, so this line is only logged on a later
		// call made with debugging already on.
		logMsg("init");
		if (!_isInited) {
			// The flag is set before the package lookup and SDK init, so any second call to init
			// is ignored, even one made after the lookup threw.
			_isInited = true;
			_msgManager = msgManager;
			_unityPlayerActivity = UnityPlayer.currentActivity;
			_msgManager = msgManager;
			// Only the value 1 turns logging on; for example 0 or 2 both leave it off.
			_debugMode = debugMode == 1;
			try {
				// The host app's versionCode goes to the SDK as a decimal string; for example, 12
				// becomes "12".
				PackageInfo pinfo = _unityPlayerActivity.getPackageManager().getPackageInfo(_unityPlayerActivity.getPackageName(), 0);
				int versionNumber = pinfo.versionCode;
				CompetitionSdk.init(_unityPlayerActivity, channelNum, Integer.toString(versionNumber), new CheckChannelListener() {
					@Override
					public void onFailure(String str) {
						UnityPlayer.UnitySendMessage(_msgManager, "OnInitFail", "NetworkError");
						logMsg("OnInitFail: " + str);
					}

					@Override
					public void onNoneInternetConnection() {
						UnityPlayer.UnitySendMessage(_msgManager, "OnInitFail", "NoneInternetConnection");
						logMsg("OnInitFail: NoneInternetConnection");
					}

					@Override
					public void onCheckChannelFinish(int status) {
						// The SDK's channel status is forwarded unchanged as a string; Unity has
						// to interpret the number itself.
						UnityPlayer.UnitySendMessage(_msgManager, "OnInitResult", Integer.toString(status));
						logMsg("OnInitResult: " + status);
					}

				});
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public String getCompetitionInfo() {
		if(!_isInited) return null;
		return CompetitionSdk.getInstance().getCompetitionInfo();
	}
	
	public void challenge() {
		if(!_isInited) return;
		CompetitionSdk.getInstance().challenge();
	}

	public int getChallengeStatus() {
		if(!_isInited) return 0;
		// The SDK's boolean is sent as 1 or 0 for Unity. An uninitialized plugin also reports 0.
		return CompetitionSdk.getInstance().getChallengeStatus() ? 1:0;
	}
	
	public int getUserStatus() {
		// -1 is the uninitialized default. uploadScore also treats -1 as the status that requires
		// a nickname.
		if(!_isInited) return -1;
		return CompetitionSdk.getInstance().getUserStatus();
	}

	public String getUserNickName() {
		if(!_isInited) return "";
		// Any Throwable from the SDK is swallowed, so callers always get a string, with "" on
		// error.
		try {
			return CompetitionSdk.getInstance().getUserNickName();
		} catch(Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
		}
		return "";
	}

	public void uploadScore(String channelNum, String nickname, String antiCheating, int score) {
		if(!_isInited) return;
		try {
			// When the user status is -1 and no nickname is given, nothing is uploaded and
			// NICKNAME_REQUIRE is sent on the UI thread. Otherwise the nickname, even an empty
			// one, goes to the SDK.
			if(getUserStatus() == -1 && ( nickname == null || TextUtils.isEmpty(nickname) ) ) {
				_unityPlayerActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UnityPlayer.UnitySendMessage(_msgManager, "OnUploadScoreFail", "NICKNAME_REQUIRE");
						logMsg("OnUploadScoreFail: NICKNAME_REQUIRE");
					}
				});
				
			} else {
				CompetitionSdk.getInstance().uploadScore(channelNum, nickname, antiCheating, score, new UploadScoreListener() {

					@Override
					public void onFailure(String str) {
						UnityPlayer.UnitySendMessage(_msgManager, "OnUploadScoreFail", "NetworkError");
						logMsg("OnUploadScoreFail: " + str);
					}

					@Override
					public void onNoneInternetConnection() {
						UnityPlayer.UnitySendMessage(_msgManager, "OnUploadScoreFail", "NoneInternetConnection");
						logMsg("OnUploadScoreFail: NoneInternetConnection");
					}

					@Override
					public void onUploadFinish(int status, int rank, int highestScore, int level, String levelname) {
						// Arrays.toString yields "[status, rank, highestScore, level, levelname]";
						// for example, 1, 5, 900, 3, "Gold" becomes "[1, 5, 900, 3, Gold]". Unity
						// has to strip the brackets and split on ", ", and a null levelname
						// appears as null.
						String[] tmpArray = {Integer.toString(status), Integer.toString(rank), Integer.toString(highestScore), Integer.toString(level), levelname};
						String result = Arrays.toString(tmpArray);
						UnityPlayer.UnitySendMessage(_msgManager, "OnUploadScoreResult", result);
						logMsg("OnUploadScoreResult: " + result);
					}
					
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getCompetitionMyRank(String channelNum) {
		if(!_isInited) return;
		CompetitionSdk.getInstance().getCompetitionMyRank(channelNum, new CompetitionRankListener() {
			@Override
			public void onFailure(String str) {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetCompetitionMyRankFail", "NetworkError");
				logMsg("OnGetCompetitionMyRankFail: " + str);
			}

			@Override
			public void onNoneInternetConnection() {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetCompetitionMyRankFail", "NoneInternetConnection");
				logMsg("OnGetCompetitionMyRankFail: NoneInternetConnection");
			}

			@Override
			public void onGetRankFinish(JSONObject jsonobject) {
				// UnitySendMessage only carries strings, so the whole JSON object is serialized;
				// Unity must parse it back.
				String result = jsonobject.toString();
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetCompetitionMyRankResult", result);
				logMsg("OnGetCompetitionMyRankResult: " + result);
			}
		});
	}
	
	public void getCompetitionGlobalRank(String channelNum) {
		if(!_isInited) return;
		CompetitionSdk.getInstance().getCompetitionGlobalRank(channelNum, new CompetitionRankListener() {

			@Override
			public void onFailure(String str) {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetCompetitionGlobalRankFail", "NetworkError");
				logMsg("OnGetCompetitionGlobalRankFail: " + str);
			}

			@Override
			public void onNoneInternetConnection() {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetCompetitionGlobalRankFail", "NoneInternetConnection");
				logMsg("OnGetCompetitionGlobalRankFail: NoneInternetConnection");
			}

			@Override
			public void onGetRankFinish(JSONObject jsonobject) {
				String result = jsonobject.toString();
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetCompetitionGlobalRankResult", result);
				logMsg("OnGetCompetitionGlobalRankResult: " + result);
			}
			
		});
	}
	
	public void getPrizeInfoList(String channelNum, int competitionId, int limit) {
		if(!_isInited) return;
		// competitionId and limit go straight to the SDK. This listener's success callback is
		// spelled OnSuccess, with a capital O.
		CompetitionSdk.getInstance().getPrizeInfoList(channelNum, competitionId, limit, new PrizeInfoListListener() {
			@Override
			public void onFailure(String str) {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetPrizeInfoListFail", "NetworkError");
				logMsg("OnGetPrizeInfoListFail: " + str);
			}

			@Override
			public void onNoneInternetConnection() {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetPrizeInfoListFail", "NoneInternetConnection");
				logMsg("OnGetPrizeInfoListFail: NoneInternetConnection");
			}

			@Override
			public void OnSuccess(JSONObject jsonobject) {
				String result = jsonobject.toString();
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetPrizeInfoListResult", result);
				logMsg("OnGetPrizeInfoListResult: " + result);
			}
		});
	}
	
	public void applyforPrize(String channelNum, int competitionId, String phoneNum) {
		if(!_isInited) return;
		CompetitionSdk.getInstance().applyforPrize(channelNum, competitionId, phoneNum, new ApplyForPrizeListener() {
			@Override
			public void onFailure(String str) {
				UnityPlayer.UnitySendMessage(_msgManager, "OnApplyforPrizeFail", "NetworkError");
				logMsg("OnApplyforPrizeFail: " + str);
			}

			@Override
			public void onNoneInternetConnection() {
				UnityPlayer.UnitySendMessage(_msgManager, "OnApplyforPrizeFail", "NoneInternetConnection");
				logMsg("OnApplyforPrizeFail: NoneInternetConnection");
			}

			@Override
			public void onSuccess(int status) {
				UnityPlayer.UnitySendMessage(_msgManager, "OnApplyforPrizeResult", Integer.toString(status));
				logMsg("OnApplyforPrizeResult: " + status);
			}
		});
	}
	
	public void getRuleByCompitionId(String channelNum, int competitionId) {
		if(!_isInited) return;
		CompetitionSdk.getInstance().getRuleByCompitionId(channelNum, competitionId, new GetRuleByCompitionIdListener() {
			@Override
			public void onFailure(String str) {
				// The Unity method names sent here use "Competition", while the log lines keep the
				// "Compition" spelling. The receiver must define the sent names.
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetRuleByCompetitionIdFail", "NetworkError");
				logMsg("OnGetRuleByCompitionIdFail: " + str);
			}

			@Override
			public void onNoneInternetConnection() {
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetRuleByCompetitionIdFail", "NoneInternetConnection");
				logMsg("OnGetRuleByCompitionIdFail: NoneInternetConnection");
			}

			@Override
			public void onSuccess(JSONObject jsonobject) {
				String result = jsonobject.toString();
				UnityPlayer.UnitySendMessage(_msgManager, "OnGetRuleByCompetitionIdResult", result);
				logMsg("OnGetRuleByCompitionIdResult: " + result);
			}
		});
	}
	
	/**
	 * Writes to logcat under TAG only in debug mode. Before init the flag is false, so nothing is
	 * printed.
	 */
	public void logMsg(String msg) {
		if (_debugMode) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * The toast is posted to the UI thread so it can be called from Unity's thread. The message is
	 * copied into a final local so the anonymous Runnable can read it.
	 */
	public void toastMsg(String msg) {
		if(!_isInited) return;
		final String tmpMsg = msg;
		_unityPlayerActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(_unityPlayerActivity, tmpMsg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shows a non-cancellable dialog with a centered white title text at size 30. Only its one
	 * button closes it, and that button's handler adds nothing beyond the default dismissal.
	 */
	public void popupBox(String title, String message) {
		if(!_isInited) return;
		final String sTitle = title;
		final String sMsg = message;
		_unityPlayerActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.app.AlertDialog.Builder alert = new AlertDialog.Builder(_unityPlayerActivity);
				TextView titleView = new TextView(_unityPlayerActivity);
				titleView.setText(sTitle);
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextColor(Color.WHITE);
				titleView.setTextSize(30);
				alert.setCustomTitle(titleView);
				alert.setMessage(sMsg);
				alert.setCancelable(false);
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
				});
				alert.show();
			}
		});
	}
	
	/**
	 * Unlike popupBox, this builds and shows the dialog on the calling thread, so the caller must
	 * already be on the UI thread. The listener may be null, in which case both buttons just close
	 * the dialog.
	 */
	public void inputBox(String title, String message, boolean letterOrDigitOnly, AlertInputListener listener) {
		if(!_isInited) return;
		android.app.AlertDialog.Builder alert = new AlertDialog.Builder(_unityPlayerActivity);
		alert.setTitle(title);
		alert.setMessage(message);
		final EditText input = new EditText(_unityPlayerActivity);
		final AlertInputListener tmpListener = listener;
		if(letterOrDigitOnly) {
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
					// Each insertion is reduced to letters, digits, underscore, hyphen and @, and
					// the result replaces the typed or pasted text. For example, pasting "a b!c"
					// inserts "abc".
					return source.subSequence(start, end).toString().replaceAll("[^A-Za-z0-9_\\-@]", "");
				}
			};
			input.setFilters(new InputFilter[] { filter });
		}
		alert.setView(input);
		alert.setCancelable(false);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// The text is read when OK is pressed and may be empty; no length or content check is
			// made beyond the optional filter.
			String value = input.getText().toString();
			if(tmpListener != null) tmpListener.onOK(value);
		}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(tmpListener != null) tmpListener.onCancel();
			}
		});
		alert.show();
	}
	
	/**
	 * Callback for inputBox: one of the two methods runs for each button press, onOK with the
	 * entered text or onCancel.
	 */
	public interface AlertInputListener{
		void onOK(String str);
		void onCancel();
	}
	
}
