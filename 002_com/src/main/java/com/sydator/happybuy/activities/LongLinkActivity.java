/*
 * Displays a pushed message from the launching intent, either as a picture panel or as a dialog.
 * The integer extra "msgType" picks the form: 4 parses "msgContent" as a picture message, 5 parses
 * it as a text message, and any other value leaves the bare layout on screen. If the extras bundle
 * is missing, or the JSON parses to null, the activity finishes at once. The parsed message is
 * kept in a field so that later click handling, dialog creation and onDestroy can read it.
 */
package com.sydator.happybuy.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sydator.happybuy.types.beans.LongLinkMsgPicType;
import com.sydator.happybuy.types.beans.LongLinkMsgTextType;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.JsonUtils;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.netease.tech.uibusimpl.CustomAlertDialog;
import com.netease.caipiaohyg.R;

public class LongLinkActivity extends BaseActivity implements View.OnClickListener {

	LongLinkMsgTextType textMsg;
	private LongLinkMsgPicType picMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.long_link_main);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras == null){
			finish();
			return;
		}
		
		int msgType = extras.getInt("msgType");
		String message = extras.getString("msgContent");
		switch (msgType) {
		case 4:
			showPicMsg(message);
			break;
		case 5:
			showTextMsg(message);
			break;
		}
	}

	private void showPicMsg(String message) {
		picMsg = JsonUtils.getInstance().fromJson(message, LongLinkMsgPicType.class);
		if(picMsg == null){
			finish();
			return;
		}
		findViewById(R.id.msg_type_pic).setVisibility(View.VISIBLE);
		findViewById(R.id.pic_close).setOnClickListener(this);
		ImageView picImage = (ImageView) findViewById(R.id.pic_image);
		picImage.setOnClickListener(this);
		PicassoHelper.loadScaled(this, picMsg.getImgUrl()).into(picImage, new ImageLoadFinishListener(this));
	}
	
	private void showTextMsg(String message) {
		textMsg = JsonUtils.getInstance().fromJson(message, LongLinkMsgTextType.class);
		if(textMsg == null){
			finish();
			return;
		}
		// This uses the managed-dialog API, so the framework calls onCreateDialog with id 1.
		// textMsg must be assigned before this call because the builder reads it there.
		showDialog(1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this)
					.setTitle(textMsg.getTitle())
					.setMessage(textMsg.getContent())
					.setOnCancelListener(new FinishOnClickListener(this))
					.setCancelable(false);
			// The positive button is added only when both the button name and the URL are
			// non-empty; otherwise a single negative button is shown. Cancel and every negative
			// button use a FinishOnClickListener instance.
			if(!TextUtils.isEmpty(textMsg.getButtonName()) && !TextUtils.isEmpty(textMsg.getUrl())){
				builder.setPositiveButton(textMsg.getButtonName(), new OpenUrlClickListener(this))
					.setNegativeButton("关闭", new FinishOnClickListener(this));
			}else{
				builder.setNegativeButton("确定", new FinishOnClickListener(this));
			}
			dialog = builder.create();
			break;
		default:
			dialog =super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_image:
			//log
			int index = picMsg.getUrl().indexOf("://")+1;
			AppUtils.logEvent("long_link", "图片弹窗点击-"+picMsg.getUrl().substring(index));
			
			AppUtils.openUri(picMsg.getUrl(), null);
			finish();
			break;
		case R.id.pic_close:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// picMsg stays null for text messages and for failed picture parses, so only a parsed
		// picture message reaches clearCache.
		if(picMsg != null){
			PicassoHelper.clearCache(picMsg.getImgUrl());
		}
	}
}
