// Stands in for the qualelio platform's cashier, a billing service that can't be had here: every
// order it is handed is answered unpaid.
package com.qualelio.cashier;

import android.app.Activity;

public class Cashier {

	public interface PayListener {
		public void onFinished(String orderId, boolean paid);
	}

	public static void pay(Activity activity, String orderId, int cost, PayListener listener) {
		listener.onFinished(orderId, false);
	}
}
