/*
 * Shows a student's study report for one grade. The grade sent is the chosen grade if there is
 * one, otherwise the stored "pref_analysis_grade" value. A ring chart has one slice per rate band
 * (A+ to C), sized by how many sections fall in that band. Tapping a slice swaps the summary
 * header for that band's label and lists its sections; tapping a row opens a ranking screen for
 * that section, and tapping the chart center restores the summary. The stored grade is cleared on
 * create, rewritten after each non-empty response, and read both by the title and by
 * SelectGradeDialog to mark the current grade.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineAnalysisInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.widgets.CircleChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 知识图谱
 */
public class MainAnalysisFragment extends BaseUIFragment<UIFragmentHelper> {

  /**
   * Band key to the label shown above the section list; the slice listener falls back to the "C"
   * label for any key not listed here.
   */
  public static final Map<String, String> rateLabels = new HashMap<String, String>();

  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_title)
  private TextView titleView;
  @AttachViewId(com.cyvorio.rc.student.R.id.ll_analysis_title_panel)
  private View titlePanel;

  @AttachViewId(com.cyvorio.rc.student.R.id.cc_analysis_chart)
  private CircleChart chart;

  @AttachViewId(com.cyvorio.rc.student.R.id.ll_analysis_result_panel)
  private View resultPanel;
  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_show_all)
  private View showAllView;

  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_right_label)
  private TextView rightLabel;
  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_knowledge_cnt)
  private TextView knowledgeCountView;
  @AttachViewId(com.cyvorio.rc.student.R.id.rl_analysis_divider)
  private View dividerView;
  @AttachViewId(com.cyvorio.rc.student.R.id.v_analysis_list_line)
  private View listLineView;

  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_studied_knowledge)
  private TextView studiedKnowledgeView;
  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_avg_right_rate)
  private TextView avgRightRateView;
  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_total_question_cnt)
  private TextView totalQuestionView;
  @AttachViewId(com.cyvorio.rc.student.R.id.tv_analysis_click_title)
  private TextView clickTitleView;

  private ListView listView;

  /**
   * Band key to its sections from the last non-empty response; it stays null until then, which
   * makes refreshChart draw the placeholder ring.
   */
  private HashMap<String, List<OnlineAnalysisInfo.AnalysisSection>> sectionMap;
  /**
   * Sections of the selected band, used to resolve list-row clicks; null when the response has no
   * entry for that band.
   */
  private List<OnlineAnalysisInfo.AnalysisSection> currentSections;
  private AnalysisSectionAdapter adapter;
  /**
   * Key of the slice last applied; tapping the same slice again is ignored until resetResultPanel
   * sets this back to null.
   */
  private String selectedItem;
  /**
   * Null until the user picks a grade; once set, it overrides the stored grade in every later
   * request.
   */
  private String selectedGrade;
  /**
   * Chooses the feedback for an empty response: the full empty view while still on the default
   * grade, a toast after the user has picked one.
   */
  private boolean isDefaultGrade = true;

  static {
    rateLabels.put("A+", "正确率100%");
    rateLabels.put("A", "正确率90%-99%");
    rateLabels.put("B+", "正确率80%-89%");
    rateLabels.put("B", "正确率70%-79%");
    rateLabels.put("C+", "正确率60%-69%");
    rateLabels.put("C", "正确率低于60%");
  }

  @Override
  public void onCreateImpl(Bundle savedInstanceState) {
    super.onCreateImpl(savedInstanceState);
    setSlideable(true);
    setTitleStyle(0);
    setEnableScroll(false);
    // Clearing the stored grade makes the first request send an empty grade instead of one left
    // from an earlier visit, and the title shows the default until a response arrives.
    AppPreferences.setStringValue("pref_analysis_grade", "");
  }

  @Override
  public View onCreateViewImpl(Bundle savedInstanceState) {
    getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
    getUIFragmentHelper().getBoxTitleBar().setTitleColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
    getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
    getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(cn.cyvorio.scanthing.R.drawable.arrow_back_empty);
    getTitleBar().setTitle(getString(com.cyvorio.rc.student.R.string.homework_knowledge_map));
    getUIFragmentHelper().getBoxTitleBar().setMenuText(getString(com.cyvorio.rc.student.R.string.homework_knowledge_map_tip), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog = FrameDialog.createDialog(getActivity(), AnalysisTipsDialog.class, 25);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(MainAnalysisFragment.this);
      }
    });
    // The title layout is added as a list header so it scrolls with the list, which is why click
    // positions below are shifted by the header count.
    View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_analysis, null);
    listView = (ListView) view.findViewById(com.cyvorio.rc.student.R.id.alv_analysis_list);
    View titleView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_analysis_title, null);
    listView.addHeaderView(titleView);
    return view;
  }

  @Override
  public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    super.onViewCreatedImpl(view, savedInstanceState);
    // The stored grade was just cleared, so this shows the fallback first-grade label.
    updateGradeTitle();

    chart.setItemSelectListener(chartSelectListener);

    adapter = new AnalysisSectionAdapter(getActivity());
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentSections == null || currentSections.isEmpty()) {
          return;
        }

        // Converts the adapter position to an index into currentSections; a tap on the header
        // gives -1 and is ignored by the range check.
        position -= listView.getHeaderViewsCount();
        if (position < 0 || position >= currentSections.size()) {
          return;
        }

        OnlineAnalysisInfo.AnalysisSection section = currentSections.get(position);

        Bundle args = new Bundle();
        args.putString("section_id", section.courseSectionId);
        args.putString("rank_title", section.sectionName);
        KnowledgeRankFragment fragment = (KnowledgeRankFragment) newFragment(getActivity(), KnowledgeRankFragment.class);
        fragment.setArguments(args);
        showFragment(fragment);
      }
    });

    // Wires show-all only if the layout starts with it visible; resetResultPanel and the slice
    // listener re-wire or clear it whenever its visibility changes.
    if (showAllView.getVisibility() == View.VISIBLE) {
      showAllView.setOnClickListener(panelClickListener);
    } else {
      showAllView.setOnClickListener(null);
    }

    titlePanel.setOnClickListener(panelClickListener);

    // sectionMap is still null here, so this draws the placeholder ring until data loads.
    refreshChart();

    getUIFragmentHelper().getBoxEmptyView().setEmptyHint("暂无数据");

    // Starts the first load; onProcess builds the request and onGet applies its result.
    loadDefaultData(1);
  }

  @Override
  public BaseObject onProcess(int loadMode, int loadDataType, Object... items) {
    // A grade picked in the dialog wins over the stored one; a missing value is sent as an empty
    // string.
    String grade = null;
    if (selectedGrade != null) {
      grade = selectedGrade;
    } else {
      grade = AppPreferences.getStringValue("pref_analysis_grade");
    }
    String url = OnlineServices.getStudyStatusUrl(grade == null ? "" : grade);
    DataAcquirer<OnlineAnalysisInfo> acquirer = new DataAcquirer<OnlineAnalysisInfo>();
    return acquirer.get(url, new OnlineAnalysisInfo());
  }

  @Override
  public void onGet(int loadMode, int loadDataType, BaseObject baseObject, Object... items) {
    super.onGet(loadMode, loadDataType, baseObject, items);
    OnlineAnalysisInfo analysisInfo = (OnlineAnalysisInfo) baseObject;
    // Only a non-empty levelMap replaces the shown data; otherwise the previous chart and
    // sectionMap stay as they were.
    if (analysisInfo.levelMap != null && !analysisInfo.levelMap.isEmpty()) {
      // Clears any selected band before sectionMap is swapped, so the list never shows sections
      // from the old data.
      resetResultPanel();
      sectionMap = analysisInfo.levelMap;
      // Stores the grade the response reports, which updateGradeTitle reads on the next line.
      AppPreferences.setStringValue("pref_analysis_grade", analysisInfo.grade);
      showSummary(analysisInfo);
      updateGradeTitle();
      refreshChart();
    } else {
      if (isDefaultGrade) {
        getUIFragmentHelper().getBoxEmptyView().showEmpty(com.cyvorio.rc.student.R.drawable.no_study_status, "", "暂无学情报告", null, null);
      } else {
        ToastUtils.showShortToast(getActivity(), "该年级没有学情报告");
      }
    }
  }

  @Override
  public void setVisibleToUser(boolean visible) {
    super.setVisibleToUser(visible);
    // Retries the load when the fragment becomes visible again while the empty view is showing.
    if (visible && isInited() && getEmptyView().isShown()) {
      loadDefaultData(1);
    }
  }

  private void showSummary(OnlineAnalysisInfo result) {
    studiedKnowledgeView.setText(String.valueOf(result.totalSectionCount));
    avgRightRateView.setText(String.valueOf(result.avgRateCount) + "%");
    totalQuestionView.setText(String.valueOf(result.totalTimuCount));
  }

  /**
   * Each slice's share is its band's section count divided by the total across all bands, then
   * adjusted so small bands stay visible; with no data yet it draws a fixed placeholder.
   */
  private void refreshChart() {
    if (sectionMap != null) {
      Map<String, Integer> colorMap = new HashMap<String, Integer>();
      colorMap.put("A+", getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_s));
      colorMap.put("A", getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_a));
      colorMap.put("B+", getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_b));
      colorMap.put("B", getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_c));
      colorMap.put("C+", getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_d));
      colorMap.put("C", getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_e));

      Iterator<String> iterator = sectionMap.keySet().iterator();
      // Slice order follows HashMap key iteration, so it is not guaranteed to run from A+ to C.
      String[] titles = new String[sectionMap.size()];
      float[] rates = new float[sectionMap.size()];
      int[] colors = new int[sectionMap.size()];

      List<Integer> minCell = new ArrayList<Integer>();
      List<Integer> maxCell = new ArrayList<Integer>();

      int totalCount = 0;
      int i = 0;
      while (iterator.hasNext()) {
        String key = iterator.next();
        totalCount += sectionMap.get(key).size();
        titles[i] = key;
        // Any band key without its own color is drawn in the "C" color.
        colors[i] = (colorMap.get(key) == null) ? colorMap.get("C") : colorMap.get(key);
        ++i;
      }

      for (i = 0; i < titles.length; i++) {
        // totalCount is zero only when every band's list is empty; then every slice gets zero
        // share.
        if (totalCount == 0) {
          rates[i] = 0;
        } else {
          List<OnlineAnalysisInfo.AnalysisSection> sections = sectionMap.get(titles[i]);
          if (sections != null) {
            rates[i] = sections.size() * 1.0f / totalCount;
            if (rates[i] < 0.1) {
              minCell.add(i);
            }
            if (rates[i] > 0.2) {
              maxCell.add(i);
            }
          } else {
            rates[i] = 0;
          }
        }
      }

      if (totalCount != 0) {
        //放大占比过小的扇区，并从占比较大的扇区中均摊扣除
        for (i = 0; i < minCell.size(); i++) {
          rates[minCell.get(i)] += 0.08f;
        }

        // Each slice above 20% gives up an equal part of the total added. Example: counts 1, 9 and
        // 10 (total 20) give 0.05, 0.45 and 0.5; the first gets 0.08 to reach 0.13, and the other
        // two each lose 0.08 / 2 = 0.04 to reach 0.41 and 0.46, so the shares still sum to 1.
        for (i = 0; i < maxCell.size(); i++) {
          rates[maxCell.get(i)] -= minCell.size() * 0.08f / maxCell.size();
        }
      }

      chart.setData(titles, rates, colors, titles);
    } else {
      // Placeholder ring: six bands with A+ at zero width and the other five at one fifth each.
      String[] titles = new String[]{"A+", "A", "B+", "B", "C+", "C"};
      float[] rates = new float[]{0, 1 / 5.0f, 1 / 5.0f, 1 / 5.0f, 1 / 5.0f, 1 / 5.0f};
      int[] colors = new int[]{getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_s), getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_a),
          getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_b), getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_c), getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_d),
          getResources().getColor(cn.cyvorio.scanthing.R.color.color_analysis_e),};

      chart.setData(titles, rates, colors, titles);
    }
  }

  private CircleChart.OnItemSelectListener chartSelectListener = new CircleChart.OnItemSelectListener() {
    @Override
    public void onItemSelected(String value, boolean center) {
      // Runs for a center tap, an empty value, or a slice other than the current one; a repeat tap
      // on the selected slice does nothing.
      if (center || TextUtils.isEmpty(value) || !value.equals(selectedItem)) {
        chart.clearSelection();
        selectedItem = value;
        if (center) {
          // The center tap restores the summary header and empties the list.
          resetResultPanel();
        } else {
          showAllView.setVisibility(View.GONE);
          resultPanel.setVisibility(View.GONE);
          clickTitleView.setVisibility(View.GONE);
          showAllView.setOnClickListener(null);
          rightLabel.setVisibility(View.VISIBLE);
          knowledgeCountView.setVisibility(View.VISIBLE);
          dividerView.setVisibility(View.VISIBLE);
          listLineView.setVisibility(View.VISIBLE);
          // Unknown band keys show the "C" label, matching the "C" color used for them in
          // refreshChart.
          rightLabel.setText((rateLabels.get(value) == null) ? rateLabels.get("C") : rateLabels.get(value));
          if (sectionMap != null) {
            // A band missing from the response leaves currentSections null; the count then reads
            // zero.
            currentSections = sectionMap.get(value);
            if (currentSections != null) {
              knowledgeCountView.setText(currentSections.size() + "个知识点");
            } else {
              knowledgeCountView.setText("0个知识点");
            }
            adapter.setItems(currentSections);
          } else {
            knowledgeCountView.setText("0个知识点");
            adapter.setItems(new ArrayList<OnlineAnalysisInfo.AnalysisSection>());
          }
        }
      }
    }

    @Override
    public void onItemCancelled(String value, boolean center) {

    }
  };

  /**
   * Restores the summary header: the summary panel, show-all link and tap hint become visible, the
   * band label and count are hidden, and the list is emptied. Clearing selectedItem lets the next
   * slice tap always take effect.
   */
  private void resetResultPanel() {
    selectedItem = null;
    showAllView.setVisibility(View.VISIBLE);
    resultPanel.setVisibility(View.VISIBLE);
    clickTitleView.setVisibility(View.VISIBLE);
    showAllView.setOnClickListener(panelClickListener);
    rightLabel.setVisibility(View.GONE);
    knowledgeCountView.setVisibility(View.GONE);
    dividerView.setVisibility(View.GONE);
    listLineView.setVisibility(View.GONE);
    adapter.setItems(new ArrayList<OnlineAnalysisInfo.AnalysisSection>());
  }

  private FrameDialog dialog;

  /**
   * Maps the stored grade key to its label; any other value, including an empty one, falls back to
   * the first-grade label.
   */
  private void updateGradeTitle() {
    String grade = AppPreferences.getStringValue("pref_analysis_grade");
    if ("FirstGrade".equals(grade)) {
      titleView.setText("一年级");
    } else if ("SecondGrade".equals(grade)) {
      titleView.setText("二年级");
    } else if ("ThirdGrade".equals(grade)) {
      titleView.setText("三年级");
    } else if ("FourthGrade".equals(grade)) {
      titleView.setText("四年级");
    } else if ("FifthGrade".equals(grade)) {
      titleView.setText("五年级");
    } else if ("SixthGrade".equals(grade)) {
      titleView.setText("六年级");
    } else {
      titleView.setText("一年级");
    }
  }

  /**
   * Handles taps on the grade title panel, which opens the grade picker, and on the show-all link,
   * which opens the full knowledge list.
   */
  private View.OnClickListener panelClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      case com.cyvorio.rc.student.R.id.ll_analysis_title_panel:
        // Opens the picker at a vertical offset of 10dp below the title panel's top edge on
        // screen.
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        SelectGradeDialog dialog = com.cyvorio.rc.commons.xutils.FrameDialog.createDialogAt(getActivity(), SelectGradeDialog.class, 21,
            locations[1] + UIUtils.dip2px(10.0f), null);
        dialog.setGradeSelectListener(new SelectGradeDialog.GradeSelectListener() {
          @Override
          public void onGradeSelected(SelectGradeDialog dialog, String value) {
            // Marks the grade as user-chosen, so an empty result shows a toast, then reloads using
            // load mode 2 and closes the picker.
            selectedGrade = value;
            isDefaultGrade = false;
            loadDefaultData(2);
            dialog.dismiss();
          }
        });
        dialog.show(MainAnalysisFragment.this);
        break;
      case com.cyvorio.rc.student.R.id.tv_analysis_show_all:
        AllKnowledgeFragment fragment = (AllKnowledgeFragment) BaseUIFragment.newFragment(getActivity(), AllKnowledgeFragment.class);
        showPushFragment(fragment);
        break;
      }
    }
  };

  @Override
  public void onFriendsDataChange(Intent intent) {
    super.onFriendsDataChange(intent);
    // Reloads only for the "refresh_attach" action; other broadcasts are passed to the parent and
    // ignored here.
    if ("refresh_attach".equals(intent.getStringExtra("friend_action"))) {
      loadDefaultData(1);
    }
  }
}
