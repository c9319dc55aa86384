/*
 * Checks the game's rules on a stopped game. Each test lays the snake on grid cells with place,
 * calls one SnakeThread step directly (updatePos, checkCollision, checkEatApple or checkEatBonus),
 * then reads the Snake, Bonus and ScreenDimension state that step changed. Each test gets a new
 * host in start and releases it in close, so no state carries over between tests.
 */
package com.fentaro.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the game's jobs rest on, stepped through SnakeThread on a stopped game. */
@RunWith(RobolectricTestRunner.class)
public class SnakeRulesTest {

	GameHost host;
	SnakeThread snakeThread;
	Snake snake;
	ScreenDimension sd;

	/**
	 * Runs before each test. The fields below are read from the new host, so they must be set
	 * again whenever the host is rebuilt, as the best-score test does by calling start itself.
	 */
	@Before
	public void start() {
		host = new GameHost();
		snakeThread = host.startStopped();
		snake = host.gameScreen.snake;
		sd = host.gameScreen.screenDimension;
	}

	@After
	public void close() {
		host.close();
	}

	/** puts the snake on these cells, given as column, row pairs from the head */
	void place(int... cells) {
		// Needs an even number of arguments, as column and row pairs. Column 2, row 3 becomes x =
		// sd.left + 2 * moveIncrement and y = sd.top + 3 * moveIncrement.
		snake.snakeElement.clear();
		for (int i = 0; i < cells.length; i += 2) {
			snake.snakeElement.add(new SnakeElement(sd.left + cells[i] * snake.moveIncrement, sd.top + cells[i + 1] * snake.moveIncrement));
		}
		// Keeps length equal to the number of segments, then works out the shapes again for the
		// new layout, which the shape test reads.
		snake.length = cells.length / 2;
		snake.determineSnakeShape();
	}

	SnakeElement head() {
		return snake.snakeElement.get(0);
	}

	/**
	 * Puts a live bonus on the head's cell so checkEatBonus finds it at once; the tests use type 0
	 * for the cake, 1 for the cut and 2 for the potion.
	 */
	void eatBonusAtHead(int type, float timeLeft) {
		Bonus bonus = host.gameScreen.bonus;
		bonus.x = head().x;
		bonus.y = head().y;
		bonus.bonusType = type;
		bonus.timeCount = timeLeft;
		bonus.isThereBonus = true;
		snakeThread.checkEatBonus();
	}

	void eatAppleAtHead() {
		host.gameScreen.apple.x = head().x;
		host.gameScreen.apple.y = head().y;
		snakeThread.checkEatApple();
	}

	@Test
	public void theHeadWrapsAtTheLeftTopAndBottomEdges() {
		// A width of 300 with a move increment of 30 gives ten columns, so the last column index
		// is 9.
		int lastColumn = (sd.right - sd.left) / snake.moveIncrement - 1;
		int lastRow = (sd.bottom - sd.top) / snake.moveIncrement - 1;

		place(0, 3, 1, 3, 2, 3, 3, 3);
		snake.way = "left";
		snakeThread.updatePos();
		assertEquals(sd.left + lastColumn * snake.moveIncrement, head().x);

		place(2, 0, 2, 1, 2, 2, 2, 3);
		snake.way = "up";
		snakeThread.updatePos();
		assertEquals(sd.top + lastRow * snake.moveIncrement, head().y);

		place(2, lastRow, 2, lastRow - 1, 2, lastRow - 2, 2, lastRow - 3);
		snake.way = "down";
		snakeThread.updatePos();
		assertEquals(sd.top, head().y);
	}

	@Test
	public void applesAndBonusesLandOnTheRowsBelowTheTopOffset() {
		// A field one row tall at the bottom, so any point picked in it must lie on oneRow.top.
		ScreenDimension oneRow = new ScreenDimension(sd.left, sd.right, sd.bottom - snake.moveIncrement, sd.bottom);
		assertEquals(oneRow.top, host.gameScreen.apple.newRandomPoint(snake, oneRow).y);
		assertEquals(oneRow.top, host.gameScreen.bonus.newRandomPoint(snake, oneRow).y);
	}

	@Test
	public void movingIntoTheCellTheTailJustLeftIsNoCollision() {
		// The four cells form a square, and the head moves right into the tail's cell, which the
		// tail leaves in the same step.
		place(1, 1, 1, 2, 2, 2, 2, 1);
		snake.way = "right";
		snakeThread.updatePos();
		assertFalse(snakeThread.checkCollision());
		assertFalse(snake.isGameOver);
	}

	@Test
	public void theCutTakesItsShareOfTheLengthButLeavesAtLeastFour() {
		// Ten segments drop to seven; five would drop below four, but the length stops at four.
		place(0, 9, 0, 8, 0, 7, 0, 6, 0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 0);
		eatBonusAtHead(1, 1000);
		assertEquals(7, snake.length);
		assertEquals(7, snake.snakeElement.size());

		place(0, 4, 0, 3, 0, 2, 0, 1, 0, 0);
		eatBonusAtHead(1, 1000);
		assertEquals(4, snake.length);
		assertEquals(4, snake.snakeElement.size());
	}

	@Test
	public void applesAndPotionsStopAtTheSpeedLimits() {
		// The speed starts two past the limit; the first apple brings it to the limit and the
		// second leaves it there.
		snake.speed = (int) snake.speedUpLimit + 2;
		eatAppleAtHead();
		assertEquals((int) snake.speedUpLimit, snake.speed);
		eatAppleAtHead();
		assertEquals((int) snake.speedUpLimit, snake.speed);

		snake.speed = (int) snake.speedDownLimit - 10;
		eatBonusAtHead(2, 1000);
		assertEquals((int) snake.speedDownLimit, snake.speed);
		eatBonusAtHead(2, 1000);
		assertEquals((int) snake.speedDownLimit, snake.speed);
	}

	@Test
	public void theCakeScoresItsPointsScaledByTheTimeLeft() {
		Bonus bonus = host.gameScreen.bonus;
		// Half the time limit left gives half the points, cut to an int.
		eatBonusAtHead(0, bonus.timeLimit / 2);
		assertEquals((int) (bonus.extraPointBonusPoint / 2), snake.score);
		assertFalse(bonus.isThereBonus);
	}

	@Test
	public void shapesFollowTheNeighboursOfEachSegmentAlsoAcrossTheWrap() {
		place(3, 5, 2, 5, 1, 5, 0, 5);
		// A style is the segment kind times four plus a direction from 0 to 3.
		assertEquals(Snake.HEAD * 4, snake.snakeElement.get(0).style);
		assertEquals(Snake.BODY * 4, snake.snakeElement.get(1).style);
		assertEquals(Snake.TAIL * 4, snake.snakeElement.get(3).style);

		// came up, then turned right: the corner joins right and down, the tail points up
		place(2, 3, 1, 3, 1, 4, 1, 5);
		assertEquals(Snake.HEAD * 4, snake.snakeElement.get(0).style);
		assertEquals(Snake.CORNER * 4 + 3, snake.snakeElement.get(1).style);
		assertEquals(Snake.BODY * 4 + 1, snake.snakeElement.get(2).style);
		assertEquals(Snake.TAIL * 4 + 3, snake.snakeElement.get(3).style);

		// went right, then down: the corner joins left and down, as at turn 0
		place(2, 4, 2, 3, 1, 3, 0, 3);
		assertEquals(Snake.HEAD * 4 + 1, snake.snakeElement.get(0).style);
		assertEquals(Snake.CORNER * 4, snake.snakeElement.get(1).style);
		assertEquals(Snake.TAIL * 4, snake.snakeElement.get(3).style);

		int lastColumn = (sd.right - sd.left) / snake.moveIncrement - 1;
		// The head sits in column 0 and the next segment in the last column, so they are
		// neighbours only across the wrap.
		place(0, 5, lastColumn, 5, lastColumn - 1, 5, lastColumn - 2, 5);
		assertEquals(Snake.HEAD * 4, snake.snakeElement.get(0).style);
		assertEquals(Snake.BODY * 4, snake.snakeElement.get(1).style);
	}

	@Test
	public void aTurnBackIsMeasuredAgainstTheWayTheHeadLastMoved() {
		place(3, 5, 2, 5, 1, 5, 0, 5);
		// The head last moved right. Turning up is accepted, but left is still refused afterwards
		// because it is checked against that last move and not against the new way.
		snake.setDirection("up");
		snake.setDirection("left");
		assertEquals("up", snake.way);
	}

	@Test
	public void theNewBestAlertStaysHiddenWhenTheBestDidNotRise() {
		// The host is closed, a best of 100 is stored, and the host is rebuilt so the new game
		// reads that best.
		host.close();
		GameTest.prefs().edit().putInt("BEST_SCORE", 100).commit();
		start();
		host.runIntoItself(snakeThread);
		assertEquals(View.GONE, host.gameScreen.gameover_dialog.findViewById(R.id.tv_dialog_new_best_score_alert).getVisibility());
		assertEquals(100, GameTest.prefs().getInt("BEST_SCORE", 0));
	}
}
