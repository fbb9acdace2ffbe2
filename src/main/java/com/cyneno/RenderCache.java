package com.cyneno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Classe auxiliar para melhorar performance de renderização
 *  Pré-renderiza elementos estáticos (grid, background)
 */
public class RenderCache {

    // Cache do background com grid
    private Bitmap backgroundBitmap;
    /**
     * Together with backgroundValid these fields form the cache key. Any mismatch in
     * getBackgroundBitmap rebuilds the bitmap, and floats are compared exactly, so even a tiny
     * offset change triggers a rebuild.
     */
    private boolean backgroundValid = false;
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private float cachedOffsetX = 0f;
    private float cachedOffsetY = 0f;
    private float cachedCellSize = 0f;
    private int cachedGridSize = 0;

    // Cache do shader ambiente (não muda com o tempo)
    private LinearGradient ambientGradient;

    /**
     * Retorna o background pré-renderizado ou cria um novo
     */
    public Bitmap getBackgroundBitmap(int width, int height, float offsetX, float offsetY, 
                                      float cellSize, int gridSize) {
        // Verificar se o cache ainda é válido
        if (!backgroundValid || backgroundBitmap == null ||
                cachedWidth != width || cachedHeight != height ||
                cachedOffsetX != offsetX || cachedOffsetY != offsetY ||
                cachedCellSize != cellSize || cachedGridSize != gridSize) {

            // Reciclar bitmap anterior
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                // The previous bitmap is recycled before the new one is made. A caller still
                // holding an earlier returned bitmap must not draw it after a rebuild.
                backgroundBitmap.recycle();
            }

            // Criar novo bitmap com o grid pré-renderizado
            backgroundBitmap = createBackgroundBitmap(width, height, offsetX, offsetY, 
                                                       cellSize, gridSize);

            // Atualizar cache
            cachedWidth = width;
            // The key is stored only after createBackgroundBitmap returns, so a failed creation
            // leaves the old key and the next call retries.
            cachedHeight = height;
            cachedOffsetX = offsetX;
            cachedOffsetY = offsetY;
            cachedCellSize = cellSize;
            cachedGridSize = gridSize;
            backgroundValid = true;
        }

        return backgroundBitmap;
    }

    /**
     * Cria o bitmap do background com grid
     */
    private Bitmap createBackgroundBitmap(int width, int height, float offsetX, float offsetY, 
                                          float cellSize, int gridSize) {
        // ARGB_8888 takes 4 bytes per pixel. For example, 1080x1920 is about 8.3 MB per rebuild.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Fundo transparente
        canvas.drawColor(0x00000000);

        // The grid is always square. For example, cellSize 40 and gridSize 8 give a 320 px side
        // starting at (offsetX, offsetY).
        float totalGridSize = cellSize * gridSize;

        // Desenhar área da grid com fundo escuro translúcido
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0x18000000);
        canvas.drawRect(offsetX, offsetY, offsetX + totalGridSize, 
                        offsetY + totalGridSize, bgPaint);

        // Desenhar linhas da grid
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1f);
        linePaint.setColor(0x25FFFFFF);  // Branco translúcido
        // Antialiasing is off so the 1 px translucent lines are not blended over neighbouring
        // pixels.
        linePaint.setAntiAlias(false);

        // Linhas verticais
        for (int i = 1; i < gridSize; i++) {
            // Only interior lines are drawn here, from 1 to gridSize-1, so gridSize 8 gives 7
            // lines each way. A gridSize of 0 or 1 draws none and leaves only the border.
            float x = offsetX + i * cellSize;
            canvas.drawLine(x, offsetY, x, offsetY + totalGridSize, linePaint);
        }

        // Linhas horizontais
        for (int i = 1; i < gridSize; i++) {
            float y = offsetY + i * cellSize;
            canvas.drawLine(offsetX, y, offsetX + totalGridSize, y, linePaint);
        }

        // Bordas principais
        canvas.drawLine(offsetX, offsetY, offsetX + totalGridSize, offsetY, linePaint);
        canvas.drawLine(offsetX, offsetY + totalGridSize, 
                        offsetX + totalGridSize, offsetY + totalGridSize, linePaint);
        canvas.drawLine(offsetX, offsetY, offsetX, offsetY + totalGridSize, linePaint);
        canvas.drawLine(offsetX + totalGridSize, offsetY, 
                        offsetX + totalGridSize, offsetY + totalGridSize, linePaint);

        return bitmap;
    }

    /**
     * Retorna o gradiente ambiente (cacheado)
     */
    public LinearGradient getAmbientGradient() {
        if (ambientGradient == null) {
            // The gradient is built once and reused. MIRROR reflects it past y = 1000 instead of
            // clamping.
            ambientGradient = new LinearGradient(0, 0, 0, 1000, 
                new int[]{0, 0, 0}, 
                new float[]{0.0f, 0.5f, 1.0f}, 
                Shader.TileMode.MIRROR);
        }
        return ambientGradient;
    }

    /**
     * Invalida o cache do background (chamar quando grid mudar)
     */
    public void invalidateBackground() {
        // This only clears the flag. The old bitmap stays allocated until the next
        // getBackgroundBitmap call recycles and replaces it.
        backgroundValid = false;
    }

    /**
     * Libera recursos
     */
    public void recycle() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        ambientGradient = null;
        // With the flag cleared, the next getBackgroundBitmap call rebuilds the bitmap, even if it
        // was already recycled outside this method.
        backgroundValid = false;
    }

    public boolean isBackgroundValid() {
        return backgroundValid;
    }
}
