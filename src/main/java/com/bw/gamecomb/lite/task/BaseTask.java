/*
 * Runs a subclass's string-based background work on an AsyncTask, with an optional spinner dialog
 * that cannot be dismissed. execute must receive a String[] because the raw doInBackground casts
 * its params to one. The subclass's doInBackground returns a result string, and any exception
 * becomes "-1". onPostExecute then hands that string to onResult on the UI thread before
 * dismissing the dialog. Subclasses publish status text as a String[] whose first element replaces
 * the dialog message.
 */
package com.bw.gamecomb.lite.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask {

    protected ProgressDialog dialog;
    protected Context context;
    protected boolean showDialog;

    public BaseTask(final Context context, final boolean showProgressDialog) {
        super();
        this.context = context;
        this.showDialog=showProgressDialog;
        if(showProgressDialog){
        this.dialog = new ProgressDialog(context);
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dialog.setCancelable(false);
        }
    }

    /**
     * Wraps the subclass call so that a thrown exception still yields a result, the string "-1".
     */
    private String runSafely(final String... params){
        String result;
        try {
            result = doInBackground(params);
        } catch (final Exception e) {
            e.printStackTrace();
            result = String.valueOf(-1);
        }
        return result;
    }


    protected abstract String doInBackground(String... params);

    protected void onResult(final String s){};

    @Override
    protected Object doInBackground(Object[] params) {
        return runSafely((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(showDialog){
        dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Exceptions from onResult are caught here so that the dialog below is still dismissed.
        try{
            onResult((String) o);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if(showDialog){
        dialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showDialog){
        dialog.setMessage("请稍候");
        dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        if(showDialog&&values!=null&&values.length>0){
        dialog.setMessage(((String[]) values)[0]);
        }
    }
}
