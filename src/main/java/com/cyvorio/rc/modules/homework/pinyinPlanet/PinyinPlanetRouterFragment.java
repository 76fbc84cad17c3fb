/*
 * Full-screen map of three pinyin planet challenges for the match and class ids given in the
 * arguments. onProcess fetches a PinyinPlanetInfo from the service URL, and onGet binds each
 * challenge's lock state, stars, award entry and rank link. Tapping an open challenge launches its
 * scene through the helper. When the scene closes with a ThroughResultInfo, the map reloads and a
 * PinyinPlanetResultFragment is shown with this page's sceneListener. That result page can launch
 * the next scene through the same path, so the chain of scene and result pages continues. The rank
 * and award entries open their URLs in a WebFragment.
 */
package com.cyvorio.rc.modules.homework.pinyinPlanet;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.PinyinPlanetInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class PinyinPlanetRouterFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.iv_back)
    private View backView;
    @AttachViewId(R.id.lv_award)
    private View awardView;
    @AttachViewId(R.id.iv_award_unuse)
    private View awardUnusedView;
    @AttachViewId(R.id.tv_rank)
    private View rankView;
    @AttachViewId(R.id.rv_panduola)
    private View panduolaView;
    @AttachViewId(R.id.rv_qimeila)
    private View qimeilaView;
    @AttachViewId(R.id.rv_airuida)
    private View airuidaView;
    @AttachViewId(R.id.light_panduola)
    private View panduolaLightView;
    @AttachViewId(R.id.light_qimeila)
    private View qimeilaLightView;
    @AttachViewId(R.id.light_airuida)
    private View airuidaLightView;
    @AttachViewId(R.id.sl_router)
    private ScrollView scrollView;
    @AttachViewId(R.id.iv_panduola_status)
    private ImageView panduolaStatusIcon;
    @AttachViewId(R.id.tv_panduola_status)
    private TextView panduolaStatusText;
    @AttachViewId(R.id.iv_qimeila_status)
    private ImageView qimeilaStatusIcon;
    @AttachViewId(R.id.tv_qimeila_status)
    private TextView qimeilaStatusText;
    @AttachViewId(R.id.iv_airuida_status)
    private ImageView airuidaStatusIcon;
    @AttachViewId(R.id.tv_airuida_status)
    private TextView airuidaStatusText;
    @AttachViewId(R.id.tv_stars)
    private TextView starsView;
    @AttachViewId(R.id.tv_lights)
    private TextView lightsView;

    /**
     * Read from the arguments with Bundle's default of 0 when missing; they only build the info
     * URL, while launches use the ids from planetInfo.
     */
    private int matchId;
    private int classId;

    /**
     * Null until the first onGet; selectChallenge checks for that before reading challenges.
     */
    private PinyinPlanetInfo planetInfo;

    /**
     * Chosen in onGet: matchRank while activityState is 0, otherwise prizeRank. Before any load it
     * is null, and openWebPage then does nothing.
     */
    private String rankUrl;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_rank:
                    openWebPage(rankUrl);
                    break;
                case R.id.rv_panduola:
                    // The index order runs opposite to the screen order: panduola uses 2, qimeila
                    // 1 and airuida 0, matching the bindings in onGet.
                    selectChallenge(2);
                    break;
                case R.id.rv_qimeila:
                    selectChallenge(1);
                    break;
                case R.id.rv_airuida:
                    selectChallenge(0);
                    break;
                case R.id.lv_award:
                    openWebPage(planetInfo.prizeUrl);
                    BoxLogUtils.logEvent("xq0006", null, false);
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Sets the fullscreen flag on the host activity's window, not just on this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            matchId = getArguments().getInt("matchId");
            classId = getArguments().getInt("classId");
        }
        return View.inflate(getActivity(), R.layout.layout_pinyin_planet_router, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Posted so the scroll runs after layout, once the content height is known; the map opens
        // scrolled to the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        backView.setOnClickListener(clickListener);
        awardView.setOnClickListener(clickListener);
        rankView.setOnClickListener(clickListener);
        panduolaView.setOnClickListener(clickListener);
        qimeilaView.setOnClickListener(clickListener);
        airuidaView.setOnClickListener(clickListener);
        // First load uses type 1; the reload after a scene closes uses 2. onProcess ignores this
        // value and always fetches the same URL.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int actionType, int loadDataType, Object... objects) {
        // Both ids are concatenated into strings; missing arguments give "0".
        final String url = OnlineServices.getPinyinPlanetInfoUrl("" + matchId, "" + classId);
        DataAcquirer<PinyinPlanetInfo> dataAcquirer = new DataAcquirer<PinyinPlanetInfo>();
        BaseObject baseObject = dataAcquirer.get(url, new PinyinPlanetInfo());
        return baseObject;
    }

    @Override
    public void onGet(int actionType, int loadDataType, BaseObject baseObject, Object... objects) {
        super.onGet(actionType, loadDataType, baseObject, objects);
        planetInfo = (PinyinPlanetInfo) baseObject;
        // With fewer than three challenges nothing is bound, and the views keep their layout
        // defaults. Index 2 is bound as the current challenge, so its label shows only the star
        // count.
        if (planetInfo.challengeList.size() > 2) {
            bindChallenge(planetInfo.challengeList.get(0), airuidaStatusIcon, airuidaStatusText, airuidaLightView, false);
            bindChallenge(planetInfo.challengeList.get(1), qimeilaStatusIcon, qimeilaStatusText, qimeilaLightView, false);
            bindChallenge(planetInfo.challengeList.get(2), panduolaStatusIcon, panduolaStatusText, panduolaLightView, true);
            // awardState 0 swaps the award entry for its unused placeholder, so the award click
            // handler cannot fire.
            if (planetInfo.awardState == 0) {
                awardView.setVisibility(View.GONE);
                awardUnusedView.setVisibility(View.VISIBLE);
            } else {
                awardView.setVisibility(View.VISIBLE);
                awardUnusedView.setVisibility(View.GONE);
            }
            if (planetInfo.activityState == 0) {
                rankUrl = planetInfo.matchRank;
            } else {
                rankUrl = planetInfo.prizeRank;
            }
            starsView.setText("x" + planetInfo.starCnt);
            lightsView.setText("x" + planetInfo.lightCount);
        }
    }

    /**
     * Styles one challenge's status label. The light view is hidden while the challenge is
     * locked and shown again once a later reload finds it open.
     */
    private void bindChallenge(PinyinPlanetInfo.ChallengeInfo challenge, ImageView statusIcon,
                               TextView statusText, View lightView, boolean isCurrent) {
        // The selected state drives the selector drawable applied below.
        statusIcon.setSelected(challenge.open);
        statusText.setSelected(challenge.open);
        if (!challenge.open) {
            lightView.setVisibility(View.GONE);
        } else {
            lightView.setVisibility(View.VISIBLE);
        }
        statusText.setBackgroundResource(R.drawable.pinyin_planet_status_selector);
        statusText.setPadding(UIUtils.dip2px(8.0F), UIUtils.dip2px(3.0F), UIUtils.dip2px(8.0F), UIUtils.dip2px(3.0F));
        if (challenge.open) {
            statusText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            statusText.getPaint().setFakeBoldText(false);
            statusText.setTextColor(0xffffffff);
            // Example: starCnt 5, hasGetAimTimes 1 and aimTimes 3 give " x5 | 1/3 正确12道以上". The
            // current challenge shows just " x5".
            statusText.setText(isCurrent ? Html.fromHtml(" x" + challenge.starCnt) : Html.fromHtml(" x" + challenge.starCnt + " | <font color='#ffef1c'>" + challenge.hasGetAimTimes + "</font>/" + challenge.aimTimes + " 正确12道以上"));
            Drawable star = getResources().getDrawable(R.drawable.icon_poetry_star);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the icon is drawn with empty bounds.
            star.setBounds(0, 0, star.getIntrinsicWidth(), star.getIntrinsicHeight());
            statusText.setCompoundDrawables(star, null, null, null);
            statusText.setCompoundDrawablePadding(UIUtils.dip2px(3.0F));
        } else {
            statusText.setTextColor(0xff7c7c7c);
            statusText.setText("未解锁");
            statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            statusText.getPaint().setFakeBoldText(true);
            Drawable star = getResources().getDrawable(R.drawable.icon_poetry_exam_suo);
            star.setBounds(0, 0, star.getIntrinsicWidth(), star.getIntrinsicHeight());
            statusText.setCompoundDrawables(star, null, null, null);
            statusText.setCompoundDrawablePadding(UIUtils.dip2px(3.0F));
        }
    }

    /**
     * Checks run in order: data loaded with at least three challenges, activity not ended
     * (activityState 1), challenge open, and questions available. Each failed check shows its own
     * toast: a locked challenge shows its own message, while no available questions shows the
     * planet-level message.
     */
    private void selectChallenge(int index) {
        if (planetInfo != null && planetInfo.challengeList.size() >= 3) {
            if (planetInfo.activityState == 1) {
                ToastUtils.showToast(getContext(), "活动已结束！");
            } else {
                PinyinPlanetInfo.ChallengeInfo challenge = planetInfo.challengeList.get(index);
                if (!challenge.open) {
                    ToastUtils.showToast(getContext(), challenge.toast);
                } else if (challenge.canPullQuestion) {
                    launchChallenge("" + challenge.challengeId, "" + planetInfo.matchId, "" + planetInfo.classId);
                } else {
                    ToastUtils.showToast(getContext(), planetInfo.toast);
                }
            }
        } else {
            ToastUtils.showToast(getContext(), "关卡信息有误，请退出此页重新进入！");
        }
    }

    /**
     * Passed to every result page. It goes back through launchChallenge, so the next scene's
     * result returns through the same close callback and opens a new result page.
     */
    private PinyinPlanetResultFragment.OpenSceneListener sceneListener = new PinyinPlanetResultFragment.OpenSceneListener() {
        @Override
        public void openScene(String sceneId) {
            launchChallenge(sceneId, "" + planetInfo.matchId, "" + planetInfo.classId);
        }
    };

    private void launchChallenge(String challengeId, String matchId, String classGroupId) {
        getUIFragmentHelper().openScene(challengeId, matchId, classGroupId,
                1, "params_from_homework", "1005", new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject object) {
                        // Reloads even when the scene returns no result, so stars and lock states
                        // refresh after every scene.
                        loadDefaultData(2);
                        if (object != null && object instanceof ThroughResultInfo) {
                            // This page's own arguments Bundle is reused when present, so the
                            // result page also receives matchId and classId. "submit_result" is
                            // put into that same Bundle object, replacing any earlier result.
                            Bundle bundle = getArguments();
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putSerializable("submit_result", (ThroughResultInfo) object);
                            PinyinPlanetResultFragment resultFragment = (PinyinPlanetResultFragment) newFragment
                                    (getActivity(), PinyinPlanetResultFragment.class);
                            resultFragment.setArguments(bundle);
                            resultFragment.sceneListener = sceneListener;
                            showFragment(resultFragment);
                        }
                    }
                });
    }

    private void openWebPage(String url) {
        // Null or empty URLs are ignored, so the entry does nothing until a URL is loaded.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", url);
            WebFragment webFragment = (WebFragment) newFragment(getActivity(), WebFragment.class);
            webFragment.setArguments(bundle);
            showFragment(webFragment);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }
}
