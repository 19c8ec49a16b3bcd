package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The signed-in account as the server gives it (account info): the player, the game and the
 * social accounts bound to it; paymentGroup is filled from the player's payment group.
 */
public class Account extends BaseBean {
    public Player player;
    public Game game;
    public Sina sina;
    public Tencent tencent;
    public Renren renren;
    public PlayerGroup paymentGroup;

    public static class Game extends BaseBean {
        public String id;
    }
}
