package com.qualelio.url;

import android.content.Context;
import android.widget.RelativeLayout;

/** SinaUserId's work; the plat comes from ClassStore.accessToken. */
public class TencentUserId extends SinaUserId {

	public TencentUserId(Context context, RelativeLayout relativeLayout,
			String nick) {
		super(context, relativeLayout, nick);
	}
}
