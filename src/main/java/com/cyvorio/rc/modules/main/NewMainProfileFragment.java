/*
 * Builds the student profile tab. It has a header with avatar, name, school, level progress,
 * counters and a study-card count, plus a grid of shortcut entries held as ProfileItemInfo records
 * and drawn by NewMainProfileAdapter. Data comes through the framework's onProcess and onGet pair.
 * The grow-up request returns an OnlineGameInfo that rebuilds the grid list and fills the header,
 * and the novice-gift request returns study-card counts that are pushed into CardService.
 * Integral, card and config listeners, friend-scene broadcasts and visibility changes trigger
 * reloads. The adapter holds profileItems by reference, and applyGameInfo finds entries by their
 * distance from the list's end.
 */
package com.cyvorio.rc.modules.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.base.bean.OnlineGameInfo;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.services.card.OnlineNoviceGiftInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.cscenter.CsCenterFragment;
import com.cyvorio.rc.modules.history.PerformanceFragment;
import com.cyvorio.rc.modules.homework.analysis.MainAnalysisFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.profile.ModifyUserInfoFragment;
import com.cyvorio.rc.modules.studytask.MyHouseFragment;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class NewMainProfileFragment extends BaseUIFragment<UIFragmentHelper>
{
    /**
     * One grid entry. actionType selects the branch the adapter's click listener runs (1 to 9).
     * redPoint drives the dot and, for the performance entry, the badge text, whose number comes
     * from badgeCount.
     */
    public class ProfileItemInfo
    {
        public String title;
        public int iconRes;
        private int actionType;
        private int badgeCount;
        private boolean redPoint;
    }

    /**
     * Grid adapter that reuses row views through a ViewHolder stored as the view tag and attaches
     * a fresh click listener to each row it returns.
     */
    public class NewMainProfileAdapter extends SingleTypeAdapter<ProfileItemInfo>
    {
        public NewMainProfileAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            View inflate = view;
            ViewHolder viewHolder;
            // A null convertView means no recycled row exists, so the layout is inflated and its
            // child views are looked up once and cached in the holder.
            if (inflate == null)
            {
                viewHolder = new ViewHolder();
                inflate = View.inflate(this.mContext, R.layout.layout_profile_item,
                        null);
                viewHolder.iconView = (ImageView) inflate.findViewById(com.cyvorio.im.R.id.icon);
                viewHolder.titleView = (TextView) inflate.findViewById(com.cyvorio.im.R.id.title);
                viewHolder.redPointView = (ImageView) inflate
                        .findViewById(R.id.profile_red_point);
                viewHolder.redPointText=(TextView)inflate
                        .findViewById(R.id.profile_red_point_tv);
                inflate.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) inflate.getTag();
            }
            ProfileItemInfo item = this.getItem(i);
            viewHolder.iconView.setImageResource(item.iconRes);
            viewHolder.titleView.setText(item.title);
            viewHolder.redPointView.setVisibility(item.redPoint ? View.VISIBLE
                    : View.GONE);
            // Only the "我的表现" entry shows a number badge. When badgeCount is above zero, the text
            // is filled with that count, for example "3".
            if (item.title.equals("我的表现")){
                if (item.badgeCount>0){
                    viewHolder.redPointText.setVisibility(View.VISIBLE);
                    viewHolder.redPointText.setText( item.badgeCount+"");
                }
            }

            // This runs after the badge block, so the badge's final visibility follows redPoint.
            // With badgeCount 3 and redPoint false, the text is set to "3" but stays hidden.
            if (item.title.equals("我的表现")){
                viewHolder.redPointText.setVisibility( item.redPoint ? View.VISIBLE
                        : View.GONE);
            }

            // The listener closes over this position's item, so clearing redPoint inside it
            // changes the shared list entry before notifyDataSetChanged redraws the grid.
            inflate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    // Each case handles one actionType set in buildDefaultItems or
                    // updateBenefitItems. A value with no case does nothing.
                    switch (item.actionType)
                    {
                        case 3:
                        {
                            String url = OnlineServices.appendCommonParams("page/MyCard.html", new NameValuePair[0]);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "我的奖励");
                            bundle.putString("weburl", url);
                            NewMainProfileFragment.this.getUIFragmentHelper().openWeb(bundle);
                            // After opening the rewards page, the card service keeps its current
                            // reward state and is passed 0 as the second argument.
                            NewMainProfileFragment.this.cardService.updateRewardState(NewMainProfileFragment.this.cardService.getRewardState(), 0);
                            break;
                        }
                        case 4:
                        {
                            AppPreferences.setValue("isShowGuardHint", false);
                            UMengUtils.onEvent("e_control_click");
                            if (item.redPoint)
                            {
                                item.redPoint = false;
                                NewMainProfileFragment.this.profileAdapter.notifyDataSetChanged();
                            }
                            // The parental-control page URL is read from the "showGuardBox"
                            // preference, so the page depends on that value having been stored
                            // beforehand.
                            String url = AppPreferences.getStringValue("showGuardBox");
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "家长管控");
                            bundle.putString("weburl", url);
                            NewMainProfileFragment.this.getUIFragmentHelper().openWeb(bundle);
                            break;
                        }
                        case 5:
                        {
                            if (item.redPoint)
                            {
                                item.redPoint = false;
                                NewMainProfileFragment.this.profileAdapter.notifyDataSetChanged();
                            }
                            // The dot is cleared both in memory and in the per-user preference
                            // "main_profile_history_card_red_point" + userId, which applyGameInfo
                            // sets to true when behaviours are reported.
                            AppPreferences.setValue("main_profile_history_card_red_point" + Utils.getLoginUserId(), false);
                            PerformanceFragment performanceFragment = (PerformanceFragment) Fragment.instantiate(
                                    NewMainProfileFragment.this.getContext(),
                                    PerformanceFragment.class.getName());
                            NewMainProfileFragment.this.showFragment(performanceFragment);
                            break;
                        }
                        case 6:
                        {
                            UMengUtils.onEvent("b_homework_knowledge");
                            MainAnalysisFragment analysisFragment = (MainAnalysisFragment) BaseUIFragment.newFragment(NewMainProfileFragment.this.getActivity(), MainAnalysisFragment.class);
                            NewMainProfileFragment.this.showFragment(analysisFragment);
                            break;
                        }
                        case 7:
                            NewMainProfileFragment.this.showFragment(BaseUIFragment.newFragment(NewMainProfileFragment.this.getActivity(), CsCenterFragment.class));
                            UMengUtils.onEvent("b_me_feedback");
                            break;
                        case 8:
                        {
                            ModifyUserInfoFragment settingFragment = (ModifyUserInfoFragment) Fragment.instantiate(NewMainProfileFragment.this.getContext(), ModifyUserInfoFragment.class.getName());
                            NewMainProfileFragment.this.showFragment(settingFragment);
                            UMengUtils.onEvent("b_me_set");
                            break;
                        }
                        case 9:
                            if (item.redPoint)
                            {
                                item.redPoint = false;
                                NewMainProfileFragment.this.profileAdapter.notifyDataSetChanged();
                            }
                            // benefitUrl is the value stored by the latest updateBenefitItems call
                            // with non-null info. That call only adds this entry when the URL is
                            // non-empty.
                            NewMainProfileFragment.this.getUIFragmentHelper().openWebUrl(NewMainProfileFragment.this.benefitUrl);
                            break;
                        case 2:
                            UMengUtils.onEvent("b_me_myclass");
                            Bundle mallBundle = new Bundle();
                            mallBundle.putString("title", "学贝商城");
                            mallBundle.putString("weburl", OnlineServices.getCoinsMallUrl());
                            NewMainProfileFragment.this.getUIFragmentHelper().openWeb(mallBundle);
                            break;
                        case 1:
                            BoxLogUtils.logEvent("hzxx413");

                        // If the fast-calculation app is installed, it is launched through its URL
                        // scheme. Otherwise the page stored in the "parentCoach" preference opens
                        // in the web view, which is the same preference that decides whether this
                        // entry exists.
                        if (Utils.isFastCalculationInstalled())
                        {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("sfastcalculation://"));
                            NewMainProfileFragment.this.startActivity(intent);
                        } else
                        {
                            Bundle coachBundle = new Bundle();
                            coachBundle.putString("weburl", AppPreferences.getStringValue("parentCoach"));
                            NewMainProfileFragment.this.getUIFragmentHelper().openWeb(coachBundle);
                        }
                            break;
                    }

                }
            });
            return inflate;
        }

        private class ViewHolder {
            private ImageView iconView;
            private TextView titleView;
            private ImageView redPointView;
            private TextView redPointText;

        }
    }

    /**
     * Set from OnlineGameInfo.benefitUrl in updateBenefitItems and read only by the actionType 9
     * click.
     */
    private String benefitUrl;
    @AttachViewId(com.cyvorio.enmodule.R.id.grid_view)
    private ScrollGridView gridView;
    private IntegralService integralService;
    private CardService cardService;
    private OnlineConfigService onlineConfigService;

    private boolean pendingBuyCardCheck = false;
    private boolean visibleToUser = false;
    private boolean showBenefit;
    /**
     * Created in initProfileList. Every later setItems call passes the same profileItems list.
     */
    private NewMainProfileAdapter profileAdapter;
    private OnlineNoviceGiftInfo studyCardInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState){
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        this.setSlideable(false);
    }

    /**
     * Each service is fetched by a custom name from the activity's getSystemService, and its
     * listener is added before the layout is inflated.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState){
        // onDestroyViewImpl removes the integral, card and config listeners registered here.
        this.integralService = (IntegralService) this.getActivity()
                .getSystemService("com.cyvorio.wb_integral");
        this.integralService.getIntegralObserver().addIntegralListener(integralListener);
        this.cardService = (CardService) this.getActivity()
                .getSystemService("com.cyvorio.card");
        this.cardService.getObserver().addCardInfoListener(cardInfoListener);
        this.onlineConfigService = (OnlineConfigService) getActivity()
                .getSystemService("service_config");
        this.onlineConfigService.getObserver().addListener(this.configChangeListener);
        return View.inflate(getActivity(), R.layout.new_profile_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState)
    {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must run before updateBenefitItems and loadDefaultData, because those paths use
        // profileAdapter, which is created here.
        this.initProfileList();
        this.honorHouseView.setOnClickListener(this.clickListener);
        this.studyCardText.setOnClickListener(this.clickListener);
        // With null info, the posted runnable does nothing, so this call changes no views.
        this.updateBenefitItems(null);
        // Starts the first load. Its result reaches onGet, where requestType 0 carries
        // OnlineGameInfo.
        this.loadDefaultData(1);
        // Turning focus off on the grid keeps it from taking focus away from the rest of the
        // profile layout.
        this.gridView.setFocusable(false);
        this.gridView.setFocusableInTouchMode(false);
        this.gridView.requestFocus();
    }

    /**
     * Work is posted to the UI thread, so views and profileItems are changed only on that thread
     * whatever thread calls this. Null info is ignored.
     */
    private void updateBenefitItems(final OnlineGameInfo info)
    {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (info != null)
                {
                    NewMainProfileFragment.this.benefitUrl = info.benefitUrl;
                    if (!TextUtils.isEmpty(info.school))
                    {
                        // A non-empty school from the server overwrites the header text and the
                        // cached login user, and saveUserItem persists it to the user table.
                        NewMainProfileFragment.this.schoolText.setText(info.school);
                        Utils.getLoginUser().school = info.school;
                        NewMainProfileFragment.this.saveUserItem();
                    }

                    NewMainProfileFragment.this.showBenefit = info.hasNewBenefit;
                    // The list is rebuilt from scratch, so badges and dots from the previous
                    // result are dropped before applyGameInfo sets them again.
                    NewMainProfileFragment.this.buildDefaultItems();
                    // Each optional entry is inserted at index 0, so the last one added ends up
                    // first. With all three present, the order is 家长辅导, 盒子公益, 学贝小铺, then the
                    // defaults. The end of the list is never touched.
                    if (SwitchInfo.getInstance().studentCoinMall)
                    {
                        NewMainProfileFragment.ProfileItemInfo coinItem = NewMainProfileFragment.this.new ProfileItemInfo();
                        coinItem.iconRes = R.drawable.new_profile_coin_market;
                        coinItem.title = "学贝小铺";
                        coinItem.actionType = 2;
                        NewMainProfileFragment.this.profileItems.add(0, coinItem);
                    }

                    if (!TextUtils.isEmpty(info.benefitUrl)){
                        BoxLogUtils.logEvent("hzxx412");
                        NewMainProfileFragment.ProfileItemInfo benefitItem = NewMainProfileFragment.this.new ProfileItemInfo();
                        benefitItem.iconRes = R.drawable.new_profile_benefit_icon;
                        benefitItem.title = "盒子公益";
                        benefitItem.actionType = 9;
                        benefitItem.redPoint = NewMainProfileFragment.this.showBenefit;
                        NewMainProfileFragment.this.profileItems.add(0, benefitItem);
                    }

                    if (!TextUtils.isEmpty(AppPreferences.getStringValue("parentCoach"))
                            && SwitchInfo.getInstance().studentParentTutor)
                    {
                        NewMainProfileFragment.ProfileItemInfo parentItem =
                                NewMainProfileFragment.this.new ProfileItemInfo();
                        parentItem.iconRes = R.drawable.icon_parent_help;
                        parentItem.title = "家长辅导";
                        parentItem.actionType = 1;
                        NewMainProfileFragment.this.profileItems.add(0, parentItem);
                    }

                    // The same list instance is handed back to the adapter. applyGameInfo must run
                    // after this, because it reads entries through the adapter by position.
                    profileAdapter.setItems(profileItems);
                    NewMainProfileFragment.this.applyGameInfo(info);
                }
            }
        });
    }

    /**
     * Clears profileItems and appends the default entries. The award entry appears only when the
     * PARENT_AWARD_GUIDE pure mode is not allowed, so the list holds 5 or 6 entries. The last four
     * are always 我的表现, 知识图谱, 客服中心 and 设置, in that order.
     */
    private void buildDefaultItems()
    {
        this.profileItems.clear();
        ProfileItemInfo awardItem;
        if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE))
        {
            awardItem = this.new ProfileItemInfo();
            awardItem.iconRes = R.drawable.new_profile_adward_icon;
            awardItem.title = "我的奖励";
            awardItem.actionType = 3;
            this.profileItems.add(awardItem);
        }

        // One local variable is reused for each new entry. Each assignment creates a separate
        // ProfileItemInfo before it is added.
        awardItem = this.new ProfileItemInfo();
        awardItem.iconRes = R.drawable.new_profile_parnet_icon;
        awardItem.title = "家长管控";
        awardItem.actionType = 4;
        this.profileItems.add(awardItem);
        awardItem = this.new ProfileItemInfo();
        awardItem.iconRes = R.drawable.new_profile_my_expression;
        awardItem.title = "我的表现";
        awardItem.actionType = 5;
        this.profileItems.add(awardItem);
        awardItem = this.new ProfileItemInfo();
        awardItem.iconRes = R.drawable.new_profile_konwledge;
        awardItem.title = "知识图谱";
        awardItem.actionType = 6;
        this.profileItems.add(awardItem);
        awardItem = this.new ProfileItemInfo();
        awardItem.iconRes = R.drawable.new_profile_serviec_center_icon;
        awardItem.title = "客服中心";
        awardItem.actionType = 7;
        this.profileItems.add(awardItem);
        awardItem = this.new ProfileItemInfo();
        awardItem.iconRes = R.drawable.new_profile_setting_icon;
        awardItem.title = "设置";
        awardItem.actionType = 8;
        this.profileItems.add(awardItem);
    }

    /**
     * Fills the header from the cached login user and binds the grid to a new adapter over the
     * default entries. If there is no login user, the header keeps its layout defaults.
     */
    private void initProfileList()
    {
        UserItem item = Utils.getLoginUser();
        if (item != null)
        {
            ImageFetcher.getFetcher().displayImage(item.headPhoto, new RoundDisplayer(this.userIconImage), cn.cyvorio.scanthing.R.drawable.default_student);
            this.usernameText.setText(item.userName);
            this.schoolText.setText(item.school);
        }

        this.buildDefaultItems();
        this.profileAdapter = new NewMainProfileFragment.NewMainProfileAdapter(this.getContext());
        this.profileAdapter.setItems(this.profileItems);
        this.gridView.setAdapter(this.profileAdapter);
    }

    /**
     * Runs the network request chosen by requestType and returns the parsed object that onGet
     * receives. With no login user id, it returns null without any request.
     */
    @Override
    public BaseObject onProcess(int requestType, int curType, Object... params){
        if (TextUtils.isEmpty(Utils.getLoginUserId()))
        {
            return null;
        } else
        {
            boolean isStudyCardUser;
            String url;
            // Any requestType other than 1 or 2, including 0, fetches the grow-up info. Types 1
            // and 2 fetch the novice gift pack.
            if (1 != requestType && 2 != requestType)
            {
                url = OnlineServices.getGrowUpUrl();
                return new DataAcquirer<OnlineGameInfo>().acquire(url, new OnlineGameInfo(), -1L);
            } else
            {
                try
                {
                    isStudyCardUser = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1;
                } catch (ClassCastException e)
                {
                    // older versions stored this flag as a boolean
                    isStudyCardUser = AppPreferences.getBoolValue("isStudyCardUser", false);
                }
                // The study-card flag selects the URL variant: 1 for study-card users, 0
                // otherwise.
                url = CommonOnlineServices.getNoviceGiftPackUrl(isStudyCardUser ? 1 : 0);
                return new DataAcquirer<OnlineNoviceGiftInfo>().acquire(url, new OnlineNoviceGiftInfo(), -1L);
            }
        }
    }

    @Override
    public void onGet(int requestType, int loadType, BaseObject result, Object... params)
    {
        super.onGet(requestType, loadType, result, params);
        // requestType 0 carries OnlineGameInfo. A null result reaches updateBenefitItems, which
        // ignores it.
        if (requestType == 0)
        {
            OnlineGameInfo gameInfo = (OnlineGameInfo) result;
            this.updateBenefitItems(gameInfo);
            // Only loadType 1 chains the study-card load, so the loads started with
            // loadDefaultData(2) do not request it again. The chain is also skipped while the
            // BUSINESS_PLAN pure mode is allowed.
            if (loadType == 1 && !PureUtils.isPureAllowed(PureUtils.Pure.BUSINESS_PLAN))
            {
                this.loadData(1, 2);
            }
        } else if (1 == requestType)
        {
            LogUtil.debug("studyCard", "get study card info");
            if (result != null)
            {
                // Kept in a field because showStudyCard reads its product and count strings.
                this.studyCardInfo = (OnlineNoviceGiftInfo) result;
                // When the response carries a pop-up, its activityId is stored under
                // CommonDialogUtils.scanActivityKey plus the user id.
                if (this.studyCardInfo.pop != null)
                {
                    AppPreferences.setValue(CommonDialogUtils.scanActivityKey + BaseApp.getUserInfo().userId, this.studyCardInfo.pop.activityId);
                }

                boolean isStudyCardUser;
                try
                {
                    isStudyCardUser = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1;
                } catch (ClassCastException e)
                {
                    // older versions stored this flag as a boolean
                    isStudyCardUser = AppPreferences.getBoolValue("isStudyCardUser", false);
                }
                // Study-card users get the counter filled. Everyone else has the study-card block
                // and its divider line hidden.
                if (isStudyCardUser)
                {
                    this.showStudyCard();
                    if (this.visibleToUser && this.isInited())
                    {
                        LogUtil.debug("studyCard", "show guide");
                    }
                } else
                {
                    this.studyCardLayout.setVisibility(View.GONE);
                    this.lastLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing unless the product id is non-empty. Otherwise it shows the counter and copies
     * the card, bought and given counts into CardService.
     */
    private void showStudyCard()
    {
        if (!TextUtils.isEmpty(this.studyCardInfo.product.productId))
        {
            this.studyCardLayout.setVisibility(View.VISIBLE);
            this.studyCardText.setText(this.studyCardInfo.studyCards);
            // The counts arrive as strings. Integer.parseInt throws NumberFormatException if any
            // of them is not a plain integer, and that exception is not caught here.
            this.cardService.setStudyCard(Integer.parseInt(this.studyCardInfo.studyCards));
            this.cardService.setStudyCardBuy(Integer.parseInt(this.studyCardInfo.cardBuyNum));
            this.cardService.setStudyCardGiven(Integer.parseInt(this.studyCardInfo.cardGiveNum));
            this.cardService.applyNoviceGift(this.studyCardInfo);
        }
    }

    /**
     * Applies a grow-up result to the header, to per-user preferences and to the rebuilt grid
     * entries. It assumes a login user exists, because userItem is dereferenced without a check.
     */
    private void applyGameInfo(OnlineGameInfo gameInfo){
        if (gameInfo == null)
        {
            return;
        } else
        {
            // The frame fields are saved on the login user and announced to the friend scene
            // before the theme views redraw.
            UserItem userItem = Utils.getLoginUser();
            userItem.headPhotoFrame = gameInfo.headPhotoFrame;
            userItem.frameAnimation = gameInfo.frameAnimation;
            Utils.saveUser(userItem);
            this.notifyFrameChanged();
            this.updateThemeViews(gameInfo);
            this.scoreProgressBar.setMax(gameInfo.updateIntegral);
            int integral = gameInfo.finishIntegral;
            // A negative finished integral is clamped to 0. For example, -5 shows an empty bar,
            // and 40 with updateIntegral 100 fills 40 percent.
            integral = integral < 0 ? 0 : integral;
            this.scoreProgressBar.setProgress(integral);
            AppPreferences.setValue("key_free_practice_integral_level" + Utils.getLoginUserId(), gameInfo.gradeId);
            // Shows the level as "LV." plus gradeId, so gradeId 3 shows "LV.3". The same id is
            // stored per user under key_free_practice_integral_level.
            this.gradeText.setText("LV." + gameInfo.gradeId);
            this.questionCountText.setText(gameInfo.questionNum+"");
            this.winCountText.setText(gameInfo.winCount+"");
            this.timesCountText.setText(gameInfo.homeworkNum+"");
            if (this.cardService != null)
            {
                this.cardService.setCoinCount(gameInfo.coin);
            }

            // These per-user preferences hold server values for other screens to read. Only
            // "vipTip" is stored without the user id suffix.
            AppPreferences.setValue("npss_feedback_url" + Utils.getLoginUserId(), gameInfo.npssFeedbackUrl);
            AppPreferences.setValue("vipTip", gameInfo.awardText);
            AppPreferences.setValue("vipType" + Utils.getLoginUserId(), gameInfo.vipType);
            AppPreferences.setValue("h5Url" + Utils.getLoginUserId(), gameInfo.h5Url);
            AppPreferences.setValue("vipStatus" + Utils.getLoginUserId(), gameInfo.vipStatus);
            // Counting from the end is safe because the optional entries are inserted at the
            // front. size() - 4 is always 我的表现. For example, with 9 entries it is index 5.
            NewMainProfileFragment.ProfileItemInfo performanceItem = this.profileAdapter.getItem(this.profileItems.size() - 4);
            if (gameInfo.hasBehaviours>0){
                AppPreferences.setValue("main_profile_history_card_red_point" + Utils.getLoginUserId(), true);
                // The badge is only set when the count is positive. It needs no reset because the
                // entry was freshly built with badgeCount 0.
                performanceItem.badgeCount = gameInfo.hasBehaviours;
            }
            // The last entry is always 设置 from buildDefaultItems. Its dot follows the per-user
            // "isShowChangeFrame" preference, which defaults to true, unless the BUSINESS_PLAN
            // pure mode is allowed.
            NewMainProfileFragment.ProfileItemInfo guardBoxItem = this.profileAdapter.getItem(this.profileItems.size() - 1);
            if (AppPreferences.getBoolValue("isShowChangeFrame" + Utils.getLoginUserId(), true) && !PureUtils.isPureAllowed(PureUtils.Pure.BUSINESS_PLAN))
            {
                guardBoxItem.redPoint = true;
            } else
            {
                guardBoxItem.redPoint = false;
            }

            // A single redraw covers the badge and dot changes made to entries already held by the
            // adapter.
            this.profileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For both the avatar frame and the background theme, a Lottie animation takes priority over a
     * static image. If both are empty, both views are hidden.
     */
    private void updateThemeViews(OnlineGameInfo info)
    {
        if (!TextUtils.isEmpty(info.frameAnimation))
        {
            this.lottieFrame.setVisibility(View.VISIBLE);
            this.userFrameImage.setVisibility(View.GONE);
            LottieDownloadManager.loadAnimation(this.getContext(), this.lottieFrame, info.frameAnimation);
        } else if (!TextUtils.isEmpty(info.headPhotoFrame))
        {
            this.lottieFrame.setVisibility(View.GONE);
            this.userFrameImage.setVisibility(View.VISIBLE);
            ImageFetcher.getFetcher().loadImage(info.headPhotoFrame, this.userFrameImage, 0);
        } else
        {
            this.lottieFrame.setVisibility(View.GONE);
            this.userFrameImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.themeAnimation))
        {
            this.themeLottie.setVisibility(View.VISIBLE);
            this.themeImage.setVisibility(View.GONE);
            LottieDownloadManager.loadAnimation(this.getContext(), this.themeLottie, info.themeAnimation);
        } else if (!TextUtils.isEmpty(info.themeUrl))
        {
            this.themeLottie.setVisibility(View.GONE);
            this.themeImage.setVisibility(View.VISIBLE);
            ImageFetcher.getFetcher().loadImage(info.themeUrl, this.themeImage, 0);
        } else
        {
            this.themeLottie.setVisibility(View.GONE);
            this.themeImage.setVisibility(View.GONE);
        }

    }

    /**
     * Lazy loading repeats the loadType 1 request, so the study-card load can be chained from
     * onGet again.
     */
    @Override
    protected void onLazyLoad()
    {
        super.onLazyLoad();
        this.loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl()
    {
        super.onDestroyViewImpl();
        if (this.integralService != null)
        {
            this.integralService.getIntegralObserver().removeIntegralListener(this.integralListener);
        }

        if (this.cardService != null)
        {
            this.cardService.getObserver().removeCardInfoListener(this.cardInfoListener);
        }

        if (this.onlineConfigService != null)
        {
            this.onlineConfigService.getObserver().removeListener(this.configChangeListener);
        }

    }

    /**
     * visibleToUser is stored for onGet. Becoming visible reloads with loadType 2 unless a load is
     * already running.
     */
    @Override
    public void setVisibleToUser(boolean visible)
    {
        super.setVisibleToUser(visible);
        this.visibleToUser = visible;
        if (visible)
        {
            if (!this.isLoading())
            {
                this.loadDefaultData(2);
            }
        }

        // The card service is refreshed only once the fragment is initialised and visible.
        if (this.isInited() && visible)
        {
            this.refreshStudyCardState();
            if (AppPreferences.getBoolValue("is_buy_study_card" + Utils.getLoginUserId(), false)
                    && this.pendingBuyCardCheck)
            {
                this.pendingBuyCardCheck = false;
                CommonDialogUtils.showStudyCardDialog(this, this.cardService);
            }
        }

    }

    /**
     * Reads the same study-card flag as onProcess, with the same fallback, and only study-card
     * users trigger fetchCardInfo.
     */
    private void refreshStudyCardState()
    {
        boolean isStudyCardUser;
        try
        {
            isStudyCardUser = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1;
        } catch (ClassCastException e)
        {
            // older versions stored this flag as a boolean
            isStudyCardUser = AppPreferences.getBoolValue("isStudyCardUser", false);
        }

        if (isStudyCardUser)
        {
            this.cardService.fetchCardInfo();
        }

    }

    private void reloadProfile()
    {
        this.updateBenefitItems(null);
    }

    /**
     * Reacts to actions broadcast by other scenes. The action string is read from the intent extra
     * ActionUtils.FRIEND_ACTION.
     */
    @Override
    public void onFriendsDataChange(Intent intent)
    {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A user-info change redraws the header from the cached login user, which is assumed to be
        // non-null here.
        if ("com.cyvorio.rc.action_userinfochange".equals(action))
        {
            UserItem userItem = Utils.getLoginUser();
            ImageFetcher.getFetcher().displayImage(userItem.headPhoto, new RoundDisplayer(this.userIconImage), cn.cyvorio.scanthing.R.drawable.default_student);
            this.usernameText.setText(userItem.userName);
            this.schoolText.setText(userItem.school);
        }

        // A study-card payment sets the per-user is_buy_study_card flag and reloads card data,
        // unless the BUSINESS_PLAN pure mode is allowed.
        if (!PureUtils.isPureAllowed(PureUtils.Pure.BUSINESS_PLAN)
                && (ActionUtils.ACTION_STUDY_CARD_PAY_SUCCESS.equals(action)
                || ActionUtils.ACTION_STUDY_CARD_PAY_FOR_PRODUCT_SUCCESS
                .equals(action)))
        {
            AppPreferences.setValue("is_buy_study_card" + Utils.getLoginUserId(), true);
            this.loadData(1, 2);
        }

        // After a dress-up change, a loadType 2 reload fetches the new frame and theme without
        // chaining the study-card load.
        if (ActionUtils.ACTION_DRESS_FINISH.equals(action))
        {
            this.loadDefaultData(2);
        }
    }

    /**
     * Sends the frame-changed action through notifyFriendsDataChange after applyGameInfo saves new
     * frame data.
     */
    private void notifyFrameChanged()
    {
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_frame_changed");
        this.notifyFriendsDataChange(bundle);
    }

    /**
     * Declares the main teaching scene as the only friend id of this fragment.
     */
    @Override
    public String[] getFriendIds(Bundle bundle)
    {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }

    /**
     * Writes the cached login user back to UserTable, matching the row by USERID.
     */
    private void saveUserItem()
    {
        UserItem userItem = Utils.getLoginUser();
        DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem, "USERID = ?", new String[]{userItem.userId});
    }

    @AttachViewId(R.id.profile_user_frame)
    private ImageView userFrameImage;
    @AttachViewId(R.id.lottie_frame)
    private LottieAnimationView lottieFrame;
    @AttachViewId(R.id.profile_user_icon)
    private ImageView userIconImage;
    @AttachViewId(R.id.profile_username)
    private TextView usernameText;
    @AttachViewId(R.id.profile_school)
    private TextView schoolText;


    /**
     * Package-private and shared by reference with profileAdapter. buildDefaultItems and
     * updateBenefitItems change it in place.
     */
    List<NewMainProfileFragment.ProfileItemInfo> profileItems = new ArrayList();
    /**
     * Any integral change reloads the profile with loadType 1 and ignores the values passed in.
     */
    private IntegralListener integralListener = new IntegralListener()
    {
        @Override
        public void onIntegralChange(int integral, int level, int upgradeIntegral, String message, LevelUpgradeInfo upgradeInfo)
        {
            NewMainProfileFragment.this.loadDefaultData(1);
        }
    };

    @AttachViewId(R.id.profile_score_pBar)
    private ProgressBar scoreProgressBar;

    /**
     * Shows the study-card block if hidden and sets its text from CardService.getStudyCard(),
     * unless the BUSINESS_PLAN pure mode is allowed.
     */
    private CardInfoUpdateListener cardInfoListener = new CardInfoUpdateListener()
    {
        @Override
        public void onCardInfoUpdated()
        {
            if (!PureUtils.isPureAllowed(PureUtils.Pure.BUSINESS_PLAN))
            {
                if (NewMainProfileFragment.this.studyCardLayout.getVisibility() == View.GONE)
                {
                    NewMainProfileFragment.this.studyCardLayout.setVisibility(View.VISIBLE);
                }

                NewMainProfileFragment.this.studyCardText.setText("" + NewMainProfileFragment.this.cardService.getStudyCard());
            }
        }
    };

    @AttachViewId(R.id.grade_text)
    private BebasNeueBoldTextView gradeText;

    /**
     * Package-private so HonorHouseGuideRunnable can use it as its guide target.
     */
    @AttachViewId(R.id.honor_house)
    TextView honorHouseView;

    @AttachViewId(R.id.fl_study_card)
    private View studyCardLayout;

    @AttachViewId(R.id.study_card)
    private BebasNeueBoldTextView studyCardText;

    @AttachViewId(R.id.profile_questionCnt)
    private BebasNeueBoldTextView questionCountText;

    @AttachViewId(R.id.profile_win)
    private BebasNeueBoldTextView winCountText;

    @AttachViewId(R.id.profile_times)
    private BebasNeueBoldTextView timesCountText;

    @AttachViewId(R.id.last_line)
    private View lastLine;

    /**
     * Only the honor-house id opens MyHouseFragment. Clicks from any other view that uses this
     * listener do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.honor_house)
            {
                MyHouseFragment myHouse = (MyHouseFragment) BaseUIFragment.newFragment(NewMainProfileFragment.this.getContext(), MyHouseFragment.class);
                NewMainProfileFragment.this.showFragment(myHouse);
            }
        }
    };

    @AttachViewId(R.id.img_theme)
    private ImageView themeImage;

    @AttachViewId(R.id.lottie_theme)
    private LottieAnimationView themeLottie;

    /**
     * Ignores config notifications until the service reports that it has config, then calls
     * reloadProfile.
     */
    private OnlineConfigChangeListener configChangeListener = new OnlineConfigChangeListener()
    {
        @Override
        public void onConfigChanged()
        {
            if (!NewMainProfileFragment.this.onlineConfigService.hasConfig())
            {
                return;
            }
            NewMainProfileFragment.this.reloadProfile();
        }
    };
}
