/*
 * Holds the plugin's sharing setup in one instance created on first use. It keeps per-platform
 * keys and icons set through setKey, a default ShareBean, and one ShareBean per share type, stored
 * in shareBeans at the same index as its type in shareTypes. Getters hand out copies made by
 * getCopy, which fall back to the default bean when a type has none. share starts ShareActivity
 * with the bean as JSON and blocks further shares until clear resets the flag.
 */
package com.netease.plugin.sharelib.publicserviceimpl;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.netease.plugin.sharelib.activities.ShareActivity;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.sharelib.service.ShareService;

import org.spark.apkplug.service.StartActivityService;

import plugin.sharelib.JsonMapper;
import plugin.sharelib.ServiceLocator;

public class ShareServiceImpl implements ShareService {

	private static ShareServiceImpl instance;
	
	private ShareBean defaultSharebean;
	private ShareBean[] shareBeans;
	private int[] shareTypes;
	/**
	 * Icons are indexed directly by share type, so the valid types for getDrawable and setKey are
	 * 0 to 8.
	 */
	private Drawable[] drawables = new Drawable[9];
	private boolean sharing;
	
	// 官方key值
	
	private String yxKey = "";
	
	private String wxKey = "";
	
	private String qqKey = "";
	
	private String wbKey = "";

	private String wxSecret = "";
	
	private String wbSecret = "";
	
	private String wbScope = "";
	
	private String gameEn = "ssq";
	
	private int circleCategory = 4;
	
	private ShareServiceImpl() {
		// Every type from 0 to 8 except 7 gets a slot.
		setShareTypes(new int[] { 0, 1, 2, 3, 4, 5, 6, 8 });
	}

	public static ShareServiceImpl getInstance() {
		if (null == instance) {
			instance = new ShareServiceImpl();
		}
		return instance;
	}

	public void clear() {
		sharing = false;
		if (shareBeans != null) {
			for (int i = 0; i < shareBeans.length; i++) {
				shareBeans[i] = null;
			}
		}
		defaultSharebean = null;
	}

	/**
	 * A type not in shareTypes is ignored, and a null bean stores a copy of the current default.
	 */
	public void setShareBean(int type, ShareBean shareBean) {
		if (shareBeans != null) {
			for (int i = 0; i < shareBeans.length; i++) {
				if (shareTypes[i] == type) {
					shareBeans[i] = getCopy(shareBean);
					return;
				}
			}
		}
	}
	
	public ShareBean getShareBean() {
		return getCopy(defaultSharebean);
	}
	
	public void setShareBean(ShareBean shareBean) {
		if (shareBean != null) {
			defaultSharebean = getCopy(shareBean);
		}
	}

	/**
	 * An empty slot yields a copy of the default bean; null comes back only for a type not in
	 * shareTypes.
	 */
	public ShareBean getShareBean(int type) {
		if (shareBeans != null) {
			for (int i = 0; i < shareBeans.length; i++) {
				if (shareTypes[i] == type) {
					return getCopy(shareBeans[i]);
				}
			}
		}
		return null;
	}

	public Drawable getDrawable(int type) {
		if (type < 0 || type > 8) return null;
		
		return drawables[type];
	}

	public String getYxKey() {
		return yxKey;
	}

	public String getWxKey() {
		return wxKey;
	}

	public String getQqKey() {
		return qqKey;
	}
	
	public String getWbKey() {
		return wbKey;
	}

	public String getWxSecret() {
		return wxSecret;
	}

	public String getWbSecret() {
		return wbSecret;
	}

	public String getWbScope() {
		return wbScope;
	}

	public String getGameEn() {
		return gameEn;
	}

	public int getCircleCategory() {
		return circleCategory;
	}

	/**
	 * Returns the live array, so changing its entries changes which type each stored bean is found
	 * under.
	 */
	public int[] getShareTypes() {
		return shareTypes;
	}

	/**
	 * Replacing the types discards every stored bean and resets the default to an empty ShareBean.
	 */
	public void setShareTypes(int[] types) {
		shareTypes = types;
		shareBeans = new ShareBean[shareTypes.length];
		defaultSharebean = new ShareBean();
	}

	public void share(ShareBean bean) {
		if (sharing) return;
		
		// The flag is set before the service lookup, so it stays set even when no
		// StartActivityService is found.
		sharing = true;
		StartActivityService startActivityService = (StartActivityService)ServiceLocator.getService(StartActivityService.class.getName());
		Intent intent = new Intent();
		intent.setClassName("com.netease.plugin.sharelib", ShareActivity.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ShareBean", JsonMapper.getInstance().toJson(bean));
		if (startActivityService != null) startActivityService.StartActivity("com.netease.plugin.sharelib", intent);
	}
	
	/**
	 * 设置分享平台的key
	 * 
	 * @param type 分享类型
	 * @param key 平台的key
	 * @param secret 微信或微博的secret，其他平台可传null
	 * @param scope 微博的scope，其他平台可传null
	 * @param img 图片
	 */
	public void setKey(int type, String key, String secret, String scope, Drawable img) {
		// Paired types share one platform key. Types 7 and 8 only store the icon, and any other
		// type returns before touching drawables.
		switch (type) {
		case 0:
		case 1:
			qqKey = key;
			break;
		case 2:
		case 3:
			wxKey = key;
			wxSecret = secret;
			break;
		case 4:
		case 5:
			yxKey = key;
			break;
		case 6:
			wbKey = key;
			wbSecret = secret;
			wbScope = scope;
			break;
		case 7:
		case 8:
			break;
		default:
			return;
		}
		drawables[type] = img;
	}

	public void setKey(int type, String key, String secret, Drawable img) {
		// For type 6 the stored scope becomes null.
		setKey(type, key, secret, null, img);
	}
	
	public void setKey(int type, String key, Drawable img) {
		// For types 2, 3 and 6 this also sets the stored secret to null, and for type 6 the scope
		// as well.
		setKey(type, key, null, null, img);
	}

	public void setCircleParam(String gameEn, int circleCategory) {
		this.gameEn = gameEn;
		this.circleCategory = circleCategory;
	}
	
	private ShareBean getCopy(ShareBean bean) {
		// Copies the five fields into a new bean; with no bean and no default, an empty ShareBean
		// is returned.
		if (bean == null) bean = defaultSharebean;
		
		ShareBean result = new ShareBean();
		if (bean != null) {
			result.shareUrl = bean.shareUrl;
			result.shareTitle = bean.shareTitle;
			result.shareContent = bean.shareContent;
			result.shareImage = bean.shareImage;
			result.shareLogo = bean.shareLogo;
		}
		return result;
	}
}
