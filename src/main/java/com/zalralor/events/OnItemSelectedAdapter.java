/*
 * Empty selection listener, so a subclass overrides only the callback it uses.
 */
package com.zalralor.events;

import android.view.View;
import android.widget.AdapterView;

public class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
