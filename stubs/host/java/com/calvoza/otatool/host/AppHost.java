/*
 * Plays a line-per-step script against the app in Robolectric and handles part of what Android's
 * system would do itself: it keeps its own activity stack, sends keys and clicks straight to views
 * and dialogs, and moves only the main looper's clock.
 */
package com.calvoza.otatool.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoza.otatool.ui.application.ToolApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The start (a host stand-in): runs the app in Robolectric as a user would, with {@link FakeWatch}es
 * and the {@link OtaServer}, playing steps one a line ({@code #} comments); an unknown id or step
 * throws AssertionError.
 * <pre>
 * watch MAC NAME ID VERSION [compress] [RSSI]   a watch advertises (ID: 4 hex digits)
 * image 1|2 VERSION     the server holds a firmware (1) or gallery (2) image
 * refuse MAC            the server refuses upgrade/info for MAC (403)
 * start                 launches the launcher activity
 * tap ID                clicks the view of that id name (toolbar too: fl_toolbar_left)
 * type ID TEXT          sets a field's text
 * pick ID POSITION      selects a Spinner item
 * row ID POSITION [CHILD]   clicks a RecyclerView row or the view CHILD in it
 * dialog positive|negative  clicks a button of the dialog on top
 * back                  presses the back key
 * wait SECONDS          the app's clock moves on; what falls due runs
 * screen                prints activity, texts with ids, rows, dialog, toast, intents for other apps
 * shot FILE.png         draws the window
 * watches               prints the watches and the server's recorded successes
 * </pre>
 * In a test with {@code @Config(application = AppHost.HostApp.class)}: {@code host = new AppHost();
 * host.run("...")}, then check {@link #watch}, {@link #server}, {@link #activity}, {@link #screen}
 * and {@link #close()}. Run alone it plays -Dscript (default stubs/host/start.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** The phone before the app starts: BLE on, permissions granted, location on, server up. */
    public static class HostApp extends ToolApplication {
        static OtaServer server;
        static final AtomicInteger rxWork = new AtomicInteger();
        /** Held so its level stays set: the app logs every request. */
        static final Logger HTTP_LOG = Logger.getLogger(OkHttpClient.class.getName());

        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            try {
                // Unlike a phone, every permission the manifest requests is granted before the app
                // starts, so no runtime permission prompt is ever shown.
                shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
                server = new OtaServer();
            } catch (PackageManager.NameNotFoundException | IOException e) {
                throw new IllegalStateException(e);
            }
            // One shared storage as on a phone, for isExternalStorageManager, FileProvider and logs;
            // a new one for each app, so no files outlive a test.
            Path storage = ShadowEnvironment.addExternalDir("emulated" + System.nanoTime()).toPath();
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
            shadowOf(getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    getApplicationInfo().uid, getPackageName(), AppOpsManager.MODE_ALLOWED);
            LocationManager location = getSystemService(LocationManager.class);
            shadowOf(location).setLocationEnabled(true);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            System.setProperty("ota.service", server.url());
            // The app's requests run on RxJava threads: count that work so settle() waits for it.
            rxWork.set(0);
            RxJavaPlugins.setScheduleHandler(r -> {
                rxWork.incrementAndGet();
                return () -> {
                    try {
                        r.run();
                    } finally {
                        rxWork.decrementAndGet();
                    }
                };
            });
            HTTP_LOG.setLevel(Level.WARNING);
            // Retrofit calls back on the main thread only on Android's VM; OkHttp keeps the JVM's.
            okhttp3.internal.platform.Platform.get();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new Retrofit.Builder();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            super.onCreate();
        }
    }

    private final List<FakeWatch> watches = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> otherApps = new ArrayList<>();
    private int toasts;
    private String lastScreen = "";

    @Test
    public void start() throws IOException {
        try {
            run(new String(Files.readAllBytes(Paths.get(System.getProperty("script", "stubs/host/start.txt")))));
        } finally {
            close();
        }
    }

    public void run(String script) {
        for (String line : script.split("\n")) {
            step(line);
        }
    }

    public void step(String line) {
        String l = line.replaceAll("#.*", "").trim();
        if (l.isEmpty()) {
            return;
        }
        System.out.println("> " + l);
        String[] a = l.split("\\s+");
        int n = a.length;
        String cmd = a[0] + "/" + n;
        if (a[0].equals("watch") && n >= 5) {
            boolean compress = l.contains(" compress");
            String rssi = a[n - 1].startsWith("-") ? a[n - 1] : "-50";
            watches.add(new FakeWatch(a[1], a[2], a[3], a[4], compress, Integer.parseInt(rssi)));
        } else if (cmd.equals("image/3")) {
            server().putImage(Integer.parseInt(a[1]), a[2]);
        } else if (cmd.equals("refuse/2")) {
            server().refuse(a[1]);
        } else if (cmd.equals("start/1")) {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            check(launch != null, "the manifest names no launcher activity");
            open(launch);
        } else if (cmd.equals("tap/2")) {
            click(find(a[1]));
        } else if (a[0].equals("type") && n >= 2) {
            View v = find(a[1]);
            check(v instanceof EditText, a[1] + " is no text field");
            v.requestFocus();
            ((EditText) v).setText(n > 2 ? l.split("\\s+", 3)[2] : "");
        } else if (cmd.equals("pick/3")) {
            View v = find(a[1]);
            int position = Integer.parseInt(a[2]);
            check(v instanceof Spinner && position < ((Spinner) v).getCount(), a[1] + " has no item " + position);
            ((Spinner) v).setSelection(position);
        } else if (cmd.equals("row/3") || cmd.equals("row/4")) {
            View v = find(a[1]);
            check(v instanceof RecyclerView, a[1] + " is no list");
            int position = Integer.parseInt(a[2]);
            ((RecyclerView) v).scrollToPosition(position);
            settle();
            RecyclerView.ViewHolder row = ((RecyclerView) v).findViewHolderForAdapterPosition(position);
            check(row != null, a[1] + " shows no row " + position);
            View target = n == 3 ? row.itemView : row.itemView.findViewById(id(a[3]));
            check(target != null, "row " + position + " has no " + a[n - 1]);
            click(target);
        } else if (cmd.equals("dialog/2") && a[1].matches("positive|negative")) {
            Dialog d = top();
            int which = a[1].equals("positive") ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE;
            View button = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : null;
            check(button != null && button.isShown(), "no dialog with a " + a[1] + " button");
            button.performClick();
        } else if (cmd.equals("back/1")) {
            Window.Callback to = top() != null ? top() : activity();
            check(to != null, "the app is closed");
            to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (cmd.equals("wait/2")) {
            // Only the main looper's clock moves, in steps of at most 100 ms, and after each step
            // every watch advertises again, so a scan sees one result per watch per step instead
            // of a continuous stream of advertisements.
            for (long left = (long) (Double.parseDouble(a[1]) * 1000); left > 0; left -= 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                announce();
                settle();
            }
        } else if (cmd.equals("screen/1")) {
            System.out.print(screenText());
        } else if (cmd.equals("shot/2")) {
            shot(a[1]);
        } else if (cmd.equals("watches/1")) {
            for (FakeWatch w : watches) {
                System.out.println("  watch " + w);
            }
            for (String s : server().successes()) {
                System.out.println("  server success " + s);
            }
        } else {
            throw new AssertionError("unknown step: " + l);
        }
        announce();
        settle();
    }

    public FakeWatch watch(String mac) {
        for (FakeWatch w : watches) {
            if (w.mac.equalsIgnoreCase(mac)) {
                return w;
            }
        }
        return null;
    }

    public OtaServer server() {
        return HostApp.server;
    }

    /** The activity on top; null once the app is closed. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** What the last {@code screen} step printed. */
    public String screen() {
        return lastScreen;
    }

    /** Closes the app's activities and stops the server. */
    public void close() {
        while (!stack.isEmpty()) {
            end(stack.remove(stack.size() - 1));
        }
        server().stop();
    }

    private static void check(boolean ok, String failure) {
        if (!ok) {
            throw new AssertionError(failure);
        }
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        check(id != 0, "unknown id: " + name);
        return id;
    }

    /** The view with that id name, in the dialog on top or else in the activity. */
    private View find(String name) {
        int id = id(name);
        Dialog d = top();
        View v = d == null ? null : d.getWindow().getDecorView().findViewById(id);
        if (v == null && activity() != null) {
            v = activity().getWindow().getDecorView().findViewById(id);
        }
        check(v != null, "no " + name + " on the screen");
        return v;
    }

    private void click(View v) {
        check(v.isShown(), name(v.getId()) + " is not on the screen");
        if (v.isEnabled()) {
            v.performClick();
        } else {
            System.out.println("  (" + name(v.getId()) + " is disabled)");
        }
    }

    private static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void announce() {
        for (FakeWatch w : watches) {
            w.announce();
        }
    }

    /** Runs what is due now and lets worker threads (connect, HTTP) hand results to the main thread. */
    private void settle() {
        OkHttpClient http = (OkHttpClient) ((ToolApplication) RuntimeEnvironment.getApplication()).getRetrofit().callFactory();
        for (int round = 0; round < 3000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (round >= 2 && http.dispatcher().runningCallsCount() == 0 && HostApp.rxWork.get() <= 0) {
                return;
            }
            LockSupport.parkNanos(3_000_000);
        }
    }

    /** Shows the activities the app started and drops the finished ones, as the system would. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                open(i);
            } else {
                // Unlike Android, an intent for another package is never resolved or launched; it
                // is only recorded as text for the next screen step, and the app's activity stays
                // on top.
                otherApps.add(i.getAction() + (i.getData() != null ? " " + i.getData() : "") + (i.getType() != null ? " " + i.getType() : ""));
            }
        }
        int size = stack.size();
        stack.removeIf(c -> c.get().isFinishing() && end(c));
        if (stack.size() < size && !stack.isEmpty() && !state(stack.get(stack.size() - 1)).isAtLeast(Lifecycle.State.RESUMED)) {
            // As on Android, the activity left on top is restarted and resumed once the one above
            // it finishes, but here only on a pass that removed at least one finished activity.
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> c) {
        return ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
    }

    private static boolean end(ActivityController<? extends Activity> c) {
        if (state(c).isAtLeast(Lifecycle.State.RESUMED)) {
            c.pause();
        }
        if (state(c).isAtLeast(Lifecycle.State.STARTED)) {
            c.stop();
        }
        c.destroy();
        return true;
    }

    /**
     * Unlike Android, every intent for the app's own package pushes a new activity instance:
     * launch modes and flags such as single-top or clear-top are not applied, and no activity
     * result is delivered back to the activity below.
     */
    private void open(Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && state(below).isAtLeast(Lifecycle.State.RESUMED)) {
            below.pause();
        }
        try {
            stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent().getClassName());
        }
        if (below != null && state(below).isAtLeast(Lifecycle.State.STARTED)) {
            below.stop();
        }
        follow();
    }

    private static String name(int id) {
        try {
            return id == View.NO_ID ? "-" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    /** The visible texts of a view tree as "id: text"; a RecyclerView as its rows. */
    @SuppressWarnings("unchecked")
    private void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = name(v.getId());
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) v).getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            out.add(id + ": " + count + " rows");
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder row = ((RecyclerView) v).findViewHolderForAdapterPosition(i);
                if (row == null) {
                    row = adapter.createViewHolder((RecyclerView) v, adapter.getItemViewType(i));
                    adapter.bindViewHolder(row, i);
                }
                List<String> cells = new ArrayList<>();
                texts(row.itemView, cells);
                out.add("  " + id + "[" + i + "] " + String.join(" | ", cells));
            }
        } else if (v instanceof Spinner) {
            out.add(id + ": " + ((Spinner) v).getSelectedItem());
        } else if (v instanceof CompoundButton) {
            out.add(id + ": [" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] " + text);
        } else if (v instanceof EditText) {
            out.add(id + ": \"" + text + "\"");
        } else if (text.length() > 0) {
            out.add(id + ": " + text);
        } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            out.add(id + ": " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String screenText() {
        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<>();
        Activity a = activity();
        if (a == null) {
            sb.append("  (the app is closed)\n");
        } else {
            sb.append("  == ").append(a.getClass().getSimpleName());
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                sb.append(f.isVisible() ? " / " + f.getClass().getSimpleName() : "");
            }
            sb.append('\n');
            texts(a.getWindow().getDecorView(), out);
        }
        Dialog d = top();
        if (d != null) {
            List<String> texts = new ArrayList<>();
            texts(d.getWindow().getDecorView(), texts);
            out.add("dialog: " + String.join(" | ", texts));
        }
        if (ShadowToast.getLatestToast() != null) {
            out.add("toast" + (ShadowToast.shownToastCount() > toasts ? ": " : " (earlier): ") + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
        }
        for (String s : otherApps) {
            out.add("intent for another app: " + s);
        }
        otherApps.clear();
        for (String s : out) {
            sb.append("  ").append(s).append('\n');
        }
        lastScreen = sb.toString();
        return lastScreen;
    }

    private void shot(String file) {
        check(activity() != null, "the app is closed");
        View decor = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top() != null) {
            View dialog = top().getWindow().getDecorView();
            // The dialog is drawn centred over the activity with no dimming behind it, whereas
            // Android places a dialog window by its gravity and layout attributes and dims what
            // lies behind by default.
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError("cannot write " + file, e);
        }
        System.out.println("  " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + file);
    }
}
