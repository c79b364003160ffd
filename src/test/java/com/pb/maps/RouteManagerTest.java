/*
 * Tests RouteManager's route for the same two cities given as GeoPoints, Locations or raw
 * coordinates, plus its numbered directions and its length text. GeoPoints hold degrees times one
 * million as ints, so 48.8566 becomes 48856600.
 */
package com.pb.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.lanrerix.paolobriganti.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Job 26: a driving route between two points, its directions and its length as text */
@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {

	@Before
	public void services() {
		// Runs before each test so the route requests have services to answer them.
		Device.services();
	}

	@Test
	public void aRouteBetweenTwoGeoPointsGivesNumberedDirectionsAndItsLengthInKilometres() {
		Route route = RouteManager.getRoute("en", new GeoPoint(48856600, 2352200), new GeoPoint(41902800, 12496400));

		// Each step is its index, a dot, the instruction and a space, ending in a newline.
		assertEquals("0. Head south \n1. Turn left and drive east to the destination \n", RouteManager.getDrivingDirections(route));
		String length = RouteManager.getRouteLenghView(route);
		// The text must be a length from 1000 to 1999 km with a decimal part.
		assertTrue(length, length.matches("1[0-9]{3}\\.[0-9]+ km"));
	}

	@Test
	public void aLocationAsGeoPointOrAsCoordinatesGivesTheSameRouteAsTheLocation() {
		Location paris = at(48.8566, 2.3522), rome = at(41.9028, 12.4964);
		GeoPoint p = RouteManager.locationToGeoPoint(rome);

		// A delta of 1 allows for rounding when degrees are scaled to millionths.
		assertEquals(41902800, p.getLatitudeE6(), 1);
		assertEquals(12496400, p.getLongitudeE6(), 1);
		assertNull(RouteManager.locationToGeoPoint(null));
		int metres = RouteManager.getRoute("en", paris, rome).getLength();
		// All three forms of the same two points must give the same length in metres, within 1.
		assertEquals(metres, RouteManager.getRoute("en", 48.8566, 2.3522, 41.9028, 12.4964).getLength(), 1);
		assertEquals(metres, RouteManager.getRoute("en", RouteManager.locationToGeoPoint(paris), p).getLength(), 1);
	}

	@Test
	public void lengthsBelowOneKilometreAreInMetres() {
		// Lengths are in metres. Below 1000 they stay in metres, and from 1000 they are divided by
		// 1000, so 2500 gives 2.5 km. One decimal always shows.
		assertEquals("850.0 m", RouteManager.getRouteLenghView(new Route(Collections.<Segment>emptyList(), 850)));
		assertEquals("1.0 km", RouteManager.getRouteLenghView(new Route(Collections.<Segment>emptyList(), 1000)));
		assertEquals("2.5 km", RouteManager.getRouteLenghView(new Route(Collections.<Segment>emptyList(), 2500)));
	}

	private static Location at(double latitude, double longitude) {
		Location l = new Location("gps");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}
}
