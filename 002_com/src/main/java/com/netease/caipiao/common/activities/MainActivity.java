/*
 * Acts as a pass-through launcher. On creation it logs the incoming intent's data URI and forwards
 * a non-null URI to com.sydator.happybuy.activities.MainActivity, then finishes at once so it
 * never stays on screen. onStart and onStop report visibility changes to ApplicationStateMonitor.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sydator.happybuy.utils.LogUtils;
import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.tracing.TraceMachine;

public class MainActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enterMethod here and exitMethod at the end bracket the whole body for tracing.
        // exitMethod still runs after finish(), because finish only schedules the close.
        TraceMachine.enterMethod(getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);
        LogUtils.log("spark","xiaomi push"+getIntent().getData());
        Uri uri=getIntent().getData();
        // With no data URI nothing is forwarded, and the activity simply closes.
        if(uri!=null){
            Intent intent=new Intent(this,com.sydator.happybuy.activities.MainActivity.class);
            intent.setData(uri);
            startActivity(intent);
        }
        finish();
        TraceMachine.exitMethod();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(getClass().getName(), "onStop#()V", null, this);
    }
}
