/*
 * Loads every sermon element of the quotes XML resource into a list on first use and serves them
 * by date. getInstance builds the one shared instance from the application context; getQuote
 * parses a dd/MM/yyyy string, picks an entry by day of year and returns a copy stamped with that
 * date. formatDate and getTodaysDate produce strings in the same format, so callers can round-trip
 * dates through it.
 */
package news.chretien.auxpiedsdumaitre.parser;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.models.Sermon;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the sermons of res/xml/quotes.xml once. Dates pass between screens as dd/MM/yyyy.
 */
public class QuotesXmlParser {
  private static QuotesXmlParser instance;
  private final List<Sermon> sermons = new ArrayList<>();
  /**
   * Day first, two-digit fields; every date string exchanged with the screens uses this pattern.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

  public static synchronized QuotesXmlParser getInstance(Context context) {
    if (instance == null) {
      // The application context is kept so that no activity is held by the process-wide instance.
      instance = new QuotesXmlParser(context.getApplicationContext());
    }
    return instance;
  }

  private QuotesXmlParser(Context context) {
    try (XmlResourceParser xml = context.getResources().getXml(R.xml.quotes)) {
      for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
        if (event == XmlPullParser.START_TAG && xml.getName().equals("sermon")) {
          String title = xml.getAttributeValue(null, "title");
          // nextText reads the element's text and leaves the parser on its end tag; the date stays
          // null until getQuote copies the entry.
          sermons.add(new Sermon(null, title, xml.nextText().trim()));
        }
      }
    } catch (XmlPullParserException | IOException e) {
      // A malformed or unreadable resource fails construction, so no partly filled instance is
      // stored.
      throw new IllegalStateException(e);
    }
  }

  public String formatDate(Date date) {
    return dateFormat.format(date);
  }

  public String getTodaysDate() {
    return formatDate(new Date());
  }

  /** The entry at the date's day of the year, wrapping around the entries. */
  public Sermon getQuote(String date) {
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(dateFormat.parse(date));
    } catch (ParseException e) {
      throw new IllegalArgumentException(date, e);
    }
    // Day 1 maps to index 0; with seven entries, 8 January (day 8) gives 7 % 7 = 0, the first
    // entry again. An empty list makes the modulo throw ArithmeticException.
    Sermon sermon = sermons.get((calendar.get(Calendar.DAY_OF_YEAR) - 1) % sermons.size());
    return new Sermon(date, sermon.getTitle(), sermon.getText());
  }

  public Sermon getTodaysQuote() {
    return getQuote(getTodaysDate());
  }
}
