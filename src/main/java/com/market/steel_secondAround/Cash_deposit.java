/*
 * Runs a cash-out screen. On opening, it shows the balance passed in by the starting screen and
 * fetches the user's saved bank details on a worker thread to fill the account fields. The deposit
 * button sends the entered amount and bank details to the cash-out endpoint, also on a worker
 * thread. Both requests store their raw reply in the shared Result field and then post a message
 * to mHandler on the main thread. There, message 1 parses the bank info and closes the wait
 * dialog, while message 2 turns the button back on and shows the server's message.
 */
package com.market.steel_secondAround;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_cash_deposit;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.Result_cash_deposit;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.FrameActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Cash_deposit extends FrameActivity {

    /**
     * Holds the raw reply of the latest request. It is written on a worker thread by runable or
     * Post and read by mHandler only after the matching message has been posted.
     */
    public String Result;
    /**
     * The input fields, in the order Post takes them: Item1 amount, Item2 account holder name,
     * Item3 bank name, Item4 account number, Item5 remark.
     */
    public EditText Item1;
    public EditText Item2;
    public EditText Item3;
    public EditText Item4;
    public EditText Item5;
    public Button deposit;


    /**
     * Fetches saved bank details. The message is sent only after Result has been assigned, so the
     * handler parses this reply.
     */
    public Runnable runable = new Runnable() {
        @Override
        public void run() {
            Result = HttpHelper.appandHttpUrl("api/Balance/GetUserBankInfo")
                    .PostInfo(HttpSender.UserId())
                    .HttpRequest();
            mHandler.sendEmptyMessage(1);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cash_deposit);
        super.onCreate(savedInstanceState);


        // Loads the stored user id into UserBeans before any request, using an empty string if
        // none is stored. Post later reads it back as the cash-out user.
        UserBeans.setUserId(MySharedPreferences.getInstance(this).GetSpObject().getString("UserId", ""));

        TextView title = (TextView) findViewById(R.id.tv_titleBar_Text);
        title.setText("提现");

        ImageView imageView_title_back = (ImageView) findViewById(R.id.imageView_title_back);
        imageView_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the amount passed by the starting screen under the extra "Cash". Any failure here
        // is swallowed, so the screen still opens.
        try {
            String cash = getIntent().getStringExtra("Cash");
            TextView textView_cash = (TextView) findViewById(R.id.textView_cash);
            textView_cash.setText(cash);
        } catch (Exception e) {
        }


        Button button_detail = (Button) findViewById(R.id.button_detail);
        button_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cash_deposit.this, MoneyInfoRecode.class);
                startActivity(intent);
            }
        });


        Item1 = (EditText) findViewById(R.id.Item1);
        Item2 = (EditText) findViewById(R.id.Item2);
        Item3 = (EditText) findViewById(R.id.Item3);
        Item4 = (EditText) findViewById(R.id.Item4);
        Item5 = (EditText) findViewById(R.id.Item5);
        deposit = (Button) findViewById(R.id.button_drop_deposit);

        // The wait dialog is closed in the message 1 branch, once the bank info reply is handled.
        ProcessingDialog.showWaitDialog(Cash_deposit.this, "加载中");
        GetInfoPost();

        deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Item1.getText().toString().trim().equals("")
                        || Item1.getText().toString().trim().equals(null)) {

                    // When the amount is empty, the pattern waits 100 ms and then vibrates for 200
                    // ms, and -1 plays it once. The field shakes for 700 ms and nothing is sent.
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    long[] pattern = {100, 200};
                    vibrator.vibrate(pattern, -1);
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .playOn(Item1);

                } else if (Item1.getText().toString().trim().equals("0")) {
                    // Only the exact text "0" is refused here. A value such as "0.00" goes on to
                    // the request.
                    Toast.makeText(Cash_deposit.this.getBaseContext(), "金额不可为零", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Network calls are not allowed on the main thread, so the cash-out
                        // request runs on a new thread. The button stays off until its answer.
                        deposit.setEnabled(false);
                        Thread mthread = new Thread(postRunnable);
                        mthread.start();
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    private Vibrator vibrator;

    @Override
    protected void onStop() {
        super.onStop();
    }

    public Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the five fields on the worker thread and posts message 2 once Post has stored
            // the reply in Result.
            Post(Item1.getText().toString().trim(), Item2.getText().toString().trim(),
                    Item3.getText().toString().trim(), Item4.getText().toString().trim(),
                    Item5.getText().toString().trim());
            mHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Created on the main thread, so its messages run there and may touch views. A what of 1 marks
     * the bank info reply and 2 marks the cash-out reply.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ObjectMapper mapper = new ObjectMapper();
            switch (msg.what) {
                case 1:
                    try {
                        // The reply is read as a list of bank records, and the fields are filled
                        // for each record in turn. With several records, the last one's values
                        // remain.
                        ReturnResult<Result_cash_deposit> resultInfo = mapper.readValue(Result, new TypeReference<ReturnResult<Result_cash_deposit>>() {
                        });
                        if (resultInfo.ResultCode == 1) {
                            List<Result_cash_deposit> indexs = resultInfo.Item;
                            for (Result_cash_deposit m : indexs) {
                                // Joining a null field with "" gives the text "null"; for example,
                                // a null BankName becomes "null", and the checks below clear it to
                                // an empty field.
                                Item2.setText("" + m.BankAccountName);
                                Item3.setText("" + m.BankName);
                                Item4.setText("" + m.BankAccount);
                                if (Item2.getText().toString().equals("null")) {
                                    Item2.setText("");
                                }
                                if (Item3.getText().toString().equals("null")) {
                                    Item3.setText("");
                                }
                                if (Item4.getText().toString().equals("null")) {
                                    Item4.setText("");
                                }
                            }
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached whether parsing succeeded or not, because parse errors are caught
                    // above, so the wait dialog always closes.
                    ProcessingDialog.closeWaitDoalog();
                    break;
                case 2:
                    deposit.setEnabled(true);
                    // A request that failed is reported by the connection toast.
                    HttpStateError.handlerStringStateCode(getBaseContext(), Result);
                    ObjectMapper messageMapper = new ObjectMapper();
                    try {
                        // The same reply is parsed again as a plain message. If it does not parse,
                        // the trace is printed and no dialog is shown.
                        ReturnResult<String> messageResult = messageMapper.readValue(Result, new TypeReference<ReturnResult<String>>() {
                        });
                        // The server message is shown for ResultCode 1, and as a failure for any
                        // other code.
                        if (messageResult.ResultCode == 1) {
                            String message = messageResult.Message.toString();
                            ProcessingDialog.showInfoDialog(Cash_deposit.this, "提示",
                                    "" + message.toString());
                        } else {
                            ProcessingDialog.showErrorDialog(Cash_deposit.this, "提现失败", "" + messageResult.Message);
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public void GetInfoPost() {
        // 网络请求比较耗时，新开一个线程
        Thread thread = new Thread(runable);
        thread.start();
    }


    /**
     * Wraps the cash-out fields in a ClientInfo envelope whose ClientId is the stored DeviceId, or
     * an empty string if none is stored. It sends this synchronously to the cash-out endpoint and
     * returns the reply, which it also keeps in Result for message 2.
     */
    public String Post(String cash, String BankAccountName, String BankName, String BankAccount, String Remark) {
        ClientInfo<Client_cash_deposit> object = new ClientInfo<Client_cash_deposit>();
        object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
        object.ClientType = 1;
        object.RequestType = 2;
        object.UserId = "1";

        Client_cash_deposit info = new Client_cash_deposit();
        // The cash-out user comes from UserBeans, set in onCreate, not from the envelope's fixed
        // UserId.
        info.UserId = UserBeans.UserId;
        info.Cash = cash;
        info.BankAccountName = BankAccountName;
        info.BankName = BankName;
        info.BankAccount = BankAccount;
        info.Remark = Remark;

        object.Condition = info;

        Result = HttpHelper.appandHttpUrl("api/Balance/Cashout")
                .PostInfo(object)
                .HttpRequest();
        return Result;
    }


    /**
     * The FrameActivity hooks are left empty, and all setup happens in onCreate.
     */
    @Override
    public void init() {

    }

    @Override
    public void autoRun() {

    }

    @Override
    public void mainBody() {

    }

    @Override
    public void buttons() {

    }

    @Override
    public void titleBar() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
