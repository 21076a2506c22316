/*
 * Checks the widget end to end under Robolectric: placing it draws a picture, tapping it starts
 * MainActivity flagged isFromWidget, and it schedules an alarm whose pending intent carries its id
 * in "ids". Sending that pending intent must redraw the widget with a different drawable and leave
 * exactly one alarm scheduled.
 */
package news.chretien.auxpiedsdumaitre.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class JoursAppWidgetProviderTest {
  private final Application context = RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
  private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

  /**
   * Returns the drawable object itself, so the test can compare identity before and after a
   * redraw.
   */
  private Object picture(int id) {
    return ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_imageview)).getDrawable();
  }

  @Test public void placedWidgetIsDrawnAndItsAlarmRedrawsIt() throws Exception {
    int id = widgets.createWidget(JoursAppWidgetProvider.class, R.layout.appwidget);
    Object drawn = picture(id);
    // Clicking the hosted view fires the widget's tap pending intent, recorded as a started
    // activity.
    widgets.getViewFor(id).performClick();
    Intent tap = shadowOf(context).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertTrue(tap.getBooleanExtra("isFromWidget", false));

    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertArrayEquals(new int[] {id}, shadowOf(alarm.operation).getSavedIntent().getIntArrayExtra("ids"));
    alarm.operation.send();
    // The broadcast is delivered on the main looper, so it is idled before the picture is read
    // again.
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(drawn, picture(id));
    // One alarm after the redraw means the redraw's own scheduling did not add a second one.
    assertEquals(1, alarms.getScheduledAlarms().size());
  }
}
