/*
 * Map item view that inflates its own layout, shows a title and one of two images depending on
 * completion, and toggles a go marker. bind also keeps the completed and showGo flags, and
 * setHomeworkInfo stores an id and a level number, so callers can read the item's state back later
 * through the getters.
 */
package com.cyvorio.chmodule.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.chmodule.R;

public class PoetryModuleItemView extends LinearLayout {
    private TextView titleView;
    private ImageView moduleImage;
    private ImageView goImage;
    private boolean completed;
    private boolean showGo;
    private String homeworkId;
    private int levelNo;

    public PoetryModuleItemView(Context context) {
        super(context);

        initViews();
    }

    public PoetryModuleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PoetryModuleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent, so the layout's children attach directly and the
        // lookups below find them straight away.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_poetry_module_map_item, this);

        titleView = (TextView) findViewById(R.id.map_module_title);
        moduleImage = (ImageView) findViewById(R.id.map_module_image);
        goImage = (ImageView) findViewById(R.id.map_module_go);
    }

    /**
     * The go marker shows only when the item is not completed and showGo is true; when completed
     * it is hidden whatever showGo says. INVISIBLE keeps its space, so the row does not shift.
     */
    public void bind(String title, int customCompletedResId, int customUnCompletedResId, boolean completed, boolean showGo) {
        titleView.setText(title);
        if (completed) {
            moduleImage.setImageResource(customCompletedResId);
            goImage.setVisibility(INVISIBLE);
        } else {
            moduleImage.setImageResource(customUnCompletedResId);
            if (showGo) {
                goImage.setVisibility(VISIBLE);
            } else {
                goImage.setVisibility(INVISIBLE);
            }
        }

        this.showGo = showGo;
        this.completed = completed;
    }

    public void setHomeworkInfo(String homeworkId, int levelNo) {
        this.homeworkId = homeworkId;
        this.levelNo = levelNo;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public int getLevelNo() {
        return levelNo;
    }

    public boolean isShowGo() {
        return showGo;
    }

    public boolean isCompleted() {
        return completed;
    }
}
