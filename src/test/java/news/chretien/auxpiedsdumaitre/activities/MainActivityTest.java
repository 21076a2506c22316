/*
 * Robolectric tests that drive MainActivity like a user and check what it shows: the toolbar
 * title, the sermon, the drawer screens, opened links, the theme and back navigation. Each test
 * starts from a fully set-up activity in a controller; helpers click views or run drawer items and
 * then drain the main looper, so posted work such as fragment transactions and bus events is done
 * before asserting.
 */
package news.chretien.auxpiedsdumaitre.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.parser.QuotesXmlParser;
import news.chretien.auxpiedsdumaitre.utilities.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Built fresh for every test; tests that recreate or rebuild the activity replace it, so helpers
   * always read the current activity through controller.get.
   */
  private ActivityController<MainActivity> controller =
      Robolectric.buildActivity(MainActivity.class).setup();

  /**
   * Pausing unregisters a shown MainFragment from the default EventBus, which is process-wide and
   * would otherwise keep it subscribed into the next test.
   */
  @After public void tearDown() {
    controller.pause();
  }

  private MainActivity activity() {
    return controller.get();
  }

  private String text(int id) {
    return ((TextView) activity().findViewById(id)).getText().toString();
  }

  private void click(int id) {
    activity().findViewById(id).performClick();
    // Idling runs what the click posted to the main thread before the test reads the views.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private NavigationView navigationView() {
    return (NavigationView) activity().findViewById(R.id.nav_view);
  }

  private void nav(int id) {
    // Runs the drawer item through the menu's callback as if it were tapped.
    navigationView().getMenu().performIdentifierAction(id, 0);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void pick(int year, int month, int day) {
    ((DatePicker) activity().findViewById(R.id.date_picker)).updateDate(year, month, day);
    click(R.id.archive_button);
  }

  private void assertSermon(String date) {
    assertEquals(date, text(R.id.autofix_toolbar_title));
    assertEquals(QuotesXmlParser.getInstance(activity()).getQuote(date).getTitle(),
        text(R.id.sermon_title));
  }

  private void assertScreen(int titleId, int textId) {
    assertEquals(activity().getString(titleId), text(R.id.autofix_toolbar_title));
    // Reads the first child of content_main, so the text screen's TextView must be that
    // container's first child.
    TextView shown = (TextView) ((ViewGroup) activity().findViewById(R.id.content_main)).getChildAt(0);
    assertEquals(activity().getString(textId), shown.getText().toString());
  }

  private void assertOpened(String url) {
    Intent intent = shadowOf(activity()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());
  }

  @Test public void startShowsTodaysSermon() {
    assertSermon(QuotesXmlParser.getInstance(activity()).getTodaysDate());
  }

  @Test public void drawerOpensEachScreen() {
    nav(R.id.nav_introduction);
    assertScreen(R.string.nav_introduction, R.string.introduction_text);
    nav(R.id.nav_recevoir);
    assertScreen(R.string.nav_recevoir, R.string.recevoir_text);
    nav(R.id.nav_archive);
    assertEquals(activity().getString(R.string.nav_archive), text(R.id.autofix_toolbar_title));
    nav(R.id.nav_main);
    startShowsTodaysSermon();
  }

  @Test public void archiveShowsThePickedDate() {
    nav(R.id.nav_archive);
    // Month 0 is January, so the expected title is "01/01/2026".
    pick(2026, 0, 1);
    assertSermon("01/01/2026");
  }

  @Test public void textSizeButtonsChangeTheSermonText() {
    TextView text = activity().findViewById(R.id.sermon_text);
    float size = text.getTextSize();
    click(R.id.font_bigger);
    // Each click changes the size by one sp, which under the test's display metrics is one pixel:
    // one bigger, then two smaller, nets minus one.
    assertEquals(size + 1, text.getTextSize(), 0.01);
    click(R.id.font_smaller);
    click(R.id.font_smaller);
    assertEquals(size - 1, text.getTextSize(), 0.01);
  }

  @Test public void linksOpenTheirUrls() {
    click(R.id.link_home);
    assertOpened("https://quotes-site.example");
    nav(R.id.nav_autres);
    assertOpened(activity().getString(R.string.link_auteur));
    nav(R.id.nav_apropos);
    assertOpened(activity().getString(R.string.link_apropos));
    String author = activity().getString(R.string.link_page_auteur);
    nav(R.id.nav_page_author);
    assertOpened(author);
    PackageInfo facebook = new PackageInfo();
    facebook.packageName = "com.facebook.katana";
    shadowOf(activity().getPackageManager()).installPackage(facebook);
    nav(R.id.nav_page_author);
    assertOpened("fb://facewebmodal/f?href=" + author);
  }

  private void assertTheme(int theme, int picture) {
    assertEquals(theme, Utils.getThemeResId());
    ImageView image = activity().findViewById(R.id.toolbar_image);
    assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());
  }

  @Test public void nightModeSwitchesThemeAndIsKept() {
    nav(R.id.nav_introduction);
    // The switch recreates the activity; the introduction screen must still be shown afterwards,
    // with the Dark theme and the night picture.
    click(R.id.nightmode);
    assertTheme(R.style.Dark, R.drawable.landscape_night);
    assertScreen(R.string.nav_introduction, R.string.introduction_text);
    // The rebuilt activity must come up Dark, and a second switch must return to Light with the
    // day picture.
    controller.pause().stop().destroy();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    assertTheme(R.style.Dark, R.drawable.landscape_night);
    click(R.id.nightmode);
    assertTheme(R.style.Light, R.drawable.landscape);
  }

  private void back(int checked) {
    activity().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(checked, navigationView().getCheckedItem().getItemId());
  }

  @Test public void backClosesDrawerThenGoesBackMarkingTheScreen() {
    DrawerLayout drawer = (DrawerLayout) activity().findViewById(R.id.drawer_layout);
    // With the drawer open, back only closes it and the checked item stays on the main entry.
    drawer.openDrawer(GravityCompat.START, false);
    back(R.id.nav_main);
    // The drawer slides away as it is drawn.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    drawer.computeScroll();
    assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    nav(R.id.nav_introduction);
    nav(R.id.nav_archive);
    // Back from archive returns to introduction and marks it, then to main; back from main
    // finishes the activity.
    back(R.id.nav_introduction);
    assertScreen(R.string.nav_introduction, R.string.introduction_text);
    back(R.id.nav_main);
    startShowsTodaysSermon();
    back(R.id.nav_main);
    assertTrue(activity().isFinishing());
  }

  @Test public void recreationKeepsTheScreenAndItsDate() {
    nav(R.id.nav_archive);
    pick(2026, 2, 3);
    // Recreation must keep the picked archive date instead of falling back to today.
    controller.recreate();
    assertSermon("03/03/2026");
    nav(R.id.nav_recevoir);
    nav(R.id.nav_introduction);
    back(R.id.nav_recevoir);
    // After going back to recevoir, recreation must restore that screen rather than the one last
    // opened.
    controller.recreate();
    assertScreen(R.string.nav_recevoir, R.string.recevoir_text);
  }

  @Test public void widgetIntentGoesToTodaysSermon() {
    nav(R.id.nav_archive);
    pick(2026, 2, 3);
    Bundle state = new Bundle();
    // The saved state holds the archive date 03/03/2026; a launch flagged isFromWidget must still
    // show today's sermon over it.
    controller.saveInstanceState(state).pause();
    Intent widget = new Intent(activity(), MainActivity.class).putExtra("isFromWidget", true);
    controller = Robolectric.buildActivity(MainActivity.class, widget).setup(state);
    startShowsTodaysSermon();
  }
}
