// Stand-in for the Livestream SDK's player screen: shows the selected channel's name as its title.
package com.livestream;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class VideoScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getIntent().getBundleExtra("selected_channel");
		setTitle(String.valueOf(((Map<?, ?>) bundle.getSerializable("selectedChannel")).get("name")));
	}
}
