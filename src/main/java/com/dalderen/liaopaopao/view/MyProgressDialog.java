/*
 * Wraps a spinner-style ProgressDialog for a Context and builds a new dialog on each
 * showProgressDialog call.
 */
package com.dalderen.liaopaopao.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

    ProgressDialog mProgressDialog;
    Context context;
    public MyProgressDialog(Context context){
        this.context = context;

    }

    public void showProgressDialog(String msg) {
        // This replaces the field, so an earlier dialog can no longer be reached through dissmiss.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }
    public void dissmiss(){
        // The field is null only before the first showProgressDialog call.
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    public void show() {
        mProgressDialog.dismiss();
    }
    private void SetIntoSQL(String openid,String nickname,String logintype,String province,String city,String year,String gendertype,String unionid) {

    }
}
