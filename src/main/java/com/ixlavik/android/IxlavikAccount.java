/*
 * Holds a signed-in player's access token, token secret, user id and game id exactly as passed in;
 * every field stays public and mutable.
 */
package com.ixlavik.android;

/**
 * 登录用户与游戏账号信息
 */
public class IxlavikAccount {
    public String accessToken;
    public String accessTokenSecret;
    public String userId;
    public String gameId;

    public IxlavikAccount(String accessToken, String accessTokenSecret, String userId, String gameId) {
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.userId = userId;
        this.gameId = gameId;
    }
}
