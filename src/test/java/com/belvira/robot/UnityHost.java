/*
 * Plays Unity's part, and Android's around it, for MainActivity under Robolectric: it starts the
 * SDK server stand-in, launches MainActivity, calls CallMethod, idles the main looper until
 * answers arrive, reads the replies that the Unity stand-in prints, starts each screen that the
 * SDK asks for as Android would, and hands a finished screen's result back to the one that asked.
 */
package com.belvira.robot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alvinex.sdk.callback.SdkCallbackManager;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.constant.SdkThemeEnum;
import com.alvinex.sdk.engine.GameSdkManager;
import com.alvinex.sdk.engine.UserDataCacheEngine;
import com.alvinex.sdk.engine.WeChatEngine;
import com.alvinex.sdk.ui.RealNameCertificationActivity;
import com.alvinex.sdk.utils.SPUtils;
import com.alvinex.sdkserver.SdkServer;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class UnityHost {

    /** What Unity received: the opt code and the inner reply, holding Result and Extra. */
    public static class Reply {
        public final int optCode;
        public final JSONObject body;

        Reply(int optCode, JSONObject body) {
            this.optCode = optCode;
            this.body = body;
        }

        public int result() {
            return body.optInt("Result");
        }

        public JSONObject extra() throws JSONException {
            String extra = body.getString("Extra");
            return extra.isEmpty() ? new JSONObject() : new JSONObject(extra);
        }
    }

    public final SdkServer server;
    public final MainActivity main;
    /** The screens on top of MainActivity, the newest last. */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Intents that no screen of the app answers, such as a URL to view. */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** Each line that the Unity stand-in printed: UnitySendMessage object=.. method=.. message=.. */
    public final List<String> unityMessages = new CopyOnWriteArrayList<>();
    private final List<Reply> replies = new CopyOnWriteArrayList<>();
    private final List<Activity> parents = new ArrayList<>();
    private final List<Intent> screenIntents = new ArrayList<>();
    private final PrintStream originalOut = System.out;
    private final Thread.UncaughtExceptionHandler originalCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final boolean printScreens;
    private volatile long events;

    private UnityHost(String appsJson, boolean printScreens) throws IOException {
        this.printScreens = printScreens;
        resetSdk();
        server = appsJson == null ? SdkServer.start(port()) : SdkServer.start(port(), appsJson);
        System.setOut(new PrintStream(new LineTap(originalOut), true, StandardCharsets.UTF_8));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!printScreens) {
            main.CallMethod(SHSDKOptCode.BindUnityToAndroid, "UnityReceiver");
        }
    }

    /** A host with the SDK server's shipped data. */
    public static UnityHost start() throws IOException {
        return new UnityHost(null, false);
    }

    /** A host whose SDK server serves the given apps data. */
    public static UnityHost start(String appsJson) throws IOException {
        return new UnityHost(appsJson, false);
    }

    /** A host that prints the name of each screen it starts, and leaves binding to its caller. */
    public static UnityHost startPrinting() throws IOException {
        return new UnityHost(null, true);
    }

    /** The shipped apps data with fields of its first app replaced: key, value, key, value... */
    public static String appsWith(Object... keysAndValues) throws IOException, JSONException {
        try (InputStream in = UnityHost.class.getResourceAsStream("/sdk_server_apps.json")) {
            JSONArray apps = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < keysAndValues.length; i += 2) {
                apps.getJSONObject(0).put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return apps.toString();
        }
    }

    public void stop() {
        System.setOut(originalOut);
        // InitSDK wraps the process-wide crash handler; the next test starts from the same one.
        Thread.setDefaultUncaughtExceptionHandler(originalCrashHandler);
        server.stop();
    }

    /** The port of the SDK server's base URL, the setting that ships with the app. */
    public static int port() throws IOException {
        Properties settings = new Properties();
        settings.load(UnityHost.class.getResourceAsStream("/sdk_server.properties"));
        return URI.create(settings.getProperty("base_url")).getPort();
    }

    public void call(int optCode, String json) {
        main.CallMethod(optCode, json);
    }

    /** Calls CallMethod and waits for Unity's reply under that opt code. */
    public Reply callAndAwait(int optCode, String json) {
        call(optCode, json);
        return awaitReply(optCode);
    }

    /** Waits for the next reply under optCode that no earlier call took, and takes it. */
    public Reply awaitReply(int optCode) {
        Reply[] found = new Reply[1];
        settle(() -> {
            for (Reply reply : replies) {
                if (reply.optCode == optCode) {
                    found[0] = reply;
                    replies.remove(reply);
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("Unity got no reply under OptCode " + optCode);
        }
        return found[0];
    }

    /** The replies not yet taken. */
    public List<Reply> pendingReplies() {
        settle(() -> false, 300);
        return new ArrayList<>(replies);
    }

    /** Inits, logs in by one click and certifies the new user; returns Unity's Login reply. */
    public Reply initAndLogIn() {
        if (callAndAwait(SHSDKOptCode.InitSDK, "").result() != 1) {
            throw new AssertionError("init failed");
        }
        call(SHSDKOptCode.Login, "");
        Activity certify = awaitScreen(RealNameCertificationActivity.class);
        UnityHost.<EditText>view(certify, "et_input_name").setText("张三");
        UnityHost.<EditText>view(certify, "et_input_idcard").setText("11010519491231002X");
        view(certify, "tv_certification_start").performClick();
        return awaitReply(SHSDKOptCode.Login);
    }

    /** WeChat's answer as WeChat sends it: through its message channel, from its own package, to entryActivity. */
    public void answerAsWeChat(BaseResp resp, Class<? extends Activity> entryActivity) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // WeChat names the alias <package>.wxapi.<entry>, which Android resolves to this class.
        args.targetClassName = entryActivity.getName();
        args.content = "weixin://sendresp?appid=" + WeChatEngine.getInstance().getAppId();
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        if (!MMessageActV2.send(weChat, args)) {
            throw new AssertionError("WeChat's answer was not sent");
        }
    }

    /** The view with that id name in the activity, as the SDK finds it; null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : (T) activity.findViewById(id);
    }

    /** Waits until a screen of that class is on top, and returns it. */
    public <T extends Activity> T awaitScreen(Class<T> type) {
        if (!settle(() -> top() != null && type.isInstance(top()))) {
            throw new AssertionError("no " + type.getSimpleName() + " on top; top is " + top());
        }
        return type.cast(top());
    }

    /** The screen on top, or null when only MainActivity is open. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Idles until neither a reply nor a screen has come for a second, for up to ten seconds. */
    public void settleQuietly() {
        long[] last = {events, System.currentTimeMillis()};
        settle(() -> {
            if (events != last[0]) {
                last[0] = events;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        });
    }

    /** Idles until done answers true, for up to ten seconds. */
    public boolean settle(BooleanSupplier done) {
        return settle(done, 10_000);
    }

    public boolean settle(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startRequestedScreens() | closeFinishedScreens();
            if (changed) {
                events++;
            }
            if (!changed && done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (!changed) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    private boolean startRequestedScreens() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started = true;
            if (intent.getComponent() == null) {
                outsideIntents.add(intent);
                continue;
            }
            Activity parent = top() != null ? top() : main;
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (printScreens) {
                originalOut.println("Screen started: " + type.getName());
            }
            parents.add(parent);
            screenIntents.add(intent);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            screens.add(screen);
            screen.setup();
        }
        return started;
    }

    private boolean closeFinishedScreens() {
        boolean closed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i).get();
            if (!screen.isFinishing()) {
                continue;
            }
            closed = true;
            screens.remove(i).pause().stop().destroy();
            Activity parent = parents.remove(i);
            Intent request = screenIntents.remove(i);
            try {
                shadowOf(parent).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            } catch (RuntimeException notForResult) {
                // The screen was started without asking for a result.
            }
        }
        return closed;
    }

    /** Clears the SDK's process-wide state, as a new process would have it. */
    private static void resetSdk() {
        clear(GameSdkManager.class, "gameSdkManager");
        clear(SdkCallbackManager.class, "sdkCallbackManager");
        clear(UserDataCacheEngine.class, "userDataCacheEngine");
        clear(WeChatEngine.class, "weChatEngine");
        clear(SPUtils.class, "instance");
        clear(PhoneNumberAuthHelper.class, "helper");
        clear(TapLoginHelper.class, "clientId");
        clear(TapLoginHelper.class, "callback");
        clear(UnityMessageTool.class, "RecObjName");
        try {
            clear(Class.forName("com.alvinex.sdk.engine.SdkInitEngine"), "sdkInitEngine");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        CommonData.INSTANCE.setApplication(null);
        CommonData.INSTANCE.setAppId(null);
        CommonData.INSTANCE.setChannelId(null);
        CommonData.INSTANCE.setPackageId(null);
        CommonData.INSTANCE.setInitSdkBean(null);
        CommonData.INSTANCE.setPhoneLoginSecretInfo(null);
        CommonData.INSTANCE.setSdkThemeEnum(SdkThemeEnum.YELLOW);
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Passes output through line by line and keeps each reply that the Unity stand-in printed. */
    private class LineTap extends OutputStream {
        private final PrintStream out;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineTap(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = line.toString(StandardCharsets.UTF_8);
            line.reset();
            out.println(text);
            if (!text.startsWith("UnitySendMessage ")) {
                return;
            }
            unityMessages.add(text);
            String marker = " method=" + UnityMethodUtils.OptCode + " message=";
            int at = text.indexOf(marker);
            if (at >= 0) {
                try {
                    JSONObject outer = new JSONObject(text.substring(at + marker.length()));
                    replies.add(new Reply(outer.getInt(UnityMethodUtils.OptCode),
                            new JSONObject(outer.getString(UnityMethodUtils.Extra))));
                    events++;
                } catch (JSONException e) {
                    throw new AssertionError(text, e);
                }
            }
        }
    }
}
