// Stand-in for the Yixin SDK (see YXAPIFactory).
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIYXAPI();
		if (getIntent().hasExtra("_yxapi_baseresp_errcode")) {
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = getIntent().getIntExtra("_yxapi_baseresp_errcode", 0);
			onResp(resp);
		}
		finish();
	}

	protected abstract IYXAPI getIYXAPI();

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);
}
