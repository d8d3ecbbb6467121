package and.p2l.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The program's start with Robolectric as Android's host (README: "Start"). Robolectric creates the
 * Application from the manifest; this launches the launcher activity, or the activity, action and
 * extras given as -Dstart.activity, -Dstart.action and -Dstart.extras=key=value,key=value, lets the
 * main looper run and follows the screens that each one starts (at most -Dstart.steps, 5). For each
 * screen it writes the view tree with its texts and a PNG into target/start/.
 * Surefire leaves this class out of the test run; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApplication.class)
public class ProgramStart {
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = firstIntent(app);
        if (intent == null) {
            System.out.println("No launcher activity is in the build yet.");
            return;
        }
        int steps = Integer.getInteger("start.steps", 5);
        for (int step = 1; intent != null && step <= steps; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Let the screen's background load and delayed steps run, as the device's clock would.
            for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            String name = String.format("%02d-%s", step, type.getSimpleName());
            write(activity, name);
            System.out.println("Screen " + name + (activity.isFinishing() ? " (finished)" : ""));
            intent = nextActivity(app);
        }
    }

    private Intent firstIntent(Application app) {
        String activity = System.getProperty("start.activity", "");
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (activity.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            activity = found.get(0).activityInfo.name;
        }
        intent.setClassName(app, activity);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    private static Intent nextActivity(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
            System.out.println("Sent: " + next);
        }
        return null;
    }

    private void write(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = null;
        if (dialog != null && dialog.isShowing()) {
            dialogView = dialog.getWindow().getDecorView();
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            canvas.translate((480 - dialogView.getWidth()) / 2f, (800 - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"))) {
            dump(root, "", tree);
            if (dialogView != null) {
                tree.println("Dialog");
                dump(dialogView, "  ", tree);
            }
        }
    }

    private static void dump(View view, String indent, PrintWriter tree) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException noName) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        tree.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", tree);
            }
        }
    }
}
