package com.privera.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * names a view id, or a shown text such as the placeholder ad's "AD", and waits for it to show.
 * The application and its providers are created as the manifest declares them, then the launcher
 * activity (or the given one); the host starts every activity and service the app asks for, the
 * user allows permission requests and leaves other system screens with back. After
 * each step it prints the top screen's texts and writes a PNG of it under target/screens/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
    private final List<Activity> activities = new ArrayList<>();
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
        activities.add(Robolectric.buildActivity(first, intent).setup().get());
        settle("start " + first.getSimpleName());
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            int id = app().getResources().getIdentifier(name, "id", "com.privera.protector");
            View view = null;
            // The user waits up to ten seconds for the view to show.
            for (int wait = 0; wait < 5 && view == null; wait++) {
                if (wait > 0) {
                    advance();
                }
                view = id != 0 ? screen().findViewById(id) : findText(screen(), name);
            }
            if (view == null) {
                System.out.println("no view " + name + " on " + top().getClass().getSimpleName());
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
                    continue;
                }
                activities.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get());
            }
            while ((next = shadowOf(app()).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Service.class), next).create().startCommand(0, 1);
            }
        }
    }

    /** Runs for two seconds, then shows the screen. */
    private void settle(String what) throws Exception {
        advance();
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
        for (Activity activity : activities) {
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
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.get(activities.size() - 1);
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
