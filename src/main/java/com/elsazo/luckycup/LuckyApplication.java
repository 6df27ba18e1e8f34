/*
 * Boots the app on the main thread in a fixed order. It detects the environment, starts the base
 * framework with the debug flag, then initialises the service manager with a package prefix. Next
 * it registers every service, tracks foreground state and installs crash capture. The startup work
 * (server time sync, a user info refresh and config loading) is handed to the thread pool, so
 * onCreate does not wait for it. Services are registered by interface class paired with an
 * implementation class name and are later fetched through ServiceManager.getService by interface.
 */
package com.elsazo.luckycup;

import androidx.multidex.MultiDexApplication;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.greendao.sqlite.PreferenceServiceImpl;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.AccountServiceImpl;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.AddressServiceImpl;
import com.elsazo.luckycup.module.coffeecalendar.CoffeeCalendarService;
import com.elsazo.luckycup.module.coffeecalendar.CoffeeCalendarServiceImpl;
import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.luckycup.module.common.service.PayService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.common.service.PrivacyService;
import com.elsazo.luckycup.module.common.service.UploadService;
import com.elsazo.luckycup.module.common.service.impl.ConfigServiceImpl;
import com.elsazo.luckycup.module.common.service.impl.PayServiceImpl;
import com.elsazo.luckycup.module.common.service.impl.PrivacyServiceImpl;
import com.elsazo.luckycup.module.common.service.impl.UploadServiceImpl;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.coupon.CouponServiceImpl;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.impl.LocationServiceImpl;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeServiceImpl;
import com.elsazo.luckycup.module.push.service.MessageService;
import com.elsazo.luckycup.module.push.service.MessageServiceImpl;
import com.elsazo.luckycup.module.qrcode.QrcodeService;
import com.elsazo.luckycup.module.qrcode.QrcodeServiceImpl;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.luckycup.module.share.ShareServiceImpl;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.module.shop.ShopServiceImpl;
import com.elsazo.luckycup.module.thirdlink.ThirdLinkService;
import com.elsazo.luckycup.module.thirdlink.ThirdLinkServiceImpl;
import com.elsazo.luckycup.module.update.UpdateService;
import com.elsazo.luckycup.module.update.UpdateServiceImpl;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.activity.AppForegroundMonitor;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxcache.CacheService;
import com.elsazo.mxcache.CacheServiceImpl;
import com.elsazo.mxdownload.DownloadService;
import com.elsazo.mxdownload.DownloadServiceImpl;
import com.elsazo.selectimage.SelectImageService;
import com.elsazo.selectimage.SelectImageServiceImpl;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

/**
 * The multidex base class is what super.onCreate reaches, and its failures are wrapped below.
 */
public class LuckyApplication extends MultiDexApplication {

    // --------------------------------------------------------------------------------------
    // common
    // --------------------------------------------------------------------------------------

    /**
     * 初始化组件信息。
     */
    private void initComponents() {
        // 逻辑服务
        registerServices();

        // 应用是否在前台
        AppForegroundMonitor.instance.register(this);

        // 崩溃捕捉
        CrashHandler.getInstance().register();
    }

    /**
     * 注册框架服务实现类信息。
     */
    private void registerServices() {
        // Each call pairs an interface with its implementation's class name as a plain string. All
        // of these run inside initComponents before the pool task is submitted. So AccountService
        // and ConfigService are registered by the time onAppStarted asks for them.
        ServiceManager.register(AccountService.class, AccountServiceImpl.class.getName());
        ServiceManager.register(CacheService.class, CacheServiceImpl.class.getName());
        ServiceManager.register(LocationService.class, LocationServiceImpl.class.getName());
        ServiceManager.register(ShopService.class, ShopServiceImpl.class.getName());
        ServiceManager.register(ProductChooseAttributeService.class, ProductChooseAttributeServiceImpl.class.getName());
        ServiceManager.register(PayService.class, PayServiceImpl.class.getName());
        ServiceManager.register(ConfigService.class, ConfigServiceImpl.class.getName());
        ServiceManager.register(PreferenceService.class, PreferenceServiceImpl.class.getName());
        ServiceManager.register(PrivacyService.class, PrivacyServiceImpl.class.getName());
        ServiceManager.register(QrcodeService.class, QrcodeServiceImpl.class.getName());
        ServiceManager.register(MessageService.class, MessageServiceImpl.class.getName());
        ServiceManager.register(AddressService.class, AddressServiceImpl.class.getName());
        ServiceManager.register(CouponService.class, CouponServiceImpl.class.getName());
        ServiceManager.register(ThirdLinkService.class, ThirdLinkServiceImpl.class.getName());
        ServiceManager.register(SelectImageService.class, SelectImageServiceImpl.class.getName());
        ServiceManager.register(UploadService.class, UploadServiceImpl.class.getName());
        ServiceManager.register(DownloadService.class, DownloadServiceImpl.class.getName());
        ServiceManager.register(ShareService.class, ShareServiceImpl.class.getName());
        ServiceManager.register(UpdateService.class, UpdateServiceImpl.class.getName());
        // A new service must be added here as well, or getService for its interface will find no
        // registration from this class.
        ServiceManager.register(CoffeeCalendarService.class, CoffeeCalendarServiceImpl.class.getName());
    }


    // --------------------------------------------------------------------------------------
    // life-cycle
    // --------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // Any exception from the base onCreate is rethrown unchecked, which stops startup before
        // any of the setup below runs.
        try {
            super.onCreate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 环境信息
        AppEnvironment.getInstance().init(this);

        // 框架
        MxBase.init(this, AppEnvironment.getInstance().isDebuggable());
        // MxBase.init just above reads isDebuggable, which holds the real flag only because
        // AppEnvironment.init ran first. The manager is set up here before initComponents
        // registers any service.
        ServiceManager.init(this, "com.elsazo");

        // 初始化组件信息
        initComponents();

        // 启动线程
        ThreadPoolManager.getInstance().execute(new AsyncTask() {
            // Runs on a pool thread, not the main thread, after all registrations and the crash
            // handler are in place.
            @Override
            public void execute() {
                onAppStarted();
            }
        });
    }

    /**
     * Steps run one after another on the worker thread: server time first, then the user refresh,
     * then config. The refresh callback ignores its argument and only writes a log line.
     */
    private void onAppStarted() {
        // 服务器时间同步
        ServerTime.syncServerTime();

        // 刷新用户信息
        ServiceManager.getService(AccountService.class).refreshUserInfo(info -> AppLogger.log("用户信息更新成功"));

        // 拉取配置参数
        ServiceManager.getService(ConfigService.class).initConfig();
    }
}
