package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The Tencent account bound to the player, as the account info gives it.
 */
public class Tencent extends BaseBean {
}
