/*
 * Shows a modal detail view for one decoration item and lets the user wear it or obtain it. The
 * caller passes the item id, decoration type, wear state and page index through setThemeParams,
 * and the list item through setDecorationItem, before the view is built. When the wear state is 1,
 * the view asks for server data, and onGet fills in the name, the preview, up to two unlock
 * conditions and an obtain-or-go-complete button. Any other state renders straight from the list
 * item with a wear button. onProcess builds each request by its type, and onGet applies the
 * result, notifying the UpdateListener when a dress or compose result arrives.
 */
package com.cyvorio.rc.modules.studytask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.ComposeDecorationResultInfo;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.base.bean.DressDecoretionResultInfo;
import com.cyvorio.rc.base.bean.ThemeChargeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.modules.utils.NumberUtils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the FrameDialog hooks for view creation, request building and result handling. The
 * same three-way choice by decoration type (frame, background with gradient, rank theme) is
 * repeated for the local path and the server path.
 */
public class ThemeDetailDialog extends FrameDialog {
    private RelativeLayout topLayout;
    private ImageView headPhoto;
    private LottieAnimationView headFrame;
    private LottieAnimationView bgImage;

    private ImageView rankHeadPhoto;
    private LottieAnimationView rankHeadFrame;

    private TextView headFrameName;
    private TextView userDesc;
    private TextView btnGet;

    private RelativeLayout conditionLayout1;
    private RelativeLayout conditionLayout2;
    private ImageView conditionIcon1;
    private ImageView conditionIcon2;
    private BebasNeueBoldTextView conditionTv1;
    private BebasNeueBoldTextView conditionTv2;
    private TextView conditionTitle1;
    private TextView conditionTitle2;
    private TextView conditionDesc1;
    private TextView conditionDesc2;
    private BebasNeueBoldTextView conditionTv1Need;
    private BebasNeueBoldTextView conditionTv2Need;
    private ImageView tagIcon1;
    private ImageView tagIcon2;
    private View gradientView;

    private RelativeLayout rankTheme;
    private ImageView closeButton;
    private TextView rankUserName;
    private TextView rankUserScore;
    private LottieAnimationView rankSkin;

    /**
     * Sent as the "id" field of every request and as the "orderid" field of the analytics event.
     */
    private int itemId;
    /**
     * Chooses which preview is shown: 1 shows the head frame, 2 shows bgImage with the gradient,
     * and any other value shows the rank theme card. It is also sent as the "type" field.
     */
    private int decorationType;
    /**
     * Controls both the setup path and the button's behaviour. Only 1 takes the server path, 2
     * shows the worn button, and only 3 makes a click send a dress request.
     */
    private int wearState;
    /**
     * Read only when wearState is not 1. In that case it must be set before the view is created,
     * because its name, description and image fields are read without a null check.
     */
    private DecorationListInfo.DecorationItem decorationItem;
    /**
     * A value of 0 suppresses the analytics event that is logged when the user taps to obtain the
     * item.
     */
    private int pageIndex;
    /**
     * Looked up in onViewCreatedImpl. It supplies the score shown on the rank theme card.
     */
    private CardService cardService;
    /**
     * Optional. It is checked for null before each call, so leaving it unset only skips the
     * refresh callback.
     */
    private UpdateListener updateListener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.theme_detail_dialog, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Dims the whole dialog root with a colour from the scanthing resource package, so the
        // list behind it stays faintly visible.
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        // Fetched by a custom service name and cast straight to CardService. Its getIntegerNum
        // result later builds the score label, so a score of 120 becomes "120" followed by the
        // points suffix.
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        topLayout = view.findViewById(R.id.top_layout);
        headPhoto = view.findViewById(R.id.head_photo);
        headFrame = view.findViewById(R.id.head_frame);
        bgImage = view.findViewById(R.id.bg_image);
        rankHeadPhoto = view.findViewById(R.id.rank_head_photo);
        rankHeadFrame = view.findViewById(R.id.rank_head_frame);

        headFrameName = view.findViewById(R.id.head_frame_name);
        userDesc = view.findViewById(R.id.user_desc);

        rankUserName = view.findViewById(R.id.rank_user_name);
        rankUserScore = view.findViewById(R.id.rank_user_score);
        btnGet = view.findViewById(R.id.btn_get);

        rankTheme = view.findViewById(R.id.rank_theme);
        rankSkin = view.findViewById(R.id.rank_skin);

        conditionLayout1 = view.findViewById(R.id.condition_layout1);
        conditionLayout2 = view.findViewById(R.id.condition_layout2);
        conditionTv1 = view.findViewById(R.id.condition_tv_1);
        conditionTv2 = view.findViewById(R.id.condition_tv_2);
        conditionTv1Need = view.findViewById(R.id.condition_tv_1_need);
        conditionTv2Need = view.findViewById(R.id.condition_tv_2_need);
        conditionTitle1 = view.findViewById(R.id.condition_title_1);
        conditionTitle2 = view.findViewById(R.id.condition_title_2);
        conditionDesc1 = view.findViewById(R.id.condition_desc_1);
        conditionDesc2 = view.findViewById(R.id.condition_desc_2);
        conditionIcon1 = view.findViewById(R.id.condition_icon_1);
        conditionIcon2 = view.findViewById(R.id.condition_icon_2);
        tagIcon1 = view.findViewById(R.id.tag_icon_1);
        tagIcon2 = view.findViewById(R.id.tag_icon_2);
        gradientView = view.findViewById(R.id.gradient);

        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Setup order matters: setThemeParams must already have run, because wearState,
        // decorationType and decorationItem are read here rather than when the view is shown.
        if (wearState == 1) {//未开启，进入后不能穿戴只能获取或去完成
            // Hands type 2 to the base loader. The resulting onProcess call falls through to the
            // charge-info fetch, because only types 1 and 2 are matched there, so onGet later
            // takes its non-1, non-2 branch.
            loadDefaultData(2);
        } else {
            // For items that are already unlocked, the unlock conditions do not apply, so both
            // condition rows are hidden.
            conditionLayout1.setVisibility(View.GONE);
            conditionLayout2.setVisibility(View.GONE);
            // The label, background and text colour all depend on wearState: 2 gets the worn label
            // on yellow, and every other value gets the wear-now label on green.
            btnGet.setText(wearState == 2 ? "已穿戴" : "立即穿戴");
            btnGet.setBackgroundResource(wearState ==2 ?R.drawable.bg_btn_corner_22_ffc845:R.drawable.bg_btn_corner_22_a3e159);
            btnGet.setTextColor(wearState == 2 ? getActivityIn().getResources().getColor(R.color.color_bc7314) : getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_509031));
            btnGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With state 2 the click does nothing, and so does any value other than 3.
                    // State 3 triggers a type 1 task, which onProcess turns into the dress post.
                    if (wearState == 3) {//点击穿戴
                        loadData(1, 2);
                    }
                }
            });
            headFrameName.setText(decorationItem.decorationName);
            userDesc.setText(decorationItem.decorationDesc);

            if (decorationType == 1) {//头像框
                headFrame.setVisibility(View.VISIBLE);
                rankTheme.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(decorationItem.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), headFrame, decorationItem.animationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(decorationItem.imgUrl, headFrame, 0);
                }
                // Failures while reading the current user or loading their photo are printed and
                // swallowed. The frame preview above still appears even without the avatar.
                try {
                    ImageFetcher.getImageFetcher().loadImage(Utils.getCurrentUser().headPhoto, new RoundDisplayer(headPhoto), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (decorationType == 2) {
                headFrame.setVisibility(View.GONE);
                headPhoto.setVisibility(View.GONE);
                rankTheme.setVisibility(View.GONE);
                gradientView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(decorationItem.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), bgImage, decorationItem.animationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(decorationItem.imgUrl, new RoundedBitmapDisplayer(bgImage, UIUtils.dip2px(15f), UIUtils.dip2px(15f), 0), 0);
                }

            } else {
                headFrame.setVisibility(View.GONE);
                headPhoto.setVisibility(View.GONE);

                rankUserName.setText(Utils.getCurrentUser().userName);
                rankTheme.setVisibility(View.VISIBLE);
                // The score text is the card service's integer plus a points suffix, for example
                // 45 gives "45积分".
                rankUserScore.setText(cardService.getIntegerNum() + "积分");
                if (!TextUtils.isEmpty(decorationItem.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), rankSkin, decorationItem.animationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(decorationItem.imgUrl, new RoundedBitmapDisplayer(rankSkin, UIUtils.dip2px(15f)), 0);
                }

                // The rank card uses the current user's saved avatar and frame as round images. In
                // the server path the frame can instead come from a Lottie animation.
                ImageFetcher.getImageFetcher().loadImage(Utils.getCurrentUser().headPhoto, new RoundDisplayer(rankHeadPhoto), 0);
                ImageFetcher.getImageFetcher().loadImage(Utils.getCurrentUser().headPhotoFrame, new RoundDisplayer(rankHeadFrame), 0);
            }
        }
    }

    @Override
    public BaseObject onProcess(int type, int taskId, Object... params) {
        // Each branch returns the parsed result object, which the base class later passes to onGet
        // or onFail under the same type.
        super.onProcess(type, taskId, params);
        // Type 1 posts the dress request with the item id and decoration type as strings, for
        // example id 7 and type 1 are sent as "7" and "1".
        if (type == 1) {
            List<KeyValuePair> postData = new ArrayList<>();
            postData.add(new KeyValuePair("id", itemId + ""));
            postData.add(new KeyValuePair("type", decorationType + ""));
            DataAcquirer<DressDecoretionResultInfo> acquirer = new DataAcquirer<DressDecoretionResultInfo>();
            return acquirer.post(OnlineServices.dressDecorationUrl(), postData, new DressDecoretionResultInfo());
        } else if (type == 2) {
            List<KeyValuePair> postData = new ArrayList<>();
            postData.add(new KeyValuePair("id", itemId + ""));
            postData.add(new KeyValuePair("type", decorationType + ""));
            DataAcquirer<ComposeDecorationResultInfo> acquirer = new DataAcquirer<ComposeDecorationResultInfo>();
            return acquirer.post(OnlineServices.composeDecorationUrl(), postData, new ComposeDecorationResultInfo());
        }
        // Every other type takes this branch and fetches ThemeChargeInfo through a GET-style
        // acquire. That includes the type passed by loadDefaultData.
        DataAcquirer<ThemeChargeInfo> acquirer = new DataAcquirer<ThemeChargeInfo>();
        return acquirer.acquire(OnlineServices.getComposeDecorationInfoUrl(itemId, decorationType), new ThemeChargeInfo(), -1L);
    }

    @Override
    public void onFail(int type, int taskId, BaseObject result, Object... params) {
        super.onFail(type, taskId, result, params);
    }

    @Override
    public void onGet(int type, int taskId, BaseObject result, Object... params) {
        super.onGet(type, taskId, result, params);
        // Types 1 and 2 are the posted actions. Every other type carries the charge info, so only
        // this branch casts the result to ThemeChargeInfo.
        if (type != 1 && type != 2) {
            ThemeChargeInfo info = (ThemeChargeInfo) result;
            headFrameName.setText(info.name);
            userDesc.setText(info.desc);
            // info.isEnough drives both the button style here and the click action below. A value
            // of 1 means the item can be obtained now; any other value sends the user off to
            // complete tasks.
            if (info.isEnough == 1) {//可以获得
                btnGet.setText("立即获得");
                btnGet.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_509031));
                btnGet.setBackgroundResource(R.drawable.bg_btn_corner_22_a3e159);
            } else {//去完成
                btnGet.setText("去完成");
                btnGet.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                btnGet.setBackgroundResource(R.drawable.bg_corner_22_ff6666);
            }
            btnGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click re-checks wearState, so this handler only acts while the dialog is
                    // still in the not-yet-unlocked state.
                    if (wearState == 1) {
                        if (info.isEnough == 1) {
                            // The analytics event carries the page, type and item id as strings.
                            // It fires only when the caller passed a non-zero page index.
                            if (pageIndex != 0) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("page", pageIndex + "");
                                params.put("type", decorationType + "");
                                params.put("orderid", itemId + "");
                                BoxLogUtils.logEvent("dailytask16", params, false);
                            }
                            // Requests the type 2 compose post. When its result comes back in
                            // onGet, the listener is notified so the caller can refresh.
                            loadData(2, 2);
                        } else {//跳转外链
                            // With no jump link the click returns early and the dialog stays open.
                            // Otherwise the link is opened and the dialog closes.
                            if (TextUtils.isEmpty(info.jumpUrl)) {
                                return;
                            }
                            WebUtils.openHybirdUrlInMain(ThemeDetailDialog.this, info.jumpUrl);
                            dismiss();
                        }
                    }
                }
            });
            if (decorationType == 1) {//头像框
                headFrame.setVisibility(View.VISIBLE);
                rankTheme.setVisibility(View.GONE);

                // An animation URL takes priority; the static image is loaded only when the URL is
                // empty. The same rule applies in every preview branch.
                if (!TextUtils.isEmpty(info.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), headFrame, info.animationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(info.imgUrl, headFrame, 0);
                }
                // In this path the avatar comes from the server response rather than from the
                // current user object, and no exception guard is used.
                ImageFetcher.getImageFetcher().loadImage(info.headPhoto, new RoundDisplayer(headPhoto), 0);
            } else if (decorationType == 2) {
                headFrame.setVisibility(View.GONE);
                headPhoto.setVisibility(View.GONE);
                rankTheme.setVisibility(View.GONE);
                gradientView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), bgImage, info.animationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(info.imgUrl, new RoundedBitmapDisplayer(bgImage, UIUtils.dip2px(15f), 0, 0), 0);
                }
            } else {
                headFrame.setVisibility(View.GONE);
                headPhoto.setVisibility(View.GONE);

                rankTheme.setVisibility(View.VISIBLE);
                rankUserName.setText(Utils.getCurrentUser().userName);
                rankUserScore.setText(cardService.getIntegerNum() + "积分");
                if (!TextUtils.isEmpty(info.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), rankSkin, info.animationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(info.imgUrl, new RoundedBitmapDisplayer(rankSkin, UIUtils.dip2px(15f)), 0);
                }
                // The frame over the rank avatar prefers frameAnimation when it is non-empty, and
                // otherwise loads the static frame image as a round bitmap.
                if (!TextUtils.isEmpty(info.frameAnimation)) {
                    LottieDownloadManager.loadAnimation(getContext(), rankHeadFrame, info.frameAnimation);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(info.headPhotoFrame, new RoundDisplayer(rankHeadFrame), 0);
                }

                ImageFetcher.getImageFetcher().loadImage(info.headPhoto, new RoundDisplayer(rankHeadPhoto), 0);
            }

            // At most two conditions are shown, from indexes 0 and 1, and any extra entries are
            // ignored. A null or empty list leaves both rows as the layout defined them.
            if (info.conditions != null && info.conditions.size() > 0) {
                conditionLayout1.setVisibility(View.VISIBLE);
                ThemeChargeInfo.Condition condition = info.conditions.get(0);
                conditionTv1.setText(NumberUtils.formatNumber(condition.ownStar));
                // The required count follows the owned count after a slash, so ownStar 12 and
                // needStar 30 show as the formatted 12 followed by "/30".
                conditionTv1Need.setText("/" + condition.needStar);
                conditionTitle1.setText(condition.conditionType);
                conditionDesc1.setText(condition.conditionDesc);
                // The tag, the count colour, the icon and the description colour all switch
                // together on the condition's own isEnough. Met conditions get green with dark
                // text; unmet ones get gray.
                tagIcon1.setImageResource(condition.isEnough == 1 ? R.drawable.theme_dialog_tag_green : R.drawable.theme_dialog_tag_gray);
                conditionTv1.setTextColor(getActivityIn().getResources().getColor(condition.isEnough == 1 ? cn.cyvorio.scanthing.R.color.color_48455d : cn.cyvorio.scanthing.R.color.color_9796a4));
                conditionIcon1.setImageResource(condition.isEnough == 1 ? R.drawable.theme_dialog_finish : R.drawable.theme_dialog_unfinish);
                conditionDesc1.setTextColor(getActivityIn().getResources().getColor(condition.isEnough == 1 ? cn.cyvorio.scanthing.R.color.color_48455d : cn.cyvorio.scanthing.R.color.color_9796a4));
                // The second row is made visible only when a second condition exists.
                if (info.conditions.size() > 1) {
                    conditionLayout2.setVisibility(View.VISIBLE);
                    ThemeChargeInfo.Condition condition1 = info.conditions.get(1);
                    conditionTv2.setText(NumberUtils.formatNumber(condition1.ownStar));
                    conditionTv2Need.setText("/" + condition1.needStar);
                    conditionTitle2.setText(condition1.conditionType);
                    conditionDesc2.setText(condition1.conditionDesc);

                    tagIcon2.setImageResource(condition1.isEnough == 1 ? R.drawable.theme_dialog_tag_green : R.drawable.theme_dialog_tag_gray);
                    conditionTv2.setTextColor(getActivityIn().getResources().getColor(condition1.isEnough == 1 ? cn.cyvorio.scanthing.R.color.color_48455d : cn.cyvorio.scanthing.R.color.color_9796a4));
                    conditionIcon2.setImageResource(condition1.isEnough == 1 ? R.drawable.theme_dialog_finish : R.drawable.theme_dialog_unfinish);
                    conditionDesc2.setTextColor(getActivityIn().getResources().getColor(condition1.isEnough == 1 ? cn.cyvorio.scanthing.R.color.color_48455d : cn.cyvorio.scanthing.R.color.color_9796a4));
                }
            }
        } else {
            // Runs for both posted actions, so the caller can refresh after a dress or a compose.
            if (updateListener != null) {
                updateListener.onUpdate();
            }
            // Only the dress result shows the worn toast. A compose result refreshes the caller
            // silently.
            if (type == 1) {
                ToastUtils.showShortToast(getActivityIn(), "已穿戴");
            }
        }
    }

    /**
     * Should be set before any request finishes. Results that arrive while it is null are still
     * shown but notify no one.
     */
    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public interface UpdateListener {
        void onUpdate();
    }

    /**
     * Must be called before the view is created, because onViewCreatedImpl branches on these
     * values straight away. The id and type are also reused in every request.
     */
    public void setThemeParams(int id, int type, int wear, int index) {
        itemId = id;
        decorationType = type;
        wearState = wear;
        pageIndex = index;
    }

    /**
     * Needed whenever wear is not 1, since that path fills the dialog only from this item.
     */
    public void setDecorationItem(DecorationListInfo.DecorationItem itemInfo) {
        decorationItem = itemInfo;
    }
}
