/*
 * Binds each participant of a class PK detail to a list row showing a rounded head photo and the
 * student's name. Rows are reused: the child views are looked up once per inflated row and kept in
 * a ViewHolder stored in the row's tag.
 */
package com.cyvorio.rc.modules.classgroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineClassPKDetailInfo;
import com.cyvorio.rc.student.R;

public class ClassPKDetailUserAdapter extends SingleTypeAdapter<OnlineClassPKDetailInfo.ClassPKDetailUserInfo> {

    public ClassPKDetailUserAdapter(Context context) {
        super(context);
    }

    /**
     * Only a freshly inflated row looks up its child views; a recycled convertView already carries
     * its holder in its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_classpk_detail_user_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.classpk_detail_user_item_icon);
            viewHolder.username = (TextView) convertView.findViewById(R.id.classpk_detail_user_item_username);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OnlineClassPKDetailInfo.ClassPKDetailUserInfo userInfo = getItem(position);
        // The head photo is loaded through the shared ImageFetcher into a RoundDisplayer wrapping
        // the icon, with default_student passed as the default image.
        ImageFetcher.getImageFetcher().loadImage(userInfo.headPhoto,
                new RoundDisplayer(viewHolder.icon), cn.cyvorio.scanthing.R.drawable.default_student);
        viewHolder.username.setText(userInfo.studentName);
        // The name color is set on every bind, so a recycled row never keeps a color set
        // elsewhere.
        viewHolder.username.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.black_leap));
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;

        public TextView username;

    }
}
