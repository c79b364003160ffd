/*
 * Fetches an XML weather feed for a latitude and longitude and turns it into a WeatherData holding
 * current conditions, a day-by-day forecast array and a night flag. getXMLInformations builds the
 * request URL, with a language parameter picked from WeatherPreferences.getISO3Language(), and
 * returns the response body as a string, or null after an I/O failure. getWeatherData parses that
 * string with a DOM parser, reads the local, currentconditions and forecast elements, and converts
 * temperatures and wind speed to the units in the user's WeatherPreferences. timeToLong places the
 * first sunrise and sunset times found onto today's date so the result can be flagged as day or
 * night.
 */
package com.pb.weather;

import android.content.Context;

import com.pb.utilities.JavaUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The helper class to get and parse XML weather data
 */
public class AccuWeatherEngine {

	/**
	 * Returns XML feed from AccuWeather
	 */
	public static String getXMLInformations(double latitude, double longitude) {
				
		// Coordinates are appended as Java's default double text, so 51.5 and -0.12 give
		// slat=51.5&slon=-0.12.
		StringBuilder urlStringB = new StringBuilder();
		urlStringB.append("http://thale.accu-weather.com/widget/thale/weather-data.asp?slat=");
		urlStringB.append(latitude);
		urlStringB.append("&slon=");
		urlStringB.append(longitude);
		// The device language, as a three-letter ISO 639-2 code compared case-insensitively,
		// selects a numeric langID; a language absent from this chain adds no langID parameter at
		// all.
		if(WeatherPreferences.getISO3Language().equalsIgnoreCase("spa")) {
			urlStringB.append("&langID=2");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("fra")) {
			urlStringB.append("&langID=3");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("dan")) {
			urlStringB.append("&langID=4");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("por")) {
			urlStringB.append("&langID=5");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("nld")) {
			urlStringB.append("&langID=6");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("nor")) {
			urlStringB.append("&langID=7");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ita")) {
			urlStringB.append("&langID=8");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("deu")) {
			urlStringB.append("&langID=9");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("swe")) {
			urlStringB.append("&langID=10");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("fin")) {
			urlStringB.append("&langID=11");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("zho")) {
			urlStringB.append("&langID=12");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("zho")) {
			urlStringB.append("&langID=13");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("cmn")) {
			urlStringB.append("&langID=14");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("spa")) {
			urlStringB.append("&langID=15");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("osp")) {
			urlStringB.append("&langID=16");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("slk")) {
			urlStringB.append("&langID=17");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ron")) {
			urlStringB.append("&langID=18");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ces")) {
			urlStringB.append("&langID=19");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("hun")) {
			urlStringB.append("&langID=20");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("pol")) {
			urlStringB.append("&langID=21");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("cat")) {
			urlStringB.append("&langID=22");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("por")) {
			urlStringB.append("&langID=23");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("hin")) {
			urlStringB.append("&langID=24");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("rus")) {
			urlStringB.append("&langID=25");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ara")) {
			urlStringB.append("&langID=26");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ell")) {
			urlStringB.append("&langID=27");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("eng")) {
			urlStringB.append("&langID=28");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("jpn")) {
			urlStringB.append("&langID=29");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("kor")) {
			urlStringB.append("&langID=30");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("tur")) {
			urlStringB.append("&langID=31");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("fra")) {
			urlStringB.append("&langID=32");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("heb")) {
			urlStringB.append("&langID=33");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ukr")) {
			urlStringB.append("&langID=35");			
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ind")) {
			urlStringB.append("&langID=36");			
		}

		String urlString = urlStringB.toString();
		HttpURLConnection urlConnection;
		InputStream is;
		String theWeatherPage = null;

		try {
			URL url = new URL(urlString);

			urlConnection = (HttpURLConnection) url.openConnection();
			if(urlConnection != null) {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false); // a GET sends no body
				urlConnection.setDoInput(true);
				// HttpURLConnection throws IOException from getInputStream when the server answers
				// with an error status, so an error page lands in the catch below rather than
				// being returned as text.
				urlConnection.connect();
				is = urlConnection.getInputStream();
				theWeatherPage = JavaUtils.convertStreamToString(is);
			}
		} catch (IOException e) {
			// A null result flows into getWeatherData as a null source, which leaves doc null
			// there and so returns null.
			theWeatherPage = null;
		}
		return theWeatherPage;
	}

	/**
	 * Parse XML data
	 * @param source - XML data
	 * @return parsed XML data
	 */
	public static WeatherData getWeatherData(Context context, String source) {
		// WD is returned filled in, or replaced by null when the XML can't be parsed or lacks an
		// element read below.
		WeatherData WD = new WeatherData();
		// Preferences are read once and decide the temperature and wind conversions for every
		// value in this parse.
		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);
		try {
			InputStream sourceIS = null;
			if (source != null) {
				sourceIS = new ByteArrayInputStream(source.getBytes());
			}

			Document doc = null;
			if (sourceIS != null) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = factory.newDocumentBuilder();
					// Never load external entities referenced by the feed
					db.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					doc = db.parse(sourceIS);
				} catch (Exception e) {
					// Any parser setup or parse failure leaves doc null, which takes the else
					// branch and returns null.
					doc = null;
				}
			}

			if ((doc != null) && (doc.getDocumentElement() != null)) {
				// normalize merges adjacent text nodes so each getTextContent call below sees a
				// single text run.
				doc.getDocumentElement().normalize();

				NodeList local = doc.getElementsByTagName("local");
				// Only the first local element is read; if there is none, item(0) is null and the
				// next call throws NullPointerException, which the outer catch turns into a null
				// result. The currentconditions and forecast lookups behave the same way.
				Node item = local.item(0);
				NodeList localInfos = item.getChildNodes();
				// Child lists include whitespace text nodes; their names match none of the tests,
				// so they are skipped.
				for (int i = 0; i < localInfos.getLength(); i++) {
					Node next = localInfos.item(i);
					if (next.getNodeName().equals("city"))
						WD.setLocationName(next.getTextContent());

					else if (next.getNodeName().equals("time"))
						WD.setTimeStamp(next.getTextContent());
				}

				NodeList currentconditions = doc .getElementsByTagName("currentconditions");
				Node currentconditionsItem = currentconditions.item(0);
				NodeList currentconditionsInfo = currentconditionsItem.getChildNodes();
				for (int i = 0; i < currentconditionsInfo.getLength(); i++) {
					Node next = currentconditionsInfo.item(i);
					if (next.getNodeName().equals("weathertext"))
						WD.setCondition(next.getTextContent());

					else if (next.getNodeName().equals("temperature")) {
						// Feed temperatures are treated as Fahrenheit and converted only when the
						// user prefers Celsius; as with the wind, unparsable text counts as 0.
						if(!WP.isFahrenheit()) {
							WD.setTemp("" + WeatherDataManager.fahrenheitToCelsius(JavaUtils.getFloatValueOfString(next.getTextContent(), 0.0f)));
						} else {
							WD.setTemp(next.getTextContent());
						}
					}

					else if (next.getNodeName().equals("humidity"))
						WD.setHumidity(next.getTextContent());

					else if (next.getNodeName().equals("windspeed")) {
						// The feed speed is in mph. For kmh, 10 mph * 1.609 = 16.09, which is
						// rounded to "16 km/h", and unparsable text counts as 0. Any other unit
						// setting leaves the wind speed unset.
						if(WP.getWindSpeedUnits().equals(WeatherPreferences.MPH)) {
							// The mph case keeps the feed text as is, e.g. "12" becomes "12 mph".
							WD.setWindspeed(next.getTextContent() + " mph");
						} else if(WP.getWindSpeedUnits().equals(WeatherPreferences.KMH)) {
							float t = JavaUtils.getFloatValueOfString(next.getTextContent(), 0.0f);
							t = t * 1.609f;
							WD.setWindspeed(Math.round(t) + " km/h");
						}
					}

					else if (next.getNodeName().equals("winddirection"))
						WD.setWinddirection(next.getTextContent());

					else if (next.getNodeName().equals("visibility"))
						WD.setVisibility(next.getTextContent());

					else if (next.getNodeName().equals("weathericon"))
						WD.setIcon(JavaUtils.getIntegerValueOfString(next.getTextContent(), -1));
				}

				// srise and sset keep the first sunrise and sunset found across all day elements;
				// the null checks stop later days from overwriting them.
				String srise = null, sset = null;
				ArrayList<Forecast> forecastArray = new ArrayList<Forecast>();

				NodeList forecast = doc.getElementsByTagName("forecast");
				Node forecastItem = forecast.item(0);
				NodeList forecastDays = forecastItem.getChildNodes();
				for(int i = 0; i < forecastDays.getLength(); i++) {
					Node next = forecastDays.item(i);
					// A Forecast is created for every child, but only kept when the child is a day
					// element.
					Forecast forecast_day = new Forecast();
					if(next.getNodeName().equals("day")) {
						NodeList dayTimes = next.getChildNodes();
						for(int a = 0; a < dayTimes.getLength(); a++)  {
							Node next2 = dayTimes.item(a);

							if(srise == null && next2.getNodeName().equals("sunrise"))
								srise = next2.getTextContent();
							if(sset == null && next2.getNodeName().equals("sunset"))
								sset = next2.getTextContent();

							if(next2.getNodeName().equals("daycode")) {
								forecast_day.setDay(next2.getTextContent());
							}

							// Only the daytime child supplies condition, icon and temperatures;
							// the icon falls back to -1 when its text is not an integer, and highs
							// and lows are converted like the current temperature.
							if(next2.getNodeName().equals("daytime")) {
								NodeList infos = next2.getChildNodes();

								for (int j = 0; j < infos.getLength(); j++) {
									Node next3 = infos.item(j);

									if (next3.getNodeName().equals("txtshort")) {
										forecast_day.setCondition(next3.getTextContent());
									} else if (next3.getNodeName().equals("weathericon")) {
										forecast_day.setIcon(JavaUtils.getIntegerValueOfString(next3.getTextContent(), -1));
									} else if (next3.getNodeName().equals("hightemperature")) {
										if(!WP.isFahrenheit()) {
											forecast_day.setTempHigh("" + WeatherDataManager.fahrenheitToCelsius(JavaUtils.getFloatValueOfString(next3.getTextContent(), 0.0f)));
										} else {
											forecast_day.setTempHigh(next3.getTextContent());
										}
									} else if (next3.getNodeName().equals("lowtemperature")) {
										if(!WP.isFahrenheit()) {
											forecast_day.setTempLow("" + WeatherDataManager.fahrenheitToCelsius(JavaUtils.getFloatValueOfString(next3.getTextContent(), 0.0f)));
										} else {
											forecast_day.setTempLow(next3.getTextContent());
										}
									}
								}
							}
						}
						// One Forecast is added per day element in document order, even when some
						// of its fields were never set.
						forecastArray.add(forecast_day);
					}
				}
				Forecast[] f = new Forecast[forecastArray.size()];
				forecastArray.toArray(f);

				WD.setForecast(f);

				// Both times fall on today's date, and the flag is night when now is before
				// sunrise or after sunset; with sunrise 6:30 AM, sunset 7:45 PM and a current time
				// of 9:00 PM, night is true.
				long sunrise = timeToLong(srise);
				long sunset = timeToLong(sset);
				if(System.currentTimeMillis() < sunrise || System.currentTimeMillis() > sunset) {
					WD.setNight(true);
				}
				else {
					WD.setNight(false);
				}
			} else {
				WD = null;
			}
		} catch (NullPointerException e) {
			WD = null;
		}
		return WD;
	}

	/**
	 * Today's date at the given time ("hh:mm aa"), in milliseconds
	 */
	public static long timeToLong(String time) {
		// Device date and default time zone are used; Calendar.MONTH counts from zero, hence the
		// +1.
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		// Day and month are not zero-padded, giving text such as "5-3-<year>-6:30 AM", which the
		// parser still accepts for dd and MM.
		String someDate = day + "-" + month+ "-" + year + "-" + time;
		// Locale.US makes the AM/PM marker parse in English regardless of the device language.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-hh:mm aa", Locale.US);
		Date date = null;
		try {
			date = sdf.parse(someDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}
}
