/*
 * Shows the friend list as a full-width dialog anchored to the bottom of the screen, and holds
 * helpers that upload the device location and send a websocket message. Creating the dialog wires
 * the list adapter and fires two requests: one loads the friend list and one checks for a pending
 * message, which may open an accept/decline prompt. The list always starts with a demo entry whose
 * uid is "yanshi"; tapping any other entry opens an action sheet whose buttons open
 * LocationActivity, open a rename or delete dialog, change the friend's display flag or open
 * MembersActivity. Actions that change the server state call getfriendData again, so dataBeans and
 * the adapter are rebuilt after each change. State is shared through SharedUtil keys: "userID"
 * counts as logged in when it is non-null, "ismember" gates the member-only actions, and
 * "Messageid"/"Content" carry the pending message between getMessage and agreeApply.
 */
package com.eldelio.realtime.view.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.HomeListAdapter;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.FriendBean;
import com.eldelio.realtime.entity.MessageNumBean;
import com.eldelio.realtime.entity.RequestFriend;
import com.eldelio.realtime.entity.Uidentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showdiog;
import com.eldelio.realtime.view.sonview.home.LocationActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.eldelio.realtime.view.sonview.my.login.LoginActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.Gson;
import com.zhangke.websocket.WebSocketHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The whole UI is built in onCreateDialog rather than onCreateView, so the view fields below are
 * set only once initView has run; the network callbacks that touch them rely on the dialog having
 * been created first.
 */
public class HomeFragment extends DialogFragment {
    /**
     * Created in initView and refilled through setDatas each time getfriendData rebuilds
     * dataBeans.
     */
    private HomeListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * In every path of getfriendData the list passed to the adapter holds the demo entry at index
     * 0. On a non-empty server reply this field is replaced by the list object the server
     * returned, so it does not stay the same instance for the life of the fragment.
     */
    private List<FriendBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * The empty-state image and the text below it are made visible only by the friend request's
     * onError, and hidden again by a successful code-1 reply.
     */
    private ImageView icon_novisitor;
    private TextView tv_no_date;

    /**
     * Only delegates to the superclass; all setup happens in onCreateDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds a title-less dialog from diolg_home that closes on an outside tap, then lets initView
     * bind its views and start the requests.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diolg_home);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Gravity and width are applied only when a window exists; together they pin the dialog to
        // the bottom edge at full screen width.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Must follow setContentView, because initView looks up its views inside the dialog's
        // content.
        initView(dialog);
        return dialog;
    }

    /**
     * Host-supplied callback for the add-friend action. It may be left unset, so it is
     * null-checked before use.
     */
    public OnClickListeners onClickListeners;

    public void setoncicklistener(OnClickListeners onClickListeners) {
        this.onClickListeners = onClickListeners;
    }

    /**
     * Binds the add button and the list, registers the item callbacks, and then starts both
     * requests. This runs on every call to onCreateDialog.
     */
    private void initView(Dialog dialog) {
        dialog.findViewById(R.id.addfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the host is notified, so the sheet is already
                // closing when addfriend() runs.
                dismiss();
                if (onClickListeners != null) {
                    onClickListeners.addfriend();
                }

            }
        });
        tv_no_date = dialog.findViewById(R.id.tv_no_date);
        icon_novisitor = dialog.findViewById(R.id.image_no_visitor);
        recyclerView = dialog.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HomeListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Item callbacks from HomeListAdapter. A plain row tap is ignored; only the add and "more"
        // actions do anything.
        adapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, FriendBean.DataBean user) {

            }

            @Override
            public void addonClick(View v) {
                // Re-uses the add button's own handler through performClick, so the adapter's add
                // action takes the same dismiss-then-notify path.
                dialog.findViewById(R.id.addfriend).performClick();
            }

            // A logged-out user is sent to the one-key login screen and shown a toast. A logged-in
            // user gets the demo view for any uid containing "yanshi" and the action sheet for
            // every other friend.
            @Override
            public void onClickmore(View view, FriendBean.DataBean users) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // This is a contains test, not an equality test, so any uid with "yanshi"
                    // anywhere in it takes the demo branch.
                    if (!users.getBeinvitedUid().contains("yanshi")) {
                        showDialog(users);
                    } else {
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid", users.getBeinvitedUid());
                        intent.putExtra("name", users.getNickname());
                        intent.putExtra("phonenumber", users.getBeinvitedPhone());
                        intent.putExtra("heardurl", users.getHeadUrl());
                        // Type 2 is the same value the track button in showDialog sends; the
                        // location button sends 1.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }
            }
        });
        getfriendData();
        getMessage();
    }

    /**
     * Rebuilds the list with a local demo entry whose time field holds the current time in
     * yyyy-MM-dd HH:mm:ss form. When the user is logged in it also fetches the real friends and
     * places them after that entry.
     */
    private void getfriendData() {
        FriendBean.DataBean dataBean = new FriendBean.DataBean("yanshi", "体验账号", "xx",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "100****0000", "示例省示例市示例小区");
        // Logged out: only the demo entry is shown and no request is made.
        if (SharedUtil.getString("userID") == null) {
            dataBeans.clear();
            dataBeans.add(0,dataBean);
            adapter.setDatas(dataBeans);
        } else {
            // The demo entry is shown at once, so the list has a row while the request is still in
            // flight.
            dataBeans.clear();
            dataBeans.add(0,dataBean);
            adapter.setDatas(dataBeans);
            ApiRetrofit.getInstance().getApiService().getFriendList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FriendBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed request the list is replaced by the refresh-failed image
                            // and a no-network text, and the RecyclerView is hidden.
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
                            icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("暂无网络");
                            tv_no_date.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(FriendBean friendBean) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + friendBean.toString());
                            // Only code 1 counts as success. A success with null or empty data
                            // leaves just the demo entry and restores the list view.
                            if (friendBean.getCode() == 1) {
                                if (friendBean.getData() == null || friendBean.getData().size() == 0) {
                                    dataBeans.clear();
                                    dataBeans.add(0,dataBean);
                                    adapter.setDatas(dataBeans);
                                    icon_novisitor.setVisibility(View.GONE);
                                    tv_no_date.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    dataBeans.clear();
                                    // The old list is cleared, the server's list is adopted and
                                    // the demo entry is put in front; for example, 3 friends from
                                    // the server become 4 rows, with the demo entry first.
                                    dataBeans = friendBean.getData();
                                    dataBeans.add(0,dataBean);
                                    adapter.setDatas(dataBeans);
                                    icon_novisitor.setVisibility(View.GONE);
                                    tv_no_date.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-1 code falls back to the demo entry alone and leaves the
                                // visibility of the views as it was.
                                dataBeans.clear();
                                dataBeans.add(0,dataBean);
                                adapter.setDatas(dataBeans);
                            }
                        }
                    });
        }

    }

    /**
     * Runs only when logged in. If the server reports one or more pending messages, the first
     * message's id and content are stored and the accept/decline prompt is shown. Errors are
     * ignored.
     */
    private void getMessage() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getMessageNum(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageNumBean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(MessageNumBean messageNumBean) {
                            Log.d("MessageNumBean", messageNumBean.toString());
                            if (messageNumBean.getCode() == 1) {
                                if (messageNumBean.getData().getNum() > 0) {
                                    // Stored so that agreeApply can read the content back after
                                    // the user answers.
                                    SharedUtil.putString("Messageid", messageNumBean.getData().getMessageInfo().getMessageid());
                                    SharedUtil.putString("Content", messageNumBean.getData().getMessageInfo().getContent());
                                    showdiogMessage(messageNumBean.getData().getMessageInfo().getMessageid(), messageNumBean.getData().getMessageInfo().getContent());
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Builds the per-friend action sheet from home_bottom_dialog. The sheet is shown before its
     * buttons are bound; each button reads its values from the users entry that was passed in.
     */
    private void showDialog(FriendBean.DataBean users) {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);//创建Dialog并设置样式主题
        View view = View.inflate(getContext(), R.layout.home_bottom_dialog, null);//填充布局
        dialog.setContentView(view);//设置Dialog内容
        Window window = dialog.getWindow();//获取Window
        window.setGravity(Gravity.BOTTOM);//设置显示位置为屏幕底部
        window.setWindowAnimations(R.style.main_menu_animStyle);//设置dialog的动画效果
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置大小  宽度为屏幕宽度,高度为wrap_content
        dialog.show();//显示Dialog
        dialog.findViewById(R.id.gively).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isdueTime of 2 offers to open MembersActivity with the friend's phone; any
                // other value only shows a toast that the friend is already a member.
                if (users.getIsdueTime() == 2) {
                    new Showdiog().showongive(getContext(), new Showdiog.OnClickListeners() {
                        @Override
                        public void determine() {
                            Intent intent = new Intent(getContext(), MembersActivity.class);
                            intent.putExtra("phone", users.getBeinvitedPhone());
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Toast.makeText(getContext(), "该好友已经是会员", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView switchtypetext = view.findViewById(R.id.switchtypetext);
        if (users != null) {
            // The label reflects the current display flag: 1 gets one text, and every other value
            // gets the other.
            if (users.getDisplay() == 1) {
                switchtypetext.setText("取消看ta");
            } else {
                switchtypetext.setText("添加到看ta");
            }
        } else {
            switchtypetext.setText("添加到看ta");
        }
        dialog.findViewById(R.id.switchtype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the flag needs the local "ismember" flag. A non-member gets a prompt
                // leading to MembersActivity, and the sheet stays open.
                if (!SharedUtil.getBoolean("ismember")) {
                    new Showdiog().shownotvip(getContext(), new Showdiog.OnClickListeners() {
                        @Override
                        public void determine() {
                            Intent intent = new Intent(getContext(), MembersActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // The flag is toggled by sending the opposite value: display 1 sends 2, and
                    // anything else (for example 0 or 2) sends 1.
                    if (users.getDisplay() == 1) {
                        settype(users.getBeinvitedUid(), 2);
                    } else {
                        settype(users.getBeinvitedUid(), 1);
                    }
                    // The sheet is closed only on the member path, after the request has been
                    // started; settype itself refreshes the list when the server replies.
                    dialog.dismiss();
                }
            }
        });
        // Opens the live location view (type 1) with the friend's uid, name, phone, avatar URL and
        // time. The user must be logged in and a member; otherwise the login or membership screen
        // opens instead and the sheet stays open.
        dialog.findViewById(R.id.looklocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!SharedUtil.getBoolean("ismember")) {
                        startActivity(new Intent(getActivity(), MembersActivity.class));
                        Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid", users.getBeinvitedUid());
                        intent.putExtra("name", users.getNickname());
                        intent.putExtra("phonenumber", users.getBeinvitedPhone());
                        intent.putExtra("heardurl", users.getHeadUrl());
                        intent.putExtra("startTiemLongs", users.getTime());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            }
        });
        // Uses the same checks as the location button but opens the track view (type 2); the two
        // handlers differ only in that extra.
        dialog.findViewById(R.id.lookguiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!SharedUtil.getBoolean("ismember")) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                    Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", users.getBeinvitedUid());
                    intent.putExtra("name", users.getNickname());
                    intent.putExtra("phonenumber", users.getBeinvitedPhone());
                    intent.putExtra("heardurl", users.getHeadUrl());
                    intent.putExtra("startTiemLongs", users.getTime());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.tv_updateName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rename dialog for this friend's uid and closes the sheet.
                showUpdateNameDialog(users.getBeinvitedUid());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the nickname and phone so the confirmation text can name the friend.
                showDeleteFriendDialog(users.getBeinvitedUid(), users.getNickname(), users.getBeinvitedPhone());
                dialog.dismiss();
            }
        });

    }

    // 显示删除框
    private void showDeleteFriendDialog(String id, String nickname, String phone) {
        // Confirmation dialog for removing a friend. The delete request runs only after the yes
        // button is pressed.
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);//创建Dialog并设置样式主题
        View view = View.inflate(getContext(), R.layout.dialog_delete_friend, null);//填充布局
        dialog.setContentView(view);//设置Dialog内容

        dialog.show();//显示Dialog
        // The width is set after show(). Integer division runs before the multiply, so a
        // 1080-pixel screen gives 1080 / 5 * 4 = 864, and a 1083-pixel screen also gives 216 * 4 =
        // 864.
        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);//设置大小  宽度为屏幕的4/5,高度为wrap_content
        TextView textcont = view.findViewById(R.id.textcont);
        textcont.setText("您是否确认删除" + nickname + "(" + phone + ")，删除后将无法继续共享好友的定位及轨迹。");
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                { // 提交删除
                    // The dialog is closed from onCompleted or onError, not at the moment of the
                    // tap. A code-1 reply posts an event, reloads the list and toasts the server's
                    // message.
                    ApiRetrofit.getInstance().getApiService().deleteFriend(SharedUtil.getString("userID"), id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RequestFriend>() {
                                @Override
                                public void onCompleted() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNext(RequestFriend requestFriend) {
                                    Log.d("homeListAdapter", requestFriend.toString());
                                    if (requestFriend.getCode() == 1) {
                                        // Broadcasts a FirstEvent tagged "LocationFragment" on the
                                        // default EventBus, so any subscriber to that tag can
                                        // react to the deletion.
                                        EventBus.getDefault().post(new FirstEvent("LocationFragment"));
                                        getfriendData();
                                        Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
            }
        });
    }

    /**
     * 修改备注
     */
    private void showUpdateNameDialog(String id) {
        // Rename dialog. It uses the same 4/5-width layout and close-on-reply pattern as the
        // delete dialog.
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);//创建Dialog并设置样式主题
        View view = View.inflate(getContext(), R.layout.dialog_update_name, null);//填充布局
        EditText name = view.findViewById(R.id.name);
        dialog.setContentView(view);//设置Dialog内容

        dialog.show();//显示Dialog
        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);//设置大小  宽度为屏幕的4/5,高度为wrap_content
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                { // 提交更改
                    // The text is read when yes is tapped and sent as it stands, including when it
                    // is empty.
                    ApiRetrofit.getInstance().getApiService().updateFriend(SharedUtil.getString("userID"), id, name.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RequestFriend>() {
                                @Override
                                public void onCompleted() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNext(RequestFriend requestFriend) {
                                    Log.d("homeListAdapter", requestFriend.toString());
                                    if (requestFriend.getCode() == 1) {
                                        getfriendData();
                                        Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
            }
        });
    }

    /**
     * 好友设置 -添加到看ta 取消看ta
     */
    public void settype(String uid, int connect) {
        // Sends the logged-in uid, the friend uid and the new flag as a string, so 1 is sent as
        // "1". Errors are ignored.
        ApiRetrofit.getInstance().getApiService().switchFriendsStatus(SharedUtil.getString("userID"), uid, connect + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // On code 1 the list is reloaded so the sheet's label matches the new flag
                        // the next time it opens.
                        if (codeentity.getCode() == 1) {
                            getfriendData();
                            Toast.makeText(getContext(), codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 单次定位并上传位置
     */
    public static void updatelocation(Context context) {

        // Requests one high-accuracy fix and stores it in SharedUtil; it is uploaded only when the
        // result passes the checks below. Any exception while creating or starting the client is
        // printed and swallowed.
        try {
            // 初始化定位
            final AMapLocationClient mLocationClient = new AMapLocationClient(context);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位回调监听
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                // A field of the listener, not a local variable, so the switch below can assign it
                // inside the callback. It starts as "WIFI".
                String positionway = "WIFI";

                /**
                 * 实现AMapLocationListener 接口，重写onLocationChanged(logation)方法
                 * 在此方法中，logation是异步返回的定位结果。
                 * 参数是AMapLocation类型，表示定位结果
                 * 返回值是void
                 */
                @Override
                public void onLocationChanged(final AMapLocation amapLocation) {
                    // 异步获取定位结果
                    if (null != amapLocation) {
                        // The code treats error code 0 as a usable fix; any other code is only
                        // logged.
                        if (amapLocation.getErrorCode() == 0) {
                            //可在其中解析amapLocation获取相应内容。

                            switch (amapLocation.getLocationType()) {
                                case AMapLocation.LOCATION_TYPE_GPS:
                                    positionway = "GPS";
                                    break;
                                case AMapLocation.LOCATION_TYPE_WIFI:
                                    positionway = "WIFI";
                                    break;
                                case AMapLocation.LOCATION_TYPE_CELL:
                                    positionway = "基站";
                                    break;
                                default:
                                    // Location types not listed above are reported as "GPS".
                                    positionway = "GPS";
                            }
                            double latitude = amapLocation.getLatitude();
                            double longitude = amapLocation.getLongitude();
                            String address = amapLocation.getAddress();
                            // These keys are written before the upload checks, so the stored
                            // coordinates and address update even when nothing is sent.
                            SharedUtil.putString("positionway", positionway);
                            SharedUtil.putString("latitude", "" + latitude);
                            SharedUtil.putString("longitude", "" + longitude);
                            SharedUtil.putString("address", "" + address);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Log.d("print", getClass().getSimpleName() + ">>>>---定位信息---单点--------->" + latitude + "  " + longitude + "  " + df.format(new Date()) + address);
                            // The upload needs non-zero latitude and longitude, a logged-in user
                            // and a non-empty address. For example, a fix at latitude 0, or one
                            // with an empty address, is stored but not uploaded.
                            if (latitude != 0 && longitude != 0) {
                                if (SharedUtil.getString("userID") != null) {
                                    if (latitude != 0 && !TextUtils.isEmpty(address)) {
                                        // The "isaddlocation" flag is cleared just before the
                                        // upload starts.
                                        SharedUtil.putBoolean("isaddlocation", false);
                                        // The coordinates are sent as decimal strings, and the
                                        // time is formatted again here, at the moment of upload.
                                        putLocation(longitude + "", latitude + "", address, df.format(new Date()), positionway);
                                    }
                                }
                            }
                        } else {
                            //定位失败
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                        }
                    }
                }
            };
            mLocationClient.setLocationListener(mLocationListener);
            //单次定位
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads one position with the logged-in uid, the pseudo-unique device id and the stored "ip"
     * value. A code-1 reply posts two refresh events on the default EventBus; errors and other
     * codes are ignored.
     */
    public static void putLocation(String longitude, String latitude, String address, String time, String positionway) {
        ApiRetrofit.getInstance().getApiService().addLocation(SharedUtil.getString("userID"), "" + longitude, "" + latitude, address, time, LoginActivity.getPesudoUniqueID(),
                positionway, SharedUtil.getString("ip"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        if (requestFriend.getCode() == 1) {
                            Log.d("location", "上传成功");
                            EventBus.getDefault().post(new FirstEvent("LocationFragmentshuaxin"));
                            EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                        }
                    }
                });
    }

    /**
     * Uploads a batch of queued positions as one string. The reply arrives as raw text and is
     * parsed with Gson; only code 1 deletes every row of the "location" table on the given
     * database, and rows stay in place on error or on any other code.
     */
    public static void putLocationlist(String location, SQLiteDatabase sqLiteDatabase) {
        ApiRetrofit.getInstance().getApiService().addLocationlist(SharedUtil.getString("userID"), "" + location, LoginActivity.getPesudoUniqueID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String body) {
                        if (new Gson().fromJson(body, Codeentity.class).getCode() == 1) {
                            sqLiteDatabase.delete("location", null, null);
                        }
                    }
                });
    }

    /**
     * Holds the most recent prompt; the button handlers dismiss the prompt through this field.
     */
    private AlertDialog alertDialog;

    /**
     * Shows the pending message text with two buttons. Each button closes the prompt and answers
     * with the stored message id: agree sends "1" and cancel sends "2".
     */
    public void showdiogMessage(String messageid, String Content) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_toast, null);
        TextView textcont = view.findViewById(R.id.textcont);
        textcont.setText(Content);
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                agreeApply(messageid, "1");
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                agreeApply(messageid, "2");
            }
        });
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(view).create();
        alertDialog.show();
    }

    /**
     * Sends the answer together with a fixed fourth argument of "2". Once any reply arrives,
     * whatever its code, the stored message is cleared and the list is reloaded.
     */
    private void agreeApply(String messageid, String type) {
        ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), messageid, type, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        // When the answer was "1", the first 11 characters of the stored Content
                        // are used as the phone for getuid, which sends "shuaxin" to that user.
                        // This must run before the keys are cleared below, or Content would no
                        // longer be available.
                        if (type.contains("1")) {
                            getuid(SharedUtil.getString("Content").substring(0, 11), getContext(), "shuaxin");
                        }
                        // Clears the stored pair so the same message is not handled twice.
                        SharedUtil.putString("Messageid", null);
                        SharedUtil.putString("Content", null);
                        getfriendData();
                    }
                });
    }


    /**
     * Looks up the uid that belongs to a phone number, passing the joinType string resource, and
     * then sends mes to that user over the default websocket handler. Completion and errors are
     * only printed.
     */
    public static void getuid(String phone, Context context, String mes) {
        ApiRetrofit.getInstance().getApiService().getUid(SharedUtil.getString("userID"), context.getString(R.string.joinType), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Uidentity>() {
                    @Override
                    public void onCompleted() {

                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Uidentity uidentity) {
                        System.out.println(uidentity.toString());
                        // For example, mes "shuaxin" and uid 42 produce
                        // {"class":"Msg","action":"onMessage","content":{"data":"shuaxin","toUserId":42,"toPingtaiId":1}}.
                        // toUserId is written without quotes, and mes is inserted as it is,
                        // without escaping.
                        WebSocketHandler.getDefault().send("{"
                                + "\"class\"" + ":" + "\"Msg\"" + ","
                                + "\"action\"" + ":" + "\"onMessage\"" + ","
                                + "\"content\"" + ":"
                                + "{"
                                + "\"data\"" + ":" + "\"" + mes + "\"" + ","
                                + "\"toUserId\"" + ":" + uidentity.getUid() + ","
                                + "\"toPingtaiId\"" + ":" + 1
                                + "}"
                                + "}");

                        // Logs the same string that was just sent.
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + "{"
                                + "\"class\"" + ":" + "\"Msg\"" + ","
                                + "\"action\"" + ":" + "\"onMessage\"" + ","
                                + "\"content\"" + ":"
                                + "{"
                                + "\"data\"" + ":" + "\"" + mes + "\"" + ","
                                + "\"toUserId\"" + ":" + uidentity.getUid() + ","
                                + "\"toPingtaiId\"" + ":" + 1
                                + "}"
                                + "}");
                    }
                });
    }


    /**
     * Single callback through which the host learns that the add-friend action was chosen.
     */
    public interface OnClickListeners {
        void addfriend();
    }

}
