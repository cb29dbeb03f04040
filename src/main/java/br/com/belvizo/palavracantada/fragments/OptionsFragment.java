/*
 * Binds each option row to a listener from ZUOptionsFragment. It overrides the music and sound
 * toggles so that each one flips both the sound manager setting and the selected state of its
 * button. The initial selected states come from the sound manager, and the language label comes
 * from the config manager's current language.
 */
package br.com.belvizo.palavracantada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import br.com.belvizo.balboa.fragments.ZUOptionsFragment;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.palavracantada.R;

public class OptionsFragment extends ZUOptionsFragment {

    public OptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);

        view.findViewById(R.id.onClickDelete).setOnClickListener(onClickDeleteContent());
        // The overrides below ignore the Switch argument, so null is passed.
        view.findViewById(R.id.onClickMusic).setOnClickListener(onClickToggleBG(null));
        view.findViewById(R.id.onCLickSound).setOnClickListener(onClickToggleFX(null));
        view.findViewById(R.id.onCLickShare).setOnClickListener(onClickShare());
        view.findViewById(R.id.onCLickReview).setOnClickListener(onClickReview());
        view.findViewById(R.id.onCLickHelp).setOnClickListener(onClickHelp());
        view.findViewById(R.id.onClickBelviZo).setOnClickListener(onClickBelviZo());
        view.findViewById(R.id.onCLickPartner).setOnClickListener(onClickPartner());

        // Selected state starts equal to the enabled state, and the listeners flip both together,
        // so they stay in step as long as only these listeners toggle sound.
        view.findViewById(R.id.op_btn_music).setSelected(ZUSoundManager.getInstance().isBGEnabled());
        view.findViewById(R.id.op_btn_sound).setSelected(ZUSoundManager.getInstance().isFXEnabled());

        TextView langText = view.findViewById(R.id.op_txt_lang);

        // Only "es" and "pt" set the label; any other language keeps the layout's text.
        switch (ZUConfigManager.getInstance().getCurrentLanguage()){
            case "es":
                langText.setText(R.string.es);
                break;
            case "pt":
                langText.setText(R.string.pt);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public View.OnClickListener onClickToggleBG(Switch onOff) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().toggleBG();
                // getView() is non-null here because the click can only come from a view that is
                // currently shown.
                View view = getView().findViewById(R.id.op_btn_music);
                view.setSelected(!view.isSelected());

            }
        };
    }


    @Override
    public View.OnClickListener onClickToggleFX(Switch onOff) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUSoundManager.getInstance().toggleFX();
                View view = getView().findViewById(R.id.op_btn_sound);
                view.setSelected(!view.isSelected());
            }
        };
    }

    @Override
    protected String getAppName() {
        // The name is read from app resources for the parent class's use.
        return getActivity().getResources().getString(R.string.app_name);
    }
}
