package app.support;

import android.widget.Filter;

import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;

import java.util.List;

public final class AutocompleteFilter extends Filter
{

    final KPTLocationPrefs.AutocompleteAdapter     autocompleteAdapter;

    public AutocompleteFilter(KPTLocationPrefs.AutocompleteAdapter adapter)
    {
        autocompleteAdapter = adapter;
    }

    /**
     * Android runs this on a worker thread. The places go through results only; publishResults
     * puts them in the adapter's resultList on the UI thread.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults filterResults = new FilterResults();
        // A null constraint returns zero results, which invalidates the adapter.
        if (constraint != null)
        {
            // Retrieve the autocomplete results.
            List<String> resultList = autocompleteAdapter.locationPrefs.autocomplete(constraint.toString());

            // Assign the data to the FilterResults
            filterResults.values = resultList;
            filterResults.count = resultList.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        if (results != null && results.values != null)
        {
            autocompleteAdapter.resultList = (List<String>) results.values;
        }
        // Any result refreshes the list; an empty or missing result invalidates it.
        if (results != null && results.count > 0)
        {
            autocompleteAdapter.notifyDataSetChanged();
        }
        else
        {
            autocompleteAdapter.notifyDataSetInvalidated();
        }
    }
}
