/*
 * Runs the summer-holiday homework home screen. It loads a detail record, binds it to a horizontal
 * entry list and a header, and routes taps on entries, header buttons and reward-page tasks to
 * game maps, subject pages, web pages or live courses. Every load goes through onProcess, which
 * picks a URL by type, and then onGet, which handles the result. Most game entries first call
 * checkGradeRequired. While the loaded grade is zero or below, that call shows a grade dialog
 * whose finish reloads with type 2 and an entry code, and onGet's switch then reopens that entry.
 * detailInfo is the state that most handlers read, and only bindDetailInfo assigns it.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineSHHomeworkDetailInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.chinese.ChSHHWordGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.chinese.ChSummerHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.dialog.HolidayLiveCourseDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSHHWordGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSHSpokenContestFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSummerHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.science.ScienceHolidayGatherFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

/**
 * Serves as the click listener for the header views and as the task listener of the reward page it
 * opens, so tasks picked on that page come back to onTaskSelected.
 */
public class SummerHolidayHomeworkMainEntryFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener, SummerHolidayRewardFragment.OnTaskClickListener {
    private RecyclerView entryRecycler;

    private ImageView backButton;
    private RelativeLayout rankLayout;
    private RelativeLayout todayTaskLayout;
    private LinearLayout strategyLayout;
    private TextView coinText;
    private ImageView rankingStatusIcon;
    private ImageView taskStatusIcon;
    private TextView gradeText;
    private ImageView gradeArrowIcon;
    private LinearLayout gradeLayout;

    private SummerHolidayHomeworkMainEntryAdapter entryAdapter;
    /**
     * The last detail record bound, which stays null until a detail result reaches bindDetailInfo;
     * requireGradeChoice treats null as "no block".
     */
    private OnlineSHHomeworkDetailInfo detailInfo;
    /**
     * Subject of the live course last opened, kept unmapped (0 for math). onProcess builds the
     * type-3 commit URL from it and onGet builds the "looked" preference key from it.
     */
    private int liveCourseSubject;
    /**
     * True until the first scroll callback of the entry list, which uses it once to shift the list
     * by 60dp.
     */
    private boolean needInitialScroll = true;
    /**
     * Handlers for the entry list. Game entries check the grade with the same code that onGet's
     * switch uses, so a grade chosen in the dialog reopens the tapped entry. Subject and
     * live-class entries skip the check.
     */
    private SummerHolidayHomeworkMainEntryAdapter.EntryOnClickListener entryClickListener
            = new SummerHolidayHomeworkMainEntryAdapter.EntryOnClickListener() {
        @Override
        public void onOralWarClick() {
            BoxLogUtils.logEvent("xli1l", null, false);
            openSpokenContest(0);
        }

        @Override
        public void onWordClick() {
            // Code 1 pairs with case 1 in onGet, which opens this same word map once a grade has
            // been chosen.
            if (!checkGradeRequired(1, -1)) {
                Bundle bundle = new Bundle();
                bundle.putInt("grade", detailInfo.grade);
                EnSHHWordGameMapFragment fragment = new EnSHHWordGameMapFragment();
                fragment.setArguments(bundle);
                showFragment(fragment);
                BoxLogUtils.logEvent("xli1m", null, false);
            }

        }

        @Override
        public void onIdiomClearClick() {
            // Code 3 makes onGet reopen with the row count of the grade chosen.
            openChineseGameMap(HolidayConsts.getRowCount(detailInfo.grade), 3);
            BoxLogUtils.logEvent("xli1p", null, false);
        }

        @Override
        public void onPoemClick(int type) {
            // The type argument is not used. The column count for the current grade selects the
            // game, and code 4 lets onGet reopen it after a grade is chosen.
            openChineseGameMap(HolidayConsts.getColumnCount(detailInfo.grade), 4);
        }

        @Override
        public void onMathClick() {
            // Subject codes here (0 math, 1 Chinese, 2 English, 10 science) are matched against
            // InClass.subject and also select the fragment in createGatherFragment.
            openSubjectHomework(0);
            BoxLogUtils.logEvent("xli1g", null, false);
        }

        @Override
        public void onChineseClick() {
            openSubjectHomework(1);
            BoxLogUtils.logEvent("xli1h", null, false);
        }

        @Override
        public void onEnglishClick() {
            openSubjectHomework(2);
            BoxLogUtils.logEvent("xli1i", null, false);
        }

        @Override
        public void onTwentyFourClick() {
            // Code 5 pairs with case 5 in onGet; shh_type 2 is passed to
            // SummerHolidayHomeworkGameMapFragment as its game selector.
            if (!checkGradeRequired(5, -1)) {
                Bundle bundle = new Bundle();
                bundle.putInt("shh_subject", 0);
                bundle.putInt("shh_type", 2);
                SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                fragment.setArguments(bundle);
                showFragment(fragment);
                BoxLogUtils.logEvent("xli1j", null, false);
            }
        }

        @Override
        public void onSudokuClick() {
            // Code 6 pairs with case 6 in onGet and opens the same map fragment with shh_type 1.
            if (!checkGradeRequired(6, -1)) {
                Bundle bundle = new Bundle();
                bundle.putInt("shh_subject", 0);
                bundle.putInt("shh_type", 1);
                SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                fragment.setArguments(bundle);
                showFragment(fragment);
                BoxLogUtils.logEvent("xli1k", null, false);
            }
        }

        @Override
        public void onScienceClick() {
            // Science has no grade check and no log event. If the detail holds no science class,
            // findInClass returns null and nothing opens.
            openSubjectHomework(10);
        }

        @Override
        public void onLiveClassClick() {
            showLiveCourseDialog();
        }

        @Override
        public void onNevesClick() {
            // Opens the same map as on24Click but with shh_type 3. Code 7 makes onGet reopen this
            // map (shh_type 3).
            if (!checkGradeRequired(7, -1)) {
                Bundle bundle = new Bundle();
                bundle.putInt("shh_subject", 0);
                bundle.putInt("shh_type", 3);
                SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                fragment.setArguments(bundle);
                showFragment(fragment);
                BoxLogUtils.logEvent("xli1j", null, false);
            }
        }

        @Override
        public void onGuessClick() {
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // The full-screen flag is set on the host activity's window here and cleared in
        // onDestroyImpl, so it stays on from creation until this fragment is destroyed.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_summer_holiday_homework_main_entry, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setStatusTintBarEnable(false);
        // Starts the type-2 detail load; its result reaches onGet, which binds it through
        // bindDetailInfo.
        loadDefaultData(2);
        entryRecycler = (RecyclerView) view.findViewById(R.id.shh_main_entry_recycler);

        backButton = (ImageView) view.findViewById(R.id.iv_shh_main_map_back);
        rankLayout = (RelativeLayout) view.findViewById(R.id.iv_shh_main_map_rank_ll);
        todayTaskLayout = (RelativeLayout) view.findViewById(R.id.iv_shh_main_map_today_task_ll);
        strategyLayout = (LinearLayout) view.findViewById(R.id.iv_shh_main_map_strategy_ll);
        coinText = (TextView) view.findViewById(R.id.iv_shh_main_map_coin);
        rankingStatusIcon = (ImageView) view.findViewById(R.id.ranking_staus);
        taskStatusIcon = (ImageView) view.findViewById(R.id.task_staus);
        gradeText = (TextView) view.findViewById(R.id.iv_shh_main_map_grade_text);
        gradeArrowIcon = (ImageView) view.findViewById(R.id.iv_shh_main_map_arrow);
        gradeLayout = (LinearLayout) view.findViewById(R.id.iv_shh_main_map_grade);

        backButton.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        todayTaskLayout.setOnClickListener(this);
        strategyLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        entryRecycler.setLayoutManager(layoutManager);
        // The adapter is created here but attached to the RecyclerView only in bindDetailInfo,
        // once there is detail data and the root view has a size.
        entryAdapter = new SummerHolidayHomeworkMainEntryAdapter();
        entryAdapter.setEntryOnClickListener(entryClickListener);
        entryRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (needInitialScroll) {
                    // The flag is cleared before scrollBy because scrollBy can fire onScrolled
                    // again, and with the flag still set that call would scroll a second time.
                    needInitialScroll = false;
                    entryRecycler.scrollBy(UIUtils.dip2px(60f),0);
                }
            }
        });

        BoxLogUtils.logEvent("hjxs06", null, false);
        /*隐藏排行榜入口*/
        rankLayout.setVisibility(View.GONE);
    }

    /**
     * Maps a load type to a request. Type 3 requests the commit URL for liveCourseSubject, type 4
     * requests the homework-off confirm URL, and every other type, 2 included, fetches the detail
     * record. Only the detail is parsed into OnlineSHHomeworkDetailInfo; the other two yield a
     * bare BaseObject.
     */
    @Override
    public BaseObject onProcess(int type, int id, Object... objects) {
        String url;
        if (type == 3) {
            url = OnlineServices.commitLiveLessonUrl(liveCourseSubject);
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (type == 4) {
            url = OnlineServices.getHomeworkOffConfirmUrl();
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        url = OnlineServices.getHolidayDetailUrl();
        return new DataAcquirer<OnlineSHHomeworkDetailInfo>().get(url, new OnlineSHHomeworkDetailInfo());
    }

    @Override
    public void onGet(int type, int num, BaseObject result, Object... objects) {
        super.onGet(type, num, result, objects);
        if (type == 3) {
            // The key must match the one read in loadLiveCourse (prefix, unmapped subject, user
            // id); once it is set, later opens of this subject skip the type-3 request.
            AppPreferences.setBooleanValue("holiday_live_course_looked" + liveCourseSubject + Utils.getLoginUserId(), true);
        } else if (type == 4) {
            // A type-4 result follows the confirm dialog. Its extras are the entry code and the
            // gate, handed on to a type-2 reload so the entry opens after the detail is refreshed.
            int homeworkType = (int) objects[0];
            int gate = (int) objects[1];
            loadData(2, 2, homeworkType, gate);
        } else {
            // Every type other than 3 and 4 carries a detail record.
            bindDetailInfo((OnlineSHHomeworkDetailInfo) result);
        }

        // Only type-2 loads go on to reopen an entry; their first extra is the entry code. A code
        // of -1 from the header grade button matches no case, so that load only rebinds.
        if (type != 2) {
            return;
        }
        // Cases 0 to 8 mirror the entry handlers. Each one runs checkGradeRequired again with the
        // same code, which passes if the dialog set a grade and shows the dialog again if the
        // reloaded grade is still zero or below.
        int UIOpen = (int) objects[0];
        switch (UIOpen) {
            case 0:
                openSpokenContest(0);
                break;
            case 1:
                if (!checkGradeRequired(1, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("grade", detailInfo.grade);
                    EnSHHWordGameMapFragment fragment = new EnSHHWordGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case 2:
                // Code 2 comes from the riddles task, which opens the Chinese map with game type
                // 6.
                openChineseGameMap(6, 2);
                break;
            case 3:
                // Reads the grade from the fresh result, which bindDetailInfo has just stored in
                // detailInfo as well.
                openChineseGameMap(HolidayConsts.getRowCount(((OnlineSHHomeworkDetailInfo) result).grade), 3);
                break;
            case 4:
                // The sub type is the game type the first tap took at grade 0: the row count (Book,
                // Level) or the column count (the rest). The same count is taken for the new grade.
                int grade = ((OnlineSHHomeworkDetailInfo) result).grade;
                openChineseGameMap((int) objects[1] == HolidayConsts.getRowCount(0)
                        ? HolidayConsts.getRowCount(grade) : HolidayConsts.getColumnCount(grade), 4);
                break;
            case 5:
                if (!checkGradeRequired(5, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("shh_subject", 0);
                    bundle.putInt("shh_type", 2);
                    SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case 6:
                if (!checkGradeRequired(6, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("shh_subject", 0);
                    bundle.putInt("shh_type", 1);
                    SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case 7:
                if (!checkGradeRequired(7, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("shh_subject", 0);
                    bundle.putInt("shh_type", 3);
                    SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case 8:
                if (!checkGradeRequired(8, -1)) {
                    BoxLogUtils.logEvent("xli1e", null, false);
                    // Opens the reward page with this fragment as its task listener.
                    SummerHolidayRewardFragment fragment = (SummerHolidayRewardFragment) Fragment.instantiate(getActivity(),
                            SummerHolidayRewardFragment.class.getName());
                    fragment.setTaskClickListener(this);
                    showFragment(fragment);
                }
                break;
        }
    }

    @Override
    @Deprecated
    public void onFail(int type, int num, BaseObject err) {
        super.onFail(type, num, err);
    }

    /**
     * gate is the entry code for the grade check and gameType is its sub type, so a grade chosen
     * in the dialog comes back to onGet with both. Game types 6 and 7 also log hjxs15 with the
     * type; for example, the riddles task (6, 2) logs type "6".
     */
    private void openChineseGameMap(int gameType, int gate) {
        if (checkGradeRequired(gate, gameType)) {
            return;
        }
        if (gameType == 7 || gameType == 6) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("type", String.valueOf(gameType));
            BoxLogUtils.logEvent("hjxs15", eventMap, false);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", gameType);
        ChSHHWordGameMapFragment fragment = new ChSHHWordGameMapFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }


    /**
     * The adapter and list are re-set on each result. The width and height are read from the root
     * view at bind time, so the adapter gets the size the view has when the result arrives.
     */
    private void bindDetailInfo(OnlineSHHomeworkDetailInfo detailInfo) {
        this.detailInfo = detailInfo;

        entryAdapter.setHomeworkDetail(detailInfo);
        entryAdapter.setScreenWidth(getView().getWidth());
        entryAdapter.setScreenHeight(getView().getHeight());
        entryRecycler.setAdapter(entryAdapter);
        entryAdapter.notifyDataSetChanged();
        // The header shows the week's coins, and each status icon is visible only when its status
        // equals 1; any other value hides it.
        if (detailInfo != null) {
            coinText.setText("" + detailInfo.weekCoin);
            if (detailInfo.rankStatus == 1) {
                rankingStatusIcon.setVisibility(View.VISIBLE);
            } else {
                rankingStatusIcon.setVisibility(View.GONE);
            }

            if (detailInfo.taskStatus == 1) {
                taskStatusIcon.setVisibility(View.VISIBLE);
            } else {
                taskStatusIcon.setVisibility(View.GONE);
            }
        }

        // At grade zero or below, the grade label keeps whatever text it already had.
        if (detailInfo.grade > 0) {
            gradeText.setText(Utils.getGradeName(String.valueOf(detailInfo.grade)));
        }
    }

    /**
     * Shows the check-in page at most once per user and formatted date. The key joins the user id
     * with the current time formatted by DateUtil.formatDate, and the flag is written before the
     * page opens. If the check list is missing or empty, nothing is stored, so a later call under
     * the same key can still show the page.
     */
    private void showAttendanceFragment() {
        String storeKey = "SUMMER_HOLIDAY_CHECK_STATE" + Utils.getLoginUserId() + DateUtil.formatDate(System.currentTimeMillis() / 1000L);
        boolean attended = AppPreferences.getBooleanValue(storeKey, false);
        if (!attended && detailInfo != null && detailInfo.checkList != null && detailInfo.checkList.size() > 0) {
            AppPreferences.setBooleanValue(storeKey, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SUMMER_HOLIDAY_CHECK_LIST", detailInfo.checkList);
            bundle.putString("SUMMER_HOLIDAY_CHECK_DATE", detailInfo.checkDate);
            SummerHolidayAttendanceFragment fragment = (SummerHolidayAttendanceFragment)Fragment.instantiate(getActivity(),
                    SummerHolidayAttendanceFragment.class.getName(), bundle);;

            showFragment(fragment);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shh_main_map_back:
                finish();
                break;
            case R.id.iv_shh_main_map_grade:
                // Unlike the entry checks, this opens the chooser whenever detail is loaded, even
                // when a grade is already set; the -1 codes make the follow-up reload only rebind.
                showGradeChooser(-1, -1);
                break;
            case R.id.iv_shh_main_map_rank_ll:
                // The rank view is set to GONE in onViewCreatedImpl, so this branch runs only if
                // that view is shown again.
                if (!checkGradeRequired(8, -1) && detailInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", detailInfo.rankUrl);
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    BoxLogUtils.logEvent("xli1d", null, false);
                }
                break;
            case R.id.iv_shh_main_map_today_task_ll:
                if (!checkGradeRequired(9, -1)) {
                    BoxLogUtils.logEvent("xli1e", null, false);
                    SummerHolidayRewardFragment fragment = (SummerHolidayRewardFragment) Fragment.instantiate(getActivity(),
                            SummerHolidayRewardFragment.class.getName());
                    fragment.setTaskClickListener(this);
                    showFragment(fragment);
                }
                break;
            case R.id.iv_shh_main_map_strategy_ll:
                if (detailInfo != null) {
                    BoxLogUtils.logEvent("xli1f", null, false);
                    Bundle bundle = new Bundle();
                    // The source parameter is joined with "&", so ruleUrl must already carry a
                    // query string for the result to stay a valid URL.
                    bundle.putString("weburl", detailInfo.ruleUrl + "&source=androidRCNewStudent");
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
        }
    }

    /**
     * Finds the class group whose subject equals type. With more than one class, a chooser dialog
     * picks one; otherwise the first entry of classList is used. In both cases the class id,
     * subject, group id and summer-plan flag become the gather fragment's arguments. A subject
     * absent from the detail, or a type with no gather fragment, does nothing.
     */
    private void openSubjectHomework(final int type) {
        OnlineSHHomeworkDetailInfo.InClass inClass = findInClass(type);
        if (inClass == null) {
            return;
        }
        if (inClass.classNum > 1) {
            final SummerHolidayClassChooseDialog dialog = (SummerHolidayClassChooseDialog)
                    FrameDialog.createDialog(getActivity(), SummerHolidayClassChooseDialog.class, 0);
            dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
            dialog.setMargin(0);
            dialog.setInClass(inClass);
            dialog.setSubjectType(inClass.subject);
            dialog.setOnChooseClassListener(new SummerHolidayClassChooseDialog.OnChooseClassListener() {
                @Override
                public void onChooseClass(OnlineSHHomeworkDetailInfo.SHHClass chooseInfo) {
                    BaseUIFragment gatherFragment = createGatherFragment(type);
                    if (gatherFragment != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("summer_holiday_class_id", chooseInfo.classId);
                        bundle.putInt("summer_holiday_subject", inClass.subject);
                        bundle.putInt("summer_holiday_group_id", chooseInfo.groupId);
                        bundle.putBoolean("is_summer_homework_plan", chooseInfo.isSummerPlan);
                        gatherFragment.setArguments(bundle);
                        showFragment(gatherFragment);
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(this);
        } else {
            OnlineSHHomeworkDetailInfo.SHHClass chooseInfo = inClass.classList.get(0);
            if (chooseInfo != null) {
                BaseUIFragment gatherFragment = createGatherFragment(type);
                if (gatherFragment != null) {
                    String classId = chooseInfo.classId;
                    Bundle bundle = new Bundle();
                    bundle.putString("summer_holiday_class_id", classId);
                    bundle.putInt("summer_holiday_subject", inClass.subject);
                    bundle.putInt("summer_holiday_group_id", chooseInfo.groupId);
                    bundle.putBoolean("is_summer_homework_plan", chooseInfo.isSummerPlan);
                    gatherFragment.setArguments(bundle);
                    showFragment(gatherFragment);
                }
            }
        }
    }

    /**
     * Lists the items of detailInfo.liveCourse. Picking one logs its subject and whether a teacher
     * assigned it (1 or 0), then opens it through loadLiveCourse.
     */
    private void showLiveCourseDialog() {
        BoxLogUtils.logEvent("zbkdj", null, false);
        HolidayLiveCourseDialog dialog = (HolidayLiveCourseDialog) FrameDialog.createDialog(getActivity(),
                HolidayLiveCourseDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setMargin(0);
        dialog.setItems(detailInfo.liveCourse.items);
        dialog.setOnChooseLiveCourseListener(new HolidayLiveCourseDialog.OnChooseLiveCourseListener() {
            @Override
            public void onCourseChosen(OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem courseItem) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("subject", String.valueOf(courseItem.subject));
                eventMap.put("assign", String.valueOf(courseItem.isTeacherAssigned ? 1 : 0));
                BoxLogUtils.logEvent("xzkc", eventMap, false);
                loadLiveCourse(courseItem.subject);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);

    }

    /**
     * Type codes match openSubjectHomework: 0, 1, 2 and 10 each map to one gather fragment, and
     * any other code yields null, which the callers treat as nothing to open.
     */
    private BaseUIFragment createGatherFragment(int type) {
        if (type == 0) {
            return (SummerHolidayGatherFragment) Fragment.instantiate(getActivity(),
                    SummerHolidayGatherFragment.class.getName());
        } else if (type == 2) {
            return (EnSummerHolidayGatherFragment) Fragment.instantiate(getActivity(),
                    EnSummerHolidayGatherFragment.class.getName());
        } else if (type == 1) {
            return (ChSummerHolidayGatherFragment) Fragment.instantiate(getActivity(),
                    ChSummerHolidayGatherFragment.class.getName());
        } else if (type == 10) {
            return (ScienceHolidayGatherFragment) Fragment.instantiate(getActivity(),
                    ScienceHolidayGatherFragment.class.getName());
        }
        return null;
    }

    /**
     * type is the entry code for the grade check. Callers pass 0, which case 0 in onGet repeats
     * after a grade is chosen.
     */
    private void openSpokenContest(int type) {
        if (!checkGradeRequired(type, -1)) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_args_summer_holiday_grade", detailInfo.grade);
            EnSHSpokenContestFragment spokenContestFragment = (EnSHSpokenContestFragment) BaseUIFragment.newFragment(
                    getContext(), EnSHSpokenContestFragment.class);
            spokenContestFragment.setArguments(bundle);
            showFragment(spokenContestFragment);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("summer_holiday_refresh");
        if ("action_ssh_finish_homework".equals(type)) {
            loadDefaultData(2);
        }
    }


    /**
     * Returns the first InClass whose subject equals type. It returns null when the detail or its
     * list is missing or empty, or when no entry matches.
     */
    private OnlineSHHomeworkDetailInfo.InClass findInClass(int type) {
        if (detailInfo == null || detailInfo.inClassList == null || detailInfo.inClassList.size() <= 0) {
            return null;
        }
        for (int i = 0; i < detailInfo.inClassList.size(); i++) {
            OnlineSHHomeworkDetailInfo.InClass info = detailInfo.inClassList.get(i);
            if (type == info.subject) {
                return info;
            }
        }
        return null;
    }

    // 返回 true 表示尚未选择年级，已弹出年级选择框拦截本次操作
    private boolean checkGradeRequired(int type, int subType) {
        // Codes 0 to 9 all defer to requireGradeChoice. Any other code returns true, which callers
        // read as blocked even though no dialog appears.
        switch (type) {
            case 0:
            case 1:
                return requireGradeChoice(type, subType);
            case 2:
            case 3:
            case 4:
                return requireGradeChoice(type, subType);
            case 5:
            case 6:
            case 7:
                return requireGradeChoice(type, subType);
            case 8:
            case 9:
                return requireGradeChoice(type, subType);
        }
        return true;
    }

    /**
     * Blocks only when detail is loaded and its grade is zero or below. In that case it shows a
     * grade dialog with the recommended grades highlighted and returns true. On finish the dialog
     * reloads with type 2 and extras (type, subType), so onGet reopens the entry with the new
     * grade. With no detail loaded it returns false and the action goes ahead.
     */
    private boolean requireGradeChoice(int type, int subType) {
        if (detailInfo != null) {
            if (detailInfo.grade <= 0) {
                SummerHolidayChooseGradeDialog dialog = (SummerHolidayChooseGradeDialog)
                        FrameDialog.createDialog(getActivity(), SummerHolidayChooseGradeDialog.class, 0);
                dialog.setHighlightedGrades(detailInfo.recommendGrades);
                dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
                dialog.setMargin(0);
                dialog.setOnFinishListener(new SummerHolidayChooseGradeDialog.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        loadData(2, 2, type, subType);
                    }
                });
                dialog.show(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike requireGradeChoice, this shows the dialog with its selection visible and regardless
     * of the current grade; it does nothing when no detail is loaded.
     */
    private void showGradeChooser(final int type, final int subType) {
        if (detailInfo != null) {
            SummerHolidayChooseGradeDialog dialog = (SummerHolidayChooseGradeDialog)
                    FrameDialog.createDialog(getActivity(), SummerHolidayChooseGradeDialog.class, 0);
            dialog.setShowSelection(true);
            dialog.setHighlightedGrades(detailInfo.recommendGrades);
            dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
            dialog.setMargin(0);
            dialog.setOnFinishListener(new SummerHolidayChooseGradeDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                    loadData(2, 2, type, subType);
                }
            });
            dialog.show(this);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Maps a task name from the reward page onto the routes the entry list uses, with the same
     * entry codes; an unknown name does nothing.
     */
    @Override
    public void onTaskSelected(String task) {
        switch (task) {
            case "English":
                openSubjectHomework(2);
                break;
            case "Chinese":
                openSubjectHomework(1);
                break;
            case "Math":
                openSubjectHomework(0);
                break;
            case "Science":
                openSubjectHomework(10);
                break;
            case "Trangram":
                // Opens shh_type 3 under code 7, and code 7 in onGet reopens the same map.
                if (!checkGradeRequired(7, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("shh_subject", 0);
                    bundle.putInt("shh_type", 3);
                    SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case "Points24":
                if (!checkGradeRequired(5, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("shh_subject", 0);
                    bundle.putInt("shh_type", 2);
                    SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case "Sudoku":
                if (!checkGradeRequired(6, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("shh_subject", 0);
                    bundle.putInt("shh_type", 1);
                    SummerHolidayHomeworkGameMapFragment fragment = new SummerHolidayHomeworkGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case "Spoken":
                openSpokenContest(0);
                break;
            case "Words":
                if (!checkGradeRequired(1, -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("grade", detailInfo.grade);
                    EnSHHWordGameMapFragment fragment = new EnSHHWordGameMapFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case "Book":
            case "Level":
                // Book and Level use the row count, and PinyinStar and Phrase the column count,
                // both under code 4. At grade zero that count becomes the sub type that case 4 in
                // onGet tells apart.
                openChineseGameMap(HolidayConsts.getRowCount(detailInfo.grade), 4);
                break;
            case "PinyinStar":
            case "Phrase":
                openChineseGameMap(HolidayConsts.getColumnCount(detailInfo.grade), 4);
                break;
            case "Riddles":
                openChineseGameMap(6, 2);
                break;
            case "Login":
                showAttendanceFragment();
                break;
            case "MathLiveCourse":
                // Live-course tasks log rwzbk with the subject (0 math, 1 Chinese) and open the
                // course directly, without the live-course dialog.
                HashMap<String, String> eventMapMath = new HashMap<>();
                eventMapMath.put("subject", String.valueOf(0));
                BoxLogUtils.logEvent("rwzbk", eventMapMath, false);
                loadLiveCourse(0);
                break;
            case "ChineseLiveCourse":
                HashMap<String, String> eventMapChinese = new HashMap<>();
                eventMapChinese.put("subject", String.valueOf(1));
                BoxLogUtils.logEvent("rwzbk", eventMapChinese, false);
                loadLiveCourse(1);
                break;
        }
    }

    /**
     * Opens the live-class page for a subject. The first time per subject and user, it also sends
     * a type-3 load whose result sets the "looked" flag. The field is set before loadData because
     * onProcess builds the commit URL from it.
     */
    private void loadLiveCourse(int subject) {
        liveCourseSubject = subject;
        // 直播课链接中数学的 subject 参数为 2
        subject = subject == 0 ? 2 :subject;
        boolean isVideoLooked = AppPreferences.getBooleanValue("holiday_live_course_looked" + liveCourseSubject + Utils.getLoginUserId(), false);
        if (!isVideoLooked) {
            loadData(3, 2);
        }
        // For example, subject 0 with grade 3 appends "&token=<user id>&subject=2&grade=3" to
        // liveClassUrl; at grade zero or below, the first recommended grade is used instead. The
        // page opens without waiting for the type-3 load.
        StringBuilder stringBuilder = new StringBuilder(detailInfo.liveCourse.liveClassUrl);
        stringBuilder.append("&token=" + Utils.getLoginUserId());
        stringBuilder.append("&subject=" + subject);
        if (detailInfo.grade > 0) {
            stringBuilder.append("&grade=" + detailInfo.grade);
        } else {
            stringBuilder.append("&grade=" + detailInfo.recommendGrades.get(0));
        }
        getUIFragmentHelper().openWebUrl(stringBuilder.toString());
    }
}
