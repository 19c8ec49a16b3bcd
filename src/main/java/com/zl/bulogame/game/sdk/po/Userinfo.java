package com.zl.bulogame.game.sdk.po;

/** The signed-up user, kept in the local database (an afinal entity: id is its key). */
public class Userinfo {
	private int id;
	private int uid;
	private String nickname;
	private String token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
