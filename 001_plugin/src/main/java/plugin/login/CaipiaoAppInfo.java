/*
 * Supplies fixed product, version, channel, user agent, API level and test-flag values for
 * AppInfoService; none of the getters read the cursor that the constructor queries.
 */
package plugin.login;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.netease.tech.baseservice.AppInfoService;

public class CaipiaoAppInfo implements AppInfoService {
    private Cursor cursor;

    public CaipiaoAppInfo(Context context) {
        // The query result is kept only if it has a first row, and an empty result sets the field
        // to null; any exception, including one from a null cursor, is swallowed.
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.netease.caipiao/appInfo"), null, null,
                    null, null);
            if (!cursor.moveToFirst()) {
                cursor = null;
            }
        } catch (Exception e) {}
    }

    public String getProduct() {
        return "caipiao_client";
    }

    @Override
    public String getVersion() {
        return "4.14";
    }

    public String getVersionCode() {
        return "4140";
    }

    @Override
    public String getChannel() {
        return "netease";
    }

    @Override
    public String getUserAgent() {
        return "lottery";
    }

    @Override
    public int getAPILevel() {
        return 17;
    }

    @Override
    public boolean isTest() {
        return true;
    }
}
