package com.pb.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Util to draw and resize bitmaps and drawables
 */
public class ImageUtils {
	
	/**
	 * Get bitmap with full text, assets
	 * 
	 * @param c context
	 * @param text string
	 * @param font special font
	 * @param size dips size
	 * @param color paint color
	 * @return bitmap with text
	 */
	public static Bitmap textUCToBitmap(Context c, String text, Font font, float size, int color) {
		// Only the "special" type with file "nexus" takes the two-font path. Every other font file
		// is loaded from assets as a typeface.
		if(font.getType().equals("special") && font.getFile().equals("nexus")) {
			return textUCToBitmapNexus(c, text, size, color);
		} else {
			return textUCToBitmapAssetsTypeFace(c, text, font.getFile(), size, color);
		}
	}
	
	/**
	 * Get bitmap with custom text, assets
	 * 
	 * @param c context
	 * @param text string
	 * @param font special font
	 * @param size dips size
	 * @param color paint color
	 * @return bitmap with text
	 */
	public static Bitmap textUCCToBitmap(Context c, String text, Font font, float size, int color) {
		// Same two-font path as textUCToBitmap. Other fonts use the taller layout that includes
		// the descent.
		if(font.getType().equals("special") && font.getFile().equals("nexus")) {
			return textUCToBitmapNexus(c, text, size, color);
		} else {
			return textUCCToBitmapAssetsTypeFace(c, text, font.getFile(), size, color);
		}
	}
	
	/**
	 * Get bitmap with full text, assets
	 * 
	 * @param c context
	 * @param text string
	 * @param typefaceName name of font
	 * @param size dips size
	 * @param color paint color
	 * @return bitmap with text
	 */
	public static Bitmap textUCToBitmapAssetsTypeFace(Context c, String text, String typefaceName, float size, int color) {		
		float scale = c.getResources().getDisplayMetrics().density;
		// Dips to whole pixels: 20 dips at density 1.5 gives 30 px.
		float textSizePixels = java.lang.Math.round(size * scale);
		
		Paint paint = new Paint(); 
		paint.setTextSize(textSizePixels);
		paint.setTextAlign(Paint.Align.LEFT); 
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setColor(color);
		
		Typeface tf = Typeface.createFromAsset(c.getAssets(), typefaceName);
		paint.setTypeface(tf);
		
		// Empty text is drawn as a single space, so measuring and sizing still have a glyph to
		// work on.
		if(JavaUtils.isEmpty(text)) text = " ";
		// Height covers only the ascent divided by 1.1 and no descent. An ascent of -33 gives 30
		// px.
		int baseline = -(int) (paint.ascent()/1.1);
     	
		// Create bitmap and canvas to draw to
	    int textwidth = (int) (paint.measureText(text));
		int textheight = baseline;		
		int width = (int) (textwidth + 0.5f); 
	    int height = (int) (textheight + 0.5f);
	    
	    // Bitmap.createBitmap rejects zero sizes, so each side is kept at 1 or more.
	    if(width < 1) width = 1;
	    if(height < 1) height = 1;	    
		// ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	    
		// The baseline is recomputed for drawing as ascent minus descent/1.5. Ascent -33 and
		// descent 9 give 33 - 6 = 27.
		baseline = (int) (-paint.ascent() * 1.0f - (int) (paint.descent() / 1.5));
	    
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
	    return image;
	}
	
	/**
	 * Get bitmap with custom text, assets
	 * 
	 * @param c context
	 * @param text string
	 * @param typefaceName name of font
	 * @param size dips size
	 * @param color paint color
	 * @return bitmap with text
	 */
	public static Bitmap textUCCToBitmapAssetsTypeFace(Context c, String text, String typefaceName, float size, int color) {		
		float scale = c.getResources().getDisplayMetrics().density;
		float textSizePixels = java.lang.Math.round(size * scale);
		
		Paint paint = new Paint(); 
		paint.setTextSize(textSizePixels);
		paint.setTextAlign(Paint.Align.LEFT); 
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setColor(color);
			
		Typeface tf = Typeface.createFromAsset(c.getAssets(), typefaceName);
		paint.setTypeface(tf);
		
		if(JavaUtils.isEmpty(text)) text = " ";
     	
		// Create bitmap and canvas to draw to
	    int textwidth = (int) (paint.measureText(text));
		// Height is the full descent-to-ascent span, each truncated first. Descent 9 and ascent
		// -33 give 42.
		int textheight = ((int) paint.descent() - (int) paint.ascent());		
		int width = (int) (textwidth + 0.5f); 
	    int height = (int) (textheight + 0.5f);
	    
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	    
		// The baseline sits a third of the descent above the ascent line. Ascent -33 and descent 9
		// give 33 - 3 = 30.
		int baseline = (int) (-paint.ascent() * 1.0f - (int) (paint.descent() / 3.0f));
	    
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
	    return image;
	}
	
	/**
	 * Get bitmap with the text split in two halves, each drawn with its own font and then merged. Special text type
	 * 
	 * @param c context
	 * @param text string
	 * @param size dips size
	 * @param color paint color
	 * @return concatenated bitmap
	 */
	public static Bitmap textUCToBitmapNexus(Context c, String text, float size, int color) {		
		// text must not be null. The first floor(length/2) chars go to Roboto-Medium and the rest
		// to Roboto-Thin, so "ABCDE" splits into "AB" and "CDE". Empty halves render as a space.
		char[] ts = text.toCharArray();
		int h = ts.length / 2;		
		String a = "";
		String b = "";
		
		for(int i = 0; i < ts.length; i++){ 
			if(i < h) {
				a += ts[i];
			} else {
				b += ts[i];
			}
		}
		
		Bitmap abmp = textUCToBitmapAssetsTypeFace(c, a, "Roboto-Medium.ttf", size, color);
		Bitmap bbmp = textUCToBitmapAssetsTypeFace(c, b, "Roboto-Thin.ttf", size, color);
		
		// The halves sit side by side, top-aligned. Height is the taller of the two.
		int width = abmp.getWidth() + bbmp.getWidth();
		int height = abmp.getHeight();
		if(bbmp.getHeight() > abmp.getHeight()) height = bbmp.getHeight();
		
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(image);
		canvas.drawBitmap(abmp, 0, 0, new Paint());
		canvas.drawBitmap(bbmp, abmp.getWidth(), 0, new Paint());
		
	    return image;
	}
	
	/**
	 * Get bitmap with text and border
	 * 
	 * @param c context
	 * @param text string
	 * @param typefaceName name of font
	 * @param size dips size
	 * @param color paint color
	 * @return bitmap with text
	 */
	public static Bitmap textToBitmapRect(Context c, String text, String typefaceName, int size, int color) {		
		float scale = c.getResources().getDisplayMetrics().density;
		float textSizePixels = java.lang.Math.round(size * scale);
		
		Paint paint = new Paint(); 
		paint.setTextSize(textSizePixels);
		paint.setTextAlign(Paint.Align.LEFT); 
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setColor(color);
			
		Typeface tf = Typeface.createFromAsset(c.getAssets(), typefaceName);
		paint.setTypeface(tf);
		
		if(JavaUtils.isEmpty(text)) text = " ";
     	
		// Create bitmap and canvas to draw to
	    int textwidth = (int) (paint.measureText(text));
		int textheight = ((int) paint.descent() - (int) paint.ascent());
		
		int width = (int) (textwidth + 0.5f); 
	    int height = (int) (textheight + 0.5f);
	    
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	    
		int baseline = (int) (-paint.ascent() * 1.0f - (int) (paint.descent() / 3.0f));
	    
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		
		// The same paint is switched to STROKE after the text is drawn. The order matters, because
		// stroking first would outline the glyphs too.
		paint.setAntiAlias(true);
		paint.setColor(color); 
		paint.setStyle(Paint.Style.STROKE); 
		// The frame has the same size as the bitmap, since width and height equal textwidth and
		// textheight.
		canvas.drawRect(0, 0, textwidth, textheight, paint);
	    
	    return image;
	}
	
	public static Bitmap getCircleFill(Context c, int diameter, int col) {		
		float scale = c.getResources().getDisplayMetrics().density;
		// The bitmap side is diameter times density, and the circle fills it. Diameter 10 at
		// density 2 gives a 20x20 bitmap with a radius-10 circle at 10,10.
		int w = java.lang.Math.round(diameter * scale);
		int h = java.lang.Math.round(diameter * scale);
		
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true); 
        paint.setColor(col);
        paint.setStyle(Paint.Style.FILL); 
        
        Canvas canvas = new Canvas(image);
        int cx = w / 2, cy = h / 2;
        canvas.drawCircle(cx, cy, w / 2f, paint);
        
		return image;
	}

	/*
	 * Basic scale normal size
	 */
	
	/**
	 * Get bitmap scale by picture file screen percentage
	 * 
	 * @param c context
	 * @param filePath complete path
	 * @param sizePercent screen size percentage
	 * @return scaled bitmap
	 */
	public static Bitmap getScaledBitmapByDisplayPercent(Context c, String filePath, float sizePercent) {
		float scale;
		// Percentages below 1 are raised to 1.
		if(sizePercent < 1) { scale = 1; } else { scale = sizePercent; }
		
		// Target side is the square root of the chosen share of screen pixels. On 1080x1920
		// (2,073,600 px) at 25%, 518,400 px gives a side of 720.
		int displayMP = c.getResources().getDisplayMetrics().widthPixels * c.getResources().getDisplayMetrics().heightPixels;
		
		displayMP = (int) (displayMP * (scale / 100));
		displayMP = (int) Math.sqrt(displayMP);
		
		return getScaledBitmap(c, filePath, displayMP);
	}

	/**
	 * Get bitmap scale by picture from assets screen percentage
	 * 
	 * @param c context
	 * @param am asset manager
	 * @param filePath complete path
	 * @param sizePercent screen size percentage
	 * @return scaled bitmap
	 */
	public static Bitmap getScaledBitmapByDisplayPercent(Context c, AssetManager am, String filePath, float sizePercent) {
		float scale;
		if(sizePercent < 1) { scale = 1; } else { scale = sizePercent; }
		
		int displayMP = c.getResources().getDisplayMetrics().widthPixels * c.getResources().getDisplayMetrics().heightPixels;
		
		displayMP = (int) (displayMP * (scale / 100));
		displayMP = (int) Math.sqrt(displayMP);
		
		return getScaledBitmap(c, am, filePath, displayMP);
	}
	
	/**
	 * Get bitmap scale by picture from zip screen percentage
	 * 
	 * @param c context
	 * @param zip zipfile
	 * @param ze entry of picture
	 * @param sizePercent screen size percentage
	 * @return scaled bitmap
	 */
	public static Bitmap getScaledBitmapByDisplayPercent(Context c, ZipFile zip, ZipEntry ze, float sizePercent) {
		float scale;
		if(sizePercent < 1) { scale = 1; } else { scale = sizePercent; }
		
		int displayMP = c.getResources().getDisplayMetrics().widthPixels * c.getResources().getDisplayMetrics().heightPixels;
		
		displayMP = (int) (displayMP * (scale / 100));
		displayMP = (int) Math.sqrt(displayMP);		
		
		return getScaledBitmap(c, zip, ze, displayMP);
	}
	
	/**
	 * Get bitmap scale by picture path
	 * 
	 * @param c context
	 * @param filePath complete path
	 * @param sideSize side bitmap 
	 * @return scaled bitmap
	 */
	public static Bitmap getScaledBitmap(Context c, String filePath, int sideSize) {			
		int IMAGE_MAX_SIZE = sideSize * sideSize;
		
		Uri uri = Uri.fromFile(new File(filePath));	
		Bitmap bitmap;
		
		ContentResolver resolver = c.getContentResolver();
		
		try {
			InputStream in = resolver.openInputStream(uri);
			
		    //Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // This pass reads only the dimensions. The stream is used up afterwards, so a second
		    // stream is opened for the real decode.
		    o.inJustDecodeBounds = true; //First decode with inJustDecodeBounds=true to check dimensions
		    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    BitmapFactory.decodeStream(in, null, o);
		    in.close();
		
		    int scale = 1;
		    // Finds the smallest whole divisor whose square brings the pixel count to
		    // IMAGE_MAX_SIZE or below. For a 4000x3000 picture with sideSize 720, 12,000,000 /
		    // 518,400 is about 23.1, so the loop stops at scale 5.
		    while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
		    	scale++;
		    }
		    // The divisor is raised to at least 2 and then lowered by one, so the sample size used
		    // is the loop result minus one and never less than 1. In the example, 5 becomes 4.
		    if(scale == 1) scale++;//Always scale
		   
		    in = resolver.openInputStream(uri);
		    if (scale > 1) {
		        scale--;
		        
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        // BitmapFactory rounds inSampleSize down to a power of two. A 1000x750 decode
		        // comes from 4000x3000 at sample size 4.
		        o2.inSampleSize = scale;
		        
		        Bitmap b = BitmapFactory.decodeStream(in, null, o2);
		        if (b == null) { // not an image
		        	in.close();
		        	return null;
		        }
		        int h = b.getHeight();
		        int w = b.getWidth();
		        
		        float x, y;
		        // Scales so the longer side equals sideSize and keeps the aspect ratio. 1000x750
		        // with sideSize 720 becomes 720x540.
		        if(h >= w) {
		        	y = sideSize;
		        	x = (y / h) * w;
		        } else {
		        	x = sideSize;
		        	y = (x / w) * h;
		        }
		        
		        bitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
		        System.gc();
		    } else {
		    	bitmap = BitmapFactory.decodeStream(in);
		    }
		    
		    in.close();
		} catch (IOException e) {
			// Any I/O failure while opening or reading the image returns null.
			bitmap = null;
		}
	    
		return bitmap;
	}
	
	/**
	 * Get bitmap scale by picture into assets
	 * 
	 * @param c context
	 * @param am assetmanager
	 * @param filePath complete path
	 * @param sideSize side bitmap 
	 * @return scaled bitmap
	 */
	public static Bitmap getScaledBitmap(Context c, AssetManager am, String filePath, int sideSize) {		
		Bitmap bitmap;		
		try {
			int IMAGE_MAX_SIZE = sideSize * sideSize;	
			InputStream in = am.open(filePath);
		    
			//Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true; //First decode with inJustDecodeBounds=true to check dimensions
		    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    BitmapFactory.decodeStream(in, null, o);
		    in.close();
		
		    int scale = 1;
		    // Same sizing rule as the file-path variant: smallest divisor, then minus one, sample
		    // size at least 1.
		    while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
		    	scale++;
		    }
		    if(scale == 1) scale++;//Always scale
		   
		    in = am.open(filePath);
		    if (scale > 1) {
		        scale--;
		        		        
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        
		        Bitmap b = BitmapFactory.decodeStream(in, null, o2);
		        if (b == null) { // not an image
		        	in.close();
		        	return null;
		        }
		        int h = b.getHeight();
		        int w = b.getWidth();
		        
		        float x, y;
		        if(h >= w) {
		        	y = sideSize;
		        	x = (y / h) * w;
		        } else {
		        	x = sideSize;
		        	y = (x / w) * h;
		        }
		        
		        bitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
		        System.gc();
		    } else {
		    	bitmap = BitmapFactory.decodeStream(in);
		    }
		    
		    in.close();
		} catch (IOException e) {
			bitmap = null;
		}
		
		return bitmap;
	}
	
	/**
	 * Get bitmap scale by picture from zip
	 * 
	 * @param c context
	 * @param zip zipfile
	 * @param ze entry of picture
	 * @param sideSize side bitmap 
	 * @return scaled bitmap
	 */
	public static Bitmap getScaledBitmap(Context c, ZipFile zip, ZipEntry ze, int sideSize) {	
		Bitmap bitmap;		
		try {
			int IMAGE_MAX_SIZE = sideSize * sideSize;			
			InputStream in = zip.getInputStream(ze);
		    
			//Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true; //First decode with inJustDecodeBounds=true to check dimensions
		    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    BitmapFactory.decodeStream(in, null, o);
		    in.close();
		
		    int scale = 1;
		    // Same sizing rule as the file-path variant: smallest divisor, then minus one, sample
		    // size at least 1.
		    while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
		    	scale++;
		    }
		    if(scale == 1) scale++;//Always scale
		   
		    in = zip.getInputStream(ze);		    
		    if (scale > 1) {
		        scale--;
		        
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        
		        Bitmap b = BitmapFactory.decodeStream(in, null, o2);
		        if (b == null) { // not an image
		        	in.close();
		        	return null;
		        }
		        int h = b.getHeight();
		        int w = b.getWidth();
		        
		        float x, y;
		        if(h >= w) {
		        	y = sideSize;
		        	x = (y / h) * w;
		        } else {
		        	x = sideSize;
		        	y = (x / w) * h;
		        }
		        
		        bitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
		        System.gc();
		    } else {
		    	bitmap = BitmapFactory.decodeStream(in);
		    }
		    
		    in.close();
		} catch (IOException e) {
			bitmap = null;
		}
		

		return bitmap;
	}
		
	/*
	 * Tools
	 */
		
	public static Bitmap resourceToBitmap(Context c, int drawableResourceId) {
	    return BitmapFactory.decodeResource(c.getResources(), drawableResourceId);
	}
	  
	public static Drawable resourceToDrawable(Context c, int drawableResourceId) {
		return c.getResources().getDrawable(drawableResourceId);	            
	}
	  
    public static Bitmap drawableToBitmap(Context c, Drawable drawable) {
    	// Only a BitmapDrawable is accepted. Any other Drawable throws ClassCastException here.
    	return ((BitmapDrawable)drawable).getBitmap();
    }
    
    public static Drawable bitmapToDrawable(Context c, Bitmap bitmap) {
    	return new BitmapDrawable(c.getResources(), bitmap);
    }
	
    /**
     * A 1x1 bitmap, used as a placeholder where a bitmap is required.
     */
    public static Bitmap noBitmap() {
    	return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
    
	public static Drawable noDrawable(Context c) {
    	return new BitmapDrawable(c.getResources(), noBitmap());
	}
	
	public static Bitmap deleteTransparentBorders(Bitmap image) {
		// Zero borders: the non-transparent content is stretched to fill the whole original size.
		return redefineTransparentBorders(image, 0, 0, 0, 0);
	}
	
	public static Bitmap redefineTransparentBorders(Bitmap image, int borderLeft, int borderTop, int borderRight, int borderBottom) {		
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		// Only pixels equal to 0, fully transparent black, count as border.
		int bcolor = 0;
		
		int xi, yi;
		
		// Each scan walks inward from one edge and stops at the first column or row that has any
		// non-transparent pixel.
		for(xi = 0; xi < image.getWidth(); xi++){ 
			for(yi = 0; yi < image.getHeight(); yi++){ 
				if(image.getPixel(xi, yi) != bcolor) {
					System.out.println("X1 is: " + xi);
					x1 = xi;
					break;
				}
	        }
			if(yi < image.getHeight()) break; // content found in this column
        }
		
		for(xi = image.getWidth() - 1; xi > 0; xi--){ 
			for(yi = 0; yi < image.getHeight(); yi++){ 
				if(image.getPixel(xi, yi) != bcolor) {
					System.out.println("X2 is: " + xi);
					x2 = xi;
					break;
				}
	        }
			if(x2 != 0) break;
        }

		for(yi = 0; yi < image.getHeight(); yi++){ 
			for(xi = 0; xi < image.getWidth(); xi++){ 
				if(image.getPixel(xi, yi) != bcolor) {
					System.out.println("Y1 is: " + yi);
					y1 = yi;
					break;
				}
	        }
			if(xi < image.getWidth()) break; // content found in this row
	    }
		
		for(yi = image.getHeight() - 1; yi > 0; yi--){ 
			for(xi = 0; xi < image.getWidth(); xi++){ 
				if(image.getPixel(xi, yi) != bcolor) {
					System.out.println("Y2 is: " + yi);
					y2 = yi;
					break;
				}
	        }
			if(y2 != 0) break;
	    }
		
		int w = image.getWidth();
		int h = image.getHeight();
		
		// The output keeps the input size. Only the content placement changes.
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(newBitmap);
		
		// The detected content rectangle is drawn into the area inset by the given borders, and
		// scaled to fit it.
		Rect target = new Rect(0 + borderLeft, 0 + borderTop, image.getWidth() - borderRight, image.getHeight() - borderBottom);
        Rect content = new Rect(x1, y1, x2 + 1, y2 + 1); // right and bottom are exclusive
        canvas.drawBitmap(image, content, target, new Paint());
        
		return newBitmap;
	}
}
