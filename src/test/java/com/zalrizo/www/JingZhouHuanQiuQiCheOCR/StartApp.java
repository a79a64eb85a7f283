/*
 * Launches the activity that the manifest marks as the launcher, inside Robolectric, and prints
 * the text a user would see. It resolves the MAIN/LAUNCHER intent within the app's own package and
 * runs that activity through create, start and resume. It then walks the window's view tree depth
 * first.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher would, in Robolectric (its host here): opens the manifest's
 * launcher activity and prints what the screen shows. Run by the README's start command; not part
 * of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if no launcher activity is declared, it throws and the run
        // fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume; visible then shows the window, so the printed tree
        // is what the screen displays.
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is checked before TextView because it is one; it prints as [text] (hint), so an
        // empty field still shows its hint.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            System.out.println("[" + editText.getText() + "] (" + editText.getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Only groups are descended into: a TextView with text prints and stops there, and an
            // empty TextView prints nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
