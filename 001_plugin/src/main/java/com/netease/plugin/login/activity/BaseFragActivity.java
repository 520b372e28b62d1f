/*
 * Base activity for the plugin's screens: it sets up a custom title bar and records lifecycle
 * events. onCreate applies the theme and title feature before calling super, so a subclass such as
 * LoginActivity can change theme before its own super call. ensureTitleView creates the title bar
 * view lazily on first access, so the accessors are meant for use after setContentView. Each
 * lifecycle callback records an event with the class's simple name when an EventWatcherService is
 * available, and onResume makes the activity the current context in PluginContextHolder.
 */
package com.netease.plugin.login.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.plugin.login.R;
import com.netease.plugin.login.context.PluginContextHolder;
import com.netease.tech.baseservice.EventWatcherService;

import plugin.login.ServiceHelper;

/**
 * Fragment 父类
 */
public class BaseFragActivity extends FragmentActivity {
    
	/**
	 * Applied by onCreate before super, so subclasses overwrite it before calling super.onCreate.
	 */
	protected int theme = R.style.my_AppTheme;
	// 0 means no title bar, anything else uses the custom title layout
	protected int titleFeature = 1;
	/**
	 * Installed as the custom title by ensureTitleView; it must contain title_view and the button,
	 * divider, text and progress ids looked up below.
	 */
	protected int titleLayout = R.layout.custom_title_view;
	/**
	 * Set true in onCreate just before super.onCreate.
	 */
	protected boolean created;

	/**
	 * Cached on the first successful lookup, so setFeatureInt runs once; stays null when
	 * titleFeature is 0.
	 */
	private View titleView;
	/**
	 * -1 means no colour chosen; refreshTitle applies the colour only when it is greater than 0.
	 */
	private int titleColor=-1;
	/**
	 * Starts as the activity label captured in onCreate and is written to the title text again in
	 * every onStart.
	 */
	private CharSequence title;
    /**
     * Null when the service lookup fails; each event call checks for that.
     */
    private EventWatcherService eventWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(theme);
        // set window feature must before super.oncreate
        if(titleFeature == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            // Captured here so refreshTitle can show the label in the custom title view.
            title = getTitle();
        }
        eventWatcher = ServiceHelper.getService(EventWatcherService.class);
        if(eventWatcher != null) {
            // Events are recorded before super in onCreate and onDestroy, but after super in
            // onPause and onResume.
            eventWatcher.addEvent("pl", getClass().getSimpleName());
        }
        created = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(eventWatcher != null) {
            eventWatcher.addEvent("pd",getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(eventWatcher != null) {
            eventWatcher.addEvent("pp",getClass().getSimpleName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(eventWatcher != null) {
            eventWatcher.addEvent("pr",getClass().getSimpleName());
        }
        // Each resume replaces the held context, so PluginContextHolder refers to the most
        // recently resumed screen.
        PluginContextHolder.getInstance().setContextRef(this);
    }

    @Override
    protected void onStart() {
		super.onStart();
		// Runs after a subclass's onCreate has set its content, so the title view can be found
		// here.
		refreshTitle();
	}

    /**
     * If title_view is not found, titleView stays null and the next call tries again.
     */
    private void ensureTitleView() {
        if(titleFeature != 0 && titleView == null) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayout);
            titleView = findViewById(R.id.title_view);
        }
    }

    public Button getLeftButton() {
        ensureTitleView();
        return titleView != null ? (Button)titleView.findViewById(R.id.btn_left) : null;
    }

    public View getLeftDivider() {
        ensureTitleView();
        return titleView != null ? titleView.findViewById(R.id.left_divider) : null;
    }
    public Button getRightButton() {
        ensureTitleView();
        return titleView != null ? (Button)titleView.findViewById(R.id.btn_right) : null;
    }
    /**
     * Needs a title bar, because with titleFeature 0 the getters return null. The left button then
     * finishes the activity; a subclass may replace that listener afterwards, as LoginActivity
     * does.
     */
    public void showBackButton() {
        getLeftButton().setVisibility(View.VISIBLE);
        getLeftDivider().setVisibility(View.VISIBLE);
        getLeftButton().setOnClickListener(new FinishClickListener(this));
    }

    private void refreshTitle() {
        ensureTitleView();
        if(titleView != null) {
            TextView titleText = (TextView)titleView.findViewById(R.id.title_text);
            if(title != null) {
                titleText.setText(title);
            }
            if(titleColor > 0) {
                titleText.setTextColor(titleColor);
            }
        }
    }
    /**
     * Shows the spinner in the title bar; without a title bar nothing happens.
     */
    public void showProgress() {
        ensureTitleView();
        if(titleView != null) {
            ProgressBar progressBar = (ProgressBar)titleView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the title spinner with GONE, so it takes no space.
     */
    public void hideProgress() {
        ensureTitleView();
        if(titleView != null) {
            ProgressBar progressBar = (ProgressBar)titleView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureTitleView();
        if(titleView != null) {
            // The text is kept so refreshTitle can restore it in onStart; without a title view the
            // call changes nothing, not even the stored title.
            this.title = title.toString();
            TextView t = (TextView)titleView.findViewById(R.id.title_text);
            if(title != null) {
                t.setText(title);
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        ensureTitleView();
        if(titleView != null) {
            title = getString(titleId);
            TextView t = (TextView)titleView.findViewById(R.id.title_text);
            if(title != null) {
                t.setText(title);
            }
        }
    }

    /**
     * Stores the colour and applies it at once only when a title text is already set; onStart
     * applies it again if it is positive.
     */
    @Override
	public void setTitleColor(int textColor) {
        ensureTitleView();
		if(titleView != null) {
			titleColor = textColor;
			TextView t = (TextView)titleView.findViewById(R.id.title_text);
			if(title != null) {
				t.setTextColor(titleColor);
			}
		}
	}

}
