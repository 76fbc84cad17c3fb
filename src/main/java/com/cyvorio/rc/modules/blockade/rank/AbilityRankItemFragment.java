/*
 * Shows one page of the ability ranking: a header with the user's own rank, VIP mark, ability
 * value and photo, and the ranked list below it. The type argument chooses both the description
 * and the request, with type 1 using the increase URL and type 2 the value URL. onViewCreatedImpl
 * builds the views and starts a load, and onProcess fetches an OnlineAbilityRankInfo. onGet passes
 * the result to showRankInfo, while onFail puts error texts into the shared empty view. A
 * class-info change starts the same load again, which is why showRankInfo sets or clears the VIP
 * icon in both branches.
 */
package com.cyvorio.rc.modules.blockade.rank;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineAbilityRankInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.blockade.adapter.AbilityRankAdapter;
import com.cyvorio.rc.modules.classgroup.JoinClassFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

public class AbilityRankItemFragment extends BaseUIFragment<UIFragmentHelper> {
    private int rankType;

    private TextView rankingText;
    private TextView titleText;
    private TextView abilityValueText;
    private ImageView headPhoto;
    private ListView rankList;
    private View emptyView;

    private AbilityRankAdapter rankAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceStater) {
        super.onCreateImpl(savedInstanceStater);
        if (getArguments() != null) {
            // Reads the page type set by AbilityRankFragment. It decides both the description text
            // and the request URL.
            rankType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle arg0) {
        return View.inflate(getContext(), R.layout.layout_ability_rankpage_item, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        TextView desc = (TextView) view.findViewById(R.id.rank_desc);
        // Only type 1 gets the weekly description. Every other value, including 2, gets the
        // overall one.
        if (rankType == 1) {
            desc.setText("周排行榜展示本周获得能力值");
        } else {
            desc.setText("总排行榜展示总能力");
        }

        rankingText = (TextView) view.findViewById(R.id.ranking_text);
        // This ID comes from com.cyvorio.im.R, so the page layout must contain a view with that
        // ID.
        titleText = (TextView) view.findViewById(com.cyvorio.im.R.id.title);
        abilityValueText = (TextView) view.findViewById(R.id.ability_value);
        headPhoto = (ImageView) view.findViewById(R.id.head_photo);

        rankList = (ListView) view.findViewById(R.id.rank_list);
        // The empty view is inflated with no parent and then added to the list's parent, so it is
        // a sibling of the list rather than a child.
        emptyView = getLayoutInflater().inflate(R.layout.layout_ability_rank_empty, null);
        emptyView.setVisibility(View.GONE);

        // Fills the parent minus 100dp at the top and 60dp at the bottom.
        // RelativeLayout params assume the list sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dip2px(100.0F);
        params.bottomMargin = UIUtils.dip2px(60.0F);
        emptyView.setLayoutParams(params);
        ((ViewGroup) rankList.getParent()).addView(emptyView);
        // setEmptyView lets the list toggle this view as the adapter's contents change. The load
        // handlers below also set its visibility directly.
        rankList.setEmptyView(emptyView);

        rankAdapter = new AbilityRankAdapter(getActivity());
        rankList.setAdapter(rankAdapter);

        loadDefaultData(2);
    }

    @Override
    public BaseObject onProcess(int loaderId, int what, Object... params) {
        super.onProcess(loaderId, what, params);
        DataAcquirer<OnlineAbilityRankInfo> acquirer = new DataAcquirer<>();
        // Type 2 requests the value URL. Any other type, including 1, requests the increase URL.
        String rankUrl = rankType == 2 ? OnlineServices.getRankValueUrl() : OnlineServices.getRankIncreaseUrl();
        return acquirer.acquire(rankUrl, new OnlineAbilityRankInfo(), -1L);
    }

    @Override
    public void onGet(int loaderId, int what, BaseObject result, Object... params) {
        super.onGet(loaderId, what, result, params);
        OnlineAbilityRankInfo info = (OnlineAbilityRankInfo) result;
        showRankInfo(info);

    }

    @Override
    public void onFail(int loaderId, int what, BaseObject result, Object... params) {
        showContent();
        // On failure the empty view is forced visible with error texts, and the join-class button
        // is hidden even if an earlier load had shown it.
        emptyView.setVisibility(View.VISIBLE);
        TextView title = (TextView) emptyView.findViewById(R.id.ability_rank_empty_title);
        title.setText("获取排名失败");
        TextView desc = (TextView) emptyView.findViewById(R.id.ability_rank_empty_desc);
        desc.setText("快去强化能力，稍后再试");
        View btn = emptyView.findViewById(R.id.ability_rank_empty_btn);
        btn.setVisibility(View.GONE);
    }

    @Override
    public void onPreAction(int loaderId, int what) {

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    private void showRankInfo(OnlineAbilityRankInfo info) {
        if (info.self != null) {
            rankingText.setText("我");
            // rank must be a numeric string, since parseInt throws otherwise. For example, "3"
            // shows as the third-place text, while "0" or a negative value shows the no-rank text.
            if (Integer.parseInt(info.self.rank) > 0) {
                titleText.setText("第" + info.self.rank + "名");
            } else {
                titleText.setText("暂无排名");
            }
            // This check comes after the rank, so a user outside any class group sees that message
            // instead of a rank.
            if (!info.self.isInClass) {
                titleText.setText("未加入班群");
            }
            if (info.self.isVip) {
                // setCompoundDrawables needs explicit bounds, so the icon is sized to its
                // intrinsic width and height before it is placed to the right of the title.
                Drawable vipIcon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_ability_rank_is_vip);
                vipIcon.setBounds(0, 0, vipIcon.getIntrinsicWidth(), vipIcon.getIntrinsicHeight());
                titleText.setCompoundDrawables(null, null, vipIcon, null);
                titleText.setCompoundDrawablePadding(UIUtils.dip2px(5.0F));
            } else {
                // Clearing the icon and padding matters on reloads, where a previous result may
                // have shown the VIP mark.
                titleText.setCompoundDrawables(null, null, null, null);
                titleText.setCompoundDrawablePadding(0);
            }
            abilityValueText.setText(info.self.abilityValue);
            ImageFetcher.getImageFetcher().loadImage(info.self.headPhoto, new RoundDisplayer(headPhoto),
                    cn.cyvorio.scanthing.R.drawable.default_student);
        }
        if (info.list == null || info.list.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            // A user not in a class gets a visible button that opens JoinClassFragment. The title
            // and description keep whatever text they already hold.
            if (info.self != null && !info.self.isInClass) {
                TextView desc = (TextView) emptyView.findViewById(R.id.ability_rank_empty_btn);
                desc.setVisibility(View.VISIBLE);
                desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(JoinClassFragment.newFragment(getActivity(),
                                JoinClassFragment.class));
                    }
                });
            } else {
                TextView title = (TextView) emptyView.findViewById(R.id.ability_rank_empty_title);
                title.setText("排行榜为空");
                TextView desc = (TextView) emptyView.findViewById(R.id.ability_rank_empty_desc);
                desc.setText("强化能力争夺第一名");
                View btn = emptyView.findViewById(R.id.ability_rank_empty_btn);
                btn.setVisibility(View.GONE);
            }
        } else {
            // A non-empty list hides the empty view and replaces the adapter's items.
            emptyView.setVisibility(View.GONE);
            rankAdapter.setItems(info.list);
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // Calling equals on the constant avoids a NullPointerException when the intent carries no
        // action extra. Any other action is ignored.
        if (ActionUtils.ACTION_CLASS_INFO_CHANGE.equals(
                data.getStringExtra(ActionUtils.FRIEND_ACTION))) {
            loadDefaultData(2);
        }
    }
}
