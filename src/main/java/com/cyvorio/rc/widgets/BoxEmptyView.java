/*
 * An empty-state view with two fixed layouts, both built on BaseEmptyView's showEmpty. The first
 * is for a student with no class: its button opens the join-class fragment and its underlined link
 * opens a help web page. The second is for an empty decorations list and offers no button.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.JoinClassFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class BoxEmptyView extends BaseEmptyView{

    public BoxEmptyView(Context context) {
        super(context);
    }

    /**
     * 显示无班级的空页面
     */
    public void showJoinClassEmpty() {
        showEmpty(R.drawable.empty_noclass,
                "找老师要班群号","加入班群就能收到老师留的练习","加入新班群",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is logged as an analytics event before the fragment is created
                        // and shown by the hosting fragment.
                        UMengUtils.onEvent("class_join_click");
                        JoinClassFragment joinClassFragment =  (JoinClassFragment) Fragment.instantiate(getBaseUIFragment().getActivity(), JoinClassFragment.class.getName());
                        getBaseUIFragment().showFragment(joinClassFragment);
                    }
                });

        Spanned linkHtml = Html.fromHtml("<u>什么是班群号?</u>");
        showLink(linkHtml, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is opened through the hosting fragment's helper, which receives
                // the title and URL in a Bundle under the keys title and weburl.
                Bundle bundle = new Bundle();
                bundle.putString("title","什么是班群号");
                bundle.putString("weburl",OnlineServices.getClassNumberUrl());
                ((UIFragmentHelper)(getBaseUIFragment().getUIFragmentHelper())).openWeb(bundle);
            }
        });
    }

    public void showDecorationEmpty() {
        // An empty button label and a null listener mean no action is offered.
        showEmpty(R.drawable.empty_decoration,
                "更多荣誉正在来的路上", "改天再来看看哦", "", null);
    }
}
