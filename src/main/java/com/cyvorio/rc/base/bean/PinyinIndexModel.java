package com.cyvorio.rc.base.bean;

import java.io.Serializable;

/**
 * A school in the pinyin indexed school list, or (with an empty code) the header row of one
 * index letter.
 */
public class PinyinIndexModel implements Serializable {

    private String code;
    private String name;
    private String pinyin;
    private String indexKey;

    public PinyinIndexModel(String code, String name) {
        this.code = code;
        this.name = name;
        this.pinyin = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * The upper-case first letter of the pinyin, "#" when it is no letter; or the key set.
     */
    public String getIndexKey() {
        if (indexKey != null) {
            return indexKey;
        }
        if (pinyin != null && pinyin.length() > 0 && Character.isLetter(pinyin.charAt(0)) && pinyin.charAt(0) < 128) {
            return pinyin.substring(0, 1).toUpperCase();
        }
        return "#";
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }
}
