/*
 * Shows the summer-holiday sign-in grid and claims the day's reward. onViewCreatedImpl reads the
 * check list and date from the arguments, sets up the grid and starts the decorative animations. A
 * sign-in starts either from a grid tap or from the sign-in button, which picks the first check
 * with status 1. Both paths go through signIn, which stores the check and request type and then
 * calls loadData with action 2. onProcess posts the reward request, and onGet marks the day as
 * signed, sends a refresh bundle through notifyFriendsDataChange and opens a coin dialog whose
 * finish also closes this fragment.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.coretext.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineSHHomeworkDetailInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 暑假作业 签到界面
 */

public class SummerHolidayAttendanceFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_attendance_duration)
    private TextView durationText;

    @AttachViewId(com.cyvorio.rc.student.R.id.lv_attendance_days)
    private RecyclerView daysRecycler;

    @AttachViewId(com.cyvorio.rc.student.R.id.iv_attendance_sign_in)
    private ImageView signInButton;

    @AttachViewId(cn.cyvorio.scanthing.R.id.iv_close)
    private View closeView;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_attendance_vip_guide)
    private TextView vipGuideText;


    @AttachViewId(com.cyvorio.rc.student.R.id.iv_attendance_title_lighting_star)
    private ImageView titleLightingStar;

    @AttachViewId(com.cyvorio.rc.student.R.id.lottie_attendance_haiou_1)
    private LottieAnimationView lottieHaiou1;

    @AttachViewId(com.cyvorio.rc.student.R.id.lottie_attendance_haiou_2)
    private LottieAnimationView lottieHaiou2;

    @AttachViewId(com.cyvorio.rc.student.R.id.lottie_attendance_haiou_3)
    private LottieAnimationView lottieHaiou3;

    @AttachViewId(com.cyvorio.rc.student.R.id.lottie_attendance_haiou_4)
    private LottieAnimationView lottieHaiou4;

    /**
     * Deserialized from the arguments; its order drives both the grid and the sign-in button's
     * search for the first claimable check.
     */
    private ArrayList<OnlineSHHomeworkDetailInfo.SHHCheck> checkList;
    /**
     * Written only by signIn and read by onProcess, where it becomes the "type" request parameter.
     */
    private String requestType;
    private String checkDate;

    private SummerAttendanceGridAdapter attendanceAdapter;

    private SummerAttendanceGridAdapter.OnItemClickListener itemClickListener;

    /**
     * Becomes true after a reward response for action 2 and is never reset, so this fragment
     * instance allows one claim.
     */
    private boolean signedIn;

    /**
     * The check being claimed; showCoinDialog reads its coin count, so signIn must set it before
     * loadData runs.
     */
    private OnlineSHHomeworkDetailInfo.SHHCheck pendingCheck;

    private AnimationDrawable lightingAnimation;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_summer_holiday_attendance, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // If the key is absent this is null; onClick guards against that before searching the
        // list.
        checkList = (ArrayList<OnlineSHHomeworkDetailInfo.SHHCheck>) getArguments().getSerializable("SUMMER_HOLIDAY_CHECK_LIST");
        checkDate = getArguments().getString("SUMMER_HOLIDAY_CHECK_DATE");
        closeView.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        //position 6 的 item 占满三列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanCount(3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0–2 fill row one and 3–5 fill row two, position 6 takes the whole
                // third row alone, and positions 7 onward return to three per row.
                return position == 6 ? 3 : 1;
            }
        });

        daysRecycler.setLayoutManager(gridLayoutManager);
        daysRecycler.addItemDecoration(new AttendanceGridDecoration());
        // Grid taps go through signIn, so the status and already-signed checks apply to them as
        // well.
        itemClickListener = new SummerAttendanceGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, OnlineSHHomeworkDetailInfo.SHHCheck item) {
                signIn(item);
            }
        };
        attendanceAdapter = new SummerAttendanceGridAdapter(getActivity(), itemClickListener);
        daysRecycler.setAdapter(attendanceAdapter);

        vipGuideText.setText(Html.fromHtml(getResources().getString(com.cyvorio.enmodule.R.string.summer_holiday_attendance_text)));
        int signDrawable = com.cyvorio.rc.student.R.drawable.attendance_sign_in_yellow_310;
        signInButton.setBackgroundResource(signDrawable);
        durationText.setText(checkDate);
        attendanceAdapter.setChecks(checkList);

        startLightingAnimation();

        // The Handler binds to the current thread's looper, here the main thread, so the Lottie
        // views start 200 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLottieAnimations();
            }
        }, 200);
    }

    @Override
    protected Animation getAnimationIn() {
        // Fades in from fully transparent over 100 ms; getAnimationOut mirrors it.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected Animation getAnimationOut() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public void onPreAction(int action, int flag) {
        // A background colour of 0 is transparent, so the loading spinner shows without covering
        // the page.
        getLoadingView().setBackgroundColor(0);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int action, int flag, Object... values) {
        // Only action 2 makes a network request; any other action yields a null result.
        if (action == 2) {
            String url = OnlineServices.getHolidayRewardUrl();
            ArrayList<KeyValuePair> params = OnlineServices.getBaseParamList();
            // requestType is the value signIn stored just before loadData.
            params.add(new KeyValuePair("type", requestType));
            return new DataAcquirer<BaseObject>().post(url, params, new BaseObject());
        } else {
            return null;
        }
    }

    @Override
    public void onGet(int action, int flag, BaseObject result, Object... values) {
        super.onGet(action, flag, result, values);
        // Action 2 is the reward claim: the button switches to the signed drawable and signedIn
        // blocks further claims.
        if (action == 2) {
            signInButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.attendance_signed_310);
            signedIn = true;

            Bundle bundle = new Bundle();
            bundle.putString("summer_holiday_refresh", "action_ssh_finish_homework");
            // The refresh bundle is delivered to the friend fragments listed in getFriendsTags.
            notifyFriendsDataChange(bundle);
            showCoinDialog();
        }
        // Hides the loading view that onPreAction showed; onFail does the same.
        showContent();
    }

    private void showCoinDialog() {
        SummerHolidayCoinDialog dialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
        dialog.setCoinCount(pendingCheck.coin);
        dialog.setCoinInfoList((List) null);
        dialog.setOnFinishListener(new SummerHolidayCoinDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                // Closing the coin dialog also finishes this fragment.
                finish();
            }
        });
        showFragment(dialog);
    }

    @Override
    public void onFail(int action, int flag, BaseObject result, Object... values) {
        super.onFail(action, flag, result, values);
        showContent();
    }

    private void startLightingAnimation() {

        // Skips the call if the animation is already running, so it is never restarted mid-cycle.
        if (null != lightingAnimation && lightingAnimation.isRunning())
            return;

        // The star's drawable must be an AnimationDrawable or this cast throws; a null drawable is
        // skipped.
        lightingAnimation = (AnimationDrawable) titleLightingStar.getDrawable();
        if (null != lightingAnimation) {
            // Not one-shot, so the frames loop until stopLightingAnimation.
            lightingAnimation.setOneShot(false);
            lightingAnimation.start();
        }
    }

    private void stopLightingAnimation() {
        if (null != lightingAnimation)
            lightingAnimation.stop();
        // Cleared so that a later start reads the drawable again.
        lightingAnimation = null;
    }

    private void startLottieAnimations() {
        // Each view starts playing and then jumps to a different point in its timeline (0.2, 0.5,
        // 0.0 and 0.75), so the four animations stay out of step.
        lottieHaiou1.playAnimation();
        lottieHaiou1.setProgress(0.2f);

        lottieHaiou2.playAnimation();
        lottieHaiou2.setProgress(0.5f);

        lottieHaiou3.playAnimation();
        lottieHaiou3.setProgress(0.0f);

        lottieHaiou4.playAnimation();
        lottieHaiou4.setProgress(0.75f);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == cn.cyvorio.scanthing.R.id.iv_close) {
            finish();
        } else if (id == com.cyvorio.rc.student.R.id.iv_attendance_sign_in) {
            // With no checks there is nothing to claim and the tap does nothing.
            if (checkList == null || checkList.size() == 0) {
                return;
            }
            // The first check with status 1 in list order wins; for example, statuses [2, 2, 1, 1]
            // pick index 2.
            for (int i = 0, len = checkList.size(); i < len; i++) {
                OnlineSHHomeworkDetailInfo.SHHCheck item = checkList.get(i);
                if (item.status == 1) {
                    signIn(item);
                    LogUtil.log("TAG", "SummerHolidayAttendanceFragment onClick() : .. " + " " + i);
                    return;
                }
            }
        }
    }

    private void signIn(OnlineSHHomeworkDetailInfo.SHHCheck item) {

        // Once a claim has succeeded, every further attempt only shows a "come back tomorrow"
        // toast.
        if (signedIn) {
            ToastUtils.showToast(getActivity(), "今天已经领过啦，明天再来吧");
            return;
        }

        // Only status 1 is claimable; taps on checks with any other status are ignored without
        // feedback.
        if (item.status == 1) {
            requestType = "Login";
            pendingCheck = item;
            // Action 2 is the one that onProcess and onGet handle; flag 1 is passed through unused
            // here.
            loadData(2, 1);
        }
    }


    @Override
    public void onDestroyViewImpl() {
        // releaseResources uses getView(), so it runs before the superclass teardown.
        releaseResources();
        super.onDestroyViewImpl();
    }

    private void releaseResources() {
        stopLightingAnimation();
        if (null != attendanceAdapter) {
            // Stops the per-item animations that the grid adapter runs.
            attendanceAdapter.stopAllAnimations();
        }
        getView().setAnimation(null);
    }

    /**
     * These are the friend fragments; onGet's refresh bundle reaches them through
     * notifyFriendsDataChange.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{
                SummerHolidayHomeworkMainEntryFragment.class
        };
    }
}
