/*
 * Holds one neuron answer result and its neuron list. Equality and hashing go only by resultKey,
 * so two results with the same key count as one in sets and maps.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 神经元作答数据数据
 */
public class NevesDataResult {

    /**
     * 状态
     */
    public int state = 0;


    /**
     * 作答时间
     */
    public long timestamp;
    /**
     * 作答结果key
     */
    public String resultKey;


    /**
     * 作答结果名
     */
    public String resultName;

    /**
     * 作答神经元
     */
    public List<ResultBean> beans;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NevesDataResult nevesDataResult = (NevesDataResult) o;
        return resultKey.equals(nevesDataResult.resultKey);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, and otherwise the hash follows the key's own hashCode, which
        // matches equals comparing only the key.
        return resultKey == null ? 0 : resultKey.hashCode();
    }

    /**
     * 获取JSON数组格式的神经元数据
     */
    public String toJsonString() {
        // Writes each bean as an object with type, count and color, in list order, and returns the
        // array text. A null list, or any exception while building, gives an empty string instead.
        if (beans != null) {

            try {
                JSONArray array = new JSONArray();
                for (ResultBean r : beans) {
                    JSONObject object = new JSONObject();
                    object.put("type", r.type);//神经元类型
                    object.put("count", r.count);//个数
                    object.put("color", r.color);//颜色
                    array.put(object);
                }
                return array.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

}
