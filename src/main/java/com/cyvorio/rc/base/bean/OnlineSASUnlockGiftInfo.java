/*
 * Reads the next piece, the power value and the opened piece indexes from the response's "data"
 * object, returning early with no changes when that object is absent.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSASUnlockGiftInfo extends BaseObject {

    public int nextPiece;
    public int powerValue;
    public List<Integer> openPieces;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject jsonData = response.optJSONObject("data");
        if (null == jsonData) {
            return;
        }

        nextPiece = jsonData.optInt("nextPiece");
        powerValue = jsonData.optInt("powerValue");

        JSONArray jsonOpenPieces = jsonData.optJSONArray("openPieces");
        openPieces = new ArrayList<>();
        if (null != jsonOpenPieces) {
            for (int i = 0; i < jsonOpenPieces.length(); i++) {
                // Unreadable entries become -1 and are dropped along with other negative values,
                // so [0, null, 4] gives [0, 4].
                int pieceId = jsonOpenPieces.optInt(i, -1);
                if (pieceId >= 0) {
                    openPieces.add(pieceId);
                }
            }
        }
    }
}
