/*
 * Drives the game screen end to end with Robolectric: each test seeds server state through
 * ApiClient, opens CandyCrushActivity, acts on it by touch events, card clicks and calls into its
 * WebView bridges, and then checks both the views and what the server saved. open() must run
 * before any helper that reads view, game or activity, because it fills those fields and waits
 * until the first level, abilities and energy answers have been applied. Tests change the board by
 * writing into the array that getGrid() returns, which they treat as the game's live grid, so each
 * drag lands on known candies.
 */
package com.cyneno;

import static com.cyneno.Backend.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyneno.api.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CandyGameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiClient api;
    private ActivityController<CandyCrushActivity> controller;
    private CandyCrushActivity activity;
    private CandyCrushGameView view;
    /**
     * Reached by reflection in open(), since the activity keeps it in a private field named game.
     */
    private CandyCrushGame game;

    @Before
    public void setUp() throws Exception {
        // Clears server state so each test starts from the same level, abilities and battery, then
        // signs in so that ApiClient calls are authenticated.
        Backend.reset();
        Backend.login("ana@cyneno.test");
        api = ApiClient.getInstance(app);
    }

    /** Opens the screen and waits for the server's level, abilities (cascade count given) and first drain to reach the bar. */
    private void open(int cascadeOnServer) throws Exception {
        // setup() takes the activity through create, start and resume, so its load requests have
        // already been sent when the waits below begin.
        controller = Robolectric.buildActivity(CandyCrushActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.gameView);
        // The game object is not exposed by the activity, so reflection on the private field is
        // the only way to reach the grid and score.
        Field f = CandyCrushActivity.class.getDeclaredField("game");
        f.setAccessible(true);
        game = (CandyCrushGame) f.get(activity);
        // Child 1 of card 0 is the cascade count; once it equals the server value, the abilities
        // answer has reached the UI.
        Backend.await(() -> String.valueOf(cascadeOnServer).equals(((TextView) ((ViewGroup) card(0)).getChildAt(1)).getText().toString()));
        WebView energy = activity.findViewById(R.id.energyBarWebView); // the bar at start, then the load's and the drain's answers
        // Counts only scripts that start with updateEnergy, so other calls made on the bar page
        // don't affect the wait.
        Backend.await(() -> RecordingWebView.scripts(energy).stream().filter(s -> s.startsWith("updateEnergy(")).count() == 3);
    }

    /**
     * Centre of a column in view pixels, for a square board centred in the view: with an 800 by
     * 1000 view, cell is 100, the horizontal margin is 0, and column 3 gives 350.
     */
    private float cellX(int col) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / (float) CandyCrushGame.GRID_SIZE;
        return (view.getWidth() - cell * CandyCrushGame.GRID_SIZE) / 2f + (col + 0.5f) * cell;
    }

    /**
     * Same layout for rows: in that 800 by 1000 view the vertical margin is (1000 - 800) / 2 =
     * 100, so row 0 sits at 150.
     */
    private float cellY(int row) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / (float) CandyCrushGame.GRID_SIZE;
        return (view.getHeight() - cell * CandyCrushGame.GRID_SIZE) / 2f + (row + 0.5f) * cell;
    }

    /** Drags a finger over the given cells, as {row, col} pairs. */
    private void drag(int[]... cells) {
        // All events share one down time and event time, so the gesture is defined only by the
        // order of its actions.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The first cell is the finger going down and every later cell is a move, so a call
            // with one cell is a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cellX(cells[i][1]), cellY(cells[i][0]), 0));
        }
        int[] last = cells[cells.length - 1];
        // Lifting the finger on the last cell ends the gesture there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cellX(last[1]), cellY(last[0]), 0));
        // Runs whatever the view posted to the main thread in response, so score and board are
        // updated before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Cards are in the order cascade, time freeze, double points, as the counts checked in the
     * tests show; child 1 of a card is its count and child 2 its cooldown text.
     */
    private View card(int index) {
        return ((ViewGroup) activity.findViewById(R.id.cascadeCardsLayout)).getChildAt(index);
    }

    @Test
    public void screenOpensWithServerStateTimerAndBoard() throws Exception {
        // Seeds level 3 and ability counts 7, 5 and 1 on the server before the screen asks for
        // them.
        call(cb -> api.updateGameLevel(3, 0, cb));
        call(cb -> api.updateGameAbilities(7, 5, 1, cb));
        open(7);
        assertEquals("LEVEL 3", ((TextView) activity.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("5", ((TextView) ((ViewGroup) card(1)).getChildAt(1)).getText().toString());
        // One drain has already been charged by the time open() returns.
        assertEquals(99, call(api::getBattery).getInt("battery"));
        String before = ((TextView) activity.findViewById(R.id.tvMoves)).getText().toString();
        // Advancing the main looper clock by two seconds lets the countdown tick, so the moves
        // text must change.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, ((TextView) activity.findViewById(R.id.tvMoves)).getText().toString());
        controller.pause().resume(); // the drain that pausing stopped starts again
        // The drain that restarts after resume takes the battery from 99 to 98.
        Backend.await(() -> call(api::getBattery).getInt("battery") == 98);

        int[] drawn = new int[1];
        // Counts bitmap draws instead of rendering them, and covers both drawBitmap overloads the
        // view might use.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0]++;
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn[0]++;
            }
        };
        // A view with zero width would draw nothing, and the count below would mean nothing.
        assertTrue(view.getWidth() > 0);
        view.draw(canvas);
        assertTrue(drawn[0] > CandyCrushGame.GRID_SIZE * CandyCrushGame.GRID_SIZE); // grid, then a candy a cell
    }

    @Test
    public void dragScoresValidPathsOnlyAndTapExplodesBomb() throws Exception {
        open(10);
        // Edits to this array change the board that touches act on, which the assertions below
        // rely on.
        int[][] grid = game.getGrid();
        for (int col = 0; col < 4; col++) grid[0][col] = CandyCrushGame.CANDY_RED;
        grid[0][4] = CandyCrushGame.CANDY_BLUE;
        grid[1][0] = CandyCrushGame.CANDY_BLUE;
        // Row 0 now reads red, red, red, red, blue, so these two drags are a two-cell path and a
        // red-red-blue path.
        drag(new int[]{0, 0}, new int[]{0, 1});                                       // too short
        drag(new int[]{0, 2}, new int[]{0, 3}, new int[]{0, 4});                      // mixed
        // Neither path may score, and the score label must stay at zero as well.
        assertEquals(0, game.getScore());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tvScore)).getText().toString());
        // Makes (2,0) red too, so only the gap, and not a colour mismatch, can make the next path
        // fail.
        grid[2][0] = CandyCrushGame.CANDY_RED;
        assertFalse(game.processDrawnPath(java.util.Arrays.asList(new CandyCrushGame.Position(0, 0),
                new CandyCrushGame.Position(0, 1), new CandyCrushGame.Position(2, 0)))); // not adjacent

        // Three reds in a row take the score from 0 to 30, and the label must agree with the
        // model.
        drag(new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2});
        assertEquals(30, game.getScore());
        assertEquals("30", ((TextView) activity.findViewById(R.id.tvScore)).getText().toString());

        // An all-green board with one bomb at (4,4); the one-cell drag below is a tap on the bomb.
        for (int r = 0; r < CandyCrushGame.GRID_SIZE; r++) {
            for (int c = 0; c < CandyCrushGame.GRID_SIZE; c++) grid[r][c] = CandyCrushGame.CANDY_GREEN;
        }
        grid[4][4] = CandyCrushGame.CANDY_BOMB;
        drag(new int[]{4, 4});
        int cleared = 0;
        // Counts cells that still hold a bomb: the tapped bomb must be gone and the score must
        // rise past 30.
        for (int r = 0; r < CandyCrushGame.GRID_SIZE; r++) {
            for (int c = 0; c < CandyCrushGame.GRID_SIZE; c++) if (grid[r][c] == CandyCrushGame.CANDY_BOMB) cleared++;
        }
        assertEquals(0, cleared);
        assertTrue(game.getScore() > 30);
    }

    @Test
    public void reachingTheTargetLevelsUpSavesAndShowsThePageWhoseAdCompletes() throws Exception {
        open(10);
        int[][] grid = game.getGrid();
        // One colour everywhere means any adjacent path matches, so only the path length decides
        // the points.
        for (int r = 0; r < CandyCrushGame.GRID_SIZE; r++) {
            for (int c = 0; c < CandyCrushGame.GRID_SIZE; c++) grid[r][c] = CandyCrushGame.CANDY_PURPLE;
        }
        // Builds a 32-cell snake over rows 0 to 3. Even rows run left to right and odd rows right
        // to left, so i = 7 is (0,7), i = 8 is (1,7) and i = 15 is (1,0), and each step is
        // adjacent to the one before.
        int[][] snake = new int[32][];
        for (int i = 0; i < 32; i++) {
            int row = i / 8;
            snake[i] = new int[]{row, row % 2 == 0 ? i % 8 : 7 - i % 8};
        }
        drag(snake);
        // Matching this many candies reaches the level target, so the level-up page is already
        // visible after the drag.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webViewLevelUpContainer).getVisibility());
        WebView levelUp = activity.findViewById(R.id.webViewLevelUp);
        // The page is told the new level, 2, and the level saved on the server must become 2 as
        // well.
        assertEquals("setLevel(2);", Backend.lastJs(levelUp));
        Backend.await(() -> call(api::getGameLevel).getJSONObject("data").getInt("level") == 2);
        // Calls the page's bridge as its script would; the screen answers with onAdCompleted and
        // hides the page.
        Backend.invoke(levelUp, "Android", "showRewardedAd");
        Backend.await(() -> Backend.lastJs(levelUp).equals("onAdCompleted();"));
        assertEquals(View.GONE, activity.findViewById(R.id.webViewLevelUpContainer).getVisibility());

        card(0).performClick(); // a cascade whose next steps are still posted
        Backend.invoke(levelUp, "Android", "restartGame");
        // After the restart, three seconds of queued work run; the score must stay at 0, so the
        // cascade's pending steps add nothing to the new game.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, game.getScore());
    }

    @Test
    public void abilitiesSpendChargesSaveAndCoolDown() throws Exception {
        open(10);
        // Server field names in card order, with the counts that one click on each card must
        // leave.
        String[] saved = {"cascade", "time_freeze", "double_points"};
        int[] left = {9, 5, 1};
        for (int i = 0; i < 3; i++) { // one card at a time: each save carries all three counts
            card(i).performClick();
            int index = i;
            Backend.await(() -> call(api::getGameAbilities).getJSONObject("data").getInt(saved[index]) == left[index]);
        }
        for (int i = 0; i < 3; i++) {
            // Every card must now be cooling down, showing a text that ends in s.
            TextView cooldown = (TextView) ((ViewGroup) card(i)).getChildAt(2);
            assertEquals(View.VISIBLE, cooldown.getVisibility());
            assertTrue(cooldown.getText().toString().endsWith("s"));
        }
        // Rereads the server after all three saves, so a later save cannot have overwritten an
        // earlier count.
        JSONObject a = call(api::getGameAbilities).getJSONObject("data");
        for (int i = 0; i < 3; i++) assertEquals(left[i], a.getInt(saved[i]));
        // Double points is active once its card has been used.
        assertEquals(2, game.getPointsMultiplier());
    }

    @Test
    public void noChargesLeftRestoresThemThroughTheAd() throws Exception {
        // With zero double-points charges, clicking card 2 opens the no-charges dialog instead of
        // using the ability.
        call(cb -> api.updateGameAbilities(10, 6, 0, cb));
        open(10);
        card(2).performClick();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The dialog is a WebView added to the content frame, so it is the last child.
        WebView dialog = (WebView) content.getChildAt(content.getChildCount() - 1);
        Backend.await(() -> Backend.lastJs(dialog).equals("enableWatchButton()"));
        // Pressed only after the page has enabled its button; the ad must give the card two
        // charges.
        Backend.invoke(dialog, "Android", "watchAdForAbilities");
        Backend.await(() -> "2".equals(((TextView) ((ViewGroup) card(2)).getChildAt(1)).getText().toString()));
        assertEquals(2, call(api::getGameAbilities).getJSONObject("data").getInt("double_points"));
        // The dialog must also be removed from the view tree.
        assertNull(dialog.getParent());
    }

    @Test
    public void emptyBatteryShowsTheDepletedPageWhoseExitCloses() throws Exception {
        // These 99 uses, plus the screen's own first drain on opening, leave the battery at 0, as
        // checked below; open() is not used because its waits expect a running game.
        for (int i = 0; i < 99; i++) call(api::useBattery);
        controller = Robolectric.buildActivity(CandyCrushActivity.class).setup();
        activity = controller.get();
        View depleted = activity.findViewById(R.id.webViewEnergyContainer);
        Backend.await(() -> depleted.getVisibility() == View.VISIBLE);
        assertEquals(0, call(api::getBattery).getInt("battery"));
        // An empty battery keeps the board hidden behind the depleted page.
        assertEquals(View.GONE, activity.findViewById(R.id.gameView).getVisibility());
        // onExit is on the bridge named AndroidInterface, not Android, and must finish the
        // activity.
        Backend.invoke(activity.findViewById(R.id.webViewEnergy), "AndroidInterface", "onExit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeOutSubmitsScoreAndShowsGameOverWithPlayAgainAndExit() throws Exception {
        open(10);
        int[][] grid = game.getGrid();
        // Three oranges on the bottom row give a known score of 30 before time runs out.
        for (int col = 0; col < 3; col++) grid[7][col] = CandyCrushGame.CANDY_ORANGE;
        drag(new int[]{7, 0}, new int[]{7, 1}, new int[]{7, 2});
        // Advancing the clock 61 seconds runs the timer out, which ends the round and submits the
        // score.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        WebView over = activity.findViewById(R.id.webViewGameOver);
        Backend.await(() -> Backend.lastJs(over).startsWith("updateScore"));
        assertEquals("updateScore(30, 3);", Backend.lastJs(over));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webViewContainer).getVisibility());
        // After the submission, the server reports 5003 points for the user's position.
        assertEquals(5003, call(api::getUserPosition).getJSONObject("data").getInt("points"));

        // Play again resets the screen in place, so the same controller's activity is checked and
        // its game-over container must be gone.
        Backend.invoke(over, "AndroidInterface", "playAgain");
        CandyCrushActivity again = controller.get();
        assertEquals(View.GONE, again.findViewById(R.id.webViewContainer).getVisibility());
        // Exit uses the same bridge and must finish the activity.
        Backend.invoke(again.findViewById(R.id.webViewGameOver), "AndroidInterface", "exitGame");
        assertTrue(again.isFinishing());
    }

    @Test
    public void levelManagerUsesTheServerAndFallsBackToItsCache() throws Exception {
        // Saves level 5 with score 700 through the manager, which must reach the server as the
        // next assertion shows.
        GameLevelManager levels = GameLevelManager.getInstance(app);
        int[] saved = new int[1];
        levels.updateUserLevel(5, 700, new GameLevelManager.UpdateCallback() {
            @Override public void onLevelUpdated(int level, int highest, int lastScore) { saved[0] = level; }
            @Override public void onError(String error) { fail(error); }
        });
        Backend.await(() -> saved[0] == 5);
        assertEquals(5, call(api::getGameLevel).getJSONObject("data").getInt("level"));
        // Without auth the server load cannot succeed, so a level of 5 can only come from the
        // manager's local copy of the earlier save, with no error reported.
        api.clearAuth();
        int[] cached = new int[1];
        levels.loadUserLevel(new GameLevelManager.LevelCallback() {
            @Override public void onLevelLoaded(int level, int highest, int lastScore) { cached[0] = level; }
            @Override public void onError(String error) { fail(error); }
        });
        Backend.await(() -> cached[0] == 5);
    }
}
