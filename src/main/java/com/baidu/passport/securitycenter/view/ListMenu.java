/*
 * Renders navigation entries as one row per item inside a caller-supplied container, rebuilding
 * every row on each refresh(). The click listener set on the menu is stored rather than applied,
 * and each row gets its own ListItemClickListener holding this menu and that row's item.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.model.NavigationRequest;

import java.util.List;

public class ListMenu extends LinearLayout {

    private List<NavigationRequest> items;
    private ViewGroup container;
    private LayoutInflater inflater;
    View.OnClickListener listener;

    public ListMenu(Activity activity, List<NavigationRequest> items,
                    ViewGroup container) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.container = container;
        this.setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Overridden so the listener is only stored for row clicks; the menu view itself does not
     * become clickable.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        container.removeAllViews();
        for (NavigationRequest item : items) {
            View view = inflater.inflate(R.layout.sc_view_list_menu, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView prompt = (TextView) view.findViewById(R.id.prompt);
            name.setText(item.getTarget());

            if (TextUtils.isEmpty(item.getTag())) {
                // INVISIBLE rather than GONE keeps the prompt's space, so rows with and without a
                // tag lay out alike.
                prompt.setVisibility(View.INVISIBLE);
            } else {
                prompt.setText(item.getTag());
            }
            setItemClick(view, item);
            container.addView(view);
        }
    }

    private void setItemClick(View view, NavigationRequest item) {
        view.setOnClickListener(new ListItemClickListener(this, item));
    }

}
