/*
 * Runs one game per test through GameHost and asserts on the snake, apple, bonus, saved
 * preferences, labels and dialogs. Most tests use startStopped, so the game's threads are not
 * running and the test steps SnakeThread itself, one tick at a time. Preferences are written
 * before the host is built, because Snake reads its totals and skin in its constructor. The After
 * method closes the host each test built: it destroys the surface when a snake exists, then
 * pauses, stops and destroys the activity.
 */
package com.fentaro.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, each through StartActivity with its surface created by the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Every test assigns this before anything can fail, so close never finds it null.
	 */
	GameHost host;

	@After
	public void close() {
		host.close();
	}

	/**
	 * These are the default preferences that MainActivity, Snake and the game all read, so values
	 * committed here before a host is built become the game's starting state; MainActivityTest
	 * reuses this helper.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads views in StartActivity's own layout, such as the score lines; dialogText reads the
	 * game over dialog instead.
	 */
	String text(int id) {
		return ((TextView) host.activity.findViewById(id)).getText().toString();
	}

	/**
	 * The down is always at (100, 100) and the up is offset by dx, dy with the same timestamp, so
	 * only the offset decides whether the touch counts as a turn and which way it goes.
	 */
	void swipe(float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		host.gameScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		host.gameScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	@Test
	public void aGameStartsWithTheSnakeAnAppleOffItAndTheScores() {
		// Seeded before the host is built, so the best score label shows 70 from the start.
		prefs().edit().putInt("BEST_SCORE", 70).commit();
		host = new GameHost();
		// startStopped restarts any game whose first tick ate the apple, so the score here is 0.
		host.startStopped();
		Snake snake = host.gameScreen.snake;
		ScreenDimension sd = host.gameScreen.screenDimension;
		Apple apple = host.gameScreen.apple;

		assertEquals(4, snake.length);
		// Every segment must lie on the grid measured from left and top, and inside the bounds,
		// where right and bottom are exclusive.
		for (SnakeElement e : snake.snakeElement) {
			assertEquals(0, (e.x - sd.left) % snake.moveIncrement);
			assertEquals(0, (e.y - sd.top) % snake.moveIncrement);
			assertTrue(e.x >= sd.left && e.x < sd.right && e.y >= sd.top && e.y < sd.bottom);
		}
		assertEquals(0, (apple.y - sd.top) % snake.moveIncrement);
		assertTrue(apple.y >= sd.top && apple.y < sd.bottom && apple.x < sd.right);
		// Passing the apple's own point checks that it was not placed on any segment.
		assertFalse(apple.onSnake(snake, new Point(apple.x, apple.y)));
		assertEquals("Score : 0", text(R.id.tv_score));
		assertEquals("Best Score : 70", text(R.id.tv_best_score));
	}

	@Test
	public void aLongSwipeTurnsTheSnakeButNotAShortOneAReversalOrOneWhilePaused() {
		host = new GameHost();
		host.startStopped();
		Snake snake = host.gameScreen.snake;

		// A left swipe while the head last moved right is the direct opposite, which
		// Snake.setDirection refuses.
		swipe(-60, 0);
		assertEquals("right", snake.way);
		// A 10 pixel move is too short to count as a swipe.
		swipe(0, -10);
		assertEquals("right", snake.way);
		// A 5 by 40 move counts as up; up is not the opposite of the last move, so it is taken.
		swipe(5, -40);
		assertEquals("up", snake.way);
		// No tick has run, so the head last moved right and down would not be a reversal; only the
		// pause flag can keep the way at "up".
		snake.isGamePaused = true;
		swipe(0, 60);
		assertEquals("up", snake.way);
	}

	@Test
	public void theSnakeMovesOneCellATickAndComesBackInAtTheOppositeEdge() {
		host = new GameHost();
		SnakeThread snakeThread = host.startStopped();
		Snake snake = host.gameScreen.snake;
		ScreenDimension sd = host.gameScreen.screenDimension;
		int startX = snake.snakeElement.get(0).x;
		int y = snake.snakeElement.get(0).y;

		// There is one tick per column. For example, with a field 10 cells wide and the head in
		// column 3, the head moves through columns 4 to 9, wraps to column 0, and after 10 ticks
		// is back at column 3.
		for (int tick = 0; tick < (sd.right - sd.left) / snake.moveIncrement; tick++) {
			int x = snake.snakeElement.get(0).x;
			snakeThread.updatePos();
			// Right is exclusive, so the step from the last column, where x + moveIncrement equals
			// right, wraps to left.
			int expected = x + snake.moveIncrement == sd.right ? sd.left : x + snake.moveIncrement;
			assertEquals(expected, snake.snakeElement.get(0).x);
			assertEquals(y, snake.snakeElement.get(0).y);
			// The old head becomes segment 1, and the size stays 4 because nothing is eaten.
			assertEquals(x, snake.snakeElement.get(1).x);
			assertEquals(4, snake.snakeElement.size());
		}
		assertEquals(startX, snake.snakeElement.get(0).x);
	}

	@Test
	public void eatingTheAppleScoresGrowsSpeedsUpMovesTheAppleAndPlaysTheSound() {
		host = new GameHost();
		SnakeThread snakeThread = host.startStopped();
		Snake snake = host.gameScreen.snake;
		Apple apple = host.gameScreen.apple;
		int speed = snake.speed;

		// The apple is placed one cell right of the head and eaten on that tick; one more tick
		// follows before the length is checked.
		host.eatAppleAhead(snakeThread);
		snakeThread.updatePos();
		// Runs the work posted to the main looper, so that the labels are updated before they are
		// read.
		GameHost.idle();

		// The labels below show apple.point to be 10 here; the best score also becomes 10 because
		// none was saved before. A lower speed means a shorter sleep, so the snake is faster.
		assertEquals(apple.point, snake.score);
		assertEquals(5, snake.length);
		assertEquals(5, snake.snakeElement.size());
		assertEquals(speed - apple.increaseSpeed, snake.speed);
		assertFalse(apple.onSnake(snake, new Point(apple.x, apple.y)));
		assertEquals("Score : 10", text(R.id.tv_score));
		assertEquals("Best Score : 10", text(R.id.tv_best_score));
		// Sound and vibration are on because no setting was saved, and a missing setting counts as
		// on.
		assertTrue(host.gameScreen.sound.normal_sound.isPlaying());
		assertEquals(GameScreen.VIBRATION_RATE, shadowOf(host.gameScreen.vib).getMilliseconds());
	}

	@Test
	public void everyFifthAppleBringsABonusWithItsBarAndLabelUntilItsTimeRunsOut() throws Exception {
		host = new GameHost();
		SnakeThread snakeThread = host.startStopped();
		Bonus bonus = host.gameScreen.bonus;
		View bar = host.activity.findViewById(R.id.pb_bonus_time);
		View label = host.activity.findViewById(R.id.tv_bonus_type_info);

		// Eats bonusPeriod - 1 apples without a bonus appearing; with a period of 5, that is 4
		// apples, and the fifth brings the bonus.
		for (int apple = 1; apple < bonus.bonusPeriod; apple++) {
			host.eatAppleAhead(snakeThread);
		}
		assertFalse(bonus.isThereBonus);
		host.eatAppleAhead(snakeThread);
		assertTrue(bonus.isThereBonus);
		assertFalse(host.gameScreen.apple.onSnake(host.gameScreen.snake, new Point(bonus.x, bonus.y)));
		// The bar and label appear after the work posted to the main looper runs, so this polls
		// for up to five seconds.
		GameHost.waitFor(() -> bar.getVisibility() == View.VISIBLE && label.getVisibility() == View.VISIBLE);
		// The label strings are indexed by bonusType: 0 cake, 1 cut, 2 potion.
		int[] labels = {R.string.bonus_type_cake, R.string.bonus_type_cut, R.string.bonus_type_potion};
		assertEquals(host.activity.getString(labels[bonus.bonusType]), text(R.id.tv_bonus_type_info));

		// Setting timeCount to 20 is expected to end the bonus; the test then waits for both views
		// to hide.
		bonus.timeCount = 20;
		GameHost.waitFor(() -> bar.getVisibility() == View.INVISIBLE && label.getVisibility() == View.INVISIBLE);
		assertFalse(bonus.isThereBonus);
	}

	@Test
	public void runningIntoItselfEndsTheGameSavesTheTotalsAndShowsTheScores() {
		// The expected results follow from the seeded values: the one 10 point apple raises the
		// best score from 5 to 10, apples go from 7 to 8, and cake stays at 2. Cut and potion read
		// 0 rather than the -1 default, which shows they were written.
		prefs().edit().putInt("BEST_SCORE", 5).putInt("TOTAL_APPLE", 7).putInt("TOTAL_CAKE", 2).commit();
		host = new GameHost();
		SnakeThread snakeThread = host.startStopped();
		// With five segments, the moves down, left and up put the head on the cell that the last
		// segment holds. With four segments, the tail would already have left that cell.
		host.runIntoItself(snakeThread);

		assertTrue(host.gameScreen.snake.isGameOver);
		assertEquals(10, prefs().getInt("BEST_SCORE", 0));
		assertEquals(10, prefs().getInt("BEST_SCORE_MARKET", 0));
		assertEquals(8, prefs().getInt("TOTAL_APPLE", 0));
		assertEquals(2, prefs().getInt("TOTAL_CAKE", 0));
		assertEquals(0, prefs().getInt("TOTAL_CUT", -1));
		assertEquals(0, prefs().getInt("TOTAL_POTION", -1));
		assertTrue(host.gameScreen.gameover_dialog.isShowing());
		assertEquals("Your Score : 10", dialogText(R.id.tv_dialog_your_score));
		assertEquals("Best Score : 10", dialogText(R.id.tv_dialog_best_score));
		// The alert shows because 10 beats the saved 5.
		assertEquals(View.VISIBLE, host.gameScreen.gameover_dialog.findViewById(R.id.tv_dialog_new_best_score_alert).getVisibility());
	}

	String dialogText(int id) {
		return ((TextView) host.gameScreen.gameover_dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void pauseAndBackShowThePauseDialogWhoseButtonsContinueReplayAndLeave() {
		host = new GameHost();
		host.createSurface();
		GameScreen gameScreen = host.gameScreen;

		host.activity.findViewById(R.id.pause_button).performClick();
		GameHost.idle();
		assertTrue(gameScreen.pause_dialog.isShowing());
		// This test used createSurface rather than startStopped, so the snake thread was running
		// until the pause stopped it.
		assertFalse(gameScreen.snakeThread.isAlive());
		gameScreen.pause_dialog.findViewById(R.id.continue_button).performClick();
		assertFalse(gameScreen.pause_dialog.isShowing());
		assertFalse(gameScreen.snake.isGamePaused);
		assertTrue(gameScreen.snakeThread.isAlive());

		// Back behaves like the pause button and shows the same dialog.
		host.activity.onBackPressed();
		GameHost.idle();
		assertTrue(gameScreen.pause_dialog.isShowing());
		Snake old = gameScreen.snake;
		gameScreen.pause_dialog.findViewById(R.id.replay_button).performClick();
		GameHost.idle();
		// Replay builds a new Snake instead of resetting the old one.
		assertNotSame(old, gameScreen.snake);
		assertFalse(gameScreen.snake.isGamePaused);
		assertTrue(gameScreen.snakeThread.isAlive());

		host.activity.findViewById(R.id.pause_button).performClick();
		GameHost.idle();
		gameScreen.pause_dialog.findViewById(R.id.menu_button).performClick();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void theGameOverDialogSharesTheScoreAsksForSignInAndReplaysOrLeaves() {
		host = new GameHost();
		SnakeThread snakeThread = host.startStopped();
		host.runIntoItself(snakeThread);
		GameScreen gameScreen = host.gameScreen;

		// The shared text is wrapped in a chooser, and the score appears in it between spaces.
		gameScreen.gameover_dialog.findViewById(R.id.game_over_share_button).performClick();
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 10 "));

		// Keeps the current active network so it can be restored after each offline click.
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (int button : new int[] {R.id.game_over_leaderboards_button, R.id.game_over_achievements_button}) {
			// Each button is clicked first with no network and then online, and a different toast
			// is expected each time.
			shadowOf(cm).setActiveNetworkInfo(null);
			gameScreen.gameover_dialog.findViewById(button).performClick();
			assertEquals(host.activity.getString(R.string.internet_connection_error_message), ShadowToast.getTextOfLatestToast());
			shadowOf(cm).setActiveNetworkInfo(online);
			gameScreen.gameover_dialog.findViewById(button).performClick();
			assertEquals(host.activity.getString(R.string.high_scores_error_message), ShadowToast.getTextOfLatestToast());
		}

		Snake old = gameScreen.snake;
		gameScreen.gameover_dialog.findViewById(R.id.replay_button2).performClick();
		GameHost.idle();
		assertFalse(gameScreen.gameover_dialog.isShowing());
		assertNotSame(old, gameScreen.snake);
		assertFalse(gameScreen.snake.isGameOver);

		// The replayed game's threads are running, so they are stopped, and a fresh SnakeThread
		// steps the new snake to a second crash before menu_button2 is clicked.
		host.stopThreads();
		host.runIntoItself(new SnakeThread(gameScreen, gameScreen.snake));
		gameScreen.gameover_dialog.findViewById(R.id.menu_button2).performClick();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void theSurfaceGoingAwayPausesAndItsReturnShowsTheRightDialog() {
		host = new GameHost();
		SnakeThread snakeThread = host.startStopped();
		GameScreen gameScreen = host.gameScreen;
		// Starts the threads so that destroying the surface has live threads to stop.
		gameScreen.startThreads();

		host.destroySurface();
		assertTrue(gameScreen.snake.isGamePaused);
		assertFalse(gameScreen.gameThread.isAlive());
		assertFalse(gameScreen.snakeThread.isAlive());
		host.createSurface();
		assertTrue(gameScreen.pause_dialog.isShowing());

		// Dismisses the dialog and clears the pause by hand, so the stopped thread can step the
		// game to a crash.
		gameScreen.pause_dialog.dismiss();
		gameScreen.snake.isGamePaused = false;
		host.runIntoItself(snakeThread);
		gameScreen.gameover_dialog.dismiss();
		host.destroySurface();
		host.createSurface();
		// After a game over, recreating the surface brings back the game over dialog, not the
		// pause dialog.
		assertSame(gameScreen.gameover_dialog, ShadowDialog.getLatestDialog());
		assertTrue(gameScreen.gameover_dialog.isShowing());
		assertFalse(gameScreen.pause_dialog.isShowing());
	}
}
