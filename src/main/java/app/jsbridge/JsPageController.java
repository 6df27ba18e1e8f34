package app.jsbridge;

import android.view.View;

/**
 * Page actions: loading state, dismissal, toast, click listener and script calls.
 */
public interface JsPageController {

    void setLoading(boolean show);
    void dismiss();
    void showToast(String toast);
    void setClickListener(View.OnClickListener listener);
    void callScript(String js, String value, String callback);
}
