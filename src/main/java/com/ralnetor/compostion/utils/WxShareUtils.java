/*
 * Sends a web page link through the WeChat OpenSDK, registering the app id on every call; type
 * selects the target scene.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信网页分享：type 0 好友，1 朋友圈，2 收藏
 */
public class WxShareUtils {

    /**
     * Indexed by type as 0, 1 and 2; any other type throws ArrayIndexOutOfBoundsException in
     * shareWeb.
     */
    private static final int[] SCENES = {SendMessageToWX.Req.WXSceneSession,
            SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite};

    public static boolean shareWeb(Context context, String url, String title, String desc, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Const.WX_APP_ID);
        api.registerApp(Const.WX_APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction string distinct, so a reply can be matched to its
        // request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SCENES[type];
        // true means the request was handed to WeChat, not that the user completed the share.
        return api.sendReq(req);
    }
}
