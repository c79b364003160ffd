/*
 * Reads events from the Android calendar content provider into CalendarEvent objects, sorted by
 * start time. It can read all events or only those overlapping a time range. Both readers use the
 * same six-column projection and the same row-to-object copy, and getColor gives each event a
 * colour from the colors table based on its id. A null cursor throws a NullPointerException that
 * is caught, so the caller then gets an empty list rather than an exception.
 */
package com.pb.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pb.utilities.JavaUtils;

import java.util.ArrayList;
import java.util.TimeZone;

public class CalendarEventsManager {

	/**
	 * Twenty ARGB colour ints that getColor indexes, so the table's length bounds which ids are
	 * looked up directly.
	 */
	public static int[] colors = {-7968, -2031618, -1824, -2034433, -2031626, -2036481, -786464, -1842945,
									-1769504, -1187585, -544, -728833, -5408, -73473, -393248, -7945,
									-7956, -7964, -2031638, -3360 };	 

	public static ArrayList<CalendarEvent> getAllCalendarEvents(Context c){
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		String[] projection = { 
		        "_id", 
		        "title", 
		        "description", 
		        "dtstart", 
		        "dtend", 
		        "eventLocation" };
		Cursor cursor;
		try{
			cursor = c.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), 
					projection, null, null, "dtstart ASC");
			cursor.moveToFirst();
			
			// Columns are read by position, so indices 0 to 4 must stay in step with the
			// projection order: _id, title, description, dtstart, dtend.
			for (int i=0;i < cursor.getCount();i++){
				CalendarEvent ce = new CalendarEvent();
				
				ce.setID(cursor.getInt(0));
				ce.setName(cursor.getString(1));
				ce.setDescription(cursor.getString(2));
				// -1 marks a missing or unparsable value, such as the empty end of a repeating
				// event, and in that case the setter is skipped.
				long sd = JavaUtils.getLongValueOfString(cursor.getString(3), -1);
				if(sd!=-1) ce.setStartDate(sd);
				long ed = JavaUtils.getLongValueOfString(cursor.getString(4), -1);
				if(ed!=-1) ce.setEndDate(ed);
				ce.setColor(getColor(ce.getID()));
						
				events.add(ce);
		
				cursor.moveToNext();
			}
			cursor.close();
		}catch(java.lang.NullPointerException e){
		}
		
		return events;
	}
	
	public static ArrayList<CalendarEvent> getCalendarEvents(Context c, long startDate, long endDate){
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		String[] projection = { 
		        "_id", 
		        "title", 
		        "description", 
		        "dtstart", 
		        "dtend", 
		        "eventLocation" };
		Cursor cursor;
		try{
			// remove timezone
			startDate = deleteTimeZoneOffset(startDate);
			endDate = deleteTimeZoneOffset(endDate);
			// Overlap test: an event matches if it starts no later than the range end and ends no
			// earlier than the range start, so for a range 100 to 200 an event 150 to 250 matches
			// and one 50 to 90 does not.
			String selection = "(dtstart <="+endDate+")"+
						  " AND "+
						  "(dtend>="+startDate+")";
			cursor = c.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), 
					projection, selection, null, "dtstart ASC");
			cursor.moveToFirst();
			
			for (int i=0;i < cursor.getCount();i++){
				CalendarEvent ce = new CalendarEvent();
				
				ce.setID(cursor.getInt(0));
				ce.setName(cursor.getString(1));
				ce.setDescription(cursor.getString(2));
				long sd = JavaUtils.getLongValueOfString(cursor.getString(3), -1);
				if(sd!=-1) ce.setStartDate(sd);
				long ed = JavaUtils.getLongValueOfString(cursor.getString(4), -1);
				if(ed!=-1) ce.setEndDate(ed);
				
				ce.setColor(getColor(ce.getID()));
						
				events.add(ce);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(java.lang.NullPointerException e){
		}
		
		return events;
	}
	
	/*
	 * Shifts the given time by the default time zone's offset.
	 */
	public static long deleteTimeZoneOffset(long date){
		// getOffset includes daylight saving at that instant and is added, so in a zone one hour
		// ahead of UTC 3,600,000 ms is added, while in zones behind UTC the value drops.
		TimeZone tz = TimeZone.getDefault();
	    long offSet = tz.getOffset(date);
		return date+offSet;
	}
	
	/**
	 * Ids 1 to 19 pick their own slot; any other id, including 0, negatives and larger ids, uses
	 * its last decimal digit, so 25 gives colors[5], 20 gives colors[0] and -3 gives colors[3].
	 */
	public static int getColor(int id){
		int iColor;
		
		if(id>0 && id<colors.length){
			iColor = colors[id];
		}else {
			// fall back to the last digit of the id
			String n = id + "";
			String nl = "" + n.toCharArray()[n.length()-1];
			int nli = Integer.valueOf(nl);
			iColor = colors[nli];
		}
		
		return iColor;
	}
	
	
}
