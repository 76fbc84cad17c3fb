/*
 * Sequence action that holds child MapAction objects, which may themselves be sequences, in
 * insertion order; the list is created by the first addAction, so getActions returns null until
 * then.
 */
package com.cyvorio.rc.modules.tranining.map.parser.action;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列动作
 */
public class MapActionSequence extends MapAction {

    /** 序列动作队列 */
    private List<MapAction> actions;


    public MapActionSequence(int time, int duration) {
        super(time, duration);
    }


    public void addAction(MapAction action) {
        if (actions == null) {
            actions = new ArrayList<MapAction>();
        }
        actions.add(action);
    }

    public List<MapAction> getActions() {
        return actions;
    }
}
