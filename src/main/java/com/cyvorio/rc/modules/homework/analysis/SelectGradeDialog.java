/*
 * Shows a picker list of six grades, each held as a key and label pair. The label is displayed,
 * and the key is handed to the listener in the same form that MainAnalysisFragment sends and
 * stores as its grade. The row whose key equals the stored "pref_analysis_grade" is drawn
 * selected. A tap only notifies the listener, so the listener has to dismiss the dialog itself.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectGradeDialog extends FrameDialog {

  private ListView listView;

  private GradeSelectListener selectListener;
  private GradeAdapter adapter;

  @Override
  public View createView() {
    return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_select_grade, null);
  }

  @Override
  public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
    super.onViewCreatedImpl(rootView, savedInstanceState);
    listView = (ListView) rootView.findViewById(com.cyvorio.rc.student.R.id.lv_select_grade_list);

    adapter = new GradeAdapter(getActivity());
    // The selected key is read each time a row is bound; an empty stored grade matches no key, so
    // no row is highlighted.
    adapter.setSelectedValue(AppPreferences.getStringValue("pref_analysis_grade"));
    listView.setAdapter(adapter);

    List<NameValuePair> grades = new ArrayList<NameValuePair>();
    grades.add(new BasicNameValuePair("FirstGrade", "一年级"));
    grades.add(new BasicNameValuePair("SecondGrade", "二年级"));
    grades.add(new BasicNameValuePair("ThirdGrade", "三年级"));
    grades.add(new BasicNameValuePair("FourthGrade", "四年级"));
    grades.add(new BasicNameValuePair("FifthGrade", "五年级"));
    grades.add(new BasicNameValuePair("SixthGrade", "六年级"));
    adapter.setItems(grades);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the position indexes the items directly.
        NameValuePair item = adapter.getItem(position);

        // Without a listener a tap has no effect and the dialog stays open.
        if (selectListener != null) {
          selectListener.onGradeSelected(SelectGradeDialog.this, item.getName());
        }
      }
    });
  }

  public void setGradeSelectListener(GradeSelectListener listener) {
    this.selectListener = listener;
  }

  class GradeAdapter extends SingleTypeAdapter<NameValuePair> {

    /**
     * Grade key to highlight; set once, before the items are loaded.
     */
    private String selectedValue;

    public GradeAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      ViewHolder holder = null;
      if (view == null) {
        view = View.inflate(mContext, com.cyvorio.rc.student.R.layout.dialog_select_grade_item, null);
        holder = new ViewHolder();
        view.setTag(holder);
        holder.nameView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_select_grade_item_name);
        holder.dividerView = view.findViewById(com.cyvorio.rc.student.R.id.v_select_grade_item_divider);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      holder.dividerView.setVisibility((i == getCount() - 1) ? View.GONE : View.VISIBLE);

      NameValuePair item = getItem(i);
      holder.nameView.setText(item.getValue());

      // Compares the row's key, not its label, with the stored grade key.
      if (item.getName().equals(selectedValue)) {
        holder.nameView.setSelected(true);
      } else {
        holder.nameView.setSelected(false);
      }

      return view;
    }

    public void setSelectedValue(String value) {
      selectedValue = value;
    }

    private class ViewHolder {
      TextView nameView;
      View dividerView;
    }
  }

  /**
   * Receives the grade key, such as "FirstGrade", together with the dialog so the caller can
   * dismiss it.
   */
  public interface GradeSelectListener {
    public void onGradeSelected(SelectGradeDialog dialog, String value);
  }
}
