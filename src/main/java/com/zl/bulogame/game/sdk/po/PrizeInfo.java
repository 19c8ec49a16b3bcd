/*
 * A plain holder for one competition entry; each private field has a getter and a setter that
 * store and return it unchanged, with no validation.
 */
package com.zl.bulogame.game.sdk.po;

/** One competition in the user's prize list. prizeStatus: 0 not joined, 1 no prize, 2 can claim, 3 applied, 4 delivered. */
public class PrizeInfo {
	private int id;
	private String compitionName;
	/**
	 * The duration is kept as text, and no format is imposed here.
	 */
	private String durationTime;
	/**
	 * Stays 0 until set, like every int field here.
	 */
	private int ranking;
	private int joinNumber;
	private int score;
	/**
	 * The value is kept as given: anything outside the 0–4 codes listed above is stored without
	 * complaint.
	 */
	private int prizeStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompitionName() {
		return compitionName;
	}

	public void setCompitionName(String compitionName) {
		this.compitionName = compitionName;
	}

	public String getDurationTime() {
		return durationTime;
	}

	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getJoinNumber() {
		return joinNumber;
	}

	public void setJoinNumber(int joinNumber) {
		this.joinNumber = joinNumber;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getPrizeStatus() {
		return prizeStatus;
	}

	public void setPrizeStatus(int prizeStatus) {
		this.prizeStatus = prizeStatus;
	}
}
