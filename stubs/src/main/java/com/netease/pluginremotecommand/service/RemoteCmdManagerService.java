// Stand-in for the remote command plug-in (not in this tree): takes commands pushed by the server.
package com.netease.pluginremotecommand.service;

public interface RemoteCmdManagerService {
	void HandleCmd(String command, Object callback);
}
