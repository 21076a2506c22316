/*
 * Handles the widget alarm broadcast by redrawing, through JoursAppWidgetProvider.updateAppWidget,
 * every widget id listed in the intent's "ids" extra.
 */
package news.chretien.auxpiedsdumaitre.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import news.chretien.auxpiedsdumaitre.widget.JoursAppWidgetProvider;

/**
 * The widget's alarm: redraws each widget of the "ids" extra, which sets the next alarm.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    int[] ids = intent.getIntArrayExtra("ids");
    // A broadcast without the "ids" extra is ignored.
    if (ids == null) {
      return;
    }
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    for (int id : ids) {
      JoursAppWidgetProvider.updateAppWidget(context, manager, id);
    }
  }
}
