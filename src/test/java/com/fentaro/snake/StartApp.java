package com.fentaro.snake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import host.AdSite;

/**
 * The start: runs the app in its host here, Robolectric, as a phone would, and saves what the menu
 * and the game show under target/screens. Left out of the test run; README: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static final File SCREENS = new File("target/screens");

	@Test
	public void start() throws Exception {
		AdSite.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<? extends Activity> menu = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		run(1000);
		save(menu.get().getWindow().getDecorView(), "menu.png");

		menu.get().findViewById(R.id.play_button).performClick();
		GameHost game = new GameHost(shadowOf(menu.get()).getNextStartedActivity());
		game.createSurface();
		run(2000);
		Bitmap screen = save(game.activity.getWindow().getDecorView(), null);
		drawSurfaceOver(screen, game.gameScreen, game.surface().getFrame());
		save(screen, "game.png");

		game.close();
		menu.pause().stop().destroy();
		AdSite.stop();
		System.out.println("screens: " + new File(SCREENS, "menu.png").getAbsolutePath() + " and " + new File(SCREENS, "game.png").getAbsolutePath());
	}

	/** lets the app's threads run while the main looper does its work */
	static void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			GameHost.idle();
		}
	}

	/**
	 * A surface lies under its window, so the frame goes over the view's place and the views above
	 * it in its parent go over the frame again.
	 */
	static void drawSurfaceOver(Bitmap screen, SurfaceView surfaceView, Bitmap frame) {
		Canvas canvas = new Canvas(screen);
		int[] at = new int[2];
		surfaceView.getLocationInWindow(at);
		SurfaceHolder holder = surfaceView.getHolder();
		// the holder lends the frame to one thread at a time, so the game's threads wait meanwhile
		Canvas lent = holder.lockCanvas();
		canvas.drawBitmap(frame, at[0], at[1], null);
		holder.unlockCanvasAndPost(lent);
		ViewGroup parent = (ViewGroup) surfaceView.getParent();
		for (int i = parent.indexOfChild(surfaceView) + 1; i < parent.getChildCount(); i++) {
			View above = parent.getChildAt(i);
			above.getLocationInWindow(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			above.draw(canvas);
			canvas.restore();
		}
	}

	static Bitmap save(View root, String name) throws Exception {
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		if (name != null) {
			save(screen, name);
		}
		return screen;
	}

	static void save(Bitmap screen, String name) throws Exception {
		SCREENS.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
