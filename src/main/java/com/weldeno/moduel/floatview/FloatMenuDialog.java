/*
 * Float menu dialog. hasMenu wires the switch button, the web link handler and the menu
 * controller, and onFirstStart then opens one item by priority. closeMenu dismisses the dialog and
 * then runs the session's switch callback if one is set.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.view.View;

import com.weldeno.account.SdkSession;

public class FloatMenuDialog extends BaseWebDialog {
    private View switchView;
    /**
     * Read once when the dialog is built, so later session changes do not affect this instance.
     */
    private boolean switchVisible = SdkSession.isSwitchEnabled();
    FloatMenuController menu;
    private FloatMsg msg;
    private int menuType;

    public FloatMenuDialog(Activity activity) {
        super(activity);
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public void setMsg(FloatMsg msg) {
        this.msg = msg;
    }

    @Override
    public boolean hasMenu() {
        switchView = findViewByName("ch_float_layout_switch");
        switchView.setVisibility(switchVisible ? View.VISIBLE : View.GONE);
        switchView.setOnClickListener(new SwitchClickListener(this));
        webController.setActionHandler(new MenuWebListener(this));
        menu = new FloatMenuController(new FloatMenuHost(this));
        menu.bindAdapter();
        return true;
    }

    /**
     * A pending message wins, then a nonzero menuType; a menuType of 0 counts as unset and clicks
     * the first row. Relies on menu having been created in hasMenu.
     */
    @Override
    protected void onFirstStart() {
        if (msg != null) {
            menu.openItem(msg.type, msg.method);
        } else if (menuType != 0) {
            menu.openItemByType(menuType);
        } else {
            menu.clickFirst();
        }
    }

    final void closeMenu() {
        dismiss();
        Runnable switchAction = SdkSession.getSwitchCallback();
        if (switchAction != null) {
            switchAction.run();
        }
    }

    public static boolean isMenuShowing() {
        return current instanceof FloatMenuDialog;
    }

}
