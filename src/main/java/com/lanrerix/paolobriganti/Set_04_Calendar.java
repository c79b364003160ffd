/*
 * Preference screen built from the pref_w_04 XML resource, tied to one home-screen widget through
 * WidgetsManager. The activity holds no state of its own; all values are read and written by the
 * preference framework.
 */
package com.lanrerix.paolobriganti;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;

/**
 * Settings screen of the calendar widget. It shows the preferences of pref_w_04, kept in the
 * default shared preferences that Widget_04_Calendar reads, and redraws the calendar widget when
 * the user leaves it.
 */
public class Set_04_Calendar extends PreferenceActivity{

	/**
	 * addPreferencesFromResource on PreferenceActivity is deprecated, so the warning is silenced
	 * here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_w_04);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause runs whenever another activity covers this one, not only when the screen is
		// closed, so the widget may be redrawn several times in one visit; a fresh Widgets is
		// built for each redraw.
		WidgetsManager.redrawWidget(this, new Widgets(this), Widget_04_Calendar.widgetName);
	}
}
