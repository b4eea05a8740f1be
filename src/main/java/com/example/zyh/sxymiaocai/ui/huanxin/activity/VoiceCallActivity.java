/*
 * Runs one voice call through the Hyphenate call manager. initDatas reads the extras, registers
 * the state listener, and either places the call or shows the answer and refuse buttons. The
 * listener then drives the screen: a waiting text, then on ACCEPTED the timer and hang-up button,
 * then on DISCONNECTED the screen closes. Subclasses override setRootView and makeCall to reuse
 * this flow, as VideoCallActivity does, and onDestroy removes the listener.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;

/**
 * Voice call with the IM user in extra "username": places the call, or for an incoming call
 * (extra isComingCall) offers 接听 / 拒绝; shows the call state and duration; 挂断 ends it.
 */
public class VoiceCallActivity extends SXYBaseActivity implements View.OnClickListener {

    /**
     * Protected so a subclass's makeCall can dial the same account.
     */
    protected String username;
    protected boolean isComingCall;
    private TextView nickText;
    private TextView stateText;
    private Chronometer chronometer;
    private TextView hangupText;
    private TextView answerText;
    private TextView refuseText;

    private final EMCallStateChangeListener callStateListener = new EMCallStateChangeListener() {
        @Override
        public void onCallStateChanged(final CallState callState, CallError error) {
            // Each state change is handled through runOnUiThread because the handling touches
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (callState) {
                        case CONNECTED:
                            // The caller sees a waiting text; for an incoming call the invitation
                            // text stays.
                            if (!isComingCall) {
                                stateText.setText("等待对方接听...");
                            }
                            break;
                        case ACCEPTED:
                            stateText.setText("通话中");
                            answerText.setVisibility(View.GONE);
                            refuseText.setVisibility(View.GONE);
                            hangupText.setVisibility(View.VISIBLE);
                            chronometer.setVisibility(View.VISIBLE);
                            // The timer starts from zero at acceptance, so it shows talk time
                            // only, not ringing time.
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                            break;
                        case DISCONNECTED:
                            chronometer.stop();
                            stateText.setText("通话已结束");
                            // Any disconnect closes the screen.
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    @Override
    public int setRootView() {
        return R.layout.activity_voice_call;
    }

    @Override
    public void initViews() {
        nickText = (TextView) findViewById(R.id.tv_nick_call);
        stateText = (TextView) findViewById(R.id.tv_state_call);
        chronometer = (Chronometer) findViewById(R.id.chronometer_call);
        hangupText = (TextView) findViewById(R.id.tv_hangup_call);
        answerText = (TextView) findViewById(R.id.tv_answer_call);
        refuseText = (TextView) findViewById(R.id.tv_refuse_call);
        hangupText.setOnClickListener(this);
        answerText.setOnClickListener(this);
        refuseText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        username = getIntent().getStringExtra("username");
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        nickText.setText(username);
        // Registered before makeCall so the first state changes of an outgoing call reach the
        // listener.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
        if (isComingCall) {
            stateText.setText("邀请你进行通话");
            hangupText.setVisibility(View.GONE);
            answerText.setVisibility(View.VISIBLE);
            refuseText.setVisibility(View.VISIBLE);
        } else {
            stateText.setText("正在呼叫...");
            try {
                makeCall();
            } catch (Exception e) {
                // A failed dial shows a toast and closes the screen at once.
                Toast.makeText(activity, "呼叫失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Places the outgoing call to username.
     */
    protected void makeCall() throws Exception {
        // Exceptions propagate to initDatas, which shows a toast and finishes.
        EMClient.getInstance().callManager().makeVoiceCall(username);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_answer_call:
                    // Answering keeps the screen open; the ACCEPTED state then swaps the buttons.
                    EMClient.getInstance().callManager().answerCall();
                    break;
                case R.id.tv_refuse_call:
                    EMClient.getInstance().callManager().rejectCall();
                    // Refusing closes the screen right away without waiting for DISCONNECTED.
                    finish();
                    break;
                case R.id.tv_hangup_call:
                    EMClient.getInstance().callManager().endCall();
                    finish();
                    break;
            }
        } catch (Exception e) {
            // Any exception from the call manager also closes the screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call manager is a shared singleton, so without this it would keep the listener, and
        // through it this finished screen and its views.
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
    }
}
