/*
 * Supplies application details through AppInfoService, with every getter returning a fixed value.
 * The constructor also queries a content provider and keeps the cursor. A null cursor or any query
 * exception leaves the field null.
 */
package plugin.login;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.netease.tech.baseservice.AppInfoService;

public class ProviderAppInfo implements AppInfoService {
    private Cursor cursor;

    public ProviderAppInfo(Context context) {
        try {
            Uri uri = Uri.parse("content://com.netease.caipiao/appInfo");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // An empty result is dropped, so the field is non-null only when it sits on a row.
            if (!cursor.moveToFirst()) {
                cursor = null;
            }
        } catch (Exception e) {
            // a failed query leaves the cursor unset
        }
    }

    @Override
    public String getChannel() {
        return "vendor";
    }

    public String getProduct() {
        return "caipiao_client";
    }

    @Override
    public String getUserAgent() {
        return "lottery";
    }

    @Override
    public String getVersion() {
        return "4.14";
    }

    public String getVersionCode() {
        return "4140";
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
