/*
 * Shows one of two web pages in the com.tencent.smtt WebView with the back toolbar. The "url"
 * extra is used as a flag, not an address: "true" selects the user agreement title and page, and
 * any other value selects the protocol title and page.
 */
package com.sydevia.xuesong.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;

public class ProtocolActivity extends BaseActivity {

  @BindView(R.id.webview)
  WebView webview;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initToolbar();
    setBackIcon(R.drawable.back);
    setViewSize(R.id.toolbarBack, 40, 55);
    Intent intent = getIntent();
    String isUserAgreement=intent.getStringExtra("url");
    // Text zoom is a percentage, so 300 shows page text at three times its normal size.
    webview.getSettings().setTextZoom(300);
    // equals is called on the extra, so starting this screen without "url" throws a
    // NullPointerException.
    if (isUserAgreement.equals("true")) {
      setToolbarTitle(getString(R.string.user_agreement));
      webview.loadUrl("https://www.vendor.example/protocol.html");
    } else {
      setToolbarTitle(getString(R.string.protocol));
      webview.loadUrl("https://www.vendor.example/secrity.html");
    }

  }
  @Override
  protected int getLayoutId() {
    return R.layout.activity_protocol;
  }

  @Override
  protected void handleClick(View view) {

  }
  @Override
  protected void onRightClick() {

  }
}
