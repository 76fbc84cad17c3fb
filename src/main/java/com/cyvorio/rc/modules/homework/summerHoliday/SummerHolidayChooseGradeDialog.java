/*
 * Shows a dialog for choosing a school grade from one to five and saves the choice. The grid
 * adapter marks the grades passed to setHighlightedGrades until the user taps one. A tap records
 * the position and enables the confirm button. Confirm calls loadDefaultData, onProcess posts the
 * 1-based grade, and a successful result closes the dialog and then calls the finish listener. A
 * failure leaves the dialog open with a toast, and on exit the panel slides up off the screen.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SummerHolidayChooseGradeDialog extends FrameDialog implements View.OnClickListener {

    @AttachViewId(com.cyvorio.enmodule.R.id.grid_view)
    private GridView gradeGridView;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_confirm)
    private View confirmButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.dialog_title)
    private TextView titleText;

    private ClassListAdapter gradeAdapter;

    /**
     * Grade numbers as strings ("1" to "5"), compared with position + 1; they only affect rows
     * drawn before any tap.
     */
    private List<String> highlightedGrades;

    private boolean showSelection;

    /**
     * Called only after the server result is available and the dialog has finished.
     */
    private OnFinishListener finishListener;


    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_summer_holoiday_grade_choose, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Puts a 60% black backdrop behind the panel; making the root clickable keeps taps on the
        // backdrop from reaching the views underneath.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), com.cyvorio.chmodule.R.color.color_black_60));
        mRootView.setClickable(true);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.cyvorio.rc.student.R.id.id_confirm) {
            // Starts a load with action 1; onProcess ignores the action and always posts the
            // grade.
            loadDefaultData(1);
        }
    }


    @Override
    public BaseObject onProcess(int action, int flag, Object... values) {
        // getSelectedGrade is 1-based, so tapping 三年级 at position 2 sends 3, both in the URL and
        // in the body.
        String url = OnlineServices.setHolidayGradeUrl(gradeAdapter.getSelectedGrade());
        JSONObject obj = new JSONObject();
        try {
            // The grade is stored as a string, for example "3"; put on a JSONObject with a string
            // value does not fail in practice, so the catch only logs.
            obj.put("grade", "" + gradeAdapter.getSelectedGrade());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text, for example {"grade":"3"}.
        return new DataAcquirer<BaseObject>().post(url, obj.toString(), new BaseObject());
    }

    @Override
    public void onGet(int action, int flag, BaseObject result, Object... values) {
        super.onGet(action, flag, result, values);
        // Only an available result closes the dialog; finish runs before the listener is called.
        if (result.isAvailable()) {
            finish();
            if (finishListener != null)
                finishListener.onFinish();
        }
    }

    @Override
    public void onFail(int action, int flag, BaseObject result, Object... values) {
        // Restores the content view and shows a "grade change failed" toast, leaving the dialog
        // open for another try.
        showContent();
        ToastUtils.showToast(getContext(), "修改年级失败");
    }

    @Override
    public Animator getOutAnimator() {
        int height = UIUtils.getScreenHeight(getActivity());
        // Slides up from the panel's resting position to one screen height above it. On a 1920
        // px screen it ends at -1920, fully off-screen.
        Animator animator = ObjectAnimator.ofFloat(mContentPanel, "translationY", 0f, -height);
        animator.setDuration(200L);
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    private void initViews() {
        gradeAdapter = new ClassListAdapter();
        gradeGridView.setAdapter(gradeAdapter);
        confirmButton.setOnClickListener(this);
        // Confirm stays dimmed and disabled until a grade is tapped, so the default selectedIndex
        // of 0 is never submitted by itself.
        confirmButton.setAlpha(0.4f);
        confirmButton.setEnabled(false);
        titleText.setText("年级修改");
    }

    public void setHighlightedGrades(List<String> highlightedGrades) {
        this.highlightedGrades = highlightedGrades;
    }

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {

        return new Class[]{
                SummerHolidayHomeworkMainEntryFragment.class,
                SummerHolidayHomeworkGameMapFragment.class
        };
    }


    public class ClassListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater = LayoutInflater.from(getActivityIn());
        private List<String> grades = new ArrayList<>();
        /**
         * Defaults to 0 and only takes effect once selected becomes true.
         */
        private int selectedIndex = 0;
        /**
         * Switches drawing from highlight mode to selection mode after the first tap, and never
         * switches back.
         */
        private boolean selected;

        ClassListAdapter() {
            // Positions 0 to 4 hold grades one to five, which getSelectedGrade relies on.
            grades.add(0, "一年级");
            grades.add(1, "二年级");
            grades.add(2, "三年级");
            grades.add(3, "四年级");
            grades.add(4, "五年级");
        }

        @Override
        public int getCount() {
            return grades.size();
        }

        @Override
        public Object getItem(int position) {
            return grades.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row is reused only when it carries a holder; otherwise a new row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(com.cyvorio.rc.student.R.layout.item_summer_holiday_grade, null);
                viewHolder = createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String grade = (String) getItem(position);
            viewHolder.gradeName.setText(grade);
            // The listener is rebuilt on every bind so it captures this row's position; it redraws
            // all rows and enables confirm.
            viewHolder.gradeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    selected = true;
                    notifyDataSetChanged();
                    confirmButton.setAlpha(1);
                    confirmButton.setEnabled(true);
                }
            });
            // Colours and background are reset on every bind because rows are recycled; otherwise
            // a highlight could stay on another grade's row.
            viewHolder.gradeName.setTextColor(getResources().getColorStateList(com.cyvorio.rc.student.R.color.color_summer_holiday_grade));
            viewHolder.gradeName.setBackgroundResource(com.cyvorio.rc.student.R.drawable.selector_summer_holiday_grade);
            // For example, highlightedGrades ["2"] marks position 1 (二年级) in blue, but only until
            // the first tap.
            if (!selected && highlightedGrades != null && highlightedGrades.contains(String.valueOf(position + 1))) {
                viewHolder.gradeName.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                viewHolder.gradeName.setBackgroundResource(com.cyvorio.rc.student.R.drawable.shape_holiday_grade_default_selected);
            }

            // After a tap, only the chosen row is marked selected, which drives the selector
            // drawables; before any tap the selected state is left alone.
            if (selected) {
                if (position == selectedIndex) {
                    viewHolder.gradeName.setSelected(true);
                } else {
                    viewHolder.gradeName.setSelected(false);
                }
            }

            return convertView;
        }

        public int getSelectedGrade() {
            return selectedIndex + 1;
        }

        private ViewHolder createViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.gradeName = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.id_grade_name);
            return viewHolder;
        }
    }


    private static class ViewHolder {
        public TextView gradeName;
    }

    /**
     * Dismisses the dialog it receives; button 0 then resubmits the grade, which needs
     * chooseGradeDialog to have been set.
     */
    static class ResendGradeButtonListener implements DialogUtils.OnDialogButtonClickListener {
        SummerHolidayChooseGradeDialog chooseGradeDialog;

        @Override
        public void onButtonClick(FrameDialog dialog, int button) {

            dialog.dismiss();
            if (button == 0) {
                chooseGradeDialog.loadDefaultData(1);
            }
        }
    }

    //拦截所有触摸事件
    static class ConsumeAllTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    }


    public interface OnItemClickListener {

    }

    /**
     * Called after a successful grade save.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
