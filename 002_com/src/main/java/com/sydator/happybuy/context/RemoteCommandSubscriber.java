/*
 * Receives text on the RemoteCommand push topic and logs every arrival. Non-empty content goes
 * unchanged to the remote command service, which PluginLoader looks up by the interface's class
 * name.
 */
package com.sydator.happybuy.context;

import android.text.TextUtils;

import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.LogUtils;
import com.netease.caipiaohyg.R;
import com.netease.ntespm.socket.Subscriber;
import com.netease.pluginremotecommand.service.RemoteCmdManagerService;
import com.netease.tech.plugin.loader.PluginLoader;

class RemoteCommandSubscriber implements Subscriber {
	
	final NettyPushSubscriptionManager manager;
	
	RemoteCommandSubscriber(NettyPushSubscriptionManager mgr) 
	{
		this.manager = mgr;
	}
	
	@Override
	public void onReceive(String content) {
		LogUtils.debug("nettypush", "--->receive RemoteCommand:" + content);
		AppUtils.logEvent("socket_receive", 
				AppState.getInstance().getApp().getString(R.string.tag_remote_command));		
		if(!TextUtils.isEmpty(content)) {
			RemoteCmdManagerService service = 
				(RemoteCmdManagerService)PluginLoader.getService(RemoteCmdManagerService.class.getName());
			// When no service is found, the command is dropped without any further handling.
			if (service != null)
				service.HandleCmd(content, null);				
		}
	}
}
