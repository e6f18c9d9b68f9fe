/*
 * A dialog action bound to one name and value pair. Confirming calls the fragment's version
 * selector select with -1 and the pair, and declining calls deselect with the same pair. The
 * selector is fetched from the fragment at each click.
 */
package app.diagnose.link;

import app.core.pro.widget.dialog.ActionDialog;

import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;

public class SoftVersionTask extends ActionDialog {
    private final SelectSoftVersionFragment fragment;
    private final String name;
    private final String value;

    public SoftVersionTask(SelectSoftVersionFragment fragment, String name, String value) {
        this.fragment = fragment;
        this.name = name;
        this.value = value;
    }

    @Override
    public void onPositive() {
        fragment.getVersionSelector().select(-1, name, value);
    }

    @Override
    public void onNegative() {
        fragment.getVersionSelector().deselect(name, value);
    }
}
