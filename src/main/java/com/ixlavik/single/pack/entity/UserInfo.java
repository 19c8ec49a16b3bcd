package com.ixlavik.single.pack.entity;

/**
 * A logged-in player as the login plugins hand it to the game.
 */
public class UserInfo {
    public String userId;
    public String userName;
    public String nickname;
    public String head;
    public String openId;
    public String sessionId;
    public String gameId;
    public int loginStatus;
}
