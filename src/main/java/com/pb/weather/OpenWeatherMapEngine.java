/*
 * Fetches current conditions and a daily forecast from the OpenWeatherMap web service and turns
 * them into the app's WeatherData model. getJSONInformations tries coordinates first and falls
 * back to a locality and country query. Both build a URL template that getJson expands into two
 * requests, fetched through readPage and parsed with Gson into the inner OWMCurrent and
 * OWMForecast classes. getJson wraps both results in one OWM object and serializes it again, so a
 * single JSON string carries both parts. getWeatherData later parses that string back and maps it
 * onto WeatherData and Forecast objects, converting units by the user's WeatherPreferences.
 */
package com.pb.weather;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.JavaUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenWeatherMapEngine {

	/**
	 * Number of forecast days requested; getJson appends it as the cnt parameter of the forecast
	 * URL.
	 */
	public static final int DAYS_FORECAST = 5;

	public static final String CURRENT_CODITION_QUERY = "weather";
	public static final String FORECAST_CONDITION_QUERY = "forecast/daily";
	public static final String API_KEY = "YOUR_OPENWEATHERMAP_APPID";
	/**
	 * URL template: getJson replaces QUERY with an endpoint path, and the two query builders
	 * replace LANGUAGE with the locale's language code before appending location parameters.
	 */
	public static final String HOST = "http://api.openweathermap.org/data/2.5/QUERY?APPID=" + API_KEY + "&lang=LANGUAGE";

	/**
	 * Returns the combined JSON from getJson, or null when neither query yields anything. The
	 * locality query runs when the coordinate result is empty, or when it contains "error" in any
	 * case and both a locality and a country are given. Its result replaces the first only when it
	 * is not empty, so an error body is kept if the fallback also fails.
	 */
	public static String getJSONInformations(double latitude, double longitude,
			String locality, String country) {
		String source = null;

		if (Double.valueOf(latitude) != null
				&& Double.valueOf(longitude) != null) {
			source = getJSONInfoFromGeoCoordinates(latitude, longitude);
		}

		boolean isSourceNull = JavaUtils.isEmpty(source);
		boolean isItErrorSource = JavaUtils.isNotEmpty(source) ? (source
				.toLowerCase().contains("error") && JavaUtils
				.isNotEmpty(locality) && JavaUtils.isNotEmpty(country)) : false;

		if (isSourceNull || isItErrorSource) {
			String newSource = getJSONInfoFromLocalityName(locality, country);
			if (JavaUtils.isNotEmpty(newSource)) {
				source = newSource;
			}
		}

		return source;
	}

	public static String getJSONInfoFromGeoCoordinates(double latitude,
			double longitude) {
		String s = HOST;

		// The default locale string is cut to its part before the underscore, so en_US gives en;
		// without an underscore its first two characters are used.
		String lang = Locale.getDefault().toString();
		if (lang.contains("_")) {
			String[] parsed = lang.split("_");
			lang = parsed[0];
		} else {
			lang = "" + lang.toCharArray()[0] + lang.toCharArray()[1];
		}

		s = s.replace("LANGUAGE", lang);
		// &lat=42.3&lon=32.12
		String lat = Double.toString(latitude);
		String lng = Double.toString(longitude);
		// Placeholders are appended and then replaced, while QUERY stays in the string for getJson
		// to fill.
		s += "&lat=LATITUDE&lon=LONGITUDE";

		s = s.replace("LATITUDE", lat);
		s = s.replace("LONGITUDE", lng);
		return getJson(s);
	}

	/**
	 * Returns null without any request unless both locality and country are non-empty.
	 */
	public static String getJSONInfoFromLocalityName(String locality,
			String country) {
		String jSON = null;
		if (JavaUtils.isNotEmpty(locality) && JavaUtils.isNotEmpty(country)) {
			String s = HOST;

			String lang = Locale.getDefault().toString();
			if (lang.contains("_")) {
				String[] parsed = lang.split("_");
				lang = parsed[0];
			} else {
				lang = "" + lang.toCharArray()[0] + lang.toCharArray()[1];
			}

			s = s.replace("LANGUAGE", lang);
			// The q parameter becomes the locality, then a comma and the country, so Paris and
			// France give q=Paris,%20France; when the two names are equal ignoring case, only the
			// locality is sent.
			s += "&q=LOCALITYCOUNTRY";

			s = s.replace("LOCALITY", Uri.encode(locality));
			if (JavaUtils.isNotEmpty(country)
					&& !locality.equalsIgnoreCase(country)) {
				s = s.replace("COUNTRY", ", " + Uri.encode(country));
			} else {
				s = s.replace("COUNTRY", "");
			}
			// The names are URL-encoded; the space after the comma is escaped here.
			s = s.replace(" ", "%20");

			jSON = getJson(s);
		}
		return jSON;
	}

	/**
	 * source is a URL template that still holds QUERY. It is expanded once for current conditions
	 * and once for the daily forecast with cnt=5. Each request and parse sits in its own try
	 * block, so a failed forecast still leaves the current conditions usable.
	 */
	public static String getJson(String source) {

		String result = null;

		String sCurrent = source.replace("QUERY", CURRENT_CODITION_QUERY);
		String sForecast = source.replace("QUERY", FORECAST_CONDITION_QUERY);
		sForecast = sForecast + "&cnt=" + DAYS_FORECAST;

		OWMCurrent current = null;
		String currentJson = null;
		try {
			URL infoUrl = new URL(sCurrent);
			currentJson = readPage(infoUrl);
			if (JavaUtils.isNotEmpty(currentJson)) {
				// OWMCurrent is an inner class, so an outer instance is built only to create one;
				// fromJson ignores the receiver's fields and returns a new object, or null on
				// malformed JSON.
				current = new OpenWeatherMapEngine().new OWMCurrent()
						.fromJson(currentJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		OWMForecast forecast = null;
		String forecastJson = null;
		try {
			URL infoUrl = new URL(sForecast);
			forecastJson = readPage(infoUrl);
			if (JavaUtils.isNotEmpty(forecastJson)) {
				forecast = new OpenWeatherMapEngine().new OWMForecast()
						.fromJson(forecastJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the current conditions decide the result: without them the method returns null even
		// if the forecast arrived, while a null forecast is left out by Gson's default
		// serialization.
		if (current != null) {
			OWM owm = new OpenWeatherMapEngine().new OWM(current, forecast);
			result = owm.toJson();
		}

		return result;
	}

	/**
	 * Maps the combined JSON from getJson onto a WeatherData; when the JSON cannot be parsed or
	 * has no current part, an empty WeatherData is returned rather than null.
	 */
	public static WeatherData getWeatherData(Context context, String source) {

		WeatherData WD = new WeatherData();
		WeatherPreferences WP = WeatherPreferencesManager
				.getPreferences(context);

		OWM owm = new OpenWeatherMapEngine().new OWM().fromJson(source);

		if (owm != null && owm.current != null) {
			// from OWM object parse OWMCurrent object
			OWMCurrent current = owm.current;

			// locality name
			WD.setLocationName(current.name);

			// latitude and longitude for sunrise/sunset calculation
			double latitude = current.coord.lat;
			double longitude = current.coord.lon;
			Location location = new Location("");
			location.setLatitude(latitude);
			location.setLongitude(longitude);

			// Weather object
			Weather currentWeather = current.weather[0];

			// icon
			WD.setIcon(getIconNumber(currentWeather.id, currentWeather.icon));

			// temperature
			float currentTempCelsius = WeatherDataManager.kelvinToCelsius(current.main.temp);
			// Kelvin to Celsius, rounded: 300 K gives 26.85, shown as "27".
			// Fahrenheit is derived from the unrounded value: 26.85 gives 80.
			WD.setTemp("" + Math.round(currentTempCelsius));
			if (WP.isFahrenheit()) {
				WD.setTemp("" + WeatherDataManager.celsiusToFahrenheit(currentTempCelsius));
			}

			// condition
			WD.setCondition(currentWeather.description);

			// humidity
			WD.setHumidity(Math.round(current.main.humidity) + "%");

			// windspeed
			if (WP.getWindSpeedUnits().equals(WeatherPreferences.MPH)) {
				float windspeed = current.wind.speed * 2.237f; // the service sends metres per second
				WD.setWindspeed(Math.round(windspeed) + " mph");
			} else if (WP.getWindSpeedUnits().equals(WeatherPreferences.KMH)) {
				float windspeed = current.wind.speed;
				// The service sends metres per second: 10 m/s * 3.6 = 36, shown as "36 km/h".
				// Any other unit leaves the wind speed unset.
				windspeed = windspeed * 3.6f;
				WD.setWindspeed(Math.round(windspeed) + " km/h");
			}

			// winddirection
			WD.setWinddirection("" + current.wind.deg);

			// visibility
			WD.setVisibility(null);

			// isNight (calculated from sunrise and sunset time at the location)
			boolean isNight = false;
			// Night is decided from today's official sunrise and sunset at the reported
			// coordinates in the device time zone: a time between the two, inclusive, counts as
			// day, and any other time as night.
			SunriseSunsetCalculator SSC = new SunriseSunsetCalculator(location,
					TimeZone.getDefault());
			if (SSC != null) {
				long sunrise = SSC.getOfficialSunriseCalendarForDate(
						Calendar.getInstance()).getTimeInMillis();
				long sunset = SSC.getOfficialSunsetCalendarForDate(
						Calendar.getInstance()).getTimeInMillis();

				if (System.currentTimeMillis() >= sunrise
						&& System.currentTimeMillis() <= sunset) {
					isNight = false;
				} else {
					isNight = true;
				}
			}
			WD.setNight(isNight);

			// hour of the day string (current time)
			WD.setTimeStamp(CalendarManager.getDateTimeSimpleFormat(current.dt
					* 1000));
			WD.setTime(current.dt * 1000);

			// OWM forecast from OWM object
			OWMForecast forecast = owm.forecast;
			// A forecast that failed, or came without a list, gives no forecast days. Each day, like
			// the current entry, needs at least one weather element.
			OWMForecast.Day[] forecastdays = forecast != null && forecast.list != null ? forecast.list : new OWMForecast.Day[0];

			ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
			Forecast f = null;
			for (int i = 0; i < forecastdays.length; i++) {
				OWMForecast.Day day = forecastdays[i];
				Weather dayWeather = day.weather[0];

				// forecast object
				f = new Forecast();
				f.setCondition(dayWeather.description);

				// Each day's dt, in seconds, becomes a date in the device's default time zone to
				// look up its day name.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(day.dt * 1000);
				String dayName = CalendarManager.getDayName(
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				f.setDay(dayName);

				f.setIcon(getIconNumber(dayWeather.id, dayWeather.icon));

				float high = WeatherDataManager.kelvinToCelsius(day.temp.max);
				float low = WeatherDataManager.kelvinToCelsius(day.temp.min);

				// Unlike the current temperature, which is first set in Celsius and then
				// overwritten, each high and low is set once, either as rounded Celsius or as
				// Fahrenheit from the unrounded value.
				if (!WP.isFahrenheit()) {
					f.setTempHigh("" + Math.round(high));
					f.setTempLow("" + Math.round(low));
				} else {
					f.setTempHigh("" + WeatherDataManager.celsiusToFahrenheit(high));
					f.setTempLow("" + WeatherDataManager.celsiusToFahrenheit(low));
				}

				forecasts.add(f);
			}
			Forecast[] forecastArray = new Forecast[forecasts.size()];
			forecasts.toArray(forecastArray);

			WD.setForecast(forecastArray);
		}

		return WD;
	}

	/**
	 * Reads a timestamp like the one below in the device's default time zone; on a parse failure
	 * it logs the error and returns the current time instead.
	 */
	public static long timeToLong(String dt_txt) {

		// 2013-03-30 11:00:00
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		Date dt = new Date(System.currentTimeMillis());

		try {
			dt = sdf.parse(dt_txt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dt.getTime();
	}

	/**
	 * Maps an OpenWeatherMap icon code to the app's icon number. The digits before the d or n
	 * suffix choose the case, so "10n" gives 10 and then 13. An unlisted number, or a name with
	 * neither letter, gives -1. The id argument does not affect the result.
	 */
	public static int getIconNumber(int id, String iconName) {
		int iconnumber = 0;

		// icon names look like "01d" (day) or "10n" (night)
		if (iconName.contains("d")) {
			String[] parse = iconName.split("d");
			String number = parse[0];
			if (JavaUtils.isNotEmpty(number)) {
				iconnumber = JavaUtils.getIntegerValueOfString(number, 0);
			}
		} else if (iconName.contains("n")) {
			String[] parse = iconName.split("n");
			String number = parse[0];
			if (JavaUtils.isNotEmpty(number)) {
				iconnumber = JavaUtils.getIntegerValueOfString(number, 0);
			}
		}

		int icon = -1;
		switch (iconnumber) {
		case 1:
			icon = 1;
			break;
		case 2:
			icon = 3;
			break;
		case 3:
			icon = 4;
			break;
		case 4:
			icon = 7;
			break;
		case 9:
			icon = 12;
			break;
		case 10:
			icon = 13;
			break;
		case 11:
			icon = 40;
			break;
		case 13:
			icon = 19;
			break;
		case 50:
			icon = 11;
			break;
		default:
			icon = -1;
			break;
		}

		return icon;
	}

	/**
	 * Performs a blocking HTTP GET and returns the whole body as text, read in 1024-character
	 * chunks with the platform default charset and without checking the status code. The finally
	 * block closes the reader and shuts down the client's connection manager, whether reading
	 * succeeds or throws.
	 */
	private static String readPage(URL url) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.toURI());
		HttpResponse httpResponse = httpClient.execute(httpGet);

		Reader reader = null;
		try {
			reader = new InputStreamReader(httpResponse.getEntity().getContent());

			StringBuffer sb = new StringBuffer();
			{
				int read;
				char[] cbuf = new char[1024];
				while ((read = reader.read(cbuf)) != -1)
					sb.append(cbuf, 0, read);
			}

			return sb.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
	}

	/*
	 * 
	 * Classes that depict OpenWeatherMap (OWM) JSON structure
	 * 
	 */

	class OWM {

		/**
		 * Gson fills these from the JSON keys "current" and "forecast" by field name, so renaming
		 * them breaks reading back saved strings.
		 */
		OWMCurrent current;
		OWMForecast forecast;

		public OWM() {}
		
		public OWM(OWMCurrent current, OWMForecast forecast) {
			super();
			this.current = current;
			this.forecast = forecast;

		}

		/**
		 * Produces the single string that getWeatherData later parses back.
		 */
		public String toJson() {
			return new Gson().toJson(this);
		}

		/**
		 * Returns a new object rather than filling this one; malformed JSON yields null.
		 */
		public OWM fromJson(String json) {
			OWM owm = null;
			try {
				owm = new Gson().fromJson(json, OWM.class);
			} catch (JsonSyntaxException e) {
			}
			return owm;
		}
	}

	class OWMCurrent {

		/**
		 * Fields mirror the current-conditions response by name for Gson; getWeatherData reads
		 * main.temp as kelvin, dt as seconds and wind.speed as metres per second.
		 */
		Coord coord;
		Sys sys;
		Weather[] weather;
		String base;
		Main main;
		Wind wind;
		Clouds clouds;
		long dt;
		String id;
		String name;
		int cod;

		class Wind {
			float speed;
			float deg;
		}

		class Clouds {
			float all;
		}

		public String toJson() {
			return new Gson().toJson(this);
		}

		public OWMCurrent fromJson(String json) {
			OWMCurrent o = null;
			try {
				o = new Gson().fromJson(json, OWMCurrent.class);
			} catch (JsonSyntaxException e) {
			}
			return o;
		}

		class Sys {
			int type;
			String id;
			String message;
			String country;

			long sunrise;
			long sunset;
		}

		class Main {
			float temp;
			float humidity;
			float pressure;
			float temp_min;
			float temp_max;
		}
	}

	class OWMForecast {

		/**
		 * Fields mirror the daily forecast response by name; list holds the Day entries that
		 * getWeatherData turns into Forecast objects.
		 */
		String message;
		int cod;
		int cnt;
		City city;
		Day[] list;

		public String toJson() {
			return new Gson().toJson(this);
		}

		public OWMForecast fromJson(String json) {
			OWMForecast o = null;
			try {
				o = new Gson().fromJson(json, OWMForecast.class);
			} catch (JsonSyntaxException e) {
			}
			return o;
		}

		class City {
			String id;
			String name;
			Coord coord;
			String country;
			int population;
		}

		class Day {
			long dt;

			Temp temp;

			float humidity;
			float pressure;

			float speed;
			float deg;

			int clouds;
			float rain;

			Weather[] weather;

			class Temp {
				float day;
				float min;
				float max;
				float night;
				float eve;
				float morn;
			}
		}
	}

	class Weather {

		/**
		 * One condition element: icon feeds getIconNumber and description becomes the condition
		 * text.
		 */
		String icon;
		int id;
		String main;
		String description;

	}

	class Coord {
		/**
		 * Used by getWeatherData to place the sunrise and sunset calculation.
		 */
		double lat;
		double lon;
	}
}
