/*
 * Hosts the full-screen game view and routes the pause button and back key into pausing the snake,
 * stopping the game threads and showing the pause dialog. On destroy, it stops the threads and
 * releases the three sound players. It also has helpers for leaderboards, achievements and sharing
 * a score. Leaderboards and achievements only show a toast, either a connection error or a sign-in
 * error.
 */
package com.fentaro.snake;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

public class StartActivity extends FragmentActivity{
	
	public Toast toast_connection, toast_sign_in;
	public GameScreen gameScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate and setContentView, as
		// requestWindowFeature must come before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_screen);
		
		// The view with id surfaceView1 is expected to be a GameScreen.
		gameScreen = findViewById(R.id.surfaceView1);
		
		ImageButton pause_button = findViewById(R.id.pause_button);
		pause_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The paused flag is set before stopping threads so the game loop's check ends it.
				gameScreen.snake.isGamePaused = true;
				gameScreen.stopThreads();
				gameScreen.show_pause_dialog();
				
			}
		});
		
		toast_connection =  Toast.makeText(this, getResources().getString(R.string.internet_connection_error_message), Toast.LENGTH_LONG);
		toast_sign_in =  Toast.makeText(this, getResources().getString(R.string.high_scores_error_message), Toast.LENGTH_LONG);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Threads are stopped before the players are released so the loop cannot start a released
		// player.
		gameScreen.stopThreads();
		gameScreen.sound.bonus_sound.release();
		gameScreen.sound.bonus_sound = null;
		gameScreen.sound.finish_sound.release();
		gameScreen.sound.finish_sound = null;
		gameScreen.sound.normal_sound.release();
		gameScreen.sound.normal_sound = null;
		gameScreen.sound = null;
	}

	@Override
	public void onBackPressed() {
		// back pauses the game instead of leaving
		gameScreen.show_pause_dialog();
		// Same steps as the pause button, but here the dialog is shown first.
		gameScreen.snake.isGamePaused = true;
		gameScreen.stopThreads();
	}
	
	public void show_leaderboards() {
		// With no active network, the connection toast is shown instead of the sign-in one.
		if(!isOnline()) {
    		toast_connection.show();
    		return;
    	}
		// no sign-in service here, so the player is never signed in
		toast_sign_in.show();
	}

	public void show_achievements() {
		if(!isOnline()) {
			toast_connection.show();
			return;
		}
		toast_sign_in.show();
	}
	
	public void submit_score(int score) {
		
	}
	
	public void show_share(int score) {
		String shareDialogTitle = getResources().getString(R.string.share_activity_title);
		String shareSubjectMessage = getResources().getString(R.string.share_activity_message_subject);
		// The score is placed between two localized text parts, with fixed text appended.
		String shareTextMessage = getResources().getString(R.string.share_activity_message_text_part_1) + " " + score + " " + getResources().getString(R.string.share_activity_message_text_part_2) + " https://play.google.com/store/apps/details?id=com.fentaro.snake @examplestudio #snake";
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubjectMessage);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTextMessage);
		// createChooser makes the app picker appear with the given title.
		startActivity(Intent.createChooser(shareIntent, shareDialogTitle));
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // True only when there is an active network that is connected or connecting; no active
	    // network counts as offline.
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
}
