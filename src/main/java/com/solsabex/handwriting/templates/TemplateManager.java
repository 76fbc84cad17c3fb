package com.solsabex.handwriting.templates;

import com.solsabex.handwriting.Gesture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The written templates that strokes are matched against, by tag. A "single" template is a whole
 * character; the others are parts that {@link #getCombinationLabels()} join into characters.
 */
public class TemplateManager {

    private final HashMap<String, List<Gesture>> templateMap = new HashMap<String, List<Gesture>>();
    private final Set<String> singleTags = new HashSet<String>();
    private final Map<String, String> combinationLabels = new HashMap<String, String>();

    public HashMap<String, List<Gesture>> getTemplateMap() {
        return templateMap;
    }

    public void addTemplate(String tag, Gesture gesture, boolean isSingle) {
        List<Gesture> gestures = templateMap.get(tag);
        if (gestures == null) {
            gestures = new ArrayList<Gesture>();
            templateMap.put(tag, gestures);
        }
        gestures.add(gesture);
        if (isSingle) {
            singleTags.add(tag);
        }
    }

    public void removeTemplate(String tag) {
        templateMap.remove(tag);
        singleTags.remove(tag);
    }

    public void clearTemplate() {
        templateMap.clear();
        singleTags.clear();
    }

    public boolean isSingleGesture(String tag) {
        return singleTags.contains(tag);
    }

    /** The character that a tag stands for: the tag itself. */
    public String getAlias(String tag) {
        return tag;
    }

    /** Joined part tags, such as "a" + "b", to the character they make. */
    public Map<String, String> getCombinationLabels() {
        return combinationLabels;
    }
}
