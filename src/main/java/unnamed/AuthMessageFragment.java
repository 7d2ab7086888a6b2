/*
 * Collects a phone number and an SMS code and drives one shared NetClient. The send button calls
 * sendSms, and submit calls checkSms. A successful check posts UserVerityEvent on the default
 * EventBus and finishes the host activity. Every click goes through onClick, which reads the
 * session id and the trimmed phone first. onDestroy cancels the shared client.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrilix.base.BaseFragment;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone verification by SMS for withdrawal: sends a code to the number, checks the code, then
 * posts UserVerityEvent (the withdraw screen reloads) and closes.
 */
public class AuthMessageFragment extends BaseFragment implements View.OnClickListener {

    private final NetClient client = new NetClient();
    private EditText phoneEt;
    private EditText codeEt;

    public static AuthMessageFragment newInstance() {
        return new AuthMessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_message, container, false);
        phoneEt = view.findViewById(R.id.phoneEt);
        codeEt = view.findViewById(R.id.codeEt);
        view.findViewById(R.id.sendCodeTv).setOnClickListener(this);
        view.findViewById(R.id.submitTv).setOnClickListener(this);
        view.findViewById(R.id.back_iv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the client's pending requests when the fragment is destroyed, before the base
        // class teardown.
        client.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click after detach is ignored, because the session id, the toasts' follow-up and
        // finishing all need the activity.
        if (getActivity() == null) {
            return;
        }
        String sid = SpUtils.getString("sid", getActivity());
        String phone = phoneEt.getText().toString().trim();
        // Back is tested before the phone check, so it works with an empty field.
        if (v.getId() == R.id.back_iv) {
            getActivity().finish();
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
        } else if (v.getId() == R.id.sendCodeTv) {
            client.sendSms(sid, phone, new NetClient.HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data, int status, String msg) {
                    ToastUtils.showToast("验证码已发送");
                }

                @Override
                public void onError(boolean serverError, int code, String msg) {
                    ToastUtils.showToast(msg);
                }
            });
        } else if (v.getId() == R.id.submitTv) {
            // The trimmed code is sent as typed; the checkSms reply decides it, and onError shows
            // the server's message.
            client.checkSms(sid, phone, codeEt.getText().toString().trim(), new NetClient.HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data, int status, String msg) {
                    // Posted before finishing. getActivity is checked again because the fragment
                    // may have been detached while the request ran.
                    EventBus.getDefault().post(new UserVerityEvent());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(boolean serverError, int code, String msg) {
                    ToastUtils.showToast(msg);
                }
            });
        }
    }
}
