package com.elnovia.jiyouappforandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start outside the tests: Robolectric stands in for the device. It creates the
 * application, launches the manifest's launcher activity, and then does the host's part: it
 * launches each activity the app starts, hands results back, runs each service the app starts,
 * and lets time pass. A script (the first argument, one command a line) acts as the user:
 * tap ID [N], click TEXT, item ID|CLASS POSITION, scroll ID|CLASS POSITION, text ID TEXT, search TEXT, tab CLASS, end, back, wait MS,
 * restart (the launcher again, as a second start), shot FILE, texts. ID may be a path PARENT/CHILD
 * (an id name or a child's index), N the Nth child; a shown dialog is searched instead of its
 * activity; new toasts are printed. At the end it prints the
 * visible texts of the top screen and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private static final String ID_PACKAGE = "com.elnovia.jiyouappforandroid.ui";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // The test class runs in Robolectric's own class loader: a system property reaches it.
        System.setProperty("apprunner.script", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(AppRunner.class, "run"));
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("apprunner.script", "");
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
        Application app = RuntimeEnvironment.getApplication();
        Album.fill(new File(app.getExternalFilesDir(null), "DCIM"), "相机", 3);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(launch, -1);
        settle();
        int toasts = 0;
        for (String line : lines) {
            String[] cmd = line.trim().split(" ", 3);
            if (cmd[0].isEmpty() || cmd[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Activity top = top().get();
            switch (cmd[0]) {
                case "tap": // tap ID [N]: the view, or its Nth child (a view with no id of its own)
                    View tapped = find(top, cmd[1]);
                    (cmd.length > 2 ? ((ViewGroup) tapped).getChildAt(Integer.parseInt(cmd[2])) : tapped).performClick();
                    break;
                case "tab": // tab CLASS: the indicator of that fragment's tab (Robolectric keeps it out of the TabWidget)
                    TabHost host = (TabHost) top.findViewById(android.R.id.tabhost);
                    shadowOf(shadowOf(host).getSpecByTag("class " + cmd[1])).getIndicatorAsView().performClick();
                    break;
                case "search": // search TEXT: typed into the first shown EditText, then the keyboard's Search
                    EditText box = first(top.getWindow().getDecorView(), EditText.class);
                    box.setText(line.trim().substring(7));
                    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    break;
                case "click": // as a finger on the text: the nearest clickable view under it, or its list row
                    View under = findText(root(top), line.trim().substring(6));
                    while (!under.hasOnClickListeners() && under.getParent() instanceof ViewGroup
                            && !(under.getParent() instanceof AdapterView)) {
                        under = (View) under.getParent();
                    }
                    if (!under.hasOnClickListeners() && under.getParent() instanceof AdapterView) {
                        AdapterView<?> rows = (AdapterView<?>) under.getParent();
                        int at = rows.getPositionForView(under);
                        rows.performItemClick(under, at, rows.getItemIdAtPosition(at));
                    } else {
                        under.performClick();
                    }
                    break;
                case "item":
                    AdapterView<?> list = list(top, cmd[1]);
                    int position = Integer.parseInt(cmd[2]);
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                            list.getItemIdAtPosition(position));
                    break;
                case "scroll": // scroll ID POSITION: the list shows that row at its top
                    list(top, cmd[1]).setSelection(Integer.parseInt(cmd[2]));
                    break;
                case "text":
                    ((TextView) find(top, cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
                    break;
                case "end": // a swipe to the end of the first shown scroll view (e.g. a photo wall)
                    ScrollView scroll = first(top.getWindow().getDecorView(), ScrollView.class);
                    scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "restart":
                    while (!stack.isEmpty()) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                        requestCodes.remove(requestCodes.size() - 1);
                    }
                    push(launch, -1);
                    break;
                case "wait":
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
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        Activity top = top().get();
        System.out.println("screen: " + top.getClass().getName());
        printTexts(top);
        shot(top, "target/screen.png");
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        // Through a parcel, as a device passes it: the new activity gets copies of the extras.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    /** Lets the app run until it has nothing more to do for a while, as a device would. */
    private void settle() throws Exception {
        for (int round = 0; round < 60; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
                push(started.intent, started.requestCode);
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                runService(service);
            }
            popFinished();
            Thread.sleep(10);
        }
    }

    private void popFinished() throws ClassNotFoundException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> finished = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            finished.pause().stop().destroy();
            if (i > 0 && requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(stack.get(i - 1).get()).receiveResult(finished.getIntent(), shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                top().restart().resume();
            }
            // An activity that started another while it was not on top (e.g. on a result).
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                push(started.intent, started.requestCode);
            }
        }
    }

    /** Runs an IntentService's work on its own thread while the main looper goes on. */
    private void runService(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        final IntentService service = (IntentService) Robolectric.buildService(cls.asSubclass(IntentService.class), intent)
                .create().get();
        final Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }

    /** The shown dialog's window if there is one, otherwise the activity's. */
    private static View root(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        Dialog dialog = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** idName may be a path: PARENT/CHILD, CHILD an id name inside PARENT or a child's index. */
    private static View find(Activity activity, String idName) {
        View view = root(activity);
        for (String part : idName.split("/")) {
            if (part.matches("\\d+")) {
                view = ((ViewGroup) view).getChildAt(Integer.parseInt(part));
                continue;
            }
            List<View> found = new ArrayList<>();
            collect(view, activity.getResources().getIdentifier(part, "id", ID_PACKAGE), found);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no shown view with id " + idName);
            }
            view = found.get(0);
        }
        return view;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** A list by id, or by class name (android.widget): the first shown one. */
    private static AdapterView<?> list(Activity top, String name) throws ClassNotFoundException {
        return (AdapterView<?>) (name.matches("[A-Z].*")
                ? first(root(top), Class.forName("android.widget." + name).asSubclass(View.class)) : find(top, name));
    }

    /** The first shown view of a class, depth first. */
    private static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view) && view.isShown()) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())
                && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view.getParent() == null) {
            throw new IllegalArgumentException("no shown text " + text);
        }
        return null;
    }

    private static void printTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(root(activity), texts);
        System.out.println(String.join(" | ", texts));
    }

    private static void texts(View view, List<String> out) {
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

    /** The device's MediaStore pictures: a table of real JPEGs on disk (authority "media"). */
    public static class Album extends ContentProvider {
        private static SQLiteDatabase db;

        /** n JPEGs of 2400x1600 in dir, in the MediaStore as the album bucket, the newest first. */
        public static List<String> fill(File dir, String bucket, int n) throws Exception {
            Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_data TEXT, bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER)");
            dir.mkdirs();
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Bitmap bmp = Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888);
                bmp.eraseColor(0xFF203040 + 0x302010 * i);
                File jpg = new File(dir, "IMG_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(jpg)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                db.execSQL("INSERT INTO images VALUES (?, ?, ?, ?)", new Object[] {jpg.getPath(), bucket,
                        1746057600000L + i * 3600000L, 1746057600L + i * 3600L});
                paths.add(0, jpg.getPath());
            }
            return paths;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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

    private static void shot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
