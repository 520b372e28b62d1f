/*
 * Callback that receives a result Bundle once an action is done.
 */
package com.netease.caipiao.publicservice;

import android.os.Bundle;

public interface ActionDoneListener {
    void onActionDone(Bundle result);
}
