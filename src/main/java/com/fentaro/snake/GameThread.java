/*
 * Renders the game screen on its own thread about every 50 ms until the snake is paused or the
 * game is over.
 */
package com.fentaro.snake;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread
{
    public GameScreen    gameScreen;
    public SurfaceHolder surfaceholder;
    public Canvas        canvas = null;


    public GameThread(GameScreen gameScreen)
    {
        this.gameScreen     =  gameScreen;
        surfaceholder       =  this.gameScreen.getHolder();
    }


    @Override
    public void run()
    {
        // Both flags are rechecked each frame, so setting either one ends the thread after the
        // current frame.
        while (!gameScreen.snake.isGamePaused && !gameScreen.snake.isGameOver)
        {
            // lockCanvas returns null when the surface is unavailable; the loop then tries again
            // without sleeping.
            if ((canvas = surfaceholder.lockCanvas()) != null)
            {
                gameScreen.Draw(canvas);
                surfaceholder.unlockCanvasAndPost(canvas);

                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
