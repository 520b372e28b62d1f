/*
 * Holds a base URL, an optional path and a set of name/value parameters, and turns them into a
 * full URL and a form-encoded request body. Values are URL-encoded with the chosen charset, joined
 * with '&', and returned as bytes in that same charset.
 */
package plugin.login;

import com.netease.plugin.login.context.PluginLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class RequestBuilder
{
	public static final String logTag = RequestBuilder.class.getName();
	String baseUrl;
	String path;
	/**
	 * Hashtable rejects null keys and values, which is why addParam drops nulls; adding a name
	 * again replaces its value.
	 */
	private final Hashtable<String, String> params;
	private final String hexDigits="0123456789ABCDEF";
	public RequestBuilder(String baseUrl,String path)
	{
		this.baseUrl = baseUrl;
		this.path = path;
		params = new Hashtable<String, String>();
	}

	public String getUrl() {
		if(LoginUtils.isEmpty(path)) {
			return baseUrl;
		} else {
			if(baseUrl.endsWith("/")) 
				return baseUrl + path;
			return baseUrl + "/" + path;
		}
	}
	
	public void addParam(String name,String value)
	{
		if(name == null || value == null)
			return;
		params.put(name, value);
	}

	public byte[] encodeParams(String encoding){
        final StringBuffer buffer = new StringBuffer();
        // Pairs come out in Hashtable enumeration order, not insertion order.
        Enumeration<String> keys = params.keys();

        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if (key != null) {
                final String value = params.get(key);
                buffer.append(key);
                buffer.append('=');
                try {
                    buffer.append(URLEncoder.encode(value, encoding));
                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset leaves the value empty; the getBytes call below then
                    // fails too, so the method returns null.
                    buffer.append("");
                }
                buffer.append('&');
            }
        }

        final int len = buffer.length();
        // Drops the trailing '&'; with no parameters, the result is an empty byte array.
        if (len > 1) {
            buffer.deleteCharAt(len - 1);
        }

        try {
			String data = buffer.toString();
			// In test mode the encoded body is printed to standard output.
			if(com.netease.plugin.login.bundle.PluginServices.getInstance().getAppInfoService().isTest())
				System.out.println(data);
			return data.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			PluginLog.logDebugWithError(logTag,"encoding is unsupported. ",e);
		}
        
        return null;
	}
	
	public byte[] encodeParamsUtf8(){
		return encodeParams("utf-8");
	}

}
