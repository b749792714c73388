package weldefen.android.platform.qualelio;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.qualelio.cashier.Cashier;
import com.qualelio.outInterface.LoginFailObject;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.RedirectListener;
import com.qualelio.outInterface.SilentLogin;

import org.json.JSONException;
import org.json.JSONObject;

import weldefen.android.billing.BuyInfo;
import weldefen.android.platform.base.LoginEvent;
import weldefen.android.platform.base.Pay_Connection;
import weldefen.android.user.LoginInfo;
import weldefen.android.user.UserService;

/** The connection for mobile_android_qualelio: the qualelio login module and its cashier. */
public class QualelioConnection extends Pay_Connection implements RedirectListener {

	private static final String TAG = "QualelioConnection";

	private Activity activity;

	public QualelioConnection(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void init() {
		LoginModule.redirectListener = this;
	}

	@Override
	public void preLogin() {
		SilentLogin.login(activity, this);
	}

	@Override
	public void onComplete(final String userid, final String session) {
		Log.d(TAG, "logged in: " + userid);
		new Thread() {
			public void run() {
				try {
					final LoginInfo loginInfo = UserService.instance().login(userid, session);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							LoginEvent.fireSuccessed(loginInfo);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					failed("userid", userid, "error", e.toString());
				}
			}
		}.start();
	}

	@Override
	public void onConnectTimeout() {
		failed("error", "connectTimeout");
	}

	@Override
	public void onErro(LoginFailObject o) {
		failed("error", "netExp", "localIp", o.getLocalIp(), "model", o.getModel(), "netType", o.getNetType(), "dns", o.getDns(), "serverIp", o.getServerIp(), "ping", o.getPing());
	}

	/** Fires the failure with the name, value pairs that are known. */
	private void failed(String... props) {
		final JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < props.length; i += 2) {
				json.put(props[i], props[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.w(TAG, "login failed: " + json);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginEvent.fireFailed(json);
			}
		});
	}

	@Override
	public void synPay(final BuyInfo buyInfo) {
		Cashier.pay(activity, buyInfo.getOrderId(), buyInfo.getCost(), new Cashier.PayListener() {
			public void onFinished(String orderId, boolean paid) {
				Toast.makeText(activity, (paid ? "支付成功：" : "支付未完成：") + orderId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
