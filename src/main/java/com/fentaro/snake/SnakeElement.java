/*
 * Position of one snake segment, x and y, plus an int style value.
 */
package com.fentaro.snake;

class SnakeElement {

    public int x;
    public int y;

    public int style;

    public SnakeElement(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
