package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.os.Bundle;
import android.view.View;

/**
 * A student's own dubbing video (bundle_args_video_url); mIsSticky marks one pinned at the top of
 * the list it was opened from.
 */
public class EnDubbingPersonalFragment extends EnDubbingVideoBaseFragment {

    public boolean mIsSticky;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mIsSticky = args.getBoolean("bundle_args_is_sticky");
            setVideoData(args.getString("bundle_args_video_url"), args.getString("bundle_args_video_cover"),
                    args.getString("bundle_args_video_name"));
        }
    }
}
