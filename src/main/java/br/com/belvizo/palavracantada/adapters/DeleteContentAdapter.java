/*
 * Builds the rows of the delete-content list, each showing a product's thumbnail, name and a
 * delete button wired to the base adapter's listener for that product.
 */
package br.com.belvizo.palavracantada.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.palavracantada.R;

import java.util.ArrayList;

public class DeleteContentAdapter extends ZUDeleteContentAdapter {

    public DeleteContentAdapter(Context context, ArrayList<ZUProduct> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ZUProduct product = (ZUProduct) getItem(position);
        // Reuses a recycled row when one is passed in, and inflates only when none exists.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_delete, parent, false);

        //Thumb
        ImageView icon = convertView.findViewById(R.id.del_thumb);
        // Resolved again on every bind because a recycled row may still show the image of the
        // product it held before.
        int idImage = context.getResources().getIdentifier("hm_th_"+product.getAssets(), "drawable",  context.getPackageName());
        icon.setImageResource(idImage);

        //Title
        TextView title = convertView.findViewById(R.id.del_title);
        title.setText(product.getName());

        //Button
        convertView.findViewById(R.id.del_button).setOnClickListener(deleteContentListener(product));

        return convertView;
    }
}
