/*
 * Turns a numeric weather condition code plus a day/night flag into a PNG file name, then loads
 * that file from a theme folder as a scaled bitmap. getIcon takes the name from getIconName and
 * the directory from the theme's file path. addThemes scans each subfolder of the shared themes
 * directory and keeps those holding a text file that mentions skinname. It fills a new
 * WeatherTheme for each such folder, using readDesc for the name and description. isCorrectTheme
 * and readDesc look for overlapping markers in the same text files, so the two checks must be
 * changed together.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pb.utilities.ImageUtils;
import com.pb.utilities.StringFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Has only static members, so it is used without an instance; the file names below are looked up
 * inside whichever theme folder getIcon receives.
 */
public class WeatherIcons_BW {

	// PNG files
	public static final String PNG_CHANCEOFRAIN = "weather_cloudyrain.png";
	/**
	 * The _2 names are chosen when isNight is true; PNG_CHANCESNOW_2, PNG_FLURRIES_2 and
	 * PNG_SMOKE_2 equal their day forms, so those conditions show the same image by day and night.
	 */
	public static final String PNG_CHANCEOFRAIN_2 = "weather_cloudyrain_n.png";
	public static final String PNG_CHANCEOFSTORM = "weather_chancestorm.png";
	public static final String PNG_CHANCESNOW = "weather_chancesnow.png";
	public static final String PNG_CHANCESNOW_2 = "weather_chancesnow.png";
	public static final String PNG_CHANCESTORM = "weather_chancestorm.png";
	public static final String PNG_CLOUDY = "weather_cloudy.png";
	public static final String PNG_FLURRIES = "weather_chancesnow.png";
	public static final String PNG_FLURRIES_2 = "weather_chancesnow.png";
	public static final String PNG_FOG = "weather_fog.png";
	public static final String PNG_ICY = "weather_icyrain.png";
	public static final String PNG_MIST = "weather_cloudyrain.png";
	public static final String PNG_MIST_2 = "weather_cloudyrain_n.png";
	public static final String PNG_MOSTLYCLOUDY = "weather_mostlycloudy.png";
	public static final String PNG_MOSTLYCLOUDY_2 = "weather_mostlycloudy_n.png";
	public static final String PNG_MOSTLYSUNNY = "weather_mostlysunny.png";
	public static final String PNG_MOSTLYSUNNY_2 = "weather_mostlysunny_n.png";
	/**
	 * Codes that match no branch in getIconName get this name, which is the same fog image used
	 * for codes 11 and 37.
	 */
	public static final String PNG_NA = "weather_fog.png";
	public static final String PNG_PARTLYCLOUDY = "weather_mostlysunny.png";
	public static final String PNG_PARTLYCLOUDY_2 = "weather_mostlysunny_n.png";
	public static final String PNG_RAIN = "weather_rain.png";
	public static final String PNG_RAINANDSNOW = "weather_icyrain.png";
	public static final String PNG_SHOWERS = "weather_rain.png";
	public static final String PNG_SLEET = "weather_rain.png";
	public static final String PNG_SMOKE = "weather_haze.png";
	public static final String PNG_SMOKE_2 = "weather_haze.png";
	public static final String PNG_SNOW = "weather_snow.png";
	public static final String PNG_STORM = "weather_storm.png";
	public static final String PNG_SUNNY = "weather_sunny.png";
	public static final String PNG_SUNNY_2 = "weather_sunny_n.png";
	public static final String PNG_THUNDERSTORM = "weather_storm.png";

	/**
	 * Walks an if-else chain on the code; some codes pick a night variant when isNight is true,
	 * others give one image for both. Any unlisted code, such as 0, 45 to 99 or anything above
	 * 102, keeps the PNG_NA default. Example: code 13 at night matches the PNG_MIST_2 branch and
	 * returns weather_cloudyrain_n.png, while code 7 returns weather_cloudy.png whatever isNight
	 * is.
	 */
	public static String getIconName(int icon, boolean isNight) {
        String iconName = PNG_NA;
        if(icon == 1 && (!isNight)) iconName = PNG_SUNNY;
        else if(icon == 1 && isNight) iconName = PNG_SUNNY_2;
        else if(icon == 2 && (!isNight)) iconName = PNG_MOSTLYSUNNY;
        else if(icon == 2 && isNight) iconName = PNG_MOSTLYSUNNY_2;
        else if(icon == 3 && (!isNight)) iconName = PNG_MOSTLYSUNNY;
        else if(icon == 3 && isNight) iconName = PNG_MOSTLYSUNNY_2;
        else if(icon == 4 && (!isNight)) iconName = PNG_MOSTLYCLOUDY;
        else if(icon == 4 && isNight) iconName = PNG_MOSTLYCLOUDY_2;
        else if(icon == 5 && (!isNight)) iconName = PNG_SUNNY;
        else if(icon == 5 && isNight) iconName = PNG_SUNNY_2;
        else if(icon == 6 && (!isNight)) iconName = PNG_MOSTLYCLOUDY;
        else if(icon == 6 && isNight) iconName = PNG_MOSTLYCLOUDY_2;

        else if(icon == 7) iconName = PNG_CLOUDY;
        else if(icon == 8) iconName = PNG_CLOUDY;
        else if(icon == 9) iconName = PNG_CLOUDY;
        else if(icon == 10) iconName = PNG_CLOUDY;
        else if(icon == 11) iconName = PNG_FOG;
        else if(icon == 12) iconName = PNG_RAIN;
        else if(icon == 13 && (!isNight)) iconName = PNG_MIST;
        else if(icon == 13 && isNight) iconName = PNG_MIST_2;
        else if(icon == 14 && (!isNight)) iconName = PNG_MIST;
        else if(icon == 14 && isNight) iconName = PNG_MIST_2;
        else if(icon == 15) iconName = PNG_THUNDERSTORM;
        else if(icon == 16) iconName = PNG_CHANCESTORM;
        else if(icon == 17) iconName = PNG_CHANCESTORM;
        else if(icon == 18) iconName = PNG_RAIN;
        else if(icon == 19) iconName = PNG_SNOW;
        else if(icon == 20 && (!isNight)) iconName = PNG_CHANCESNOW;
        else if(icon == 20 && isNight) iconName = PNG_CHANCESNOW_2;
        else if(icon == 21 && (!isNight)) iconName = PNG_CHANCESNOW;
        else if(icon == 21 && isNight) iconName = PNG_CHANCESNOW_2;
        else if(icon == 22) iconName = PNG_SNOW;
        else if(icon == 23 && (!isNight)) iconName = PNG_CHANCESNOW;
        else if(icon == 23 && isNight) iconName = PNG_CHANCESNOW_2;
        else if(icon == 24) iconName = PNG_SNOW;
        else if(icon == 25) iconName = PNG_ICY;
        else if(icon == 26) iconName = PNG_ICY;
        else if(icon == 27) iconName = PNG_ICY;
        else if(icon == 28) iconName = PNG_ICY;
        else if(icon == 29) iconName = PNG_ICY;
        else if(icon == 30 && (!isNight)) iconName = PNG_SUNNY;
        else if(icon == 30 && isNight) iconName = PNG_SUNNY_2;
        else if(icon == 31) iconName = PNG_ICY;
        else if(icon == 32) iconName = PNG_CLOUDY;
        else if(icon == 33 && (!isNight)) iconName = PNG_SUNNY;
        else if(icon == 33 && isNight) iconName = PNG_SUNNY_2;
        else if(icon == 34 && (!isNight)) iconName = PNG_MOSTLYSUNNY;
        else if(icon == 34 && isNight) iconName = PNG_MOSTLYSUNNY_2;
        else if(icon == 35 && (!isNight)) iconName = PNG_MOSTLYSUNNY;
        else if(icon == 35 && isNight) iconName = PNG_MOSTLYSUNNY_2;
        else if(icon == 36 && (!isNight)) iconName = PNG_MOSTLYSUNNY;
        else if(icon == 36 && isNight) iconName = PNG_MOSTLYSUNNY_2;
        else if(icon == 37) iconName = PNG_FOG;
        else if(icon == 38 && (!isNight)) iconName = PNG_MOSTLYCLOUDY;
        else if(icon == 38 && isNight) iconName = PNG_MOSTLYCLOUDY_2;
        else if(icon == 39 && (!isNight)) iconName = PNG_CHANCEOFRAIN;
        else if(icon == 39 && isNight) iconName = PNG_CHANCEOFRAIN_2;
        else if(icon == 40) iconName = PNG_THUNDERSTORM;
        else if(icon == 41) iconName = PNG_THUNDERSTORM;
        else if(icon == 42) iconName = PNG_THUNDERSTORM;
        else if(icon == 43 && (!isNight)) iconName = PNG_CHANCESNOW;
        else if(icon == 43 && isNight) iconName = PNG_CHANCESNOW;
        else if(icon == 44 && (!isNight)) iconName = PNG_CHANCESNOW;
        else if(icon == 44 && isNight) iconName = PNG_CHANCESNOW;
        else if(icon == 100) iconName = PNG_RAIN;
        else if(icon == 101) iconName = PNG_RAIN;
        else if(icon == 102 && (!isNight)) iconName = PNG_SMOKE;
        else if(icon == 102 && isNight) iconName = PNG_SMOKE_2;
        return iconName;
    }

    /**
     * The path is the theme folder, a slash and the name from getIconName, so code 1 by day with
     * folder /x reads /x/weather_sunny.png; pixels goes straight to ImageUtils.getScaledBitmap.
     */
    public static Bitmap getIcon(Context c, int icon, boolean isNight, int pixels, WeatherTheme weatherTheme) {
		
    	Bitmap bmp = null;
    	String iconName = getIconName(icon, isNight);
        String path = weatherTheme.getFile()+ "/"+iconName;
        
		bmp = ImageUtils.getScaledBitmap(c, path, pixels);
		
		// When the themed file could not be loaded, the ImageUtils.noBitmap() result is returned
		// in its place.
		if (bmp == null) {
			bmp = ImageUtils.noBitmap();
		}
		return bmp;		
	}

	/**
	 * Appends to the caller's list instead of replacing it, so calling it twice adds each matching
	 * folder twice; only direct subfolders are checked.
	 */
	public static void addThemes(Context c, ArrayList<WeatherTheme> weatherThemes) {
		
		//BEAUTIFUL WIDGETS
		File dir = new File(WeatherIcons.EXTERNAL_STORAGE_THEMES_DIRECTORY);
		File[] subdir = dir.listFiles();
		// listFiles gives null when the directory is missing or cannot be read, and then nothing
		// is added.
		if(subdir != null){
			if(subdir.length>0){
				for(int i = 0; i < subdir.length; i++){
					if(subdir[i].isDirectory()){
						
						File[] files = subdir[i].listFiles();
						boolean correct = false;
						
						// One file passing isCorrectTheme is enough to accept the folder, so the
						// search stops there.
						for (int t=0; t < files.length; t++) { // check .txt file
							if (isCorrectTheme(c, files[t].toString())) {
								correct = true;
								break;
							}
						}
						
						if(correct){
							WeatherTheme WT = new WeatherTheme("", "", "");
							WT.setFile(subdir[i].toString());
							WT.setType(WeatherPreferences.THEME_TYPE_BEAUTIFUL_WIDGETS);
							// decodeFile returns null when the folder has no readable
							// weather_mostlysunny.png, so the theme can be added with a null
							// preview.
							WT.setPreview(BitmapFactory.decodeFile(subdir[i].toString()+"/" + PNG_MOSTLYSUNNY));
							readDesc(c,subdir[i].toString(),WT);
							weatherThemes.add(WT);
						}
												
					}
					
				}
			}
		}
		
	}


	/**
	 * Tries each file whose name contains txt, in listing order, and uses the whole file text as
	 * the description. With skinname= present, the name is the text after it up to the first
	 * newline and the search stops; skinname=Frost followed by a newline gives Frost. Without it,
	 * split returns one element, index 1 throws, and the folder name is used, but the loop goes
	 * on, so a later file with the marker still wins.
	 */
	public static void readDesc(Context c,String themeDir, WeatherTheme WT){
		File f = new File(themeDir);
		File[] files = f.listFiles();
		
		for (int t=0; t < files.length; t++) { // check .txt file
			
			if (files[t].getName().contains("txt")) {
				
				String desc = StringFile.readFromPath(files[t].toString());
				 // the name follows "skinname=", otherwise the folder name is used
				
				try{
					String name = desc.split("skinname=")[1].split("\n")[0];
					WT.setName(name);
					WT.setDescription(desc);
					return;
				}
				catch (ArrayIndexOutOfBoundsException e) {
    				
					WT.setName(f.getName());
					WT.setDescription(desc);
				}
			}
		}				
	}

	/**
	 * The txt test runs on the full path string, not just the extension, and the body only needs
	 * skinname somewhere, so a folder can pass here yet readDesc falls back to the folder name
	 * when skinname= is absent.
	 */
	private static boolean isCorrectTheme(Context c,String FILENAME) {
		
		if (!FILENAME.contains("txt")) {
			return false;
		}
		String desc = StringFile.readFromPath(FILENAME);
		
		if (desc.contains("skinname")) {
			return true;
		}
		
		return false;
	}
}
