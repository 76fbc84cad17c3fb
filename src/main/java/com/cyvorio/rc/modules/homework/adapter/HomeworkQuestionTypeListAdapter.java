/*
 * Builds one list row per question type, showing the type's name with an icon on its left and its
 * question count followed by "道题". Rows are reused through a ViewHolder kept in the view tag, so
 * the icon is set on every call, default case included, to overwrite whatever icon a reused row
 * showed before.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.bean.QuestionTypeInfo;
import com.cyvorio.rc.student.R;

public class HomeworkQuestionTypeListAdapter extends SingleTypeAdapter<QuestionTypeInfo> {

    public HomeworkQuestionTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first call for a row inflates the layout and caches its two text views in the tag;
        // later calls with a recycled view only read the tag back.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.dialog_layout_hw_content_type_item, null);
            holder = new ViewHolder();
            // This id comes from the com.cyvorio.im R class, not this module's R, so the inflated
            // layout must contain a view with that id.
            holder.nameText = (TextView) convertView.findViewById(com.cyvorio.im.R.id.name);
            holder.numText = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuestionTypeInfo info = getItem(position);
        holder.nameText.setText(info.name);
        // The count is joined to the suffix as text, so a count of 5 shows "5道题".
        holder.numText.setText(info.count + "道题");

        // A switch on a String throws NullPointerException when the name is null, so every item
        // needs a name.
        switch (info.name) {
            case "词汇题":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_cihui_icon, 0, 0, 0);
                break;
            case "朗读题":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_reading_icon, 0, 0, 0);
                break;
            case "背诵题":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_repeat_icon, 0, 0, 0);
                break;
            case "拼音题":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_pinyin_icon, 0, 0, 0);
                break;
            case "字词练习":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_word_icon, 0, 0, 0);
                break;
            case "诗词练习":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_shici_icon, 0, 0, 0);
                break;
            case "个性化背诵题":
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_person_icon, 0, 0, 0);
                break;
            // Any name not listed above gets the same icon as "字词练习".
            default:
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homework_type_word_icon, 0, 0, 0);
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView nameText;
        public TextView numText;
    }
}
