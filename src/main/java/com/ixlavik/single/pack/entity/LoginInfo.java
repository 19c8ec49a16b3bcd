package com.ixlavik.single.pack.entity;

/**
 * The game's login details for the channel (setLoginInfo); handed on to the channel unread.
 */
public class LoginInfo {
}
