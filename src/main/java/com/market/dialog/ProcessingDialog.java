/*
 * Static helpers that show SweetAlert dialogs: a wait dialog whose progress bar changes colour on
 * a timer, info and success dialogs that close themselves, an error dialog and a two-button
 * warning dialog. The wait, success and info dialogs are kept in static fields so their timers and
 * closeWaitDoalog can reach them, and each new call replaces the previous reference. All three
 * timers share one static tickCount. The wait dialog is never dismissed by its own timer, so
 * callers close it with closeWaitDoalog once their work ends.
 */
package com.market.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.market.steel.R;

public class ProcessingDialog extends View {
    /**
     * Only the newest wait dialog is referenced, so after two showWaitDialog calls closeWaitDoalog
     * reaches only the second one.
     */
    static SweetAlertDialog pDialog;
    static SweetAlertDialog succDialog;
    static  SweetAlertDialog NormalDialog;
    /**
     * Starts at -1 so the first tick raises it to 0, the first colour case. The info and success
     * timers also raise it but never reset it, so the wait timer's switch begins from whatever
     * value they left.
     */
    static int tickCount=-1;
    public ProcessingDialog(Context context) {
        super(context);
    }
    public static void showWaitDialog(final Context context,String title) {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(title);
        pDialog.show();
        // Cancelable lets the back key hide the dialog, and the isShowing checks in the timer and
        // in closeWaitDoalog cover that case.
        pDialog.setCancelable(true);
        // Android's CountDownTimer ticks once at start and then about every 800 ms until 5600 ms
        // have passed. That gives up to seven ticks, matching cases 0 through 6 when tickCount
        // starts at -1.
        new CountDownTimer(5600, 800) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                switch (tickCount) {
                    case 0:
                        // The timer keeps running after the dialog is closed, so the null and
                        // isShowing checks stop colour changes on a dialog that closeWaitDoalog
                        // has cleared or the user has hidden.
                        if(pDialog!=null&&pDialog.isShowing()){
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
                        }
                        break;
                    case 1:
                        if(pDialog!=null&&pDialog.isShowing()) {
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_50));
                        }
                        break;
                    case 2:
                        if(pDialog!=null&&pDialog.isShowing()) {
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                        }
                        break;
                    case 3:
                        if(pDialog!=null&&pDialog.isShowing()) {
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_20));
                        }
                        break;
                    case 4:
                        if(pDialog!=null&&pDialog.isShowing()) {
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_blue_grey_80));
                        }
                        break;
                    case 5:
                        if(pDialog!=null&&pDialog.isShowing()) {
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.warning_stroke_color));
                        }
                        break;
                    case 6:
                        if(pDialog!=null&&pDialog.isShowing()) {
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                        }
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Resetting lets the next wait dialog start again at case 0. The dialog stays on
                // screen, with the last colour it was given.
                tickCount=-1;
            }
        }.start();
    }
    public static void showInfoDialog(final Context context,String Title,String content){
        NormalDialog=new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        NormalDialog.setTitleText(Title);
        NormalDialog.setContentText(content);
        NormalDialog.show();
        // The dialog closes itself about two seconds after showing. Its ticks only raise the
        // shared count, because the switch has no cases.
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                switch (tickCount) {

                }
            }

            @Override
            public void onFinish() {
                // This check skips dismiss when the user has already closed the dialog.
                if(NormalDialog.isShowing()){
                    NormalDialog.dismiss();
                }
            }
        }.start();
    }
    public static void showErrorDialog(final Context context,String Title,String content){
        // The error dialog is not stored, so it stays until the user closes it.
        SweetAlertDialog errorDialog=new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(Title)
                .setContentText(content);
        errorDialog.show();
    }
    public static void showSuccessfulDialog(final Context context){
        succDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText("成功");
        succDialog.show();
        // After about 1.5 seconds the success dialog is dismissed with no isShowing check. Its
        // ticks only raise the shared count.
        new CountDownTimer(1500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                switch (tickCount) {

                }
            }

            @Override
            public void onFinish() {
                succDialog.dismiss();
            }
        }.start();
    }
    /**
     * cancelListener handles the cancel button and confirmListener the confirm button.
     */
    public static void showWaringDialog(Context context,String Title,String content,SweetAlertDialog.OnSweetClickListener cancelListener,String cancelText,SweetAlertDialog.OnSweetClickListener confirmListener,String ConfirmText){
        // The warning dialog is not stored. The cancel button is always shown, and the two
        // listeners decide what each button does, including whether the dialog closes.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Title)
                .setContentText(content)
                .setCancelText(cancelText)
                .setConfirmText(ConfirmText)
                .showCancelButton(true)
                .setCancelClickListener(cancelListener)
                .setConfirmClickListener(confirmListener)
                .show();
    }
    /**
     * Does nothing when no wait dialog is held or it is already hidden, and in the hidden case the
     * reference is kept. Otherwise it dismisses the dialog and clears the field so the timer's
     * null check stops further colour changes.
     */
    public static void closeWaitDoalog(){
        if(pDialog!=null&&pDialog.isShowing()){
            pDialog.dismiss();
            pDialog=null;}
    }
}
