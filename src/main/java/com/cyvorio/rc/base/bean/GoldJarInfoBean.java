/*
 * Parses the gold jar reward rules and reshapes them into a flat display list. parse fills lesson,
 * total and rules from the data object and then calls buildDisplayItems. That method groups the
 * type 0 rules and the type 1 rules, putting a type 3 title item before each group.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldJarInfoBean extends BaseObject implements Serializable {
	public int lesson;
	public int total;
	public List<ItemData> rules=new ArrayList<>();

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		if(jsonObject!=null) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			lesson = dataObject.optInt("lesson");
			total = dataObject.optInt("total");

			JSONArray array = dataObject.optJSONArray("rules");
			ItemData itemData = null;
			// Each call appends to rules without clearing it, so parsing the same bean twice
			// leaves duplicates in both lists.
			for (int i = 0; i < array.length(); i++) {
				itemData = new ItemData(array.optJSONObject(i));
				rules.add(itemData);
			}
			buildDisplayItems();
		}
	}

	public List<ItemData> displayItems=new ArrayList<>();

	// 按类型 0、1 分组，每组前插入一个类型为 3 的标题项
	public void buildDisplayItems() {
		// When there are no rules, no title items are added and displayItems stays empty.
		if(rules.size()<=0){
			return;
		}
		// Example: rule types [0, 1, 0, 2] give title, rule 0, rule 2, title, rule 1. The type 2
		// rule is left out, and the second title is added even when no type 1 rule exists.
		displayItems.add(new ItemData(3,"课堂奖励"));
		for (int i = 0; i < rules.size(); i++) {
			if(rules.get(i).type==0){
				displayItems.add(rules.get(i));
			}
		}
		displayItems.add(new ItemData(3,"练习奖励"));
		for (int i = 0; i < rules.size(); i++) {
			if(1==rules.get(i).type){
				displayItems.add(rules.get(i));
			}
		}
	}


	public static class ItemData{
		public int type=-1;
		public String key;
		public String name;
		public int coin;
		public int integral;

		/**
		 * Builds a title row, so key stays null and coin and integral stay 0.
		 */
		public ItemData(int viewType,String title){
			this.type=viewType;
			this.name=title;
		}
		public ItemData(JSONObject itemJson){
			if(itemJson!=null){
				this.type = itemJson.optInt("type");
				this.key = itemJson.optString("key");
				this.name = itemJson.optString("name");
				this.coin = itemJson.optInt("coin");
				this.integral = itemJson.optInt("integral");
			}
		}
	}
}
