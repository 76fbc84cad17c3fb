/*
 * Lists arena levels, each with its name, cups, integral and photo, and highlights the row
 * matching a given level name. The grade number and level name come from the fragment arguments.
 * onViewCreatedImpl builds the adapter, wires pull-to-refresh and starts the first load. The
 * framework then calls onProcess to fetch the list for that grade from a URL, and calls onGet or
 * onFail, both of which end the refresh spinner. On success the adapter is filled and the list
 * scrolls to the matching level. Tapping any row closes the page.
 */
package com.example.rapid.arena;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaIntroInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

/**
 * 功能：天梯介绍页面
 */

public class ArenaIntroFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewStrId("arena_intro_sp")
    private SwipeRefreshLayout refreshLayout;

    @AttachViewStrId("arena_intro_lv")
    private ListView listView;

    private ArenaIntroAdapter adapter;

    /**
     * Both stay at their defaults, 0 and null, when no arguments are given; in that case a row is
     * highlighted only if its own level name is also null, since TextUtils.equals treats two nulls
     * as equal.
     */
    private int gradeNum;
    private String levelName;

    @Override
    protected Animation getAnimationIn() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected Animation getAnimationOut() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_intro, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if(getArguments() != null) {
            levelName = getArguments().getString("key_level_name");
            gradeNum = getArguments().getInt("key_grade_num");
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDefaultData(2);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.color_main);
        adapter = new ArenaIntroAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row tap closes the page, whichever row it is.
                finish();
            }
        });
        // Starts the first load only after the adapter exists, since onGet writes into it.
        loadDefaultData(1);

    }

    @Override
    public void onPreAction(int action, int flag) {
        super.onPreAction(action, flag);
        // Clears the loading view's background on each load so the layout behind it stays visible.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BaseObject onProcess(int action, int flag, Object... params) {
        // The URL depends on gradeNum, so a fragment opened without arguments requests grade 0.
        String url = OnlineServices.getArenaIntroUrl(gradeNum);
        DataAcquirer<OnlineArenaIntroInfo> acquirer = new DataAcquirer();
        // Passes a fresh OnlineArenaIntroInfo for the acquirer to fill; onGet casts the result
        // back to that type.
        return acquirer.acquire(url, new OnlineArenaIntroInfo(), -1l);
    }

    @Override
    public void onGet(int action, int flag, BaseObject result, Object... params) {
        super.onGet(action, flag, result, params);
        // Ends the spinner before the emptiness check, so a reply with no items still stops it.
        refreshLayout.setRefreshing(false);
        OnlineArenaIntroInfo info = (OnlineArenaIntroInfo) result;
        // A null result or an empty list returns early and leaves the rows already shown in place.
        if (info == null || info.introList == null || info.introList.isEmpty()) {
            return;
        }

        adapter.setItems(info.introList);
        // Scrolls to the first row whose level name equals the given one; if none matches, the
        // scroll position is left as it is.
        for(int i = 0; i < info.introList.size(); i++) {
            OnlineArenaIntroInfo.ArenaIntroInfo activeInfo = info.introList.get(i);
            if(TextUtils.equals(levelName, activeInfo.levelName)) {
                listView.setSelection(i);
                break;
            }
        }

    }

    @Override
    public void onFail(int action, int flag, BaseObject result, Object... params) {
        super.onFail(action, flag, result, params);
        // Failure also ends the spinner; the current rows stay.
        refreshLayout.setRefreshing(false);
    }


    private class ArenaIntroAdapter extends SingleTypeAdapter<OnlineArenaIntroInfo.ArenaIntroInfo> {

        public ArenaIntroAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // New cells are inflated only when no recycled one is passed in; the holder then
                // lives in the cell's tag.
                convertView = View.inflate(mContext, R.layout.arena_layout_arena_intro_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OnlineArenaIntroInfo.ArenaIntroInfo activeInfo = getItem(position);
            holder.titleView.setText(activeInfo.levelName);
            holder.cupsView.setText(activeInfo.cups);
            // Prefixes the integral with 积分+; for example, an integral of 20 shows as 积分+20.
            holder.integralView.setText("积分+" + activeInfo.integral);
            ImageFetcher.getInstance().loadImage(activeInfo.photo, holder.iconView, 0);
            // Set on every bind, so a recycled row never keeps the previous row's highlight.
            if(TextUtils.equals(levelName, activeInfo.levelName)) {
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView titleView;
            public TextView cupsView;
            public TextView integralView;
            public ImageView iconView;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.arena_intro_title);
                cupsView = (TextView) view.findViewById(R.id.arena_intro_cups);
                integralView = (TextView) view.findViewById(R.id.arena_intro_integral);
                iconView = (ImageView) view.findViewById(R.id.arena_intro_icon);

            }

        }
    }

}
