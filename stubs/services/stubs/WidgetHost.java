// Stand-in for the parts of the home screen's widget service that Robolectric's AppWidgetManager
// leaves out: an update sent for a provider (updateAppWidget(ComponentName, RemoteViews)) reaches
// every widget of that provider, and the views reach the home screen as a copy, as they do on a
// device where they cross into the launcher's process (the app may recycle its bitmaps after
// sending them). Tests and the start register it with @Config(shadows = WidgetHost.class).
package stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Parcel;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Override
	@Implementation
	protected void updateAppWidget(int appWidgetId, RemoteViews views) {
		Parcel p = Parcel.obtain();
		views.writeToParcel(p, 0);
		p.setDataPosition(0);
		super.updateAppWidget(appWidgetId, RemoteViews.CREATOR.createFromParcel(p));
		p.recycle();
	}
}
