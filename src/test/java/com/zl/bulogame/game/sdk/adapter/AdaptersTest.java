package com.zl.bulogame.game.sdk.adapter;

import static com.zl.bulogame.game.sdk.CompetitionTestSupport.await;
import static com.zl.bulogame.game.sdk.CompetitionTestSupport.awaitMessages;
import static com.zl.bulogame.game.sdk.CompetitionTestSupport.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.velbeza.unityledou.UnityLeDouRankingPlugin;
import com.zl.bulogame.game.sdk.CompetitionTestSupport;
import com.zl.bulogame.game.sdk.po.PrizeInfo;
import com.zl.bulogame.game.sdk.po.RankInfo;
import com.zl.bulogame.game.sdk.util.MResource;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		CompetitionTestSupport.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(activity);
		activity.setContentView(list);
	}

	/**
	 * A ListView makes child views only during layout, so it is measured and laid out at 480×800
	 * before getChildAt; the index counts visible children, which matches adapter positions while
	 * the list sits at its top.
	 */
	private View row(int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	/**
	 * Ids are looked up by resource name; the cast is unchecked, so a wrong view type fails with
	 * ClassCastException where the result is assigned.
	 */
	private <T extends View> T view(View parent, String id) {
		return (T) parent.findViewById(MResource.getIdByName(activity, "id", id));
	}

	@Test
	public void rankRowsShowNameRankAndScore() {
		RankInfo first = new RankInfo();
		first.setNickname("Gina");
		first.setRank(1);
		first.setScore(880);
		RankAdapter adapter = new RankAdapter(activity);
		adapter.setRanks(Arrays.asList(first));
		list.setAdapter(adapter);
		View row = row(0);
		assertEquals("Gina", ((TextView) view(row, "tv_name")).getText().toString());
		assertEquals("1", ((TextView) view(row, "tv_rank")).getText().toString());
		// The score shows with 分 appended, 880 becoming "880分", while the rank shows as the bare
		// number.
		assertEquals("880分", ((TextView) view(row, "tv_score")).getText().toString());
	}

	@Test
	public void awardRowOpensTheRuleAndClaimsWithAGoodPhoneNumber() throws Exception {
		service.addCompetition(41, "award", "Cup", 1);
		UnityPlayer.currentActivity = activity;
		UnityLeDouRankingPlugin plugin = UnityLeDouRankingPlugin.instance();
		plugin.init("award", "M", 0);
		awaitMessages(1);
		plugin.uploadScore("award", "Hana", "p", 300);
		// Counts are cumulative since setUp cleared the messages: 1 after init, 2 after the
		// upload.
		awaitMessages(2);

		final PrizeInfo prize = new PrizeInfo();
		prize.setId(41);
		prize.setCompitionName("Cup");
		// Status 2 makes the button read 领奖; a successful claim moves it to 3 and the button to
		// 已申请.
		prize.setPrizeStatus(2);
		AwardAdapter adapter = new AwardAdapter(activity, "award");
		adapter.setPrizeList(Arrays.asList(prize));
		list.setAdapter(adapter);
		View row = row(0);
		final Button status = view(row, "btn_comp_award_status");
		assertEquals("领奖", status.getText().toString());

		((Button) view(row, "btn_comp_award_rule")).performClick();
		// The rule text arrives asynchronously, so the test waits for its 比赛规则： prefix before
		// checking the body.
		final TextView content = view(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "tv_content");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content.getText().toString().startsWith("比赛规则：");
			}
		});
		assertTrue(content.getText().toString().contains("The top 3 players win a prize."));

		status.performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		EditText number = view(phone.findViewById(android.R.id.content), "et_phone_num");
		Button submit = view(phone.findViewById(android.R.id.content), "btn_submit");
		number.setText("12345678901");
		submit.performClick();
		// The first number is rejected with a toast, the field is emptied and the dialog stays
		// shown.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", number.getText().toString());
		assertTrue(phone.isShowing());

		number.setText("13800138000");
		submit.performClick();
		// The claim completes off the main thread; polling the same PrizeInfo the adapter holds
		// shows when its status has become 3.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prize.getPrizeStatus() == 3;
			}
		});
		assertEquals("已申请", status.getText().toString());
		assertEquals("领奖成功", ShadowToast.getTextOfLatestToast());
	}
}
