// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set as a line inside the axes' range, with y labels on the enabled sides and
 * x labels from the x axis' formatter. There is no zoom or pan: the whole range is always shown.
 */
public class LineChart extends View {
    private static final float BASE_OFFSET_DP = 8f;
    private static final float LABEL_GAP_DP = 4f;

    private final XAxis _xAxis = new XAxis();
    private final YAxis _axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis _axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * onDraw never draws this legend, unlike MPAndroidChart, which draws an enabled legend; here
     * it is kept only so that getLegend has something to return.
     */
    private final Legend _legend = new Legend();
    private final ViewPortHandler _viewPort = new ViewPortHandler();
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path _path = new Path();
    private Description _description = new Description();
    private LineData _data;
    private float _extraBottomOffset;
    private boolean _drawGridBackground;
    private int _gridBackgroundColor = Color.rgb(240, 240, 240);
    /** The data's range, from notifyDataSetChanged; NaN without entries. */
    private float _dataXMin = Float.NaN, _dataXMax, _dataYMin, _dataYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return _data;
    }

    public void setData(LineData data) {
        _data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public XAxis getXAxis() {
        return _xAxis;
    }

    public YAxis getAxisLeft() {
        return _axisLeft;
    }

    public YAxis getAxisRight() {
        return _axisRight;
    }

    public Description getDescription() {
        return _description;
    }

    public void setDescription(Description description) {
        _description = description;
    }

    public Legend getLegend() {
        return _legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return _viewPort;
    }

    /** Extra space below the content, in dp. */
    public void setExtraBottomOffset(float offsetDp) {
        _extraBottomOffset = offsetDp;
    }

    public void setDrawGridBackground(boolean enabled) {
        _drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        _gridBackgroundColor = color;
    }

    /** Resets zoom and pan; as there are none, this only redraws. */
    public void fitScreen() {
        invalidate();
    }

    /** Removes the data. */
    public void clear() {
        _data = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes the data's range after the data changed. */
    public void notifyDataSetChanged() {
        _dataXMin = _dataXMax = _dataYMin = _dataYMax = Float.NaN;
        if (_data == null) return;
        for (LineDataSet set : _data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (Float.isNaN(_dataXMin)) {
                    _dataXMin = _dataXMax = e.getX();
                    _dataYMin = _dataYMax = e.getY();
                }
                _dataXMin = Math.min(_dataXMin, e.getX());
                _dataXMax = Math.max(_dataXMax, e.getX());
                _dataYMin = Math.min(_dataYMin, e.getY());
                _dataYMax = Math.max(_dataYMax, e.getY());
            }
        }
    }

    /** The chart values at a point of the view, read against the given y axis. */
    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        // This stub maps the point linearly onto the full axis ranges set by prepare, with no zoom
        // or pan, whereas MPAndroidChart converts through its transformer and viewport matrices.
        prepare();
        YAxis yAxis = axis == YAxis.AxisDependency.RIGHT ? _axisRight : _axisLeft;
        double width = _viewPort.contentRight() - _viewPort.contentLeft();
        double height = _viewPort.contentBottom() - _viewPort.contentTop();
        double xFraction = width > 0 ? (x - _viewPort.contentLeft()) / width : 0;
        double yFraction = height > 0 ? (_viewPort.contentBottom() - y) / height : 0;
        return new MPPointD(
                _xAxis.getAxisMinimum() + xFraction * range(_xAxis),
                yAxis.getAxisMinimum() + yFraction * range(yAxis));
    }

    private static double range(AxisBase axis) {
        return (double) axis.getAxisMaximum() - axis.getAxisMinimum();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the axes' ranges (data range where not set) and the content area. */
    private void prepare() {
        boolean empty = Float.isNaN(_dataXMin);
        float xMin = empty ? 0f : _dataXMin, xMax = empty ? 1f : _dataXMax;
        float yMin = empty ? 0f : _dataYMin, yMax = empty ? 1f : _dataYMax;
        if (xMin == xMax) { xMin -= 1f; xMax += 1f; }
        float ySpace = yMin == yMax ? 1f : (yMax - yMin) * 0.1f;
        _xAxis.calculate(xMin, xMax);
        _axisLeft.calculate(yMin - ySpace, yMax + ySpace);
        _axisRight.calculate(yMin - ySpace, yMax + ySpace);

        float base = dp(BASE_OFFSET_DP), gap = dp(LABEL_GAP_DP);
        float left = base + (_axisLeft.isEnabled() ? maxLabelWidth(_axisLeft) + gap : 0);
        float right = base + (_axisRight.isEnabled() ? maxLabelWidth(_axisRight) + gap : 0);
        float xText = _xAxis.isEnabled() ? textHeight(_xAxis) + gap : 0;
        boolean xBottom = _xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = base + (xBottom ? 0 : xText);
        float bottom = base + dp(_extraBottomOffset) + (xBottom ? xText : 0);
        _viewPort.setContentRect(left, top, Math.max(left, getWidth() - right),
                Math.max(top, getHeight() - bottom));
    }

    /**
     * This stub spaces exactly getLabelCount labels evenly from the axis minimum to the maximum,
     * so a range of 0 to 10 with six labels reads 0, 2, 4, 6, 8, 10. MPAndroidChart instead rounds
     * the label interval to a tidy step unless the count is forced.
     */
    private float labelValue(AxisBase axis, int i) {
        return (float) (axis.getAxisMinimum() + range(axis) * i / (axis.getLabelCount() - 1));
    }

    private float maxLabelWidth(YAxis axis) {
        usePaintFor(axis);
        float max = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            max = Math.max(max, _paint.measureText(axis.getValueFormatter().getFormattedValue(labelValue(axis, i))));
        }
        return max;
    }

    private float textHeight(AxisBase axis) {
        usePaintFor(axis);
        Paint.FontMetrics fm = _paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void usePaintFor(AxisBase axis) {
        _paint.setStyle(Paint.Style.FILL);
        _paint.setColor(Color.BLACK);
        _paint.setTextSize(dp(axis.getTextSize()));
    }

    private float toPixelX(double x) {
        double r = range(_xAxis);
        double f = r == 0 ? 0 : (x - _xAxis.getAxisMinimum()) / r;
        return (float) (_viewPort.contentLeft() + f * (_viewPort.contentRight() - _viewPort.contentLeft()));
    }

    private float toPixelY(double y) {
        double r = range(_axisLeft);
        double f = r == 0 ? 0 : (y - _axisLeft.getAxisMinimum()) / r;
        return (float) (_viewPort.contentBottom() - f * (_viewPort.contentBottom() - _viewPort.contentTop()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Float.isNaN(_dataXMin)) {
            _paint.setColor(Color.rgb(247, 189, 51));
            _paint.setTextSize(dp(12f));
            _paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, _paint);
            return;
        }
        prepare();
        float l = _viewPort.contentLeft(), t = _viewPort.contentTop();
        float r = _viewPort.contentRight(), b = _viewPort.contentBottom();
        float gap = dp(LABEL_GAP_DP);

        if (_drawGridBackground) {
            _paint.setStyle(Paint.Style.FILL);
            _paint.setColor(_gridBackgroundColor);
            canvas.drawRect(l, t, r, b, _paint);
        }

        // Y labels and horizontal grid lines.
        for (YAxis axis : new YAxis[] {_axisLeft, _axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean leftSide = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            for (int i = 0; i < axis.getLabelCount(); i++) {
                float value = labelValue(axis, i);
                float y = (float) (b - (b - t) * i / (axis.getLabelCount() - 1));
                drawGridLine(canvas, l, y, r, y);
                usePaintFor(axis);
                _paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value),
                        leftSide ? l - gap : r + gap, y + textHeight(axis) / 3f, _paint);
            }
        }

        // X labels and vertical grid lines.
        if (_xAxis.isEnabled()) {
            boolean bottom = _xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            ValueFormatter formatter = _xAxis.getValueFormatter();
            for (int i = 0; i < _xAxis.getLabelCount(); i++) {
                float value = labelValue(_xAxis, i);
                float x = toPixelX(value);
                drawGridLine(canvas, x, t, x, b);
                String label = formatter.getFormattedValue(value);
                usePaintFor(_xAxis);
                _paint.setTextAlign(Paint.Align.LEFT);
                float width = _paint.measureText(label);
                float textX = Math.max(0f, Math.min(getWidth() - width, x - width / 2f));
                Paint.FontMetrics fm = _paint.getFontMetrics();
                float baseline = bottom ? b + gap - fm.ascent : t - gap - fm.descent;
                canvas.drawText(label, textX, baseline, _paint);
            }
        }

        drawData(canvas, l, t, r, b);

        // With this stub's Description, whose default text is empty, nothing is drawn until
        // setText is called; MPAndroidChart's default description shows a label text.
        if (_description != null && _description.isEnabled() && _description.getText() != null
                && !_description.getText().isEmpty()) {
            usePaintFor(_xAxis);
            _paint.setTextSize(dp(_description.getTextSize()));
            _paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(_description.getText(), r, b - gap, _paint);
        }
    }

    private void drawGridLine(Canvas canvas, float x0, float y0, float x1, float y1) {
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeWidth(dp(0.5f));
        _paint.setColor(Color.LTGRAY);
        canvas.drawLine(x0, y0, x1, y1, _paint);
    }

    private void drawData(Canvas canvas, float l, float t, float r, float b) {
        canvas.save();
        canvas.clipRect(l, t, r, b);
        for (LineDataSet set : _data.getDataSets()) {
            _path.reset();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = toPixelX(e.getX()), y = toPixelY(e.getY());
                if (first) _path.moveTo(x, y);
                else _path.lineTo(x, y);
                first = false;
            }
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setStrokeWidth(dp(1f));
            _paint.setColor(set.getColor());
            canvas.drawPath(_path, _paint);

            _paint.setStyle(Paint.Style.FILL);
            _paint.setTextSize(dp(9f));
            _paint.setTextAlign(Paint.Align.CENTER);
            // This stub uses a fresh default formatter for point values and keeps the set's line
            // color on the paint for them, and it draws circles solid. MPAndroidChart uses the
            // data set's own value formatter and value color (black by default) and draws circles
            // with a hole by default.
            ValueFormatter values = new ValueFormatter();
            for (Entry e : set.getEntries()) {
                float x = toPixelX(e.getX()), y = toPixelY(e.getY());
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(x, y, dp(4f), _paint);
                if (set.isDrawValuesEnabled()) canvas.drawText(values.getFormattedValue(e.getY()), x, y - dp(6f), _paint);
            }
        }
        canvas.restore();
    }
}
