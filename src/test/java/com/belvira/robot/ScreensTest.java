/* Every SDK screen and the loading dialog open with the views and resources their code names. */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinex.sdk.bean.CheckUpdateBean;
import com.alvinex.sdk.ui.Cancellation.CancellationActivity;
import com.alvinex.sdk.ui.CodeLoginActivity;
import com.alvinex.sdk.ui.CustomWebActivity;
import com.alvinex.sdk.ui.MoreLoginTypeActivity;
import com.alvinex.sdk.ui.PrivacyPolicyActivity;
import com.alvinex.sdk.ui.QuickLoginActivity;
import com.alvinex.sdk.ui.RealNameCertificationActivity;
import com.alvinex.sdk.ui.StartPayActivity;
import com.alvinex.sdk.ui.UpdateActivity;
import com.alvinex.sdk.widget.LoadingDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = UnityHost.start();
        // Every test starts with the SDK initialised but nobody logged in.
        assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The names that the class's source passes to findViewByName. */
    private static List<String> viewNames(Class<?> type) throws IOException {
        // The path is relative, so the test has to run from the module root where src/main/java
        // is.
        String code = Files.readString(Path.of("src/main/java", type.getName().replace('.', '/') + ".java"));
        // The pattern accepts an optional first argument; findViewByName(view, "tv_title") and
        // findViewByName("tv_title") both yield tv_title.
        Matcher m = Pattern.compile("findViewByName\\((?:\\w+,\\s*)?\"(\\w+)\"\\)").matcher(code);
        List<String> names = new ArrayList<>();
        while (m.find()) {
            names.add(m.group(1));
        }
        // This guard stops a screen from passing with nothing checked when the pattern no longer
        // matches its source.
        assertFalse(type.getSimpleName() + " looks up no views", names.isEmpty());
        return names;
    }

    private static Bundle extras(String... keysAndValues) {
        Bundle extras = new Bundle();
        // Arguments come in key, value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    @Test
    public void everyScreenOpensWithEachViewItLooksUp() throws Exception {
        // Update 1 with a local URL is passed as a Parcelable, the extra under which
        // UpdateActivity is opened here.
        CheckUpdateBean update = new CheckUpdateBean();
        update.setUpdate(1);
        update.setUrl("http://127.0.0.1/");
        Bundle updateExtras = new Bundle();
        updateExtras.putParcelable("updateBean", update);
        // Insertion order matters: the last screen built, CancellationActivity, stays in screen
        // and hosts the loading dialog below.
        Map<Class<? extends Activity>, Bundle> screens = new LinkedHashMap<>();
        screens.put(PrivacyPolicyActivity.class, extras());
        screens.put(QuickLoginActivity.class, extras());
        screens.put(MoreLoginTypeActivity.class, extras());
        screens.put(CodeLoginActivity.class, extras("START_SEND_CODE_PHONE_KEY", "13800138000"));
        screens.put(RealNameCertificationActivity.class, extras());
        screens.put(StartPayActivity.class, extras("product_price", "6", "product_name", "金币"));
        screens.put(UpdateActivity.class, updateExtras);
        screens.put(CustomWebActivity.class, extras("value", "http://127.0.0.1/", "title", "用户协议"));
        screens.put(CancellationActivity.class, extras("uid", "1"));
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = null;
        for (Map.Entry<Class<? extends Activity>, Bundle> entry : screens.entrySet()) {
            Intent intent = new Intent(app, entry.getKey()).putExtras(entry.getValue());
            // setup runs create, start and resume; each screen gets only the extras listed above.
            screen = Robolectric.buildActivity(entry.getKey(), intent).setup().get();
            assertFalse(entry.getKey().getSimpleName() + " closed itself", screen.isFinishing());
            for (String name : viewNames(entry.getKey())) {
                assertNotNull(entry.getKey().getSimpleName() + " has no " + name, UnityHost.view(screen, name));
            }
        }
        // The dialog fragment has no Activity of its own, so its views are looked up in
        // requireView() by id name.
        LoadingDialogFragment loading = new LoadingDialogFragment();
        // The cast requires the last screen in the map to be an AppCompatActivity.
        loading.show(((AppCompatActivity) screen).getSupportFragmentManager(), "loading", "Please wait");
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : viewNames(LoadingDialogFragment.class)) {
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            assertNotNull("dialog_fragment_loading has no " + name, loading.requireView().findViewById(id));
        }
    }

    @Test
    public void everyResourceNamedInTheCodeExists() throws IOException {
        // A call such as getDrawableResource(ctx, "ic_back") is recorded as "drawable/ic_back",
        // the type/name form that getIdentifier accepts.
        Pattern byName = Pattern.compile("get(String|Style|Anim|Drawable|Color|Layout)Resource\\([^,]+,\\s*\"([\\w.]+)\"");
        // Names passed to a set...Path("name") call are checked as drawables.
        Pattern drawablePath = Pattern.compile("set\\w+Path\\(\"(\\w+)\"\\)");
        Application app = RuntimeEnvironment.getApplication();
        TreeSet<String> named = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().matches(".*\\.(java|kt)"))::iterator) {
                String code = Files.readString(file);
                for (Matcher m = byName.matcher(code); m.find(); ) {
                    named.add(m.group(1).toLowerCase() + "/" + m.group(2));
                }
                for (Matcher m = drawablePath.matcher(code); m.find(); ) {
                    named.add("drawable/" + m.group(1));
                }
            }
        }
        // More than 20 names must be found, so a pattern that silently stops matching fails the
        // test instead of passing with nothing checked.
        assertTrue(named.size() > 20);
        List<String> missing = new ArrayList<>();
        for (String name : named) {
            // With a null type, getIdentifier parses the type from the "type/name" string and
            // returns 0 when no such resource exists.
            if (app.getResources().getIdentifier(name, null, app.getPackageName()) == 0) {
                missing.add(name);
            }
        }
        // Comparing with an empty list makes a failure print every missing name at once.
        assertEquals(List.of(), missing);
    }

    @Test
    public void loadingDialogShowsItsTextWhileARequestRunsAndGoesAfter() {
        // Login on a fresh SDK leads to the certification screen, as in initAndLogIn.
        host.call(SHSDKOptCode.Login, "");
        RealNameCertificationActivity certify = host.awaitScreen(RealNameCertificationActivity.class);
        UnityHost.<TextView>view(certify, "et_input_name").setText("张三");
        // This ID number differs from the one initAndLogIn uses, and the server's refusal shows up
        // as the toast awaited below.
        UnityHost.<TextView>view(certify, "et_input_idcard").setText("110105194912310021");
        UnityHost.view(certify, "tv_certification_start").performClick();
        assertTrue(host.settle(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast())));
        // The latest dialog is the loading dialog shown while the certification request ran.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(certify.getResources().getIdentifier("tv_content", "id", certify.getPackageName()));
        assertEquals("Please wait", text.getText().toString());
        assertFalse("the dialog goes away after the request", dialog.isShowing());
        assertSame("the refused screen stays open", certify, host.top());

        // An empty text must not stop the dialog from showing.
        LoadingDialogFragment untitled = new LoadingDialogFragment();
        untitled.show(certify.getSupportFragmentManager(), "loading", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a dialog without text still shows", untitled.getDialog() != null && untitled.getDialog().isShowing());
    }
}
