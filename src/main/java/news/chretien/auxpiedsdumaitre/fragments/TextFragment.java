/*
 * Base for screens that show a single string resource; subclasses pass a title resource id and a
 * text resource id through the constructor. onCreateView fills the inflated layout with the text,
 * and onResume puts the title on the MainActivity toolbar.
 */
package news.chretien.auxpiedsdumaitre.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.activities.MainActivity;

/**
 * A screen of one text from strings, titled by its drawer item.
 */
abstract class TextFragment extends Fragment {
  private final int titleResId;
  private final int textResId;

  TextFragment(int titleResId, int textResId) {
    this.titleResId = titleResId;
    this.textResId = textResId;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The fragment_text layout's root must be a TextView, or this cast fails.
    TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
    view.setText(textResId);
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    ((MainActivity) getActivity()).setToolbarTitle(titleResId);
  }
}
