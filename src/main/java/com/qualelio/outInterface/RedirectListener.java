/*
 * Reports a login outcome: user id and session, a timeout, or failure diagnostics.
 */
package com.qualelio.outInterface;

public interface RedirectListener {

	public void onComplete(String userid, String session);

	public void onConnectTimeout();

	public void onErro(LoginFailObject loginFailObject);
}
