/*
 * Shows a paged list of honor records for one class, fetched from an online service and drawn as
 * one of three card layouts depending on the honor type. The list framework calls onProcess to
 * fetch a page, convertData2List to pull out the items and decide whether more pages exist, then
 * onGet or onFail to stop the loading indicators and swap the empty view in or out. The classId
 * read in onCreateImpl goes into every request URL. A load-more request pages by the honorId of
 * the last row already loaded. Row and button taps open the honor house or my house screens, and a
 * dress-finish broadcast reloads the list so the button states stay current.
 */
package com.cyvorio.rc.modules.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.modules.studytask.HonorHouseFragment;
import com.cyvorio.rc.modules.studytask.MyHouseFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CommonEmptyView;

import java.util.List;

/**
 * The second type argument is the row item type, so mListAdapter.getItem returns
 * OnlineHonorInfo.HonorInfo directly.
 */
public class HonorListFragment extends ListFragment<CommonUIFragmentHelper, OnlineHonorInfo.HonorInfo> {

    /**
     * Stays null when the fragment has no arguments; it is passed unchanged to getMoreHonorListUrl
     * on every request.
     */
    private String classId;

    /**
     * The empty view currently attached to the root view, or null while the list is showing;
     * showEmpty sets it and onGet clears it, keeping it in step with the root view's children.
     */
    private CommonEmptyView mEmptyView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // Arguments are optional; only the class id key is read here.
        if (getArguments() != null) {
            classId = getArguments().getString("bundle_args_class_id");
        }
        // Logs an event once per fragment creation, not per refresh.
        BoxLogUtils.logEvent("dailytask8");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The title bar is styled through the UI helper before the base class builds the content
        // view: fixed title text and colour, size 18, faux bold, white background and a custom
        // back icon.
        setTitleStyle(0);
        getUIFragmentHelper().getBoxTitleBar().setTitle("荣誉墙");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_56546c));
        getUIFragmentHelper().getBoxTitleBar().getTitleText().setTextSize(18);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.common_back_icon);
        getUIFragmentHelper().getBoxTitleBar().getTitleText().getPaint().setFakeBoldText(true);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));

        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The list background matches the divider colour and the divider height is zero, so rows
        // are separated only by their own layout.
        mLvListView.setBackgroundResource(cn.cyvorio.scanthing.R.color.color_f5f5f5);
        mLvListView.setDivider(new ColorDrawable(getResources().getColor(cn.cyvorio.scanthing.R.color.color_f5f5f5)));
        mLvListView.setDividerHeight(UIUtils.dip2px(0));
        // The 15dp side padding is the same margin the adapter subtracts from the screen width
        // when sizing theme cards, so those cards fill exactly the padded width.
        mLvListView.setPadding(UIUtils.dip2px(15),0,UIUtils.dip2px(15),0);


        // Starts the first load as soon as the view exists; there is no cached content to show
        // before it.
        refresh();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // An empty offset asks for the first page; this covers refresh and the case where nothing
        // is loaded yet.
        String offset = "";
        // 加载更多时以当前最后一条的 id 作为分页参数
        if (type == 2 && mListAdapter != null && mListAdapter.getCount() > 0) {
            offset = mListAdapter.getItem(mListAdapter.getCount() - 1).honorId;
        }

        // The same URL builder serves both first page and later pages; only the offset differs.
        String url = OnlineServices.getMoreHonorListUrl(classId, offset);
        DataAcquirer<OnlineHonorInfo> dataAcquirer = new DataAcquirer<>();
        // The response is parsed into a fresh OnlineHonorInfo, which later reaches
        // convertData2List as the BaseObject.
        return dataAcquirer.get(url, new OnlineHonorInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject baseObject, Object... objects) {
        super.onGet(action, type, baseObject, objects);

        // Leaves the views untouched when isValid reports false.
        if (!isValid()) {
            return;
        }

        // Both indicators are cleared because the same callback ends pull-to-refresh and load-more
        // requests alike.
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);

        // Reverses showEmpty once rows exist: the empty view is detached, the reference dropped
        // and the list made visible again.
        if (mEmptyView != null && mListAdapter != null && !mListAdapter.isEmpty()) {
            getRootView().removeView(mEmptyView);
            mEmptyView = null;
            mLvListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject baseObject, Object... objects) {
        super.onFail(action, type, baseObject, objects);

        // On failure the load-more indicator stops and pull-to-refresh is disabled.
        mLvListView.setLoadStatus(false);
        mSrlPanel.setEnabled(false);

        // The empty view appears only when nothing has been loaded, so a failed load-more keeps
        // the rows already on screen.
        if(mListAdapter == null || mListAdapter.isEmpty()){
            showEmpty();
        }
    }

    @Override
    protected SingleTypeAdapter buildListAdapter() {
        return new HonorListAdapter(getContext());
    }

    @Override
    public List convertData2List(BaseObject baseObject) {
        // The page size is taken as 10: a response with fewer items, say 7, turns off load-more,
        // while exactly 10 keeps it on and the next request pages from the last id.
        OnlineHonorInfo onlineHonorInfo = (OnlineHonorInfo) baseObject;
        if (onlineHonorInfo != null) {
            if (onlineHonorInfo.honorList.size() < 10) {
                setHasMore(false);
            }
        }
        return onlineHonorInfo.honorList;
    }

    /**
     * Single-type adapter for the three honor layouts; every row inflates the same layout and
     * hides the parts it does not use.
     */
    private class HonorListAdapter extends SingleTypeAdapter<OnlineHonorInfo.HonorInfo> {

        /**
         * Reassigned at the start of every getView call, so it only refers to the current row
         * during that call.
         */
        private ViewHolder holder;

        /**
         * Caches every view of layout_honor_list_item; it is stored in the row's tag so recycled
         * rows skip the findViewById lookups.
         */
        class ViewHolder{
            ImageView themeImage;//荣誉背景
            TextView themeName;//主题名称
            LottieAnimationView themeLottie;
            ImageView portraitImage;//个人头像
            ImageView portraitFrameImage;//头像框
            LottieAnimationView portraitFrameLottie;
            TextView portraitFrameName;//头像框名称
            ImageView rankFrameImage;//排行榜主题
            LottieAnimationView rankFrameLottie;
            ImageView rankFramePortrait;//排行榜头像
            TextView rankFrameStuName;//学生姓名
            TextView rankFrameScore;//总统计分
            TextView rankFrameName;//排行榜主题名
            TextView honorDesc;//描述
            TextView getButton;//领取按钮
            LinearLayout portraitFrameLayout;//头像框容器
            LinearLayout rankFrameLayout;//排行榜主题容器
            RelativeLayout rankFrameRelative;//排行榜头像容器
            RelativeLayout themeLayout;//主题布局
            FrameLayout themeFrame;//主题框布局
            View divider;//分割线
            LinearLayout itemLayout;//整个item
        }

        public HonorListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its holder in the tag; a new row is inflated and all its views
            // are looked up once.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.layout_honor_list_item, null);

                holder = new ViewHolder();
                holder.themeImage = (ImageView) convertView.findViewById(R.id.iv_theme);
                holder.themeLottie = (LottieAnimationView) convertView.findViewById(R.id.lottie_theme);
                holder.themeName = (TextView) convertView.findViewById(R.id.tv_theme_name);
                holder.portraitImage = (ImageView) convertView.findViewById(R.id.iv_portrait);
                holder.portraitFrameImage = (ImageView) convertView.findViewById(R.id.iv_portrait_frame);
                holder.portraitFrameLottie = (LottieAnimationView) convertView.findViewById(R.id.lottie_portrait_frame);
                holder.portraitFrameName = (TextView) convertView.findViewById(R.id.tv_portrait_frame_name);
                holder.rankFrameImage = (ImageView) convertView.findViewById(R.id.iv_rank_frame);
                holder.rankFrameLottie = (LottieAnimationView) convertView.findViewById(R.id.lottie_rank_frame);
                holder.rankFramePortrait = (ImageView) convertView.findViewById(R.id.iv_rank_frame_portrait);
                holder.rankFrameStuName = (TextView) convertView.findViewById(R.id.tv_rank_frame_stu_name);
                holder.rankFrameScore = (TextView) convertView.findViewById(R.id.tv_rank_frame_score);
                holder.rankFrameName = (TextView) convertView.findViewById(R.id.tv_rank_frame_name);
                holder.honorDesc = (TextView) convertView.findViewById(R.id.tv_honor_desc);
                holder.getButton = (TextView) convertView.findViewById(R.id.tv_get);
                holder.rankFrameLayout = (LinearLayout) convertView.findViewById(R.id.ll_rank_frame);
                holder.rankFrameRelative = (RelativeLayout) convertView.findViewById(R.id.rl_rank_frame);
                holder.portraitFrameLayout = (LinearLayout) convertView.findViewById(R.id.ll_portrait_frame);
                holder.divider = convertView.findViewById(R.id.v_honor_list_item_divider);
                holder.themeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_theme);
                holder.themeFrame = (FrameLayout)convertView.findViewById(R.id.fl_theme);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_honor_list_item);

                convertView.setTag(holder);
            }

            // A null item leaves the recycled row showing whatever it last displayed.
            OnlineHonorInfo.HonorInfo honorInfo = getItem(position);

            if (honorInfo != null) {
                // Reward suffix appended to the description; it stays empty for a type outside 1
                // to 3.
                String type = "";
                // Type 1 is an avatar frame, 2 a personal theme and 3 a leaderboard theme,
                // matching the reward text each case builds. Each case shows its own section and
                // hides the other two, because a recycled row may have been another type.
                switch (honorInfo.type) {
                    case 1:
                        holder.portraitFrameLayout.setVisibility(View.VISIBLE);
                        holder.rankFrameLayout.setVisibility(View.GONE);
                        holder.themeLayout.setVisibility(View.GONE);
                        // A non-empty animationUrl plays a Lottie animation in place of the static
                        // frame image. Both views get their visibility set on either branch, so a
                        // recycled row never shows both.
                        if (!TextUtils.isEmpty(honorInfo.animationUrl)) {
                            holder.portraitFrameImage.setVisibility(View.GONE);
                            holder.portraitFrameLottie.setVisibility(View.VISIBLE);
                            LottieDownloadManager.loadAnimation(getContext(), holder.portraitFrameLottie, honorInfo.animationUrl);
                        } else {
                            holder.portraitFrameImage.setVisibility(View.VISIBLE);
                            holder.portraitFrameLottie.setVisibility(View.GONE);
                            ImageFetcher.getInstance().displayImage(honorInfo.imgUrl, new RoundDisplayer(holder.portraitFrameImage), 0);
                        }
                        // The user's head photo is drawn round underneath the frame.
                        ImageFetcher.getInstance().displayImage(honorInfo.headPhoto, new RoundDisplayer(holder.portraitImage), 0);
                        holder.portraitFrameName.setText("- " + honorInfo.decorationName + " -");
                        holder.divider.setVisibility(View.VISIBLE);
                        type = "，奖励\"" + honorInfo.decorationName + "头像框\"1枚";
                        break;
                    case 2:
                        holder.portraitFrameLayout.setVisibility(View.GONE);
                        holder.rankFrameLayout.setVisibility(View.GONE);
                        holder.themeLayout.setVisibility(View.VISIBLE);
                        // The card width is the screen width minus the list's 15dp padding on both
                        // sides, and the height keeps a 345:180 ratio. For example, a 1080px
                        // screen at density 3 gives 15dp = 45px, so the width is 990 and the
                        // height is 990 × 180 / 345 = 516.5, cut to 516.
                        int themeWidth = UIUtils.getScreenWidth((Activity) getContext()) - 2 * UIUtils.dip2px(15);
                        ViewGroup.LayoutParams themeParams = holder.themeFrame.getLayoutParams();
                        themeParams.width = themeWidth;
                        themeParams.height = (int) (themeWidth * 180f / 345f);
                        holder.themeFrame.setLayoutParams(themeParams);
                        if (!TextUtils.isEmpty(honorInfo.animationUrl)) {
                            holder.themeImage.setVisibility(View.GONE);
                            holder.themeLottie.setVisibility(View.VISIBLE);
                            LottieDownloadManager.loadAnimation(getContext(), holder.themeLottie, honorInfo.animationUrl);
                        } else {
                            holder.themeImage.setVisibility(View.VISIBLE);
                            holder.themeLottie.setVisibility(View.GONE);
                            ImageFetcher.getInstance().loadImage(honorInfo.imgUrl, holder.themeImage, 0);
                        }
                        holder.themeName.setText("- " + honorInfo.decorationName + " -");
                        // Theme cards have no divider; the other two types show it.
                        holder.divider.setVisibility(View.GONE);
                        type = "，奖励\"" + honorInfo.decorationName + "个人主题\"1枚";
                        break;
                    case 3:
                        holder.portraitFrameLayout.setVisibility(View.GONE);
                        holder.rankFrameLayout.setVisibility(View.VISIBLE);
                        holder.themeLayout.setVisibility(View.GONE);
                        // The leaderboard card is 35dp narrower on each side and keeps a 344:107
                        // ratio. On the same 1080px screen at density 3, 35dp = 105px, so the
                        // width is 870 and the height is 870 × 107 / 344 = 270.6, cut to 270.
                        int rankWidth = UIUtils.getScreenWidth((Activity) getContext()) - 2 * UIUtils.dip2px(35);
                        ViewGroup.LayoutParams rankParams = holder.rankFrameRelative.getLayoutParams();
                        rankParams.width = rankWidth;
                        rankParams.height = (int) (rankWidth * 107f/ 344f);
                        holder.rankFrameRelative.setLayoutParams(rankParams);
                        if (!TextUtils.isEmpty(honorInfo.animationUrl)) {
                            holder.rankFrameImage.setVisibility(View.GONE);
                            holder.rankFrameLottie.setVisibility(View.VISIBLE);
                            LottieDownloadManager.loadAnimation(getContext(), holder.rankFrameLottie, honorInfo.animationUrl);
                        } else {
                            holder.rankFrameImage.setVisibility(View.VISIBLE);
                            holder.rankFrameLottie.setVisibility(View.GONE);
                            ImageFetcher.getInstance().loadImage(honorInfo.imgUrl, holder.rankFrameImage, 0);
                        }
                        ImageFetcher.getInstance().displayImage(honorInfo.headPhoto, new RoundDisplayer(holder.rankFramePortrait), 0);
                        holder.rankFrameStuName.setText(honorInfo.userName);
                        // Concatenating with an empty string turns the score into text; if score
                        // is an int this avoids the setText(int) overload, which treats its
                        // argument as a string resource id.
                        holder.rankFrameScore.setText("" + honorInfo.score);
                        holder.rankFrameName.setText("- " + honorInfo.decorationName + " -");
                        holder.divider.setVisibility(View.VISIBLE);
                        type = "，奖励\"" + honorInfo.decorationName + "排行榜主题\"1枚";
                        break;
                }

                // The description reads name + "同学 " + content + reward suffix, with bold and the
                // title colour covering name plus "同学". For the name "Li" the span covers
                // characters 0 to 4. An empty name blanks the whole description, even when content
                // is present.
                if (!TextUtils.isEmpty(honorInfo.userName)) {
                    SpannableString spannableString = new SpannableString(honorInfo.userName + "同学 " + honorInfo.content + type);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, (honorInfo.userName + "同学").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(cn.cyvorio.scanthing.R.color.color_56546c)), 0, (honorInfo.userName + "同学").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.honorDesc.setText(spannableString);
                } else {
                    holder.honorDesc.setText("");
                }

                // The button text, colours and both click targets are set per status, because
                // recycled rows keep the listeners of earlier items.
                switch (honorInfo.status){
                    case 1:
                        holder.getButton.setText("我也要");
                        holder.getButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                        holder.getButton.setBackgroundResource(R.drawable.bg_corner_14_ff5c5c);
                        holder.getButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unclaimed honors open the honor detail for this item, whether
                                // the button or the row is tapped.
                                showHonorDetail(honorInfo);
                            }
                        });
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHonorDetail(honorInfo);
                            }
                        });
                        break;//未领取
                    case 2:
                        // Already worn: the button keeps a listener that does nothing, so a tap on
                        // it has no effect.
                        holder.getButton.setText("已穿戴");
                        holder.getButton.setTextColor(getResources().getColor(R.color.color_bc7314));
                        holder.getButton.setBackgroundResource(R.drawable.bg_corner_14_ffc845);
                        holder.getButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        // 复用的 item 不能保留上一条数据的点击事件
                        holder.itemLayout.setOnClickListener(null);
                        break;//已穿戴
                    case 3:
                        holder.getButton.setText("立即穿戴");
                        holder.getButton.setTextColor(getResources().getColor(R.color.color_4d8d2f));
                        holder.getButton.setBackgroundResource(R.drawable.bg_corner_14_a3e159);
                        holder.getButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Claimed but not worn: both button and row lead to the user's
                                // house.
                                showMyHouse();
                            }
                        });
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMyHouse();
                            }
                        });
                        break;//已领取未穿戴
                }
            }

            return convertView;
        }
    }

    @Override
    protected void showEmpty() {
        // Builds a new empty view on every call; its button opens the honor house with come-from
        // value 2.
        CommonEmptyView emptyView = new CommonEmptyView(getContext());
        emptyView.setBaseUIFragment(this);
        emptyView.showEmpty(R.drawable.empty_honor_list_icon, getString(R.string.honor_list_empty_hint), getString(R.string.honor_list_empty_desc), getString(R.string.honor_list_go_see), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_args_honor_house_come_from", 2);//从荣誉列表进入荣誉大厅
                HonorHouseFragment honorHouseFragment = (HonorHouseFragment) newFragment(getContext(),HonorHouseFragment.class);
                honorHouseFragment.setArguments(bundle);
                showFragment(honorHouseFragment);
            }
        });
        // The params fill the parent and place the view below the title bar, so the title and back
        // button stay usable.
        emptyView.setEmptyBtnDrawable(getResources().getDrawable(R.drawable.bg_btn_corner_22_ff5c5c));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, getTitleBar().getId());
        // Detaches any earlier empty view first, so repeated failures do not stack several copies
        // in the root view.
        if (mEmptyView != null) {
            getRootView().removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        getRootView().addView(emptyView, params);
        // The list is hidden while the empty view shows; onGet makes it visible again once rows
        // arrive.
        mLvListView.setVisibility(View.GONE);
    }

    /**
     * Opens the honor house with come-from value 4 and the item's decoration and tab ids; the
     * receiving fragment has to read these exact keys, including "tad_id" as spelled.
     */
    private void showHonorDetail(OnlineHonorInfo.HonorInfo honorInfo){
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_args_honor_house_come_from", 4);
        bundle.putInt("decoration_id", honorInfo.decorationId);
        bundle.putInt("tad_id", honorInfo.tabId);
        HonorHouseFragment honorHouseFragment = (HonorHouseFragment) newFragment(getContext(),HonorHouseFragment.class);
        honorHouseFragment.setArguments(bundle);
        showFragment(honorHouseFragment);
    }

    /**
     * 显示我的房间
     */
    private void showMyHouse(){
        // My house opens with no arguments.
        MyHouseFragment myHouseFragment = (MyHouseFragment) newFragment(getContext(),MyHouseFragment.class);
        showFragment(myHouseFragment);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_DRESS_FINISH.equals(action)) {
            refresh();
        }
    }
}
