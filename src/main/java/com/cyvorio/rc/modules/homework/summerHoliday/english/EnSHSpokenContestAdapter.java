/*
 * A pager adapter that gives each English holiday challenge its own EnSHSpokenContestItemFragment
 * page. createItemFragment attaches each page to the activity and to mParentFragment, and
 * createItemArgs passes the challenge itself as the page's argument.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.bean.EnSummerHolidayChallengeInfo;
import com.cyvorio.rc.commons.adapter.EasyFragmentPagerAdapter;

import java.util.List;

public class EnSHSpokenContestAdapter extends EasyFragmentPagerAdapter<EnSummerHolidayChallengeInfo.EnChallengeInfo> {

    /**
     * Read when pages are created, so setParentFragment must run before the pager builds them;
     * pages built earlier get a null parent fragment.
     */
    private BaseUIFragment mParentFragment;

    public EnSHSpokenContestAdapter(Context context, FragmentManager fm, List<EnSummerHolidayChallengeInfo.EnChallengeInfo> challengeInfos) {
        super(context, fm, challengeInfos);
    }

    public void setParentFragment(BaseUIFragment mParentFragment) {
        this.mParentFragment = mParentFragment;
    }

    @Override
    public BaseSubFragment createItemFragment(EnSummerHolidayChallengeInfo.EnChallengeInfo challengeInfo, int pos) {
        BaseUIFragment fragment = BaseUIFragment.newFragment(getContext(), EnSHSpokenContestItemFragment.class);
        // The context given to the constructor must be an Activity, or this cast fails.
        fragment.setParent((Activity) getContext(), mParentFragment);
        return fragment;
    }

    @Override
    public Bundle createItemArgs(EnSummerHolidayChallengeInfo.EnChallengeInfo challengeInfo, int pos) {
        Bundle args = new Bundle();
        args.putSerializable("bundle_args_challenge_info", challengeInfo);
        return args;
    }
}
