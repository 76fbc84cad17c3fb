/*
 * Supplies the overlay view for a class group guide, choosing one of two layouts from the type
 * string passed to the constructor. getView inflates the layout, looks up both guide layouts and
 * subtitle views, and then applies the type. That makes getView the required first call before
 * applyGuideType can touch those fields. getAnchor derives a position from the same type, and
 * getFitPosition returns a fixed value.
 */
package com.cyvorio.rc.modules.classgroup;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class ClassGroupGuideComponent extends GuideComponent {

    private TextView subTitleText;
    private TextView subTitleText1;

    private RelativeLayout honorWallGuideLayout;
    private RelativeLayout rankTopGuideLayout;

    private String guideType;

    /**
     * The type must be non-null, because a switch on a String calls hashCode and a null type
     * throws NullPointerException in applyGuideType and getAnchor.
     */
    public ClassGroupGuideComponent(String type) {
        guideType = type;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.class_group_guide, null);

        honorWallGuideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_honor_wall_guide);
        rankTopGuideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rank_top_guide);
        subTitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
        subTitleText1 = (TextView) rootView.findViewById(R.id.tv_sub_title_1);
        applyGuideType();
        return rootView;
    }

    /**
     * Type "1" shows the honor wall layout and sets its subtitle. Type "2" shows the rank top
     * layout and sets the second subtitle. Any other value leaves both layouts with their inflated
     * visibility and both subtitles unset. The subtitles use Html.fromHtml so the font tag colors
     * part of the text.
     */
    private void applyGuideType() {
        switch (guideType) {
            case "1":
                rankTopGuideLayout.setVisibility(View.GONE);
                honorWallGuideLayout.setVisibility(View.VISIBLE);
                subTitleText.setText(Html.fromHtml("在这里让同学们看到<font color='#fad400'>你的荣誉</font>"));
                break;
            case "2":
                rankTopGuideLayout.setVisibility(View.VISIBLE);
                honorWallGuideLayout.setVisibility(View.GONE);
                subTitleText1.setText(Html.fromHtml("第一名将会<font color='#fad400'>占领榜单封面</font>哦~"));
                break;
        }
    }

    /**
     * Type "1" gives 4 and type "2" gives 2; any other type keeps the initial 2, so only "1"
     * changes the result.
     */
    @Override
    public int getAnchor() {
        int position = 2;
        switch (guideType) {
            case "1":
                position = 4;
                break;
            case "2":
                position = 2;
                break;
        }

        return position;
    }

    @Override
    public int getFitPosition() {
        return 112;
    }
}
