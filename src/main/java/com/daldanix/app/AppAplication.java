/*
 * Sets up process-wide state when the application starts: it publishes itself in a static field,
 * records device and package information, prepares cache folders, configures the image loader and
 * sets the debug and login flags before installing a crash handler. Activities register themselves
 * in a static list so clearActivity can sign out, close the quote and trade sockets, finish every
 * registered screen and end the process. When memory runs low, the image loader's memory cache is
 * cleared.
 */
package com.daldanix.app;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.daldanix.BullTabNewsActivity;
import com.daldanix.ServerItem;
import com.daldanix.network.BullRequestManager;
import com.daldanix.utils.FileCachUtils;

import java.util.LinkedList;
import java.util.List;

public class AppAplication extends Application {

    /**
     * Assigned in onCreate, so it is null before the application object is created.
     */
    public static AppAplication app;
    /**
     * Shared by all callers of addActivity and emptied only by clearActivity.
     */
    private static List<Activity> activitys = new LinkedList<Activity>();
    private ServerItem itemServer;
    private int number = 0;
    private int conStatus = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Runs before the debug flag is set, so anything initApplication logs uses the flag's
        // default value.
        initApplication();
        // 是否开启日志信息
        BullAppConfig.setDebug(true);
        BullAppConfig.setLogin(false);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this, app);
    }

    /**
     * 初始化数据
     */
    private void initApplication() {
        // 获取手机屏幕宽高
        BullAppInfo.initAppInfo(this);
        // 创建一级目录
        FileCachUtils.initCache(this);
        // 初始化Image的Loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCache(new UnlimitedDiscCache(FileCachUtils.imageCFile))
                .discCacheSize(15 * 1024 * 1024).build();
        // Turns off the image loader library's own logging independently of the app's debug flag.
        L.disableLogging();
        ImageLoader.getInstance().init(config);
    }

    /**
     * activity的方法，添加List循环结束的时候退出
     * 
     * @param act
     */
    public static void addActivity(Activity act) {
        // Null activities are ignored and an activity already in the list is not added again.
        if (act != null) {
            if (!activitys.contains(act)) {
                activitys.add(act);
            }
        }
    }

    /**
     * Order matters here: the login flag and both sockets are shut down before screens are
     * finished, and the process exits last.
     */
    public static void clearActivity() {
        // 修改登录状态
        BullAppConfig.setLogin(false);

        //退出行情socket
        BullRequestManager.getQuotInstance().shutDownQS();

        //关闭交易的socket连接
        BullRequestManager.getTradeInstance().shutDownTS();

        for (Activity activity : activitys) {
            if (activity != null) {
                activity.finish();
            }
        }
        // The list is emptied only after the loop, since removing entries while iterating with
        // for-each would throw a ConcurrentModificationException.
        activitys.removeAll(activitys);

        exitApp();
    }

    private static void exitApp() {

        BullTabNewsActivity.mNewsList.clear();

        // Ends the whole process, so no code after a clearActivity call runs.
        System.exit(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the in-memory image cache is cleared; files in the disc cache stay.
        ImageLoader.getInstance().clearMemoryCache();
        // 系统回收
        System.gc();
    }
}
