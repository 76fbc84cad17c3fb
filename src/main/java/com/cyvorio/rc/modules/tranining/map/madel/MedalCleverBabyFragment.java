package com.cyvorio.rc.modules.tranining.map.madel;

/** The medal of one map world. */
public class MedalCleverBabyFragment extends MedalFragment {

    @Override
    protected String getMedalName() {
        return "聪明宝贝";
    }
}
