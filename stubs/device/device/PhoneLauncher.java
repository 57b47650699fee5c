/*
 * Device stand-in: Robolectric plays the phone. It does the phone's part and nothing of the app's:
 * the system creates the application named in the manifest and its content providers (Robolectric
 * creates none, so this does, right after), the home screen resolves the
 * launcher activity (ACTION_MAIN, CATEGORY_LAUNCHER) and starts it, the main looper runs, and the
 * screen is written to target/screen.png with the texts on it printed. -Dtap="A,B" plays the
 * user: it taps the element showing (or described as) A, then B, writing target/screen-1.png,
 * screen-2.png after each tap; "Field=words" types words into the text field labelled Field, and
 * "@X:Y" taps the point X, Y (in dp) as a finger would, "Back" presses back. -Dpick=FILE is the photo the gallery hands
 * back when the app asks for one, and the document the document picker hands back; -Dactivity=CLASS starts that declared
 * activity of the app by its name, as a phone's shell does (am start -n), instead of the launcher's; -Dinstalled=FILE puts the older version's data on the phone; -Daudio=FILE is the audio file the audio trimmer's caller hands it. A service the app starts runs, and an activity of the app that it
 * starts comes to the front, the one under it paused and stopped; when the front one finishes, the
 * one under it is restarted, handed its result and resumed, as a phone does. The backend stand-in (stubs/server) runs on 127.0.0.1 for the app
 * meanwhile.
 * Run it with the start command in README.md.
 */
package device;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.jvm.functions.Function0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
public class PhoneLauncher {

    /** The settings that point the app at its backend (see stubs/server/BackendServer.java). */
    public static final String[] BACKEND_SETTINGS = {"remoteconfig.base_url", "remoteconfig.assets_url", "articles.base_url", "stickers.base_url"};

    @Test
    public void start() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        System.out.println("application: " + app.getClass().getName());
        // The display gives a frame asked for at its next vsync, as the clock moves on (see settle),
        // not at once (Robolectric's default moves the clock on by itself for each frame asked for)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // A phone's runtime logs an uncaught exception as fatal and ends the app; so does this run.
        List<Throwable> fatal = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("FATAL EXCEPTION in " + thread.getName());
            e.printStackTrace(System.out);
            fatal.add(e);
        });
        installProviders(app);
        // The phone reports OpenGL ES 2.0, as phones do.
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        String local = "http://127.0.0.1:" + BackendServer.start(0) + "/";
        for (String key : BACKEND_SETTINGS) {
            if (System.getProperty(key) == null) System.setProperty(key, local);
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(home, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        String name = System.getProperty("activity", found.get(0).activityInfo.name);
        home.setClassName(app.getPackageName(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("launching: " + name);
        String audio = System.getProperty("audio");
        if (audio != null) {
            // The audio trimmer's caller (not in the tree) hands it the file as its "audioInfo" extra:
            // its uri, name, length in seconds and the range 1..length; the phone's player plays it.
            File file = new File(audio).getAbsoluteFile();
            javax.sound.sampled.AudioFileFormat format = javax.sound.sampled.AudioSystem.getAudioFileFormat(file);
            int seconds = (int) (format.getFrameLength() / format.getFormat().getFrameRate());
            android.net.Uri uri = android.net.Uri.fromFile(file);
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, uri),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
            home.putExtra("audioInfo", new com.fennotro.audioeditor.AudioInfo(uri.toString(), file.getName(), seconds, 1, seconds));
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        String installed = System.getProperty("installed");
        if (installed != null) {
            // The phone had the older version installed: its database (made by that version's own
            // code, create.DatabaseHandler) holds the statements of this file.
            android.database.sqlite.SQLiteDatabase older =
                    com.torrolin.videoinvitationmaker.create.DatabaseHandler.getInstance(app).getWritableDatabase();
            for (String line : java.nio.file.Files.readAllLines(new File(installed).toPath())) {
                if (line.startsWith("INSERT")) older.execSQL(line);
            }
            // and its sticker folder, which that version's native library fills (the backend
            // stand-in's sticker images stand for its stickers)
            File stickers = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                    ".Video Invitation Maker Stickers/category1");
            stickers.mkdirs();
            for (File sticker : new File("stubs/server/data/cdn/Assets/Stickers").listFiles()) {
                java.nio.file.Files.copy(sticker.toPath(), new File(stickers, sticker.getName()).toPath());
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, home).setup();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        String pick = System.getProperty("pick");
        capture(root, "target/screen.png");
        String taps = System.getProperty("tap", "");
        int n = 0, toasts = 0;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest answered = null;
        java.util.Deque<ActivityController<? extends Activity>> task = new java.util.ArrayDeque<>();
        for (String label : taps.isEmpty() ? new String[0] : taps.split(",")) {
            SoftKeyboard.watch(root);
            if (label.trim().equals("Back")) {
                // the phone's back button; a finished activity gives way to the one under it
                if (activity instanceof androidx.activity.ComponentActivity) {
                    ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
                } else activity.onBackPressed(); // an older screen, a plain Activity
                settle();
            } else if (label.trim().startsWith("@@")) {
                // a double tap: two taps 100 ms apart
                tapAt(root, label.trim().substring(2));
                settle(100);
                tapAt(root, label.trim().substring(2));
            } else if (label.trim().startsWith("@")) tapAt(root, label.trim().substring(1));
            else if (!tapWindows(root, label.trim())) throw new AssertionError("nothing on screen shows " + label);
            System.out.println("tapped: " + label.trim());
            settle();
            if (activity.isFinishing() && !task.isEmpty()) {
                controller = comeBack(controller, task.pop());
                activity = controller.get();
                root = activity.getWindow().getDecorView();
            }
            // The gallery answers a photo request (GET_CONTENT or PICK, alone or through the phone's
            // chooser) with the file named by -Dpick, as a phone's picker would.
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
            Intent photo = asked == null ? null : Intent.ACTION_CHOOSER.equals(asked.intent.getAction())
                    ? asked.intent.getParcelableExtra(Intent.EXTRA_INTENT) : asked.intent;
            if (pick != null && photo != null && (Intent.ACTION_GET_CONTENT.equals(photo.getAction()) || Intent.ACTION_PICK.equals(photo.getAction()))) {
                shadowOf(activity).getNextStartedActivityForResult();
                System.out.println("picked: " + pick);
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.fromFile(new File(pick).getAbsoluteFile())));
                settle();
            }
            // and the document picker a document request with it, through its documents provider
            if (pick != null && asked != null && Intent.ACTION_OPEN_DOCUMENT.equals(asked.intent.getAction())) {
                shadowOf(activity).getNextStartedActivityForResult();
                System.out.println("picked document: " + pick);
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                        new Intent().setData(DocumentPicker.pick(new File(pick)))
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
                settle();
            }
            // The system's permission dialog: the user allows what the app asks for.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf((android.app.Application) app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                System.out.println("permissions allowed: " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                settle();
            }
            controller = toFront(app, controller, task);
            activity = controller.get();
            root = activity.getWindow().getDecorView();
            String screen = "target/screen-" + (++n) + ".png";
            capture(root, screen);
            // a toast shown meanwhile, which the phone shows above the screen
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            // one the app starts meanwhile (e.g. at the end of an export) too
            ActivityController<? extends Activity> later = toFront(app, controller, task);
            if (later != controller) {
                controller = later;
                activity = controller.get();
                root = activity.getWindow().getDecorView();
                capture(root, screen);
            }
        }
        if (!fatal.isEmpty()) throw new AssertionError("the app crashed", fatal.get(0));
    }

    /**
     * What a phone does for each provider in the manifest, in initOrder, as the process starts; and
     * the phone is online (Robolectric's default network reports no internet capability), its shared
     * storage is mounted and it has H.264 and AAC encoders.
     */
    public static void installProviders(android.content.Context app) throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // and its shared storage is mounted (Robolectric's starts removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // and it has the usual H.264 and AAC encoders (Robolectric's list starts empty); the video
        // encoder takes its frames from a surface, as a phone's does
        addEncoder("c2.android.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        addEncoder("c2.android.aac.encoder", MediaFormat.MIMETYPE_AUDIO_AAC);
        // and its media database, which the media scanner fills
        Robolectric.setupContentProvider(MediaDatabase.class, android.provider.MediaStore.AUTHORITY);
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        if (providers == null) return;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    private static void addEncoder(String name, String mimeType, int... colorFormats) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).setColorFormats(colorFormats).build())
                .build());
    }

    private static void capture(View root, String path) throws Exception {
        drawInFrames(root);
        // Five seconds of the app's clock, with real time passing too for replies from the server;
        // the display draws each window in the frames that lay it out (see drawInFrames).
        for (int i = 0; i < 20; i++) {
            settle(250);
            giveSurfaces(root);
            for (View window : windowsAbove(root)) {
                drawInFrames(window);
                giveSurfaces(window);
            }
            runStartedServices();
            Thread.sleep(100);
        }
        // the window at its laid-out size
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A window the app shows over it is drawn on top as the phone shows it: a dialog centred over
        // the dimmed screen, a popup (a menu) where it is placed
        List<View> above = windowsAbove(root);
        for (View window : above) {
            Canvas canvas = new Canvas(bitmap);
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(0x99000000);
            if (params.gravity == (android.view.Gravity.TOP | android.view.Gravity.START)) canvas.translate(params.x, params.y);
            else canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
        List<String> texts = new ArrayList<>();
        for (View window : windowsAbove(root)) collect(window, texts);
        collect(root, texts);
        System.out.println("texts on screen:");
        for (String t : texts) System.out.println("  " + t);
        for (View window : above) {
            texts.clear();
            collect(window, texts);
            System.out.println("texts on the window above it:");
            for (String t : texts) System.out.println("  " + t);
        }
    }

    /**
     * What the display's hardware renderer does for each TextureView it shows (Robolectric's
     * TextureView gets none): it gives the view a SurfaceTexture and tells its listener.
     */
    public static void giveSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) return;
        if (view instanceof android.view.TextureView) {
            android.view.TextureView texture = (android.view.TextureView) view;
            if (texture.getSurfaceTexture() == null && texture.getSurfaceTextureListener() != null
                    && view.getWidth() > 0 && view.getHeight() > 0) {
                android.graphics.SurfaceTexture surface = new android.graphics.SurfaceTexture(false);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) giveSurfaces(group.getChildAt(i));
        }
    }

    private static final java.util.Map<View, Bitmap> FRAMES = new java.util.WeakHashMap<>();

    /**
     * The display draws a window in the frame that lays it out, as a phone draws it in the same
     * traversal (Robolectric's window has no surface to draw on, and Compose lays out, composing
     * list items coming into view, only as it draws), so it is measured before the work the frame posts.
     */
    private static void drawInFrames(View window) {
        if (FRAMES.containsKey(window)) return;
        FRAMES.put(window, null);
        window.getViewTreeObserver().addOnPreDrawListener(() -> {
            Bitmap frame = FRAMES.get(window);
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
                    FRAMES.put(window, frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
                }
                window.draw(new Canvas(frame));
            }
            return true;
        });
    }

    /**
     * An activity the app starts comes to the front: the phone pauses the current one, starts the new
     * one and stops the one under it, which stays in the task (destroys it, if it finished); another
     * app's intent is only shown.
     */
    private static ActivityController<? extends Activity> toFront(android.content.Context app, ActivityController<? extends Activity> current,
            java.util.Deque<ActivityController<? extends Activity>> task) throws Exception {
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        if (started != null) System.out.println("started: " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
        if (started != null && started.getComponent() != null
                && app.getPackageName().equals(started.getComponent().getPackageName())) {
            Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            current.pause();
            ActivityController<? extends Activity> front = Robolectric.buildActivity(next, started).setup();
            if (current.get().isFinishing()) current.stop().destroy();
            else task.push(current.stop());
            return front;
        }
        return current;
    }

    /**
     * A finished activity gives way to the one under it: the phone pauses it, restarts and starts the
     * one under it, hands that its result if it asked for one, resumes it, then stops and destroys the
     * finished one, whose windows close with it.
     */
    private static ActivityController<? extends Activity> comeBack(ActivityController<? extends Activity> finished, ActivityController<? extends Activity> under) {
        Activity done = finished.get();
        View root = done.getWindow().getDecorView();
        finished.pause();
        under.restart();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(under.get()).getNextStartedActivityForResult();
        if (request != null) shadowOf(under.get()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        under.resume();
        finished.stop().destroy();
        close(root);
        settle();
        return under;
    }

    /** Each service the app has started runs, as the system would run it. */
    private static void runStartedServices() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service: " + service);
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                    .create().startCommand(0, 1);
        }
    }

    /**
     * What a tap sets going runs: the main looper's due work, and frames while the app asks for
     * them, a second of them at most (a shown popup asks for one every frame as long as it shows).
     */
    private static void settle() {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        for (long end = android.os.SystemClock.uptimeMillis() + 1000;
             org.robolectric.shadows.ShadowChoreographer.getNextVsyncTime() != 0 && android.os.SystemClock.uptimeMillis() < end; ) {
            main.idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
        }
    }

    /** The clock moves on by millis a frame at a time, running what falls due and the frames asked for. */
    private static void settle(long millis) {
        for (long end = android.os.SystemClock.uptimeMillis() + millis; android.os.SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(
                    org.robolectric.shadows.ShadowChoreographer.getFrameDelay().toMillis(), end - android.os.SystemClock.uptimeMillis())));
        }
    }

    /** A finished activity's windows close with it, its dialogs too, as the system closes them. */
    private static void close(View root) {
        android.view.WindowManagerGlobal.getInstance().closeAll(((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token, null, null);
    }

    /** A finger's tap at "X:Y" (dp from the window's top left): down, then up at the same point. */
    private static void tapAt(View root, String point) {
        String[] xy = point.split(":");
        float density = root.getResources().getDisplayMetrics().density;
        float x = Float.parseFloat(xy[0]) * density, y = Float.parseFloat(xy[1]) * density;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            settle();
        }
    }

    /** The windows shown over root (a dialog, a popup), the topmost first. */
    @SuppressWarnings("unchecked")
    public static List<View> windowsAbove(View root) throws Exception {
        java.lang.reflect.Field views = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>((List<View>) views.get(android.view.WindowManagerGlobal.getInstance()));
        List<View> above = new ArrayList<>();
        boolean under = false;
        for (int i = shown.size() - 1; i >= 0; i--) {
            View window = shown.get(i);
            if (window == root) { under = true; continue; }
            // one added before the activity's own window (a dialog shown in onCreate) is still its dialog
            if (under && !(window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).token == ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token
                    && ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION)) continue;
            if (window.isAttachedToWindow() && window.getVisibility() == View.VISIBLE) above.add(window);
        }
        return shown.contains(root) ? above : new ArrayList<>();
    }

    /** Taps label in the topmost window showing it: a dialog over the activity, else the activity. */
    private static boolean tapWindows(View root, String label) throws Exception {
        for (View window : windowsAbove(root)) if (tap(window, label)) return true;
        return tap(root, label);
    }

    /** Taps the first view or Compose element showing label (or its nearest clickable parent). */
    private static boolean tap(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // Compose's elements first, then the views it hosts (AndroidView).
        if (view instanceof ViewRootForTest
                && tap(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), label)) {
            return true;
        }
        // "Field=words" into a view's text field showing Field (its text or hint), as a keyboard would.
        if (view instanceof android.widget.EditText && label.contains("=")) {
            String field = label.substring(0, label.indexOf('='));
            if (field.contentEquals(((TextView) view).getText()) || field.contentEquals(String.valueOf(((TextView) view).getHint()))) {
                ((TextView) view).setText(label.substring(label.indexOf('=') + 1));
                return true;
            }
        }
        // A view showing label, or an image button described as label.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && label.contentEquals(view.getContentDescription())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (tap(group.getChildAt(i), label)) return true;
        }
        return false;
    }

    private static boolean tap(SemanticsNode node, String label) {
        // "Field=words" types words into the text field labelled (or showing) Field, as a keyboard would.
        String typed = label.contains("=") ? label.substring(label.indexOf('=') + 1) : null;
        String name = typed != null ? label.substring(0, label.indexOf('=')) : label;
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        List<String> described = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (text != null && text.stream().anyMatch(s -> s.getText().equals(name))
                || described != null && described.contains(name)) {
            for (SemanticsNode n = node; n != null; n = n.getParent()) {
                if (typed != null) {
                    AccessibilityAction<kotlin.jvm.functions.Function1<AnnotatedString, Boolean>> setText =
                            n.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getSetText(), () -> null);
                    if (setText != null && setText.getAction() != null) return setText.getAction().invoke(new AnnotatedString(typed, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                    continue;
                }
                AccessibilityAction<Function0<Boolean>> click =
                        n.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getOnClick(), () -> null);
                if (click != null && click.getAction() != null) return click.getAction().invoke();
            }
        }
        for (SemanticsNode child : node.getChildren()) if (tap(child, label)) return true;
        return false;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewRootForTest) {
            collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static void collect(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString s : text) texts.add(s.getText());
        for (SemanticsNode child : node.getChildren()) collect(child, texts);
    }
}
