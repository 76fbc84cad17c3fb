/*
 * Shows a vertical, divided list of grades; tapping a row hands that grade to a caller-supplied
 * callback and closes the dialog. Grades arrive by one of two paths. onProcess fetches
 * OnlineGradeInfo from the alternate grade-list URL and onGet passes its gradeList to the adapter.
 * Otherwise a caller passes a list to setGrades. Both paths replace the adapter's items, so
 * whichever runs last decides what is shown.
 */
package com.example.rapid.arena.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.dialog.adapter.ArenaSelectGradeAdapter;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.List;

public class MainArenaSelectGradeDialog extends FrameDialog {

    private RecyclerView gradeList;
    private ArenaSelectGradeAdapter gradeAdapter;
    /**
     * Supplied by the caller through setItemClickListener. It must be set before any row is
     * clicked, because the adapter callback calls it with no null check.
     */
    private ArenaSelectGradeAdapter.IItemOnClick itemClickListener;


    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_arena_select_grade_dialog, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gradeList = (RecyclerView) view.findViewById(R.id.rv_grade);
        gradeList.setLayoutManager(new LinearLayoutManager(getActivityIn()));
        gradeList.addItemDecoration(new DividerItemDecoration(getActivityIn(), LinearLayout.VERTICAL));
        // Both overrides only call super, so this decoration adds no offsets or drawing beyond the
        // default.
        gradeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        gradeAdapter = new ArenaSelectGradeAdapter(getActivityIn());
        gradeList.setAdapter(gradeAdapter);
        // Forwards the chosen grade to the caller's callback first, then dismisses.
        gradeAdapter.setItemClickListener(new ArenaSelectGradeAdapter.IItemOnClick() {
            @Override
            public void onItemClick(OnlineGradeInfo.GradeInfo gradeInfo) {
                itemClickListener.onItemClick(gradeInfo);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onPreAction(int loadType, int pageId) {
        super.onPreAction(loadType, pageId);
        // Made transparent, so the loading view does not paint its own background over
        // the dialog.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BaseObject onProcess(int loadType, int pageId, Object... data) {
        // Ignores loadType and pageId, so every load fetches the same list.
        String url = OnlineServices.getGradeListAltUrl();
        return new DataAcquirer<OnlineGradeInfo>().get(url, new OnlineGradeInfo());
    }

    @Override
    public void onGet(int loadType, int pageId, BaseObject result, Object... data) {
        super.onGet(loadType, pageId, result, data);
        OnlineGradeInfo gradeInfo = (OnlineGradeInfo) result;
        // Replaces whatever the adapter held, including a list given earlier to setGrades.
        gradeAdapter.setItems(gradeInfo.gradeList);
    }

    /**
     * Needs onCreateView to have run first, since gradeAdapter is created there.
     */
    public void setGrades(List<OnlineGradeInfo.GradeInfo> list) {
        gradeAdapter.setItems(list);
    }

    public void setItemClickListener(ArenaSelectGradeAdapter.IItemOnClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
