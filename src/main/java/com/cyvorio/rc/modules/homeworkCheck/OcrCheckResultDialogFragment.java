package com.cyvorio.rc.modules.homeworkCheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.adapter.OcrCheckResultPagerAdapter;
import com.cyvorio.rc.modules.homeworkCheck.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.ViewUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bottom-aligned overlay that pages through OCR check results and lets the user flip one result's
 * correctness (改判). Edits go into the list read from the arguments and are reported through
 * OnKeyEventListener.
 */
public class OcrCheckResultDialogFragment extends FrameDialog implements View.OnClickListener {

    public static final String TAG = "OcrCheckResultDialogFragment";
    private View changeTipView;//切换提示界面的看的view

    private OcrCheckResultViewPager viewPager;
    private OcrCheckResultPagerAdapter adapter;
    private TextView positionTextView;
    private TextView commuteTextView;

    /**
     * Never null after onCreateImpl. It may be empty, so every index into it is guarded by size
     * first.
     */
    private ArrayList<OcrCheckResultPointInfo> pointInfoList;
    /**
     * The page shown first. onPageChanged lets only this page's top state change canScrollToTop.
     */
    private int initialPosition;

    /**
     * Resting offset at the bottom: window height minus 380dp. For example, a 1920px window at
     * density 3 gives 1920 - 1140 = 780.
     */
    private int translationBottom;
    /**
     * Highest offset the pager may reach: 50dp, which is 150px at density 3.
     */
    private int translationTop;
    private ObjectAnimator translationAnimator;
    private OnKeyEventListener keyEventListener;
    //是从哪里过来的
    private int comeFrom;//用于打点页面的


    private IOcrCheckViewPagerListener viewPagerListener;
    //当前是第几个
    private int currentIndex;

    /**
     * onPointChanged receives the point after a confirmed commute. onFinish is called when the
     * dialog closes.
     */
    public interface OnKeyEventListener {
        void onPointChanged(Point point);

        void onFinish();

    }


    public void setOnKeyEventListener(OnKeyEventListener listener) {
        keyEventListener = listener;
    }

    public static OcrCheckResultDialogFragment newInstance(Activity activity) {
        OcrCheckResultDialogFragment fragment = (OcrCheckResultDialogFragment) FrameDialog.createDialog(activity, OcrCheckResultDialogFragment.class, 0, null);
        fragment.setAlign(12);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        // Outside touches do not dismiss the dialog. The background view's click listener closes
        // it instead.
        fragment.setCanceledOnTouchOutside(false);
        return fragment;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        if (getArguments() != null) {
            // Keys must match the caller. A missing list becomes empty below, and a missing
            // position defaults to 0.
            pointInfoList = (ArrayList<OcrCheckResultPointInfo>) getArguments().getSerializable("OCR_QUESTION_POINT_LIST");
            initialPosition = getArguments().getInt("OCR_QUESTION_POINT_LIST_POSITION");
            comeFrom = getArguments().getInt("fragment_come_from", 0);
        }
        if (pointInfoList == null) {
            pointInfoList = new ArrayList<OcrCheckResultPointInfo>();
        }
        HashMap<String, String> bundle = new HashMap<>();
        bundle.put("function", comeFrom + "");
        BoxLogUtils.logEvent("600384", bundle, false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
        // Must run after initViews because it writes to commuteTextView.
        updateCommuteState();
    }

    @Override
    public View onCreateContentView(Bundle bundle) {
        return View.inflate(getActivityIn(), com.cyvorio.chmodule.R.layout.fragment_ocr_check_result_dialog, null);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
        //关闭页面清空缓存
        BitmapCacheUtils.getInstance().clearCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish() so the listener's onFinish fires. Returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (keyEventListener != null) {
            keyEventListener.onFinish();
        }
        super.finish();
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        mRootView.setBackgroundColor(getResources().getColor(com.cyvorio.chmodule.R.color.color_black_70));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.cyvorio.rc.student.R.id.tv_commute) {
            // An empty list, or an index past its end, makes the tap do nothing.
            if (pointInfoList.size() <= currentIndex) {
                return;
            }
            OcrCheckResultPointInfo pointInfo = pointInfoList.get(currentIndex);
            if (pointInfo == null) {
                return;
            }
            //点击改判按钮
            HashMap<String, String> bundle = new HashMap<>();
            bundle.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600389", bundle, false);

            showConfirmDialog();
        }
    }

    private void initViews(View view) {
        changeTipView = view.findViewById(cn.cyvorio.scanthing.R.id.id_change_tip);
        viewPager = view.findViewById(com.cyvorio.chmodule.R.id.viewpager_ocr_check_result);
        positionTextView = view.findViewById(com.cyvorio.chmodule.R.id.tv_ocr_result_position);
        commuteTextView = view.findViewById(com.cyvorio.rc.student.R.id.tv_commute);
        view.findViewById(com.cyvorio.rc.student.R.id.id_view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackgroundClick();
            }
        });
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        int windowHeight = UIUtils.getWindowHeight(getActivity());
        translationTop = ViewUtil.dip2px(50);
        translationBottom = windowHeight - ViewUtil.dip2px(380);
        // The pager clamps vertical drags between translationTop and translationBottom.
        viewPager.setWindowHeight(windowHeight);
        viewPager.setTranslationTop(translationTop);
        viewPager.setTranslationBottom(translationBottom);
        adapter = new OcrCheckResultPagerAdapter(getChildFragmentManager(), getActivity(), pointInfoList);
        viewPagerListener = new IOcrCheckViewPagerListener() {
            @Override
            public void onPageTop() {
                // Starts from translationBottom, so this assumes the pager rests at the bottom
                // when it is called.
                viewPager.animateToTop(translationBottom);
            }

            @Override
            public void onPageReset() {
                viewPager.animateToBottom(translationTop);
            }

            @Override
            public void onPageChanged(int state, boolean isTop) {
                if (adapter != null) {
                    adapter.onPageChanged(state, isTop);
                    // Pages other than the initial one set canScrollToTop in onPageSelected
                    // through adapter.isChecked.
                    if (state == initialPosition) {//只有初始加载的时候才可以下拉到顶部
                        viewPager.setCanScrollToTop(isTop);
                    }
                }
            }

            @Override
            public Statue getStatue() {
                if (adapter != null) {
                    return adapter.getStatue();
                }
                return Statue.BOTTOM;
            }

        };
        adapter.setListeners(viewPagerListener, new OcrQuestionSingleResultFragment.OCRClickIconListener() {
            @Override
            public void onIconClick() {
                String name = Build.MANUFACTURER;
                LogUtil.log(TAG, "jumpPermissionPage --- name : " + name + " Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
                Log.d(TAG, "  mOcrCheckViewPagerListener.getScrollStatue():" + viewPagerListener.getStatue());
                if (viewPagerListener.getStatue() == IOcrCheckViewPagerListener.Statue.TOP) {
                    // On HUAWEI devices with SDK 28 or later, a tap while at TOP leaves the pager
                    // in place. Everywhere else the tap toggles between top and bottom.
                    if (!name.equals("HUAWEI") || Build.VERSION.SDK_INT < 28) {
                        viewPagerListener.onPageReset();
                        Log.d(TAG, "  scrollToBottom ");
                    }
                } else {
                    viewPagerListener.onPageTop();
                    Log.d(TAG, "  scrollToTop ");
                }
            }
        });
        // Drag and animation callbacks from the pager go to the adapter, not to viewPagerListener.
        viewPager.setOcrCheckViewPagerListener(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                OcrCheckResultDialogFragment.this.currentIndex = position;
                updateCommuteState();
                // Shown one-based. Position 0 of 5 pages is displayed as 1 and 5.
                positionTextView.setText(String.format(getResources().getString(com.cyvorio.rc.student.R.string.photo_check_result_index), position + 1, adapter.getCount()));
                if (viewPager != null && adapter != null) {
                    viewPager.setCanScrollToTop(adapter.isChecked(String.valueOf(position)));
                }
            }
        });
        viewPager.setAdapter(adapter);
        // onPageSelected fires only when the item changes. When initialPosition is 0, currentIndex
        // keeps its initial 0, which still matches.
        viewPager.setCurrentItem(initialPosition);
        // Set here because onPageSelected may not fire for the initial page.
        positionTextView.setText(String.format(getResources().getString(com.cyvorio.rc.student.R.string.photo_check_result_index), initialPosition + 1, adapter.getCount()));
        if (translationAnimator == null) {
            // Entry slide from fully below the window (windowHeight) up to translationBottom. It
            // is created only once per fragment.
            translationAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", windowHeight, translationBottom);
            translationAnimator.setInterpolator(new FastOutLinearInInterpolator());
            translationAnimator.setDuration(300);
        }
        translationAnimator.start();
    }


    /**
     * 刷新改判状态
     */
    private void updateCommuteState() {
        if (pointInfoList.size() <= currentIndex) {
            return;
        }
        OcrCheckResultPointInfo pointInfo = pointInfoList.get(currentIndex);
        if (pointInfo == null) {
            return;
        }
        refreshCommuteButton(pointInfo.selected);
    }

    private void refreshCommuteButton(Boolean selected) {
        // selected is unboxed by the if below, so it must not be null.
        commuteTextView.setSelected(selected);
        if (selected) {
            // The listener is removed once committed, so each point can be commuted only once.
            commuteTextView.setText("已改判");
            commuteTextView.setOnClickListener(null);
        } else {
            commuteTextView.setText("改判");
            commuteTextView.setOnClickListener(this);
        }
    }


    /**
     * Shows the tip, waits 2000 ms, fades it out over 500 ms, then hides it.
     */
    private void showChangeTip() {
        changeTipView.setVisibility(View.VISIBLE);
        changeTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != changeTipView) {
                    AlphaAnimation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    outAlphaAnimation.setDuration(500);
                    outAlphaAnimation.setFillAfter(false);
                    outAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // fillAfter is false, so the view returns to full alpha. Setting it
                            // GONE here keeps it hidden until the next showChangeTip.
                            changeTipView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    changeTipView.startAnimation(outAlphaAnimation);
                }
            }
        }, 2000);
    }


    private void showConfirmDialog() {
        // The dialog needs a host activity. A detached fragment skips it.
        if (getActivity() == null) {
            return;
        }

        NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getActivity(), "确认要改判为正确?", "改判后不能再次修改",
                "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(com.cyvorio.rc.modules.classgroup.dialog.FrameDialog dialog, int id) {
                        dialog.dismiss();
                        // id 0 takes the commute branch. Any other id is logged as a cancel.
                        if (id == 0) {
                            //改判
                            HashMap<String, String> bundle = new HashMap<>();
                            bundle.put("function", comeFrom + "");
                            BoxLogUtils.logEvent("600390", bundle, false);
                            // Toggles isWrong rather than forcing it. selected = true then
                            // disables the button, so no second toggle is possible.
                            pointInfoList.get(currentIndex).point.isWrong = !pointInfoList.get(currentIndex).point.isWrong;
                            pointInfoList.get(currentIndex).selected = true;
                            refreshCommuteButton(pointInfoList.get(currentIndex).selected);
                            showChangeTip();
                            if (keyEventListener != null) {
                                keyEventListener.onPointChanged(pointInfoList.get(currentIndex).point);
                            }
                        } else {
                            //取消改判
                            HashMap<String, String> bundle = new HashMap<>();
                            bundle.put("function", comeFrom + "");
                            BoxLogUtils.logEvent("600391", bundle, false);
                        }
                    }
                });

        // Avoids showing the same dialog twice.
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }

    }

    /**
     * Closes the dialog on a tap in the empty area around the content.
     */
    private void onBackgroundClick() {
        //点击空白区域
        HashMap<String, String> bundle = new HashMap<>();
        bundle.put("function", comeFrom + "");
        BoxLogUtils.logEvent("600392", bundle, false);
        finish();
    }
}
