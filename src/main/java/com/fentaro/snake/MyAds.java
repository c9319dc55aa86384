/*
 * Fetches a list of ads from a text file at a URL and shows their images in the activity's image
 * views. The constructor's background thread fills the two parallel lists through getStrOnline,
 * then starts one thread per image URL; each thread downloads through getBitmapOnline and posts
 * the bitmap to the UI thread for the view at the same index.
 */
package com.fentaro.snake;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MyAds {

	public ArrayList<String> adImageUrl=new ArrayList<String>();
	public ArrayList<String> adMarketUrl=new ArrayList<String>();

	public MyAds(final String SITE_URL, final MainActivity mainActivity){

		new Thread(new Runnable() {
			@Override
			public void run() {
				getStrOnline(SITE_URL);

				// Runs only after getStrOnline has returned, and myAdImageViews needs at least one
				// entry per line read.
				for(int q=0; q<adImageUrl.size(); q++){
					final int i_tmp=q;
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Bitmap ad_tmp=getBitmapOnline(adImageUrl.get(i_tmp));
							if(ad_tmp != null){
								mainActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										mainActivity.myAdImageViews[i_tmp].setImageBitmap(ad_tmp);
									}
								});
							}
						}
					}).start();
				}
			}
		}).start();
	}

	public void getStrOnline(String SITE_URL){
		InputStream i_stream = null;
		try {
			URL url = new URL(SITE_URL);
			URLConnection U_con = url.openConnection();
			i_stream = U_con.getInputStream();
			BufferedReader b_reader = new BufferedReader(new InputStreamReader(i_stream, "UTF-8"));

			// each line: image url;market url
			String line;
			while ((line = b_reader.readLine()) != null) {
				String[] ads=line.split(";");
				// The market URL is stored first, so a line without ';' throws before either list
				// grows and the two lists stay the same length; the catch then stops reading but
				// keeps the earlier lines.
				adMarketUrl.add(ads[1]);
				adImageUrl.add(ads[0]);
			}
			i_stream.close();
			b_reader.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (i_stream != null) i_stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static Bitmap getBitmapOnline(String AD_IMAGE_URL) {
		try {
			URL url = new URL (AD_IMAGE_URL);
			InputStream i_stream = (InputStream) url.getContent();
			Bitmap ImageBitmap = BitmapFactory.decodeStream(i_stream);
			i_stream.close();
			return ImageBitmap;
		} catch (Exception e) {
			return null;
		}
	}

}
