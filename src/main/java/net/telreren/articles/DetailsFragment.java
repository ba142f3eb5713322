/*
 * Shows an article's title, date and text from the "information" string array its host puts in the
 * arguments, and hides the host's articles_details_about view each time its view is created.
 */
package net.telreren.articles;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telreren.R;

public class DetailsFragment extends Fragment {

    View view;
    TextView title, date, description;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.articles_details_fragment, container, false);
        getActivity().findViewById(R.id.articles_details_about).setVisibility(View.GONE);
        // Index 0 is the title, 1 the date and 2 the text; the arguments must hold an array of at
        // least three entries, or the reads below fail.
        String[] info = getArguments().getStringArray("information");
        title = view.findViewById(R.id.articles_details_title);
        date = view.findViewById(R.id.articles_details_date);
        description = view.findViewById(R.id.articles_details_description);
        title.setText(info[0]);
        date.setText(info[1]);
        description.setText(info[2]);
        return view;
    }
}
