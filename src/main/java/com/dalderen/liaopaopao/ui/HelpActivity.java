/*
 * Help screen that shows a progress dialog, then fetches a JSON object asynchronously with OkHttp.
 * Each key becomes a row title; tapping the row opens WebViewActivity with the value as "url" and
 * the key as "title". The dialog is dismissed on failure, on response and when the activity is
 * destroyed.
 */
package com.dalderen.liaopaopao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.liaopaopao.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HelpActivity extends BaseActivity {
    /**
     * Created in initView, which onCreate always calls, so it is set before onDestroy uses it.
     */
    public ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitleColor(R.color.white);
        setBack();
        setHightLight();
        initView();
    }

    private void initView() {
        LinearLayout ll_p =findViewById(R.id.ll_p);
        //创建ProgressDialog对象
        mProgressDialog=new ProgressDialog(this);

        // 设置ProgressDialog 提示信息
        mProgressDialog.setMessage("加载中，请稍后");
        // Shown before the request, so the screen stays blocked until a callback dismisses it.
        mProgressDialog.show();


        // 创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 创建一个Request
        final Request request = new Request.Builder()
                .url("http://www.appserver.example/json/liaopaopao_updata")
                .build();
        // new call
        Call call = mOkHttpClient.newCall(request);
        // 请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A failed request shows no rows; the list simply stays empty.
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // read here, off the main thread, which may not use the network
                String body = null;
                try {
                    // Reading the body can fail halfway; string then stays null and the parse
                    // below must cope with it.
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String string = body;
                // Views may only be changed on the main thread, so inflation and addView happen
                // inside this Runnable.
                HelpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog!=null){
                            mProgressDialog.dismiss();
                        }
                        Log.d("---getList", "onResponse: "+string);
                        JSONObject jb = null;
                        try {
                            jb = JSONObject.parseObject(string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("---e",e.toString());
                        }
                        // Missing or unparsable JSON ends here with an empty list.
                        if (jb == null) {
                            return;
                        }

                        // One row per entry: a body of {"FAQ":"u"} yields one row titled FAQ that
                        // opens u.
                        for (Map.Entry<String, Object> entry : jb.entrySet()) {
                            System.out.println(entry.getKey().toString());
                            System.out.println(entry.getValue().toString());
                            // With a null parent the inflated root's layout params are ignored
                            // until addView applies the parent's defaults.
                            View view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.help_item, null);
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            tv_name.setText(entry.getKey().toString());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HelpActivity.this, WebViewActivity.class);
                                    // entry is a fresh variable each iteration, so each row's
                                    // listener keeps its own key and value.
                                    intent.putExtra("url",entry.getValue().toString());
                                    intent.putExtra("title",entry.getKey().toString());
                                    startActivity(intent);
                                }
                            });
                            ll_p.addView(view);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
