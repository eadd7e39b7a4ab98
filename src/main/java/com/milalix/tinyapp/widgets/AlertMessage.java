/*
 * Shows a message as a short Android toast in the given context.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.widget.Toast;

public class AlertMessage {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
