/*
 * Checks the day-of-year lookup against the bundled quotes: 1 January gives the first entry, 7
 * January the seventh, and 8 January wraps to the first while carrying its own date.
 */
package news.chretien.auxpiedsdumaitre.parser;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import news.chretien.auxpiedsdumaitre.models.Sermon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuotesXmlParserTest {
  /**
   * The parser is a process-wide singleton, so every test here shares the instance built on first
   * use.
   */
  private final QuotesXmlParser parser = QuotesXmlParser.getInstance(RuntimeEnvironment.getApplication());

  @Test public void dayOfYearPicksTheEntryAndWrapsAround() {
    assertEquals("Le silence du matin", parser.getQuote("01/01/2026").getTitle());
    assertEquals("Le repos du soir", parser.getQuote("07/01/2026").getTitle());
    Sermon eighth = parser.getQuote("08/01/2026");
    assertEquals("Le silence du matin", eighth.getTitle());
    assertEquals("08/01/2026", eighth.getDate());
  }

  @Test public void todaysSermonCarriesTodaysDate() {
    // Formats today with the same pattern independently of the parser, so a change to the parser's
    // pattern fails this test.
    String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    assertEquals(today, parser.getTodaysQuote().getDate());
  }
}
