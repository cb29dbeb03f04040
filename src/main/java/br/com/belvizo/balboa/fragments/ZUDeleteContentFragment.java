package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;

/**
 * Lists the downloaded videos so they can be deleted. The app gives the list, its adapter and
 * the view shown when nothing is left.
 */
public abstract class ZUDeleteContentFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is set by now, which the app's getters rely on.
        ListView listView = getListView();
        listView.setAdapter(getAdapter());
        listView.setEmptyView(getEmptyView());
    }

    protected abstract ListView getListView();

    protected abstract ZUDeleteContentAdapter getAdapter();

    protected abstract View getEmptyView();

    /**
     * Closes this fragment, which was opened on the back stack.
     */
    protected View.OnClickListener backButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        };
    }
}
