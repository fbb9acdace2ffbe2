/*
 * Draws the game's square board and turns touch drags into moves. onSizeChanged sets the cell size
 * and centring offsets that onDraw, cellAt and the centre helpers all share, so nothing draws or
 * hits until the view has been measured. On lift, onTouchEvent hands the dragged path, or a lone
 * bomb tap, to the game and then invalidates. The next onDraw paints the candies and the path
 * line, and turns any score rise since the previous frame into floating points text. Floating
 * texts keep the frame loop running until they fade or the view is paused.
 */
package com.cyneno;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabuleiro do jogo de doces: desenha a grade de CandyCrushGame, recebe o caminho arrastado sobre
 * doces vizinhos (processDrawnPath) e o toque numa bomba (explodeBomb).
 */
public class CandyCrushGameView extends View {
    /**
     * Drawable resource for each candy type. The grid value is used as the index, so this order
     * must match the game's type numbering.
     */
    private static final int[] CANDY_DRAWABLES = {
            R.drawable.candy_blue, R.drawable.candy_red, R.drawable.candy_yellow, R.drawable.candy_green,
            R.drawable.candy_purple, R.drawable.candy_orange, R.drawable.candy_bomb
    };

    private final Drawable[] candies = new Drawable[CANDY_DRAWABLES.length];
    private final RenderCache renderCache = new RenderCache();
    private final FloatingText floatingText = new FloatingText();
    /**
     * Cells under the finger, in the order the finger entered them; onDraw joins consecutive
     * entries with lines.
     */
    private final List<CandyCrushGame.Position> path = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StarBackground stars;
    private CandyCrushGame game;
    private float cellSize;
    private float offsetX;
    private float offsetY;
    /**
     * Point where the last drag was lifted; the score gained by that move is shown there.
     */
    private float lastX;
    private float lastY;
    /**
     * Score seen by the previous frame, so that each increase is shown as points exactly once.
     */
    private int lastScore;
    private boolean paused;

    public CandyCrushGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < CANDY_DRAWABLES.length; i++) {
            candies[i] = ContextCompat.getDrawable(context, CANDY_DRAWABLES[i]);
        }
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStrokeWidth(8f);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGame(CandyCrushGame game) {
        this.game = game;
        // Starting from the new game's current score keeps its initial score from showing as a
        // gain.
        this.lastScore = game.getScore();
        path.clear();
        floatingText.clear();
        invalidate();
    }

    public void animateMatches(List<CandyCrushGame.Position> positions) {
        // Only matches of at least the bomb threshold get a combo label, placed at the centre of
        // the list's last cell.
        if (positions.size() >= CandyCrushGame.MIN_COMBO_FOR_BOMB) {
            CandyCrushGame.Position last = positions.get(positions.size() - 1);
            floatingText.addCombo(positions.size(), centerX(last.col), centerY(last.row));
        }
        invalidate();
    }

    public void pause() {
        paused = true;
        path.clear();
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is square, fits the shorter side and is centred on the longer one. On a
        // 1080×1920 view, cellSize times the cell count equals 1080, so offsetX is 0 and offsetY
        // is (1920 − 1080) / 2 = 420, whatever the cell count.
        cellSize = Math.min(w, h) / (float) CandyCrushGame.GRID_SIZE;
        offsetX = (w - cellSize * CandyCrushGame.GRID_SIZE) / 2f;
        offsetY = (h - cellSize * CandyCrushGame.GRID_SIZE) / 2f;
        if (stars != null) stars.recycle();
        stars = new StarBackground(w, h);
        renderCache.invalidateBackground();
    }

    private float centerX(int col) {
        return offsetX + (col + 0.5f) * cellSize;
    }

    private float centerY(int row) {
        return offsetY + (row + 0.5f) * cellSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A positive cellSize means onSizeChanged has run, which also guarantees that stars is
        // set.
        if (game == null || cellSize <= 0) return;
        stars.draw(canvas);
        Bitmap grid = renderCache.getBackgroundBitmap(getWidth(), getHeight(), offsetX, offsetY, cellSize, CandyCrushGame.GRID_SIZE);
        canvas.drawBitmap(grid, 0, 0, null);
        int[][] cells = game.getGrid();
        // A 10% inset on each side: a 120 px cell gives pad 12 and a 96 px candy.
        int pad = (int) (cellSize * 0.1f);
        for (int row = 0; row < CandyCrushGame.GRID_SIZE; row++) {
            for (int col = 0; col < CandyCrushGame.GRID_SIZE; col++) {
                int type = cells[row][col];
                // Values outside the drawable table draw nothing, which leaves that cell empty.
                if (type < 0 || type >= candies.length) continue;
                int left = (int) (offsetX + col * cellSize);
                int top = (int) (offsetY + row * cellSize);
                candies[type].setBounds(left + pad, top + pad, left + (int) cellSize - pad, top + (int) cellSize - pad);
                candies[type].draw(canvas);
            }
        }
        for (int i = 0; i + 1 < path.size(); i++) {
            CandyCrushGame.Position a = path.get(i);
            CandyCrushGame.Position b = path.get(i + 1);
            canvas.drawLine(centerX(a.col), centerY(a.row), centerX(b.col), centerY(b.row), pathPaint);
        }
        // processDrawnPath or explodeBomb changes the score during the touch, and the invalidate
        // there brings this frame. The gain is therefore shown at the lift-off point.
        if (game.getScore() > lastScore) {
            floatingText.addPoints(game.getScore() - lastScore, lastX, lastY);
        }
        lastScore = game.getScore();
        floatingText.update();
        floatingText.draw(canvas, paint);
        // The frame is re-posted only while texts are live; pause() stops the loop and resume()
        // restarts it through invalidate().
        if (floatingText.hasActiveTexts() && !paused) {
            postInvalidateOnAnimation();
        }
    }

    private CandyCrushGame.Position cellAt(float x, float y) {
        // Uses floor rather than a cast, so a point just left of or above the grid gives −1 and is
        // rejected. A cast would truncate −0.2 to 0 and hit the first cell.
        int col = (int) Math.floor((x - offsetX) / cellSize);
        int row = (int) Math.floor((y - offsetY) / cellSize);
        if (cellSize <= 0 || row < 0 || col < 0 || row >= CandyCrushGame.GRID_SIZE || col >= CandyCrushGame.GRID_SIZE) {
            return null;
        }
        return new CandyCrushGame.Position(row, col);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while paused or without a game declines the whole gesture.
        if (game == null || paused) return false;
        CandyCrushGame.Position cell = cellAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                if (cell != null) path.add(cell);
                break;
            case MotionEvent.ACTION_MOVE:
                if (cell == null || path.isEmpty() || cell.equals(path.get(path.size() - 1))) break;
                // Moving back onto the previous cell undoes the last step. A cell that is already
                // further back in the path is ignored, so the path never loops.
                if (path.size() > 1 && cell.equals(path.get(path.size() - 2))) {
                    path.remove(path.size() - 1);
                } else if (!path.contains(cell)) {
                    path.add(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = event.getX();
                lastY = event.getY();
                // The path is copied first so the game gets its own list and the shared path can
                // be cleared, which makes the line disappear.
                List<CandyCrushGame.Position> drawn = new ArrayList<>(path);
                path.clear();
                // A one-cell path on a bomb explodes it; a one-cell path on any other candy does
                // nothing.
                if (drawn.size() == 1 && game.getCandyAt(drawn.get(0).row, drawn.get(0).col) == CandyCrushGame.CANDY_BOMB) {
                    game.explodeBomb(drawn.get(0));
                } else if (drawn.size() > 1) {
                    game.processDrawnPath(drawn);
                }
                // Reports the finished gesture as a click for accessibility services, following
                // the Android convention when onTouchEvent is overridden.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without being sent to the game.
                path.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
