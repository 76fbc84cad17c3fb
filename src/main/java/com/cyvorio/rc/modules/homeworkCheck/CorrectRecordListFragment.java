/*
 * Shows a paged history of checking records grouped under date headers, with a sticky date bar,
 * and lets the user delete chosen records or all of them. Every load and delete goes through
 * loadData with an action type (1 fetch, 2 delete selected, 3 delete all) and a load type (1 first
 * page, 2 more or background). onProcess makes the network request, and onGet applies the result
 * to the shared itemList, detailList and selectedItems. buildItems turns each page into header and
 * record entries for a three-column grid, and a scroll listener keeps the sticky bar's text and
 * offset in step with the first visible entry. Edit mode, toggled from the title bar menu,
 * switches item clicks from opening the detail screen to selecting records for deletion.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineCorrectRecordInfo;
import com.cyvorio.rc.base.bean.OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo;
import com.cyvorio.rc.base.bean.OnlineOcrCorrectRecordInfo.CorrectRecordInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.bean.BaseItemInfo;
import com.cyvorio.rc.modules.homeworkCheck.bean.CorrectRecordItemInfo;
import com.cyvorio.rc.modules.homeworkCheck.bean.CorrectRecordTimeItemInfo;
import com.cyvorio.rc.modules.homeworkCheck.bean.LoadMoreItemInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.EndlessRecyleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectRecordListFragment extends BaseUIFragment<UIFragmentHelper> {
    private EndlessRecyleView recyclerView;
    private TextView pageCountText;
    private TextView stickyBarText;
    private FrameLayout contentLayout;
    private RelativeLayout deleteLayout;
    private TextView deleteButton;
    private TextView deleteAllButton;
    private LinearLayout emptyView;
    private TextView tryButton;
    private LinearLayout errorView;
    private TextView errorRetryButton;

    private CorrectRecordAdapter adapter;
    /**
     * totalPageCount is set from totalPages on each first-page response and shown in the count
     * label and the delete-all dialog. It is lowered locally after a partial delete.
     * stickyBarHeight is read on each scroll state change and stays 0 until the first one.
     */
    private int totalPageCount, stickyBarHeight;
    private TextView menuText;
    private GridLayoutManager layoutManager;
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Server flag from the last fetch: 1 when more pages exist. It is handed to the detail screen
     * together with pageNo.
     */
    private int hasMore;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_correct_record_list_frgament, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitle("检查记录");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(Color.BLACK);
        menuText = getUIFragmentHelper().getBoxTitleBar().getFatherMenuTextView();
        menuText.setVisibility(View.VISIBLE);
        menuText.setText("删除");
        menuText.setTextColor(ContextCompat.getColor(getActivity(), cn.cyvorio.scanthing.R.color.default_blue));
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu toggles only while the adapter holds at least one entry, so with an
                // empty list its clicks do nothing.
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                    // Leaving edit mode hides the delete bar, restores the menu label and drops
                    // every selection. Entering it shows the bar with the delete button disabled,
                    // since nothing is selected yet.
                    if (editMode) {
                        BoxLogUtils.logEvent("600241", null, false);
                        editMode = false;
                        adapter.setEditMode(editMode);
                        adapter.refreshAllItems();
                        deleteLayout.setVisibility(View.GONE);
                        menuText.setText("删除");
                        clearSelection();
                    } else {
                        BoxLogUtils.logEvent("600240", null, false);
                        editMode = true;
                        adapter.setEditMode(editMode);
                        adapter.refreshAllItems();
                        menuText.setText("取消");
                        deleteLayout.setVisibility(View.VISIBLE);
                        deleteButton.setEnabled(false);
                        deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                    }
                }
            }
        });

        stickyBarText = (TextView) view.findViewById(R.id.sticky_bar);
        pageCountText = (TextView) view.findViewById(R.id.correct_page_count);

        contentLayout = (FrameLayout) view.findViewById(R.id.correct_record_content_layout);
        recyclerView = (EndlessRecyleView) view.findViewById(R.id.correct_recycler_view);
        layoutManager = new GridLayoutManager(getActivity(), 3,LinearLayoutManager.VERTICAL,false);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.correct_record_delete_layout);
        deleteButton = (TextView) view.findViewById(R.id.correct_record_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoxLogUtils.logEvent("600245", null, false);
                showDeleteSelectedDialog();
            }
        });
        deleteAllButton = (TextView) view.findViewById(R.id.correct_record_delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoxLogUtils.logEvent("600242", null, false);
                showDeleteAllDialog();
            }
        });

        tryButton = (TextView) view.findViewById(R.id.correct_record_try);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShoot();
            }
        });

        emptyView = (LinearLayout) view.findViewById(R.id.correct_record_empty_view);
        errorView = (LinearLayout) view.findViewById(R.id.correct_record_error_view);
        errorRetryButton = (TextView) view.findViewById(R.id.correct_record_error_retry);
        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                // Retry resets to page 1 because onGet leaves pageNo at the nextPageNo of the last
                // successful fetch.
                pageNo = 1;
                loadData(1, 1);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // The load-more callback fetches the page held in pageNo with loadType 2, so onGet appends
        // the results rather than replacing the list.
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setHasFixedSize(true);
        adapter = new CorrectRecordAdapter();
        adapter.setEditMode(editMode);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bar height is sampled here instead of at setup. Until the first scroll state
                // change it is 0, and the push-up check below then only triggers once a header's
                // top reaches 0.
                stickyBarHeight = stickyBarText.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scan starts one past the first visible position, so the header it finds is
                // the next one coming up under the bar. If no visible header is found,
                // stickyItemPosition keeps its previous value.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisiblePosition + 1; i <= lastVisiblePosition; i++) {
                    if (adapter.getItemViewType(i) == 1001) {
                        stickyItemPosition = i;
                        break;
                    }
                }
                View stickyView = layoutManager.findViewByPosition(stickyItemPosition);
                if (stickyView != null) {
                    // Once the next header's top reaches the bar's bottom edge, the bar moves up
                    // by the overlap so the header appears to push it out. For example, a bar
                    // height of 40 and a header top of 25 give y = 15 and setY(-15).
                    if (stickyView.getTop() <= stickyBarHeight) {
                        int y = stickyBarHeight - stickyView.getTop();
                        stickyBarText.setY(-( y));
                    } else {
                        stickyBarText.setY(0);
                    }
                }
                //设置stickyBar为第一个可见view
                if (stickyPosition != layoutManager.findFirstVisibleItemPosition()) {
                    stickyPosition = layoutManager.findFirstVisibleItemPosition();
                    stickyBarText.setY(0);
                    updateStickyBar();
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The cast assumes the clicked entry carries a CorrectRecordInfo, which only
                // record entries do.
                CorrectRecordInfo info = (CorrectRecordInfo) adapter.getItem(position).getData();
                if (!editMode) {
                    BoxLogUtils.logEvent("600239", null, false);
                    // Outside edit mode, the detail screen gets the whole flattened detailList,
                    // the index of this record's first detail, the next page number and the
                    // hasMore flag.
                    Bundle args = new Bundle();
                    args.putSerializable("OCR_CHECK_RESULT_DETAIL_LIST", detailList);
                    args.putInt("OCR_CHECK_RESULT_DETAIL_POSITION", findDetailPosition(info));
                    args.putInt("OCR_CHECK_RESULT_DETAIL_PAGE", pageNo);
                    args.putInt("OCR_CHECK_RESULT_DETAIL_HAS_MORE", hasMore);
                    OcrCheckRecordDetailFragment fragment =
                            (OcrCheckRecordDetailFragment) Fragment.instantiate(getActivity(), OcrCheckRecordDetailFragment.class.getName(), args);
                    showFragment(fragment);
                } else {
                    // In edit mode, a click flips the record's flag, redraws the row and keeps
                    // selectedItems in step. The delete button is enabled only while at least one
                    // entry is selected.
                    info.selected = !info.selected;
                    adapter.refreshItem(position);
                    if (info.selected) {
                        selectedItems.add(adapter.getItem(position));
                    } else {
                        selectedItems.remove(adapter.getItem(position));
                    }
                    if (selectedItems.size() == 0) {
                        deleteButton.setEnabled(false);
                        deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                    } else {
                        deleteButton.setEnabled(true);
                        deleteButton.setBackgroundResource(R.drawable.ocr_btn_blue_selector);
                    }
                }
            }
        });

        loadData(1, 1);
    }

    /**
     * Looks up the record's first detail by taskId, ignoring case, in detailList. It returns that
     * index, or 0 when the list is empty or nothing matches. info.details must hold at least one
     * entry, since get(0) is called before any check.
     */
    private int findDetailPosition(CorrectRecordInfo info) {
        CorrectRecordDetailInfo detail = info.details.get(0);
        if (detailList != null && detailList.size() > 0) {
            int size = detailList.size();
            for (int i = 0; i < size; i++) {
                if (detailList.get(i).taskId.equalsIgnoreCase(detail.taskId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Opens the shoot screen with fragment_come_from set to 0 and logs the event after starting
     * it.
     */
    private void openShoot() {
        Bundle args = new Bundle();
        args.putInt("fragment_come_from", 0);
        showFragment(ShootFragment.class, args);
        BoxLogUtils.logEvent("600248", null, false);
    }

    @Override
    public void onPreAction(int actionType, int loadType) {
        // Only a load-more fetch (action 1 with loadType 2) skips the base handling. Deletes,
        // which are started with loadType 2, still go through super.
        if (loadType == 2) { //加载更多时不显示loading
            if (actionType != 1) {
                super.onPreAction(actionType, loadType);
            }
        } else {
            super.onPreAction(actionType, loadType);
        }
    }

    /**
     * 数据处理
     *
     * @param actionType 1:获取检查记录 2：删除选中检查记录 3:删除所有检查记录
     */
    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... params) {
        // Requests the page stored in pageNo. That is 1 for fresh loads and the server's
        // nextPageNo after each fetch.
        if (actionType == 1) {
            String url = OnlineServices.getOcrpicHistoryUrl(pageNo);
            return new DataAcquirer<OnlineCorrectRecordInfo>().get(url, new OnlineCorrectRecordInfo());
        } else if (actionType == 2) {
            String url = OnlineServices.deleteOcrHistoryUrl();
            // Posts the selected records' taskIds as a JSON array, built by
            // buildSelectedTaskIdsJson.
            return new DataAcquirer<BaseObject>().post(url, OnlineServices.buildTaskIdParams(buildSelectedTaskIdsJson()),new BaseObject());
        } else if (actionType == 3) {
            String url = OnlineServices.deleteAllOcrHistoryUrl();
            JSONObject obj = null;
            try {
                // Delete-all sends the device info JSON as the request body. If building it throws
                // JSONException, null is returned instead of a result.
                obj = OnlineServices.getDeviceInfoJson();
                return new DataAcquirer<BaseObject>().post(url, obj.toString(), new BaseObject());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Any other action type yields no result.
        return null;
    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject result, Object... objects) {
        super.onGet(actionType, loadType, result, objects);
        if (actionType == 1) { //获取检查记录
            OnlineCorrectRecordInfo info = (OnlineCorrectRecordInfo) result;
            // A first-page response replaces everything. It updates the count label and clears
            // itemList and detailList before buildItems refills them. An empty page shows the
            // empty view, hides the list, bar and menu, and returns before hasMore and pageNo are
            // updated.
            if (loadType == 1) {
                totalPageCount = info.totalPages;
                String pageCountStr = "已批改<font color=\"#5ebaff\">" + totalPageCount + "</font>页题";

                StringUtils.setHtmlText(pageCountText, pageCountStr);
                itemList.clear();
                detailList.clear();
                if (info.records == null || info.records.size() == 0) {
                    pageCountText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    stickyBarText.setVisibility(View.GONE);
                    menuText.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    pageCountText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    stickyBarText.setVisibility(View.VISIBLE);
                    menuText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
            // pageNo becomes nextPageNo, so the next load-more requests the following page.
            hasMore = info.hasMore;
            recyclerView.setLoadMoreEnable(info.hasMore);
            pageNo = info.nextPageNo;

            // The trailing load-more entry is removed before buildItems runs, so buildItems sees
            // the last record when deciding whether the new page needs a date header. After
            // removal the size equals the removed index: with 10 entries, index 9 is removed and 9
            // is notified.
            if (itemList.size() > 0 && itemList.get(itemList.size() - 1).getViewType() == 1000) {
                //移除上次加载更多
                itemList.remove(itemList.size() - 1);
                adapter.notifyItemRemoved(itemList.size());
            }

            List<BaseItemInfo> items = buildItems(info);

            // A fresh load-more entry goes at the end whenever the server reports more pages.
            if (info.hasMore == 1) { //hasMore 1:有,0:无
                items.add(new LoadMoreItemInfo());
            }
            // A first page goes into itemList and is handed to the adapter. Later pages are passed
            // to appendItems.
            if (loadType == 1) {
                itemList.addAll(items);
                adapter.setItems(itemList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.appendItems(items);
            }
            updateStickyBar();
        } else if (actionType == 2) {//删除选中记录
            // If the number of selected entries equals totalPageCount, the page is rebuilt from a
            // reset state and page 1 is reloaded. Otherwise everything is updated locally without
            // a new fetch. For example, a total of 12 with 3 selected shows 9 in the label.
            if (selectedItems.size() != totalPageCount) {
                totalPageCount -= selectedItems.size();
                String pageCountStr = "已批改<font color=\"#5ebaff\">" + totalPageCount + "</font>页题";
                StringUtils.setHtmlText(pageCountText, pageCountStr);
                itemList.removeAll(selectedItems);
                removeEmptyTimeItems();//删除选中的记录如果组内成员全部为空则移除时间头item
                // This must run before selectedItems is cleared, because it matches details
                // against the current selection.
                removeSelectedDetails();
                selectedItems.clear();
                deleteButton.setEnabled(false);
                deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                adapter.notifyDataSetChanged();
            } else {
                // This path exits edit mode, clears every list and resets paging before reloading,
                // the same steps as delete-all below.
                recyclerView.setLoadMoreEnable(0);
                pageNo = 1;
                selectedItems.clear();
                itemList.clear();
                detailList.clear();
                editMode = false;
                adapter.setEditMode(editMode);
                deleteLayout.setVisibility(View.GONE);
                menuText.setText("删除");
                deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                loadData(1, 1);
            }
        } else if (actionType == 3) {//删除全部检查记录
            // After delete-all, lists and selections are reset, edit mode is left and page 1 is
            // reloaded. The empty view appears if the server returns no records.
            recyclerView.setLoadMoreEnable(0);
            pageNo = 1;
            selectedItems.clear();
            itemList.clear();
            detailList.clear();
            editMode = false;
            adapter.setEditMode(editMode);
            deleteLayout.setVisibility(View.GONE);
            menuText.setText("删除");
            deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
            loadData(1, 1);
        }
    }

    @Override
    public void onFail(int actionType, int loadType, BaseObject baseObject, Object... objects) {
        super.onFail(actionType, loadType, baseObject, objects);
        // Only a failed first-page load replaces the list with the error view. A failed load-more
        // or delete leaves the current list on screen.
        showContent();
        if (loadType == 1) {
            menuText.setVisibility(View.GONE);
            pageCountText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            stickyBarText.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            BoxLogUtils.logEvent("600249", null, false);
        }
    }

    /**
     * stickyPosition is the adapter position whose entry supplies the bar text. pageNo is the page
     * that the next action-1 fetch requests.
     */
    private int stickyPosition = 0, pageNo = 1;
    //获取列表数据更多的监听
    EndlessRecyleView.OnLoadMoreListener loadMoreListener = new EndlessRecyleView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData(1, 2);
        }
    };
    /**
     * itemList holds header, record and load-more entries in display order. selectedItems holds
     * the entries picked in edit mode. detailList holds the details of every loaded page,
     * flattened in order and extended by each buildItems call.
     */
    private List<BaseItemInfo> itemList = new ArrayList<>();
    private List<BaseItemInfo> selectedItems = new ArrayList<>();
    private ArrayList<CorrectRecordDetailInfo> detailList = new ArrayList<>();

    /**
     * Flattens the details of every record on the page, in record order, skipping records whose
     * details are null or empty.
     */
    private ArrayList<CorrectRecordDetailInfo> collectDetails(OnlineCorrectRecordInfo info) {
        ArrayList<CorrectRecordDetailInfo> list = new ArrayList<>();
        ArrayList<CorrectRecordInfo> data = info.records;
        if (data != null && data.size() > 0) {
            int dataSize = data.size();
            for (int i = 0; i < dataSize; i++) {
                CorrectRecordInfo correctRecordInfo = data.get(i);
                ArrayList<CorrectRecordDetailInfo> details = correctRecordInfo.details;
                if (details != null && details.size() > 0) {
                    int detailsSize = details.size();
                    for (int j = 0; j < detailsSize; j++) {
                        list.add(details.get(j));
                    }
                }
            }
        }
        return list;
    }

    //时间头item，需要重新赋值
    private int stickyItemPosition = 0;
    /**
     * A header entry shows its stored text. A record entry shows the same date-and-week string
     * that buildItems writes into headers, so both look alike. A load-more entry leaves the text
     * unchanged.
     */
    private void updateStickyBar() {
        if (adapter.getItemViewType(stickyPosition) == 1001) {
            CorrectRecordTimeItemInfo timeItemInfo = (CorrectRecordTimeItemInfo) adapter.getItem(stickyPosition);
            stickyBarText.setText(timeItemInfo.getData());
        } else if (adapter.getItemViewType(stickyPosition) == 1002){
            CorrectRecordInfo correctRecordInfo = (CorrectRecordInfo) adapter.getItem(stickyPosition).getData();
            stickyBarText.setText(correctRecordInfo.date + "  " + correctRecordInfo.week);
        }
    }

    /**
     * Starts false and is toggled by the menu. It is forced back to false after everything has
     * been deleted.
     */
    private boolean editMode = false;

    /**
     * 构造item数据  type: /1000: 加载更多  1001：时间  1002：检查记录item
     */
    private List<BaseItemInfo> buildItems(OnlineCorrectRecordInfo info) {
        // This local list shadows the field, which is reached through this.itemList below.
        List<BaseItemInfo> itemList = new ArrayList<>();
        if (info.records != null && info.records.size() > 0) {
            for (int i = 0; i < info.records.size(); i++) {
                CorrectRecordInfo correctRecordInfo = info.records.get(i);
                // For a page's first record, no header is added if the existing list ends in a
                // record with the same date, so a date split across pages keeps one header. For
                // example, if page 1 ends on date A, a page 2 starting with A adds no header,
                // while one starting with B adds header B.
                if (i == 0) {
                    //此处需要判断一下分页时时间item也要添加处理
                    //上一次最后一项是检查记录item时
                    if (this.itemList.size() > 0
                            && this.itemList.get(this.itemList.size() - 1).getViewType() == 1002) {
                        if (!TextUtils.equals(((CorrectRecordInfo) this.itemList.get(this.itemList.size() - 1).getData()).date,
                                info.records.get(0).date)) {
                            CorrectRecordTimeItemInfo timeItemInfo = new CorrectRecordTimeItemInfo();
                            timeItemInfo.timeText = correctRecordInfo.date;
                            timeItemInfo.setData(correctRecordInfo.date + "  " + correctRecordInfo.week);
                            itemList.add(timeItemInfo);
                        }
                    } else {
                        CorrectRecordTimeItemInfo timeItemInfo = new CorrectRecordTimeItemInfo();
                        timeItemInfo.timeText = correctRecordInfo.date;
                        timeItemInfo.setData(correctRecordInfo.date + "  " + correctRecordInfo.week);
                        itemList.add(timeItemInfo);
                    }
                } else {
                    // Within a page, a header is added each time a record's date differs from the
                    // previous record's, so records are expected in date-grouped order.
                    if (!TextUtils.equals(correctRecordInfo.date, info.records.get(i - 1).date)) {
                        CorrectRecordTimeItemInfo timeItemInfo = new CorrectRecordTimeItemInfo();
                        timeItemInfo.timeText = correctRecordInfo.date;
                        timeItemInfo.setData(correctRecordInfo.date + "  " + correctRecordInfo.week);
                        itemList.add(timeItemInfo);
                    }
                }
                CorrectRecordItemInfo items = new CorrectRecordItemInfo();
                items.setData(correctRecordInfo);
                itemList.add(items);
            }
        }
        // Each call appends to detailList, so the first-page path clears detailList first in
        // onGet.
        this.detailList.addAll(collectDetails(info));
        return itemList;
    }

    /**
     * Empties selectedItems and resets the selected flag on every record entry the adapter holds.
     */
    private void clearSelection() {
        selectedItems.clear();
        for (BaseItemInfo item : adapter.getItems()) {
            if (item.getViewType() == 1002) {
                ((CorrectRecordInfo) item.getData()).selected = false;
            }
        }
    }

    /**
     * Returns early while detached. Either button dismisses the dialog first, and only confirm
     * (which == 0) starts action 2.
     */
    private void showDeleteSelectedDialog() {
        if (getActivity() == null) {
            return;
        }
        String title = "删除" + selectedItems.size() + "张批改记录";
        NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getActivity(), title, "删除后不可恢复", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                dialog.dismiss();
                if (which == 0) {//点击确定后
                    HashMap<String, String> param = new HashMap<>();
                    param.put("quantity", "" + selectedItems.size());
                    BoxLogUtils.logEvent("600246", param, false);
                    loadData(2, 2);
                } else {
                    BoxLogUtils.logEvent("600247", null, false);
                }
            }
        });
        // Shows the dialog only when it is not already on screen.
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    /**
     * The prompt and the logged quantity both use totalPageCount. Confirm starts action 3 with
     * loadType 2.
     */
    private void showDeleteAllDialog() {
        if (getActivity() == null) {
            return;
        }
        String str = "删除所有" + totalPageCount + "张记录吗？";
        NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getActivity(), str, "删除后不可恢复", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                dialog.dismiss();
                if (which == 0) {//点击确定后
                    HashMap<String, String> param = new HashMap<>();
                    param.put("quantity", "" + totalPageCount);
                    BoxLogUtils.logEvent("600243", param, false);
                    loadData(3, 2);
                } else {
                    BoxLogUtils.logEvent("600244", null, false);
                }
            }
        });
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }

    }

    /**
     * For example, two selected records with taskIds t1 and t2 produce ["t1","t2"].
     */
    private String buildSelectedTaskIdsJson() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            // The cast assumes selectedItems holds only record entries, which is what the
            // edit-mode click handler adds.
            CorrectRecordItemInfo itemInfo = (CorrectRecordItemInfo) selectedItems.get(i);
            jsonArray.put(itemInfo.getData().taskId);
        }
        return jsonArray.toString();
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        if (data != null && "action_ocr_correct_record".equals(data.getStringExtra("ocr_correct_record_refresh"))) {
            pageNo = 1;
            loadData(1, 1);
        }
    }

    /**
     * A header is dropped when it is followed by another header, by the load-more entry or by a
     * record of a different date, meaning its own records were all removed. A header in last
     * place is dropped too.
     * Example: [H d1, R d2] loses H d1. This expects itemList to be non-empty.
     */
    private void removeEmptyTimeItems() {
        List<BaseItemInfo> removeItems = new ArrayList<>();
        // The loop stops one entry short so that i + 1 stays in range. Removals are collected
        // first and applied afterwards, so the indexes stay steady during the scan.
        for (int i = 0; i < itemList.size() - 1; i++) {
            if (itemList.get(i).getViewType() == 1001) {
                if (itemList.get(i + 1).getViewType() == 1001 || itemList.get(i + 1).getViewType() == 1000) {
                    removeItems.add(itemList.get(i));
                } else if (itemList.get(i + 1).getViewType() == 1002) {
                    CorrectRecordTimeItemInfo timeInfo = (CorrectRecordTimeItemInfo) itemList.get(i);
                    CorrectRecordItemInfo itemInfo = (CorrectRecordItemInfo) itemList.get(i + 1);
                    if (!TextUtils.equals(timeInfo.timeText, itemInfo.getData().date)) {
                        removeItems.add(itemList.get(i));
                    }
                }
            }
        }
        if (itemList.get(itemList.size() - 1).getViewType() == 1001) {
            removeItems.add(itemList.get(itemList.size() - 1));
        }
        if (removeItems.size() > 0) {
            itemList.removeAll(removeItems);
        }

    }

    /**
     * Drops every detail whose taskId equals that of a selected record entry. Each detail is
     * compared with each selection, and the matches are collected and then removed in one
     * removeAll.
     */
    private void removeSelectedDetails() {
        List<CorrectRecordDetailInfo> removeDetails = new ArrayList<>();
        for (int j = 0; j < detailList.size(); j++) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).getViewType() == 1002) {
                    CorrectRecordItemInfo itemInfo = (CorrectRecordItemInfo) selectedItems.get(i);
                    if (TextUtils.equals(detailList.get(j).taskId, itemInfo.getData().taskId)) {
                        removeDetails.add(detailList.get(j));
                    }
                }
            }
        }
        if (removeDetails.size() > 0) {
            detailList.removeAll(removeDetails);
        }
    }
}
