/*
 * A Dialog that keeps its title, icon, message, buttons and custom view in fields. It builds its
 * views from those fields only in onCreate, which loads the alert_dialog layout into the window
 * and fills the title, content, button and custom panels. For that reason the setters must run
 * before the dialog is first shown. The Builder classes collect values in AlertParams and copy
 * them onto a new dialog in create(). Button clicks go through the dialog's own onClick, which
 * calls the matching DialogInterface listener and then dismisses; show and dismiss swallow any
 * exception.
 */
package com.netease.tech.uibusimpl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.tech.plugin.core.AppUtils;
import com.plugin.res.R;

/**
 * 自定义的AlertDialog
 *
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private CharSequence titleText;
    private Drawable icon;
    /**
     * -1 means keep the layout's own background; setupViews applies only values of 0 or more.
     */
    private int backgroundRes = -1;
    /**
     * Applied to the window each time show() runs.
     */
    private int gravity = Gravity.CENTER;
    private View customView;
    private BaseAdapter adapter;
    private Button neutralButton;
    private Button negativeButton;
    private Button positiveButton;
    private ListView listView;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private CharSequence message;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Opaque black; it is applied only to the negative button's text.
     */
    private int negativeTextColor = 0xFF000000;
    /**
     * The window is fetched once in the constructor, and every view lookup in onCreate and the
     * setup methods goes through it.
     */
    private Window window;

    public CustomAlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        initWindow();
    }

    public void initWindow() {
        this.window = this.getWindow();
    }

    @Override
    public void show() {
        // Gravity is set just before super.show(). An exception from either call is swallowed, and
        // the dialog simply does not appear.
        try {
            window.setGravity(gravity);
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the platform dismiss is swallowed, so callers such as onClick
            // need no guard.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is only stored here. setupTitle writes it into the title view during onCreate,
        // so a call after the first show has no visible effect.
        this.titleText = title;
    }

    public void setBackgroundRes(int res) {
        backgroundRes = res;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    @Override
    public void setTitle(int id) {
        // Resolves the string through the dialog's context, then passes it to
        // setTitle(CharSequence).
        this.setTitle(this.getContext().getString(id));
    }


    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // A null text leaves any earlier text and listener in place, so a button cannot be cleared
        // through this method.
        if (text == null)
            return;
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null)
            return;
        this.neutralText = text;
        this.neutralListener = listener;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null)
            return;
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the window content with the alert_dialog layout. setupViews depends on that
        // layout's parentPanel, title_panel, contentPanel, buttonPanel and customPanel ids.
        window.setContentView(R.layout.alert_dialog);
        setupViews();
    }

    /**
     * A message takes priority over a list. When message is set, only its text is shown, and the
     * list branch runs only when there is no message.
     */
    private void setupContent(LinearLayout contentPanel) {
        if (message != null) {
            ((TextView) contentPanel.findViewById(R.id.message)).setText(message);
            contentPanel.setVisibility(View.VISIBLE);
        } else if (listView != null) {
            contentPanel.setVisibility(View.VISIBLE);

            // The list takes the place of the scroll view that would hold the message. The content
            // panel gets height 0 with weight 1, so it fills the remaining height, and the decor
            // view gets 50dp of side padding.
            View scrollView = window.findViewById(R.id.scrollView);
            scrollView.setVisibility(View.GONE);

            View root = window.getDecorView();
            int padding = AppUtils.dpToPx(getContext(), 50);
            root.setPadding(padding, 0, padding, 0);

            contentPanel.removeView(scrollView);
            contentPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

            // Without an adapter the list is shown empty.
            if (adapter != null)
                listView.setAdapter(adapter);
        }
    }

    /**
     * The custom view fills the custom frame. A panel becomes visible only when it gets content;
     * otherwise it keeps the visibility set in the layout.
     */
    private void setupCustomView(FrameLayout customPanel) {
        if (customView != null) {
            FrameLayout custom = (FrameLayout) customPanel.findViewById(R.id.custom);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            custom.addView(customView, params);
            customPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each button that has text is filled in, shown and wired to this dialog's onClick. The panel
     * is shown as soon as any one button is.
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
     * The title panel is shown if either an icon or a title is set.
     */
    private void setupTitle(LinearLayout titlePanel) {
        if (icon != null) {
            ImageView iconView = (ImageView) titlePanel.findViewById(R.id.icon);
            iconView.setImageDrawable(icon);
            titlePanel.setVisibility(View.VISIBLE);
        }
        if (titleText != null) {
            TextView titleView = (TextView) titlePanel.findViewById(R.id.title);
            titleView.setText(titleText);
            titlePanel.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        if (backgroundRes >= 0)
            window.findViewById(R.id.parentPanel).setBackgroundResource(backgroundRes);
        // Panels are filled in the order title, content, buttons, then custom view.
        setupTitle((LinearLayout) window.findViewById(R.id.title_panel));
        setupContent((LinearLayout) window.findViewById(R.id.contentPanel));
        setupButtons((LinearLayout) window.findViewById(R.id.buttonPanel));
        setupCustomView((FrameLayout) window.findViewById(R.id.customPanel));
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. A click from any other view handled by this listener
        // only dismisses the dialog.
        if (v.getId() == R.id.positiveButton) {
            if (positiveListener != null) {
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
        // Dismiss always runs after the listener, so a listener cannot keep the dialog open.
        this.dismiss();
    }

    /**
     * Collects dialog settings in AlertParams. Each create() call builds a new dialog from the
     * same params, so one builder can produce several identical dialogs.
     */
    public static class Builder {
        private Context context;
        protected AlertParams params;

        public Builder(Context context) {
            this.context = context;
            params = new AlertParams(context);
        }

        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        public Builder setIcon(int id) {
            // Loads the drawable through the builder's context resources, then passes it to
            // setIcon(Drawable).
            return setIcon(context.getResources().getDrawable(id));
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setTitle(int id) {
            return setTitle(context.getString(id));
        }

        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public CustomAlertDialog create() {
            CustomAlertDialog alertDialog = new CustomAlertDialog(context);
            params.apply(alertDialog);
            return alertDialog;
        }


        /**
         * Plain holder that the builders write into; apply copies its values onto a dialog.
         */
        protected static class AlertParams {
            public final Context context;
            public DialogInterface.OnKeyListener keyListener;
            public Drawable icon;
            public View customView;
            public CharSequence title;
            public DialogInterface.OnCancelListener cancelListener;
            public CharSequence message;
            public DialogInterface.OnClickListener positiveListener;
            public CharSequence positiveText;
            public DialogInterface.OnClickListener neutralListener;
            public CharSequence neutralText;
            public DialogInterface.OnClickListener negativeListener;
            public CharSequence negativeText;
            public final LayoutInflater inflater;
            /**
             * Dialogs are cancelable unless a builder turns this off.
             */
            public boolean cancelable = true;
            public int backgroundRes = -1;

            public AlertParams(Context context) {
                this.context = context;
                cancelable = true;
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            public void apply(CustomAlertDialog dialog) {
                // The key listener and background are set only when given, so the dialog keeps its
                // defaults otherwise. Icon, title, message, custom view and the cancel settings
                // are copied even when null or default.
                if (keyListener != null)
                    dialog.setOnKeyListener(keyListener);

                if (backgroundRes >= 0)
                    dialog.setBackgroundRes(backgroundRes);

                dialog.setIcon(icon);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setCustomView(customView);
                dialog.setCancelable(cancelable);
                dialog.setOnCancelListener(cancelListener);

                // A button is copied only when its text is set, which matches the dialog setters
                // that ignore null text.
                if (positiveText != null)
                    dialog.setPositiveButton(positiveText, positiveListener);
                if (negativeText != null)
                    dialog.setNegativeButton(negativeText, negativeListener);
                if (neutralText != null)
                    dialog.setNeutralButton(neutralText, neutralListener);
            }

        }

    }

    /**
     * A Builder that also sets message, buttons and cancel behaviour.
     */
    public static class AlertDialogBuilder extends Builder {

        public AlertDialogBuilder(Context context) {
            super(context);
        }

        /**
         * These overrides narrow the return type so call chains stay on AlertDialogBuilder.
         * setIcon(Drawable) and setCustomView are not overridden and return a plain Builder.
         */
        @Override
        public AlertDialogBuilder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public AlertDialogBuilder setTitle(int id) {
            super.setTitle(id);
            return this;
        }

        @Override
        public AlertDialogBuilder setIcon(int id) {
            super.setIcon(id);
            return this;
        }

        /**
         * Same as setCustomView, but returns this builder type.
         */
        public AlertDialogBuilder setView(View view) {
            setCustomView(view);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int id) {
            // Resolves the string through the params context, which is the Context passed to the
            // Builder.
            return setMessage(params.context.getString(id));
        }

        /**
         * A null text means no positive button, because apply skips it.
         */
        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getString(id), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getString(id), listener);
        }
    }

}
