/*
 * Renders invoice items into the platform's two-line list row: the first line holds the date and
 * description, the second the gems and the cost.
 */
package weldefen.android.view.billing;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import weldefen.android.billing.InvoiceItem;

/** One row an invoice: its date and text, then the gems and the cost. */
public class InvoiceListAdapter extends ArrayAdapter<InvoiceItem> {

	public InvoiceListAdapter(Context context, List<InvoiceItem> list) {
		super(context, android.R.layout.simple_list_item_2, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row handed back as convertView is reused instead of inflating a new one; both
		// text lines are overwritten for the current position, so nothing from the previous item
		// remains.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		InvoiceItem item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(DateFormat.format("yyyy-MM-dd kk:mm", item.getTime()) + "  " + item.getDesc());
		((TextView) view.findViewById(android.R.id.text2)).setText(item.getGolds() + " 宝石  ¥" + item.getCost());
		return view;
	}
}
