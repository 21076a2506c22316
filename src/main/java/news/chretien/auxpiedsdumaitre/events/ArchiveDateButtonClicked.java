/*
 * An immutable event holding one date string, which the archive button posts on the default
 * EventBus.
 */
package news.chretien.auxpiedsdumaitre.events;

/**
 * Posted by the archive screen with the picked date, in the parser's format.
 */
public class ArchiveDateButtonClicked {
  public final String date;

  public ArchiveDateButtonClicked(String date) {
    this.date = date;
  }
}
