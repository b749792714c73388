/*
 * Store screen. Once the layout is set, initView finds the return button and list, initEvent wires
 * them, and initData fetches the gold packages for the cached user's screen name and token on a
 * worker thread. The fetched list is kept in packages and shown as one row per package, so a
 * tapped row's position picks the same package to pass to OrderConfirmActivity. A failed fetch
 * shows the network error string instead.
 */
package weldefen.android.view.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import weldefen.android.api.WeldeFenContext;
import weldefen.android.billing.GoldPackage;
import weldefen.android.user.UserInfo;
import weldefen.android.user.UserSession;
import weldefen.android.utils.RUtils;
import weldefen.android.view.ActivityBase;

/** The store: lists the gold packages and opens the confirmation of the chosen one. */
public class PackageActivity extends ActivityBase {

	private Button btnReturn;
	private ListView lvPackages;
	/**
	 * Set on the UI thread together with the adapter, so it is filled before any row can be
	 * tapped, and row positions index it directly.
	 */
	private List<GoldPackage> packages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("hl_pay_package"));
	}

	@Override
	public void initView() {
		btnReturn = (Button) findViewById(RUtils.getViewId("hl_return"));
		lvPackages = (ListView) findViewById(RUtils.getViewId("hl_package_list"));
	}

	@Override
	public void initEvent() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lvPackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PackageActivity.this, OrderConfirmActivity.class);
				// Stored under "pack", the same key PayResultActivity reads its package from.
				intent.putExtra("pack", packages.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		new Thread() {
			public void run() {
				try {
					UserInfo user = UserSession.instance().buildCachedUserInfoForce();
					// With no cached user, user is null and the failure falls into the catch below
					// like any network error.
					final List<GoldPackage> list = WeldeFenContext.instance().getPayProxy().getGoldPackage(user.getScreenName(), user.getAccessToken());
					runOnUiThread(new Runnable() {
						public void run() {
							packages = list;
							List<String> rows = new ArrayList<String>();
							for (GoldPackage pack : list) {
								rows.add(pack.getGolds() + " 宝石    " + getSymbol() + pack.getCost());
							}
							// Rows are built in list order, which keeps row position and package
							// index the same.
							lvPackages.setAdapter(new ArrayAdapter<String>(PackageActivity.this, android.R.layout.simple_list_item_1, rows));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), RUtils.getStringId("hl_network_error"), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
}
