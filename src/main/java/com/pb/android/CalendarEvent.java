/*
 * Plain holder for one calendar event's id, title, description, time span and display colour,
 * filled through its setters. getIntent turns the id and time span into an intent that views the
 * event in the calendar app.
 */
package com.pb.android;

import android.content.Intent;
import android.net.Uri;

/**
 * One event of the calendar provider: id, title, description, start and end in epoch millis and
 * the colour it is shown with.
 */
public class CalendarEvent {
	/**
	 * Stays 0 until setID is called, and then getIntent points at event 0.
	 */
	private int id;
	private String name;
	private String description;
	/**
	 * Epoch milliseconds, 0 until set; passed on by getIntent.
	 */
	private long startDate;
	private long endDate;
	private int color;

	public CalendarEvent() {
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Opens this event in the calendar app, e.g. content://com.android.calendar/events/7.
	 */
	public Intent getIntent() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/events/" + id));
		// The calendar app reads beginTime and endTime to choose which occurrence of a repeating
		// event to show.
		i.putExtra("beginTime", startDate);
		i.putExtra("endTime", endDate);
		return i;
	}
}
