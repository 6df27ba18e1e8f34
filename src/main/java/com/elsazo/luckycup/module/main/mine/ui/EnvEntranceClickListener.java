/*
 * Click handler for the environment entry on the mine page, built on BaseClickListener with a
 * click count given by the caller. A handled click opens ChangeEnvDialog asking for a restart;
 * confirming finishes every activity in ActivityStack and ends the process, while cancel has no
 * action.
 */
package com.elsazo.luckycup.module.main.mine.ui;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.BaseClickListener;
import com.elsazo.luckycup.module.dialog.ChangeEnvDialog;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.ResourceUtils;

class EnvEntranceClickListener extends BaseClickListener {
    final MineFragment mineFragment;

    EnvEntranceClickListener(MineFragment fragment, int clickCount) {
        super(clickCount);
        this.mineFragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        // A detached fragment has no context, so the click is ignored instead of building a
        // dialog.
        if (mineFragment.getContext() != null) {
            ChangeEnvDialog dialog = new ChangeEnvDialog(mineFragment.getContext());
            dialog.setDialogContent("设置应用环境",
                    "环境切换后请重启应用",
                    ResourceUtils.getString(R.string.cancel),
                    ResourceUtils.getString(R.string.confirm),
                    null, () -> {
                        // Closing all activities before System.exit(0) means the next launch
                        // starts from scratch, as the dialog text asks.
                        ActivityStack.instance.finishAll();
                        System.exit(0);
                    });
            dialog.show();
        }
    }
}
