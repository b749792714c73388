package weldefen.android.api;

import android.content.Context;

public class WeldeFenContext {

	private static WeldeFenContext instance = new WeldeFenContext();

	private PayProxy payProxy;

	public static WeldeFenContext instance() {
		return instance;
	}

	public void init(Context context) {
		payProxy = new PayProxy();
	}

	public PayProxy getPayProxy() {
		return payProxy;
	}
}
