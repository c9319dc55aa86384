/*
 * Opens MainActivity from the package's launcher intent and asserts on its play button, skin
 * dialog, sound and vibration switches, and ad views. Preferences are written before open, since
 * onCreate reads the unlocked and selected skins and onResume reads the balances. Some tests then
 * build a GameHost game to see a menu setting take effect in play. The ad tests rely on the AdSite
 * server, which each test starts or stops and which is always stopped after each test.
 */
package com.fentaro.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.AdSite;

/** The menu's jobs, each through MainActivity as the launcher intent builds it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * game stays null unless a test plays, so close skips it.
	 */
	ActivityController<MainActivity> controller;
	MainActivity menu;
	GameHost game;

	/**
	 * setup runs create, start and resume, so onResume has already loaded the balances into the
	 * dialog.
	 */
	MainActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		menu = controller.get();
		GameHost.idle();
		return menu;
	}

	@After
	public void close() {
		// The game is closed before the menu, and the ad server is stopped after every test.
		if (game != null) {
			game.close();
		}
		controller.pause().stop().destroy();
		AdSite.stop();
	}

	/**
	 * Opens the dialog through its button, as a user would, and returns the list's adapter.
	 */
	SnakeSkinListAdapter openSkinDialog() {
		menu.changeSnakeSkingButton.performClick();
		assertTrue(menu.changeSnakeSkinDialog.isShowing());
		return (SnakeSkinListAdapter) ((ListView) menu.changeSnakeSkinDialog.findViewById(R.id.snake_skin_list)).getAdapter();
	}

	static Bitmap image(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.itemBitmapImg)).getDrawable()).getBitmap();
	}

	static TextView cost(View row) {
		return (TextView) row.findViewById(R.id.costTv);
	}

	/** a game from the menu's settings that eats one apple */
	void playAndEatAnApple() {
		// The game is built after any switch clicks, so it reads the settings as they are saved at
		// that point.
		game = new GameHost();
		game.eatAppleAhead(game.startStopped());
	}

	@Test
	public void theLauncherOpensTheMenuWhosePlayStartsTheGame() {
		open().findViewById(R.id.play_button).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theSkinDialogListsThirtySkinsOpenOnesShownLockedOnesWithTheirCost() {
		open();
		SnakeSkinListAdapter adapter = openSkinDialog();
		// There is one row per entry of the skin cost array.
		assertEquals(30, adapter.getCount());

		// Skin 0 is always open, since MainActivity treats i == 0 as unlocked; its row shows the
		// skin and hides the cost.
		View open = adapter.getView(0, null, null);
		assertSame(adapter.snakeListItems.get(0).snakeSkinBitmap, image(open));
		assertEquals(View.GONE, cost(open).getVisibility());

		View apples = adapter.getView(1, null, null);
		// Row 1 is locked and costs 25 apples, so it shows the apple drawable; row 5's cost type
		// is score, so its text reads "Score 250".
		assertTrue(image(apples).sameAs(BitmapFactory.decodeResource(menu.getResources(), R.drawable.apple)));
		assertEquals("25", cost(apples).getText().toString());
		assertEquals("Score 250", cost(adapter.getView(5, null, null)).getText().toString());
	}

	@Test
	public void tappingAnOpenSkinSelectsItForTheButtonAndTheNextGame() {
		// Unlocked before open, because onCreate reads each SNAKE_SKIN_i only once.
		GameTest.prefs().edit().putBoolean("SNAKE_SKIN_3", true).commit();
		open();
		SnakeSkinListAdapter adapter = openSkinDialog();
		adapter.getView(3, null, null).performClick();

		assertEquals(3, GameTest.prefs().getInt("SELECTED_SNAKE_SKIN_ID", 0));
		// Index 1 of the compound drawables is the top drawable, where MainActivity puts the skin.
		assertSame(adapter.snakeListItems.get(3).snakeSkinBitmap, ((BitmapDrawable) menu.changeSnakeSkingButton.getCompoundDrawables()[1]).getBitmap());
		assertFalse(menu.changeSnakeSkinDialog.isShowing());

		// skin 3 has the square style, whose body leaves the cell's corners clear
		game = new GameHost();
		game.createSurface();
		// darkBitmaps[1] is the BODY part, using Snake's part numbers.
		assertEquals(0, Color.alpha(game.gameScreen.snake.snakeSkin.darkBitmaps[1].getPixel(0, 0)));
	}

	@Test
	public void aLockedSkinOpensWhenTheBalanceIsEnoughAndSpendsAllButScore() {
		// The balances are written before open, so onResume shows them in the dialog.
		GameTest.prefs().edit().putInt("TOTAL_APPLE", 30).putInt("BEST_SCORE", 300).commit();
		open();
		SnakeSkinListAdapter adapter = openSkinDialog();

		View apples = adapter.getView(1, null, null);
		// The unlock spends 25 of the 30 apples, leaving 5, which are saved and shown.
		apples.performClick();
		assertTrue(GameTest.prefs().getBoolean("SNAKE_SKIN_1", false));
		assertEquals(5, GameTest.prefs().getInt("TOTAL_APPLE", 0));
		assertEquals("5", ((TextView) menu.changeSnakeSkinDialog.findViewById(R.id.tv_total_apple)).getText().toString());
		assertEquals(View.GONE, cost(apples).getVisibility());

		// Row 6 stays locked and the apple count is unchanged, so a row whose cost is not met
		// costs nothing.
		adapter.getView(6, null, null).performClick();
		assertFalse(GameTest.prefs().getBoolean("SNAKE_SKIN_6", false));
		assertEquals(5, GameTest.prefs().getInt("TOTAL_APPLE", 0));

		// Row 5 costs a score of 250 out of 300; it opens, but the best score is not spent.
		adapter.getView(5, null, null).performClick();
		assertTrue(GameTest.prefs().getBoolean("SNAKE_SKIN_5", false));
		assertEquals(300, GameTest.prefs().getInt("BEST_SCORE", 0));
		assertEquals(300, (int) menu.snakeSkinRequirementType.get("score"));
	}

	@Test
	public void theSoundAndVibrationSwitchesTurnTheGamesSoundAndVibrationOffAndOn() {
		open();
		CheckBox sound = (CheckBox) menu.findViewById(R.id.sound_check_box);
		CheckBox vibration = (CheckBox) menu.findViewById(R.id.vibration_check_box);
		// Both switches are checked because neither key is saved, and a missing key counts as on.
		assertTrue(sound.isChecked() && vibration.isChecked());

		// Each click saves 0, so the game built next neither plays sound nor vibrates.
		sound.performClick();
		vibration.performClick();
		playAndEatAnApple();
		assertFalse(game.gameScreen.sound.normal_sound.isPlaying());
		assertEquals(0, shadowOf(game.gameScreen.vib).getMilliseconds());
		// The first game is closed here because the field is then reassigned; After closes only
		// the second.
		game.close();

		sound.performClick();
		vibration.performClick();
		playAndEatAnApple();
		assertTrue(game.gameScreen.sound.normal_sound.isPlaying());
		assertEquals(GameScreen.VIBRATION_RATE, shadowOf(game.gameScreen.vib).getMilliseconds());
	}

	@Test
	public void theAdsOfTheSiteShowAndATapOpensItsMarketUrl() throws Exception {
		// The server must be up before open, since onCreate creates MyAds; the images load later,
		// so the test polls until every view has one.
		AdSite.start();
		open();
		GameHost.waitFor(() -> {
			for (ImageView view : menu.myAdImageViews) {
				if (view.getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		// Each line of ads.txt is "image url;market url", and the served image is the file named
		// by the url's last path segment.
		List<String> ads = Files.readAllLines(AdSite.FOLDER.resolve("ads.txt"));
		assertEquals(ads.size(), menu.myAdImageViews.length);
		for (int q = 0; q < ads.size(); q++) {
			String[] ad = ads.get(q).split(";");
			Bitmap served = BitmapFactory.decodeFile(AdSite.FOLDER.resolve(ad[0].substring(ad[0].lastIndexOf('/') + 1)).toString());
			Bitmap shown = ((BitmapDrawable) menu.myAdImageViews[q].getDrawable()).getBitmap();
			// Compares one pixel, so the test checks the shown bitmap came from the served image
			// rather than being the same object.
			assertEquals(served.getPixel(1, 1), shown.getPixel(1, 1));

			menu.myAdImageViews[q].performClick();
			Intent view = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(ad[1], view.getDataString());
		}
	}

	@Test
	public void withTheSiteDownTheMenuOpensWithNoAdsAndATapDoesNothing() throws Exception {
		// With the server down, the test waits and flushes the main looper, and every view stays
		// empty.
		AdSite.stop();
		open();
		Thread.sleep(500);
		GameHost.idle();
		for (ImageView view : menu.myAdImageViews) {
			assertNull(view.getDrawable());
			view.performClick();
		}
		// Nothing is started, because MainActivity's click listener ignores a view that has no
		// drawable.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
