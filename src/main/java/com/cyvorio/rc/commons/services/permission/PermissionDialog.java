/*
 * Shows a non-cancelable dialog that lists the app's permissions, each row styled by whether it is
 * granted. The rows come from permissionService's permission list, and each bind asks
 * permissionService for the current state of that row's permission. Tapping a row that is not open
 * asks permissionService to request that permission. The back key is consumed, so the dialog stays
 * up until it is closed by other code.
 */
package com.cyvorio.rc.commons.services.permission;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 权限弹窗
 *
 */
public class PermissionDialog extends FrameDialog {

    /**
     * Injected by the framework under the name "service_permission"; it is used for the item list,
     * the state checks and the permission requests.
     */
    @SystemService("service_permission")
    private PermissionService permissionService;

    /**
     * 适配器
     */
    private SingleTypeAdapter<PermissionItem> adapter;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_permission, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // Touching outside does not close the dialog; together with onKeyDown, the user can only
        // leave it by acting on the list.
        this.setCanceledOnTouchOutside(false);
        this.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        this.setAnimationType(null);

        SpannableString content = new SpannableString("点击开启全部权限才可以正常使用");
        // Characters at indices 4 up to 8, the four characters "全部权限", are drawn in the accent
        // blue.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#5ebaff")), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) view.findViewById(R.id.tv_permission_title)).setText(content);

        adapter = new SingleTypeAdapter<PermissionItem>(getActivityIn()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Rows are recycled: a new row's three views are found once and cached in a
                // ViewHolder tag, and a reused row gets them from that tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(this.mContext, R.layout.item_permission, null);
                    holder.descView = (TextView) convertView.findViewById(R.id.tv_permission_desc);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.iv_permission_icon);
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_permission_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final PermissionItem item = getItem(position);
                holder.descView.setText(item.description);
                // The state is read on every bind, so a row shows the current grant state whenever
                // the list is redrawn.
                PermissionItem.State state = permissionService.getPermissionState(getActivityIn(), item.permission);
                switch (state) {
                    case OPEN:
                        holder.descView.setTextColor(Color.WHITE);
                        holder.iconView.setImageResource(R.drawable.permission_check_icon);
                        holder.itemLayout.setBackgroundResource(R.drawable.bg_5ebaff_corner_25);
                        break;
                    case CLOSE:
                        holder.descView.setTextColor(Color.parseColor("#5ebaff"));
                        holder.iconView.setImageResource(item.iconResId);
                        holder.itemLayout.setBackgroundResource(R.drawable.bg_ffffff_corner_25_stoke_5ebaff);
                        break;
                }

                // The listener is set again on every bind so a recycled row always acts on the
                // item now shown in it.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The state is checked again at tap time because it may have changed since
                        // the row was bound, and a permission already open is not requested again.
                        PermissionItem.State state = permissionService.getPermissionState(getActivityIn(), item.permission);
                        if (state != PermissionItem.State.OPEN) {
                            permissionService.requestPermission(getActivityIn(), item.permission);
                        }

                    }
                });
                return convertView;
            }
        };
        adapter.setItems(permissionService.getPermissionList().getItems());
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
    }

    static class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView descView;
        public ImageView iconView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never closes this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
