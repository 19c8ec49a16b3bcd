/*
 * Tests SortScore.reSort on ranking JSON holding userInfo, a top array and rankNum. entry builds a
 * player, rank wraps the entries, and uids reads the result's top uids in order while asserting
 * that places run 1, 2, 3.
 */
package com.zl.bulogame.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortScoreTest {
	private static JSONObject entry(int uid, int place, int score) throws Exception {
		return new JSONObject().put("uid", uid).put("place", place).put("score", score)
				.put("nickname", "n" + uid).put("level", 1).put("levelname", "Lv1");
	}

	private static JSONObject rank(JSONObject me, JSONObject... top) throws Exception {
		JSONArray array = new JSONArray();
		for (JSONObject entry : top) {
			array.put(entry);
		}
		return new JSONObject().put("userInfo", me).put("top", array).put("rankNum", 9);
	}

	private static String uids(JSONObject result) throws Exception {
		JSONArray top = result.getJSONArray("top");
		StringBuilder uids = new StringBuilder();
		for (int i = 0; i < top.length(); i++) {
			assertEquals(i + 1, top.getJSONObject(i).getInt("place"));
			uids.append(top.getJSONObject(i).getInt("uid")).append(' ');
		}
		return uids.toString().trim();
	}

	@Test
	public void topIsOrderedByScoreAndRenumbered() throws Exception {
		// uid 2 appears twice at 300; the result keeps it once and orders by score, 500, 300, 100,
		// so the user's place becomes 2 and rankNum 9 passes through.
		JSONObject result = SortScore.reSort(rank(entry(2, 1, 300), entry(2, 1, 300), entry(1, 2, 500), entry(3, 3, 100)));
		assertEquals("1 2 3", uids(result));
		assertEquals(2, result.getJSONObject("userInfo").getInt("place"));
		assertEquals(9, result.getInt("rankNum"));
	}

	@Test
	public void userOutsideTheTopTakesTheLowestPlaceOnlyWhenBetter() throws Exception {
		// User 7 at place 12 with 400 beats the lowest top score, 300, and takes that slot as
		// place 2; with 100 the top is unchanged and the place stays 12.
		JSONObject better = SortScore.reSort(rank(entry(7, 12, 400), entry(1, 1, 500), entry(2, 2, 300)));
		assertEquals("1 7", uids(better));
		assertEquals(2, better.getJSONObject("userInfo").getInt("place"));

		JSONObject worse = SortScore.reSort(rank(entry(7, 12, 100), entry(1, 1, 500), entry(2, 2, 300)));
		assertEquals("1 2", uids(worse));
		assertEquals(12, worse.getJSONObject("userInfo").getInt("place"));
	}

	@Test
	public void emptyTopHoldsTheUserAndMissingUserInfoIsKept() throws Exception {
		// With an empty top, the user becomes its only entry and keeps place 3.
		JSONArray alone = SortScore.reSort(rank(entry(7, 3, 100))).getJSONArray("top");
		assertEquals(1, alone.length());
		assertEquals(3, alone.getJSONObject(0).getInt("place"));
		// An empty userInfo, or none at all, makes reSort return the same object it was given.
		JSONObject noUser = new JSONObject().put("userInfo", new JSONObject()).put("top", new JSONArray());
		assertTrue(SortScore.reSort(noUser) == noUser);
		JSONObject noUserInfo = new JSONObject().put("top", new JSONArray());
		assertTrue(SortScore.reSort(noUserInfo) == noUserInfo);
	}
}
