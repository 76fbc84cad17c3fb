/*
 * Shows a poem's six study modules as tiles on a map and decides which one the student may enter
 * next. In challenge mode (exam type "C") it loads a per-round challenge map, and each tile keeps
 * its own homework id and level number. Tapping the open tile runs that challenge as a scene and
 * then shows PoetryExamResultFragment, whose callback either chains into the next challenge or
 * closes the map. In any other mode it loads the homework questions, works out the current module
 * from answers saved in the question-restore service, and leaves entering the module to the host
 * through OnExamModuleListener. All six tiles share one click listener, which acts on the flags
 * each bind stores in the tiles.
 */
package com.cyvorio.rc.modules.homework.poetryExam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlinePoetryModuleMapInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.PoetryModuleItemView;

public class PoetryExamModuleMapFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Filled together with questionInfo by request 1; computeCurrentModuleType needs both once
     * saved answers exist.
     */
    private OnlinePoemReadInfo poemReadInfo;
    private OnlineQuestionInfo questionInfo;
    private TextView titleView;
    private PoetryModuleItemView infoModuleView;
    private PoetryModuleItemView backgroundModuleView;
    private PoetryModuleItemView readModuleView;
    private PoetryModuleItemView reciteModuleView;
    private PoetryModuleItemView expansionModuleView;
    private PoetryModuleItemView exerciseModuleView;
    private String homeworkId;
    private String examType;
    /**
     * Together with challengeNo this builds the module map URL; challengeNo also goes to every
     * opened scene and is increased after the last challenge of a round.
     */
    private String matchId;
    private OnlinePoetryModuleMapInfo moduleMapInfo;
    private int challengeNo;
    /**
     * Level number of the challenge started most recently; a value equal to the challenge count
     * marks the last challenge of the round.
     */
    private int moduleIndex;

    /**
     * With no listener set, tapping the current tile does nothing in either mode, because both
     * branches sit inside the null check.
     */
    private OnExamModuleListener examModuleListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        homeworkId = getArguments().getString("bundle_args_homeworkId");
        examType = getArguments().getString("intent_exam_type");
        matchId = getArguments().getString("matchId");
        challengeNo = getArguments().getInt("intent_challenge_no");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_poetry_exam_module_map, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("诗词大会");
        titleView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.map_poetry_title);
        infoModuleView = (PoetryModuleItemView) view.findViewById(com.cyvorio.rc.student.R.id.module_item_info);
        backgroundModuleView = (PoetryModuleItemView) view.findViewById(com.cyvorio.rc.student.R.id.module_item_background);
        readModuleView = (PoetryModuleItemView) view.findViewById(com.cyvorio.rc.student.R.id.module_item_read);
        reciteModuleView = (PoetryModuleItemView) view.findViewById(com.cyvorio.rc.student.R.id.module_item_recite);
        expansionModuleView = (PoetryModuleItemView) view.findViewById(com.cyvorio.rc.student.R.id.module_item_expansion);
        exerciseModuleView = (PoetryModuleItemView) view.findViewById(com.cyvorio.rc.student.R.id.module_item_exercise);

        // The tiles are told apart only by the state each view stores, not by their ids.
        infoModuleView.setOnClickListener(moduleClickListener);
        backgroundModuleView.setOnClickListener(moduleClickListener);
        readModuleView.setOnClickListener(moduleClickListener);
        reciteModuleView.setOnClickListener(moduleClickListener);
        expansionModuleView.setOnClickListener(moduleClickListener);
        exerciseModuleView.setOnClickListener(moduleClickListener);

        // "C" 为闯关模式，读取关卡地图；否则读取题目
        if (TextUtils.equals("C", examType)) {
            loadData(2, 1);
        } else {
            loadData(1, 1);
        }
    }

    /**
     * Returns at once until request 1 has stored poemReadInfo, so in challenge mode, where that
     * request is never made, this does nothing.
     */
    private void refreshPoemModules() {
        if (poemReadInfo == null) {
            return;
        }

        titleView.setText(poemReadInfo.title);

        if (poemReadInfo.modules == null) {
            return;
        }

        // Modules before the current type get both flags false, and tapping them shows the
        // "completed" toast. The current module gets showGo, and later ones get the first flag,
        // which the click listener reports as not yet open. For current type 3: modules 1 and 2
        // show as completed, 3 can be entered, and 4 to 6 are closed.
        int moduleType = computeCurrentModuleType();
        for (int i = 0; i < poemReadInfo.modules.size(); i++) {
            OnlinePoemReadInfo.PoemModule module = poemReadInfo.modules.get(i);
            boolean unlocked = moduleType < module.type;
            boolean showGo = moduleType == module.type;
            switch (module.type) {
                case 1:
                    infoModuleView.setItemData(module.title, com.cyvorio.rc.student.R.drawable.icon_poetry_info, com.cyvorio.rc.student.R.drawable.icon_poetry_info_s, unlocked, showGo);
                    break;
                case 2:
                    backgroundModuleView.setItemData(module.title, com.cyvorio.rc.student.R.drawable.icon_poetry_background, com.cyvorio.rc.student.R.drawable.icon_poetry_background_s, unlocked, showGo);
                    break;
                case 3:
                    readModuleView.setItemData(module.title, com.cyvorio.rc.student.R.drawable.icon_poetry_read, com.cyvorio.rc.student.R.drawable.icon_poetry_read_s, unlocked, showGo);
                    break;
                case 4:
                    reciteModuleView.setItemData(module.title, com.cyvorio.rc.student.R.drawable.icon_poetry_recite, com.cyvorio.rc.student.R.drawable.icon_poetry_recite_s, unlocked, showGo);
                    break;
                case 5:
                    expansionModuleView.setItemData(module.title, com.cyvorio.rc.student.R.drawable.icon_poetry_expansion, com.cyvorio.rc.student.R.drawable.icon_poetry_expansion_s, unlocked, showGo);
                    break;
                case 6:
                    exerciseModuleView.setItemData(module.title, com.cyvorio.rc.student.R.drawable.icon_poetry_exerceise, com.cyvorio.rc.student.R.drawable.icon_poetry_exerceise_s, unlocked, showGo);
                    break;
            }
        }
    }

    /**
     * Uses the number of saved answers as the index of the next unanswered question. It returns 1
     * when there are no saved answers or when that question belongs to no module, and the last
     * module's type when every question has an answer. For example, 5 saved answers out of 12
     * questions looks up questionList.get(5).
     */
    private int computeCurrentModuleType() {

        // Saved answers are looked up under the homework id joined with the login user id, so each
        // user's progress is kept separately.
        RestoreHomeworkInfo restoreHomeworkInfo = ((QuestionRestoreService) getActivity()
                .getSystemService("com.cyvorio.rc.service_questionRestore"))
                .findHomework("submitHomework", homeworkId + Utils.getLoginUserId());

        int count = 0;
        if (restoreHomeworkInfo != null && restoreHomeworkInfo.answerList != null) {
            count = restoreHomeworkInfo.answerList.size();
        }

        if (count != 0) {
            if (count == questionInfo.questionList.size()) {
                return poemReadInfo.modules.get(poemReadInfo.modules.size() - 1).type;
            } else {
                QuestionInfo question = questionInfo.questionList.get(count);
                // Questions of type 67 carry their module directly; any other question is found by
                // searching each module's list with contains, which depends on QuestionInfo
                // equality.
                if (question.questionType == 67) {
                    return question.poemModule.type;
                } else {
                    for (int i = 0; i < poemReadInfo.modules.size(); i++) {
                        OnlinePoemReadInfo.PoemModule module = poemReadInfo.modules.get(i);
                        if (module.questions.contains(question)) {
                            return module.type;
                        }
                    }
                }
            }
        }

        return 1;
    }

    /**
     * A null or empty challenge list leaves the title and tiles untouched. Each challenge's index
     * picks its tile, which keeps the challenge's homework id and number for the click listener;
     * indexes outside 1 to 6 are skipped.
     */
    private void bindModuleMap(OnlinePoetryModuleMapInfo moduleMapInfo) {
        if (moduleMapInfo == null || moduleMapInfo.challenges.size() <= 0) {
            return;
        }

        titleView.setText(moduleMapInfo.poetryName);

        for (int i = 0; i < moduleMapInfo.challenges.size(); i++) {
            OnlinePoetryModuleMapInfo.ModuleChallenge challenge = moduleMapInfo.challenges.get(i);
            String title = challenge.challengeName;
            // A challenge that is not open sets the first flag and gives the not-yet-open toast; a
            // star count of -1 marks the challenge to play, and any other count shows as
            // completed.
            boolean unlocked = !challenge.open;
            boolean showGo = (challenge.starCnt == -1);

            switch (challenge.challengeIndex) {
                case 1:
                    infoModuleView.setItemData(title, com.cyvorio.rc.student.R.drawable.icon_poetry_info, com.cyvorio.rc.student.R.drawable.icon_poetry_info_s, unlocked, showGo);
                    infoModuleView.setHomeworkInfo(challenge.homeworkId, challenge.challengeNo);
                    break;
                case 2:
                    backgroundModuleView.setItemData(title, com.cyvorio.rc.student.R.drawable.icon_poetry_background, com.cyvorio.rc.student.R.drawable.icon_poetry_background_s, unlocked, showGo);
                    backgroundModuleView.setHomeworkInfo(challenge.homeworkId, challenge.challengeNo);
                    break;
                case 3:
                    readModuleView.setItemData(title, com.cyvorio.rc.student.R.drawable.icon_poetry_read, com.cyvorio.rc.student.R.drawable.icon_poetry_read_s, unlocked, showGo);
                    readModuleView.setHomeworkInfo(challenge.homeworkId, challenge.challengeNo);
                    break;
                case 4:
                    reciteModuleView.setItemData(title, com.cyvorio.rc.student.R.drawable.icon_poetry_recite, com.cyvorio.rc.student.R.drawable.icon_poetry_recite_s, unlocked, showGo);
                    reciteModuleView.setHomeworkInfo(challenge.homeworkId, challenge.challengeNo);
                    break;
                case 5:
                    expansionModuleView.setItemData(title, com.cyvorio.rc.student.R.drawable.icon_poetry_expansion, com.cyvorio.rc.student.R.drawable.icon_poetry_expansion_s, unlocked, showGo);
                    expansionModuleView.setHomeworkInfo(challenge.homeworkId, challenge.challengeNo);
                    break;
                case 6:
                    exerciseModuleView.setItemData(title, com.cyvorio.rc.student.R.drawable.icon_poetry_exerceise, com.cyvorio.rc.student.R.drawable.icon_poetry_exerceise_s, unlocked, showGo);
                    exerciseModuleView.setHomeworkInfo(challenge.homeworkId, challenge.challengeNo);
                    break;
            }
        }
    }

    View.OnClickListener moduleClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The not-yet-open flag is checked before showGo, and a tile with neither flag is
            // reported as completed.
            if (view instanceof PoetryModuleItemView) {
                if (((PoetryModuleItemView) view).isUnlocked()) {
                    ToastUtils.showShortToast(getActivity(), "该关卡尚未开启");
                } else if (((PoetryModuleItemView) view).isShowGo()) {
                    if (examModuleListener != null) {
                        if (TextUtils.equals("C", examType)) {
                            // In challenge mode the tile's own homework id and level number start
                            // the scene; in other modes the host decides how to enter the module.
                            startChallenge(((PoetryModuleItemView) view).getHomeworkId(), ((PoetryModuleItemView) view).getLevelNo());
                        } else {
                            examModuleListener.onEnterModule();
                        }
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "该关卡已完成");
                }
            }
        }
    };

    /**
     * Stores the level as moduleIndex before opening the scene, so the close callback and
     * sceneCloseListener can tell whether this was the last challenge. The scene is opened with
     * the round number challengeNo, not with the level.
     */
    private void startChallenge(String homeworkId, final int moduleType) {

        moduleIndex = moduleType;
        getUIFragmentHelper().openScene(homeworkId, "", 1, "params_from_homework", "1007", challengeNo, new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                // Any other result, including null, is ignored, so no result screen appears and
                // the map is not reloaded.
                if (result == null || !(result instanceof ThroughResultInfo)) {
                    return;
                }

                if (examModuleListener != null) {
                    examModuleListener.onChallengeSubmitted();
                }

                // The round number advances only after the last challenge, and only when
                // nextLevel is not -1. It is incremented before the reload so the map is
                // fetched for the new round and the bundle carries the new number.
                if (moduleIndex == moduleMapInfo.challenges.size() && ((ThroughResultInfo) result).nextLevel != -1) {
                    challengeNo++;
                }
                // Request 2 reloads the map with the possibly increased round number, and the
                // reply replaces moduleMapInfo.
                loadData(2, 2);

                // The fragment's own arguments bundle is filled in and handed to the result
                // fragment, so these keys remain in getArguments here as well; is_module_challenge
                // is false only for the last challenge of the round.
                Bundle bundle = getArguments();
                bundle.putSerializable("submit_result", (ThroughResultInfo) result);
                bundle.putInt("challenge_no", challengeNo);
                bundle.putBoolean("is_module_challenge", moduleType != moduleMapInfo.challenges.size());
                bundle.putString("intent_exam_type", examType);
                bundle.putString("homework_question_type", "1007");
                bundle.putInt("module_type", moduleType);

                PoetryExamResultFragment resultFragment = BaseUIFragment.newFragment(getActivity(), PoetryExamResultFragment.class);
                resultFragment.setArguments(bundle);
                // The result fragment reports back through sceneCloseListener, which either starts
                // the next challenge or closes the map.
                resultFragment.openSceneListener = sceneCloseListener;
                showFragment(resultFragment);
            }
        });
    }

    private PoetryExamResultFragment.OpenSceneListener sceneCloseListener = new PoetryExamResultFragment.OpenSceneListener() {
        @Override
        public void onResult(String result) {
            // After the last challenge only a "-1" result finishes this fragment; any other result
            // leaves the map open.
            if (moduleIndex == moduleMapInfo.challenges.size()) {
                if ("-1".equals(result)) {
                    finish();
                }
            } else {
                // Index moduleIndex is started next. For example, after levelNo 3 of 6 it starts
                // challenges.get(3).
                OnlinePoetryModuleMapInfo.ModuleChallenge mc = moduleMapInfo.challenges.get(moduleIndex);
                startChallenge(mc.homeworkId, mc.challengeNo);
            }
        }
    };

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        // Progress is worked out again each time the fragment is shown, so the tiles reflect
        // answers saved since the last refresh.
        super.setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            refreshPoemModules();
        }
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        // Request 1 fetches the homework questions with "1" as the second argument. Request 2
        // fetches the module map for matchId and the current challengeNo, so a reload after a
        // round change uses the new number. Any other id returns null.
        super.onProcess(what, type, params);
        if (what == 1) {
            String url = OnlineServices.getHomeworkQuestionUrl(homeworkId, "1");
            return new DataAcquirer<OnlineQuestionInfo>().get(url, new OnlineQuestionInfo());
        } else if (what == 2) {
            String url = OnlineServices.getPoetryModuleMapUrl(matchId, challengeNo + "");
            return new DataAcquirer<OnlinePoetryModuleMapInfo>().get(url, new OnlinePoetryModuleMapInfo());
        }
        return null;
    }

    @Override
    public void onGet(int what, int type, BaseObject result, Object... params) {
        super.onGet(what, type, result, params);
        // Both poem info and the question list are stored before refreshing, because
        // computeCurrentModuleType reads the question list.
        if (what == 1) {
            OnlineQuestionInfo questionInfo = (OnlineQuestionInfo) result;
            poemReadInfo = questionInfo.poemReadInfo;
            this.questionInfo = questionInfo;
            refreshPoemModules();
        } else if (what == 2) {
            // The stored map is the one sceneCloseListener later reads to pick the next challenge.
            moduleMapInfo = (OnlinePoetryModuleMapInfo) result;
            bindModuleMap(moduleMapInfo);
        }
    }

    /**
     * onEnterModule fires when the current tile is tapped outside challenge mode.
     * onChallengeSubmitted fires after a challenge scene closes with a ThroughResultInfo, before
     * the result screen is shown.
     */
    public interface OnExamModuleListener {
        void onEnterModule();

        void onChallengeSubmitted();
    }

    public void setExamModuleListener(OnExamModuleListener listener) {
        examModuleListener = listener;
    }
}
