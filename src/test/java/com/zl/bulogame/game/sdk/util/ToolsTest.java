package com.zl.bulogame.game.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	@Test
	public void phoneNumberIsElevenDigitsStartingWith13Or15Or18() {
		assertTrue(Tools.isMobileNO("13800138000"));
		assertTrue(Tools.isMobileNO("18912345678"));
		assertFalse(Tools.isMobileNO("12800138000"));
		assertFalse(Tools.isMobileNO("1380013800"));
		assertFalse(Tools.isMobileNO("1380013800a"));
		assertFalse(Tools.isMobileNO(""));
		assertFalse(Tools.isMobileNO(null));
	}
}
