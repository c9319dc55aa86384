package com.fentaro.snake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	final ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
	final StartActivity activity = controller.get();
	final GameScreen gameScreen = activity.gameScreen;

	GameHost() {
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
		gameScreen.snake.isGamePaused = true;
		gameScreen.stopThreads();
		gameScreen.snake.isGamePaused = false;
		idle();
		return new SnakeThread(gameScreen, gameScreen.snake);
	}

	/** puts the apple in the cell ahead of the head and moves on one tick, as SnakeThread does */
	void eatAppleAhead(SnakeThread snakeThread) {
		Snake snake = gameScreen.snake;
		gameScreen.apple.x = snake.snakeElement.get(0).x + snake.moveIncrement;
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
