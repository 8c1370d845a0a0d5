package app.photoeditor.tools;

/** The editing tools ToolsAdapter lists, in display order. */
public enum EditTool {
    SHAPE,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER
}
