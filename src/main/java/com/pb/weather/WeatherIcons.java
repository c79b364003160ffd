/*
 * Maps numeric weather condition codes plus a day/night flag to PNG file names, then loads and
 * scales those images from a theme kept either in an app asset folder or in a zip archive under
 * external storage. addThemes builds the list of available themes, first from a fixed set of asset
 * folders and then from every zip in the external themes directory. Each theme gets a preview
 * bitmap from its partly-cloudy image and a name and description read from an XML entry called
 * desc. getIcon later relies on the type and file set during that listing to choose between the
 * asset path and the zip lookup. Every member is static and nothing is cached between calls.
 */
package com.pb.weather;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WeatherIcons {
	/**
	 * These names are used both as paths inside an asset theme folder and as entry names at the
	 * root of a theme zip, so a theme must contain its images under exactly these names; the _2
	 * variants are the night images picked by getIconName.
	 */
	public static final String PNG_CHANCEOFRAIN       = "w_chanceofrain.png";
	public static final String PNG_CHANCEOFSTORM      = "w_chanceofstorm.png";
	public static final String PNG_CHANCESNOW         = "w_chancesnow.png";
	public static final String PNG_CHANCESTORM        = "w_chancestorm.png";
	public static final String PNG_CLOUDY             = "w_cloudy.png";
	public static final String PNG_FLURRIES           = "w_flurries.png";
	public static final String PNG_FOG                = "w_fog.png";
	public static final String PNG_ICY                = "w_icy.png";
	public static final String PNG_MIST               = "w_mist.png";
	public static final String PNG_MOSTLYCLOUDY       = "w_mostlycloudy.png";
	public static final String PNG_MOSTLYSUNNY        = "w_mostlysunny.png";
	public static final String PNG_NA                 = "w_na.png";
	public static final String PNG_PARTLYCLOUDY       = "w_partlycloudy.png";
	public static final String PNG_RAIN               = "w_rain.png";
	public static final String PNG_RAINANDSNOW        = "w_rainandsnow.png";
	public static final String PNG_SHOWERS            = "w_showers.png";
	public static final String PNG_SLEET              = "w_sleet.png";
	public static final String PNG_SMOKE              = "w_smoke.png";
	public static final String PNG_SNOW               = "w_snow.png";
	public static final String PNG_STORM              = "w_storm.png";
	public static final String PNG_SUNNY              = "w_sunny.png";
	public static final String PNG_THUNDERSTORM       = "w_thunderstorm.png";
	public static final String PNG_CHANCEOFRAIN_2     = "w_chanceofrain_2.png";
	public static final String PNG_CHANCESNOW_2       = "w_chancesnow_2.png";
	public static final String PNG_FLURRIES_2         = "w_flurries_2.png";
	public static final String PNG_MIST_2             = "w_mist_2.png";
	public static final String PNG_MOSTLYCLOUDY_2     = "w_mostlycloudy_2.png";
	public static final String PNG_MOSTLYSUNNY_2      = "w_mostlysunny_2.png";
	public static final String PNG_PARTLYCLOUDY_2     = "w_partlycloudy_2.png";
	public static final String PNG_SMOKE_2            = "w_smoke_2.png";
	public static final String PNG_SUNNY_2            = "w_sunny_2.png";
	
	/**
	 * Evaluated once when the class is loaded; the trailing slash lets a bare theme file name be
	 * appended directly, as both getIcon and the zip listing do.
	 */
	public static final String EXTERNAL_STORAGE_THEMES_DIRECTORY = Environment.getExternalStorageDirectory().getPath()+"/Widgets Now/themes/";

	/**
	 * Returns null whenever no icon can be produced: a theme type other than "asset" or
	 * "lanrerix", a missing zip entry, or any IOException. The theme and its type must be
	 * non-null.
	 */
	public static Bitmap getIcon(Context c, int icon, boolean isNight, int sideSize, WeatherTheme weatherTheme){
		Bitmap bitmap = null;
		try{
			// Asset themes resolve to folder plus icon name, e.g. file "StickerWeather" with code
			// 3 by day gives "StickerWeather/w_partlycloudy.png".
			if(weatherTheme.getType().equals(WeatherPreferences.THEME_TYPE_ASSET)){
				String iconName = getIconName(icon,isNight);
				AssetManager am = c.getAssets();
				String path = weatherTheme.getFile()+"/"+iconName;
				
				bitmap = ImageUtils.getScaledBitmap(c, am, path, sideSize);
			}else if(weatherTheme.getType().equals(WeatherPreferences.THEME_TYPE_WN)){
				String iconName = getIconName(icon,isNight);
				// The archive is reopened on every call and closed in the finally block below, so
				// no handle outlives the call.
				ZipFile zip = new ZipFile(EXTERNAL_STORAGE_THEMES_DIRECTORY+weatherTheme.getFile());
				
				try {
					// An absent entry leaves bitmap null, the same result the caller gets from any
					// other failure.
					ZipEntry ze = zip.getEntry(iconName);
					
					if(ze!=null){
						bitmap = ImageUtils.getScaledBitmap(c, zip, ze, sideSize);
					}
				} catch (RuntimeException e) {
					// unreadable entry, the icon stays null
				} finally {
					zip.close();
				}
			}
		}catch(IOException ex){
			// unreadable theme, the icon stays null
		}
		
		return bitmap;
	}

	/**
	 * First match wins down the chain; codes 1 to 44 and 100 to 102 have images, and every other
	 * value, such as 0, 45 or a negative code, keeps the w_na.png default. The night flag only
	 * matters for some codes: 7 gives w_cloudy.png at any hour, while 14 gives w_chanceofrain.png
	 * by day and w_chanceofrain_2.png at night.
	 */
	public static String getIconName(int icon, boolean isNight){
		String iconName = PNG_NA;
		if (icon == 1 && ! isNight) iconName = PNG_SUNNY;
		else if (icon == 1 && isNight) iconName = PNG_SUNNY_2;
		else if (icon == 2 && ! isNight) iconName = PNG_MOSTLYSUNNY;
		else if (icon == 2 && isNight) iconName = PNG_MOSTLYSUNNY_2;
		else if (icon == 3 && ! isNight) iconName = PNG_PARTLYCLOUDY;
		else if (icon == 3 && isNight) iconName = PNG_PARTLYCLOUDY_2;
		else if (icon == 4 && ! isNight) iconName = PNG_MOSTLYCLOUDY;
		else if (icon == 4 && isNight) iconName = PNG_MOSTLYCLOUDY_2;
		else if (icon == 5 && ! isNight) iconName = PNG_SUNNY;
		else if (icon == 5 && isNight) iconName = PNG_SUNNY_2;
		else if (icon == 6 && ! isNight) iconName = PNG_MOSTLYCLOUDY;
		else if (icon == 6 && isNight) iconName = PNG_MOSTLYCLOUDY_2;
		else if (icon == 7) iconName = PNG_CLOUDY;
		else if (icon == 8) iconName = PNG_CLOUDY;
		else if (icon == 9) iconName = PNG_CLOUDY;
		else if (icon == 10) iconName = PNG_CLOUDY;
		else if (icon == 11) iconName = PNG_FOG;
		else if (icon == 12) iconName = PNG_RAIN;
		else if (icon == 13 && ! isNight) iconName = PNG_MIST;
		else if (icon == 13 && isNight) iconName = PNG_MIST_2;
		else if (icon == 14 && ! isNight) iconName = PNG_CHANCEOFRAIN;
		else if (icon == 14 && isNight) iconName = PNG_CHANCEOFRAIN_2;
		else if (icon == 15) iconName = PNG_THUNDERSTORM;
		else if (icon == 16) iconName = PNG_CHANCEOFSTORM;
		else if (icon == 17) iconName = PNG_CHANCEOFSTORM;
		else if (icon == 18) iconName = PNG_RAIN;
		else if (icon == 19) iconName = PNG_SNOW;
		else if (icon == 20 && ! isNight) iconName = PNG_CHANCESNOW;
		else if (icon == 20 && isNight) iconName = PNG_CHANCESNOW_2;
		else if (icon == 21 && ! isNight) iconName = PNG_CHANCESNOW;
		else if (icon == 21 && isNight) iconName = PNG_CHANCESNOW_2;
		else if (icon == 22) iconName = PNG_SNOW;
		else if (icon == 23 && ! isNight) iconName = PNG_CHANCESNOW;
		else if (icon == 23 && isNight) iconName = PNG_CHANCESNOW_2;
		else if (icon == 24) iconName = PNG_SNOW;
		else if (icon == 25) iconName = PNG_ICY;
		else if (icon == 26) iconName = PNG_RAINANDSNOW;
		else if (icon == 27) iconName = PNG_RAINANDSNOW;
		else if (icon == 28) iconName = PNG_RAINANDSNOW;
		else if (icon == 29) iconName = PNG_RAINANDSNOW;
		else if (icon == 30 && ! isNight) iconName = PNG_SUNNY;
		else if (icon == 30 && isNight) iconName = PNG_SUNNY_2;
		else if (icon == 31) iconName = PNG_ICY;
		else if (icon == 32) iconName = PNG_CLOUDY;
		else if (icon == 33 && ! isNight) iconName = PNG_SUNNY;
		else if (icon == 33 && isNight) iconName = PNG_SUNNY_2;
		else if (icon == 34 && ! isNight) iconName = PNG_MOSTLYSUNNY;
		else if (icon == 34 && isNight) iconName = PNG_MOSTLYSUNNY_2;
		else if (icon == 35 && ! isNight) iconName = PNG_PARTLYCLOUDY;
		else if (icon == 35 && isNight) iconName = PNG_PARTLYCLOUDY_2;
		else if (icon == 36 && ! isNight) iconName = PNG_PARTLYCLOUDY;
		else if (icon == 36 && isNight) iconName = PNG_PARTLYCLOUDY_2;
		else if (icon == 37) iconName = PNG_FOG;
		else if (icon == 38 && ! isNight) iconName = PNG_MOSTLYCLOUDY;
		else if (icon == 38 && isNight) iconName = PNG_MOSTLYCLOUDY_2;
		else if (icon == 39 && ! isNight) iconName = PNG_CHANCEOFRAIN;
		else if (icon == 39 && isNight) iconName = PNG_CHANCEOFRAIN_2;
		else if (icon == 40) iconName = PNG_STORM;
		else if (icon == 41) iconName = PNG_THUNDERSTORM;
		else if (icon == 42) iconName = PNG_THUNDERSTORM;
		else if (icon == 43 && ! isNight) iconName = PNG_CHANCESNOW;
		else if (icon == 43 && isNight) iconName = PNG_CHANCESNOW_2;
		else if (icon == 44 && ! isNight) iconName = PNG_FLURRIES;
		else if (icon == 44 && isNight) iconName = PNG_FLURRIES_2;
		else if (icon == 100) iconName = PNG_SHOWERS;
		else if (icon == 101) iconName = PNG_SLEET;
		else if (icon == 102 && ! isNight) iconName = PNG_SMOKE;
		else if (icon == 102 && isNight) iconName = PNG_SMOKE_2;
		
		return iconName;
	}
	
	/**
	 * Themes are appended to the caller's list, not replacing it, so asset themes always precede
	 * the external zip themes in the result.
	 */
	public static void addThemes(Context c, ArrayList<WeatherTheme> weatherThemes){
		updateAssetsNamesAndImages(c, weatherThemes);
		updateExtFilesNamesAndImages(c, weatherThemes);
	}
	
	private static void updateAssetsNamesAndImages(Context c, ArrayList<WeatherTheme> weatherThemes){
		ArrayList<String> assetsFiles = new ArrayList<String>();
		// The default theme heads the list, so it becomes the first entry added to the caller's
		// list.
		assetsFiles.add(WeatherPreferences.DEFAULT_THEME);
		assetsFiles.add("LanreRix3");
		assetsFiles.add("StickerWeather");
		assetsFiles.add("UltimateGnome");
		
		for(int i=0;i<assetsFiles.size();i++){
			// Fields that the reads below do not set keep the values passed to this constructor.
			WeatherTheme WT = new WeatherTheme("","","");
			WT.setFile(assetsFiles.get(i));
			WT.setType(WeatherPreferences.THEME_TYPE_ASSET);
			
			InputStream is;
	    	AssetManager am = c.getAssets();
	    	// The preview and the desc are read in separate try blocks, so a missing preview image
	    	// still lets the name and description load, and the theme is added whether or not
	    	// either read succeeds.
	    	try {
	    		is = am.open(assetsFiles.get(i)+"/" + PNG_PARTLYCLOUDY);
	    		WT.setPreview(BitmapFactory.decodeStream(is));
	    		is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
	    		InputStream is_desc = am.open(assetsFiles.get(i)+"/desc");
	    		readDesc(is_desc, WT);
	    		is_desc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			weatherThemes.add(WT);
		}
	}
	
	private static void updateExtFilesNamesAndImages(Context c, ArrayList<WeatherTheme> weatherThemes){
			// Only file names come back, so the directory prefix has to be added again before
			// opening each archive.
			ArrayList<String> extFiles = getExtThemesFileLists();
			
			for(int i=0;i<extFiles.size();i++){
				ZipFile zip;
				
				try {
					WeatherTheme WT = new WeatherTheme("","","");
					// If the archive cannot be opened, the exception skips the rest of this block,
					// so unlike an asset theme, an unreadable zip never reaches the list.
					zip = new ZipFile(EXTERNAL_STORAGE_THEMES_DIRECTORY +extFiles.get(i));
					
					WT.setFile(extFiles.get(i));
					WT.setType(WeatherPreferences.THEME_TYPE_WN);
					
					// The preview comes from the partly-cloudy image at the zip root; without that
					// entry the theme is still listed, just without a preview.
					ZipEntry ze = zip.getEntry(PNG_PARTLYCLOUDY);
					if(ze!=null){
						WT.setPreview(BitmapFactory.decodeStream(zip.getInputStream(ze)));
					}
					
					try {
			    		ZipEntry desc = zip.getEntry("desc");
			    		if(desc!=null){
			    			readDesc(zip.getInputStream(desc), WT);
			    		}
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					weatherThemes.add(WT);
					zip.close(); // also closes the entries' streams
				} catch (FileNotFoundException e) {
					// missing theme file, skipped
				} catch (IOException e) {
					// unreadable theme file, skipped
				}
			}
	}
	
	/**
	 * Expects a root element whose direct children are named name and description, matched without
	 * regard to case, and takes each one's text through JavaUtils.getNodeValue on its first child.
	 * A null stream or a parse failure leaves the theme unchanged, and elements nested deeper are
	 * not looked at.
	 */
	private static void readDesc(InputStream sourceIS, WeatherTheme WT){
		
		if(sourceIS!=null){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// theme files come from external storage, so external entities are not resolved
			factory.setExpandEntityReferences(false);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			// Stays null when parsing throws, which makes the extraction block below do nothing.
			Document dom = null;
			
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				
				// Load and Parse the XML document
				// document contains the complete XML as a Tree.
				dom = builder.parse(sourceIS);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			
			if(dom!=null){
				// The document's own child nodes are its top-level nodes, normally just the root
				// element, so the inner loop walks the root's children; if name appears more than
				// once, the last one read wins.
				NodeList items = dom.getChildNodes();
				
				// Iterating through the nodes and extracting the data.
				for (int i = 0; i < items.getLength(); i++) {
	
					Node item = items.item(i);
	
					NodeList properties = item.getChildNodes();
					
					for (int j = 0; j < properties.getLength(); j++) {
						Node property = properties.item(j);
						
						String name = property.getNodeName();
						
						if(name.equalsIgnoreCase("name")){
							WT.setName(JavaUtils.getNodeValue(property.getFirstChild()));
						}else if(name.equalsIgnoreCase("description")){
							WT.setDescription(JavaUtils.getNodeValue(property.getFirstChild()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns bare names of the regular files directly inside the themes directory; a missing or
	 * unreadable directory makes listFiles return null, which yields an empty list.
	 */
	private static ArrayList<String> getExtThemesFileLists(){
		ArrayList<String> extFiles = new ArrayList<String>();
		
		File f = new File(EXTERNAL_STORAGE_THEMES_DIRECTORY);
		File[] files = f.listFiles();
		
		if(files!=null && files.length>0){
			for(int i=0;i<files.length;i++){
				File file = files[i];
				
				// The test is a substring match, so any name containing ".zip" anywhere, such as
				// "x.zip.old", is accepted and then left to ZipFile to open or reject.
				if(!file.isDirectory() && file.getName().contains(".zip")){
					extFiles.add(file.getName());
				}
			}
		}
		
		return extFiles;
	}
}
