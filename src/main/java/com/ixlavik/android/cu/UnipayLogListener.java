/*
 * Receives dcLoader pay results and only logs the four callback values under the unicom tag,
 * passing nothing onward.
 */
package com.ixlavik.android.cu;

import com.ixlavik.lib.utils.LogUtil;
import com.unicom.dcLoader.Utils;

final class UnipayLogListener implements Utils.UnipayPayResultListener {
	@Override
	public final void PayResult(String paramString1, int paramInt1, int paramInt2, String paramString2) {
		LogUtil.i("unicom", "arg0 = " + paramString1 + " arg1 = " + paramInt1 + " arg2 = " + paramInt2 + " arg3 = "
				+ paramString2);
	}
}
