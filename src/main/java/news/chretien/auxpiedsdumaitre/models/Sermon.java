/*
 * An immutable holder; QuotesXmlParser keeps entries with a null date and stamps the requested
 * date on a copy when one is asked for.
 */
package news.chretien.auxpiedsdumaitre.models;

/**
 * One day's sermon: its date (dd/MM/yyyy), title and text.
 */
public class Sermon {
  private final String date;
  private final String title;
  private final String text;

  public Sermon(String date, String title, String text) {
    this.date = date;
    this.title = title;
    this.text = text;
  }

  public String getDate() {
    return date;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }
}
