/*
 * Shows one ranking list for a match, either class or nationwide depending on rankType, with the
 * viewer's own entry in a header above it. matchId comes from the arguments in onCreateImpl, while
 * rankType is assigned by the creating fragment before the view is built. After the views are
 * bound, loadDefaultData triggers onProcess, which picks the URL and fetches the rank info, and
 * onGet passes the result to bindRankInfo. Times in the header and in the list rows both go
 * through setTimeText, which renders milliseconds as minutes and seconds with small grey unit
 * characters.
 */
package com.cyvorio.chmodule.playnative.homework.poetryExam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.R;
import com.cyvorio.chmodule.playnative.base.bean.OnlinePoetryRankInfo;
import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

public class PoetryExamCRankItemFragment extends ChBaseUIFragment {
    private ImageView headIv;
    private TextView nameTv;
    private TextView starTv;
    private TextView rankTv;
    private TextView timeTv;

    private AccuracListView listView;
    private RankAdapter adapter;

    /**
     * Filled from the arguments key matchId in onCreateImpl.
     */
    public int matchId;
    /**
     * A value of 1 selects the class ranking URL; every other value, including the default 0,
     * selects the nationwide one.
     */
    public int rankType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        matchId = getArguments().getInt("matchId");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_poetry_c_rank_item, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        headIv = (ImageView) view.findViewById(R.id.iv_head);
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        starTv = (TextView) view.findViewById(R.id.tv_star);
        rankTv = (TextView) view.findViewById(R.id.tv_rank);
        timeTv = (TextView) view.findViewById(R.id.tv_time);
        listView = (AccuracListView) view.findViewById(R.id.listView);
        adapter = new RankAdapter(getActivity());
        listView.setAdapter(adapter);
        // Starts the fetch; the request goes through onProcess and its result lands in onGet.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int actionType, int id, Object... objects) {
        super.onProcess(actionType, id, objects);
        // actionType is not consulted here; the URL depends only on rankType and matchId.
        String url = ChOnlineServices.getPoetryNationRankUrl(matchId + "");
        if (rankType == 1) {
            url = ChOnlineServices.getPoetryClassRankUrl(matchId + "");
        }
        return new DataAcquirer<OnlinePoetryRankInfo>().get(url, new OnlinePoetryRankInfo());
    }

    @Override
    public void onGet(int actionType, int id, BaseObject baseObject, Object... objects) {
        super.onGet(actionType, id, baseObject, objects);
        // The cast relies on the result being the OnlinePoetryRankInfo created in onProcess.
        bindRankInfo((OnlinePoetryRankInfo) baseObject);
    }

    private void bindRankInfo(OnlinePoetryRankInfo info) {
        // Own avatar, drawn through RoundedBitmapDisplayer with 90 dp converted to pixels, falling
        // back to default_student.
        ImageFetcher.getInstance().loadImage(info.myRank.headPhoto, new RoundedBitmapDisplayer(headIv, UIUtils.dip2px(90f)), R.drawable.default_student);
        // The list receives rankList while the header reads myRank, so the response needs to
        // include myRank.
        adapter.setItems(info.rankList);
        nameTv.setText(info.myRank.userName);
        starTv.setText(info.myRank.starCount + "");
        rankTv.setText("第" + info.myRank.rank + "名");
        setTimeText(info.myRank.costTime, timeTv);
    }

    private void setTimeText(long ts, TextView textView) {
        // costTime is in milliseconds and integer division drops the fraction: 125999 ms becomes
        // 125 s and the text "2分5秒".
        int ms = (int) (ts / 1000);
        String timeStr = ms / 60 + "分" + ms % 60 + "秒";
        SpannableString spannableString = new SpannableString(timeStr);
        // In "2分5秒" the unit characters are at indices 1 and 3; seconds are not zero-padded, so
        // these indices shift with the number of digits.
        int fenIndex = timeStr.indexOf("分");
        int miaoIndex = timeStr.indexOf("秒");
        ForegroundColorSpan grey1 = new ForegroundColorSpan(Color.parseColor("#99abbc"));
        // Each unit gets its own span object, because one span instance set twice on a Spannable
        // keeps only its last range.
        ForegroundColorSpan grey2 = new ForegroundColorSpan(Color.parseColor("#99abbc"));
        // A size of 10 with dip set to true means 10 dp, which makes the unit characters smaller
        // than the digits.
        AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(10, true);
        AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(10, true);
        spannableString.setSpan(grey1, fenIndex, fenIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(grey2, miaoIndex, miaoIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(size1, fenIndex, fenIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(size2, miaoIndex, miaoIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    class RankAdapter extends SingleTypeAdapter<OnlinePoetryRankInfo.PoetryRankItem> {

        public RankAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its layout and caches its child views in the tag, while a
            // recycled row reuses the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_poetry_rank_item, null);
                convertView.setTag(holder);
                holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank_index);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank_index);
                holder.starTv = (TextView) convertView.findViewById(R.id.tv_star);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OnlinePoetryRankInfo.PoetryRankItem item = getItem(position);
            ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundedBitmapDisplayer(holder.headIv, UIUtils.dip2px(90f)), R.drawable.default_student);
            holder.nameTv.setText(item.userName);
            holder.starTv.setText(item.starCount + "");
            // 前三名显示图标，其余显示名次数字
            if (item.rank > 3) {
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(item.rank + "");
            } else {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                if (item.rank == 1) {
                    holder.rankIcon.setImageResource(R.drawable.icon_poetry_rank_1);
                } else if (item.rank == 2) {
                    holder.rankIcon.setImageResource(R.drawable.icon_poetry_rank_2);
                } else if (item.rank == 3) {
                    holder.rankIcon.setImageResource(R.drawable.icon_poetry_rank_3);
                }
            }
            setTimeText(item.costTime, holder.timeTv);
            // The star count is pushed left by 30% of the screen width, for example 324 px on a
            // 1080 px wide screen, and this is reapplied on every bind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.starTv.getLayoutParams();
            layoutParams.rightMargin = (int) (UIUtils.getScreenWidth(getActivity()) * 0.3);
            holder.starTv.setLayoutParams(layoutParams);
            return convertView;
        }
    }

    /**
     * Caches a row's child views so that getView skips repeated findViewById calls on recycled
     * rows.
     */
    class ViewHolder {
        private ImageView headIv;
        private ImageView rankIcon;
        private TextView rankText;
        private TextView nameTv;
        private TextView timeTv;
        private TextView starTv;
    }
}
