/*
 * Shows and edits one of three per-user lists, company names, lading-bill names or delivery
 * addresses, chosen by the integer extra pseducode (1002, 1003 or 1004). onCreate starts a worker
 * thread that runs the matching fetch and then sends a code to mHandler, which on the main thread
 * calls the matching init method to build one radio row per entry of UserBeans.DataList, plus a
 * text field and add, modify and delete buttons. Selecting a row stores its tag in RadioTag and
 * copies its text into editText1, and the button handlers start further worker threads that post
 * RadioTag, the user id and the field text. After a successful add the handler clears the list and
 * the views and repeats the fetch, while a successful modify only shows a message. Leaving by the
 * back key or the title button returns the field's text as the "result" extra.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.restful.Restful_PostFunction_Address;
import com.market.restful.Restful_PostFunction_Address_edit;
import com.market.restful.Restful_PostFunction_Company;
import com.market.restful.Restful_PostFunction_LaddingBill;
import com.market.restful.Restful_PostFunction_LadingBill_edit;
import com.market.restful.Restful_Userfunction_CompanyName;
import com.market.tools.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户管理界面
 * 根据 pseducode 分别编辑公司名称(1002)、提单名称(1003)、收货地址(1004)
 */
public class UserFunctionActivity extends Activity {

    public final String TAG = "UserFunctionActivity";
    /**
     * Title extra, shown in the title bar and, for codes 1003 and 1004, also as the subtitle above
     * the list.
     */
    String Title;
    TextView tv1;
    EditText editText1;
    EditText editText2;
    EditText editText3;
    /**
     * Container that receives the subtitle, radio group, input field and button bar in that order;
     * the add-success cases in mHandler empty it before rebuilding.
     */
    public LinearLayout MainScaller_LainerLayout;
    /**
     * Replaced by each init method; click handlers reach its checked button through findViewById
     * because the group sits inside the content view.
     */
    public RadioGroup RG;

    public int code;
    /**
     * RadioTag holds the tag of the selected row and is sent as the first argument of the modify
     * and delete requests; it is written on the main thread and read later by worker threads.
     */
    public String UserId, RadioTag;
    public String returnId;
    /**
     * Message codes for mHandler: 1, 3 and 4 report a finished fetch for codes 1002, 1003 and 1004
     * and trigger the matching build; 2, 11, 12 (add succeeded) and 15 (modify succeeded) are sent
     * as literals.
     */
    public final int DoneThe_Restful_CompanyName_Runnable_Thread = 1;
    public final int Done_Restful_LaddingBill_PostThread = 3;
    public final int Done1004 = 4;
    public final int Done1005 = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_function);
        MainScaller_LainerLayout = (LinearLayout) findViewById(R.id.LinearLayout_User_Function);
        // Stores the saved user id (or "" when none is saved) in UserBeans, where every request
        // runnable reads it.
        UserBeans.setUserId(MySharedPreferences.getInstance(this).GetSpObject().getString("UserId", ""));
        Intent intent = getIntent();
        // The starting intent must carry extras; a missing pseducode reads as 0, which matches
        // none of the codes below and leaves only the title bar.
        int pseducode = intent.getExtras().getInt("pseducode");
        Title = intent.getExtras().getString("Title");
        TextView title = (TextView) findViewById(R.id.tv_titleBar_Text);
        title.setText(Title);
        ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
        imageView_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the back key in onKeyDown: editText1 stays null until a build has
                // run, so an early exit returns an intent without "result".
                Intent intent = new Intent();
                if (editText1 != null)//判断editText是否被实例化
                    intent.putExtra("result", editText1.getText().toString());//把输入框的值传回上一个界面
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Copied after UserBeans is set; only the company fetch reads this field, the other
        // runnables call UserBeans.getUserId() directly.
        UserId = UserBeans.getUserId();

        // The three codes exclude each other, so at most one fetch thread starts; network work
        // stays off the main thread and the runnable reports back through mHandler.
        if (pseducode == 1002) {
            Thread mThread = new Thread(Restful_CompanyName_Runnable);
            mThread.start();
        }

        if (pseducode == 1003) {
            Thread mhread = new Thread(Restful_LaddingBill_Post);
            mhread.start();
        }

        if (pseducode == 1004) {
            Thread mhread = new Thread(Restful_Address_Post);
            mhread.start();
        }


    }

    public Runnable Restful_CompanyName_Runnable = new Runnable() {//用于webserver 网络请求 获取公司名称
        @Override
        public void run() {
            // The return value is not checked, so the message is always sent and the handler
            // builds the group from whatever UserBeans.DataList holds at that moment.
            Restful_Userfunction_CompanyName.post(UserId);
            mHandler.sendEmptyMessage(DoneThe_Restful_CompanyName_Runnable_Thread); //告诉主线程执行任务
        }
    };

    /**
     * Builds the company-name screen: each entry becomes a radio button with text from key "1"
     * plus ";" and tag from key "3", followed by a dashed separator image. Rows are read from
     * UserBeans.DataList, so number must not exceed its size; the subtitle view is added but its
     * text is not set here, unlike the other two builders.
     */
    public void initRadioGroup(int number, ArrayList<HashMap<String, Object>> List) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(this);
        View head = mlayoutInflater.inflate(R.layout.titlebar_subtitle, null);
        View input_field = mlayoutInflater.inflate(R.layout.input_field_layout, null);
        // editText1 is replaced on every build, so the back handlers and runnables always read the
        // field of the latest build.
        editText1 = (EditText) input_field.findViewById(R.id.editText);
        editText1.setTextSize(12);
        editText1.setTextColor(getResources().getColor(R.color.TextColor));


        // A new group is made on each call; the add-success path removes the old one with
        // removeAllViews before calling this again.
        RG = new RadioGroup(this);
        LinearLayout.LayoutParams RGGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RGGParams.setMargins(40, 0, 0, 0);
        for (int i = 0; i < number; i++) {

            ImageView imgview = new ImageView(this);
            imgview.setImageResource(R.drawable.xuxianline);
            LinearLayout.LayoutParams imgviewGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            RadioButton bt = new RadioButton(this);
            // The ";" suffix lets the listener split the text back: "Steel Co" is shown as "Steel
            // Co;" and splits to "Steel Co"; a null value concatenates to "null;".
            bt.setText(UserBeans.DataList.get(i).get("1") + ";");
            bt.setTextSize(12);
            bt.setTextColor(getResources().getColor(R.color.TextColor));
            bt.setTag(UserBeans.DataList.get(i).get("3"));


            // RadioGroup gives each added RadioButton that has no id a generated one, so
            // bt.getId() is only usable for check after this addView.
            RG.addView(bt);
            RG.addView(imgview, imgviewGParams);
            // The first row is checked before the change listener is attached, so the listener
            // does not fire and RadioTag and the field are filled here instead; a null tag throws
            // inside the try, leaving RadioTag unchanged and the field empty.
            if (i == 0) {
                RG.check(bt.getId());
                try {
                    RadioTag = bt.getTag().toString();
                    String[] splitString = bt.getText().toString().split(";");
                    editText1.setText(splitString[0]);
                } catch (Exception E) {

                }


            }

        }

        LayoutInflater mInflater = getLayoutInflater();
        View mView = mInflater.inflate(R.layout.buttons_bar, null);
        LinearLayout.LayoutParams SubmitButtonBgGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // In the shared buttons_bar layout, button3 acts as modify, button1 as add and button2 as
        // delete, as wired by the listeners below.
        Button submit = (Button) mView.findViewById(R.id.button3);
        LinearLayout.LayoutParams subMitGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 75);
        submit.setTextSize(12);
        Button Addsubmit = (Button) mView.findViewById(R.id.button1);
        Addsubmit.setTextSize(12);

        Button deleteButton = (Button) mView.findViewById(R.id.button2);
        deleteButton.setTextSize(12);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only the checked button (its separator image stays) and starts the
                // delete request with the RadioTag set when that row was picked; no message comes
                // back, so no toast or reload follows.
                RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());

                RG.removeView(radioButton);
                editText1.setText("");
                Thread mthread = new Thread(Restful_PostCompany_del);
                mthread.start();


            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() makes whitespace-only input count as empty, which shows the "input cannot
                // be empty" message and sends nothing.
                if (editText1.getText().toString().trim().equals("")) {
                    AppMsg.makeText(UserFunctionActivity.this, "输入框不能为空", AppMsg.STYLE_CONFIRM).show();
                } else {
                    try {
                        // With no row checked the id is -1, findViewById returns null and setText
                        // throws, which the catch turns into the "please select an item" message;
                        // otherwise the row text changes locally before the request, whatever its
                        // result.
                        RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                        radioButton.setText(editText1.getText().toString() + ";");
                        Thread mthread = new Thread(Restful_PostCompany_updata);
                        mthread.start();
                    } catch (Exception e) {
                        AppMsg.makeText(UserFunctionActivity.this, "请选择修改项", AppMsg.STYLE_CONFIRM).show();
                    }
                }

            }
        });

        Addsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "Name=" + editText1.getText().toString().trim() + "*");
                if (editText1.getText().toString().trim().equals("")) {
                    AppMsg.makeText(UserFunctionActivity.this, "输入框不能为空", AppMsg.STYLE_CONFIRM).show();
                } else {
                    // Only a successful add sends message 2, which reloads the whole list.
                    Thread mThread = new Thread(Restful_PostCompany_add);
                    mThread.start();
                }

            }
        });

        // The order of these calls fixes the layout from top to bottom; the rebuild paths rely on
        // removeAllViews so a second set is not appended below the first.
        MainScaller_LainerLayout.addView(head);
        MainScaller_LainerLayout.addView(RG, RGGParams);
        MainScaller_LainerLayout.addView(input_field);
        MainScaller_LainerLayout.addView(mView, SubmitButtonBgGParams);

        // Each later selection copies the part before the first ";" into the field, e.g. "A;B;"
        // fills "A".
        RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                String[] splitString = radioButton.getText().toString().split(";");
                RadioTag = radioButton.getTag().toString();
                editText1.setText(splitString[0]);
            }
        });

    }

    /**
     * Builds the lading-bill screen like initRadioGroup, but the row text comes from key "2", the
     * tag from key "1", and the subtitle shows Title.
     */
    public void initRadioGroup1003(int number, ArrayList<HashMap<String, Object>> List) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(this);
        View head = mlayoutInflater.inflate(R.layout.titlebar_subtitle, null);
        TextView subTitle = (TextView) head.findViewById(R.id.subTitle_text);
        subTitle.setText(Title);
        View input_field = mlayoutInflater.inflate(R.layout.input_field_layout, null);
        editText1 = (EditText) input_field.findViewById(R.id.editText);
        editText1.setTextSize(12);
        editText1.setTextColor(getResources().getColor(R.color.TextColor));


        RG = new RadioGroup(this);
        LinearLayout.LayoutParams RGGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RGGParams.setMargins(40, 0, 0, 0);
        for (int i = 0; i < number; i++) {

            ImageView imgview = new ImageView(this);
            imgview.setImageResource(R.drawable.xuxianline);
            LinearLayout.LayoutParams imgviewGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            RadioButton bt = new RadioButton(this);
            // Text from key "2" with the ";" suffix; the tag on the next line comes from key "1".
            bt.setText(UserBeans.DataList.get(i).get("2") + ";");

            bt.setTag(UserBeans.DataList.get(i).get("1"));
            bt.setTextSize(12);
            bt.setTextColor(getResources().getColor(R.color.TextColor));


            RG.addView(bt);
            RG.addView(imgview, imgviewGParams);
            // Same preselection as the company screen: set before the listener exists, so RadioTag
            // and the field are filled by hand.
            if (i == 0) {
                RG.check(bt.getId());
                try {
                    RadioTag = bt.getTag().toString();
                    String[] splitString = bt.getText().toString().split(";");
                    editText1.setText(splitString[0]);
                } catch (Exception E) {

                }


            }

        }

        LayoutInflater mInflater = getLayoutInflater();
        View mView = mInflater.inflate(R.layout.buttons_bar, null);
        LinearLayout.LayoutParams SubmitButtonBgGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button submit = (Button) mView.findViewById(R.id.button3);
        LinearLayout.LayoutParams subMitGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 75);
        submit.setTextSize(12);
        Button Addsubmit = (Button) mView.findViewById(R.id.button1);
        Addsubmit.setTextSize(12);

        Button deleteButton = (Button) mView.findViewById(R.id.button2);
        deleteButton.setTextSize(12);

        // Unlike the company screen there is no empty check here, so an empty field sends "" and
        // the row text becomes ";".
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                    radioButton.setText(editText1.getText().toString() + ";");
                    Thread mthread = new Thread(Restful_LaddingBill_Updata);
                    mthread.start();
                } catch (Exception e) {
                    AppMsg.makeText(UserFunctionActivity.this, "请选择修改项", AppMsg.STYLE_CONFIRM).show();
                }

            }
        });

        // Message 11 from the add runnable triggers the lading-bill reload.
        Addsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "Name=" + editText1.getText().toString().trim() + "*");
                if (editText1.getText().toString().trim().equals("")) {
                    AppMsg.makeText(UserFunctionActivity.this, "输入框不能为空", AppMsg.STYLE_CONFIRM).show();
                } else {
                    Thread mThread = new Thread(Restful_LaddingBill_Add);
                    mThread.start();
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes with the lading-bill delete call and RadioTag; the row leaves the screen
                // even if the request fails.
                RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                RG.removeView(radioButton);
                editText1.setText("");
                Thread mthread = new Thread(Restful_LaddingBill_Del);
                mthread.start();
            }
        });
        MainScaller_LainerLayout.addView(head);
        MainScaller_LainerLayout.addView(RG, RGGParams);
        MainScaller_LainerLayout.addView(input_field);
        MainScaller_LainerLayout.addView(mView, SubmitButtonBgGParams);

        RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                // The limit -1 keeps the empty part, so an entry saved empty (";") fills "".
                String[] splitString = radioButton.getText().toString().split(";", -1);
                RadioTag = radioButton.getTag().toString();
                editText1.setText(splitString[0]);
                Log.e(TAG, "RadioTag" + RadioTag);
            }
        });

    }

    /**
     * Deletes the company entry tagged by RadioTag; nothing is sent to mHandler afterwards.
     */
    public Runnable Restful_PostCompany_del = new Runnable() {//用于webserver 网络请求 删除某个企业名称
        @Override
        public void run() {
            Restful_PostFunction_Company.DelPost(RadioTag, UserBeans.getUserId());
        }

    };

    public Runnable Restful_PostCompany_updata = new Runnable() {//用于webserver 网络请求 更新某个企业名称
        @Override
        public void run() {
            // editText1 is read when the thread runs, not when the button was clicked; message 15
            // is sent only when SavePost returns true.
            if (Restful_PostFunction_Company.SavePost(RadioTag, UserBeans.getUserId(), editText1.getText().toString()))
                mHandler.sendEmptyMessage(15); //告诉主线程执行任务
        }
    };
    public Runnable Restful_PostCompany_add = new Runnable() {//用于webserver 网络请求 增加公司名称
        @Override
        public void run() {
            // Adds a company name from the field; a true result sends 2, which reloads the company
            // list.
            if (Restful_PostFunction_Company.SavePost("00000000-0000-0000-0000-000000000000", UserBeans.getUserId(), editText1.getText().toString()))
                mHandler.sendEmptyMessage(2); //告诉主线程执行任务
        }

    };


    public Runnable Restful_LaddingBill_Post = new Runnable() {//根据UserId获取某个账号提单信息
        @Override
        public void run() {

            // Runs on the worker thread; message 3 follows whatever the call returns, and the
            // handler builds from UserBeans.DataList.
            Restful_PostFunction_LaddingBill.Post(UserBeans.getUserId());

            mHandler.sendEmptyMessage(Done_Restful_LaddingBill_PostThread); //告诉主线程执行任务
        }

    };

    public Runnable Restful_LaddingBill_Updata = new Runnable() {//用于webserver 网络请求 更新某个提单名称
        @Override
        public void run() {
            // Saves the field text for the row tagged by RadioTag; only a true result produces the
            // shared "modified" message 15.
            if (Restful_PostFunction_LadingBill_edit.SavePost(RadioTag, UserBeans.getUserId(), editText1.getText().toString()))
                mHandler.sendEmptyMessage(15); //告诉主线程执行任务
        }
    };

    public Runnable Restful_LaddingBill_Del = new Runnable() {//用于webserver 网络请求 删除某个提单名称
        @Override
        public void run() {
            // No result is read and no message is sent, so the screen gets no confirmation.
            Restful_PostFunction_LadingBill_edit.DelPost(RadioTag, UserBeans.getUserId());
        }

    };

    /**
     * A failed request sends no message 11, so no reload or toast follows.
     */
    public Runnable Restful_LaddingBill_Add = new Runnable() {//用于webserver 网络请求 增加提单名称
        @Override
        public void run() {
            // Unlike the other add runnables, any exception from the request is caught here and
            // ignored.
            try {
                if (Restful_PostFunction_LadingBill_edit.SavePost("00000000-0000-0000-0000-000000000000", UserBeans.getUserId(), editText1.getText().toString()))
                    mHandler.sendEmptyMessage(11); //告诉主线程执行任务
            } catch (Exception e) {

            }
        }

    };

    public Runnable Restful_Address_Post = new Runnable() {//根据UserId获取某个账号收货地址信息
        @Override
        public void run() {
            // Fetches the delivery addresses; message 4 always follows, so the handler builds
            // whatever the list then holds.
            Restful_PostFunction_Address.Post(UserBeans.getUserId());
            mHandler.sendEmptyMessage(Done1004); //告诉主线程执行任务
        }
    };

    public Runnable Restful_Address_Updata = new Runnable() {//用于webserver 网络请求 更新某个收货地址信息
        @Override
        public void run() {
            // Same as the other modify runnables: field text read at run time, message 15 only on
            // a true result.
            if (Restful_PostFunction_Address_edit.SavePost(RadioTag, UserBeans.getUserId(), editText1.getText().toString()))
                mHandler.sendEmptyMessage(15); //告诉主线程执行任务
        }
    };

    public Runnable Restful_Address_del = new Runnable() {//用于webserver 网络请求 删除某个收货地址
        @Override
        public void run() {
            // Deletes the address tagged by RadioTag without reporting back.
            Restful_PostFunction_Address_edit.DelPost(RadioTag, UserBeans.getUserId());
        }
    };

    public Runnable Restful_Address_add = new Runnable() {//用于webserver 网络请求 增加收货地址
        @Override
        public void run() {
            // A true result sends 12, which clears and refetches the address list.
            if (Restful_PostFunction_Address_edit.SavePost("00000000-0000-0000-0000-000000000000", UserBeans.getUserId(), editText1.getText().toString()))
                mHandler.sendEmptyMessage(12); //告诉主线程执行任务
        }

    };


    /**
     * Builds the delivery-address screen with the same keys as the lading-bill screen: row text
     * from key "2", tag from key "1", subtitle from Title.
     */
    public void initRadioGroup1004(int number, ArrayList<HashMap<String, Object>> List) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(this);
        View head = mlayoutInflater.inflate(R.layout.titlebar_subtitle, null);
        TextView subTitle = (TextView) head.findViewById(R.id.subTitle_text);
        subTitle.setText(Title);
        View input_field = mlayoutInflater.inflate(R.layout.input_field_layout, null);
        editText1 = (EditText) input_field.findViewById(R.id.editText);
        editText1.setTextSize(12);
        editText1.setTextColor(getResources().getColor(R.color.TextColor));


        RG = new RadioGroup(this);
        LinearLayout.LayoutParams RGGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RGGParams.setMargins(40, 0, 0, 0);
        for (int i = 0; i < number; i++) {

            RadioButton bt = new RadioButton(this);
            ImageView imgview = new ImageView(this);
            imgview.setImageResource(R.drawable.xuxianline);
            LinearLayout.LayoutParams imgviewGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            bt.setText(UserBeans.DataList.get(i).get("2") + ";");
            bt.setTag(UserBeans.DataList.get(i).get("1"));
            bt.setTextSize(12);
            bt.setTextColor(getResources().getColor(R.color.TextColor));

            RG.addView(bt);
            RG.addView(imgview, imgviewGParams);
            // The first address is preselected by hand for the same reason as in the other
            // builders: the change listener is attached only at the end.
            if (i == 0) {
                RG.check(bt.getId());
                try {
                    RadioTag = bt.getTag().toString();
                    String[] splitString = bt.getText().toString().split(";");
                    editText1.setText(splitString[0]);
                } catch (Exception E) {

                }


            }

        }

        LayoutInflater mInflater = getLayoutInflater();
        View mView = mInflater.inflate(R.layout.buttons_bar, null);
        LinearLayout.LayoutParams SubmitButtonBgGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button submit = (Button) mView.findViewById(R.id.button3);
        LinearLayout.LayoutParams subMitGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 75);
        submit.setTextSize(12);
        Button Addsubmit = (Button) mView.findViewById(R.id.button1);
        Addsubmit.setTextSize(12);

        Button deleteButton = (Button) mView.findViewById(R.id.button2);
        deleteButton.setTextSize(12);

        // No empty check, so an empty field is saved and the row text becomes ";".
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                    radioButton.setText(editText1.getText().toString() + ";");
                    Thread mthread = new Thread(Restful_Address_Updata);
                    mthread.start();
                } catch (Exception e) {
                    AppMsg.makeText(UserFunctionActivity.this, "请选择修改项", AppMsg.STYLE_CONFIRM).show();
                }

            }
        });

        Addsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText1.getText().toString().trim().equals("")) {
                    AppMsg.makeText(UserFunctionActivity.this, "输入框不能为空", AppMsg.STYLE_CONFIRM).show();
                } else {
                    Thread mThread = new Thread(Restful_Address_add);
                    mThread.start();
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the checked row and starts the address delete with the current RadioTag;
                // the field is cleared at once.
                RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                RG.removeView(radioButton);
                editText1.setText("");
                Thread mthread = new Thread(Restful_Address_del);
                mthread.start();
            }
        });

        MainScaller_LainerLayout.addView(head);
        MainScaller_LainerLayout.addView(RG, RGGParams);
        MainScaller_LainerLayout.addView(input_field);
        MainScaller_LainerLayout.addView(mView, SubmitButtonBgGParams);

        RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(RG.getCheckedRadioButtonId());
                // The limit -1 keeps the empty part, so an entry saved empty (";") fills "".
                String[] splitString = radioButton.getText().toString().split(";", -1);
                RadioTag = radioButton.getTag().toString();
                editText1.setText(splitString[0]);
                Log.e(TAG, "RadioTag" + RadioTag);
            }
        });

    }

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and every worker-thread message runs here, where views may be changed.
     */
    private Handler mHandler = new Handler() {//在主线程处理网络请求的结果
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DoneThe_Restful_CompanyName_Runnable_Thread:
                   // Passing the list size makes the build loop cover every entry once.
                   initRadioGroup(UserBeans.DataList.size(), UserBeans.DataList);
                    break;
                case 2:
                    // removeAll with the list itself empties it, and removeAllViews drops the old
                    // group and buttons so the rebuilt screen is not stacked under them; the toast
                    // shows while the new fetch is still running.
                    UserBeans.DataList.removeAll(UserBeans.DataList);
                    MainScaller_LainerLayout.removeAllViews();
                    Thread mThread = new Thread(Restful_CompanyName_Runnable);
                    mThread.start();
                    AppMsg.makeText(UserFunctionActivity.this, "新增成功", AppMsg.STYLE_INFO).show();
                    break;
                case 11:
                    UserBeans.DataList.removeAll(UserBeans.DataList);
                    MainScaller_LainerLayout.removeAllViews();
                    Thread nThread = new Thread(Restful_LaddingBill_Post);
                    nThread.start();
                    AppMsg.makeText(UserFunctionActivity.this, "新增成功", AppMsg.STYLE_INFO).show();
                    break;
                case 12:
                    UserBeans.DataList.removeAll(UserBeans.DataList);
                    MainScaller_LainerLayout.removeAllViews();
                    Thread lThread = new Thread(Restful_Address_Post);
                    lThread.start();

                    AppMsg.makeText(UserFunctionActivity.this, "新增成功", AppMsg.STYLE_INFO).show();
                    break;

                // Shared by all three modify runnables; the list is not refetched, since the row
                // text was already changed on click.
                case 15:
                    AppMsg.makeText(UserFunctionActivity.this, "修改成功", AppMsg.STYLE_INFO).show();
                    break;
                // Code 3 builds the lading-bill screen.
                case Done_Restful_LaddingBill_PostThread:
                    initRadioGroup1003(UserBeans.DataList.size(), UserBeans.DataList);
                    break;
                // Code 4 builds the delivery-address screen.
                case Done1004:
                    initRadioGroup1004(UserBeans.DataList.size(), UserBeans.DataList);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current input as "result" with RESULT_OK,
        // the same as the title bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same result as the title button: RESULT_OK with the field text when a build has
            // created editText1.
            Intent intent = new Intent();
            if (editText1 != null)//判断editText是否被实例化
                intent.putExtra("result", editText1.getText().toString());//把输入框的值传回上一个界面
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }
}
