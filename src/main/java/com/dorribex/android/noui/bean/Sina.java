package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The Sina account bound to the player, as the account info gives it.
 */
public class Sina extends BaseBean {
}
