/*
 * Shows students as a name with a rounded avatar, sizing each avatar container as a square whose
 * side is computed once from the window width. onCreateViewHolder and onBindViewHolder delegate to
 * the public createStudentViewHolder and bindStudent. The student list reference is kept as
 * passed, not copied, and setStudents replaces it.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineStudentListInfo;
import com.cyvorio.rc.student.R;

import java.util.List;

public class MainClassStudentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OnlineStudentListInfo.Student> students;

    private int itemWidth;

    /**
     * The context must be an Activity, because the width calculation casts it; any other Context
     * throws ClassCastException.
     */
    public MainClassStudentAdapter(Context context, List<OnlineStudentListInfo.Student> students) {
        this.context = context;
        this.students = students;
        // Four items per row, leaving five 33dp gaps
        itemWidth = (UIUtils.getWindowWidth((Activity) this.context) - UIUtils.dip2px(33.0f) * 5) / 4;
    }

    public void setStudents(List<OnlineStudentListInfo.Student> students) {
        // Stores the caller's list by reference; a null list is accepted and shows zero items.
        this.students = students;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createStudentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindStudent((StudentViewHolder) holder, position);
    }

    @NonNull
    public StudentViewHolder createStudentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_class_student_item, null);
        return new StudentViewHolder(view);
    }

    public void bindStudent(@NonNull StudentViewHolder holder, int position) {
        holder.nameView.setText(students.get(position).userName);
        // The avatar is loaded from the student's headPhoto through a rounded displayer with a
        // 25dp radius, with the default student drawable as the third argument.
        ImageFetcher.getFetcher().loadImage(students.get(position).headPhoto,
                new RoundedBitmapDisplayer(holder.userIcon, com.cyvorio.base.utils.UIUtils.dip2px(25f)),
                cn.cyvorio.scanthing.R.drawable.default_student);
    }

    @Override
    public int getItemCount() {
        return students == null ? 0 : students.size();
    }

    /**
     * Inner class so that it can read itemWidth, which the adapter constructor has already set
     * before any holder is created.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView userIcon;
        public FrameLayout imageContainer;

        public StudentViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.userIcon = itemView.findViewById(R.id.iv_user_icon);
            this.imageContainer = itemView.findViewById(R.id.fl_img);

            // Changes the container's existing layout params in place so that it becomes an
            // itemWidth square. The new item view has not been laid out yet, so no separate
            // setLayoutParams call is made.
            ViewGroup.LayoutParams layoutParams = this.imageContainer.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
        }
    }
}
