/*
 * Keeps reduced template polylines per tag and scores drawn strokes against them. On construction,
 * each stored template gesture with points is reduced and filed under its tag. addTemplate,
 * removeTemplate and clearTemplate change both this map and the template manager, so the two stay
 * in step. Recognizing a list of strokes works in four steps: each stroke is scored against every
 * template, the best match is kept, runs of results that are not single gestures are grouped into
 * combination labels, and every name is finally swapped for its alias.
 */
package com.solsabex.handwriting;

import android.graphics.RectF;
import android.util.Log;

import com.solsabex.handwriting.matcher.Matcher;
import com.solsabex.handwriting.matcher.VectorMatcher;
import com.solsabex.handwriting.reducer.Reducer;
import com.solsabex.handwriting.reducer.ResampleReducer;
import com.solsabex.handwriting.templates.TemplateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Recognizer {

    private HashMap<String, List<Polyline>> mTemplateMap = new HashMap<String, List<Polyline>>();
    private TemplateManager mTemplateManager = new TemplateManager();

    private Reducer reducer = new ResampleReducer();
    private Matcher matcher = new VectorMatcher();

    private static Recognizer instance;

    /**
     * Creates the shared instance on the first call. The constructor is public too, so any other
     * instance builds its own template map.
     */
    public static Recognizer getRecognizer() {
        if (instance == null) {
            instance = new Recognizer();
        }
        return instance;
    }

    public Recognizer() {
        init();
    }

    public TemplateManager getTemplateManager() {
        return mTemplateManager;
    }

    private void init() {
        HashMap<String, List<Gesture>> gesturesSrc = mTemplateManager.getTemplateMap();
        for (String tag : gesturesSrc.keySet()) {
            List<Gesture> gestures = gesturesSrc.get(tag);
            List<Polyline> polylineList = new ArrayList<Polyline>();
            for (int m = 0; m < gestures.size(); m++) {
                // Gestures with null or no points are skipped. A tag whose gestures are all empty
                // still gets an entry, holding an empty list.
                if (gestures.get(m).getPoints() != null && !gestures.get(m).getPoints().isEmpty()) {
                    // The reducer is given a clone rather than the gesture held by the template
                    // manager.
                    Polyline polyline = reducer.reduce(gestures.get(m).clone());
                    polyline.setTag(tag);
                    polylineList.add(polyline);
                    Log.v("yangzc", "tag: " + tag + ", dem: " + gestures.get(m).getDimensionalNum());
                }
            }
            mTemplateMap.put(tag, polylineList);
        }
    }

    public void removeTemplate(String tag) {
        mTemplateMap.remove(tag);
        mTemplateManager.removeTemplate(tag);
    }

    public void clearTemplate() {
        mTemplateMap.clear();
        mTemplateManager.clearTemplate();
    }

    public void addTemplate(String srcTag, Gesture gesture, boolean isSingle) {
        mTemplateManager.addTemplate(srcTag, gesture, isSingle);
        Polyline line = reducer.reduce(gesture.clone());
        Log.v("yangzc", "reduce!!!");
        List<Polyline> lines = mTemplateMap.get(srcTag);
        if (lines == null) {
            lines = new ArrayList<Polyline>();
            mTemplateMap.put(srcTag, lines);
        }
        line.setTag(srcTag);
        lines.add(line);
    }

    public HashMap<String, List<Polyline>> getTemplate() {
        return mTemplateMap;
    }

    public List<TResult> recognizer(List<Gesture> drawGestures) {
        List<TResult> resultList = new ArrayList<TResult>();
        List<Gesture> gestureList = mergeGesture(drawGestures);
        List<TResult> templateResultList = new ArrayList<TResult>();
        // A single-gesture result closes the pending run. The run is first turned into combination
        // labels, so output keeps drawing order, and then the single result is appended. Other
        // results wait in templateResultList, and a stroke with no best result is dropped.
        for (int i = 0; i < gestureList.size(); i++) {
            Gesture gesture = gestureList.get(i);
            List<TResult> scoreList = recognizer(gesture);
            TResult scoreResult = getBestResult(scoreList, gesture);
            if (scoreResult != null) {
                if (mTemplateManager.isSingleGesture(scoreResult.name)) {
                    if (!templateResultList.isEmpty()) {
                        resultList.addAll(getCombinationResult(templateResultList));
                        templateResultList.clear();
                    }
                    resultList.add(scoreResult);
                } else {
                    templateResultList.add(scoreResult);
                }
            }
        }
        if (!templateResultList.isEmpty()) {
            resultList.addAll(getCombinationResult(templateResultList));
        }
        for (int i = 0; i < resultList.size(); i++) {
            TResult result = resultList.get(i);
            result.name = mTemplateManager.getAlias(result.name);
        }
        return resultList;
    }

    public List<TResult> getCombinationResult(List<TResult> templateResultList) {
        List<TResult> resultList = new ArrayList<TResult>();
        int i = 0;
        // Groups greedily from left to right: from position i it takes the longest run whose
        // joined names are a combination label. With names a, b, c and only ab as a label, the
        // first pass gets 2 and emits the label for ab. The next pass starts at c, finds nothing
        // and emits -. Every emitted result scores 100.
        while (i < templateResultList.size()) {
            Log.v("yangzc", "----->" + templateResultList.get(i).name);
            int max = getMaxCombinationIndex(templateResultList, i, templateResultList.size());
            if (max > 0) {
                String str = getCombinationString(templateResultList, i, max);
                TResult result = new TResult(str, 100);
                resultList.add(result);
                i = max;
            } else {
                TResult result = new TResult("-", 100);
                resultList.add(result);
                i = i + 1;
            }
        }
        return resultList;
    }

    private String getCombinationString(List<TResult> templateResultList, int start, int max) {
        String str = "";
        for (int i = start; i < max; i++) {
            str = str + templateResultList.get(i).name;
        }
        // The lookup only finds runs whose end came from getMaxCombinationIndex; for any other run
        // Map.get returns null.
        str = mTemplateManager.getCombinationLabels().get(str);
        return str;
    }

    /**
     * Returns one past the end of the longest matching run, or -1 when no run starting at start is
     * a label. A match gives at least start + 1, which is why the caller's max > 0 test separates
     * the two cases.
     */
    private int getMaxCombinationIndex(List<TResult> templateResultList, int start, int max) {
        int result = -1;
        String str = new String();
        for (int i = start; i < max; i++) {
            str += templateResultList.get(i).name;
            if (mTemplateManager.getCombinationLabels().containsKey(str)) {
                result = i + 1;
            }
        }
        return result;
    }

    /**
     * Reduces the drawn gesture itself, not a clone. It emits one result per template polyline, in
     * HashMap order, each carrying the template's dimensional number and the bounding box of the
     * reduced drawing.
     */
    public List<TResult> recognizer(Gesture drawGesture) {
        List<TResult> results = new ArrayList<TResult>();
        Polyline drawPolyline = reducer.reduce(drawGesture);
        drawPolyline.setTag("this");
        RectF rectF = GestureUtils.getBoundBox(drawPolyline.getPoints());
        for (String tag : mTemplateMap.keySet()) {
            List<Polyline> templates = mTemplateMap.get(tag);
            for (int i = 0; i < templates.size(); i++) {
                Polyline template = templates.get(i);
                float score = matcher.getSimilar(drawPolyline, template);
                results.add(new TResult(tag, score,
                        template.getGesture().getDimensionalNum(), rectF.left, rectF.top, rectF.right, rectF.bottom));
            }
        }
        return results;
    }

    public TResult getBestResult(List<TResult> scoreList, Gesture drawGesture) {
        // Sorts the caller's list in place, highest score first. Collections.sort is stable, so
        // equal scores keep the order that recognizer produced.
        Collections.sort(scoreList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                TResult r1 = (TResult) lhs;
                TResult r2 = (TResult) rhs;
                return r1.score == r2.score ? 0 : (r1.score - r2.score > 0 ? -1 : 1);
            }
        });
        if (scoreList.size() > 0) {
            Log.v("yangzc", "---------------start-------------------");
            float score = scoreList.get(0).score;
            int demGesture = drawGesture.getDimensionalNum();
            TResult rst = null;
            int MAX = 100;
            // Among the results tied at the top score, this picks the one whose dimensional number
            // is nearest the drawn gesture's, and only if that gap is under 100. The strict <
            // keeps the earlier entry when gaps are equal: with a drawn value of 4 and tied
            // templates at 3 and 5, the first gives gap 1 and wins. If every tied gap is 100 or
            // more, the method returns null.
            for (int i = 0; i < scoreList.size(); i++) {
                Log.v("yangzc", "list: " + scoreList.get(i).name + ", score: " + scoreList.get(i).score + ", dem: " + scoreList.get(i).dimensional + ", gesture: " + demGesture);
                TResult result = scoreList.get(i);
                if (result.score == score && Math.abs(demGesture - result.dimensional) < MAX) {
                    MAX = Math.abs(demGesture - result.dimensional);
                    rst = result;
                }
            }
            Log.v("yangzc", "---------------end-------------------");
            return rst;
        }
        return null;
    }

    public boolean isDot(Gesture drawGesture) {
        boolean rst = false;
        List<TPoint> points = drawGesture.getPoints();
        if (points != null) {
            int count = points.size();
            // A gesture with 8 points or fewer counts as a dot, and null points give false.
            if (count <= 8) {
                rst = true;
            }

        }
        return rst;
    }

    private List<Gesture> mergeGesture(List<Gesture> gestureList) {
        return gestureList;
    }

}
