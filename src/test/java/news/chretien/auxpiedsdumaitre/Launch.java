/*
 * A Robolectric test with native graphics that starts MainActivity through its full lifecycle and
 * renders its window, then creates a JoursAppWidgetProvider widget and renders its view. Each view
 * goes through draw, which lays it out 320 pixels wide by the given height and writes a PNG under
 * target/screens, named after the screen.
 */
package news.chretien.auxpiedsdumaitre;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import news.chretien.auxpiedsdumaitre.activities.MainActivity;
import news.chretien.auxpiedsdumaitre.widget.JoursAppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app and places a widget, drawn to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test public void launch() throws IOException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    draw(activity.getWindow().getDecorView(), "main", 480);
    AppWidgetManager manager = AppWidgetManager.getInstance(activity);
    // createWidget runs the provider's update for the new id, so the view drawn next is the one
    // the provider built.
    int id = shadowOf(manager).createWidget(JoursAppWidgetProvider.class, R.layout.appwidget);
    draw(shadowOf(manager).getViewFor(id), "widget", 160);
  }

  private static void draw(View view, String name, int height) throws IOException {
    // Exact specs force the size to 320 by height, matching the bitmap, whatever size the view
    // would ask for.
    view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    // Layout must follow measure so children get positions before drawing.
    view.layout(0, 0, 320, height);
    Bitmap bitmap = Bitmap.createBitmap(320, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // mkdirs creates missing parents and just returns false when the folder already exists.
    new File("target/screens").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
      // PNG is lossless, so the quality argument of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
