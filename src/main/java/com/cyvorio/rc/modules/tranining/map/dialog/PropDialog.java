/*
 * Shows a prop's background, picture, name and description, and can move on to
 * GainCartoonFragment. createView inflates the layout and keeps references to those views, and
 * updatePropView and setDescText then fill them, so both belong after the view exists.
 * setCartoonUri only stores a URI. That URI is read when the go button is tapped, which dismisses
 * the dialog and shows a GainCartoonFragment carrying the URI in its arguments.
 */
package com.cyvorio.rc.modules.tranining.map.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.tranining.map.fragment.GainCartoonFragment;
import com.cyvorio.rc.student.R;

public class PropDialog extends FrameDialog {

    /**
     * These view fields are filled in createView and stay null until then. So calling
     * updatePropView earlier throws a NullPointerException, while setDescText checks for null.
     */
    private ImageView propBgView;
    private ImageView propImageView;
    private TextView propNameView;
    private TextView propDescView;
    /**
     * Read only when the go button is tapped, so it may be set at any time before that. It stays
     * null if never set.
     */
    private String cartoonUri;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_dialog_btn:
                    dismiss();
                    break;
                case R.id.go_delocking_btn:
                    // Dismisses before asking showFragment to display the next fragment.
                    dismiss();
                    Bundle args = new Bundle();
                    // The value is whatever setCartoonUri last stored and may be null.
                    args.putString("key_cartoon_uri", cartoonUri);
                    // Fragment.instantiate creates the fragment from its class name using the
                    // no-argument constructor and attaches args as its arguments. The URI
                    // therefore travels in the bundle rather than through a constructor.
                    GainCartoonFragment cartoonFragment = (GainCartoonFragment) Fragment.instantiate(getActivity(), GainCartoonFragment.class.getName(), args);
                    showFragment(cartoonFragment);
                    break;
            }
        }
    };

    @Override
    public View createView() {
        FrameLayout layout = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_prop, null);
        // Both buttons share clickListener, which branches on the view id.
        layout.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.go_delocking_btn).setOnClickListener(clickListener);
        // References are kept so that updatePropView and setDescText can change these views after
        // inflation.
        propBgView = (ImageView) layout.findViewById(R.id.dialog_prop_bg);
        propImageView = (ImageView) layout.findViewById(R.id.dialog_prop_img);
        propNameView = (TextView) layout.findViewById(R.id.dialog_prop_name);
        propDescView = (TextView) layout.findViewById(R.id.prop_desc_text);

        return layout;
    }

    /**
     * Maps a prop type from 1 to 24 to a background, picture, name and, for most types, an image
     * top margin. Types come in groups of four, and the background index equals (propType - 1) / 4
     * + 1. For example, type 10 gives 9 / 4 + 1 = 3, so bg3 with the compass picture and a -12
     * margin. Any other value matches no case and leaves the views unchanged.
     */
    public void updatePropView(int propType) {
        switch (propType) {
            //地图一 1~4
            case 1:
                // Types 1, 2, 17 and 20 set no top margin. The picture keeps whatever margin the
                // layout or an earlier call on this dialog left on it.
                propBgView.setImageResource(R.drawable.dialog_prop_bg1);
                propImageView.setImageResource(R.drawable.dialog_prop_map1_key);
                propNameView.setText("钥匙");
                break;
            case 2:
                propBgView.setImageResource(R.drawable.dialog_prop_bg1);
                propImageView.setImageResource(R.drawable.dialog_prop_map1_ship);
                propNameView.setText("宇宙飞船");
                break;
            case 3:
                propBgView.setImageResource(R.drawable.dialog_prop_bg1);
                propImageView.setImageResource(R.drawable.dialog_prop_map1_speeder);
                propNameView.setText("加速器");
                // Each prop gets its own dp offset, ranging from 8 down to -12, which moves its
                // picture vertically inside the same frame.
                setImageTopMargin(8);
                break;
            case 4:
                propBgView.setImageResource(R.drawable.dialog_prop_bg1);
                propImageView.setImageResource(R.drawable.dialog_prop_map1_parachute);
                propNameView.setText("降落伞包");
                setImageTopMargin(1);
                break;
            //地图二 5~8
            case 5:
                propBgView.setImageResource(R.drawable.dialog_prop_bg2);
                propImageView.setImageResource(R.drawable.dialog_prop_map2_map);
                propNameView.setText("地图");
                setImageTopMargin(-6);
                break;
            case 6:
                propBgView.setImageResource(R.drawable.dialog_prop_bg2);
                propImageView.setImageResource(R.drawable.dialog_prop_map2_pisa);
                propNameView.setText("比萨");
                setImageTopMargin(-5);
                break;
            case 7:
                propBgView.setImageResource(R.drawable.dialog_prop_bg2);
                propImageView.setImageResource(R.drawable.dialog_prop_map2_mirror);
                propNameView.setText("真相镜");
                setImageTopMargin(-9);
                break;
            case 8:
                propBgView.setImageResource(R.drawable.dialog_prop_bg2);
                propImageView.setImageResource(R.drawable.dialog_prop_map2_pen);
                propNameView.setText("万事笔");
                setImageTopMargin(-7);
                break;
            //地图三 9~12
            case 9:
                propBgView.setImageResource(R.drawable.dialog_prop_bg3);
                propImageView.setImageResource(R.drawable.dialog_prop_map3_map);
                propNameView.setText("地图");
                setImageTopMargin(-6);
                break;
            case 10:
                propBgView.setImageResource(R.drawable.dialog_prop_bg3);
                propImageView.setImageResource(R.drawable.dialog_prop_map3_compass);
                propNameView.setText("指南针");
                setImageTopMargin(-12);
                break;
            case 11:
                propBgView.setImageResource(R.drawable.dialog_prop_bg3);
                propImageView.setImageResource(R.drawable.dialog_prop_map3_armor);
                propNameView.setText("防龙护甲");
                setImageTopMargin(-10);
                break;
            case 12:
                propBgView.setImageResource(R.drawable.dialog_prop_bg3);
                // Types 12, 16 and 18 reuse the map-two pen picture with the same -7 margin. Only
                // the background differs between them.
                propImageView.setImageResource(R.drawable.dialog_prop_map2_pen);
                propNameView.setText("万事笔");
                setImageTopMargin(-7);
                break;
            //地图四 13~16
            case 13:
                propBgView.setImageResource(R.drawable.dialog_prop_bg4);
                propImageView.setImageResource(R.drawable.dialog_prop_map4_diver);
                propNameView.setText("潜水服");
                setImageTopMargin(-4);
                break;
            case 14:
                propBgView.setImageResource(R.drawable.dialog_prop_bg4);
                propImageView.setImageResource(R.drawable.dialog_prop_map4_oxygen);
                propNameView.setText("氧气瓶");
                setImageTopMargin(-2);
                break;
            case 15:
                propBgView.setImageResource(R.drawable.dialog_prop_bg4);
                propImageView.setImageResource(R.drawable.dialog_prop_map4_telescope);
                propNameView.setText("望远镜");
                setImageTopMargin(-4);
                break;
            case 16:
                propBgView.setImageResource(R.drawable.dialog_prop_bg4);
                propImageView.setImageResource(R.drawable.dialog_prop_map2_pen);
                propNameView.setText("万事笔");
                setImageTopMargin(-7);
                break;
            //地图五 17~20
            case 17:
                propBgView.setImageResource(R.drawable.dialog_prop_bg5);
                // Reuses the map-one key picture on the map-five background.
                propImageView.setImageResource(R.drawable.dialog_prop_map1_key);
                propNameView.setText("钥匙");
                break;
            case 18:
                propBgView.setImageResource(R.drawable.dialog_prop_bg5);
                propImageView.setImageResource(R.drawable.dialog_prop_map2_pen);
                propNameView.setText("万事笔");
                setImageTopMargin(-7);
                break;
            case 19:
                propBgView.setImageResource(R.drawable.dialog_prop_bg5);
                propImageView.setImageResource(R.drawable.dialog_prop_map5_book);
                propNameView.setText("象星宝典");
                setImageTopMargin(-5);
                break;
            case 20:
                propBgView.setImageResource(R.drawable.dialog_prop_bg5);
                propImageView.setImageResource(R.drawable.dialog_prop_map5_magic);
                propNameView.setText("冰雪魔法棒");
                break;
            //地图六 21~24
            case 21:
                propBgView.setImageResource(R.drawable.dialog_prop_bg6);
                propImageView.setImageResource(R.drawable.dialog_prop_map6_traversing);
                propNameView.setText("时光穿越机");
                setImageTopMargin(-2);
                break;
            case 22:
                propBgView.setImageResource(R.drawable.dialog_prop_bg6);
                propImageView.setImageResource(R.drawable.dialog_prop_map6_translation);
                propNameView.setText("语言翻译机");
                setImageTopMargin(-12);
                break;
            case 23:
                propBgView.setImageResource(R.drawable.dialog_prop_bg6);
                propImageView.setImageResource(R.drawable.dialog_prop_map6_speeder);
                propNameView.setText("飞行器");
                setImageTopMargin(-8);
                break;
            case 24:
                propBgView.setImageResource(R.drawable.dialog_prop_bg6);
                propImageView.setImageResource(R.drawable.dialog_prop_map6_book);
                propNameView.setText("飞行器辅导手册");
                setImageTopMargin(-8);
                break;
        }
    }

    /**
     * The argument goes through UIUtils.dip2px before becoming topMargin. Callers pass values from -12
     * to 8. The image's layout params must be MarginLayoutParams or the cast throws. Setting them
     * again makes the new margin take effect.
     */
    private void setImageTopMargin(float topMargin) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) propImageView.getLayoutParams();
        marginParams.topMargin = UIUtils.dip2px(topMargin);
        propImageView.setLayoutParams(marginParams);
    }

    /**
     * Ignores a null text and also any call made before createView. In that case the text is
     * dropped, not kept for later.
     */
    public void setDescText(String text) {
        if (text == null || propDescView == null) {
            return;
        }
        propDescView.setText(text);
    }

    /**
     * Only stores the URI. Nothing reads it until the go button builds the fragment's arguments.
     */
    public void setCartoonUri(String uri) {
        cartoonUri = uri;
    }
}
