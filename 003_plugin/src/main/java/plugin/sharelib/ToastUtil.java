package plugin.sharelib;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.plugin.sharelib.R;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		showToastWithDuration(context, msg, false);
	}

	/**
	 * longDuration selects the long duration. An empty message shows nothing, and any exception is
	 * swallowed, such as a call from a thread without a Looper.
	 */
	public static void showToastWithDuration(Context context, String msg, boolean longDuration) {
		try {
			if (!ShareUtils.isEmpty(msg)) {
				TextView tv = new TextView(context);
				// The 15 dp padding is converted to pixels for the screen density.
				int padding = ShareUtils.dipToPx(context, 15.0F);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setBackgroundResource(R.drawable.sharelib_toast_bg);
				tv.setPadding(padding, padding, padding, padding);
				tv.setText(msg);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(context.getResources().getColor(R.color.white));

				Toast toast = new Toast(context);
				tv.setText(msg);
				toast.setView(tv);
				toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				// Centered on screen instead of the default bottom position.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} catch (Exception e) {
		}
	}
}
