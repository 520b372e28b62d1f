/*
 * Callback that receives either full response data or only a result code.
 */
package plugin.login;

public interface LoginCallback {
	void onResult(HttpResponseData httpResponseData);
	void onResultCode(int resultCode);
}
