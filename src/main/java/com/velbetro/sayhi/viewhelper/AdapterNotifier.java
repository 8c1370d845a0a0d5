package com.velbetro.sayhi.viewhelper;

/** Runnable that notifies the adapter about the item at the given position,
 * ignoring any failure.
 */
public final class AdapterNotifier implements Runnable {
    public final AnimListActivity.AnimAdapter adapter;
    public final int position;

    public AdapterNotifier(AnimListActivity.AnimAdapter animAdapter, int position) {
        this.adapter=animAdapter;
        this.position=position;
    }

    @Override
    public final void run() {
    int pos=this.position;
        final AnimListActivity.AnimAdapter ma=adapter;
        // The position is the one fixed at construction. Any exception is printed and swallowed,
        // so running this never throws.
        try {
            ma.notifyItemChanged(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
