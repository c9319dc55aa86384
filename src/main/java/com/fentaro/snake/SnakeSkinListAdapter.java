/*
 * Fills the skin-picker list from shared SnakeListItem entries and handles taps on each row. Open
 * rows show the skin image, and a tap applies it to the activity's change-skin button, saves the
 * chosen position and closes the dialog. Locked rows show the requirement image and cost. Tapping
 * a locked row compares the player's tally for the item's cost type in
 * mainActivity.snakeSkinRequirementType against the cost. It then either unlocks and saves the
 * skin or flashes the row red. Unlocking changes both the item and the activity's counters.
 */
package com.fentaro.snake;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SnakeSkinListAdapter extends BaseAdapter{
	
	/**
	 * Shared with the caller and changed in place: an unlock sets isOpen on the item itself.
	 */
	public ArrayList<SnakeListItem> snakeListItems;
	public LayoutInflater layoutInflater;
	public MainActivity mainActivity;
	
	public SnakeSkinListAdapter(MainActivity mainActivity, ArrayList<SnakeListItem> snakeListItems) {
		layoutInflater = (LayoutInflater)mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.snakeListItems = snakeListItems;
		this.mainActivity = mainActivity;
	}

	public int getCount() {
		return snakeListItems.size();
	}

	public Object getItem(int position) {
		return snakeListItems.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID and as the suffix of saved keys such as
		// "SNAKE_SKIN_"+position, so the item order must stay stable between runs.
		return position;
	}

	
	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh row is inflated on each call; the row and its child views are final so the click
		// listener below can restyle this same row after an unlock.
		final View rowView = layoutInflater.inflate(R.layout.list_view_item_layout, null);
		final ImageView itemImg = rowView.findViewById(R.id.itemBitmapImg);
		final TextView costTv = rowView.findViewById(R.id.costTv);
		
		final SnakeListItem snakeListItem = snakeListItems.get(position);
		if(snakeListItem.isOpen) {
			itemImg.setImageBitmap(snakeListItem.snakeSkinBitmap);
			costTv.setVisibility(View.GONE);
			rowView.setBackgroundResource(R.drawable.row_view_selector_open);
		}
		else {
			itemImg.setImageBitmap(snakeListItem.requirementBitmap);
			// The plain number is the default label; for the "score" type it is replaced by the
			// localized score label, a space and the number, e.g. label + " 500".
			costTv.setText(Integer.toString(snakeListItem.cost));
			if(snakeListItem.cost_type.equals("score")) {
				costTv.setText(mainActivity.getResources().getString(R.string.score) + " " + snakeListItem.cost);
			}
			rowView.setBackgroundResource(R.drawable.row_view_selector_locked);
		}
		
		rowView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if(snakeListItem.isOpen) {
					BitmapDrawable bd = new BitmapDrawable(mainActivity.getResources(),snakeListItem.snakeSkinBitmap);
					mainActivity.changeSnakeSkingButton.setCompoundDrawablesWithIntrinsicBounds(null,bd, null, null);
					// The list position is what gets stored as the selected skin ID.
					mainActivity.savePreferences("SELECTED_SNAKE_SKIN_ID", position);
					mainActivity.changeSnakeSkinDialog.dismiss();
				}
				else {
					// Unlocking needs the tally for this cost type to be at least the cost, e.g.
					// 12 apples against a cost of 10 succeeds, 9 fails.
					if(mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type) >= snakeListItem.cost) {
						costTv.setVisibility(View.GONE);
						itemImg.setImageBitmap(snakeListItem.snakeSkinBitmap);
						rowView.setBackgroundResource(R.drawable.row_view_selector_open);
						// Marking the item open makes the next tap, and any later getView, treat
						// it as unlocked.
						snakeListItem.isOpen = true;
						
						mainActivity.savePreferences("SNAKE_SKIN_"+position, true);
						// A "score" cost is only a threshold and is never spent; other types are
						// deducted, e.g. 12 apples minus a cost of 10 leaves 2.
						if(!snakeListItem.cost_type.equals("score")) {
							mainActivity.snakeSkinRequirementType.put(snakeListItem.cost_type, mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type) - snakeListItem.cost);
						}

						// The remaining count is written back under the matching TOTAL_ key, the
						// same keys the game loop saves at game over.
						if(snakeListItem.cost_type.equals("apple")) {
							mainActivity.savePreferences("TOTAL_APPLE", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type).intValue());
						}
						else if(snakeListItem.cost_type.equals("cake")) {
							mainActivity.savePreferences("TOTAL_CAKE", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type).intValue());
						}
						else if(snakeListItem.cost_type.equals("cut")) {
							mainActivity.savePreferences("TOTAL_CUT", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type).intValue());
						}
						else if(snakeListItem.cost_type.equals("potion")) {
							mainActivity.savePreferences("TOTAL_POTION", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type).intValue());
						}

						// Refreshes the dialog's counters so they show the deducted amounts.
						mainActivity.updateChangeSkinDialogTV();
					}
					else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							// flash the locked row red, then fade back to its normal colour
							Integer colorFrom = rowView.getResources().getColor(R.color.red);
							final Integer colorTo = rowView.getResources().getColor(R.color.row_view_closed_normal);
							// ArgbEvaluator blends each colour channel from red to the normal
							// locked colour over the 400 ms set below.
							ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
							colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								
								public void onAnimationUpdate(ValueAnimator animator) {
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										rowView.setBackgroundColor((Integer)animator.getAnimatedValue());
									}
									
								}
							});
							colorAnimation.setDuration(400);
							colorAnimation.start();
							colorAnimation.addListener(new Animator.AnimatorListener() {
								
								public void onAnimationStart(Animator animator) {}
								public void onAnimationRepeat(Animator animator) {}
								
								// setBackgroundColor during the flash replaced the selector
								// drawable, so the locked selector is restored at the end.
								public void onAnimationEnd(Animator animator) {
									rowView.setBackgroundResource(R.drawable.row_view_selector_locked);
								}
								
								public void onAnimationCancel(Animator animator) {}
							});
						}
					}
				}
				
			}
		});
		
		return rowView;
	}

}
