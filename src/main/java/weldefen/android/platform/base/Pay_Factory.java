package weldefen.android.platform.base;

import android.app.Activity;

import weldefen.android.platform.qualelio.QualelioConnection;
import weldefen.android.shell.MetaData;
import weldefen.android.shell.Site;

public class Pay_Factory {

	/** The connection for MetaData.Source. */
	public static Pay_Connection factory(Activity activity) {
		if (Site.MOBILE_ANDROID_QUALELIO.getName().equals(MetaData.Source)) {
			return new QualelioConnection(activity);
		}
		throw new IllegalStateException("no platform connection for " + MetaData.Source);
	}

	public static Pay_Connection getConnection() {
		return Pay_Connection.Instance;
	}
}
