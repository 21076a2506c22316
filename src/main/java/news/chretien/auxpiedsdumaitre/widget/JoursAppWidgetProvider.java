/*
 * Draws today's sermon quote into a bitmap and shows it on each instance of this home-screen
 * widget, with a tap that opens MainActivity. onUpdate fetches every widget id for this provider,
 * keeps them in the static ids array and redraws each one. Each redraw also arms an alarm that
 * broadcasts those ids to AlarmBroadcastReceiver about a minute later. schedule reads whatever ids
 * onUpdate last stored, so it sends null if updateAppWidget runs before any onUpdate in this
 * process.
 */
package news.chretien.auxpiedsdumaitre.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RemoteViews;

import java.util.Calendar;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.activities.MainActivity;
import news.chretien.auxpiedsdumaitre.models.Sermon;
import news.chretien.auxpiedsdumaitre.parser.QuotesXmlParser;
import news.chretien.auxpiedsdumaitre.receivers.AlarmBroadcastReceiver;

/**
 * Implementation of App Widget functionality.
 */
public class JoursAppWidgetProvider extends AppWidgetProvider {

    /**
     * Widget ids from the last onUpdate, passed as the "ids" extra of the alarm intent.
     */
    private static int[] ids;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, JoursAppWidgetProvider.class);
        // All ids of this provider are used rather than the appWidgetIds argument, so every
        // instance is redrawn.
        ids = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int appWidgetId : ids) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // The alarm is set again on every call, so with several widgets it is set once per widget.
        schedule(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
        QuotesXmlParser quotesXmlParser = QuotesXmlParser.getInstance(context);
        views.setImageViewBitmap(R.id.widget_imageview,
                                    buildUpdate
                                            (
                                                    quotesXmlParser.getTodaysQuote(),
                                                    context));
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isFromWidget", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_update, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Lays out the date at the top right, the label at the bottom right at half that size, and the
     * wrapped title in the middle. With a screen 1080 px wide, the bitmap is 864 by 540, the date
     * is 90 px, the label 45 px and the title 77 px.
     */
    private static Bitmap buildUpdate(Sermon sermon, Context context) {
        Bitmap bitmap = null;
        String title = sermon.getTitle();
        String date = sermon.getDate();
        String label = context.getString(R.string.widget_jours);
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Californian_FB.ttf"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = width / 2;
        double widthImage = width * 0.8;
        bitmap = Bitmap.createBitmap((int) widthImage, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Integer division runs before the float conversion, so the size is a whole number: 540 /
        // 6 gives 90.
        float fontSize = height / 6;
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(date, canvas.getWidth() - 20, fontSize, textPaint);
        textPaint.setTextSize(textPaint.getTextSize() / 2);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(label, canvas.getWidth() - 20, canvas.getHeight() - 30, textPaint);
        textPaint.setTextSize(height / 7);
        textPaint.setTextAlign(Paint.Align.CENTER);

        TextPaint tp = new TextPaint(textPaint);

        StaticLayout sl = new StaticLayout(title, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1,
                0, false);
        // The layout is as wide as the canvas, and CENTER paint alignment centres each line on the
        // layout's left edge, so the shift by half the width (864 - 432 = 432) centres the text.
        int xPos = canvas.getWidth() - sl.getWidth() / 2;
        // Shifting up by half the text height centres the title block vertically.
        int yPos = (canvas.getHeight() / 2) - sl.getHeight() / 2;
        canvas.translate(xPos, yPos);
        sl.draw(canvas);

        return bitmap;
    }

    private static void schedule(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("ids", ids);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        final Calendar futureDate = Calendar.getInstance();
        // A lenient Calendar rolls minute 60 into the next hour.
        futureDate.set(Calendar.MINUTE, futureDate.get(Calendar.MINUTE) + 1);
        // Before KitKat, one repeating alarm fires every 60 000 ms. From KitKat on, setExact fires
        // only once, so the next update has to set it again.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            long time = futureDate.getTimeInMillis();
            manager.setRepeating(AlarmManager.RTC_WAKEUP, time, 60 * 1000, pendingIntent);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, futureDate.getTimeInMillis(), pendingIntent);
        }
    }

}
