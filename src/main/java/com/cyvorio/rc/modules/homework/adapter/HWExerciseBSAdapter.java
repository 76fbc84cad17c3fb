/*
 * Draws one cell per exercise result: a 1-based index over a green or red round background chosen
 * by correctness, plus a hint icon when the exercise was redone. Child views are looked up once
 * per new cell and reused through the view tag.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.base.bean.OnlineHWBSResult;
import com.cyvorio.rc.student.R;

public class HWExerciseBSAdapter extends SingleTypeAdapter<OnlineHWBSResult.HWBaseExerciseInfo> {

    /**
     * Passes no context to the base class; getView inflates with the parent's context instead.
     */
    protected HWExerciseBSAdapter() {
        super(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.layout_hw_base_exercise_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.indexText = (TextView) convertView.findViewById(R.id.tv_hw_base_exercise_item_index);
            holder.backgroundImage = (ImageView) convertView.findViewById(R.id.iv_hw_base_exercise_item_bg);
            holder.hintImage = (ImageView) convertView.findViewById(R.id.iv_hw_base_exercise_item_hint);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineHWBSResult.HWBaseExerciseInfo exerciseInfo = getItem(position);
        // The index shown is position plus one, so the first cell reads 1.
        holder.indexText.setText("" + (position + 1));
        if (exerciseInfo.correct) {
            holder.backgroundImage.setImageResource(R.drawable.ic_round_green);
        } else {
            holder.backgroundImage.setImageResource(R.drawable.ic_round_red);
        }
        // The hint shows only for redoTimes above 0; setting GONE otherwise resets recycled cells.
        holder.hintImage.setVisibility(exerciseInfo.redoTimes > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        public TextView indexText;
        public ImageView backgroundImage;
        public ImageView hintImage;
    }
}
