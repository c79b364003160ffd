/*
 * Maps weather condition codes to PNG file names and loads them from theme folders kept under a
 * fixed folder on external storage. getIcon joins the theme folder with the name from getIconName
 * and scales the image, falling back to ImageUtils.noBitmap() when loading fails. addThemes turns
 * every subfolder of the themes directory into a WeatherTheme of the fancy-widgets type. readDesc
 * then fills in its name and description from a text file holding a title line.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pb.utilities.ImageUtils;
import com.pb.utilities.StringFile;

import java.io.File;
import java.util.ArrayList;

public class WeatherIcons_FW {

	/**
	 * Computed once when the class loads, from the external storage path with the fixed relative
	 * folder appended.
	 */
	public static final String EXTERNAL_STORAGE_THEMES_DIRECTORY = 
			Environment.getExternalStorageDirectory().getPath()+"/Android/data/fancywidgets/weatherskins";
	
	// PNG files
	public static final String PNG_CHANCEOFRAIN = "weather_chancerain.png";
	public static final String PNG_CHANCEOFRAIN_2 = "weather_chancerain_n.png";


	public static final String PNG_CHANCEOFSTORM = "weather_chancestorm.png";
	public static final String PNG_CHANCESNOW = "weather_chancesnow.png";
	public static final String PNG_CHANCESNOW_2 = "weather_chancesnow_n.png";
	public static final String PNG_CHANCESTORM = "weather_chancestorm.png";
	public static final String PNG_CLOUDY = "weather_cloudy.png";
	public static final String PNG_FLURRIES = "weather_chancesnow.png";
	public static final String PNG_FLURRIES_2 = "weather_chancesnow_n.png";
	public static final String PNG_FOG = "weather_fog.png";
	public static final String PNG_ICY = "weather_icyrain.png";
	public static final String PNG_MIST = "weather_chancerain.png";
	public static final String PNG_MIST_2 = "weather_chancerain_n.png";
	public static final String PNG_MOSTLYCLOUDY = "weather_mostlycloudy.png";
	public static final String PNG_MOSTLYCLOUDY_2 = "weather_mostlycloudy_n.png";
	public static final String PNG_MOSTLYSUNNY = "weather_mostlysunny.png";
	public static final String PNG_MOSTLYSUNNY_2 = "weather_mostlysunny_n.png";

    /**
     * Used for codes getIconName does not list; it is the night fog image, so unknown codes show
     * it by day as well.
     */
    public static final String PNG_NA = "weather_fog_n.png";
	public static final String PNG_PARTLYCLOUDY = "weather_mostlysunny.png";
	public static final String PNG_PARTLYCLOUDY_2 = "weather_mostlysunny_n.png";
	public static final String PNG_RAIN = "weather_rain.png";
	public static final String PNG_RAINANDSNOW = "weather_icyrain.png";
	/**
	 * Showers and sleet use a lighter rain image than PNG_RAIN; getIconName gives it for codes 100
	 * and 101.
	 */
	public static final String PNG_SHOWERS = "weather_lightrain.png";
	public static final String PNG_SLEET = "weather_lightrain.png";
	public static final String PNG_SMOKE = "weather_fog.png";
	public static final String PNG_SMOKE_2 = "weather_fog_n.png";
	public static final String PNG_SNOW = "weather_snow.png";
	public static final String PNG_STORM = "weather_storm.png";
	public static final String PNG_SUNNY = "weather_sunny.png";
	public static final String PNG_SUNNY_2 = "weather_sunny_n.png";
	public static final String PNG_THUNDERSTORM = "weather_storm.png";

	/**
	 * Uses the same code table as WeatherIcons_BW.getIconName in one if-else chain, but here codes
	 * 43 and 44 take the night snow image at night, 100 and 101 give weather_lightrain.png, and
	 * 102 gives weather_fog.png by day and weather_fog_n.png at night. Unlisted codes such as 0 or
	 * 50 keep PNG_NA.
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
        else if(icon == 43 && isNight) iconName = PNG_CHANCESNOW_2;
        else if(icon == 44 && (!isNight)) iconName = PNG_CHANCESNOW;
        else if(icon == 44 && isNight) iconName = PNG_CHANCESNOW_2;
        else if(icon == 100) iconName = PNG_SHOWERS;
        else if(icon == 101) iconName = PNG_SHOWERS;
        else if(icon == 102 && (!isNight)) iconName = PNG_FOG;
        else if(icon == 102 && isNight) iconName = PNG_SMOKE_2;
        return iconName;
    }

    /**
     * Joins the theme folder, a slash and the mapped name; code 39 at night with folder /x loads
     * /x/weather_chancerain_n.png scaled to pixels.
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
	 * Unlike WeatherIcons_BW.addThemes, no text file is checked: every subfolder is added, even
	 * one without icons, and results are appended to the caller's list.
	 */
	public static void addThemes(Context c, ArrayList<WeatherTheme> weatherThemes) {

		File dir = new File(EXTERNAL_STORAGE_THEMES_DIRECTORY);
		File[] subdir = dir.listFiles();
		
		// null means the folder is missing or unreadable; the list is left unchanged.
		if (subdir == null) {
			return;
		}
		
		if (subdir.length > 0) {			
			for (int w = 0; w < subdir.length; w++) {
				if (subdir[w].isDirectory()) {			
					
					WeatherTheme WT = new WeatherTheme("", "", "");
					WT.setFile(subdir[w].toString());
					WT.setType(WeatherPreferences.THEME_TYPE_FANCY_WIDGETS);
					// decodeFile returns null when weather_mostlysunny.png is absent or
					// unreadable, so the preview may be null.
					WT.setPreview(BitmapFactory.decodeFile(subdir[w].toString()+"/" + PNG_MOSTLYSUNNY));
					readDesc(c,subdir[w].toString(),WT);
					weatherThemes.add(WT);			
				}
			}
		}
	}


	/**
	 * Searches each txt file for the text title = with a space on each side. The name is the rest
	 * of that line and the description is the next line: title = Storm, newline, Dark icons,
	 * newline gives Storm and Dark icons. If the title line is the last line, split drops the
	 * trailing empty piece, index 1 throws, and the folder name with the whole text is used while
	 * later txt files are still tried.
	 */
	public static void readDesc(Context context, String themeDir, WeatherTheme WT){
		File f = new File(themeDir);
		File[] files = f.listFiles();
		WT.setName(f.getName()); // kept when no file tells the name
		
		for (int t=0; t < files.length; t++) { // check .txt file
			if (files[t].getName().contains("txt")) {
				
				String desc = StringFile.readFromPath(files[t].toString());
				 try{
					 String tmpName = desc.split("title = ")[1];
					 String name = tmpName.split("\n")[0];
					 String description = tmpName.split("\n")[1];
					 WT.setName(name);
					 WT.setDescription(description);
					 return;
				 }
				 catch (ArrayIndexOutOfBoundsException e) {
	    				
					 WT.setName(f.getName());
					 WT.setDescription(desc);
				}				
			}
		}				
	}
}
