package com.qualelio.common;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonProgressDialog {

	public static ProgressDialog progressDialog;

	public static void show(Context context, String message) {
		progressDialog = ProgressDialog.show(context, null, message);
	}
}
