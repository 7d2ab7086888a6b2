// Stand-in for the WeChat app's sign-in (the app is not on this machine): it answers the auth
// request that the WeChat SDK sends to WeChat as WeChat does, with a SendAuth.Resp carrying a
// one-time code from the backend stand-in (BackendServer's sns/ paths play WeChat's open API),
// delivered to the requesting app's wxapi.WXEntryActivity.
package com.garrilix.stub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WeChatSignIn {

    private WeChatSignIn() {
    }

    /** Answers an auth request sent to WeChat (the user agrees); returns the started answer, or null for any other intent. */
    public static Intent answer(Context context, Intent request) {
        if (request == null || request.getComponent() == null || !"com.tencent.mm".equals(request.getComponent().getPackageName())
                || request.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_SENDAUTH) {
            return null;
        }
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = BackendServer.issueWechatCode();
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String app = request.getStringExtra("_mmessage_appPackage");
        String content = "weixin://sendresp";
        Intent answer = new Intent().setClassName(app, app + ".wxapi.WXEntryActivity").putExtras(bundle)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(answer);
        return answer;
    }
}
