/*
 * Lets code on any thread ask for screen updates on the activity. Each public method packs its
 * arguments into a Message and posts it to this Handler. Several values go into an Objs array.
 * handleMessage later unpacks the message by its what code and touches the widgets on the looper
 * of the thread that built this handler. Since all requests share one queue, they run in the order
 * they were sent. The single progress field holds the one progress dialog this class manages, and
 * each new one replaces the last.
 */
package com.norvevia.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class UIHandler extends Handler {
    /**
     * Message what codes that handleMessage switches on; each sender must use the same code and
     * argument order as its case.
     */
    private static final int SHOW_TOAST = 0;
    private static final int SET_TEXT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SET_TEXT_COLOR = 3;
    private static final int SET_SEEKBAR_PROGRESS = 4;
    private static final int TOGGLE = 5;
    private static final int SHOW_DIALOG = 6;
    private static final int DISMISS_PROGRESS = 7;

    private Activity activity;
    private ProgressDialog progress;

    /**
     * Holds several arguments in one msg.obj; handleMessage reads them back by position, so
     * args[0], args[1] and args[2] must follow the order the sender passed them in.
     */
    private class Objs {
        Object[] args;

        public Objs(Object... args) {
            this.args = args;
        }
    }

    public UIHandler(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String message) {
        Message msg = obtainMessage();
        msg.what = SHOW_TOAST;
        msg.obj = message;
        sendMessage(msg);
    }

    public void setText(TextView view, String text) {
        Objs objs = new Objs(view, text);
        Message msg = obtainMessage();
        msg.what = SET_TEXT;
        msg.obj = objs;
        sendMessage(msg);
    }

    public void showProgress(String title, String msg) {
        Objs objs = new Objs(title, msg);
        Message message = obtainMessage();
        message.what = SHOW_PROGRESS;
        message.obj = objs;
        sendMessage(message);
    }

    /**
     * Reads the field on the calling thread, so a show or dismiss still waiting in the queue is
     * not reflected yet; false when no dialog was ever shown.
     */
    public boolean isShowProgress() {
        return progress != null ? progress.isShowing() : false;
    }

    /**
     * Goes through the queue like showProgress, so it dismisses a dialog whose SHOW_PROGRESS is
     * still pending.
     */
    public void dismissProgress() {
        sendEmptyMessage(DISMISS_PROGRESS);
    }

    /**
     * The color is boxed to Integer in args[1] and unboxed when handled; a null text keeps the
     * view's current text and changes only its color.
     */
    public void setTextColor(TextView view, int color, String text) {
        Objs objs = new Objs(view, color, text);
        Message msg = obtainMessage();
        msg.what = SET_TEXT_COLOR;
        msg.obj = objs;
        sendMessage(msg);
    }

    public void setSeekBarProgress(SeekBar seekBar, int value) {
        Objs objs = new Objs(seekBar, value);
        Message msg = obtainMessage();
        msg.what = SET_SEEKBAR_PROGRESS;
        msg.obj = objs;
        sendMessage(msg);
    }

    public void toggle(CompoundButton view) {
        Message msg = obtainMessage();
        msg.what = TOGGLE;
        msg.obj = view;
        sendMessage(msg);
    }

    public void showDialog(AlertDialog.Builder dialog) {
        Message msg = obtainMessage();
        msg.what = SHOW_DIALOG;
        msg.obj = dialog;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_TOAST: {
                String text = (String) msg.obj;
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            }
            case SET_TEXT: {
                Objs objs = (Objs) msg.obj;
                TextView view = (TextView) objs.args[0];
                String string = (String) objs.args[1];
                view.setText(string);
                break;
            }
            case SHOW_PROGRESS: {
                Objs objs = (Objs) msg.obj;
                // The old dialog is dismissed first because the field is about to be overwritten,
                // and after that this class could no longer reach it to dismiss it.
                if (progress != null && progress.isShowing())
                    progress.dismiss();
                progress = ProgressDialog.show(activity, (String) objs.args[0], (String) objs.args[1]);
                break;
            }
            case SET_TEXT_COLOR: {
                Objs objs = (Objs) msg.obj;
                if (objs.args[2] != null)
                    ((TextView) objs.args[0]).setText((String) objs.args[2]);
                ((TextView) objs.args[0]).setTextColor((Integer) objs.args[1]);
                break;
            }
            case SET_SEEKBAR_PROGRESS: {
                Objs objs = (Objs) msg.obj;
                SeekBar seekBar = (SeekBar) objs.args[0];
                // SeekBar clamps the value to its own range, so an out-of-range value shows as the
                // nearest end.
                seekBar.setProgress((Integer) objs.args[1]);
                break;
            }
            case TOGGLE: {
                CompoundButton view = (CompoundButton) msg.obj;
                // toggle flips the checked state through setChecked, so any checked-change
                // listener fires as for a tap.
                view.toggle();
                break;
            }
            case SHOW_DIALOG: {
                // show() builds a new dialog from the builder and displays it; that dialog is not
                // kept, so this class cannot dismiss it later.
                AlertDialog.Builder dialog = (AlertDialog.Builder) msg.obj;
                dialog.show();
                break;
            }
            case DISMISS_PROGRESS: {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
                break;
            }
        }
    }
}
