/*
 * Adds an SMS helper on top of ShareTextUtils that opens the composer through an smsto intent.
 */
package plugin.sharelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil extends ShareTextUtils {

	/**
	 * Opens the SMS composer with the body filled in; a null number leaves the recipient empty.
	 */
	public static void sendSms(Context context, String number, String body) {
		// A null number gives the bare smsto:, while 555 gives smsto:555.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}
}
