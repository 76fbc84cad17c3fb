/*
 * Inflates one map entry with a title, an icon and a go marker. It also keeps the entry's homework
 * id, level number and two display flags for callers to read back. setItemData sets what is
 * visible, while setHomeworkInfo only stores data and changes nothing on screen.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.student.R;

/**
 * 诗词大会-地图父item管理
 */
public class PoetryModuleItemView extends LinearLayout {

    private String homeworkId;
    private int levelNo;

    private ImageView iconView;

    private ImageView goView;

    private TextView titleView;

    private boolean unlocked;

    private boolean showGo;

    public PoetryModuleItemView(Context context) {
        super(context);
        initView();
    }

    public PoetryModuleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PoetryModuleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_poetry_module_map_item, this);
        titleView = (TextView) findViewById(R.id.map_module_title);
        iconView = (ImageView) findViewById(R.id.map_module_image);
        goView = (ImageView) findViewById(R.id.map_module_go);
    }

    /**
     * 设置地图item
     */
    public void setItemData(String title, int normalResId, int garyResId, boolean unlocked, boolean showGo) {
        titleView.setText(title);
        // Unlocked shows the normal icon with the marker hidden. Locked shows the gray icon, with
        // the marker visible only if showGo is true. INVISIBLE keeps the marker's space so the
        // layout does not shift.
        if (unlocked) {
            iconView.setImageResource(normalResId);
            goView.setVisibility(INVISIBLE);
        } else {
            iconView.setImageResource(garyResId);
            if (showGo) {
                goView.setVisibility(VISIBLE);
            } else {
                goView.setVisibility(INVISIBLE);
            }
        }
        // showGo is stored as passed even when unlocked hid the marker, so isShowGo can return
        // true while nothing is shown.
        this.showGo = showGo;
        this.unlocked = unlocked;
    }

    /**
     * 设置地图作业信息
     */
    public void setHomeworkInfo(String homeworkId, int levelNo){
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

    public boolean isUnlocked() {
        return unlocked;
    }
}
