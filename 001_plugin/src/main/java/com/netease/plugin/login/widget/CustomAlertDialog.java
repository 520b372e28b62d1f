/*
 * Builds an alert dialog from its own layout instead of the platform AlertDialog. The setters only
 * store title, icon, message, buttons, custom view and background in fields; onCreate, which the
 * first show() runs, copies them into the layout's panels through setupPanels. Button clicks come
 * back to this class's onClick, which calls the stored DialogInterface listener and then
 * dismisses. show and dismiss wrap the base calls so that their exceptions never reach the caller.
 */
package com.netease.plugin.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.plugin.login.R;

import plugin.login.LoginUtils;

/**
 * 统一定制alertdialog。
 *
 */
public class CustomAlertDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Set as the window content in onCreate. It must contain every id that setupPanels and its
     * helpers look up.
     */
    private static final int LAYOUT_DIALOG = R.layout.alert_dialog;

    /**
     * Read once in the constructor; show, onCreate and the setup helpers all go through it.
     */
    private Window mWindow;

    // title
    private Drawable icon;

    /**
     * Null leaves the title text unset; setTitle is the only writer.
     */
    private CharSequence title;

    /**
     * When non-null, this text makes the content panel visible.
     */
    private CharSequence message;

    // buttons
    private Button positiveButton;

    /**
     * A non-null text is what makes the positive button visible in setupButtons.
     */
    private CharSequence positiveText;

    private OnClickListener positiveListener;

    /**
     * The three button fields are filled only by setupButtons, and only for buttons whose text is
     * set; otherwise they stay null.
     */
    private Button negativeButton;

    private CharSequence negativeText;

    private OnClickListener negativeListener;

    private Button neutralButton;

    private CharSequence neutralText;

    private OnClickListener neutralListener;

    // other
    private View customView;

    private ListView listView;

    private BaseAdapter adapter;

    /**
     * -1 means the layout's own background is kept. setupPanels applies only values >= 0.
     */
    private int backgroundRes = -1;

    /**
     * Applied to the window again on every show(), not only the first.
     */
    private int gravity = Gravity.CENTER;

    private int negativeTextColor = Color.BLACK;// 取消按钮的文字颜色 默认为黑色

    public CustomAlertDialog(Context context) {
        // AlertDialogStyle is passed to Dialog as the window's theme.
        super(context, R.style.AlertDialogStyle);
        // The window is captured at construction so show() can set its gravity before the dialog
        // is first created.
        initWindow();
    }

    /**
     * Public, so the window reference can be read again from getWindow after construction.
     */
    public void initWindow() {
        mWindow = getWindow();
    }

    @Override
    public void show() {
        // Gravity is set before super.show(), which runs onCreate on the first show. Any exception
        // while showing is swallowed, leaving the dialog hidden with no error.
        try {
            mWindow.setGravity(gravity);
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        // Exceptions during dismissal are ignored, so dismissing a dialog whose window is gone
        // does nothing.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are filled here, once. Setters called before the first show() take effect; later
        // calls only change the fields.
        mWindow.setContentView(LAYOUT_DIALOG);
        // Must come after setContentView, because the panel lookups in setupPanels search the
        // window's content.
        setupPanels();
    }

    /**
     * The text is only stored. setupTitle later copies it into the layout's own title view, so it
     * must be set before the first show.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int titleId) {
        // Stores the resolved string like the text overload. The base Dialog title is never set.
        setTitle(getContext().getString(titleId));
    }

    /**
     * Shown in the title panel's icon view. An icon with no title still makes the panel visible.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * A value of 0 also passes the >= 0 check, and setBackgroundResource(0) removes the parent
     * panel's background.
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Placed in the custom frame at full size when the dialog is first created.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * A null text is ignored and keeps any earlier button, so a button cannot be removed once set.
     * A null listener is allowed; a click then only dismisses.
     */
    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        if (text != null) {
            this.negativeText = text;
            this.negativeListener = listener;
        }
    }

    /**
     * Same rule as the negative button: a null text leaves the earlier neutral setting in place.
     */
    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        if (text != null) {
            this.neutralText = text;
            this.neutralListener = listener;
        }
    }

    /**
     * Same rule again for the positive button.
     */
    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        if (text != null) {
            this.positiveText = text;
            this.positiveListener = listener;
        }
    }

    /**
     * A null message leaves the content panel as the layout defines it.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * The message takes precedence. The list branch runs only when there is no message and
     * listView is non-null.
     */
    private void setupMessage(LinearLayout contentPanel) {
        if (message != null) {
            TextView textView = (TextView) contentPanel.findViewById(R.id.message);
            textView.setText(message);
            contentPanel.setVisibility(View.VISIBLE);
        } else if (listView != null) {
            contentPanel.setVisibility(View.VISIBLE);
            // Looked up on the whole window rather than inside the content panel, and then removed
            // from the panel.
            View scrollView = mWindow.findViewById(R.id.scrollView);
            scrollView.setVisibility(View.GONE);
            final View decor = mWindow.getDecorView();
            // For a list, the scroll view is hidden and removed, and the list takes its place at
            // full size. The content panel gets zero height with weight 1 so it fills the
            // remaining space. The decor view gets 50dp side padding.
            final int padding = LoginUtils.dp2px(getContext(), 50);
            decor.setPadding(padding, 0, padding, 0);
            contentPanel.removeView(scrollView);
            contentPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
                    1f);
            contentPanel.setLayoutParams(params);
            // Without an adapter the list stays empty.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }
    }

    private void setupCustom(FrameLayout customPanel) {
        if (customView != null) {
            // customView is added inside the inner frame. Like any Android view, it must not
            // already have a parent, or addView throws.
            FrameLayout custom = (FrameLayout) customPanel.findViewById(R.id.custom);
            FrameLayout.LayoutParams customParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            custom.addView(customView, customParam);
            customPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each button is shown only when its text is set. The panel becomes visible if at least one
     * button is, and all clicks go to onClick here.
     */
    private void setupButtons(LinearLayout buttonPanel) {
        if (positiveText != null) {
            positiveButton = (Button) buttonPanel.findViewById(R.id.positiveButton);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(this);
            positiveButton.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }

        if (negativeText != null) {
            negativeButton = (Button) buttonPanel.findViewById(R.id.negativeButton);
            negativeButton.setText(negativeText);
            // Only the negative button gets the configurable text color.
            negativeButton.setTextColor(negativeTextColor);
            negativeButton.setOnClickListener(this);
            negativeButton.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }

        if (neutralText != null) {
            neutralButton = (Button) buttonPanel.findViewById(R.id.neutralButton);
            neutralButton.setText(neutralText);
            neutralButton.setOnClickListener(this);
            neutralButton.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title panel becomes visible if either the icon or the title is set.
     */
    private void setupTitle(LinearLayout titleTemplate) {
        if (icon != null) {
            ImageView iconView = (ImageView) titleTemplate.findViewById(R.id.icon);
            iconView.setImageDrawable(icon);
            titleTemplate.setVisibility(View.VISIBLE);
        }
        // The title text is set only when non-null, so an icon-only dialog keeps the title view's
        // layout text.
        if (title != null) {
            TextView titleView = (TextView) titleTemplate.findViewById(R.id.title);
            titleView.setText(title);
            titleTemplate.setVisibility(View.VISIBLE);
        }
    }

    private void setupPanels() {
        // Each panel keeps its layout-default visibility unless its setup step finds content for
        // it.
        if (backgroundRes >= 0) {
            // Applied to the layout's root panel, which setContentView has already created.
            mWindow.findViewById(R.id.parentPanel).setBackgroundResource(backgroundRes);
        }
        // TitleTemplate
        LinearLayout titleTemplate = (LinearLayout) mWindow.findViewById(R.id.title_panel);
        setupTitle(titleTemplate);

        // ContentPanel
        LinearLayout contentPanel = (LinearLayout) mWindow.findViewById(R.id.contentPanel);
        setupMessage(contentPanel);

        // ButtonPanel
        LinearLayout buttonPanel = (LinearLayout) mWindow.findViewById(R.id.buttonPanel);
        setupButtons(buttonPanel);

        // CustomPanel
        FrameLayout customPanel = (FrameLayout) mWindow.findViewById(R.id.customPanel);
        setupCustom(customPanel);
    }

    /**
     * Dispatches by view id with the matching DialogInterface constant. It then always dismisses,
     * even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        // Matching is by view id, so only the three layout buttons are recognised; a view with any
        // other id would only dismiss.
        if (v.getId() == R.id.positiveButton) {
            if (positiveListener != null) {
                // The listener receives this dialog and BUTTON_POSITIVE, as it would from a
                // platform AlertDialog.
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (v.getId() == R.id.negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (v.getId() == R.id.neutralButton) {
            if (neutralListener != null) {
                neutralListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }

        // Dismissal comes after the listener, so the listener still sees the dialog showing.
        dismiss();
    }

}
