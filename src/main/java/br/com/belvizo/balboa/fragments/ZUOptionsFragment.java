package br.com.belvizo.balboa.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;

/**
 * Options screen. Each factory returns the listener for one option; the app binds them to its
 * layout. The addresses live in string resources.
 */
public abstract class ZUOptionsFragment extends Fragment {

    protected abstract String getAppName();

    /**
     * Opens the app's fragments.DeleteContentFragment, found by name because the library cannot
     * refer to app classes.
     */
    public View.OnClickListener onClickDeleteContent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().playOpen();
                try {
                    Fragment fragment = (Fragment) Class.forName(getActivity().getPackageName() + ".fragments.DeleteContentFragment")
                            .getDeclaredConstructor().newInstance();
                    ((ZUMainActivity) getActivity()).openFragment(fragment, "delete", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Toggles the background music and shows the new state on onOff when one is given.
     */
    public View.OnClickListener onClickToggleBG(final Switch onOff) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().toggleBG();
                if (onOff != null) {
                    onOff.setChecked(ZUSoundManager.getInstance().isBGEnabled());
                }
            }
        };
    }

    /**
     * Toggles the click sound and shows the new state on onOff when one is given.
     */
    public View.OnClickListener onClickToggleFX(final Switch onOff) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().toggleFX();
                if (onOff != null) {
                    onOff.setChecked(ZUSoundManager.getInstance().isFXEnabled());
                }
            }
        };
    }

    /**
     * Shares the app's name and its store address as plain text.
     */
    public View.OnClickListener onClickShare() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().playOpen();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.op_share_text, getAppName(), getString(R.string.op_url_store)));
                startActivity(Intent.createChooser(intent, getString(R.string.op_share)));
            }
        };
    }

    public View.OnClickListener onClickReview() {
        return viewAddress(R.string.op_url_store);
    }

    public View.OnClickListener onClickHelp() {
        return viewAddress(R.string.op_url_help);
    }

    public View.OnClickListener onClickBelviZo() {
        return viewAddress(R.string.op_url_belvizo);
    }

    public View.OnClickListener onClickPartner() {
        return viewAddress(R.string.op_url_partner);
    }

    private View.OnClickListener viewAddress(final int addressResId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().playOpen();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(addressResId))));
            }
        };
    }
}
