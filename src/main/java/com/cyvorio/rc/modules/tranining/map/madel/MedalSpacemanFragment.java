package com.cyvorio.rc.modules.tranining.map.madel;

/** The medal of one map world. */
public class MedalSpacemanFragment extends MedalFragment {

    @Override
    protected String getMedalName() {
        return "太空人";
    }
}
