package com.cyneno;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a fixed prize wheel: one equal pie slice per entry in POINT_VALUES, starting at the top
 * and going clockwise. Each slice carries its value as a label that is turned to face outward. A
 * dark hub and a gold rim are drawn over the slices, and a red pointer triangle sits at the top of
 * the wheel.
 */
public class SpinWheelView extends View {
    
    private Paint paint;
    private Paint textPaint;
    private Paint shadowPaint;
    private Paint textShadowPaint;
    private RectF rectF;
    /**
     * The length of this array sets how many slices are drawn, and index i also selects COLORS[i]
     * and DARK_COLORS[i], so both color arrays need at least this many entries; with eight values
     * each slice spans 45 degrees.
     */
    private final int[] POINT_VALUES = {10, 25, 50, 75, 100, 150, 200, 500};
    
    // Segment color palette
    private final int[] COLORS = {
        Color.parseColor("#FF6B6B"), // Red
        Color.parseColor("#4ECDC4"), // Teal
        Color.parseColor("#FFD93D"), // Yellow
        Color.parseColor("#6BCF7F"), // Green
        Color.parseColor("#F38181"), // Pink
        Color.parseColor("#A78BFA"), // Purple
        Color.parseColor("#FB7185"), // Coral
        Color.parseColor("#34D399"), // Emerald
    };
    
    // Darker shades for segment gradients
    private final int[] DARK_COLORS = {
        Color.parseColor("#E63946"), // Dark Red
        Color.parseColor("#2A9D8F"), // Dark Teal
        Color.parseColor("#F4A261"), // Dark Yellow
        Color.parseColor("#52B788"), // Dark Green
        Color.parseColor("#E76F51"), // Dark Pink
        Color.parseColor("#8B5CF6"), // Dark Purple
        Color.parseColor("#F43F5E"), // Dark Coral
        Color.parseColor("#10B981"), // Dark Emerald
    };
    
    public SpinWheelView(Context context) {
        super(context);
        init();
    }
    
    public SpinWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public SpinWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Shared by all three constructors, so every inflation path gets the same paints; onDraw
     * changes the style, color and stroke width of the shared paint on every pass instead of
     * keeping one paint per purpose.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        rectF = new RectF();
        
        // Shadow paint for depth effect
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#40000000"));
        shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        // BlurMaskFilter is not drawn under hardware acceleration, so the whole view uses a
        // software layer for the shadow and pointer blurs to show.
        // The layer takes no paint, since a paint's alpha would fade the whole wheel.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // Text paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(56);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The label gets its own soft shadow here, and textShadowPaint also draws an offset dark
        // copy, so each label has two shadow effects stacked.
        textPaint.setShadowLayer(4, 0, 2, Color.parseColor("#80000000"));
        
        // Text shadow paint
        textShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textShadowPaint.setColor(Color.parseColor("#40000000"));
        textShadowPaint.setTextSize(56);
        textShadowPaint.setTextAlign(Paint.Align.CENTER);
        textShadowPaint.setFakeBoldText(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        // Integer math: a 600 by 800 view gives 600 / 2 - 40 = 260, and the 40 px margin holds the
        // shadow circle drawn 10 px lower with 5 px more radius and a 20 px blur.
        int radius = Math.min(width, height) / 2 - 40; // Leave margin for shadow effect
        int centerX = width / 2;
        int centerY = height / 2;
        
        // Draw shadow
        canvas.drawCircle(centerX, centerY + 10, radius + 5, shadowPaint);
        
        // Draw wheel segments
        rectF.set(centerX - radius, centerY - radius, 
                  centerX + radius, centerY + radius);
        
        float sweepAngle = 360f / POINT_VALUES.length;
        
        for (int i = 0; i < POINT_VALUES.length; i++) {
            // Canvas angles run clockwise from the positive x axis, so subtracting 90 starts slice
            // 0 at twelve o'clock; with 45 degree slices, slice 0 spans -90 to -45.
            float startAngle = i * sweepAngle - 90;
            
            // Sweep gradient is set but cleared again before drawing, so segments use a solid color
            int[] gradientColors = {COLORS[i], DARK_COLORS[i]};
            Shader shader = new SweepGradient(centerX, centerY, 
                gradientColors, new float[]{0.3f, 1f});
            paint.setShader(shader);
            paint.setStyle(Paint.Style.FILL);
            // This solid color is what fills the slice, because the shader is cleared on the next
            // line.
            paint.setColor(COLORS[i]);
            paint.setShader(null);
            
            // Draw segment
            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
            
            // Draw white border
            paint.setColor(Color.WHITE);
            // The paint is left in STROKE style here, so the FILL at the top of the loop is needed
            // for the next slice to be filled.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
            
            // Draw inner line
            paint.setStrokeWidth(4);
            // Radial divider at the slice's start angle; for i = 0 the angle is -90, so cos gives
            // 0 and sin gives -1, and the line ends at (centerX, centerY - radius), straight up,
            // because canvas y grows downward.
            float endX = centerX + (float)(radius * Math.cos(Math.toRadians(startAngle)));
            float endY = centerY + (float)(radius * Math.sin(Math.toRadians(startAngle)));
            canvas.drawLine(centerX, centerY, endX, endY, paint);
        }
        
        // Draw text values with shadow
        for (int i = 0; i < POINT_VALUES.length; i++) {
            float startAngle = i * sweepAngle - 90;
            float midAngle = startAngle + sweepAngle / 2;
            
            // With radius 260 the labels sit 169 px from the center, between the hub and the rim.
            float textRadius = radius * 0.65f;
            float textX = centerX + (float)(textRadius * Math.cos(Math.toRadians(midAngle)));
            float textY = centerY + (float)(textRadius * Math.sin(Math.toRadians(midAngle)));
            
            // Adjust text position to center vertically
            textY -= (textPaint.descent() + textPaint.ascent()) / 2;
            
            // Rotate text to align with segment
            canvas.save();
            // A slice at midAngle -90 (the top) needs no turn, and slice 0 at -67.5 turns 22.5
            // degrees, so the top of every label faces away from the center.
            canvas.rotate(midAngle + 90, textX, textY);
            
            // Draw text shadow
            canvas.drawText(String.valueOf(POINT_VALUES[i]), textX + 2, textY + 2, textShadowPaint);
            
            // Draw text
            canvas.drawText(String.valueOf(POINT_VALUES[i]), textX, textY, textPaint);
            
            // Restores the state saved before the rotation so it does not add up across labels.
            canvas.restore();
        }
        
        // Draw center circle with gradient
        Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] centerGradient = {Color.parseColor("#1E293B"), Color.parseColor("#0F172A")};
        Shader centerShader = new LinearGradient(
            centerX, centerY - radius * 0.2f,
            centerX, centerY + radius * 0.2f,
            centerGradient[0], centerGradient[1],
            Shader.TileMode.CLAMP
        );
        centerPaint.setShader(centerShader);
        canvas.drawCircle(centerX, centerY, radius * 0.2f, centerPaint);
        
        // Draw center border
        paint.setColor(Color.parseColor("#FFD700"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        canvas.drawCircle(centerX, centerY, radius * 0.2f, paint);
        
        // Draw main golden border
        paint.setColor(Color.parseColor("#FFD700"));
        paint.setStrokeWidth(10);
        canvas.drawCircle(centerX, centerY, radius, paint);
        
        // Draw indicator (pointer)
        drawIndicator(canvas, centerX, centerY - radius - 15);
    }
    
    /**
     * Here (x, y) is the triangle's apex. The pointer is drawn in layers: a blurred shadow, the
     * gradient fill, a gold outline, then a small translucent highlight.
     */
    private void drawIndicator(Canvas canvas, float x, float y) {
        Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // Draw shadow
        Paint indicatorShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorShadow.setColor(Color.parseColor("#60000000"));
        indicatorShadow.setStyle(Paint.Style.FILL);
        indicatorShadow.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
        
        android.graphics.Path shadowIndicator = new android.graphics.Path();
        // The shadow is the pointer triangle moved 2 px down, so the blur shows mostly below the
        // pointer.
        shadowIndicator.moveTo(x, y + 2);
        shadowIndicator.lineTo(x - 35, y + 62);
        shadowIndicator.lineTo(x + 35, y + 62);
        shadowIndicator.close();
        canvas.drawPath(shadowIndicator, indicatorShadow);
        
        // Draw gradient indicator
        int[] indicatorGradient = {Color.parseColor("#EF4444"), Color.parseColor("#DC2626")};
        // The gradient spans exactly the triangle's 60 px height; CLAMP keeps the end colors
        // beyond that range.
        Shader indicatorShader = new LinearGradient(
            x, y, x, y + 60,
            indicatorGradient[0], indicatorGradient[1],
            Shader.TileMode.CLAMP
        );
        indicatorPaint.setShader(indicatorShader);
        indicatorPaint.setStyle(Paint.Style.FILL);
        
        android.graphics.Path indicator = new android.graphics.Path();
        indicator.moveTo(x, y);
        indicator.lineTo(x - 35, y + 60);
        indicator.lineTo(x + 35, y + 60);
        indicator.close();
        canvas.drawPath(indicator, indicatorPaint);
        
        // Draw border
        indicatorPaint.setShader(null);
        indicatorPaint.setColor(Color.parseColor("#FFD700"));
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(6);
        canvas.drawPath(indicator, indicatorPaint);
        
        // Draw inner highlight
        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#80FFFFFF"));
        highlightPaint.setStyle(Paint.Style.FILL);
        
        // A smaller triangle near the apex, 30 px wide at 25 px below it, drawn last so it shows
        // over the fill.
        android.graphics.Path highlight = new android.graphics.Path();
        highlight.moveTo(x, y + 5);
        highlight.lineTo(x - 15, y + 25);
        highlight.lineTo(x + 15, y + 25);
        highlight.close();
        canvas.drawPath(highlight, highlightPaint);
    }
}
