/*
 * Shows one grade's arena leaderboard: a list of ranked users, a sticky header row for the current
 * user, and pull-to-refresh. onViewCreatedImpl reads the grade arguments, binds the click, scroll
 * and refresh listeners, and starts the first load. onProcess fetches an OnlineArenaRankInfo for
 * gradeNum, and onGet fills the adapter, the sticky header, the header background and the title
 * from it. A swipe refresh or a class-info change broadcast reloads through the same fetch. The
 * inner adapter draws each row with a recycled ViewHolder and uses image badges for the top three
 * ranks.
 */
package com.example.rapid.arena;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaRankInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.HashMap;
import java.util.Map;

@Scene("arenaRankItemFragment")
public class ArenaRankItemFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewStrId("pk_arena_back")
    private View mBack;

    @AttachViewStrId("arena_rank_pager_item_lv")
    private ListView mListView;

    @AttachViewStrId("arena_rank_pager_item_swipe")
    private SwipeRefreshLayout mRefreshLayout;

    @AttachViewStrId("arena_rank_header_ll")
    private RelativeLayout mHeadRlv;

    /**
     * Selects which leaderboard URL onProcess requests.
     */
    private int gradeNum;
    /**
     * Prefixed to the page title, and kept non-null so the concatenation in onGet never yields
     * "null".
     */
    private String gradeName="";

    @AttachViewStrId("arena_rank_pager_item_sticky_header")
    private View mStickyHeader;
    @AttachViewStrId("head_img_bg")
    private ImageView mHeadBgImg;

    /**
     * Created in onViewCreatedImpl; onGet replaces its items on every successful load.
     */
    private ArenaRankListViewAdapter mRankAdapter;

    @AttachViewStrId("arena_rank_join_class")
    private View mJoinClass;

    @AttachViewStrId("pk_arena_rank_rule")
    private View mRankRule;

    @AttachViewStrId("arena_rank_join_class_rl")
    private View mJoinClassRL;
    @AttachViewStrId("pk_arena_grade_text")
    private TextView mRankTitle;

    @AttachViewStrId("header_shadow_view")
    private View mHeaderShadowView;

    /**
     * These sticky-header children are looked up from mStickyHeader in onViewCreatedImpl, so they
     * stay null until then and onGet dereferences them.
     */
    private TextView mStickyRank;
    private ImageView mStickyHeadPhoto;
    private TextView mStickyName;
    private TextView mStickyLevel;
    private View mStickyVipType;
    private TextView mStickyCups;
    /**
     * Argument key under which the caller passes the grade name; the grade number uses the literal
     * key "key_grade_num".
     */
    public static final String KEY_GRADE_NAME = "KEY_GRADE_NAME";
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_rank_pager_item, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A missing grade number falls back to 1.
        gradeNum = getArguments().getInt("key_grade_num",1);
        gradeName = getArguments().getString(KEY_GRADE_NAME);
        // A null or empty name becomes "", so the title then shows only its suffix.
        if(TextUtils.isEmpty(gradeName)){
            gradeName = "";
        }
        // All three clickable views share one listener that dispatches on the view id.
        mBack.setOnClickListener(mClickListener);
        mJoinClass.setOnClickListener(mClickListener);
        mRankRule.setOnClickListener(mClickListener);

        mStickyRank = (TextView)mStickyHeader.findViewById(R.id.rank);
        mStickyHeadPhoto = (ImageView)mStickyHeader.findViewById(R.id.head_photo);
        mStickyName = (TextView)mStickyHeader.findViewById(R.id.name);
        mStickyLevel = (TextView)mStickyHeader.findViewById(R.id.level);
        mStickyVipType = mStickyHeader.findViewById(R.id.vip_icon);
        mStickyCups = (TextView)mStickyHeader.findViewById(R.id.cups);



        mRankAdapter = new ArenaRankListViewAdapter(getActivity());
        mListView.setAdapter(mRankAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The shadow under the header is hidden only while the first row sits exactly at
                // the top; any scroll away from that position shows it.
                if (firstVisibleItem == 0) {
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        // 第一个item的top为0，说明滚回到初始位置
                        if (firstView.getTop() == 0) {
                            mHeaderShadowView.setVisibility(View.GONE);
                        } else {
                            mHeaderShadowView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mHeaderShadowView.setVisibility(View.VISIBLE);
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.color_main);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh reloads with type 2, the same type used for class-change reloads,
                // while the first load uses type 1; onProcess ignores the type, so every load
                // requests the same URL.
                loadDefaultData(2);
            }
        });
        loadDefaultData(1);

    }

    @Override
    public void onPreAction(int type, int target) {
        super.onPreAction(type, target);
        // The loading overlay is made transparent, so it does not cover the page with a
        // background.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BaseObject onProcess(int type, int target, Object... objects) {
        // The URL depends only on gradeNum, which is captured in onViewCreatedImpl.
        String url = OnlineServices.getRankClassUrl(gradeNum);
        // A fresh OnlineArenaRankInfo is handed to DataAcquirer with the URL, and the BaseObject
        // it returns is what onGet casts back to OnlineArenaRankInfo.
        return new DataAcquirer<OnlineArenaRankInfo>().acquire(url, new OnlineArenaRankInfo(), -1L);
    }

    @Override
    public void onGet(int type, int target, BaseObject baseObject, Object... objects) {
        super.onGet(type, target, baseObject, objects);
        // The spinner is stopped first, so it clears whichever load started this callback.
        mRefreshLayout.setRefreshing(false);
        OnlineArenaRankInfo info = (OnlineArenaRankInfo) baseObject;
        mRankAdapter.setItems(info.list);
        // The rank is turned into text by concatenating it with an empty string.
        mStickyRank.setText(info.user.rank+"");
        ImageFetcher.getInstance().loadImage(info.user.headPhoto, new RoundDisplayer(mStickyHeadPhoto), 0);
        // setHeadBg also resizes the header, so the header is resized on every successful load.
        setHeadBg(info.user.backgroundUrl);
        if(info.user.vip){
            mStickyVipType.setVisibility(View.VISIBLE);
        }else{
            mStickyVipType.setVisibility(View.GONE);
        }
        // Names longer than 5 characters are cut to their first 5 plus "...", so a 7-character
        // name shows 5 characters and the ellipsis; the list rows use the same rule.
        if(!TextUtils.isEmpty(info.user.userName)&& info.user.userName.length()>5){
            mStickyName.setText(info.user.userName.substring(0,5)+"...");
        }else{
            mStickyName.setText(info.user.userName);
        }
        // Levels longer than 10 characters are cut the same way.
        if(!TextUtils.isEmpty(info.user.level)&& info.user.level.length()>10){
            mStickyLevel.setText(info.user.level.substring(0,10)+"...");
        }else{
            mStickyLevel.setText(info.user.level);
        }
        mStickyCups.setText(info.user.cups);
        // mInClass decides both the join-class prompt and the title suffix: when it is true the
        // prompt is hidden and the classmate-board suffix is used; otherwise the prompt shows with
        // the general ranking suffix.
        if(info.mInClass){
            mJoinClassRL.setVisibility(View.GONE);
            mRankTitle.setText(gradeName+"同学榜");
        }else{
            mJoinClassRL.setVisibility(View.VISIBLE);
            mRankTitle.setText(gradeName+"排行榜");
        }
    }

    @Override
    public void onFail(int type, int target, BaseObject baseObject, Object... objects) {
        super.onFail(type, target, baseObject, objects);
        // On failure the spinner is stopped and showContent is called.
        mRefreshLayout.setRefreshing(false);
        showContent();
    }

    /**
     * Sizes the header to the full screen width at a 750:232 ratio, then loads bgUrl into
     * mHeadBgImg, or hides the image when the URL is empty.
     */
    private void setHeadBg(String bgUrl){
        ViewGroup.LayoutParams layoutParams = mHeadRlv.getLayoutParams();
        int screenWidth = UIUtils.getScreenWidth(getActivity());
        // Integer math: a 1080 px screen gives 1080*232/750 = 334 px (334.08 truncated).
        layoutParams.height = screenWidth*232/750;
        layoutParams.width = screenWidth;
        if(!TextUtils.isEmpty(bgUrl)){
            mHeadBgImg.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImage(bgUrl, mHeadBgImg, 0);
        }else{
            mHeadBgImg.setVisibility(View.GONE);
        }

    }
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Only the class-info change action causes a reload; other friend actions are ignored. The
        // reload re-reads mInClass and the title from fresh data.
        String action = intent.getStringExtra(ActionUtils.friendAction);
        if(ActionUtils.actionClassInfoChange.equals(action)){
            loadDefaultData(2);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click sound plays on every tap of any of the three views, before the id
            // dispatch.
            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
            int id = v.getId();
            if (id == R.id.pk_arena_back) {
                finish();
            } else if (id == R.id.pk_arena_rank_rule) {
                ToastUtils.showShortToast(getActivity(), "规则");
            } else if (id == R.id.arena_rank_join_class) {
                try {
                    // A missing scene is only printed, and the tap then does nothing else.
                    getUIFragmentHelper().openScene("joinClassFragment", null);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Renders OnlineArenaRankUserInfo rows; as an inner class it calls the fragment's
     * getActivity() when sizing rows.
     */
    public class ArenaRankListViewAdapter extends SingleTypeAdapter<OnlineArenaRankInfo.OnlineArenaRankUserInfo> {

        /**
         * The keys are rank strings, so item.rank must equal "1", "2" or "3" exactly to get a
         * badge image.
         */
        private Map<String, Integer> rankIconMap = new HashMap<String, Integer>();
        public ArenaRankListViewAdapter(Context context) {
            super(context);

            rankIconMap.put("1", R.drawable.arena_rank_first);
            rankIconMap.put("2", R.drawable.arena_rank_second);
            rankIconMap.put("3", R.drawable.arena_rank_third);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and tagged with their ViewHolder, and recycled rows reuse that
            // tag. For this reason each branch below sets visibility both ways, undoing the state
            // left by the row's previous item.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.arena_layout_arena_rank_lv_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OnlineArenaRankInfo.OnlineArenaRankUserInfo item = getItem(position);
            //排名
            if(rankIconMap.containsKey(item.rank)){
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(rankIconMap.get(item.rank));
            }else{
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(item.rank);
            }
            //头像
            {
                ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(holder.headPhoto), 0);
            }
            //背景
            if(!TextUtils.isEmpty(item.backgroundUrl)){
                holder.itemBgImage.setVisibility(View.VISIBLE);
                // Row backgrounds are drawn with 8 dp rounded corners.
                ImageFetcher.getInstance().loadImage(item.backgroundUrl,new RoundedBitmapDisplayer( holder.itemBgImage,UIUtils.dip2px(8f)), 0);
            }else{
                holder.itemBgImage.setVisibility(View.GONE);
                // The drawable is cleared so a recycled row does not keep the previous item's
                // background image.
                holder.itemBgImage.setImageDrawable(null);
            }
            //vip
            if(item.vip){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else{
                holder.vipIcon.setVisibility(View.GONE);
            }
            //名字
            if(!TextUtils.isEmpty(item.userName)&&item.userName.length()>5){
                holder.nameText.setText(item.userName.substring(0,5)+"...");
            }else{
                holder.nameText.setText(item.userName);
            }
            //称号
            if(!TextUtils.isEmpty(item.level)&&item.level.length()>10){
                holder.levelText.setText(item.level.substring(0,10)+"...");
            }else{
                holder.levelText.setText(item.level);
            }
            //奖杯
            {
                holder.cupsText.setText(item.cups);
            }
            return convertView;
        }

        /**
         * Caches one row's child views; it is created once per inflated row.
         */
        public class ViewHolder {
            private TextView rankText;
            private ImageView rankIcon;
            private ImageView headPhoto;
            private TextView nameText;
            private TextView levelText;
            private View vipIcon;
            private TextView cupsText;
            private ImageView itemBgImage;
            private RelativeLayout itemBgLayout;

            public ViewHolder(View view) {
                rankText = (TextView) view.findViewById(R.id.rank);
                rankIcon  = (ImageView) view.findViewById(R.id.rank_icon);
                headPhoto = (ImageView) view.findViewById(R.id.head_photo);
                nameText = (TextView) view.findViewById(R.id.name);
                levelText = (TextView) view.findViewById(R.id.level);
                vipIcon  = view.findViewById(R.id.vip_icon);
                cupsText = (TextView) view.findViewById(R.id.cups);
                itemBgImage  = (ImageView) view.findViewById(R.id.img_item_bg);
                itemBgLayout = (RelativeLayout)view.findViewById(R.id.rl_item_bg);

                // The background box is sized once per inflated row, to the screen width minus 20
                // dp at a 750:232 ratio. For example, a 1080 px screen where 20 dp is 60 px gives
                // 1020*232/750 = 315 px high.
                ViewGroup.LayoutParams layoutParams = itemBgLayout.getLayoutParams();
                int screenWidth = UIUtils.getScreenWidth(getActivity())-UIUtils.dip2px(20f);
                layoutParams.height = screenWidth*232/750;
                layoutParams.width = screenWidth;
            }

        }
    }
}
