/*
 * Shows a closable list of holiday live courses and reports the one the user taps. The caller
 * hands in the courses with setItems and a callback with setOnChooseLiveCourseListener.
 * onViewCreatedImpl builds ChooseLiveCourseAdapter over that list and wires the row click, which
 * passes the chosen item to the callback and then dismisses the dialog. getOutAnimator supplies
 * the exit animation, which slides the content panel upward off the screen.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineSHHomeworkDetailInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class HolidayLiveCourseDialog extends FrameDialog {
    private ChooseLiveCourseAdapter adapter;
    /**
     * The course list is read once in onViewCreatedImpl, so setItems must run before the view is
     * created; items set later are never shown.
     */
    private List<OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem> items;
    /**
     * Read at click time, so it can be set any time before a row is tapped; when it is null, a tap
     * only dismisses the dialog.
     */
    private OnChooseLiveCourseListener listener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_holiday_live_course_choose, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        final ListView listView = (ListView) view.findViewById(R.id.lv_live_course_list);
        view.findViewById(cn.cyvorio.scanthing.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a null or empty list no adapter or click handler is installed, which leaves an
        // empty list whose only way out is the close button.
        if (items != null && items.size() > 0) {
            adapter = new ChooseLiveCourseAdapter(items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter wraps the same list, so the clicked position is directly the
                    // list index.
                    OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem item = (OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem) adapter.getItem(position);
                    if (listener != null) {
                        listener.onCourseChosen(item);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public Animator getOutAnimator() {
        // The panel moves from its resting place (0) to minus the full screen height, e.g. from 0
        // to -1920 on a 1920-pixel-tall screen, so it ends wholly above the top edge. The
        // accelerate interpolator makes it start slowly and leave fast over 200 ms.
        final int top = UIUtils.getScreenHeight(getActivityIn());
        ObjectAnimator anim = ObjectAnimator.ofFloat(mContentPanel,
                "translationY", 0f, -top);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public void setItems(List<OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem> items) {
        this.items = items;
    }

    public void setOnChooseLiveCourseListener(OnChooseLiveCourseListener listener) {
        this.listener = listener;
    }

    public interface OnChooseLiveCourseListener {
        void onCourseChosen(OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem item);
    }


    /**
     * Caches the two text views of a row so recycled rows skip findViewById; it is stored as the
     * row view's tag.
     */
    private static class ViewHolder {
        TextView subjectView;
        TextView teacherView;
    }

    /**
     * An inner, non-static class, so it can reach the dialog's activity, context and string
     * resources.
     */
    public class ChooseLiveCourseAdapter extends BaseAdapter {
        private final LayoutInflater mInflater = LayoutInflater.from(getActivityIn());
        private List<OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem> items;

        ChooseLiveCourseAdapter(List<OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled view without a tag is inflated afresh, so every view returned carries a
            // ViewHolder in its tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.item_holiday_live_course_choose, null);
                vh = createViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem item = (OnlineSHHomeworkDetailInfo.HolidayLiveCourseItem) getItem(position);
            // Subject code 0 shows the math label; any other value, 1 or otherwise, shows the
            // Chinese label.
            if (item.subject == 0) {
                vh.subjectView.setText(R.string.holiday_live_course_math);
            } else {
                vh.subjectView.setText(R.string.holiday_live_course_chinese);
            }
            // The course title is formatted into the assignment string, and the first
            // title.length() characters of the result are colored with color_569dfe.
            SpannableString ss = new SpannableString(getString(R.string.holiday_live_course_teahcer_assign, item.title));
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.color_569dfe)), 0, item.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.teacherView.setText(ss);

            return convertView;
        }

        private ViewHolder createViewHolder(View convertView) {
            ViewHolder vh = new ViewHolder();
            vh.subjectView = (TextView) convertView.findViewById(R.id.tv_live_course_subject_title);
            vh.teacherView = (TextView) convertView.findViewById(R.id.tv_live_course_teacher) ;
            return vh;
        }
    }
}
