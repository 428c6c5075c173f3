/*
 * A friend-request dialog together with the static helper it shares with AddFriendActivity.
 * onCreateDialog inflates dialog_add_friend into an AlertDialog whose add button calls
 * requestFriend. requestFriend checks the number's length, sends the request with the stored user
 * token, toasts the server message and runs the caller's onSuccess only on code 1. The dialog
 * passes dismiss as onSuccess, and AddFriendActivity passes finish.
 */
package com.eldelio.realtime.view.sonview.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.RequestFriend;
import com.eldelio.realtime.utils.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加好友弹窗：输入好友手机号发送好友申请
 */
public class DialogAddFriendsActivity extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because setView attaches it to the dialog. The
        // layout's own cancel and add buttons take the place of the builder's standard buttons.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_friend, null);
        EditText phone = view.findViewById(R.id.phone);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.addfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is read when the button is tapped, and dismiss closes the dialog
                // only after a successful reply.
                requestFriend(getContext(), phone.getText().toString(), new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    /**
     * 向手机号为phone的用户发送好友申请，成功后执行onSuccess
     */
    public static void requestFriend(Context context, String phone, Runnable onSuccess) {
        // Only the length is checked. Any 11-character text reaches the request, while 10 or 12
        // characters stop here with a toast and nothing is sent.
        if (phone.length() != 11) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request carries the current user's token from SharedUtil, the target phone number
        // and a fixed "1" argument. It runs on an IO thread and its callbacks run on the main
        // thread.
        ApiRetrofit.getInstance().getApiService().requestFriend(SharedUtil.getString("userID"), phone, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure never runs onSuccess, so the caller's screen stays
                        // open for another try.
                        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        // The server message is shown for every reply. Any code other than 1 skips
                        // onSuccess and leaves the dialog or activity open.
                        Toast.makeText(context, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        if (requestFriend.getCode() == 1) {
                            onSuccess.run();
                        }
                    }
                });
    }
}
