package weldefen.android.platform.base;

import android.content.Intent;

import weldefen.android.billing.BuyInfo;

/** The connection to the platform the shell is built for: its login and its cashier. */
public abstract class Pay_Connection {

	public static Pay_Connection Instance;

	public abstract void init();

	/** Starts the platform's login; the result comes through LoginEvent. */
	public abstract void preLogin();

	/** Platforms that start no screen for a result ignore it. */
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	/** Hands the order to the platform's cashier. */
	public abstract void synPay(BuyInfo buyInfo);
}
