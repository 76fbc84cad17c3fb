/*
 * Draws a line chart of dataNodes: a translucent filled area under the line, the line itself, a
 * dot per node, dashed horizontal grid lines at the yRatios fractions, value labels in a
 * right-hand column and sparse labels along the bottom. onMeasure fixes the height at two thirds
 * of the width. onSizeChanged derives the plot rectangle (chartLeft, chartTop, chartWidth,
 * chartHeight) that every draw step shares. Values are scaled against maxValue and clamped to it,
 * and nodes are spaced evenly across the chart width. Callers fill the public dataNodes list and
 * then request a redraw.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.UIUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 折线图控件
 *
 */
public class LineChartView extends View {
    private Paint gridPaint = new Paint();      // 绘制网格的画笔
    private Paint linePaint = new Paint();      // 绘制填充线条的画笔
    private Paint rectPaint = new Paint();      // 绘制填充区域的画笔
    private Paint pointPaint = new Paint();     // 绘制点的画笔
    private Paint yLabelPaint = new Paint();    // 绘制X坐标轴标签的画笔
    private Paint xLabelPaint = new Paint();    // 绘制Y坐标轴标签的画笔

    /**
     * The color fields are copied into the paints only by initPaints during construction.
     * Assigning them later changes nothing on screen unless one of the paint setters below is
     * used.
     */
    public int gridColor = 0x33000000;
    public int lineColor = 0xffffb378;
    public int rectColor = 0xffffb378;
    public int pointColor = 0xffe7a878;
    public int yLabelColor = 0x4c000000;
    public int xLabelColor = 0x4c000000;

    /**
     * The vertical scale divides by maxValue minus minValue, so the two must differ.
     */
    public int minValue = 0;
    public int maxValue = 1000;

    /**
     * Fractions of the chart height where grid lines and value labels sit. With maxValue 1000 the
     * labels read 0, 300, 600 and 1000.
     */
    public float[] yRatios = {0f, 0.3f, 0.6f, 1.0f};

    private float rightPadding = UIUtils.dip2px(8);
    private float bottomPadding = UIUtils.dip2px(8);

    private float chartLeft;
    private float chartTop;
    private float chartWidth;
    private float chartHeight;

    /**
     * Formats labels with at most one decimal, so 300.0 prints as 300.
     */
    private final DecimalFormat valueFormat = new DecimalFormat("#.#");

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void initPaints() {
        // 初始化gridPaint，绘制网格的画笔
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 8 px drawn and 4 px gap, starting 2 px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{8, 4}, 2);
        gridPaint.setPathEffect(effect);

        // 初始化linePaint, 绘制填充线条的画笔
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);

        // 初始化rectPaint, 绘制填充区域的画笔
        rectPaint.setColor(rectColor);
        rectPaint.setAntiAlias(true);
        rectPaint.setStrokeWidth(1);
        // Calling setAlpha after setColor makes the fill about 23% opaque (58 of 255), whatever
        // alpha rectColor carries.
        rectPaint.setAlpha(58);
        rectPaint.setStyle(Paint.Style.FILL);

        // 初始化pointPaint, 绘制点的画笔
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(2);
        pointPaint.setStyle(Paint.Style.STROKE);

        // 初始化yLabelPaint, 绘制X坐标轴标签的画笔
        yLabelPaint.setColor(yLabelColor);
        yLabelPaint.setTextSize(UIUtils.dip2px(10));
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setStrokeWidth(1);
        yLabelPaint.setStyle(Paint.Style.FILL);

        xLabelPaint.setColor(xLabelColor);
        xLabelPaint.setTextSize(UIUtils.dip2px(11));
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setStrokeWidth(1);
        xLabelPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 宽高比是3 : 2
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width follows the parent's spec. The height spec is ignored, so a 600 px wide
        // view measures 600 x 400.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) (width * (2F / 3F));

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Half the width of the sample text "99/99" in the bottom-label paint, leaving room for
        // the first bottom label, which is centered on chartLeft.
        chartLeft = yLabelPaint.measureText("99/99") / 2;
        chartTop = UIUtils.dip2px(3);
        float maxYLabelWidth = 0;
        // Finds the widest value label, measured with xLabelPaint because drawYLabels draws the
        // labels with that paint, and reserves that width on the right. This runs only on size
        // changes, so a later maxValue change keeps the old width.
        for (int i = 0; i < yRatios.length; ++i) {
            String valueStr = valueFormat.format(maxValue * yRatios[i]) + "";
            if (maxYLabelWidth < xLabelPaint.measureText(valueStr)) {
                maxYLabelWidth = xLabelPaint.measureText(valueStr);
            }
        }
        chartWidth = width - chartLeft - maxYLabelWidth - rightPadding;
        // Leaves one line of bottom-label text height plus bottomPadding under the plot.
        chartHeight = height - chartTop - (yLabelPaint.getFontMetrics().descent - yLabelPaint.getFontMetrics().ascent) - bottomPadding;
    }

    private void drawLines(Canvas canvas) {
        Path path = new Path();

        // Nodes are spread evenly from chartLeft to chartLeft + chartWidth. At least two nodes are
        // needed for a finite step.
        float xStep = chartWidth / (dataNodes.size() - 1);
        int diff = maxValue - minValue;

        // The fill path starts at the bottom-left corner, runs through every point, then returns
        // along the bottom edge and closes, so rectPaint fills the area under the line.
        path.moveTo(chartLeft, chartTop + chartHeight);

        for (int i = 0; i < dataNodes.size(); ++i) {
            LineDataNode node = dataNodes.get(i);
            int yCur;
            // Values above maxValue are clamped so the point stays at the top edge.
            if (node.value <= maxValue) {
                yCur = node.value;
            } else {
                yCur = maxValue;
            }
            // With minValue 0, maxValue 1000 and a value of 300, y = chartTop + chartHeight * 0.7,
            // which is 30% of the height above the bottom.
            float y = chartTop + chartHeight * (1 - yCur * 1f / diff);
            float x1 = chartLeft + i * xStep;
            path.lineTo(x1, y);
        }

        path.lineTo(chartLeft + chartWidth, chartTop + chartHeight);
        path.lineTo(chartLeft, chartTop + chartHeight);
        path.close();
        canvas.drawPath(path, rectPaint);

        // 绘制点之间的线段
        pointPaint.setStyle(Paint.Style.STROKE);
        path.reset();
        for (int i = 0; i < dataNodes.size(); ++i) {
            LineDataNode node = dataNodes.get(i);
            int yCur;
            if (node.value <= maxValue) {
                yCur = node.value;
            } else {
                yCur = maxValue;
            }
            float y = chartTop + chartHeight * (1 - yCur * 1f / diff);
            float x1 = chartLeft + i * xStep;

            // The first point only starts the outline. Later lineTo calls join consecutive points.
            if (i == 0) {
                path.moveTo(x1, y);
            }
            path.lineTo(x1, y);
        }
        canvas.drawPath(path, linePaint);

        // 绘制点
        pointPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dataNodes.size(); ++i) {
            LineDataNode node = dataNodes.get(i);
            int yCur;
            if (node.value <= maxValue) {
                yCur = node.value;
            } else {
                yCur = maxValue;
            }
            float y = chartTop + chartHeight * (1 - yCur * 1f / diff);
			float x1 = chartLeft + i * xStep;

            // Each dot is a filled circle of 2.5 dp radius centered on its point.
            canvas.drawCircle(x1, y, UIUtils.dip2px(2.5f), pointPaint);
        }
    }

    private void drawGrid(Canvas canvas) {
        Path path = new Path();

        for (int i = 0; i < yRatios.length; ++i) {
            path.reset();

            float y = chartTop + chartHeight * (1 - yRatios[i]);

            path.moveTo(chartLeft, y);
            // The ratio-0 line is skipped: the path only moves, so nothing is stroked along the
            // bottom edge.
            if (i == 0) {
                // nothing
            } else if (i == yRatios.length - 1) {
                // The topmost line is drawn one stroke width lower than its ratio position.
                path.moveTo(chartLeft, gridPaint.getStrokeWidth() + y);
                path.lineTo(chartLeft + chartWidth, y + gridPaint.getStrokeWidth());
            } else {
                path.lineTo(chartLeft + chartWidth, y);
            }

            canvas.drawPath(path, gridPaint);
        }
    }

    private void drawYLabels(Canvas canvas) {
        // Full text height of the value-label paint, used to nudge baselines below their grid
        // lines.
        float height = xLabelPaint.getFontMetrics().descent - xLabelPaint.getFontMetrics().ascent;

        float fontWidth = 0;
        for (int i = 0; i < yRatios.length; ++i) {
            String valueStr = valueFormat.format(maxValue * yRatios[i]) + "";
            if (fontWidth < xLabelPaint.measureText(valueStr)) {
                fontWidth = xLabelPaint.measureText(valueStr);
            }
        }

        for (int i = 0; i < yRatios.length; ++i) {
            String valueStr = valueFormat.format(maxValue * yRatios[i]) + "";
            // Every value label starts at the same x, the widest label's width in from the right
            // edge, so the labels line up left-aligned in the right column.
            float startX = getMeasuredWidth() - fontWidth;
            float startY = chartTop + chartHeight * (1 - yRatios[i]);

            // Baseline offsets: the bottom label sits on its line, middle labels drop by a third
            // of the text height, and the top label drops by half.
            if (i == 0) {
                canvas.drawText(valueStr, startX, startY, xLabelPaint);
            } else if (i == yRatios.length - 1) {
                canvas.drawText(valueStr, startX, startY + height / 2, xLabelPaint);
            } else {
                canvas.drawText(valueStr, startX, startY + height / 3, xLabelPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas) {
        float xStep = chartWidth / (dataNodes.size() - 1);

        // Bottom labels share a baseline 2 dp above the view's bottom edge.
        float startY = getMeasuredHeight() - UIUtils.dip2px(2);

        LineDataNode node;
        for (int i = 0; i < dataNodes.size(); ++i) {
            // The last node always gets a fixed string label instead of its own, and other nodes
            // are labeled only at odd indices. With 7 nodes, labels appear at indices 1, 3 and 5,
            // with the fixed label at 6.
            if (i == dataNodes.size() - 1) {
                node = dataNodes.get(i);
                String label = "今日";
                canvas.drawText(
                        label,
                        chartLeft + xStep * i - yLabelPaint.measureText(label) / 2f,
                        startY,
                        yLabelPaint);
                break;
            }
            if (i % 2 == 0) {
                continue;
            }
            node = dataNodes.get(i);
            String label = node.label;
            // Each label is centered on its point's x by subtracting half its measured width.
            canvas.drawText(
                    label,
                    chartLeft + xStep * i - yLabelPaint.measureText(label) / 2f,
                    startY,
                    yLabelPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the layering: fill, line and dots first, then the grid over them, then
        // the labels on top.
        drawLines(canvas);
        drawGrid(canvas);
        drawYLabels(canvas);
        drawXLabels(canvas);
    }

    /**
     * These setters update the paint right away but do not request a redraw.
     */
    public void setLinePaintColor(int color) {
        lineColor = color;
        if (linePaint != null) {
            linePaint.setColor(color);
        }
    }

    public void setPointPaintColor(int color) {
        pointColor = color;
        if (pointPaint != null) {
            pointPaint.setColor(color);
        }
    }

    public void setRectPaintColor(int color) {
        rectColor = color;
        if (rectPaint != null) {
            // setColor also replaces the alpha, so the fill alpha of 58 is applied again.
            rectPaint.setColor(color);
            rectPaint.setAlpha(58);
        }
    }

    public List<LineDataNode> dataNodes = new ArrayList<LineDataNode>();

    /**
     * label is drawn only for odd indices other than the last. value uses the same units as
     * maxValue.
     */
    public static class LineDataNode implements Serializable {
        public String label;
        public int value;
    }

}
