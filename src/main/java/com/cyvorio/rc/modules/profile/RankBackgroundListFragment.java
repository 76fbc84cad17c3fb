/*
 * Shows the user's leaderboard header (avatar, frame, background image, name) above a list of
 * background skins. The list request starts once the view is created. The adapter's callbacks
 * either use a skin (action 1) or unlock it (action 2), passing its id. After either action, onGet
 * tells friend fragments what happened and reloads the list. Other entries in the list can be
 * claimed through a web page or a hybrid URL. Payment-success broadcasts from friend fragments
 * also trigger a reload.
 */
package com.cyvorio.rc.modules.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineRankBackgroundListInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.blockade.rank.NewCountryRankFragment;
import com.cyvorio.rc.modules.blockade.rank.NewSchoolRankFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.profile.adapter.RankBackgroundListAdapter;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class RankBackgroundListFragment extends BaseUIFragment<UIFragmentHelper> implements RankBackgroundListAdapter.UpdateBackgroundListener{

    @AttachViewId(R.id.user_img)
    private ImageView userAvatar;

    @AttachViewId(R.id.user_name)
    private TextView userNameText;

    @AttachViewId(R.id.user_frame)
    private ImageView userFrame;

    @AttachViewId(R.id.recycler_view)
    private RecyclerView recyclerView;

    /**
     * Hidden while the list's first item is fully visible and shown otherwise, which the scroll
     * listener below enforces.
     */
    @AttachViewId(R.id.header_divider)
    View headerDivider;

    private RankBackgroundListAdapter adapter;

    /**
     * Latest list response; it supplies both the adapter data and the header fields.
     */
    private OnlineRankBackgroundListInfo rankBackgroundInfo;

    @AttachViewId(R.id.user_info_background)
    ImageView backgroundImage;

    @AttachViewId(R.id.background_layout)
    RelativeLayout backgroundLayout;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(0);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_rank_background_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("更换排行榜皮肤");
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankBackgroundListAdapter(getContext());
        adapter.setUpdateListener(this);
        recyclerView.setAdapter(adapter);
        // Starts the first request; onProcess and onGet handle the list in their fallthrough
        // branches, for actions other than 1 and 2.
        loadDefaultData(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when no item is fully visible, which also shows the divider.
                int headPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (headPosition ==  0) {
                    headerDivider.setVisibility(View.GONE);
                } else {
                    headerDivider.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Registered on every resume and removed after its first call. It sizes the header to a
        // 750:232 width-to-height ratio: a width of 1080 gives 1080 * 232 / 750 = 334 after
        // integer division.
        backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)backgroundLayout.getLayoutParams();
                params.height = backgroundLayout.getWidth() * 232 / 750;
                backgroundLayout.setLayoutParams(params);
                // Removing the listener makes the height set once per resume instead of on every
                // layout pass.
                backgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // For actions 1 and 2, objects[0] must be an Integer skin id, which onUseBackground and
        // onUnlockBackground supply.
        if (action == 1) {
            return new DataAcquirer<BaseObject>().acquire(OnlineServices.changeBackgroundUrl((Integer) objects[0]), new BaseObject(), -1);
        } else if (action == 2) {
            return new DataAcquirer<BaseObject>().acquire(OnlineServices.unlockBackgroundUrl((Integer) objects[0]), new BaseObject(), -1);
        }
        return new DataAcquirer<OnlineRankBackgroundListInfo>().acquire(OnlineServices.getBackgroundListUrl(), new OnlineRankBackgroundListInfo(), -1);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... datas) {
        super.onGet(action, type, result, datas);
        // Use and unlock each notify friend fragments with their own action name, then reload the
        // list. The return skips list binding, because these results are plain BaseObjects.
        if (action == 2 || action == 1) {
            if (action == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ActionUtils.FRIEND_ACTION, com.cyvorio.rc.commons.xutils.ActionUtils.actionRankBackgroundUsed);
                notifyFriendsDataChange(bundle);
            }
            if (action == 2) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ActionUtils.FRIEND_ACTION, com.cyvorio.rc.commons.xutils.ActionUtils.actionRankBackgroundUnlocked);
                notifyFriendsDataChange(bundle);
            }
            loadDefaultData(2);
            return;
        }
        rankBackgroundInfo = (OnlineRankBackgroundListInfo) result;
        adapter.setBackgrounds(rankBackgroundInfo.backgroundList);
        // Avatar source: the response's headPhoto, else the logged-in user's headPhoto, else an
        // empty string when no user is logged in.
        String headUrl = TextUtils.isEmpty(rankBackgroundInfo.headPhoto) ? (Utils.getLoginUser() == null ? "": Utils.getLoginUser().headPhoto) : rankBackgroundInfo.headPhoto;
        ImageFetcher.getInstance().displayImage(headUrl, new RoundDisplayer(userAvatar), 0);
        ImageFetcher.getInstance().loadImage(rankBackgroundInfo.headPhotoFrame, userFrame, 0);
        ImageFetcher.getInstance().loadImage(rankBackgroundInfo.backgroundUrl, backgroundImage, 0);
        userNameText.setText(rankBackgroundInfo.username);
        // Refreshes the list after setBackgrounds has replaced its data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUseBackground(int id) {
        // Passes action 1 with type 2, and the id becomes objects[0] in onProcess.
        loadData(1, 2, id);
    }

    @Override
    public void onUnlockBackground(int id) {
        loadData(2, 2, id);
    }

    @Override
    public void onClaimBackground(OnlineRankBackgroundListInfo.BackgroundInfo info) {
        // Type "1" opens the address in a WebFragment under the "weburl" key. Type "2" opens it
        // only when its scheme is "hybird". Any other type does nothing.
        if (info.type.equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", info.address);
            WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
            webFragment.setArguments(bundle);
            showFragment(webFragment);
        } else if (info.type.equals("2")) {
            ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
            if ("hybird".equals(WebUtils.getUrlScheme(info.address))) {
                WebUtils.openHybirdUrlInMain(this, info.address);
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        String actionName = data.getStringExtra(ActionUtils.FRIEND_ACTION);
        // Reloads the list after either payment-success action, so newly available skins appear.
        if (actionName.equals(ActionUtils.ACTION_STUDY_CARD_PAY_SUCCESS) || actionName.equals("com.cyvorio.rc.action_exercise_pay_success")) {
            loadDefaultData(2);
        }
    }

    //--------------------------FriendHandler----------------------
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle paramsBundle) {
        // Rank screens that receive this fragment's used and unlocked notifications.
        return new Class[]{NewCountryRankFragment.class, NewSchoolRankFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle paramsBundle) {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }
}
