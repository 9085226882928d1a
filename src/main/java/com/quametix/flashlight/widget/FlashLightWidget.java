/*
 * Renders the flashlight home-screen widget as a toggle whose image and click action follow the
 * static flashOn flag. onUpdate redraws every id it is given. FlashlightIntentService calls
 * updateWidget after it changes flashOn, so both paths use the same builder. Each tap sends the
 * opposite action to that service, which lights or darkens the torch and then redraws the widget.
 */
package com.quametix.flashlight.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.quametix.flashlight.MasterSettingActivity;
import com.quametix.flashlight.R;

// Implementation of App Widget functionality.
public class FlashLightWidget extends AppWidgetProvider {
	
	/**
	 * Written by FlashlightIntentService and read here; it lives only as long as the process, so a
	 * fresh process draws the widget as off.
	 */
	public static boolean flashOn = false;
    static SharedPreferences preferences;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int appWidgetId : appWidgetIds) {		
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
	}
	
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Settings are reloaded on every redraw, whether the redraw comes from onUpdate or from
        // the service.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        MasterSettingActivity.loadSettings(preferences);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flash_light_widget);
		
		// Both branches use request code 1; the TURN_ON and TURN_OFF intents differ in action, so
		// they resolve to separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras of
		// an existing one.
		if(flashOn) {
            views.setImageViewBitmap(R.id.button_switch_widget, BitmapFactory.decodeResource(context.getResources(), R.drawable.light_on_new));
            views.setImageViewResource(R.id.bgWidgetView, R.drawable.circle_pressed);
			// Setup click
			Intent intent = new Intent(context, FlashlightIntentService.class);
			intent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_OFF");
			// The service reads this flag to decide whether to post or cancel the on-light
			// notification.
			intent.putExtra("fromWidget", true);
			PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.button_switch_widget, pendingIntent);
		}
		else {
            views.setImageViewBitmap(R.id.button_switch_widget, BitmapFactory.decodeResource(context.getResources(), R.drawable.light_off_new));
            views.setImageViewResource(R.id.bgWidgetView, R.drawable.circle);
			// Setup click
			Intent intent = new Intent(context, FlashlightIntentService.class);
			intent.setAction("com.quametix.flashlight.widget.flashlight_app.TURN_ON");
			intent.putExtra("fromWidget", true);
			PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.button_switch_widget, pendingIntent);
		}
		
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

}
