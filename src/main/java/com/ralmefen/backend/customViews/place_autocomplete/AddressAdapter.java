/*
 * Supplies address suggestions to an autocomplete field by geocoding the typed text. The filter's
 * performFiltering, which Android runs on a worker thread, asks GeocoderService for matches;
 * publishResults, on the UI thread, swaps them into the adapter's list or invalidates it when
 * nothing came back. getView renders each address as a bold feature name over its first address
 * line, and the filter turns a chosen address into text through AddressFormatter.
 */
package com.ralmefen.backend.customViews.place_autocomplete;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralmefen.backend.gps.AddressFormatter;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends ArrayAdapter<Address> implements Filterable {

    private GeocoderService geocoderService;
    private int layoutResId;

    public AddressAdapter(int layoutResId, Context context, GeocoderService geocoderService, List<Address> addresses) {
        // The -1 resource id passes no layout to the base class; rows are inflated from
        // layoutResId in getView instead.
        super(context, -1, addresses);
        this.layoutResId = layoutResId;
        this.geocoderService = geocoderService;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated and its holder looked up once, then reused
        // through the view tag on later calls.
        if (convertView == null) {
            convertView = View.inflate(getContext(), layoutResId, null);

            viewHolder = new ViewHolder(convertView);
            viewHolder.findViews();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Address address = getItem(position);
        if (address != null) {
            viewHolder.getFeatureNameView().setText(address.getFeatureName());
            viewHolder.getFeatureNameView().setTypeface(Typeface.DEFAULT_BOLD);

            viewHolder.getAddressView().setText(address.getAddressLine(0));
            viewHolder.getAddressView().setTypeface(Typeface.DEFAULT_BOLD);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override protected FilterResults performFiltering(CharSequence charSequence) {
                List<Address> addresses = new ArrayList<>();
                // A null constraint yields an empty list and no geocoder call.
                if (charSequence != null) {
                    addresses = findAddresses(charSequence);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = addresses;
                filterResults.count = addresses.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // A zero count keeps the current items and only invalidates the list; the cast is
                // reached only when there are results, so an empty list from GeocoderService never
                // hits it.
                if (results != null && results.count > 0) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Address> addresses = (ArrayList<Address>) results.values;
                    replaceAddresses(addresses);
                } else {
                    notifyDataSetInvalidated();
                }
            }

            private void replaceAddresses(List<Address> addresses) {
                clear();
                // addAll exists only from API 11, so older versions add one by one; clear and add
                // modify the list passed to the constructor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    addAll(addresses);
                } else {
                    for (Address address : addresses) {
                        add(address);
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object address) {
                // This text replaces what the user typed when a suggestion is chosen.
                if (address instanceof Address) {
                    return AddressFormatter.formatAddress((Address) address);
                } else {
                    return super.convertResultToString(address);
                }
            }
        };
    }

    private List<Address> findAddresses(CharSequence constraint) {
        return geocoderService.searchAddresses(constraint.toString());
    }

    private static class ViewHolder {

        private View rootView;
        private TextView featureNameView;
        private TextView addressView;

        ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Expects the row layout to contain text1 and text2 from android.R.id; must run before the
         * getters, which otherwise return null.
         */
        public void findViews() {
            featureNameView = (TextView) rootView.findViewById(android.R.id.text1);
            addressView = (TextView) rootView.findViewById(android.R.id.text2);
        }

        TextView getFeatureNameView() {
            return featureNameView;
        }

        TextView getAddressView() {
            return addressView;
        }
    }
}
