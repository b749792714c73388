package weldefen.android.billing;

import org.json.JSONObject;

public class InvoiceItem {

	private long time;
	private int golds, cost;
	private String desc;

	public InvoiceItem(JSONObject json) {
		time = json.optLong("time");
		golds = json.optInt("golds");
		cost = json.optInt("cost");
		desc = json.optString("desc");
	}

	public long getTime() {
		return time;
	}

	public int getGolds() {
		return golds;
	}

	public int getCost() {
		return cost;
	}

	public String getDesc() {
		return desc;
	}
}
