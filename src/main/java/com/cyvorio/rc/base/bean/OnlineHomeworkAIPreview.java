/*
 * Turns an AI homework preview response into a homework summary, a top-level list of cells, and a
 * tree of sections, nodes and frequencies whose cells are completed from that top-level list.
 * parse reads data.cellInfoList before data.studentAnswerList because each Frequency, built while
 * sections are parsed, looks up cell names and descriptions in the outer cellInfos through
 * findCellInfo. Section, Node and Frequency are inner classes, so they reach that shared list
 * through the enclosing instance. Malformed entries in the nested arrays are skipped one at a time
 * instead of ending the parse.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineHomeworkAIPreview extends BaseObject implements Serializable {

    public Homework homework;
    public List<Section> sections = new ArrayList<>();
    /**
     * Filled before sections so that lookups by cellId can find their matches; calling parse again
     * appends to both lists rather than replacing them.
     */
    public List<OnlineAICellInfo> cellInfos = new ArrayList<>();

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        // Without a data object every field keeps its default: homework stays null and both lists
        // stay empty.
        JSONObject json = response.optJSONObject("data");
        if (json == null) {
            return;
        }
        // homework is built only when the key exists; otherwise it stays null.
        if (json.has("homeworkInfo")) {
            JSONObject jsonObject = json.optJSONObject("homeworkInfo");
            homework = new Homework(jsonObject);
        }
        JSONArray jsonArray = json.optJSONArray("cellInfoList");
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                OnlineAICellInfo info = new OnlineAICellInfo();
                info.parseJson(jsonArray.optJSONObject(j));
                cellInfos.add(info);
            }
        }
        // Must run after cellInfoList is read, since the Frequency constructors call findCellInfo
        // against cellInfos.
        JSONArray questions = json.optJSONArray("studentAnswerList");
        if (questions != null) {
            for (int i = 0; i < questions.length(); i++) {
                try {
                    // getJSONObject throws for an entry that is not an object; the catch drops
                    // that entry and the loop goes on with the next one, as the Section and Node
                    // loops also do.
                    JSONObject jsonObject = questions.getJSONObject(i);
                    Section section = new Section(jsonObject);
                    sections.add(section);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    }


    /**
     * Snapshot of the homework header; each field falls back to optString's empty string or to
     * zero when its key is missing.
     */
    public class Homework extends BaseObject implements Serializable {
        public String homeworkId;
        public String sectionName;
        public int questionType;
        public long pubTime;
        public long endTime;
        public int rightRate;
        public int questionNum;
        public long spendTime;
        public int overTimeFlag;

        public Homework(JSONObject jsonObject) {
            super();
            homeworkId = jsonObject.optString("homeworkId");
            sectionName = jsonObject.optString("sectionName");
            questionType = jsonObject.optInt("questionType");
            pubTime = jsonObject.optLong("pubTime");
            endTime = jsonObject.optLong("endTime");
            rightRate = jsonObject.optInt("rightRate");
            questionNum = jsonObject.optInt("questionNum");
            spendTime = jsonObject.optLong("spendTime");
            overTimeFlag = jsonObject.optInt("overTimeFlag");
        }
    }

    public class Section extends BaseObject implements Serializable {
        public String sectionId;
        public String sectionName;
        public List<Node> nodes = new ArrayList<>();

        public Section(JSONObject jsonObject) {
            super();
            sectionId = jsonObject.optString("sectionId");
            sectionName = jsonObject.optString("sectionName");
            JSONArray data = jsonObject.optJSONArray("nodeList");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        Node node = new Node(jsonObject1);
                        nodes.add(node);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    public class Node extends BaseObject implements Serializable {
        public String nodeId;
        public String nodeName;
        public int timeLength;
        public String imgCover;
        public String brief;
        public int wrongCount;
        public List<Frequency> frequencies = new ArrayList<>();

        public Node(JSONObject jsonObject) {
            super();
            nodeId = jsonObject.optString("nodeId");
            nodeName = jsonObject.optString("nodeName");
            timeLength = jsonObject.optInt("timeLength");
            imgCover = jsonObject.optString("imgCover");
            brief = jsonObject.optString("brief");
            wrongCount = jsonObject.optInt("wrongCount");
            JSONArray data = jsonObject.optJSONArray("frequencyList");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        Frequency frequency = new Frequency(jsonObject1);
                        frequencies.add(frequency);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    public class Frequency extends BaseObject implements Serializable {

        public String frequency;
        /**
         * Null when the response has no cellList key, empty when the key holds something other
         * than an array, otherwise one entry per element.
         */
        public ArrayList<OnlineAICellInfo> cellList;

        public Frequency(JSONObject jsonObject) {
            super();
            frequency = jsonObject.optString("frequency");
            if (jsonObject.has("cellList")) {
                cellList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("cellList");
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        OnlineAICellInfo info = new OnlineAICellInfo();
                        info.parseJson(jsonArray.optJSONObject(j));
                        // fill in the details of the matching cell from the top level list
                        OnlineAICellInfo oaci = findCellInfo(info.cellId);
                        // Only the name and description are copied; a cell with no match keeps
                        // what parseJson gave it.
                        if (oaci != null) {
                            info.cellName = oaci.cellName;
                            info.cellDesc = oaci.cellDesc;
                        }
                        // isRight is true only for the exact string "Y"; "y", "N" or a missing key
                        // all give false.
                        info.isRight = TextUtils.equals(jsonArray.optJSONObject(j).optString("isRight"), "Y");
                        cellList.add(info);
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first cell whose cellId equals the argument, so with duplicate
     * ids the earlier entry wins; TextUtils.equals treats two nulls as equal, so a null id matches
     * the first cell whose id is also null, and no match returns null.
     */
    private OnlineAICellInfo findCellInfo(String cellId) {
        if (cellInfos != null) {
            for (int i = 0; i < cellInfos.size(); i++) {
                if (TextUtils.equals(cellInfos.get(i).cellId, cellId)) {
                    return cellInfos.get(i);
                }
            }
        }
        return null;
    }
}
