/*
 * Places the apple on a random grid cell of the play area that no snake segment occupies, and
 * holds the bitmap the game screen draws at that cell.
 */
package com.fentaro.snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Random;

public class Apple
{
    public int x, y;

    public int increaseSpeed = 5;
    public int point         = 10;

    public Bitmap apple_bitmap;


    public Apple(Context context)
    {
        apple_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.apple);
    }


    /**
     * Keeps drawing random cells until one lies off the snake, then stores it in x and y.
     */
    public void getNewApple(Snake snake, ScreenDimension sd)
    {
        Point p = newRandomPoint(snake, sd);
        while (onSnake(snake, p))
        {
            p = newRandomPoint(snake, sd);
        }

        x = p.x;
        y = p.y;
    }


    public Point newRandomPoint(Snake snake, ScreenDimension sd)
    {
        Point p = new Point();
        Random rand = new Random();

        // With moveIncrement 20, left 0 and right 400, x is a multiple of 20 from 0 to 380; y is
        // offset by top, so with top 10 and bottom 410 it runs 10, 30, ... 390.
        p.x = (rand.nextInt((sd.right - sd.left) / snake.moveIncrement) + sd.left / snake.moveIncrement) * snake.moveIncrement;
        p.y = rand.nextInt((sd.bottom - sd.top) / snake.moveIncrement) * snake.moveIncrement + sd.top;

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
}
