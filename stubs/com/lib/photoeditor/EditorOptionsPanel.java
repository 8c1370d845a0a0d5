// Stand-in for com.lib.photoeditor.EditorOptionsPanel (the photo-editor module's tool-options panel, absent
// from the sources). The stand-in editor draws nothing (see EditImageActivity), so a checked option is only
// kept by the panel.
package com.lib.photoeditor;

public class EditorOptionsPanel {
    private int checkedOptionId = -1;

    public static void onOptionChecked(EditorOptionsPanel panel, int checkedId) {
        panel.checkedOptionId = checkedId;
    }
}
