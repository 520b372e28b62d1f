/*
 * Manages the configurable bottom tab bar. updateTabs filters a new tab list and saves it as JSON
 * in a PreferenceStore. loadTabs reads that JSON back, filters it again and rebuilds the tab URIs
 * and icon drawables that the UI reads through getTabUris and getCachedDrawable. Filtering keeps
 * only web URLs or known in-app hosts and drops duplicate URLs; it falls back to four built-in
 * tabs when fewer than two or more than five remain. createFragment turns a tab URL into its
 * fragment, and the icon lookups map built-in tab URLs to bundled drawables.
 */
package com.sydator.happybuy.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.fragment.BaseWebViewFragment;
import com.sydator.happybuy.fragment.MineFragment;
import com.sydator.happybuy.types.beans.BottomTabInfo;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.netease.caipiaohyg.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BottomTabManager {

    /**
     * Created on the first getInstance call; being static, its caches last as long as the process.
     */
    private static BottomTabManager instance;

    /**
     * In-app route hosts. createFragment and isValidTab refer to entries by index, so reordering
     * changes which fragment each host gets.
     */
    private static final String[] TAB_HOSTS = new String[]{
            "hyg_userPage",  // 个人中心, tag0
            "hyg_hall",  // 爆点大厅, tag1
            "hyg_pkList",  // 对战列表, tag2
            "hyg_categoryList",  // 分类列表, tag3
            "hyg_latestPublish",  // 最新发表, tag4
    };

    /**
     * Built-in tab URLs, index-aligned with NORMAL_ICONS and FOCUS_ICONS; their order is
     * independent of TAB_HOSTS. The first four form the fallback tab set, and the third entry can
     * be overridden by a system property.
     */
    private static final String[] TAB_URLS = new String[]{
            "nteshappybuy://hyg_hall",
            "nteshappybuy://hyg_latestPublish",
            System.getProperty("happybuy.explore.url", "http://888.163.com/nfop/explore/index.htm"),
            "nteshappybuy://hyg_userPage?isMyPage=1",
            "nteshappybuy://hyg_pkList",
    };
    private static final int[] NORMAL_ICONS = new int[]{
            R.drawable.tab_home_normal,
            R.drawable.tab_news_normal,
            R.drawable.tab_find_normal,
            R.drawable.tab_mine_normal,
            R.drawable.tab_pkls_normal,
    };
    private static final int[] FOCUS_ICONS = new int[]{
            R.drawable.tab_home_focus,
            R.drawable.tab_news_focus,
            R.drawable.tab_find_focus,
            R.drawable.tab_mine_focus,
            R.drawable.tab_pkls_focus,
    };

    /**
     * Icon drawables keyed by image URL, filled asynchronously by DrawableCallback after loadTabs.
     */
    private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
    /**
     * URIs of the current tabs in display order. Each loadTabs call rebuilds this list, and
     * getTabUris returns the live list rather than a copy.
     */
    private List<Uri> tabUris = new ArrayList<Uri>();
    
    private BottomTabManager() {
    }
    
    public static BottomTabManager getInstance() {
        if (instance == null) {
            instance = new BottomTabManager();
        }
        return instance;
    }

    /**
     * Web URLs get a web view fragment for that URL. Known in-app hosts map to AppState's
     * fragments or MineFragment. An unknown host returns the initial empty Fragment.
     */
    public Fragment createFragment(String url) {
        Fragment fragment = new Fragment();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // http模式
            fragment = new BaseWebViewFragment();
            ((BaseWebViewFragment) fragment).setUrl(url);
        } else if (TAB_HOSTS[1].equals(host)) {
            // 爆点大厅
            fragment = AppState.getInstance().getLuckyBuyFragment(null, 1);
        } else if (TAB_HOSTS[2].equals(host)) {
            // 对战列表
            fragment = AppState.getInstance().getLuckyBuyFragment(null, 2);
        } else if (TAB_HOSTS[0].equals(host)) {
            // 个人中心
            fragment = new MineFragment();
        } else if (TAB_HOSTS[3].equals(host)) {
            // 分类列表
            fragment = AppState.getInstance().getLuckyBuyFragment(null, 3);
        } else if (TAB_HOSTS[4].equals(host)) {
            // 最新发布
            fragment = AppState.getInstance().getLuckyBuyFragment(null, 4);
        }
        return fragment;
    }

    public boolean isValidTab(BottomTabInfo tab) {
        boolean isOk = true;
        if (AppUtils.isEmpty(tab.getUrl()) ||
                AppUtils.isEmpty(tab.getForcusImg()) ||
                AppUtils.isEmpty(tab.getNormalImg())) {
            return false;
        }

        Uri uri = Uri.parse(tab.getUrl());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // http模式
            isOk = true;
        } else {
            for (String h : TAB_HOSTS) {
                if (h.equals(host)) {
                    if (TAB_HOSTS[0].equals(host)) {
                        return "1".equals(uri.getQueryParameter("isMyPage"));
                    }
                    return true;
                }
            }
            return false;
        }
        return isOk;
    }

    public List<Uri> getTabUris() {
        return tabUris;
    }

    /**
     * Matches the URL exactly against TAB_URLS, query included, and returns 0 when no built-in tab
     * matches, such as a configured web tab.
     */
    public int getNormalIconRes(String url) {
        int resId = 0;
        for (int i = 0; i < TAB_URLS.length; i++) {
            if (TAB_URLS[i].equals(url)) {
                resId = NORMAL_ICONS[i];
                break;
            }
        }
        return resId;
    }

    /**
     * Same lookup as getNormalIconRes, but over FOCUS_ICONS.
     */
    public int getFocusIconRes(String url) {
        int resId = 0;
        for (int i = 0; i < TAB_URLS.length; i++) {
            if (TAB_URLS[i].equals(url)) {
                resId = FOCUS_ICONS[i];
                break;
            }
        }
        return resId;
    }

    /**
     * Returns null until that URL's image has finished loading after loadTabs, and stays null if
     * the load failed.
     */
    public Drawable getCachedDrawable(String url) {
        return imageCache.get(url);
    }

    /**
     * 更新Tab
     * @return tabs和store中的不同时返回true
     */
    public boolean updateTabs(PreferenceStore store, List<BottomTabInfo> tabs) {
        // Filtered tabs are compared with the stored list as JSON text, so any change in order or
        // fields counts as an update. Tab images are preloaded before the new JSON is saved.
        boolean isUpdated = false;
        List<BottomTabInfo> filterTabs = filterTabs(tabs);
        if (filterTabs.size() == 2 || filterTabs.size() == 3 || filterTabs.size() == 4
                || filterTabs.size() == 5) {
            String tabsJson = JsonUtils.getInstance().toJson(filterTabs);
            String prefTabsJson = store.getString(
                    "bottom_tabs_info");
            // An empty serialization never overwrites the stored list.
            if (!AppUtils.isEmpty(tabsJson) && !tabsJson.equals(prefTabsJson)) {
                // 更新用户当前配置
                for (int i = 0; i < filterTabs.size(); i++) {
                    PicassoHelper.load(AppState.getInstance().getApp(), filterTabs.get(i).getNormalImg(), 0);
                    PicassoHelper.load(AppState.getInstance().getApp(), filterTabs.get(i).getForcusImg(), 0);
                }
                store.putString("bottom_tabs_info", tabsJson);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /**
     * 取应用配置的主底tab列表
     * @return 至少两个
     */
    public List<BottomTabInfo> loadTabs(PreferenceStore store) {
        // Missing or unparseable stored JSON leaves tabs null, which filterTabs turns into the
        // default set, so the result is never empty.
        List<BottomTabInfo> tabs = null;
        try {
            String tabsJson = store.getString(
                    "bottom_tabs_info");
            tabs = (List<BottomTabInfo>) JsonUtils.getInstance().fromJsonCollection(tabsJson, List.class, BottomTabInfo.class);
        } catch (Exception e) {
        }
        tabs = filterTabs(tabs);
        // Caches are cleared only after filtering and then refilled. Picasso loads run
        // asynchronously, so getCachedDrawable can still return null right after this returns.
        imageCache.clear();
        tabUris.clear();
        HappyBuy app = AppState.getInstance().getApp();
        for (BottomTabInfo tab : tabs) {
            tabUris.add(Uri.parse(tab.getUrl()));
            // A throwaway ImageView serves as the load target; DrawableCallback keeps it so its
            // drawable can be read on success.
            ImageView imageView = new ImageView(app);
            String url = tab.getForcusImg();
            Picasso.with(app).load(url).into(imageView, new DrawableCallback(url, imageView));
            imageView = new ImageView(app);
            url = tab.getNormalImg();
            Picasso.with(app).load(url).into(imageView, new DrawableCallback(url, imageView));
        }
        return tabs;
    }

    /**
     * Keeps valid tabs in input order and drops later duplicates by URL with a linear scan. If the
     * count ends outside 2 to 5 (for example one tab or six), the list is replaced by the first
     * four TAB_URLS with only the URL set. The result is always a new list, never the caller's.
     */
    private List<BottomTabInfo> filterTabs(List<BottomTabInfo> tabs) {
        List<BottomTabInfo> checkedTabs;
        if (tabs == null) {
            checkedTabs = new ArrayList<BottomTabInfo>();
        } else {
            checkedTabs = tabs;
        }
        List<BottomTabInfo> availableTabs = new ArrayList<BottomTabInfo>();
        for (BottomTabInfo t : checkedTabs) {
            if (BottomTabManager.getInstance().isValidTab(t)) {
                int i = 0;
                for (i = 0; i < availableTabs.size(); i++) {
                    if (availableTabs.get(i).getUrl().equals(t.getUrl())) {
                        break;
                    }
                }

                // i reaches the list size only when no earlier kept tab had the same URL.
                if (i == availableTabs.size()) {
                    availableTabs.add(t);
                }
            }
        }

        checkedTabs = availableTabs;

        if (checkedTabs.size() < 2 || checkedTabs.size() > 5) {
            checkedTabs.clear();
            BottomTabInfo tab = null;
            for (int i = 0; i < 4; i++) {
                tab = new BottomTabInfo();
                tab.setUrl(TAB_URLS[i]);
                checkedTabs.add(tab);
            }
        }
        return checkedTabs;
    }

    /**
     * 仅用作加载成功后cache在内存中
     */
    private class DrawableCallback implements Callback {
        private String url;
        private ImageView imageView;

        /**
         * 初始化
         *
         * @param url 图片的url
         */
        public DrawableCallback(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void onSuccess() {
            // Caches the drawable Picasso set on the view under the requested URL; onError adds no
            // entry.
            imageCache.put(url, imageView.getDrawable());
        }

        @Override
        public void onError() {

        }
    }
}
