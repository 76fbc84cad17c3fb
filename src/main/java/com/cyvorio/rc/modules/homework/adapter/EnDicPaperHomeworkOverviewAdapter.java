/*
 * Lists dictation paper images in a framework list adapter and adds one extra row at the end
 * holding a bottom text button. getCount reports one row more than there are items,
 * getItemViewType marks that last position as type 1, and getView inflates or recycles either the
 * bottom layout or an image row by that type. The bottom text forwards clicks to whatever listener
 * setBottomClickListener holds at the moment of the click.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.EnOcrQuestionInfo;
import com.cyvorio.rc.student.R;

import java.util.List;

public class EnDicPaperHomeworkOverviewAdapter extends SingleTypeAdapter<EnOcrQuestionInfo> {

    private View.OnClickListener bottomClickListener;

    public EnDicPaperHomeworkOverviewAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, image rows and the bottom row, so recycled views are only handed
        // back to rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the bottom button
        if (position == getCount() - 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void setItems(List<EnOcrQuestionInfo> listItems) {
        super.setItems(listItems);
    }

    @Override
    public int getCount() {
        // A null list gives no rows at all, while an empty list still gives 1 row, the bottom
        // button alone.
        return getItems() == null ? 0 : getItems().size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            BottomViewHolder bottomViewHolder;
            if (convertView == null) {
                bottomViewHolder = new BottomViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_en_ocr_dictation_paper_bottom_layout, parent, false);
                bottomViewHolder.textView = (TextView) convertView.findViewById(R.id.overview_bottom_paper_tv);
                convertView.setTag(bottomViewHolder);
            }else {
                bottomViewHolder = (BottomViewHolder) convertView.getTag();
            }
            // The wrapper reads bottomClickListener when clicked, so a listener set after the row
            // is drawn still takes effect.
            bottomViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomClickListener != null) {
                        bottomClickListener.onClick(v);
                    }
                }
            });

        }else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_en_ocr_dictation_paper_layout, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.ocr_dictation_paper_item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EnOcrQuestionInfo item = getItem(position);
            // getItem is only reached for positions below the item count; the image URL loads with
            // a loading placeholder.
            ImageFetcher.getImageFetcher().loadImage(item.imageUrl, holder.imageView, R.drawable.loading);
        }
        return convertView;
    }

    public void setBottomClickListener(View.OnClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    class ViewHolder {
        public ImageView imageView;
    }

    class BottomViewHolder {
        public TextView textView;
    }
}
