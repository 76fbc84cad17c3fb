/*
 * Drives the top-level list of sections, where each BlockadeData entry picks one of five section
 * layouts by its viewType, and its data object is cast to the matching section type when bound.
 * Each section holder builds a nested RecyclerView with its own child adapter when it is created
 * and passes that child adapter the current listener. Binding then pushes the section's item list
 * into the child adapter. Because the listener is copied at holder creation, setListener has to be
 * called before the first layout for the nested adapters to receive it. Exercise sections also
 * choose their orientation from the item count and load up to three student avatars.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.student.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainBlockadeAdapter extends RecyclerView.Adapter {

    /**
     * Created at declaration and only ever cleared and refilled, never replaced, so the null check
     * in getItemCount always finds a list.
     */
    private List<BlockadeData> blockadeDataList = new ArrayList<>();

    private MainBlockadeListener listener;

    @Override
    public int getItemCount() {
        return blockadeDataList != null ? blockadeDataList.size() : 0;
    }

    /**
     * Copies the entries and triggers a full rebind. A null argument fails in addAll.
     */
    public void setItems(List<BlockadeData> data) {
        blockadeDataList.clear();
        blockadeDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holders copy the listener in their constructors, so holders that already exist keep the old
     * listener. Only holders created after this call use the new one.
     */
    public void setListener(MainBlockadeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own viewType is returned unchanged. Only values 1 to 5 have a matching
        // layout, and any other value makes onCreateViewHolder return null.
        return blockadeDataList.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The mapping is 1 task and prize, 2 exercise, 3 learning world, 4 superior course and 5
        // super scholar star. Each holder expects the matching data type shown in
        // onBindViewHolder.
        if (viewType == 1) {
            return new TaskAndPrizeHolder(View.inflate(parent.getContext(), R.layout.blockade_item_task_and_prize, null));
        } else if (viewType == 2) {
            return new ExerciseListHolder(View.inflate(parent.getContext(), R.layout.blockade_item_exercise, null));
        } else if (viewType == 3) {
            return new LearningWorldHolder(View.inflate(parent.getContext(), R.layout.blockade_item_learning_world, null));
        } else if (viewType == 4) {
            return new SuperiorCourseHolder(View.inflate(parent.getContext(), R.layout.blockade_item_superior_course, null));
        } else if (viewType == 5) {
            return new SuperScholarStarHolder(View.inflate(parent.getContext(), R.layout.blockade_item_super_scholar_star, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskAndPrizeHolder) {
            // An entry of viewType 1 must carry a TaskAndPrizeList. Any other object makes this
            // cast throw ClassCastException.
            OnlineGradeInfo.TaskAndPrizeList taskAndPrizeList = (OnlineGradeInfo.TaskAndPrizeList) blockadeDataList.get(position).data;
            TaskAndPrizeHolder taskAndPrizeHolder = (TaskAndPrizeHolder) holder;
            // The child adapter is assigned in the holder constructor, so this check always
            // passes.
            if (taskAndPrizeHolder.taskAndPrizeAdapter != null) {
                taskAndPrizeHolder.taskAndPrizeAdapter.setTaskAndPrizes(taskAndPrizeList.taskAndPrizes);
            }
        }
        // A holder matches exactly one of these instanceof checks, so at most one branch does
        // work. This is also why the early return further down cannot skip another section's
        // binding.
        if (holder instanceof ExerciseListHolder) {
            OnlineGradeInfo.ExerciseList exerciseList = (OnlineGradeInfo.ExerciseList) blockadeDataList.get(position).data;
            ExerciseListHolder exerciseHolder = (ExerciseListHolder) holder;
            if (exerciseHolder.exerciseAdapter != null) {
                // Exactly three exercises are laid out in a horizontal row; any other count, such
                // as 2 or 4, uses a vertical list. A new layout manager is installed on every
                // bind, replacing the one set in the constructor.
                if (exerciseList.exerciseStudyList.size() == 3) {
                    exerciseHolder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                } else {
                    exerciseHolder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                }
                exerciseHolder.exerciseAdapter.setItems(exerciseList.exerciseStudyList);
            }
            exerciseHolder.titleView.setText(exerciseList.exerciseName);
            exerciseHolder.subTitleView.setText(exerciseList.exerciseDesc);
            // With null names, or three or fewer names, the method returns here and the three
            // avatar views are left as they are. For example, four names load the first three, and
            // three names load none.
            if (exerciseList.studentNames == null || exerciseList.studentNames.size() <= 3) {
                return;
            }
            // Each of the first three names is passed to the image loader as its source, shown
            // through a round displayer, with the default student drawable as the third argument.
            ImageFetcher.getFetcher().loadImage(exerciseList.studentNames.get(0),
                    new RoundDisplayer(exerciseHolder.headImage1),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            ImageFetcher.getFetcher().loadImage(exerciseList.studentNames.get(1),
                    new RoundDisplayer(exerciseHolder.headImage2),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            ImageFetcher.getFetcher().loadImage(exerciseList.studentNames.get(2),
                    new RoundDisplayer(exerciseHolder.headImage3),
                    cn.cyvorio.scanthing.R.drawable.default_student);
        }
        if (holder instanceof LearningWorldHolder) {
            OnlineGradeInfo.LearningWorldList learningWorldList = (OnlineGradeInfo.LearningWorldList) blockadeDataList.get(position).data;
            LearningWorldHolder learningWorldHolder = (LearningWorldHolder) holder;
            if (learningWorldHolder.learningWorldAdapter != null) {
                learningWorldHolder.learningWorldAdapter.setItems(learningWorldList.learningWorlds);
            }
        }
        if (holder instanceof SuperiorCourseHolder) {
            OnlineGradeInfo.SuperiorCourseList superiorCourseList = (OnlineGradeInfo.SuperiorCourseList) blockadeDataList.get(position).data;
            SuperiorCourseHolder superiorCourseHolder = (SuperiorCourseHolder) holder;
            if (superiorCourseHolder.superiorCourseAdapter != null) {
                superiorCourseHolder.superiorCourseAdapter.setItems(superiorCourseList.superiorCourses);
            }
        }
        if (holder instanceof SuperScholarStarHolder) {
            OnlineGradeInfo.SuperScholarStarList scholarStarList = (OnlineGradeInfo.SuperScholarStarList) blockadeDataList.get(position).data;
            SuperScholarStarHolder superScholarStarHolder = (SuperScholarStarHolder) holder;
            if (superScholarStarHolder.superScholarStarAdapter != null) {
                superScholarStarHolder.superScholarStarAdapter.setItems(scholarStarList.superScholarStars);
            }
        }
    }

    /**
     * One section of the list. viewType chooses the layout, and data must be the matching
     * OnlineGradeInfo list type: 1 TaskAndPrizeList, 2 ExerciseList, 3 LearningWorldList, 4
     * SuperiorCourseList, 5 SuperScholarStarList.
     */
    public static class BlockadeData implements Serializable {
        public int viewType;
        public Object data;
    }


    /**
     * Declared as an inner (non-static) class so that its constructor can read the enclosing
     * adapter's listener field.
     */
    class TaskAndPrizeHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public BlockadeTaskAndPrizeAdapter taskAndPrizeAdapter;

        public TaskAndPrizeHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.rcl_item);
            // The nested list is vertical and reports that it cannot scroll vertically, so it does
            // not scroll on its own inside the outer list.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            taskAndPrizeAdapter = new BlockadeTaskAndPrizeAdapter();
            // The listener is copied here, when the holder is created. Later calls to setListener
            // on the outer adapter do not reach this child adapter.
            taskAndPrizeAdapter.setListener(listener);
            this.recyclerView.setAdapter(taskAndPrizeAdapter);
        }
    }

    class ExerciseListHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subTitleView;
        public ImageView headImage1;
        public ImageView headImage2;
        public ImageView headImage3;
        public RecyclerView recyclerView;
        public BlockadeExerciseAdapter exerciseAdapter;

        public ExerciseListHolder(View itemView) {
            super(itemView);

            // The title view id comes from another module's R class, while the other ids here come
            // from this module's R class.
            this.titleView = itemView.findViewById(com.cyvorio.enmodule.R.id.tv_title);
            this.subTitleView = itemView.findViewById(R.id.tv_sub_title);
            this.headImage1 = itemView.findViewById(R.id.head_img_1);
            this.headImage2 = itemView.findViewById(R.id.head_img_2);
            this.headImage3 = itemView.findViewById(R.id.head_img_3);
            this.recyclerView = itemView.findViewById(R.id.rcl_subject);
            // This vertical manager is only the starting state; onBindViewHolder replaces it based
            // on the exercise count.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            exerciseAdapter = new BlockadeExerciseAdapter();
            exerciseAdapter.setListener(listener);
            this.recyclerView.setAdapter(exerciseAdapter);
        }
    }

    class LearningWorldHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public BlockadeLearningWorldAdapter learningWorldAdapter;

        public LearningWorldHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.rcl_subject);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            learningWorldAdapter = new BlockadeLearningWorldAdapter();
            learningWorldAdapter.setListener(listener);
            this.recyclerView.setAdapter(learningWorldAdapter);
        }
    }

    class SuperiorCourseHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public BlockadeSuperiorCourseAdapter superiorCourseAdapter;

        public SuperiorCourseHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.rcl_subject);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            superiorCourseAdapter = new BlockadeSuperiorCourseAdapter();
            superiorCourseAdapter.setListener(listener);
            this.recyclerView.setAdapter(superiorCourseAdapter);
        }
    }

    class SuperScholarStarHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public BlockadeSupreScholarStarAdapter superScholarStarAdapter;

        public SuperScholarStarHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.rcl_subject);
            // Scholar stars are laid out in a horizontal row, unlike the other nested sections,
            // which are vertical.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            superScholarStarAdapter = new BlockadeSupreScholarStarAdapter();
            superScholarStarAdapter.setListener(listener);
            this.recyclerView.setAdapter(superScholarStarAdapter);
        }
    }
}
