/*
 * Supplies the delete-content screen by overriding hooks of ZUDeleteContentFragment: its layout,
 * the list view, the adapter and the view shown when the list is empty. The adapter is built over
 * the product manager's downloaded products. The background view and the close button share the
 * parent's back-button listener.
 */
package br.com.belvizo.palavracantada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.fragments.ZUDeleteContentFragment;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.palavracantada.R;
import br.com.belvizo.palavracantada.adapters.DeleteContentAdapter;

public class DeleteContentFragment extends ZUDeleteContentFragment {

    public DeleteContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete, container, false);

        // The background and the close button both run the same back action from the parent class.
        view.findViewById(R.id.frag_bg).setOnClickListener(backButtonClickListener());
        view.findViewById(R.id.del_btn_close).setOnClickListener(backButtonClickListener());

        return view;
    }

    @Override
    protected ListView getListView() {
        // getView() is null until onCreateView has returned, so this lookup works only once the
        // view exists.
        return getView().findViewById(R.id.del_listview);
    }

    @Override
    protected ZUDeleteContentAdapter getAdapter() {
        // A new adapter is built on every call, from the products downloadedProducts() returns at
        // that moment.
        return new DeleteContentAdapter(getActivity(), ZUProductManager.getInstance().downloadedProducts());
    }

    @Override
    protected View getEmptyView() {
        // Also depends on getView(), so it must only be called after the view is created.
        return getView().findViewById(R.id.del_no_content);
    }
}
