/*
 * Base for the app's widget providers. Subclasses supply the name, the preference key, the default
 * size and the drawing code. The lifecycle callbacks, enable, disable, delete and update, store
 * the enabled flag in Widgets settings and then call update for this subclass's widget ids.
 * onReceive also accepts app broadcasts that carry widget ids and a name. Resizes turn the new
 * height into a percentage of the default size, store it, and redraw.
 */
package com.lanrerix.paolobriganti;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;

public abstract class WidgetProviderBase extends AppWidgetProvider{
	public abstract String getName();
	public abstract String getPreferenceName();
	public abstract boolean hasWeather();
	public abstract float getDefaultHeight(Context c);
	public abstract float getDefaultWidth(Context c);
	public abstract void update(Context c, AppWidgetManager AWM, int[] appWidgetIds, Bundle extras, Bundle newOptions);
	public abstract void draw(Context c, Widgets settings, Bundle extras);
	public abstract void draw(Context c, Widgets settings, AppWidgetManager AWM, Bundle extras, Bundle newOptions);
	/**
	 * Returns a new Widgets object on each call; nothing is cached between callbacks.
	 */
	public static Widgets getSettings(Context c){
		return new Widgets(c);
	}
	
	@Override
    public void onEnabled(Context c){
        super.onEnabled(c);
        Widgets settings = getSettings(c);
        settings.set_enabled(c, getName(), true);
        
        //Start the services
        Utilities.checkStartServices(c);
        
        //Manually trigger the first update to display the widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
        // Gets the ids of this subclass only, because the component is built from the runtime
        // class.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(c, this.getClass()));
        if((appWidgetIds != null) && (appWidgetIds.length > 0)){
        	update(c, appWidgetManager, appWidgetIds, null, null);
        }
	}
	
    @Override
    public void onDisabled(Context c){
        super.onDisabled(c);
        Widgets settings = getSettings(c);
        settings.set_enabled(c, getName(), false);
        
        //Update the widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(c, this.getClass()));
        if((appWidgetIds != null) && (appWidgetIds.length > 0)){
        	update(c, appWidgetManager, appWidgetIds, null, null);
        }
    }
    
    @Override
    public void onDeleted(Context c, int[] appWidgetIds){
    	super.onDeleted(c, appWidgetIds);
    	Widgets settings = getSettings(c);
        // Only the last widget removed disables the others' settings; the remaining ones keep
        // their clock.
        if (AppWidgetManager.getInstance(c).getAppWidgetIds(new ComponentName(c, this.getClass())).length == 0)
        	settings.set_enabled(c, getName(), false);
        
        //Update the widgets
        if((appWidgetIds != null) && (appWidgetIds.length > 0)){
        	update(c, AppWidgetManager.getInstance(c), appWidgetIds, null, null);
        }
    }
	
	@Override
	public void onUpdate(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		if((appWidgetIds != null) && (appWidgetIds.length > 0)){
			update(c, appWidgetManager, appWidgetIds, null, null);
		}
	}
    
    @Override
    public void onReceive(Context c, Intent intent){
        // Broadcasts that carry widget ids are handled here and never reach super. They update
        // only when the name matches this provider; any other name or missing name is ignored.
        if(intent.hasExtra(WidgetsManager.EXTRA_WIDGET_IDS)){
        	int[] appWidgetIds = intent.getExtras().getIntArray(WidgetsManager.EXTRA_WIDGET_IDS);
        	
        	if((appWidgetIds != null) && (appWidgetIds.length > 0)){
        		if(intent.hasExtra(WidgetsManager.EXTRA_WIDGET_NAME)){
        			String name = intent.getExtras().getString(WidgetsManager.EXTRA_WIDGET_NAME);
        			if((name != null) && name.equals(getName())){
        				update(c, AppWidgetManager.getInstance(c), appWidgetIds, intent.getExtras(), null);
        			}
        		}
        	}
        }else{
        	super.onReceive(c, intent);
        }
    }
    
    @TargetApi(16)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions){
    	super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    	
    	if(newOptions != null){
        	int percent = getHeightPercent(context, newOptions);
    		// Growth above 100 percent is halved: 200 becomes 150 and 300 becomes 200. Values of
    		// 100 or less pass through.
    		if(percent > 100){
    			int resize = (percent-100)/2;
    			percent = (100+resize);
    		}
    		onResized(context, appWidgetManager, new int[]{appWidgetId}, newOptions, percent);
    	}
    }
    
    /**
     * Saves the new size under this provider's preference and name, then redraws with the redraw
     * action. It always returns true.
     */
    public boolean onResized(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle newOptions, int percent){
    	Widgets settings = getSettings(c);
    	settings.resize(getPreferenceName(), getName(), percent, hasWeather());
		Bundle extras = new Bundle();
		extras.putString(WidgetsManager.EXTRA_ACTION, WidgetsManager.ACTION_REDRAW_WIDGETS);
        draw(c, settings, appWidgetManager, extras, newOptions);
        return true;
    }
    
    public int getWidthPercent(Context c, Bundle widgetOptions){
        int minWidthDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int newCells = AUI.getWidgetCellsBySize(minWidthDp);
    	
        int defWidth = (int)getDefaultWidth(c);
        int oldCells = AUI.getWidgetCellsBySize(defWidth);
    	
    	// Converts the cell ratio into a percent: 3 cells against a default of 2 gives 150. If
    	// oldCells is 0, the float division gives infinity, which the cast turns into
    	// Integer.MAX_VALUE.
    	return (int)((100.0F*newCells)/oldCells);
    }
    
    public int getHeightPercent(Context c, Bundle widgetOptions){
        int minHeightDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int newCells = AUI.getWidgetCellsBySize(minHeightDp);
    	
        int defHeight = (int)getDefaultHeight(c);
        int oldCells = AUI.getWidgetCellsBySize(defHeight);
    	
    	// Same ratio as the width version, for height. For example, 1 cell against a default of 2
    	// gives 50.
    	return (int)((100.0F*newCells)/oldCells);
    }
    
    public void sendUpdateToWidget(Context c, AppWidgetManager appWidgetManager, RemoteViews remoteViews){
  		try{
  			// Sends the same views to every widget of this provider class. Runtime errors from the
  			// widget host are ignored.
  			appWidgetManager.updateAppWidget(new ComponentName(c, this.getClass()), remoteViews);
    	}catch(RuntimeException e){}
    }
	
	public static float getDimensionInDp(Context c, int dimenRes){
		// Divides pixels by the screen density to get dp; for example, 96 px at density 2 gives 48
		// dp.
		return (c.getResources().getDimension(dimenRes)/c.getResources().getDisplayMetrics().density);
	}
}
