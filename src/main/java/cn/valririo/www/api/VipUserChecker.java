/*
 * Asks the server for a VIP account's status and checks locally stored VIP records against the
 * current time. The local checks read SdkVipUser rows from VipUserDb. A record counts as active
 * when DateUtil.compare holds both for its start datetime against now and for now against its end
 * datetime. isVip1800Eligible combines the shop type, the user's type and the stored 1800 record.
 */
package cn.valririo.www.api;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.VipUserDb;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.vo.SdkVipUser;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipUserChecker {

    private static boolean vipCheckRunning = false;
    public static boolean vipCheckEnabled;

    /**
     * Unlike the stock flow requests, params here hold only account and vipTypeNumber, without
     * ApiConfig.commonParams. The result is parsed as VipUserStatus and passed to apiCallback.
     */
    public static void queryVipUser(String vipTypeNumber, String account, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/user/queryVipUser");
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account);
        params.put("vipTypeNumber", vipTypeNumber);

        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, VipUserStatus.class, 0, apiCallback);
    }

    /**
     * Only the first stored record with vipTypeNumber 1800 is checked, and having no such record
     * gives false. Both comparisons must hold, so the current time must lie within that record's
     * start and end datetimes as DateUtil.compare judges them.
     */
    public static boolean isValidVip1800() {
        ArrayList<SdkVipUser> vipUsers = VipUserDb.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"1800"});
        boolean buyVip = false;
        if (ListUtils.isNotEmpty(vipUsers)) {
            SdkVipUser vipUser = vipUsers.get(0);
            String startDatetime = vipUser.getStartDatetime();
            String endDatetime = vipUser.getEndDatetime();
            String currentDateTime = DateUtil.getDateTimeStr();
            boolean after = DateUtil.compare(startDatetime, currentDateTime);
            boolean before = DateUtil.compare(currentDateTime, endDatetime);
            if (after && before) {
                buyVip = true;
            }
        }
        return buyVip;
    }

    /**
     * The conditions short-circuit left to right, so the database is queried only when
     * AppConfig.shopType is 10 and the user's type number is 2; a null in either gives false.
     */
    public static boolean isVip1800Eligible(Integer syncUserVipTypeNumber) {
        return AppConfig.shopType != null && AppConfig.shopType == 10 &&
                syncUserVipTypeNumber != null && syncUserVipTypeNumber == 2 &&
                isValidVip1800();
    }

    /**
     * Same window check as isValidVip1800, but applied to the first stored record of type 709.
     */
    public static boolean isValidVip709() {
        ArrayList<SdkVipUser> vipUsers = VipUserDb.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"709"});
        boolean buyVip = false;
        if (ListUtils.isNotEmpty(vipUsers)) {
            SdkVipUser vipUser = vipUsers.get(0);
            String startDatetime = vipUser.getStartDatetime();
            String endDatetime = vipUser.getEndDatetime();
            String currentDateTime = DateUtil.getDateTimeStr();
            boolean after = DateUtil.compare(startDatetime, currentDateTime);
            boolean before = DateUtil.compare(currentDateTime, endDatetime);
            if (after && before) {
                buyVip = true;
            }
        }
        return buyVip;
    }

    /**
     * Same window check for type 2400; any later record of that type is never consulted.
     */
    public static boolean isValidVip2400() {
        ArrayList<SdkVipUser> vipUsers = VipUserDb.getInstance().queryVipUsers("vipTypeNumber=?", new String[]{"2400"});
        boolean buyVip = false;
        if (ListUtils.isNotEmpty(vipUsers)) {
            SdkVipUser vipUser = vipUsers.get(0);
            String startDatetime = vipUser.getStartDatetime();
            String endDatetime = vipUser.getEndDatetime();
            String currentDateTime = DateUtil.getDateTimeStr();
            boolean after = DateUtil.compare(startDatetime, currentDateTime);
            boolean before = DateUtil.compare(currentDateTime, endDatetime);
            if (after && before) {
                buyVip = true;
            }
        }
        return buyVip;
    }

    /**
     * Loads every stored VIP record and returns true at the first one whose type is in vipTypes
     * and whose window contains now. An empty vipTypes, no records, or no match gives false.
     */
    public static boolean hasActiveVipType(List<Integer> vipTypes) {
        ArrayList<SdkVipUser> vipUsers = VipUserDb.getInstance().queryVipUsers(null, null);
        if (ListUtils.isNotEmpty(vipUsers)) {
            // The current time is read once, so all records are compared against the same moment.
            String currentDateTime = DateUtil.getDateTimeStr();
            for (SdkVipUser vipUser : vipUsers) {
                for (Integer vipType : vipTypes) {
                    if (vipUser.getVipTypeNumber() == vipType) {
                        String startDatetime = vipUser.getStartDatetime();
                        String endDatetime = vipUser.getEndDatetime();
                        boolean after = DateUtil.compare(startDatetime, currentDateTime);
                        boolean before = DateUtil.compare(currentDateTime, endDatetime);
                        if (after && before) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
