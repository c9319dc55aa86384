/*
 * Builds the tinted tile images for one snake skin and a preview strip of that skin. setSnakeSkin
 * allocates two four-slot arrays, calls one of six style methods to decode base images into them,
 * then reColorBitmaps tints each slot in place through change_snake_skin. Each slot pairs a dark
 * base layer with a light layer drawn over it, so a segment is painted dark first and light
 * second. getSnakeSkinBitmap only reads the arrays, so setSnakeSkin must have run with an id from
 * 0 to 29 before it is called.
 */
package com.fentaro.snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class SnakeSkin {

    /**
     * Source of the drawable and colour resources; setSnakeSkin and every style method read
     * through it.
     */
    public Context context;

    public static int SKIN_SIZE = 30;

    /**
     * Base layer of each segment kind, indexed 0 to 3. setNormalStyle fills the slots with head,
     * body, corner and tail images, while the other styles reuse one image for several slots;
     * setSnakeSkin replaces the whole array on each call.
     */
    public Bitmap[] darkBitmaps;
    /**
     * Layer drawn over the matching dark slot; slot 0 holds the eyes and is never tinted.
     */
    public Bitmap[] lightBitmaps;

    /**
     * Both arrays stay null until setSnakeSkin runs.
     */
    public SnakeSkin(Context context) {

        this.context = context;

    }

    /**
     * Loads a distinct image for each of the four slots, so head, body, corner and tail all look
     * different. Every style method writes into the arrays that setSnakeSkin has just allocated;
     * if one is called before that, the first store throws NullPointerException.
     */
    public void setNormalStyle() {

        // copy(ARGB_8888, true) gives a mutable 32-bit bitmap, which change_snake_skin needs
        // because it draws on it through a Canvas; decoding afresh on each call also keeps an
        // earlier skin's tint from carrying over.
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_background).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_light).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_light).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Uses the same dark layers and head as setNormalStyle; only the light layers of body, corner
     * and tail switch to the second image set.
     */
    public void setLinearStyle() {

        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_background).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light2).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_light2).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_light2).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Puts one dark circle image in all four slots, head included, and one light circle image in
     * slots 1 to 3, so the corners and tail look like plain body segments and only the eyes set
     * slot 0 apart.
     */
    public void setSmallCircleStyle() {

        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Same layout as setSmallCircleStyle, but with a different dark circle image; the light circle
     * image is the same one.
     */
    public void setBigCircleStyle() {

        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Only the head gets its own dark triangle image; body, corner and tail share one diagonal
     * pair.
     */
    public void setDiagonalStyle() {

        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_dark_triangle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_diagonal).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_diagonal).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_diagonal).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_diagonal).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_diagonal).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_diagonal).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Slots 1 to 3 use the square pair; the head shares the dark square and adds the eyes.
     */
    public void setSquareStyle() {

        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_square).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_square).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_square).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Maps an id to a shape style and a colour pair. Each id from 0 to 29 uses the colour
     * resources with the same number, and the six styles repeat with five ids each: normal for 0,
     * 7, 14, 21 and 28; linear for 1, 6, 13, 20 and 27; small circle for 2, 11, 12, 19 and 26;
     * square for 3, 9, 16, 23 and 24; diagonal for 4, 10, 17, 18 and 25; big circle for 5, 8, 15,
     * 22 and 29.
     */
    public void setSnakeSkin(int skinId) {

        // New arrays are made on every call, so nothing from the previous skin survives. An id
        // outside 0 to 29 matches no branch and leaves all eight slots null, and
        // getSnakeSkinBitmap then throws NullPointerException on darkBitmaps[0].
        darkBitmaps = new Bitmap[4];
        lightBitmaps = new Bitmap[4];

        if (skinId == 0) {

            // The style call must come first, because reColorBitmaps tints whatever the style
            // method has just decoded.
            setNormalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color0),
                    context.getResources().getColor(R.color.snake_light_color0));
        } else

        if (skinId == 1) {

            setLinearStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color1),
                    context.getResources().getColor(R.color.snake_light_color1));
        } else

        if (skinId == 2) {

            setSmallCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color2),
                    context.getResources().getColor(R.color.snake_light_color2));
        } else

        if (skinId == 3) {

            setSquareStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color3),
                    context.getResources().getColor(R.color.snake_light_color3));
        } else

        if (skinId == 4) {

            setDiagonalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color4),
                    context.getResources().getColor(R.color.snake_light_color4));
        } else

        if (skinId == 5) {

            setBigCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color5),
                    context.getResources().getColor(R.color.snake_light_color5));
        } else

        if (skinId == 6) {

            // Same shape as id 1; only colour pair 6 tells it apart.
            setLinearStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color6),
                    context.getResources().getColor(R.color.snake_light_color6));
        } else

        if (skinId == 7) {

            setNormalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color7),
                    context.getResources().getColor(R.color.snake_light_color7));
        } else

        if (skinId == 8) {

            setBigCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color8),
                    context.getResources().getColor(R.color.snake_light_color8));
        }  else

        if (skinId == 9) {

            setSquareStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color9),
                    context.getResources().getColor(R.color.snake_light_color9));
        } else

        if (skinId == 10) {

            setDiagonalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color10),
                    context.getResources().getColor(R.color.snake_light_color10));
        } else

        if (skinId == 11) {

            setSmallCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color11),
                    context.getResources().getColor(R.color.snake_light_color11));
        } else

        if (skinId == 12) {

            // Ids 11 and 12 both take the small circle shape and differ only in colour.
            setSmallCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color12),
                    context.getResources().getColor(R.color.snake_light_color12));
        } else

        if (skinId == 13) {

            setLinearStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color13),
                    context.getResources().getColor(R.color.snake_light_color13));
        } else

        if (skinId == 14) {

            setNormalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color14),
                    context.getResources().getColor(R.color.snake_light_color14));
        } else

        if (skinId == 15) {

            setBigCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color15),
                    context.getResources().getColor(R.color.snake_light_color15));
        } else

        if (skinId == 16) {

            setSquareStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color16),
                    context.getResources().getColor(R.color.snake_light_color16));
        } else

        if (skinId == 17) {

            setDiagonalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color17),
                    context.getResources().getColor(R.color.snake_light_color17));
        } else

        if (skinId == 18) {

            // Ids 17 and 18 share the diagonal shape.
            setDiagonalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color18),
                    context.getResources().getColor(R.color.snake_light_color18));
        } else

        if (skinId == 19) {

            setSmallCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color19),
                    context.getResources().getColor(R.color.snake_light_color19));
        } else

        if (skinId == 20) {

            setLinearStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color20),
                    context.getResources().getColor(R.color.snake_light_color20));
        } else

        if (skinId == 21) {

            setNormalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color21),
                    context.getResources().getColor(R.color.snake_light_color21));
        } else

        if (skinId == 22) {

            setBigCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color22),
                    context.getResources().getColor(R.color.snake_light_color22));
        } else

        if (skinId == 23) {

            setSquareStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color23),
                    context.getResources().getColor(R.color.snake_light_color23));
        } else

        if (skinId == 24) {

            // Ids 23 and 24 both use the square shape.
            setSquareStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color24),
                    context.getResources().getColor(R.color.snake_light_color24));
        } else

        if (skinId == 25) {

            setDiagonalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color25),
                    context.getResources().getColor(R.color.snake_light_color25));
        } else

        if (skinId == 26) {

            setSmallCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color26),
                    context.getResources().getColor(R.color.snake_light_color26));
        } else

        if (skinId == 27) {

            setLinearStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color27),
                    context.getResources().getColor(R.color.snake_light_color27));
        } else

        if (skinId == 28) {

            setNormalStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color28),
                    context.getResources().getColor(R.color.snake_light_color28));
        } else

        if (skinId == 29) {

            // This is the last id handled; any id from 30 up falls through every branch.
            setBigCircleStyle();
            reColorBitmaps(
                    context.getResources().getColor(R.color.snake_dark_color29),
                    context.getResources().getColor(R.color.snake_light_color29));
        }
    }

    /**
     * Tints all four dark layers with one colour and light layers 1 to 3 with another. Both
     * colours arrive as packed ARGB ints from Resources.getColor.
     */
    private void reColorBitmaps(int color_dark, int color_light) {

        // the head's light layer (the eyes) keeps its own colour
        for (int i = 0; i < 4; i++) {
            change_snake_skin(darkBitmaps[i], color_dark);
            if (i != 0)
                change_snake_skin(lightBitmaps[i], color_light);
        }
    }

    /**
     * Tints a mutable bitmap in place by drawing it onto itself through a LightingColorFilter. The
     * filter's multiplier is the bitmap's own top-left pixel and its addition is the target
     * colour, so each channel becomes channel * multiplier / 255 + addition, clamped to 255, while
     * alpha is left alone.
     */
    public void change_snake_skin(Bitmap input_bitmap, int color) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Canvas needs a mutable bitmap, which the style methods' copies provide; an immutable one
        // would make this constructor throw IllegalStateException.
        Canvas canvas = new Canvas(input_bitmap);
        // The top-left pixel is the reference colour. If it is black, every multiplier is 0 and
        // each opaque pixel becomes exactly the target colour; if it is 0xFF808080, a pixel with
        // red 200 gets 200 * 128 / 255, about 100, plus the target's red.
        int default_color = input_bitmap.getPixel(0, 0);
        paint.setColorFilter(new LightingColorFilter(default_color, color));
        // The bitmap is drawn at 0, 0 without scaling, so the filtered copy covers it pixel for
        // pixel. Transparent pixels stay transparent, and partly transparent ones end as the
        // filtered colour blended over the original.
        canvas.drawBitmap(input_bitmap, 0, 0, paint);
    }

    /**
     * Composes a one-row preview strip of the current skin, one tile per segment, from slots 0, 1
     * and 3; slot 2 is never drawn. The tile size comes from darkBitmaps[0], and every other slot
     * is assumed to be the same size because each is drawn at multiples of that width.
     */
    public Bitmap getSnakeSkinBitmap() {

        int width =darkBitmaps[0].getWidth();
        int height=darkBitmaps[0].getHeight();

        // Four tiles sit side by side, so 30-pixel tiles give a strip 120 by 30. The config is
        // copied from darkBitmaps[0], which is ARGB_8888 after the style copy, so transparency is
        // kept.
        Bitmap bitmap = Bitmap.createBitmap(width * 4, height, darkBitmaps[0].getConfig());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);

        // head on the right, then two body segments, then the tail
        int x=width * 4 - width;
        // x starts at 3 * width. With 30-pixel tiles the head goes at 90, the two body tiles at 60
        // and 30, and the tail at 0; at each position the dark layer is drawn before the light
        // one, so the light layer sits on top.
        canvas.drawBitmap(darkBitmaps[0], x, 0, paint);
        canvas.drawBitmap(lightBitmaps[0], x, 0, paint);

        x-=width;
        canvas.drawBitmap(darkBitmaps[1], x, 0, paint);
        canvas.drawBitmap(lightBitmaps[1], x, 0, paint);

        x-=width;
        canvas.drawBitmap(darkBitmaps[1], x, 0, paint);
        canvas.drawBitmap(lightBitmaps[1], x, 0, paint);

        // The tail goes one width further left without moving x, which gives 0 since x is still
        // equal to width.
        canvas.drawBitmap(darkBitmaps[3], x-width, 0, paint);
        canvas.drawBitmap(lightBitmaps[3], x-width, 0, paint);

        return bitmap;
    }
}
