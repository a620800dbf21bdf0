/*
 * Base for click handlers that need a Context to start activities; subclasses supply onClick and
 * call the two launch helpers, which both start the target through the stored context.
 */
package frame.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {
	public Context context;

	public BaseClickListener(Context context) {
		this.context = context;
	}

	public void launchReorderToFront(Class activityClass) {
		Intent intent = new Intent(context, activityClass);
		// SINGLE_TOP with REORDER_TO_FRONT brings an existing instance of the target forward
		// instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	public void launchClearTop(Class activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
