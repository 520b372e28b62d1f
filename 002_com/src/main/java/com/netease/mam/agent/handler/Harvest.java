/*
 * Uploads stored records one at a time through the configured data handler on a repeating timer,
 * deleting each row after it is sent. A lazily created singleton holds the config taken from
 * MamAgent. execute schedules the task only when the static uploading flag flips from false to
 * true, and stop cancels the whole Timer. Any exception in a run, including the empty-table one,
 * cancels the task and clears the flag, so a later execute can start it again.
 */
package com.netease.mam.agent.handler;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.db.StoredData;
import com.netease.mam.agent.util.DataType;
import com.netease.mam.agent.util.DeviceUtils;
import com.netease.mam.agent.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class Harvest {
    private AgentConfig config;
    /**
     * A daemon thread, so the timer does not keep the process alive.
     */
    private Timer uploaderTimer =  new Timer("upload_timer",true);
    private TimerTask uploaderTimerTask;
    /**
     * Static flag shared by execute, stop and stopTimerTask so that at most one task is scheduled
     * between a start and a stop.
     */
    private static AtomicBoolean uploading = new AtomicBoolean(false);
    private static boolean firstSend = true;
    private static class HolderClass {
        /**
         * Built on the first call to get(), so MamAgent's config must already be set by then.
         */
        private static final Harvest instance = new Harvest(MamAgent.get().getConfig());
    }

    private Harvest(AgentConfig config) {
        this.config = config;
    }

    public static Harvest get() {
        return HolderClass.instance;
    }
    
    public void execute() {
    	if(uploading.compareAndSet(false, true)) {
    		startTimerTask();
    	}
    }
    
    public void stop() {
    	// Cancels the Timer itself, not only the current task, and takes a new one for the next
    	// execute.
    	if(uploading.compareAndSet(true,false)) {
    		//取消所有任务
    		uploaderTimer.cancel();
    		// A cancelled Timer cannot schedule again, so a fresh one is needed for the next
    		// execute.
    		uploaderTimer = new Timer("upload_timer",true);
    	}
    }

    private void stopTimerTask() {
    	// Cancels only the task; the Timer stays usable, so a later execute schedules on the same
    	// Timer.
    	if(uploading.compareAndSet(true,false)) {
    		//取消定时上传任务
    		uploaderTimerTask.cancel();
    	}
	}

	private void startTimerTask() {
		//新建一个定时上传的任务
    	uploaderTimerTask = new UploaderTimerTask();
    	//开始上传
    	
    	long delay = 3;
    	
    	// firstSend is static, so only the first start since class load waits uploadDelay seconds
    	// (5 gives 5000 ms). Later starts wait 3 ms.
    	if(firstSend) {
    		delay = config.getUploadDelay() * 1000;
    		firstSend = false;
    	}    	
    	// The period is in milliseconds: an upload interval of 60 gives a run every 60000 ms.
    	uploaderTimer.schedule(uploaderTimerTask, delay, config.getUploadInterval() * 1000);
	}
	
    private void uploadAndDelete() {
    	StoredData topData = config.getDbManager().getTop();
		
		int id = topData.getId();
		// A negative id is treated as an empty table; the exception is caught in run, which stops
		// uploading.
		if(id < 0) {
			throw new RuntimeException("database is empty now!");
		}
		
		Map<String,String> httpHeaders = new HashMap<String, String>();
		httpHeaders.put("X-MAM-ProductKey", config.getProductKey());
		if(config.getDeviceId() != null) {
			httpHeaders.put("X-MAM-DeviceId", config.getDeviceId());
		}
		if(config.getProductDeviceId()!=null) {
			httpHeaders.put("X-MAM-ProductDeviceId", config.getProductDeviceId());
		}
		if(config.getProductUserId() != null) {
			httpHeaders.put("X-MAM-ProductUserId", config.getProductUserId());
		}
		
		// A type matching none of the three sends an empty X-NAPM-DataType header.
		String dataType = "";
		if(topData.getType().equals(DataType.HTTPDATA.name())) {
			httpHeaders.put("X-NAPM-SDKVersion", AgentConfig.getSdkVersion());
			dataType = "H";
		}else if(topData.getType().equals(DataType.NETDIAGNODATA.name())) {
			httpHeaders.put("X-MAM-ClientTime", String.valueOf(System.currentTimeMillis()));
			httpHeaders.put("X-NAPM-DeviceVersion", DeviceUtils.getDeviceVersion());
			
			String appVersion = null;
			try {
				appVersion = DeviceUtils.getAppVersion(MamAgent.get().getAgentContext());			
				if(appVersion == null) {
					appVersion = "unknown Version";
				}
			}catch(Exception e) {
				LogUtils.logConsole(e.getMessage());
				appVersion = "unknown Version";
			}
			
			httpHeaders.put("X-NAPM-AppVersion", appVersion);
			httpHeaders.put("X-NAPM-Platform", DeviceUtils.getPlatform());
			dataType = "D";
		}else if(topData.getType().equals(DataType.TRACINGDATA.name())) {
			httpHeaders.put("X-MAM-ClientTime", String.valueOf(System.currentTimeMillis()));
			httpHeaders.put("X-NAPM-DeviceVersion", DeviceUtils.getDeviceVersion());
			
			String appVersion = null;
			try {
				appVersion = DeviceUtils.getAppVersion(MamAgent.get().getAgentContext());			
				if(appVersion == null) {
					appVersion = "unknown Version";
				}
			}catch(Exception e) {
				LogUtils.logConsole(e.getMessage());
				appVersion = "unknown Version";
			}
			
			httpHeaders.put("X-NAPM-AppVersion", appVersion);
			httpHeaders.put("X-NAPM-Platform", DeviceUtils.getPlatform());
			httpHeaders.put("X-NAPM-DeviceName", DeviceUtils.getModel());
			dataType = "I";
		}
		
		// The row is deleted only after handle returns; if handle throws, the row stays and the
		// task stops, so the row is sent again after a restart.
		httpHeaders.put("X-NAPM-DataType", dataType);
		
		//Send data
		config.getDataHandler().handle(httpHeaders, topData.getContent());	
		
		//删除刚刚上传的数据
		config.getDbManager().deleteTop(id);
    }

    class UploaderTimerTask extends TimerTask{
        @Override 
        public void run() {			
			try{
				//上传并删除一个数据
				uploadAndDelete();
			}
			catch(Exception e) {
				// getMessage may be null, and that value is passed to the log as it is.
				LogUtils.logConsole(e.getMessage());
				stopTimerTask();				
			}
        }
    }
}
