/*
 * Drives the app inside Robolectric as a whole device would. play starts the launcher and reads
 * one command per line; after each command, settle runs the main looper, launches the activities
 * and services the app asked for, and pops finished activities. The back stack is two parallel
 * lists, stack and requestCodes, which push, popFinished and restart keep at the same length and
 * index. Views are found through root, which picks the top window, and picture composes what the
 * screen shows, both to pace animations in settle and for shot files.
 */
package com.elnovia.jiyouappforandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The app's start outside the tests: Robolectric stands in for the device. It creates the
 * application, launches the manifest's launcher activity, and then does the host's part: it
 * launches each activity the app starts, hands results back, runs each service the app starts,
 * and lets time pass. A script (the first argument, one command a line) acts as the user:
 * tap ID [N] (the view or its Nth child), click TEXT, hold TEXT (a long press), item ID|CLASS
 * POSITION, scroll ID|CLASS POSITION, text ID TEXT (typed; an autocomplete box shows its
 * suggestions), date YYYY-MM-DD (set in the shown date dialog), search TEXT (typed into the search
 * box, then the keyboard's Search), end (to the end of the shown scroll view), drag LIST POS TO|out (a drag-sort list's row moved or flung out),
 * drop LIST POS ROW (a drag-sort list's row long-pressed and dropped on a row of the list beside it),
 * back, wait MS, restart (the launcher again, as a second start), shot FILE, texts. ID may be a
 * path PARENT/CHILD, CHILD an id name or a child's index; CLASS a widget class (the first shown
 * one). A shown drop-down or dialog is searched instead of its screen (a text scrolled off it is
 * brought on screen), new toasts are printed, the album holds three photos and the camera leaves
 * one. At the end it prints the visible texts of the top screen and writes its picture (the
 * screen with a shown dialog or drop-down over it) to target/screen.png. The device speaks
 * Chinese, as the app's users' phones do, and its tab hosts are the framework's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppRunner.SystemDrag.class, AppRunner.FrameworkTabHost.class, AppRunner.FrameworkTabSpec.class},
        qualifiers = "zh-rCN")
public class AppRunner {
    // Resource package that the script's id names are looked up in.
    private static final String ID_PACKAGE = "com.elnovia.jiyouappforandroid.ui";
    // Activities started and not yet finished, the top one last; each entry has its request code
    // at the same index in requestCodes.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // -1 marks an activity started without waiting for a result; popFinished only returns results
    // for codes of 0 or more.
    private final List<Integer> requestCodes = new ArrayList<>();
    // Reused screen buffer; picture allocates a new one only when the decor view's size changes.
    private Bitmap frame;

    public static void main(String[] args) throws Exception {
        // The test class runs in Robolectric's own class loader: a system property reaches it.
        System.setProperty("apprunner.script", args.length > 0 ? args[0] : "");
        // Only the test method run is executed, through the Robolectric runner named on the class,
        // so it gets its sandbox.
        Result result = new JUnitCore().run(Request.method(AppRunner.class, "run"));
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        }
        // Exit code 0 on success and 1 on any failure, so a calling script can tell the two apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("apprunner.script", "");
        // An empty or absent script still launches the app and prints the first screen.
        play(script.isEmpty() ? new ArrayList<String>() : Files.readAllLines(Paths.get(script)));
    }

    /** Starts the app and acts the script's lines (also from a test, against its stand-ins). */
    public void play(List<String> lines) throws Exception {
        // Native graphics set up their JNI constants on first use; done here on the main thread, as
        // a background image decode would otherwise be the first and abort the process.
        File png = File.createTempFile("warmup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap decoded = BitmapFactory.decodeFile(png.getPath());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(decoded, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)).drawCircle(1, 1, 1, paint);
        png.delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        // View animations move on as the windows are drawn (settle draws them), as on a phone; an
        // animation Robolectric ran apart from drawing left a removed page drawn over the next one.
        ShadowView.setUseRealViewAnimations(true);
        Application app = RuntimeEnvironment.getApplication();
        // The photos are created before launch, so the first screen that queries the MediaStore
        // already finds them.
        Album.fill(new File(app.getExternalFilesDir(null), "DCIM"), "相机", 3);
        // The manifest's launcher intent, kept for the restart command.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(launch, -1);
        settle();
        // Toasts seen so far; if one command shows two, only the latest is printed.
        int toasts = 0;
        for (String line : lines) {
            // Split into at most three parts so that a text argument keeps its spaces, e.g. "text
            // title a b c" gives the id "title" and the text "a b c".
            String[] cmd = line.trim().split(" ", 3);
            // Blank lines and lines starting with # are skipped without being echoed.
            if (cmd[0].isEmpty() || cmd[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Every command acts on the activity that is on top when the command starts.
            Activity top = top().get();
            switch (cmd[0]) {
                case "tap": // tap ID [N]: the view, or its Nth child
                    View tapped = find(top, cmd[1]);
                    (cmd.length > 2 ? ((ViewGroup) tapped).getChildAt(Integer.parseInt(cmd[2])) : tapped).performClick();
                    break;
                case "end":
                    ScrollView scroll = (ScrollView) find(top, v -> v instanceof ScrollView, "a scroll view");
                    // Scrolling to the child's full height reaches the bottom, since ScrollView
                    // clamps scrollTo to its range.
                    scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
                    break;
                case "click":
                    // substring(6) drops "click " and keeps the rest whole, spaces included.
                    tap(findText(root(top), line.trim().substring(6)));
                    break;
                case "hold":
                    View held = findText(root(top), line.trim().substring(5));
                    // A text view is seldom long-clickable itself, so the press goes to the
                    // nearest ancestor that is.
                    while (!held.isLongClickable()) {
                        held = (View) held.getParent();
                    }
                    held.performLongClick();
                    break;
                case "date":
                    String[] ymd = cmd[1].split("-");
                    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                    // DatePickerDialog months count from 0, so a script month of 3 is passed as 2.
                    picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                    picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
                    break;
                case "item":
                    AdapterView<?> list = list(top, cmd[1]);
                    int position = Integer.parseInt(cmd[2]);
                    // getChildAt counts only the rows laid out, from the first visible position:
                    // position 12 with first visible 10 is child 2.
                    View row = list.getChildAt(position - list.getFirstVisiblePosition());
                    if (row == null) { // not laid out (yet): the list's own item click
                        list.performItemClick(null, position, list.getItemIdAtPosition(position));
                    } else {
                        tap(row);
                    }
                    break;
                case "scroll":
                    // setSelection jumps the list to that position; it does not click the row.
                    list(top, cmd[1]).setSelection(Integer.parseInt(cmd[2]));
                    break;
                case "drag": // drag LIST POS TO: a drag-sort list's row moved to position TO, or flung out with TO = out
                    DragSortListView dslv = (DragSortListView) find(top, cmd[1]);
                    // cmd[2] holds "POS TO", so it is split again here.
                    String[] d = cmd[2].split(" ");
                    if (d[1].equals("out")) {
                        // Changes the list through the drag-sort list's own remove and move, with
                        // no touch events.
                        dslv.removeItem(Integer.parseInt(d[0]));
                    } else {
                        dslv.moveItem(Integer.parseInt(d[0]), Integer.parseInt(d[1]));
                    }
                    break;
                case "drop": // drop LIST POS ROW: a drag-sort list's row long-pressed, dropped on row ROW of the list beside it
                    DragSortListView source = (DragSortListView) find(top, cmd[1]);
                    String[] p = cmd[2].split(" ");
                    int from = Integer.parseInt(p[0]);
                    // Cleared first, so a clip from an earlier drag is never delivered if this
                    // long press starts none.
                    SystemDrag.clip = null;
                    // The long-press listener is called directly; a drag it starts reaches
                    // SystemDrag, which keeps the clip.
                    source.getOnItemLongClickListener().onItemLongClick(source,
                            source.getChildAt(from - source.getFirstVisiblePosition()), from, source.getItemIdAtPosition(from));
                    // The drop target is the first shown ListView that is not a drag-sort list.
                    AdapterView<?> target = (AdapterView<?>) find(top, v -> v instanceof ListView && !(v instanceof DragSortListView), "a list beside it");
                    // Only ACTION_DROP is sent, straight to the target row and carrying the kept
                    // clip; no enter or location events come before it.
                    target.getChildAt(Integer.parseInt(p[1]) - target.getFirstVisiblePosition()).dispatchDragEvent(DragEventBuilder.newBuilder()
                            .setAction(DragEvent.ACTION_DROP).setClipData(SystemDrag.clip).build());
                    break;
                case "text": // typed into the view, or the first input inside it
                    View field = find(top, cmd[1]);
                    TextView input = field instanceof TextView ? (TextView) field : StandInTests.first(field, EditText.class);
                    input.requestFocus();
                    // Clearing and then appending leaves the cursor after the text, and text
                    // watchers see the new text added.
                    input.setText("");
                    input.append(cmd.length > 2 ? cmd[2] : "");
                    if (input instanceof AutoCompleteTextView) {
                        // Robolectric's windows count as not visible, so the box does not open
                        // its suggestions itself.
                        ((AutoCompleteTextView) input).showDropDown();
                    }
                    break;
                case "search":
                    TextView box = (TextView) find(top, v -> v instanceof EditText && ((EditText) v)
                            .getImeOptions() == EditorInfo.IME_ACTION_SEARCH, "a search box");
                    // substring(7) drops "search " and keeps the rest whole.
                    box.setText(cmd.length > 1 ? line.trim().substring(7) : "");
                    // onEditorAction runs the box's editor action listener, as the keyboard's
                    // Search key would.
                    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "restart":
                    // Both lists are emptied together from the top, and each activity is taken
                    // through pause, stop and destroy.
                    while (!stack.isEmpty()) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                        requestCodes.remove(requestCodes.size() - 1);
                    }
                    push(launch, -1);
                    break;
                case "wait":
                    // Moves the main looper's clock on by that long, running whatever falls due.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(cmd[1])));
                    break;
                case "shot":
                    shot(top, cmd[1]);
                    break;
                case "texts":
                    printTexts(top);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
            // After every command the app is given time to react before the next one.
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        Activity top = top().get();
        System.out.println("screen: " + top.getClass().getName());
        printTexts(top);
        // Always written, so every run leaves a picture of the final screen.
        shot(top, "target/screen.png");
    }

    private ActivityController<? extends Activity> top() {
        // Precondition: at least one activity is on the stack; an empty stack throws.
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws ClassNotFoundException {
        // An intent without a component is not resolved to any activity: it is printed and
        // dropped.
        if (intent.getComponent() == null) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        if (!stack.isEmpty()) {
            // The previous top is paused and stopped, as under a new activity on a phone, but kept
            // on the stack.
            top().pause().stop();
        }
        // Through a parcel, as a device passes it: the new activity gets copies of the extras.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // Stored at the same index as the controller just added.
        requestCodes.add(requestCode);
    }

    /** Lets the app run until it has nothing more to do for a while, as a device would. */
    private void settle() throws Exception {
        // Always runs all 60 rounds: 6 seconds of main looper time, plus 10 ms of real time per
        // round, whether or not anything is pending.
        for (int round = 0; round < 60; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A width of 0 means the window has not been laid out yet, so there is nothing to
            // draw.
            if (top().get().getWindow().getDecorView().getWidth() > 0) {
                // a frame on the display, which moves scrolling (a pager's) and view animations on
                picture(top().get());
            }
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
                // Photo capture goes to the camera method instead of becoming a pushed activity.
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                    camera(started.intent);
                } else {
                    // A plain startActivity shows up here with request code -1, so no result goes
                    // back for it.
                    push(started.intent, started.requestCode);
                }
            }
            Intent service;
            // Each service the app started runs to its end before the next one is taken.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                runService(service);
            }
            // Finished activities are popped last, so a result they leave reaches their caller in
            // the same round.
            popFinished();
            Thread.sleep(10);
        }
    }

    private void popFinished() throws ClassNotFoundException {
        // Walked from the top down, so removing entry i leaves the indexes still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> finished = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            finished.pause().stop().destroy();
            // A result goes back only when the finished activity was started for one and something
            // lies below it; that entry is now at i - 1.
            if (i > 0 && requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(stack.get(i - 1).get()).receiveResult(finished.getIntent(), shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                // Only when the top finished does the one below come back, through restart and
                // resume.
                top().restart().resume();
            }
            // An activity that started another while it was not on top (e.g. on a result).
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                // Pushed after the pop, so the new activity goes on top of whatever remains.
                push(started.intent, started.requestCode);
            }
        }
    }

    /** Runs an IntentService's work on its own thread while the main looper goes on. */
    private void runService(Intent intent) throws Exception {
        // The component names an IntentService subclass; it is created, but onStartCommand is
        // never called, and onHandleIntent is called directly below.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        final IntentService service = (IntentService) Robolectric.buildService(cls.asSubclass(IntentService.class), intent)
                .create().get();
        // onHandleIntent is protected in IntentService, so it is reached by reflection.
        final Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // The work runs off the main thread, as IntentService's does on a device.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        // While the worker lives, the main looper is idled every 10 ms, so work posted to the main
        // thread runs without waiting for the worker to end.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }

    /** The device's camera app: leaves a photo where the app asked for it and reports success. */
    private void camera(Intent request) throws Exception {
        // The output uri's path is written as a file, so this expects a file: uri.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A plain 1600 x 1200 JPEG, so the app gets a real image to decode and scale.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(60, 150, 210));
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent, since the photo is already at EXTRA_OUTPUT; it goes to
        // the top activity, which made the request.
        shadowOf(top().get()).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** What a finger on this view reaches: its click listener, else its list row, else a parent's. */
    private static void tap(View view) {
        // Walks up from the view through its View parents and stops at the window root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // A row of a list gets the list's item click for its position, as a finger on a row
            // does.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The window the user sees on top: a shown drop-down list, the activity's showing dialog, else the activity's. */
    private static View root(Activity activity) {
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // A showing drop-down wins over a dialog, since it is drawn on top.
        if (popup != null && popup.isShowing()) {
            return popup.getListView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean shown = dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity);
        Window window = shown ? dialog.getWindow() : activity.getWindow();
        return window.getDecorView();
    }

    /** The list of a view id; a pull-to-refresh wrapper stands for the list it wraps. */
    private static AdapterView<?> list(Activity activity, String idName) throws ClassNotFoundException {
        // A name starting with a capital letter is a widget class, e.g. "ListView" for
        // android.widget.ListView; anything else is an id path.
        View view = idName.matches("[A-Z].*")
                ? StandInTests.first(root(activity), Class.forName("android.widget." + idName).asSubclass(View.class))
                : find(activity, idName);
        // A pull-to-refresh view is a wrapper, so the list inside it is returned.
        return (AdapterView<?>) (view instanceof PullToRefreshBase
                ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
    }

    private static View find(Activity activity, String idName) {
        View view = root(activity);
        for (String part : idName.split("/")) {
            // Each part narrows the search to below the last view found: for "list/2", the view
            // with id list is found first, then its child at index 2.
            if (part.matches("\\d+")) {
                view = ((ViewGroup) view).getChildAt(Integer.parseInt(part));
            } else {
                int id = activity.getResources().getIdentifier(part, "id", ID_PACKAGE);
                view = find(view, v -> v.getId() == id, "id " + idName);
            }
        }
        return view;
    }

    private static View find(Activity activity, Predicate<View> match, String what) {
        return find(root(activity), match, what);
    }

    private static View find(View root, Predicate<View> match, String what) {
        // Collects every match in depth-first order, a parent before its children, and returns the
        // first.
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no shown view with " + what);
        }
        return found.get(0);
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        // Only shown views count; isShown also requires every ancestor to be visible.
        if (match.test(view) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), match, found);
            }
        }
    }

    /** A shown text on screen, or else one scrolled off it, brought on screen first. */
    private static View findText(View root, String text) {
        View found = findText(root, text, true);
        // The second pass ignores the visible rectangle; requestRectangleOnScreen asks the
        // scrolling parents to bring the view in, and idling runs that scroll.
        if (found == null && (found = findText(root, text, false)) != null) {
            found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (found == null) {
            throw new IllegalArgumentException("no shown text " + text);
        }
        return found;
    }

    private static View findText(View view, String text, boolean onScreen) {
        // The whole text must match exactly; part of a longer text does not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(root(activity), texts);
        System.out.println(String.join(" | ", texts));
    }

    private static void texts(View view, List<String> out) {
        // A hidden view, or one wholly outside the window, is skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The device's MediaStore: its pictures are a table of real JPEGs on disk, and a file the
     * camera's result is scanned from keeps its file: uri.
     */
    public static class Album extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; fill opens the database
         * and query reads it.
         */
        private static SQLiteDatabase db;

        /** n JPEGs of 2400x1600 in dir, in the MediaStore as the album bucket, the newest first. */
        public static List<String> fill(File dir, String bucket, int n) throws Exception {
            // Registered under the MediaStore authority, so the app's MediaStore queries come
            // here.
            Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
            // create(null) gives an in-memory database that lasts only as long as the process.
            db = SQLiteDatabase.create(null);
            // Holds just the path, the bucket name and two timestamps for each image.
            db.execSQL("CREATE TABLE images (_data TEXT, bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER)");
            dir.mkdirs();
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Bitmap bmp = Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888);
                // The colour steps with i, so each photo is a different solid colour.
                bmp.eraseColor(0xFF203040 + 0x302010 * i);
                File jpg = new File(dir, "IMG_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(jpg)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                db.execSQL("INSERT INTO images VALUES (?, ?, ?, ?)", new Object[] {jpg.getPath(), bucket,
                        1746057600000L + i * 3600000L, 1746057600L + i * 3600L});
                // Inserting at index 0 puts the last, and newest, photo first.
                paths.add(0, jpg.getPath());
            }
            return paths;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Whatever method is called, the path comes back as its file: uri under EXTRA_STREAM,
            // so a scanned camera photo keeps its path.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is not looked at: every MediaStore uri reads the one images table with the
            // given columns, filter and order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The system's drag and drop: the runner's window has no surface for the drag shadow, so a
     * started drag keeps its data here for the drop command to deliver.
     */
    @Implements(View.class)
    public static class SystemDrag extends ShadowView {
        /**
         * Written by startDragAndDrop, then read and cleared by play's drop command.
         */
        static ClipData clip;

        // Static: the rows are view groups, whose shadow is another class than this one.
        @Implementation
        protected static boolean startDragAndDrop(ClipData data, View.DragShadowBuilder shadow, Object state, int flags) {
            clip = data;
            return true;
        }
    }

    /**
     * Robolectric's own TabHost shadow keeps each tab's indicator out of the TabWidget: these two
     * shadows implement nothing, so the framework's TabHost shows the indicators and takes their taps.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** What the display shows: the activity's window, and a shown dialog or drop-down over it where its window sits. */
    private Bitmap picture(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The buffer is reused while the window keeps its size; a window of size 0 still gets a 1
        // x 1 bitmap.
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        draw(screen, canvas);
        // For the popup's list or the dialog's decor, getRootView is that window's root; with
        // neither showing it is the activity's own decor, and only the screen is drawn.
        View over = root(activity).getRootView();
        if (over != screen) {
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) over.getLayoutParams();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim layer behind a dialog: a dimAmount of 0.6 gives black at alpha 153 over
                // the whole screen.
                canvas.drawColor(Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Gravity.apply places the window inside the frame by its gravity and its x and y
            // offsets.
            Gravity.apply(window.gravity, over.getWidth(), over.getHeight(),
                    new Rect(0, 0, frame.getWidth(), frame.getHeight()), window.x, window.y, at);
            canvas.translate(at.left, at.top);
            draw(over, canvas);
        }
        return frame;
    }

    /** A window's frame: its view animations move on with the drawing time, which a device sets for each frame. */
    private static void draw(View window, Canvas canvas) {
        // mAttachInfo is only set on an attached window; its drawing time is what running view
        // animations read.
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        window.draw(canvas);
    }

    private void shot(Activity activity, String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The composed frame is saved, with any dialog or drop-down over it, not only the
            // activity's window.
            picture(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
