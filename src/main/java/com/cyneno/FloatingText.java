/*
 * Animates short score labels ("+points", "xN!") that rise, grow and fade over 700 ms on a Canvas.
 * Labels come from a preallocated pool of twelve particles, and at most ten are on screen at once.
 * Dead labels go back to the pool, so no objects are created per frame. The caller adds labels,
 * then calls update once per frame to move and retire them, and calls draw to paint a black
 * outline under the coloured fill.
 */
package com.cyneno;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Sistema de textos flutuantes para o jogo
 * Object pooling e reutilização de Paint objects
 */
public class FloatingText {
    
    public static class TextParticle {
        String text;
        float x, y, vy;
        float alpha, scale;
        int color, duration;
        long startTime;
        boolean active = false;
        
        public void init(String text, float x, float y, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
            // The label moves up 2.5 units on the first update, and the speed is multiplied by
            // 0.96 on each later update, so the rise slows down.
            this.vy = -2.5f;
            this.alpha = 1.0f;
            this.scale = 1.0f;
            this.startTime = System.currentTimeMillis();
            this.duration = 700; // ms
            this.active = true;
        }
        
        public boolean isAlive() {
            // Lifetime is measured in wall-clock time, not in updates, so a label lasts 700 ms at
            // any frame rate.
            return active && (System.currentTimeMillis() - startTime) < duration;
        }
        
        public void update() {
            if (!active) return;
            
            y += vy;
            vy *= 0.96f; // Desaceleração
            
            long elapsed = System.currentTimeMillis() - startTime;
            float progress = (float) elapsed / duration;
            
            // Alpha: mantém alto por 50%, depois desvanece
            if (progress > 0.5f) {
                // For example, at 525 ms the progress is 0.75, which gives alpha 0.5; past 700 ms
                // alpha drops to zero or below, and draw skips it.
                alpha = 1.0f - ((progress - 0.5f) / 0.5f);
            }
            
            // Scale: cresce rápido no início
            if (progress < 0.15f) {
                // Scale grows linearly from 1.0 to 1.3 over the first 105 ms; at 52.5 ms the
                // progress is 0.075, which gives scale 1.15.
                scale = 1.0f + (progress / 0.15f) * 0.3f;
            } else {
                scale = 1.3f;
            }
            
            if (elapsed >= duration) {
                active = false;
            }
        }
        
        public void reset() {
            active = false;
            text = null;
        }
    }
    
    // Pool
    private static final int MAX_TEXTS = 10;
    private static final int POOL_SIZE = 12;
    private List<TextParticle> activeTexts = new ArrayList<>(MAX_TEXTS);
    private List<TextParticle> textPool = new ArrayList<>(POOL_SIZE);
    
    // Paints reutilizáveis
    private Paint textPaint;
    private Paint strokePaint;
    
    public FloatingText() {
        // Pre-cria o pool
        for (int i = 0; i < POOL_SIZE; i++) {
            textPool.add(new TextParticle());
        }
        
        // Cria paints reutilizáveis
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        strokePaint = new Paint();
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextAlign(Paint.Align.CENTER);
    }
    
    private TextParticle obtainText() {
        // Returns null when ten labels are showing or the pool is empty, and the add methods then
        // drop the label without showing it.
        if (activeTexts.size() >= MAX_TEXTS) return null;
        
        if (!textPool.isEmpty()) {
            return textPool.remove(textPool.size() - 1);
        }
        
        return null;
    }
    
    private void recycleText(TextParticle t) {
        t.reset();
        // Caps the pool at twelve entries; any particle beyond that is not kept.
        if (textPool.size() < POOL_SIZE) {
            textPool.add(t);
        }
    }
    
    public void addPoints(int points, float x, float y) {
        TextParticle t = obtainText();
        if (t == null) return;
        
        t.init("+" + points, x, y, Color.parseColor("#4CAF50"));
        activeTexts.add(t);
    }
    
    public void addCombo(int comboSize, float x, float y) {
        TextParticle t = obtainText();
        if (t == null) return;
        
        t.init("x" + comboSize + "!", x, y, Color.parseColor("#FF6B6B"));
        activeTexts.add(t);
    }
    
    public void update() {
        // Remove e recicla mortos
        for (int i = activeTexts.size() - 1; i >= 0; i--) {
            TextParticle t = activeTexts.get(i);
            
            if (!t.isAlive()) {
                activeTexts.remove(i);
                recycleText(t);
            } else {
                t.update();
            }
        }
    }
    
    public void draw(Canvas canvas, Paint paint) {
        int size = activeTexts.size();
        if (size == 0) return;
        
        for (int i = 0; i < size; i++) {
            TextParticle t = activeTexts.get(i);
            
            // The base size is 36 times scale, which reaches 46.8 at full growth.
            float textSize = 36f * t.scale;
            int alpha = (int) (t.alpha * 255);
            
            if (alpha <= 0) continue;
            
            // Stroke preto para melhor legibilidade em qualquer background
            strokePaint.setTextSize(textSize);
            // The outline alpha goes up to 100 of 255, so it stays softer than the fill; at alpha
            // 0.5 the stroke gets 50 and the fill 127.
            strokePaint.setAlpha((int) (t.alpha * 100));
            canvas.drawText(t.text, t.x, t.y, strokePaint);
            
            // Texto preenchido
            textPaint.setTextSize(textSize);
            textPaint.setColor(t.color);
            textPaint.setAlpha(alpha);
            canvas.drawText(t.text, t.x, t.y, textPaint);
        }
        
        // Reset alpha
        textPaint.setAlpha(255);
    }
    
    public void clear() {
        for (int i = activeTexts.size() - 1; i >= 0; i--) {
            recycleText(activeTexts.remove(i));
        }
    }
    
    public boolean hasActiveTexts() {
        return !activeTexts.isEmpty();
    }
}
