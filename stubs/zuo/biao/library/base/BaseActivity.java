package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for ZBLibrary's BaseActivity (no registry serves it): the screens' common base, with
 * only the members the app calls. Toasts, the progress dialog and screen changes may be asked for
 * from worker threads; they run on the UI thread.
 */
public abstract class BaseActivity extends Activity {

    protected BaseActivity context = this;
    protected Intent intent;
    private ProgressDialog progressDialog;

    public abstract Activity getActivity();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public void showShortToast(final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    public void toActivity(Intent intent, int requestCode) {
        toActivity(intent, requestCode, true);
    }

    /** showAnimation is accepted for the callers' sake; screens change without animation here. */
    public void toActivity(final Intent intent, final int requestCode, boolean showAnimation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode < 0) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /** The return mark of a screen's title bar (android:onClick="onReturnClick"). */
    public void onReturnClick(View v) {
        finish();
    }
}
