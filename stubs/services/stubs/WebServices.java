// Stand-in web server for the services the app calls (MSN weather, AccuWeather, OpenWeatherMap, Google geocoding and directions), answering each in its own format from the places of stubs/places.csv.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers by path: MSN /data.aspx, AccuWeather /widget/thale/weather-data.asp, OpenWeatherMap
 * /data/2.5/weather and /data/2.5/forecast/daily, Google /maps/api/geocode/json and
 * /maps/api/directions/json. A place is found by name ("Paris", "Paris, France", "paris fr") or
 * as the nearest one within NEAR_METRES of the coordinates asked.
 */
public class WebServices {

	/** Coordinates farther than this from every place are an unknown place */
	static final double NEAR_METRES = 150000;

	/**
	 * Neutral condition: English text, MSN sky code, AccuWeather icon, OpenWeatherMap id, main,
	 * description and icon number, cloud cover %.
	 */
	static final String[][] CONDITIONS = {
		{"sunny", "Sunny", "32", "01", "800", "Clear", "clear sky", "01", "0"},
		{"partlycloudy", "Partly Cloudy", "30", "03", "801", "Clouds", "few clouds", "02", "20"},
		{"mostlycloudy", "Mostly Cloudy", "28", "06", "802", "Clouds", "scattered clouds", "03", "45"},
		{"cloudy", "Cloudy", "26", "07", "804", "Clouds", "overcast clouds", "04", "90"},
		{"fog", "Fog", "20", "11", "741", "Fog", "fog", "50", "75"},
		{"showers", "Showers", "11", "12", "521", "Rain", "shower rain", "09", "75"},
		{"rain", "Rain", "12", "18", "501", "Rain", "moderate rain", "10", "90"},
		{"thunderstorm", "Thunderstorms", "4", "15", "211", "Thunderstorm", "thunderstorm", "11", "90"},
		{"snow", "Snow", "16", "22", "601", "Snow", "snow", "13", "90"},
		{"rainsnow", "Rain and Snow", "5", "29", "616", "Snow", "rain and snow", "13", "90"},
		// no current observation at the station: MSN's code 44 without text; the others give overcast
		{"unavailable", "", "44", "07", "804", "Clouds", "overcast clouds", "04", "90"},
	};
	static final List<String> COMPASS = Arrays.asList("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
			"S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW");

	private static HttpServer server;
	private static List<String[]> places;

	/** Starts the server on 127.0.0.1:port; a second start, or a port already served, does nothing */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			places = new ArrayList<String[]>();
			for (String line : Files.readAllLines(Paths.get("stubs/places.csv"), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					places.add(line.split(","));
				}
			}
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/", WebServices::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			// a copy of this class from another class loader already serves the port
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		Object[] reply;
		try {
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i).toLowerCase(Locale.ROOT), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			// No key parameter is checked for any service, so keyless requests are answered.
			// OpenWeatherMap instead replies 401 without one, and Google's geocoding and
			// directions reply REQUEST_DENIED.
			switch (ex.getRequestURI().getPath()) {
			case "/data.aspx": reply = msn(q); break;
			case "/widget/thale/weather-data.asp": reply = accuWeather(q); break;
			case "/data/2.5/weather": reply = owm(q, false); break;
			case "/data/2.5/forecast/daily": reply = owm(q, true); break;
			case "/maps/api/geocode/json": reply = geocode(q); break;
			case "/maps/api/directions/json": reply = directions(q); break;
			default: reply = new Object[] {404, "text/plain", "Not found"};
			}
		} catch (RuntimeException e) {
			reply = new Object[] {400, "text/plain", "Bad request: " + e};
		}
		byte[] body = ((String) reply[2]).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply[1] + "; charset=utf-8");
		ex.sendResponseHeaders((Integer) reply[0], body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- MSN: <weatherdata><weather ...><current .../><forecast .../>...</weather></weatherdata>

	private static Object[] msn(Map<String, String> q) {
		String[] p = place(q.get("weasearchstr"));
		if (p == null) {
			return new Object[] {200, "text/xml", "<?xml version=\"1.0\"?>\n<weatherdata/>"};
		}
		boolean f = !"C".equalsIgnoreCase(q.get("weadegreetype"));
		String culture = q.containsKey("culture") ? q.get("culture") : "en-US";
		Locale locale = Locale.forLanguageTag(culture.replace('_', '-'));
		ZonedDateTime now = ZonedDateTime.now(zone(p));
		String[] c = condition(p[6]);
		int wind = f ? mph(p[9]) : Integer.parseInt(p[9]);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<weatherdata>\n");
		x.append("<weather weatherlocationcode=\"wc:").append(p[2]).append(places.indexOf(p) + 1)
			.append("\" weatherlocationname=\"").append(xml(p[0] + ", " + p[1]))
			.append("\" url=\"http://weather.service.msn.com/").append(xml(culture))
			.append("/\" degreetype=\"").append(f ? "F" : "C")
			.append("\" lat=\"").append(p[3]).append("\" long=\"").append(p[4])
			.append("\" timezone=\"").append(now.getOffset().getTotalSeconds() / 3600).append("\">\n");
		// Feels-like repeats the measured temperature here, and so does AccuWeather's realfeel
		// below; the real services send an apparent temperature that can differ from it.
		x.append("<current temperature=\"").append(temp(p[7], f)).append("\" skycode=\"").append(c[2])
			.append("\" skytext=\"").append(c[1]).append("\" date=\"").append(now.toLocalDate())
			.append("\" observationtime=\"").append(now.format(DateTimeFormatter.ofPattern("HH:mm:00")))
			.append("\" observationpoint=\"").append(xml(p[0])).append("\" feelslike=\"").append(temp(p[7], f))
			.append("\" humidity=\"").append(p[8]).append("\" winddisplay=\"").append(wind).append(f ? " mph " : " km/h ").append(p[10])
			.append("\" day=\"").append(now.getDayOfWeek().getDisplayName(TextStyle.FULL, locale))
			.append("\" shortday=\"").append(now.getDayOfWeek().getDisplayName(TextStyle.SHORT, locale))
			.append("\" windspeed=\"").append(wind).append("\"/>\n");
		for (int d = 0; d < 5; d++) {
			String[] fc = condition(p[11 + 3 * d]);
			LocalDate date = now.toLocalDate().plusDays(d);
			x.append("<forecast low=\"").append(temp(p[13 + 3 * d], f)).append("\" high=\"").append(temp(p[12 + 3 * d], f))
				.append("\" skycodeday=\"").append(fc[2]).append("\" skytextday=\"").append(fc[1])
				.append("\" date=\"").append(date)
				.append("\" day=\"").append(date.getDayOfWeek().getDisplayName(TextStyle.FULL, locale))
				.append("\" shortday=\"").append(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, locale)).append("\"/>\n");
		}
		return new Object[] {200, "text/xml", x.append("</weather>\n</weatherdata>\n").toString()};
	}

	// ---- AccuWeather: <adc_database><units/><local/><currentconditions/><forecast><day/>...

	private static Object[] accuWeather(Map<String, String> q) {
		String[] p = nearest(latLon(q.get("slat") + "," + q.get("slon")));
		if (p == null) {
			return new Object[] {200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<adc_database><failure>Invalid Location Provided</failure></adc_database>\n"};
		}
		boolean f = !"1".equals(q.get("metric"));
		ZonedDateTime now = ZonedDateTime.now(zone(p));
		DateTimeFormatter clock = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
		String[] c = condition(p[6]);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<adc_database>\n");
		x.append("<units><temp>").append(f ? "F" : "C").append("</temp><dist>").append(f ? "MI" : "KM")
			.append("</dist><speed>").append(f ? "MPH" : "KPH").append("</speed></units>\n");
		x.append("<local><city>").append(xml(p[0])).append("</city><country code=\"").append(p[2]).append("\">")
			.append(xml(p[1])).append("</country><lat>").append(p[3]).append("</lat><lon>").append(p[4])
			.append("</lon><time>").append(now.format(DateTimeFormatter.ofPattern("HH:mm")))
			.append("</time><currentGmtOffset>").append(now.getOffset().getTotalSeconds() / 3600.0).append("</currentGmtOffset></local>\n");
		x.append("<currentconditions><observationtime>").append(now.format(clock))
			.append("</observationtime><temperature>").append(temp(p[7], f))
			.append("</temperature><realfeel>").append(temp(p[7], f))
			.append("</realfeel><humidity>").append(p[8]).append("%</humidity><weathertext>").append(c[1])
			.append("</weathertext><weathericon>").append(c[3]).append("</weathericon><windspeed>")
			.append(f ? mph(p[9]) : Integer.parseInt(p[9])).append("</windspeed><winddirection>").append(p[10])
			.append("</winddirection><visibility>").append(f ? 10 : 16).append("</visibility></currentconditions>\n<forecast>\n");
		for (int d = 0; d < 5; d++) {
			String[] fc = condition(p[11 + 3 * d]);
			LocalDate date = now.toLocalDate().plusDays(d);
			x.append("<day number=\"").append(d + 1).append("\"><obsdate>").append(date.format(DateTimeFormatter.ofPattern("M/d/yyyy")))
				.append("</obsdate><daycode>").append(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US))
				.append("</daycode><sunrise>").append(sun(p, date, true).format(clock))
				.append("</sunrise><sunset>").append(sun(p, date, false).format(clock))
				.append("</sunset><daytime><txtshort>").append(fc[1]).append("</txtshort><weathericon>").append(fc[3])
				.append("</weathericon><hightemperature>").append(temp(p[12 + 3 * d], f))
				.append("</hightemperature><lowtemperature>").append(temp(p[13 + 3 * d], f))
				.append("</lowtemperature></daytime></day>\n");
		}
		return new Object[] {200, "text/xml", x.append("</forecast>\n</adc_database>\n").toString()};
	}

	// ---- OpenWeatherMap: current weather, or the daily forecast; units standard (K), metric, imperial

	private static Object[] owm(Map<String, String> q, boolean daily) {
		String[] p = q.containsKey("q") ? place(q.get("q")) : nearest(latLon(q.get("lat") + "," + q.get("lon")));
		if (p == null) {
			return new Object[] {404, "application/json", "{\"message\":\"Error: Not found city\",\"cod\":\"404\"}"};
		}
		String units = q.containsKey("units") ? q.get("units") : "standard";
		ZonedDateTime now = ZonedDateTime.now(zone(p));
		Map<String, Object> coord = map("lon", Double.parseDouble(p[4]), "lat", Double.parseDouble(p[3]));
		double wind = Integer.parseInt(p[9]) / ("imperial".equals(units) ? 1.609 : 3.6);
		// The direction is only ever one of the 16 compass points, rounded down by integer
		// division: NNE, at index 1, gives 45 / 2 = 22. OpenWeatherMap reports any degree.
		int deg = COMPASS.indexOf(p[10]) * 45 / 2;
		int id = places.indexOf(p) + 1;
		if (!daily) {
			long rise = sun(p, now.toLocalDate(), true).toEpochSecond(), set = sun(p, now.toLocalDate(), false).toEpochSecond();
			boolean day = now.toEpochSecond() >= rise && now.toEpochSecond() <= set;
			String[] c = condition(p[6]);
			// Pressure is always 1013 here, where OpenWeatherMap reports the measured value.
			return new Object[] {200, "application/json", new Gson().toJson(map("coord", coord,
				"sys", map("type", 1, "id", id, "message", 0, "country", p[2], "sunrise", rise, "sunset", set),
				"weather", Arrays.asList(weather(c, day)), "base", "stations",
				"main", map("temp", owmTemp(p[7], units), "humidity", Integer.parseInt(p[8]), "pressure", 1013,
					"temp_min", owmTemp(p[13], units), "temp_max", owmTemp(p[12], units)),
				"wind", map("speed", round(wind), "deg", deg), "clouds", map("all", Integer.parseInt(c[8])),
				"dt", now.toEpochSecond(), "id", id, "name", p[0], "cod", 200))};
		}
		// Clamped to 1..5 because each place holds five forecast days, whereas OpenWeatherMap's
		// daily forecast accepts up to 16.
		int cnt = q.containsKey("cnt") ? Math.min(Math.max(Integer.parseInt(q.get("cnt")), 1), 5) : 5;
		List<Object> list = new ArrayList<Object>();
		for (int d = 0; d < cnt; d++) {
			String[] fc = condition(p[11 + 3 * d]);
			String high = p[12 + 3 * d], low = p[13 + 3 * d];
			String mid = "" + (Integer.parseInt(high) + Integer.parseInt(low)) / 2;
			// Morn and night both repeat the low, and eve is the integer midpoint of high and low
			// (29 and 17 give 23), where the service forecasts each separately.
			list.add(map("dt", now.toLocalDate().plusDays(d).atTime(12, 0).atZone(now.getZone()).toEpochSecond(),
				"temp", map("day", owmTemp(high, units), "min", owmTemp(low, units), "max", owmTemp(high, units),
					"night", owmTemp(low, units), "eve", owmTemp(mid, units), "morn", owmTemp(low, units)),
				"pressure", 1013, "humidity", Integer.parseInt(p[8]), "weather", Arrays.asList(weather(fc, true)),
				"speed", round(wind), "deg", deg, "clouds", Integer.parseInt(fc[8])));
		}
		return new Object[] {200, "application/json", new Gson().toJson(map("cod", "200", "message", 0,
			"city", map("id", id, "name", p[0], "coord", coord, "country", p[2], "population", 0),
			"cnt", cnt, "list", list))};
	}

	private static Map<String, Object> weather(String[] c, boolean day) {
		return map("id", Integer.parseInt(c[4]), "main", c[5], "description", c[6], "icon", c[7] + (day ? "d" : "n"));
	}

	// ---- Google geocoding: address= by name, latlng= the nearest place

	private static Object[] geocode(Map<String, String> q) {
		List<String[]> found = new ArrayList<String[]>();
		if (q.containsKey("address")) {
			for (String[] p : places) {
				if (matches(p, q.get("address"))) {
					found.add(p);
				}
			}
		} else if (q.containsKey("latlng")) {
			String[] p = nearest(latLon(q.get("latlng")));
			if (p != null) {
				found.add(p);
			}
		}
		List<Object> results = new ArrayList<Object>();
		for (String[] p : found) {
			results.add(map("address_components", Arrays.asList(
					map("long_name", p[0], "short_name", p[0], "types", Arrays.asList("locality", "political")),
					map("long_name", p[1], "short_name", p[2], "types", Arrays.asList("country", "political"))),
				"formatted_address", p[0] + ", " + p[1],
				"geometry", map("location", map("lat", Double.parseDouble(p[3]), "lng", Double.parseDouble(p[4])), "location_type", "APPROXIMATE"),
				"types", Arrays.asList("locality", "political")));
		}
		return new Object[] {200, "application/json", new Gson().toJson(map("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"))};
	}

	// ---- Google directions: north or south to the destination's latitude, then east or west to it

	private static Object[] directions(Map<String, String> q) {
		double[] a = point(q.get("origin")), b = point(q.get("destination"));
		if (a == null || b == null) {
			return new Object[] {200, "application/json", "{\"routes\":[],\"status\":\"NOT_FOUND\"}"};
		}
		double[] corner = {b[0], a[1]};
		boolean north = b[0] >= a[0];
		double east = (b[1] - a[1] + 540) % 360 - 180;
		List<Object> steps = Arrays.asList(
			step("Head <b>" + (north ? "north" : "south") + "</b>", a, corner),
			step("Turn <b>" + (north == (east >= 0) ? "right" : "left") + "</b> and drive <b>" + (east >= 0 ? "east" : "west")
				+ "</b> to the destination", corner, b));
		int metres = metres(a, corner) + metres(corner, b);
		Map<String, Object> leg = map("distance", distance(metres), "duration", duration(metres),
			"start_address", address(a), "end_address", address(b),
			"start_location", latLng(a), "end_location", latLng(b), "steps", steps);
		return new Object[] {200, "application/json", new Gson().toJson(map("routes",
			Arrays.asList(map("summary", "", "legs", Arrays.asList(leg))), "status", "OK"))};
	}

	private static Map<String, Object> step(String html, double[] from, double[] to) {
		int m = metres(from, to);
		return map("html_instructions", html, "distance", distance(m), "duration", duration(m),
			"start_location", latLng(from), "end_location", latLng(to), "travel_mode", "DRIVING");
	}

	private static Map<String, Object> distance(int metres) {
		return map("value", metres, "text", metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000.0));
	}

	// at 50 km/h
	private static Map<String, Object> duration(int metres) {
		int s = (int) (metres / 13.9), m = s < 3600 ? Math.max(1, s / 60) : s / 60 % 60;
		return map("value", s, "text", (s < 3600 ? "" : s / 3600 + " hours ") + m + (m == 1 ? " min" : " mins"));
	}

	private static Map<String, Object> latLng(double[] p) {
		return map("lat", p[0], "lng", p[1]);
	}

	private static String address(double[] ll) {
		String[] p = nearest(ll);
		return p != null ? p[0] + ", " + p[1] : ll[0] + "," + ll[1];
	}

	/** "LAT,LON" as it is, or the coordinates of a place named; null when neither */
	private static double[] point(String s) {
		double[] ll = latLon(s);
		String[] p = ll == null ? place(s) : null;
		return ll != null ? ll : p != null ? new double[] {Double.parseDouble(p[3]), Double.parseDouble(p[4])} : null;
	}

	// ---- places

	/** A place from "LAT,LON" (the nearest) or from its name; null if none */
	private static String[] place(String s) {
		if (s == null) {
			return null;
		}
		if (latLon(s) != null) {
			return nearest(latLon(s));
		}
		for (String[] p : places) {
			if (matches(p, s)) {
				return p;
			}
		}
		return null;
	}

	/** "Paris", "Paris, France", "paris fr": the name, then optionally the country or its code */
	private static boolean matches(String[] p, String s) {
		String t = s.replace(',', ' ').trim().replaceAll("\\s+", " ");
		return t.equalsIgnoreCase(p[0]) || t.equalsIgnoreCase(p[0] + " " + p[1]) || t.equalsIgnoreCase(p[0] + " " + p[2]);
	}

	/** "LAT,LON" as numbers, null if s is not that */
	private static double[] latLon(String s) {
		String[] ll = s == null ? new String[0] : s.split(",");
		try {
			return ll.length == 2 ? new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The place nearest to the coordinates within NEAR_METRES, or null */
	private static String[] nearest(double[] a) {
		if (a == null) {
			return null;
		}
		String[] best = null;
		int bestMetres = (int) NEAR_METRES;
		for (String[] p : places) {
			int m = metres(a, new double[] {Double.parseDouble(p[3]), Double.parseDouble(p[4])});
			if (m <= bestMetres) {
				best = p;
				bestMetres = m;
			}
		}
		return best;
	}

	/** Great-circle distance in metres */
	private static int metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** Sunrise or sunset of the day at the place, in its time zone (approximate solar formula) */
	private static ZonedDateTime sun(String[] p, LocalDate date, boolean rise) {
		int n = date.getDayOfYear();
		double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI / 365 * (n + 10)));
		double lat = Math.toRadians(Double.parseDouble(p[3]));
		double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
		// polar day or night: clamped to a sunrise and sunset at noon or midnight
		double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
		double b = 2 * Math.PI * (n - 81) / 364;
		double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		double minutesUtc = 720 - 4 * Double.parseDouble(p[4]) - equationOfTime + (rise ? -4 : 4) * h;
		return date.atStartOfDay(ZoneOffset.UTC).plusSeconds(Math.round(minutesUtc * 60)).withZoneSameInstant(zone(p));
	}

	private static ZoneId zone(String[] p) {
		return ZoneId.of(p[5]);
	}

	private static String[] condition(String name) {
		for (String[] c : CONDITIONS) {
			if (c[0].equals(name)) {
				return c;
			}
		}
		throw new IllegalArgumentException("unknown condition " + name);
	}

	// ---- units and formats

	private static int temp(String celsius, boolean fahrenheit) {
		int c = Integer.parseInt(celsius);
		return fahrenheit ? (int) Math.round(c * 9 / 5.0 + 32) : c;
	}

	/** Kelvin, or °C for "metric", °F for "imperial" */
	private static double owmTemp(String celsius, String units) {
		int c = Integer.parseInt(celsius);
		return "imperial".equals(units) ? round(c * 9 / 5.0 + 32) : "metric".equals(units) ? c : round(c + 273.15);
	}

	private static int mph(String kmh) {
		return (int) Math.round(Integer.parseInt(kmh) / 1.609);
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}
