/*
 * Pop-up payment chooser whose panel and results depend on the "HysPayChooseActivityTag" intent
 * extra. "nets" shows the NETS panel, "WeeboPay" shows the WeeboPay panel with rows switched on by
 * settings, and any other value shows the common panel built from the AppGlobals payment lists.
 * Each option finishes with its own negative result code, which the caller maps back to a payment
 * method, and the close icon returns 0. Only the custom-method option also returns data: the
 * matched SdkCustomerPayMethod under "payMethod".
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.SdkCustomerPayMethod;

public class HysPayChooseActivity extends PopBaseActivity {

  private TextView alipayTv;//支付宝
  private TextView weixinTv;//微信
  private TextView unionTv;//银联
  private TextView shengsidaTv;//盛思达
  private TextView chuanboTv;//传薄

  private LinearLayout commonPayLl;
  private LinearLayout netsPayLl;
  private LinearLayout netsLl;
  private LinearLayout flashLl;
  private LinearLayout netsQrLl;

  private LinearLayout creditCardLl;//信用卡
  private LinearLayout weeBoPayLl;//WeeboPay
  private LinearLayout masterLl;//万事达
  private LinearLayout grabLl;//GrabPay
  private LinearLayout payNowLl;//立即支付
  private LinearLayout wechatLl;//微信
  private LinearLayout alipayLl;//支付宝
  private LinearLayout ezlinkLl;//公交卡
  private LinearLayout singtelDashLl;//SingtelDash
  private LinearLayout netsFlashLl;//卡付款
  private TextView customerTv;//自定义

  /**
   * loadPayMethods sets this to true when a client-scan method name mentions WeChat. While it is
   * false, the WeChat option is hidden.
   */
  private boolean hasWechatPay = false;
  /**
   * Set to true when a client-scan method name mentions Alipay. While it is false, the Alipay
   * option is hidden.
   */
  private boolean hasWechatPayOption = false;
  /**
   * Holds the first online method with code -880, or null when there is none.
   */
  private SdkCustomerPayMethod selectedPayMethod = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_choose);
    alipayTv = (TextView) findViewById(R.id.tv_choose_alipay);
    weixinTv = (TextView) findViewById(R.id.tv_choose_weixin);
    unionTv = (TextView) findViewById(R.id.tv_choose_union);
    shengsidaTv = (TextView) findViewById(R.id.tv_choose_shengsida);
    chuanboTv = (TextView) findViewById(R.id.tv_choose_chuanbo);
    customerTv = (TextView) findViewById(R.id.tv_choose_customer);

    commonPayLl = (LinearLayout) findViewById(R.id.common_pay_ll);
    netsPayLl = (LinearLayout) findViewById(R.id.nets_pay_ll);
    netsLl = (LinearLayout) findViewById(R.id.nets_ll);
    flashLl = (LinearLayout) findViewById(R.id.flash_ll);
    netsQrLl = (LinearLayout) findViewById(R.id.nets_qr_ll);
    creditCardLl = (LinearLayout) findViewById(R.id.credit_card_ll);
    weeBoPayLl = (LinearLayout) findViewById(R.id.wee_bo_pay_ll);

    masterLl = (LinearLayout) findViewById(R.id.master_ll);
    grabLl = (LinearLayout) findViewById(R.id.grab_ll);
    payNowLl = (LinearLayout) findViewById(R.id.pay_now_ll);
    wechatLl = (LinearLayout) findViewById(R.id.wechat_ll);
    alipayLl = (LinearLayout) findViewById(R.id.alipay_ll);
    ezlinkLl = (LinearLayout) findViewById(R.id.ezlink_ll);
    singtelDashLl = (LinearLayout) findViewById(R.id.singtel_dash_ll);
    netsFlashLl = (LinearLayout) findViewById(R.id.nets_flash_ll);

    ImageView closeIv = (ImageView) findViewById(R.id.close_iv);
    closeIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing returns result 0 with no data.
        setResult(0);
        finish();
      }
    });
    // The caller must supply this extra. getStringExtra returns null when it is absent, and equals
    // would then throw.
    String hysPayChooseActivityTag = getIntent().getStringExtra("HysPayChooseActivityTag");
    // Only the NETS panel is shown, and its four rows return -41, -51, -61 and -81. The credit
    // card row gets a listener only in this branch.
    if (hysPayChooseActivityTag.equals("nets")) {
      commonPayLl.setVisibility(View.GONE);
      weeBoPayLl.setVisibility(View.GONE);
      netsPayLl.setVisibility(View.VISIBLE);
      netsLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-41);
          finish();
        }
      });
      flashLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-51);
          finish();
        }
      });
      netsQrLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-61);
          finish();
        }
      });
      creditCardLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-81);
          finish();
        }
      });
    } else if (hysPayChooseActivityTag.equals("WeeboPay")) {
      // Only the WeeboPay panel is shown, and each row is visible only when its setting is on.
      commonPayLl.setVisibility(View.GONE);
      netsPayLl.setVisibility(View.GONE);
      weeBoPayLl.setVisibility(View.VISIBLE);
      boolean masterVisible = AppSettings.isHysWeeBoPayMasterEnable();
      boolean grabVisible = AppSettings.isHysWeeBoPayGrabPayEnable();
      // The PayNow row shows when either of the two PayNow settings is on.
      boolean payNow = AppSettings.isWeeBoPayDbsMaxPayNow() || AppSettings.isWeeBoPayOCBCPayNow();
      boolean wechatVisible = AppSettings.isHysWeeBoPayWechatPayEnable();
      boolean alipayVisible = AppSettings.isHysWeeBoPayAliPayEnable();
      boolean ezlinkVisible = AppSettings.isHysWeeBoPayEzlinkEnable();
      boolean singtelDashVisible = AppSettings.isHysWeeBoPaySingtelDashEnable();
      boolean netsFlashVisible = AppSettings.isHysWeeBoPayNetsFlashEnable();
      if (masterVisible) {
        masterLl.setVisibility(View.VISIBLE);
      } else {
        masterLl.setVisibility(View.GONE);
      }
      if (grabVisible) {
        grabLl.setVisibility(View.VISIBLE);
      } else {
        grabLl.setVisibility(View.GONE);
      }
      if (payNow) {
        payNowLl.setVisibility(View.VISIBLE);
      } else {
        payNowLl.setVisibility(View.GONE);
      }
      if (wechatVisible) {
        wechatLl.setVisibility(View.VISIBLE);
      } else {
        wechatLl.setVisibility(View.GONE);
      }
      if (alipayVisible) {
        alipayLl.setVisibility(View.VISIBLE);
      } else {
        alipayLl.setVisibility(View.GONE);
      }
      if (ezlinkVisible) {
        ezlinkLl.setVisibility(View.VISIBLE);
      } else {
        ezlinkLl.setVisibility(View.GONE);
      }
      if (singtelDashVisible) {
        singtelDashLl.setVisibility(View.VISIBLE);
      } else {
        singtelDashLl.setVisibility(View.GONE);
      }
      if (netsFlashVisible) {
        netsFlashLl.setVisibility(View.VISIBLE);
      } else {
        netsFlashLl.setVisibility(View.GONE);
      }

      // The rows return -91 to -98 in the order master, grab, PayNow, WeChat, Alipay, EZ-Link,
      // SingtelDash and NETS Flash. Hidden rows also get listeners, but a GONE view receives no
      // taps.
      masterLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-91);
          finish();
        }
      });
      grabLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-92);
          finish();
        }
      });
      payNowLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-93);
          finish();
        }
      });
      wechatLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-94);
          finish();
        }
      });
      alipayLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-95);
          finish();
        }
      });
      ezlinkLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-96);
          finish();
        }
      });
      singtelDashLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-97);
          finish();
        }
      });
      netsFlashLl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-98);
          finish();
        }
      });

    } else {
      // Only the common panel is shown. The union option keeps its layout visibility, while the
      // others depend on settings and the AppGlobals lists.
      commonPayLl.setVisibility(View.VISIBLE);
      netsPayLl.setVisibility(View.GONE);
      weeBoPayLl.setVisibility(View.GONE);

      if (AppSettings.isHysShengsidaPay()) {
        shengsidaTv.setVisibility(View.VISIBLE);
      } else {
        shengsidaTv.setVisibility(View.GONE);
      }
      // Must run before the checks below, because it sets the two flags and selectedPayMethod that
      // they read.
      loadPayMethods();
      if (!hasWechatPay) {
        weixinTv.setVisibility(View.GONE);
      }
      if (!hasWechatPayOption) {
        alipayTv.setVisibility(View.GONE);
      }
      // The custom option is shown, labelled with the method's API name, only when a -880 method
      // exists. Otherwise it keeps its layout visibility.
      if (selectedPayMethod != null) {
        chuanboTv.setText(selectedPayMethod.getApiName());
        chuanboTv.setVisibility(View.VISIBLE);
      }

      alipayTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-31);
          finish();
        }
      });

      weixinTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-21);
          finish();
        }
      });

      unionTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-100);
          finish();
        }
      });

      shengsidaTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(-99);
          finish();
        }
      });

      // Only this option sends data back, through returnSelectedMethod.
      chuanboTv.setOnClickListener(this::returnSelectedMethod);

    }

  }

  /**
   * Returns -101 with selectedPayMethod under "payMethod", which the caller reads from the result
   * intent.
   */
  private void returnSelectedMethod(View v) {
    Intent intent = new Intent();
    intent.putExtra("payMethod", selectedPayMethod);
    setResult(-101, intent);
    finish();
  }

  /**
   * 加载支付方式
   */
  private void loadPayMethods() {
    //检查是否有微信支付
    for (int i = 0; i < AppGlobals.clientScanSortedMethods.size(); i++) {
      // Matching is by substring of the method name in Chinese or English, so any name containing
      // the word counts. The flags are only ever set to true and are never reset.
      String methodName = AppGlobals.clientScanSortedMethods.get(i).getName();
      if (methodName.contains("微信") || methodName.contains("WxPay")) {
        hasWechatPay = true;
      }

      if (methodName.contains("支付宝") || methodName.contains("AliPay")) {
        hasWechatPayOption = true;
      }
    }

    //查找编码为 -880 的支付方式
    for (int i = 0; i < AppGlobals.onlinePayMethods.size(); i++) {
      SdkCustomerPayMethod method = AppGlobals.onlinePayMethods.get(i);
      // The first method with code -880 wins, and any later ones are ignored.
      if (method.getCode() == -880)
      {
        selectedPayMethod = method;
        break;
      }
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the foreground, not only on creation.
    applyImmersiveMode();
  }
}
