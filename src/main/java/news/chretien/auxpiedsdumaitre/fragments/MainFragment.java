/*
 * Shows the sermon for one dd/MM/yyyy date and resizes its text on ChangeTextSize events. The date
 * comes from the "date" argument, else from saved state, and must be set before onCreateView,
 * which asks QuotesXmlParser for that day's sermon. While resumed, the fragment titles the toolbar
 * with the date and is registered on the default EventBus; onPause unregisters it, so size events
 * reach only the visible fragment.
 */
package news.chretien.auxpiedsdumaitre.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.activities.MainActivity;
import news.chretien.auxpiedsdumaitre.events.ChangeTextSize;
import news.chretien.auxpiedsdumaitre.models.Sermon;
import news.chretien.auxpiedsdumaitre.parser.QuotesXmlParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends Fragment {
  private String date;
  private TextView text;

  public void setDate(String date) {
    this.date = date;
  }

  public String getDate() {
    return date;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments win over saved state, even when they hold no "date" key, which leaves date null; a
    // value from setDate survives only when neither is present.
    if (getArguments() != null) {
      date = getArguments().getString("date");
    } else if (savedInstanceState != null) {
      date = savedInstanceState.getString("date");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main, container, false);
    // getQuote throws IllegalArgumentException when date is null or not in dd/MM/yyyy form.
    Sermon sermon = QuotesXmlParser.getInstance(getContext()).getQuote(date);
    ((TextView) view.findViewById(R.id.sermon_title)).setText(sermon.getTitle());
    text = view.findViewById(R.id.sermon_text);
    text.setText(sermon.getText());
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    ((MainActivity) getActivity()).setToolbarTitle(date);
    EventBus.getDefault().register(this);
  }

  @Override public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("date", date);
  }

  @Subscribe public void onEvent(ChangeTextSize event) {
    // getTextSize is in pixels, so the sp step is converted first and the sum set in pixels; at a
    // scale of 1, a step of 1 turns 16px into 17px.
    float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, event.step,
        getResources().getDisplayMetrics());
    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() + step);
  }
}
