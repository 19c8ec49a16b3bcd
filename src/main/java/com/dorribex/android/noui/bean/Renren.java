package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The Renren account bound to the player, as the account info gives it.
 */
public class Renren extends BaseBean {
}
