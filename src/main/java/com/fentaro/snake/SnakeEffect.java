/*
 * Keeps a Snake reference and tints bitmaps in place by drawing each one onto itself through a
 * lighting filter.
 */
package com.fentaro.snake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class SnakeEffect {

    public Snake snake;

    public SnakeEffect(Snake snake) {
        this.snake = snake;
    }

    public void eatAppleEffect() {

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public void applyEffect(Bitmap input_bitmap) {

        if (input_bitmap == null)
            return;

        Paint paint = new Paint();

        Canvas canvas = new Canvas(input_bitmap);

        int color = input_bitmap.getPixel(0, 0);

        // The top-left pixel scales each channel, and 0xFFFF00FF adds 255 to red and blue, so
        // those two channels always end at 255 and alpha is unchanged; the bitmap must be mutable
        // for the Canvas.
        paint.setColorFilter(new LightingColorFilter(color, 0xFFFF00FF));

        canvas.drawBitmap(input_bitmap, 0, 0, paint);

    }
}
