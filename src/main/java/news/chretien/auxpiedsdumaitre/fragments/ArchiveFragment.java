/*
 * Shows a date picker whose button turns the chosen day into the parser's dd/MM/yyyy text and
 * posts it as an ArchiveDateButtonClicked event on the default EventBus. On every resume it sets
 * the host's toolbar title to the archive label, so it must be hosted by MainActivity, or the cast
 * fails.
 */
package news.chretien.auxpiedsdumaitre.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import news.chretien.auxpiedsdumaitre.R;
import news.chretien.auxpiedsdumaitre.activities.MainActivity;
import news.chretien.auxpiedsdumaitre.events.ArchiveDateButtonClicked;
import news.chretien.auxpiedsdumaitre.parser.QuotesXmlParser;

import org.greenrobot.eventbus.EventBus;

public class ArchiveFragment extends Fragment {

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_archive, container, false);
    final DatePicker datePicker = view.findViewById(R.id.date_picker);
    view.findViewById(R.id.archive_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set keeps the current time of day, and DatePicker months are zero-based like
        // Calendar's, so picking 2026, 2, 3 yields "03/03/2026".
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // The parser's formatter is used so the posted string parses back in getQuote without
        // mismatch.
        String date = QuotesXmlParser.getInstance(getContext()).formatDate(calendar.getTime());
        EventBus.getDefault().post(new ArchiveDateButtonClicked(date));
      }
    });
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    ((MainActivity) getActivity()).setToolbarTitle(R.string.nav_archive);
  }
}
