/*
 * Draws a speedometer ring that sweeps 240 degrees from lower left to lower right and prints the
 * formatted speed with a caption at its center. loadAttributes reads colors, sizes and the speed
 * range, then initPaints builds the paints and the full gradient stop table. setSpeed stores a new
 * speed and its text and invalidates. Each onDraw maps speed to a 0–1 progress, interpolates the
 * pointer color, reshapes the stop table so the colored part ends at that progress, and draws
 * half-disk caps at the start, pointer and end of the arc. onMeasure must run before drawing,
 * since it sets the diameter and the cap bounds.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raldetix.skiassistant.R;

import java.text.DecimalFormat;

public class SpeedProgressCircle extends View {
    private int strokeWidth;
    private int startColor, endColor, defaultColor;
    /**
     * RGB channels, each 0–255, of startColor and endColor, split out by initGradientColors for
     * the linear color interpolation.
     */
    private int endRed, endGreen, endBlue, startRed, startGreen, startBlue;
    private int diameter;
    /**
     * Middle gradient stops read from resources and drawn at 10, 20, 30 and 60 percent of
     * progress, with their RGB channels split out the same way.
     */
    private int color10, color20, color30, color60, stop30Green, color30Red, color30Blue, color10Red, color10Green, color10Blue, color20Red, color20Green, color20Blue, stop60Red, stop60Green, stop60Blue;
    private float speed, minSpeed, maxSpeed;
    /**
     * Sweep-gradient stop tables: gradientColors holds every stop of a full gauge, while
     * idleColors paints the 240-degree track in defaultColor. The last third of both is
     * transparent, which leaves the gap at the bottom.
     */
    private int[] gradientColors, idleColors;
    /**
     * Angular positions of the stops above, as fractions of a full turn, where 2/3 (240 degrees)
     * is the end of the gauge.
     */
    private float[] gradientPositions, idlePositions;
    /**
     * Scratch channel differences and the interpolated opaque pointer color. updateColorForSpeed
     * writes them and buildGradientColors reads currentColor.
     */
    private int deltaRed, deltaGreen, deltaBlue, currentColor;
    private Paint ringPaint;
    private Paint startPaint;
    private Paint progressPaint;
    private Paint defaultPaint;
    /**
     * A strokeWidth-sized square at the top center of the view, lying on the ring; every cap is
     * drawn here after rotating the canvas about the center.
     */
    private final RectF arcBounds = new RectF();
    private String unitText = "", valueText = "";
    private int unitTextSize, unitTextColor, unitTextGap = 0, valueTextColor, valueTextSize;
    private Paint unitPaint, valuePaint;
    private Typeface typeface;
    private Rect unitTextBounds, valueTextBounds;
    private DecimalFormat speedFormat;
    /**
     * Forces one full-gradient frame on the first draw; onDraw clears it after that frame.
     */
    private boolean initialDraw = true;

    @TargetApi(21)
    public SpeedProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    public SpeedProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }


    /**
     * Construction from code passes null attrs down the chain, so loadAttributes takes its default
     * branch.
     */
    public SpeedProgressCircle(Context context) {
        this(context, null);
    }

    public SpeedProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void loadAttributes(Context context, AttributeSet attrs) {
        float defaultSpeed = isInEditMode() ? 10F : 0f;
        speedFormat = new DecimalFormat("0.0");
        // 18dp rounded to pixels: density 2 gives (int)(36 + 0.5) = 36.
        int defaultStrokeWidth = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);
        if (context != null && attrs != null) {
            TypedArray a = null;
            try {
                // The indices 0–12 below are positions in the R.styleable.SpeedProgressCircle
                // array and must match its order.
                a = context.obtainStyledAttributes(attrs, R.styleable.SpeedProgressCircle);
                strokeWidth = (int) a.getDimension(0, defaultStrokeWidth);
                startColor = a.getColor(1, getResources().getColor(R.color.speed_color_start));
                endColor = a.getColor(2, getResources().getColor(R.color.speed_color_end));
                defaultColor = a.getColor(3, getResources().getColor(R.color.mpc_default_color));
                unitTextColor = a.getColor(4, getResources().getColor(R.color.mpc_default_color));
                unitTextSize = a.getDimensionPixelSize(5, defaultStrokeWidth);
                unitText = a.getString(6);
                valueTextColor = a.getColor(7, getResources().getColor(R.color.mpc_default_color));
                valueTextSize = a.getDimensionPixelSize(8, defaultStrokeWidth);

                // Falls back to a built-in caption when the layout supplies none.
                if (TextUtils.isEmpty(unitText)) unitText = "当前速度(km/h)";
                unitTextGap = a.getDimensionPixelSize(9, spToPx(10));

                maxSpeed = a.getFloat(10, 100f);
                minSpeed = a.getFloat(11, 0f);
                speed = a.getFloat(12, 0f);

                // valueText is still empty at this point, so the initial text always comes from
                // speed in one-decimal form, e.g. 12.34 gives "12.3".
                if (TextUtils.isEmpty(valueText)) {
                    valueText = speedFormat.format(speed);
                }
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                if (a != null) {
                    a.recycle();
                }
            }
        } else {
            // Defaults for construction from code, with no XML attributes.
            strokeWidth = defaultStrokeWidth;
            speed = defaultSpeed;
            startColor = getResources().getColor(R.color.speed_color_start);
            endColor = getResources().getColor(R.color.speed_color_end);
            defaultColor = getResources().getColor(R.color.mpc_default_color);

            unitTextColor = Color.BLACK;
            unitTextSize = 100;
            unitText = "";

            valueTextColor = Color.BLACK;
            valueTextSize = 100;
            unitTextGap = 0;


            maxSpeed = 100f;
            minSpeed = 0f;
            speed = 0f;
        }

        // Must follow the color and range assignments: initPaints splits startColor and endColor
        // into channels and computes the starting pointer color from speed, minSpeed and maxSpeed.
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a 0 default takes the spec size for AT_MOST and EXACTLY, and 0 for
        // UNSPECIFIED.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        final int min = Math.min(width, height);
        // The width is the smaller dimension. The height is cut to 70% plus two strokes because
        // the bottom third of the ring is open: min 300 px with an 18 px stroke measures 300 by
        // 246.
        setMeasuredDimension(min, 7 * min / 10 + 2 * strokeWidth);
        diameter = min;
        // The cap box is one stroke wide and tall, centered horizontally at the top, matching the
        // ring whose radius is diameter/2 - strokeWidth/2.
        arcBounds.left = diameter / 2 - strokeWidth / 2;
        arcBounds.top = 0;
        arcBounds.right = diameter / 2 + strokeWidth / 2;
        arcBounds.bottom = strokeWidth;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save0 = canvas.save();
        int pX = diameter / 2, pY = diameter / 2;
        int startAngle = 120;
        int radius = diameter / 2 - strokeWidth / 2;
        // Progress as a fraction of the speed range. If maxSpeed equals minSpeed, this becomes
        // infinity, which is then clamped to 0.97, or NaN, which draws the idle state.
        float value = (speed - minSpeed) / (maxSpeed - minSpeed);
        // Capping at 0.97 keeps speeds at or above the maximum away from 1. So value equals 1 only
        // on the first frame, and the pointer cap stays short of the end cap.
        if (value > 0.97) value = 0.97f;
        // the first draw shows the full gradient
        if (initialDraw) {
            value = 1f;
        }

        initialDraw = false;
        int[] currentGradientColors;
        float[] currentGradientPositions;

        canvas.save();
        // Rotating by -210 moves the sweep gradient's zero angle from 3 o'clock to 150 degrees
        // clockwise, the lower left, so the first 2/3 of the stops span to the lower right.
        canvas.rotate(-210, pX, pY);


        // Partial progress is recolored; exactly 1 uses the full stop table; zero or negative
        // progress (speed at or below minSpeed) shows only the defaultColor track.
        if (value < 1 && value > 0) {
            // Must run before buildGradientColors, which reads currentColor.
            updateColorForSpeed(value);
            currentGradientColors = buildGradientColors(value);
            currentGradientPositions = buildGradientPositions(value);
        } else if (value == 1) {
            currentGradientColors = gradientColors;
            currentGradientPositions = gradientPositions;
        } else {
            currentGradientColors = idleColors;
            currentGradientPositions = idlePositions;
        }

        // A new shader is built on every frame because the stop tables change with speed.
        SweepGradient sweepGradient = new SweepGradient(diameter / 2, diameter / 2, currentGradientColors, currentGradientPositions);
        ringPaint.setShader(sweepGradient);
        canvas.drawCircle(pX, pY, radius, ringPaint);
        canvas.restore();

        if (value > 0) {
            if (value < 1) {//速度指针
                canvas.save();
                // The cap box sits at 12 o'clock. Rotating by -121 brings it to the gauge start
                // near 149 degrees, and 240 × value advances it along the arc: value 0.5 rotates
                // by -1, to about 12 o'clock. The right half-disk is the leading edge.
                canvas.rotate(360 * (2f * value / 3) - (startAngle + 1), pX, pY);
                canvas.drawArc(this.arcBounds, -90, 180, true, progressPaint);
                canvas.restore();

            }
            canvas.save();//速度指针起始点
            // A left half-disk rotated to the gauge start rounds the tail of the colored arc in
            // startColor.
            canvas.rotate(-startAngle + 0.5f, pX, pY);
            canvas.drawArc(this.arcBounds, 90, 180, true, startPaint);
            canvas.restore();
        } else { // 默认状态起始点与过渡点
            canvas.save();
            // With no progress the start cap uses defaultColor to match the idle track.
            canvas.rotate(-(startAngle - 1), pX, pY);
            canvas.drawArc(this.arcBounds, 90, 180, true, defaultPaint);
            canvas.restore();
        }

        if (value != 1) {
            canvas.save();//过渡点
            // Rotating by +119 puts the cap box at about 29 degrees, the lower right end of the
            // gauge; its right half rounds the end of the arc.
            canvas.rotate(startAngle - 1, pX, pY);
            canvas.drawArc(this.arcBounds, -90, 180, true, defaultPaint);
            canvas.restore();
        } else {
            // On the full-gradient frame the end cap takes endColor to match the last colored
            // stop.
            progressPaint.setColor(endColor);
            canvas.save();//过渡点
            canvas.rotate(startAngle - 1, pX, pY);
            canvas.drawArc(this.arcBounds, -90, 180, true, progressPaint);
            canvas.restore();
        }

        // Text is drawn last so it sits over the ring.
        drawValueAndUnit(canvas);

        // Unwinds the canvas to its state before this draw.
        canvas.restoreToCount(save0);
    }


    /**
     * Only the text is formatted here, and the speed is not clamped to the range. The ring color
     * and stops are recomputed from speed in onDraw.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        this.valueText = speedFormat.format(speed);
        invalidate();
    }

    /**
     * Interpolates the pointer color for the given progress.
     *
     * @param value - float from 0 to 1
     */
    private void updateColorForSpeed(float value) {
        // Piecewise-linear blend over five segments whose ends 0, 0.1, 0.2, 0.3, 0.6 and 1 carry
        // startColor, color10, color20, color30, color60 and endColor. value is rescaled to 0–1
        // within its segment, and adding Color.BLACK sets alpha to 0xFF. Values at or below 0, or
        // at or above 1, leave currentColor unchanged.
        if (value > 0 && value <= 0.1f) {
            deltaRed = color10Red - startRed;
            deltaGreen = color10Green - startGreen;
            deltaBlue = color10Blue - startBlue;
            value *= 10;
            currentColor = Color.BLACK + ((int) (deltaRed * (value) + startRed) << 16) +
                    ((int) (deltaGreen * (value) + startGreen) << 8) +
                    (int) (deltaBlue * (value) + startBlue);
        } else if (value > 0.1f && value <= 0.2f) {
            deltaRed = color20Red - color10Red;
            deltaGreen = color20Green - color10Green;
            deltaBlue = color20Blue - color10Blue;
            value = value - 0.1f;
            currentColor = Color.BLACK + ((int) (deltaRed * (value) * 10 + color10Red) << 16) +
                    ((int) (deltaGreen * (value) * 10 + color10Green) << 8) +
                    (int) (deltaBlue * (value) * 10 + color10Blue);
        } else if (value > 0.2f && value <= 0.3f) {
            deltaRed = color30Red - color20Red;
            deltaGreen = stop30Green - color20Green;
            deltaBlue = color30Blue - color20Blue;
            value = value - 0.2f;
            currentColor = Color.BLACK + ((int) (deltaRed * (value) * 10 + color20Red) << 16) +
                    ((int) (deltaGreen * (value) * 10 + color20Green) << 8) +
                    (int) (deltaBlue * (value) * 10 + color20Blue);
        } else if (value > 0.3f && value <= 0.6f) {
            deltaRed = stop60Red - color30Red;
            deltaGreen = stop60Green - stop30Green;
            deltaBlue = stop60Blue - color30Blue;
            // This segment is 0.3 wide, so it scales by 10/3: value 0.45 gives 0.5, halfway from
            // color30 to color60.
            value = ((value - 0.3f) * 10) / 3;
            currentColor = Color.BLACK + ((int) (deltaRed * (value) + color30Red) << 16) +
                    ((int) (deltaGreen * (value) + stop30Green) << 8) +
                    (int) (deltaBlue * (value) + color30Blue);
        } else if (value > 0.6f && value < 1) {
            deltaRed = endRed - stop60Red;
            deltaGreen = endGreen - stop60Green;
            deltaBlue = endBlue - stop60Blue;
            value = ((value - 0.6f) * 10) / 4;
            currentColor = Color.BLACK + ((int) (deltaRed * (value) + stop60Red) << 16) +
                    ((int) (deltaGreen * (value) + stop60Green) << 8) +
                    (int) (deltaBlue * (value) + stop60Blue);
        }
    }


    /**
     * Initialise the {@link Paint} objects with the appropriate styles.
     */
    private void initPaints() {
        // The ring is stroked at strokeWidth, so the band straddles the circle of radius
        // diameter/2 - strokeWidth/2 and reaches out to the view edge.
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        startPaint = new Paint();
        startPaint.setColor(startColor);
        startPaint.setAntiAlias(true);
        startPaint.setStyle(Paint.Style.FILL);

        // Its color is set per frame: currentColor in buildGradientColors, or endColor on the full
        // frame.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setColor(defaultColor);

        // Must run before updateColorForSpeed below, which reads the channel fields this fills.
        initGradientColors();
        idleColors = new int[]{
                defaultColor,
                defaultColor,
                Color.TRANSPARENT,
                Color.TRANSPARENT
        };

        // The track is defaultColor up to 240 degrees, with a hard switch to transparent there for
        // the open bottom.
        idlePositions = new float[]{0, 2 / 3f, 2 / 3f, 1};
        // Seeds currentColor from the starting speed.
        updateColorForSpeed((speed - minSpeed) / (maxSpeed - minSpeed));

        // Loads the numeral typeface from the app's assets; only the value text uses it.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ChaletComprime-CologneSixty.otf");

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.BLACK);
        unitPaint.setStyle(Paint.Style.STROKE);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setStyle(Paint.Style.STROKE);

        unitTextBounds = new Rect();
        valueTextBounds = new Rect();
    }

    /**
     * 绘制速度和文字
     */
    private void drawValueAndUnit(Canvas canvas) {
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(valueTextColor);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTypeface(typeface);
        valuePaint.getTextBounds(valueText, 0, valueText.length(), valueTextBounds);
        // The text is centered horizontally. Its baseline sits at the center plus half the value's
        // glyph height, so the number is roughly centered on the ring.
        canvas.drawText(valueText, diameter / 2, diameter / 2 + valueTextBounds.height() / 2, valuePaint);

        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(unitTextColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.getTextBounds(unitText, 0, unitText.length(), unitTextBounds);
        // The caption's baseline sits unitTextGap pixels above the top of the number.
        canvas.drawText(unitText, diameter / 2, diameter / 2 - valueTextBounds.height() / 2 - unitTextGap, unitPaint);
    }

    private void initGradientColors() {
        // Reads the middle stops from resources. startColor and endColor keep the values set in
        // loadAttributes, which startPaint also uses.
        color10 = getResources().getColor(R.color.speed_color_10);
        color20 = getResources().getColor(R.color.speed_color_20);
        color30 = getResources().getColor(R.color.speed_color_30);
        color60 = getResources().getColor(R.color.speed_color_60);

        // Masking and shifting drop the alpha byte, leaving each channel in 0–255.
        startRed = (startColor & 0xff0000) >> 16;
        startGreen = (startColor & 0x00ff00) >> 8;
        startBlue = (startColor & 0x0000ff);
        color10Red = (color10 & 0xff0000) >> 16;
        color10Green = (color10 & 0x00ff00) >> 8;
        color10Blue = (color10 & 0x0000ff);
        color20Red = (color20 & 0xff0000) >> 16;
        color20Green = (color20 & 0x00ff00) >> 8;
        color20Blue = (color20 & 0x0000ff);
        color30Red = (color30 & 0xff0000) >> 16;
        stop30Green = (color30 & 0x00ff00) >> 8;
        color30Blue = (color30 & 0x0000ff);
        stop60Red = (color60 & 0xff0000) >> 16;
        stop60Green = (color60 & 0x00ff00) >> 8;
        stop60Blue = (color60 & 0x0000ff);
        endRed = (endColor & 0xff0000) >> 16;
        endGreen = (endColor & 0x00ff00) >> 8;
        endBlue = (endColor & 0x0000ff);


        // Ten stops: six colors along the gauge, then defaultColor held at 2/3 for the empty
        // track, then transparent from 2/3 to the end of the turn.
        gradientColors = new int[]{
                startColor,
                color10,
                color20,
                color30,
                color60,
                endColor,
                defaultColor,
                defaultColor,
                Color.TRANSPARENT,
                Color.TRANSPARENT
        };

        // Each stop angle is its progress × 2/3: 0.1 → 1/15, 0.2 → 2/15, 0.3 → 3/15, 0.6 → 6/15
        // and 1 → 2/3. These are the same breakpoints updateColorForSpeed uses.
        gradientPositions = new float[10];
        gradientPositions[0] = 0f;
        gradientPositions[1] = 1 / 15f;
        gradientPositions[2] = 2 / 15f;
        gradientPositions[3] = 3 / 15f;
        gradientPositions[4] = 6 / 15f;
        gradientPositions[5] = 2 / 3f;
        gradientPositions[6] = 2 / 3f;
        gradientPositions[7] = 2 / 3f;
        gradientPositions[8] = 2 / 3f;
        gradientPositions[9] = 1f;
    }

    private float[] buildGradientPositions(float value) {
        // The clone leaves the base table intact for the next frame.
        float[] positions = gradientPositions.clone();
        // change is the progress as a fraction of a full turn, where the colored part must end.
        float change = 2f * value / 3;
        // In each range, passed stops keep their positions. The stop being approached moves to
        // change together with the next one, giving a hard switch to defaultColor, and later stops
        // collapse to 2/3. E.g. value 0.15 gives change 0.1 and positions 0, 1/15, 0.1, 0.1, then
        // 2/3.
        if (change > 0 && change <= 1 / 15f) {
            positions[1] = positions[2] = change;
            positions[3] = positions[4] = positions[5] = positions[6] = positions[7] = positions[8] = 2 / 3f;
        }
        if (change > 1 / 15f && change <= 2 / 15f) {
            positions[1] = 1 / 15f;
            positions[2] = positions[3] = change;
            positions[4] = positions[5] = positions[6] = positions[7] = positions[8] = 2 / 3f;
        }
        if (change > 2 / 15f && change <= 3 / 15f) {
            positions[1] = 1 / 15f;
            positions[2] = 2 / 15f;
            positions[3] = positions[4] = change;
            positions[5] = positions[6] = positions[7] = positions[8] = 2 / 3f;
        }
        if (change > 3 / 15f && change <= 6 / 15f) {
            positions[1] = 1 / 15f;
            positions[2] = 2 / 15f;
            positions[3] = 3 / 15f;
            positions[4] = positions[5] = change;
            positions[6] = positions[7] = positions[8] = 2 / 3f;
        }
        if (change > 6 / 15f && change <= 2 / 3f) {
            positions[1] = 1 / 15f;
            positions[2] = 2 / 15f;
            positions[3] = 3 / 15f;
            positions[4] = 6 / 15f;
            positions[5] = positions[6] = change;
            positions[7] = positions[8] = 2 / 3f;
        }

        return positions;
    }

    /**
     * Build gradient colors
     *
     * @param value - float from 0 to 1
     * @return - colors combination from start and current positions
     */
    private int[] buildGradientColors(float value) {
        // Matching buildGradientPositions, the slot at change gets currentColor and the slot after
        // it defaultColor, while passed slots keep their stop colors.
        int[] colors = gradientColors.clone();
        // Also colors the pointer cap drawn in onDraw.
        progressPaint.setColor(currentColor);


        if (value > 0 && value <= 0.1f) {
            colors[0] = startColor;
            colors[1] = currentColor;
            colors[2] = colors[3] = colors[4] = colors[5] = defaultColor;
        }

        if (value > 0.1f && value <= 0.2f) {
            colors[0] = startColor;
            colors[1] = color10;
            colors[2] = currentColor;
            colors[3] = colors[4] = colors[5] = defaultColor;
        }

        if (value > 0.2f && value <= 0.3f) {
            colors[0] = startColor;
            colors[1] = color10;
            colors[2] = color20;
            colors[3] = currentColor;
            colors[4] = colors[5] = defaultColor;
        }

        if (value > 0.3f && value <= 0.6f) {
            colors[0] = startColor;
            colors[1] = color10;
            colors[2] = color20;
            colors[3] = color30;
            colors[4] = currentColor;
            colors[5] = defaultColor;
        }

        // This bound admits 1, but onDraw calls this only for progress below 1.
        if (value > 0.6f && value <= 1) {
            colors[0] = startColor;
            colors[1] = color10;
            colors[2] = color20;
            colors[3] = color30;
            colors[4] = color60;
            colors[5] = currentColor;
        }
        return colors;
    }

    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Converts SP to PX.
     */
    private int spToPx(int sp) {
        // Used for the default caption gap of 10sp.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

}
