package com.cyvorio.rc.modules.tranining.map.madel;

/** The medal of one map world. */
public class MedalSeaWarriorFragment extends MedalFragment {

    @Override
    protected String getMedalName() {
        return "海洋勇士";
    }
}
