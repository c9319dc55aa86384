/*
 * Builds the game activity through GameHost and checks that its game screen is laid out with a
 * nonzero width. It also checks that the score, best-score and bonus-type labels, the bonus time
 * bar and the pause button exist with the expected widget types.
 */
package com.fentaro.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void buildsTheGameScreenWithItsLabelsBarAndPauseButton() {
		// The constructor alone gives a game screen already laid out, as the width check shows.
		GameHost host = new GameHost();
		assertNotNull(host.gameScreen);
		assertTrue(host.gameScreen.getWidth() > 0);
		assertTrue(host.activity.findViewById(R.id.tv_score) instanceof TextView);
		assertTrue(host.activity.findViewById(R.id.tv_best_score) instanceof TextView);
		assertTrue(host.activity.findViewById(R.id.tv_bonus_type_info) instanceof TextView);
		assertTrue(host.activity.findViewById(R.id.pb_bonus_time) instanceof ProgressBar);
		assertTrue(host.activity.findViewById(R.id.pause_button) instanceof ImageButton);
		// the system creates the surface of a shown activity, and StartActivity.onDestroy counts on it
		host.createSurface();
		host.close();
	}
}
