/*
 * Opens the mobile registration page through the UI bus. It loads the web container bundle,
 * installs a new MobileRegisterListener on the web-view service when one is found, and then opens
 * the mobile registration address with a title and a flag.
 */
package plugin.login;

import android.os.Bundle;

import com.netease.plugin.login.bundle.PluginServices;
import com.netease.plugin.webcontainer.service.WebViewService;
import com.netease.tech.uibus.UIBusService;

public class RegisterLauncher {

    /**
     * 启动注册界面
     */
    public static void launch() {
        UIBusService uiBusService = PluginServices.getInstance().getUIBusService();
        // Without a UI bus nothing happens, not even the bundle load.
        if (uiBusService == null) {
            return;
        }

        // 先加载webcontainer插件
        ServiceHelper.loadBundle("com.netease.plugin.webcontainer", false);

        WebViewService wvs = (WebViewService) ServiceHelper.lookupService(WebViewService.class.getName());
        // Without a web-view service the page still opens, but no listener handles the
        // registration result.
        if (wvs != null) {
            wvs.setWebViewEventListener(new MobileRegisterListener());
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", "手机注册");
        bundle.putBoolean("rightBtCleanDisabled", true);
        uiBusService.openUri(MobileRegisterListener.buildMobileRegUrl(), bundle);
    }
}
