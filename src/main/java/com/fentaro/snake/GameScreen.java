/*
 * Hosts the snake game on a SurfaceView: it sizes a grid-aligned play area, builds the snake,
 * apple and bonus, and starts a render thread and a snake thread. It also turns swipes into
 * direction changes and shows the pause and game-over dialogs. Surface callbacks drive the
 * lifecycle: creation starts or resumes a game, and destruction pauses it and waits for both
 * threads to finish. Background threads reach views only through runOnUiThread wrappers. Best
 * score, sound and vibration switches are read from default shared preferences.
 */
package com.fentaro.snake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GameScreen extends SurfaceView implements SurfaceHolder.Callback
{
    public Paint      paint;
    public Sound      sound;
    public Vibrator   vib;
    public Dialog     pause_dialog;
    public Dialog     gameover_dialog;
    public GameThread gameThread;
    public SnakeThread snakeThread;

    public Snake               snake;
    public Apple               apple;
    public Bonus               bonus;
    public ScreenDimension     screenDimension;

    public static int VIBRATION_RATE = 30;


    public int best_score     = 0;
    public int old_best_score = 0;
    public int backgroundColor;
    public int vibration_on_off;

    /**
     * Minimum swipe distance in pixels along the dominant axis before a direction change is made.
     */
    public float threshold   = 20;
    /**
     * Touch-down position, kept until the matching ACTION_UP so the swipe vector can be computed.
     */
    public float touchdown_x;
    public float touchdown_y;
    public float dif_x;
    public float dif_y;


    public GameScreen(Context context)
    {
        super(context);

        // Registering as callback is what drives surfaceCreated and surfaceDestroyed; every
        // constructor does it so the view works whether built in code or inflated from a layout.
        getHolder().addCallback(this);
    }


    public GameScreen(Context context,AttributeSet attributeSet)
    {
        super(context,attributeSet);

        getHolder().addCallback(this);
    }


    public GameScreen(Context context,AttributeSet attributeSet,int defTypeStyle)
    {
        super(context,attributeSet,defTypeStyle);

        getHolder().addCallback(this);
    }


    /**
     * Creates the paint, sound, vibrator and both dialogs once; surfaceCreated calls it only for
     * the first surface, before refresh_game, which needs sound for loadPreferences.
     */
    public void init()
    {
        backgroundColor = getResources().getColor(R.color.game_screen_up_background);
        sound = new Sound(getContext());
        vib = ((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE));

        paint = new Paint();
        paint.setAntiAlias(true);

        pause_dialog = new Dialog(getContext());

        // Non-cancelable, so back presses and outside taps do not close it; only its buttons do.
        pause_dialog.setCancelable(false);
        // requestWindowFeature must precede setContentView, as Android rejects feature requests
        // once content is set.
        pause_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pause_dialog.setContentView(R.layout.pause_dialog);
        pause_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pause_dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        gameover_dialog = new Dialog(getContext());

        gameover_dialog.setCancelable(false);
        gameover_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameover_dialog.setContentView(R.layout.gameover_dialog);
        gameover_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gameover_dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Snaps the play area to the body bitmap's width: right is the widest multiple that fits, and
     * the leftover height becomes a strip at the top. E.g. a 1080x1920 view with 50-pixel tiles
     * gives right 1050, top 1920 - 38*50 = 20 and bottom 1920.
     */
    public void findScreenBounds()
    {
        int bitmapWidth = BitmapFactory.decodeResource(getResources(),R.drawable.body_dark).getWidth();

        screenDimension = new ScreenDimension(0,(getWidth() / bitmapWidth) * bitmapWidth,getHeight() - (getHeight() / bitmapWidth) * bitmapWidth,getHeight());
    }


    /**
     * Starts a fresh game: a new snake, an apple placed off it, an idle bonus, then both threads.
     * screenDimension must already be set by findScreenBounds, and sound by init, because
     * loadPreferences writes into it.
     */
    public void refresh_game()
    {
        snake = new Snake(getContext(),this);
        apple = new Apple(getContext());
        apple.getNewApple(snake,screenDimension);
        bonus = new Bonus(getContext());

        startThreads();
        hide_pb();
        loadPreferences();
        update_tvs();
    }


    /**
     * Posts to the UI thread because worker threads call it; best_score and snake.score are read
     * when the runnable runs, not when it is posted.
     */
    public void update_tvs()
    {
        ((Activity)getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ((TextView)((Activity)getContext()).findViewById(R.id.tv_best_score)).setText(getResources().getText(R.string.best_score) + " : " + Integer.toString(best_score));
                ((TextView)((Activity)getContext()).findViewById(R.id.tv_score)).setText(getResources().getText(R.string.score) + " : " + Integer.toString(snake.score));
            }
        });
    }


    /**
     * Called from the bonus timer thread roughly every 10 ms with a 0-100 percentage.
     */
    public void update_bonus_pb(final int x)
    {
        ((Activity)getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ((ProgressBar)((Activity)getContext()).findViewById(R.id.pb_bonus_time)).setProgress(x);
            }
        });
    }


    /**
     * Picks the bar background and label by bonus type 0, 1 or 2; any other value just makes both
     * views visible unchanged.
     */
    public void show_pb(final int x)
    {
        ((Activity)getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                TextView tv = ((Activity)getContext()).findViewById(R.id.tv_bonus_type_info);

                ProgressBar pb = ((Activity)getContext()).findViewById(R.id.pb_bonus_time);

                if(x == 0)
                {
                    pb.setBackgroundResource(R.drawable.pb_background_cake);
                    tv.setText(getResources().getText(R.string.bonus_type_cake));
                }
                else
                if(x == 1)
                {
                    pb.setBackgroundResource(R.drawable.pb_background_cut);
                    tv.setText(getResources().getText(R.string.bonus_type_cut));
                }
                else
                if(x == 2)
                {
                    pb.setBackgroundResource(R.drawable.pb_background_potion);
                    tv.setText(getResources().getText(R.string.bonus_type_potion));
                }

                pb.setVisibility(VISIBLE);
                tv.setVisibility(VISIBLE);
            }
        });
    }


    public void hide_pb()
    {
        ((Activity)getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ((Activity)getContext()).findViewById(R.id.pb_bonus_time).setVisibility(INVISIBLE);
                ((Activity)getContext()).findViewById(R.id.tv_bonus_type_info).setVisibility(INVISIBLE);
            }
        });
    }


    /**
     * Does nothing after game over, leaving the game-over dialog as the only one shown. Listeners
     * are rebound each time the dialog is shown.
     */
    public void show_pause_dialog()
    {
        if (snake.isGameOver)
        {
            return;
        }

        ((Activity) getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pause_dialog.findViewById(R.id.continue_button).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        pause_dialog.dismiss();
                        // Clear the pause flag before starting threads, since GameThread's loop
                        // exits at once while the flag is set.
                        snake.isGamePaused = false;
                        startThreads();
                    }

                });

                pause_dialog.findViewById(R.id.menu_button).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((Activity) getContext()).finish();
                        pause_dialog.dismiss();
                    }
                });

                pause_dialog.findViewById(R.id.replay_button).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        pause_dialog.dismiss();
                        // Replay discards the current game objects and starts a new game with
                        // fresh threads.
                        refresh_game();
                    }
                });

                pause_dialog.show();
            }
        });

        pause_dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0)
            {
                if (!snake.isGamePaused)
                {

                }
            }
        });
    }


    public void show_gameover_dialog()
    {
        // Requires the hosting activity to be StartActivity, which handles score submission,
        // leaderboards, achievements and sharing.
        final StartActivity startActivity = ((StartActivity)getContext());

        startActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The score is submitted each time this dialog is built, including when
                // surfaceCreated shows it again for an ended game.
                startActivity.submit_score(snake.score);

                gameover_dialog.findViewById(R.id.game_over_leaderboards_button).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        startActivity.show_leaderboards();
                    }
                });

                gameover_dialog.findViewById(R.id.game_over_share_button).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity.show_share(snake.score);
                    }
                });

                gameover_dialog.findViewById(R.id.game_over_achievements_button).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity.show_achievements();
                    }
                });

                gameover_dialog.findViewById(R.id.replay_button2).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        gameover_dialog.dismiss();
                        refresh_game();
                    }
                });

                gameover_dialog.findViewById(R.id.menu_button2).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity.finish();
                        gameover_dialog.dismiss();
                    }
                });

                ((TextView)gameover_dialog.findViewById(R.id.tv_dialog_your_score)).setText(getResources().getText(R.string.your_score) + " : " + Integer.toString(snake.score));
                ((TextView)gameover_dialog.findViewById(R.id.tv_dialog_best_score)).setText(getResources().getText(R.string.best_score) + " : " + Integer.toString(best_score));

                TextView tv = gameover_dialog.findViewById(R.id.tv_dialog_new_best_score_alert);

                // old_best_score is the value loaded by loadPreferences at game start, so the
                // alert shows only if best_score rose above it during this game.
                if(best_score > old_best_score)
                {
                    tv.setText(getResources().getString(R.string.new_best_score_alert));
                    tv.setVisibility(VISIBLE);
                }
                else
                {
                    tv.setVisibility(GONE);
                }

                gameover_dialog.show();
            }
        });

        gameover_dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0)
            {

            }
        });
    }


    /**
     * Each call creates new thread objects, as a Java Thread cannot be started twice; the previous
     * ones must have ended, which the pause or game-over flag brings about for GameThread's loop.
     */
    public void startThreads()
    {
        gameThread = new GameThread(this);
        gameThread.start();

        snakeThread = new SnakeThread(this,snake);
        snakeThread.start();
    }


    /**
     * Blocks until both threads return, retrying the join if interrupted; callers must first make
     * the threads' loops end, as surfaceDestroyed does by setting the pause flag.
     */
    public void stopThreads()
    {
            boolean retry = true;

            while (retry)
            {
                try
                {
                    gameThread.join();
                    retry = false;

                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            retry = true;

            while (retry)
            {
                try
                {
                    snakeThread.join();
                    retry = false;

                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
    }


    public void savePreferences(String str,int value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt(str, value);
        // commit writes synchronously on the calling thread and returns once the value is stored.
        edit.commit();
    }


    public void loadPreferences()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        best_score        =  prefs.getInt("BEST_SCORE",0);
        // Snapshot of the stored best, compared against best_score in the game-over dialog to
        // detect a new record.
        old_best_score    = best_score;
        // Sound and vibration default to 1 when the keys have never been saved.
        sound.isSoundOn        =  prefs.getInt("SOUND_ON_OFF"      , 1);
        vibration_on_off  =  prefs.getInt("VIBRATION_ON_OFF"  , 1);
    }


    public void clearScreen(Canvas canvas)
    {
        canvas.drawColor(backgroundColor);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        // The white line along the top edge of the play area separates it from the leftover strip
        // above.
        canvas.drawLine(screenDimension.left, screenDimension.top, screenDimension.right, screenDimension.top, paint);
    }


    /**
     * Paints back to front: background, snake, apple, then the bonus, so the bonus sprite lies
     * over anything it overlaps.
     */
    public void Draw(Canvas canvas)
    {
        clearScreen(canvas);
        snake.Draw(canvas);
        canvas.drawBitmap(apple.apple_bitmap,apple.x,apple.y,paint);

        if(bonus.isThereBonus)
        {
            // Bonus types
            // 0 -> cake ( get points )
            // 1 -> cut  ( tail length shrink )
            // 2 -> potion ( slow down snake )
            if(bonus.bonusType == 0)
            {
                canvas.drawBitmap(bonus.cake_bitmap, bonus.x, bonus.y, paint);
            }
            else
            if(bonus.bonusType == 1)
            {
                canvas.drawBitmap(bonus.cut_bitmap, bonus.x, bonus.y, paint);
            }
            else
            if(bonus.bonusType == 2)
            {
                canvas.drawBitmap(bonus.potion_bitmap, bonus.x, bonus.y, paint);
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Bounds are recomputed on every new surface, as the view size may differ.
        findScreenBounds();

        // A null snake means no game has been set up yet; otherwise the surface is being recreated
        // and the existing game resumes.
        if(snake == null)
        {
            init();

            refresh_game();
        }
        else
        {
            // Draws one frame right away so the board is visible behind any dialog, since
            // GameThread does not run while paused or over.
            Canvas canvas = getHolder().lockCanvas();
            Draw(canvas);
            getHolder().unlockCanvasAndPost(canvas);

            if(snake.isGameOver)
            {
                show_gameover_dialog();
            }
            else
            if(snake.isGamePaused)
            {
                show_pause_dialog();
            }
            else
            {
                startThreads();
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Setting the pause flag makes GameThread's loop end so stopThreads can join it; a later
        // surfaceCreated then shows the pause dialog.
        snake.isGamePaused = true;
        stopThreads();
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event)
    {
        // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchdown_x = event.getX();
            touchdown_y = event.getY();

            return true;
        }

        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Swipes are ignored while paused or after game over.
            if (snake.isGamePaused || snake.isGameOver)
            {
                return super.onTouchEvent(event);
            }

            dif_x = event.getX() - touchdown_x;
            dif_y = event.getY() - touchdown_y;

            // Horizontal wins ties and needs at least threshold pixels. E.g. dif_x 30 and dif_y
            // -25 turns right, while dif_x 10 and dif_y 15 changes nothing because neither reaches
            // 20.
            if ((Math.abs(dif_x) >= Math.abs(dif_y)) && (Math.abs(dif_x) >= threshold))
            {
                if (dif_x > 0)
                {
                    snake.setDirection("right");
                }
                else
                {
                    snake.setDirection("left");
                }
            }

            // Vertical needs a strictly larger move, so the two branches never both fire for one
            // swipe.
            if ((Math.abs(dif_y) > Math.abs(dif_x)) && (Math.abs(dif_y) >= threshold))
            {
                if (dif_y > 0)
                {
                    snake.setDirection("down");
                }
                else
                {
                    snake.setDirection("up");
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
