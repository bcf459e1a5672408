/*
 * Base ArrayAdapter that shows ListItems in reverse order with a title and subtitle row, leaving
 * row creation to subclasses through createView.
 */
package com.ralmefen.backend.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ItemArrayAdapter extends ArrayAdapter<ItemArrayAdapter.ListItem> {
    protected BaseActivity context;
    protected ArrayList<ListItem> items;
    protected LayoutInflater inflater;

    public ItemArrayAdapter(BaseActivity context, int layoutResourceId,
                            ArrayList<ListItem> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.items = objects;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int currentPosition, View view, ViewGroup parent) {
        // Shows the last item first: with 5 items, position 0 shows items.get(4) and position 4
        // shows items.get(0). items is the list passed to the ArrayAdapter constructor, which
        // ArrayAdapter uses as its backing store, so add and addAll change it too.
        int position = items.size() - 1 - currentPosition;
        BaseApplication.logAdapter("get view position: " + currentPosition + " reverted: " + position);
        if (view == null) {
            // createView must return a view whose tag is a ViewHolder with both text views set;
            // recycled rows skip this step and keep their holder.
            view = createView(view, parent);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(items.get(position).getTitle());
        // getSubtitle must not return null, because equals is called on it; an empty subtitle is
        // only logged and is still shown.
        String subtitle = items.get(position).getSubtitle(context);
        if (subtitle.equals("")) {
            BaseApplication.logCustom("swipe", "EMPTY: " + items.get(position).toString());
        }
        holder.subtitle.setText(subtitle);
        return view;
    }

    protected abstract View createView(View view, ViewGroup parent);

    @SuppressLint("NewApi")
    @Override
    public void addAll(Collection<? extends ListItem> collection) {
        // ArrayAdapter has no addAll before API 11, so items are added one at a time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            for (ListItem item : collection) {
                super.add(item);
            }
        }
    }

    public interface ListItem {
        String getTitle();

        String getSubtitle(BaseActivity c);
    }

    public static class ViewHolder {
        public TextView title;
        public TextView subtitle;
    }
}
