/*
 * Places the analog clock widget with a clock app registered for the show-alarms action and with
 * fresh weather. It then compares the drawn face, pixel for pixel, with a face painted directly by
 * WidgetsPaint.getAnalogClock for the same moment. Finally it checks that tapping the face starts
 * that app's alarms activity. The face helper rebuilds the expected bitmap from a timestamp, so
 * the test can accept the minute either at placement or at assertion time.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.ClockWidgetTest.image;
import static com.lanrerix.paolobriganti.ClockWidgetTest.tap;
import static com.lanrerix.paolobriganti.ClockWidgetTest.weatherIsFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.AlarmClock;
import android.text.format.DateFormat;

import com.pb.apputils.WidgetsPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import stubs.WidgetHost;

/** Job 18: the analog clock widget */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalogClockWidgetTest {

	@Test
	public void showsTheTimeAndDateOnItsFaceAndOpensTheClockApp() {
		Context c = Device.context();
		// The activity is registered for ACTION_SHOW_ALARMS and its package is installed through
		// the shadow package manager, so the widget's lookup for the alarms screen finds something
		// to launch.
		ResolveInfo clock = new ResolveInfo(); // the device's clock app, which shows the alarms
		clock.activityInfo = new ActivityInfo();
		clock.activityInfo.packageName = "org.example.clock";
		clock.activityInfo.name = "org.example.clock.Alarms";
		clock.activityInfo.applicationInfo = new ApplicationInfo();
		clock.activityInfo.applicationInfo.packageName = "org.example.clock";
		clock.activityInfo.applicationInfo.nonLocalizedLabel = "Clock";
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.example.clock";
		installed.applicationInfo = clock.activityInfo.applicationInfo;
		shadowOf(c.getPackageManager()).installPackage(installed);
		shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), clock);
		weatherIsFresh(); // no weather shown, and no refresh: no city, the app's icon
		// Taking the time before placing the widget brackets the draw: if the minute changes in
		// between, the face matches either this time or the time at the assertion.
		long before = System.currentTimeMillis();
		int id = Device.placeWidget(Widget_05_AnalogClock43.class, R.layout.w_05_analogclock43);

		Bitmap face = image(id, R.id.analogClock43);
		// sameAs compares pixels, so face() must pass exactly the inputs the widget used; any
		// difference in text, icon or colour fails the match.
		assertTrue(face.sameAs(face(before)) || face.sameAs(face(System.currentTimeMillis())));
		assertEquals("org.example.clock.Alarms", tap(id, R.id.analogClock43).getComponent().getClassName());
	}

	/** The clock face at that time with today's date, no city and the default colours */
	static Bitmap face(long time) {
		Context c = Device.context();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// The expected face uses the launcher icon, the "kk:mm" 24-hour time, the date in
		// capitals, the no-info string in capitals, and the hour and minute for the hands; the
		// remaining zeros and the two whites must equal what an uncustomised widget passes.
		return WidgetsPaint.getAnalogClock(c, BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_launcher),
				DateFormat.format("kk:mm", cal).toString(), DateFormat.format("dd MMMM yyyy", cal).toString().toUpperCase(),
				c.getString(R.string.noGetInfo).toUpperCase(), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				0, 0, 0, 0, 0, Color.WHITE, Color.WHITE);
	}
}
