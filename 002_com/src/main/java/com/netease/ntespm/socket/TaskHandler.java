/*
 * Queues Runnables on a looper and runs them one at a time, each only after popping is re-enabled.
 * MESSAGE_NEW_TASK appends a task. MESSAGE_POP polls every 100 ms and runs the head task only
 * while needPop is set, then clears the flag, so the next task waits until notifyPop or clear sets
 * it again. Adds, removals and clears of the list hold this handler's monitor.
 */
package com.netease.ntespm.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class TaskHandler extends Handler {
    public static final String ACTION_OPEN = "ACTION_REOPEN";
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    public static final String ACTION_SUBSCRIBER = "ACTION_SUBSCRIBER";
    public static final String ACTION_UNSUBSCRIBER = "ACTION_UNSUBSCRIBER";
	static final int MESSAGE_NEW_TASK = 0;
	static final int MESSAGE_POP = 1;
	private static final String TAG = "SocketPushManager";
    private ArrayList<Runnable> mTaskList = new ArrayList<Runnable>();
    private boolean needPop = true;

    TaskHandler(Looper looper) {
        super(looper);
    }
    public void notifyPop(){
    	needPop = true;
    	Log.d(TAG,"needPop: true");
    }

    public void clear() {
        synchronized (this) {
            mTaskList.clear();
        }
        removeMessages(MESSAGE_NEW_TASK);
        notifyPop();
    }
    
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what){
    	case MESSAGE_POP: 
    		// Running a task clears needPop, so any further queued task is held until notifyPop is
    		// called.
    		if(mTaskList!=null&&mTaskList.size()>0&&needPop){
            	Log.d(TAG,"MESSAGE_POP runing");
            	needPop=false;
            	Log.d(TAG,"needPop: false");
            	synchronized (this) {
                	try {
    					mTaskList.remove(0).run();
    				} catch (IndexOutOfBoundsException e) {
    					// the list may have been emptied since the size check
    				}
    			}
            }
    		// The poll reschedules itself whether or not anything ran, so a single MESSAGE_POP
    		// keeps it going. clear does not remove these messages.
    		sendMessageDelayed(this.obtainMessage(MESSAGE_POP), 100);
    		break;
    	case MESSAGE_NEW_TASK:
    		Log.d(TAG,"MESSAGE_NEW_TASK :"+msg.obj.toString());
    		synchronized (this) {
    			if(mTaskList!=null&&mTaskList.size()>0){
    				for(int i=0;i<mTaskList.size();i++){
    					// A Runnable that is already queued, compared by identity, empties the
    					// whole queue and re-enables popping. It is then appended as the only
    					// pending task.
    					if(msg.obj==mTaskList.get(i)){
    						mTaskList.clear();
    						needPop=true;
    						break;
    					}
    				}
    			}
    			mTaskList.add((Runnable)msg.obj);
			}
    		break;
    	}

    }

}
