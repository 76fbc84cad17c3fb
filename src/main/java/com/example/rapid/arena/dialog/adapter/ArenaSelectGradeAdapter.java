/*
 * Shows a RecyclerView list of OnlineGradeInfo.GradeInfo items as grade rows. Each row shows the
 * grade number followed by "年级", the score as integral/totalIntegral, and the cup count.
 * onCreateViewHolder and onBindViewHolder hand off to inflateItemHolder and bindItemHolder, which
 * cache four views by id and then look them up. The row whose grade matches the per-user
 * "pref_arena_grade" preference is highlighted, and tapping a row passes its item to the listener
 * given through setItemClickListener.
 */
package com.example.rapid.arena.dialog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.Utils;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.utils.AppPreferences;

public class ArenaSelectGradeAdapter extends SingleRecycleViewAdapter {

    public interface IItemOnClick {
        void onItemClick(OnlineGradeInfo.GradeInfo i);
    }

    /**
     * Receives the tapped row's GradeInfo from the click handler that bindItemHolder sets. Set it
     * before rows can be tapped.
     */
    private IItemOnClick itemClickListener;

    public ArenaSelectGradeAdapter(Context context) {
        super(context);
    }

    @NonNull
    public HashViewHolder inflateItemHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_arena_select_grade_item, parent, false);
        // These four ids are cached here so bindItemHolder can fetch them with getView each time a
        // reused holder is bound.
        HashViewHolder hashViewHolder = new HashViewHolder(view);
        hashViewHolder.cacheView(R.id.tv_grade);
        hashViewHolder.cacheView(R.id.tv_free_practice_integral);
        hashViewHolder.cacheView(R.id.tv_cup);
        hashViewHolder.cacheView(R.id.iv_selected);
        return hashViewHolder;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return inflateItemHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder always builds holders through
        // inflateItemHolder, which returns a HashViewHolder.
        bindItemHolder((HashViewHolder) viewHolder, i);
    }

    public void bindItemHolder(@NonNull HashViewHolder hashViewHolder, final int i) {
        //绑定年级数据
        TextView textViewGrade = (TextView) hashViewHolder.getView(R.id.tv_grade);
        TextView textViewIntegral = (TextView) hashViewHolder.getView(R.id.tv_free_practice_integral);
        TextView textViewCup = (TextView) hashViewHolder.getView(R.id.tv_cup);
        ((TextView) hashViewHolder.getView(R.id.tv_grade)).setText(
                Utils.gradeToNumber(((OnlineGradeInfo.GradeInfo) getItem(i)).grade) + "年级");
        ((TextView) hashViewHolder.getView(R.id.tv_free_practice_integral)).setText(
                ((OnlineGradeInfo.GradeInfo) getItem(i)).integral + "/" + ((OnlineGradeInfo.GradeInfo) getItem(i)).totalIntegral);
        ((TextView) hashViewHolder.getView(R.id.tv_cup)).setText(((OnlineGradeInfo.GradeInfo) getItem(i)).cups + "");
        // The handler captures the bind position i and calls getItem(i) when tapped, so it reports
        // the item at that position.
        hashViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 更换当前年级 */
                itemClickListener.onItemClick((OnlineGradeInfo.GradeInfo) getItem(i));
            }
        });
        // Both sides go through Utils.gradeToNumber, so a row matches when its grade and the
        // stored per-user grade map to the same number. FreePracticeFragment reads the same
        // preference key as its current grade.
        if (Utils.gradeToNumber(((OnlineGradeInfo.GradeInfo) getItem(i)).grade) == Utils.gradeToNumber(
                (AppPreferences.getStringValue("pref_arena_grade" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId())))) {
            hashViewHolder.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
            textViewGrade.setTextColor(context.getResources().getColor(R.color.color_4db5fd));
            textViewIntegral.setTextColor(context.getResources().getColor(R.color.color_4db5fd));
            textViewCup.setTextColor(context.getResources().getColor(R.color.color_4db5fd));
        } else {
            // Both branches set the visibility and all three colours, because a recycled holder
            // may still carry the highlight of the row it showed before.
            hashViewHolder.getView(R.id.iv_selected).setVisibility(View.GONE);
            textViewGrade.setTextColor(context.getResources().getColor(R.color.color_787878));
            textViewIntegral.setTextColor(context.getResources().getColor(R.color.color_787878));
            textViewCup.setTextColor(context.getResources().getColor(R.color.color_787878));
        }
    }

    public void setItemClickListener(IItemOnClick iItemOnClick) {
        this.itemClickListener = iItemOnClick;
    }
}
