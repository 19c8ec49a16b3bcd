/*
 * Drives the Unity bridge plugin end to end against a local server. setUp does the work in this
 * order: it starts the server and points both SDK base URLs at it, resets the singletons, boots
 * the SDK with Whale.onAppCreate, then calls init and login360 exactly as a game would. Every
 * answer reaches Unity as a string "U.Method(args)" in UnityPlayer.messages, with U being the
 * object name given to init. Tests call a plugin method and then await until the message count
 * reaches a total. Dialogs are answered through answer(). setUp clears the messages after startup,
 * so each test counts from zero.
 */
package com.velbeza.unityledou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorribex.PlatformTestSupport;
import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.ixlavik.lib.config.ConfigInternal;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.plugin.PluginManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.channel.AppStoreChannel;
import stub.server.BillingService;
import stub.server.PlatformApi;
import stub.server.StandInServer;

/** Unity's calls on UnityLeDouPlugin, on the SDK started by the plugin's own init (as in a Unity game). */
@RunWith(RobolectricTestRunner.class)
public class UnityLeDouPluginTest {
	/**
	 * Product id registered with the billing service in setUp and used by every purchase call.
	 */
	private static final String GEM = "com.game.gem";
	private static final String PHONE = "13800138000";
	private StandInServer server;
	private PlatformApi platform;
	private BillingService billing;
	private UnityLeDouPlugin plugin;
	/** What Unity heard from init and login360. */
	private String started;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		platform = new PlatformApi(server);
		billing = new BillingService(server);
		// Registers the one product the purchase tests buy, under the GEM id.
		billing.addProduct("p1", GEM, "Gem", 6f, 1);
		// Both config URLs get a trailing '/' so the SDK's relative paths append directly to the
		// server address.
		DebugConfig.BASE_URL = server.baseUrl() + "/";
		ConfigInternal.BASE_API_URL = server.baseUrl() + "/";
		// Static singletons are nulled so no session, plugin or login state carries over from an
		// earlier test; the plugin's own field is named "_instance".
		PlatformTestSupport.reset(AccountSession.class, "instance");
		PlatformTestSupport.reset(PluginManager.class, "instance");
		PlatformTestSupport.reset(UserLoginPlugin.class, "instance");
		PlatformTestSupport.reset(UnityLeDouPlugin.class, "_instance");
		// Replaces whatever is cached under the charge-point key with null before the tests ask
		// for that config.
		MemoryCache.getInstance().put("payments/multi_charge_point", null, 0);
		// The channel answers unpaid until a test sets this to true.
		AppStoreChannel.paid = false;
		UnityPlayer.messages.clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		// Runs before the plugin is created and initialized, in the same order a game's startup
		// uses.
		Whale.onAppCreate(RuntimeEnvironment.getApplication());
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = UnityLeDouPlugin.instance();
		// "U" is the Unity object name that prefixes every message. The awaits keep login360 from
		// starting before init has answered.
		plugin.init("app-id", "app-key", "U", 0);
		await(1);
		plugin.login360();
		await(2);
		// Keeps the two startup answers for initThenLoginReachUnity, then clears the messages so
		// each test's await(n) counts only its own messages.
		started = UnityPlayer.messages.toString();
		UnityPlayer.messages.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main thread until Unity has n messages. */
	private static void await(int n) throws Exception {
		// n is a total since the last clear. For example, once two messages are in, await(3) waits
		// for exactly one more.
		PlatformTestSupport.await(() -> UnityPlayer.messages.size() >= n);
	}

	private static String last() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	/** The player answers the latest dialog with its button (BUTTON_POSITIVE/NEGATIVE); gives its message. */
	private static String answer(int button) throws Exception {
		// Purchase dialogs can appear after background work, so this waits until one exists and is
		// actually showing.
		PlatformTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted. The reset keeps the next answer()
		// call from seeing this same dialog as the latest.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void initThenLoginReachUnity() {
		// Init answers before login, and login carries the user id the server issued.
		assertEquals("[U.OnInitOK(), U.OnUserLogin(store-user-1)]", started);
	}

	@Test
	public void purchasesAnswerUnpaidUnlessPaid() throws Exception {
		// Five purchase paths are tried while the channel answers unpaid, and each one must end in
		// OnPurchaseFail. Once paid is set, only channelPay is repeated, and it must succeed.
		plugin.purchaseProduct(GEM);
		await(1);
		plugin.purchaseProduct(GEM, 0, 1f);
		await(2);
		plugin.popupPurchaseProduct("Buy a gem?", GEM, 0, 1f);
		// The popup shows the caller's text as its message; accepting goes on to the purchase,
		// which still fails because the channel is unpaid.
		assertEquals("Buy a gem?", answer(DialogInterface.BUTTON_POSITIVE));
		await(3);
		plugin.channelPay(GEM);
		await(4);
		plugin.channelPayWithType(GEM, 1);
		await(5);
		assertEquals("[U.OnPurchaseFail(), U.OnPurchaseFail(), U.OnPurchaseFail(), U.OnPurchaseFail(), U.OnPurchaseFail()]",
				UnityPlayer.messages.toString());
		AppStoreChannel.paid = true;
		plugin.channelPay(GEM);
		await(6);
		assertEquals("U.OnPurchaseOK(" + GEM + ")", last());

		plugin.getPredictPayment();
		await(7);
		plugin.isAvailablePayment(501);
		await(8);
		// GIFT1 is registered to redeem GEM while NONE is unknown, which gives one OK and one fail
		// answer.
		billing.redeemCodes.put("GIFT1", GEM);
		plugin.useKeycode("GIFT1");
		await(9);
		plugin.useKeycode("NONE");
		await(10);
		assertEquals("[U.OnPredictPayment(0), U.OnAvailablePayment(0), U.OnUseKeycodeOK(" + GEM + "), U.OnUseKeycodeFail()]",
				UnityPlayer.messages.subList(6, 10).toString());
	}

	/** Signs the player in on the platform with the code sent to the phone, as Unity's account calls do. */
	private void loginByPhone() throws Exception {
		// The code request makes the server store a code under the phone, and loginByPhone reads
		// it back from platform.codes.
		plugin.getVerificationCode(PHONE);
		await(1);
		plugin.loginByPhone(PHONE, platform.codes.get(PHONE));
		await(2);
	}

	@Test
	public void accountCallsAnswerUnity() throws Exception {
		// Issued before sign-in. The full list checked below holds only one account answer, the
		// one that comes after binding.
		plugin.getAccount();
		loginByPhone();
		plugin.realNameAuth("张三", "110101199003074514");
		await(3);
		// no QQ session on this phone: the profile to bind can't be had
		plugin.bindUserInfo(0);
		await(4);
		plugin.getAccount();
		await(5);
		// By now the account answer includes the phone used to sign in.
		assertEquals("[U.OnGetVerificationCodeResult(1), U.OnLoginByPhoneResult(1), U.OnRealNameAuthResult(1), "
				+ "U.OnBindUserInfoResult(0), U.OnGetAccountResult(10001|" + PHONE + "|1|0)]", UnityPlayer.messages.toString());
		// Synchronous, so there is no await. The call reaches the channel as reportUserInfo with
		// the arguments named: 1 becomes infoType, "s1" becomes serverCode, 100 becomes balance
		// and 2 becomes vip.
		plugin.postUserInfo(1, "s1", 100, 2);
		assertEquals("reportUserInfo {serverCode=s1, infoType=1, balance=100, vip=2}",
				AppStoreChannel.calls.get(AppStoreChannel.calls.size() - 1));
	}

	/** The agreement calls reach the payment SDK with Unity's pay type; Unity hears "1" for OK, "0" otherwise. */
	@Test
	public void agreementCallsAnswerUnity() throws Exception {
		loginByPhone();
		// Clears the two sign-in answers so the agreement answers are counted from 1.
		UnityPlayer.messages.clear();
		// The first query runs before any agreement exists and answers 0. The same query after
		// signAgreement answers 1.
		plugin.thirdpayAgreementQuery(236);
		await(1);
		// the player signs in WeChat with the payment SDK's token
		billing.signAgreement("wechat", (String) IxlavikCache.get().get("access_token"));
		plugin.thirdpayAgreementQuery(236);
		await(2);
		// Verifying with an empty JSON object answers 0, while unsign and a sign with pay type 157
		// both answer 1.
		plugin.thirdpaySignAckVerify(236, "{}");
		await(3);
		plugin.thirdpayAgreementUnsign(236);
		await(4);
		plugin.thirdpayAgreementSign(157, "u1", "data");
		await(5);
		assertEquals("[U.OnThirdpayAgreementQueryResult(0), U.OnThirdpayAgreementQueryResult(1), "
				+ "U.OnThirdpaySignAckVerifyResult(0), U.OnThirdpayAgreementUnsignResult(1), "
				+ "U.OnThirdpayAgreementSignResult(1)]", UnityPlayer.messages.toString());
	}

	/** The operating page opens for Unity's URL; what the page answers reaches Unity. */
	@Test
	public void operatingPageAnswersUnity() throws Exception {
		plugin.showSkynetOperatingActivity("http://game.example/box");
		PlatformTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
		// The page is the first child of the dialog's content view.
		WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://game.example/box", shadowOf(page).getLastLoadedUrl());
		// Stands for the page following its link; the query after '?' reaches Unity unchanged as
		// the result.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "csmobile://box?status=success&award=5");
		await(1);
		assertEquals("[U.OnSkynetOperatingActivityResult(status=success&award=5)]", UnityPlayer.messages.toString());
	}

	@Test
	public void updatesOperatingActivitiesGettersAndExit() throws Exception {
		loginByPhone();
		// The two sign-in answers are not cleared here, so the version check is the third message.
		plugin.versionUpdateCheck();
		await(3);
		plugin.updateVersion();
		// Added before the activity queries so all three results start with activity id 3.
		platform.addActivity(3, "h5", "k3", "g1");
		plugin.getSkynetOperatingActivityInfo("activity/active_info", "3");
		await(4);
		plugin.getSkynetOperatingActivityList("activity/list", "", "3");
		await(5);
		plugin.getActivityList();
		await(6);
		// no questionnaire plugin here: the two checks answer "0", the view nothing
		plugin.isShowQuestionnaireView();
		plugin.showQuestionnaireView();
		plugin.checkShowQuestionnaire();
		plugin.exitGameWithoutKillProcess();
		await(9);
		assertEquals("U.OnVersionUpdateCheckOK({\"has_update\":false})", UnityPlayer.messages.get(2));
		assertTrue(UnityPlayer.messages.get(3).startsWith("U.OnSkynetOperatingActivityInfo(3|{\"result\":[{\"id\":3,"));
		assertTrue(UnityPlayer.messages.get(4).startsWith("U.OnSkynetOperatingActivityList({\"result\":[{\"id\":3,"));
		assertTrue(UnityPlayer.messages.get(5).startsWith("U.OnActivityList({\"result\":[{\"id\":3,"));
		assertEquals("[U.OnIsShowQuestionnaireResult(0), U.OnShowQuestionnaire(0), U.OnExitConfirmed()]",
				UnityPlayer.messages.subList(6, 9).toString());
		// Nine messages in total shows that updateVersion and showQuestionnaireView added none.
		assertEquals(9, UnityPlayer.messages.size());

		// With this operator code set, getSimCardType answers 1 in the line below.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		// All five getters are synchronous. They are joined with spaces so one assertion checks
		// sound 3, version code 12, operator version false, SIM type 1 and channel 0.
		assertEquals("3 12 false 1 0", plugin.getSoundStatus() + " " + plugin.getVersionCode() + " " + plugin.isOperaterVersion()
				+ " " + plugin.getSimCardType() + " " + plugin.getChannelId());
	}

	/** Waits until the plugin holds the server's charge point switches. */
	private void getMultiChargePointConfig(String config) throws Exception {
		// The config is stored under the game's app key, then fetched asynchronously.
		platform.multiChargePoints.put(PlatformApi.GAME_APP_KEY, config);
		plugin.getMultiChargePointConfig();
		// Reads the private _closeAllPurchase flag by reflection. The helper therefore returns
		// only for a config that turns that flag on, as the row with an empty prop_val and is_open
		// true does here.
		final Field closeAll = UnityLeDouPlugin.class.getDeclaredField("_closeAllPurchase");
		closeAll.setAccessible(true);
		PlatformTestSupport.await(() -> closeAll.getBoolean(plugin));
	}

	@Test
	public void theServerKillSwitchAndConfirmRulesComeBeforeAPurchase() throws Exception {
		// purchases off for all, but not for the gem, which asks first; the coin's own switch is for pay type 99 only
		getMultiChargePointConfig("{\"result\":[{\"func_val\":0,\"prop_val\":\"\",\"is_open\":true,\"pay_type\":\"\"},"
				+ "{\"func_val\":0,\"prop_val\":\"" + GEM + "\",\"is_open\":false,\"pay_type\":\"\"},"
				+ "{\"func_val\":1,\"prop_val\":\"" + GEM + "\",\"is_open\":true,\"pay_type\":\"\"},"
				+ "{\"func_val\":0,\"prop_val\":\"com.game.coin\",\"is_open\":false,\"pay_type\":\"99\"}]}");
		// The coin's own row applies to pay type 99 only, so this purchase falls under the global
		// switch. The player is shown the cancelled-charge-point message and then Unity hears
		// OnPurchaseFail.
		plugin.purchaseProduct("com.game.coin");
		assertEquals("此计费点暂时被取消！", answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("[U.OnPurchaseFail()]", UnityPlayer.messages.toString());
		// GEM's func_val 1 row asks for confirmation first. Declining still adds one answer, for a
		// total of 2.
		plugin.purchaseProduct(GEM);
		assertEquals("是否确定要购买？", answer(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, UnityPlayer.messages.size());
		AppStoreChannel.paid = true;
		// Purchases are still globally off, but with the channel paid, confirming the GEM purchase
		// now ends in OnPurchaseOK.
		plugin.purchaseProduct(GEM);
		answer(DialogInterface.BUTTON_POSITIVE);
		await(3);
		assertEquals("U.OnPurchaseOK(" + GEM + ")", last());
	}
}
