/*
 * Draws a row of rating stars centred on a map node, either in a straight line or fanned along an
 * arc. Filled stars show the earned count and empty ones show the rest. draw passes through only
 * when totalCount is 3 or 5, so any other total draws no stars.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.animation.utils.UIUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.modules.tranining.map.parser.node.MapNode;

public class StarNode extends CNode {
    private Bitmap filledBitmap;
    private Bitmap emptyBitmap;
    private int filledCount;
    private int totalCount;
    private MapNode mapNode;

    private int starSize;               // 星星大小
    private int spacing;
    private int arcAngle;               // 状态圆弧节点，圆弧角度
    private int arcOffsetY;             // 状态圆弧节点，星星偏移

    private void drawStars(Canvas canvas, int filled, int total) {

        // Straight row: the first `filled` stars use filledBitmap. The row is centred on mapNode,
        // shifted left 2 and down 8 through UIUtils.dip2px.
        if (arcAngle == 0) {    // 直线
            // For a total of 3 with 20px stars and spacing 4, the width is 3*20 + 2*4 = 68, so
            // startX is 34 left of the node's centre before the extra shift.
            int totalWidth = total * filledBitmap.getWidth() + (total - 1) * spacing;
            int startX = mapNode.getX() + mapNode.getWidth() / 2 - totalWidth / 2 - UIUtils.dip2px(App.getAppContext(), 2.0F);
            int startY = mapNode.getY() + mapNode.getHeight() / 2 + UIUtils.dip2px(App.getAppContext(), 8.0F);

            for (int i = 0; i < total; i++) {
                if (i < filled) {
                    canvas.drawBitmap(filledBitmap, startX + i * (filledBitmap.getWidth() + spacing), startY, null);
                } else {
                    canvas.drawBitmap(emptyBitmap, startX + i * (emptyBitmap.getWidth() + spacing), startY, null);
                }
            }
        } else {                // 弧度
            // Rotations are symmetric about the unrotated position: a total of 5 and an arcAngle
            // of 20 give 320, 340, 360, 380 and 400 degrees.
            int initAngle = 360 - (total / 2) * arcAngle;
            int centerX = mapNode.getX() + mapNode.getWidth() / 2;
            int centerY = mapNode.getY() + mapNode.getHeight() / 2 - spacing;
            for (int i = 0; i < total; i++) {
                canvas.save();
                canvas.rotate(initAngle + i * arcAngle, centerX, centerY);
                // On the arc, the filled stars are the last ones: a total of 5 with 2 filled fills
                // i = 3 and 4.
                if (total - i <= filled) {
                    // Each star is drawn arcOffsetY below the pivot before rotation, so rotating
                    // about the centre moves it along a circle.
                    canvas.drawBitmap(filledBitmap, centerX - starSize / 2, centerY + arcOffsetY, null);
                } else {
                    canvas.drawBitmap(emptyBitmap, centerX - starSize / 2, centerY + arcOffsetY, null);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        switch (totalCount) {
            case 3:
            case 5:
                drawStars(canvas, filledCount, totalCount);
                break;
        }
    }


    protected StarNode() {
        super(null);
    }
}
