/*
 * Builds Google Directions JSON request URLs for a driving route from three kinds of start and
 * destination input, hands each URL to GoogleDirectionsParser and returns the Route its parse()
 * gives back. It also turns a Route into text, as numbered segment instructions and a meter or
 * kilometer length label, and converts an Android Location into a microdegree GeoPoint. Every
 * method is static and none keeps state between calls.
 */
package com.pb.maps;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class RouteManager {
	
	

	/**
	 * GeoPoint holds microdegrees, so each coordinate is divided by 1.0E6; for example, a
	 * latitudeE6 of 52520000 goes into the query as 52.52.
	 */
	public static Route getRoute(String ISO2Language, GeoPoint start, GeoPoint dest) {

		String jsonURL = "http://maps.google.com/maps/api/directions/json?";

		StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(start.getLatitudeE6() / 1.0E6);
		sBuf.append(',');
		sBuf.append(start.getLongitudeE6() / 1.0E6);
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitudeE6() / 1.0E6);
		sBuf.append(',');
		sBuf.append(dest.getLongitudeE6() / 1.0E6);
		sBuf.append("&sensor=true&mode=driving");
		// The language is concatenated without URL encoding, and a null value appears in the query
		// as the text "null".
		sBuf.append("&language="+ISO2Language);
		Parser parser;

		// The finished URL goes to GoogleDirectionsParser, and its parse() result is returned
		// unchanged.
		parser = new GoogleDirectionsParser(sBuf.toString());
		return parser.parse();

	}
	
	/**
	 * Location already reports degrees, so these values are appended with no scaling.
	 */
	public static Route getRoute(String ISO2Language, Location start, Location dest) {

		String jsonURL = "http://maps.google.com/maps/api/directions/json?";

		StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(start.getLatitude());
		sBuf.append(',');
		sBuf.append(start.getLongitude());
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitude());
		sBuf.append(',');
		sBuf.append(dest.getLongitude());
		sBuf.append("&sensor=true&mode=driving");
		sBuf.append("&language="+ISO2Language);
		Parser parser;

		parser = new GoogleDirectionsParser(sBuf.toString());
		return parser.parse();

	}
	public static Route getRoute(String ISO2Language, double startLatitude,double startLongitude,double destLatitude,double destLongitude) {

		String jsonURL = "http://maps.google.com/maps/api/directions/json?";

		StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(startLatitude);
		sBuf.append(',');
		sBuf.append(startLongitude);
		sBuf.append("&destination=");
		sBuf.append(destLatitude);
		sBuf.append(',');
		sBuf.append(destLongitude);
		sBuf.append("&sensor=true&mode=driving");
		sBuf.append("&language="+ISO2Language);
		Parser parser;

		parser = new GoogleDirectionsParser(sBuf.toString());
		return parser.parse();

	}
	/**
	 * Numbering starts at 0, so two segments give "0. first \n1. second \n"; an empty segment list
	 * yields an empty string.
	 */
	public static String getDrivingDirections(Route route){
	
		StringBuilder sb = new StringBuilder();
		List<Segment> segments = route.getSegments();
		for (int i = 0; i < segments.size(); i++) {
			sb.append(i + ". " + segments.get(i).getInstruction() + " \n"); 
		}
		return sb.toString();
	}
	public static String getRouteLenghView(Route route){
		
		float distance = route.getLength(); //distance in meters
		String s;
		// Below 1000 the float is printed with its decimal, so 850 gives "850.0 m"; otherwise it
		// is divided by 1000, so 1500 gives "1.5 km".
		if(distance < 1000){s = distance + " m";}
		else{Float dv = distance / 1000; s = dv + " km";}
		
		return s;
	}
	/**
	 * Degrees times 1E6 are truncated toward zero, so 52.5200009 becomes 52520000; a null Location
	 * yields null instead of throwing.
	 */
	public static GeoPoint locationToGeoPoint(Location location){
		
		GeoPoint point;
		
		if(location != null){
		int lat = (int) (location.getLatitude() * 1E6);
		int lng = (int) (location.getLongitude() * 1E6);
		 point = new GeoPoint(lat, lng);
		}
		else
		{
			point = null;
		}
		
		return point;
	}
}
