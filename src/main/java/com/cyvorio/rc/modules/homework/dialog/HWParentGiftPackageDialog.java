/*
 * Shows the parent gift-pack popup. It has a reward header (points, gold, or an empty state), an
 * optional welfare count, and a gift card whose button opens parentGuideUrl, WrongHomeworkFragment
 * or an H5 page. createView caches the views and applies the parent-award switch, and
 * getInAnimator adds the same flying-number animation used for points. bindGiftInfo, called once
 * the view exists, fills everything and wires the button. Analytics events are sent both when
 * binding and on click, and finishing the dialog notifies a listener of HWIntegralDialog's finish
 * type.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AnimationUtils;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.modules.wronghk.WrongHomeworkFragment;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长礼包弹窗
 */
public class HWParentGiftPackageDialog extends FrameDialog {

    private TextView integralText;
    private TextView integralGhostText;
    private ImageView topIcon;
    private View haveDataLayout;
    private View noDataLayout;
    private TextView goToH5Text;
    private View welfareLayout;
    private TextView welfareText;
    private TextView giftText;
    private ImageView giftImage;

    private ImageView topSmallIcon;
    private TextView awardSubnameText;
    private ImageView stringLeftImage;
    private ImageView stringRightImage;
    private View bottomLayout;

    private HWIntegralDialog.OnFinishListener finishListener;

    @AttachViewId(R.id.limit_integral)
    private TextView limitIntegralText;
    /**
     * Daily points limit for the hint text, separate from the integral argument of bindGiftInfo.
     * It must be set before onViewCreatedImpl for the hint to show.
     */
    public int integral;

    /**
     * Kept so that the H5 branch of the button click can read h5Url from the bound gift.
     */
    private OnlineHomeworkResultInfo.GiftBagInfo giftBagInfo;

    @Override
    public View createView() {
        FrameLayout view = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_parent_gift_package, null);

        view.findViewById(R.id.close_dialog_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        integralText = (TextView) view.findViewById(R.id.integral_text);
        integralGhostText = (TextView) view.findViewById(R.id.integral_text_ghost);
        topIcon = (ImageView) view.findViewById(R.id.top_icon);
        topSmallIcon = (ImageView) view.findViewById(R.id.iv_top_small_icon);
        awardSubnameText = (TextView) view.findViewById(R.id.iv_top_award_subname);
        haveDataLayout = view.findViewById(R.id.rl_top_have_data);
        noDataLayout = view.findViewById(R.id.rl_top_no_data);
        goToH5Text = (TextView) view.findViewById(R.id.go_to_h5);
        welfareLayout = view.findViewById(R.id.ll_welfare);
        welfareText = (TextView) view.findViewById(R.id.welfare_text);
        stringLeftImage = (ImageView) view.findViewById(R.id.image_string_left);
        stringRightImage = (ImageView) view.findViewById(R.id.image_string_right);
        bottomLayout = view.findViewById(R.id.rl_bottom);

        // The global parent-award switch shows or hides the two string images and the bottom
        // section together, once, when the view is inflated.
        if (SwitchInfo.getInstance().studentParentAward) {
            stringLeftImage.setVisibility(View.VISIBLE);
            stringRightImage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            stringLeftImage.setVisibility(View.GONE);
            stringRightImage.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        giftText = (TextView) view.findViewById(R.id.gift_text);
        giftImage = (ImageView) view.findViewById(R.id.gift_image);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (integral > 0) {
            limitIntegralText.setText("(通过练习每日可获得" + integral + "积分)");
        }
        // Alpha 0xb3 (179 of 255) makes the root about 70% opaque black behind the panel.
        getRootView().setBackgroundColor(0xb3000000);
    }

    @Override
    public Animator getInAnimator() {
        Animator anim = super.getInAnimator();
        if (anim != null) {
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    final int[] parentLocation = new int[2];
                    mContentPanel.getLocationOnScreen(parentLocation);

                    if (integralText == null) {
                        return;
                    }
                    final int[] startLocation = new int[2];
                    integralText.getLocationOnScreen(startLocation);
                    // This cast requires the ghost's parent to be a RelativeLayout. Margins are
                    // relative to mContentPanel so that the ghost starts over integralText.
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) integralGhostText.getLayoutParams();
                    params.leftMargin = startLocation[0] - parentLocation[0];
                    params.topMargin = startLocation[1] - parentLocation[1];
                    integralGhostText.requestLayout();

                    final int[] endLocation = new int[2];
                    topIcon.getLocationOnScreen(endLocation);
                    final int startX = startLocation[0];
                    final int startY = startLocation[1];
                    // The target is 70% across topIcon and 50dp below its top. For example, an
                    // icon at x=300 that is 60px wide gives endX = 300 + 42 = 342.
                    final int endX = (int) (endLocation[0] + topIcon.getWidth() * 3.5f / 5);
                    final int endY = endLocation[1] + UIUtils.dip2px(50);
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    animator.setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());
                    AnimationUtils.ValueAnimatorListener listener = new AnimationUtils.ValueAnimatorListener() {

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Position interpolates linearly in screen space and is shifted back
                            // to panel coordinates. Text size grows from 13 to 23 dip over the 300
                            // ms.
                            Float value = (Float) animation.getAnimatedValue();
                            params.leftMargin = (int) (startX + (endX - startX) * value) - parentLocation[0];
                            params.topMargin = (int) (startY + (endY - startY) * value) - parentLocation[1];
                            integralGhostText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 + 10 * value);
                            integralGhostText.requestLayout();
                        }
                    };
                    animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
                    animator.addListener((Animator.AnimatorListener) listener);
                    animator.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
        return anim;
    }

    /**
     * Must run after createView, since the views are used directly. The integral argument is the
     * reward to show and is unrelated to the integral field used for the limit hint.
     */
    public void bindGiftInfo(int integral, int gold, final OnlineHomeworkResultInfo.GiftBagInfo giftBagInfo, final String homeworkId,
                             final boolean isRedo, final float correctRate) {
        // 检测是否获得了福利星
        int welfareCount = AppPreferences.getIntValue("key_welfare_star");
        if (welfareCount > 0) {
            welfareLayout.setVisibility(View.VISIBLE);
            welfareText.setText("+" + welfareCount);
        }

        this.giftBagInfo = giftBagInfo;
        // A null gift, or a view not yet created (ghost text still null), stops here with only the
        // welfare row updated. The giftBagInfo field has already been overwritten at this point.
        if (giftBagInfo == null || integralGhostText == null) {
            return;
        }

        // Points take priority over gold: integral 5 with gold 10 shows +5 under the points label,
        // and gold shows only when integral is zero or less. With neither, the empty-state layout
        // replaces the numbers and the ghost is hidden so that nothing flies.
        if (integral > 0) {
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            integralGhostText.setVisibility(View.VISIBLE);
            topIcon.setImageResource(R.drawable.stu_parent_gift_top_jifen_icon);
            topSmallIcon.setImageResource(R.drawable.stu_parent_integral_small_icon);
            awardSubnameText.setText("积分");
            integralText.setText("+" + integral);
            integralGhostText.setText("+" + integral);
        } else if (gold > 0) {
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            integralGhostText.setVisibility(View.VISIBLE);
            topIcon.setImageResource(R.drawable.stu_parent_gift_top_gold_icon);
            topSmallIcon.setImageResource(R.drawable.stu_parent_gold_small_icon);
            awardSubnameText.setText("学贝");
            integralText.setText("+" + gold);
            integralGhostText.setText("+" + gold);
        } else {
            haveDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            integralGhostText.setVisibility(View.GONE);
            topIcon.setImageResource(R.drawable.stu_parent_gift_top_def_icon);
        }
        JSONObject object = new JSONObject();
        try {
            // Counts as fully correct only when correctRate is exactly 100.0f; 99.99 sends "0".
            object.put("isCorrect01", correctRate == 100.0f ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A redo overrides whichever top icon was chosen above. Only the StrengthenAlertInfo
        // branch sends the correctness payload built above.
        if (isRedo) {
            topIcon.setImageResource(R.drawable.icon_parent_gift_top_redo);
            BoxLogUtils.logEvent("jz0256", null, false);
            GrowingIO.getInstance().track("sxzyDL03");
        } else if (giftBagInfo instanceof OnlineHomeworkResultInfo.StrengthenAlertInfo) {
            BoxLogUtils.logEvent("jz0254", null, false);
                GrowingIO.getInstance().track("sxzyDL01", object);
        }else {
            GrowingIO.getInstance().track("sxzyDL09");
        }
        // An empty or null image URL hides the gift image. Otherwise the image loads with no
        // visibility change, so the layout's own visibility applies.
        if (TextUtils.isEmpty(giftBagInfo.imgUrl)) {
            giftImage.setVisibility(View.GONE);
        } else {
            ImageFetcher.getInstance().loadImage(giftBagInfo.imgUrl, giftImage, 0);
        }
        giftText.setText(giftBagInfo.title);

        // Without buttonDesc, the button keeps the text from the layout.
        if (!TextUtils.isEmpty(giftBagInfo.buttonDesc)) {
            goToH5Text.setText(giftBagInfo.buttonDesc);
        }
        goToH5Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For StrengthenAlertInfo gifts, logs a redo or first-attempt event, routes by
                // correctness and by whether the parent app is installed, and then closes the
                // dialog. Other gifts open an H5 page and leave the dialog open.
                if (giftBagInfo instanceof OnlineHomeworkResultInfo.StrengthenAlertInfo) {
                    if (isRedo) {//重做
                        BoxLogUtils.logEvent("jz0257", null, false);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("isInstall02", Utils.isPkAppInstalled() ? "1" : "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GrowingIO.getInstance().track("sxzyDL04", object);
                    } else {
                        BoxLogUtils.logEvent("jz0255", null, false);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("isCorrect02", correctRate == 100.0f ? "1" : "0");
                            object.put("isInstall01", Utils.isPkAppInstalled() ? "1" : "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GrowingIO.getInstance().track("sxzyDL02", object);
                    }
                    // A perfect score opens parentGuideUrl. Otherwise parentGuideUrl opens only if
                    // the parent app is installed; when it is not, WrongHomeworkFragment opens for
                    // this homeworkId instead.
                    if (correctRate == 100.0f) {
                        Utils.openLink(HWParentGiftPackageDialog.this, ((OnlineHomeworkResultInfo.StrengthenAlertInfo) giftBagInfo).parentGuideUrl);
                    } else {
                        // 已安装家长版则打开家长版，否则打开错题页
                        if (Utils.isPkAppInstalled()) {
                            Utils.openLink(HWParentGiftPackageDialog.this, ((OnlineHomeworkResultInfo.StrengthenAlertInfo) giftBagInfo).parentGuideUrl);
                        } else {
                            BaseUIFragment uiFragment = BaseUIFragment.newFragment(HWParentGiftPackageDialog.this.getContext(), WrongHomeworkFragment.class);
                            Bundle args = new Bundle();
                            args.putString("mHomeworkId", homeworkId);
                            uiFragment.setArguments(args);
                            showFragment(uiFragment);

                            // source01 is "0" for a redo and "1" for a first attempt.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("source01", isRedo ? "0" : "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GrowingIO.getInstance().track("sxzyDL07", json);
                        }
                    }
                    // Uses finish() rather than dismiss() so that the finish listener runs after
                    // the navigation started above.
                    finish();
                } else {
                    GrowingIO.getInstance().track("sxzyDL10");
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The gift's eventId is logged under two event codes with the same map.
                    map.put("eventid", giftBagInfo.eventId);
                    BoxLogUtils.logEvent("jz0221", map, false);
                    BoxLogUtils.logEvent("jz0071", map, false);
                    // A version code of -1 is treated as not installed, and any other value as
                    // installed.
                    int installParent = Utils.getPackageVersionCode("com.cyvorio.rc.student.pk");
                    String url = HWParentGiftPackageDialog.this.giftBagInfo.h5Url;
                    if (installParent == -1) {
                        // The flag is appended with '&', so h5Url is expected to already carry a
                        // query string.
                        url += "&isInstallParent=0";
                    } else {
                        url += "&isInstallParent=1";
                    }
                    getUIFragmentHelper().openWebUrl(url);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setOnFinishListener(HWIntegralDialog.OnFinishListener mOnFinishListener) {
        this.finishListener = mOnFinishListener;
    }

    public interface OnFinishListener {

    }
}
