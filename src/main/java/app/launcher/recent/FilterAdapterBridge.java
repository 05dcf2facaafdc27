/*
 * Filter that does no real filtering: the worker-thread pass ignores the constraint and reports
 * only the adapter's current count, and publishing just notifies the adapter that its data
 * changed.
 */
package app.launcher.recent;

import android.widget.BaseAdapter;
import android.widget.Filter;

public final class FilterAdapterBridge extends Filter {
   public final BaseAdapter adapter;

   public FilterAdapterBridge(BaseAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final Filter.FilterResults performFiltering(CharSequence constraint) {
      Filter.FilterResults results = new Filter.FilterResults();
      results.count = this.adapter.getCount();
      return results;
   }

   @Override
   public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
      this.adapter.notifyDataSetChanged();
   }
}
