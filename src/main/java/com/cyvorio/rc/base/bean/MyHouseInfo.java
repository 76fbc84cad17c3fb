/*
 * Reads the user's house from the data object: a piece count and the decorations grouped by type.
 * parse builds one DecorationListInfo.Decoration per entry of the decoration array. Inside each,
 * it builds one DecorationListInfo.DecorationItem per element of that entry's list, so the result
 * is a two-level list made of another bean's types.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHouseInfo extends BaseObject {

    /**
     * Stays null when data has no decoration array; when the array is present, parse assigns a new
     * list, replacing any earlier one.
     */
    public ArrayList<DecorationListInfo.Decoration> decorations;

    public int pieceCount;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject data=jsonObject.optJSONObject("data");
            pieceCount=data.optInt("pieceCount");
            JSONArray typeArray=null;
            if(data.has("decoration")){
                typeArray=data.optJSONArray("decoration");
                if(typeArray!=null){
                    decorations=new ArrayList<>();
                    JSONObject typeItem=null;
                    for(int i=0;i<typeArray.length();i++){
                        typeItem=typeArray.optJSONObject(i);
                        // Decoration and DecorationItem are non-static inner classes of
                        // DecorationListInfo, so each needs an enclosing instance, and a fresh
                        // DecorationListInfo is made for every one.
                        DecorationListInfo.Decoration decoration = new DecorationListInfo().new Decoration();
                        decoration.decorationType = typeItem.optInt("decorationType");
                        // items stays null when an entry has no list array, so readers must tell
                        // that case apart from an empty list.
                        if(typeItem.has("list")){
                            JSONArray listArray=typeItem.optJSONArray("list");
                            if(listArray!=null){
                                decoration.items=new ArrayList<DecorationListInfo.DecorationItem>();
                                JSONObject listItem=null;
                                for(int j=0;j<listArray.length();j++){
                                    listItem=listArray.optJSONObject(j);
                                    DecorationListInfo.DecorationItem decorationItem = new DecorationListInfo().new DecorationItem();
                                    decorationItem.decorationId = listItem.optInt("decorationId");
                                    // Each item's decorationType is copied from its parent group
                                    // entry, not read from the list element, so every item in a
                                    // group shares it.
                                    decorationItem.decorationType = typeItem.optInt("decorationType");
                                    decorationItem.imgUrl = listItem.optString("imgUrl");
                                    decorationItem.imgIcon = listItem.optString("imgIcon");
                                    decorationItem.animationUrl = listItem.optString("animationUrl");
                                    decorationItem.decorationName = listItem.optString("decorationName");
                                    decorationItem.decorationDesc = listItem.optString("decorationDesc");
                                    decorationItem.decorationCondition = listItem.optString("decorationCondition");
                                    decorationItem.pieceCost = listItem.optInt("pieceCost");
                                    decorationItem.voiceUrl = listItem.optString("voiceUrl");
                                    // expireTime, status and addTime are read as ints and default
                                    // to 0 when absent.
                                    decorationItem.expireTime = listItem.optInt("expireTime");
                                    decorationItem.status = listItem.optInt("status");
                                    decorationItem.addTime = listItem.optInt("addTime");

                                    // The match fields are read for every item and are 0 or empty
                                    // when the element lacks them.
                                    decorationItem.matchId = listItem.optInt("matchId");
                                    decorationItem.winnerId = listItem.optInt("winnerId");
                                    decorationItem.matchName = listItem.optString("matchName");
                                    decorationItem.userName = listItem.optString("userName");
                                    decoration.items.add(decorationItem);
                                }
                            }
                        }
                        decorations.add(decoration);
                    }
                }
            }

        }
    }
}
