package com.fentaro.snake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import host.HostSurfaceView;

/**
 * Plays the system's part around StartActivity in tests: builds it, creates and destroys its
 * surface through the host stand-in, and stops the game's threads so that a test can step the
 * game's own code itself.
 */
class GameHost {

	final ActivityController<StartActivity> controller;
	final StartActivity activity;
	final GameScreen gameScreen;

	GameHost() {
		this(null);
	}

	/** builds StartActivity from the intent that started it */
	GameHost(Intent intent) {
		controller = Robolectric.buildActivity(StartActivity.class, intent).setup();
		activity = controller.get();
		gameScreen = activity.gameScreen;
		idle();
	}

	HostSurfaceView surface() {
		return Shadow.extract(gameScreen);
	}

	void createSurface() {
		for (SurfaceHolder.Callback callback : surface().getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(gameScreen.getHolder());
		}
		idle();
	}

	void destroySurface() {
		for (SurfaceHolder.Callback callback : surface().getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(gameScreen.getHolder());
		}
	}

	/** a new game whose threads are stopped; the returned thread's steps move it on by hand */
	SnakeThread startStopped() {
		createSurface();
		stopThreads();
		// a game whose first tick happened to eat the apple starts again, so that each starts at 0
		while (gameScreen.snake.score != 0) {
			gameScreen.refresh_game();
			stopThreads();
		}
		idle();
		return new SnakeThread(gameScreen, gameScreen.snake);
	}

	void stopThreads() {
		gameScreen.snake.isGamePaused = true;
		gameScreen.stopThreads();
		gameScreen.snake.isGamePaused = false;
	}

	/** eats an apple, so that the snake is five long, then turns down, left and up into its body */
	void runIntoItself(SnakeThread snakeThread) {
		eatAppleAhead(snakeThread);
		for (String way : new String[] {"down", "left", "up"}) {
			gameScreen.snake.setDirection(way);
			snakeThread.updatePos();
			snakeThread.checkCollision();
		}
		idle();
	}

	/** puts the apple in the cell ahead of the head and moves on one tick, as SnakeThread does */
	void eatAppleAhead(SnakeThread snakeThread) {
		Snake snake = gameScreen.snake;
		ScreenDimension sd = gameScreen.screenDimension;
		gameScreen.apple.x = (snake.snakeElement.get(0).x + snake.moveIncrement - sd.left) % (sd.right - sd.left) + sd.left;
		gameScreen.apple.y = snake.snakeElement.get(0).y;
		snake.way = "right";
		snakeThread.updatePos();
		snakeThread.checkEatApple();
		snakeThread.checkBonusPeriod();
	}

	/** the system takes the surface away before the activity goes */
	void close() {
		if (gameScreen.snake != null) {
			destroySurface();
		}
		controller.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** idles the main looper until the condition holds, for at most five seconds */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
