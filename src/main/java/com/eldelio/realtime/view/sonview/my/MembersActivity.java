/*
 * Shows the membership purchase screen: it loads product prices from the server, merges each
 * product's WeChat and Alipay offers into one entry, fills three price cards and lets the user
 * pick one and pay through either channel. Prices are reloaded on every onResume, and the info
 * field stays null until a load succeeds, which gates the pay button and the payment chooser. Card
 * clicks set viptype, an index into the merged list, which the open-member button passes to
 * payment; the chosen channel then posts a form request and hands the returned order to the WeChat
 * or Alipay SDK. Alipay's outcome comes back through mHandler and a success FirstEvent arrives
 * through EventBus, and both can lead to showdiogsuccess, which refreshes user info, uploads the
 * stored location and closes the screen. Exit attempts go through a one-time retention dialog.
 */
package com.eldelio.realtime.view.sonview.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.convenientbanner.ConvenientBannerss;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Alipayentity;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.MemberPricesBean;
import com.eldelio.realtime.entity.MemberPricessBean;
import com.eldelio.realtime.entity.Wxplyentity;
import com.eldelio.realtime.utils.NetWorkUtils;
import com.eldelio.realtime.utils.PayResult;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Sharepayment;
import com.eldelio.realtime.utils.Showbuffer;
import com.eldelio.realtime.utils.sin.SignForInster;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.main.activity.WebViewActivity;
import com.eldelio.realtime.view.main.fragment.HomeFragment;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.eldelio.realtime.weight.CenterCropRoundCornerTransform;
import com.eldelio.realtime.weight.CountdownsView;
import com.eldelio.realtime.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered with EventBus between onCreate and onDestroy; as an OnClickListener it serves the
 * three purchase cards wired in bindEvent.
 */
public class MembersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View ids of the three purchase cards; bindEvent and settype both walk this array. The array
     * order is the reverse of the list index each card selects: purchase1 picks entry 2 and
     * purchase3 picks entry 0.
     */
    private int[] rids = {
            R.id.purchase1,
            R.id.purchase2,
            R.id.purchase3
    };
    /**
     * Card labels for price, per-day text and description; the labels numbered 1 show merged entry
     * 2 and those numbered 3 show entry 0, matching the viptype mapping in onClick.
     */
    TextView pricetext1;
    TextView pricetext2;
    TextView pricetext3;
    TextView texttime1;
    TextView texttime2;
    TextView texttime3;
    TextView description1;
    TextView description2;
    TextView description3;
    private ConvenientBannerss convenientBanner;
    /**
     * Created and registered again for each successful WeChat pre-order in addPreTradingRecord;
     * null before that.
     */
    private IWXAPI api;
    /**
     * The what code of the Message that carries the Alipay result map from the payment thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private LinearLayout openmember;
    /**
     * Null until getprice receives a response with code 1; then holds one merged entry per product
     * name, ordered by ascending quanZhong weight.
     */
    private MemberPricesBean info;
    private LinearLayout datetimeidly;
    /**
     * Both countdown views receive the same deadline from gettimelongs after each successful price
     * load.
     */
    private CountdownsView countdownView;
    private CountdownsView countdownViews;
    /**
     * Shared by the retention and price dialogs; building either dialog replaces the reference,
     * and the click handlers dismiss whatever it points to at click time.
     */
    private AlertDialog alertDialog;
    /**
     * Original-price labels, drawn with a strike-through set in onCreate.
     */
    private TextView pricedatetext1, pricedatetext2, pricedatetext3;

    /**
     * Optional intent extra; when present it is sent as beinvitedPhone with both WeChat and Alipay
     * orders.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);

        Window window = getWindow();
        // On API 21 and up the layout extends under a transparent status bar; on 23 and up the
        // second setSystemUiVisibility call replaces the first, so it repeats LAYOUT_FULLSCREEN
        // while adding dark status-bar icons. KitKat only gets a translucent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The close icon takes the same path as the back key, so the first exit attempt shows the
        // retention dialog.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdiogback();
            }
        });

        bindEvent();

        pricetext1 = findViewById(R.id.pricetext1);
        pricetext2 = findViewById(R.id.pricetext2);
        pricetext3 = findViewById(R.id.pricetext3);

        texttime1 = findViewById(R.id.texttime1);
        texttime2 = findViewById(R.id.texttime2);
        texttime3 = findViewById(R.id.texttime3);

        description1 = findViewById(R.id.description1);
        description2 = findViewById(R.id.description2);
        description3 = findViewById(R.id.description3);

        pricedatetext1 = findViewById(R.id.pricedatetext1);
        // Original prices are shown crossed out next to the current price.
        pricedatetext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        pricedatetext2 = findViewById(R.id.pricedatetext2);
        pricedatetext2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        pricedatetext3 = findViewById(R.id.pricedatetext3);
        pricedatetext3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        datetimeidly = findViewById(R.id.datetimeidly);
        countdownView = findViewById(R.id.datetimeid);
        countdownViews = findViewById(R.id.countdownViews);

        // Marks the third card selected at start, which agrees with the initial viptype of 0.
        settype(R.id.purchase3);

        openmember = findViewById(R.id.openmember);
        openmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a price load succeeds there is no list to pay from, so the button only
                // shows a maintenance toast.
                if (info == null) {
                    Toast.makeText(MembersActivity.this, "系统维护中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // viptype is a list index: 0 for purchase3, 1 for purchase2, 2 for purchase1.
                payment(info.getPersonalvip().get(viptype));
            }
        });

        // Registering here delivers any sticky FirstEvent already posted straight to onMsgEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        phone = getIntent().getStringExtra("phone");

        convenientBanner = findViewById(R.id.convenientBanner);
        localImages = new ArrayList<>();
        localImages.add(R.drawable.icon_vipbanner3);
        localImages.add(R.drawable.icon_vipbanner2);
        localImages.add(R.drawable.icon_vipbanner1);
        // Banner of three local drawables, turning every 7000 ms with a centred page indicator;
        // item clicks do nothing.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages).startTurning(7000).setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setPageIndicatorAlign(ConvenientBannerss.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });

        // Opens the membership terms in WebViewActivity, passing a fixed title and the URL from
        // the vipPolicy string resource.
        findViewById(R.id.vipPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MembersActivity.this, WebViewActivity.class);
                intent.putExtra("title", "会员服务条例");
                intent.putExtra("url", getString(R.string.vipPolicy));
                startActivity(intent);
            }
        });
    }

    /**
     * Drawable resource ids fed to the banner; LocalImageHolderView loads each one by id.
     */
    private List<Integer> localImages;

    /**
     * Routes clicks on every card listed in rids to this activity's onClick.
     */
    private void bindEvent() {
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
    }

    /**
     * Index into info.getPersonalvip() for the selected card; the merged list must have an entry
     * at this index when the pay button is pressed.
     */
    int viptype = 0;

    @Override
    public void onClick(View view) {
        // A null info only triggers a toast here; the card below is still selected, and the pay
        // button refuses on its own check.
        if (info == null)
            Toast.makeText(this, "支付系统故障", Toast.LENGTH_SHORT).show();
        switch (view.getId()) {
            // The first card selects entry 2, which after the sort in getprice is the third-lowest
            // weight.
            case R.id.purchase1:
                viptype = 2;
                settype(R.id.purchase1);
                break;
            case R.id.purchase2:
                viptype = 1;
                settype(R.id.purchase2);
                break;
            case R.id.purchase3:
                viptype = 0;
                settype(R.id.purchase3);
                break;
        }
    }

    /**
     * Selects the card whose id equals ids and deselects the others, so exactly one card looks
     * selected when ids is in rids; an id outside rids clears all three.
     */
    public void settype(int ids) {
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setSelected(ids == rids[i]);
        }
    }

    /**
     * Checks the network and info's channel flags, then shows the Sharepayment chooser for this
     * product; its WeChat callback leads to addPreTradingRecord and its Alipay callback to alipay,
     * while cancel does nothing.
     */
    public void payment(MemberPricesBean.PersonalvipBean personalvipBean) {

        // Saved before the checks below, so it is stored even when no chooser opens.
        SharedUtil.putString("vtype", "" + personalvipBean.getVtype());
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if ((info.isWxStatus() || info.isZfbStatus())) {
                Sharepayment payment = new Sharepayment();
                // The chooser receives this product's own channel flags from getprice, while the
                // check above reads the flags of info, which getprice constructs with true, true.
                payment.showDialog(this, personalvipBean, personalvipBean.isWxStatus(), personalvipBean.isZfbStatus(), new Sharepayment.OnClicklistener() {
                    @Override
                    public void onClickwx() {
                        addPreTradingRecord(personalvipBean);
                    }

                    @Override
                    public void onClickzfb() {
                        alipay(personalvipBean);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                Toast.makeText(this, "支付系统在维护", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Prices are fetched on every resume, including returns from the payment apps and the
        // login screen, so info and the cards are rebuilt each time.
        getprice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the finished activity no longer receives
        // FirstEvent.
        EventBus.getDefault().unregister(this);
    }

    // 获取会员资费
    private void getprice() {

        // Loading dialog closed by both onCompleted and onError; a response whose code is not 1
        // leaves info and the cards as they were.
        final Showbuffer show = new Showbuffer().showdialoggolden(this);
        Log.d("print", this.getClass().getSimpleName()
                + ">>>>------------->" + SharedUtil.getString("userID"));

        // The request carries the joinType resource, the stored appStore value and the userID, or
        // the string "no" when no user ID is stored.
        ApiRetrofit.getInstance().getApiService()
                .getPrices(getString(R.string.joinType), SharedUtil.getString("appStore"),
                        SharedUtil.getString("userID") == null ? "no" : SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberPricessBean>() {
                    @Override
                    public void onCompleted() {
                        show.closedialog();
                    }

                    // Network failures close the dialog and show a toast; info keeps its previous
                    // value, which is null on the first load.
                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", this.getClass().getSimpleName()
                                + ">>>>------------->" + e);
                        show.closedialog();
                        Toast.makeText(MembersActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MemberPricessBean response) {
                        System.out.println(response);
                        if (response.getCode() == 1) {
                            Log.d("print", this.getClass().getSimpleName()
                                    + ">>>>-----response------->" + response);

                            List<String> listtitle = new ArrayList<>();
                            List<MemberPricessBean.InfoBean> infoBeans = response.getInfo();

                            // Orders entries by quanZhong parsed as an int, ascending, so weights
                            // 3, 1, 2 become 1, 2, 3; a non-numeric weight throws
                            // NumberFormatException inside onNext.
                            Collections.sort(infoBeans, new Comparator<MemberPricessBean.InfoBean>() {
                                @Override
                                public int compare(MemberPricessBean.InfoBean infoBean, MemberPricessBean.InfoBean t1) {
                                    return Integer.parseInt(infoBean.getQuanZhong()) -
                                            Integer.parseInt(t1.getQuanZhong());
                                }
                            });
                            // Collects each goods name once, in the sorted order of its first
                            // appearance: entries A-wx, A-zfb, B-wx give titles A, B.
                            for (MemberPricessBean.InfoBean infoBean : infoBeans) {
                                if (!listtitle.contains(infoBean.getGoodsName())) {
                                    listtitle.add(infoBean.getGoodsName());
                                }
                            }
                            // One merged entry per title: getinfobean finds the first entry with
                            // that name whose payType contains "wx" and the first whose payType
                            // contains "zfb"; a title with neither adds nothing.
                            List<MemberPricesBean.PersonalvipBean> beanList = new ArrayList<>();
                            for (String s : listtitle) {
                                MemberPricessBean.InfoBean wxinfo = getinfobean(s, "wx", response);
                                MemberPricessBean.InfoBean zfbinfo = getinfobean(s, "zfb", response);
                                if (wxinfo != null && zfbinfo != null) {
                                    // With both channels, the id, original price, days, name and
                                    // description come from the WeChat entry; the first price
                                    // argument and the per-day text use the Alipay price, and the
                                    // next argument is the WeChat price.
                                    MemberPricesBean.PersonalvipBean info = new MemberPricesBean.PersonalvipBean(true, true,
                                            wxinfo.getId(),
                                            zfbinfo.getPrice(),
                                            wxinfo.getPrice(),
                                            wxinfo.getYuanPrice(),
                                            wxinfo.getHuiyuanDays(),
                                            getdatepice(zfbinfo.getPrice(), wxinfo.getHuiyuanDays()),
                                            wxinfo.getGoodsName(),
                                            wxinfo.getDescription());
                                    beanList.add(info);
                                } else {
                                    if (wxinfo != null) {
                                        // WeChat only: its price fills both price arguments and
                                        // the flags become false, true.
                                        MemberPricesBean.PersonalvipBean info = new MemberPricesBean.PersonalvipBean(false, true,
                                                wxinfo.getId(), wxinfo.getPrice(),
                                                wxinfo.getPrice(),
                                                wxinfo.getYuanPrice(),
                                                wxinfo.getHuiyuanDays(),
                                                getdatepice(wxinfo.getPrice(), wxinfo.getHuiyuanDays()),
                                                wxinfo.getGoodsName(),
                                                wxinfo.getDescription());
                                        beanList.add(info);
                                    } else {
                                        if (zfbinfo != null) {
                                            // Alipay only: the flags become true, false and "0"
                                            // goes in the WeChat price slot; the id and other
                                            // fields come from the Alipay entry.
                                            MemberPricesBean.PersonalvipBean info = new MemberPricesBean.PersonalvipBean(true, false,
                                                    zfbinfo.getId(),
                                                    zfbinfo.getPrice(), "0",
                                                    zfbinfo.getYuanPrice(),
                                                    zfbinfo.getHuiyuanDays(),
                                                    getdatepice(zfbinfo.getPrice(), zfbinfo.getHuiyuanDays()),
                                                    zfbinfo.getGoodsName(),
                                                    zfbinfo.getDescription());
                                            beanList.add(info);
                                        }
                                    }

                                }
                            }
                            // info is replaced only after the whole list is built, so the pay
                            // button never reads a partly filled list.
                            info = new MemberPricesBean(true, true, beanList);
                            Log.d("print", this.getClass().getSimpleName()
                                    + ">>>>------------->" + info);

                            // The fixed indices 2, 1, 0 need at least three merged products; card
                            // 1 shows the third entry and card 3 the first, matching the viptype
                            // mapping.
                            pricetext1.setText(beanList.get(2).getPrice() + "");
                            pricetext2.setText(beanList.get(1).getPrice() + "");
                            pricetext3.setText(beanList.get(0).getPrice() + "");

                            texttime1.setText(beanList.get(2).getDaytitle());
                            texttime2.setText(beanList.get(1).getDaytitle());
                            texttime3.setText(beanList.get(0).getDaytitle());


                            // Reads the same entries through info, which wraps beanList.
                            description1.setText(info.getPersonalvip().get(2).getDescription());
                            description2.setText(info.getPersonalvip().get(1).getDescription());
                            description3.setText(info.getPersonalvip().get(0).getDescription());

                            pricedatetext1.setText("原价" + beanList.get(2).getOriginalPrice());
                            pricedatetext2.setText("原价" + beanList.get(1).getOriginalPrice());
                            pricedatetext3.setText("原价" + beanList.get(0).getOriginalPrice());

                            // Both branches show the countdown row and give both views the same
                            // deadline from gettimelongs, so login state does not change what is
                            // displayed.
                            if (SharedUtil.getString("userID") == null) {
                                datetimeidly.setVisibility(View.VISIBLE);
                                countdownView.setlongtime(MembersActivity.gettimelongs());
                                countdownViews.setlongtime(MembersActivity.gettimelongs());
                            } else {
                                datetimeidly.setVisibility(View.VISIBLE);
                                countdownView.setlongtime(MembersActivity.gettimelongs());
                                countdownViews.setlongtime(MembersActivity.gettimelongs());

                            }
                        }
                    }
                });
    }

    /**
     * Per-day price: price divided by days, truncated to two decimals. Example: "98" over "30" is
     * 3.2666…, cut to 3.26, giving "仅3.26元/天". Days of "0" throw ArithmeticException and
     * non-numeric text throws NumberFormatException, both inside onNext.
     */
    public String getdatepice(String price, String huiyuanDays) {
        return "仅" + new BigDecimal(price).divide(new BigDecimal(huiyuanDays), 2, BigDecimal.ROUND_DOWN).toString() + "元/天";
    }

    /**
     * Linear scan of the response for the first entry whose goods name equals title exactly and
     * whose payType contains orderType as a substring; returns null when none matches.
     */
    public MemberPricessBean.InfoBean getinfobean(String title, String orderType, MemberPricessBean bean) {

        for (MemberPricessBean.InfoBean infoBean : bean.getInfo()) {
            if (infoBean.getGoodsName().equals(title) &&
                    infoBean.getPayType().contains(orderType)) {
                return infoBean;
            }
        }
        return null;
    }

    /**
     * Exact decimal subtraction v1 minus v2 returned as BigDecimal text, e.g. "9.9" and "0.1" give
     * "9.8"; both inputs must be numeric strings.
     */
    public String subtract(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).toString();
    }

    /**
     * Returns the next local midnight in epoch millis: setting HOUR_OF_DAY to 24 on the lenient
     * Calendar rolls over to 00:00:00.000 of the following day, so any time on a Monday yields
     * Tuesday 00:00.
     */
    public static long gettimelong() {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 24);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        return calendar1.getTimeInMillis();
    }

    /**
     * Deadline for the countdown views. registertime is parsed with the pattern yyyy-MM-dd
     * HH:mm:ss when stored, otherwise the next midnight is taken; the value returned is the
     * current time plus 300000 ms, five minutes ahead.
     */
    public static long gettimelongs() {
        try {
            long time;
            if (SharedUtil.getString("registertime") != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = format.parse(SharedUtil.getString("registertime"));
                time = date.getTime();
            } else {

                time = gettimelong();
            }

            Calendar calendar = Calendar.getInstance();
            int years = calendar.get(Calendar.YEAR);
            int month1 = calendar.get(Calendar.MONTH);
            int day1 = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.YEAR, years);
            calendar.set(Calendar.MONTH, month1);
            calendar.set(Calendar.DAY_OF_MONTH, day1);
            long l = System.currentTimeMillis();
            if (l > calendar.getTimeInMillis()) {
                calendar.add(Calendar.HOUR_OF_DAY, 24);
            }
            return System.currentTimeMillis() + 300000L;
        } catch (ParseException e) {
            // A registertime that fails to parse prints the stack trace and yields 0 as the
            // deadline.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Prints the date one month from now in yyyy.MM.dd form.
     */
    public static void main(String[] args) {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 1);
        String date = new SimpleDateFormat("yyyy.MM.dd").format(instance.getTimeInMillis());
        System.out.println(date);

    }

    ///开始支付宝支付
    public void alipay(MemberPricesBean.PersonalvipBean bean) {
        // Alipay orders need a stored user ID; without one this path shows a toast and does not
        // open the login screen.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // Keys stay in ascending string order, the comparator matching natural String order, so
        // maptobody receives beinvitedPhone, dayNum, goodsId, joinType, total_amount, userToken in
        // that sequence.
        Map<String, String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        treeMap.put("joinType", getString(R.string.joinType));
        treeMap.put("userToken", SharedUtil.getString("userID"));
        treeMap.put("goodsId", bean.getId());
        // Alipay is charged the bean's getPrice value, while the WeChat path sends getWxprice.
        treeMap.put("total_amount", bean.getPrice());
        treeMap.put("dayNum", bean.getDay());

        if (phone != null) {
            treeMap.put("beinvitedPhone", phone);
        }

        // The sorted map becomes a form-encoded body posted to the Alipay order endpoint.
        String requestString = SignForInster.maptobody(treeMap);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), requestString);

        ApiRetrofit.getInstance().getApiService().alipay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Alipayentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(final Alipayentity response) {
                        System.out.println(response.toString());
                        // On code 1 the server's order string goes to the Alipay SDK on a new
                        // thread; any other code, or a network error, shows a failure toast.
                        if (response.getCode() == 1) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MembersActivity.this);
                                    // payV2 blocks until the user leaves the Alipay flow; the true
                                    // argument asks the SDK to show its loading indicator.
                                    Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                                    Log.i("msp", result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The result map crosses back to the main thread through
                                    // mHandler, where the success flow can show toasts and finish
                                    // the activity.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    ///开始微信支付

    public void addPreTradingRecord(MemberPricesBean.PersonalvipBean bean) {
        // WeChat orders need a stored user ID; without one the login screen opens along with a
        // toast.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(this, OneKeyLoginActivity.class));
            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        // Closed in both onCompleted and onError, so it also closes when onNext returns early
        // because WeChat is not installed.
        final Showbuffer show = new Showbuffer().showdialog(this);

        Map<String, String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        treeMap.put("joinType", getString(R.string.joinType));
        treeMap.put("userToken", SharedUtil.getString("userID"));
        treeMap.put("goodsId", bean.getId());
        treeMap.put("total_amount", bean.getWxprice());
        treeMap.put("dayNum", bean.getDay());
        if (phone != null) {
            treeMap.put("beinvitedPhone", phone);
        }
        String requestString = SignForInster.maptobody(treeMap);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), requestString);
        // 生成会员下单
        ApiRetrofit.getInstance().getApiService().addPreTradingRecord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Wxplyentity>() {
                    @Override
                    public void onCompleted() {
                        show.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        show.closedialog();
                        System.out.println(e);
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Wxplyentity wxplyentity) {
                        System.out.println(wxplyentity);
                        // getInfo().getErrorMsg() must equal "success" for a payment request to be
                        // built; otherwise the server's msg is shown.
                        if (wxplyentity.getInfo().getErrorMsg().equals("success")) {
                            // Creates the WeChat API with the app id and signature checking
                            // enabled by the third argument, then registers the id before use.
                            api = WXAPIFactory.createWXAPI(MembersActivity.this,
                                    WXEntryActivity.WX_APP_ID, true);

                            api.registerApp(WXEntryActivity.WX_APP_ID);

                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(MembersActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            PayReq request = new PayReq();//调起微信支付的对象

                            request.appId = wxplyentity.getInfo().getResponseData().getApp_response().getAppid(); //微信ID
                            request.partnerId = wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid(); //商户号
                            request.prepayId = wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid(); //预支付交易会话ID
                            request.nonceStr = wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr(); //随机字符串
                            request.timeStamp = wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp() + ""; //时间戳
                            request.packageValue = "Sign=WXPay"; //固定值Sign=WXPay
                            request.sign = wxplyentity.getInfo().getResponseData().getApp_response().getSign(); //签名

                            // sendReq only hands the request to the WeChat app; no outcome comes
                            // back here, and onMsgEvent is the path that reacts to a FirstEvent
                            // reporting success.
                            api.sendReq(request);
                        } else
                            Toast.makeText(MembersActivity.this, wxplyentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 支付
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Built with the activity on the main thread; it receives the SDK_PAY_FLAG messages sent
        // from the Alipay thread.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw map from payV2, wrapped by PayResult to read the status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status 9000 reaches the success flow; any other status ends here
                        // with no message to the user.
                        showdiogsuccess();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Sticky delivery lets an event posted while this activity was not registered still arrive on
     * register; removing it stops it from being delivered again. Any message containing "success"
     * counts as a completed payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent firstEvent) {//在主线程执行
        EventBus.getDefault().removeStickyEvent(firstEvent);
        if (firstEvent.getMsg().contains("success")) {
            showdiogsuccess();
        }

    }

    /**
     * Banner page holder: createView builds one full-size ImageView per holder and UpdateUI loads
     * the drawable id for a position into it with Glide, so createView must run first.
     */
    public static class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(50));
            Glide.with(context).load(data).into(imageView);
        }
    }

    /**
     * The back key goes to showdiogback and is not passed to super, so the first press shows the
     * retention dialog instead of closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showdiogback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after a confirmed payment: asks MainActivity to refresh user info, and only in its onOk
     * callback records isaddlocation, uploads the stored location, refreshes location state, shows
     * the success toast and finishes.
     */
    public void showdiogsuccess() {
        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
            @Override
            public void onOk() {
                SharedUtil.putBoolean("isaddlocation", true);
                // Location is uploaded only when latitude, longitude and userID are all stored and
                // latitude parses to a non-zero value; malformed stored numbers throw
                // NumberFormatException.
                if (SharedUtil.getString("latitude") != null &&
                        SharedUtil.getString("longitude") != null &&
                        SharedUtil.getString("userID") != null) {
                    Double v = Double.parseDouble(SharedUtil.getString("latitude"));
                    Double v1 = Double.parseDouble(SharedUtil.getString("longitude"));
                    if (v != 0) {
                        // Sends longitude before latitude, then the stored address, the current
                        // time as yyyy-MM-dd HH:mm:ss and the stored positionway.
                        HomeFragment.putLocation(
                                SharedUtil.getString("longitude"),
                                SharedUtil.getString("latitude"),
                                SharedUtil.getString("address"),
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                                SharedUtil.getString("positionway")
                        );
                    }
                }
                HomeFragment.updatelocation(MembersActivity.this);
                Toast.makeText(MembersActivity.this, "会员开通成功", Toast.LENGTH_SHORT).show();
                MembersActivity.this.finish();
            }
        });
    }

    /**
     * Cleared once the retention dialog has been shown, so later exit attempts finish directly.
     */
    boolean isfirst = true;

    /**
     * The first exit attempt shows the retention dialog: its close button dismisses it and
     * finishes, while a tap elsewhere on its view only dismisses it and stays. Any later call
     * finishes immediately.
     */
    public void showdiogback() {
        if (isfirst) {
            isfirst = false;
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_memberback, null);
            v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    MembersActivity.this.finish();
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(v).create();
            // Not cancelable, so back presses and outside touches leave it open; only the two
            // click handlers above close it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Shows the price dialog with a close button; it reuses the shared alertDialog field,
     * replacing any retention dialog reference held there.
     */
    public void showdiogPrice() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_price, null);
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(v).create();
        alertDialog.show();
    }
}
