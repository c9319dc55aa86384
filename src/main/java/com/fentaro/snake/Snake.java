package com.fentaro.snake;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The snake's segments (index 0 the head), way, delay, score and the totals kept across games,
 * drawn with the selected SnakeSkin.
 */
public class Snake
{
    // A style is part * 4 + quarter turns clockwise; the parts index SnakeSkin's bitmaps.
    public static final int HEAD = 0, BODY = 1, CORNER = 2, TAIL = 3;

    // Directions run clockwise like the turns: 0 right, 1 down, 2 left, 3 up.
    public static final List<String> WAYS = Arrays.asList("right", "down", "left", "up");

    public ArrayList<SnakeElement> snakeElement = new ArrayList<SnakeElement>();
    public int    length = 4;
    public int    moveIncrement;
    public String way    = "right";

    /**
     * Sleep of one tick in ms, so lower is faster. Apples lower it down to speedUpLimit, the
     * potion raises it up to speedDownLimit.
     */
    public int   speed          = 150;
    public float speedUpLimit   = 60;
    public float speedDownLimit = 250;

    public int score      = 0;
    public int eatenApple = 0;
    public int totalApple, totalCake, totalCut, totalPotion;

    public boolean isGamePaused = false;
    public boolean isGameOver   = false;

    public SnakeSkin snakeSkin;
    public Paint     paint = new Paint();


    public Snake(Context context, GameScreen gameScreen)
    {
        // One grid cell, the same cell that findScreenBounds uses.
        moveIncrement = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark).getWidth();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        totalApple  = prefs.getInt("TOTAL_APPLE", 0);
        totalCake   = prefs.getInt("TOTAL_CAKE", 0);
        totalCut    = prefs.getInt("TOTAL_CUT", 0);
        totalPotion = prefs.getInt("TOTAL_POTION", 0);

        snakeSkin = new SnakeSkin(context);
        snakeSkin.setSnakeSkin(prefs.getInt("SELECTED_SNAKE_SKIN_ID", 0));

        // Starts in the middle row with its tail on the left edge, heading right.
        ScreenDimension sd = gameScreen.screenDimension;
        int y = sd.top + (sd.bottom - sd.top) / moveIncrement / 2 * moveIncrement;

        for (int i = 0; i < length; i++)
        {
            snakeElement.add(new SnakeElement(sd.left + (length - 1 - i) * moveIncrement, y));
        }

        determineSnakeShape();
    }


    /**
     * Direction from a segment to its neighbour; a step longer than one cell crossed a screen edge.
     */
    public int direction(SnakeElement from, SnakeElement to)
    {
        int dx = to.x - from.x;
        int dy = to.y - from.y;

        if (Math.abs(dx) > moveIncrement) dx = -dx;
        if (Math.abs(dy) > moveIncrement) dy = -dy;

        if (dx > 0) return 0;
        if (dy > 0) return 1;
        if (dx < 0) return 2;
        return 3;
    }


    public void determineSnakeShape()
    {
        for (int i = 0; i < length; i++)
        {
            SnakeElement e = snakeElement.get(i);

            if (i == 0)
            {
                // At turn 0 the head faces right; it faces away from the segment behind it.
                e.style = HEAD * 4 + (direction(e, snakeElement.get(1)) + 2) % 4;
            }
            else if (i == length - 1)
            {
                // At turn 0 the tail's next segment lies to its right.
                e.style = TAIL * 4 + direction(e, snakeElement.get(i - 1));
            }
            else
            {
                int a = direction(e, snakeElement.get(i - 1));
                int b = direction(e, snakeElement.get(i + 1));

                if ((a + 2) % 4 == b)
                {
                    // Turn 0 is horizontal, turn 1 vertical.
                    e.style = BODY * 4 + a % 2;
                }
                else
                {
                    // At turn 0 a corner joins left and down, so turn r joins r + 1 and r + 2.
                    int first = (a + 1) % 4 == b ? a : b;
                    e.style = CORNER * 4 + (first + 3) % 4;
                }
            }
        }
    }


    /**
     * Takes the new way unless it is the direct opposite of the way the head last moved.
     */
    public void setDirection(String direction)
    {
        int moving = direction(snakeElement.get(1), snakeElement.get(0));

        if (WAYS.indexOf(direction) != (moving + 2) % 4)
        {
            way = direction;
        }
    }


    public void Draw(Canvas canvas)
    {
        for (int i = 0; i < length; i++)
        {
            SnakeElement e = snakeElement.get(i);
            int part = e.style / 4;

            canvas.save();
            canvas.rotate(e.style % 4 * 90, e.x + moveIncrement / 2f, e.y + moveIncrement / 2f);
            canvas.drawBitmap(snakeSkin.darkBitmaps[part], e.x, e.y, paint);
            canvas.drawBitmap(snakeSkin.lightBitmaps[part], e.x, e.y, paint);
            canvas.restore();
        }
    }
}
