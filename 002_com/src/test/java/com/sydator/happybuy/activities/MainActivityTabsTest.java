/*
 * Checks the bottom tab bar of MainActivity. The activity takes its tab urls from
 * StubServers.api.tabs, stores them under the preference key bottom_tabs_info, and shows them
 * after a pause and resume. BottomTabManager holds the rules: updateTabs stores a list and reports
 * whether it changed, loadTabs reads it back or falls back to four default tabs, and
 * createFragment maps a url to a web fragment, a routed fragment or a bare Fragment. The static
 * helpers are reused by other tests to find the shown tab fragment and to build or flatten tab
 * lists.
 */
package com.sydator.happybuy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiaohyg.R;
import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;
import com.sydator.happybuy.fragment.BaseWebViewFragment;
import com.sydator.happybuy.fragment.LoginFragment;
import com.sydator.happybuy.fragment.MineFragment;
import com.sydator.happybuy.types.beans.BottomTabInfo;
import com.sydator.happybuy.utils.BottomTabManager;
import com.sydator.happybuy.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServers;

public class MainActivityTabsTest extends AppTestCase {

	@Test
	public void tabsComeFromServerAndShowTheirFragments() {
		String page = "http://" + StubServers.api.getHost() + "/explore/index.htm";
		List<String> urls = Arrays.asList("nteshappybuy://hyg_userPage?isMyPage=1", page, "nteshappybuy://hyg_pkList");
		StubServers.api.tabs.clear();
		StubServers.api.tabs.addAll(urls);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The tab answer is stored in the background, and the bar checked below reflects the
		// stored list only after the pause and resume that follow.
		assertTrue(Screens.until(() -> Screens.prefs().getString("bottom_tabs_info") != null));
		main.pause().resume();
		LinearLayout bar = main.get().findViewById(R.id.tabs);
		assertEquals(urls.size(), bar.getChildCount());
		for (int i = 0; i < urls.size(); i++) {
			// Each tab view is tagged with its url, in the server's order, which is how other
			// tests find a tab with findViewWithTag.
			assertEquals(urls.get(i), bar.getChildAt(i).getTag());
		}
		List<BottomTabInfo> tabs = BottomTabManager.getInstance().loadTabs(Screens.prefs());
		// Icon urls are read back from the stored tabs. The poll waits until both the normal and
		// the focus image of every tab are in the manager's drawable cache.
		assertTrue("icons loaded from the server", Screens.until(() -> {
			for (BottomTabInfo tab : tabs) {
				if (BottomTabManager.getInstance().getCachedDrawable(tab.getNormalImg()) == null
						|| BottomTabManager.getInstance().getCachedDrawable(tab.getForcusImg()) == null) {
					return false;
				}
			}
			return true;
		}));
		Fragment mine = shown(main.get());
		assertTrue(mine instanceof MineFragment);
		// The first tab is the mine page, which holds a LoginFragment as a child under the tag
		// mine_tab_login.
		assertTrue(mine.getChildFragmentManager().findFragmentByTag("mine_tab_login") instanceof LoginFragment);
		bar.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		WebView web = shown(main.get()).getView().findViewById(R.id.webview);
		// The web tab's fragment must have loaded exactly the explore page url given by the
		// server.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		bar.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		// The pk list tab's fragment view is a single TextView reading its route name.
		assertEquals("hyg_pkList", ((TextView) shown(main.get()).getView()).getText().toString());
	}

	@Test
	public void categoryPushReachesTheCategoryTabAlreadyShown() {
		StubServers.api.tabs.clear();
		StubServers.api.tabs.addAll(Arrays.asList("nteshappybuy://hyg_categoryList", "nteshappybuy://hyg_hall"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Screens.until(() -> Screens.prefs().getString("bottom_tabs_info") != null));
		main.pause().resume();
		main.get().findViewById(R.id.tabs).findViewWithTag("nteshappybuy://hyg_categoryList").performClick();
		ShadowLooper.idleMainLooper();
		Fragment category = shown(main.get());
		// A push url carrying categoryId 7 arrives through newIntent. The tab already shown must
		// stay the same instance and receive categoryId and route in its arguments, instead of a
		// new tab being built.
		main.newIntent(new Intent().putExtra("URL", "nteshappybuy://hyg_categoryList?categoryId=7"));
		ShadowLooper.idleMainLooper();
		assertSame(category, shown(main.get()));
		assertEquals("7", category.getArguments().getString("categoryId"));
		assertEquals("hyg_categoryList", category.getArguments().getString("route"));
	}

	@Test
	public void tabRulesKeepTwoToFiveValidTabsElseTheDefaults() {
		BottomTabManager manager = BottomTabManager.getInstance();
		PreferenceStore store = Screens.prefs();
		List<String> defaults = Arrays.asList("nteshappybuy://hyg_hall", "nteshappybuy://hyg_latestPublish",
				System.getProperty("happybuy.explore.url"), "nteshappybuy://hyg_userPage?isMyPage=1");
		String cat = "nteshappybuy://hyg_categoryList", web = "https://example.org/";
		// updateTabs returns true when the stored list changes and false when the same list is
		// given again.
		assertTrue(manager.updateTabs(store, tabs(cat, web)));
		assertFalse(manager.updateTabs(store, tabs(cat, web)));
		assertEquals(Arrays.asList(cat, web), urls(manager.loadTabs(store)));
		assertTrue(manager.createFragment(web) instanceof BaseWebViewFragment);
		assertEquals("hyg_categoryList", manager.createFragment(cat).getArguments().getString("route"));
		// An unknown route yields a plain Fragment rather than null.
		assertEquals(Fragment.class, manager.createFragment("nteshappybuy://hyg_nothing").getClass());
		// one valid tab after dropping a repeat, a user page not marked as mine, an unknown host and an empty url
		manager.updateTabs(store, tabs("nteshappybuy://hyg_hall", "nteshappybuy://hyg_hall",
				"nteshappybuy://hyg_userPage", "nteshappybuy://hyg_nothing", ""));
		// With fewer than two valid tabs the list is not used, so loadTabs yields the defaults.
		// The third default is the explore url read from the happybuy.explore.url system property.
		assertEquals(defaults, urls(manager.loadTabs(store)));
		// A valid two-tab list is stored first, so the next check proves that the six-tab list,
		// and not leftover state, brings back the defaults.
		manager.updateTabs(store, tabs(cat, web));
		// six valid tabs are too many
		manager.updateTabs(store, tabs(defaults.get(0), defaults.get(1), defaults.get(2), defaults.get(3),
				"nteshappybuy://hyg_pkList", cat));
		assertEquals(defaults, urls(manager.loadTabs(store)));
	}

	/**
	 * Returns the first non-null visible fragment in the activity's support fragment manager,
	 * which is the current tab while one tab shows at a time. Throws AssertionError when no
	 * fragment is visible.
	 */
	static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		throw new AssertionError("no tab fragment shown");
	}

	/**
	 * Gives each tab icon urls made by appending #normal and #focus to its url, so icons differ
	 * from tab to tab. A url given twice gives two equal tabs, which the repeat case needs.
	 */
	static List<BottomTabInfo> tabs(String... urls) {
		List<BottomTabInfo> tabs = new ArrayList<BottomTabInfo>();
		for (String url : urls) {
			BottomTabInfo tab = new BottomTabInfo();
			tab.setUrl(url);
			tab.setNormalImg(url + "#normal");
			tab.setForcusImg(url + "#focus");
			tabs.add(tab);
		}
		return tabs;
	}

	static List<String> urls(List<BottomTabInfo> tabs) {
		List<String> urls = new ArrayList<String>();
		for (BottomTabInfo tab : tabs) {
			urls.add(tab.getUrl());
		}
		return urls;
	}
}
