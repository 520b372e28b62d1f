package com.sydator.happybuy.context;

import android.os.Handler;

import com.sydator.happybuy.action.ActionCreator;
import com.sydator.happybuy.fluxerror.FluxExceptionStore;
import com.netease.caipiaohyg.R;
import com.netease.lede.flux.actions.ExceptionCreator;
import com.netease.lede.ldwidget.widget.CustomDialog;

/**
 * Lazily created singleton. It wires the action creator and the exception creator to one exception
 * store.
 */
public final class AppController {
    private int hashSeed = -1;

    private Handler handler = new android.os.Handler();
	
	private static AppController instance = null;
	
	private ActionCreator appStore;
	
	private FluxExceptionStore actionDispatcher;

	public static AppController getInstance() {
		if (null == instance) {
			instance = new AppController();
		}
		return instance;
	}

	private AppController() {
        // hashSeed must be set before hashCode() is passed to the store on the next lines, or the
        // store would get -1.
        hashSeed = (int) System.currentTimeMillis();
		appStore = new ActionCreator();
		actionDispatcher = new FluxExceptionStore(hashCode());
		// 初始化
		CustomDialog.setBigCardAnimWithOk(R.style.custom_dialog_big_card_ok);
		CustomDialog.setBigCardAnim(R.style.custom_dialog_big_card);
		CustomDialog.setSmallCardAnimWithOk(R.style.custom_dialog_small_card_ok);
		CustomDialog.setSmallCardAnim(R.style.custom_dialog_small_card);
		CustomDialog.build();
	}

	/**
	 * register2 and unregister2 must stay symmetric across the same three registrations.
	 */
	public void register2() {
		appStore.register(actionDispatcher);
		// exception的监视器
		ExceptionCreator.getInstance().register(actionDispatcher);
		actionDispatcher.register(this);
	}

	public void unregister2() {
		appStore.unregister(actionDispatcher);
		ExceptionCreator.getInstance().unregister(actionDispatcher);
		actionDispatcher.unregister(this);
	}

    @Override
    public int hashCode() {
        return hashSeed;
    }
}
