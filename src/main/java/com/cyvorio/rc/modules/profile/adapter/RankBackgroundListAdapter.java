/*
 * Shows ranking backgrounds as rows with an image, a name, a source, the days remaining and an
 * action button. Each row's numeric status drives both the button's look and its click. Status 1
 * means unlock or claim, status 2 means use, and any other value shows it as in use with no
 * action. Clicks go to an UpdateBackgroundListener, which gets either the parsed id or the whole
 * item. setBackgrounds only stores the list, so rows change the next time the adapter is notified
 * or rebinds.
 */
package com.cyvorio.rc.modules.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineRankBackgroundListInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class RankBackgroundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference. When it is null, getItemCount returns zero and onBindViewHolder skips all
     * binding.
     */
    private ArrayList<OnlineRankBackgroundListInfo.BackgroundInfo> backgrounds;
    /**
     * May be null; the button click then does nothing.
     */
    private UpdateBackgroundListener updateListener;

    public RankBackgroundListAdapter(Context context) {
        this.context = context;
    }

    public void setBackgrounds(ArrayList<OnlineRankBackgroundListInfo.BackgroundInfo> backgrounds) {
        this.backgrounds = backgrounds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated from the adapter's context with no parent, so its root layout
        // attributes are not applied.
        View view = View.inflate(context, R.layout.layout_rank_background_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;
        if (backgrounds != null) {
            final OnlineRankBackgroundListInfo.BackgroundInfo backgroundInfo = backgrounds.get(position);
            holder1.nameText.setText(backgroundInfo.name);

            // With a small image URL, the row shows the image, the source and the remaining days.
            // Without one, both texts are hidden and a default drawable is shown.
            if(!TextUtils.isEmpty(backgroundInfo.smallUrl)) {
                ImageFetcher.getInstance().loadImage(backgroundInfo.smallUrl, holder1.image, 0);
                // Visibility is restored on every bind because a recycled holder may have been
                // hidden by the other branch or by status 1.
                holder1.sourceText.setVisibility(View.VISIBLE);
                holder1.remainDayText.setVisibility(View.VISIBLE);
                holder1.sourceText.setText(backgroundInfo.sourceName);

                if(!TextUtils.isEmpty(backgroundInfo.sourceName)) {
                    // Source names shorter than 12 characters use size 13, and longer ones use 11.
                    // For example, a 15-character name is shown at 11.
                    if(backgroundInfo.sourceName.length() < 12) {
                        holder1.sourceText.setTextSize(13);
                    } else {
                        holder1.sourceText.setTextSize(11);
                    }
                }

                // Backgrounds that are not yet obtained (status 1) hide the remaining-days text
                // but keep it in the layout.
                if(backgroundInfo.status == 1) {
                    holder1.remainDayText.setVisibility(View.INVISIBLE);
                } else {
                    // isTimeLimit "1" means a countdown. expiredTime 3 shows "剩余：3天" and 0 or less
                    // shows "今日到期". Any other value shows "无限制".
                    if(backgroundInfo.isTimeLimit.equals("1")) {
                        if(backgroundInfo.expiredTime > 0) {
                            holder1.remainDayText.setText("剩余："+backgroundInfo.expiredTime+"天");
                        } else {
                            holder1.remainDayText.setText("今日到期");
                        }
                    } else {
                        holder1.remainDayText.setText("无限制");
                    }
                }
            } else {
                holder1.sourceText.setVisibility(View.INVISIBLE);
                holder1.remainDayText.setVisibility(View.INVISIBLE);
                holder1.image.setImageResource(R.drawable.rank_background_default);
            }

            // White is reset on every bind because the last branch below turns the text grey, and
            // a reused holder would otherwise keep that grey.
            holder1.statusText.setTextColor(Color.WHITE);
            // Status 1 with unlockType "1" shows the unlock button, and status 1 otherwise shows
            // the claim button. Status 2 shows use, and every other status shows the grey in-use
            // outline.
            if(backgroundInfo.status == 1) {
                if(backgroundInfo.unlockType.equals("1")) {
                    holder1.statusText.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_corner_15_ffd21e);
                    holder1.statusText.setText("解锁");
                } else {
                    holder1.statusText.setBackgroundResource(R.drawable.bg_corner_15_ff6536);
                    holder1.statusText.setText("去获取");
                }
            } else if(backgroundInfo.status == 2) {
                holder1.statusText.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_corner_15_43cdfb);
                holder1.statusText.setText("使用");
            } else {
                holder1.statusText.setBackgroundResource(R.drawable.bg_corner_15_b6c6d4_stroke);
                holder1.statusText.setText("使用中");
                holder1.statusText.setTextColor(Color.parseColor("#b6c6d4"));
            }
            // The click follows the same branching as the labels above. In-use rows fall through
            // every branch and do nothing.
            holder1.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(updateListener != null) {
                        if(backgroundInfo.status == 1) {
                            if(backgroundInfo.unlockType.equals("1")) {
                                // backgroundId must be a decimal integer string, because
                                // Integer.parseInt throws NumberFormatException otherwise. The
                                // same holds for the use callback below.
                                updateListener.onUnlockBackground(Integer.parseInt(backgroundInfo.backgroundId));
                            } else {
                                // Claiming hands over the whole item rather than its id, so the
                                // listener can read fields such as the source.
                                updateListener.onClaimBackground(backgroundInfo);
                            }
                        } else if(backgroundInfo.status == 2) {
                            updateListener.onUseBackground(Integer.parseInt(backgroundInfo.backgroundId));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(backgrounds != null && backgrounds.size() > 0) {
            return backgrounds.size();
        }
        return 0;
    }

    /**
     * Caches the five child views that onBindViewHolder fills on each bind.
     */
    public class Holder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView nameText;
        public TextView sourceText;
        public TextView remainDayText;
        public TextView statusText;

        public Holder(View convertView) {
            super(convertView);
            image = convertView.findViewById(R.id.rank_background_img);
            nameText = convertView.findViewById(R.id.rank_background_name);
            sourceText = convertView.findViewById(R.id.rank_background_source);
            remainDayText = convertView.findViewById(R.id.rank_background_remain_day);
            statusText = convertView.findViewById(R.id.rank_background_status);
        }
    }

    public void setUpdateListener(UpdateBackgroundListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Receives button clicks. Unlock and use pass the parsed integer id, and claim passes the item
     * itself.
     */
    public interface UpdateBackgroundListener {

        void onUseBackground(int id);

        void onClaimBackground(OnlineRankBackgroundListInfo.BackgroundInfo backgroundInfo);

        void onUnlockBackground(int id);
    }
}
