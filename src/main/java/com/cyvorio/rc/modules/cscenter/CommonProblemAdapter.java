/*
 * List adapter for common problem entries, where each row shows the entry's tab name and a round
 * icon. getView reuses recycled rows through a Holder kept in the view tag, so child views are
 * looked up only when a row is first inflated.
 */
package com.cyvorio.rc.modules.cscenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.modules.cscenter.bean.CsCenterInfo;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 常见问题adapter
 */
public class CommonProblemAdapter extends SingleTypeAdapter<CsCenterInfo.ProblemItem> {
    public CommonProblemAdapter(Context context) {
        super(context);
    }


    /**
     * Only delegates to the base class.
     */
    @Override
    public void setItems(List<CsCenterInfo.ProblemItem> list) {
        super.setItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.cs_layout_problem_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_problem_image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_problem_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The item at this position is used without a null check. Its icon is loaded with a round
        // displayer and a default drawable.
        CsCenterInfo.ProblemItem bean = getItem(position);
        holder.name.setText(bean.tabName);
        ImageFetcher.getFetcher().loadImage(bean.getIcon(), new RoundDisplayer(holder.image), R.drawable.cs_default_headphoto_img);
        return convertView;
    }

    /**
     * Caches the two child views of one row and is stored as that row's tag.
     */
    class Holder {
        public ImageView image;
        public TextView name;
    }
}
