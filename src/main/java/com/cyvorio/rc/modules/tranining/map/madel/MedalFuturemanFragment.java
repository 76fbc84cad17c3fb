package com.cyvorio.rc.modules.tranining.map.madel;

/** The medal of one map world. */
public class MedalFuturemanFragment extends MedalFragment {

    @Override
    protected String getMedalName() {
        return "未来人";
    }
}
