/*
 * Loads the user's house data from one online URL and shows it in four horizontal sections: head
 * frames, skins, rank items and rewards. Each section has a title and its own list. onProcess
 * fetches the data and onGet turns it into adapters through createAdapters. The show flags then
 * decide which sections are visible, or the empty view is shown instead. Taps on an item play its
 * voice clip and open a detail dialog. For non-reward items, an update from that dialog reloads
 * the data and notifies friend fragments. The same shared click listener is set on all four
 * adapters.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.base.bean.MyHouseInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.modules.blockade.rank.NewCountryRankFragment;
import com.cyvorio.rc.modules.blockade.rank.NewSchoolRankFragment;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.MainClassGroupFragment;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.task.HonorListFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.widgets.CommonEmptyView;

import java.util.ArrayList;

public class MyHouseFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.rc.student.R.id.recycler_view_head_frame)
    private RecyclerView headFrameRecycler;
    @AttachViewId(com.cyvorio.rc.student.R.id.recycler_view_skin)
    private RecyclerView skinRecycler;
    @AttachViewId(com.cyvorio.rc.student.R.id.recycler_view_rank)
    private RecyclerView rankRecycler;
    @AttachViewId(com.cyvorio.rc.student.R.id.recycler_view_reward)
    private RecyclerView rewardRecycler;

    @AttachViewId(com.cyvorio.rc.student.R.id.head_frame_title)
    private TextView headFrameTitle;
    @AttachViewId(com.cyvorio.rc.student.R.id.skin_title)
    private TextView skinTitle;
    @AttachViewId(com.cyvorio.rc.student.R.id.rank_title)
    private TextView rankTitle;
    @AttachViewId(com.cyvorio.rc.student.R.id.reward_title)
    private TextView rewardTitle;

    private CommonEmptyView emptyView;

    private DecorationListAdapter headFrameAdapter;
    private DecorationListAdapter skinAdapter;
    private DecorationListAdapter rankAdapter;
    private DecorationListAdapter rewardAdapter;

    private AudioServiceGraded audioService;

    private int decorationType;
    /**
     * Called from finish before the base class finishes, so the caller hears about the close
     * first.
     */
    private OnFinishListener finishListener;
    /**
     * Set after the first successful onGet, so reloads do not add a second divider to each list.
     */
    private boolean dividerAdded;
    /**
     * These flags start true. createAdapters clears them and sets each one true when its section
     * gets an adapter.
     */
    private boolean showHeadFrame = true;
    private boolean showSkin = true;
    private boolean showRank = true;
    private boolean showReward = true;

    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(0);
        // Looked up by service name. The click listener below uses it to play item voice URLs.
        audioService = (AudioServiceGraded) getSystemService("srv_bg_audio_graded");

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.decoration_list_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("我的小屋");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.common_back_icon);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_48455d));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));

        // All four lists scroll horizontally. Layout managers are set here, before any adapter
        // exists.
        headFrameRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        skinRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rankRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rewardRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Starts the first load with type 1. The theme dialog's update path reloads with type 2,
        // and onProcess ignores the type, so both fetch the same URL.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int type, int id, Object... objects) {
        // Every type and id requests the same house URL and parses the response into a fresh
        // MyHouseInfo.
        return new DataAcquirer<MyHouseInfo>().acquire(OnlineServices.getMyHouseUrl(), new MyHouseInfo(), -1L);
    }

    @Override
    public void onGet(int type, int id, BaseObject baseObject, Object... objects) {
        super.onGet(type, id, baseObject, objects);
        MyHouseInfo decorationListInfo = (MyHouseInfo) baseObject;
        // A null result, a null decoration list or an empty list all lead to the empty view.
        if (decorationListInfo == null || decorationListInfo.decorations == null || decorationListInfo.decorations.size() < 1) {
            showEmptyView();

        } else if (decorationListInfo.decorations.size() >= 1) {

            // Recomputes all four show flags from this response only, replacing any earlier
            // values.
            createAdapters(getContext(), decorationListInfo.decorations);
            // True when no decoration of type 1, 2, 3 or 5 has items. For example, a list holding
            // only a type 4 decoration shows the empty view.
            if (!showHeadFrame && !showSkin && !showRank && !showReward) {
                showEmptyView();
                return;
            }
            // A new divider is built on every call, but it is only added the first time.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
            dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(com.cyvorio.rc.student.R.drawable.bg_transparent_12));
            if (!dividerAdded) {
                headFrameRecycler.addItemDecoration(dividerItemDecoration);
                skinRecycler.addItemDecoration(dividerItemDecoration);
                rankRecycler.addItemDecoration(dividerItemDecoration);
                rewardRecycler.addItemDecoration(dividerItemDecoration);
                dividerAdded = true;
            }
            // An adapter is attached only to sections that have items. A hidden section keeps
            // whatever adapter an earlier load gave it.
            if (showHeadFrame) {
                headFrameRecycler.setAdapter(headFrameAdapter);
                headFrameAdapter.setItemClickListener(itemClickListener);
            }
            if (showSkin) {
                skinRecycler.setAdapter(skinAdapter);
                skinAdapter.setItemClickListener(itemClickListener);
            }
            if (showRank) {
                rankRecycler.setAdapter(rankAdapter);
                rankAdapter.setItemClickListener(itemClickListener);
            }
            if (showReward) {
                rewardRecycler.setAdapter(rewardAdapter);
                rewardAdapter.setItemClickListener(itemClickListener);
            }
            // Each list and its title are shown or hidden together from the same flag.
            headFrameRecycler.setVisibility(showHeadFrame ? View.VISIBLE : View.GONE);
            headFrameTitle.setVisibility(showHeadFrame ? View.VISIBLE : View.GONE);
            skinRecycler.setVisibility(showSkin ? View.VISIBLE : View.GONE);
            skinTitle.setVisibility(showSkin ? View.VISIBLE : View.GONE);
            rankRecycler.setVisibility(showRank ? View.VISIBLE : View.GONE);
            rankTitle.setVisibility(showRank ? View.VISIBLE : View.GONE);
            rewardRecycler.setVisibility(showReward ? View.VISIBLE : View.GONE);
            rewardTitle.setVisibility(showReward ? View.VISIBLE : View.GONE);

        }
    }

    public void showEmptyView() {
        // Each call creates a new empty view and adds it to the root.
        emptyView = new CommonEmptyView(getContext());
        emptyView.setBaseUIFragment(this);
        // The empty view's click action opens HonorHouseFragment.
        emptyView.showEmpty(com.cyvorio.rc.student.R.drawable.empty_my_house, "你还没有任何荣誉哦", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HonorHouseFragment honorHouseFragment = (HonorHouseFragment) Fragment.instantiate(MyHouseFragment.this.getActivity(), HonorHouseFragment.class.getName());
                showFragment(honorHouseFragment);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Positioned below the title bar and sized to fill the rest of the root layout.
        params.addRule(RelativeLayout.BELOW, getTitleBar().getId());
        getRootView().addView(emptyView, params);
    }

    /**
     * Example: type 1 with 3 items, type 2 with none, and type 5 with 2 items leaves head frame
     * and reward true, and skin and rank false. If a type appears twice, the later entry wins. A
     * later empty entry sets its flag false but leaves the earlier adapter in place.
     */
    public void createAdapters(Context context, ArrayList<DecorationListInfo.Decoration> decorations) {
        showHeadFrame = false;
        showSkin = false;
        showRank = false;
        showReward = false;

        for (DecorationListInfo.Decoration decoration : decorations) {
            // Holds the type of the last decoration visited in the loop.
            decorationType = decoration.decorationType;
            switch (decoration.decorationType) {
                case 1:
                    // Inside this loop, continue and break both move to the next decoration,
                    // because nothing follows the switch. Types other than 1, 2, 3 and 5 match no
                    // case and are skipped.
                    if (decoration.items == null || decoration.items.size() < 1) {
                        showHeadFrame = false;
                        continue;
                    }
                    headFrameAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                    showHeadFrame = true;
                    break;
                case 2:
                    if (decoration.items == null || decoration.items.size() < 1) {
                        showSkin = false;
                        continue;
                    }
                    skinAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                    showSkin = true;
                    break;
                case 3:
                    if (decoration.items == null || decoration.items.size() < 1) {
                        showRank = false;
                        continue;
                    }
                    rankAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                    showRank = true;
                    break;
                case 5:
                    if (decoration.items == null || decoration.items.size() < 1) {
                        showReward = false;
                        continue;
                    }
                    rewardAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                    showReward = true;
                    break;

            }

        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{HonorListFragment.class, NewMainProfileFragment.class, NewCountryRankFragment.class, MainClassGroupFragment.class, NewSchoolRankFragment.class};
    }

    @Override
    public void finish() {
        // The listener is optional. When it is set, it runs before the base finish.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        super.finish();
    }

    /**
     * Initialised with the field, so it already exists when onGet passes it to each adapter.
     */
    private DecorationListAdapter.ItemClickListener itemClickListener = new DecorationListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(DecorationListInfo.DecorationItem item) {
            // A voice clip plays only for a non-null item with a non-empty voice URL, under the
            // DecorationListFragment tag.
            if (item != null && !TextUtils.isEmpty(item.voiceUrl)) {
                audioService.play(DecorationListFragment.class.getSimpleName(), item.voiceUrl, false);
            }
            // Type 5, the reward section, logs an event and opens the certification dialog. Every
            // other type opens the theme dialog.
            if (item.decorationType == 5) {
                BoxLogUtils.logEvent("hzxx829");
                CertificationDetailDialog dialog = (CertificationDetailDialog) FrameDialog.createDialog(getActivity(), CertificationDetailDialog.class, 0);
                dialog.setBounds(item.decorationId, item.decorationType, item.status, 0);
                dialog.setDecorationItem(item);
                dialog.setUpdateListener(new CertificationDetailDialog.UpdateListener() {
                });
                dialog.show(MyHouseFragment.this);
            } else {
                // Declared final so the update listener below can dismiss this same dialog.
                final ThemeDetailDialog dialog = (ThemeDetailDialog) FrameDialog.createDialog(getActivity(), ThemeDetailDialog.class, 0);
                dialog.setThemeParams(item.decorationId, item.decorationType, item.status, 0);
                dialog.setDecorationItem(item);
                dialog.setUpdateListener(new ThemeDetailDialog.UpdateListener() {
                    @Override
                    public void onUpdate() {
                        // Reloads the house data, tells friend fragments the dressing action
                        // finished, and only then closes the dialog.
                        loadDefaultData(2);
                        Bundle bundle = new Bundle();
                        bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_DRESS_FINISH);
                        notifyFriendsDataChange(bundle);

                        dialog.dismiss();
                    }
                });
                dialog.show(MyHouseFragment.this);
            }


        }
    };

}
