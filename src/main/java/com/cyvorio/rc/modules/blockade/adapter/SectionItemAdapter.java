/*
 * Shows each section item as a list row, with its title, a state icon, an optional progress label,
 * a title colour and an enabled flag, all chosen from the item's state string. Row views are
 * reused: each one keeps its child views in a holder stored in its tag. setTier changes which icon
 * rows that have not started use, then redraws the list.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.coretext.Html;
import com.cyvorio.rc.base.bean.OnlineSection;
import com.cyvorio.rc.student.R;

public class SectionItemAdapter extends SingleTypeAdapter<OnlineSection.SectionItemInfo> {

    /**
     * Stays null until setTier is called; only the exact value "Stone" picks the plain not-started
     * icon, and any other value, including null, picks the bronze one.
     */
    private String tier;

    public SectionItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A view is inflated only when no reused view is passed in; the holder goes into the tag
        // so later calls skip the findViewById lookups.
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_section_item, null);
            viewHolder = new ViewHolder();
            viewHolder.stateImage = (ImageView) view.findViewById(R.id.section_item_state_img);
            viewHolder.progress = (TextView) view.findViewById(R.id.section_item_progress);
            viewHolder.title = (TextView) view.findViewById(R.id.section_item_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OnlineSection.SectionItemInfo sectionItemInfo = getItem(i);

        viewHolder.title.setText(sectionItemInfo.sectionName);

        // The constant is the receiver of equals, so a null state causes no exception; any state
        // other than "Pass" or "Ing", including null, falls through to the not-started branch.
        if ("Pass".equals(sectionItemInfo.state)) {
            viewHolder.stateImage.setImageResource(R.drawable.section_item_done_bg);
            // Every branch sets visibility, colour, icon and enabled state, because a reused view
            // still carries whatever the previous row set.
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.title.setTextColor(0xff515151);
            view.setEnabled(true);
        } else if ("Ing".equals(sectionItemInfo.state)) {
            viewHolder.stateImage.setImageResource(R.drawable.section_item_doing_bg);
            view.setEnabled(true);
            viewHolder.progress.setVisibility(View.VISIBLE);
            // With passSection 3 and totalSection 10, this shows "3" in dark brown followed by
            // "/10" in gold.
            viewHolder.progress.setText(Html.fromHtml("<font color='#674d14'>" + sectionItemInfo.passSection + "</font><font color='#dab926'>/" + sectionItemInfo.totalSection + "</font>"));
            viewHolder.title.setTextColor(0xff515151);
        } else {
            if ("Stone".equals(tier)) {
                viewHolder.stateImage.setImageResource(R.drawable.section_item_unstart);
            } else {
                viewHolder.stateImage.setImageResource(R.drawable.section_item_unstart_bronze);
            }

            viewHolder.title.setTextColor(0xffc1c1c1);
            view.setEnabled(false);
            viewHolder.progress.setVisibility(View.GONE);
        }

        return view;
    }

    public void setTier(String tier){
        this.tier = tier;
        // Visible rows only pick up the new not-started icon once the list rebinds, so the setter
        // triggers that itself.
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView stateImage;
        public TextView title;
        public TextView progress;
    }
}
