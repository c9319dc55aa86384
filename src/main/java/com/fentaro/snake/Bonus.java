/*
 * Spawns a timed power-up on a random free grid cell and runs its countdown. getNewBonus picks a
 * cell clear of the snake and the apple and draws a weighted type. It then starts a background
 * thread that decrements timeCount and feeds the percentage left to the game screen's progress
 * bar. The thread hides the bar when time runs out, the game ends, or isThereBonus is cleared. The
 * snake's pause flag freezes the countdown without ending it.
 */
package com.fentaro.snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Random;

public class Bonus
{
    // Bonus types
    // 0 -> cake ( get points )
    // 1 -> cut  ( tail length shrink )
    // 2 -> potion ( slow down snake )

    public boolean isThereBonus = false;

    public int x;
    public int y;
    public int bonusType;

    public float timeLimit            = 5000;
    public float timeCount            = 0;
    public float extraPointBonusPoint = 100;
    public float cutBonusPercentage   = 30;
    public float slowBonusDecreseSpeed = 60;


    public int bonusPeriod = 5;

    public Bitmap cake_bitmap, cut_bitmap,potion_bitmap;


    public Bonus(Context context)
    {
        cake_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cake);
        cut_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cut);
        potion_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.potion);

        isThereBonus = false;
    }


    /**
     * Resets timeLimit and timeCount on each call, so each new bonus gets a full 5000-unit
     * countdown.
     */
    public void getNewBonus(final Snake snake,Apple apple,ScreenDimension sd,final GameScreen gameScreen)
    {
        Point p = newRandomPoint(snake,sd);

        while(onSnake(snake,p) || onApple(apple,p))
        {
            p = newRandomPoint(snake,sd);
        }

        x = p.x;
        y = p.y;

        selectBonusType();

        isThereBonus = true;
        timeLimit = 5000;
        timeCount = timeLimit;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // show bonus progressbar
                gameScreen.show_pb(bonusType);

                // Each step subtracts 10 and sleeps 10 ms, so 5000 units take about 500 steps,
                // roughly five seconds plus the time spent on updates.
                while (timeCount > 0)
                {
                    // While paused, the thread polls every 200 ms and skips the decrement, so the
                    // remaining time is kept for when play resumes.
                    if(snake.isGamePaused)
                    {
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if(snake.isGameOver || isThereBonus == false)
                    {
                        break;
                    }

                    // update ui
                    gameScreen.update_bonus_pb((int)(timeCount / timeLimit * 100));
                    timeCount -= 10;

                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Cleared on every exit from the loop, so Draw stops painting the bonus once the
                // countdown ends or is cut short.
                isThereBonus = false;

                // update ui
                gameScreen.update_bonus_pb((int)(timeCount / timeLimit * 100));
                // hide bonus progressbar
                gameScreen.hide_pb();
            }
        }).start();
    }

    public Point newRandomPoint(Snake snake, ScreenDimension sd)
    {
        Point p = new Point();
        Random rand = new Random();

        p.x = (rand.nextInt((sd.right  - sd.left) / snake.moveIncrement) + sd.left / snake.moveIncrement) * snake.moveIncrement;
        p.y = rand.nextInt((sd.bottom - sd.top ) / snake.moveIncrement) * snake.moveIncrement + sd.top;

        return p;
    }


    public boolean onSnake(Snake snake, Point p)
    {
        boolean flag = false;

        for (int i = 0; i < snake.length; i++)
        {
            if (snake.snakeElement.get(i).x == p.x && snake.snakeElement.get(i).y == p.y)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }


    /**
     * Only an exact match of the apple's top-left cell counts, which suffices because Apple picks
     * cells with the same grid formula.
     */
    public boolean onApple(Apple apple,Point p)
    {
        if(apple.x == p.x && apple.y == p.y)
            return true;

        return false;
    }


    public void selectBonusType()
    {
        Random rand = new Random();
        // nextInt(10) gives 0 to 9, mapped so cake has a 4 in 10 chance and cut and potion 3 in 10
        // each; every value hits one of the three cases.
        int type = rand.nextInt(10);

        switch (type)
        {
            case 0:case 1: case 2: case 3:
            {
                type = 0; break;
            }

            case 4: case 5: case 6:
            {
                type = 1; break;
            }

            case 7: case 8: case 9:
            {
                type = 2; break;
            }

            default:
                break;
        }

        bonusType = type;
    }
}
