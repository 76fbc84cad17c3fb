package com.solsabex.coretext;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYTextBlock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a text into blocks. The text holds words and tags such as
 * {@code #{"type":"blank","id":1}#}: each tag becomes the block that {@link #buildBlock} makes for
 * its type (none by default), each word, or each CJK character, a {@link CYTextBlock}.
 */
public class CYBlockBuilder {

    public List<CYBlock> build(TextEnv env, String content) {
        List<CYBlock> blocks = new ArrayList<CYBlock>();
        if (content == null) {
            return blocks;
        }
        int pos = 0;
        while (pos < content.length()) {
            int tagStart = content.indexOf("#{", pos);
            int tagEnd = tagStart < 0 ? -1 : content.indexOf("}#", tagStart);
            if (tagStart < 0 || tagEnd < 0) {
                addWords(env, content.substring(pos), blocks);
                break;
            }
            addWords(env, content.substring(pos, tagStart), blocks);
            String json = content.substring(tagStart + 1, tagEnd + 1);
            String type = "";
            try {
                type = new JSONObject(json).optString("type");
            } catch (JSONException e) {
                // a broken tag is left out
            }
            CYBlock block = buildBlock(env, type, json);
            if (block != null) {
                blocks.add(block);
            }
            pos = tagEnd + 2;
        }
        return blocks;
    }

    private void addWords(TextEnv env, String text, List<CYBlock> blocks) {
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int end = i + Character.charCount(cp);
            if (Character.isLetterOrDigit(cp) && Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN) {
                while (end < text.length() && Character.isLetterOrDigit(text.codePointAt(end))
                        && Character.UnicodeScript.of(text.codePointAt(end)) != Character.UnicodeScript.HAN) {
                    end += Character.charCount(text.codePointAt(end));
                }
            }
            blocks.add(buildTextBlock(env, text.substring(i, end)));
            i = end;
        }
    }

    /**
     * The block of a tag, or null to leave the tag out.
     *
     * @param name the tag's "type"
     * @param text the tag's JSON
     */
    protected <T extends CYBlock> T buildBlock(TextEnv env, String name, String text) {
        return null;
    }

    public CYTextBlock buildTextBlock(TextEnv env, String text) {
        return new CYTextBlock(env, text);
    }
}
