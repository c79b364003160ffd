/*
 * Lets the user browse the weather icon themes and pick one. onCreate shows a progress dialog and
 * fills the shared weatherThemes list on a worker thread from three icon sources. It records the
 * page of the saved theme, then builds the ViewPager on the UI thread. The pager has one page per
 * theme plus a final "other themes" page. Each page is a DummySectionFragment that calls
 * themePreview with a 1-based section number and the same list. A theme page saves the theme and
 * refreshes the widgets; the last page lists ways to create or find more themes. onResume can jump
 * the pager to that last page after a notice.
 */
package com.lanrerix.paolobriganti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.weather.WeatherIcons;
import com.pb.weather.WeatherIcons_BW;
import com.pb.weather.WeatherIcons_FW;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherTheme;

import java.io.File;
import java.util.ArrayList;

public class Set_Weather_ThemeChooser extends FragmentActivity {
	public static final int CODE = 0;
	Context c;
	AUI aui;
	/**
	 * Pager page to open. It starts at 1, becomes the index of the saved theme once the list is
	 * filled, or becomes size+1 after the notice in onResume.
	 */
	int selectedThemeNumber = 1;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Passed by reference to the pager adapter and to every fragment, which index it by page
	 * position. It is locked while being filled and when onResume counts it.
	 */
	ArrayList<WeatherTheme> weatherThemes = new ArrayList<WeatherTheme>();
	ProgressDialog loading;
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Only the setup on this thread is covered; code on the worker thread below runs outside
		// this try.
		try{
			// Saved pages are not restored: each holds the theme list of the activity that saved
			// it, and cannot be made again without it. The thread below builds them anew.
			super.onCreate(null);
			setContentView(R.layout.set_weather_themechooser);
	        c = this;
			aui = new AUI(c);
	        // Indeterminate and stays up until the worker thread, or onPause, dismisses it.
	        loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name),
	    	        c.getResources().getString(R.string.loading), true);
        	new Thread(){
        		@Override
        		public void run(){
        			Looper.myLooper();
    				// Gives the worker thread a Looper, which Android requires before code on it
    				// creates a Handler.
    				Looper.prepare();
    				
    				// The lock is held for the whole refill, so the dialog handler in onResume
    				// waits until every source has added its themes.
    				synchronized (weatherThemes) {
    					updateWheaterThemes();
    				}
    				// Views may only be touched on the UI thread. The adapter is made after the
    				// list is full, so getCount sees every theme.
    				runOnUiThread(new Runnable() {
    	    			@Override
    	    			public void run() {
    	    				mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    	    				mViewPager = (ViewPager) findViewById(R.id.pager);
    	    			    mViewPager.setAdapter(mSectionsPagerAdapter);
    	    			    mViewPager.setCurrentItem(selectedThemeNumber);
    	    			}
    	    		});
    				
    				// Called from the worker thread; onPause also dismisses it when the activity
    				// leaves first.
    				loading.dismiss();
        		}
        	}.start();
		}catch(RuntimeException e){
			finish();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
    	// A non-null result shows a notice that cannot be cancelled, titled with that theme's
    	// name.
    	WeatherTheme WT = WeatherPreferencesManager.getWrongTheme(c);
    	if(WT != null){
			final AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(WT.getName());
			builder.setMessage(c.getResources().getString(R.string.oldThemesInfo))
			.setCancelable(false)
			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// Waits for a theme list still being filled on the thread of onCreate, so the
					// pager below counts the whole list.
					synchronized (weatherThemes) {
							// This is one past the last index. With 5 themes the pages are 0 to 5,
							// so 6 is asked for and the pager clamps it to page 5, the
							// other-themes page.
							selectedThemeNumber = weatherThemes.size()+1;
		            		// A fresh adapter forces the pager to rebuild its pages for the
		            		// current list before moving to the chosen page.
		            		runOnUiThread(new Runnable() {
				    			@Override
				    			public void run() {
				    				mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
				    				mViewPager = (ViewPager) findViewById(R.id.pager);
				    			    mViewPager.setAdapter(mSectionsPagerAdapter);
				    			    mViewPager.setCurrentItem(selectedThemeNumber);
				    			}
				    		});
					}
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
    	}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// It can be null if onCreate failed before the dialog was shown.
		if(loading != null){
			loading.dismiss();
		}
	}
	
	/**
	 * Runs on the worker thread under the lock. It refills the list in source order, which sets
	 * the page order. If no theme equals the saved one, selectedThemeNumber keeps its earlier
	 * value.
	 */
	private void updateWheaterThemes(){
		weatherThemes.clear();
		WeatherIcons.addThemes(c, weatherThemes);
		WeatherIcons_BW.addThemes(c, weatherThemes);
		WeatherIcons_FW.addThemes(c, weatherThemes);
		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
    	for(int i=0; i<weatherThemes.size(); i++){
    		if(WP.getTheme().equals(weatherThemes.get(i))){
            	selectedThemeNumber = i;
            	break;
    		}
    	}
	}
	/**
	 * section is 1-based. Positions inside the list with a non-null theme get a preview page; any
	 * other position gets the other-themes list. With 3 themes, sections 1 to 3 map to positions 0
	 * to 2, and section 4 maps to position 3, which is the other-themes page.
	 */
	private static LinearLayout themePreview(final Context c, ViewGroup container, LayoutInflater inflater, int section, final ArrayList<WeatherTheme> weatherThemes){
        final int position = section-1;
    	LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.act_weather_theme_preview, container, false);
    	if((position < weatherThemes.size()) && (weatherThemes.get(position) != null)){
			ll = (LinearLayout)inflater.inflate(R.layout.act_weather_theme_preview, container, false);
            
			Button bt_apply = (Button)ll.findViewById(R.id.bt_apply);
			ImageView iv_preview = (ImageView)ll.findViewById(R.id.iv_preview);
			TextView tv_title = (TextView)ll.findViewById(R.id.tv_title);
			TextView tv_description = (TextView)ll.findViewById(R.id.tv_description);
			TextView tv_about = (TextView)ll.findViewById(R.id.tv_about);
			
    		// position is captured, so the click reads the list as it is at click time. The
    		// preference is saved before the widgets are asked to redraw, so they draw the new
    		// theme.
    		bt_apply.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    		        WeatherPreferencesManager.setThemePreference(c, weatherThemes.get(position));
    	    		WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_WEATHER_UPDATED);
    			}
    		});
			
			if(weatherThemes.get(position).getPreview() != null){
				iv_preview.setImageBitmap(weatherThemes.get(position).getPreview());
			}
			if(weatherThemes.get(position).getName() != null){
				tv_title.setText(weatherThemes.get(position).getName());
			}
			if(weatherThemes.get(position).getDescription() != null){
				// Each ", " becomes a line break, so "Sun, Rain" shows on two lines.
				tv_description.setText(weatherThemes.get(position).getDescription().replace(", ", "\n"));
			}
			// Asset themes show no credit line. A type that matches none of these leaves the
			// layout's own text.
			if(weatherThemes.get(position).getType().equals(WeatherPreferences.THEME_TYPE_ASSET)){
				tv_about.setText("");
			}else if(weatherThemes.get(position).getType().equals(WeatherPreferences.THEME_TYPE_WN)){
				tv_about.setText("Theme for Widgets Now");
			}else if(weatherThemes.get(position).getType().equals(WeatherPreferences.THEME_TYPE_BEAUTIFUL_WIDGETS)){
				tv_about.setText(c.getResources().getString(R.string.beautifulWidgetsTheme));
			}else if(weatherThemes.get(position).getType().equals(WeatherPreferences.THEME_TYPE_FANCY_WIDGETS)){
				tv_about.setText(c.getResources().getString(R.string.fancyWidgetsTheme));
			}
    	}else{
			ll = (LinearLayout)inflater.inflate(R.layout.act_weather_other_themes, container, false);
	    	final ListView lv_otherThemes = (ListView)ll.findViewById(R.id.lv_other_themes);
			
			// titles, subTitles and images are parallel arrays whose order matches the cases of
			// the click switch below.
			String[] titles = {	c.getResources().getString(R.string.newThemeTitle),
								c.getResources().getString(R.string.findTheme),
								c.getResources().getString(R.string.beautifulWidgetsTheme),
								c.getResources().getString(R.string.fancyWidgetsTheme)};
			String[] subTitles = {	c.getResources().getString(R.string.newThemeSub),
									c.getResources().getString(R.string.findThemeSub),
									c.getResources().getString(R.string.beautifulWidgetsThemeSub),
									c.getResources().getString(R.string.fancyWidgetsThemeSub)};
			Drawable[] images = {	c.getResources().getDrawable(R.drawable.ic_themes),
									c.getResources().getDrawable(R.drawable.ic_play),
									ImageUtils.bitmapToDrawable(c, ImageUtils.textUCCToBitmap(c, "BW",
											new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE)),
									ImageUtils.bitmapToDrawable(c, ImageUtils.textUCCToBitmap(c, "FW",
											new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE))};
			
			final App bwApp = new App("Beautiful Widgets", "com.levelup.beautifulwidgets", "com.levelup.beautifulwidgets.BeautifulLauncher");
			if(bwApp.isInstalled(c)){
				images[2] = bwApp.getIcon(c);
			}
			final App fwApp = new App("Fancy Widgets", "com.anddoes.fancywidgets", "com.anddoes.fancywidgets.PreferencesActivity");
			if(fwApp.isInstalled(c)){
				images[3] = fwApp.getIcon(c);
			}
			
			final ListAdapterImageSimple adapter = new ListAdapterImageSimple(c, titles, subTitles, images);
			((Activity) c).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lv_otherThemes.setAdapter(adapter);
				}
			});
			
			lv_otherThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
					// p is the row index, so it follows the order of the arrays above.
					switch(p){
					case 0:
						createNewTheme(c);
						break;
					case 1:
						findThemes(c);
						break;
					case 2:
						bwThemes(c, bwApp);
						break;
					case 3:
						fwThemes(c, fwApp);
						break;
					}
				}
			});
	    }
    	return ll;
	}
	
	/**
	 * Launches the installed app, otherwise opens its store page so the user can install it.
	 */
	private static void bwThemes(Context c, App bwApp){
		if(bwApp.isInstalled(c)){
			bwApp.run(c);
		}else{
			c.startActivity(bwApp.getPlayStoreIntent());
		}
	}
	private static void fwThemes(Context c, App fwApp){
		if(fwApp.isInstalled(c)){
			fwApp.run(c);
		}else{
			c.startActivity(fwApp.getPlayStoreIntent());
		}
	}
	
	private static void findThemes(Context c){
		Intent goToMarket = AppManager.getSearchOnPlayStoreIntent("Widgets Now");
		c.startActivity(goToMarket);
	}
	
	/**
	 * The positive button copies template.zip from assets to "/Widgets Now/" on external storage
	 * and shares it. If the copied file is not there afterwards, nothing is sent.
	 */
	private static void createNewTheme(final Context c){
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.newThemeTitle))
				.setMessage(c.getResources().getString(R.string.createThemeMessage))
		       .setCancelable(false)
		       .setPositiveButton(c.getResources().getString(R.string.instructions), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
					    	final String fileName = "template.zip";
				    		AUI.copyAssetsToSdCard(c, fileName, "/Widgets Now/");
					    
					    		//Create the intent
				    		File tmpFile = new File(Environment.getExternalStorageDirectory().toString() + "/Widgets Now/"+fileName);
				    		if(tmpFile.exists()){
				    			Intent intent = new Intent(Intent.ACTION_SEND);
				    			intent.putExtra(Intent.EXTRA_SUBJECT, c.getResources().getString(R.string.newThemeTitle));
				    			intent.putExtra(Intent.EXTRA_TEXT, c.getResources().getString(R.string.themeHelp));
				    			intent.setType("application/zip");
				    			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+tmpFile.toString()));
				    			c.startActivity(Intent.createChooser(intent, "E-mail"));	
				    		}
		           }
		       })
		       .setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Row adapter over parallel arrays. A null subTitles hides every subtitle and a null images
	 * hides every icon; otherwise each array needs an entry for every title. Each call inflates a
	 * new row.
	 */
	class ListAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] titles;
		private final String[] subTitles;
		private final Bitmap[] images;
		
		public ListAdapter(Context context, String[] titles, String[] subTitles, Bitmap[] images) {
			super(context, R.layout.lv_dialog_item_image, titles);
			this.context = context;
			this.titles = titles;
			this.subTitles = subTitles;
			this.images = images;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View rowView = inflater.inflate(R.layout.lv_dialog_item_image, parent, false);
			
			TextView tv_title = (TextView)rowView.findViewById(R.id.lv_dialog_item_image_tv_title);
			tv_title.setText(titles[position]);
			TextView tv_subTitle = (TextView)rowView.findViewById(R.id.lv_dialog_item_image_tv_sub_title);
			if(subTitles != null){
				tv_subTitle.setText(subTitles[position]);
				
				// The title is darkened only in rows that also show a subtitle.
				tv_title.setTextColor(Color.DKGRAY);
			}else{
				tv_subTitle.setVisibility(View.GONE);
			}
			ImageView iv_icon = (ImageView)rowView.findViewById(R.id.lv_dialog_item_image_iv_icon);
			if(images != null){
				iv_icon.setImageBitmap(images[position]);
			}else{
				iv_icon.setVisibility(View.GONE);
			}
			return rowView;
		}
	}

	/**
	 * Exposes size+1 pages: page i gets section number i+1, and the extra last page gets the
	 * other-themes title.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int i) {
			// Every page shares the activity's context and list instead of receiving copies
			// through the arguments.
			Fragment fragment = new DummySectionFragment(c, weatherThemes);
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, i + 1);
			fragment.setArguments(args);
			return fragment;
		}
		@Override
		public int getCount() {
			return (weatherThemes.size()+1);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return ((position < weatherThemes.size()) ? (weatherThemes.get(position).getName()) :
					(c.getResources().getString(R.string.otherThemes)));
		}
	}
	
	/**
	 * Takes its context and theme list through the constructor, so the system cannot rebuild it on
	 * its own.
	 */
	@SuppressLint("ValidFragment")
	public static class DummySectionFragment extends Fragment {
		Context c;
		ArrayList<WeatherTheme> weatherThemes;
		@SuppressLint("ValidFragment")
		public DummySectionFragment(Context c, ArrayList<WeatherTheme> weatherThemes){
			this.c = c;
			this.weatherThemes = weatherThemes;
		}
		
		public static final String ARG_SECTION_NUMBER = "section_number";
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout ll = new LinearLayout(getActivity());
		    Bundle args = getArguments();
		    // The section number set by getItem decides whether this page shows a preview or the
		    // other-themes list.
		    ll = themePreview(c, container, inflater, args.getInt(ARG_SECTION_NUMBER), weatherThemes);
			return ll;
		}
	}
}
