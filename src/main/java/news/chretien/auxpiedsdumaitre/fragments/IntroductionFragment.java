/*
 * A TextFragment that shows the introduction_text string and titles the toolbar with
 * nav_introduction.
 */
package news.chretien.auxpiedsdumaitre.fragments;

import news.chretien.auxpiedsdumaitre.R;

public class IntroductionFragment extends TextFragment {
  public IntroductionFragment() {
    super(R.string.nav_introduction, R.string.introduction_text);
  }
}
