package com.ff.gamesdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ff.gamesdk.util.LogDebugger;

import java.net.URLDecoder;

// WebViewClient封装
class FFPayDialog$MyWebViewClient extends WebViewClient {
   final FFPayDialog dialog;

   FFPayDialog$MyWebViewClient(FFPayDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public void onLoadResource(WebView webView, String s) {
      super.onLoadResource(webView, s);
   }

   public void onPageFinished(WebView webView, String s) {
      super.onPageFinished(webView, s);
      dialog.sendMessage(1);
   }

   public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
      super.onPageStarted(webView, s, bitmap);
      LogDebugger.info("FFPayDialog ", "onPageStarted " + s);
      dialog.sendMessage(0);
   }

   public void onReceivedError(WebView webView, int i, String s, String s1) {

      dialog.sendMessage(1);

      dialog.mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
   }

   public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
      sslErrorHandler.cancel();
   }

   public boolean shouldOverrideUrlLoading(WebView view, String s) {

      Uri parse = Uri.parse(s);
      String scheme = parse.getScheme();
      // Only the page's own site stays in this view with the ffsdk bridge; other sites open in
      // the browser.
      String host = Uri.parse("" + view.getUrl()).getHost();

      if (!s.startsWith("http:") && !s.startsWith("https:") || parse.getHost() == null
              || !parse.getHost().equalsIgnoreCase(host)) {
         // Otherwise allow the OS to handle it
         try {
            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
            String[] sp = s.split("\\?body=");

            if (scheme.equalsIgnoreCase("sms") && sp.length > 1) {
               intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sp[0]));
               intent.putExtra("sms_body", URLDecoder.decode(sp[1]));
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            view.getContext().startActivity(intent);
         } catch (Exception e) {
         }
      } else {
         view.loadUrl(s);
      }
      return true;
   }
   
}
