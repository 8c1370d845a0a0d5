/*
 * Reacts to a LiveData change in one of two ways, chosen by kind. With kind 0 the new value is a
 * PluginLoader, which is used to build an AnimAdapter for the AnimListActivity in target; that
 * adapter is then installed on the RecyclerView in arg1. Any other kind treats the value as an
 * ArrayList and passes it to SmileyPanel.showSmileys, together with the SmileyPanel target, the
 * view model in arg1 and the tab adapter in arg2.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.PluginLoader;
import app.listeners2.Pair2;

import java.util.ArrayList;

public final class CallbackObserver implements Observer {

    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object target;

    public CallbackObserver(Object target,Object first,Object second,int kind) {
       this.target=target;
       this.arg1=first;
       this.arg2=second;
       this.kind=kind;
    }

    @Override
    public final void onChanged(Object obj) {

        // The constructor arguments must match the kind, or the casts below throw
        // ClassCastException.
        switch (this.kind){
            case 0: {
                PluginLoader pl=(PluginLoader) obj;
                AnimListActivity.AnimAdapter adapter=new AnimListActivity.AnimAdapter(((AnimListActivity)target), pl, (Pair2) arg2);
               ((RecyclerView)arg1).setAdapter(adapter);
                break;
            }
            default:
                SmileyPanel.SmileyTabAdapter ma=(SmileyPanel.SmileyTabAdapter)arg2;

                ArrayList itemList=(ArrayList)obj;
                SmileyPanel.showSmileys((SmileyPanel)target,(SmileyPanel.SmileyViewModel)arg1,ma,itemList);

        }

    }
}
