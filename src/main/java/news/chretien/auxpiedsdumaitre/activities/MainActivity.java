/*
 * Hosts the app's screens as fragments swapped inside one content container, driven by the
 * navigation drawer, the back button, widget launches and archive-date events from the event bus.
 * Forward swaps go through changeFragment, which records either the shown date (for a
 * MainFragment) or the fragment class name in the date and type fields, then either pops back to a
 * back-stack entry of that name or adds a new one. date and type are saved with the instance state
 * and read in onCreate to rebuild the same screen. The activity is registered on the bus only
 * between onResume and onPause.
 */
package news.chretien.auxpiedsdumaitre.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import me.grantland.widget.AutofitTextView;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.events.ArchiveDateButtonClicked;
import news.chretien.auxpiedsdumaitre.events.ChangeTextSize;
import news.chretien.auxpiedsdumaitre.fragments.ArchiveFragment;
import news.chretien.auxpiedsdumaitre.fragments.IntroductionFragment;
import news.chretien.auxpiedsdumaitre.fragments.MainFragment;
import news.chretien.auxpiedsdumaitre.fragments.RecevoirFragment;
import news.chretien.auxpiedsdumaitre.parser.QuotesXmlParser;
import news.chretien.auxpiedsdumaitre.utilities.Utils;
import news.chretien.auxpiedsdumaitre.views.TopCropImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  private NestedScrollView nestedScrollView;
  private AutofitTextView toolbarTitle;
  private DrawerLayout drawer;
  private Toolbar toolbar;
  private NavigationView navigationView;
  /**
   * After changeFragment at most one of date and type is non-null: date for a MainFragment screen,
   * type for the class name of any other screen.
   */
  private String date;
  private String type;
  private ImageView nightMode;
  private ImageView incrementFontSize;
  private ImageView decrementFontSize;
  private ImageView goToSite;
  /**
   * Bound in bindViews; updateTopCropImage looks it up again if it is still null.
   */
  private TopCropImageView topCropImageView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before setContentView, so any theme it applies reaches the inflated layout.
    Utils.onActivityCreateSetTheme(this);
    setContentView(R.layout.activity_main);

    // Must run before the setup below, which dereferences toolbarTitle, toolbar, drawer and
    // navigationView.
    bindViews();
    Utils.applyThemeToCropView(this);

    Typeface font =
        Typeface.createFromAsset(getAssets(), "fonts/Trajan Pro Regular.ttf");
    toolbarTitle.setTypeface(font);
    setSupportActionBar(toolbar);

    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    // Matches the toolbar's drawer icon to the drawer's current open or closed state.
    toggle.syncState();
    navigationView.setNavigationItemSelectedListener(this);

    Menu menu = navigationView.getMenu();

    menu.getItem(0).setChecked(true);

    navigationView.setCheckedItem(R.id.nav_main);

    // Each title is wrapped in bold tags and parsed back by Html.fromHtml into styled text.
    for (int i = 0; i < menu.size(); i++) {
      MenuItem mi = menu.getItem(i);
      mi.setTitle(Html.fromHtml("<b>" + mi.getTitle() + "</b>"));
    }

    if (savedInstanceState != null) {
      date = savedInstanceState.getString("date");
      type = savedInstanceState.getString("type");
    }

    // A saved date wins over a saved type; with neither, as on a first launch, today's main screen
    // is shown. For example a saved type equal to ArchiveFragment's class name with a null date
    // rebuilds the archive screen.
    if (date != null) {
      changeFragmentForDate(date);
    } else {
      if (type != null) {
        changeFragmentForType(type);
      } else {
        changeFragment(getTodaysMainFragment());
      }
    }

    nightMode = findViewById(R.id.nightmode);
    incrementFontSize = findViewById(R.id.font_bigger);
    decrementFontSize = findViewById(R.id.font_smaller);
    goToSite = findViewById(R.id.link_home);

    nightMode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Utils.changeTheme(MainActivity.this);
      }
    });

    incrementFontSize.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Posts +1 here and -1 below; subscribers on the default bus decide how to apply the step.
        EventBus.getDefault().post(new ChangeTextSize(1.0F));
      }
    });

    decrementFontSize.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        EventBus.getDefault().post(new ChangeTextSize(-1.0F));
      }
    });

    goToSite.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent =
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://quotes-site.example"));
        startActivity(intent);
      }
    });
  }

  /**
   * Returns silently when the layout has no toolbar_image view; the Dark style gets the night
   * drawable and any other theme the default one.
   */
  public void updateTopCropImage(int theme) {
    if (topCropImageView == null) {
      if ((topCropImageView = findViewById(R.id.toolbar_image)) == null) {
        return;
      }
    }
    if (theme == R.style.Dark) {
      topCropImageView.setCropImageViewResource(this, R.drawable.landscape_night);
    } else {
      topCropImageView.setCropImageViewResource(this, R.drawable.landscape);
    }
  }

  /**
   * The date set here becomes the back-stack name in changeFragment, so asking for today while
   * today's entry is in the stack pops back to it.
   */
  private MainFragment getTodaysMainFragment() {
    MainFragment mainFragment = new MainFragment();
    mainFragment.setDate(QuotesXmlParser.getInstance(this).getTodaysDate());
    return mainFragment;
  }

  private void bindViews() {
    nestedScrollView = findViewById(R.id.nested_scrollview);
    toolbarTitle = findViewById(R.id.autofix_toolbar_title);
    drawer = findViewById(R.id.drawer_layout);
    toolbar = findViewById(R.id.toolbar);
    navigationView = findViewById(R.id.nav_view);
    topCropImageView = findViewById(R.id.toolbar_image);
  }

  @Override protected void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so bus events reach this activity only while it is
    // resumed.
    EventBus.getDefault().register(this);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      boolean isFromWidget = extras.getBoolean("isFromWidget");
      // Removing the flag keeps a later resume with the same intent from switching to today's
      // screen again.
      getIntent().removeExtra("isFromWidget");
      if (isFromWidget) {
        changeFragment(getTodaysMainFragment());
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // The theme id is written to this activity's preferences under "theme" on every pause.
    getPreferences(MODE_PRIVATE).edit().putInt("theme", Utils.getThemeResId()).apply();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // An open drawer consumes the press; the back stack is left alone.
    if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      FragmentManager fm = getSupportFragmentManager();
      // Commits queued transactions first so the count below includes them.
      fm.executePendingTransactions();
      // With a single entry left the activity finishes instead of popping to an empty container.
      // For example with entries [today, archive] the press pops archive, leaving one entry, and
      // nav_main is checked.
      if (fm.getBackStackEntryCount() > 1) {
        getSupportFragmentManager().popBackStackImmediate();

        // Read after the pop, so date and type describe the screen now showing.
        Fragment fragment = getCurrentFragment();
        // Kept for a recreation, as in changeFragment.
        date = fragment instanceof MainFragment ? ((MainFragment) fragment).getDate() : null;
        type = date == null ? fragment.getClass().getName() : null;

        // With one entry remaining, the first screen shows and the main item is marked.
        if (fm.getBackStackEntryCount() < 2) {
          navigationView.setCheckedItem(R.id.nav_main);
        } else if (fragment instanceof ArchiveFragment) {
          navigationView.setCheckedItem(R.id.nav_archive);
        } else if (fragment instanceof IntroductionFragment) {
          navigationView.setCheckedItem(R.id.nav_introduction);
        } else if (fragment instanceof RecevoirFragment) {
          navigationView.setCheckedItem(R.id.nav_recevoir);
        }
      } else {
        finish();
      }
    }
  }

  /**
   * Picks by back-stack count from the added fragments, falling back to the first one when the
   * count is zero or exceeds the list size; for example count 2 with one added fragment gives
   * index 0.
   */
  private Fragment getCurrentFragment() {
    FragmentManager fm = getSupportFragmentManager();
    if (fm.getBackStackEntryCount() < 1 ||
        fm.getBackStackEntryCount() > fm.getFragments().size()) {
      return fm.getFragments().get(0);
    }

    return fm.getFragments().get(fm.getBackStackEntryCount() - 1);
  }

  @Subscribe public void onEvent(ArchiveDateButtonClicked clicked) {
    // Opens the main screen for the date carried by the event.
    changeFragmentForDate(clicked.date);
  }

  private void changeFragmentForDate(String date) {
    MainFragment mainFragment = new MainFragment();
    Bundle bundle = new Bundle();
    // The date goes both into the arguments under "date" and through setDate; changeFragment reads
    // getDate for its back-stack name.
    bundle.putCharSequence("date", date);
    mainFragment.setArguments(bundle);
    mainFragment.setDate(date);
    changeFragment(mainFragment);
  }

  /**
   * Screen items go through changeFragment, link items launch ACTION_VIEW; the drawer closes in
   * every case and true marks the item as selected.
   */
  @Override public boolean onNavigationItemSelected(MenuItem item) {
    Fragment fragment = null;
    Intent browserIntent = null;
    int id = item.getItemId();

    switch (id) {
      case R.id.nav_introduction:
        fragment = new IntroductionFragment();
        break;
      case R.id.nav_recevoir:
        fragment = new RecevoirFragment();
        break;
      case R.id.nav_main:
        fragment = getTodaysMainFragment();
        break;
      case R.id.nav_archive:
        fragment = new ArchiveFragment();
        break;
      case R.id.nav_page_author:
        String url = getResources().getString(R.string.link_page_auteur);
        Uri uri = Uri.parse(url);
        try {
          ApplicationInfo ai = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
          if (ai.enabled) {
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
          }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        break;
      case R.id.nav_autres:
        browserIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_auteur)));
        break;
      case R.id.nav_apropos:
        browserIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_apropos)));
        break;
    }

    if (browserIntent != null) {
      startActivity(browserIntent);
    }
    if (fragment != null) {
      changeFragment(fragment);
    }

    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  private void changeFragment(Fragment fragment) {
    String backStateName = null;
    // A MainFragment is named by its date, any other fragment by its class name, so each date and
    // each screen type has its own back-stack entry.
    if (fragment instanceof MainFragment) {
      backStateName = ((MainFragment) fragment).getDate();
      date = backStateName;
      type = null;
    } else {
      backStateName = fragment.getClass().getName();
      Log.d("name", backStateName);
      type = backStateName;
      date = null;
    }

    FragmentManager manager = getSupportFragmentManager();
    // Removes entries above the newest one with this name and reports whether anything was
    // removed. For example with [today, intro, archive] and intro chosen, archive is popped and no
    // transaction follows.
    boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

    // When nothing was popped the fragment replaces the container content and is added under the
    // same name.
    if (!fragmentPopped) { //fragment not in back stack, create it.
      FragmentTransaction ft = manager.beginTransaction();
      ft.replace(R.id.content_main, fragment);
      ft.addToBackStack(backStateName);
      ft.commit();
    }
    // Each swap starts the new screen at its top.
    nestedScrollView.scrollTo(0, 0);
  }

  /**
   * A name matching none of the three leaves the screen unchanged.
   */
  private void changeFragmentForType(String type) {
    if (type.equals(IntroductionFragment.class.getName())) {
      changeFragment(new IntroductionFragment());
    } else if (type.equals(RecevoirFragment.class.getName())) {
      changeFragment(new RecevoirFragment());
    } else if (type.equals(ArchiveFragment.class.getName())) {
      changeFragment(new ArchiveFragment());
    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    // Calligraphy wraps the base context so its font settings apply to views this activity
    // inflates.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  public void setToolbarTitle(int resId) {
    toolbarTitle.setText(resId);
  }

  public void setToolbarTitle(String title) {
    toolbarTitle.setText(title);
  }

  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Null values are stored as null and come back null in onCreate, which then falls through to
    // the next case.
    savedInstanceState.putString("date", date);
    savedInstanceState.putString("type", type);
  }
}
