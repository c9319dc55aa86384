package com.fentaro.snake;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The menu: Play, the skin shop, the sound and vibration settings and the ads.
 */
public class MainActivity extends FragmentActivity{

	public Button changeSnakeSkingButton;
	public Dialog changeSnakeSkinDialog;
	public ImageView[] myAdImageViews;
	public MyAds myAds;

	// the player's balance of each cost type: "apple", "cake", "cut", "potion" and "score"
	public HashMap<String, Integer> snakeSkinRequirementType = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, StartActivity.class));
			}
		});

		// one row per skin id, in order, since the adapter saves the list position as the skin id.
		int[] costs = getResources().getIntArray(R.array.snake_skin_costs);
		String[] costTypes = getResources().getStringArray(R.array.snake_skin_cost_types);
		ArrayList<SnakeListItem> items = new ArrayList<SnakeListItem>();
		SnakeSkin snakeSkin = new SnakeSkin(this);
		for(int i = 0; i < costs.length; i++) {
			snakeSkin.setSnakeSkin(i);
			// each cost type has a drawable of its own name
			Bitmap requirementBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(costTypes[i], "drawable", getPackageName()));
			items.add(new SnakeListItem(snakeSkin.getSnakeSkinBitmap(), requirementBitmap, costs[i], costTypes[i], i == 0 || prefs.getBoolean("SNAKE_SKIN_" + i, false)));
		}

		changeSnakeSkinDialog = new Dialog(this);
		changeSnakeSkinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		changeSnakeSkinDialog.setContentView(R.layout.change_snake_skin_dialog);
		changeSnakeSkinDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		((ListView) changeSnakeSkinDialog.findViewById(R.id.snake_skin_list)).setAdapter(new SnakeSkinListAdapter(this, items));

		changeSnakeSkingButton = findViewById(R.id.change_snake_skin_button);
		changeSnakeSkingButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), items.get(prefs.getInt("SELECTED_SNAKE_SKIN_ID", 0)).snakeSkinBitmap), null, null);
		changeSnakeSkingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeSnakeSkinDialog.show();
			}
		});

		setUpOnOffCheckBox(R.id.sound_check_box, "SOUND_ON_OFF");
		setUpOnOffCheckBox(R.id.vibration_check_box, "VIBRATION_ON_OFF");

		// as many ad views as the ad site's list has lines; MyAds fills view q with ad q.
		ViewGroup adLayout = findViewById(R.id.ad_layout);
		myAdImageViews = new ImageView[adLayout.getChildCount()];
		for(int q = 0; q < myAdImageViews.length; q++) {
			final int i_tmp = q;
			myAdImageViews[q] = (ImageView) adLayout.getChildAt(q);
			myAdImageViews[q].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// a view whose ad did not load has no image and does nothing
					if(myAdImageViews[i_tmp].getDrawable() != null) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myAds.adMarketUrl.get(i_tmp))));
					}
				}
			});
		}
		myAds = new MyAds(getResources().getString(R.string.ad_site_url), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// each game changes the totals and the best score, so they are read again on coming back
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		snakeSkinRequirementType.put("apple", prefs.getInt("TOTAL_APPLE", 0));
		snakeSkinRequirementType.put("cake", prefs.getInt("TOTAL_CAKE", 0));
		snakeSkinRequirementType.put("cut", prefs.getInt("TOTAL_CUT", 0));
		snakeSkinRequirementType.put("potion", prefs.getInt("TOTAL_POTION", 0));
		snakeSkinRequirementType.put("score", prefs.getInt("BEST_SCORE", 0));
		updateChangeSkinDialogTV();
	}

	public void updateChangeSkinDialogTV() {
		((TextView) changeSnakeSkinDialog.findViewById(R.id.tv_total_apple)).setText(Integer.toString(snakeSkinRequirementType.get("apple")));
		((TextView) changeSnakeSkinDialog.findViewById(R.id.tv_total_cake)).setText(Integer.toString(snakeSkinRequirementType.get("cake")));
		((TextView) changeSnakeSkinDialog.findViewById(R.id.tv_total_cut)).setText(Integer.toString(snakeSkinRequirementType.get("cut")));
		((TextView) changeSnakeSkinDialog.findViewById(R.id.tv_total_potion)).setText(Integer.toString(snakeSkinRequirementType.get("potion")));
		((TextView) changeSnakeSkinDialog.findViewById(R.id.tv_total_best_score)).setText(getResources().getText(R.string.best_score) + " : " + snakeSkinRequirementType.get("score"));
	}

	/**
	 * shows a 1 or 0 setting, on until one is saved as GameScreen.loadPreferences reads it, and
	 * saves each change.
	 */
	public void setUpOnOffCheckBox(int id, final String key) {
		CheckBox checkBox = findViewById(id);
		checkBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 1) == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				savePreferences(key, isChecked ? 1 : 0);
			}
		});
	}

	public void savePreferences(String str, int value) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putInt(str, value);
		edit.commit();
	}

	public void savePreferences(String str, boolean value) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putBoolean(str, value);
		edit.commit();
	}

}
