/*
 * Binds popups to list rows for a list that switches between current and history popups. The
 * constructor stores both lists by reference and points items at one of them according to
 * listType. getCount and getView read items, and updateItems re-resolves it on every
 * notifyDataSetChanged and setListType. Subclasses supply the row layout, the view holder, the
 * backgrounds and the icon, and may restyle rows through styleRow. Clicking a row only records it
 * as selected for the active type and rebinds.
 */
package com.ralmefen.backend.homeNotifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PopupListAdapter extends ArrayAdapter<Popup> {

    private BaseActivity context;
    /**
     * Selected ids are kept per list type, with -1 meaning none, so switching types keeps each
     * list's selection.
     */
    private int currentSelectedId = -1;
    private int historySelectedId = -1;
    private List<Popup> historyItems;
    private List<Popup> currentItems;
    private OnHistoryRemoveListener historyRemoveListener;
    private LayoutInflater inflater;


    public ListType listType = ListType.CURRENT;
    private List<Popup> items = new ArrayList<Popup>();

    public interface OnHistoryRemoveListener {
        void onRemoveClick(Popup popup);

    }

    public enum ListType {
        CURRENT, HISTORY
    }


    public PopupListAdapter(BaseActivity context, int resource,
                            List<Popup> currentItems,
                            List<Popup> historyItems,
                            List<Popup> textViewResourceId,
                            ListType listType,
                            OnHistoryRemoveListener historyRemoveListener) {
        // The list handed to the superclass is not the one getCount and getView read; both use
        // items.
        super(context, resource, textViewResourceId);
        this.context = context;
        this.historyRemoveListener = historyRemoveListener;
        this.listType = listType;
        this.currentItems = currentItems;
        this.historyItems = historyItems;
        updateItems();
        initInflater();
    }

    private void updateItems() {
        if (listType.equals(ListType.CURRENT)) {
            items = currentItems;
        } else {
            items = historyItems;
        }
    }

    private void initInflater() {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Popup popup = items.get(position);

        View row = convertView;

        BaseApplication.logCustom("POPUP", "getView: " + popup.id);

        if (row == null) {
            // Only a new row is inflated; a recycled convertView is reused as it is.
            row = inflateRow(inflater, parent);
        }



        // the holder is kept in the row's tag
        PopupViewHolder holder = getViewHolder((ViewGroup) row);

        // Rows are recycled, so the popup, background, texts and click listeners are all reset
        // here for this position.
        holder.popup = popup;

        if(isSelected(popup)) {
            holder.root.setBackgroundResource(getSelectedBackground(popup));
            styleRow(holder, true, popup);
        } else {
            holder.root.setBackgroundResource(getNormalBackground(popup));
            styleRow(holder, false, popup);
        }

        holder.icon.setImageResource(getIconRes(popup));
        holder.titleText.setText(popup.title);

        // The dismiss button and the row both call onPopupClicked, which only changes the
        // selection. Listeners are replaced on every bind so a recycled row never acts on its old
        // popup.
        holder.dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopupClicked(popup);
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopupClicked(popup);
            }
        });


        // The row style follows the popup's historyEntry flag, not the adapter's listType.
        if (popup.historyEntry) {
            bindHistoryEntry(popup, holder);
        } else {
            bindCurrentEntry(popup, holder);
        }

        return row;
    }

    protected abstract  View inflateRow(LayoutInflater inflater, ViewGroup parent);

    private PopupViewHolder getViewHolder(ViewGroup parent) {
        PopupViewHolder holder;
        // A tag of any other type is replaced by a newly created holder.
        if(parent.getTag() instanceof PopupViewHolder) {
            holder = (PopupViewHolder) parent.getTag();
        } else {
            holder = createViewHolder(parent);
            parent.setTag(holder);
        }
        return holder;
    }
    protected abstract PopupViewHolder createViewHolder(ViewGroup row);

    protected void styleRow(PopupViewHolder holder, boolean isSelected, Popup popup) {
        //NOP hook
    }
    private boolean isSelected(Popup popup) {
        return listType.equals(PopupListAdapter.ListType.CURRENT) ?
                (currentSelectedId == popup.id) :
                (historySelectedId == popup.id);
    }

    protected abstract int getSelectedBackground(Popup popup);
    protected abstract int getNormalBackground(Popup popup);

    protected abstract int getIconRes(Popup popup);

    public void onPopupClicked(Popup popup) {
        setSelectedId(popup);
        notifyDataSetChanged();
    }

    private void bindHistoryEntry(final Popup popup, PopupViewHolder holder) {
        holder.removeButton.setVisibility(View.VISIBLE);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // historyRemoveListener must be non-null whenever history entries are shown, or
                // this click throws.
                historyRemoveListener.onRemoveClick(popup);
            }
        });
        // created is multiplied by 1000 before formatting; PopupViewHolder.tick repeats the same
        // step so the label can refresh later.
        String title = TimeUtils.formatRelative(popup.created * 1000);
        holder.subtitleText.setText(title);
    }

    private void bindCurrentEntry(final Popup popup, PopupViewHolder holder) {
        // Hiding the button again matters because a recycled row may come from a history entry
        // where it was visible.
        holder.removeButton.setVisibility(View.GONE);
        holder.subtitleText.setText(popup.subtitle);
    }

    private void setSelectedId(Popup popup) {
        if (listType.equals(PopupListAdapter.ListType.CURRENT)) {
            currentSelectedId = popup.id;
        } else {
            historySelectedId = popup.id;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-resolving items first lets outside changes to either list, or to listType, reach the
        // view.
        updateItems();
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    public void setListType(ListType listType) {
        this.listType = listType;
        updateItems();
        // Invalidated rather than changed, since the whole data set is swapped for the other list.
        this.notifyDataSetInvalidated();
    }

    public boolean hasItems() {
        // Checks the list of the active type directly, which gives the same answer as getCount() >
        // 0.
        if (getListType().equals(PopupListAdapter.ListType.CURRENT)) {
            return currentItems.size() > 0;
        } else {
            return historyItems.size() > 0;
        }
    }

    public ListType getListType() {
        return listType;
    }




}
