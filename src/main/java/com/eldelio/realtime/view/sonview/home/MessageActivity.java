package com.eldelio.realtime.view.sonview.home;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.MessageAdapter;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Chaqimessageentity;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.FirstsEvent;
import com.eldelio.realtime.entity.MessageBean;
import com.eldelio.realtime.entity.RequestFriend;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showbuffer;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.main.fragment.HomeFragment;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the user's message list, with flag messages appended as type "4" entries, and lets each
 * entry be opened, deleted, agreed to or refused.
 */
public class MessageActivity extends BaseActivity {

    private SwipeRecyclerView recyclerView;
    private MessageAdapter adapter;
    private RefreshLayout refreshLayout;
    private final Showbuffer showbuffer=new Showbuffer();
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Window window = getWindow();
        // On Lollipop and later the status bar is made transparent and the layout extends beneath
        // it. Older versions only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no_date=findViewById(R.id.tv_no_date);
        icon_novisitor=findViewById(R.id.image_no_visitor);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(MessageActivity.this));//列表类型
        recyclerView.setLongPressDragEnabled(false);// 长按拖拽
        recyclerView.setItemViewSwipeEnabled(false);// 侧滑删除
        adapter = new MessageAdapter(MessageActivity.this);
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            //跳转
            @Override
            public void onClickgotolook(View v, MessageBean.DataBean dataBean) {
                // The event is sticky, so a subscriber that registers after this activity finishes
                // still receives "gotolook".
                EventBus.getDefault().postSticky(new FirstsEvent("gotolook"));
                finish();
            }
            //拒绝
            @Override
            public void onClickrefuse(View v, MessageBean.DataBean dataBean) {
                // Refusing sends type "2" right away. Only agreeing asks for confirmation first.
                agreeApply(dataBean, "2");
            }
            //同意
            @Override
            public void onClickagree(View v, MessageBean.DataBean dataBean) {
                showagreeApplyDialog(dataBean);
            }
            //删除
            @Override
            public void onClickdelete(View v, int posstion, MessageBean.DataBean dataBean) {
                // The position is captured at tap time and used again when the server answers.
                deletenews(posstion, dataBean.getMessageid());
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is reloaded only here and after an agree or refuse reply.
                initData();
            }
        });
    }
    /*
  删除
     */
    private void deletenews(int posstion,String messageid) {
        ApiRetrofit.getInstance().getApiService().deletenews(SharedUtil.getString("userID"),messageid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MessageActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // Only code 1 removes the row. Any other code leaves the list as it is and
                        // shows no message.
                        if (codeentity.getCode()==1){
                            adapter.remove(posstion);
                            Toast.makeText(MessageActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }
    /*
     消息列表
     */
    private void initData() {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + SharedUtil.getString("userID"));
        ApiRetrofit.getInstance().getApiService().getMessageList(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageBean>() {
                    @Override
                    public void onCompleted() {
                        // The refresh is finished in both onCompleted and onError, because RxJava
                        // delivers exactly one of the two terminal events.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络断开，请检查网络后下拉刷新");
                        tv_no_date.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(MessageBean messageBean) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + messageBean.toString());
                        // With code 1 the list is not shown yet. It is handed on so the flag
                        // messages can be appended first.
                        if (messageBean.getCode() == 1) {
                            getchaqimessage(messageBean.getData());
                        }else {
                            showNoMessage();
                        }
                    }
                });
    }

    /**
     * Empty state, used both for a code other than 1 and for a merged list with no entries.
     */
    private void showNoMessage() {
        icon_novisitor.setImageResource(R.drawable.icon_novisitor);
        icon_novisitor.setVisibility(View.VISIBLE);
        tv_no_date.setText("暂无消息");
        tv_no_date.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    /*
    插旗消息
       */
    public void getchaqimessage(List<MessageBean.DataBean> list) {
        ApiRetrofit.getInstance().getApiService().redFlagMsg(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(MessageActivity.this, "网络断开，请检查网络后下拉刷新", Toast.LENGTH_SHORT).show();
                        // If the flag messages cannot be fetched, the regular messages are still
                        // shown.
                        adapter.setDatas(list);
                        tv_no_date.setVisibility(View.GONE);
                        icon_novisitor.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onNext(String json) {
                        Gson gson=new Gson();
                        Chaqimessageentity chaqimessageentity = gson.fromJson(json, Chaqimessageentity.class);
                        Log.d("print", getClass().getSimpleName() + ">>>>---插旗消息---------->" + json.toString());
                        for (Chaqimessageentity.DataBean chaqimessageentitys : chaqimessageentity.getData()) {
                            list.add(new MessageBean.DataBean("4",chaqimessageentitys.getMessage(),
                                    chaqimessageentitys.getHeadTmg(),chaqimessageentitys.getPhone()));
                        }
                        // This is checked after merging, so the list appears when either source
                        // has entries.
                        if (list.isEmpty()) {
                            showNoMessage();
                            return;
                        }
                        adapter.setDatas(list);
                        tv_no_date.setVisibility(View.GONE);
                        icon_novisitor.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }
    /*
      同意的dialog
     */
    private void showagreeApplyDialog(MessageBean.DataBean date) {
        Dialog dialog = new Dialog(MessageActivity.this, R.style.DialogTheme);
        dialog.setContentView(View.inflate(MessageActivity.this, R.layout.dialog_agreed, null));
        dialog.show();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Window dialogWindow = dialog.getWindow();
        // The integer division runs first. A 1082-pixel-wide screen gives 1082 / 5 = 216, times 4
        // = 864 pixels, about four fifths of the width.
        dialogWindow.setLayout(dm.widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeApply(date, "1");
                dialog.dismiss();
            }
        });
    }
    /* 同意拒绝 */
    private void agreeApply(final MessageBean.DataBean date, String type) {
        // The progress dialog is closed in onCompleted or onError, exactly one of which runs.
        showbuffer.showdialog(MessageActivity.this);
        ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), date.getMessageid(), type, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + date.toString());
                        // A stored "Messageid" is cleared when it contains this message's id as a
                        // substring. The null check comes first because the key may be unset.
                        if (SharedUtil.getString("Messageid") != null && SharedUtil.getString("Messageid").contains(date.getMessageid())) {
                            SharedUtil.putString("Messageid",null);
                        }
                        // Only agreeing (type "1") calls HomeFragment.getuid with the invited
                        // phone.
                        if (type.contains("1")) {
                            HomeFragment.getuid(date.getBeinvitedPhone(), MessageActivity.this, "shuaxin");
                        }
                        Toast.makeText(MessageActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        // The list is reloaded after any reply, whatever its message says.
                        initData();
                    }
                });
    }
}
