package com.cyvorio.rc.modules.tranining.map.madel;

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

/**
 * The medal page of a map world, opened from its badge: the medal's name and, when the world has
 * cartoons on the device, the last one ("key_cartoon_uri"). A tap closes it. Each world's medal
 * is a subclass that names it.
 */
public abstract class MedalFragment extends BaseUIFragment<BaseUIFragmentHelper> {

    protected abstract String getMedalName();

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView name = new TextView(getActivity());
        name.setGravity(Gravity.CENTER);
        name.setText(getMedalName());
        layout.addView(name);
        String cartoonPath = getArguments() == null ? null : getArguments().getString("key_cartoon_uri");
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
