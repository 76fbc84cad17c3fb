/*
 * Lists the user's cleanup records with pull-to-refresh and load-more, and opens a record's detail
 * on tap. onProcess builds each request, convertData2List turns the response into rows, and
 * RecordListViewAdapter binds them. Paging is keyed on the last loaded record's homeworkId rather
 * than on a page number. The swipe panel is disabled whenever the empty view is shown and
 * re-enabled on the next successful result, and a tapped row passes its homeworkId to
 * WrongRecordDetailFragment as recordId.
 */
package com.cyvorio.rc.modules.wrong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineWrongRecordInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 错题扫除记录界面
 */
public class WrongRecordFragment extends ListFragment<UIFragmentHelper, OnlineWrongRecordInfo.WrongRecordItem> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getBoxTitleBar().setTitle("错题扫除记录");
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setLoadMoreImage(R.drawable.loading);
        setLoadMoreImageAnim(R.anim.anim_rotate_loading);
        // The refresh spinner uses the main color from the cn.cyvorio.scanthing resources.
        mSrlPanel.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        mLvListView.setOnItemClickListener(itemClickListener);
        // The first load starts as soon as the view exists.
        refresh();
    }

    @Override
    protected SingleTypeAdapter<OnlineWrongRecordInfo.WrongRecordItem> buildListAdapter() {
        return new RecordListViewAdapter(getActivity());
    }

    @Override
    public List<OnlineWrongRecordInfo.WrongRecordItem> convertData2List(BaseObject result) {
        OnlineWrongRecordInfo onlineWrongRecordInfo = (OnlineWrongRecordInfo) result;
        return onlineWrongRecordInfo.records;
    }

    /**
     * Example: with flag 2 and 20 rows loaded, the URL carries the 20th row's homeworkId; any
     * other flag, or an empty or missing adapter, sends "0" to start from the beginning.
     */
    @Override
    public BaseObject onProcess(int actionType, int flag, Object... params) {
        // when loading more, continue after the last loaded record
        String url = OnlineServices.getCleanupRecordUrl(flag == 2 && mListAdapter != null
                && mListAdapter.getCount() > 0 ? mListAdapter.getItem(mListAdapter.getCount() - 1).homeworkId : "0");

        DataAcquirer<OnlineWrongRecordInfo> wrongRecordAcquirer = new DataAcquirer<>();
        return wrongRecordAcquirer.get(url, new OnlineWrongRecordInfo());
    }

    @Override
    public void onGet(int actionType, int flag, BaseObject result, Object... params) {
        // Re-enabled before the base handler runs because showEmpty disables pull-to-refresh,
        // which would otherwise stay off after a later success.
        mSrlPanel.setEnabled(true);
        super.onGet(actionType, flag, result, params);
    }

    @Override
    public void onFail(int actionType, int flag, BaseObject result, Object... params) {
        super.onFail(actionType, flag, result, params);
        mLvListView.setLoadStatus(false);
        // The empty view appears only when nothing is loaded; a failed load-more keeps the rows
        // already shown.
        if ((mListAdapter == null) || (mListAdapter.isEmpty())) {
            showEmpty();
        }
    }

    @Override
    protected void showEmpty() {
        // Pull-to-refresh is turned off while the empty view is shown; onGet turns it back on.
        mSrlPanel.setEnabled(false);
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_no_wrong_record, "还没有扫除记录哦", "", null, null);
    }

    class RecordListViewAdapter extends SingleTypeAdapter<OnlineWrongRecordInfo.WrongRecordItem> {

        public RecordListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Each inflated row keeps its three text views in a Holder stored as its tag, so
            // recycled rows skip the lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(this.mContext, R.layout.layout_wrong_record_list_item, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.record_item_time);
                holder.countView = (TextView) convertView.findViewById(R.id.record_item_count);
                holder.integralView = (TextView) convertView.findViewById(R.id.record_item_integral);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            OnlineWrongRecordInfo.WrongRecordItem item = getItem(position);
            // addTime is in seconds and is scaled to milliseconds, e.g. 90 becomes 90000. A zero
            // time clears the label.
            if (item.addTime > 0L)
                holder.timeView.setText(DateUtil.formatDateTime(item.addTime * 1000L) + "  大扫除");
            else
                holder.timeView.setText("");
            // Each row shows the wiped count as text and the added integral prefixed with a plus
            // sign, e.g. addIntegral 5 shows "+5".
            holder.countView.setText("成功扫除" + item.wipedNum + "道习题");
            holder.integralView.setText("+" + item.addIntegral);
            return convertView;
        }

        /**
         * Caches one row's views; it is created once per inflated row and read back from the tag
         * on reuse.
         */
        class Holder {
            TextView timeView;
            TextView countView;
            TextView integralView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UMengUtils.onEvent("b_homework_mistakecleaning_history_details");
            OnlineWrongRecordInfo.WrongRecordItem item = (OnlineWrongRecordInfo.WrongRecordItem) parent.getItemAtPosition(position);
            WrongRecordDetailFragment fragment = (WrongRecordDetailFragment) newFragment(getActivity(), WrongRecordDetailFragment.class);
            // recordId must be assigned before showFragment, because the detail fragment reads it
            // when it requests its data.
            fragment.recordId = item.homeworkId;
            showFragment(fragment);
        }
    };
}
