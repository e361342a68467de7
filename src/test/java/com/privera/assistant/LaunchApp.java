package com.privera.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app with Robolectric as its host, outside the normal test run:
 * mvn -q test -Dtest=LaunchApp [-Dactivity=class] [-Dextras=key=value,...] [-Dtap=id,...]; a tap
 * names a view id, or a shown text such as the placeholder ad's "AD", and waits for it to show;
 * "back" presses the back key. The application and its providers are created as the manifest
 * declares them, then the launcher activity (or the given one); the host starts every activity and
 * service the app asks for and plays Android's part: screens pause, stop, resume and are destroyed
 * as on a device, a singleTask screen that exists takes the new intent, a finger can't tap a view
 * that is disabled or not shown, and the device reports plain phone figures. The user allows
 * permission requests and leaves other system screens with back. After each step it prints the
 * top screen's texts and writes a PNG of it under target/screens/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
    /** The back stack, the top screen last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int step = 0;

    @Test
    public void launch() throws Exception {
        Class<? extends Activity> first = Class.forName(System.getProperty("activity", SplashActivity.class.getName()))
                .asSubclass(Activity.class);
        Intent intent = new Intent(app(), first);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                String[] pair = extra.split("=", 2);
                if (pair[1].matches("-?\\d+")) {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                } else if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        phoneFigures();
        screens.add(Robolectric.buildActivity(first, intent).setup());
        settle("start " + first.getSimpleName());
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("back") && !screens.isEmpty()) {
                screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle("back");
                continue;
            }
            int id = app().getResources().getIdentifier(name, "id", "com.privera.protector");
            View view = null;
            // The user waits up to eight seconds for the view to show.
            for (int wait = 0; wait < 5 && (view == null || !view.isShown()) && !screens.isEmpty(); wait++) {
                if (wait > 0) {
                    advance();
                }
                view = screens.isEmpty() ? null : id != 0 ? screen().findViewById(id) : findText(screen(), name);
            }
            if (view == null) {
                System.out.println("no view " + name + (screens.isEmpty() ? "" : " on " + top().getClass().getSimpleName()));
                continue;
            }
            if (!view.isShown() || !view.isEnabled()) {
                System.out.println("tap " + name + " does nothing: " + (view.isShown() ? "not enabled" : "not shown"));
                continue;
            }
            view.performClick();
            settle("tap " + name);
        }
    }

    /**
     * Runs the looper for two seconds, in step with real time so that background work keeps pace,
     * starting what the app asked for.
     */
    private void advance() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            run(100);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    systemActivity(next);
                } else {
                    launch(next);
                }
            }
            finishScreens();
            while ((next = shadowOf(app()).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Service.class), next).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Starts a screen over the top one, which pauses and then stops. A singleTask screen that
     * exists clears the screens above it and takes the intent through onNewIntent instead.
     */
    private void launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        for (int i = 0; i < screens.size() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
            ActivityController<? extends Activity> task = screens.get(i);
            if (task.get().getClass().getName().equals(info.name) && !task.get().isFinishing()) {
                top.pause();
                if (task != top) {
                    task.restart();
                }
                task.newIntent(intent).resume();
                while (screens.size() > i + 1) {
                    screens.remove(screens.size() - 1).close();
                }
                return;
            }
        }
        if (top != null) {
            top.pause();
        }
        screens.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
        if (top != null) {
            top.stop();
        }
    }

    /**
     * Destroys the screens that finished; when the top one is among them, the screen it uncovers
     * is started and resumed first.
     */
    private void finishScreens() {
        ActivityController<? extends Activity> top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        screens.removeIf(screen -> screen.get().isFinishing() && finished.add(screen));
        if (finished.contains(top)) {
            top.pause();
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).restart().resume();
            }
        }
        for (int i = finished.size() - 1; i >= 0; i--) {
            finished.get(i).close();
        }
    }

    /** Runs for two seconds, then shows the screen. */
    private void settle(String what) throws Exception {
        advance();
        if (screens.isEmpty()) {
            System.out.println("== " + (++step) + ". " + what + " -> no screen left");
            return;
        }
        Activity top = top();
        View screen = screen();
        System.out.println("== " + (++step) + ". " + what + " -> " + top.getClass().getSimpleName()
                + (screen != top.getWindow().getDecorView() ? " (dialog)" : ""));
        printTexts(screen);
        File dir = new File("target/screens");
        dir.mkdirs();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + top.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * A system screen the host can't show: the user allows a permission request and leaves any
     * other screen (the wallpaper picker) with back.
     */
    private void systemActivity(Intent intent) {
        boolean permission = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
        System.out.println("  system screen " + intent.getAction() + (permission ? ": allowed" : ": left with back"));
        for (ActivityController<? extends Activity> screen : screens) {
            Activity activity = screen.get();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request == null) {
                continue;
            }
            if (permission) {
                answerPermission(activity, request.intent, true);
            } else {
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /** The top showing dialog, else the top activity. */
    private View screen() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The shown view with this text, e.g. the placeholder ad's "AD". */
    private View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
