/*
 * Dispatches URIs to registered routers in registration order. The first router that opens or
 * verifies a URI ends the search, and false means no router accepted it.
 */
package plugin.login;

import android.net.Uri;
import android.os.Bundle;

import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import java.util.ArrayList;
import java.util.List;

public class UriRouter
  implements UIBusService
{
  List<UIRouter> routers = new ArrayList(10);

  @Override
  public boolean openUri(String url, Bundle params) {
    // The string is parsed and then routed the same way as a Uri.
    return openUri(Uri.parse(url), params);
  }

  public boolean openUri(Uri uri, Bundle params) {
    for (UIRouter r : this.routers)
      if (r.openUri(uri, params)) return true;

    return false;
  }

  public boolean verifyUri(Uri uri) {        
	    for (UIRouter r : this.routers)
	      if (r.verifyUri(uri)) return true;

	    return false;
  }

  @Override
  public void register(UIRouter router)
  {
    register(router, 0);
  }

  public void register(UIRouter router, int weight) {
    // Duplicates are allowed, and routers are tried in the order they were added.
    this.routers.add(router);
  }

  public void refreshOnlineConfig(String s)
  {
  }

  @Override
  public void unregister(UIRouter router) {
  }
}
