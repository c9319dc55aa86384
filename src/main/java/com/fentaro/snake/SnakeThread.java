/*
 * Runs the game loop on its own thread. Each tick moves the snake one step, recomputes its shape
 * and checks for self-collision. It then handles the apple, bonus spawning and bonus eating before
 * sleeping for snake.speed milliseconds. The loop exits on a collision or when the snake is paused
 * or over. Snake and GameScreen fields are read and written directly, and didEat carries growth
 * from one tick's apple check into the next tick's move.
 */
package com.fentaro.snake;

import android.graphics.Canvas;
import android.preference.PreferenceManager;

public class SnakeThread extends Thread{
	
	public Snake snake;
	public GameScreen gameScreen;
	/**
	 * Set by checkEatApple and consumed by the next updatePos, so growth appears one tick after
	 * eating.
	 */
	public boolean didEat = false;
	/**
	 * Copy of the tail position taken before a move; it is re-appended afterwards to grow the body
	 * by one segment.
	 */
	public SnakeElement tmp;
	
	public SnakeThread(GameScreen gameScreen, Snake snake) {
		this.gameScreen = gameScreen;
		this.snake = snake;
		didEat = false;
	}

	@Override
	public void run() {
		// A pause or game over set from elsewhere stops the loop only after one more move and
		// collision check, because both run before the flags are tested.
		while(true) {
			updatePos();
			snake.determineSnakeShape();
			if(!checkCollision()) {
				if(!snake.isGamePaused && !snake.isGameOver) {
					checkEatApple();
					checkBonusPeriod();
					checkEatBonus();
					// Recomputed because a cut bonus may have just shortened the body.
					snake.determineSnakeShape();
					try {
						// The sleep length is the tick length, so a smaller speed value means a
						// faster snake.
						Thread.sleep(snake.speed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else {
					break;
				}
			}
			else {
				break;
			}
			
		}
		
		
	}
	
	/**
	 * Prepends a new head one moveIncrement along snake.way and removes index snake.length, the
	 * old tail. E.g. length 4, head at (40,20) moving right by 20: (60,20) is inserted at 0, the
	 * list briefly holds 5 and index 4 is dropped. A way other than the four strings moves
	 * nothing.
	 */
	public void updatePos() {
		
		if(didEat) {
			// Captured before the shift so the new segment appears where the tail was.
			tmp = new SnakeElement(snake.snakeElement.get(snake.length - 1).x, snake.snakeElement.get(snake.length - 1).y);
		}
		
		if(snake.way.equals("right")) {
			snake.snakeElement.add(0,new SnakeElement(snake.snakeElement.get(0).x + snake.moveIncrement, snake.snakeElement.get(0).y));
			snake.snakeElement.remove(snake.length);
		}
		else if(snake.way.equals("left")) {
			snake.snakeElement.add(0,new SnakeElement(snake.snakeElement.get(0).x - snake.moveIncrement, snake.snakeElement.get(0).y));
			snake.snakeElement.remove(snake.length);
		}
		else if(snake.way.equals("up")) {
			snake.snakeElement.add(0,new SnakeElement(snake.snakeElement.get(0).x, snake.snakeElement.get(0).y - snake.moveIncrement));
			snake.snakeElement.remove(snake.length);
		}
		else if(snake.way.equals("down")) {
			snake.snakeElement.add(0,new SnakeElement(snake.snakeElement.get(0).x, snake.snakeElement.get(0).y + snake.moveIncrement));
			snake.snakeElement.remove(snake.length);
		}
		
		// wrap the head around the screen edges
		if(snake.snakeElement.get(0).x < gameScreen.screenDimension.left && snake.way.equals("left")) {
			snake.snakeElement.get(0).x = gameScreen.screenDimension.right - snake.moveIncrement;
		}
		else if(snake.snakeElement.get(0).x >= gameScreen.screenDimension.right && snake.way.equals("right")) {
			snake.snakeElement.get(0).x = gameScreen.screenDimension.left;
		}
		else if(snake.snakeElement.get(0).y < gameScreen.screenDimension.top && snake.way.equals("up")) {
			snake.snakeElement.get(0).y = gameScreen.screenDimension.bottom - snake.moveIncrement;
		}
		else if(snake.snakeElement.get(0).y >= gameScreen.screenDimension.bottom && snake.way.equals("down")) {
			snake.snakeElement.get(0).y = gameScreen.screenDimension.top;
		}
		
		// Growth happens after the move: the saved tail is appended and length raised to match the
		// list size.
		if(didEat) {
			snake.snakeElement.add(tmp);
			snake.length++;
			didEat = false;
		}
	}
	
	/**
	 * Compares the head with segments 1 to length-1. The first match ends the game, vibrates and
	 * plays sound per settings, saves scores and item totals, draws a final frame and shows the
	 * dialog. It returns isGameOver, which is also true if another path already set it.
	 */
	public boolean checkCollision() {
		for(int i = 1; i < snake.length; i++) {
			if(snake.snakeElement.get(0).x == snake.snakeElement.get(i).x && snake.snakeElement.get(0).y == snake.snakeElement.get(i).y) {
				snake.isGameOver = true;
				if(gameScreen.vibration_on_off == 1) {
					gameScreen.vib.vibrate(GameScreen.VIBRATION_RATE);
				}
				
				if(gameScreen.sound.isSoundOn == 1) {
					gameScreen.sound.finish_sound.start();
				}
				
				// checkEatApple keeps best_score raised to the current score, so a new record
				// passes here through the equality.
				if(snake.score >= gameScreen.best_score) {
	        		gameScreen.savePreferences("BEST_SCORE", snake.score);
	        	}
				
				// This one compares against the stored value rather than the in-memory best.
				if(snake.score > PreferenceManager.getDefaultSharedPreferences(gameScreen.getContext()).getInt("BEST_SCORE_MARKET", 0)) {
					gameScreen.savePreferences("BEST_SCORE_MARKET", snake.score);
				}
				
				gameScreen.savePreferences("TOTAL_APPLE", snake.totalApple);
				gameScreen.savePreferences("TOTAL_CAKE", snake.totalCake);
				gameScreen.savePreferences("TOTAL_CUT", snake.totalCut);
				gameScreen.savePreferences("TOTAL_POTION", snake.totalPotion);
				// The final frame is drawn from this thread by locking the surface directly.
				Canvas c = gameScreen.getHolder().lockCanvas();
				gameScreen.Draw(c);
				gameScreen.getHolder().unlockCanvasAndPost(c);
				
				gameScreen.show_gameover_dialog();
				break;
			}
		}
		return snake.isGameOver;
	}
	
	public void checkEatApple() {
		// Apple and head positions must match exactly.
		if(snake.snakeElement.get(0).x == gameScreen.apple.x && snake.snakeElement.get(0).y == gameScreen.apple.y) {
			snake.score += gameScreen.apple.point;
			snake.eatenApple++;
			snake.totalApple++;
			didEat = true;
			if(snake.score > gameScreen.best_score) {
				gameScreen.best_score = snake.score;
			}
			gameScreen.update_tvs();
			gameScreen.apple.getNewApple(snake, gameScreen.screenDimension);
			// The speedup is clamped: speed 105, limit 100 and increaseSpeed 10 give 95, then 100.
			// At the limit, nothing changes.
			if(snake.speed > snake.speedUpLimit) {
				snake.speed-=gameScreen.apple.increaseSpeed;
				if(snake.speed < snake.speedUpLimit) {
					snake.speed = (int) snake.speedUpLimit;
				}
			}
			
			if(gameScreen.vibration_on_off == 1) {
				gameScreen.vib.vibrate(GameScreen.VIBRATION_RATE);
			}
			if(gameScreen.sound.isSoundOn == 1) {
				gameScreen.sound.normal_sound.start();
			}
		}
	}
	
	public void checkBonusPeriod() {
		// Equality means a bonus spawns every bonusPeriod apples, after which the counter
		// restarts.
		if(snake.eatenApple == gameScreen.bonus.bonusPeriod) {
			gameScreen.bonus.getNewBonus(gameScreen.snake, gameScreen.apple, gameScreen.screenDimension, gameScreen);
			snake.eatenApple = 0;
		}
	}
	
	public void checkEatBonus() {
		if(gameScreen.bonus.isThereBonus) {
			if(snake.snakeElement.get(0).x == gameScreen.bonus.x && snake.snakeElement.get(0).y == gameScreen.bonus.y) {
				gameScreen.bonus.isThereBonus = false;
				gameScreen.hide_pb();
				if(gameScreen.bonus.bonusType == 0) {
					snake.totalCake++;
					// Adds extraPointBonusPoint scaled by timeCount/timeLimit, e.g. 50 ×
					// (3000/6000) = 25.
					snake.score+= gameScreen.bonus.extraPointBonusPoint * ( gameScreen.bonus.timeCount / 1000.0F / (gameScreen.bonus.timeLimit/1000.0F) );
				}
				else if(gameScreen.bonus.bonusType == 1) {
					snake.totalCut++;
					// Cuts length by the percentage with a floor of 4, e.g. 10 at 30% becomes 7.
					// The loop then drops trailing elements until the list matches.
					snake.length -= snake.length * gameScreen.bonus.cutBonusPercentage/100.0F;
					if(snake.length<4) {
						snake.length = 4;
					}
					while(snake.snakeElement.size() > snake.length) {
						snake.snakeElement.remove(snake.snakeElement.size() - 1);
					}
				}
				else if(gameScreen.bonus.bonusType == 2) {
					snake.totalPotion++;
					// The potion raises the sleep time, slowing the snake, only while below
					// speedDownLimit, and clamps it there.
					if(snake.speed < snake.speedDownLimit) {
						snake.speed += gameScreen.bonus.slowBonusDecreseSpeed;
						if(snake.speed > snake.speedDownLimit) {
							snake.speed = (int) snake.speedDownLimit;
						}
					}
				}
				// Restarts the bonus timer used by the cake scoring.
				gameScreen.bonus.timeCount = 0;
				if(snake.score > gameScreen.best_score) {
					gameScreen.best_score = snake.score;
				}
				gameScreen.update_tvs();
				
				if(gameScreen.vibration_on_off == 1) {
					gameScreen.vib.vibrate(GameScreen.VIBRATION_RATE);
				}
				if(gameScreen.sound.isSoundOn == 1) {
					gameScreen.sound.bonus_sound.start();
				}
			}
		}
	}
}
