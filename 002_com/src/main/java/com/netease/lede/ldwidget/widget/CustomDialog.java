/*
 * Builds a fixed-width dialog card in code, where each optional part is created lazily the first
 * time a setter touches it. The parts are a title row with icon, scrollable body text, an input
 * box, a check row, a tips and link row, and one or two bottom buttons. Each ensure method first
 * makes its parent layout, so one setter call builds the whole chain above its view. Nothing is
 * added to the hierarchy until show(), which runs once, attaches only the parts that exist,
 * inserts dividers and trims margins between neighbours. Button, link and check-row clicks go to
 * internal listeners built with this dialog, while user callbacks sit in package-visible fields.
 * Static, policy-guarded animation ids let dismissWithOk pick a big or small card animation from
 * the measured root height.
 */
package com.netease.lede.ldwidget.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.lede.ldwidget.keep.Keep;
import com.netease.lede.ldwidget.utils.BuildPolicy;
import com.netease.lede.ldwidget.utils.Logger;

/**
 * LDWidget自定义浮层窗口，继承自Dialog。
 * <p/>
 * rootLayout纵向排列：customView或contentLayout，topDivider，btnLayout；
 * contentLayout纵向排列：titleLayout，contentScrollView，inputLayout，checkLayout，tipsLayout。
 */

public class CustomDialog extends Dialog implements Keep
{

	/**
	 * Square check-box glyph: a grey outline drawn as the background, plus a two-segment tick
	 * drawn only while checked.
	 */
	static final class CheckMarkView extends View
	{

		// 对勾两条线段端点相对于视图尺寸的比例
		private static final float[] checkPoints = { //
				0.30f, 0.53333336f, 0.43333334f, 0.63333333f, //
				0.43333334f, 0.63333333f, 0.73333335f, 0.33333334f //
		};

		private boolean checked = false;
		private int strokeWidth = 0;
		private Paint paint = new Paint();
		/**
		 * Pixel endpoints for Canvas.drawLines, recomputed from checkPoints in onSizeChanged; all
		 * zero until the view first gets a size.
		 */
		private float[] linePoints = new float[8];

		public CheckMarkView(Context context)
		{

			super(context);
			// One stroke width, from Logger.dp2px(context, 1), is used for both the outline and
			// the tick.
			strokeWidth = Logger.dp2px(context, 1);
			GradientDrawable gd = new GradientDrawable();
			// A fully transparent fill, so only the stroke shows as the box border.
			gd.setColor(0x00000000);
			gd.setCornerRadius(Logger.dp2px(context, strokeWidth));
			gd.setStroke(strokeWidth, 0xFF8E8E8E);
			setBackgroundDrawable(gd);
			paint.setColor(0xFF8E8E8E);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(strokeWidth);
		}

		@Override
		protected final void onDraw(Canvas canvas)
		{

			super.onDraw(canvas);
			// The outline comes from the background drawn by super.onDraw; the tick is added on
			// top only while checked.
			if (checked)
			{
				canvas.drawLines(linePoints, paint);
			}
		}

		@Override
		protected final void onSizeChanged(int w, int h, int oldw, int oldh)
		{

			super.onSizeChanged(w, h, oldw, oldh);
			// Only the axis that changed is rescaled; on the first layout oldw and oldh are 0, so
			// any non-zero size fills both axes. For a 30 x 30 view the tick runs from (9,16) to
			// (13,19) to (22,10).
			if (w != oldw)
			{
				for (int i = 0; i < 8; i += 2)
				{
					linePoints[i] = w * checkPoints[i];
				}
			}
			if (h != oldh)
			{
				for (int i = 1; i < 8; i += 2)
				{
					linePoints[i] = h * checkPoints[i];
				}
			}
		}

		public final boolean isChecked()
		{

			return checked;
		}

		public final void setChecked(boolean checked)
		{

			// Redraws only when the state actually changes.
			if (this.checked != checked)
			{
				this.checked = checked;
				invalidate();
			}
		}
	}

	/**
	 * Shared by all dialogs and consulted by build() and by every static animation setter.
	 */
	private static BuildPolicy policy = new BuildPolicy();

	/**
	 * Returns whatever the shared policy reports from build(); no dialog state is touched.
	 */
	public static boolean build()
	{

		return policy.build();
	}

	/**
	 * Window animation resource ids, set through the setters below; -1 means none has been set.
	 */
	static int smallCardAnim = -1;
	static int bigCardAnim = -1;

	/**
	 * Stores the id only if policy.access() is true, then returns the result of a second access()
	 * call; the caller learns whether the value was taken as long as access() answers the same
	 * both times.
	 */
	public static boolean setSmallCardAnim(int anim)
	{

		if (policy.access())
		{
			smallCardAnim = anim;
		}
		return policy.access();
	}

	public static boolean setBigCardAnim(int big)
	{

		if (policy.access())
		{
			bigCardAnim = big;
		}
		return policy.access();
	}

	/**
	 * Read by dismissWithOk, where only values greater than 0 count as set; the default -1 falls
	 * back to a plain dismiss().
	 */
	private static int smallCardAnimWithOk = -1;
	private static int bigCardAnimWithOk = -1;

	public static boolean setSmallCardAnimWithOk(int anim)
	{

		if (policy.access())
		{
			smallCardAnimWithOk = anim;
		}
		return policy.access();
	}

	public static boolean setBigCardAnimWithOk(int big)
	{

		if (policy.access())
		{
			bigCardAnimWithOk = big;
		}
		return policy.access();
	}

	/**
	 * Internal click handler for the whole check row, built with a reference to this dialog.
	 */
	private View.OnClickListener checkClickListener = new CustomDialogCheckListener(this);

	/**
	 * Stores a user callback only; the views keep the internal listeners, which are constructed
	 * with this dialog.
	 */
	public void setCheckBtnListener(View.OnClickListener checkBtnListener)
	{
		this.checkBtnListener = checkBtnListener;
	}

	public void setLinkBtnListener(View.OnClickListener linkBtnListener)
	{
		this.linkBtnListener = linkBtnListener;
	}

	public void setLeftBtnListener(View.OnClickListener leftBtnListener)
	{
		this.leftBtnListener = leftBtnListener;
	}

	public void setRightBtnListener(View.OnClickListener rightBtnListener)
	{

		this.rightBtnListener = rightBtnListener;
	}

	/**
	 * User callbacks set through the setters above; none of them is attached to a view directly.
	 */
	View.OnClickListener checkBtnListener;

	// 链接点击回调
	View.OnClickListener linkBtnListener;
	/**
	 * Attached to the link text view when setLinkText first creates it.
	 */
	private View.OnClickListener linkClickListener = new CustomDialogLinkClickListener(this);

	View.OnClickListener leftBtnListener;
	/**
	 * Attached to the left button in ensureLeftBtn; like the other internal listeners, it is
	 * created during field initialisation, before the constructor body runs.
	 */
	private View.OnClickListener leftClickListener = new CustomDialogLeftClickListener(this);

	View.OnClickListener rightBtnListener;
	private View.OnClickListener rightClickListener = new CustomDialogRightClickListener(this);
	// dimension
	private final int rootWidth;
	/**
	 * In dismissWithOk, root heights above this value select the big-card animation.
	 */
	final int heightThreshold;
	final int maxContentHeight;
	private final int iconSize;
	private final int smallPadding;
	private final int padding;
	private final int checkSize;
	private final int contentPadding;
	private final int btnHeight;
	/**
	 * The Activity passed to the constructor; every lazily created view is built with it.
	 */
	private Context context;
	// widget
	LinearLayout rootLayout = null;// 根布局
	// 传入自定义view
	private View customView;
	/**
	 * Attached to rootLayout in show() only when no customView could be attached.
	 */
	LinearLayout contentLayout = null;// 内容布局
	private LinearLayout titleLayout = null;// 标题title布局
	private ImageView iconView = null;// 图片icon标志
	private TextView titleTextView = null;// 标题title
	/**
	 * Wraps contentTextView so long body text scrolls inside the card.
	 */
	ScrollView contentScrollView = null;// 内容滑动区
	TextView contentTextView = null;// 内容显示
	private LinearLayout inputLayout = null;// 输入框布局
	private EditText inputEditText = null;// 输入框
	private LinearLayout checkLayout = null;// 复选框布局
	/**
	 * Given a checkSize square layout by ensureCheckViews; its checked state is what isChecked()
	 * reports.
	 */
	CheckMarkView checkBox = null;// 复选框
	private TextView checkTextView = null;// 复选框文字
	private TextView linkTextView = null;// 链接
	private LinearLayout tipsLayout = null;// 提示布局
	private TextView tipsTextView = null;// 提示
	/**
	 * Created in show() only when buttons exist and either contentLayout or customView exists.
	 */
	private View topDivider = null;// 顶部分割线
	private LinearLayout btnLayout = null;// 底部按钮布局
	private TextView leftBtnView = null;// 左边按钮
	/**
	 * Created in show() only when both buttons exist.
	 */
	private View btnDivider = null;// 按钮分割线
	private TextView rightBtnView = null;// 右边按钮

	/** 设置默认属性，用兰代表主色调。 */
	public CustomDialog(Activity context)
	{
		super(context);
		this.context = context;
		// 1.尺寸属性
		iconSize = Logger.dp2px(context, 35);// 图片icon
		// Compared with rootLayout.getHeight() in dismissWithOk.
		heightThreshold = Logger.dp2px(context, 500);// 区分大小卡片的高度阈值
		checkSize = Logger.dp2px(context, 15);// 多选框大小
		rootWidth = Logger.dp2px(context, 270);// 弹出窗体宽度
		maxContentHeight = Logger.dp2px(context, 325);// 正文最大高度
		btnHeight = Logger.dp2px(context, 44);// 按钮高度
		// 2.padding属性
		smallPadding = Logger.dp2px(context, 10);// 小padding
		padding = Logger.dp2px(context, 15);// 宽padding
		contentPadding = Logger.dp2px(context, 20);// 内容padding

		// Must come before any setContentView call, which here happens later in ensureRootLayout;
		// Android rejects window feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 3.背景区域暗淡
		getWindow().setDimAmount(0.5f);
		// 4.背景颜色透明处理
		ColorDrawable back = new ColorDrawable();
		// A transparent window background lets the rounded white background of rootLayout define
		// the visible card.
		back.setColor(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(back);
	}

	/* ensure dominant layouts and views */
	// rootLayout
	private boolean ensureRootLayout()
	{
		// Created once; every other ensure method reaches this through its parent chain, so the
		// window content is set the first time any part is requested. The width is fixed to
		// rootWidth and the height wraps the children.
		if (rootLayout == null) {
			rootLayout = new LinearLayout(context);
			rootLayout.setGravity(Gravity.CENTER);
			rootLayout.setOrientation(LinearLayout.VERTICAL);// 纵向
			GradientDrawable gd = new GradientDrawable();// 白色背景圆角矩形
			gd.setColor(0xFFFFFFFF);// ARGB
			gd.setCornerRadius(Logger.dp2px(context, 2));
			rootLayout.setBackgroundDrawable(gd);
			// Registers a global layout listener built with this dialog on the card's view tree.
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CustomDialogLayoutListener(this));
			getWindow().setContentView(rootLayout,
					new ViewGroup.LayoutParams(rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Always true once the block above has run; the ensure methods chain on this boolean.
		return rootLayout != null;
	}
	
	// 获取传入的自定义view
	public View getView()
	{
		return customView;
	}

	/**
	 * If this view is set before show() and has no parent, it is attached instead of
	 * contentLayout, and everything built through the content setters is left out. A view that
	 * already has a parent is skipped by attachView, and contentLayout is used instead.
	 */
	public void setView(View view)
	{
		customView = view;
	}

	// contentLayout
	private boolean ensureContentLayout()
	{
		if (ensureRootLayout()) {
			if (contentLayout == null) {
				contentLayout = new LinearLayout(context);
				contentLayout.setGravity(Gravity.CENTER);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				// Side padding only; vertical spacing comes from each child's margins, which
				// adjustMargins later trims.
				contentLayout.setPadding(contentPadding, 0, contentPadding, 0);
				contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		return contentLayout != null;
	}
	
	// 获取内容布局
	public LinearLayout getContentLayout()
	{
		// Null until some content part has been requested.
		return contentLayout;
	}

	// titleLayout
	private boolean ensureTitleLayout()
	{
		if (ensureContentLayout()) {
			if (titleLayout == null) {
				titleLayout = new LinearLayout(context);
				titleLayout.setGravity(Gravity.CENTER);
				titleLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Top and bottom margins of contentPadding; adjustMargins may zero one of them
				// against a neighbour.
				lp.setMargins(0, contentPadding, 0, contentPadding);
				titleLayout.setLayoutParams(lp);
			}
		}
		return titleLayout != null;
	}

	// 获取内容标题布局
	public LinearLayout getTitleLayout()
	{
		return titleLayout;
	}

	// icon
	private boolean ensureIconView()
	{
		if (ensureTitleLayout()) {
			if (iconView == null) {
				iconView = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
				// The right margin separates the icon from the title text in the horizontal title
				// row.
				lp.setMargins(0, 0, smallPadding, 0);
				iconView.setLayoutParams(lp);
			}
		}
		return iconView != null;
	}
	
	// 设置图标
	public void setIcon(int iconId)
	{
		// Creating the icon also creates the title row, so the row appears even with no title
		// text.
		if (ensureIconView()) {
			iconView.setImageResource(iconId);
		}
	}

	public void setIcon(Drawable drawable)
	{
		if (ensureIconView()) {
			iconView.setImageDrawable(drawable);
		}
	}

	public ImageView getIconImageView()
	{
		return iconView;
	}

	// title text view
	@Override
	public void setTitle(CharSequence text) {
		// Overrides Dialog.setTitle: with FEATURE_NO_TITLE the window has no title bar, so the
		// text goes into a single-line view in the title row, created on the first call and reused
		// after.
		if (ensureTitleLayout() && titleTextView == null) {
			titleTextView = new TextView(context);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
			titleTextView.setTextColor(0xFF15171B);
			titleTextView.setSingleLine();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleTextView.setLayoutParams(lp);
		}
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	@Override
	public void setTitle(int textId) {
		// Resolves the resource through context.getText, which keeps any styling, then takes the
		// CharSequence path.
		setTitle(context.getText(textId));
	}

	public TextView getTitleTextView()
	{
		return titleTextView;
	}

	// contentText
	private boolean ensureContentText()
	{
		if (ensureContentLayout()) {
			if (contentScrollView == null) {
				contentScrollView = new ScrollView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Uses the same contentPadding margins as the title row; adjustMargins cuts the
				// top to smallPadding when a title row exists.
				lp.setMargins(0, contentPadding, 0, contentPadding);
				contentScrollView.setLayoutParams(lp);
			}
		}
		if (ensureContentLayout()) {
			if (contentTextView == null) {
				contentTextView = new TextView(context);
				contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
				contentTextView.setTextColor(0xFF15171B);
				// Centred by default; addContentText switches it to start alignment.
				contentTextView.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				contentTextView.setLayoutParams(lp);
			}
		}
		return contentTextView != null;
	}
	
	// 设置内容文本
	public void setContentText(CharSequence text)
	{
		if (ensureContentText()) {
			contentTextView.setText(text);
		}
	}

	// 添加内容文本
	public void addContentText(CharSequence tipsText, CharSequence contentText) {
		// Builds one text block per call: a spacer if text already exists, tipsText sized by
		// Logger.sp2px(context, 15), a second spacer, then contentText at the view's own size.
		// tipsText must not be null, since its length is read.
		if (ensureContentText()) {
			if (contentTextView.getText().length() > 0) {
				// In each spacer only the second newline gets spans: its size span sets the height
				// of the blank line between blocks, and the 0.001 horizontal scale keeps that line
				// from taking width.
				SpannableString space = new SpannableString("\n\n");
				space.setSpan(new AbsoluteSizeSpan(
						Logger.sp2px(context, 15)), 1, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				space.setSpan(new ScaleXSpan(0.001f), 1, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTextView.append(space);
			}
			SpannableString tips = new SpannableString(tipsText);
			tips.setSpan(new AbsoluteSizeSpan(
					Logger.sp2px(context, 15)), 0,
					tipsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentTextView.append(tips);

			// After the tips are appended this check is true unless both the earlier text and
			// tipsText were empty. Example: on an empty view, addContentText(A, B) gives A, a
			// blank line, then B; a second call first adds another blank line before its tips.
			if (contentTextView.getText().length() > 0) {
				SpannableString space = new SpannableString("\n\n");
				space.setSpan(new ScaleXSpan(0.001f), 1, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				space.setSpan(new AbsoluteSizeSpan(
						Logger.sp2px(context, 10)), 1, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTextView.append(space);
			}

			// Replaces the centred default so block text reads left-aligned; the change applies to
			// the whole view, including text set earlier by setContentText.
			contentTextView.setGravity(Gravity.START | Gravity.LEFT);
			contentTextView.append(contentText);
		}
	}

	// getContentTextView
	public TextView getContentTextView()
	{
		return contentTextView;
	}

	// inputEditText
	private boolean ensureInputView()
	{
		if (ensureContentLayout()) {
			if (inputLayout == null) {
				inputLayout = new LinearLayout(context);
				inputLayout.setGravity(Gravity.CENTER);
				inputLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, contentPadding, 0, contentPadding);
				inputLayout.setLayoutParams(lp);
			}
		}
		if (ensureContentLayout()) {
			if (inputEditText == null) {
				inputEditText = new EditText(context);
				inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				inputEditText.setTextColor(0xFF15171B);
				inputEditText.setHighlightColor(0xFFC8DCED);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.TRANSPARENT);
				bg.setCornerRadius(Logger.dp2px(context, 2));
				bg.setStroke(1, 0xFF979797);
				inputEditText.setBackgroundDrawable(bg);
				inputEditText.setSingleLine();
				inputEditText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
				// Weight 1 lets the box fill the horizontal input row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				inputEditText.setLayoutParams(lp);
				// 显示软键盘
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		}
		return inputEditText != null;
	}

	// 设置输入框文字
	public void setInputText(CharSequence text)
	{
		if (ensureInputView()) {
			inputEditText.setText(text);
			// Selects all of the new text, for example 0 to 3 for abc, so typing replaces it; text
			// must not be null because its length is read.
			inputEditText.setSelection(0, text.length());
		}
	}

	// 设置输入框提示文字
	public void setInputTextHint(CharSequence text)
	{
		if (ensureInputView()) {
			inputEditText.setHint(text);
		}
	}

	// getInputEditText
	public EditText getInputEditText()
	{
		return inputEditText;
	}

	// checkLayout
	private boolean ensureCheckLayout()
	{
		if (ensureContentLayout()) {
			if (checkLayout == null) {
				checkLayout = new LinearLayout(context);
				checkLayout.setGravity(Gravity.CENTER_VERTICAL);
				checkLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Vertical spacing comes from padding, not margins, so adjustMargins sees zero
				// margins here and zeroes the bottom margin of the view above.
				checkLayout.setPadding(0, padding, 0, padding);
				checkLayout.setLayoutParams(lp);
				// The whole row, box and label together, is the click target, handled by the
				// internal check listener.
				checkLayout.setOnClickListener(checkClickListener);
			}
		}
		return checkLayout != null;
	}

	public LinearLayout getCheckLayout()
	{
		return checkLayout;
	}

	// checkBox,checkTextView
	final boolean ensureCheckViews()
	{
		if (ensureCheckLayout()) {
			if (checkBox == null) {
				checkBox = new CheckMarkView(context);
				// A checkSize square, so CheckMarkView scales its tick from equal width and
				// height.
				LayoutParams lp = new LayoutParams(checkSize, checkSize);
				lp.setMargins(0, 0, smallPadding, 0);
				checkBox.setLayoutParams(lp);
			}
		}
		if (ensureCheckLayout()) {
			if (checkTextView == null) {
				checkTextView = new TextView(context);
				checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
				checkTextView.setTextColor(0xFF8E8E8E);
				checkTextView.setSingleLine();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				checkTextView.setLayoutParams(lp);
			}
		}
		return checkTextView != null;
	}

	// 设置按钮文字
	public void setBtnText(CharSequence text)
	{
		// Puts the text in the label next to the check box, creating the check row on first use.
		if (ensureCheckViews()) {
			checkTextView.setText(text);
		}
	}

	// 设定按钮状态
	public void setBtnChecked(boolean checked)
	{
		if (ensureCheckViews()) {
			checkBox.setChecked(checked);
		}
	}

	public boolean isChecked()
	{
		// Calling this creates the check row as a side effect; if that happens before show(), the
		// row is attached and displayed.
		return ensureCheckViews() && checkBox.isChecked();
	}
	
	// getCheckTextView
	public TextView getCheckTextView()
	{
		return checkTextView;
	}

	public CheckMarkView getCheckBotton()
	{
		return checkBox;
	}

	// tipsLayout
	private boolean ensureTipsLayout()
	{
		if (ensureContentLayout()) {
			if (tipsLayout == null) {
				tipsLayout = new LinearLayout(context);
				tipsLayout.setGravity(Gravity.CENTER);
				tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Padding rather than margins here too, so this spacing survives adjustMargins.
				tipsLayout.setPadding(0, smallPadding, 0, smallPadding);
				tipsLayout.setLayoutParams(lp);
			}
		}
		return tipsLayout != null;
	}

	// 获取tipsLayout
	public LinearLayout getTipsLayout()
	{
		return tipsLayout;
	}

	// 提示文字
	// tipsTextView
	public void setTips(CharSequence text)
	{
		// Created on the first call and reused; with weight 1 it shares the tips row width with
		// the link view.
		if (ensureTipsLayout() && tipsTextView == null) {
			tipsTextView = new TextView(context);
			tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			tipsTextView.setTextColor(0xFF8E8E8E);
			tipsTextView.setSingleLine();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1.0f);
			tipsTextView.setLayoutParams(lp);
		}
		if (tipsTextView != null) {
			tipsTextView.setText(text);
		}
	}

	public TextView getTipsTextView()
	{
		return tipsTextView;
	}

	// 设置链接
	public void setLinkText(CharSequence text)
	{
		// Right-aligned and given the same weight as the tips text, so the tips sit at the start
		// of the row and the link at its end. Clicks go to the internal link listener.
		if (ensureTipsLayout() && linkTextView == null) {
			linkTextView = new TextView(context);
			linkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			linkTextView.setTextColor(0xFF0076FF);
			linkTextView.setGravity(Gravity.END | Gravity.RIGHT);
			linkTextView.setSingleLine();
			linkTextView.setOnClickListener(linkClickListener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1.0f);
			linkTextView.setLayoutParams(lp);
		}
		if (linkTextView != null) {
			linkTextView.setText(text);
		}
	}

	public TextView getLinkTextView()
	{
		return linkTextView;
	}

	// left&right
	private boolean ensureBtnLayout()
	{
		if (ensureRootLayout()) {
			if (btnLayout == null) {
				btnLayout = new LinearLayout(context);
				btnLayout.setGravity(Gravity.CENTER);
				btnLayout.setOrientation(LinearLayout.HORIZONTAL);
				// A fixed btnHeight row placed below the content and divider, attached to
				// rootLayout in show().
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
				btnLayout.setLayoutParams(lp);
			}
		}
		return btnLayout != null;
	}

	// 获取按钮布局
	public LinearLayout getBtnLayout()
	{
		return btnLayout;
	}

	/**
	 * Each button gets a new drawable, because a StateListDrawable holds its own current state and
	 * one shared instance would show both buttons pressed together. Only the pressed state has a
	 * colour; in any other state no background is drawn.
	 */
	private static Drawable createPressedBackground()
	{
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFE3E3E3));
		return d;
	}

	private boolean ensureLeftBtn()
	{
		if (ensureBtnLayout()) {
			if (leftBtnView == null) {
				leftBtnView = new TextView(context);
				leftBtnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
				leftBtnView.setTextColor(0xFF0076FF);
				leftBtnView.setGravity(Gravity.CENTER);
				leftBtnView.setSingleLine();
				// The view keeps the internal listener; the user callback is set separately
				// through setLeftBtnListener.
				leftBtnView.setOnClickListener(leftClickListener);
				leftBtnView.setBackgroundDrawable(CustomDialog.createPressedBackground());
				// Weight 1 here and on the right button splits the row evenly; a single button
				// takes the whole row.
				leftBtnView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
			}
		}
		return leftBtnView != null;
	}

	// left
	public void setLeftBtnText(CharSequence text) {
		// Creating the left button also creates the button row, which makes show() add the top
		// divider when there is a body.
		if (ensureLeftBtn()) {
			leftBtnView.setText(text);
		}
	}

	// left
	public void setLeftBtnText(int textId)
	{
		if (ensureLeftBtn()) {
			leftBtnView.setText(textId);
		}
	}

	// 获取左边按钮
	public TextView getLeftBtnView()
	{
		return leftBtnView;
	}

	private boolean ensureRightBtn()
	{
		if (ensureBtnLayout()) {
			if (rightBtnView == null) {
				rightBtnView = new TextView(context);
				rightBtnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
				rightBtnView.setTextColor(0xFF0076FF);
				rightBtnView.setGravity(Gravity.CENTER);
				rightBtnView.setSingleLine();
				rightBtnView.setOnClickListener(rightClickListener);
				rightBtnView.setBackgroundDrawable(CustomDialog.createPressedBackground());
				rightBtnView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
			}
		}
		return rightBtnView != null;
	}

	// right
	public void setRightBtnView(CharSequence text)
	{
		// Sets the right button's label, creating the button and its row on first use.
		if (ensureRightBtn()) {
			rightBtnView.setText(text);
		}
	}

	// right
	public void setRightBtnView(int textId)
	{
		if (ensureRightBtn()) {
			rightBtnView.setText(textId);
		}
	}

	// 获取右边按钮
	public TextView getRightBtnView()
	{
		return rightBtnView;
	}
	
	// adjustMargins：相邻子视图之间只保留较大的一侧间距
	private void adjustMargins()
	{
		// Trims vertical margins between neighbouring children of contentLayout. For each pair, if
		// the upper view's bottom margin is at least the lower view's top margin, the upper one is
		// zeroed; otherwise the lower one is. The gap left is therefore the smaller margin.
		// Example with a title, body and check row: the body top becomes smallPadding, below the
		// title bottom of contentPadding, so the title bottom goes to 0. The body bottom
		// (contentPadding) is at least the check row top of 0, so it is zeroed too.
		if (contentLayout != null) {
			int i = 0;
			LinearLayout.LayoutParams previousParams = null;
			LinearLayout.LayoutParams childParams = null;
			// With a title row present, the body gets a smaller top margin so it sits closer to
			// the title.
			if (titleLayout != null && contentScrollView != null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentScrollView.getLayoutParams();
				lp.setMargins(0, smallPadding, 0, contentPadding);
			}
			while (i < contentLayout.getChildCount()) {
				View child = contentLayout.getChildAt(i++);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				// If a child lacks LinearLayout params, childParams keeps the previous child's
				// params.
				if (lp instanceof LinearLayout.LayoutParams) {
					childParams = (LinearLayout.LayoutParams) lp;
				}
				if (previousParams != null) {
					if (previousParams.bottomMargin >= childParams.topMargin) {
						previousParams.setMargins(previousParams.leftMargin, previousParams.topMargin, previousParams.rightMargin, 0);
					} else {
						childParams.setMargins(childParams.leftMargin, 0, childParams.rightMargin, childParams.bottomMargin);
					}
				}
				previousParams = childParams;
			}
		}
	}

	// 仅当view尚无父布局时添加到parent中
	private static boolean attachView(ViewGroup parent, View view)
	{
		// Returns false for a null parent, a null view or a view that already has a parent, so
		// show() skips missing parts and never adds a view twice. The boolean lets show() fill a
		// container only after adding it.
		if (parent != null && view != null && view.getParent() == null) {
			parent.addView(view);
			return true;
		}
		return false;
	}

	/**
	 * Set by the first show() and never cleared in this class, so the dialog is built and shown
	 * only once; later show() calls, even after dismiss(), do nothing.
	 */
	private boolean shown = false;

	public boolean isLdShowing() {
		return shown;
	}

	@Override
	public void show()
	{
		if (!shown) {
			shown = true;
			// Dividers are created only when needed: the top one between a body and the buttons,
			// the button divider only between two buttons.
			if (topDivider == null && (contentLayout != null || customView != null) && btnLayout != null) {
				topDivider = new View(context);
				topDivider.setBackgroundColor(0xFF979797);
				topDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			if (btnDivider == null && leftBtnView != null && rightBtnView != null) {
				btnDivider = new View(context);
				btnDivider.setBackgroundColor(0xFF979797);
				btnDivider.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
			// A parentless customView wins; only when it cannot be attached is contentLayout
			// added, together with the sub-rows that were created and are still parentless. Attach
			// order fixes the vertical order: title, body, input, check row, tips.
			if (!attachView(rootLayout, customView)
					&& attachView(rootLayout, contentLayout)) {
				if (attachView(contentLayout, titleLayout)) {
					attachView(titleLayout, iconView);
					attachView(titleLayout, titleTextView);
				}
				if (attachView(contentLayout, contentScrollView)) {
					attachView(contentScrollView, contentTextView);
				}
				if (attachView(contentLayout, inputLayout)) {
					attachView(inputLayout, inputEditText);
				}
				if (attachView(contentLayout, checkLayout)) {
					attachView(checkLayout, checkBox);
					attachView(checkLayout, checkTextView);
				}
				if (attachView(contentLayout, tipsLayout)) {
					attachView(tipsLayout, tipsTextView);
					attachView(tipsLayout, linkTextView);
				}
			}
			// Added after the body and before the buttons, giving body, divider, buttons from top
			// to bottom; a null divider is skipped.
			attachView(rootLayout, topDivider);
			if (attachView(rootLayout, btnLayout)) {
				attachView(btnLayout, leftBtnView);
				// Sits between the two buttons; it is null, and so skipped, when only one button
				// exists.
				attachView(btnLayout, btnDivider);
				attachView(btnLayout, rightBtnView);
			}
			// Runs after all attachments, since it walks contentLayout's current children.
			adjustMargins();
			// After this, newly created parts are never attached by this class because show() does
			// not run its body again, so configure every part before the first show().
			super.show();
		}
	}

	public void dismissWithOk() {
		boolean anim;
		// rootLayout must exist and have been laid out; a root taller than heightThreshold counts
		// as a big card. Only animation ids greater than 0 are applied to the window.
		if (rootLayout.getHeight() > heightThreshold) {
			if (bigCardAnimWithOk > 0) {
				anim = true;
				getWindow().setWindowAnimations(bigCardAnimWithOk);
			} else {
				anim = false;
			}
		} else {
			if (smallCardAnimWithOk > 0) {
				anim = true;
				getWindow().setWindowAnimations(smallCardAnimWithOk);
			} else {
				anim = false;
			}
		}
		// With an animation set, dismissal is handed to a CustomDialogDismissRunnable posted on
		// rootLayout's message queue; otherwise the dialog is dismissed at once.
		if (anim) {
			rootLayout.post(new CustomDialogDismissRunnable(this));
		} else {
			dismiss();
		}
	}
}
