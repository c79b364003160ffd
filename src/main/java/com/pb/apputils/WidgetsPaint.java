/*
 * Builds the analog clock widget image by stacking layers on one square canvas, with the side
 * taken from a dimension resource. The layers are a background, hour and minute discs, a digital
 * text overlay, the two hands, the app icon inside two rings, and a frame. Each helper returns a
 * transparent bitmap the full size of the clock, so one rotation Matrix about the centre can turn
 * both the disc and the hand for a unit. Background, frame, fonts and colours come from the
 * Widgets settings under Widget_05_AnalogClock43.preference. Later draws cover earlier ones, so
 * the layer order decides what stays visible.
 */
package com.pb.apputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pb.android.AUI;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.lanrerix.paolobriganti.R;
import com.lanrerix.paolobriganti.Widget_05_AnalogClock43;

public class WidgetsPaint {
	/*
	 * WIDGETS PAINT
	 */
	public static final int DEFAULT_AC_BG_IMAGE = 1;
	/**
	 * Both defaults are passed to the settings getters that choose the background and frame
	 * images.
	 */
	public static final int DEFAULT_AC_FRAME_IMAGE = 1;
	
	
	public static Bitmap getAnalogClock(Context c, Bitmap imageIcon, String currentTime, String date, String city, int hour, int minutes, 
			int bgcolor, int hourCircle_color, int minCircle_color, int bigCircle_color, int smallCircle_color, int hourHandColor,
			int minHandColor){
		Widgets settings = new Widgets(c);
		float side = c.getResources().getDimensionPixelSize(R.dimen.w_05_height_analogclock);
		
		Bitmap image = Bitmap.createBitmap((int)side, (int)side, Bitmap.Config.ARGB_8888);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024];

		float sx, sy;

		sx = side / 2;
    	sy = side / 2;
    	
    	Canvas canvas = new Canvas(image);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// CLOCK BACKGROUND
		int bg = settings.get_analogClock_background(c, Widget_05_AnalogClock43.preference, DEFAULT_AC_BG_IMAGE);
		// case 0: no background selected
		if (bg == 0) {
			paint.setColor(bgcolor);
			// The radius is 45% of the side, so a 400 px clock gets a background disc of radius
			// 180 px.
			float radius = (side/100000)*45000;
			canvas.drawCircle(sx, sy, radius, paint);
		} else {
			Bitmap clockBG = WidgetsManager.getAnalogClockBG(c, bg, (int) side);
			// Only smaller images are stretched up to the side; larger ones are drawn from the
			// top-left corner and cut off at the bitmap edge.
			if (clockBG.getWidth() < side)
				clockBG = Bitmap.createScaledBitmap(clockBG, (int) side,
						(int) side, true);
			canvas.drawBitmap(clockBG, 0, 0, paint);
		}
		
		
		// reset clears the background colour before the layers that follow, so anti-aliasing has
		// to be set again.
		paint.reset();
		paint.setAntiAlias(true);


		// ROTATE CLOCK HANDS
		Matrix matrixHour = new Matrix();
    	// The dial turns 30 degrees per hour, so hour 3 gives 90 degrees and hour 15 gives 450,
    	// the same position; only the hour value sets this angle. Minutes turn 6 degrees each, so
    	// 20 minutes gives 120 degrees.
    	int degreesHour = (hour*30);
        matrixHour.setRotate(degreesHour, sx, sy);
		
    	
		Matrix matrixMin = new Matrix();
    	int degreesMin = (minutes*6);
        matrixMin.setRotate(degreesMin, sx, sy);
        
        // CLOCK HANDS CIRCLES
        float radius = ((side/100000)*60000)/2;
        canvas.drawBitmap(clockCircle(c, side, side, radius, hourCircle_color), matrixHour, paint);
        radius = ((side/100000)*55000)/2;
        canvas.drawBitmap(clockCircle(c, side, side, radius, minCircle_color), matrixMin, paint);
        
        
        // TEXT VIEWS (DIGITAL INFO)
      	canvas.drawBitmap(digitalInfo(c, side, settings, Widget_05_AnalogClock43.preference, currentTime, date, city), 0, 0, paint);
      	
		
      	// CLOCK HANDS
      	Bitmap hourHand = hourClockHand(c, side, side, hourHandColor);
      	canvas.drawBitmap(hourHand, matrixHour, paint);
      	
      	Bitmap minHand = minClockHand(c, side, side, minHandColor);
    	canvas.drawBitmap(minHand, matrixMin, paint);
    	
      	
    	// APP ICON
    	
    	// ---> in base alla dimensione dell'icona definisco il raggio.
		float radParam = imageIcon.getWidth();
		if (imageIcon.getWidth() < imageIcon.getHeight()){
			radParam = imageIcon.getHeight();
		}
		
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bigCircle_color);
		float rads = (radParam/100000)*63000;
		canvas.drawCircle(sx, sy, rads, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(smallCircle_color);
		float rads2 = (radParam/100000)*60000;
		canvas.drawCircle(sx, sy, rads2, paint);
		 	
		float left = (sx)-(imageIcon.getWidth()/2.0F);
		float top = (sy)-(imageIcon.getHeight()/2.0F);
		Paint paint2 = new Paint();
		canvas.drawBitmap(imageIcon, left, top, paint2);		
		
		
		// CLOCK FRAME
		Bitmap clockFrame;
		int frame = settings.get_analogClock_frame(c, Widget_05_AnalogClock43.preference, DEFAULT_AC_FRAME_IMAGE);

		clockFrame = WidgetsManager.getAnalogClockFRAME(c, frame, (int) side);

		// A null frame means no frame is drawn; as the last layer, the frame covers everything
		// beneath it.
		if (clockFrame != null) {
			if (clockFrame.getWidth() < side)
				clockFrame = Bitmap.createScaledBitmap(clockFrame, (int) side,
						(int) side, true);
			canvas.drawBitmap(clockFrame, 0, 0, new Paint());
		}
		
		return image;
	}
	
	/**
	 * Draws a vertical bar from the centre upward by the hour-hand height, as thick as the
	 * hour-hand width, ending in a round tip of half that width; at rotation zero it points to
	 * twelve.
	 */
	private static Bitmap hourClockHand(Context c, float clockWidth, float clockHeight, int color){
		Bitmap image = Bitmap.createBitmap((int)clockWidth, (int)clockHeight, Bitmap.Config.ARGB_8888);
		float width = c.getResources().getDimensionPixelSize(R.dimen.w_05_width_hour_hand);
		float height = c.getResources().getDimensionPixelSize(R.dimen.w_05_height_hour_hand);

    	Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setStrokeWidth(width);

        Canvas canvas = new Canvas(image);
        float cx = (clockWidth/2);
        float cy = (clockHeight/2);
        float tipY = cy - height;
        canvas.drawLine(cx, cy, cx, tipY, paint);
        
        canvas.drawCircle(cx, tipY, width/2, paint);
        
		return image;
	}
	
	/**
	 * Same shape as the hour hand, but sized by the minute-hand dimension resources.
	 */
	private static Bitmap minClockHand(Context c, float clockWidth, float clockHeight, int color){
		Bitmap image = Bitmap.createBitmap((int)clockWidth, (int)clockHeight, Bitmap.Config.ARGB_8888);
		float width = c.getResources().getDimensionPixelSize(R.dimen.w_05_width_min_hand);
		float height = c.getResources().getDimensionPixelSize(R.dimen.w_05_height_min_hand);

    	Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setStrokeWidth(width);

        Canvas canvas = new Canvas(image);
        float cx = (clockWidth/2);
        float cy = (clockHeight/2);
        float tipY = cy - height;
        canvas.drawLine(cx, cy, cx, tipY, paint);
        
        canvas.drawCircle(cx, tipY, width/2, paint);
        
		return image;
	}
	

	
	private static Bitmap clockCircle(Context c, float clockWidth, float clockHeight, float radius, int color){
		Bitmap image = Bitmap.createBitmap((int)clockHeight, (int)clockWidth, Bitmap.Config.ARGB_8888);

    	float cx = (clockWidth/2);
        float cy = (clockHeight/2);
    	

    	Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

        Canvas canvas = new Canvas(image);
    	
        // The disc centre sits on the vertical centre line at twice the radius from the top, so
        // its position depends on the radius as well as the side.
        float centreY = radius*2;
        canvas.drawCircle(cx, centreY, radius, paint);
		
		return image;
	}
	
	private static Bitmap digitalInfo(Context c, float side, Widgets settings, String preference, String currentTime, String date, String city){
		Bitmap image = Bitmap.createBitmap((int)side, (int)side, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(10);
		
		
		// Text heights are the dimension resources converted to dp and scaled by the stored
		// percent, so 40 dp at 50 gives 20.
		float percent = settings.get_weatherBigIcon_percent(c, preference);
		float addressHeight = Utilities.getValueByPercent(AUI.pxToDp(c, c.getResources().getDimensionPixelSize(R.dimen.w_05_height_address)), percent); 
		float clockHeight = Utilities.getValueByPercent(AUI.pxToDp(c, c.getResources().getDimensionPixelSize(R.dimen.w_05_height_clock)), percent); 
		float dateHeight = Utilities.getValueByPercent(AUI.pxToDp(c, c.getResources().getDimensionPixelSize(R.dimen.w_05_height_date)), percent); 
		
		float cx = (side/2);
		
		
		Font defFont; 
    	defFont = new Font("nexus", "special");
    	int defColor;
    	defColor = Color.WHITE;
    	
    	// Each text is rendered to its own bitmap and centred horizontally by subtracting half its
    	// width from the centre; the time and date are upper-cased, the city is not.
    	Bitmap digitalClock = ImageUtils.textUCToBitmap(c, currentTime.toUpperCase(), settings.get_digitalClock_font(c, preference, defFont), clockHeight, settings.get_digitalClock_color(c, preference, defColor));
    	Canvas canvas = new Canvas(image);
    	float fTop = ((side/100000)*10000);
    	float fLeft = (cx-(digitalClock.getWidth()/2.0F));
    	canvas.drawBitmap(digitalClock, fLeft, fTop, paint);
    	
    	defFont = new Font("Roboto-Light.ttf", "assets");
    	defColor = Color.WHITE;
    	Bitmap bmDate = ImageUtils.textUCToBitmap(c, date.toUpperCase(), settings.get_date_font(c, preference, defFont), dateHeight, settings.get_date_color(c, preference, defColor));
    	// The date top is the time bitmap's height plus 10.1% of the side, so the date begins 0.1%
    	// of the side below the time, 0.4 px on a 400 px clock; the city line is fixed at 80% of
    	// the side.
    	fTop = (digitalClock.getHeight()+((side/100000)*10000)+((side/100000)*100));
    	fLeft = (cx-(bmDate.getWidth()/2.0F));
    	canvas.drawBitmap(bmDate, fLeft, fTop, paint);
		
    	defFont = new Font("Roboto-LightItalic.ttf", "assets");
    	defColor = Color.WHITE;
    	Bitmap bmCity = ImageUtils.textUCToBitmap(c, city, settings.get_city_font(c, preference, defFont), addressHeight, settings.get_city_color(c, preference, defColor));
    	fTop = ((side/100000)*80000);
    	fLeft = (cx-(bmCity.getWidth()/2.0F));
    	canvas.drawBitmap(bmCity, fLeft, fTop, paint);
    	
    	return image;
	}
}
