package com.fentaro.snake;

/**
 * Bounds of the playing field in pixels; right and bottom are exclusive.
 */
public class ScreenDimension
{
    public int left, right, top, bottom;


    public ScreenDimension(int left, int right, int top, int bottom)
    {
        this.left   = left;
        this.right  = right;
        this.top    = top;
        this.bottom = bottom;
    }
}
