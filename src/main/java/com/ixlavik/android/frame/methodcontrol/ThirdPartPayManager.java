/*
 * Picks the payment method to preselect or offer for a purchase, and keeps the payment history
 * that drives that choice. recordPayResult appends method ids to comma-joined lists in
 * preferences, and chooseMethod reads them back. A recent success streak wins; otherwise a stored
 * or server-supplied method is used; otherwise a leader method that BigDataManager marks as
 * matured, with a price cap steering method 157 to 31. The select builders produce at most three
 * SelectMeThod entries, each with a per-product rate from productRates as filled by
 * parseProductRates. Background requests send game and channel parameters to server endpoints, and
 * parseLastRequest keeps the last server answer's game id, which later decides sourceKind.
 */
package com.ixlavik.android.frame.methodcontrol;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.bean.ProductRate;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bigdata.BigDataManager;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SimCardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state here is static and process-wide. Persistent state lives in the "ixlavik_p" preferences
 * under the keys "ok_status", "cancel_suatus", "serverMethod", "last_success_method",
 * "third_pay_program_config" and "OnlinePayDetected".
 */
public final class ThirdPartPayManager {
	/**
	 * Initial third-party streak limit: with 1, a third-party method only needs to be the newest
	 * success to be reused by chooseMethod.
	 */
	private static final int DEFAULT_STREAK = 1;
	private static final String OK_STATUS_KEY = "ok_status";
	/**
	 * The key spelling must stay as it is, because every reader and writer here uses this same
	 * literal and stored lists are found only by it.
	 */
	private static final String CANCEL_STATUS_KEY = "cancel_suatus";
	/**
	 * Values for sourceKind: GAME when the last server answer was for this game or a streak choice
	 * was kept, ALI when that answer had game id "-1" or the leader scan ran, SERVER for any other
	 * game id.
	 */
	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_GAME = 1;
	public static final int SOURCE_SERVER = 2;
	public static final int SOURCE_ALI = 3;
	public static final int PAY_CODE_10 = 10;
	public static final int PAY_CODE_11 = 11;
	public static final int PAY_CODE_12 = 12;
	public static final int RESULT_NONE = 0;
	public static final int RESULT_ONE = 1;
	public static final int RESULT_TWO = 2;
	public static final int RESULT_THREE = 3;
	public static final int RESULT_FOUR = 4;
	public static final int RESULT_FIVE = 5;
	public static final int STATE_NONE = 0;
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	
	static String LOG_TAG = "ThirdPartManager";
	/**
	 * Public and mutable; chooseMethod writes it, and hasThirdPartMethod and hasDirectMethod reset
	 * it to SOURCE_NONE, so its value reflects whichever of these ran last.
	 */
	public static int sourceKind = SOURCE_NONE;
	/**
	 * Set true by either select builder when method 157 is in its input, and never cleared in this
	 * class; isAlipayFastAllowed depends on it, so a builder must run first.
	 */
	private static boolean hasAlipayFastMethod = false;
	/**
	 * Set by markAlipayFastSkipped for the rest of the process; while true, chooseMethod stops
	 * defaulting to 157 and isAlipayFastAllowed returns false.
	 */
	private static boolean alipayFastSkipped = false;
	/**
	 * Price cap for method 157, compared against price times product rate; 60 stays in force
	 * unless alipay_fast_limit in config parses as a float.
	 */
	private static float alipayFastLimit = 60;
	/**
	 * Retry limits are applied minus one by getRetryLimit, so 3 means a third-party method is
	 * skipped after its last two recorded cancels, and 5 means after four for other methods.
	 */
	static int thirdPartRetryLimit = 3;
	static int normalRetryLimit = 5;
	/**
	 * Streak limits for reusing the last success in chooseMethod: the newest N ok_status entries
	 * must all be that method, N being one for third-party and two for other methods.
	 */
	static int thirdPartStreakLimit = DEFAULT_STREAK;
	static int normalStreakLimit = 2;
	/**
	 * When false, the no-server-method case skips the leader scan; the -100 marker then reaches
	 * the final validateMethod and comes back as -1.
	 */
	static boolean autoSelectEnabled = true;
	/**
	 * Game id from the last server answer parsed by parseLastRequest; empty until then, which
	 * matches neither "-1" nor a non-empty current game id.
	 */
	private static String lastGameId = "";
	private static String lastRequestJson = null;
	/**
	 * Product id to ProductRate, replaced wholesale by parseProductRates; while null, every rate
	 * lookup gives 1.
	 */
	static HashMap<String, ProductRate> productRates = null;
	
	/**
	 * The pay config is lowercased before the comparison, so "CM" matches as well as "cm".
	 */
	private static boolean isMobileCarrierPay() {
		final String config = IxlavikCache.get().getConfig("pay").toLowerCase();
		return config.equals("cm") || config.equals("cm_net") || config.equals("ct") || config.equals("cu");
	}
	
	private static String getThirdPayProgramConfig() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getString("third_pay_program_config", "");
	}

	private static boolean isIntermodalVersion() {
		// Only the text true or false, in any case, is parsed; any other value, including empty,
		// counts as false.
		String o = IxlavikCache.get().getConfig("is_intermodal_version");
		Boolean isIntermodalVersion = false;
		if (o.equalsIgnoreCase("true") || o.equalsIgnoreCase("false")) {
			isIntermodalVersion = Boolean.valueOf((String) o);
		}
		LogUtil.i(LOG_TAG, "is_intermodal_version = " + isIntermodalVersion);
		return isIntermodalVersion;
	}
	
	private static String getLastRequestJson() {
		return lastRequestJson;
	}

	private static String getLastSuccessMethod() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getString("last_success_method", "");
	}

	/**
	 * A stored last success counts as reusable when it is non-empty and not one of 31, 79 or 44;
	 * recordPayResult writes it on every OK result.
	 */
	private static boolean isLastMethodReusable() {
		final String methodId = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getString("last_success_method", "");
		LogUtil.i(LOG_TAG, "last  methodid " + methodId);
		return !TextUtils.isEmpty(methodId) && !"31".equals(methodId) && !"79".equals(methodId) && !"44".equals(methodId);
	}
	
	/**
	 * Looks up a multiplier by product id, then by method id; a missing level at any step yields
	 * 1, so the price stays unchanged. Example: rates {157: 0.9} for product p give 0.9 for method
	 * 157 and 1 for method 31.
	 */
	public static double getProductRate(int methodId, String productId) {
		if (productRates != null && productRates.get(productId) != null) {
			if (productRates.get(productId).rates != null) {
				Double rate = productRates.get(productId).rates.get(methodId);
				if (rate != null) {
					return rate.doubleValue();
				}
			}
		}
		return 1;
	}

	/**
	 * Returns 1 for game_type 1, and 5 when either fast-user flag is stored. Otherwise it returns
	 * 4 when PayTypeChecker matches the phone number, 3 for an intermodal build, or else the
	 * integer third_pay_program_config. Example: no flags, no match, not intermodal and config "2"
	 * give 2.
	 */
	public static int resolvePayType(String phoneNumber) {
		int payType = 1;
		if (!IxlavikCache.get().getConfig("game_type").equals("1")) {
			LogUtil.i(LOG_TAG, "isWechatFastUser = " + IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
							getBoolean("iswechatfast", false));
			LogUtil.i(LOG_TAG, "isAlipayFastUser = " + IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
							getBoolean("isAlipayFastUser", false));
			if (!IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getBoolean("iswechatfast", false) &&
					!IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getBoolean("isAlipayFastUser", false)) {
				if (PayTypeChecker.getInstance().matches(phoneNumber)) {
					payType = 4;
				} else {
					String o = IxlavikCache.get().getConfig("is_intermodal_version");
					Boolean isIntermodalVersion = false;
					if (o.equalsIgnoreCase("true") || o.equalsIgnoreCase("false"))
						isIntermodalVersion = Boolean.valueOf((String) o);
					LogUtil.i(LOG_TAG, "is_intermodal_version = " + isIntermodalVersion);
					if (isIntermodalVersion) {
						payType = 3;
					} else {
						// look up the third pay program config: raw cache, then local preferences, then config
						String proConfig = (String) IxlavikCache.get().get("third_pay_program_config");
						LogUtil.i(LOG_TAG, "third_pay_program_config in rawcache= " + proConfig + "#");
						if (TextUtils.isEmpty(proConfig)) {
							proConfig = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getString("third_pay_program_config", "");
							LogUtil.i(LOG_TAG, "third_pay_program_config in localcache= " + proConfig + "#");
							if (TextUtils.isEmpty(proConfig)) {
								proConfig = (String) IxlavikCache.get().getConfig("third_pay_program_config");
								LogUtil.i(LOG_TAG, "third_pay_program_config in config= " + proConfig + "#");
							}
						}
						// An empty or non-numeric value from all three sources throws here, and
						// the catch restores the default of 1.
						try {
							payType = Integer.parseInt(proConfig);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							payType = 1;
						}
					}
				}
			} else {
				payType = 5;
			}
		}
		return payType;
	}
	
	/**
	 * Same server fallback as the second half of chooseMethod, without the streak check or the
	 * price cap. It returns the kept server method, a leader method or -1, or -100 when auto
	 * selection is off.
	 */
	private static int chooseServerMethod(ArrayList<PaymentMethod> methodList) {
		int serverMethod;
		if (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getBoolean("isAlipayFastUser",false) && !alipayFastSkipped) {
			serverMethod = 157;
		} else {
			serverMethod = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getInt("serverMethod", -100);
		}
		// sourceKind is set before validation and is overwritten with SOURCE_ALI if the leader
		// scan runs.
		if (lastGameId.equals(IxlavikCache.get().get("game_id"))) {
			sourceKind = SOURCE_GAME;
		} else if (lastGameId.equals("-1")) {
			sourceKind = SOURCE_ALI;
		} else {
			sourceKind = SOURCE_SERVER;
		}

		int serMethod = validateMethod(methodList, serverMethod);
		if (serMethod != serverMethod) {
			//last method not available
			serverMethod = -100;
		}

		if (serverMethod == -100 && autoSelectEnabled) {
			serverMethod = -1;
			for (int j = 0; j < methodList.size(); j++) {
				PaymentMethod o = methodList.get(j);

				if (o.isLeader) {
					boolean isAlipayMaturityUser = BigDataManager.getInstance().isMaturityUser(IxlavikCache.get().getApplicationContext(), "" + o.methodId);

					if (isAlipayMaturityUser) {
						LogUtil.d(LOG_TAG, "is alipay maturity user");
						serverMethod = o.methodId;
					}
				}
			}
			sourceKind = SOURCE_ALI;
		}
		return serverMethod;
	}

	/**
	 * Returns serverMethod only when the list contains that id, and for 79 or 186 only when the
	 * com.tencent.mm package is installed; otherwise it returns -1. Any change also stores -100 as
	 * serverMethod, so a stale server choice is forgotten. Example: list {31, 79} without the
	 * package and input 79 give -1 and save -100; input -1 gives -1 and saves nothing.
	 */
	private static int validateMethod(ArrayList<PaymentMethod> methodList, int serverMethod) {
		int serMethod = -1;
		PaymentMethod serverMethodEntity;
		for (Iterator<PaymentMethod> iterator = methodList.iterator(); iterator.hasNext();) {
			serverMethodEntity = iterator.next();
			if (serverMethodEntity.methodId == serverMethod) {
				serMethod = serverMethod;
				break;
			}
		}
		if ((serMethod == 79 || serMethod ==186) 
				&& !SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm")) {
			serMethod = -1;
		}
		if (serMethod != serverMethod) saveServerMethod(-100);
		return serMethod;
	}

	/**
	 * Chooses in three steps: reuse the newest ok_status entry if its streak holds, else fall back
	 * to 157 or the stored server method, else scan leader methods. The result always passes
	 * through validateMethod, so it is an id from methodList or -1.
	 */
	public static int chooseMethod(ArrayList<PaymentMethod> methodList, Item item) {
		int selectedMethod = -1;
		List<String> successList = getStringList(OK_STATUS_KEY);
		if (!successList.isEmpty()) {
			PaymentMethod lm;
			// The newest success is the last element because recordPayResult appends.
			selectedMethod = Integer.parseInt(successList.get(successList.size() - 1));
			// A stored 157 counts only while the user is still flagged isAlipayFastUser.
			if (selectedMethod == 157 && !IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
							getBoolean("isAlipayFastUser", false)) {
				selectedMethod = -1;
			}
			PaymentMethod lastSuccessMethodEntity = null;
			// No break here: with duplicate ids the last matching entry wins, though every match
			// carries the same id.
			for (Iterator<PaymentMethod> iter = methodList.iterator(); iter.hasNext();) {
				lm = iter.next();
				if (lm.methodId == selectedMethod) {
					lastSuccessMethodEntity = lm;
				}
			}
			// Example with normalStreakLimit 2: ok_status "31,5,5" keeps the non-third-party 5,
			// while "5,31,5" drops it; a third-party method with limit 1 is kept whenever it is
			// newest.
			if ((lastSuccessMethodEntity != null)) {
				if (lastSuccessMethodEntity.isThirdPartPay) {
					if (matchesRecentStreak(successList, selectedMethod, thirdPartStreakLimit))
						selectedMethod = lastSuccessMethodEntity.methodId;
					else
						selectedMethod = -1;
				} else if (!matchesRecentStreak(successList, lastSuccessMethodEntity.methodId, normalStreakLimit)) {
					selectedMethod = -1;
				}
			} else {
				selectedMethod = -1;
			}
		}
		// Set before the fallback, so a kept streak choice reports SOURCE_GAME.
		sourceKind = SOURCE_GAME;
		if (selectedMethod == -1) {
			int serverMethod;
			// For flagged users, method 157 takes precedence over the stored server method until
			// markAlipayFastSkipped runs; -100 is the default when no serverMethod was saved.
			if (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
							getBoolean("isAlipayFastUser", false) &&
					!alipayFastSkipped) {
				serverMethod = 157;
			} else {
				serverMethod = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
						getInt("serverMethod", -100);
			}
			if (lastGameId.equals(IxlavikCache.get().get("game_id"))) {
				sourceKind = SOURCE_GAME;
			} else if (lastGameId.equals("-1")) {
				sourceKind = SOURCE_ALI;
			} else {
				sourceKind = SOURCE_SERVER;
			}

			// A stored -1, as written by shouldSkipMethod, passes validation unchanged, so it
			// differs from -100 and the leader scan below is not reached.
			int serMethod = validateMethod(methodList, serverMethod);
			if (serMethod != serverMethod) {
				//last method not available
				serverMethod = -100;
			}

			// The leader scan keeps the last leader in list order for which BigDataManager reports
			// a matured user, or -1 if there is none.
			if (serverMethod == -100 && autoSelectEnabled) {
				serverMethod = -1;
				PaymentMethod o;
				for (int j = 0; j < methodList.size(); j++) {
					o = methodList.get(j);

					if (o.isLeader) {
						boolean isAlipayMaturityUser = BigDataManager.getInstance().isMaturityUser(IxlavikCache.get().getApplicationContext(), "" + o.methodId);

						if (isAlipayMaturityUser) {
							LogUtil.d(LOG_TAG, "is alipay maturity user");
							serverMethod = o.methodId;
						}
					}
				}
				sourceKind = SOURCE_ALI;
			}
			selectedMethod = serverMethod;
		}
		// Price cap: price times the product's rate for 157 above alipayFastLimit redirects to 31.
		// Example with the default limit 60: price 50 and rate 1.5 give 75, so 31 is chosen; rate
		// 1 gives 50 and 157 stays.
		if (selectedMethod == 157 && (item.product.price * getProductRate(157, item.product.id)) > alipayFastLimit) {
			selectedMethod = 31;
		}
		// This final validation also turns 31 into -1 when 31 is not in methodList.
		return validateMethod(methodList, selectedMethod);
	}

	/**
	 * Builds up to three third-party choices from the plugin's method list; a method qualifies
	 * when its flag shares a bit with the cached supported_p_list. 157 is never listed but sets
	 * hasAlipayFastMethod, and 79 or 186 are dropped without the com.tencent.mm package.
	 */
	public static ArrayList<SelectMeThod> getSelectMethods(Item item) {
		ArrayList<SelectMeThod> selectedMethod = new ArrayList<SelectMeThod>();
		List<PaymentMethod> thirdMethods = new ArrayList<PaymentMethod>();
		ArrayList<PaymentMethod> methodlIst = PaymentPlugin.getInstance().getMethods();
		boolean isWechatInstalled = SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
		// The cast and unboxing expect supported_p_list to be in the cache as a Long.
		long supported_p_list = ((Long) IxlavikCache.get().get("supported_p_list")).longValue();
		for (PaymentMethod m : methodlIst) {
			if (m.methodId == 79 || m.methodId == 186) {// wechat
				if (!isWechatInstalled) continue;
			}
			if (m.methodId == 157) {
				hasAlipayFastMethod = true;
				continue;
			}
			if (m.isThirdPartPay && (m.flag & supported_p_list) != 0) {
				thirdMethods.add(m);
			}
		}

		// Order comes from SelectMethodComparator; the first three after sorting are kept.
		if (thirdMethods.size() > 1)
			Collections.sort(thirdMethods, new SelectMethodComparator());
		for (int i = 0; i < 3 && i < thirdMethods.size(); i++) {
			PaymentMethod m = (PaymentMethod) thirdMethods.get(i);
			SelectMeThod SMETHOD = new SelectMeThod(m.methodLabelStringId,
					getProductRate(m.methodId, item.product.id), m.methodId);
			selectedMethod.add(SMETHOD);
		}
		return selectedMethod;
	}
	
	/**
	 * Cashier variant: the highest-priority non-third-party method, if any, goes first and leaves
	 * two slots; third-party methods fill the rest after sorting with CashierMethodComparator.
	 * 1001 is always excluded. Example: one direct method and four third-party ones give the
	 * direct method plus the top two third-party ones.
	 */
	public static ArrayList<SelectMeThod> buildSelectMethods(List<PaymentMethod> methodlIst, Item item) {
		ArrayList<SelectMeThod> selectedMethod = new ArrayList<SelectMeThod>();
		List<PaymentMethod> thirdMethods = new ArrayList<PaymentMethod>();
		boolean isWechatInstalled = SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
		int selectNum = 3;
		PaymentMethod m = null;
		for (PaymentMethod _m : methodlIst) {
			if (_m.methodId == 1001) {
				continue;
			}
			if (_m.isThirdPartPay) {
				if (_m.methodId == 79 || _m.methodId == 186) {// wechat
					if (!isWechatInstalled) continue;
				}
				if (_m.methodId == 157) {
					hasAlipayFastMethod = true;
					continue;
				}
				thirdMethods.add(_m);
			} else {
				if (m == null) {
					m = _m;
				} else if (_m.priority > m.priority) {
					m = _m;
				}
			}
		}

		if (m != null) {
			SelectMeThod append = new SelectMeThod(m.methodLabelStringId,
					getProductRate(m.methodId, item.product.id), m.methodId);
			selectedMethod.add(append);
			selectNum = 3 - 1;
		}

		if (thirdMethods.size() > 1)
			Collections.sort(thirdMethods, new CashierMethodComparator());

		for (int i = 0; i < selectNum && i < thirdMethods.size(); i++) {
			PaymentMethod n = (PaymentMethod) thirdMethods.get(i);
			SelectMeThod SMETHOD = new SelectMeThod(n.methodLabelStringId,
					getProductRate(n.methodId, item.product.id), n.methodId);
			selectedMethod.add(SMETHOD);
		}
		return selectedMethod;
	}
	
	/**
	 * Updates the history that chooseMethod and shouldSkipMethod read; an id of "-1" is ignored.
	 */
	public static void recordPayResult(String methodId, PluginResult.Status result) {
		if (methodId.equals("-1")) {
			return;
		}
		List<String> successList = getStringList("ok_status");
		List<String> otherList = getStringList("cancel_suatus");
		LogUtil.i(LOG_TAG, "successlist" + successList.toString());
		LogUtil.i(LOG_TAG, "otherlist" + otherList.toString());
		if (result == PluginResult.Status.OK) {
			// Both keys are cleared before the write, but successList was read first, so the saved
			// success list is the old one plus this id while the cancel history starts over.
			// Example: ok "31," and cancel "79,79," followed by OK for 79 leave ok "31,79," and an
			// empty cancel list.
			clearPrefKey("ok_status");
			clearPrefKey("cancel_suatus");
			successList.add(methodId);
			saveStringList(successList, "ok_status");
			saveLastSuccessMethod(methodId);
		} else if (result == PluginResult.Status.CANCEL) {
			otherList.add(methodId);
			saveStringList(otherList, "cancel_suatus");
		} else if (result == PluginResult.Status.ERROR) {
			clearPrefKey("cancel_suatus");
		}
		// Caps the cancel history: when the in-memory list, including an id just appended, holds
		// more than 100 entries, the stored key is cleared.
		if (otherList.size() > 100) {
			clearPrefKey("cancel_suatus");
		}
	}

	/**
	 * Writes each entry followed by a comma, for example [31, 79] as "31,79,"; getStringList drops
	 * the empty pieces when reading back. commit writes synchronously, so the next read sees the
	 * new list.
	 */
	private static void saveStringList(List<String> list, String tagName) {
		SharedPreferences p = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append((String) list.get(i)).append(",");
		}
		LogUtil.i(LOG_TAG, "sb = " + sb.toString());
		p.edit().putString(tagName, sb.toString()).commit();
	}

	public static boolean isPayAvailable() {
		return SimCardUtil.isPayAvailable(IxlavikCache.get().getApplicationContext());
	}

	/**
	 * 当前连接是否为移动数据网络
	 */
	public static boolean isMobileNetwork() {
		// Returns false when the connectivity service is missing, when there is no active network,
		// or when that network is not connected.
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) IxlavikCache.get().getApplicationContext()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 
	 * @param price
	 *            product price
	 * @return true if alipay fast  user price limit available;
	 */
	private static boolean isAlipayFastWithinLimit(float price) {
		// Unlike isAlipayFastAllowed, this ignores the product rate, hasAlipayFastMethod and the
		// skip flag.
		return (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
						getBoolean("isAlipayFastUser", false)) && price <= alipayFastLimit;
	}

	/**
	 * check if alipay fast pay is valid
	 * @param price  product price
	 * @param rate  discount rate applied to the price
	 * @return true if the discounted price is within the alipay fast limit
	 */
	public static boolean isAlipayFastAllowed(float price, double rate) {
		// Also requires hasAlipayFastMethod, so the result is false until a select builder has
		// seen method 157. Example with limit 60: price 80 and rate 0.7 give 56, which is allowed.
		return hasAlipayFastMethod && IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
						getBoolean("isAlipayFastUser", false) && !alipayFastSkipped && price * rate <= alipayFastLimit;
	}

	/**
	 * Skips a method once its last getRetryLimit cancel entries are all that method; with the
	 * defaults that is two for third-party methods and four for others. On a skip the stored
	 * serverMethod becomes -1, so chooseMethod's fallback yields -1 instead of a server or leader
	 * method. An input of -1 is never skipped.
	 */
	public static boolean shouldSkipMethod(int methodId) {
		boolean skip = false;
		if (methodId != -1) {
			List<String> failedList = getStringList("cancel_suatus");
			skip = matchesRecentStreak(failedList, methodId, getRetryLimit(methodId));
		}
		if (skip) {
			final int serverMethod = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getInt("serverMethod", -100);
			if (serverMethod != -1)
				IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putInt("serverMethod", -1).commit();
		}
		return skip;
	}

	public static boolean hasThirdPartMethod(List<PaymentMethod> methodList) {
		// Resets sourceKind even when the method returns true.
		sourceKind = SOURCE_NONE;
		for (PaymentMethod pk : methodList) {
			if (pk.isThirdPartPay) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the last {@code streak} entries of the list are all the given method.
	 * @param list   recorded method ids
	 * @param methodId  method to test
	 * @param streak  number of entries to check
	 * @return true if meets streak requirement
	 */
	private static boolean matchesRecentStreak(List<String> list, int methodId, int streak) {
		if (streak <= 0) {//streak not set
			return true;
		}
		if (list.size() < streak) {//not enough log
			return false;
		}
		// Only matches inside the last streak entries are counted, so the result is true exactly
		// when all of them equal methodId. Example: ["31","79","79"] with 79 gives true for streak
		// 2 and false for streak 3.
		for (String id : list.subList(list.size() - streak, list.size())) {
			if (id.equals(methodId + "")) {
				streak--;
			}
		}
		if (streak > 0) {// not enough matching entries
			return false;
		}
		return true;
	}

	/**
	 * The first step of chooseMethod on its own: the newest ok_status id if it is in methodList
	 * and its streak holds, else -1.
	 */
	private static int chooseRecentMethod(ArrayList<PaymentMethod> methodList) {
		int lastSuccessMethod = -1;
		List<String> successList = getStringList("ok_status");
		if (!successList.isEmpty()) {
			lastSuccessMethod = Integer.parseInt(successList.get(successList.size() - 1));
			//check alipay fast topic ,if needed
			if (lastSuccessMethod == 157 && !IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
							getBoolean("isAlipayFastUser", false)) {
				lastSuccessMethod = -1;
			}
			PaymentMethod lastSuccessMethodEntity = null;
			PaymentMethod pk;
			for (Iterator<PaymentMethod> iter = methodList.iterator(); iter.hasNext();) {
				pk = iter.next();
				if (pk.methodId == lastSuccessMethod) {
					lastSuccessMethodEntity = pk;
				}
			}
			if (lastSuccessMethodEntity != null) {
				if (lastSuccessMethodEntity.isThirdPartPay) {
					if (!matchesRecentStreak(successList, lastSuccessMethod, thirdPartStreakLimit))
					{
						lastSuccessMethod = -1;
					}
				} else if (!matchesRecentStreak(successList, lastSuccessMethodEntity.methodId, normalStreakLimit)) {
					lastSuccessMethod = -1;
				}
			} else {
				lastSuccessMethod = -1;
			}
		}
		return lastSuccessMethod;
	}

	/**
	 * Only a 157 result for a flagged user sets the flag; nothing in this class resets it, so it
	 * lasts as long as the static state.
	 */
	public static void markAlipayFastSkipped(int methodId) {
		if (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
						getBoolean("isAlipayFastUser", false) && methodId == 157)
			alipayFastSkipped = true;
	}

	/**
	 * Operator types 1 through 3 from SimCardUtil count as supported; any other value does not.
	 */
	public static boolean isOperatorSupported() {
		boolean isSupported = false;
		switch (SimCardUtil.getOperatorType(IxlavikCache.get().getApplicationContext())) {
			case 1:
			case 2:
			case 3:
				isSupported = true;
				break;
			default:
				break;
		}
		return isSupported;
	}

	/**
	 * Returns true at the first method that is neither 1001 nor third-party; like
	 * hasThirdPartMethod, it resets sourceKind first.
	 */
	public static boolean hasDirectMethod(List<PaymentMethod> methodList) {
		sourceKind = SOURCE_NONE;
		for (PaymentMethod pk : methodList) {
			if (pk.methodId == 1001 || pk.isThirdPartPay)
				;
			else
				return true;
		}
		return false;
	}

	/**
	 * The same leader scan as in chooseMethod: the last matured leader in list order wins, or -1
	 * if there is none.
	 */
	private static int chooseLeaderMethod(ArrayList<PaymentMethod> methodList) {
		int selectedMethod = -1;

		for (int j = 0; j < methodList.size(); j++) {
			PaymentMethod o = (PaymentMethod) methodList.get(j);

			if (!o.isLeader) continue;
			boolean isAlipayMaturityUser = BigDataManager.getInstance().isMaturityUser(IxlavikCache.get().getApplicationContext(), "" + o.methodId);

			if (isAlipayMaturityUser) {
				LogUtil.d(LOG_TAG, "is alipay maturity user");
				selectedMethod = o.methodId;
			}
		}

		return selectedMethod;
	}

	public static boolean isAlipayFastUser() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getBoolean("isAlipayFastUser", false);
	}

	/**
	 * Subtracting one turns the limit into a streak length for matchesRecentStreak; a configured
	 * limit of 1 gives 0, which matchesRecentStreak treats as always met.
	 */
	private static int getRetryLimit(int methodId) {
		if (methodId == -1) {
			return 0;
		}
		if (PaymentPlugin.getInstance().getMethod(methodId).isThirdPartPay) {
			return thirdPartRetryLimit - 1;
		}
		return normalRetryLimit - 1;
	}

	/**
	 * Stores an empty string rather than removing the key, and getStringList reads that as an
	 * empty list.
	 */
	private static void clearPrefKey(String key) {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putString(key, "").commit();
	}

	private static boolean isFeatureEnabled() {
		return true;
	}

	public static boolean isWechatInstalled() {
		return SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
	}

	/**
	 * Either this flag or isAlipayFastUser makes resolvePayType return 5.
	 */
	public static boolean isWechatFastUser() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getBoolean("iswechatfast", false);
	}

	/**
	 * Skipped for game_type 1; otherwise sends a background GET with version, channel and game
	 * parameters, and the response goes to ShowTimesCallback.
	 */
	public static void requestShowTimes() {
		if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_version", SimCardUtil.getVersionName(IxlavikCache.get().getApplicationContext()));
		params.put("version", IxlavikCache.get().getConfig("sdk_version"));
		params.put("channel", IxlavikCache.get().getChannelId());
		params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		params.put("game_id", (String) IxlavikCache.get().get("game_id"));
		LogUtil.i(LOG_TAG, "params = " + params);
		RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/onlinepay_show_times", params, 1048576,
				null, new ShowTimesCallback());
	}

	/**
	 * Keeps the raw answer and its game_id for sourceKind, and returns paymethod_id, which is 0
	 * when absent. For 79, 31 or 44 it reports one Count event chosen by whether the answer's game
	 * is the current one, "-1" or another. Invalid JSON leaves lastGameId unchanged and returns
	 * -1, while lastRequestJson still holds the raw text.
	 */
	static int parseLastRequest(String result) {
		int methodid = -1;
		lastRequestJson = result;
		try {
			JSONObject json = new JSONObject(lastRequestJson);
			lastGameId = json.optString("game_id");
			methodid = json.optInt("paymethod_id");
			final String sbGame = lastGameId;
			LogUtil.i(LOG_TAG, "methodid " + methodid + " game = " + sbGame);
			final String nowGame = (String) IxlavikCache.get().get("game_id");
			switch (methodid) {
				case 79:
					if (sbGame.equals(nowGame)) {
						Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_WECHAT);
					} else if (sbGame.equals("-1")) {
						Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
					} else {
						Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_WECHAT);
					}
					break;
				case 31:
					if (sbGame.equals(nowGame)) {
						Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_ALIPAY);
					} else if (sbGame.equals("-1")) {
						Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
					} else {
						Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_ALIPAY);
					}
					break;
				case 44:
					if (sbGame.equals(nowGame)) {
						Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_YLPAY);
					} else if (sbGame.equals("-1")) {
						Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
					} else {
						Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_YLPAY);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return methodid;
	}

	/**
	 * read alipay fast limit from config and query the alipay fast agreement
	 */
	public static void initAlipayFastLimit2() {
		// An empty or unparsable alipay_fast_limit keeps the previous limit; the agreement query
		// for 157 is sent either way.
		String ctValue = IxlavikCache.get().getConfig("alipay_fast_limit");
		if (!TextUtils.isEmpty(ctValue)) {
			try {
				alipayFastLimit = Float.parseFloat(ctValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i(LOG_TAG, "initAlipayFastLimit() = " + alipayFastLimit);
		Ixlavik.thirdPayAgreementQuery(157, new AlipayAgreementQueryListener());
	}

	/**
	 * Clears both histories, so chooseMethod falls back to the server method and shouldSkipMethod
	 * stops skipping until new results are recorded.
	 */
	public static void clearSuccessRecords() {
		clearPrefKey("ok_status");
		clearPrefKey("cancel_suatus");
	}

	/**
	 * Writing -100 here gives the same value that getInt falls back to, so it reads as no stored
	 * method.
	 */
	static void saveServerMethod(int methodid) {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putInt("serverMethod", methodid).commit();
	}

	/**
	 * Queries the agreement state for method 236 through PayAgreementQueryListener; this class
	 * does not read the answer itself.
	 */
	public static void queryThirdPayAgreement() {
		Ixlavik.thirdPayAgreementQuery(236, new PayAgreementQueryListener());
	}

	/**
	 * Each array element becomes a ProductRate built from its JSON text and keyed by product_id; a
	 * later element with the same id replaces an earlier one. The new map is in place before
	 * parsing starts, so after a parse error it holds only the elements read so far.
	 */
	static void parseProductRates(String result) {
		productRates = new HashMap<String, ProductRate>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int j = 0; j < jsonArray.length(); j++) {
				ProductRate rate = new ProductRate(jsonArray.get(j).toString());
				JSONObject temp = jsonArray.optJSONObject(j);
				String productId = temp.optString("product_id");
				productRates.put(productId, rate);
			}
			LogUtil.i(LOG_TAG, productRates.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same parameters as requestShowTimes; the response goes to PayDiscountCallback.
	 */
	public static void requestPayDiscount() {
		if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_version", SimCardUtil.getVersionName(IxlavikCache.get().getApplicationContext()));
		params.put("version", IxlavikCache.get().getConfig("sdk_version"));
		params.put("channel", IxlavikCache.get().getChannelId());
		params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		params.put("game_id", (String) IxlavikCache.get().get("game_id"));
		LogUtil.i(LOG_TAG, "params = " + params);
		RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/pay_discount", params,
				17826049, null, new PayDiscountCallback());
	}

	/**
	 * Feeds the second lookup level of resolvePayType, which is used only when the raw cache has
	 * no value.
	 */
	static void saveThirdPayProgramConfig(String value) {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putString("third_pay_program_config", value).commit();
	}

	/**
	 * Throttled by the OnlinePayDetected timestamp: 86400000 ms is 24 hours, and the default of 0
	 * lets the first call through. Only saveOnlinePayDetectedTime writes that timestamp, so calls
	 * keep passing the gate until it runs.
	 */
	public static void requestOnlinePayDetected() {
		LogUtil.i(LOG_TAG, "getOnlinePayDetectedState() = " + IxlavikCache.get().
						getApplicationContext().getSharedPreferences("ixlavik_p", 0).getLong("OnlinePayDetected", 0L));
		long OnlinePayDetectedTime = getOnlinePayDetectedTime();
		long nowTime = System.currentTimeMillis();
		// query at most once a day
		if (nowTime - OnlinePayDetectedTime < 86400000L) {
			LogUtil.i(LOG_TAG, "No time limit is reached");
			return;
		} 
		// This check comes after the time gate.
		if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_version", SimCardUtil.getVersionName(IxlavikCache.get().getApplicationContext()));
		params.put("version", IxlavikCache.get().getConfig("sdk_version"));
		params.put("channel", IxlavikCache.get().getChannelId());
		params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		params.put("game_id", (String) IxlavikCache.get().get("game_id"));
		LogUtil.i(LOG_TAG, "params = " + params);
		Count.onActionReportEventSingle(Count.SEVER_QUERY);
		RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/online_pay_detected", params,
				1048833, null, new OnlinePayDetectedCallback());
	}

	static void saveLastSuccessMethod(String methodId) {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putString("last_success_method", methodId).commit();
	}

	/**
	 * Same parsing as initAlipayFastLimit2, without the log line or the agreement query.
	 */
	private static void loadAlipayFastLimit() {
		String ctValue = IxlavikCache.get().getConfig("alipay_fast_limit");
		if (!TextUtils.isEmpty(ctValue)) {
			try {
				alipayFastLimit = Float.parseFloat(ctValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike -100, a stored -1 passes validateMethod unchanged and keeps chooseMethod from
	 * scanning leaders.
	 */
	static void resetServerMethod() {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putInt("serverMethod", -1).commit();
	}

	/**
	 * True only for the -1 marker written by resetServerMethod or shouldSkipMethod, not for the
	 * -100 default.
	 */
	private static boolean isServerMethodUnset() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getInt("serverMethod", -100) == -1;
	}

	private static int getServerMethod() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getInt("serverMethod", -100);
	}

	/**
	 * Stores the current time for the daily gate in requestOnlinePayDetected.
	 */
	static void saveOnlinePayDetectedTime() {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putLong("OnlinePayDetected", System.currentTimeMillis()).commit();
	}

	private static long getOnlinePayDetectedTime() {
		return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getLong("OnlinePayDetected", 0L);
	}

	/**
	 * Unlike the other requests, this one also runs for game_type 1 and picks a different endpoint
	 * for it; its parameters are named sdk_ver and channel_id.
	 */
	public static void requestCashierPlans() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_version", SimCardUtil.getVersionName(IxlavikCache.get().getApplicationContext()));
		params.put("sdk_ver", IxlavikCache.get().getConfig("sdk_version"));
		params.put("channel_id", IxlavikCache.get().getChannelId());
		params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		params.put("game_id", (String) IxlavikCache.get().get("game_id"));
		LogUtil.i(LOG_TAG, "params = " + params);
		String url = null;
		if (IxlavikCache.get().getConfig("game_type").equals("1")) {
			url = "Paymentprofiles/alipay_fastpay_manage";
		} else {
			url = "Paymentprofiles/cashier_show_plans";
		}
		RequestExecutor.makeRequestInBackground("GET", url, params, 1048833, null, new CashierPlansCallback());
	}

	public static boolean isAlipayAgreementSigned() {
		// A missing alipay_agreement counts as 0 here, meaning unsigned, while isAlipayAgreementOn
		// treats it as 1, meaning on; any nonzero value is signed, but only exactly 1 is on.
		return (IxlavikCache.get().get("alipay_agreement") != null ? ((Integer) IxlavikCache.get().get("alipay_agreement")).intValue() : 0) != 0;
	}

	public static boolean isAlipayAgreementOn() {
		return (IxlavikCache.get().get("alipay_agreement") != null ? ((Integer) IxlavikCache.get().get("alipay_agreement")).intValue() : 1) == 1;
	}

	/**
	 * default_p_list is parsed as hexadecimal; the result is true when bit 0x40 or 0x20000 is set,
	 * and also when the config is empty. Example: "20040" sets both bits, while "1" sets neither
	 * and gives false.
	 */
	public static boolean isLedouWechatOrAlipaySupported() {
		boolean isSupport = true;
		String supported_p_list_string = (String) IxlavikCache.get().getConfig("default_p_list");
		if (!supported_p_list_string.equals("")) {
			long supported_p_list = Long.parseLong(supported_p_list_string, 16);
			isSupport = ((supported_p_list & 0x40L) == 0x40L || (supported_p_list & 0x20000L) == 0x20000L);

			LogUtil.i(LOG_TAG, "isSupportLedouWechatOrAlipay1 = " + ((supported_p_list & 0x40L) == 0x40L || (supported_p_list & 0x20000L) == 0x20000L));
		}
		LogUtil.i(LOG_TAG, "isSupportLedouWechatOrAlipay = " + isSupport);
		return isSupport;
	}

	/**
	 * Returns the newest success id, or -1 for an empty history.
	 */
	private static int getLastOkMethod() {
		List<String> okList = getStringList("ok_status");
		return okList.isEmpty() ? -1 : Integer.parseInt(okList.get(okList.size() - 1));
	}

	/**
	 * Splits the stored comma list and drops empty pieces, so an empty or cleared key gives an
	 * empty list and the trailing comma from saveStringList adds nothing.
	 */
	private static List<String> getStringList(String tagName) {
		List<String> failedList = new ArrayList<String>();
		for (String s : IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).
						getString(tagName, "").split(",")) {
			if (!TextUtils.isEmpty(s))
				failedList.add(s);
		}
		return failedList;
	}
}
