/*
 * Fetches an XML weather feed and turns it into a WeatherData, searching by coordinates first and
 * by locality and country as a fallback. getXMLInformations calls getXMLInfoFromGeoCoordinates and
 * queries again by name through getXMLInfoFromLocalityName when that returns nothing, or returns a
 * current sky code of 44. Both fetchers fill a URL template with the default locale and a search
 * string, read it with readPage, and keep only pages that contain "<weather ". getWeatherData
 * parses with JDOM, converts units from WeatherPreferences, maps sky codes with getIconNumber,
 * decides day or night with a SunriseSunsetCalculator at the feed's coordinates and builds the
 * forecast array.
 */
package com.pb.weather;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.pb.utilities.JavaUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The helper class to get and parse XML weather data
 */
public class MSNEngine {

	/**
	 * Returns XML feed from MSN
	 * @param latitude - latitude
	 * @param longitude - longitude
	 * @return XML page from MSN
	 */
	public static String getXMLInformations(Double latitude, Double longitude, String localityName, String country) {
		
		String xmlPage = null;
		// With either coordinate null the coordinate query is skipped, leaving only the name
		// fallback.
		if(latitude != null && longitude != null) {
			xmlPage = getXMLInfoFromGeoCoordinates(latitude, longitude);
		}
		
		// Both retry conditions need a non-empty locality and country; redoQuery targets sky code
		// 44, which getIconNumber maps to -1, meaning no icon.
		boolean invalidXML = JavaUtils.isEmpty(xmlPage) && JavaUtils.isNotEmpty(localityName) && JavaUtils.isNotEmpty(country);
		boolean redoQuery = JavaUtils.isNotEmpty(xmlPage) && xmlPage.contains("skycode=\"44\"") && JavaUtils.isNotEmpty(localityName) && JavaUtils.isNotEmpty(country);
        
		if (invalidXML || redoQuery) {
        	String localityXMLPage = getXMLInfoFromLocalityName(localityName, country);
        	// The name result replaces the first page only when it is non-empty, so a sky-code-44
        	// page is still returned if the name query fails.
        	if(JavaUtils.isNotEmpty(localityXMLPage)){
            	xmlPage = localityXMLPage;
        	}
		}

		return xmlPage;
	}
	
	public static String getXMLInfoFromGeoCoordinates(double latitude, double longitude) {
		// Degree type is fixed to F, which is why getWeatherData converts to Celsius itself.
		String urlString = "http://weather.service.msn.com/data.aspx?weadegreetype=F&src=outlook&culture=LANGUAGE&weasearchstr=" + "LATITUDE,LONGITUDE";

		// Locale text such as en_US becomes en-US for the culture parameter.
		String language = Locale.getDefault().toString().replace("_", "-");
		urlString = urlString.replace("LANGUAGE", language);
		// Coordinates 40.7 and -74.0 give the search string "40.7,-74.0".
		urlString = urlString.replace("LATITUDE", Double.toString(latitude));
		urlString = urlString.replace("LONGITUDE", Double.toString(longitude));
		
		String xmlFile = null;
        try {
            xmlFile = readPage(new URL(urlString));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure, including URI syntax or network errors from readPage, is printed and
            // leaves xmlFile null.
            e.printStackTrace();
        }
        // Pages without a "<weather " element, such as error pages, are reported as null so
        // callers can fall back.
        if(!(JavaUtils.isNotEmpty(xmlFile) && xmlFile.contains("<weather "))){
        	xmlFile = null;
        }
        return xmlFile;
	}
	
	public static String getXMLInfoFromLocalityName(String localityName, String country) {
		

		String xmlFile = null;
		if(JavaUtils.isNotEmpty(localityName) && JavaUtils.isNotEmpty(country)){
			// When the country differs from the locality it is appended as ", country". For
			// example "San Jose" and "Costa Rica" become "San%20Jose,%20Costa%20Rica". The names
			// are URL-encoded.
			String urlString = "http://weather.service.msn.com/data.aspx?weadegreetype=F&src=outlook&culture=LANGUAGE&weasearchstr=" + "LOCALITY" + "COUNTRY";
			
			String language = Locale.getDefault().toString().replace("_", "-");
			urlString = urlString.replace("LANGUAGE", language);
			urlString = urlString.replace("LOCALITY", Uri.encode(localityName));
			
			// The match ignores case, so a locality equal to its country adds no suffix.
			if (JavaUtils.isNotEmpty(country) && !localityName.equalsIgnoreCase(country)) {
				urlString = urlString.replace("COUNTRY", ", " + Uri.encode(country));
			} else {
				urlString = urlString.replace("COUNTRY", "");
			}
			
			// The literal space in ", " is escaped here, giving ",%20".
			urlString = urlString.replace(" ", "%20");
			
	        try {
	            xmlFile = readPage(new URL(urlString));
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	        if(!(JavaUtils.isNotEmpty(xmlFile) && xmlFile.contains("<weather "))){
	        	xmlFile = null;
	        }
		}
		return xmlFile;
	}

	public static WeatherData getWeatherData(Context context, String source) {

		WeatherData WD = new WeatherData();

		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);

		// The resolver hands back empty input for any external entity, so the parse reads only the
		// given string.
		SAXBuilder builder = new SAXBuilder();
		// Never load external entities referenced by the feed
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		InputStream sourceIS = null;
		if (source != null) {
			sourceIS = new ByteArrayInputStream(source.getBytes());
		}

		Document document;
		try {
			document = builder.build(sourceIS);
		} catch (JDOMException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		try {
			// A missing weather or current element throws NullPointerException on first use, which
			// the catch below turns into a null result.
			Element root = document.getRootElement();
			Element weather = root.getChild("weather");

			WD.setLocationName(weather.getAttributeValue("weatherlocationname"));

			// Coordinates fall back to 0 and are used only for the sunrise and sunset calculation.
			double latitude = JavaUtils.getDoubleValueOfString(weather.getAttributeValue("lat"), 0d);
			double longitude = JavaUtils.getDoubleValueOfString(weather.getAttributeValue("long"), 0d);

			Location location = new Location("");
			location.setLatitude(latitude); 
			location.setLongitude(longitude);

			Element current = weather.getChild("current");
			int iconNumber = getIconNumber(JavaUtils.getIntegerValueOfString(current.getAttributeValue("skycode"), -1));
			WD.setIcon(iconNumber);

			// The raw text is set first and replaced by the Celsius value only when the user
			// prefers Celsius; the text is parsed as an integer with 0 as the fallback.
			WD.setTemp(current.getAttributeValue("temperature"));
			if(!WP.isFahrenheit()) {
				WD.setTemp("" + WeatherDataManager.fahrenheitToCelsius(JavaUtils.getIntegerValueOfString(current.getAttributeValue("temperature"), 0)));
			}

			WD.setCondition(current.getAttributeValue("skytext"));
			WD.setHumidity(current.getAttributeValue("humidity") + "%");

			// Same rules as the current wind elsewhere: mph keeps the text, kmh multiplies by
			// 1.609 and rounds, so 10 gives "16 km/h", and any other unit leaves the speed unset.
			if(WP.getWindSpeedUnits().equals(WeatherPreferences.MPH)) {
				WD.setWindspeed(current.getAttributeValue("windspeed") + " mph");
			} else if(WP.getWindSpeedUnits().equals(WeatherPreferences.KMH)) {
				float t = JavaUtils.getFloatValueOfString(current.getAttributeValue("windspeed"), 0.0f);
				t = t * 1.609f;
				WD.setWindspeed(Math.round(t) + " km/h");
			}

			WD.setWinddirection(current.getAttributeValue("winddisplay"));
			WD.setVisibility(null);

			boolean night = false;
			// Sunrise and sunset are computed for today at the feed's coordinates in the device's
			// default time zone; the bounds count as day.
			SunriseSunsetCalculator SSC = new SunriseSunsetCalculator(location, TimeZone.getDefault());
			if (SSC != null) {
				long sunrise = SSC.getOfficialSunriseCalendarForDate(Calendar.getInstance()).getTimeInMillis();
				long sunset = SSC.getOfficialSunsetCalendarForDate(Calendar.getInstance()).getTimeInMillis();

				if (System.currentTimeMillis() >= sunrise && System.currentTimeMillis() <= sunset)
					night = false;
				else {
					night = true;
				}
			}
			WD.setNight(night);

			WD.setTimeStamp(current.getAttributeValue("date"));
			// Every child of weather is scanned, and only those named forecast, ignoring case,
			// become Forecast entries, in document order.
			List<Element> forecastdays = weather.getChildren();

			ArrayList<Forecast> forecasts = new ArrayList<Forecast>();

			for (int i = 0; i < forecastdays.size(); i++) {
				if (forecastdays.get(i).getName().equalsIgnoreCase("forecast")) {

					Forecast f = new Forecast();

					f.setCondition(forecastdays.get(i).getAttributeValue("skytextday"));
					f.setDay(forecastdays.get(i).getAttributeValue("shortday"));
					iconNumber = getIconNumber(JavaUtils.getIntegerValueOfString(forecastdays.get(i).getAttributeValue("skycodeday"), -1));
					f.setIcon(iconNumber);

					String high = forecastdays.get(i).getAttributeValue("high");
					String low = forecastdays.get(i).getAttributeValue("low");

					if(WP.isFahrenheit()) {
						f.setTempHigh(high);
						f.setTempLow(low);
					} else {
						// Celsius values come from integer parses with 0 as the fallback, so a
						// missing high or low converts from 0.
						f.setTempHigh("" + WeatherDataManager.fahrenheitToCelsius(JavaUtils.getIntegerValueOfString(high, 0)));
						f.setTempLow("" + WeatherDataManager.fahrenheitToCelsius(JavaUtils.getIntegerValueOfString(low, 0)));
					}

					forecasts.add(f);
				}
			}

			Forecast ff[] = new Forecast[forecasts.size()];
			forecasts.toArray(ff);

			WD.setForecast(ff);

			String date = current.getAttributeValue("date");
			String observationtime = current.getAttributeValue("observationtime");
			// The feed's own observation date and time are stored, or the current time when they
			// can't be parsed.
			WD.setTime(timeToLong(date, observationtime));
			
			// Unknown current sky code: use today's forecast instead
			if(JavaUtils.getIntegerValueOfString(current.getAttributeValue("skycode"), -1) == 44) {
				// The length check covers feeds with no forecast elements, where the icon stays
				// -1.
				if(WD.getForecast().length > 0) {
					WD.setIcon(WD.getForecast()[0].getIcon());
					WD.setCondition(WD.getForecast()[0].getCondition());
				}
			}
		} catch(NullPointerException e) {
			WD = null;
		}

		return WD;
	}

	/**
	 * Date ("yyyy-MM-dd") and observation time ("HH:mm:ss") in milliseconds,
	 * or the current time if they can't be parsed
	 */
	public static long timeToLong(String date, String observationtime) {
		// The date and time are joined with "-" to match the pattern; Locale.US and the default
		// time zone apply.
		String time = date + "-" + observationtime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
		// dt starts as the current time, so a failed parse returns now instead of failing.
		Date dt = new Date(System.currentTimeMillis());
		try {
			dt = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dt.getTime();
	}

	/**
	 * Maps an MSN sky code to the icon number used by the app, -1 if none
	 */
	public static int getIconNumber(int icon) {
		// Several sky codes share one icon; 32 gives 1 and 27 gives 4, while 44 and any code not
		// listed give -1.
		switch (icon) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 17:
		case 35:
		case 37:
		case 38:
		case 47:
			return 15;
		case 5: 
		case 7: 
			return 26;
		case 6:
			return 101;
		case 8:
			return 25;
		case 9:
		case 11:
		case 18:
		case 40:
			return 100;
		case 10:
		case 12:
		case 45:
			return 12;
		case 13:
		case 14:
		case 15:
		case 16:
		case 41:
		case 42:
		case 43:
		case 46:
			return 19;
		case 19:
		case 20:
		case 21:
			return 11;
		case 22: 
			return 102;
		case 23:
		case 24:
		case 26:
			return 7;
		case 25:
			return 25;
		case 27:
		case 28:
			return 4;
		case 29:
		case 30:
			return 3;
		case 31:
		case 32:
		case 36:
			return 1;
		case 33:
		case 34:
			return 2;
		case 39:
			return 14;
		case 44:
			return -1;
		default:
			return -1;
		}
	}

	private static String readPage(URL url) throws Exception {

		// A new client is made for each call and shut down in finally, so its connections are
		// released even when reading throws.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url.toURI());
		HttpResponse response = client.execute(request);
		Reader reader = null;
		try {
			// InputStreamReader without a charset decodes with the platform default charset.
			reader = new InputStreamReader(response.getEntity().getContent());
			StringBuffer sb = new StringBuffer();
			char[] cbuf = new char[1024];
			while (true) {
				// The body is read in chunks of up to 1024 chars until -1, appending only the
				// count actually read.
				int read = reader.read(cbuf);
				if (read == -1) {
					break;
				}
				sb.append(cbuf, 0, read);
			} 
			return sb.toString();
		} finally {
			// A failure while closing the reader is only printed, so it can't hide the returned
			// page or an earlier exception.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
		}
	}

}
