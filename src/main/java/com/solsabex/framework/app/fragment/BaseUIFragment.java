package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.datacache.cache.CacheEntry;
import com.solsabex.framework.datacache.cache.DataCache;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.service.navigate.UIHelperService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A screen of the app. Its view is the content from onCreateViewImpl under a title bar (shown once
 * the page gives it a title, a back button or a menu, unless titleStyle 1 hides it), with an
 * empty view and a loading view over it; the fields marked @AttachViewId / @AttachViewStrId are
 * filled from that view and the @SystemService fields from the application's services. Data is
 * loaded with loadData: onPreAction, then onProcess off the main thread, then onGet or onFail.
 */
public class BaseUIFragment<T extends BaseUIFragmentHelper> extends BaseSubFragment {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor LOADERS = Executors.newCachedThreadPool();

    private T helper;
    private int titleStyle = 0;
    private boolean slideable = true;
    private boolean disableTouch;
    private boolean enableScroll;
    private boolean inited;
    private boolean lazy;
    private boolean lazyLoaded;
    private volatile boolean loading;

    /** Tells a started fragment when the network changes (not the state it finds on start). */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                onNetworkChange();
            }
        }
    };

    private RelativeLayout rootView;
    private View contentView;
    private TitleBar titleBar;
    private EmptyView emptyView;
    private LoadingView loadingView;

    /**
     * A new fragment of this class, typed as the caller needs it.
     */
    @SuppressWarnings("unchecked")
    public static <F extends BaseUIFragment> F newFragment(Context context, Class<?> clazz) {
        return (F) Fragment.instantiate(context, clazz.getName());
    }

    /**
     * Shows a new fragment of this class, with these arguments, over this one.
     */
    public void showFragment(Class<?> clazz, Bundle args) {
        BaseUIFragment fragment = newFragment(getActivity(), clazz);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @SuppressWarnings("unchecked")
    public T getUIFragmentHelper() {
        if (helper == null) {
            Object service = getSystemService("ui_helper_svs");
            if (service instanceof UIHelperService) {
                helper = ((UIHelperService) service).getUIFragmentHelper(this);
            } else {
                helper = (T) new BaseUIFragmentHelper(this);
            }
        }
        return helper;
    }

    /**
     * 0 shows the title bar above the content once the page asks for it, 1 shows the content alone.
     */
    public void setTitleStyle(int style) {
        titleStyle = style;
        if (titleBar != null) {
            titleBar.setHidden(style != 0);
        }
    }

    /**
     * Whether the user may close this fragment by sliding it to the right.
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    /**
     * Touches on this fragment stop here and never reach the fragments under it.
     */
    public void setDisableTouch() {
        disableTouch = true;
        if (rootView != null) {
            rootView.setClickable(true);
        }
    }

    /**
     * Whether the content scrolls as a whole inside the fragment (off unless set).
     */
    public void setEnableScroll(boolean enable) {
        enableScroll = enable;
    }

    /**
     * With the tint off, the status bar is translucent and the content reaches under it.
     */
    public void setStatusTintBarEnable(boolean enable) {
        if (getActivity() == null) {
            return;
        }
        if (enable) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            onAttachImpl((Activity) context);
        }
    }

    public void onAttachImpl(Activity activity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectServices();
        getUIFragmentHelper();
        onCreateImpl(savedInstanceState);
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        ViewBuilder builder = getUIFragmentHelper().createViewBuilder();
        rootView = new RelativeLayout(activity);
        rootView.setClickable(disableTouch);
        if (!(this instanceof DialogFragment) && container != null && container.getId() == android.R.id.content) {
            // A page covers the one beneath it with the window's ground; a dialog lets it show through.
            TypedArray ground = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            rootView.setBackground(ground.getDrawable(0));
            ground.recycle();
        }
        titleBar = builder.createTitleBar(this);
        titleBar.setId(View.generateViewId());
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackPressed(View view) {
                // The page the bar stands on closes (a nested fragment's, the page holding it).
                Fragment page = BaseUIFragment.this;
                while (page.getParentFragment() != null) {
                    page = page.getParentFragment();
                }
                if (getActivity() instanceof NavigateActivity && page instanceof BaseSubFragment) {
                    ((NavigateActivity) getActivity()).closePage((BaseSubFragment) page);
                } else {
                    finish();
                }
            }

            @Override
            public void onMenuItemClick(MenuItem item) {
                BaseUIFragment.this.onMenuItemClick(item);
            }
        });
        emptyView = builder.createEmptyView(this);
        emptyView.setVisibility(View.GONE);
        loadingView = builder.createLoadingView(this);
        loadingView.setVisibility(View.GONE);

        contentView = onCreateViewImpl(savedInstanceState);

        // The bar's own height: its items are centred in it, so a wrapping bar would fill the page.
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                titleBar.getMinimumHeight());
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootView.addView(titleBar, top);
        titleBar.setHidden(titleStyle != 0);
        titleBar.setMenuItems(getMenuItems());
        if (contentView != null && enableScroll) {
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(contentView);
            rootView.addView(scroll, belowTitle());
        } else if (contentView != null) {
            rootView.addView(contentView, belowTitle());
        }
        rootView.addView(emptyView, belowTitle());
        rootView.addView(loadingView, belowTitle());
        injectViews(rootView);

        if (!slideable) {
            return rootView;
        }
        HSlidingPaneLayout pane = new HSlidingPaneLayout(activity);
        pane.setSliderFadeColor(Color.TRANSPARENT);
        pane.addView(new View(activity), new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pane.addView(rootView, new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pane.setPanelSlideListener(new HSlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (getPanelSlideListener() != null) {
                    getPanelSlideListener().onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                // Slid all the way to the right: the fragment is closed.
                finishWithOutAnim();
            }
        });
        return pane;
    }

    private RelativeLayout.LayoutParams belowTitle() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, titleBar.getId());
        return params;
    }

    /**
     * The content of this fragment, shown under its title bar.
     */
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inited = true;
        onViewCreatedImpl(rootView, savedInstanceState);
        if (!lazy) {
            doLazyLoad();
        }
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        getUIFragmentHelper().onStart();
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The network changed (connected, lost, or another kind) while the fragment was started.
     */
    public void onNetworkChange() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeImpl();
        getUIFragmentHelper().onResume();
    }

    public void onResumeImpl() {
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseImpl();
    }

    public void onPauseImpl() {
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(networkReceiver);
        onStopImpl();
    }

    public void onStopImpl() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewImpl();
        inited = false;
    }

    public void onDestroyViewImpl() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroyImpl();
    }

    public void onDestroyImpl() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getUIFragmentHelper().onHiddenChanged(hidden);
    }

    /**
     * The fragment loads only when doLazyLoad is called (a page that is not shown yet), not as
     * soon as its view is made.
     */
    public void setLazyLoad() {
        lazy = true;
    }

    /**
     * Runs onLazyLoad, once; asked before the view is made (a page the tabs have just made), the
     * load waits for the view, as onViewCreated runs it then.
     */
    public void doLazyLoad() {
        if (!inited) {
            lazy = false;
        } else if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {
    }

    /**
     * True between the making of this fragment's view and its destruction.
     */
    public boolean isInited() {
        return inited;
    }

    /**
     * True while the fragment is added and its view stands.
     */
    public boolean isValid() {
        return isAdded() && inited;
    }

    public boolean isLoading() {
        return loading;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * The items of the title bar's menu.
     */
    public List<MenuItem> getMenuItems() {
        return null;
    }

    public void onMenuItemClick(MenuItem item) {
    }

    /**
     * Hides the loading and the empty view (on the main thread; a page's onProcess calls it too).
     */
    public void showContent() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The default load (action 0) of the page; screens tell their other loads by action.
     */
    public void loadDefaultData(int pageNo, Object... params) {
        loadData(0, pageNo, params);
    }

    /**
     * onPreAction(action, type) here; off the main thread, the cached answer of the request that
     * getRequestUrlModelPair names goes to onGetCache, then onProcess runs; onGet gets its result
     * when it is available, else onFail (a page that fetches nothing shows its content), back on
     * the main thread while the fragment is still added.
     */
    public void loadData(final int action, final int type, final Object... params) {
        loading = true;
        onPreAction(action, type);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deliverCache(action, type, params);
                BaseObject processed = null;
                try {
                    processed = onProcess(action, type, params);
                } catch (Exception e) {
                    onError(e);
                }
                final BaseObject result = processed;
                final boolean fetchesNothing = result == null && namesNoRequest(action, type, params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        if (result != null && result.isAvailable()) {
                            onGet(action, type, result, params);
                        } else if (fetchesNothing) {
                            showContent();
                        } else {
                            onFail(action, type, result, params);
                        }
                    }
                });
            }
        });
    }

    /**
     * A page that keeps the framework's onProcess and names no request for the load fetches
     * nothing: its load shows the content rather than failing.
     */
    private boolean namesNoRequest(int action, int type, Object... params) {
        try {
            return getClass().getMethod("onProcess", int.class, int.class, Object[].class).getDeclaringClass() == BaseUIFragment.class
                    && getRequestUrlModelPair(action, type, params) == null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * What onProcess threw, on the loading thread; the load then ends in onFail.
     */
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Where onProcess runs: the framework's pool unless the fragment hands its own.
     */
    protected Executor getExecutor() {
        return LOADERS;
    }

    private void deliverCache(final int action, final int type, Object... params) {
        final UrlModelPair pair = getRequestUrlModelPair(action, type, params);
        if (pair == null || pair.model == null || getActivity() == null) {
            return;
        }
        try {
            DataCache.getInstance(getActivity().getApplicationContext()).get(pair.url, new CacheEntry(pair.model));
        } catch (Exception e) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onGetCache(action, type, pair.model);
                }
            }
        });
    }

    /**
     * The request of a load: onProcess fetches it, and its cached answer goes to onGetCache.
     */
    public UrlModelPair getRequestUrlModelPair(int action, int type, Object... params) {
        return null;
    }

    /**
     * A cached answer of the load, before the fresh one.
     */
    public void onGetCache(int action, int type, BaseObject result) {
    }

    public void onPreAction(int action, int type) {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    public BaseObject onProcess(int action, int type, Object... params) {
        UrlModelPair pair = getRequestUrlModelPair(action, type, params);
        if (pair == null) {
            return null;
        }
        return new DataAcquirer<BaseObject>().acquire(pair.url, pair.model);
    }

    public void onGet(int action, int type, BaseObject result, Object... params) {
        onGet(action, type, result);
    }

    public void onGet(int action, int type, BaseObject result) {
        showContent();
    }

    public void onFail(int action, int type, BaseObject result, Object... params) {
        onFail(action, type, result);
    }

    /**
     * A refused or failed load: the empty view shows the error hint of the result's code and
     * description (a network hint with no result).
     */
    public void onFail(int action, int type, BaseObject result) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.showError(0, ErrorManager.getErrorManager().getErrorHint(result == null ? null : result.getRawResult(),
                    result == null ? null : result.getErrorDescription()), null, null, null);
        }
    }

    /**
     * The fragment classes that notifyFriendsDataChange tells.
     */
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return null;
    }

    /**
     * The scene names (@Scene) of the fragments that notifyFriendsDataChange tells.
     */
    public String[] getFriendIds(Bundle bundle) {
        return null;
    }

    /**
     * Told by another fragment, which names this one a friend, that its data changed.
     */
    public void onFriendsDataChange(Intent intent) {
    }

    public void notifyFriendsDataChange() {
        notifyFriendsDataChange(new Bundle());
    }

    /**
     * Hands the bundle, as an Intent's extras, to every fragment of the activity whose class is
     * in getFriendsTags or whose scene name is in getFriendIds.
     */
    public void notifyFriendsDataChange(Bundle data) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Class<?>[] tags = getFriendsTags(data);
        String[] ids = getFriendIds(data);
        List<Class<?>> tagList = tags == null ? new ArrayList<Class<?>>() : Arrays.<Class<?>>asList(tags);
        List<String> idList = ids == null ? new ArrayList<String>() : Arrays.asList(ids);
        List<Fragment> all = new ArrayList<Fragment>();
        collect(activity.getSupportFragmentManager().getFragments(), all);
        for (Fragment fragment : all) {
            if (fragment == this || !(fragment instanceof BaseUIFragment)) {
                continue;
            }
            Scene scene = fragment.getClass().getAnnotation(Scene.class);
            if (tagList.contains(fragment.getClass()) || (scene != null && idList.contains(scene.value()))) {
                Intent intent = new Intent();
                if (data != null) {
                    intent.putExtras(data);
                }
                ((BaseUIFragment<?>) fragment).onFriendsDataChange(intent);
            }
        }
    }

    private static void collect(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            out.add(fragment);
            if (fragment.isAdded()) {
                collect(fragment.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    private void injectServices() {
        for (Class<?> c = getClass(); c != BaseUIFragment.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SystemService service = field.getAnnotation(SystemService.class);
                if (service != null) {
                    set(field, getSystemService(service.value()));
                }
            }
        }
    }

    private void injectViews(View root) {
        for (Class<?> c = getClass(); c != BaseUIFragment.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AttachViewId byId = field.getAnnotation(AttachViewId.class);
                AttachViewStrId byName = field.getAnnotation(AttachViewStrId.class);
                if (byId != null) {
                    set(field, root.findViewById(byId.value()));
                } else if (byName != null) {
                    int id = getResources().getIdentifier(byName.value(), "id", getActivity().getPackageName());
                    set(field, id == 0 ? null : root.findViewById(id));
                }
            }
        }
    }

    private void set(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
