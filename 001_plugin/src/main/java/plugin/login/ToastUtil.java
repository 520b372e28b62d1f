/*
 * Shows a centred custom toast whose text sits in a padded TextView with the toast background and
 * white text. Both shorter overloads use the short duration, and the resource-id one looks up its
 * string first.
 */
package plugin.login;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.plugin.login.R;

public class ToastUtil {

	public static void showToast(Context context, final String s) {
		ToastUtil.showToast(context, s, false);
	}

	public static void showToast(Context context, int resid) {
		ToastUtil.showToast(context, context.getString(resid), false);
	}

	public static void showToast(Context context, final String s, boolean longLength) {
		try {
			// Empty text shows nothing; any exception, such as from a call on a thread without a
			// Looper, is swallowed.
			if (!LoginUtils.isEmpty(s)) {
				TextView contentTxt = new TextView(context);
				// The same dp2px value of 15 pads all four sides.
				int leftrightPadding = LoginUtils.dp2px(context, 15);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contentTxt.setLayoutParams(layoutParams);
				contentTxt.setBackgroundResource(R.drawable.toast_bg);
				contentTxt.setPadding(leftrightPadding, leftrightPadding, leftrightPadding, leftrightPadding);
				contentTxt.setText(s);
				contentTxt.setGravity(Gravity.CENTER);
				contentTxt.setTextColor(context.getResources().getColor(R.color.white));
				Toast mToast = new Toast(context);
				contentTxt.setText(s);
				mToast.setView(contentTxt);
				mToast.setDuration(longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				// Centre gravity with zero offsets puts the toast in the middle of the screen.
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		} catch (Exception e) {
		}
	}

}
