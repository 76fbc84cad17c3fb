package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard of an arrange question: one key for each word still to be put in place, and
 * delete to take back the last one.
 */
public class ArrangeKeyboardView extends KeyBoardView {

    private static final int KEYS_PER_ROW = 4;

    public ArrangeKeyboardView(Context context) {
        super(context);
    }

    /**
     * The words left, as a JSON array: ["I", "am", "a", "boy"].
     */
    public void setKeyboards(String newKeyboards) {
        List<String> words = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(newKeyboards == null ? "[]" : newKeyboards);
            for (int i = 0; i < array.length(); i++) {
                words.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        words.add(KEY_DELETE);
        setKeys(KeyBoardFactory.toRows(words, KEYS_PER_ROW));
    }
}
