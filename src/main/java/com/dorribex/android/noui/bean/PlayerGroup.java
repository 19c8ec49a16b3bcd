package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The player's payment group (get_player_payment_group).
 */
public class PlayerGroup extends BaseBean {
    public int groupId;
    public String groupName;
}
