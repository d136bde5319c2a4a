package cn.valririo.www.message;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ChainStoreReceiveSheetDao;
import cn.valririo.www.db.NotificationDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ProductPriceScheduleDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.PostBackParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息工具类
 */
public class MessageHelper {

    /**
     * 更新网络订单数量
     */
    public static void updateWebOrderCount() {
        // Only app mode 0 counts web orders, and orders in state 3 or 4 are left out. Every other
        // mode always reports 0.
        int count = AppConfig.funMode == 0 ? ProductOrderDao.getInstance().countWhere("state!=? and state!=?", new String[]{"4", "3"}) : 0;
        AppGlobals.messageData.setmMsgWebOrderCount(count);
    }


    /**
     * 更新送货验收通知数量
     */
    public static void updateAcceptanceNoticeCount() {
        int count = ChainStoreReceiveSheetDao.getInstance().count("status=?", new String[]{"0"});
        AppGlobals.messageData.setmMsgAcceptanceNoticeCount(count);
    }

    /**
     * 更新变价清单数量
     */
    public static void updateProductPriceScheduleCount() {
        // This sums the product numbers of schedules with status 0 rather than counting rows, so
        // schedules of 3 and 5 products give 8.
        int count = ProductPriceScheduleDao.getInstance().sumProductNum("status=?", new String[]{"0"});
        AppGlobals.messageData.setMsgProductPriceScheduleCount(count);
    }

    /**
     * 更新系统通知数量
     */
    public static void updateSystemMessageCount() {
        int count = NotificationDao.getInstance().countRows("status=?", new String[]{"0"});
        AppGlobals.messageData.setMsgSystemCount(count);
    }


    /**
     * 获取消息数量
     */
    public static int getTotalMessageCount() {
        // Returns 0 while messageData is null, and phones use their own total.
        if (AppGlobals.messageData != null) {
            if (AppConfig.isPhone) {
                return AppGlobals.messageData.getTotalCountForPhone();
            } else {
                return AppGlobals.messageData.getTotalCount();
            }
        }
        return 0;
    }

    public static void queryNotifications(String startTime, PostBackParameter postBackParameter, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/notifiCation/queryNotifiCations");

        // The request writes into a copy, so the entries added below never reach the shared
        // baseParams map.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("startTime", startTime);
        params.put("postBackParameter", postBackParameter);

        // The request tag is the caller's tag with "searchMessage" appended, so listeners must
        // match on that combined string.
        ApiRequest request = new ApiRequest(url, params, MessageResult.class, tag + "searchMessage");
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(request);
    }

}
