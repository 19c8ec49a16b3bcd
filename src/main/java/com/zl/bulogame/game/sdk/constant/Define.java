package com.zl.bulogame.game.sdk.constant;

public class Define {
	public static final String SDK_VERSION = "1.0";
	/** Preference key of the user's id on the competition server. */
	public static final String UID = "key_uid";

	/** Host part of the competition server's URLs (a setting: tests and the start point it at a local server). */
	public static String COMPETITION_HOST = "http://api.competition-sdk.example";
	/** Host part of the prize service's URLs used by the award list. */
	public static String SERVICE_HOST = "http://service.example";
	/** Host part of the member service's URLs. */
	public static String MEMBER_HOST = "http://gamesdk.example";
}
