/*
 * Holds the current theme resource id in a static field shared by every activity. It is read from
 * the activity's private preferences at creation, flipped between Light and Dark with a recreate,
 * and passed to MainActivity to pick its top image.
 */
package news.chretien.auxpiedsdumaitre.utilities;

import android.app.Activity;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.activities.MainActivity;

/**
 * Keeps the chosen theme (light or Dark) and applies it.
 */
public class Utils {
  private static int themeResId = R.style.Light;

  /** Takes the theme that onPause saved under "theme", the light one when none is saved. */
  public static void onActivityCreateSetTheme(Activity activity) {
    themeResId = activity.getPreferences(Activity.MODE_PRIVATE).getInt("theme", R.style.Light);
    activity.setTheme(themeResId);
  }

  public static int getThemeResId() {
    return themeResId;
  }

  public static void changeTheme(Activity activity) {
    // Any value other than Dark becomes Dark; recreate then reapplies the theme through
    // onActivityCreateSetTheme.
    themeResId = themeResId == R.style.Dark ? R.style.Light : R.style.Dark;
    activity.recreate();
  }

  public static void applyThemeToCropView(MainActivity activity) {
    activity.updateTopCropImage(themeResId);
  }
}
