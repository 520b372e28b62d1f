/*
 * Holds the app-wide singleton that wires an ActionCreator and a FluxExceptionStore together and
 * sets the CustomDialog card animations once, on the first getInstance call. The store is keyed by
 * this controller's hashCode, which returns a seed taken from the clock at construction. register
 * then connects the store to the action creator, to the global ExceptionCreator and back to this
 * controller.
 */
package com.sydator.happybuy.context;

import android.os.Handler;

import com.sydator.happybuy.action.ActionCreator;
import com.sydator.happybuy.fluxerror.FluxExceptionStore;
import com.netease.caipiaohyg.R;
import com.netease.lede.flux.actions.ExceptionCreator;
import com.netease.lede.ldwidget.widget.CustomDialog;

public final class AppController {
    /**
     * Holds -1 only until the constructor runs; after that it is the low 32 bits of the
     * construction time in milliseconds, and hashCode returns it.
     */
    private int hashSeed = -1;

    private Handler handler = new android.os.Handler();
	
	private static AppController instance = null;
	
	private ActionCreator actionCreator;
	
	private FluxExceptionStore exceptionStore;

	public static AppController getInstance() {
		if (null == instance) {
			instance = new AppController();
		}
		return instance;
	}

	private AppController() {
        // Must run before the FluxExceptionStore is built, because hashCode() below reads this
        // seed; done later, the store would receive -1.
        hashSeed = (int) System.currentTimeMillis();
		actionCreator = new ActionCreator();
		exceptionStore = new FluxExceptionStore(hashCode());
		// 初始化
		CustomDialog.setBigCardAnimWithOk(R.style.custom_dialog_big_card_ok);
		CustomDialog.setBigCardAnim(R.style.custom_dialog_big_card);
		CustomDialog.setSmallCardAnimWithOk(R.style.custom_dialog_small_card_ok);
		CustomDialog.setSmallCardAnim(R.style.custom_dialog_small_card);
		CustomDialog.build();
	}

	/**
	 * register and unregister must stay symmetric across the same three registrations.
	 */
	public void register() {
		actionCreator.register(exceptionStore);
		// exception的监视器
		ExceptionCreator.getInstance().register(exceptionStore);
		exceptionStore.register(this);
	}

	public void unregister() {
		actionCreator.unregister(exceptionStore);
		ExceptionCreator.getInstance().unregister(exceptionStore);
		exceptionStore.unregister(this);
	}

    @Override
    public int hashCode() {
        return hashSeed;
    }
}
