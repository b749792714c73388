package weldefen.android.billing;

import java.io.Serializable;

import org.json.JSONObject;

/** The pay server's answer to a transfer from the balance. */
public class PayResult implements Serializable {

	private boolean success;
	private int golds;
	private double balance;
	private String message;

	public PayResult(JSONObject json) {
		success = json.optBoolean("success");
		golds = json.optInt("golds");
		balance = json.optDouble("balance");
		message = json.optString("message");
	}

	public boolean isSuccess() {
		return success;
	}

	public int getGolds() {
		return golds;
	}

	public double getBalance() {
		return balance;
	}

	public String getMessage() {
		return message;
	}
}
