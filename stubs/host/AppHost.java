/*
 * The host's part of starting the app: a stand-in for the Android launcher and screen, run in
 * Robolectric. It starts the activity that the manifest names as launcher, prints what its screen
 * shows (each view, its id and text), then taps the buttons named in -Dtaps (ids, comma-separated)
 * one by one and prints each screen that follows. Run: mvn -q test -Dtest=AppHost
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(launch);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty())
                continue;
            System.out.println("> tap " + tap);
            screen(activity).findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                activity = show(next);
            else if (activity.isFinishing())
                System.out.println("== finished");
            else
                print(screen(activity), "");
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        print(screen(activity), "");
        return activity;
    }

    /** The popup on top of the activity while one shows, else the activity's content. */
    private static View screen(Activity activity) {
        Dialog popup = ShadowDialog.getLatestDialog();
        return popup != null && popup.isShowing() ? popup.findViewById(android.R.id.content) : activity.findViewById(android.R.id.content);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID)
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof Checkable)
            line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            line.append(" image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
                .append(((ImageView) view).getDrawable().getIntrinsicHeight());
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
