/*
 * Backs a list of strings with case-insensitive prefix search. The constructor points both items
 * and source at the same list: items feeds getCount, getItem and getView, and source is the
 * unfiltered list. For each query, SearchFilter builds a new list from source, and publishResults
 * swaps that list into items. So source keeps every entry while items shows only the current
 * matches. Each row is inflated from LayoutResources.searchTextItem and tinted with the three
 * color resource IDs given to the constructor.
 */
package app.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.resources.LayoutResources;
import app.resources.ViewIdResources;

public class SearchableTextAdapter extends ArrayAdapter<String> {

    Context context;
    /**
     * Unfiltered strings that every query is matched against; publishResults never replaces it, so
     * an empty query brings back the full list.
     */
    ArrayList source ;
    /**
     * Strings currently shown; it starts as the same list object as source and is replaced by each
     * published filter result.
     */
    ArrayList items;
    private SearchableTextAdapter.SearchFilter filter;
    /**
     * textColor, backgroundColor and accentColor are color resource IDs resolved through
     * ContextCompat.getColor in getView, not packed color values.
     */
    int textColor;
    int backgroundColor;
    int accentColor;
    public SearchableTextAdapter(Context context, int resource, ArrayList objects, int textColor,int backgroundColor,int accentColor){
        super(context,resource,objects);
        this.context = context;
        this.items = objects;
        this.source = objects;
        this.textColor =textColor;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
    }

    /**
     * Reads from items rather than the list held by ArrayAdapter, so positions refer to the
     * current matches, not the full list.
     */
    public String getItem(int position) {
        return (String) items.get(position);
    }

    public int getCount(){
        return items.size();
    }
    
    //return the filter instance
    @NonNull
    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every caller shares one SearchFilter and its
        // lock.
        if(filter == null){
            filter = new SearchableTextAdapter.SearchFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutResources.searchTextItem, null);
        TextView container = view.findViewById(ViewIdResources.searchText);
        container.setTextColor(ContextCompat.getColor(context,textColor));

        View strip = view.findViewById(ViewIdResources.searchStrip);
        RelativeLayout linearLayout = view.findViewById(ViewIdResources.searchContainer);


        // The accent color goes on the strip and the background color on the row container, both
        // resolved again on every call.
        strip.setBackgroundColor(ContextCompat.getColor(context,accentColor));
        linearLayout.setBackgroundColor(ContextCompat.getColor(context,backgroundColor));


        // Cast because items is a raw ArrayList; each entry must be a CharSequence such as a
        // String.
        container.setText((CharSequence) items.get(position));

        return view;
    }

    // create a filter to filter the result
    private class SearchFilter extends Filter{
        /**
         * Owned by this filter instance, so it only orders threads that go through the same
         * filter.
         */
        private final Object lock = new Object();
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // if the original data is null create a copy
            if(source == null){
                synchronized (lock) {
                    // With no base list, the items shown at this moment become the list that later
                    // queries search.
                    source = new ArrayList(items);
                }
            }

            // if search string is empty or null
            // return the original values
            if(constraint == null || constraint.length() == 0){
                synchronized (lock){
                    // A fresh copy is published, so items never becomes the same list object as
                    // source after an empty query.
                    ArrayList tmpList = new ArrayList(source);
                    result.values = tmpList;
                    result.count = tmpList.size();
                }
            }else {
                // search for the matching value
                String filterString = constraint.toString().toLowerCase();
                ArrayList values = source;
                int count = values.size();

                ArrayList<String> newValues = new ArrayList<>(count);

                for(int i=0; i < count; i++){
                    String value = (String) values.get(i);

                    //check the value with the search string
                    // if the value starts with the search string
                    // add it to the result list
                    String valueText = value.toLowerCase();
                    // Prefix match on lowercased text: for the query "Ca", "cat" and "Car" match,
                    // but "scarf" does not, even though it contains "ca".
                    if(valueText.startsWith(filterString)){
                        newValues.add(value);
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            }
            return result;
        }
        /**
         * publish the result
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // get the filtered result and add it to the result list and notify
            if(results.values != null){
                // A null values field leaves an empty list rather than null, so getCount still
                // works.
                items = (ArrayList) results.values;
            }else {
                items = new ArrayList();
            }
            // A query with no match has count 0 and takes the notifyDataSetInvalidated branch.
            if(results.count > 0){
                notifyDataSetChanged(); // update the view
            }else{
                notifyDataSetInvalidated(); // the data is not valid
            }
        }
    }
}
