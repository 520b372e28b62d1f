/*
 * Routes URIs to registered UIRouter objects in the order they were registered. openUri and
 * verifyUri stop at the first router that returns true and return false when none does, including
 * when the list is empty. The string form of openUri parses the text with Uri.parse first.
 */
package plugin.login;

import android.net.Uri;
import android.os.Bundle;

import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import java.util.ArrayList;
import java.util.List;

public class UIBusServiceImpl implements UIBusService {
    List<UIRouter> routers;

    public UIBusServiceImpl() {
        routers = new ArrayList<UIRouter>(10);
    }

    @Override
    public boolean openUri(String url, Bundle parameter) {
        return openUri(Uri.parse(url), parameter);
    }

    public boolean openUri(Uri url, Bundle parameter) {
        for (UIRouter router : routers) {
            if (router.openUri(url, parameter)) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyUri(Uri url) {
        for (UIRouter router : routers) {
            if (router.verifyUri(url)) {
                return true;
            }
        }
        return false;
    }

    public void refreshOnlineConfig(String param) {

    }

    /**
     * The priority argument is not stored, so routers are always tried in the order they were
     * added.
     */
    public void register(UIRouter router, int priority) {
        routers.add(router);
    }

    @Override
    public void register(UIRouter router) {
        register(router, 0);
    }

    @Override
    public void unregister(UIRouter router) {

    }
}
