package com.cyvorio.rc.modules.tranining.map.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.cyvorio.rc.base.bean.OnlineMapDetailInfo;

/**
 * The introduction of a map world ("key_map_info"), shown on the first visit ("key_boot_type"
 * 1, with the world's first cartoon) and from a closed badge (2). "key_cartoon_uri" is the path of
 * a cartoon picture on the device. A tap closes it.
 */
public class MapBootFragment extends BaseUIFragment<BaseUIFragmentHelper> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle args = getArguments();
        OnlineMapDetailInfo.MapInfo mapInfo = args == null ? null
                : (OnlineMapDetailInfo.MapInfo) args.getSerializable("key_map_info");
        String cartoonPath = args == null ? null : args.getString("key_cartoon_uri");
        int bootType = args == null ? 1 : args.getInt("key_boot_type", 1);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        String name = mapInfo == null ? "" : mapInfo.mapName;
        title.setText(bootType == 1 ? "欢迎来到" + name : name);
        layout.addView(title);
        if (!TextUtils.isEmpty(cartoonPath)) {
            ImageView cartoon = new ImageView(getActivity());
            cartoon.setImageBitmap(BitmapFactory.decodeFile(cartoonPath));
            layout.addView(cartoon);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return layout;
    }
}
