/*
 * Shows the school ranking list by reusing the country rank fragment and overriding its view
 * setup, data source, response handling and row binding. onProcess picks the total or month school
 * URL from rankType and fetches an OnlineRankInfo. onGet either shows a choose-school empty view,
 * or first syncs the stored school name and then passes the result to the superclass. A second
 * header with school name and count is inflated before the superclass builds its view, and a
 * scroll listener shows or hides the sticky header. The list reloads when a user-info change, rank
 * refresh or dress-finish action arrives.
 */
package com.cyvorio.rc.modules.blockade.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.EraItemFragment;
import com.cyvorio.rc.modules.blockade.adapter.RankAdapter;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.profile.ModifyUserInfoFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class NewSchoolRankFragment extends NewCountryRankFragment {

    /**
     * Extra header views, inflated before the superclass creates its layout.
     */
    protected View headerView2;
    protected TextView schoolNameText;
    protected TextView schoolCountText;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        headerView2 = View.inflate(getActivity(), R.layout.layout_rank_item_header2, null);
        schoolNameText = (TextView) headerView2.findViewById(R.id.rank_header_school_name_text);
        schoolCountText = (TextView) headerView2.findViewById(R.id.rank_header_school_count_text);
        return super.onCreateViewImpl(bundle);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // headerView belongs to the superclass and may be null here.
        if (headerView != null) {
            headerDeadline = (TextView) headerView.findViewById(R.id.rank_dealine_txt);
        }
        // This replaces any scroll listener the superclass set on the list.
        rankList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.debug("RankList", "scroll");
                // Only first items 0 and 1 change the sticky header; a fast scroll that skips both
                // leaves it in its last state.
                if (firstVisibleItem == 1) {
                    stickyHeader.setVisibility(View.VISIBLE);
                    LogUtil.debug("RankList", "firstVisibleItem");
                } else if (firstVisibleItem == 0) {
                    stickyHeader.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public RankAdapter createAdapter() {
        return new SchoolRankAdapter(getActivity());
    }

    @Override
    public BaseObject onProcess(int taskId, int action, Object... objects) {
        String url = "";
        // rankType 0 selects the total school ranking; any other value, such as the 1 set for
        // month pages, selects the month one.
        if (rankType == 0) {
            url = OnlineServices.getSchoolRankUrl();
        } else {
            url = OnlineServices.getMonthSchoolRankUrl();
        }
        DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<>();
        OnlineRankInfo result = dataAcquirer.acquire(url, new OnlineRankInfo(), -1l);
        return result;
    }

    @Override
    public void onGet(int taskId, int action, BaseObject result) {
        OnlineRankInfo onlineRankInfo = (OnlineRankInfo) result;
        // A school name equal to this fixed placeholder means no school is chosen: the empty view
        // is shown and super.onGet is skipped, so the list stays unfilled.
        if (onlineRankInfo != null && onlineRankInfo.schoolInfo != null && "神秘学校".equals(onlineRankInfo.schoolInfo.name)) {
            showNoSchoolHint();
        } else {
            UserItem loginUser = Utils.getLoginUser();
            // The local user row is rewritten only when both names are non-empty and differ; for
            // example, local "A" and server "B" stores "B" and sends a user-info change, while an
            // empty local school is never filled in here.
            if (onlineRankInfo != null && onlineRankInfo.schoolInfo != null && !TextUtils.isEmpty(loginUser.school) && !TextUtils.isEmpty(onlineRankInfo.schoolInfo.name) && !loginUser.school.equals(onlineRankInfo.schoolInfo.name)) {
                loginUser.school = onlineRankInfo.schoolInfo.name;
                DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(loginUser, "USERID = ?", new String[]{loginUser.userId});
                ActionUtils.notifyUserInfoChange(this);
            }
            super.onGet(taskId, action, result);
        }
    }

    private void showNoSchoolHint() {
        // The button opens the profile editor so the user can pick a school, and logs the b_me_set
        // event.
        getUIFragmentHelper().getBoxEmptyView().showEmpty(cn.cyvorio.scanthing.R.drawable.empty_school, "还没有选择学校", "找到你的学校就可以看到排行喽", "选择学校", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyUserInfoFragment modifyUserInfoFragment = (ModifyUserInfoFragment) Fragment.instantiate(getActivity(), ModifyUserInfoFragment.class.getName());
                showFragment(modifyUserInfoFragment);
                UMengUtils.onEvent("b_me_set");
            }
        });
    }

    /**
     * Row adapter that puts each ranked user's school name into the row.
     */
    public class SchoolRankAdapter extends RankAdapter {

        public SchoolRankAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindSchool(TextView currentSchoolText, OnlineRankInfo.RankUserInfo data) {
            // A null schoolName clears the text view, which a recycled row may still fill.
            currentSchoolText.setText(data.schoolName);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{EraItemFragment.class, HWRankFragment.class, ModifyUserInfoFragment.class, NewCountryRankFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"freePracticeFragment"};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // Any of these three actions triggers loadDefaultData(2); other actions reach only the
        // superclass handler.
        if (TextUtils.equals("com.cyvorio.rc.action_userinfochange", action) || TextUtils.equals(com.cyvorio.rc.commons.xutils.ActionUtils.actionRankRefresh, action) || TextUtils.equals(ActionUtils.ACTION_DRESS_FINISH, action)) {
            loadDefaultData(2);
        }
    }
}
