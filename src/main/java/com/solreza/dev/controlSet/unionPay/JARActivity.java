/*
 * Supplies the jar-based UnionPay variant of the BaseActivity hooks. It starts the payment control
 * through UPPayAssistEx.startPayByJAR with the given tn and mode, and fills a text view with setup
 * steps.
 */
package com.solreza.dev.controlSet.unionPay;

import android.app.Activity;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class JARActivity extends BaseActivity
{
    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode)
    {
        // 以jar包方式接入银联支付控件，通过startPayByJAR方法拉起控件
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    @Override
    public void updateTextView(TextView tv)
    {
        // The setup steps are plain text with line breaks and are shown unchanged.
        String txt = "接入指南：\n1:拷贝sdkStd目录下的UPPayAssistEx.jar到libs目录下\n2:根据需要拷贝sdkStd/jar/data.bin（或sdkPro/jar/data.bin）至工程的assets目录下\n3:根据需要拷贝sdkStd/jar/XXX/XXX.so（或sdkPro/jar/XXX/XXX.so）libs目录下\n4:根据需要拷贝sdkStd/jar/UPPayPluginExStd.jar（或sdkPro/jar/UPPayPluginExPro.jar）到工程的libs目录下\n5:获取tn后通过UPPayAssistEx.startPayByJar(...)方法调用控件";
        tv.setText(txt);
    }
}
