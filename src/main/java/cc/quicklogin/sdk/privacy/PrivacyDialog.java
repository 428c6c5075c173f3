/*
 * Shows a web page in a full-screen dialog with a title bar, a progress bar and a back button. The
 * constructor only stores the URL and styling values; onCreate inflates the layout, applies the
 * colors and back icon, then loads the URL. The page's own title fills the title view, the
 * progress bar tracks loading, and tapping back dismisses the dialog.
 */
package cc.quicklogin.sdk.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quicklogin.core.util.ResourceUtils;
import cc.quicklogin.sdk.R;

/**
 * 协议弹窗
 *
 */
public class PrivacyDialog extends Dialog {

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private RelativeLayout privacyLayout;
    private String url;
    private int backgroundColor;
    private String backIconName;
    private Drawable backIcon;
    private int titleColor;

    /**
     * The values are kept for onCreate, which reads them when the dialog is first shown.
     */
    public PrivacyDialog(Context context, String url, int backgroundColor, String backIconName, Drawable backIcon, int titleColor) {
        super(context);
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.backIconName = backIconName;
        this.backIcon = backIcon;
        this.titleColor = titleColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.privacy_dialog_layout);
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.title);
        // Both color ints go through ResourceUtils.getColor with the dialog's context before being
        // applied.
        titleView.setTextColor(ResourceUtils.getColor(getContext(), titleColor));
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.back);
        privacyLayout = findViewById(R.id.privacy_rl);
        privacyLayout.setBackgroundColor(ResourceUtils.getColor(getContext(), backgroundColor));
        // A supplied Drawable takes priority; otherwise backIconName is looked up as a drawable in
        // the app's package, and getIdentifier returns 0 when no such name exists.
        if(backIcon != null) {
            backButton.setImageDrawable(backIcon);
        } else {
            int backIconId = getContext().getResources().getIdentifier(backIconName, "drawable", getContext().getPackageName());
            backButton.setImageResource(backIconId);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
            }
        });
        // 打开支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.getSettings().setDomStorageEnabled(true);
        // Loading the link in the same view and returning true keeps every followed link inside
        // the dialog instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 返回true，由当前WebView自行加载该链接
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shown with the current percentage, so it
                // reappears for each new page load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title view shows whatever title the loaded page reports, replacing any
                // default from the layout.
                titleView.setText(title);
            }
        });
        // A transparent window background and MATCH_PARENT size let the layout fill the screen
        // without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
