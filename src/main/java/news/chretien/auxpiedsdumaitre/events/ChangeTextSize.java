/*
 * An immutable bus event; MainFragment converts its step from sp to pixels and adds it to the
 * sermon text size.
 */
package news.chretien.auxpiedsdumaitre.events;

/**
 * Asks the sermon text to grow (positive step) or shrink (negative step), in sp.
 */
public class ChangeTextSize {
  public final float step;

  public ChangeTextSize(float step) {
    this.step = step;
  }
}
