/*
 * Lists the candidate partners for a spoken challenge as RecyclerView rows, each with avatar,
 * name, score, rank medal or number and a preview action, and keeps a single selection. The
 * selection lives in two places that click handling keeps in step: the selectedPosition field, and
 * the selected flag on each partner entry, which onBindViewHolder uses to style rows.
 * setRecyclerView must be called before any row is clicked, because the click handler looks up the
 * previously selected row through it. Row clicks report to OnChoosePartnerListener and preview
 * taps to OnPreviewClickListener, and getSelectedPosition lets the caller read the choice.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.EnShChallengeRankInfo;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 暑期作业 英语 口语测评 -> 选择对象列表
 */
public class EnSHSpokenPartnerAdapter extends RecyclerView.Adapter<EnSHSpokenPartnerAdapter.SpokenPartnerHolder>{
    private Context context;

    /**
     * Holds the caller's list reference as given; the click handler writes the selected flags
     * straight into these entries.
     */
    private List<EnShChallengeRankInfo.EnChallengeRankUserInfo> partners;
    private RecyclerView recyclerView;

    // 选中 朋友
    private int selectedPosition;

    private OnPreviewClickListener previewListener;
    private OnChoosePartnerListener choosePartnerListener;

    public EnSHSpokenPartnerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and redraws every row; selectedPosition is left as it was.
     */
    public void setPartners(List<EnShChallengeRankInfo.EnChallengeRankUserInfo> partners) {
        this.partners = partners;
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Starts at 0 and changes only on a row click, so it reads 0 until the user picks someone.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public SpokenPartnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(
                context
        ).inflate(
                R.layout.item_en_hw_sh_challenge_rank, parent, false
        );
        return new SpokenPartnerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SpokenPartnerHolder holder, final int position) {
        final EnShChallengeRankInfo.EnChallengeRankUserInfo info = partners.get(position);
        // A studentId of "-1" marks an entry without a result. It gets a different default avatar
        // and "-- " instead of a score.
        if (TextUtils.equals(info.studentId, "-1")) {
            ImageFetcher.getInstance().loadImageWithDisplayer(info.headPhoto, new RoundDisplayer(holder.headImage),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            holder.scoreText.setText("-- ");
        } else {
            ImageFetcher.getInstance().loadImageWithDisplayer(info.headPhoto, new RoundDisplayer(holder.headImage),
                    R.drawable.default_student_knowboxboy);
            holder.scoreText.setText(
                    context.getString(R.string.hw_en_spoken_contest_score, info.rightRate)
            );
        }
        holder.nameText.setText(info.username);
        // Only the first row shows the prompt block; every other row hides it with GONE.
        if (position == 0) {
            holder.promptLayout.setVisibility(View.VISIBLE);
        } else {
            holder.promptLayout.setVisibility(View.GONE);
        }
        // Styling comes from the entry's data flag, so a recycled holder shows the state of the
        // entry it now holds rather than the one it held before.
        updateHolderSelected(holder, info.selected);
        // The top three rows show a medal and hide the number. From the fourth row on, the 1-based
        // rank is shown instead; for example, position 3 shows 4.
        holder.medalImage.setVisibility(holder.getAdapterPosition() <= 2 ? View.VISIBLE : View.INVISIBLE);
        holder.indexText.setVisibility(holder.getAdapterPosition() <= 2 ? View.INVISIBLE : View.VISIBLE);

        // rank部分
        switch (holder.getAdapterPosition()) {
            case 0:
                holder.medalImage.setImageResource(com.cyvorio.enmodule.R.drawable.hw_sh_en_challenge_rank_first);
                break;
            case 1:
                holder.medalImage.setImageResource(R.drawable.hw_sh_en_challenge_rank_second);
                break;
            case 2:
                holder.medalImage.setImageResource(R.drawable.hw_sh_en_challenge_rank_third);
                break;
            default:
                holder.indexText.setText(String.valueOf(position + 1));
                break;
        }

        // 整块点击 item选中
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is restyled directly when it is laid out. When it has scrolled off,
                // notifyItemChanged rebinds it later, and by then its selected flag below has been
                // cleared.
                SpokenPartnerHolder selectedHolder = (SpokenPartnerHolder)
                        recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                if (selectedHolder != null) {
                    updateHolderSelected(selectedHolder, false);
                } else {
                    notifyItemChanged(selectedPosition);
                }
                partners.get(selectedPosition).selected = false;

                // Reads the layout position at click time, not the position captured at bind time,
                // since rows can move after binding.
                selectedPosition = holder.getLayoutPosition();
                partners.get(selectedPosition).selected = true;
                updateHolderSelected(holder, true);

                // Called after the data and the styling are updated, so the listener can already
                // read the new value from getSelectedPosition.
                if (choosePartnerListener != null) {
                    choosePartnerListener.onPartnerChosen();
                }
            }
        });
        // 试听
        holder.auditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry captured at bind time. setPreviewListener must have been called
                // before a preview tap.
                previewListener.onPreview(info);
            }
        });
    }

    /**
     * Applies the selected or unselected look to one holder. The selected look uses the
     * color_5ebaff panel and white text and shows the ring around the avatar; the unselected look
     * restores the white panel and the resource text colors and hides the ring.
     */
    private void updateHolderSelected(SpokenPartnerHolder selectedHolder, boolean selected) {
        if (selected) {
            selectedHolder.panelLayout.setBackgroundResource(cn.cyvorio.scanthing.R.color.color_5ebaff);
            selectedHolder.nameText.setTextColor(Color.WHITE);
            selectedHolder.indexText.setTextColor(Color.WHITE);
            selectedHolder.scoreText.setTextColor(Color.WHITE);
            selectedHolder.auditionText.setTextColor(Color.WHITE);
            selectedHolder.ringView.setVisibility(View.VISIBLE);
        } else {
            selectedHolder.panelLayout.setBackgroundColor(Color.WHITE);
            selectedHolder.nameText.setTextColor(
                    ContextCompat.getColor(context, cn.cyvorio.scanthing.R.color.color_899fb3)
            );
            selectedHolder.indexText.setTextColor(
                    ContextCompat.getColor(context, cn.cyvorio.scanthing.R.color.color_b6c6d4)
            );
            selectedHolder.scoreText.setTextColor(
                    ContextCompat.getColor(context, cn.cyvorio.scanthing.R.color.color_899fb3)
            );
            selectedHolder.auditionText.setTextColor(
                    ContextCompat.getColor(context, cn.cyvorio.scanthing.R.color.color_5ebaff)
            );
            selectedHolder.ringView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero rows until setPartners has been called.
        return partners != null ? partners.size() : 0;
    }

    /**
     * Looks up each row's views once, when the holder is created, so that binding reuses them.
     */
    public class SpokenPartnerHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;

        private TextView nameText;
        private TextView scoreText;
        private TextView indexText;
        private ImageView medalImage;
        private TextView auditionText;

        private LinearLayout promptLayout;
        private RelativeLayout panelLayout;

        private View ringView;

        public SpokenPartnerHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_hw_sh_spoken_rank_head);

            nameText = itemView.findViewById(R.id.tv_hw_sh_spoken_rank_name);
            scoreText = itemView.findViewById(R.id.tv_hw_sh_spoken_rank_score);
            indexText = itemView.findViewById(R.id.tv_hw_sh_spoken_rank_index);
            medalImage = itemView.findViewById(R.id.iv_hw_sh_spoken_rank_medal);
            auditionText = itemView.findViewById(R.id.tv_hw_sh_spoken_audition);

            promptLayout = itemView.findViewById(R.id.ll_hw_sh_spoken_prompt);

            panelLayout = itemView.findViewById(R.id.rl_hw_sh_spoken_panel);

            ringView = itemView.findViewById(R.id.v_hw_sh_spoken_head_ring);
        }
    }

    public void setPreviewListener(OnPreviewClickListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setChoosePartnerListener(OnChoosePartnerListener choosePartnerListener) {
        this.choosePartnerListener = choosePartnerListener;
    }

    public interface OnPreviewClickListener {
        void onPreview(EnShChallengeRankInfo.EnChallengeRankUserInfo user);
    }

    public interface OnChoosePartnerListener {
        void onPartnerChosen();
    }

}
