/*
 * Carries a download's outcome: the body bytes or a directly decoded bitmap, the announced length,
 * and a status code that stays -1 unless a failure sets it.
 */
package plugin.sharelib;

import android.graphics.Bitmap;

public class DownloadResult {
    Bitmap bitmap = null;
    byte[] data = null;
    protected int statusCode = -1;
    protected long contentLength = 0;
    protected String errorMessage = "";
    
    public void setStatusCode(int code) {
        statusCode = code;
    }
    
    public void setErrorMessage(String msg) {
        errorMessage = msg;
    }
    
    public void setContentLength(long len) {
        contentLength  = len;
    }
    
    public void setData(byte[] d) {
        data = d;
    }
    
    public byte[] getData() {
        return data;
    }
}
