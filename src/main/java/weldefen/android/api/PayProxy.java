package weldefen.android.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import weldefen.android.billing.BuyInfo;
import weldefen.android.billing.GoldPackage;
import weldefen.android.billing.InvoiceItem;
import weldefen.android.billing.PayResult;
import weldefen.android.http.HttpConnection;
import weldefen.android.shell.MetaData;
import weldefen.android.user.UserInfo;
import weldefen.android.user.UserSession;
import weldefen.android.utils.Period;

/**
 * Calls the pay server at http://PayHostName:PayPort/ for the cached user.
 */
public class PayProxy {

	private List<GoldPackage> cachedGoldPackage;

	/** Posts name, value pairs to the pay server and returns its answer. */
	public JSONObject post(String path, String... params) throws ServiceException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < params.length; i += 2) {
			list.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		try {
			return new JSONObject(HttpConnection.syncConnect("http://" + MetaData.PayHostName + ":" + MetaData.PayPort + "/" + path, list));
		} catch (Exception e) {
			throw new ServiceException(path + ": " + e, e);
		}
	}

	/** As post, throwing the server's message when it refuses. */
	public JSONObject call(String path, String... params) throws ServiceException {
		JSONObject answer = post(path, params);
		if (!answer.optBoolean("success")) {
			throw new ServiceException(path + ": " + answer.optString("message"), null);
		}
		return answer;
	}

	private JSONObject postAsUser(boolean checked, String path, String... params) throws ServiceException {
		UserInfo user = UserSession.instance().buildCachedUserInfoForce();
		String[] all = Arrays.copyOf(params, params.length + 4);
		System.arraycopy(new String[] { "screenName", user.getScreenName(), "accessToken", user.getAccessToken() }, 0, all, params.length, 4);
		return checked ? call(path, all) : post(path, all);
	}

	public synchronized List<GoldPackage> getGoldPackage(String screenName, String accessToken) throws ServiceException {
		if (cachedGoldPackage == null) {
			JSONArray packages = call("packages", "screenName", screenName, "accessToken", accessToken).optJSONArray("packages");
			List<GoldPackage> list = new ArrayList<GoldPackage>();
			for (int i = 0; i < packages.length(); i++) {
				list.add(new GoldPackage(packages.optJSONObject(i)));
			}
			cachedGoldPackage = list;
		}
		return cachedGoldPackage;
	}

	public synchronized void resetCachedGoldPackage() {
		cachedGoldPackage = null;
	}

	public Double getBalance() throws ServiceException {
		return postAsUser(true, "balance").optDouble("balance");
	}

	public PayResult transfer(GoldPackage pack) throws ServiceException {
		return new PayResult(postAsUser(false, "transfer", "packId", String.valueOf(pack.getId())));
	}

	public BuyInfo requestOrder(GoldPackage pack) throws ServiceException {
		return new BuyInfo(postAsUser(true, "order", "packId", String.valueOf(pack.getId())));
	}

	public List<InvoiceItem> getInvoiceList(Period period) throws ServiceException {
		JSONArray invoices = postAsUser(true, "invoices", "period", period.name()).optJSONArray("invoices");
		List<InvoiceItem> list = new ArrayList<InvoiceItem>();
		for (int i = 0; i < invoices.length(); i++) {
			list.add(new InvoiceItem(invoices.optJSONObject(i)));
		}
		return list;
	}

	/** Sends an activation code and returns the server's answer to show. */
	public String activeCode(String code) throws ServiceException {
		return postAsUser(false, "activeCode", "code", code).optString("message");
	}
}
