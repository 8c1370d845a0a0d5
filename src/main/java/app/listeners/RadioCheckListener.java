/*
 * Forwards each radio selection change to EditorOptionsPanel.onOptionChecked with the bound panel
 * and the checked button id; the group itself is not passed on.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.lib.photoeditor.EditorOptionsPanel;

final public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final EditorOptionsPanel host;

    public RadioCheckListener(EditorOptionsPanel host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        EditorOptionsPanel.onOptionChecked(this.host, checkedId);
    }
}
