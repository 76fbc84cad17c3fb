/*
 * Builds one view per poem line for a lyric-style list. Row 0 is a bold title row with an audio
 * icon beside it, row 1 is smaller text, and the remaining rows are regular lines, with extra
 * bottom space on the last. Each row's TextView is kept by position so callers can reach the lines
 * through getPoetyTxts.
 */
package com.cyvorio.rc.modules.homework.poety;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.ChinesePoetyBean;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.LRCAdapter;

import java.util.List;

public class PoetyLRCAdapter extends LRCAdapter {

    private List<ChinesePoetyBean> chinesePoetyBeanList;
    private Context mContext;
    private TextView[] poetyTxts;
    private ImageView mIvPoetyAudio;

    public PoetyLRCAdapter(Context mContext, List<ChinesePoetyBean> list) {
        this.mContext = mContext;
        this.chinesePoetyBeanList = list;
        // The array has one slot per list item, filled by position as getView builds each row. A
        // slot stays null until its row has been built.
        poetyTxts = new TextView[list.size()];
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return chinesePoetyBeanList.size();
    }

    public TextView[] getPoetyTxts() {
        return poetyTxts;
    }

    /**
     * Returns null until getView has built row 0, and afterwards the icon from the most recent
     * build of that row.
     */
    public ImageView getIvPoetyAudio() {
        return mIvPoetyAudio;
    }

    /**
     * A new view is built on every call and convertView is never reused, so the stored TextView
     * and icon always belong to the latest build.
     */
    @Override
    public View getView(int position, View convertView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = UIUtils.dip2px(20);
        TextView txt = new TextView(getContext());
        txt.setText(chinesePoetyBeanList.get(position).text);
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(0xFF4F6171);
        txt.setLines(1);
        poetyTxts[position] = txt;
        // The checks run in order, so position 0 is a title even when the list has one item. With
        // two items, position 1 takes the small-text branch and the last-row bottom margin never
        // applies.
        if (position == 0) {
            RelativeLayout titleLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            txt.setTextSize(20);
            // The title needs an id so that the icon's RIGHT_OF rule can place the 24dp icon 10dp
            // right of it, centred vertically.
            txt.setId(R.id.poety_text_title);
            txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            txt.setLayoutParams(titleLayoutParams);
            titleLayout.addView(txt);
            //音频
            mIvPoetyAudio = new ImageView(getContext());
            mIvPoetyAudio.setImageResource(com.cyvorio.chmodule.R.drawable.icon_poety_audio);
            mIvPoetyAudio.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(24), UIUtils.dip2px(24));
            audioParams.addRule(RelativeLayout.RIGHT_OF, txt.getId());
            audioParams.addRule(RelativeLayout.CENTER_VERTICAL);
            audioParams.leftMargin = UIUtils.dip2px(10);
            mIvPoetyAudio.setLayoutParams(audioParams);
            titleLayout.addView(mIvPoetyAudio);
            mIvPoetyAudio.setOnClickListener(onClick);
            titleLayout.setLayoutParams(params);
            return titleLayout;
        } else if (position == 1) {
            txt.setTextSize(13);
            txt.setLayoutParams(params);
            return txt;
        } else if (position == getCount() - 1) {
            params.bottomMargin = UIUtils.dip2px(20);
            txt.setTextSize(20);
            txt.setLayoutParams(params);
            return txt;
        }
        txt.setTextSize(20);
        txt.setLayoutParams(params);
        return txt;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

}
