/*
 * Shows a class ranking, with a cover student in a header card that the list numbering treats as
 * first, and the other students in a list whose rows use honor images or Lottie animations as
 * backgrounds. onViewCreatedImpl builds the header and the adapter. showRankInfo must come after
 * it: it fills the list from studentList and the header from coverInfo. Taps on a row, an avatar
 * or the header open a student info dialog, and taps on an honor background open a reward dialog.
 * startTopAnimation and stopTopAnimation play or pause the header animation and make the rows
 * rebind with the matching animating flag.
 */
package com.cyvorio.rc.modules.main.rank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineClassRankInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.ClassGroupStudentInfoDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.modules.task.TaskRewardShowDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.headviewpager.HeaderScrollHelper;
import com.cyvorio.rc.widgets.headviewpager.InnerListView;

public class ClassGroupRankFragment extends BaseUIFragment<UIFragmentHelper>
        implements HeaderScrollHelper.ScrollableContainer {
    /**
     * Injected from the layout by the framework's view attachment; getScrollableView hands it to
     * HeaderScrollHelper.
     */
    @AttachViewId(R.id.lv_class_group_rank)
    private InnerListView listView;

    /**
     * top view
     */
    private ImageView topPortraitView;
    private TextView stuNameView;
    private TextView scoreView;
    private TextView subTitleView;
    private ImageView topBgView;
    private LottieAnimationView topLottieView;
    private FrameLayout topBgLayout;

    protected ClassGroupRankAdapter adapter;
    /**
     * Set only once, from the date of the first ranking shown; later calls keep that first value.
     */
    private String classId;
    /**
     * Holds the header's student, so topClickListener opens the dialog for the latest cover
     * student shown.
     */
    private OnlineClassRankInfo.StudentInfoItem topStudent;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_class_group_rank_fragment, null);
        return view;
    }

    /**
     * Checks the id because this listener is attached only to the header background layout in
     * showRankInfo; any other id is ignored.
     */
    private View.OnClickListener topClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fl_class_group_rank_top_bg) {
                showStudentInfoDialog(topStudent);
            }
        }
    };

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        View top_view = View.inflate(getActivity(), R.layout.layout_class_group_listview_header, null);
        topBgView = (ImageView) top_view.findViewById(R.id.iv_class_group_rank_top_bg);
        topPortraitView = (ImageView) top_view.findViewById(R.id.iv_class_group_rank_top_portrait);
        topLottieView = (LottieAnimationView) top_view.findViewById(R.id.lottie_class_group_rank_top_bg);
        stuNameView = (TextView) top_view.findViewById(R.id.tv_rank_stu_name);
        scoreView = (TextView) top_view.findViewById(R.id.tv_rank_score);
        subTitleView = (TextView) top_view.findViewById(R.id.tv_rank_sub_title);

        topBgLayout = (FrameLayout) top_view.findViewById(R.id.fl_class_group_rank_top_bg);
        // The header card is the screen width less 13dp on each side, and its height keeps a
        // 1646:962 ratio, so a 1000 px width gives (int)(1000*962/1646) = 584 px. The cast needs
        // the context to be an Activity.
        int screenWith = UIUtils.getScreenWidth((Activity) getContext()) - 2 * UIUtils.dip2px(13.0f);
        ViewGroup.LayoutParams layoutParams = topBgLayout.getLayoutParams();
        layoutParams.width = screenWith;
        layoutParams.height = (int) (screenWith * 962.0f / 1646.0f);
        topBgLayout.setLayoutParams(layoutParams);

        // The cover card is added as a list header so it scrolls with the rows.
        listView.addHeaderView(top_view);
        listView.setDividerHeight(20);
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }


    /**
     * Builds the national rank URL and fetches an OnlineRankInfo through DataAcquirer. onGet adds
     * nothing beyond the base class; the list and header are filled by showRankInfo.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        String url = OnlineServices.getNationalRankUrl();
        DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<OnlineRankInfo>();
        OnlineRankInfo onlineRankInfo = dataAcquirer.acquire(url, new OnlineRankInfo(), -1L);
        return onlineRankInfo;
    }

    @Override
    public void onGet(int action, int type, BaseObject object) {
        super.onGet(action, type, object);
    }

    /**
     * Called once in onViewCreatedImpl; the result is stored in adapter and attached to the list.
     */
    public ClassGroupRankAdapter createAdapter() {
        return new ClassGroupRankAdapter(getActivity());
    }

    private class ClassGroupRankAdapter extends SingleTypeAdapter<OnlineClassRankInfo.StudentInfoItem> {
        /**
         * Read at bind time and passed to LottieDownloadManager.loadAnimation for each honor
         * animation. The fragment flips it and calls notifyDataSetChanged, so the visible rows
         * rebind with the new value.
         */
        public boolean animating = false;

        public ClassGroupRankAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // View holder pattern: a new row inflates its views and caches them in the tag, and a
            // recycled row reuses them, so every field below must be reset on each bind.
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.layout_rank_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.panelLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item_panel);
                viewHolder.indexView = (TextView) convertView.findViewById(R.id.rank_list_item_index);
                viewHolder.userIconView = (ImageView) convertView.findViewById(R.id.rank_list_item_usericon);
                viewHolder.tiaraView = (ImageView) convertView.findViewById(R.id.rank_list_item_tiara);
                viewHolder.userNameView = (TextView) convertView.findViewById(R.id.rank_list_item_username);
                viewHolder.scoreView = (TextView) convertView.findViewById(R.id.rank_list_item_score);

                viewHolder.userBgView = (ImageView) convertView.findViewById(R.id.iv_user_bg);
                viewHolder.rankBgLottieView = (LottieAnimationView) convertView.findViewById(R.id.lottie_rank_bg);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row panel is the screen width less 10dp on each side, with height at a 344:107
            // ratio, so a 1000 px width gives (int)(1000*107/344) = 311 px.
            int layoutWidth = UIUtils.getScreenWidth((Activity) mContext) - 2 * UIUtils.dip2px(10.0f);
            ViewGroup.LayoutParams layoutParams = viewHolder.panelLayout.getLayoutParams();
            layoutParams.width = layoutWidth;
            layoutParams.height = (int) (layoutWidth * 107.0f / 344.0f);
            viewHolder.panelLayout.setLayoutParams(layoutParams);

            final OnlineClassRankInfo.StudentInfoItem item = getItem(position);
            // The displayed rank is position + 2 because the header holds the cover student.
            // Position 0 shows 2 and position 1 shows 3, each in its own colour, and all later
            // rows share a third colour.
            viewHolder.indexView.setText((position + 2) + "");
            if (0 == position) {
                viewHolder.indexView.setTextColor(ClassGroupRankFragment.this.getResources().getColor(R.color.color_86bdfb));
            } else if (1 == position) {
                viewHolder.indexView.setTextColor(ClassGroupRankFragment.this.getResources().getColor(R.color.color_f5b373));
            } else {
                viewHolder.indexView.setTextColor(ClassGroupRankFragment.this.getResources()
                        .getColor(cn.cyvorio.scanthing.R.color.color_b6b6c1));
            }

            viewHolder.userNameView.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
            ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(viewHolder.userIconView),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            // Listeners are reassigned on every bind, so a recycled row opens the dialog for its
            // current item and not the one it first showed.
            viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStudentInfoDialog(item);
                }
            });

            viewHolder.panelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStudentInfoDialog(item);
                }
            });

            viewHolder.userNameView.setText(item.userName);
            viewHolder.scoreView.setText("" + item.integral);

            // An animation URL wins and hides the static image; otherwise an image URL shows the
            // image; with neither, both are hidden. Only the background made visible gets a reward
            // click listener.
            if (!TextUtils.isEmpty(item.honor.animationUrl)) {
                viewHolder.userBgView.setVisibility(View.GONE);

                viewHolder.rankBgLottieView.setVisibility(View.VISIBLE);
                LottieDownloadManager.loadAnimation(ClassGroupRankFragment.this.getContext(),
                        viewHolder.rankBgLottieView, item.honor.animationUrl, animating);
                viewHolder.rankBgLottieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRewardDialog(item);
                    }
                });
            } else {
                viewHolder.rankBgLottieView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.honor.imgUrl)) {
                    viewHolder.userBgView.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImage(item.honor.imgUrl,
                            new RoundedBitmapDisplayer(viewHolder.userBgView, UIUtils.dip2px(8.0f)), 0);
                    viewHolder.userBgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRewardDialog(item);
                        }
                    });
                } else {
                    viewHolder.userBgView.setVisibility(View.GONE);
                    // Clearing the drawable keeps a recycled row from keeping a previous student's
                    // honor image.
                    viewHolder.userBgView.setImageDrawable(null);
                }
            }
            return convertView;
        }

        class ViewHolder {
            public RelativeLayout panelLayout;
            public TextView indexView;
            public ImageView userIconView;
            public ImageView tiaraView;
            public TextView userNameView;
            public TextView scoreView;
            public ImageView userBgView;
            public LottieAnimationView rankBgLottieView;
        }
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Needs onViewCreatedImpl to have run first, since it uses the adapter and the header views.
     */
    public void showRankInfo(OnlineClassRankInfo onlineClassRankInfo, int mode) {
        if (null == classId) {
            classId = onlineClassRankInfo.date;
        }
        adapter.setItems(onlineClassRankInfo.studentList);

        // Saved so the header click opens this student's info.
        topStudent = onlineClassRankInfo.coverInfo;
        ImageFetcher.getInstance().loadImage(topStudent.headPhoto, new RoundDisplayer(topPortraitView), 0);
        stuNameView.setText(topStudent.userName);
        scoreView.setText(topStudent.integral + "");
        subTitleView.setText(topStudent.subHeading);

        topBgView.setVisibility(View.VISIBLE);
        // The theme honor image loads into the header with 10dp rounded corners, and the bundled
        // class_group_rank_top_bg drawable is passed as the loader's default.
        ImageFetcher.getInstance().loadImage(topStudent.themeHonor.imgUrl,
                new RoundedBitmapDisplayer(topBgView, UIUtils.dip2px(10.0f)), R.drawable.class_group_rank_top_bg);
        // Without an animation, the header animation view is hidden and paused if it is still
        // running, so a previous cover's animation stops.
        if (!TextUtils.isEmpty(topStudent.themeHonor.animation)) {
            topLottieView.setVisibility(View.VISIBLE);
            // Loaded with false as the animating flag; startTopAnimation later plays it.
            LottieDownloadManager.loadAnimation(getContext(), topLottieView, topStudent.themeHonor.animation, false);
        } else {
            topLottieView.setVisibility(View.GONE);
            if (topLottieView.isAnimating()) {
                topLottieView.pauseAnimation();
            }
        }

        // The header listener is attached only here, so header taps do nothing until the first
        // ranking is shown.
        topBgLayout.setOnClickListener(topClickListener);
    }

    /**
     * The dialog is shown first and then given the student; showRewardDialog uses the same order.
     */
    public void showStudentInfoDialog(OnlineClassRankInfo.StudentInfoItem studentInfoItem) {
        ClassGroupStudentInfoDialog dialog = FrameDialog.createCenterDialog(
                getActivity(), ClassGroupStudentInfoDialog.class, 20);
        dialog.show(this);
        dialog.setStudentInfo(studentInfoItem);

    }

    /**
     * Copies the row's honor, plus the student's name, photo and score, into a HonorInfo for the
     * reward dialog; source is fixed at 3 for every call from this screen.
     */
    public void showRewardDialog(OnlineClassRankInfo.StudentInfoItem studentInfoItem) {
        OnlineHonorInfo.HonorInfo honorInfo = new OnlineHonorInfo.HonorInfo();
        honorInfo.userName = studentInfoItem.userName;
        honorInfo.headPhoto = studentInfoItem.headPhoto;
        honorInfo.imgUrl = studentInfoItem.honor.imgUrl;
        honorInfo.decorationName = studentInfoItem.honor.decorationName;
        honorInfo.decorationDesc = studentInfoItem.honor.decorationDesc;
        honorInfo.level = studentInfoItem.honor.level;
        honorInfo.animationUrl = studentInfoItem.honor.animationUrl;
        honorInfo.type = studentInfoItem.honor.type;
        honorInfo.source = 3;
        honorInfo.addTime = studentInfoItem.honor.addTime;
        honorInfo.honorId = studentInfoItem.honor.honorId;
        honorInfo.score = studentInfoItem.integral;

        TaskRewardShowDialog dialog = FrameDialog.createCenterDialog(
                getActivity(), TaskRewardShowDialog.class, 20);
        dialog.show(this);
        dialog.setHonorInfo(honorInfo);
    }


    /**
     * The null check skips calls made before the view exists. Setting the flag and calling
     * notifyDataSetChanged makes the rows reload their honor animations with animating true.
     */
    public void startTopAnimation() {
        if (null != topLottieView) {
            topLottieView.playAnimation();

            adapter.animating = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirror of startTopAnimation: it pauses the header and rebinds the rows with animating false.
     */
    public void stopTopAnimation() {
        if (null != topLottieView) {
            topLottieView.pauseAnimation();

            adapter.animating = false;
            adapter.notifyDataSetChanged();
        }
    }
}
