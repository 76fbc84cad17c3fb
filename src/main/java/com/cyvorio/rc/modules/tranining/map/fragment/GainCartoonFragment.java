/*
 * Displays a cartoon picture decoded from a local file whose path arrives in the fragment
 * arguments under "key_cartoon_uri", and closes itself when the close icon or the button is
 * tapped. The layout is inflated in onCreateViewImpl, and onViewCreatedImpl wires the listener and
 * loads the picture.
 */
package com.cyvorio.rc.modules.tranining.map.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.io.File;

public class GainCartoonFragment extends BaseUIFragment<UIFragmentHelper> {

    private ImageView cartoonImage;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        setSlideable(true);
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {

        return View.inflate(getActivity(), R.layout.fragment_gain_cartoon, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.close_cartoon_img).setOnClickListener(clickListener);
        view.findViewById(R.id.go_blckade_btn).setOnClickListener(clickListener);
        cartoonImage = (ImageView) view.findViewById(R.id.cartoon_img);
        Bundle bundle = getArguments();
        // A null bundle, a missing key or a missing file skips decoding and leaves the image view
        // as the layout set it; if the file cannot be decoded, BitmapFactory returns null and the
        // view shows nothing.
        if (bundle != null && bundle.containsKey("key_cartoon_uri")) {
            String uri = bundle.getString("key_cartoon_uri");
            File file = new File(uri);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                cartoonImage.setImageBitmap(bitmap);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both ids fall through to the same finish call, so the icon and the button act
                // alike.
                case R.id.close_cartoon_img:
                case R.id.go_blckade_btn:
                    finish();
                    break;
            }
        }
    };
}
