/*
 * A TextFragment that shows the recevoir_text string and titles the toolbar with nav_recevoir.
 */
package news.chretien.auxpiedsdumaitre.fragments;

import news.chretien.auxpiedsdumaitre.R;

public class RecevoirFragment extends TextFragment {
  public RecevoirFragment() {
    super(R.string.nav_recevoir, R.string.recevoir_text);
  }
}
