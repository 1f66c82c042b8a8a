package com.velvenia.mygj;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.zaltevel.framework.SpadeSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.AccountStandIn;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: boots MainActivity from the real manifest under Robolectric, points the
 * code's settings at the stand-in servers, and plays the Unity game and the player one step a
 * line (see README). Prints every UnitySendMessage, toast and started activity.
 * Run: mvn test -Dtest=GameHost -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /** Singletons of the program, cleared so that every start is a fresh process. */
    private static final String[] SINGLETONS = {
            "com.zaltevel.framework.SpadeSDK", "com.s.plugin.PluginManager",
            "com.zaltevel.framework.platform.SpadeSDKPlatform", "com.zaltevel.framework.share.SpadeSDKShare",
            "com.zaltevel.framework.track.SpadeSDKTrack", "com.zaltevel.framework.ad.SpadeSDKInternallyAd",
            "com.s.sdk.component.ComponentManager", "com.s.core.common.SDataCenter",
            "com.s.core.notification.SNotificationCenter", "com.sdk.core.language.LanguageManager",
            "com.s.network.FailedRequestStore", "com.s.core.helper.SNetworkConfigHelper",
            "com.s.core.helper.SLuaErrorDataHelper", "com.torlavia.sdk.TorlaviaApi",
            "com.torlavia.sdk.utils.DataCenter", "com.torlavia.sdk.utils.TimeCountMagic", "com.torlavia.sdk.XNSDK",
            "com.s.thirdparty.qq.SQQHandler", "com.s.thirdparty.wechat.SWXHandler",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager",
            "com.s.thinking.ThinkingAnalyticsManager", "com.s.plugin.ads.ironsrc.SIronsrcAds",
            "com.ironsource.mediationsdk.IronSource",
    };
    /** Static caches of the program (views, dialogs of an earlier start), emptied at each start. */
    private static final String[] CACHES = {"com.torlavia.sdk.utils.ToastUtil", "com.torlavia.sdk.utils.DialogUtil", "com.torlavia.sdk.internal.DialogHelper",
            "com.alipay.sdk.app.PayTask", "com.unionpay.UPPayAssistEx", "com.tencent.mobileqq.openpay.api.OpenApiFactory",
            "standin.AccountStandIn", "com.s.plugin.ads.SInternallyAdWrapper"};

    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private final List<Activity> activities = new ArrayList<>();
    /** For each activity the host launched: its controller, the activity that started it and how. */
    private final Map<Activity, Object[]> launched = new HashMap<>();
    /** Drives MainActivity's lifecycle. */
    public org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private int toasts;
    private int logs;

    @Test
    public void play() throws Exception {
        GameHost host = start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            Integer status = line.trim().isEmpty() || line.startsWith("#") ? null : host.exitStatus(line.trim());
            if (status != null) {
                // The program ended the process: so does the run.
                host.say("Exit " + status);
                return;
            }
        }
    }

    /** Starts the stand-ins, points the settings at them and launches MainActivity. */
    public static GameHost start() throws Exception {
        GameHost host = new GameHost();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                host.seen.write(b, off, len);
            }
        }, true, java.nio.charset.StandardCharsets.UTF_8));
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // As the JVM does without one; a crash reporter (Bugly) chains to it instead of ending the JVM.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
        for (String name : CACHES) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // FileProvider keeps the storage roots it found by authority; each start has its own storage.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StandInServer.start();
        // The stats host can't be had: the JVM's HTTP proxy is the stand-in server (127.0.0.1 stays direct).
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
        SDKConfig.URL_VERSION = StandInServer.BASE + "/forceupdate/" + SDKConfig.publisher;
        SpadeSDK.getInstance().setApiURL(StandInServer.BASE + "/api/");
        CrashReport.setServerUrl(StandInServer.BASE + "/bugly");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The device's battery state, a sticky broadcast that Robolectric doesn't send by itself.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        // The device has the QQ client; the QQ stand-in answers for it.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The app is installed signed with the game's certificate, which the account stand-in knows as the game's server does.
        AccountStandIn.certificate = "CN=mygj release".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(AccountStandIn.certificate)};
        // The installed APK is the release that the game's server has, from which it makes patches.
        AccountStandIn.release = new java.io.File(app.getApplicationInfo().sourceDir);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A second start in one test reports only what comes after it.
        host.toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().size();
        host.logs = org.robolectric.shadows.ShadowLog.getLogsForTag("SDO").size();
        host.say("Start " + launch.getComponent().getClassName());
        host.controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        host.activities.add(host.controller.get());
        host.idle();
        return host;
    }

    /** All that was printed since start. */
    public String output() {
        return seen.toString(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The last word of the latest printed line that starts with prefix, e.g. the SMS code a stand-in sent. */
    private String printed(String prefix) {
        String found = null;
        for (String printedLine : output().split("\n")) {
            if (printedLine.startsWith(prefix + " ")) found = printedLine.substring(printedLine.lastIndexOf(' ') + 1);
        }
        if (found == null) throw new IllegalArgumentException("nothing printed as " + prefix);
        return found;
    }

    public MainActivity main() {
        return (MainActivity) activities.get(0);
    }

    public Activity top() {
        return activities.get(activities.size() - 1);
    }

    /** Runs one step; returns what a call returned (null for other steps). */
    public Object step(String line) throws Exception {
        say("> " + line);
        List<String> args = tokens(line);
        String verb = args.remove(0);
        for (int i = 0; i < args.size(); i++) {
            if (args.get(i).startsWith("$(") && args.get(i).endsWith(")")) {
                args.set(i, printed(args.get(i).substring(2, args.get(i).length() - 1)));
            }
        }
        switch (verb) {
            case "wait":
                waitFor(Long.parseLong(args.get(0)));
                return null;
            case "show":
                for (View v : views()) {
                    say("  " + describe(v));
                }
                return null;
            case "type":
                View field = find(args.get(0));
                field.requestFocus();
                ((EditText) field).setText(args.get(1));
                break;
            case "click":
                // A view of a list item with no listener of its own clicks its item, as a tap does.
                View clicked = find(args.get(0)), item = clicked;
                while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
                if (!clicked.hasOnClickListeners() && item.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) item.getParent();
                    int position = list.getPositionForView(item);
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                } else {
                    clicked.performClick();
                }
                break;
            case "log":
                for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(args.get(0))) {
                    say("Log " + log.tag + " " + log.msg);
                }
                return null;
            case "back":
                View root = roots().get(roots().size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                Object result = call(verb, args);
                if (result != NONE) {
                    say("=> " + result);
                }
                idle();
                return result;
        }
        idle();
        return null;
    }

    private static final Object NONE = new Object();

    /** A MainActivity method, a static method of a class, or a method of its getInstance(). */
    private Object call(String name, List<String> args) throws Exception {
        Object target = main();
        Class<?> type = MainActivity.class;
        String method = name;
        if (name.contains(".")) {
            type = Class.forName(name.substring(0, name.lastIndexOf('.')));
            method = name.substring(name.lastIndexOf('.') + 1);
            target = null;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (Method m : type.getMethods()) {
                Object[] values = m.getName().equals(method) && (target != null || Modifier.isStatic(m.getModifiers()) == (pass == 0))
                        ? convert(m.getParameterTypes(), args) : null;
                if (values != null) {
                    Object self = target != null || pass == 0 ? target : type.getMethod("getInstance").invoke(null);
                    Object result = m.invoke(self, values);
                    return m.getReturnType() == void.class ? NONE : result;
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " for " + args);
    }

    /** Arguments for these parameter types from the tokens, or null when they don't fit. */
    private Object[] convert(Class<?>[] types, List<String> args) throws Exception {
        Object[] values = new Object[types.length];
        Iterator<String> it = args.iterator();
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) {
                values[i] = top();
            } else if (t.isInterface() && t != Map.class && t != CharSequence.class) {
                values[i] = printer(t);
            } else if (!it.hasNext()) {
                return null;
            } else {
                String a = it.next();
                if (t == String.class || t == CharSequence.class) values[i] = a.equals("null") ? null : a;
                else if (t == int.class || t == Integer.class) {
                    if (!a.matches("-?\\d+")) return null;
                    values[i] = Integer.parseInt(a);
                }
                else if (t == long.class || t == Long.class) values[i] = Long.parseLong(a);
                else if (t == float.class || t == Float.class) values[i] = Float.parseFloat(a);
                else if (t == double.class || t == Double.class) values[i] = Double.parseDouble(a);
                else if (t == boolean.class || t == Boolean.class) values[i] = Boolean.parseBoolean(a);
                else if (t == Map.class) values[i] = MainActivity.json2Map(a);
                else if (t == JSONObject.class) values[i] = new JSONObject(a);
                else if (t == String[].class || t == int[].class) {
                    JSONArray array = new JSONArray(a);
                    Object items = java.lang.reflect.Array.newInstance(t.getComponentType(), array.length());
                    for (int j = 0; j < array.length(); j++) java.lang.reflect.Array.set(items, j, t == int[].class ? array.getInt(j) : array.getString(j));
                    values[i] = items;
                } else if (a.startsWith("{")) {
                    try {
                        values[i] = t.getConstructor(JSONObject.class).newInstance(new JSONObject(a));
                    } catch (NoSuchMethodException e) {
                        // A class of public fields (e.g. PayParams): made empty, then each field set from the key of its name.
                        values[i] = t.getConstructor().newInstance();
                        JSONObject fields = new JSONObject(a);
                        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            t.getField(key).set(values[i], fields.getString(key));
                        }
                    }
                } else return null;
            }
        }
        return it.hasNext() ? null : values;
    }

    /** A listener or callback that prints each call it receives. */
    private Object printer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            say("Callback " + type.getSimpleName() + "." + m.getName() + (a == null ? "()" : Arrays.asList(a).toString()));
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /** Runs a step: the status it exits with when it ends the process, or null when it went on. */
    public Integer exitStatus(String line) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            step(line);
            return null;
        } catch (SecurityException e) {
            report();
            return Integer.valueOf(e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Lets the main looper and the background threads run for ms, reporting as it goes. */
    public void waitFor(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            report();
        }
    }

    /** Waits until the output holds text, for at most ms; says whether it came. */
    public boolean waitUntil(String text, long ms) throws Exception {
        for (long t = 0; t < ms && !output().contains(text); t += 20) {
            waitFor(20);
        }
        return output().contains(text);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /**
     * Prints new toasts and started activities; launches the started activities of the app on top
     * of the one that started them, and closes finished ones, handing their result back.
     */
    private void report() {
        // What the game's SDK listener logs (MainActivity's tag): the SDK's result codes.
        List<org.robolectric.shadows.ShadowLog.LogItem> game = org.robolectric.shadows.ShadowLog.getLogsForTag("SDO");
        for (; logs < game.size(); logs++) {
            say("Game " + game.get(logs).msg);
        }
        List<Toast> shown = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            say("Toast " + toastText(shown.get(toasts)));
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            ComponentName target = intent.getComponent();
            // An intent without a class goes to the app's activity whose intent filter takes it, as Android resolves it.
            android.content.pm.ResolveInfo resolved = target == null ? main().getPackageManager().resolveActivity(intent, 0) : null;
            if (resolved != null) target = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            say("Started " + (target != null ? target.getClassName() : intent.getAction())
                    + (intent.getData() != null ? " " + intent.getData() : ""));
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                // The device's installer reads the APK it is handed.
                try {
                    byte[] apk = main().getContentResolver().openInputStream(intent.getData()).readAllBytes();
                    say("Installer reads " + apk.length + " bytes, MD5 " + String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk))));
                } catch (Exception e) {
                    say("Installer can't read it: " + e);
                }
            }
            if (target != null && target.getPackageName().equals(main().getPackageName())) {
                Activity caller = top();
                ActivityController<? extends Activity> controller;
                try {
                    controller = Robolectric.buildActivity(Class.forName(target.getClassName()).asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                activities.add(controller.setup().get());
                launched.put(controller.get(), new Object[]{controller, caller, started});
            }
        }
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity done = activities.get(i);
            if (done.isFinishing()) {
                activities.remove(i);
                Object[] how = launched.remove(done);
                ((ActivityController<?>) how[0]).pause().stop().destroy();
                ShadowActivity.IntentForResult start = (ShadowActivity.IntentForResult) how[2];
                if (start.requestCode >= 0) {
                    shadowOf((Activity) how[1]).receiveResult(start.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
    }

    private static String toastText(Toast toast) {
        try {
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            String text = (String) f.get(org.robolectric.shadow.api.Shadow.extract(toast));
            return text != null || toast.getView() == null ? text : viewText(toast.getView());
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }

    /** The text of the first text view in a toast's own view. */
    private static String viewText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String text = viewText(((ViewGroup) v).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    private List<View> roots() throws Exception {
        Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> roots = new ArrayList<>();
        for (View v : (List<View>) f.get(WindowManagerGlobal.getInstance())) {
            if (v.isShown()) roots.add(v);
        }
        return roots;
    }

    /** The shown views of the top window. */
    public List<View> views() throws Exception {
        List<View> all = new ArrayList<>();
        List<View> roots = roots();
        collect(roots.get(roots.size() - 1), all);
        return all;
    }

    private void collect(View v, List<View> all) {
        if (!v.isShown()) return;
        if (!(v instanceof ViewGroup) || v.getId() != View.NO_ID || !v.getClass().getName().startsWith("android.")) all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? String.valueOf(v.getId()) : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    private String describe(View v) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : v instanceof WebView ? " " + ((WebView) v).getUrl() : "";
        if (v instanceof EditText && ((EditText) v).getHint() != null) text += " hint \"" + ((EditText) v).getHint() + "\"";
        return v.getClass().getSimpleName() + (v.getId() == View.NO_ID ? "" : " #" + idName(v)) + text;
    }

    /** A shown view of the top window by id name, or else by its text, its hint or its class name. */
    public View find(String key) throws Exception {
        for (View v : views()) if (idName(v).equals(key)) return v;
        for (View v : views()) if (v instanceof TextView && ((TextView) v).getText().toString().equals(key)) return v;
        for (View v : views()) if (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getHint()))) return v;
        for (View v : views()) if (v.getClass().getSimpleName().equals(key)) return v;
        throw new IllegalArgumentException("no view " + key);
    }

    public void say(String text) {
        System.out.println(text);
    }

    /** Words split on spaces; a {..} or [..] JSON value or a "quoted" text stays one word. */
    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') { i++; continue; }
            int end = i;
            if (c == '{' || c == '[') {
                int depth = 0;
                boolean quoted = false;
                for (; end < line.length(); end++) {
                    char d = line.charAt(end);
                    if (d == '"' && line.charAt(end - 1) != '\\') quoted = !quoted;
                    if (!quoted && (d == '{' || d == '[')) depth++;
                    if (!quoted && (d == '}' || d == ']') && --depth == 0) break;
                }
                out.add(line.substring(i, ++end));
            } else if (c == '"') {
                end = line.indexOf('"', i + 1);
                out.add(line.substring(i + 1, end++));
            } else {
                while (end < line.length() && line.charAt(end) != ' ') end++;
                out.add(line.substring(i, end));
            }
            i = end;
        }
        return out;
    }
}
