/*
 * Receives the diagnostics gathered by LoginFailService, or onFail when there is no network.
 */
package com.qualelio.outInterface;

public interface LoginFailListener {
	public void onSuccess(LoginFailObject loginFailObject);

	public void onFail();

}
