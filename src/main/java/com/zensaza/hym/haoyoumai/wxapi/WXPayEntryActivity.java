/*
 * Passes WeChat Pay parameters to the WeChat app and returns the outcome to the caller. onCreate
 * reads the serialized DataBean from the "dataBean" extra, registers the app id and sends a
 * PayReq. A failed send or onResp ends the activity through finishWith, which puts the code in an
 * errorCode extra.
 */
package com.zensaza.hym.haoyoumai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zensaza.hym.haoyoumai.entity.WXPayResultEntity;

/**
 * 微信支付：把服务器返回的支付参数交给微信，结果以 errorCode（0成功，-1失败，-2取消）返回
 * flag：1订单支付，2充值
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present; without it data is null and the getters below throw.
        WXPayResultEntity.DataBean data = (WXPayResultEntity.DataBean) getIntent().getSerializableExtra("dataBean");
        IWXAPI api = WXAPIFactory.createWXAPI(this, data.getAppid());
        api.registerApp(data.getAppid());
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.packageValue = data.getPackageX();
        req.sign = data.getSign();
        if (!api.sendReq(req)) {
            // When the request cannot be sent, ERR_COMM is reported so that the caller still gets
            // a result.
            finishWith(BaseResp.ErrCode.ERR_COMM);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        finishWith(resp.errCode);
    }

    private void finishWith(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("errorCode", errorCode);
        // The result code is RESULT_OK even for failure or cancel, so callers must read errorCode
        // to tell the cases apart.
        setResult(RESULT_OK, intent);
        finish();
    }
}
