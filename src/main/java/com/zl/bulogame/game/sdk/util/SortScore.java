/*
 * Recomputes leaderboard places in a ranking response. The user's entry and the top list are read
 * from JSON, and the user is merged into the top list. The list is then sorted by score from high
 * to low and numbered from 1. getJsonObject builds a new object with the same keys. reSort drives
 * the whole path, and MyComparator supplies the order.
 */
package com.zl.bulogame.game.sdk.util;

import com.zl.bulogame.game.sdk.po.SortInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortScore {
	/**
	 * Returns null for null input or on any JSONException, including a missing rankNum. Returns
	 * the input unchanged when it is an empty object or has no non-empty userInfo.
	 */
	public static JSONObject reSort(JSONObject response) {
		if(response!=null&&(!"{}".equals(response.toString()))){
			try {
				JSONObject userinfoJson = response.optJSONObject("userInfo");
				if(userinfoJson!=null&&(!"{}".equals(userinfoJson.toString()))){
					SortInfo userinfo = new SortInfo();
					userinfo.setUid(userinfoJson.getInt("uid"));
					userinfo.setPlace(userinfoJson.getInt("place"));
					userinfo.setScore(userinfoJson.getInt("score"));
					userinfo.setNickname(userinfoJson.getString("nickname"));
					userinfo.setLevel(userinfoJson.getInt("level"));
					userinfo.setLevelname(userinfoJson.getString("levelname"));
					JSONArray topJsonArray = response.optJSONArray("top");
					if(topJsonArray!=null&&(!"[]".equals(topJsonArray.toString()))){
						ArrayList<SortInfo> topList = new ArrayList<SortInfo>();
						// Stays true only when no top entry has the user's uid; an entry with that
						// uid is dropped so the user's own record takes its place and the list
						// length is kept.
						boolean noInclude = true;
						JSONObject topJson = null;
						int i=0;
						SortInfo info;
						for (; i < topJsonArray.length(); i++) {
							info = new SortInfo();
							topJson = topJsonArray.getJSONObject(i);
							info.setUid(topJson.getInt("uid"));
							info.setPlace(topJson.getInt("place"));
							info.setScore(topJson.getInt("score"));
							info.setNickname(topJson.getString("nickname"));
							info.setLevel(topJson.getInt("level"));
							info.setLevelname(topJson.getString("levelname"));
							if(userinfo.getUid() == info.getUid()){
								noInclude = false;
							}else{
								topList.add(info);
							}
						}
						int userPlace = userinfo.getPlace();
						topList.add(userinfo);
						// Collections.sort is stable and the user is added last, so on a tied
						// score the user ends up below the entries already listed.
						Collections.sort(topList,new MyComparator<SortInfo>());
						for (i = 0; i < topList.size(); i++) {
							SortInfo sinfo = topList.get(i);
							sinfo.setPlace(i+1);
						}
						// When the user was outside the top list, one entry was added, so the last
						// one is removed to keep the original length. Example: top scores 90, 80,
						// 70 and user score 85 at place 12 give 90, 85, 80, 70, then 70 is dropped
						// and the user gets place 2. With user score 60 the user is the one
						// removed, and place 12 is restored.
						if(noInclude){
							if(topList.remove(topList.size()-1) == userinfo){
								userinfo.setPlace(userPlace);
							}
						}
						response = getJsonObject(userinfo, topList, response.getInt("rankNum"));
					}else{
						ArrayList<SortInfo> topList = new ArrayList<SortInfo>();
						topList.add(userinfo);
						response = getJsonObject(userinfo, topList, response.getInt("rankNum"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
		}
		return response;
	}
	
	/**
	 * Writes the top list and the user into a fresh object with keys top, userInfo and rankNum; if
	 * a put throws, the exception is printed and null is returned.
	 */
	private static JSONObject getJsonObject(SortInfo userInfo,ArrayList<SortInfo> topInfos,int rankNum){
		JSONObject resultJson = null;
		try {
			JSONArray topJsonArray = new JSONArray();
			for (SortInfo topinfo : topInfos) {
				JSONObject topJson = new JSONObject();
				topJson.put("uid", topinfo.getUid());
				topJson.put("nickname", topinfo.getNickname());
				topJson.put("score", topinfo.getScore());
				topJson.put("level", topinfo.getLevel());
				topJson.put("levelname", topinfo.getLevelname());
				topJson.put("place", topinfo.getPlace());
				topJsonArray.put(topJson);
			}
			
			resultJson = new JSONObject();
			resultJson.put("top", topJsonArray);
			JSONObject userJson = new JSONObject();
			userJson.put("uid", userInfo.getUid());
			userJson.put("nickname", userInfo.getNickname());
			userJson.put("score", userInfo.getScore());
			userJson.put("level", userInfo.getLevel());
			userJson.put("levelname", userInfo.getLevelname());
			userJson.put("place", userInfo.getPlace());
			resultJson.put("userInfo", userJson);
			resultJson.put("rankNum", rankNum);
			CrashHandler.d("SortScore", "resort response:" + resultJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJson;
	}
	
	public static class MyComparator<T> implements Comparator<T>{
		@Override
		public int compare(T arg0, T arg1) {
			// Negated score difference, so higher scores sort first: scores 90 and 80 give -10,
			// putting 90 ahead.
			return - (((SortInfo)arg0).getScore() - ((SortInfo)arg1).getScore());
		}
	}
}
