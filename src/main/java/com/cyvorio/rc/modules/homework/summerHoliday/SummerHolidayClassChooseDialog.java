/*
 * Lists the user's classes that have holiday homework for one subject and reports the one the user
 * picks. The caller must set the subject type, the class data and the listener before the view is
 * created, because onViewCreatedImpl reads them there. Tapping a row passes its class to the
 * listener and dismisses the dialog, and the close button finishes it.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineSHHomeworkDetailInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

import java.util.List;

public class SummerHolidayClassChooseDialog extends FrameDialog {
    /**
     * These views are looked up in onViewCreatedImpl rather than bound by annotation.
     */
    private TextView subjectText;

    private ListView classList;

    private View closeView;

    private OnChooseClassListener chooseListener;

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    /**
     * 0 is maths, 1 is Chinese, 2 is English, and any other value gets a generic holiday-practice
     * title.
     */
    private int subjectType = 0;

    /**
     * Read only in onViewCreatedImpl, so setting it after the view exists has no effect.
     */
    private OnlineSHHomeworkDetailInfo.InClass inClass;

    private ClassListAdapter adapter;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_summer_holiday_class_choose, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        subjectText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.id_subject);
        classList = (ListView) view.findViewById(com.cyvorio.rc.student.R.id.id_class_list);
        closeView = view.findViewById(cn.cyvorio.scanthing.R.id.id_close);

        if (subjectType == 0)
            subjectText.setText("数学假期练习");
        else if (subjectType == 1)
            subjectText.setText("语文假期练习");
        else if (subjectType == 2)
            subjectText.setText("英语假期练习");
        else
            subjectText.setText("假期练习");

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If the data is null or empty, the list gets no adapter and no click handler, so the
        // dialog shows only its title and close button.
        if (inClass != null && inClass.classList != null && inClass.classList.size() > 0) {
            adapter = new ClassListAdapter(inClass.classList);
            classList.setAdapter(adapter);
            classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The class is looked up through the adapter at the tapped position.
                    OnlineSHHomeworkDetailInfo.SHHClass item = (OnlineSHHomeworkDetailInfo.SHHClass) adapter.getItem(i);
                    if (chooseListener != null) {
                        chooseListener.onChooseClass(item);
                    }
                    // The listener runs before the dialog is dismissed.
                    dismiss();
                }
            });
        }

    }

    public void setInClass(OnlineSHHomeworkDetailInfo.InClass inClass) {
        this.inClass = inClass;
    }

    public class ClassListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater = LayoutInflater.from(getActivityIn());
        private List<OnlineSHHomeworkDetailInfo.SHHClass> classes;
        private int selectedIndex = 0;

        public ClassListAdapter(List<OnlineSHHomeworkDetailInfo.SHHClass> classes) {
            // Keeps the caller's list as given, so getCount and getView read it directly.
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(com.cyvorio.rc.student.R.layout.item_summer_holiday_class_homework, null);
                viewHolder = createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OnlineSHHomeworkDetailInfo.SHHClass bean = (OnlineSHHomeworkDetailInfo.SHHClass) getItem(position);
            viewHolder.className.setText(bean.className);
            // Summer-plan classes label the teacher as having recommended the homework; the others
            // as having assigned it.
            if (bean.isSummerPlan)
                viewHolder.teacherName.setText(bean.teacherName + "推荐");
            else
                viewHolder.teacherName.setText(bean.teacherName + "布置");
            // The homework count is turned into text, inserted into the string resource, and the
            // result is parsed as HTML so the resource's markup can style it.
            viewHolder.homeworkNum.setText(Html.fromHtml(getString(com.cyvorio.enmodule.R.string.summer_holiday_unfinish_homework_num, bean.homeworkNum + "")));
            return convertView;
        }

        private ViewHolder createViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.className = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.id_class_name);
            viewHolder.teacherName = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.id_teacher_name);
            viewHolder.homeworkNum = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.id_homework_num);
            return viewHolder;
        }
    }


    private static class ViewHolder {
        public TextView className;
        public TextView teacherName;
        public TextView homeworkNum;
    }


    /**
     * The listener may be null; taps then only dismiss the dialog.
     */
    public void setOnChooseClassListener(OnChooseClassListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface OnChooseClassListener {
        public void onChooseClass(OnlineSHHomeworkDetailInfo.SHHClass shhClass);
    }
}
