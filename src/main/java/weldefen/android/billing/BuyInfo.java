package weldefen.android.billing;

import org.json.JSONObject;

/** An order for a charge, handed to the platform's cashier. */
public class BuyInfo {

	private String orderId;
	private int cost;

	public BuyInfo(JSONObject json) {
		orderId = json.optString("orderId");
		cost = json.optInt("cost");
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCost() {
		return cost;
	}
}
