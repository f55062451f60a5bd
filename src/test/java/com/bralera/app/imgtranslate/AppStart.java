/*
 * Runs the app under Robolectric as an interactive session. run starts StubServer and launches the
 * launcher activity, then loops over commands. After each command, settle lets the looper and
 * background threads progress until the screen stops changing, and show prints the screen and
 * saves it. The stack list mirrors Android's back stack: start pushes, step pops finished
 * activities and routes their results, and started sorts new intents into app activities,
 * permission requests and other apps. The permission and outside fields hold a pending system
 * dialog or outside app, which tap, back and pick answer and which block ordinary taps.
 */
package com.bralera.app.imgtranslate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command's host (not a test: surefire's default names don't match it; ./start runs it).
 * It starts the stand-in server and launches the launcher activity under Robolectric as Android
 * would, starts each activity another one starts, returns to the one below when one finishes,
 * and reads commands (tap NAME, type NAME TEXT, back, pick FILE), one a line, from standard input
 * or from the file named as its argument. After the launch and after each command it prints the
 * screen and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * started compares an intent's action with this to tell a permission request apart from other
     * outside intents.
     */
    private static final String PERMISSION_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";

    public static void main(String[] args) {
        if (args.length > 0) {
            // Passes the input path through a system property, since JUnit calls the run method
            // without arguments.
            System.setProperty("appstart.input", args[0]);
        }
        // Runs only the run method, through JUnit, so the Robolectric runner sets up the Android
        // environment. The exit status is 0 only when it passes.
        Result result = new JUnitCore().run(Request.method(AppStart.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * One activity on the simulated back stack. It holds the controller that drives its lifecycle,
     * the activity that started it for a result (null for a plain start), the intent used to
     * deliver that result, and whether it was stopped because another activity was started above
     * it.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent request;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    /**
     * Index 0 is the bottom and the last entry is the top; the session ends when the list is
     * empty.
     */
    private final List<Entry> stack = new ArrayList<>();
    /** An activity of another app that was started for a result and waits for `pick` or `back`. */
    private Intent outside;
    private Activity outsideCaller;
    /** The system's permission dialog, waiting for 允许 or 拒绝. */
    private Intent permission;
    private Activity permissionCaller;
    /**
     * toasts and mediaInserts count what show has already printed, so each toast and content
     * insert appears once. screens numbers both the printed screens and the PNG files.
     */
    private int toasts;
    private int mediaInserts;
    private int screens;

    @Test
    public void run() throws Exception {
        StubServer.start();
        new File("target/screens").mkdirs();
        // Uses the package manager's launch intent with NEW_TASK, as a launcher would. start
        // pushes it with no caller.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launch, null);
        settle();
        show("launch");
        String path = System.getProperty("appstart.input");
        // An absent or empty property means commands are read from standard input.
        BufferedReader in = new BufferedReader(path == null || path.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(path));
        String line;
        // Stops when the input ends or when the last activity has closed.
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are neither run nor echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println();
            System.out.println("> " + line);
            try {
                command(line);
            } catch (IllegalArgumentException e) {
                System.out.println("!! " + e.getMessage());
            }
            settle();
            show(line);
        }
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
        }
    }

    private void command(String line) throws IOException {
        // Splits into at most three parts, so for "type note hello world" parts[2] is "hello
        // world". tap and pick instead take everything after the command word, so names and paths
        // may contain spaces.
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "tap":
                need(parts, 2);
                tap(line.substring(4).trim());
                break;
            case "type":
                need(parts, 3);
                View view = find(parts[1]);
                if (!(view instanceof EditText)) {
                    throw new IllegalArgumentException("no text field " + parts[1]);
                }
                // Focuses the field first, as a user would, then replaces its whole text.
                view.requestFocus();
                ((EditText) view).setText(parts[2]);
                break;
            case "back":
                back();
                break;
            case "pick":
                need(parts, 2);
                pick(new File(line.substring(5).trim()));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + parts[0] + " (tap, type, back, pick)");
        }
    }

    private static void need(String[] parts, int count) {
        if (parts.length < count) {
            throw new IllegalArgumentException("missing argument");
        }
    }

    // ---- the activity stack ----

    private Activity top() {
        // Returns null when the stack is empty, otherwise the top entry's activity.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Follows Android's order: the current top is paused, the new activity is created, started and
     * resumed by setup, and only then is the one below stopped.
     */
    private void start(Intent intent, Activity caller) {
        Class<? extends Activity> type;
        try {
            // The intent must name an explicit component. A missing class becomes
            // IllegalStateException, which run does not catch, so it ends the session as a
            // failure.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // An entry that is already stopped is neither paused nor stopped again.
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, intent));
        controller.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Lets the app run: the main looper's clock follows real time while background work goes on. */
    private void settle() throws InterruptedException {
        // Each round advances the main looper by 100 ms of simulated time, handles activity starts
        // and finishes, then sleeps 100 ms of real time so background threads such as
        // TranslateTask can move on. Ten unchanged rounds in a row, about a second, end the wait;
        // so does an empty stack or 20 seconds overall.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        String last = "";
        while (!stack.isEmpty() && quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = step();
            Thread.sleep(100);
            String now = signature();
            // Any change to the stack or to the screen signature resets the quiet count.
            if (changed || !now.equals(last)) {
                quiet = 0;
                last = now;
            } else {
                quiet++;
            }
        }
    }

    private boolean step() {
        boolean changed = false;
        Activity top = top();
        // Drains the top activity's for-result starts first, so each intent from the
        // application-wide queue below can be checked against them.
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        ShadowActivity.IntentForResult r;
        while (top != null && (r = shadowOf(top).getNextStartedActivityForResult()) != null) {
            forResult.add(r);
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            boolean isForResult = false;
            for (ShadowActivity.IntentForResult each : forResult) {
                // a tab's activity starts through its group: a plain start is recorded with request code -1
                isForResult |= each.requestCode >= 0 && (each.intent == intent || each.intent.filterEquals(intent));
            }
            started(intent, isForResult, top);
        }
        // Walks from the top down so that removing an entry doesn't shift indexes still to be
        // visited. Several finished activities are all removed in one step.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            // An entry that is already stopped only needs destroy.
            if (!entry.stopped) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
            stack.remove(i);
            // The result goes to the caller only if it is not finishing. It uses the intent stored
            // in the Entry and the finished activity's result code and data; plain starts have no
            // caller, so their results are dropped.
            if (entry.caller != null && !entry.caller.isFinishing()) {
                shadowOf(entry.caller).receiveResult(entry.request, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            // Only removing the top brings back the one below, which is restarted if it was
            // stopped and then resumed. If A started B for a result and B finishes, B is
            // destroyed, A receives the result, and A is restarted and resumed.
            if (wasTop && !stack.isEmpty()) {
                Entry back = stack.get(stack.size() - 1);
                if (back.stopped) {
                    back.controller.restart();
                    back.stopped = false;
                }
                back.controller.resume();
            }
        }
        return changed;
    }

    private void started(Intent intent, boolean forResult, Activity top) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Intents for this app's own components are launched. The top becomes the caller only when
        // the start was for a result.
        if (intent.getComponent() != null && pkg.equals(intent.getComponent().getPackageName())) {
            start(intent, forResult ? top : null);
            System.out.println("(started " + intent.getComponent().getShortClassName() + ")");
            return;
        }
        // a tab's activity gets its results itself (Robolectric records its group's starts with no target)
        Activity child = top instanceof ActivityGroup
                ? ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity() : null;
        // A permission request is checked before the for-result case. When the top is an
        // ActivityGroup, the waiting caller is its current tab activity; otherwise it is the top
        // itself.
        if (PERMISSION_ACTION.equals(intent.getAction())) {
            permission = intent;
            permissionCaller = child != null ? child : top;
        } else if (forResult) {
            outside = intent;
            outsideCaller = child != null ? child : top;
            System.out.println("(another app was started for a result: " + intent + "; answer with pick FILE or back)");
        } else {
            System.out.println("(another app was started: " + intent + ")");
        }
    }

    private void back() {
        // Answers the innermost waiting thing first. A pending permission is denied, then a
        // waiting outside app is cancelled with no data. Otherwise the topmost dialog or popup
        // gets a back key down and up, or, with no dialog, the activity gets onBackPressed.
        if (permission != null) {
            answerPermission(false);
        } else if (outside != null) {
            shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_CANCELED, null);
            outside = null;
        } else {
            List<View> windows = windows();
            View topWindow = windows.get(windows.size() - 1);
            if (windows.size() > 1) {
                topWindow.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                topWindow.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                top().onBackPressed();
            }
        }
    }

    private void pick(File file) throws IOException {
        if (outside == null) {
            throw new IllegalArgumentException("no other app is waiting for a file");
        }
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file " + file);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Intent data = null;
        // For a camera request the bytes go where EXTRA_OUTPUT points: written straight to a file
        // URI, or registered for a content URI. The result then carries no data intent.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction())) {
            Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null && "file".equals(output.getScheme())) {
                try (OutputStream out = new FileOutputStream(output.getPath())) {
                    out.write(bytes);
                }
            } else if (output != null) {
                serve(output, bytes);
            }
        } else {
            // a document pick answers a document's Uri (its last segment names the file), the gallery a picture's
            Uri uri = Intent.ACTION_GET_CONTENT.equals(outside.getAction())
                    ? Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F" + Uri.encode(file.getName()))
                    : Uri.parse("content://media/external/images/media/" + (1000 + screens));
            serve(uri, bytes);
            data = new Intent().setData(uri);
        }
        Intent request = outside;
        // Cleared before the result is delivered, so the pending state is gone even if the result
        // handler throws.
        outside = null;
        shadowOf(outsideCaller).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * The supplier is called on every open, so each openInputStream on that URI gets a fresh
     * stream over the same bytes.
     */
    private static void serve(Uri uri, byte[] bytes) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
    }

    private void answerPermission(boolean allow) {
        String[] names = permission.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // With no names the result arrays are empty.
        if (names == null) {
            names = new String[0];
        }
        // New int arrays hold 0, the value of PERMISSION_GRANTED, so only a denial needs filling.
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent data = new Intent();
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names);
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Intent request = permission;
        permission = null;
        // Delivers RESULT_OK with the names and results extras to the caller recorded in started.
        shadowOf(permissionCaller).receiveResult(request, Activity.RESULT_OK, data);
    }

    // ---- windows, views and taps ----

    /** The windows of the top activity (its own, then its dialogs and popups), bottom first. */
    private List<View> windows() {
        // Keeps visible, attached root views whose owner is the top activity. The activity's decor
        // view is then forced to index 0, so the first window is always the screen and the last is
        // the topmost dialog or popup.
        List<View> result = new ArrayList<>();
        Activity top = top();
        ShadowWindowManagerImpl wm = Shadow.extract(top.getWindowManager());
        for (View root : wm.getViews()) {
            if (root.getVisibility() == View.VISIBLE && owner(root) == top && root.isAttachedToWindow()) {
                result.add(root);
            }
        }
        if (result.isEmpty() || result.get(0) != top.getWindow().getDecorView()) {
            result.remove(top.getWindow().getDecorView());
            result.add(0, top.getWindow().getDecorView());
        }
        return result;
    }

    private static Activity owner(View root) {
        android.content.Context context = root.getContext();
        // Unwraps ContextWrappers until it reaches an Activity or a plain context. A tab's view
        // then climbs through its parent activities, so it resolves to the ActivityGroup on the
        // stack.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Robolectric's getParent() answers null; the embedding activity is in mParent.
            while (ReflectionHelpers.getField(activity, "mParent") != null) {
                activity = ReflectionHelpers.getField(activity, "mParent");
            }
            return activity;
        }
        return null;
    }

    private void tap(String name) {
        // While a permission request waits, only its two answer labels are accepted.
        if (permission != null) {
            if (name.equals("允许") || name.equals("拒绝")) {
                answerPermission(name.equals("允许"));
                return;
            }
            throw new IllegalArgumentException("the system asks for a permission: tap 允许 or 拒绝");
        }
        if (outside != null) {
            throw new IllegalArgumentException("another app is open: pick FILE or back");
        }
        View view = find(name);
        View item = view;
        // A view inside an AdapterView row is tapped as an item click. The loop climbs to the row
        // whose parent is the adapter view and clicks that position, so list rows work without a
        // click listener of their own.
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
            return;
        }
        View target = view;
        // Otherwise it clicks the view or its nearest clickable ancestor, such as a label inside a
        // clickable layout.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isClickable()) {
            throw new IllegalArgumentException(name + " can't be tapped");
        }
        target.performClick();
    }

    private View find(String name) {
        List<View> windows = windows();
        // Searches only the topmost window, so an open dialog hides the screen behind it.
        View found = find(windows.get(windows.size() - 1), name);
        if (found == null) {
            throw new IllegalArgumentException("nothing called " + name + " on the screen");
        }
        return found;
    }

    /**
     * Depth-first search that returns the first match in child order. A view matches by resource
     * entry name, by trimmed text, or by exact content description. Hidden views and everything
     * below them are skipped.
     */
    private static View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (name.equals(idName(view)) || (view instanceof TextView && name.equals(((TextView) view).getText().toString().trim()))
                || (view.getContentDescription() != null && name.equals(view.getContentDescription().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // A view whose id has no resource entry name throws, and that is turned into null.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- the screen ----

    private String signature() {
        // Compared by settle between rounds. It covers the top class, the pending intents, the
        // toast count and the described view tree, so any visible change resets the quiet count.
        if (stack.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder(top().getClass().getName());
        text.append(permission).append(outside).append(ShadowToast.shownToastCount());
        for (View window : windows()) {
            describe(window, text, "");
        }
        return text.toString();
    }

    private void show(String after) throws IOException {
        if (stack.isEmpty()) {
            return;
        }
        Activity top = top();
        StringBuilder out = new StringBuilder();
        // screens is incremented before use, so the first screen is 1 and its PNG is 01.png.
        out.append("== screen ").append(++screens).append(" after ").append(after).append(": ")
                .append(top.getClass().getSimpleName());
        if (top instanceof ActivityGroup) {
            Activity child = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
            if (child != null) {
                out.append(" / ").append(child.getClass().getSimpleName());
            }
        }
        out.append('\n');
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            out.append(i == 0 ? "-- screen --" : "-- " + windowKind(window) + " --").append('\n');
            describe(window, out, "  ");
        }
        if (permission != null) {
            String[] names = permission.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            out.append("-- system: permission request --\n  ")
                    .append(names == null ? "" : String.join(", ", names)).append("\n  [允许] [拒绝]\n");
        }
        if (outside != null) {
            out.append("-- another app, waiting for a result --\n  ").append(outside).append('\n');
        }
        int count = ShadowToast.shownToastCount();
        // Only the latest toast's text is printed, even if several appeared since the previous
        // screen.
        if (count > toasts) {
            toasts = count;
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(top.getContentResolver()).getInsertStatements();
        // Prints only the insert statements recorded since the previous screen; mediaInserts keeps
        // the position reached.
        for (; mediaInserts < inserts.size(); mediaInserts++) {
            out.append("-- content insert: ").append(inserts.get(mediaInserts).getUri()).append(' ')
                    .append(inserts.get(mediaInserts).getContentValues()).append('\n');
        }
        File png = new File("target/screens", String.format("%02d.png", screens));
        save(windows, png);
        out.append("(saved ").append(png.getPath()).append(")");
        System.out.println(out);
    }

    private static String windowKind(View window) {
        String name = window.getClass().getName();
        // Any window whose class name lacks Popup is labelled dialog.
        return name.contains("Popup") ? "popup" : "dialog";
    }

    /**
     * Prints a text outline. An EditText appears as [id: text] and a CompoundButton with a check
     * box. Clickable text appears in angle brackets, and a clickable ImageView with an id as
     * <image>. Children of groups keep the same indent, so the output is flat.
     */
    private static void describe(View view, StringBuilder out, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (view instanceof EditText) {
                out.append(indent).append('[').append(id).append(": ").append(text).append(']');
            } else if (view instanceof CompoundButton) {
                out.append(indent).append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ").append(text);
            } else if (!text.isEmpty()) {
                out.append(indent).append(view.isClickable() ? "<" + text + ">" : text);
            } else {
                // A plain TextView with no text adds nothing, not even its id.
                return;
            }
            out.append(id != null ? "  #" + id : "").append('\n');
        } else if (view instanceof ImageView && id != null && view.isClickable()) {
            out.append(indent).append("<image>  #").append(id).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }

    private static void save(List<View> windows, File png) throws IOException {
        View base = windows.get(0);
        // At least 1×1, so createBitmap doesn't fail on a window that has not been laid out yet.
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (int i = 1; i < windows.size(); i++) {
            View window = windows.get(i);
            // Each dialog layer first dims everything drawn so far with translucent black, then
            // draws its window at its computed position.
            canvas.drawColor(0x66000000);
            int[] at = position(window, width, height);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Where a dialog or popup window sits: its layout params' gravity and offsets. */
    private static int[] position(View window, int width, int height) {
        // Centered by default: a 400×300 window on 1080×1920 sits at x 340, y 810. With BOTTOM
        // gravity and params.y 50, y becomes 1920 − 300 − 50 = 1570. TOP and LEFT use the offsets
        // directly.
        int x = (width - window.getWidth()) / 2;
        int y = (height - window.getHeight()) / 2;
        if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            int vertical = params.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = params.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
            if (vertical == android.view.Gravity.TOP) {
                y = params.y;
            } else if (vertical == android.view.Gravity.BOTTOM) {
                y = height - window.getHeight() - params.y;
            }
            if (horizontal == android.view.Gravity.LEFT) {
                x = params.x;
            }
        }
        return new int[] {x, y};
    }
}
