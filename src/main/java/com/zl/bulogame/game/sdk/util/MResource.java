package com.zl.bulogame.game.sdk.util;

import android.content.Context;

/** Looks a resource up by type and name in the host app's package. */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
