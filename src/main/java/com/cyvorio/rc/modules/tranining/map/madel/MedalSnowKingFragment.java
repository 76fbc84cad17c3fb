package com.cyvorio.rc.modules.tranining.map.madel;

/** The medal of one map world. */
public class MedalSnowKingFragment extends MedalFragment {

    @Override
    protected String getMedalName() {
        return "冰雪之王";
    }
}
