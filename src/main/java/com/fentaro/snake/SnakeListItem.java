/*
 * Holder for one list row: a skin image, a requirement image, a cost with its type string, and an
 * open flag.
 */
package com.fentaro.snake;

import android.graphics.Bitmap;

public class SnakeListItem {

	// items for listView row:
	public Bitmap snakeSkinBitmap;
	public Bitmap requirementBitmap;
	public int cost;

	public String cost_type;
	public boolean isOpen;

	public SnakeListItem(Bitmap snakeSkinBitmap, Bitmap requirementBitmap, int cost, String cost_type, boolean isOpen) {
		this.snakeSkinBitmap=snakeSkinBitmap;
		this.requirementBitmap=requirementBitmap;
		this.cost=cost;
		this.cost_type=cost_type;
		this.isOpen=isOpen;
	}

}
