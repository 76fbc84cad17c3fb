/*
 * Shows the student's class group page: a title bar for switching between the student's classes,
 * and below it either the class's student list or its day, week and month score rank, chosen by
 * PureUtils.INTEGRAL_RANK_LIST. Requests are split by flag in onProcess, and their results by the
 * same flag in onGet and onFail. Flag 1 fetches the class list and stores it in ClassInfoTable,
 * and the refreshClassUi it posts requests flag 4 (students) or flag 2 (honors); success or
 * failure of flag 2 both lead on to flag 3 (the date rank). currentClass, rankType and
 * selectedDateKey are set on the UI side and read by onProcess to build each request. If the class
 * list can't be fetched, the page falls back to the classes cached in the table; with no class at
 * all it shows an empty view that leads to joining a class.
 */
package com.cyvorio.rc.modules.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineClassInfo;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.base.bean.OnlineStudentListInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineClassRankInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.widgets.PagerSlidingTabStrip;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.ClassDetailsFragment;
import com.cyvorio.rc.modules.classgroup.ClassGroupGuideComponent;
import com.cyvorio.rc.modules.classgroup.ClassPKHistoryFragment;
import com.cyvorio.rc.modules.classgroup.JoinClassFragment;
import com.cyvorio.rc.modules.classgroup.adapter.StudentPortraitAdapter;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.adapter.MainClassStudentAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.main.rank.ClassGroupRankFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CommonEmptyView;
import com.cyvorio.rc.widgets.headviewpager.HeaderScrollHelper;
import com.cyvorio.rc.widgets.headviewpager.HeaderViewPager;

import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MainClassGroupFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.tv_class)
    private TextView tvClass;
    @AttachViewId(R.id.tv_class_code)
    private TextView tvClassCode;
    @AttachViewId(R.id.tv_class_more_info)
    private TextView tvClassMoreInfo;
    @AttachViewId(R.id.tv_add_class)
    private TextView tvAddClass;
    @AttachViewId(R.id.tv_class_pk)
    private ImageView ivClassPk;
    @AttachViewId(R.id.iv_class_more)
    private ImageView ivClassMore;
    /**
     * 标题栏
     */
    @AttachViewId(R.id.rl_class_group_title_bar)
    private RelativeLayout rlTitleBar;
    /**
     * The view whose scrolling is coordinated with the header. Its current container is switched
     * between the student grid and whichever rank page is selected.
     */
    @AttachViewId(R.id.scrollableLayout)
    private HeaderViewPager scrollableLayout;
    /**
     * Once a rank result arrives after a class refresh, this holds a horizontal row of up to three
     * student portraits.
     */
    @AttachViewId(R.id.rv_class_list)
    private RecyclerView rvClassList;

    /**
     * Only one of the two stubs is inflated, depending on PureUtils.INTEGRAL_RANK_LIST; the views
     * created from the other one stay null.
     */
    @AttachViewId(R.id.rank_stub)
    private ViewStub rankStub;
    @AttachViewId(R.id.student_stub)
    private ViewStub studentStub;

    /**
     * 是否需要刷新前三名头像
     */
    private boolean portraitPending = false;

    /**
     * 配置服务接口
     */
    @SystemService("service_config")
    OnlineConfigService configService;

    /**
     * 当前待显示的班级
     */
    private ClassInfoItem currentClass;

    /**
     * 班级内积分列表 --- start
     */
    private TextView tvStudentCount;
    /**
     * These student-list views exist only after initStudentList has run.
     */
    private RecyclerView rvStudent;
    private MainClassStudentAdapter studentAdapter;
    private HeaderScrollHelper.ScrollableContainer studentScrollContainer;
    /**
     * 班级内积分列表 --- end
     */

    /**
     * 班级积分榜 -- start
     */
    private static final int[] RANK_TYPES = new int[]{1, 2, 3};
    private OnlineStudentListInfo studentListInfo;
    private TextView tvScoreRankDate;
    private RecyclerView rvDateGroup;
    private ViewPager viewPager;
    private LinearLayout llRank;
    private FrameLayout flRankTopPlaceholder;
    private String currentDateText;
    /**
     * Date key passed to the rank URL. A date click sets it from dateList, and a tab switch resets
     * it to null.
     */
    private String selectedDateKey;
    private CommonEmptyView emptyView;
    /**
     * Keys 1 to 3 match the rank types. SparseArray keeps its keys sorted, so valueAt(i) is the
     * fragment for page i; code here indexes it by page (currentRankPage) or by rankType - 1.
     */
    private SparseArray<ClassGroupRankFragment> rankFragments;
    private int rankType = 1;
    private int currentRankPage;
    /**
     * Server date keys, index-aligned with the date labels shown by DateAdapter: a click on label
     * i loads the rank for dateList[i].
     */
    private List<String> dateList = new ArrayList<>();
    private RankFragmentAdapter rankPagerAdapter;
    /**
     * Rank type each rank result was requested for, so a result for another type is not shown.
     */
    private final Map<BaseObject, Integer> rankRequestTypes = Collections.synchronizedMap(new IdentityHashMap<BaseObject, Integer>());
    /**
     * 班级积分榜 -- end
     */


    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_class_group, null);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Registers for config changes; onDestroyViewImpl removes the same listener.
        configService.getObserver().addListener(configChangeListener);

        tvClass.setOnClickListener(clickListener);
        ivClassMore.setOnClickListener(clickListener);
        tvClassMoreInfo.setOnClickListener(clickListener);
        ivClassPk.setOnClickListener(clickListener);
        scrollableLayout.setCurrentScrollableContainer(studentScrollContainer);
        tvAddClass.setOnClickListener(clickListener);
        // Stub inflation and the first load are posted, so they run after the view setup finishes.
        initAndLoad();
    }

    /**
     * 后台加载班群相关数据
     */
    @Override
    public BaseObject onProcess(int flag, int action, Object... args) {
        // Flag 1: fetches the class list. saveClassInfo stores it and picks currentClass before
        // the result reaches onGet.
        if(flag == 1) {
            String url = OnlineServices.getClassListUrl();
            DataAcquirer<OnlineClassInfo> acquirer = new DataAcquirer<>();
            OnlineClassInfo onlineClassInfo = acquirer.get(url, new OnlineClassInfo());
            saveClassInfo(onlineClassInfo);
            return onlineClassInfo;
        } else if (flag == 2 && currentClass != null) {
            String url = OnlineServices.getHonorListUrl(currentClass.classId);
            return new DataAcquirer<OnlineHonorInfo>().get(url, new OnlineHonorInfo());
        } else if (flag == 3 && currentClass != null) {
            // rankType is captured once, so the URL and the type stored in rankRequestTypes agree
            // even if the user switches tabs while this request runs.
            int requestType = rankType;
            String url = OnlineServices.getDateRankUrl(currentClass.classId, selectedDateKey, requestType);
            OnlineClassRankInfo rankInfo = new DataAcquirer<OnlineClassRankInfo>().get(url, new OnlineClassRankInfo());
            rankRequestTypes.put(rankInfo, requestType);
            return rankInfo;
        } else if(flag == 4) {
            String url = OnlineServices.getClassStudentListUrl(currentClass.classId);
            // Flag 4: fetches the students of currentClass.
            return new DataAcquirer<OnlineStudentListInfo>().acquire(url, new OnlineStudentListInfo(), -1L);
        }
        return super.onProcess(flag, action, args);
    }

    @Override
    public void onGet(int flag, int action, BaseObject baseObject, Object... infos) {
        super.onGet(flag, action, baseObject, infos);
        // Flag 1 only decides between the empty view and the content. The class UI itself is
        // filled by the refreshClassUi that saveClassInfo posted.
        if(flag == 1) {
            OnlineClassInfo onlineClassInfo = (OnlineClassInfo) baseObject;
            if (onlineClassInfo.classList == null || onlineClassInfo.classList.isEmpty()) {
                showEmptyView();
            } else {
                showContent();
            }
        } else if(flag == 2) {
            // The honor result is not shown here. It only triggers the rank request, and onFail
            // does the same, so the rank loads either way.
            loadData(3, 2);
        } else if (flag == 3) {
            // remove() also clears the entry, so the map does not keep results. Example: a request
            // on the day tab records type 1, then the user moves to the week tab, which sets
            // rankType to 2; the day result arrives with 1 ≠ 2 and is dropped. A result with no
            // recorded type is shown.
            Integer requestType = rankRequestTypes.remove(baseObject);
            // A result for a rank type that is no longer selected is dropped.
            if (requestType != null && requestType != rankType) {
                return;
            }
            OnlineClassRankInfo info = (OnlineClassRankInfo) baseObject;
            currentDateText = info.date;
            tvScoreRankDate.setText(info.date);
            // recordDates (keys) and recordDetails (labels) replace the previous ones only when
            // present.
            if (info.recordDates != null) dateList = info.recordDates;
            if (info.recordDetails != null) {
                rvDateGroup.setAdapter(new DateAdapter(info.recordDetails));
                // Scrolls the date strip to its last entry.
                rvDateGroup.scrollToPosition(info.recordDetails.size() - 1);
                // rankType 1 to 3 maps to valueAt(0 to 2), the fragment for the selected tab.
                rankFragments.valueAt(rankType - 1).showRankInfo(info, rankType);
            }

            // Set by refreshClassUi, so the portraits are rebuilt from the first rank result after
            // each class refresh, then left alone. Example: a list of 5 students gives 3 head
            // photos, and a list of 2 gives 2.
            if(portraitPending) {
                List<String> portraitList = new ArrayList<>();
                for(int i = 0; i < info.studentList.size() && i < 3; i++) {
                    portraitList.add(info.studentList.get(i).headPhoto);
                }
                rvClassList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
                StudentPortraitAdapter portraitAdapter = new StudentPortraitAdapter();
                rvClassList.setAdapter(portraitAdapter);
                portraitAdapter.setHeadUrls(portraitList);
                portraitPending = false;
            }

        } else if (flag == 4) {
            studentListInfo = (OnlineStudentListInfo) baseObject;
            studentAdapter.setStudents(studentListInfo.students);
            // The count shown comes from currentClass.studentCount, not from the size of the
            // fetched list.
            tvStudentCount.setText(currentClass.studentCount + "位同学");
        }
    }

    @Override
    public void onFail(int flag, int action, BaseObject baseObject) {
        super.onFail(flag, action, baseObject);
        // Clears any type recorded for a failed rank request, as onGet does for successes.
        rankRequestTypes.remove(baseObject);
        if(flag == 1) {
            // Falls back to the classes cached by the last successful saveClassInfo.
            List<ClassInfoItem> classList = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).queryAll();
            if (classList != null && !classList.isEmpty()) {
                currentClass = pickCurrentClass(classList);
                refreshClassUi(true);
            } else {
                showEmptyView();
            }
        } else if(flag == 2) {
            // A failed honor request still moves on to the rank, as in onGet.
            loadData(3, 2);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Guarded because the listener is only removed if the service was injected.
        if (configService != null) {
            configService.getObserver().removeListener(configChangeListener);
        }
    }

    /**
     * Horizontal list of date labels. A click selects the date key at the same index in dateList
     * and reloads the rank.
     */
    private class DateAdapter extends RecyclerView.Adapter {
        private List<String> dates;
        public DateAdapter(List<String> dates) {
            this.dates = dates;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new DateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_class_group_date_item, null));
        }


        public class DateViewHolder extends RecyclerView.ViewHolder {

            public TextView dateText;
            /**
             * Text colors read when the holder is created, so a reused item that was highlighted
             * can return to the layout's original color.
             */
            public ColorStateList defaultColors;
            public DateViewHolder(View itemView) {
                super(itemView);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                defaultColors = dateText.getTextColors();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            if (viewHolder instanceof DateViewHolder &&
                    i < dates.size()) {
                DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
                dateViewHolder.dateText.setText(dates.get(i));
                // The label equal to the date of the last rank result (currentDateText) is
                // highlighted.
                if (TextUtils.equals(currentDateText, dates.get(i))) {
                    dateViewHolder.dateText.setTextColor(getResources().getColor(R.color.color_46b7ff));
                } else {
                    dateViewHolder.dateText.setTextColor(dateViewHolder.defaultColors);
                }

                // A click listener is set only where dateList has a key at this index.
                if (i < dateList.size()) {
                    final String dKey = dateList.get(i);
                    dateViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order matters: the key must be set before loadData(3, 2), because
                            // onProcess reads selectedDateKey to build the URL.
                            selectedDateKey = dKey;
                            toggleDateList();
                            loadData(3, 2);
                        }
                    });
                }

            }
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }
    }

    /**
     * 初始化班级学生列表
     */
    private void initStudentList() {
        // Inflating the stub removes it from its parent; initAndLoad checks that parent to avoid
        // inflating twice.
        View secondView = studentStub.inflate();
        tvStudentCount = (TextView) secondView.findViewById(R.id.tv_student_count);
        rvStudent = (RecyclerView) secondView.findViewById(R.id.rv_student);
        studentAdapter = new MainClassStudentAdapter(getContext(), null);
        // Item offsets: after the superclass fills outRect, left, right and bottom are zeroed and
        // top is kept.
        rvStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
            }
        });
        // The students are shown in a four-column grid.
        rvStudent.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvStudent.setAdapter(studentAdapter);
        // Container that lets scrollableLayout coordinate header scrolling with the student grid.
        studentScrollContainer = new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return rvStudent;
            }
        };
        scrollableLayout.setCurrentScrollableContainer(studentScrollContainer);
    }
    private void initRankList() {
        View firstView = rankStub.inflate();
        // These three new fragments are the fallbacks that getItem hands to the pager. The loop
        // below replaces them with whatever instantiateItem returns.
        rankFragments = new SparseArray<>(3);
        ClassGroupRankFragment dayRankFragment = (ClassGroupRankFragment) newFragment(getActivity(), ClassGroupRankFragment.class);
        rankFragments.put(1, dayRankFragment);
        ClassGroupRankFragment weekRankFragment = (ClassGroupRankFragment) newFragment(getActivity(), ClassGroupRankFragment.class);
        rankFragments.put(2, weekRankFragment);
        ClassGroupRankFragment monthRankFragment = (ClassGroupRankFragment) newFragment(getActivity(), ClassGroupRankFragment.class);
        rankFragments.put(3, monthRankFragment);

        llRank = (LinearLayout) firstView.findViewById(R.id.ll_rank);
        tvScoreRankDate = (TextView) firstView.findViewById(R.id.tv_score_rank_date);
        rvDateGroup = (RecyclerView) firstView.findViewById(R.id.rv_date_group);
        tvScoreRankDate.setOnClickListener(clickListener);
        flRankTopPlaceholder = (FrameLayout) firstView.findViewById(R.id.fl_rank_top_placeholder);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
        rvDateGroup.setLayoutManager(manager);

        viewPager = (ViewPager) firstView.findViewById(R.id.viewPager);
        rankPagerAdapter = new RankFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(rankPagerAdapter);
        // Pages the child fragment manager still holds are used in place of the new ones.
        rankPagerAdapter.startUpdate(viewPager);
        for (int i = 0; i < RANK_TYPES.length; i++) {
            // Page i becomes key RANK_TYPES[i], so the sorted SparseArray keeps page order.
            rankFragments.put(RANK_TYPES[i], (ClassGroupRankFragment) rankPagerAdapter.instantiateItem(viewPager, i));
        }
        // Each startUpdate must be paired with finishUpdate, which commits the pending fragment
        // transaction.
        rankPagerAdapter.finishUpdate(viewPager);
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) firstView.findViewById(R.id.class_group_tab);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_9796a4));
        pagerSlidingTabStrip.setTextSize(UIUtils.dip2px(14.0F));
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setSelectedTextColor(Color.parseColor("#46b7ff"));
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Page 0 (the day rank) scrolls with the header until another page is selected.
        scrollableLayout.setCurrentScrollableContainer(rankFragments.valueAt(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Only the visible page runs its top animation: the old page stops it before the
                // new page starts it.
                rankFragments.valueAt(currentRankPage).stopTopAnimation();
                currentRankPage = i;
                rankFragments.valueAt(currentRankPage).startTopAnimation();
                // 切换滚动容器
                scrollableLayout.setCurrentScrollableContainer(rankFragments.valueAt(i));

                // 切换时收回时间选择
                rvDateGroup.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.class_group_arrow_down_16);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvScoreRankDate.setCompoundDrawables(null, null, drawable, null);
                // Switching tabs changes the type, drops the chosen date and loads the new type
                // for its default date.
                rankType = RANK_TYPES[i];
                selectedDateKey = null;
                loadData(3, 2);
            }
        });
        // currentRankPage survives a repeated initRankList, so the pager reopens on the page last
        // selected.
        viewPager.setCurrentItem(currentRankPage);
        rankFragments.valueAt(currentRankPage).startTopAnimation();
    }

    /**
     * Picks the class saved under classgroup_selected_classId, or the first class if nothing was
     * saved or the saved id is not in the list. Example: list [A, B] with "B" saved gives B; with
     * "C" saved it gives A; with nothing saved it gives A. Returns null for a null or empty list.
     */
    private ClassInfoItem pickCurrentClass(List<ClassInfoItem> classList) {
        if (classList == null) {
            return null;
        }
        if (classList.isEmpty()) {
            return null;
        }
        String targetClassId = AppPreferences.getStringValue("classgroup_selected_classId");
        LogUtil.error("classgroup_dev", "classId in Preference: " + targetClassId);
        if (TextUtils.isEmpty(targetClassId)) {
            targetClassId = classList.get(0).classId;
        }
        ClassInfoItem retVal = findClassById(classList, targetClassId);
        if (retVal == null) {
            LogUtil.error("classgroup_dev", "not found classId in db: " + targetClassId);
            retVal = classList.get(0);
        }
        return retVal;
    }

    /**
     * Falls back to the first cached class when none is selected. With a class it fills the title,
     * loads students (flag 4) or honors (flag 2, which leads on to the rank), and sets
     * portraitPending so the next rank result rebuilds the portraits. The onlyLocal argument is
     * not read.
     */
    private void refreshClassUi(boolean onlyLocal) {
        List<ClassInfoItem> classList = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).queryAll();
        if (currentClass == null && classList != null && !classList.isEmpty()) {
            currentClass = classList.get(0);
        }
        if (currentClass == null) {
            showEmptyView();
        } else {
            showContent();
            tvClass.setText(currentClass.className);
            if (currentClass.classCode != null) {
                tvClassCode.setText(currentClass.classCode);
            }
            // Must match the branch in initAndLoad: students are loaded only when their stub was
            // inflated, and the rank chain only when the rank views exist.
            if (PureUtils.isPureAllowed(PureUtils.Pure.INTEGRAL_RANK_LIST)) {
                loadData(4, 2);
            } else {
                loadData(2, 2);
            }
            portraitPending = true;
        }
    }

    /**
     * 保存班群列表到本地数据库并选中班级
     *
     * @param onlineClassInfo 远端班群信息
     */
    private void saveClassInfo(OnlineClassInfo onlineClassInfo) {
        // Only an available result replaces the cached table. Otherwise the table and currentClass
        // stay as they were.
        if (onlineClassInfo.isAvailable()) {
            // replaceAll swaps the whole cached class list for the fetched one.
            DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).replaceAll(onlineClassInfo.classList);
            currentClass = pickCurrentClass(onlineClassInfo.classList);
            if (onlineClassInfo.classList != null && !onlineClassInfo.classList.isEmpty()) {
                // Stores each class's pkAddTime under status_last_pk_time_ followed by that class id.
                for (int i = 0; i < onlineClassInfo.classList.size(); i++) {
                    ClassInfoItem classItem = onlineClassInfo.classList.get(i);
                    long timeStamp = classItem.pkAddTime;
                    AppPreferences.setValue("status_last_pk_time_" + classItem.classId, Long.valueOf(timeStamp));
                }
            }
            // This runs inside onProcess in the background, so the UI refresh is posted to the UI
            // thread, where it is dropped once the fragment has left (a config change reloads
            // a page that may be gone by the time the answer comes).
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refreshClassUi(false);
                    }
                }
            });
        }
    }

    /**
     * 在班群列表中查找指定的班群信息
     */
    private ClassInfoItem findClassById(List<ClassInfoItem> classList, String classId) {
        // Returns the first item whose classId equals classId, logging each id it checks; returns
        // null for a null or empty list or when nothing matches. classId must not be null.
        if (classList == null) {
            return null;
        }
        if (classList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < classList.size(); i++) {
            ClassInfoItem item = classList.get(i);
            LogUtil.error("classgroup_dev", "My classId: " + item.classId);
            if (classId.equals(item.classId)) return item;
        }
        return null;
    }

    /**
     * 没有班群时的页面展示
     */
    private void showEmptyView() {
        // Each call replaces any previous empty view below the title bar. showContent removes the
        // one held in emptyView.
        if (emptyView != null) {
            getRootView().removeView(emptyView);
        }
        // The empty view is tied to this fragment, which lets its button and link open other pages
        // from here.
        emptyView = new CommonEmptyView(getContext());
        emptyView.setBaseUIFragment(this);

        emptyView.setEmptyContent("班群", R.drawable.empty_noclass_new,
                "找老师要班群号",
                "加入班群就能收到老师留的练习", "加入新班群", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengUtils.onEvent("class_join_click");
                        // The action button opens the page for joining a class, the same one
                        // tv_add_class opens.
                        JoinClassFragment fragment = (JoinClassFragment) Fragment.instantiate(getActivity(), JoinClassFragment.class.getName());
                        showFragment(fragment);

                    }
                });

        emptyView.showLink("什么是班群号?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "什么是班群号");
                bundle.putString("weburl", OnlineServices.getClassNumberUrl());
                // The link opens a web page titled "什么是班群号" at OnlineServices.getClassNumberUrl().
                getUIFragmentHelper().openWeb(bundle);
            }
        });
        emptyView.setEmptyBtnDrawable(getResources().getDrawable(R.drawable.bg_btn_corner_22_ff5c5c));

        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Placed below the title bar, so the title bar stays visible over the empty page.
        rlLp.addRule(RelativeLayout.BELOW, getTitleBar().getId());
        getRootView().addView(emptyView, rlLp);
    }


    /**
     * 展示内容时去除空视图
     */
    @Override
    public void showContent() {
        // Removes the empty view added by showEmptyView. The field keeps the old reference, which
        // the next showEmptyView replaces.
        super.showContent();
        if (emptyView != null) {
            getRootView().removeView(emptyView);
        }
    }


    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add_class:
                    JoinClassFragment fragment = (JoinClassFragment) Fragment.instantiate(getActivity(), JoinClassFragment.class.getName());
                    showFragment(fragment);
                    UMengUtils.onEvent("b_class_add");
                    break;
                case R.id.tv_score_rank_date:
                    toggleDateList();
                    break;
                case R.id.tv_class:
                // The class name and its arrow both open the class picker, anchored under the
                // title bar.
                case R.id.iv_class_more:
                    toggleClassPopup(rlTitleBar);
                    break;
                case R.id.tv_class_more_info:
                    // Class details open only with a selected class, and receive it as class_info.
                    if (currentClass != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class_info", currentClass);
                        ClassDetailsFragment fragment1 = (ClassDetailsFragment) Fragment.instantiate(getActivity(), ClassDetailsFragment.class.getName(), bundle);
                        showFragment(fragment1);
                        UMengUtils.onEvent("b_class_info");
                    }
                    break;
                case R.id.tv_class_pk:
                    // The PK history page receives currentClass as class_info.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class_info", currentClass);
                    ClassPKHistoryFragment fragment2 = (ClassPKHistoryFragment) Fragment.instantiate(getActivity(), ClassPKHistoryFragment.class.getName(), bundle);
                    showFragment(fragment2);
                    UMengUtils.onEvent("b_class_fight");
                    break;
            }
        }
    };


    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            UMengUtils.onEvent("class_active");
            // Each time the page becomes visible, a class_active event and a log event are sent.
            BoxLogUtils.logEvent("1184", null, false);
        }
    }

    /**
     * Runs on first view creation and on each config change. The stub parent checks below mean the
     * views are built only once, while every call reloads the class list (flag 1) and with it the
     * rest of the chain.
     */
    private void initAndLoad() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stub leaves its parent once inflated: a config change inflates only one not
                // inflated yet, then reloads.
                if (PureUtils.isPureAllowed(PureUtils.Pure.INTEGRAL_RANK_LIST)) {
                    if (studentStub.getParent() != null) {
                        initStudentList();
                    }
                } else if (rankStub.getParent() != null) {
                    initRankList();
                }
                loadData(1, 1);
            }
        });
    }

    /**
     * 班群提醒
     */
    private void showTeacherChangeNotify() {
        // Type 4 notices tell the student that a class has a new teacher. Each one gets its own
        // dialog, posted to the UI thread.
        List<OnlineConfigInfo.BaseNotifyInfo> disNotifyList = configService.getConfigInfo().getNoticesByType(4);
        if (disNotifyList == null || disNotifyList.isEmpty()) {
            return;
        }

        for (int i = 0; i < disNotifyList.size(); i++) {
            final OnlineConfigInfo.NotifyInfo notifyInfo = (OnlineConfigInfo.NotifyInfo) disNotifyList.get(i);
            final String message = "Hello! 你所在的" + notifyInfo.className + "已经转移任课老师！\n新老师今后与你们一同使用小盒学生！";

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the fragment is no longer attached to an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    CommonDialog confirmDialog = DialogUtils.createMessageDialog(getActivity(), null, R.drawable.default_teacher_headphoto, "知道啦", null, message, new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int tag) {
                            // Confirming reports the notice id back through the config service
                            // before the dialog is closed.
                            configService.requestConfig(notifyInfo.noticeId);
                            if (dialog != null && dialog.isShown()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    ImageView head = (ImageView) confirmDialog.getContentView().findViewById(cn.cyvorio.scanthing.R.id.dialog_common_icon);
                    ImageFetcher.getInstance().loadImage(notifyInfo.headPhoto, new RoundDisplayer(head), R.drawable.default_teacher_headphoto);
                    // The back key cannot cancel the dialog; only its button closes it.
                    confirmDialog.setBackCancelable(false);
                    confirmDialog.show(MainClassGroupFragment.this);
                }
            });
        }
    }

    /**
     * 班群列表选择弹窗
     */
    private PopupWindow classPopup;

    /**
     * Acts as a toggle: when the popup is showing, a call closes it and resets the arrow.
     * Otherwise it builds a fresh popup from the cached classes.
     */
    private void toggleClassPopup(View relyView) {
        if (classPopup != null && classPopup.isShowing()) {
            ivClassMore.setImageResource(R.drawable.class_group_arrow_down);
            classPopup.dismiss();
            return;
        }

        List<ClassInfoItem> classList = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).queryAll();

        if (classList != null && !classList.isEmpty()) {
            classPopup = createClassPopup(getActivity(), -1, classList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a class saves its id as the preference read by pickCurrentClass,
                    // and then reloads the page for it.
                    currentClass = (ClassInfoItem) parent.getItemAtPosition(position);
                    if (currentClass == null) return;
                    AppPreferences.setValue("classgroup_selected_classId", currentClass.classId);
                    refreshClassUi(true);
                    if (classPopup != null && classPopup.isShowing()) {
                        classPopup.dismiss();
                    }
                }
            });
            // However the popup closes, the arrow goes back to pointing down.
            classPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivClassMore.setImageResource(R.drawable.class_group_arrow_down);
                }
            });
            classPopup.setAnimationStyle(R.style.PopupWindowAnim);
            classPopup.showAsDropDown(relyView, 0, 0);
        }
        // The arrow points up only when a class is selected, even if no popup opened.
        if (currentClass != null) {
            ivClassMore.setImageResource(R.drawable.class_group_arrow_up);
        }
    }


    private PopupWindow createClassPopup(Context context, int width, List<ClassInfoItem> classList, AdapterView.OnItemClickListener selectedListener) {
        View view = View.inflate(context, R.layout.layout_classlist_popup_new, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_popup_list);
        listView.setAdapter(new ClassListAdapter(context, classList));
        listView.setOnItemClickListener(selectedListener);
        final PopupWindow popupWindow = DialogUtils.createPopupWindow(view, width, -1);
        // A tap on the shadow area outside the list closes the popup.
        view.findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * 班群弹窗列表适配器
     */
    private class ClassListAdapter extends SingleTypeAdapter<ClassInfoItem> {


        public ClassListAdapter(Context context, List<ClassInfoItem> list) {
            super(context);
            setItems(list);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Reuses a recycled row together with the ViewHolder kept in its tag, so the lookups
            // run only for new rows.
            if (view == null) {
                view = View.inflate(mContext, R.layout.classlist_popup_item_new, null);
                holder = new ViewHolder();
                holder.newBadge = (ImageView) view.findViewById(R.id.iv_item_class_has_new);
                holder.nameText = (TextView) view.findViewById(R.id.tv_item_class_name);
                holder.selectedIcon = (ImageView) view.findViewById(R.id.iv_item_class_selected);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ClassInfoItem classInfoItem = getItem(i);
            holder.nameText.setText(classInfoItem.className);
            // The tick shows only on the row whose classId matches currentClass.
            if (currentClass != null && TextUtils.equals(currentClass.classId, classInfoItem.classId)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setImageResource(R.drawable.class_group_class_selected_icon);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // The badge needs both the class's hasNewBlock flag set to 1 and Utils.hasNewPkStatus
            // for that class id.
            if (classInfoItem.hasNewBlock == 1 && Utils.hasNewPkStatus(classInfoItem.classId)) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            public TextView nameText;
            public ImageView newBadge;
            public ImageView selectedIcon;
        }
    }

    /**
     * 班群配置变更监听
     */
    private OnlineConfigChangeListener configChangeListener = new OnlineConfigChangeListener() {

        @Override
        public void onConfigChanged() {
            // A config change rebuilds anything not built yet, reloads all data and shows any
            // teacher-change notices.
            initAndLoad();
            showTeacherChangeNotify();
        }
    };

    /**
     * 展示引导
     */
    private GuideBuilder guideBuilder;

    private void showGuide() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                guideBuilder = new GuideBuilder(getActivity());
                // Guide "2" darkens the screen with alpha 204 and highlights the rank top
                // placeholder. The listener is told when it shows or is dismissed.
                guideBuilder.setAlpha(204)
                        .setTargetView(flRankTopPlaceholder)
                        .setTargetPadding(0).setHighTargetGraphStyle(0)
                        .addComponent(new ClassGroupGuideComponent("2"))
                        .setOnVisibleChangeListener(guideVisibleListener, "2")
                        .show(MainClassGroupFragment.this);
            }
        });
    }
    private GuideBuilder.OnVisibleChangeListener guideVisibleListener = new GuideBuilder.OnVisibleChangeListener() {
        @Override
        public void onShow(String id) {
        }

        @Override
        public void onDismiss(String id) {
            // Only closing guide "1" leads on to guide "2"; other ids do nothing.
            switch (id) {
                case "1":
                    int[] location = new int[2];
                    llRank.getLocationInWindow(location);
                    LogUtil.debug(MainClassGroupFragment.class.getName(), "location height: " + location[1]);
                    showGuide();
                    break;
            }
        }
    };

    /**
     * Flips the date strip between shown and hidden, with the arrow pointing up while it is shown
     * and down while it is hidden.
     */
    private void toggleDateList() {
        int visible = rvDateGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        rvDateGroup.setVisibility(visible);
        if (visible == View.VISIBLE) {
            Drawable drawable = getResources().getDrawable(R.drawable.class_group_arrow_up_16);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvScoreRankDate.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.class_group_arrow_down_16);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvScoreRankDate.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * rankFragments is null when the student list was built instead of the rank, so these calls
     * then do nothing.
     */
    public void onRankPageInvisible() {
        if (rankFragments != null) {
            rankFragments.valueAt(currentRankPage).stopTopAnimation();
        }
    }

    public void onRankPageVisible() {
        if (rankFragments != null) {
            rankFragments.valueAt(currentRankPage).startTopAnimation();
        }
    }

    private class RankFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order: day, week and month rank.
         */
        public String[] titles = new String[]{"日榜", "周榜", "月榜"};

        public RankFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from rankFragments by index, so the pager and RANK_TYPES share the same
            // order. getCount is 0 until initRankList runs.
            return rankFragments == null ? null : rankFragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return rankFragments == null ? 0 : rankFragments.size();
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // The action string is read from the FRIEND_ACTION extra of the broadcast intent.
        String fType = data.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A class change reloads the class list and everything after it; a rank refresh reloads only
        // the rank.
        if (ActionUtils.ACTION_CLASS_INFO_CHANGE.equals(fType)) {
            loadData(1, 2);
        } else if (com.cyvorio.rc.commons.xutils.ActionUtils.actionRankRefresh.equals(fType)) {
            loadData(3, 2);
        }
    }
}
