/*
 * Implements Parser for a Google Directions URL: parse sends one HTTP request, checks the reply's
 * status and builds a Route from the first route in the reply. Each step becomes a Segment holding
 * its instruction text with HTML tags removed. Any failure, from the network to a missing field,
 * gives null, the same result as a status other than OK.
 */
package com.pb.maps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a Google Directions JSON reply and reads its first route: the steps of all legs in
 * order, and the sum of the legs' distances.
 */
public class GoogleDirectionsParser implements Parser {

	/**
	 * Full request URL, query included; no parameter is added to it here.
	 */
	private final String feedUrl;

	public GoogleDirectionsParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	@Override
	public Route parse() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
			JsonObject json;
			try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
				// The whole reply is parsed before the connection is released in the finally
				// block.
				json = JsonParser.parseReader(reader).getAsJsonObject();
			} finally {
				connection.disconnect();
			}
			// A status other than OK (NOT_FOUND, ZERO_RESULTS...) has no route.
			if (!"OK".equals(json.get("status").getAsString())) {
				return null;
			}
			// Only the first route is read; any alternatives are ignored.
			JsonObject route = json.getAsJsonArray("routes").get(0).getAsJsonObject();
			List<Segment> segments = new ArrayList<Segment>();
			int length = 0;
			for (JsonElement leg : route.getAsJsonArray("legs")) {
				// Distance values are in metres: two legs of 1200 and 800 give a length of 2000.
				length += leg.getAsJsonObject().getAsJsonObject("distance").get("value").getAsInt();
				JsonArray steps = leg.getAsJsonObject().getAsJsonArray("steps");
				for (JsonElement step : steps) {
					// "Head <b>north</b>" becomes "Head north"
					String html = step.getAsJsonObject().get("html_instructions").getAsString();
					// The pattern matches from each "<" to the next ">", so "Turn <b>left</b>"
					// becomes "Turn left".
					segments.add(new Segment(html.replaceAll("<[^>]*>", "")));
				}
			}
			return new Route(segments, length);
		} catch (Exception e) {
			// unreachable server, unreadable reply or a missing field
			e.printStackTrace();
			// Every failure gives null, the same result as a reply whose status is not OK.
			return null;
		}
	}
}
