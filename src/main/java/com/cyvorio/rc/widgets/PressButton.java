/*
 * A button made of two stacked image layers: a back layer pushed down and a front layer pulled up
 * by the same offset, with the front sliding down onto the back while pressed. The constructor
 * reads the resource ids and the offset from the PressButton styleable before building the layers,
 * because initViews uses them. Touch events drive short translation animations on the front layer,
 * and setImgUrl can load a remote rounded image into it.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 由前后两层图片组成的按键，按下时前景图片下移
 */
public class PressButton extends FrameLayout {

    private Context context;

    private String imgUrl;

    /**
     * 两个View对象
     */
    private ImageView frontImage;
    private View backImage;

    private int firstIntAttr;

    private int secondIntAttr;


    // 偏移距离
    private float offsetDp;

    // 按钮ui资源的ID
    private int frontResId;

    private int backResId;

    public PressButton(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PressButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        // Indices 0, 1, 2, 3 and 5 are positional lookups into the styleable, so they depend on
        // the attribute order in its declaration; missing values default to 0. getDimension
        // converts the dimension into pixels.
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.PressButton, defStyleAttr, 0);
        // 按 R.styleable.PressButton 中的属性下标读取
        frontResId = array.getResourceId(0, 0);
        backResId = array.getResourceId(1, 0);
        firstIntAttr = array.getInt(2, 0);
        secondIntAttr = array.getInt(3,0);
        offsetDp = array.getDimension(5,0f);
        array.recycle();
        initViews();
    }

    private void initViews(){
        LayoutParams frontParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LayoutParams backParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        backImage = new ImageView(context);
        frontImage = new ImageView(context);

        backImage.setBackgroundResource(backResId);
        frontImage.setBackgroundResource(frontResId);

        // The front layer gives up the offset at the bottom and the back layer at the top. With an
        // 8 px offset and height h, the front spans 0 to h - 8 and the back spans 8 to h, so
        // translating the front by 8 px lines it up with the back.
        frontParams.bottomMargin = (int)offsetDp;
        // This is a fixed 10-pixel inset, not scaled by density.
        frontImage.setPadding(10,10,10,10);
        backParams.topMargin = (int)offsetDp;

        backImage.setLayoutParams(backParams);
        frontImage.setLayoutParams(frontParams);

        // The back layer is added first so the front layer draws over it.
        this.addView(backImage);
        this.addView(frontImage);
    }

    /**
     * 加载按钮前景图片
     */
    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
        // Loads the image asynchronously into frontImage, with rounded corners of 6 dp converted
        // to pixels.
        ImageFetcher.getInstance().loadImage(this.imgUrl,new RoundedBitmapDisplayer(frontImage, UIUtils.dip2px(6)),0);
    }

    /**
     * 按下、抬起或取消时播放前景位移动画
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the rest of the gesture delivered here.
        // ACTION_CANCEL is handled like ACTION_UP so the front layer returns when the gesture is
        // taken away, and move events are ignored.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                LogUtil.log("zhangsan","ACTION_DOWN");
                pressDown();
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.log("zhangsan","ACTION_UP");
                pressUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.log("zhangsan","ACTION_CANCEL");
                pressUp();
                break;
        }
        return true;
    }

    private void pressDown(){
        AnimatorSet animatorSet = new AnimatorSet();
        // An animator given a single value animates from the property's current value, so a quick
        // release reverses from wherever this 100 ms move had reached.
        animatorSet.playTogether(ObjectAnimator.ofFloat(frontImage,"translationY",offsetDp));
        animatorSet.setDuration(100L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    private void pressUp(){
        AnimatorSet animatorSet = new AnimatorSet();
        // Returns the front layer to its resting translation of 0.
        animatorSet.playTogether(ObjectAnimator.ofFloat(frontImage,"translationY",0.0f));
        animatorSet.setDuration(100L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }
}
