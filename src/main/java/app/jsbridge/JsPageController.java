package app.jsbridge;

import android.view.View;

/**
 * Page actions: web history back, dismissal, page title, click listener and title-bar action.
 */
public interface JsPageController {

    void setGoBackEnabled(boolean enabled);
    void dismiss();
    void setPageTitle(String title);
    void setClickListener(View.OnClickListener listener);
    void setPageAction(String text, String action, String params);
}
