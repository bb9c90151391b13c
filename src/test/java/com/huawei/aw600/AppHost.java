package com.huawei.aw600;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aw600.bluetooth.service.AW600Service;
import com.aw600.bluetooth.service.BandDataParse;
import com.aw600.bluetooth.service.HandleMessage;
import com.gallavik.basecomm.premissionInfo.PermissionManager;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.message.sms.SmsManager;
import com.gallavik.message.sms.SmsReceiveService;
import com.health.baseadpter.XwConnection;
import com.huawei.aw600.db.DBHelper;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.notification.PushMessageUtils;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.upgrade.UpgradeViewUtils;
import com.huawei.aw600.upgrade.ZensatixThreadPoolUtil;
import com.huawei.aw600.upgrade.huawei.HWHotalUtil;
import com.huawei.aw600.upgrade.huawei.net.ThreadPoolUtil;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.norvotix.huawei.CloudAccountInfo;
import com.norvotix.qq.QQAccountManager;
import com.norvotix.wechat.WechatAccountManager;
import com.norvotix.weibo.SinaAccountManager;
import com.obbelio.errorupload.util.FileUpdataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import band.BandStandIn;
import server.HealthCloudServer;
import server.UpgradeServer;
import standin.AccountAppProvider;
import standin.SdkSettings;

/**
 * The app's host for the tests and the start command: the phone as Robolectric stands it in, with the local
 * replacements and the band's stand-in started, the prefs of a new, signed-in or bound user, the launcher activity
 * that the manifest declares, and the system's part in between: each activity and service the app starts is created
 * (one instance a service), a screen that finishes gives way to the one below it, and the main looper, the DB
 * executor and the HTTP tasks run until they are quiet; where the app waits, its clock moves on to its next task.
 * The app's code reads the host's clock when its packages are instrumented: a test class that uses this declares
 * {@code @Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})}.
 */
public class AppHost {
    public static final String HUID = "10086";
    public static final String TOKEN = "t0k3n";
    public static final String MAC = "C0:11:22:33:44:55";
    /** App time after which an app with nothing new on its screen is taken to wait for its user. */
    private static final long USER_WAIT_MS = 30 * 1000;

    public final Application app = RuntimeEnvironment.getApplication();
    public final HealthCloudServer cloud;
    /** The band, beside the phone: it is heard by every scan the app runs. */
    public final BandStandIn band;
    /** Intents of screens outside the app (system settings, Bluetooth request ...) the app started, oldest first. */
    public final List<Intent> outside = new ArrayList<Intent>();

    /** Where the app's AsyncTasks (its HTTP requests) run: one thread, so that settle() can wait for them. */
    private static final ExecutorService HTTP = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "app-http");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Class<?>, ServiceController<? extends Service>> services =
            new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    /** The open screens, the top one last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();
    /** The screens started for a result, with the screen that waits for it. */
    private final Map<ActivityController<? extends Activity>, Activity> forResult =
            new HashMap<ActivityController<? extends Activity>, Activity>();
    private Consumer<Activity> onScreen = screen -> { };

    /**
     * Starts the replacements and stand-ins; the app's prefs are those of a new user until a user is set. Robolectric
     * has created BandApplication before a test runs; what its onCreate posted waits for start(), so that the user's
     * prefs and account are there first, as on a phone whose app starts again.
     */
    public AppHost() throws Exception {
        // the app's singletons keep the Application, the DB and the state of an earlier test; a start has none
        if (DBHelper.getReference() != null) {
            DBHelper.getReference().release();
        }
        resetSingletons(HttpClientManager.class, SportAllDB.class, SleepAllDB.class, HealthDatasManagerUtils.class,
                HandleMessage.class, BandDataParse.class, AW600Service.class, SmsManager.class, SettingNoteDB.class,
                PermissionManager.class, CloudAccountInfo.class, HWHotalUtil.class, UpgradeViewUtils.class,
                PushMessageUtils.class, FileUpdataUtil.class, AW600CustomeDialog.class, QQAccountManager.class,
                SinaAccountManager.class, WechatAccountManager.class);
        AW600Info.getInstance().clearWhileLogout();
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        // the WeChat API it keeps asks an earlier test's application whether WeChat is installed
        ReflectionHelpers.setStaticField(WechatAccountManager.class, "api", null);
        // the phone's clock: 10:00 today, so that a run of the app's time stays within the day
        SystemClock.setCurrentTimeMillis(LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // the support library's LocalBroadcastManager is one a process: it keeps what the Applications of earlier
        // tests registered; this test's process has only its own
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
        Field registered = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        registered.setAccessible(true);
        for (Object receiver : new ArrayList<Object>(((Map<?, ?>) registered.get(local)).keySet())) {
            Field outer = null;
            try {
                outer = receiver.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // not an inner class of this test's application
            }
            if (outer == null || outer.get(receiver) != app) {
                local.unregisterReceiver((BroadcastReceiver) receiver);
            }
        }
        BandService.isDisconnect = true;
        XwConnection.setConnectionState(XwConnection.STATE_UNKNOWN);
        cloud = HealthCloudServer.start();
        cloud.clear();
        UpgradeServer.shared();
        SdkSettings.reset();
        // the phone's account app: its has_login provider and its token screen
        Robolectric.setupContentProvider(AccountAppProvider.class, "com.huawei.hwid.api.provider");
        ComponentName token = new ComponentName("com.huawei.hwid", "com.huawei.hwid.GetAuthToken");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(token);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(token, new IntentFilter("com.huawei.hwid.GET_AUTH_TOKEN"));
        ShadowPausedAsyncTask.overrideExecutor(HTTP);
        // the upgrade chain's requests, on its own thread pools, run there too
        ReflectionHelpers.setField(ThreadPoolUtil.getInstands(), "pool", HTTP);
        ReflectionHelpers.setField(ZensatixThreadPoolUtil.getInstands(), "pool", HTTP);
        // the phone: BLE (the manifest requires it), a media player that plays any sound it is handed
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // a band just put on: its clock is the phone's, no records yet (its latest, a step record, counts nothing)
        band = new BandStandIn(MAC, "AW600-1");
        int now = (int) (System.currentTimeMillis() / 1000);
        band.setVersion(1, 0, 0);
        band.setClock(now);
        band.setLatest(ByteBuffer.allocate(9).putInt(now).put((byte) (4 << 4)).array());
    }

    /** At the end of a test: lets the app finish what it runs and releases its DB, so that the next test starts without it. */
    public void close() throws Exception {
        settle();
        if (DBHelper.getReference() != null) {
            DBHelper.getReference().release();
        }
    }

    /** Nulls the static fields of these classes that hold an instance of their own class (their singleton). */
    public static void resetSingletons(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A user who agreed, saw the guides and signed in with the account (HUID) that the phone's account app holds. */
    public AppHost signedIn() {
        SharedPreferencesUtils.setSharedBooleanData(app, SharedPreferencesUtils.IS_JUMP_AGREEMENT_ACTIVITY, true);
        SharedPreferencesUtils.setSharedBooleanData(app, SharedPreferencesUtils.IS_FIRST_TIME_LAUNCH, true);
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.USERID, HUID);
        HttpBobys.saveUserLoginEntity(app, HUID, TOKEN, "ann", 1, "imei-1", "0");
        SdkSettings.HwAccount account = new SdkSettings.HwAccount();
        account.userId = HUID;
        account.accountName = "ann";
        account.loginUserName = "ann";
        account.nickName = "ann";
        account.serviceToken = TOKEN;
        account.siteId = 1;
        account.deviceId = "imei-1";
        account.deviceType = "0";
        SdkSettings.hwAccount = account;
        return this;
    }

    /** A signed-in user whose band (the stand-in) is bound. */
    public AppHost bound() {
        signedIn();
        SharedPreferencesUtils.setSharedBooleanData(app, SharedPreferencesUtils.IS_BIND_BAND, true);
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.MAC, MAC);
        return this;
    }

    /** Called with each screen as it opens (the start command prints it). */
    public AppHost onScreen(Consumer<Activity> onScreen) {
        this.onScreen = onScreen;
        return this;
    }

    /** Taps the launcher icon: opens the MAIN/LAUNCHER activity of the manifest and runs until the app waits for the user. */
    public Activity start() throws Exception {
        // what BandApplication.onCreate posted runs first
        settle();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        return runUntilUser();
    }

    /**
     * Taps the view with this id, in the dialog on top if one shows, else on the top screen, a second after the screen
     * settled (as a user does); runs until the app waits for the user.
     */
    public Activity click(int id) throws Exception {
        waitFor(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new AssertionError(top().getClass().getSimpleName() + " shows no view " + app.getResources().getResourceEntryName(id));
        }
        return tap(view);
    }

    /** Taps this view, a second after the screen settled; runs until the app waits for the user. */
    public Activity click(View view) throws Exception {
        waitFor(1000);
        return tap(view);
    }

    private Activity tap(View view) throws Exception {
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on " + app.getResources().getResourceEntryName(view.getId()));
        }
        return runUntilUser();
    }

    /** Presses Back on the top screen; runs until the app waits for the user. */
    public Activity back() throws Exception {
        top().onBackPressed();
        return runUntilUser();
    }

    /** From the agreement, the way a new user goes to the login screen: agree, the guide's next, the permission guide's next on its last page. */
    public Activity toLogin() throws Exception {
        click(R.id.agree_btn);
        Activity premissInit = click(R.id.next);
        ((ViewPager) premissInit.findViewById(R.id.premiss_viewpager_init)).setCurrentItem(1);
        return click(R.id.premiss_next);
    }

    /** The open screens, the top one last. */
    public List<Activity> openScreens() {
        List<Activity> open = new ArrayList<Activity>();
        for (ActivityController<? extends Activity> screen : screens) {
            open.add(screen.get());
        }
        return open;
    }

    /** The screen on top, or null when the app has closed. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /**
     * Runs the app until it waits for its user: follows the activities it starts and lets its clock move on to its
     * next delayed task, until nothing new has opened for 30 s of app time. Returns the screen on top.
     */
    public Activity runUntilUser() throws Exception {
        long since = SystemClock.uptimeMillis();
        while (true) {
            settle();
            if (shadowOf(app).peekNextStartedActivity() != null) {
                follow();
                since = SystemClock.uptimeMillis();
                continue;
            }
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (next == 0 || next - since > USER_WAIT_MS) {
                return top();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
        }
    }

    /** Lets this much app time pass, running what falls due and whatever it starts. */
    public Activity waitFor(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        while (true) {
            settle();
            if (shadowOf(app).peekNextStartedActivity() != null) {
                follow();
                continue;
            }
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            long to = next == 0 || next > end ? end : next;
            if (to <= SystemClock.uptimeMillis()) {
                return top();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(to - SystemClock.uptimeMillis()));
        }
    }

    /** Runs the started services, the DB executor, the HTTP tasks and the main looper until all are quiet. */
    public void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 3 && i < 10000; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
                        .withIntent(intent).startCommand(0, 1);
            }
            band.advertise(-45);
            MyScheduledExecutorService.getService().submit(() -> { }).get(20, TimeUnit.SECONDS);
            HTTP.submit(() -> { }).get(40, TimeUnit.SECONDS);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        closeFinished();
    }

    /** The result a DB query hands its listener, once the app has settled. */
    public <T> T query(Consumer<DBListener<T>> call) throws Exception {
        final List<T> result = new ArrayList<T>();
        call.accept(result::add);
        settle();
        assertEquals(1, result.size());
        return result.get(0);
    }

    /** Seconds of a local time "yyyyMMddHHmm". */
    public static int at(String localTime) {
        return (int) (DateConvertUtils.convertUserToUTCMill(localTime, "yyyyMMddHHmm") / 1000);
    }

    /** A band sport record of this time (seconds). */
    public static SportInfo sport(int time, int type, int steps, int meters, int kcal) {
        SportInfo info = new SportInfo(type, steps, meters, kcal);
        info.setTime(time);
        return info;
    }

    /** The text of this TextView of the screen. */
    public static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    /** The one instance of this service, created as the system creates it on its first start or bind. */
    @SuppressWarnings("unchecked")
    public <T extends Service> ServiceController<T> service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type).create();
            services.put(type, service);
        }
        return (ServiceController<T>) service;
    }

    private void bindable(Class<? extends Service> type) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service(type).get().onBind(new Intent(app, type)));
    }

    /** Opens the screen of the next intent the app started, as the system does: the one below pauses, then stops. */
    private void follow() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        ShadowActivity.IntentForResult request = below == null ? null : shadowOf(below.get()).peekNextStartedActivityForResult();
        boolean startedForResult = request != null && request.intent.filterEquals(intent);
        if (startedForResult) {
            shadowOf(below.get()).getNextStartedActivityForResult();
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            // its result, if it was asked for one, is the test's to give (ShadowActivity.receiveResult)
            outside.add(intent);
            return;
        }
        if (toTop(intent)) {
            // the screen on top takes the intent itself: it pauses, gets it (onNewIntent) and resumes
            screens.get(screens.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        if (startedForResult) {
            forResult.put(screen, below.get());
        }
        Activity opened = open(screen);
        // a screen that finished as it opened (a result entry such as WXEntryActivity) leaves the one below on top
        if (below != null && !below.get().isFinishing() && top() == opened) {
            below.stop();
            stopped.add(below);
        }
    }

    /** Whether the system hands this intent to the screen on top: it is that screen's, which is singleTop, singleTask or started so. */
    private boolean toTop(Intent intent) throws Exception {
        Activity top = top();
        return top != null && top.getComponentName().equals(intent.getComponent())
                && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE);
    }

    /** Opens the screen of this intent on top, as the system does for an intent from outside the app's screens. */
    public Activity open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
    }

    private Activity open(ActivityController<? extends Activity> screen) throws Exception {
        if (services.isEmpty()) {
            // the system side of binding: the screens get the binder of the one BandService, it that of SmsReceiveService
            bindable(SmsReceiveService.class);
            bindable(BandService.class);
        }
        screens.add(screen);
        onTop(screen.getIntent().getComponent());
        screen.setup();
        onScreen.accept(screen.get());
        settle();
        return screen.get();
    }

    /** The system's task list: this screen is on top. */
    private void onTop(ComponentName screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** Destroys the screens that finished; the one on top again comes back (unless a new one is on its way). */
    private void closeFinished() {
        boolean topClosed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                if (i == screens.size() - 1) {
                    topClosed = true;
                    screen.pause();
                }
                screens.remove(i);
                if (!stopped.remove(screen)) {
                    screen.stop();
                }
                screen.destroy();
                // a screen started for a result hands it to the one that waits for it
                Activity caller = forResult.remove(screen);
                if (caller != null && !caller.isDestroyed()) {
                    shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(),
                            shadowOf(screen.get()).getResultIntent());
                }
            }
        }
        if (topClosed && !screens.isEmpty() && shadowOf(app).peekNextStartedActivity() == null) {
            ActivityController<? extends Activity> again = screens.get(screens.size() - 1);
            onTop(top().getComponentName());
            if (stopped.remove(again)) {
                again.restart();
            }
            again.resume();
            onScreen.accept(top());
        }
    }
}
