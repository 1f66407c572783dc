package app.support;

import android.widget.Filter;

import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;

public final class AutocompleteFilter extends Filter
{

    final KPTLocationPrefs.AutocompleteAdapter     autocompleteAdapter;

    public AutocompleteFilter(KPTLocationPrefs.AutocompleteAdapter adapter)
    {
        autocompleteAdapter = adapter;
    }

    /**
     * Android runs this on a worker thread. It writes the adapter's resultList directly, not only
     * through results.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults filterResults = new FilterResults();
        // A null constraint returns zero results, which invalidates the adapter.
        if (constraint != null)
        {
            // Retrieve the autocomplete results.
            autocompleteAdapter.resultList = autocompleteAdapter.locationPrefs.autocomplete(constraint.toString());

            // Assign the data to the FilterResults
            filterResults.values = autocompleteAdapter.resultList;
            filterResults.count = autocompleteAdapter.resultList.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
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
