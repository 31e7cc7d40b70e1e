/*
 * Builds a titled grid of navigation entries and adds it to a caller-supplied container. show()
 * inflates the menu layout, sets the title, creates the adapter and attaches the inflated view to
 * the container; the GridMenu instance only holds the state and is not what gets added. The
 * adapter reads the shared items list directly, so callers change that list, reachable through
 * getItems, and then call refresh() to redraw. Each cell's click goes to a GridItemClickForwarder,
 * with the cell's item stored as the view's tag.
 */
package com.baidu.passport.securitycenter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.model.NavigationRequest;
import com.baidu.passport.securitycenter.lock.UiUtils;

import java.util.List;

public class GridMenu extends LinearLayout {

    private Context context;
    private String title;
    private List<NavigationRequest> items;
    private GridMenuAdapter adapter;
    private ViewGroup container;
    View.OnClickListener itemClickListener;

    public GridMenu(Context context, String title, List<NavigationRequest> items,
                    ViewGroup container) {
        super(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.container = container;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public List<NavigationRequest> getItems() {
        return items;
    }

    public void refresh() {
        // The adapter is created in show(), so refresh() has to follow at least one show().
        adapter.notifyDataSetChanged();
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.sc_view_grid_menu, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        adapter = new GridMenuAdapter();
        gridView.setAdapter(adapter);
        container.addView(view);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GridMenu setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    class GridMenuAdapter extends BaseAdapter {
        final GridMenu gridMenu = GridMenu.this;

        private GridMenuAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is not reused.
            View view = View.inflate(context, R.layout.sc_view_grid_menu_item, null);
            NavigationRequest item = items.get(position);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.name);
            // The item's request code is used directly as the drawable resource id for the icon,
            // and its target as the label.
            icon.setImageResource(item.getRequestCode());
            name.setText(item.getTarget());
            // The tag carries the item to the click handling for this cell.
            view.setTag(item);
            UiUtils.setTouchIntercept(view);
            view.setOnClickListener(new GridItemClickForwarder(this));
            return view;
        }

    }
}
