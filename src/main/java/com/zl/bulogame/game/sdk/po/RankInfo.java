/*
 * One leaderboard row holding nickname, score and rank, each a plain field with a getter and a
 * setter; the ints default to 0.
 */
package com.zl.bulogame.game.sdk.po;

public class RankInfo {
	private String nickname;
	private int score;
	private int rank;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
