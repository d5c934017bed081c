/*
 * A bare activity that a pay component can use as a host screen. startContentAct launches it and
 * keeps the listener in a static field. The listener is handed this activity the first time its
 * window gains focus, then cleared. Any activity result it receives is passed to the loaded pay
 * component, after which the activity finishes itself.
 */
package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.norravia.core.fragment.AbsAct;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.pay.IPayComponent;

public class PayContentAct extends AbsAct {

    public static void startContentAct(Activity context, onCreatedListener state){
        Intent intent = new Intent(context, PayContentAct.class);
        context.startActivity(intent);
        listener = state;
    }
    private static onCreatedListener listener;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus loss is ignored. Nulling the listener means later focus gains do not fire it
        // again.
        if(!hasFocus)return;
        if(listener != null){
            listener.onCreated(this);
            listener = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IPayComponent p = PluginManage.loadPayComponent();
        if( p != null){
            p.onActivityResult( requestCode, resultCode, data );
        }
        finish();
    }

    public interface onCreatedListener{
        void onCreated(Activity activity);
    }
}
