package com.qualelio.common;

import android.content.Context;
import android.widget.RelativeLayout;

import com.qualelio.outInterface.LoginFailListener;
import com.qualelio.outInterface.LoginFailObject;
import com.qualelio.outInterface.LoginFailService;
import com.qualelio.outInterface.LoginModule;

public class CommonErroDo {

	public static int errocode;
	private Context context;

	public CommonErroDo(Context context, RelativeLayout relativeLayout) {
		this.context = context;
	}

	public void doErro(String type) {
		if ("netExp".equals(type)) {
			new LoginFailService(context)
					.getLoginFailInfo(new LoginFailListener() {

						@Override
						public void onSuccess(LoginFailObject loginFailObject) {
							LoginModule.redirectListener.onErro(loginFailObject);
						}

						@Override
						public void onFail() {
							LoginFailObject loginFailObject = new LoginFailObject();
							loginFailObject.setNetType(CommonUtil
									.getNetType(context));
							LoginModule.redirectListener.onErro(loginFailObject);
						}
					});
		} else if ("connectTimeout".equals(type)) {
			LoginModule.redirectListener.onConnectTimeout();
		}
	}
}
