/*
 * Static and instance helpers for Android UI work: centred toasts, yes/no and OK alert dialogs, a
 * text-entry dialog checked on every keystroke, bitmap recycling, text measurement with a Paint,
 * screen-coordinate translation between views and MotionEvent action checks. showTextEditor builds
 * a Dialog from a layout and hands its views to AlertDlgListener. That listener runs the caller's
 * OnTextSubmit.validate on each change and calls submit only for valid text. The instance fields
 * translated and measuredText are reused outputs, so each call to translateCoordinates or
 * measureTextCache overwrites the previous result.
 */
package com.braderix.smsexport.bundle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Iterator;

public final class ViewUtils {

    /**
     * Cancelling, not just dismissing, makes the dialog run its OnCancelListener; showYesNoDialog
     * uses this for its No button.
     */
    public static final DialogInterface.OnClickListener CANCEL = new DialogInterface.OnClickListener()
    {
        public void onClick(final DialogInterface dialog, final int which)
        {
            dialog.cancel();
        }
    };


    /**
     * Field-by-field copy; a null point throws NullPointerException.
     */
    public static final Point clone( final Point point) {
        return new Point(point.x, point.y);
    }

    /**
     * Uses the application context, so it can be called without an Activity at hand.
     */
    public static void showToast( String msg) {
        int duration = Toast.LENGTH_LONG;

        Context context = SMSExportApplication.getInstance().getApplicationContext();
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * For a worker thread that called Looper.prepare to show a dialog or toasts: ends its loop when
     * the dialog is closed or, with no dialog, once a long toast (3.5 s) has had its time.
     */
    public static void quitLoopWhenDone(Dialog dialog) {
        // The calling thread must have called Looper.prepare, or looper is null here and the quit
        // calls below would fail.
        final Looper looper = Looper.myLooper();
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface d) {
                    looper.quit();
                }
            });
        } else {
            // Handler() binds to this thread's looper; 4000 ms leaves half a second of margin past
            // the long toast's display time before the loop ends.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    looper.quit();
                }
            }, 4000);
        }
    }

    /**
     * Recycles each bitmap not yet recycled, then empties the collection; the collection must
     * support clear(), and a null element would throw.
     */
    public static void recycleBitmaps( Collection<Bitmap> bitmaps) {
        final Iterator<Bitmap> i = bitmaps.iterator();

        while(i.hasNext()) {
            final Bitmap bt = i.next();
            if(!bt.isRecycled()){
                bt.recycle();
            }
        }

        bitmaps.clear();
    }

    /**
     * Scratch buffer reused by getLocationOnScreen so translation allocates nothing.
     */
    final int[]  translatedPoint = new int[2];
    /** Cached output for translateCoordinates. */
    public final Point translated = new Point();

    /**
     * Converts a point given relative to source into one relative to dest by adding source's
     * screen origin and subtracting dest's; the answer goes into translated, not result. Example:
     * point (10,20) in a source at screen (100,200) with dest at (30,50) gives (80,170). A null
     * result leaves the previous translated value as the start point; a null source or dest skips
     * that offset.
     */
    public void translateCoordinates(final Point result, final View source,
                                     final View dest)
    {
        if (result != null)
        {
            translated.x = result.x;
            translated.y = result.y;
        }
        if (source != dest)
        {
            if (source != null)
            {
                source.getLocationOnScreen(translatedPoint);
                translated.x += translatedPoint[0];
                translated.y += translatedPoint[1];
            }
            if (dest != null)
            {
                dest.getLocationOnScreen(translatedPoint);
                translated.x -= translatedPoint[0];
                translated.y -= translatedPoint[1];
            }
        }
    }

    /**
     * A null source returns early and leaves translated unchanged.
     */
    public void translateCoordinatesToRoot(final Point result, final View source) {
        if (source == null) return;
        translateCoordinates(result, source, source.getRootView());
    }

    /**
     * Height is one line height (bottom minus top) times the line count. For example, "a\nb" gives
     * two lines. An empty string still counts as one line, and a trailing newline adds a line.
     */
    public static int getTextHeight(Paint paint, String text) {
        int numLines = 1;
        final StringCharacterIterator iterator = new StringCharacterIterator(text);
        char ch = iterator.current();
        while (ch != CharacterIterator.DONE) {
            if (ch == '\n')
                numLines++;
            ch = iterator.next();
        }

        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        return (metricsInt.bottom - metricsInt.top) * numLines;
    }


    public static void measureText(Paint paint, String text, Point out) {
        // The cast truncates the float width toward zero.
        out.x = (int) paint.measureText(text);
        out.y = getTextHeight(paint, text);
    }


    /**
     * Allocating variant for callers that keep the result.
     */
    public static Point measureText(Paint paint, String text) {
        Point out = new Point();
        measureText(paint, text, out);
        return out;
    }

    public final Point measuredText = new Point();

    /**
     * Same measurement as measureText, but written into the shared measuredText field.
     */
    public void measureTextCache(Paint paint, String text) {
        measuredText.x = (int) paint.measureText(text);
        measuredText.y = getTextHeight(paint, text);
    }

    /**
     * Utility method for a yes/no dialog.
     */
    public static AlertDialog showYesNoDialog(Context context, int resourceID,
                                              DialogInterface.OnClickListener yesListener)
    {
        // The message comes from a string resource. Yes fires yesListener and No cancels the
        // dialog through CANCEL. The dialog is shown before it is returned, so the caller can
        // dismiss it.
        final AlertDialog.Builder dialogConfirmBuilder =
                new AlertDialog.Builder(context);

        final AlertDialog dlg = dialogConfirmBuilder
                .setMessage(resourceID)
                .create();

        dlg.setButton(context.getResources().getString(R.string.yes), yesListener);
        dlg.setButton2(context.getResources().getString(R.string.no), CANCEL);

        dlg.show();
        return dlg;
    }

    public static Dialog showTextEditor( Context context, String okCaption, String cancelCaption,
                                      String dlgTitle, String message,
                                      final OnTextSubmit listener)
    {
        // Fails before any dialog is built, because AlertDlgListener calls the listener at once to
        // validate.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        Dialog dlg = new Dialog(context);
        dlg.setTitle(dlgTitle);

        dlg.setContentView(R.layout.enter_emails);
        TextView txtView = (TextView)dlg.findViewById(R.id.texteditCaption);
        txtView.setText(message);

        // A null caption keeps the button text from the layout.
        if(okCaption!=null) {
            Button okBtn = (Button)dlg.findViewById(R.id.texteditSubmit);
            okBtn.setText(okCaption);
        }
        if(cancelCaption!=null) {
            Button cancelBtn = (Button)dlg.findViewById(R.id.texteditCancel);
            cancelBtn.setText(cancelCaption);
        }

        final CheckBox showNextCK = (CheckBox)dlg.findViewById(R.id.viewStartup);
        // The setting is stored inverted: checking the box turns setShowCollect off.
        showNextCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SaleCollectDataUtils.setShowCollect(!isChecked);
            }
        });

        // Back-key cancellation reaches AlertDlgListener.onCancel and so listener.cancel.
        dlg.setCancelable(true);


        // Wires itself to the dialog's views and cancel callback
        new AlertDlgListener(listener, dlg);

        dlg.show();

        return dlg;
    }


    /**
     * Utility method for a dialog with an Ok button.
     */
    public static AlertDialog showOkDialog(Context context, int resourceID,
                                              DialogInterface.OnClickListener okListener)
    {
        final AlertDialog.Builder dialogConfirmBuilder =
                new AlertDialog.Builder(context);

        final AlertDialog dlg = dialogConfirmBuilder
                .setMessage(resourceID)
                .create();


        // AlertDialog buttons dismiss the dialog after okListener runs.
        dlg.setButton(context.getResources().getString(R.string.ok), okListener);

        dlg.show();
        return dlg;
    }

    public static AlertDialog showOkDialog(Context context, String mess,
                                           DialogInterface.OnClickListener okListener)
    {
        final AlertDialog.Builder dialogConfirmBuilder =
                new AlertDialog.Builder(context);

        final AlertDialog dlg = dialogConfirmBuilder
                .setMessage(mess)
                .create();


        // Same as the resource-based overload but with a literal message.
        dlg.setButton(context.getResources().getString(R.string.ok), okListener);

        dlg.show();
        return dlg;
    }


    /**
     * One object acts as the edit field's text watcher, the click handler for both buttons and the
     * dialog's cancel listener.
     */
    private static class AlertDlgListener implements TextWatcher, View.OnClickListener, DialogInterface.OnCancelListener {
        private final TextView errorText;
        private final EditText edit;
        private final OnTextSubmit listener;
        private final Dialog dlg;

        public AlertDlgListener(OnTextSubmit listener, Dialog dlg) {
            this.edit = (EditText)dlg.findViewById(R.id.texteditText);
            this.errorText = (TextView)dlg.findViewById(R.id.texteditErrorMsg);
            this.listener = listener;
            this.dlg = dlg;

            this.edit.addTextChangedListener(this);
            Button submit = (Button)this.dlg.findViewById(R.id.texteditSubmit);
            submit.setOnClickListener(this);
            Button cancel = (Button)this.dlg.findViewById(R.id.texteditCancel);
            cancel.setOnClickListener(this);
            dlg.setOnCancelListener(this);

            // Runs once up front so an error for the initial empty text shows before any typing.
            validate();
        }

        public String getText() {
            String text = this.edit.getText().toString();
            return text == null ? "" : text;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * The caller's validate returns null for acceptable text, or an error message to display.
         */
        private boolean validate() {
            String text = getText();
            String error = listener.validate(text);
            boolean isValid = error==null;

            if (!isValid){
                errorText.setVisibility(TextView.VISIBLE);
                errorText.setText(error);
            }else{
                errorText.setText("");
                // INVISIBLE rather than GONE keeps the error line's space, so the layout does not
                // shift as errors come and go.
                errorText.setVisibility(TextView.INVISIBLE);
            }

            return isValid;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            validate();
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.texteditSubmit: {
                    // Re-validates at click time, so submit only ever receives text that passed
                    // validate. dismiss() does not fire onCancel, so listener.cancel is not called
                    // after a submit.
                    if (validate()) {
                        listener.submit(getText());
                        dlg.dismiss();
                    }
                    break;
                }

                case R.id.texteditCancel: {
                    // Routed through cancel() so the Cancel button and the back key both end in
                    // listener.cancel.
                    dlg.cancel();
                    break;
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            listener.cancel();
        }

    }

    public static boolean isCancel( final MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_CANCEL;
    }

    public static boolean isPenUp( final MotionEvent event) {
        final int action = event.getAction();
        // A cancelled gesture counts as the pen lifting, so callers end their touch handling in
        // both cases.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }

    /**
     * Callback set for showTextEditor: validate decides whether Submit is accepted, submit gets
     * the final text and cancel reports that the dialog was abandoned.
     */
    public static interface OnTextSubmit {
        void submit(String text);
        void cancel();
        String validate(String text);
    }
}
