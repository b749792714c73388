/*
 * Gathers network diagnostics after a failed login and returns them through a LoginFailListener.
 * getLoginFailInfo saves the listener, then calls onFail at once when the network check fails.
 * Otherwise it starts a background task that fills a LoginFailObject with the public IP, device
 * model, network type, the DNS report from httpManager, the resolved account server address and a
 * ping result. The result is handed to the listener on the UI thread. The listener field is shared
 * with the task, so a second call changes where a task that is still running will report.
 */
package com.qualelio.outInterface;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.qualelio.common.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginFailService {

	private Context context;
	public LoginFailListener loginFailListener;

	public LoginFailService(Context context) {
		this.context = context;
	}

	public void getLoginFailInfo(LoginFailListener loginFailListener) {
		this.loginFailListener = loginFailListener;
		if (CommonUtil.isNetAvailableStrong(context)) {
			new HttpAsyncTask().execute();
		} else {
			loginFailListener.onFail();
		}
	}

	/**
	 * Sends one GET and returns the whole response body with its lines joined together without
	 * separators.
	 */
	public static String httpManager() throws Exception {
		long timestamp = System.currentTimeMillis() / 1000L;
		HttpClient client = new DefaultHttpClient();
		// 请求路径固定，目标主机名带当前时间戳
		String url = "http://wireless_203.0.113.10_1368769663.trace.help.vendor.example/getdns.cgi";
		url = TextUtils.htmlEncode(url);
		HttpGet method = new HttpGet(url);
		// The request goes to this host rather than the one inside the url string. The host name
		// embeds the current Unix time in seconds, so each lookup asks for a new name.
		HttpHost target = new HttpHost("wireless_203.0.113.10_" + timestamp
				+ ".trace.help.vendor.example");
		try {
			HttpResponse response = client.execute(target, method);
			HttpEntity entity = response.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			String str;
			String sms = "";
			while ((str = br.readLine()) != null) {
				sms = sms + str;
			}
			br.close();
			return sms;
		} finally {
			// Shutting down in finally frees the client even when reading fails; the exception
			// still reaches the caller, which records an empty DNS value.
			client.getConnectionManager().shutdown();
		}
	}

	private class HttpAsyncTask extends
			AsyncTask<Void, Void, LoginFailObject> {

		@Override
		protected LoginFailObject doInBackground(Void... params) {
			LoginFailObject loginFailObject = null;
			try {
				// Each probe that can fail catches its own exception and stores an empty string,
				// so one failed probe does not stop the rest. The network type, server IP and ping
				// steps have no guard of their own. If one of them throws, the outer catch returns
				// the object with the later fields unset.
				loginFailObject = new LoginFailObject();
				try {
					String localIp = CommonUtil
							.httpGet("http://www.help.vendor.example/getip.cgi", "");
					loginFailObject.setLocalIp(localIp);
				} catch (IOException e) {
					loginFailObject.setLocalIp("");
				}
				try {
					loginFailObject.setModel(Build.MODEL);
				} catch (Exception e) {
					loginFailObject.setModel("");
				}
				loginFailObject
						.setNetType(CommonUtil.getNetType(context));
				try {
					loginFailObject.setDns(httpManager());
				} catch (Exception e) {
					loginFailObject.setDns("");
				}
				loginFailObject.setServerIp(CommonUtil
						.getIpByHost("account-mapi.portal.example"));
				loginFailObject.setPing(CommonUtil
						.androidPing("account-mapi.portal.example"));
			} catch (Exception e) {

				e.printStackTrace();
			}
			return loginFailObject;
		}

		@Override
		protected void onPostExecute(LoginFailObject loginFailObject) {
			// Runs on the UI thread and always calls onSuccess, even when probes failed.
			loginFailListener.onSuccess(loginFailObject);
		}
	}

}
