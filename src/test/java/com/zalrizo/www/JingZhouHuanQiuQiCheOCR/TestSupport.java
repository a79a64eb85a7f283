package com.zalrizo.www.JingZhouHuanQiuQiCheOCR;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import zuo.biao.library.ui.EditTextInfoWindow;
import java.util.function.BooleanSupplier;

/** What the screen tests share: clicks, toasts, dialogs and the "setting" preferences. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Clicks as a person would a moment after the last click: the screens drop clicks within a
     * second of the last one (real time), so the screen's last click time is cleared first.
     */
    public static void click(View view) {
        try {
            Field field = view.getContext().getClass().getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, 0L);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (ten seconds at most) for work on other threads to make the condition true. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** Waits for a toast that work on another thread shows. */
    public static String awaitToast() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a finger would. */
    public static void scrollToBottom(ListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(list).getOnScrollListener()
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Answers the dialog on screen: 确定 or 取消. */
    public static void answerDialog(boolean positive) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A scanner's broadcast: the action and the extra that carries the barcode. */
    public static void scan(String action, String extra, String barcode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(extra, barcode));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen that the caller asked for with startActivityForResult. */
    public static <T extends Activity> T openForResult(Activity caller, Class<T> screen) {
        return Robolectric.buildActivity(screen,
                Shadows.shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the finished screen's result back to the caller, as the system does. */
    public static void returnResult(Activity caller, Activity finished) {
        Intent started = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the edit window that the caller opened, confirms it and returns. */
    public static void answerEditWindow(Activity caller, String text) {
        EditTextInfoWindow window = openForResult(caller, EditTextInfoWindow.class);
        ViewGroup form = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(2).performClick();
        returnResult(caller, window);
    }

    public static Intent nextStartedActivity(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
