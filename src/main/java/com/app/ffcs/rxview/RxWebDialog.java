/*
 * Shows either a web page or a piece of scanned text inside a dialog built on RxDialog. The caller
 * sets the content with setUrl before the view is created; initView, called by the base class from
 * onCreateView, looks up the WebView and a back label, then init decides between loading the
 * string as a URL or wrapping it, escaped and with line breaks turned into <br>, into a fixed HTML
 * page. The back label closes the dialog, and onDestroy releases the WebView.
 */
package com.app.ffcs.rxview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.ffcs.R;
import com.app.ffcs.rxview.base.RxDialog;
import com.app.ffcs.utils.MathUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe:弹出网页
 */

public class RxWebDialog extends RxDialog {

    private TextView tvBack;
    private WebView mWebView;

    /**
     * Starts empty so init can call startsWith without a null check; setUrl must not be given null
     * for the same reason.
     */
    private String url = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_web;
    }

    @Override
    protected void initView(View mView, Bundle savedInstanceState) {
        // mView is the layout inflated by RxDialog; if it is null nothing is looked up or loaded.
        if (mView != null) {

            mWebView = (WebView) mView.findViewById(R.id.rx_web);
            tvBack = (TextView) mView.findViewById(R.id.tv_back);
            // The label uses the font and size prepared in RxDialog.onCreate, so its text is a
            // character drawn from that asset font rather than a word.
            tvBack.setTextColor(Color.BLACK);
            tvBack.setTypeface(font);
            tvBack.setText(MathUtils.decodeUnicode("e61d"));
            tvBack.setTextSize(mFontSize);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // init runs only after mWebView is assigned, since it uses it immediately.
            init();
        }
    }

    private void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The check is a plain prefix test: any value beginning with http, including https values,
        // goes to loadUrl; everything else, such as a plain word or an empty string, is shown as
        // text.
        if (url.startsWith("http") || url.startsWith("https")) {
            mWebView.loadUrl(url);
        } else {
            // scanned text is shown as plain text, not markup
            String html = getHtml(replaceBlank(TextUtils.htmlEncode(url)));
            // Escaping comes before replaceBlank, so the added <br> tags stay markup while the
            // scanned text stays literal. For example, "a<b\nc" becomes "a&lt;b<br>c". In the
            // reverse order the <br> tags would be escaped too.
            mWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
        }
    }

    /**
     * Builds a complete page with inline styles; causeStr is inserted unchanged into the bordered
     * box under the heading, so callers must escape it first, as init does.
     */
    private String getHtml(String causeStr) {
        return "<html><head>\n" +
                "    <meta http-equiv=\"Content-Language\" content=\"zh-CN\">\n" +
                "    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "    <meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n" +
                "    <meta content=\"telephone=no\" name=\"format-detection\">\n" +
                "    <title>提示</title>\n" +
                "    <style>\n" +
                "            html{-ms-text-size-adjust:100%;-webkit-text-size-adjust:100%}body{line-height:1.6;font-family:\"Helvetica Neue\",Helvetica,Arial,sans-serif}body,h1,h2,h3,h4,p,ul,ol,dl,dd,fieldset,textarea{margin:0}fieldset,legend,textarea,input,button{padding:0}button,input,select,textarea{font-family:inherit;font-size:100%;margin:0;*font-family:\"Helvetica Neue\",Helvetica,Arial,sans-serif}ul,ol{padding-left:0;list-style-type:none}a img,fieldset{border:0}a{text-decoration:none}\n\n" +
                "            h1{font-size: 20px;}\n" +
                "            a,a:visited {color: #576b95;}\n" +
                "            .text_color{color:#888888}\n" +
                "            .title_color{color:#000000}\n" +
                "            .warn{color:#b71414}\n" +
                "            .tips{font-size:13px;color:#b2b2b2}\n" +
                "            html{height:100%;}\n" +
                "            body{background-color:#ffffff;font-size:14px;}\n" +
                "            .page_msg{padding:38% 12px 0;text-align:center}\n" +
                "            .icon_area{margin-bottom:19px}\n" +
                "            .text_area{margin-bottom:40px}\n" +
                "            .text_area.title{margin-bottom:12px}\n" +
                "            .opr_area{margin-bottom:25px}\n" +
                "            .icon_msg{width:100px;height:100px;vertical-align:middle;display:inline-block}\n" +
                "\n" +
                "            .btn {\n" +
                "              display: inline-block;\n" +
                "              margin-left: auto;\n" +
                "              margin-right: auto;\n" +
                "              padding-left: 60px;\n" +
                "              padding-right: 60px;\n" +
                "              font-size: 18px;\n" +
                "              text-align: center;\n" +
                "              text-decoration: none;\n" +
                "              overflow: visible;\n" +
                "              border-radius: 5px;\n" +
                "              -moz-border-radius: 5px;\n" +
                "              -webkit-border-radius: 5px;\n" +
                "              box-sizing: border-box;\n" +
                "              -moz-box-sizing: border-box;\n" +
                "              -webkit-box-sizing: border-box;\n" +
                "              color: #09bb07;\n" +
                "              line-height: 2.3em;\n" +
                "              -webkit-tap-highlight-color: rgba(255, 255, 255, 0);\n" +
                "            }\n" +
                "            .btn_primary {\n" +
                "              border:1px solid #09bb07;\n" +
                "            }\n" +
                "\n" +
                "\n" +
                "            @media screen and (max-height:480px){\n" +
                "                .page_msg{padding-top:75px;}\n" +
                "            }\n" +
                "\n" +
                "            @media screen and (min-width:340px){\n" +
                "                .page_msg{padding-left:15px;padding-right:15px;}\n" +
                "            }\n" +
                "\n" +
                "            @media screen and (min-width:375px){\n" +
                "\n" +
                "            }\n" +
                "\n" +
                "            @media screen and (orientation : landscape){ \n" +
                "                .page_msg{padding-top:100px;}\n" +
                "            }\n" +
                "\n" +
                "            .link{color:#000;font-size:18px;padding:7px 10px;margin:12px 0;border:1px solid #ccc;word-wrap: break-word;word-break: break-all;}\n" +
                "            .minorLink{text-align: center;margin-top:40px;}\n" +
                "\n" +
                "        </style>\n" +
                "  </head>\n" +
                "  <body style=\"\">\n" +
                "  <div class=\"page_msg\">\n" +
                "      <div class=\"text_area\">\n" +
                "          <p class=\"title\">已扫描到以下内容</p>\n" +
                "          <div class=\"link\">" + causeStr + "</div>\n" +
                "      </div>\n" +
                "  </div>\n" +
                "</body></html>";
    }

    /**
     * Each carriage return or line feed becomes its own <br>, so a CRLF line end yields two
     * breaks: "a\r\nb" becomes "a<br><br>b". Null input gives an empty string.
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("<br>");
        }
        return dest;
    }

    /**
     * Must be called before the view is created, because init reads url once from initView; later
     * calls do not reload the page.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onDestroy() {
        // Relies on initView having assigned mWebView, and destroys it before the superclass
        // teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
