/*
 * Draws a fixed field of 35 twinkling circles onto a Canvas that the caller supplies each frame.
 * The constructor scatters the stars at random within the given width and height, giving each a
 * random size, one of three colours, a base alpha, a twinkle speed and a phase. draw recomputes
 * every alpha from a shared sine lookup table at most once per 16 ms, then paints all stars with
 * the cached alphas. After recycle, draw does nothing.
 */
package com.cyneno;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * StarBackground - Gerenciador de estrelas animadas para o fundo do app.
 *
 * Esta classe cria estrelas aleatórias que piscam de forma sutil,
 * desenhando diretamente no Canvas.
 *
 * Otimizações:
 * - Lookup table para seno (evita cálculos pesados)
 * - Throttling: atualiza alfa apenas a cada 16ms
 * - Estrelas estáticas (apenas brilho animado)
 */
public class StarBackground {

    // Tabela de consulta para seno (60 itens = cada 6 graus)
    private static final int SIN_CACHE_SIZE = 60;
    /**
     * Shared by all instances and filled once under the class lock.
     */
    private static float[] sinCache = null;
    private static boolean cacheInitialized = false;

    // Estrutura para armazenar dados de cada estrela
    private static class Star {
        float x, y;
        float size;
        int color;

        // Brilho base (0.4 a 0.8)
        float baseAlpha;
        // Velocidade de piscada (0.3 a 1.0)
        float twinkleSpeed;
        // Fase da piscada (0 a ~2PI)
        float twinklePhase;

        /**
         * Uses Math.random for the twinkle values, while positions, sizes and colours come from
         * the outer constructor's Random.
         */
        Star(float x, float y, float size, int color) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.color = color;

            // Brilho base aleatório entre 0.4 e 0.8 (nunca fica muito brilhante)
            this.baseAlpha = 0.4f + (float) Math.random() * 0.4f;
            // Velocidade de piscada lenta: 0.3 a 1.0
            this.twinkleSpeed = 0.3f + (float) Math.random() * 0.7f;
            // Fase aleatória para dessincronizar
            this.twinklePhase = (float) Math.random() * 6.28f;
        }
    }

    // Pool de estrelas (quantidade total: 35)
    private Star[] stars;
    private Paint starPaint;

    // Lista de alfas prontos (evita recálculos no draw)
    private float[] currentAlphas;

    // Throttling: atualiza alfa a cada 16ms (60 FPS máximo)
    private long lastUpdateTime = 0;
    private static final long UPDATE_INTERVAL = 16;

    private long startTime;

    // Inicializa a tabela de seno uma única vez
    private static synchronized void initSinCache() {
        // Synchronized so instances created on different threads do not fill the table twice.
        // Entry i holds sin(2πi/60); for example, entry 15 is sin(π/2) = 1.
        if (cacheInitialized)
            return;

        sinCache = new float[SIN_CACHE_SIZE];
        for (int i = 0; i < SIN_CACHE_SIZE; i++) {
            sinCache[i] = (float) Math.sin((2.0 * Math.PI * i) / SIN_CACHE_SIZE);
        }
        cacheInitialized = true;
    }

    // Retorna o seno usando lookup table (muito mais rápido que Math.sin)
    private float fastSin(float angle) {
        // Normaliza ângulo para 0 a 2*PI
        int index = (int) ((angle * SIN_CACHE_SIZE) / (2.0 * Math.PI)) % SIN_CACHE_SIZE;
        // Truncates to the entry at or below the angle, in 6° steps with no interpolation.
        // Example: 7.0 rad gives 7·60/2π ≈ 66.8, so 66, then 66 % 60 = 6, which is sin(36°) ≈
        // 0.588. Java's % keeps the sign, hence the wrap for negative angles.
        if (index < 0)
            index += SIN_CACHE_SIZE;
        return sinCache[index];
    }

    /**
     * Cria uma nova instância do fundo de estrelas.
     *
     * @param width  Largura da tela
     * @param height Altura da tela
     */
    public StarBackground(int width, int height) {
        // Inicializa a tabela de seno se necessário
        initSinCache();

        // Elapsed time is measured from construction, so each star starts at its own random phase.
        startTime = System.currentTimeMillis();

        starPaint = new Paint();
        starPaint.setStyle(Paint.Style.FILL);

        Random random = new Random();
        // The star count is fixed whatever the screen size.
        int starCount = 35;
        stars = new Star[starCount];
        currentAlphas = new float[starCount];

        int[] starColors = {
                Color.parseColor("#FFFFFF"), // Branco
                Color.parseColor("#FFE082"), // Dourado suave
                Color.parseColor("#81D4FA") // Azul suave
        };

        // Gera as estrelas estáticas
        for (int i = 0; i < starCount; i++) {
            // Positions fall in [0, width) and [0, height); a zero dimension puts every star on
            // that edge.
            float x = random.nextFloat() * width;
            float y = random.nextFloat() * height;
            // Used as the circle radius in pixels when drawn.
            float size = 1.5f + random.nextFloat() * 3.0f; // Tamanho de 1.5 a 4.5
            int color = starColors[random.nextInt(starColors.length)];

            stars[i] = new Star(x, y, size, color);
            // Inicializa o alfa com o brilho base
            currentAlphas[i] = stars[i].baseAlpha;
        }
    }

    /**
     * Desenha todas as estrelas no Canvas.
     * As estrelas ficam estáticas, apenas o brilho pisca.
     *
     * OTIMIZAÇÕES:
     * - Throttling: atualiza alfa apenas a cada 16ms (60 FPS máximo)
     * - Lookup table para seno
     * - Sem movimento de posição (estrelas fixas)
     *
     * @param canvas Canvas onde as estrelas serão desenhadas
     */
    public void draw(Canvas canvas) {
        if (stars == null) return;

        long currentTime = System.currentTimeMillis();

        // Recalcula os alfas apenas se o intervalo mínimo já passou
        if (currentTime - lastUpdateTime >= UPDATE_INTERVAL) {

            // Tempo em segundos desde o início
            float elapsed = (currentTime - startTime) / 1000f;

            for (int i = 0; i < stars.length; i++) {
                Star star = stars[i];
                // Calcula o brilho usando a lookup table de seno
                float twinkleValue = fastSin(star.twinkleSpeed * elapsed + star.twinklePhase);
                // Mapeia o seno (-1 a +1) para 0.4 até 1.0, multiplicado pelo brilho base
                currentAlphas[i] = star.baseAlpha * (0.7f + 0.3f * twinkleValue);
            }

            // Marca o timestamp das atualizações
            lastUpdateTime = currentTime;
        }

        // Renderização efetiva na tela
        for (int i = 0; i < stars.length; i++) {
            Star star = stars[i];

            // Configura cor e transparência já calculada
            starPaint.setColor(star.color);
            // Must follow setColor, which replaces the paint's alpha with the colour's own opaque
            // alpha; the 0–1 value is scaled to 0–255.
            starPaint.setAlpha((int) (currentAlphas[i] * 255));

            // Desenha a estrela como um círculo preenchido
            canvas.drawCircle(star.x, star.y, star.size, starPaint);
        }
    }

    /**
     * Libera recursos.
     */
    public void recycle() {
        // Nulling the arrays makes draw return immediately.
        stars = null;
        currentAlphas = null;
    }
}
