/*
 * One ranking row with the player's uid, place, score, numeric level and level name, as plain
 * fields with getters and setters and no checks.
 */
package com.zl.bulogame.game.sdk.po;

public class SortInfo {
	private int uid;
	private int place;
	private int score;
	/**
	 * level holds a number and levelname holds text; they are set separately, and nothing keeps
	 * the two in step.
	 */
	private int level;
	private String nickname;
	private String levelname;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
}
