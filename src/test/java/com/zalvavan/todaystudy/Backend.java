package com.zalvavan.todaystudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;

/** Test helpers: runs the main looper until the stand-in server's answers have arrived, and sets up accounts on it. */
public final class Backend {
    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /** A condition that may read the server. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** A user's step. */
    public interface Step {
        void run() throws Exception;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a second, long enough for the replies (or errors) of the requests made so far. */
    public static void letRepliesArrive() throws Exception {
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    /** Takes the step with the network down (each request fails to connect) and lets its errors arrive. */
    public static void offline(Step step) throws Exception {
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
            letRepliesArrive();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Shows the fragment in a bare activity, as the screens that host it do. */
    public static <F extends Fragment> F show(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Pulls the list down to refresh: the frame shows it is refreshing and its handler begins a refresh (its scroll animation would not end here). */
    public static void pullToRefresh(View frame) {
        ReflectionHelpers.setField(frame, "mStatus", PtrFrameLayout.PTR_STATUS_LOADING);
        ReflectionHelpers.setField(frame, "mLoadingStartTime", System.currentTimeMillis());
        PtrHandler handler = ReflectionHelpers.getField(frame, "mPtrHandler");
        handler.onRefreshBegin((PtrFrameLayout) frame);
    }

    /** Idles the main looper until the latest toast says text. */
    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A PNG picture of that size in the app's cache folder, as a camera or the album leaves one. */
    public static File picture(Context context, String name, int width, int height) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the album hands back when that picture is picked. */
    public static Intent picked(Context context, String name, int width, int height) throws IOException {
        return new Intent().setData(Uri.fromFile(picture(context, name, width, height)));
    }

    /** The activity that the activity started last. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A view of the popup window shown last. */
    public static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a list, headers left out. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** POSTs a form (name, value, name, value …) and gives the reply text. */
    public static String post(String url, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** The code of the last SMS that the stand-in server sent to the phone, read from its log. */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Paths.get("target/stub/server.log"), StandardCharsets.UTF_8)) {
            if (line.startsWith("SMS to " + phone + ": code ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Registers a new account with the SMS code sent to the phone and gives the server's session reply. */
    public static JSONObject register(String phone, String pwd) throws Exception {
        get("http://www.studyportal.example/getSmsCode.do?phone=" + phone + "&operateType=noPhone");
        return new JSONObject(post("http://www.studyportal.example/userRegisterSubmit.do", "phone", phone, "pwd", pwd, "code", smsCode(phone)));
    }

    /** GETs a URL and gives the reply text. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** Registers a new account and logs the app in with it, as LoginActivity does. */
    public static JSONObject loginApp() throws Exception {
        String phone = newPhone();
        JSONObject session = register(phone, "secret1");
        TodayStudyApplication.getApp().onLoginSuccessful(session.toString(), phone, "secret1");
        return session;
    }

    /** POSTs a form as the user of the session. */
    public static JSONObject postAs(JSONObject session, String url, String... form) throws Exception {
        String[] all = java.util.Arrays.copyOf(form, form.length + 4);
        all[form.length] = "nativeUserId";
        all[form.length + 1] = session.getString("userId");
        all[form.length + 2] = "nativePwd";
        all[form.length + 3] = session.getString("pwd");
        return new JSONObject(post(url, all));
    }

    public static JSONObject login(String phone, String pwd) throws Exception {
        return new JSONObject(post("http://www.studyhost.example/userLoginSubmit.do", "phone", phone, "pwd", pwd));
    }
}
