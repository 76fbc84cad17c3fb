/*
 * Shows the stars earned in an idiom match and lets the student replay, view the rank page or
 * share. After the view is built, a default load runs, and any non-1 action fetches the match
 * result, which onGet stores in resultInfo and binds to the text views. The continue button
 * requests action 1 when chances remain. onGet then stores the returned homework id and opens the
 * play scene. Closing that scene with a result reloads the default data so the new stars appear.
 * resultInfo is shared by binding, the continue check, registration and sharing.
 */
package com.cyvorio.rc.modules.homework.idiom;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.animation.utils.UIUtils;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.base.bean.IdiomMatchRegisterInfo;
import com.cyvorio.rc.base.bean.IdiomMatchResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ShareDialog;

public class IdiomMatchResultFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_continue_answer)
    private TextView continueAnswerText;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_activity)
    private TextView activityText;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_today_best)
    private TextView todayBestText;

    @AttachViewId(cn.cyvorio.scanthing.R.id.spill_flower_view)
    private SnowFall snowView;

    @AttachViewId(com.cyvorio.enmodule.R.id.tv_goto_homework)
    private TextView gotoHomeworkText;

    @AttachViewId(com.cyvorio.enmodule.R.id.tv_goto_rank)
    private TextView gotoRankText;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_total_star)
    private TextView totalStarText;

    private String matchId;

    private String webUrl;

    /**
     * Starts from the arguments and is replaced in onGet after registration, so the reload that
     * follows a finished scene asks for the new homework's result.
     */
    private String homeworkId;

    /**
     * Null until the first result arrives; the continue, registration and share paths each check
     * it before use.
     */
    private IdiomMatchResultInfo resultInfo;

    private ShareService shareService;

    /**
     * When set, leaving this screen by either back route also finishes the parent.
     */
    private boolean isArenaSingle = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments, every id stays null and isArenaSingle stays false.
        if (getArguments() != null) {
            matchId = getArguments().getString("nine_match_matchid");
            webUrl = getArguments().getString("weburl");
            homeworkId = getArguments().getString("nine_match_homeworkid");
            isArenaSingle = getArguments().getBoolean("is_arena_single");
        }
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_homework_idiom_match_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        shareService = (ShareService) getActivity().getSystemService("service_share");

        getUIFragmentHelper().getBoxTitleBar().setTitle("比赛结果");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is finished first, then this fragment, in the same order as
                // onKeyDown.
                if (isArenaSingle && getParent() != null) {
                    getParent().finish();
                }
                finish();
            }
        });

        getUIFragmentHelper().getBoxTitleBar().setMenuBtn(com.cyvorio.rc.student.R.drawable.icon_share, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareResult();
            }
        });
        // Eight piece drawables feed the falling effect; it is stopped again in onDestroyViewImpl.
        snowView.setSnowRes(new int[] { cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8 });
        snowView.start(4);


        gotoHomeworkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check also keeps action 1 from running before a result is known, since
                // its URL needs resultInfo.classId.
                if(resultInfo != null && resultInfo.leftTimes >= 1) {
                    loadData(1, 1);
                } else {
                    ToastUtils.showToast(getContext(), "您今天的挑战机会已用完，请明天再来");
                }
            }
        });
        loadDefaultData(1);
    }

    @Override
    public void onPreAction(int action, int type) {
        // Color 0 is fully transparent, so the result page stays visible behind the spinner.
        getLoadingView().setBackgroundColor(0);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        String url;
        BaseObject baseObject;
        // Action 1 builds the registration URL from matchId and the loaded classId; every other
        // action requests the result for matchId and the current homeworkId.
        if (action == 1) {
            if(resultInfo != null) {
                url = OnlineServices.getIdiomMatchRegisterUrl(matchId, resultInfo.classId + "", "");
            } else {
                url = "";
            }
            baseObject = new DataAcquirer<IdiomMatchRegisterInfo>().get(url, new IdiomMatchRegisterInfo());
        } else {
            url = OnlineServices.getIdiomMatchResultUrl(matchId, homeworkId);
            baseObject = new DataAcquirer<IdiomMatchResultInfo>().get(url, new IdiomMatchResultInfo());
        }
        return baseObject;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        // The loading view is hidden before dispatching, on both the success and failure paths.
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        if (action == 1) {
            IdiomMatchRegisterInfo registerInfo = (IdiomMatchRegisterInfo) result;
            homeworkId = String.valueOf(registerInfo.homeworkId);
            openScene(registerInfo.homeworkId + "", matchId);
        } else {
            resultInfo = (IdiomMatchResultInfo) result;
            bindResultInfo(resultInfo);
        }
        super.onGet(action, type, result, objects);
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        ToastUtils.showToast(getContext(), result.getErrorDescription());
    }

    private void openScene(String homeworkId, String matchId) {
        getUIFragmentHelper().startHomeworkPlayWithType(homeworkId, 1, "params_from_homework", -1, "44",
                new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        // A null result means the scene closed without one, and the page is left.
                        // Otherwise the default load runs again to refresh the stars.
                        if (result == null) {
                            finish();
                        } else {
                            loadDefaultData(1);
                        }
                    }
                });
    }

    private void bindResultInfo(IdiomMatchResultInfo resultInfo) {
        if (resultInfo != null) {
            // Each line shows one count after a multiplication sign. The total adds daily and
            // answer stars, so dailyStars 5 and answerStars 3 give "× 8", while todayBestText
            // shows totalStars.
            continueAnswerText.setText("×  " + resultInfo.answerStars);
            activityText.setText("×  " + resultInfo.dailyStars);
            todayBestText.setText("×  " + resultInfo.totalStars);
            gotoHomeworkText.setText("继续挑战 ×" + resultInfo.leftTimes);
            totalStarText.setText("× " + (resultInfo.dailyStars + resultInfo.answerStars));
            // The rank link is wired only once a result is bound; it opens webUrl in a web page
            // and closes this fragment.
            gotoRankText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", webUrl);
                    WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    webFragment.setArguments(bundle);
                    showFragment(webFragment);
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the effect started in onViewCreatedImpl once the view is gone.
        snowView.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        // Back is consumed by returning true, mirroring the title bar back button; other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isArenaSingle && getParent() != null) {
                getParent().finish();
            }
            finish();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, keyEvent);
        }
        return result;
    }

    private void shareResult() {
        // Runs only once a result is loaded; the share text counts dailyStars and the link comes
        // from resultInfo.shareUrl.
        if(resultInfo != null) {
            final String shareText = "我在成语比赛中获得" + resultInfo.dailyStars + "颗星";
            final ShareDialog shareDialog = (ShareDialog) FrameDialog.createDialog(getActivity(), ShareDialog
                    .class, UIUtils.dip2px(getContext(), 10.0F));
            shareDialog.setShareListener(new ShareDialog.OnShareDialogListener() {
                @Override
                public void onPlatformSelected(int what) {
                    ShareContent shareContent = new ShareContent();
                    shareContent.text = shareText;
                    shareContent.title = "星光学园成语消消乐比赛，快来参加！";
                    shareContent.titleUrl = resultInfo.shareUrl;

                    shareContent.comment = "星光学园成语消消乐比赛，快来参加！";
                    shareContent.imageUrl = "http://static.example/ss/iosIcon.png";
                    shareContent.shareUrl = resultInfo.shareUrl;
                    shareContent.siteName = "飞鱼口算学生端";
                    shareContent.siteUrl = "http://app.example";
                    // Codes 1 to 4 each pick one of four share targets; any other code shares
                    // nothing, but the dialog is still dismissed.
                    if (what == 1) {
                        shareService.shareToWechat(getActivity(), shareContent, null);
                    } else if (what == 2) {
                        shareService.shareToWechatMoments(getActivity(), shareContent, null);
                    } else if (what == 3) {
                        shareService.shareToQQ(getActivity(), shareContent, null);
                    } else if (what == 4) {
                        shareService.shareToQZone(getActivity(), shareContent, null);
                    }

                    shareDialog.dismiss();

                }
            });

            shareDialog.show(IdiomMatchResultFragment.this);
        }
    }

}
