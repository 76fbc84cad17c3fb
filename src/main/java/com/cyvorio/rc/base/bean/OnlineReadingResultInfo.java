/*
 * Holds the result of a reading test: the next book, points gained, pass state, award and coupon
 * counts, prop data and share details, all read from the response's "data" object and left at
 * their defaults when it is absent.
 */
package com.cyvorio.rc.base.bean;

import org.json.JSONObject;

public class OnlineReadingResultInfo extends OnlineReadingResultBaseInfo {

	/**
	 * 松鼠下一本的id
	 */
	public int nextBookId;
	/**
	 * 松鼠下一本的书名
	 */
	public String bookName;
	/**
	 * 本次学习获得的的积分
	 */
	public int addIntegral;
	/**
	 * 测试是否及格
	 */
	public boolean passed;

	/**
	 * 奖励类型
	 */
	public int awardType;

	/**
	 * 奖励数
	 */
	public int awardCount;

	/**
	 * 总共有多少优惠券
	 */
	public int couponCount;

	/**
	 * 是否获得道具
	 */
	public boolean propGained;

	public RoleProp propInfo;

	/**
	 * 分享奖励松果
	 */
	public int shareCoin;

	public String shareUrl;

	@Override
	public void parse(JSONObject response) {
		super.parse(response);
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			nextBookId = data.optInt("nextBookId");
			bookName = data.optString("bookName");
			addIntegral = data.optInt("addIntegral");

			// isPass and isGetProp count as true only for the value 1; a missing key reads as 0
			// and so as false.
			passed = data.optInt("isPass") == 1;
			awardType = data.optInt("awardType");
			awardCount = data.optInt("awardCnt");
			couponCount = data.optInt("couponCnt");

			propGained = data.optInt("isGetProp") == 1;
			// propInfo is built whether or not a prop was gained, and is given null when
			// "propInfo" is missing.
			propInfo = new RoleProp(data.optJSONObject("propInfo"));
			shareUrl = data.optString("shareUrl");
			shareCoin = data.optInt("shareCoin");
		}
	}

}
