/*
 * Shows a list of head frames as rows with a name, a status label and a frame image, and reports a
 * tapped row's position to a registered listener. setFrames stores the caller's list by reference
 * and refreshes every row. onBindViewHolder then picks one of four status styles from the frame's
 * inUse and obtained flags and its id. The listener is read only when a click happens, so it can
 * be set before or after the data.
 */
package com.cyvorio.rc.modules.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineHeadFrameListInfo;
import com.cyvorio.rc.student.R;

import java.util.List;

public class HeadFrameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setFrames is called; getItemCount turns null into zero rows, so the list is never
     * read before it is set.
     */
    private List<OnlineHeadFrameListInfo.HeadFrame> frames;
    /**
     * May stay null; clicks are then ignored.
     */
    private FrameListener frameListener;

    public HeadFrameListAdapter(Context context) {
        this.context = context;
    }

    public void setFrames(List<OnlineHeadFrameListInfo.HeadFrame> frames) {
        this.frames = frames;
        // Rebinds every visible row, so status labels and images follow the new list at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public int getItemCount() {
        if(frames != null && frames.size() > 0) {
            return frames.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item's root view are not applied by the
        // inflater.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_head_frame_item,null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder holder1 = (Holder) holder;
        final OnlineHeadFrameListInfo.HeadFrame frame = frames.get(position);
        // An empty name is set to "" instead of being skipped, so a recycled holder does not keep
        // the previous row's name.
        if(!TextUtils.isEmpty(frame.name)) {
            holder1.nameText.setText(frame.name);
        } else {
            holder1.nameText.setText("");
        }
        // The branches are checked in order and the first match wins: a frame that is both inUse
        // and obtained shows the in-use style, and claimability is checked only for frames not yet
        // obtained.
        if(frame.inUse) {
            //使用中，id 不为 1 时显示剩余天数
            if(frame.frameId.equals("1")) {
                holder1.statusText.setText("使用中");
            } else {
                // Worked example: expireTime 5 gives "使用中 剩余5天", 1200 gives "使用中 剩余999+天", and 0
                // or a negative value gives "使用中 今日到期".
                holder1.statusText.setText("使用中 " + (frame.expireTime > 0 ? "剩余" + (frame.expireTime > 999 ? "999+" : frame.expireTime) + "天" : "今日到期"));
            }
            // Color and text are set in every branch because holders are reused and would
            // otherwise keep another row's style.
            holder1.statusText.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_d7dee5));
            holder1.statusText.setBackgroundResource(R.drawable.bg_corner_12_d7dee5_stroke);
        } else if(frame.obtained) {
            //已获得，显示使用，id 不为 1 时显示剩余天数
            if(frame.frameId.equals("1")) {
                holder1.statusText.setText("使用");
            } else {
                // Uses the same day formatting as the in-use branch, with a different prefix and a
                // filled background.
                holder1.statusText.setText("使用 " + (frame.expireTime > 0 ? "剩余" + (frame.expireTime > 999 ? "999+" : frame.expireTime) + "天" : "今日到期"));
            }
            holder1.statusText.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder1.statusText.setBackgroundResource(R.drawable.bg_corner_12_6dcbf6);
        } else if(isClaimable(frame.frameId)) {
            //可获取，显示去获取
            holder1.statusText.setText("去获取");
            holder1.statusText.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder1.statusText.setBackgroundResource(R.drawable.bg_corner_12_ff7854);
        } else {
            // 不可获取，显示未获得
            holder1.statusText.setText("未获得");
            holder1.statusText.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            holder1.statusText.setBackgroundResource(R.drawable.bg_corner_12_d7dee5);
        }
        // 有图片时才显示 childImage
        if(!TextUtils.isEmpty(frame.image)) {
            // Only the child image's visibility depends on the image URL; frameImage is loaded in
            // both cases.
            holder1.childImage.setVisibility(View.VISIBLE);
        } else {
            holder1.childImage.setVisibility(View.GONE);
        }
        ImageFetcher.getInstance().loadImage(frame.image, holder1.frameImage, R.drawable.bg_frame_default);
        // The listener is replaced on every bind, so a recycled holder reports the position it was
        // last bound to, not its earlier one.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(frameListener != null) {
                    frameListener.onFrameSelected(position);
                }
            }
        });
    }

    private boolean isClaimable(String id) {
        // Matches a fixed set of six ids. TextUtils.equals returns false for a null id instead of
        // throwing.
        return TextUtils.equals(id, "2") || TextUtils.equals(id, "3") ||
                TextUtils.equals(id, "7") || TextUtils.equals(id, "8") ||
                TextUtils.equals(id, "9") || TextUtils.equals(id, "10");
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView childImage;
        public ImageView frameImage;
        public TextView nameText;
        public TextView statusText;

        public Holder(View convertView) {
            super(convertView);
            childImage = convertView.findViewById(R.id.frame_img_child);
            frameImage = convertView.findViewById(R.id.frame_img);
            nameText = convertView.findViewById(R.id.frame_name);
            statusText = convertView.findViewById(R.id.frame_status);
        }
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public interface FrameListener {

        void onFrameSelected(int position);

    }
}
