package com.cyvorio.rc.modules.tranining.map.madel;

/** The medal of one map world. */
public class MedalLongWarriorFragment extends MedalFragment {

    @Override
    protected String getMedalName() {
        return "龙之勇士";
    }
}
