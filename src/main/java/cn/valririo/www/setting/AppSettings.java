/*
 * Stores application settings as string values in PreferenceStore, behind static methods that each
 * read or write one key. Booleans are written as "1" or "0" and read back as true only for "1".
 * Numbers are written by string concatenation and read with Integer.parseInt, Long.parseLong,
 * Float.parseFloat or new BigDecimal, so a stored value that is not a number makes the getter
 * throw. Objects such as the account, token, SDK user and several lists are kept as JSON text
 * through Gson. Many getters choose their fallback at call time from AppConfig, CurrencyConfig,
 * resources or the brand-number rule table, so the same unset key can read differently across
 * editions and devices. A few setters also update a static field elsewhere, so that in-memory
 * state matches what is stored.
 */
package cn.valririo.www.setting;

import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CashIncomeExpenseRecordTable;
import cn.valririo.www.db.LogTable;
import cn.valririo.www.db.NotifyRecordsDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.PrintHistoryDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.SaleProductHistoryTable;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.UserBrandNoRuleDao;
import cn.valririo.www.hostclient.objects.ComboShowType;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.res.R;
import cn.valririo.www.security.cipher.PasswordCipher;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: AppSettings
 * @Description: 保存应用的一些配置信息
 */
public class AppSettings {
    /**
     * Shared Gson from JsonUtil, used by most JSON reads and writes here. The dispatch-config
     * methods build their own Gson instead, and a few methods call JsonUtil.getGson() directly, so
     * settings of this instance apply only where GSON is named.
     */
    protected static final Gson GSON = JsonUtil.getGson();
    /**
     * Fixed once, at class load, from AppConfig.useFixedVersion(). getOldVersion falls back to it
     * and setOldVersion may store it, so a fresh install reports the running version as its old
     * version.
     */
    public final static String appVersion = AppConfig.useFixedVersion() ? "3.0.2" : "0.00";
    /** What a setting never stored reads as. */
    public static final String defaultValue = "";
    /** The old version of a fresh install: nothing stored, so getOldVersion reports appVersion. */
    public final static String defaultVersion = appVersion;
    /** How a scanned product is added to a stock flow: 0 adds one at once, otherwise asks the quantity. */
    public static int scanAddMode = 0;

    public static void setSyncDatetime(String datetime) {
        // Written verbatim, so the caller sets the timestamp format. Any reader of sync_datetime
        // must parse the same format.
        PreferenceStore.putString("sync_datetime", datetime);
    }

    /**
     * 获取登录的用户帐套信息
     *
     * @return 用户帐套信息
     */
    public static ValririoAccount loadValririoAccount() {
        // A new account object is built on each call from keys stored separately. Changing the
        // returned object changes nothing in storage until saveAccount is called with it.
        ValririoAccount valririoAccount = new ValririoAccount();
        // An absent account is read as null, because null is the fallback passed to getString.
        valririoAccount.setAccount(PreferenceStore.getString("sync_account", null));


        // The password is kept encrypted by saveAccount and is decrypted only when it is
        // non-empty. If decryption throws, the exception is logged and the stored text is set as
        // the password unchanged, so a failed decrypt does not reach the caller as an error.
        String encryptPassword = PreferenceStore.getString("sync_password", null);
        if (encryptPassword != null && !encryptPassword.equals("")) {
            try {
                encryptPassword = PasswordCipher.decrypt(encryptPassword);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        valririoAccount.setPassword(encryptPassword);

        // saveAccount writes the flag as "true" or "false". Boolean.valueOf ignores case, so
        // "TRUE" also reads true, and any other non-empty text reads false. A missing or empty
        // value is set to false explicitly instead of being left unset.
        String loadIsMaster = PreferenceStore.getString("sync_isMaster", null);
        if (loadIsMaster != null && !loadIsMaster.equals("")) {
            //不为空
            valririoAccount.setIsMaster(Boolean.valueOf(loadIsMaster));
        } else {
            valririoAccount.setIsMaster(false);
        }

        // The user id and token come from their own keys. The token is null whenever either stored
        // token part is empty, as loadToken decides.
        valririoAccount.setUserId(getUserId());
        valririoAccount.setValririoTocken(loadToken());
        return valririoAccount;
    }

    /**
     * 保存用户登陆的相关的信息到配置文件
     *
     * @param valririoAccount 用户信息
     */
    public static void saveAccount(ValririoAccount valririoAccount) {
        // Writes the account name, password, master flag, user id and token, then stamps the login
        // time. loadValririoAccount reads the same keys back.
        PreferenceStore.putString("sync_account", valririoAccount.getAccount());

        try {
            // If encryption returns null it is tried once more, and the result of that second call
            // is stored whatever it is. If encryption throws, the password given is stored as is.
            // loadValririoAccount will then try to decrypt that text and, if decryption throws,
            // returns it unchanged.
            String password = PasswordCipher.encrypt(valririoAccount.getPassword());
            if (password == null) {
                password = PasswordCipher.encrypt(valririoAccount.getPassword());
            }
            PreferenceStore.putString("sync_password", password);
        } catch (Exception e) {
            AppLog.logException(e);
            PreferenceStore.putString("sync_password", valririoAccount.getPassword());
        }

        // The flag is written with string concatenation, giving true or false. This is the form
        // Boolean.valueOf reads back in loadValririoAccount.
        PreferenceStore.putString("sync_isMaster", valririoAccount.getIsMaster() + "");

        // setUserId ignores ids of zero or below, so an account without a positive id keeps the id
        // that was stored earlier.
        setUserId(valririoAccount.getUserId());
        // saveToken does nothing for a null token, so saving an account with no token leaves the
        // earlier token keys in place.
        saveToken(valririoAccount.getValririoTocken());
        saveLoginTime();
    }

    /**
     * 保存pospalToken 到本地存储中
     */
    public static void saveToken(ValririoTocken tocken) {
        // A null token is ignored. For a non-null token the expiry is written whatever its value,
        // but the access and refresh tokens are written only when non-null, so a token missing one
        // part keeps the older stored value of that part.
        if (tocken != null) {
            PreferenceStore.putString("sync_accessTokenExpiresAt", tocken.getAccessTokenExpiresAt());
            if (tocken.getAccessToken() != null) {

                AppLog.error("dbg", "encrypt accesstoken saved");
                PreferenceStore.putString("sync_accessToken", tocken.getAccessToken());
            }
            if (tocken.getRefreshToken() != null) {
                PreferenceStore.putString("sync_refreshToken", tocken.getRefreshToken());
            }
        }
    }

    /**
     * 获取pospalToken
     */
    public static ValririoTocken loadToken() {
        // Builds the token from three keys plus the current user id. It is returned only when both
        // token strings are non-empty; otherwise the result is null even if an expiry is stored.
        ValririoTocken loadToken = new ValririoTocken();
        loadToken.setAccessTokenExpiresAt(PreferenceStore.getString("sync_accessTokenExpiresAt"));
        String encryptAccessToken = PreferenceStore.getString("sync_accessToken");
        String encryptRefreshToken = PreferenceStore.getString("sync_refreshToken");
        loadToken.setUserId(getUserId());
        // TextUtils.isEmpty treats null and "" alike. Example: access token stored, refresh token
        // empty, result null, and the caller should treat the session as having no token.
        if (!TextUtils.isEmpty(encryptAccessToken) && !TextUtils.isEmpty(encryptRefreshToken)) {
            loadToken.setAccessToken(encryptAccessToken);
            loadToken.setRefreshToken(encryptRefreshToken);
            return loadToken;
        } else {
            return null;
        }
    }

    /**
     * 获取帐套中获得当前登录者的信息
     *
     * @return 用户帐套下的id
     */
    public static int getUserId() {
        // Falls back to "0", so 0 means no user id has been stored. parseInt throws
        // NumberFormatException if the key holds text that is not a number.
        return Integer.parseInt(PreferenceStore.getString("sync_userId", "0"));
    }

    /**
     * 设置服务器返回的id
     *
     * @param userId 服务器返回的id
     */
    public static void setUserId(int userId) {
        // Only positive ids are stored. Example: setUserId(0) leaves an earlier id of 42 in place,
        // so clearSyncAccount is the way to drop the stored id.
        if (userId > 0) {
            PreferenceStore.putString("sync_userId", userId + "");
        }
    }

    /**
     * 保存登录时间
     */
    public static void saveLoginTime() {
        Date date = new Date();
        // Minute precision, formatted in the device's default locale and time zone. A new
        // SimpleDateFormat on each call means no formatter is shared, which matters because
        // SimpleDateFormat is not thread-safe.
        PreferenceStore.putString("account_login_time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date));
    }

    /**
     * 保存sdk帐套信息
     */
    public static void saveSdkConfiguration(SdkConfiguration sdkConfiguration) {
        // A null configuration writes null under the key, and loadSdkConfiguration must then cope
        // with whatever PreferenceStore returns for it.
        if (sdkConfiguration != null) {
            PreferenceStore.putString("sdkConfiguration", GSON.toJson(sdkConfiguration));
        } else {
            PreferenceStore.putString("sdkConfiguration", null);
        }
    }

    /**
     * 读取sdk帐套信息
     */
    public static SdkConfiguration loadSdkConfiguration() {
        // The fallback is an empty string, and Gson's fromJson returns null for empty input, so an
        // unset configuration loads as null rather than as an empty object.
        String configJson = PreferenceStore.getString("sdkConfiguration", "");
        return GSON.fromJson(configJson, SdkConfiguration.class);
    }

    /**
     * 清除配置文件中用户帐套信息
     */
    public static void clearSyncAccount() {
        // Clears only the credential keys and the user id. The token keys and the login time stay,
        // so loadToken can still return a token after this call.
        PreferenceStore.putString("sync_account", null);
        PreferenceStore.putString("sync_password", null);
        PreferenceStore.putString("sync_isMaster", null);
        PreferenceStore.putString("sync_userId", null);
    }

    /**
     * 收银的销售列表 是否合并
     *
     * @return true 合并 false 不合并
     */
    public static boolean isSaleListCombined() {
        // Lists are combined by default: an absent key reads as "1". Only the exact text "1"
        // counts as true.
        return PreferenceStore.getString("sale_list_combine", "1").equals("1");
    }

    /**
     * 设置是否合并销售列表
     *
     * @param saleListCombined 是否合并
     */
    public static void setSaleListCombined(boolean saleListCombined) {
        // Writes "1" or "0", the only two forms that isSaleListCombined tells apart.
        PreferenceStore.putString("sale_list_combine", saleListCombined ? "1" : "0");
    }


    /**
     * 设置是否是W58热敏打印机
     */
    public static void updateW58Setting() {
        // The flag comes from the edition, not from user input. It is "1" only for a custom
        // edition whose AppConfig.company is not exactly "Valririo", and the comparison is
        // case-sensitive.
        PreferenceStore.putString("w58", (AppConfig.isCustomEdition && !AppConfig.company.equals("Valririo")) ? "1" : "0");
    }


    public static boolean isPrintLogo() {
        // The logo is printed by default. Only a stored "0" (or any text other than "1") turns it
        // off.
        return PreferenceStore.getString("printLogo", "1").equals("1");
    }

    public static void setPrintLogo(boolean printLogo) {
        PreferenceStore.putString("printLogo", printLogo ? "1" : "0");
    }


    public static boolean isW58Kitchen() {
        // Off until setW58Kitchen(true) stores "1".
        return PreferenceStore.getString("w58_kitchen", "0").equals("1");
    }

    public static void setW58Kitchen(boolean w58Kitchen) {
        PreferenceStore.putString("w58_kitchen", w58Kitchen ? "1" : "0");
    }

    public static boolean isW58Table() {
        // Off until setW58Table(true) stores "1".
        return PreferenceStore.getString("w58_table", "0").equals("1");
    }

    public static void setW58Table(boolean w58Table) {
        PreferenceStore.putString("w58_table", w58Table ? "1" : "0");
    }

    public static boolean isUseGuider() {
        // Off by default. saveSdkUser may switch it on the first time a user is saved, while this
        // key is still empty.
        return PreferenceStore.getString("use_guider", "0").equals("1");
    }

    public static void setUseGuider(boolean boo) {
        PreferenceStore.putString("use_guider", boo ? "1" : "0");
    }

    public static void clearUseGuider() {
        // Removing the key, unlike writing "0", makes the key empty again. saveSdkUser then treats
        // the next save as a first setup and can switch the guider back on when FeatureFlags
        // allows it.
        PreferenceStore.remove("use_guider");
    }

    public static boolean isReverseKitchenPrint() {
        // Off by default; only "1" reverses kitchen printing.
        return PreferenceStore.getString("reverse_kitchen_print", "0").equals("1");
    }

    public static void setReverseKitchenPrint(boolean reverseKitchenPrint) {
        PreferenceStore.putString("reverse_kitchen_print", reverseKitchenPrint ? "1" : "0");
    }

    public static boolean isKitchenBeep() {
        // The kitchen beep is on by default. No setter for this key appears in this class, so only
        // another writer of "kitchen_beep" can change it.
        return PreferenceStore.getString("kitchen_beep", "1").equals("1");
    }

    public static boolean isOneByOneKitchen0() {
        // Read and written separately from one_by_one_kitchen below, so the two flags can differ.
        return PreferenceStore.getString("one_by_one_kitchen_0", "0").equals("1");
    }

    public static void setOneByOneKitchen0(boolean oneByOneKitchen0) {
        PreferenceStore.putString("one_by_one_kitchen_0", oneByOneKitchen0 ? "1" : "0");
    }

    public static boolean isOneByOneKitchen() {
        // Off by default; setOneByOneKitchen writes "1" or "0".
        return PreferenceStore.getString("one_by_one_kitchen", "0").equals("1");
    }

    public static void setOneByOneKitchen(boolean oneByOneKitchen) {
        PreferenceStore.putString("one_by_one_kitchen", oneByOneKitchen ? "1" : "0");
    }

    public static int getScanType() {
        // Falls back to scan type 0. parseInt throws if the key holds text that is not a number.
        return Integer.parseInt(PreferenceStore.getString("scan_type", "0"));
    }

    public static void setScanType(int scanType) {
        PreferenceStore.putString("scan_type", scanType + "");
    }

    /**
     * 获取打印机ip地址和端口
     */
    public static String getPrinterIpInfo() {
        // Empty when unset. The value is stored as one string and callers split it into address
        // and port.
        return PreferenceStore.getString("printer_ip_info", "");
    }

    public static void setPrinterIpInfo(String printerIpInfo) {
        PreferenceStore.putString("printer_ip_info", printerIpInfo);
    }

    public static String getLabelPrinterIpInfo() {
        // Empty when unset; setLabelPrinterIpInfo writes it.
        return PreferenceStore.getString("label_printer_ip_info", "");
    }

    public static void setInnerPrinterType(int innerPrinterType) {
        // Written as decimal text. No reader for this key appears in this class.
        PreferenceStore.putString("inner_printer_type", innerPrinterType + "");
    }

    public static void setLabelWidth(int labelWidth) {
        // The label keys use the "lable_" spelling. Any new reader or migration must use exactly
        // the same key, or it will only ever see the default.
        PreferenceStore.putString("lable_width", labelWidth + "");
    }

    public static int getLabelWidth() {
        // Label geometry falls back to width 40, height 30 and gap 2, in whatever units the label
        // printer code uses.
        return Integer.parseInt(PreferenceStore.getString("lable_width", "40"));
    }

    public static void setLabelHeight(int labelHeight) {
        PreferenceStore.putString("lable_height", labelHeight + "");
    }

    public static int getLabelHeight() {
        return Integer.parseInt(PreferenceStore.getString("lable_height", "30"));
    }

    public static void setLabelGap(int labelGap) {
        PreferenceStore.putString("lable_gap", labelGap + "");
    }

    public static int getLabelGap() {
        return Integer.parseInt(PreferenceStore.getString("lable_gap", "2"));
    }

    public static void setLabelTopMargin(int labelTopMargin) {
        PreferenceStore.putString("lable_top_margin", labelTopMargin + "");
    }

    public static int getLabelTopMargin() {
        // The top and left margins both fall back to 0.
        return Integer.parseInt(PreferenceStore.getString("lable_top_margin", "0"));
    }

    public static void setLabelLeftMargin(int labelLeftMargin) {
        PreferenceStore.putString("lable_left_margin", labelLeftMargin + "");
    }

    public static int getLabelLeftMargin() {
        return Integer.parseInt(PreferenceStore.getString("lable_left_margin", "0"));
    }

    public static void setLabelTextSpace(int labelTextSpace) {
        PreferenceStore.putString("lable_text_space", labelTextSpace + "");
    }

    public static int getLabelTextSpace() {
        // Text spacing falls back to 28 until setLabelTextSpace stores a value.
        return Integer.parseInt(PreferenceStore.getString("lable_text_space", "28"));
    }

    public static void setLabelPrintBarcode(boolean labelPrintBarcode) {
        PreferenceStore.putString("lable_print_barcode", labelPrintBarcode ? "1" : "0");
    }

    public static boolean isLabelPrintBarcode() {
        // Barcode, date-time, shelf-life and delivery-type printing on labels are off by default;
        // each is on only when "1" is stored.
        return PreferenceStore.getString("lable_print_barcode", "0").equals("1");
    }

    public static void setLabelPrintDatetime(boolean labelPrintDatetime) {
        PreferenceStore.putString("lable_print_datetime", labelPrintDatetime ? "1" : "0");
    }

    public static boolean isLabelPrintDatetime() {
        return PreferenceStore.getString("lable_print_datetime", "0").equals("1");
    }

    public static void setLabelPrintShelfLife(boolean ab) {
        PreferenceStore.putString("lable_print_shelf_life", ab ? "1" : "0");
    }

    public static boolean isLabelPrintShelfLife() {
        return PreferenceStore.getString("lable_print_shelf_life", "0").equals("1");
    }

    public static void setLabelPrintDeliveryType(boolean ab) {
        // This key mixes spellings ("lable_printDeliveryType"); readers and writers must match it
        // exactly.
        PreferenceStore.putString("lable_printDeliveryType", ab ? "1" : "0");
    }

    public static boolean isLabelPrintDeliveryType() {
        return PreferenceStore.getString("lable_printDeliveryType", "0").equals("1");
    }

    public static void setLabelPrintEndMsg(boolean labelPrintEndMsg) {
        PreferenceStore.putString("lable_print_end_msg", labelPrintEndMsg ? "1" : "0");
    }

    public static boolean isLabelPrintEndMsg() {
        // Unlike the other label content flags, the end message is printed by default.
        return PreferenceStore.getString("lable_print_end_msg", "1").equals("1");
    }

    public static void setLabelPrintType(int dyPrintType) {
        PreferenceStore.putString("lable_print_type", dyPrintType + "");
    }

    public static int getLabelPrintType() {
        // Falls back to label print type 0.
        return Integer.parseInt(PreferenceStore.getString("lable_print_type", "0"));
    }

    public static void setKitchenPrinterIpInfo(String printerIpInfo) {
        PreferenceStore.putString("kitchen_printer_ip_info", printerIpInfo);
    }

    public static String getKitchenPrinterIpInfo() {
        // Four kitchen printer addresses are kept under separate keys (no suffix, then 1, 2 and
        // 3), each empty until set.
        return PreferenceStore.getString("kitchen_printer_ip_info", "");
    }

    public static void setKitchenPrinterIpInfo1(String printerIpInfo1) {
        PreferenceStore.putString("kitchen_printer_ip_info1", printerIpInfo1);
    }

    public static String getKitchenPrinterIpInfo1() {
        return PreferenceStore.getString("kitchen_printer_ip_info1", "");
    }

    public static String getKitchenPrinterIpInfo2() {
        return PreferenceStore.getString("kitchen_printer_ip_info2", "");
    }

    public static void setKitchenPrinterIpInfo2(String printerIpInfo2) {
        PreferenceStore.putString("kitchen_printer_ip_info2", printerIpInfo2);
    }

    public static String getKitchenPrinterIpInfo3() {
        return PreferenceStore.getString("kitchen_printer_ip_info3", "");
    }

    public static void setKitchenPrinterIpInfo3(String printerIpInfo3) {
        PreferenceStore.putString("kitchen_printer_ip_info3", printerIpInfo3);
    }

    public static int getKitchenPrinterDeviceType(long uid) {
        // A setting per printer: the uid is appended to the key. Example: uid 12 uses
        // "kitchen_printer_device_type_12". Each printer reads as type 0 until its own key is set.
        return Integer.parseInt(PreferenceStore.getString("kitchen_printer_device_type_" + uid, "0"));
    }

    public static void setKitchenPrinterDeviceType(long uid, int deviceType) {
        PreferenceStore.putString("kitchen_printer_device_type_" + uid, deviceType + "");
    }


    public static int getKitchenPrinterUseType() {
        // The kitchen printer use type falls back to 1, while the table printer use type below
        // falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("kitchen_printer_use_type", "1"));
    }

    public static void setKitchenPrinterUseType(int dyPrinterType) {
        PreferenceStore.putString("kitchen_printer_use_type", dyPrinterType + "");
    }

    public static int getTablePrinterUseType() {
        return Integer.parseInt(PreferenceStore.getString("table_printer_use_type", "0"));
    }

    public static void setTablePrinterUseType(int tablePrinterType) {
        PreferenceStore.putString("table_printer_use_type", tablePrinterType + "");
    }

    public static String getTablePrinterIpInfo3() {
        return PreferenceStore.getString("table_printer_ip_info3", "");
    }

    public static void setTablePrinterIpInfo3(String tablePrinterIpInfo3) {
        PreferenceStore.putString("table_printer_ip_info3", tablePrinterIpInfo3);
    }

    public static int getTablePrinterNumInfo() {
        // Falls back to 0; the value is written as decimal text by setTablePrinterNumInfo.
        return Integer.parseInt(PreferenceStore.getString("table_printer_num_info", "0"));
    }

    public static void setTablePrinterNumInfo(int tablePrinterNumInfo) {
        PreferenceStore.putString("table_printer_num_info", tablePrinterNumInfo + "");
    }

    public static void setLabelPrinterIpInfo(String labelPrinterIpInfo) {
        PreferenceStore.putString("label_printer_ip_info", labelPrinterIpInfo);
    }

    public static int getPrinterNumInfo() {
        // Falls back to 0, and parseInt throws on text that is not a number.
        return Integer.parseInt(PreferenceStore.getString("printer_num_info", "0"));
    }

    public static void setPrinterNumInfo(int printerNumInfo) {
        PreferenceStore.putString("printer_num_info", printerNumInfo + "");
    }

    public static int getFunInfo() {
        // Falls back to 0 until setFunInfo stores a value.
        return Integer.parseInt(PreferenceStore.getString("fun_info", "0"));
    }

    public static void setFunInfo(int value) {
        PreferenceStore.putString("fun_info", value + "");
    }

    public static String getServerIpInfo() {
        // Empty until set, so callers must handle "" as no server address.
        return PreferenceStore.getString("server_ip_info", "");
    }

    public static void setServerIpInfo(String serverIpInfo) {
        PreferenceStore.putString("server_ip_info", serverIpInfo);
    }

    public static String getServerPortInfo() {
        // The port is kept as text with a fallback of "9315", and callers must parse it
        // themselves. getHostPortInfo uses the same fallback under its own key.
        return PreferenceStore.getString("server_port_info", "9315");
    }

    public static void setServerPortInfo(String serverPortInfo) {
        PreferenceStore.putString("server_port_info", serverPortInfo);
    }

    public static void setLocalPortInfo(String localPortInfo) {
        PreferenceStore.putString("local_port_info", localPortInfo);
    }

    public static String getHostPortInfo() {
        return PreferenceStore.getString("host_port_info", "9315");
    }

    public static void setHostPortInfo(String serverPortInfo) {
        PreferenceStore.putString("host_port_info", serverPortInfo);
    }

    public static String getDisplayerIpInfo() {
        // The display address is empty until set, and its port falls back to "9602".
        return PreferenceStore.getString("displayer_ip_info", "");
    }

    public static void setDisplayerIpInfo(String displayerIpInfo) {
        PreferenceStore.putString("displayer_ip_info", displayerIpInfo);
    }

    public static String getDisplayerPortInfo() {
        return PreferenceStore.getString("displayer_port_info", "9602");
    }

    public static void setDisplayerPortInfo(String displayerPortInfo) {
        PreferenceStore.putString("displayer_port_info", displayerPortInfo);
    }

    public static boolean isUseNum() {
        // Off by default; only "1" enables it.
        return PreferenceStore.getString("use_num", "0").equals("1");
    }

    public static void setUseNum(boolean useNum) {
        PreferenceStore.putString("use_num", useNum ? "1" : "0");
    }

    public static boolean isUseDelivery() {
        // Off by default; setUseDelivery writes "1" or "0".
        return PreferenceStore.getString("useDelivery", "0").equals("1");
    }

    public static void setUseDelivery(boolean useDelivery) {
        PreferenceStore.putString("useDelivery", useDelivery ? "1" : "0");
    }

    public static void setPaymentNeedMarkNoPop(boolean noNeedMarkPop) {
        PreferenceStore.putString("paymentNeedMarkNoPop", noNeedMarkPop ? "1" : "0");
    }

    public static boolean isPaymentNeedMarkNoPop() {
        // Parsed as an integer instead of compared as text, so "01" also reads true, but text that
        // is not a number throws NumberFormatException.
        int noNeedMarkPop = Integer.parseInt(PreferenceStore.getString("paymentNeedMarkNoPop", "0"));
        return noNeedMarkPop == 1;
    }

    public static int getFrushTime() {
        // Falls back to 0, and parseInt throws on text that is not a number.
        return Integer.parseInt(PreferenceStore.getString("frush_time", "0"));
    }

    public static void setFrushTime(int frush_time) {
        PreferenceStore.putString("frush_time", frush_time + "");
    }

    public static void saveLastCashier(SdkCashier cashier) {
        // A null cashier is stored as "", not removed, so the key exists afterwards but holds an
        // empty string.
        if (cashier == null) {
            PreferenceStore.putString("last_sdkcashier", "");
        } else {
            PreferenceStore.putString("last_sdkcashier", GSON.toJson(cashier));
        }
    }

    public static String getClerkLast() {
        // Empty until a clerk value is stored.
        return PreferenceStore.getString("clerk_last", "");
    }

    public static String getClerkSerial() {
        // Kept and returned as text, with "0" as the fallback.
        return PreferenceStore.getString("clerk_serial", "0");
    }

    public static BigDecimal getClerkRevolving() {
        // Falls back to -1. new BigDecimal throws NumberFormatException for empty text or text
        // that is not a number, so an empty stored value makes this throw.
        String revolving = PreferenceStore.getString("clerk_revolving", "-1");
        return new BigDecimal(revolving);
    }

    public static void clearLoginCashier() {
        // Does nothing when no cashier data is loaded. Otherwise it removes the cashier's cash
        // records, clears and saves the login cashier, empties the sale product history, and
        // prunes tickets, notifications, product orders, print history and logs.
        if (AppGlobals.cashierData != null) {
            if (AppGlobals.cashierData.getLoginCashier() != null) {
                // The records are deleted before the login cashier is set to null, because their
                // uid is read from that cashier.
                CashIncomeExpenseRecordTable.getInstance().deleteByCashier(AppGlobals.cashierData.getLoginCashier().getUid());
            }
            AppGlobals.cashierData.setLoginCashier(null);
            // Saves the cleared cashier data so that the logout is kept across restarts.
            CashierData.saveCashierData();

            // Dropping and re-creating the table empties it in one step. createTable has to
            // follow, or later history writes would find no table.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS saleProductHistory");
            SaleProductHistoryTable.getInstance().createTable();

            // These cleanups run on each call that finds cashier data, so the stored data is
            // trimmed as part of clearing the login.
            TicketDao.getInstance().deleteExpiredTickets();
            NotifyRecordsDao.getInstance().deleteOldRecords();
            ProductOrderDao.getInstance().clearData();
            PrintHistoryDao.getInstance().deleteExpired();

            // Keeps the log table to about the last week.
            LogTable.INSTANCE.deleteBeforeWeek();
        }
    }

    public static String getPushDatetime() {
        // Falls back to a fixed far-future timestamp until setPushDatetime stores one.
        return PreferenceStore.getString("push_datetime", "3099-01-01 00:00:00");
    }

    public static void setPushDatetime(String pushDatatime) {
        PreferenceStore.putString("push_datetime", pushDatatime);
    }

    public static void setVerifoneIpInfo(String verifoneIpInfo) {
        PreferenceStore.putString("verifone_ip_info", verifoneIpInfo);
    }

    public static void setVerifonePortInfo(String verifoneIpInfo) {
        PreferenceStore.putString("verifone_port_info", verifoneIpInfo);
    }

    public static SdkUser getSdkUser() {
        // Returns null when the stored JSON is null. Otherwise Gson parses it, and an empty string
        // also parses to null.
        String userJson = PreferenceStore.getString("sdkUser", null);
        if (userJson != null) {
            return GSON.fromJson(userJson, SdkUser.class);
        } else {
            return null;
        }
    }

    public static void saveSdkUser(SdkUser sdkUser) {
        if (sdkUser != null) {
            // Stored as JSON through the shared GSON, so loading uses the same field mapping.
            PreferenceStore.putString("sdkUser", GSON.toJson(sdkUser));

            // 首次配置时默认开启导购
            if (FeatureFlags.shouldEnableGuiderByDefault() && TextUtils.isEmpty(PreferenceStore.getString("use_guider"))) {
                setUseGuider(true);
                AppConfig.useGuider = isUseGuider();
            }
        } else {
            // A null user writes null under the key, so getSdkUser then returns null as long as
            // PreferenceStore gives null back.
            PreferenceStore.putString("sdkUser", null);
        }
    }

    public static boolean isNeedTableCnt() {
        // Table count is needed by default: an absent key reads as "1".
        return PreferenceStore.getString("need_table_cnt", "1").equals("1");
    }

    public static void setNeedTableCnt(boolean needTableCnt) {
        PreferenceStore.putString("need_table_cnt", needTableCnt ? "1" : "0");
    }

    public static boolean isDefaultMarkNo() {
        // On by default; setDefaultMarkNo(false) stores "0".
        return PreferenceStore.getString("default_markno", "1").equals("1");
    }

    public static void setDefaultMarkNo(boolean enable) {
        PreferenceStore.putString("default_markno", enable ? "1" : "0");
    }

    public static void setFirstCashierLogin(boolean firstCashierLogin) {
        PreferenceStore.putString("firstCashierLogin", firstCashierLogin ? "1" : "0");
    }

    public static boolean isFirstCashierLogin() {
        // Reads true until setFirstCashierLogin(false) stores "0", so a fresh install counts as a
        // first login.
        return PreferenceStore.getString("firstCashierLogin", "1").equals("1");
    }

    public static void saveBysMarkNo() {
        // Stores the current AppGlobals.cashierRole as decimal text, read when this is called.
        PreferenceStore.putString("bysMarkNo", AppGlobals.cashierRole + "");
    }

    public static int getBysMarkNo() {
        // Falls back to 1. parseInt throws on text that is not a number.
        int markNo = Integer.parseInt(PreferenceStore.getString("bysMarkNo", "1"));

        // Any value above 999 reads back as 1. Example: 1000 gives 1 and 999 stays 999, while 0 or
        // a negative value passes through unchanged.
        return markNo > 999 ? 1 : markNo;
    }

    /**
     * 保存蓝牙打印机是否开启
     */
    public static void saveBtEnable(boolean enable) {
        PreferenceStore.putString("bt_enable", enable ? "1" : "0");
    }

    public static boolean getBtEnable() {
        // The Bluetooth printer is off by default; saveBtEnable writes "1" or "0".
        return PreferenceStore.getString("bt_enable", "0").equals("1");
    }

    /**
     * 保存蓝牙的地址
     */
    public static void setBtAddr(String btaddr) {
        PreferenceStore.putString("bt_addr", btaddr);
    }

    public static String getBtAddr() {
        // Empty until setBtAddr stores an address.
        return PreferenceStore.getString("bt_addr", "");
    }


    public static void setLabelBtEnable(boolean enable) {
        PreferenceStore.putString("label_bt_enable", enable ? "1" : "0");
    }

    public static boolean isLabelBtEnable() {
        // The Bluetooth label printer has its own flag and address, separate from the receipt
        // printer's bt_enable and bt_addr.
        return PreferenceStore.getString("label_bt_enable", "0").equals("1");
    }

    public static void setLabelBtAddr(String labelBtAddr) {
        PreferenceStore.putString("label_bt_addr", labelBtAddr);
    }

    public static String getLabelBtAddr() {
        return PreferenceStore.getString("label_bt_addr", "");
    }

    public static void saveUsbInfo(SdkUsbInfo sdkUsbInfo) {
        if (sdkUsbInfo == null) {
            // A null argument is stored as "". loadUsbInfo turns "" back into null, so saving null
            // and then loading gives null.
            PreferenceStore.putString("sdkUsbInfo", "");
        } else {
            PreferenceStore.putString("sdkUsbInfo", JsonUtil.getGson().toJson(sdkUsbInfo));
        }
    }

    public static SdkUsbInfo loadUsbInfo() {
        String json = PreferenceStore.getString("sdkUsbInfo", "");
        // The empty check comes before Gson, so an unset or cleared value gives null without
        // parsing.
        if (json.equals("")) {
            return null;
        } else {
            return JsonUtil.getGson().fromJson(json, SdkUsbInfo.class);
        }
    }

    public static void setBaudrate(int baudrate) {
        PreferenceStore.putString("baudrate", baudrate + "");
    }

    public static int getBaudrate() {
        // The fallback is worked out on every call, from resources and the edition, and logged
        // before the stored value is read.
        String defaultBaudrate = getDefaultBaudrate();
        AppLog.printLong("defaultBaudrate defaultBaudrate = " + defaultBaudrate);
        // parseInt applies to the stored value or to the fallback text, so a resource string that
        // is not a number makes this throw even when nothing is stored.
        return Integer.parseInt(PreferenceStore.getString("baudrate", defaultBaudrate));
    }

    public static String getDefaultBaudrate() {
        // Starts from the printer_baud_rate string resource. Two editions named in
        // AppConfig.company then replace it with "3" and "4". At most one can match, and it
        // replaces the resource value.
        String defaultBaudrate = ManagerApp.getInstance().getResources().getString(R.string.printer_baud_rate);
        if (AppConfig.company.equals("HaoShun2")) {
            defaultBaudrate = "3";
        }

        if (AppConfig.company.equals("chinazbc")) {
            defaultBaudrate = "4";
        }


        return defaultBaudrate;
    }


    public static int getOnlinePayScanType() {
        if (!AppConfig.cameraCheckDisabled) {
            Camera.getNumberOfCameras();
        }

        // Falls back to scan type 1.
        return Integer.parseInt(PreferenceStore.getString("online_pay_scan_type", "1"));
    }

    /**
     * 设置是否是找零
     *
     * @param revolving 找零
     */
    public static void setRevolving(boolean revolving) {
        // Writes "1" for true but an empty string for false. isRevolving compares with "1", so
        // both the empty string and its own fallback "0" read as false.
        PreferenceStore.putString("revolving", revolving ? "1" : "");
    }

    /**
     * 是否是找零
     *
     * @return 找零
     */
    public static boolean isRevolving() {
        return PreferenceStore.getString("revolving", "0").equals("1");
    }

    public static void setScaleType(int type) {
        PreferenceStore.putString("scale_type", type + "");
    }

    public static int getScaleType() {
        // The fallback is AppConfig.defaultScaleType, replaced by "11" on devices matched by
        // CurrencyConfig.isZhiqiDevice(). A stored value overrides both.
        String defaultType = AppConfig.defaultScaleType;
        if (CurrencyConfig.isZhiqiDevice()) {
            defaultType = "11";
        }

        return Integer.parseInt(PreferenceStore.getString("scale_type", defaultType));
    }

    public static void setAdAtSelling(boolean ad) {
        PreferenceStore.putString("ad_at_selling", ad ? "1" : "0");
    }

    public static boolean isAdAtSelling() {
        // Parsed as an integer, so "01" reads true and text that is not a number throws.
        return Integer.parseInt(PreferenceStore.getString("ad_at_selling", "0")) == 1;
    }


    public static void setUseVideo(boolean useVideo) {
        PreferenceStore.putString("use_video", useVideo ? "1" : "0");
    }

    public static boolean isUseVideo() {
        // Video is off by default, while picture and voice below are on by default.
        return Integer.parseInt(PreferenceStore.getString("use_video", "0")) == 1;
    }

    public static void setUsePicture(boolean usePicture) {
        PreferenceStore.putString("use_picture", usePicture ? "1" : "0");
    }

    public static boolean isUsePicture() {
        return Integer.parseInt(PreferenceStore.getString("use_picture", "1")) == 1;
    }

    public static void setUseVoice(boolean useVoice) {
        PreferenceStore.putString("use_voice", useVoice ? "1" : "0");
    }

    public static boolean isUseVoice() {
        return Integer.parseInt(PreferenceStore.getString("use_voice", "1")) == 1;
    }

    public static int getWaitTime() {
        // Falls back to a wait time of 5.
        return Integer.parseInt(PreferenceStore.getString("wait_time", "5"));
    }

    public static void setWaitTime(int waitTime) {
        PreferenceStore.putString("wait_time", waitTime + "");
    }


    /**
     * 保存多域名配置
     *
     * @param dispatchConfigs 配置
     */
    public static void saveDispatchConfigs(List<AreaDomainConfig> dispatchConfigs) {
        // The TypeToken keeps the list's element type for Gson. A new Gson is used here instead of
        // GSON, so any options set on the shared instance do not apply to this key.
        Type type = new TypeToken<List<AreaDomainConfig>>() {
        }.getType();
        PreferenceStore.putString("dispatch_configs", new Gson().toJson(dispatchConfigs, type));
    }


    public static void clearDispatchConfigs() {
        // Writes "" rather than removing the key. loadDispatchConfigs then gets null, because Gson
        // returns null for empty input.
        PreferenceStore.putString("dispatch_configs", "");
    }

    /**
     * 获取多域名配置
     *
     * @return 配置
     */
    public static List<AreaDomainConfig> loadDispatchConfigs() {
        // Returns null, not an empty list, when nothing or "" is stored, so callers must check for
        // null before iterating.
        Gson gson = new Gson();
        return gson.fromJson(PreferenceStore.getString("dispatch_configs", ""), new TypeToken<List<AreaDomainConfig>>() {
        }.getType());
    }

    public final static void setCurrencySymbolPosition(int value) {
        PreferenceStore.putString("currency_symbol_position", value + "");
    }

    public final static int getCurrencySymbolPosition() {
        // Falls back to position 0.
        return Integer.parseInt(PreferenceStore.getString("currency_symbol_position", "0"));
    }

    public final static void setNeedSyncVersion(long value) {
        // Written as decimal text from a long. No reader for this key appears in this class.
        PreferenceStore.putString("needSyncVersion", value + "");
    }


    public final static void setHostPrintClientHangTableReceipt(boolean value) {
        PreferenceStore.putString("hostPrintClientHangTableReceipt", value ? "1" : "0");
    }

    public final static boolean isHostPrintClientHangTableReceipt() {
        // On by default; only "1" after parsing counts as true.
        return Integer.parseInt(PreferenceStore.getString("hostPrintClientHangTableReceipt", "1")) == 1;
    }

    public final static void setCheckNetPrinterByCmd(boolean value) {
        PreferenceStore.putString("checkNetPrinterByCmd", value ? "1" : "0");
    }

    public final static boolean isCheckNetPrinterByCmd() {
        // The fallback comes from defaultTrueFlag(), which returns "1", so the command check is on
        // until set to "0".
        return Integer.parseInt(PreferenceStore.getString("checkNetPrinterByCmd", defaultTrueFlag())) == 1;
    }

    public final static void setUseNetKitchenPrinter(boolean value) {
        PreferenceStore.putString("useNetKitchenPrinter", value ? "1" : "0");
    }

    public final static boolean isUseNetKitchenPrinter() {
        // Off by default; setUseNetKitchenPrinter writes "1" or "0".
        return Integer.parseInt(PreferenceStore.getString("useNetKitchenPrinter", "0")) == 1;
    }

    public final static void setHelpYourselfInitiative(boolean value) {
        PreferenceStore.putString("helpYourselfInitiative", value ? "1" : "0");
    }

    public final static boolean isHelpYourselfInitiative() {
        // On by default.
        return Integer.parseInt(PreferenceStore.getString("helpYourselfInitiative", "1")) == 1;
    }

    public final static void setHysStartNum(String value) {
        PreferenceStore.putString("hysStartNum", value);
    }

    /**
     * 获取起始编号，未手动配置时取单号规则的前缀
     */
    public final static String getHysStartNum() {
        // A manual setting wins: when the manual flag is set, the stored value is returned even if
        // it is empty.
        String startNum = PreferenceStore.getString("hysStartNum", "");
        // Otherwise an empty stored value is replaced by the prefix of the type-1 brand number
        // rule, but only when that rule's prefix status is 1. Example: flag off, nothing stored,
        // rule prefix "A" with status 1, result "A". With status 0 the result stays "".
        if (!isManualConfigStartNum() && TextUtils.isEmpty(startNum)) {
            SyncUserBrandNoRule rule = UserBrandNoRuleDao.getInstance().findRuleType1();

            if (rule != null && rule.getPrefixStatus() == 1) {
                startNum = rule.getPrefix();
            }
        }
        return startNum;
    }

    /**
     * 起始编号是否手动配置
     */
    public final static void setManualConfigStartNum(boolean value) {
        // Turning this on stops getHysStartNum from falling back to the rule prefix.
        PreferenceStore.putString("ManualConfigStartNum", (value ? "1" : "0"));
    }

    public final static boolean isManualConfigStartNum() {
        // Off by default, so the rule prefix is used until a start number is configured by hand.
        return Integer.parseInt(PreferenceStore.getString("ManualConfigStartNum", "0")) == 1;
    }

    public final static void setClientCheckout(boolean value) {
        PreferenceStore.putString("client_checkout", value ? "1" : "0");
    }

    public final static boolean isClientCheckout() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("client_checkout", "0")) == 1;
    }


    public final static void setReceiptFeedback(boolean value) {
        PreferenceStore.putString("receiptFeedback", value ? "1" : "0");
    }

    public final static boolean isReceiptFeedback() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("receiptFeedback", "0")) == 1;
    }

    public final static void setHysNoDwdh(boolean value) {
        PreferenceStore.putString("HysNoDWDH", value ? "1" : "0");
    }

    public final static boolean isHysNoDwdh() {
        // On by default.
        return Integer.parseInt(PreferenceStore.getString("HysNoDWDH", "1")) == 1;
    }

    public final static boolean isHysNoInput() {
        // Off by default. getHysTableNoType also uses it to choose its own fallback. No setter for
        // this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("hysNoInput", "0")) == 1;
    }

    public final static void setHysShowDetail(boolean value) {
        PreferenceStore.putString("hysShowDetail", value ? "1" : "0");
    }

    public final static boolean isHysShowDetail() {
        // On by default.
        return Integer.parseInt(PreferenceStore.getString("hysShowDetail", "1")) == 1;
    }

    public final static void setNetType(int value) {
        PreferenceStore.putString("netType", value + "");
    }

    public final static int getNetType() {
        // Falls back to net type 0.
        return Integer.parseInt(PreferenceStore.getString("netType", "0"));
    }

    public final static void setHysExitStillPlayMusic(boolean value) {
        PreferenceStore.putString("hysExitStillPlayMusic", value ? "1" : "0");
    }

    public final static boolean isHysExitStillPlayMusic() {
        // On by default.
        return Integer.parseInt(PreferenceStore.getString("hysExitStillPlayMusic", "1")) == 1;
    }

    public final static void setImmersiveMode(boolean value) {
        PreferenceStore.putString("immersive_mode", value ? "1" : "0");
    }

    public final static boolean isImmersiveMode() {
        // Immersive mode is on by default.
        return Integer.parseInt(PreferenceStore.getString("immersive_mode", "1")) == 1;
    }

    public final static int getScaleDigitType() {
        // The fallback depends on AppConfig.scaleDeviceType: 7 gives 1 and any other type gives 0.
        // clearScaleDigitType removes the key so that this fallback applies again.
        return Integer.parseInt(PreferenceStore.getString("scaleDigitType", AppConfig.scaleDeviceType == 7 ? "1" : "0"));
    }

    public final static void clearScaleDigitType() {
        // Removing the key, rather than writing a value, lets the fallback of getScaleDigitType
        // follow AppConfig.scaleDeviceType again.
        PreferenceStore.remove("scaleDigitType");
    }

    public final static void setOldVersion(String value) {
        // When the version is fixed, the argument is ignored: AppGlobals.defaultDataDir is stored
        // if it is set, else appVersion. Otherwise the argument is stored as given.
        if (AppConfig.useFixedVersion()) {
            PreferenceStore.putString("oldVersion", AppGlobals.defaultDataDir != null ? AppGlobals.defaultDataDir : appVersion);
        } else {
            PreferenceStore.putString("oldVersion", value);
        }
    }

    public static boolean autoVerify() {
        // The constant comes first in equals, so a null from the store reads as false instead of
        // throwing.
        return "1".equals(PreferenceStore.getString("autoVerify", "0"));
    }

    public static void setAutoVerify(boolean enable) {
        PreferenceStore.putString("autoVerify", enable ? "1" : "0");
    }

    public static boolean isPrintAfterAddProduct() {
        // Off by default; the constant-first equals tolerates a null stored value.
        return "1".equals(PreferenceStore.getString("printAfterAddProduct", "0"));
    }

    public static void setPrintAfterAddProduct(boolean enable) {
        PreferenceStore.putString("printAfterAddProduct", enable ? "1" : "0");
    }

    public static boolean isSplitPrintEnabled() {
        // Off by default.
        return "1".equals(PreferenceStore.getString("splitPrintEnabled", "0"));
    }

    public static void setSplitPrintEnabled(boolean enable) {
        PreferenceStore.putString("splitPrintEnabled", enable ? "1" : "0");
    }

    /** The daily serial number wraps to getSerialStart once it passes this. */
    public static int getSerialUpperLimit() {
        // Falls back to 999, and getSerialStart falls back to 1. With both unset the serial counts
        // 1, 2, …, 999, and the next number is 1 again.
        return Integer.parseInt(PreferenceStore.getString("serialUpperLimit", "999"));
    }

    public static void setSerialUpperLimit(int limit) {
        PreferenceStore.putString("serialUpperLimit", String.valueOf(limit));
    }

    public static int getSerialStart() {
        return Integer.parseInt(PreferenceStore.getString("serialStart", "1"));
    }

    public static void setSerialStart(int start) {
        PreferenceStore.putString("serialStart", String.valueOf(start));
    }

    public static boolean isHostPrintClient() {
        // Off by default. Reads only storage, not AppConfig.hostPrintClient.
        return "1".equals(PreferenceStore.getString("hostPrintClient", "0"));
    }

    public static void setHostPrintClient(boolean enable) {
        PreferenceStore.putString("hostPrintClient", enable ? "1" : "0");
        // Keeps AppConfig.hostPrintClient in step with storage, so code that reads the in-memory
        // flag sees the change without a reload.
        AppConfig.hostPrintClient = enable;
    }

    public final static String getOldVersion() {
        // Falls back to appVersion, so a fresh install reports the running version as its old
        // version.
        return PreferenceStore.getString("oldVersion", appVersion);
    }


    public static void setUseReceiptRemarks(boolean enable) {
        PreferenceStore.putString("useReceiptRemarks", enable ? "1" : "0");
    }

    public static boolean isUseReceiptRemarks() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("useReceiptRemarks", "0")) == 1;
    }


    public static void setQuickReceiptRemarks(boolean enable) {
        PreferenceStore.putString("quickReceiptRemarks", enable ? "1" : "0");
    }

    public static boolean isQuickReceiptRemarks() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("quickReceiptRemarks", "0")) == 1;
    }


    public static void setNotifyIntervalValue(int value) {
        PreferenceStore.putString("notifyIntervalValue", value + "");
    }

    public static int getNotifyIntervalValue() {
        // Falls back to an interval of 3.
        return Integer.parseInt(PreferenceStore.getString("notifyIntervalValue", "3"));
    }

    public static String getQuerySyncDatetime() {
        // Falls back to the start of the Unix epoch, so an unset value makes a time-based query
        // start from the earliest time.
        return PreferenceStore.getString("query_sync_datetime", "1970-01-01 00:00:00");
    }

    public static void setQuerySyncDatetime(String querySyncDatetime) {
        PreferenceStore.putString("query_sync_datetime", querySyncDatetime);
    }


    public final static void setHysSupportCustomerPay(boolean value) {
        PreferenceStore.putString("hysSupportCustomerPay", value ? "1" : "0");
    }

    public final static boolean isHysSupportCustomerPay() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("hysSupportCustomerPay", "0")) == 1;
    }

    public static void setIndustryCode(int industryCode) {
        PreferenceStore.putString("industryCode", industryCode + "");
    }

    public static int getIndustryCode() {
        // Falls back to -1 until setIndustryCode stores a code.
        return Integer.parseInt(PreferenceStore.getString("industryCode", "-1"));
    }

    public static int getMainProductShowType() {
        // Falls back to show type 1. No setter for this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("mainProductShowType", "1"));
    }

    public final static String getSerialPrinterPort() {
        // Falls back to AppConfig.defaultSerialPrinterPort, read when this is called.
        return PreferenceStore.getString("serialPrinterPort", AppConfig.defaultSerialPrinterPort);
    }

    public final static void setSerialPrinterPort(String serialPrinterPort) {
        PreferenceStore.putString("serialPrinterPort", serialPrinterPort);
    }

    public final static void setSerialLabelPrinterPort(String labelPrinterPort) {
        PreferenceStore.putString("serialLabelPrinterPort", labelPrinterPort);
    }

    public final static String getSerialLedPort() {
        // Falls back to AppConfig.defaultSerialLedPort.
        return PreferenceStore.getString("serialLedPort", AppConfig.defaultSerialLedPort);
    }

    public final static void setSerialLedPort(String serialLedPort) {
        PreferenceStore.putString("serialLedPort", serialLedPort);
    }

    public final static String getSerialScalePort() {

        // Three-level fallback: AppConfig.defaultSerialScalePort, replaced by /dev/ttyS4 on
        // devices matched by CurrencyConfig.isZhiqiDevice(), and /dev/ttyS4 as well for one
        // edition named in AppConfig.company. A stored port beats all three.
        String defaultPort = AppConfig.defaultSerialScalePort;

        if (CurrencyConfig.isZhiqiDevice()) {
            defaultPort = "/dev/ttyS4";
        }

        return PreferenceStore.getString("serialScalePort", "giLongAiWeighing".equals(AppConfig.company) ? "/dev/ttyS4" : defaultPort);
    }

    public final static void setSerialScalePort(String serialScalePort) {
        PreferenceStore.putString("serialScalePort", serialScalePort);
    }

    public static void setCustomerUseM1Card(boolean customerUseM1Card) {
        PreferenceStore.putString("customerUseM1Card", customerUseM1Card ? "1" : "0");
    }

    public static boolean isCustomerUseM1Card() {
        // The fallback is on only for one device model, checked without regard to case through
        // ClickGuard.getDeviceModel(). Every other model is off until set.
        return Integer.parseInt(PreferenceStore.getString("customerUseM1Card", ClickGuard.getDeviceModel().equalsIgnoreCase("N910") ? "1" : "0")) == 1;
    }

    public static void setPrintCheckout(boolean printCheckout) {
        PreferenceStore.putString("printCheckout", printCheckout ? "1" : "0");
    }

    public static boolean isPrintCheckout() {
        // On by default.
        return Integer.parseInt(PreferenceStore.getString("printCheckout", "1")) == 1;
    }

    public static boolean isShowCustomerUseM1Card() {
        // On by default; no setter for this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("showCustomerUseM1Card", "1")) == 1;
    }


    public static void setMinMarkNo(int min) {
        PreferenceStore.putString("minMarkNo", min + "");
    }

    public static int getMinMarkNo() {
        // The key is read once only to choose the fallback. If it is empty, the start number of
        // the type-1 brand number rule is used, and failing that "1".
        String defaultMin = PreferenceStore.getString("minMarkNo");

        if (TextUtils.isEmpty(defaultMin)) {
            SyncUserBrandNoRule brandNoRule = UserBrandNoRuleDao.getInstance().findRuleType1();
            if (brandNoRule != null) {
                defaultMin = brandNoRule.getStartBrandNo();
            }
        }

        // Example: nothing stored and the rule's start is "100", result 100. No rule, result 1. A
        // stored "5" gives 5 whatever the rule says. A rule start that is not a number makes
        // parseInt throw.
        return Integer.parseInt(PreferenceStore.getString("minMarkNo", TextUtils.isEmpty(defaultMin) ? "1" : defaultMin));
    }

    public static void setMaxMarkNo(int max) {
        PreferenceStore.putString("maxMarkNo", max + "");
    }

    public static int getMaxMarkNo() {
        // Works like getMinMarkNo, using the rule's end number, with a final fallback of "9999".
        String defaultMax = PreferenceStore.getString("maxMarkNo");

        if (TextUtils.isEmpty(defaultMax)) {
            SyncUserBrandNoRule brandNoRule = UserBrandNoRuleDao.getInstance().findRuleType1();
            if (brandNoRule != null) {
                defaultMax = brandNoRule.getEndBrandNo();
            }
        }

        // Example: nothing stored and no rule, result 9999. Nothing stored and the rule's end is
        // "500", result 500.
        return Integer.parseInt(PreferenceStore.getString("maxMarkNo", TextUtils.isEmpty(defaultMax) ? "9999" : defaultMax));
    }

    public static boolean isUsePayment() {
        // Off by default.
        return PreferenceStore.getString("usePayment", "0").equals("1");
    }

    public static void setUsePayment(boolean usePayment) {
        PreferenceStore.putString("usePayment", usePayment ? "1" : "0");
    }

    public static boolean isHysUseDelivery() {
        // Off by default.
        return PreferenceStore.getString("hysUseDelivery", "0").equals("1");
    }

    public static void setHysUseDelivery(boolean hysUseDelivery) {
        PreferenceStore.putString("hysUseDelivery", hysUseDelivery ? "1" : "0");
    }

    public static boolean isHysUseDiscount() {
        // Off by default; no setter for this key appears in this class.
        return PreferenceStore.getString("hysUseDiscount", "0").equals("1");
    }

    public static boolean isHysAlwaysRecommend() {
        return PreferenceStore.getString("hysAlwaysRecommend", "0").equals("1");
    }

    public static boolean isDbsPayNow() {
        return PreferenceStore.getString("dbsPayNow", "0").equals("1");
    }

    public static String getHysTakeOutCost() {
        // Kept as text with "0" as the fallback. Callers parse the amount.
        return PreferenceStore.getString("HysTakeOutCost", "0");
    }

    public static void setHysTakeOutCost(String hysTakeOutCost) {
        PreferenceStore.putString("HysTakeOutCost", hysTakeOutCost);
    }

    public static boolean isUseMode() {
        // Off by default.
        return PreferenceStore.getString("useMode", "0").equals("1");
    }

    public static void setUseMode(boolean useMode) {
        PreferenceStore.putString("useMode", useMode ? "1" : "0");
    }

    public static void setNextQueryStartTime(String nextQueryStartTime) {
        PreferenceStore.putString("nextQueryStartTime", nextQueryStartTime);
    }

    public static String getNextQueryStartTime() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("nextQueryStartTime");
    }

    public static void setAutoSetting(boolean autoSetting) {
        PreferenceStore.putString("autoSetting", (autoSetting ? "1" : "0"));
    }

    public static boolean isAutoSetting() {
        // Parsed as an integer, so "01" reads true and text that is not a number throws.
        return Integer.parseInt(PreferenceStore.getString("autoSetting", "0")) == 1;

    }

    public static void setAutoReceive(boolean autoReceive) {
        PreferenceStore.putString("autoReceive", (autoReceive ? "1" : "0"));
    }

    public static boolean isAutoReceive() {
        return Integer.parseInt(PreferenceStore.getString("autoReceive", "0")) == 1;

    }

    public static void setAutoKds(boolean autoReceive) {
        PreferenceStore.putString("autoKDS", (autoReceive ? "1" : "0"));
    }

    public static boolean isAutoKds() {
        // The result is logged on every read.
        boolean result = Integer.parseInt(PreferenceStore.getString("autoKDS", "0")) == 1;
        AppLog.printAll("dbg autoKds=", result);
        return result;
    }

    /**
     * 是否自动拣货
     */
    public static void setAutoDelivery(boolean autoDelivery) {
        PreferenceStore.putString("autoDelivery", autoDelivery ? "1" : "0");
    }

    /**
     * 是否自动拣货
     */
    public static boolean isAutoDelivery() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("autoDelivery", "0")) == 1;
    }

    public static void setAutoCheckOut(boolean autoCheckOut) {
        PreferenceStore.putString("autoCheckOut", autoCheckOut ? "1" : "0");
    }

    public static boolean isAutoCheckOut() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("autoCheckOut", "0")) == 1;
    }


    public static void setAppointmentOrderManualCb(boolean appointmentorderautoreceive) {
        PreferenceStore.putString("appointment_order_manual_cb", (appointmentorderautoreceive ? "1" : "0"));
    }

    public static boolean isAppointmentOrderManualCb() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("appointment_order_manual_cb", "0")) == 1;

    }

    public static void setReceiverTakeOut(boolean receiverTakeOut) {
        PreferenceStore.putString("receiverTakeOut", (receiverTakeOut ? "1" : "0"));
    }

    public static boolean isReceiverTakeOut() {
        // When take-out orders are disabled in AppConfig, this is false whatever is stored.
        // Otherwise it is on by default.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        } else {
            return Integer.parseInt(PreferenceStore.getString("receiverTakeOut", "1")) == 1;
        }
    }


    public static void saveLabelPrintContentSetting(boolean[] labelPrintContentSetting) {
        // A null array is ignored and the earlier setting kept. To go back to the defaults, use
        // resetLabelPrintContentSetting.
        if (labelPrintContentSetting != null) {
            PreferenceStore.putString("labelPrintContentSetting", GSON.toJson(labelPrintContentSetting));
        }
    }

    public static void resetLabelPrintContentSetting() {
        // Writes the same eleven flags that loadLabelPrintContentSetting uses as its fallback: the
        // first four true and the rest false.
        PreferenceStore.putString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
    }

    public static boolean[] loadLabelPrintContentSetting() {
        String json = PreferenceStore.getString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
        // Covers a store that returns null even though a fallback was given.
        if (json == null) {
            json = "[true,true,true,true,false,false,false,false,false,false,false]";
        }

        boolean[] labelPrintContentList = GSON.fromJson(json, boolean[].class);
        // The result always has eleven elements. Stored values are copied into it from the start,
        // and any position the stored array lacks stays false. Example: a stored array of eight
        // gives positions 8 to 10 as false.
        boolean[] list = new boolean[11];

        for (int i = 0; i < labelPrintContentList.length; i++) {
            list[i] = labelPrintContentList[i];
        }

        return list;
    }

    public static void setLabelPrintTail(String labelPrintTail) {
        PreferenceStore.putString("labelPrintTail", labelPrintTail);
    }

    public static String getLabelPrintTail() {
        // Empty until setLabelPrintTail stores a text.
        return PreferenceStore.getString("labelPrintTail", "");
    }

    public static void setLabelPrintDaySeq(boolean labelPrintDaySeq) {
        PreferenceStore.putString("lable_print_day_seq", labelPrintDaySeq ? "1" : "0");
    }

    public static boolean isLabelPrintDaySeq() {
        // Off by default.
        return PreferenceStore.getString("lable_print_day_seq", "0").equals("1");
    }

    public static boolean isHysUseCustomer() {
        // On by default.
        return PreferenceStore.getString("hysUseCustomer", "1").equals("1");
    }

    public static void setHysUseCustomer(boolean hysUseCustomer) {
        PreferenceStore.putString("hysUseCustomer", hysUseCustomer ? "1" : "0");
    }

    public static boolean isHysPrintBasedClound() {
        // Off by default.
        return PreferenceStore.getString("hysPrintBasedClound", "0").equals("1");
    }

    public static void setHysPrintBasedClound(boolean hysPrintBasedClound) {
        PreferenceStore.putString("hysPrintBasedClound", hysPrintBasedClound ? "1" : "0");
    }

    public final static void setCheckMode(int value) {
        PreferenceStore.putString("checkMode", value + "");
    }

    public final static int getCheckMode() {
        // The fallback is AppGlobals.printCopies as read when this is called, so a change to that
        // field changes what an unset key reads. getFlowOutMode, getOutboundMode and
        // getRetailFlowInMode share this fallback.
        return Integer.parseInt(PreferenceStore.getString("checkMode", "" + AppGlobals.printCopies));
    }

    public final static void setFlowOutMode(int value) {
        PreferenceStore.putString("FlowOutMode", value + "");
    }

    public final static int getFlowOutMode() {
        return Integer.parseInt(PreferenceStore.getString("FlowOutMode", "" + AppGlobals.printCopies));
    }


    public final static void setRetailUseKitchen(boolean value) {
        PreferenceStore.putString("retailUseKitchen", value ? "1" : "0");
    }

    public final static boolean isRetailUseKitchen() {
        // Off by default.
        return PreferenceStore.getString("retailUseKitchen", "0").equals("1");
    }

    public final static void setChildStore(boolean isChildStore) {
        PreferenceStore.putString("isChildStore", isChildStore ? "1" : "0");
    }

    public final static boolean isChildStore() {
        // Off by default.
        return PreferenceStore.getString("isChildStore", "0").equals("1");
    }

    public static boolean isHysNetsPay() {
        // Off by default.
        return PreferenceStore.getString("hysNetsPay", "0").equals("1");
    }

    public static void setHysNetsPay(boolean hysUseCustomer) {
        PreferenceStore.putString("hysNetsPay", hysUseCustomer ? "1" : "0");
    }

    /**
     * 是否启用食品券
     */
    public static boolean isHysUseFoodCard() {
        // On by default.
        return PreferenceStore.getString("hysUseFoodCard", "1").equals("1");
    }

    public static void setHysUseFoodCard(boolean hysUseFoodCard) {
        PreferenceStore.putString("hysUseFoodCard", hysUseFoodCard ? "1" : "0");
    }

    public static boolean isProductAddPrintLabel() {
        // Off by default. Parsed as an integer, so text that is not a number throws.
        return Integer.parseInt(PreferenceStore.getString("ProductAddPrintLabel", "0")) == 1;
    }

    public static void setProductAddPrintLabel(boolean value) {
        PreferenceStore.putString("ProductAddPrintLabel", (value ? "1" : "0"));
    }

    public final static void setHysStartPort(int value) {
        PreferenceStore.putString("hysStartPort", value + "");
    }

    public final static int getHysStartPort() {
        // Falls back to port 0.
        return Integer.parseInt(PreferenceStore.getString("hysStartPort", "0"));
    }

    public static boolean isHysNetsCreditPay() {
        // Off by default.
        return PreferenceStore.getString("hysNetsCreditPay", "0").equals("1");
    }

    public static void setHysNetsCreditPay(boolean ab) {
        PreferenceStore.putString("hysNetsCreditPay", ab ? "1" : "0");
    }

    public static boolean isHysDiscountPay() {
        // Off by default.
        return PreferenceStore.getString("hysDiscountPay", "0").equals("1");
    }

    public static void setHysDiscountPay(boolean ab) {
        PreferenceStore.putString("hysDiscountPay", ab ? "1" : "0");
    }

    public static String getAutoLoginJobNumber() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("autoLoginJobNumber");
    }

    public static void setAutoLoginJobNumber(String AutoLoginJobNumber) {
        PreferenceStore.putString("autoLoginJobNumber", AutoLoginJobNumber);
    }

    public static boolean isGuiderNotice() {
        // Off by default.
        return PreferenceStore.getString("guider_notice", "0").equals("1");
    }

    public static void setGuiderNotice(boolean guiderNotice) {
        PreferenceStore.putString("guider_notice", guiderNotice ? "1" : "0");
    }

    public static void setShowCustomerSet(boolean showCustomerSet) {
        PreferenceStore.putString("showCustomerSet", showCustomerSet ? "1" : "0");
    }

    public static boolean isShowCustomerSet() {
        // On by default.
        return PreferenceStore.getString("showCustomerSet", "1").equals("1");
    }

    public static void setHangGenerateMarkNo(boolean hangGenerateMarkNo) {
        PreferenceStore.putString("hangGenerateMarkNo", hangGenerateMarkNo ? "1" : "0");
    }

    public static boolean isHangGenerateMarkNo() {
        // On by default.
        return PreferenceStore.getString("hangGenerateMarkNo", "1").equals("1");
    }

    public static void saveDefaultHangMarkNo() {
        // Stores the current AppGlobals.cashierStatus as decimal text, read when this is called.
        PreferenceStore.putString("defaultHangMarkNo", AppGlobals.cashierStatus + "");
    }

    public static int getDefaultHangMarkNo() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("defaultHangMarkNo", "0"));
    }

    public static void saveLastHangDate() {
        // Uses DateUtil's current date format. getLastHangDate returns it as stored.
        PreferenceStore.putString("lastHangDate", DateUtil.getCurrentDate());
    }

    public static String getLastHangDate() {
        // Null until saveLastHangDate runs once, so null means no hang date has been recorded.
        return PreferenceStore.getString("lastHangDate", null);
    }

    public static String getTicketTempInfo() {
        // Falls back to a width worked out by getDefaultTicketTemp, which reads resources on every
        // call.
        return PreferenceStore.getString("tickettemp_info", getDefaultTicketTemp());
    }

    private static String getDefaultTicketTemp() {
        // Builds the width from the default_printer_width integer resource plus "mm". Example: 80
        // gives "80mm". For one edition named in AppConfig.company, on models whose name contains
        // "C7", it is "58mm" instead.
        int width = ManagerApp.getInstance().getResources().getInteger(R.integer.default_printer_width);
        String defaultW = width + "mm";
        AppLog.printLong("defaultW = " + defaultW);
        if (AppConfig.company.equals("landi") && ClickGuard.getDeviceModel().contains("C7")) {
            defaultW = "58mm";
        }

        return defaultW;
    }

    public static void setTicketTempInfo(String ticketTempInfo) {
        PreferenceStore.putString("tickettemp_info", ticketTempInfo);
    }

    public final static void setBootAutoLogin(boolean value) {
        PreferenceStore.putString("boot_auto_login", value ? "1" : "0");
    }

    public final static boolean isBootAutoLogin() {
        // On by default.
        return Integer.parseInt(PreferenceStore.getString("boot_auto_login", "1")) == 1;
    }

    public static void setPinPrintCustomerName(boolean printCustomerName) {
        PreferenceStore.putString("PinPrintCustomerName", printCustomerName ? "1" : "0");
    }

    public static boolean isPinPrintCustomerName() {
        // The receipt's customer name, phone, address, arrearage, cashier, remain, point and store
        // address print by default. Barcode and unit do not.
        return PreferenceStore.getString("PinPrintCustomerName", "1").equals("1");
    }

    public static void setPinPrintCustomerPhone(boolean printCustomerPhone) {
        PreferenceStore.putString("PinPrintCustomerPhone", printCustomerPhone ? "1" : "0");
    }

    public static boolean isPinPrintCustomerPhone() {
        return PreferenceStore.getString("PinPrintCustomerPhone", "1").equals("1");
    }

    public static void setPinPrintCustomerAddress(boolean printCustomerAddress) {
        PreferenceStore.putString("PinPrintCustomerAddress", printCustomerAddress ? "1" : "0");
    }

    public static boolean isPinPrintCustomerAddress() {
        return PreferenceStore.getString("PinPrintCustomerAddress", "1").equals("1");
    }

    public static void setPinPrintCustomerArrearage(boolean printCustomerArrearage) {
        PreferenceStore.putString("PinPrintCustomerArrearage", printCustomerArrearage ? "1" : "0");
    }

    public static boolean isPinPrintCustomerArrearage() {
        return PreferenceStore.getString("PinPrintCustomerArrearage", "1").equals("1");
    }

    public static void setPinPrintCashier(boolean printCashier) {
        PreferenceStore.putString("PinPrintCashier", printCashier ? "1" : "0");
    }

    public static boolean isPinPrintCashier() {
        return PreferenceStore.getString("PinPrintCashier", "1").equals("1");
    }


    public static void setPinPrintBarcode(boolean printBarcode) {
        PreferenceStore.putString("PinPrintBarcode", printBarcode ? "1" : "0");
    }

    public static boolean isPinPrintBarcode() {
        // Off by default.
        return PreferenceStore.getString("PinPrintBarcode", "0").equals("1");
    }

    public static void setPinPrintUnit(boolean printUnit) {
        PreferenceStore.putString("PinPrintUnit", printUnit ? "1" : "0");
    }

    public static boolean isPinPrintUnit() {
        // Off by default.
        return PreferenceStore.getString("PinPrintUnit", "0").equals("1");
    }

    public static void setPinPrintRemain(boolean printRemain) {
        PreferenceStore.putString("PinPrintRemain", printRemain ? "1" : "0");
    }

    public static boolean isPinPrintRemain() {
        return PreferenceStore.getString("PinPrintRemain", "1").equals("1");
    }

    public static void setPinPrintCustomerPoint(boolean printCustomerAmount) {
        PreferenceStore.putString("PinPrintCustomerPoint", printCustomerAmount ? "1" : "0");
    }

    public static boolean isPinPrintCustomerPoint() {
        return PreferenceStore.getString("PinPrintCustomerPoint", "1").equals("1");
    }

    public static void setPinPrintStoreAddress(boolean printStoreAddress) {
        PreferenceStore.putString("PinPrintStoreAddress", printStoreAddress ? "1" : "0");
    }

    public static boolean isPinPrintStoreAddress() {
        return PreferenceStore.getString("PinPrintStoreAddress", "1").equals("1");
    }


    public static void setReturnExchangeInstructions(boolean returnExchangeInstructions) {
        PreferenceStore.putString("ReturnExchangeInstructions", returnExchangeInstructions ? "1" : "0");
    }

    public static boolean isReturnExchangeInstructions() {
        // Off by default.
        return PreferenceStore.getString("ReturnExchangeInstructions", "0").equals("1");
    }

    public static void setPinInstructions(String pinInstructions) {
        PreferenceStore.putString("PinInstructions", pinInstructions);
    }

    public static String getPinInstructions() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("PinInstructions");
    }


    /**
     * 获取当前语言环境
     */
    public static String getLocalLanguage() {
        Locale locale;
        // From API level 24 on, the first entry of the default locale list is used. Before that,
        // Locale.getDefault() is used.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        // The result joins language and country with no separator: the fallback is "zhCN", and zh
        // with TW gives "zhTW". Any English locale gives "en", since Locale.ENGLISH has an empty
        // country. Example: a French device falls through to "zhCN".
        String localLanguage = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();

        // Language and country are compared ignoring case, so "RU" also matches a lower-case "ru"
        // from the system locale.
        if ("zh".equalsIgnoreCase(locale.getLanguage()) && "TW".equalsIgnoreCase(locale.getCountry())) {
            localLanguage = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
        } else if ("en".equalsIgnoreCase(locale.getLanguage())) {
            localLanguage = Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry();
        } else if ("RU".equalsIgnoreCase(locale.getLanguage())) {
            localLanguage = CurrencyConfig.russianLocale.getLanguage() + CurrencyConfig.russianLocale.getCountry();
        } else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
            localLanguage = CurrencyConfig.portugueseLocale.getLanguage() + CurrencyConfig.portugueseLocale.getCountry();
        }

        // Custom editions always follow the device locale and ignore any stored choice.
        if (AppConfig.isCustomEdition) {
            return localLanguage;
        }

        // Other editions use a stored language first and the device-derived code only as a
        // fallback.
        return PreferenceStore.getString("LocalLanguage", localLanguage);
    }


    public static void setCustomerBirthdayRange(int customerBirthdayRange) {
        // Written as decimal text. No reader for this key appears in this class.
        PreferenceStore.putString("customerBirthdayRange", customerBirthdayRange + "");
    }

    public static void setCustomerBirthdayNotification(boolean customerBirthdayNotification) {
        PreferenceStore.putString("customerBirthdayNotification", customerBirthdayNotification ? "1" : "0");
    }


    public static void setShelfLifeWarnDay(int shelfLifeWarnDay) {
        PreferenceStore.putString("shelfLifeWarnDay", shelfLifeWarnDay + "");
    }

    public static void setShelfLifeWarnNotification(boolean shelfLifeWarnNotification) {
        PreferenceStore.putString("shelfLifeWarnNotification", shelfLifeWarnNotification ? "1" : "0");
    }

    /**
     * 设置零售是否使用抽奖
     */
    public static final void setCouponLottery(boolean couponLottery) {
        PreferenceStore.putString("couponLottery", couponLottery ? "1" : "0");
    }

    public static final boolean isCouponLottery() {
        // Off by default.
        return PreferenceStore.getString("couponLottery", "0").equals("1");
    }

    /**
     * 设置零售抽奖概率
     */
    public static final void setCouponLotteryProbability(int couponLotteryProbability) {
        PreferenceStore.putString("couponLotteryProbability", Integer.toString(couponLotteryProbability));
    }

    /**
     * 获取零售抽奖概率
     */
    public static final int getCouponLotteryProbability() {
        // Falls back to 100 until a probability is stored.
        return Integer.parseInt(PreferenceStore.getString("couponLotteryProbability", "100"));
    }

    /**
     * 扫码枪是否开启
     */
    public static void setUseExternalScan(boolean useExternalScan) {
        PreferenceStore.putString("useExternalScan", useExternalScan ? "1" : "0");
    }

    public static void setPostBackKey(String postBackKey) {
        PreferenceStore.putString("PostBackKey", postBackKey);
    }

    public static String getPostBackKey() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("PostBackKey");
    }


    public static void setMaxSizeOfQuerySyncByEntityKeys(int maxSizeOfQuerySyncByEntityKeys) {
        PreferenceStore.putString("MaxSizeOfQuerySyncByEntityKeys", Integer.toString(maxSizeOfQuerySyncByEntityKeys));
    }


    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        // Falls back to 1.
        return Integer.parseInt(PreferenceStore.getString("MaxSizeOfQuerySyncByEntityKeys", "1"));
    }

    public static void setScaleBarcodeType(int value) {
        // The value also indexes CurrencyConfig.scaleBarcodeFormats, so it must be within that
        // array. The key is written before the lookup, so an index out of range is stored even
        // though the lookup then throws.
        PreferenceStore.putString("scaleBarcodeType", value + "");
        // the parser reads the type's layout
        AppConfig.scaleBarcodeFormat = CurrencyConfig.scaleBarcodeFormats[value];
    }

    public static int getScaleBarcodeType() {
        // The fallback depends on AppConfig.useFixedVersion(): type 0 when it holds, type 1
        // otherwise.
        return Integer.parseInt(PreferenceStore.getString("scaleBarcodeType", AppConfig.useFixedVersion() ? "0" : "1"));
    }


    public static void setFirstFlowInScanSearch(boolean firstFlowInScanSearch) {
        PreferenceStore.putString("firstFlowInScanSearch", firstFlowInScanSearch ? "1" : "0");
    }

    public static boolean isFirstFlowInScanSearch() {
        // On by default.
        return PreferenceStore.getString("firstFlowInScanSearch", "1").equals("1");
    }

    public static boolean isBrushFace() {
        // Off by default; no setter for this key appears in this class.
        return PreferenceStore.getString("BrushFace", "0").equals("1");
    }


    public static void setLabelReversePrint(boolean labelReversePrint) {
        PreferenceStore.putString("label_reverse_print", labelReversePrint ? "1" : "0");
    }

    public static boolean isLabelReversePrint() {
        Resources res = ManagerApp.getInstance().getResources();
        boolean defaultPrint = res.getBoolean(R.bool.label_reverse_print);
        // The fallback comes from the label_reverse_print boolean resource, so it can differ
        // between builds. A stored "1" or "0" overrides it.
        return PreferenceStore.getString("label_reverse_print", defaultPrint ? "1" : "0").equals("1");
    }

    public static void setShowSideCustomerConf(boolean showCustomer) {
        PreferenceStore.putString("showSideCustomerConf", showCustomer ? "1" : "0");
    }

    public static boolean isShowSideCustomerConf() {
        // On by default, except for one edition named in AppConfig.company, where it is off.
        String defaultShow = "1";
        if ("aiTflite".equals(AppConfig.company)) {
            defaultShow = "0";
        }

        return PreferenceStore.getString("showSideCustomerConf", defaultShow).equals("1");
    }

    public static String getSplashUrl() {
        // Empty until setSplashUrl stores a URL.
        return PreferenceStore.getString("splashUrl", "");
    }

    public static void setSplashUrl(String splashImgUrl) {
        PreferenceStore.putString("splashUrl", splashImgUrl);
    }

    public static String getSplashStartTime() {
        // The start and end times are kept as text of a long, with "0" as the fallback for both,
        // and callers parse them.
        return PreferenceStore.getString("splashStartTime", "0");
    }

    public static void setSplashStartTime(long startTime) {
        PreferenceStore.putString("splashStartTime", String.valueOf(startTime));
    }

    public static String getSplashEndTime() {
        return PreferenceStore.getString("splashEndTime", "0");
    }

    public static void setSplashEndTime(long endTime) {
        PreferenceStore.putString("splashEndTime", String.valueOf(endTime));
    }

    public static String getSplashWebUrl() {
        // Empty until setSplashWebUrl stores a URL.
        return PreferenceStore.getString("splashWebUrl", "");
    }

    public static void setSplashWebUrl(String splashWebUrl) {
        PreferenceStore.putString("splashWebUrl", splashWebUrl);
    }

    public final static void setLocalDeviceUid(String uid) {
        PreferenceStore.putString("LocalDeviceUid", uid);
    }

    public final static String getLocalDeviceUid() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("LocalDeviceUid");
    }


    /**
     * 挂单是否叠加
     */
    public static boolean isHangAddMerge() {
        // Off by default.
        return PreferenceStore.getString("hang_add_merge", "0").equals("1");
    }


    /**
     * 是否条码准确搜索
     */
    public static boolean isBarcodeAccurateSearch() {
        // On by default; setBarcodeAccurateSearch writes "1" or "0".
        return PreferenceStore.getString("barcode_accurate_search", "1").equals("1");
    }

    public static void setBarcodeAccurateSearch(boolean accurateSearch) {
        PreferenceStore.putString("barcode_accurate_search", accurateSearch ? "1" : "0");
    }

    /**
     * 呼号次数
     */
    public static void setCallNumberTimes(int times) {
        // Written as decimal text; no reader for this key appears in this class.
        PreferenceStore.putString("CallNumberTimes", String.valueOf(times));
    }

    public static void setCallNumberSuffix(String suffix) {
        PreferenceStore.putString("CallNumberSuffix", suffix);
    }

    /**
     * 是否使用新版本
     */
    public static boolean isNewVersion() {
        // Off by default.
        return PreferenceStore.getString("isNewVersion", "0").equals("1");
    }

    public static void setShopName(String shopName) {
        PreferenceStore.putString("ShopName", shopName);
    }

    public static String getShopName() {
        return PreferenceStore.getString("ShopName", "\u793a\u4f8b\u95e8\u5e97");
    }

    public static void setShopTel(String shopTel) {
        PreferenceStore.putString("ShopTel", shopTel);
    }

    public static String getShopTel() {
        return PreferenceStore.getString("ShopTel", "xxxx-xxxx");
    }

    public static void setShopRemark(String shopRemark) {
        PreferenceStore.putString("ShopRemark", shopRemark);
    }

    public static String getShopRemark() {
        // No fallback is passed, unlike the shop name and phone above.
        return PreferenceStore.getString("ShopRemark");
    }


    public static void setShowPickTime(boolean isShowPickTime) {
        PreferenceStore.putString("IsShowPickTime", isShowPickTime ? "1" : "0");
    }

    public static boolean isShowPickTime() {
        // On by default.
        return PreferenceStore.getString("IsShowPickTime", "1").equals("1");
    }

    public static void setShowEatingNumber(boolean isShowEatingNumber) {
        PreferenceStore.putString("IsShowEatingNumber", isShowEatingNumber ? "1" : "0");
    }

    public static boolean isShowEatingNumber() {
        // On by default.
        return PreferenceStore.getString("IsShowEatingNumber", "1").equals("1");
    }

    public static void setShowWatingNumber(boolean isShowWatingNumber) {
        PreferenceStore.putString("IsShowWatingNumber", isShowWatingNumber ? "1" : "0");
    }

    public static boolean isShowWatingNumber() {
        // On by default.
        return PreferenceStore.getString("IsShowWatingNumber", "1").equals("1");
    }

    public static void setShowCameraView(boolean isShowCameraView) {
        PreferenceStore.putString("ShowCameraView", isShowCameraView ? "1" : "0");
    }

    public static boolean isShowCameraView() {
        // On by default.
        return PreferenceStore.getString("ShowCameraView", "1").equals("1");
    }


    public static void setTyroSimulatorConfiguration(boolean state) {
        PreferenceStore.putString("tyroSimulatorConfiguration", state ? "1" : "0");
    }

    public static boolean isTyroSimulatorConfiguration() {
        // Off by default.
        return PreferenceStore.getString("tyroSimulatorConfiguration", "0").equals("1");
    }


    public static boolean isFlowInPrint() {
        // On by default; no setter for this key appears in this class.
        return PreferenceStore.getString("flowInPrint", "1").equals("1");
    }

    public static void setTyroSurchargeAmountEnable(boolean state) {
        PreferenceStore.putString("tyroSurchargeAmountEnable", state ? "1" : "0");
    }

    public static boolean isTyroSurchargeAmountEnable() {
        // On by default.
        return PreferenceStore.getString("tyroSurchargeAmountEnable", "1").equals("1");
    }

    public static int getSimilarNum() {
        // Falls back to 6, or to 4 for one edition named in AppConfig.company.
        String defaulNum = "6";
        if ("aiTflite".equals(AppConfig.company)) {
            defaulNum = "4";
        }
        String similarNum = PreferenceStore.getString("SimilarNum", defaulNum);
        return Integer.parseInt(similarNum);
    }

    public static void setVerficationMode(int verficationMode) {
        PreferenceStore.putString("VerficationMode", verficationMode + "");
    }

    public static int getVerficationMode() {
        // Falls back to mode 0.
        return Integer.parseInt(PreferenceStore.getString("VerficationMode", "0"));
    }

    /**
     * 设置是否提示线上订单
     */
    public static void setWebOrderPrompt(boolean isWebOrderPrompt) {
        PreferenceStore.putString("webOrderPrompt", isWebOrderPrompt ? "1" : "0");
    }

    /**
     * 是否提示线上订单
     */
    public static boolean isWebOrderPrompt() {
        // On by default. Parsed as an integer, so text that is not a number throws.
        return Integer.parseInt(PreferenceStore.getString("webOrderPrompt", "1")) == 1;
    }

    public static String getProductCameraDevice() {
        // Empty until a camera device is stored.
        return PreferenceStore.getString("ProductCameraDevice", "");
    }

    public static void setWeborderAutoVerification(boolean isWeborderAutoVerification) {
        PreferenceStore.putString("WeborderAutoVerification", isWeborderAutoVerification ? "1" : "0");
    }

    public static boolean isWeborderAutoVerification() {
        // Off by default.
        return Integer.parseInt(PreferenceStore.getString("WeborderAutoVerification", "0")) == 1;
    }


    public static boolean isScaleContinueMode() {
        // Off by default.
        return PreferenceStore.getString("ScaleContinueMode", "0").equals("1");
    }

    public static void setScaleContinueMode(boolean ScaleContinueMode) {
        PreferenceStore.putString("ScaleContinueMode", ScaleContinueMode ? "1" : "0");
    }

    public static void setSelfOrderAutoHang(boolean autoHang) {
        PreferenceStore.putString("selfOrderAutoHang", autoHang ? "1" : "0");
    }


    public static boolean isSelfOrderAutoHang() {
        // Off by default.
        return PreferenceStore.getString("selfOrderAutoHang", "0").equals("1");
    }

    public static void setSelfOrderAutoHangAdd(boolean autoHangAdd) {
        PreferenceStore.putString("selfOrderAutoHangAdd", autoHangAdd ? "1" : "0");
    }

    public static boolean isSelfOrderAutoHangAdd() {
        // Off by default.
        return PreferenceStore.getString("selfOrderAutoHangAdd", "0").equals("1");
    }

    public static void setTicketSaveTimeValue(int hour) {
        PreferenceStore.putString("ticketSaveTimeValue", hour + "");
    }

    public static int getTicketSaveTimeValue() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("ticketSaveTimeValue", "0"));
    }


    public static void setCSVersionUpdate(boolean CSVersionUpdate) {
        PreferenceStore.putString("CSVersionUpdate", CSVersionUpdate ? "1" : "0");
    }

    public static boolean isCSVersionUpdate() {
        // On by default; the constant-first equals tolerates a null stored value.
        return "1".equals(PreferenceStore.getString("CSVersionUpdate", "1"));
    }

    public static void setTakeOutOrderPrintReceipt(boolean takeOutOrderPrintReceipt) {
        PreferenceStore.putString("takeOutOrderPrintReceipt", takeOutOrderPrintReceipt ? "1" : "0");
    }

    public static boolean isTakeOutOrderPrintReceipt() {
        // On by default.
        return "1".equals(PreferenceStore.getString("takeOutOrderPrintReceipt", "1"));
    }

    public static void setInStoreOrderPrintReceipt(boolean inStorePrintReceipt) {
        PreferenceStore.putString("inStoreOrderPrintReceipt", inStorePrintReceipt ? "1" : "0");
    }

    public static boolean isInStoreOrderPrintReceipt() {
        // Until it is set, this follows the take-out receipt setting. Example: take-out set to "0"
        // and this key never stored, result false. Once stored, it no longer follows the take-out
        // flag.
        return "1".equals(PreferenceStore.getString("inStoreOrderPrintReceipt", isTakeOutOrderPrintReceipt() ? "1" : "0"));
    }

    /** The second in-store receipt setting, for order types other than 1 and 2; follows the take-out setting until set. */
    public static boolean isInStoreOrderPrintReceipt2() {
        return "1".equals(PreferenceStore.getString("inStoreOrderPrintReceipt2", isTakeOutOrderPrintReceipt() ? "1" : "0"));
    }


    public static void setDomain(String domain) {
        PreferenceStore.putString("domain", domain);
    }

    public static String getDomain() {
        // Null until setDomain stores a value, so null means no domain is configured.
        return PreferenceStore.getString("domain", null);
    }

    public static void setIsTvMode(boolean isTvMode) {
        PreferenceStore.putString("isTvMode", isTvMode ? "1" : "0");
    }

    public static boolean isPrintQrcode() {
        // On by default.
        return PreferenceStore.getString("isPrintQrcode", "1").equals("1");
    }


    public static void setShowCheckHintTimes(int times) {
        PreferenceStore.putString("ShowCheckHintTimes", Integer.toString(times));
    }

    public static int getShowCheckHintTimes() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("ShowCheckHintTimes", "0"));
    }

    /**
     * 自动完成选择桌号对话框
     */
    public static void setAutoFinishHangMarkNumDialog(boolean autoFinishHangMarkNumDialog) {
        PreferenceStore.putString("autoFinishHangMarkNumDialog", autoFinishHangMarkNumDialog ? "1" : "0");
    }

    public static boolean isAutoFinishHangMarkNumDialog() {
        // Off by default.
        return PreferenceStore.getString("autoFinishHangMarkNumDialog", "0").equals("1");
    }

    public static void setScaleUnitExchange(boolean scaleUnitExchange) {
        PreferenceStore.putString("scaleUnitExchange", scaleUnitExchange ? "1" : "0");
    }

    public static boolean isScaleUnitExchange() {
        // The fallback comes from FeatureFlags.isScaleUnitExchangeByDefault(), worked out on every
        // call. A stored value overrides it.
        return "1".equals(PreferenceStore.getString("scaleUnitExchange", FeatureFlags.isScaleUnitExchangeByDefault() ? "1" : "0"));
    }


    public static void setScaleUnit(int scaleUnit) {
        PreferenceStore.putString("scaleUnit", String.valueOf(scaleUnit));
    }

    public static int getScaleUnit() {
        // Falls back to unit 0.
        return Integer.parseInt(PreferenceStore.getString("scaleUnit", "0"));
    }


    public static void setShowScaleUnit(int showScaleUnit) {
        PreferenceStore.putString("showScaleUnit", String.valueOf(showScaleUnit));
    }

    public static int getShowScaleUnit() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("showScaleUnit", "0"));
    }

    public static void setHangWait(boolean isHang) {
        PreferenceStore.putString("hangWait", isHang ? "1" : "0");
    }

    public static boolean isHangWait() {
        // Off by default.
        return PreferenceStore.getString("hangWait", "0").equals("1");
    }

    public static void setIsReadCardId(boolean isReadCardId) {
        PreferenceStore.putString("IsReadCardId", isReadCardId ? "1" : "0");
    }

    public static boolean isReadCardId() {
        // One edition named in AppConfig.company reads card ids only when it is turned on. Every
        // other edition reads them unless it is turned off.
        if (AppConfig.company.equals("restaurantQuickCashForCyx")) {
            return "1".equals(PreferenceStore.getString("IsReadCardId", "0"));
        }

        return "1".equals(PreferenceStore.getString("IsReadCardId", "1"));
    }


    public static int getCardSector() {
        // The fallback sector depends on the edition: 7, 2, or 0 for the rest.
        String defoult = "0";
        if (AppConfig.company.equals("restaurantQuickCashForCyx")) {
            defoult = "7";
        } else if (AppConfig.company.equals("landiA8")) {
            defoult = "2";
        }
        return Integer.parseInt(PreferenceStore.getString("CardSector", defoult));
    }

    public static void setCardSector(int cardSector) {
        PreferenceStore.putString("CardSector", String.valueOf(cardSector));
    }

    public static int getCardBlock() {
        // Falls back to block 0.
        return Integer.parseInt(PreferenceStore.getString("CardBlock", "0"));
    }

    public static void setCardBlock(int cardBlock) {
        PreferenceStore.putString("CardBlock", String.valueOf(cardBlock));
    }

    public static int getCardDataType() {

        // The fallback is 1 for two editions named in AppConfig.company and 0 otherwise.
        String defoult = "0";
        if (AppConfig.company.equals("restaurantQuickCashForCyx") || AppConfig.company.equals("landiA8")) {
            defoult = "1";
        }

        return Integer.parseInt(PreferenceStore.getString("CardDataType", defoult));
    }

    public static void setCardDataType(int cardDataType) {
        PreferenceStore.putString("CardDataType", String.valueOf(cardDataType));
    }

    public static int getCardKeyType() {
        // Falls back to 0; no setter for this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("CardKeyType", "0"));
    }


    public static String getCardPassword() {
        String defoult = "FFFFFFFFFFFF";
        if (AppConfig.company.equals("restaurantQuickCashForCyx")) {
            defoult = "<CARD_KEY_A>";
        } else if (AppConfig.company.equals("landiA8")) {
            defoult = "<CARD_KEY_B>";
        }
        return PreferenceStore.getString("CardPassword", defoult);
    }

    public static void setCardPassword(String password) {
        PreferenceStore.putString("CardPassword", password);
    }


    /**
     * 获取读卡规则数据
     */
    public static String getCardRuleNewData() {
        // Empty until set. Each read is logged in full.
        String data = PreferenceStore.getString("CardRuleNewData", "");
        AppLog.printLong("trc---->CardRuleNewData get = " + data);
        return data;
    }


    public static void setImageRecognitionRemainingTimes(long imageRecognitionRemainingTimes) {
        PreferenceStore.putString("ImageRecognitionRemainingTimes", String.valueOf(imageRecognitionRemainingTimes));
    }

    public static long getImageRecognitionRemainingTimes() {
        // Parsed as a long, with 1 as the fallback.
        return Long.parseLong(PreferenceStore.getString("ImageRecognitionRemainingTimes", "1"));
    }

    public static boolean isOrderCurrent() {
        // On by default.
        return PreferenceStore.getString("orderCurrent", "1").equals("1");
    }

    public static boolean isOrderTake() {
        // On by default.
        return PreferenceStore.getString("orderTake", "1").equals("1");
    }

    public static boolean isOrderSend() {
        // On by default.
        return PreferenceStore.getString("orderSend", "1").equals("1");
    }

    public static boolean isAllowSwitchWholeSaleMode() {
        // Off by default.
        return PreferenceStore.getString("allowSwitchWholeSaleMode", "0").equals("1");
    }

    public static void setAllowSwitchWholeSaleMode(boolean allowSwitchWholeSaleMode) {
        PreferenceStore.putString("allowSwitchWholeSaleMode", allowSwitchWholeSaleMode ? "1" : "0");
    }

    public static boolean isWholeSaleMode() {
        // Off by default; no setter for this key appears in this class.
        return PreferenceStore.getString("isWholeSaleMode", "0").equals("1");
    }

    public static int getRfidEpcBarcodePosition() {
        // Falls back to position 32.
        return Integer.parseInt(PreferenceStore.getString("rfidEpcBarcodePosition", "32"));
    }

    public static void setRfidEpcBarcodePosition(int position) {
        PreferenceStore.putString("rfidEpcBarcodePosition", position + "");
    }

    public static int getRfidBarcodeLength() {
        // Falls back to 14 for two editions named in AppConfig.company and 0 otherwise.
        String defaultlength = "0";
        if (AppConfig.company.equals("pdaWk") || AppConfig.company.equals("c72Wk")) {
            defaultlength = "14";
        }
        return Integer.parseInt(PreferenceStore.getString("RfidBarcodeLength", defaultlength));
    }

    public static void setRfidBarcodeLength(int length) {
        PreferenceStore.putString("RfidBarcodeLength", length + "");
    }

    public static String getDemoAccount() {
        // Null until setDemoAccount stores a value.
        return PreferenceStore.getString("demoAccount", null);
    }

    public static void setDemoAccount(String demoAccount) {
        PreferenceStore.putString("demoAccount", demoAccount);
    }

    public static void setCombineAliPayAndWxPay(boolean combineAliPayAndWxPay) {
        PreferenceStore.putString("combineAliPayAndWxPay", combineAliPayAndWxPay ? "1" : "0");
    }

    public static boolean isCombineAliPayAndWxPay() {
        // Off by default.
        return PreferenceStore.getString("combineAliPayAndWxPay", "0").equals("1");
    }

    /**
     * 备注快捷输入标签
     */
    public static void saveRemarkQuickInputTags(String[] tags) {
        // A null array removes the key. getRemarkQuickInputTags then falls back to "[]" and
        // returns an empty array rather than null.
        if (tags != null) {
            PreferenceStore.putString("remarkQuickInputTags", GSON.toJson(tags));
        } else {
            PreferenceStore.remove("remarkQuickInputTags");
        }
    }

    public static String[] getRemarkQuickInputTags() {
        // Falls back to "[]", so an unset key gives a zero-length array.
        String tags = PreferenceStore.getString("remarkQuickInputTags", "[]");
        return GSON.fromJson(tags, String[].class);
    }

    public static void setCheckoutNewVersion(boolean checkoutNewVersion) {
        PreferenceStore.putString("checkoutNewVersion", checkoutNewVersion ? "1" : "0");
    }

    public static boolean isCheckoutNewVersion() {
        // On by default.
        return PreferenceStore.getString("checkoutNewVersion", "1").equals("1");
    }


    public static void setCheckoutGuideCnt(int cnt) {
        // Counted for each login cashier: the uid is appended to the key. Example: uid 5 uses
        // "checkoutGuideCnt_5". Switching cashiers switches counters.
        PreferenceStore.putString("checkoutGuideCnt_" + AppGlobals.getLoginCashierUid(), cnt + "");
    }

    public static int getCheckoutGuideCnt() {
        // Falls back to 0 for a cashier whose key has never been written.
        return Integer.parseInt(PreferenceStore.getString("checkoutGuideCnt_" + AppGlobals.getLoginCashierUid(), "0"));
    }

    public static boolean isFlowScanCheck() {
        // Off by default.
        return PreferenceStore.getString("isFlowScanCheck", "0").equals("1");
    }

    public static void setFlowScanCheck(boolean isFlowScanCheck) {
        PreferenceStore.putString("isFlowScanCheck", isFlowScanCheck ? "1" : "0");
    }

    //流入流出条码是否准选择
    public static boolean isFlowAccurateCheck() {
        // Off by default.
        return PreferenceStore.getString("isFlowAccurateCheck", "0").equals("1");
    }

    public static void setFlowAccurateCheck(boolean isFlowScanCheck) {
        PreferenceStore.putString("isFlowAccurateCheck", isFlowScanCheck ? "1" : "0");
    }

    //流入流出条码是否准搜索
    public static boolean isFlowBarcodeSearchAccurately() {
        // On by default.
        return PreferenceStore.getString("flowBarcodeSearchAccurately", "1").equals("1");
    }

    public static void setFlowBarcodeSearchAccurately(boolean isFlowBarcodeSearchAccurately) {
        PreferenceStore.putString("flowBarcodeSearchAccurately", isFlowBarcodeSearchAccurately ? "1" : "0");
    }

    public static boolean isBeautyReceipts() {
        // Off by default; no setter for this key appears in this class.
        return PreferenceStore.getString("beautyReceipts", "0").equals("1");
    }


    public static void setPlayPayVoice(boolean isPlayPayVoice) {
        PreferenceStore.putString("playPayVoice", isPlayPayVoice ? "1" : "0");
    }

    public static boolean isPlayPayVoice() {
        // Off by default.
        return PreferenceStore.getString("playPayVoice", "0").equals("1");
    }

    public static int getPackageLabelIndex() {
        // Falls back to -1 until an index is stored.
        return Integer.parseInt(PreferenceStore.getString("packageLabelIndex", "-1"));
    }

    public static void setPackageLabelIndex(int value) {
        PreferenceStore.putString("packageLabelIndex", String.valueOf(value));
    }

    public static void setIntegrateReceipt(boolean integrateReceipt) {
        PreferenceStore.putString("IntegrateReceipt", integrateReceipt ? "1" : "0");
    }

    public static boolean isIntegrateReceipt() {
        // On by default.
        return PreferenceStore.getString("IntegrateReceipt", "1").equals("1");
    }


    public static int getFaceIdentifyValue() {
        // Falls back to 1; no setter for this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("faceIdentifyValue", "1"));
    }

    public final static void setNetsSerial(String netsSerial) {
        // Concatenating "" turns a null argument into the text "null", which would then be read
        // back as the port path.
        PreferenceStore.putString("netsSerial", netsSerial + "");
    }

    public final static String getNetsSerial() {
        // Falls back to /dev/ttyUSB0, the same fallback as getShengsidaPort.
        return PreferenceStore.getString("netsSerial", "/dev/ttyUSB0");
    }

    public final static void setShengsidaPort(String netsSerial) {
        PreferenceStore.putString("shengsidaPort", netsSerial + "");
    }

    public final static String getShengsidaPort() {
        return PreferenceStore.getString("shengsidaPort", "/dev/ttyUSB0");
    }


    public static boolean isCombinePayChange() {
        // Off by default.
        return PreferenceStore.getString("combinePayChange", "0").equals("1");
    }

    public static void setCombinePayChange(boolean combinePayChange) {
        PreferenceStore.putString("combinePayChange", combinePayChange ? "1" : "0");
    }

    public static boolean isCustomerBalanceNotEnoughWarning() {
        // On by default.
        return PreferenceStore.getString("customerBalanceNotEnoughWarning", "1").equals("1");
    }

    public static void setCustomerBalanceNotEnoughWarning(boolean customerBalanceNotEnoughWarning) {
        PreferenceStore.putString("customerBalanceNotEnoughWarning", customerBalanceNotEnoughWarning ? "1" : "0");
    }


    public static void setRetailPayOnMain(boolean retailPayOnMain) {
        PreferenceStore.putString("retailPayOnMain", retailPayOnMain ? "1" : "0");
    }

    public static boolean isRetailPayOnMain() {
        // Off by default.
        return PreferenceStore.getString("retailPayOnMain", "0").equals("1");
    }

    /**
     * 获取配送打印机ip地址和端口;
     */
    public static String getDeliveryPrinterIpInfo() {
        // Empty until a delivery printer address is stored.
        return PreferenceStore.getString("delivery_printer_ip_info", "");
    }

    public static boolean isW58Delivery() {
        // Off by default.
        return PreferenceStore.getString("w58_delivery", "0").equals("1");
    }

    public static void setSelfRetailSunmiPay(boolean selfRetailSunmiPay) {
        PreferenceStore.putString("SelfRetailSunmiPay", selfRetailSunmiPay ? "1" : "0");
    }

    public static boolean isSelfRetailSunmiPay() {
        // Off by default.
        return PreferenceStore.getString("SelfRetailSunmiPay", "0").equals("1");
    }

    public static void setXmsmkWhiteListUpdateTime(String datetime) {
        PreferenceStore.putString("XmsmkWhiteListUpdateTime", datetime);
    }


    public static void setCameraTargetWidth(int width) {
        PreferenceStore.putString("CameraTargetWidth", width + "");
    }


    public static int getCameraTargetWidth(String w) {
        // The caller supplies the fallback as text, so it must parse as an int, or this throws
        // when nothing is stored.
        return Integer.parseInt(PreferenceStore.getString("CameraTargetWidth", w));
    }

    public static void setCameraTargetHeight(int height) {
        PreferenceStore.putString("CameraTargetHeight", height + "");
    }

    public static int getCameraTargetHeight(String h) {
        // As with the width, the fallback text comes from the caller.
        return Integer.parseInt(PreferenceStore.getString("CameraTargetHeight", h));
    }

    public static String getCardEndSymbol() {
        // This key and the start-symbol key are spelled "Symbel"; readers and writers must match
        // that spelling.
        return PreferenceStore.getString("CardEndSymbel", "");
    }

    public static String getCardStartSymbol() {
        return PreferenceStore.getString("CardStartSymbel", "");
    }

    public static void setAutoGetOnlyHangReceipt(boolean autoGetOnlyHangReceipt) {
        PreferenceStore.putString("autoGetOnlyHangReceipt", autoGetOnlyHangReceipt ? "1" : "0");
    }

    public static boolean isAutoGetOnlyHangReceipt() {
        // Off by default.
        return PreferenceStore.getString("autoGetOnlyHangReceipt", "0").equals("1");
    }

    public static void setCheckoutCustomerCardDirectPay(boolean checkoutCustomerCardDirectPay) {
        PreferenceStore.putString("checkoutCustomerCardDirectPay", checkoutCustomerCardDirectPay ? "1" : "0");
    }

    public static boolean isCheckoutCustomerCardDirectPay() {
        // Off by default.
        return PreferenceStore.getString("checkoutCustomerCardDirectPay", "0").equals("1");
    }

    public static boolean isShowReturnVisit() {
        // Off by default.
        return PreferenceStore.getString("showReturnVisit", "0").equals("1");
    }

    public static void setShowReturnVisit(boolean showReturnVisit) {
        PreferenceStore.putString("showReturnVisit", showReturnVisit ? "1" : "0");
    }

    public static String getVersionTwoThreshold() {
        // Kept as text with "0.7" as the fallback, and callers parse it.
        return PreferenceStore.getString("VersionTwoThreshold", "0.7");
    }

    public static void setTodayMenuValue(String value) {
        PreferenceStore.putString("TodayMenuValue", value);
    }

    public static String getTodayMenuValue() {
        // Empty until setTodayMenuValue stores a value.
        return PreferenceStore.getString("TodayMenuValue", "");
    }

    public static String getTodayNotSell() {
        // Empty until set; no setter for this key appears in this class.
        return PreferenceStore.getString("TodayNotSell", "");
    }


    public static void setWholesaleJobNumber(String wholesaleJobNumber) {
        PreferenceStore.putString("wholesaleJobNumber", wholesaleJobNumber);
    }

    public static String getWholesaleJobNumber() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("wholesaleJobNumber");
    }

    public static void setWholesaleJobPassword(String wholesaleJobPassword) {
        // The password key is "wholesaleJobPassWord", with a capital W, and
        // getWholesaleJobPassword reads the same spelling.
        PreferenceStore.putString("wholesaleJobPassWord", wholesaleJobPassword);
    }

    public static String getWholesaleJobPassword() {
        return PreferenceStore.getString("wholesaleJobPassWord");
    }


    public static void setBluetoothScaleAddress(String BluetoothAddress) {
        PreferenceStore.putString("BluetoothScaleAddress", BluetoothAddress);
    }

    public static String getBluetoothScaleAddress() {
        // Empty until setBluetoothScaleAddress stores an address.
        return PreferenceStore.getString("BluetoothScaleAddress", "");
    }

    public static void setPlayRetailVoice(boolean playRetailVoice) {
        PreferenceStore.putString("playRetailVoice", playRetailVoice ? "1" : "0");
    }

    public static boolean isPlayRetailVoice() {
        // On by default when the lower-cased AppConfig.company contains "self", otherwise off.
        return PreferenceStore.getString("playRetailVoice", AppConfig.company.toLowerCase().contains("self") ? "1" : "0").equals("1");
    }


    public static void setAnkValue(int value) {
        PreferenceStore.putString("ankValue", value + "");
    }


    public static int getAnkValue() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("ankValue", "0"));
    }

    public static boolean isReceiveEleOrder() {
        // Each receive flag for an order channel, here and below, is false whenever
        // AppConfig.takeOutOrdersDisabled is set, whatever is stored. Otherwise it is on by
        // default.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        }

        return PreferenceStore.getString("receiveEleOrder", "1").equals("1");
    }

    public static void setReceiveEleOrder(boolean receiveEleOrder) {
        PreferenceStore.putString("receiveEleOrder", receiveEleOrder ? "1" : "0");
    }

    public static boolean isReceiveMeituanOrder() {
        // Same override as isReceiveEleOrder: disabled take-out orders force false.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        }

        return PreferenceStore.getString("receiveMeituanOrder", "1").equals("1");
    }

    public static void setReceiveMeituanOrder(boolean receiveMeituanOrder) {
        PreferenceStore.putString("receiveMeituanOrder", receiveMeituanOrder ? "1" : "0");
    }


    public static boolean isReceiveKoubeiOrder() {
        // Same override; on by default otherwise.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        }

        return PreferenceStore.getString("receiveKoubeiOrder", "1").equals("1");
    }

    public static void setReceiveKoubeiOrder(boolean receiveKoubeiOrder) {
        PreferenceStore.putString("receiveKoubeiOrder", receiveKoubeiOrder ? "1" : "0");
    }


    public static boolean isReceiveZiyingOrder() {
        // Same override; on by default otherwise.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        }

        return PreferenceStore.getString("receiveZiyingOrder", "1").equals("1");
    }

    public static void setReceiveZiyingOrder(boolean receiveZiyingOrder) {
        PreferenceStore.putString("receiveZiyingOrder", receiveZiyingOrder ? "1" : "0");
    }


    public static boolean isReceiveEleBeOrder() {
        // Same override; on by default otherwise. No setter for this key appears in this class.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        }

        return PreferenceStore.getString("receiveEleBeOrder", "1").equals("1");
    }

    public static boolean isReceiveDouyinOrder() {
        // Same override; on by default otherwise. No setter for this key appears in this class.
        if (AppConfig.takeOutOrdersDisabled) {
            return false;
        }

        return PreferenceStore.getString("receiveDouyinOrder", "1").equals("1");
    }


    public static void setPriceLabelPrinterIpInfo(String priceLabelPrinterIpInfo) {
        PreferenceStore.putString("price_label_printer_ip_info", priceLabelPrinterIpInfo);
    }

    public static String getPriceLabelPrinterIpInfo() {
        // Empty until setPriceLabelPrinterIpInfo stores an address.
        return PreferenceStore.getString("price_label_printer_ip_info", "");
    }


    public static void setPriceLabelReversePrint(boolean priceLabelReversePrint) {
        PreferenceStore.putString("price_label_reverse_print", priceLabelReversePrint ? "1" : "0");
    }

    public static boolean isPriceLabelReversePrint() {
        // Price labels print reversed by default, unlike the label setting, whose default comes
        // from a resource.
        return PreferenceStore.getString("price_label_reverse_print", "1").equals("1");
    }

    public static int getCardStart() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("CardStart", "0"));
    }

    public static void setCardStart(String cardStart) {
        // Empty or null input is stored as "0", so getCardStart does not fail to parse an empty
        // value. Other text that is not a number is stored as is.
        PreferenceStore.putString("CardStart", TextUtils.isEmpty(cardStart) ? "0" : cardStart);
    }

    public static int getCardEnd() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("CardEnd", "0"));
    }

    public static void setCardEnd(String cardEnd) {
        // Same "0" replacement as setCardStart.
        PreferenceStore.putString("CardEnd", TextUtils.isEmpty(cardEnd) ? "0" : cardEnd);
    }

    public static void setClearShoppingCarMaxTimes(int clearShoppingCarMaxTimes) {
        PreferenceStore.putString("ClearShoppingCarMaxTimes", clearShoppingCarMaxTimes + "");
    }

    public static int getClearShoppingCarCurTimes() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("ClearShoppingCarCurTimes", "0"));
    }

    public static void setClearShoppingCarCurTimes(int clearShoppingCarMaxTimes) {
        PreferenceStore.putString("ClearShoppingCarCurTimes", clearShoppingCarMaxTimes + "");
    }

    public static void setClearShoppingCarWarnNotification(boolean clearShoppingCarWarnNotification) {
        PreferenceStore.putString("ClearShoppingCarWarnNotification", clearShoppingCarWarnNotification ? "1" : "0");
    }


    public static void setClearShoppingCarLockScreenPwd(String clearShoppingCarLockScreenPwd) {
        PreferenceStore.putString("ClearShoppingCarLockScreenPwd", clearShoppingCarLockScreenPwd);
    }

    public static void setWxPayChannelPayMethodCode(Integer wxPayChannelPayMethodCode) {
        // A null code throws NullPointerException from toString before anything is stored. The
        // same holds for the two setters below.
        PreferenceStore.putString("wxPayChannelPayMethodCode", wxPayChannelPayMethodCode.toString());
    }

    public static void setAliPayChannelPayMethodCode(Integer aliPayChannelPayMethodCode) {
        PreferenceStore.putString("aliPayChannelPayMethodCode", aliPayChannelPayMethodCode.toString());
    }

    public static void setUnPayChannelPayMethodCode(Integer unPayChannelPayMethodCode) {
        PreferenceStore.putString("unPayChannelPayMethodCode", unPayChannelPayMethodCode.toString());
    }

    /**
     * 流入是否选择供应商
     */
    public static boolean isFlowInChooseSupplier() {
        // Off by default. The flow-in display flags below are also off until set.
        return PreferenceStore.getString("flowInChooseSupplier", "0").equals("1");
    }

    public static boolean isFlowInGiftQty() {
        return PreferenceStore.getString("flowInGiftQty", "0").equals("1");
    }

    public static boolean isFlowInGoodsNumbers() {
        return PreferenceStore.getString("flowInGoodsNumbers", "0").equals("1");
    }

    public static boolean isFlowInSupplier() {
        return PreferenceStore.getString("flowInSupplier", "0").equals("1");
    }

    public static boolean isFlowInCategory() {
        return PreferenceStore.getString("flowInCategory", "0").equals("1");
    }

    public static boolean isFlowInSubtotal() {
        return PreferenceStore.getString("flowInSubtotal", "0").equals("1");
    }

    public static boolean isFlowInUnit() {
        return PreferenceStore.getString("flowInUnit", "0").equals("1");
    }

    public static boolean isFlowInMfd() {
        return PreferenceStore.getString("flowInMfd", "0").equals("1");
    }

    public static boolean isFlowInExpiry() {
        return PreferenceStore.getString("flowInExpiry", "0").equals("1");
    }

    public static boolean isFlowInShelfLife() {
        return PreferenceStore.getString("flowInShelfLife", "0").equals("1");
    }

    public static boolean isFlowInLastPrice() {
        return PreferenceStore.getString("flowInLastPrice", "0").equals("1");
    }

    public static boolean isNewProductRemind() {
        // Off by default; no setter for this key appears in this class.
        return PreferenceStore.getString("newProductRemind", "0").equals("1");
    }

    public static void setUploadTaiwanInvoice(boolean uploadTaiwanInvoice) {
        PreferenceStore.putString("uploadTaiwanInvoice", uploadTaiwanInvoice ? "1" : "0");
    }

    public static boolean isUploadTaiwanInvoice() {
        // Off by default.
        return PreferenceStore.getString("uploadTaiwanInvoice", "0").equals("1");
    }


    public static boolean isFnNeedWeight() {
        // Off by default.
        return PreferenceStore.getString("fnNeedWeight", "0").equals("1");
    }

    public static void setFnNeedWeight(boolean value) {
        PreferenceStore.putString("fnNeedWeight", value ? "1" : "0");
    }

    public final static int getDeliverGoodsType() {
        // Falls back to -1; no setter for this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("deliverGoodsType", "-1"));
    }


    public static void setWxInvokeToken(String wxInvokeToken) {
        PreferenceStore.putString("WxInvokeToken", wxInvokeToken);
    }

    public static String getWxInvokeToken() {
        // Falls back to the text "0" until a value is stored.
        return PreferenceStore.getString("WxInvokeToken", "0");
    }

    public static void setWxfaceLogin(boolean wxfaceLogin) {
        PreferenceStore.putString("WxfaceLogin", wxfaceLogin ? "1" : "0");
    }

    public static boolean isWxfaceLogin() {
        // Off by default.
        return PreferenceStore.getString("WxfaceLogin", "0").equals("1");
    }

    public static void setThemeColor(int themeColor) {
        PreferenceStore.putString("ThemeColor", themeColor + "");
    }

    public static int getThemeColor() {
        // Falls back to theme 0.
        return Integer.parseInt(PreferenceStore.getString("ThemeColor", "0"));
    }

    public static void setDarkMode(boolean darkMode) {
        PreferenceStore.putString("DarkMode", darkMode ? "1" : "0");
    }

    public static boolean isDarkMode() {
        // Off by default.
        return PreferenceStore.getString("DarkMode", "0").equals("1");
    }


    public static void setInputOnlinePayCodeManual(boolean inputOnlinePayCodeManual) {
        PreferenceStore.putString("InputOnlinePayCodeManual", inputOnlinePayCodeManual ? "1" : "0");
    }

    public static boolean isInputOnlinePayCodeManual() {
        // Off by default.
        return PreferenceStore.getString("InputOnlinePayCodeManual", "0").equals("1");
    }

    public static String getRecognitionModeValue() {
        // The fallback is a string resource chosen by the edition: three named editions each have
        // their own mode, and all others default to the recognition_mode_close string. A stored
        // value replaces it.
        int defaultId = R.string.recognition_mode_close;
        if ("aiTflite".equals(AppConfig.company)) {
            defaultId = R.string.recognition_mode_local_android;
        } else if ("productionScales".equals(AppConfig.company)) {
            defaultId = R.string.recognition_mode_calculate_rods_2;
        } else if ("aiDiningCar".equals(AppConfig.company)) {
            defaultId = R.string.recognition_mode_dishes_v4;
        }

        return PreferenceStore.getString("recognitionModeValue", ManagerApp.getInstance().getString(defaultId));
    }

    public static void setRecognitionModeValue(String value) {
        PreferenceStore.putString("recognitionModeValue", value);
    }

    public static String getNewWsHost() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("newWsHost");
    }

    public static void setNewWsHost(String newWsHost) {
        PreferenceStore.putString("newWsHost", newWsHost);
    }

    public static int getNewWsPort() {
        // Falls back to port 9606.
        return Integer.parseInt(PreferenceStore.getString("newWsPort", "9606"));
    }

    public static void setNewWsPort(int port) {
        PreferenceStore.putString("newWsPort", port + "");
    }


    public static int getPrinterPageSizePosition() {
        // Falls back to 0, and the speed position below falls back to 2.
        return Integer.parseInt(PreferenceStore.getString("printerPageSizePosition", "0"));
    }

    public static int getPrinterSpeedPosition() {
        return Integer.parseInt(PreferenceStore.getString("printerSpeedPosition", "2"));
    }

    public static List<SdkCategoryOption> loadSellCategoryList() {
        String json = PreferenceStore.getString("sellCategoryList", "");
        List<SdkCategoryOption> list = null;
        // Skips Gson for empty text, and a null result is replaced below, so callers always get a
        // list they can iterate.
        if (!TextUtils.isEmpty(json)) {
            list = JsonUtil.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<List<SdkCategoryOption>>() {
            }.getType());
        }

        // Returns an empty ArrayList when nothing is stored, or when the JSON is "null".
        return list == null ? new ArrayList<SdkCategoryOption>() : list;
    }

    public static Integer getProductSellScopeType() {
        String type = PreferenceStore.getString("ProductSellScopeType");
        // Returns null when unset instead of a default number. Callers must check for null before
        // unboxing, and text that is not a number throws.
        if (!TextUtils.isEmpty(type)) {
            return Integer.parseInt(type);
        }

        return null;
    }

    public static List<SdkProductTagGroup> loadSellScopeProductTagGroupList() {
        String json = PreferenceStore.getString("SellScopeProductTagGroupList", "");
        List<SdkProductTagGroup> list = null;
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<SdkProductTagGroup>>() {
            }.getType();
            list = GSON.fromJson(json, type);
        }

        // Never null: an unset key gives an empty list.
        return list == null ? new ArrayList<SdkProductTagGroup>() : list;
    }

    public static boolean isAutoDetect() {
        // On by default; no setter for this key appears in this class.
        return PreferenceStore.getString("AutoDetect", "1").equals("1");
    }

    public static void setPriceLabelConversionUnit(int priceLabelConversionUnit) {
        PreferenceStore.putString("PriceLabelConversionUnit", String.valueOf(priceLabelConversionUnit));
    }

    public static int getPriceLabelConversionUnit() {
        String defoult = "0";
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("PriceLabelConversionUnit", defoult));
    }

    public static int getPriceLabelGap() {
        // Falls back to 2; no setter for this key appears in this class.
        return Integer.parseInt(PreferenceStore.getString("PriceLabelGap", "2"));
    }

    public static void setPriceLabelBline(boolean priceLabelBline) {
        PreferenceStore.putString("PriceLabelBline", priceLabelBline ? "1" : "0");
    }

    public static boolean isPriceLabelBline() {
        Resources res = ManagerApp.getInstance().getResources();
        boolean defaultBline = res.getBoolean(R.bool.default_label_bline);
        // The fallback comes from the default_label_bline boolean resource. A stored "1" or "0"
        // overrides it.
        return PreferenceStore.getString("PriceLabelBline", defaultBline ? "1" : "0").equals("1");
    }

    public static void setPriceLabelBlineHeight(int priceLabelBlineHeight) {
        PreferenceStore.putString("PriceLabelBlineHeight", priceLabelBlineHeight + "");
    }

    public static int getPriceLabelBlineHeight() {
        // The height and margin both fall back to 2.
        return Integer.parseInt(PreferenceStore.getString("PriceLabelBlineHeight", "2"));
    }

    public static void setPriceLabelBlineMargin(int priceLabelBlineMargin) {
        PreferenceStore.putString("PriceLabelBlineMargin", priceLabelBlineMargin + "");
    }

    public static int getPriceLabelBlineMargin() {
        return Integer.parseInt(PreferenceStore.getString("PriceLabelBlineMargin", "2"));
    }

    public static void setSelfHelpH5JobNumber(String selfHelpH5JobNumber) {
        PreferenceStore.putString("selfHelpH5JobNumber", selfHelpH5JobNumber);
    }


    public static boolean isHysWeeBoPay() {
        // Off by default.
        return PreferenceStore.getString("hysWeeBoPay", "0").equals("1");
    }

    public static void setHysWeeBoPay(boolean weeBoPay) {
        PreferenceStore.putString("hysWeeBoPay", weeBoPay ? "1" : "0");
    }

    public static boolean isHysShengsidaPay() {
        // Off by default.
        return PreferenceStore.getString("hysShengsidaPay", "0").equals("1");
    }

    public static void setHysShengsidaPay(boolean hysShengsidaPay) {
        PreferenceStore.putString("hysShengsidaPay", hysShengsidaPay ? "1" : "0");
    }

    public static boolean isHysWeeBoPayMasterEnable() {
        // Each enable flag for a payment scheme, here and below, is on until set to "0".
        return PreferenceStore.getString("hysWeeBoPayMasterEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayMasterEnable(boolean hysWeeBoPayMasterEnable) {
        PreferenceStore.putString("hysWeeBoPayMasterEnable", hysWeeBoPayMasterEnable ? "1" : "0");
    }

    public static boolean isHysWeeBoPayGrabPayEnable() {
        return PreferenceStore.getString("hysWeeBoPayGrabPayEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayGrabPayEnable(boolean waab) {
        PreferenceStore.putString("hysWeeBoPayGrabPayEnable", waab ? "1" : "0");
    }

    public static boolean isHysWeeBoPayWechatPayEnable() {
        return PreferenceStore.getString("hysWeeBoPayWechatPayEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayWechatPayEnable(boolean waab) {
        PreferenceStore.putString("hysWeeBoPayWechatPayEnable", waab ? "1" : "0");
    }

    public static boolean isHysWeeBoPayAliPayEnable() {
        return PreferenceStore.getString("hysWeeBoPayAliPayEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayAliPayEnable(boolean waab) {
        PreferenceStore.putString("hysWeeBoPayAliPayEnable", waab ? "1" : "0");
    }

    public static boolean isHysWeeBoPayEzlinkEnable() {
        return PreferenceStore.getString("hysWeeBoPayEzlinkEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayEzlinkEnable(boolean waab) {
        PreferenceStore.putString("hysWeeBoPayEzlinkEnable", waab ? "1" : "0");
    }

    public static boolean isHysWeeBoPaySingtelDashEnable() {
        return PreferenceStore.getString("hysWeeBoPaySingtelDashEnable", "1").equals("1");
    }

    public static void setHysWeeBoPaySingtelDashEnable(boolean waab) {
        PreferenceStore.putString("hysWeeBoPaySingtelDashEnable", waab ? "1" : "0");
    }


    public static boolean isHysWeeBoPayNetsFlashEnable() {
        return PreferenceStore.getString("hysWeeBoPayNetsFlashEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayNetsFlashEnable(boolean waab) {
        PreferenceStore.putString("hysWeeBoPayNetsFlashEnable", waab ? "1" : "0");
    }

    public static SyncStockTakingPlan loadLocalStockTakingPlan() {
        // Null when nothing or an empty string is stored, so a plan cleared by saving null loads
        // as null.
        String json = PreferenceStore.getString("localStockTakingPlan");
        SyncStockTakingPlan plan = null;
        if (StringUtil2.isNotEmpty(json)) {
            plan = GSON.fromJson(json, SyncStockTakingPlan.class);
        }

        return plan;
    }

    public static void saveLocalStockTakingPlan(SyncStockTakingPlan syncStockTakingPlan) {
        if (syncStockTakingPlan != null) {
            String json = GSON.toJson(syncStockTakingPlan);
            PreferenceStore.putString("localStockTakingPlan", json);
        } else {
            // A null plan is stored as "". loadLocalStockTakingPlan turns that back into null.
            PreferenceStore.putString("localStockTakingPlan", "");
        }
    }

    public static final void setRoundingTypePosition(int position) {
        PreferenceStore.putString("rounding_type_position", position + "");
    }

    public static final int getRoundingTypePosition() {
        // Falls back to position 0.
        return Integer.parseInt(PreferenceStore.getString("rounding_type_position", "0"));
    }

    public static void saveSalesModelHeaders(List<SalesModelHeader> headers) {
        // The explicit TypeToken keeps the element type in the JSON. An empty list is stored as ""
        // rather than "[]".
        if (ListUtils.isNotEmpty(headers)) {
            Type type = new TypeToken<List<SalesModelHeader>>() {
            }.getType();
            PreferenceStore.putString("salesModelHeader", JsonUtil.getGson().toJson(headers, type));
        } else {
            PreferenceStore.putString("salesModelHeader", "");
        }
    }

    public static void setServingTimeOutSetting(boolean isShow) {
        PreferenceStore.putString("ServingTimeOutSetting", isShow ? "1" : "0");
    }

    public static boolean isServingTimeOutSetting() {
        // On by default.
        return PreferenceStore.getString("ServingTimeOutSetting", "1").equals("1");
    }

    public static void setServingTimeOutTime(int times) {
        PreferenceStore.putString("ServingTimeOutTime", times + "");
    }

    public static int getServingTimeOutTime() {
        // Falls back to 20.
        return Integer.parseInt(PreferenceStore.getString("ServingTimeOutTime", "20"));
    }


    public static void setMainProductSelectType(int type) {
        PreferenceStore.putString("mainProductSelectType", type + "");
    }

    public static int getMainProductSelectType() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("mainProductSelectType", "0"));
    }

    public static void setFirstEnterSetting(boolean firstEnterSetting) {
        // Written as "1" or "0"; no reader for this key appears in this class.
        PreferenceStore.putString("firstEnterSetting", firstEnterSetting ? "1" : "0");
    }


    public static void setLabelPrintingTemplateUid(long labelPrintingTemplate) {
        PreferenceStore.putString("labelPrintingTemplateUid", labelPrintingTemplate + "");
    }

    public static long getLabelPrintingTemplateUid() {
        // Template uids are kept as text of a long, with 0 as the fallback, so 0 means no template
        // is chosen.
        return Long.parseLong(PreferenceStore.getString("labelPrintingTemplateUid", "0"));
    }

    public static void setProductTemplateUid(long productTemplateUid) {
        PreferenceStore.putString("productTemplateUid", productTemplateUid + "");
    }

    public static long getProductTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("productTemplateUid", "0"));
    }

    public static void setPriceLabelTemplateUid(long priceLabelTemplateUid) {
        PreferenceStore.putString("priceLabelTemplateUid", priceLabelTemplateUid + "");
    }

    public static long getPriceLabelTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("priceLabelTemplateUid", "0"));
    }


    public static int getIsCameraFlowScanCheck() {
        // On (1) by default, and returned as an int rather than a boolean.
        return Integer.parseInt(PreferenceStore.getString("isCameraFlowScanCheck", "1"));
    }

    public static void setIsCameraFlowScanCheck(int isCameraFlowScanCheck) {
        PreferenceStore.putString("isCameraFlowScanCheck", isCameraFlowScanCheck + "");
    }

    public static void setAppointmentTimeOutTime(int times) {
        PreferenceStore.putString("AppointmentTimeOutTime", times + "");
    }

    public static int getAppointmentTimeOutTime() {
        // Falls back to 30.
        return Integer.parseInt(PreferenceStore.getString("AppointmentTimeOutTime", "30"));
    }

    public static void setKitchenPrintDelayProduction(boolean kitchenPrintDelayProduction) {
        PreferenceStore.putString("KitchenPrintDelayProduction", kitchenPrintDelayProduction ? "1" : "0");
    }

    public static boolean isKitchenPrintDelayProduction() {
        // On by default.
        return PreferenceStore.getString("KitchenPrintDelayProduction", "1").equals("1");
    }

    public static void setTicketNoPoint(boolean ticketNoPoint) {
        PreferenceStore.putString("ticketNoPoint", ticketNoPoint ? "1" : "0");
    }

    public static boolean isTicketNoPoint() {
        // Off by default.
        return PreferenceStore.getString("ticketNoPoint", "0").equals("1");
    }

    public static boolean isMaternalSupplyMenuMode() {
        // The fallback is worked out by getDefaultMaternalSupplyMenuMode on every call.
        // clearMaternalSupplyMenuMode removes the key so that this fallback applies again.
        return PreferenceStore.getString("isMaternalSupplyMenuMode", getDefaultMaternalSupplyMenuMode()).equals("1");
    }

    public static void clearMaternalSupplyMenuMode() {
        PreferenceStore.remove("isMaternalSupplyMenuMode");
    }

    public static String getDefaultMaternalSupplyMenuMode() {
        // "1" only when the supply menu is not excluded and it is either not conditional or its
        // condition is not met. Example: not excluded, conditional, condition met gives "0". Not
        // excluded and not conditional gives "1".
        return !FeatureFlags.isSupplyMenuExcluded() && (!FeatureFlags.isSupplyMenuConditional() || !FeatureFlags.isSupplyMenuConditionMet()) ? "1" : "0";
    }

    public static void setUniqueBarcode(String uniqueBarcode) {
        PreferenceStore.putString("uniqueBarcode", uniqueBarcode);
    }

    public static String getUniqueBarcode() {
        // Empty until setUniqueBarcode stores a value.
        return PreferenceStore.getString("uniqueBarcode", "");
    }

    public static boolean isFreshAutoJump() {
        // On by default; no setter for this key appears in this class.
        return PreferenceStore.getString("FreshAutoJump", "1").equals("1");
    }

    public static boolean isWeeBoPayDbsMaxPayNow() {
        // On by default, while the other pay-now flag below is off by default.
        return PreferenceStore.getString("weeBoPayDbsMaxPayNow", "1").equals("1");
    }

    public static void setWeeBoPayDbsMaxPayNow(boolean dbsMaxPayNow) {
        PreferenceStore.putString("weeBoPayDbsMaxPayNow", dbsMaxPayNow ? "1" : "0");
    }

    public static boolean isWeeBoPayOCBCPayNow() {
        return PreferenceStore.getString("weeBoPayOCBCPayNow", "0").equals("1");
    }

    public static void setWeeBoPayOCBCPayNow(boolean ocbcPayNow) {
        PreferenceStore.putString("weeBoPayOCBCPayNow", ocbcPayNow ? "1" : "0");
    }

    public static boolean isNetPrinterDisablePing() {
        // Off by default. Parsed as an integer, so text that is not a number throws.
        return Integer.parseInt(PreferenceStore.getString("net_printer_disable_ping", "0")) == 1;
    }


    public static BelongerResponseModel loadBelonger() {
        // Null when nothing is stored or the stored text is empty.
        String json = PreferenceStore.getString("belonger", null);
        BelongerResponseModel belongerInfo = null;
        if (StringUtil2.isNotEmpty(json)) {
            belongerInfo = GSON.fromJson(json, BelongerResponseModel.class);
        }

        return belongerInfo;
    }


    public static void setTyroShowCustomerPay(boolean isDisplaySurcheargeResult) {
        PreferenceStore.putString("tyroShowCustomerPay", isDisplaySurcheargeResult ? "1" : "0");
    }

    public static boolean isTyroShowCustomerPay() {
        // On by default.
        return PreferenceStore.getString("tyroShowCustomerPay", "1").equals("1");
    }


    public static void setPrepayTotalAmount(boolean prepayTotalAmount) {
        PreferenceStore.putString("prepayTotalAmount", prepayTotalAmount ? "1" : "0");
    }

    public static boolean isPrepayTotalAmount() {
        // On by default.
        return PreferenceStore.getString("prepayTotalAmount", "1").equals("1");
    }


    public static void setAppointmentRemarkRequire(boolean appointmentRemarkRequire) {
        PreferenceStore.putString("appointmentRemarkRequire", appointmentRemarkRequire ? "1" : "0");
    }

    public static boolean isAppointmentRemarkRequire() {
        // Off by default.
        return PreferenceStore.getString("appointmentRemarkRequire", "0").equals("1");
    }


    public static boolean isFlowInWeightProductRepeat() {
        // Off by default, and so is the flow-out counterpart below.
        return PreferenceStore.getString("flowInWeightProductRepeat", "0").equals("1");
    }

    public static boolean isFlowOutWeightProductRepeat() {
        return PreferenceStore.getString("flowOutWeightProductRepeat", "0").equals("1");
    }


    public static void setPackageLabelTemplateUid(long packageLabelTemplate) {
        PreferenceStore.putString("PackageLabelTemplateUid", packageLabelTemplate + "");
    }

    public static long getPackageLabelTemplateUid() {
        // Falls back to 0, meaning no template is chosen.
        return Long.parseLong(PreferenceStore.getString("PackageLabelTemplateUid", "0"));
    }

    public static int getPackageScaleType() {
        // Falls back to scale type 2.
        return Integer.parseInt(PreferenceStore.getString("packageScaleType", "2"));
    }

    public static void setChineseStyleBaking(boolean chineseStyleBaking) {
        PreferenceStore.putString("ChineseStyleBaking", chineseStyleBaking ? "1" : "0");
    }

    public static boolean isChineseStyleBaking() {
        // Off by default.
        return PreferenceStore.getString("ChineseStyleBaking", "0").equals("1");
    }

    public static final void setOutboundMode(int value) {
        PreferenceStore.putString("outboundMode", value + "");
    }

    public static final int getOutboundMode() {
        // Falls back to AppGlobals.printCopies, read when this is called.
        return Integer.parseInt(PreferenceStore.getString("outboundMode", "" + AppGlobals.printCopies));
    }

    public static void setWkAutoAdjust(boolean wkAutoAdjust) {
        PreferenceStore.putString("WkAutoAdjust", wkAutoAdjust ? "1" : "0");
    }

    public static boolean isWkAutoAdjust() {
        // Off by default.
        return PreferenceStore.getString("WkAutoAdjust", "0").equals("1");
    }


    public static void setAddCustomerNeedGuider(boolean addCustomerNeedGuider) {
        PreferenceStore.putString("addCustomerNeedGuider", addCustomerNeedGuider ? "1" : "0");
    }


    public static boolean isAddCustomerNeedGuider() {
        // Off by default.
        return PreferenceStore.getString("addCustomerNeedGuider", "0").equals("1");
    }


    public static int getBakeAppointmentPrintCnt() {
        // Falls back to 1.
        return Integer.parseInt(PreferenceStore.getString("BakeAppointmentPrintCnt", "1"));
    }

    public static void setLockTimePosition(int position) {
        PreferenceStore.putString("lockTimePosition", position + "");
    }

    public static int getLockTimePosition() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("lockTimePosition", "0"));
    }


    public static boolean isLandiQueryConfirm() {
        // On by default.
        return PreferenceStore.getString("landiQueryConfirm", "1").equals("1");
    }

    public static void setLandiQueryConfirm(boolean landiQueryConfirm) {
        PreferenceStore.putString("landiQueryConfirm", landiQueryConfirm ? "1" : "0");
    }

    public static void setPrintLabelTurnEscPictures(boolean printLabelTurnEscPictures) {
        PreferenceStore.putString("printLabelTurnEscPictures", printLabelTurnEscPictures ? "1" : "0");
    }

    public static boolean isPrintLabelTurnEscPictures() {
        // Off by default.
        return PreferenceStore.getString("printLabelTurnEscPictures", "0").equals("1");
    }

    public static void saveComboShowType(ComboShowType comboShowType) {
        // Only the numeric type is stored, and loadComboShowType maps it back through
        // ComboShowType.
        PreferenceStore.putString("ChineseFoodComboShowType", comboShowType.getType() + "");
    }

    public static ComboShowType loadComboShowType() {
        // An unset key passes -1 to getComboShowType, and what that maps to is decided in
        // ComboShowType.
        return ComboShowType.getComboShowType(Integer.parseInt(PreferenceStore.getString("ChineseFoodComboShowType", "-1")));
    }


    public static int getCardType() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("CardType", "0"));
    }

    public static boolean isCustomQuickMode() {
        // Off by default.
        return PreferenceStore.getString("CustomQuickMode", "0").equals("1");
    }


    public static String getPrinterModel() {
        // The fallback model string depends on the device: one resource for devices matched by
        // each of the two CurrencyConfig checks, and a TSPL model for all others.
        String model = ManagerApp.getInstance().getString(R.string.printer_model_tspl);
        if (CurrencyConfig.isZhiqiDevice()) {
            model = ManagerApp.getInstance().getString(R.string.printer_model_zhiqi);
        } else if (CurrencyConfig.isSunmiDevice()) {
            model = ManagerApp.getInstance().getString(R.string.printer_model_sunmi);
        }


        return PreferenceStore.getString("PrinterModel", model);
    }


    public static boolean isBakeAppointmentGuiderMandatory() {
        // On by default.
        return PreferenceStore.getString("BakeAppointmentGuiderMandatory", "1").equals("1");

    }

    public static void setShowLastTicketInfo(boolean b) {
        PreferenceStore.putString("show_last_ticket_info", b ? "1" : "0");
    }

    public static boolean isShowLastTicketInfo() {
        // Off by default.
        return PreferenceStore.getString("show_last_ticket_info", "0").equals("1");
    }


    public static void setRetailFlowInMode(int value) {
        PreferenceStore.putString("retailFlowInMode", value + "");
    }

    public static int getRetailFlowInMode() {
        // Falls back to AppGlobals.printCopies, read when this is called.
        return Integer.parseInt(PreferenceStore.getString("retailFlowInMode", "" + AppGlobals.printCopies));
    }


    public static void setSyncFlowEdit(boolean syncFlowEdit) {
        PreferenceStore.putString("syncFlowEdit", syncFlowEdit ? "1" : "0");
    }

    public static boolean isSyncFlowEdit() {
        // Off by default.
        return PreferenceStore.getString("syncFlowEdit", "0").equals("1");
    }

    public static void setEnableFlowInGift(boolean enableFlowInGift) {
        PreferenceStore.putString("enableFlowInGift", enableFlowInGift ? "1" : "0");
    }

    public static boolean isEnableFlowInGift() {
        // Off by default.
        return PreferenceStore.getString("enableFlowInGift", "0").equals("1");
    }


    public static void setSelfOrderReceiveSwitch(boolean selfOrderReceiveSwitch) {
        PreferenceStore.putString("selfOrderReceiveSwitch", selfOrderReceiveSwitch ? "1" : "0");
    }

    public static boolean isSelfOrderReceiveSwitch() {
        // The fallback is "0" for custom editions and "1" otherwise.
        return PreferenceStore.getString("selfOrderReceiveSwitch", getSelfOrderDefault()).equals("1");
    }

    private static String getSelfOrderDefault() {
        return AppConfig.isCustomEdition ? "0" : "1";
    }

    public static void setEatInPrintLabel(boolean eatInPrintLabel) {
        PreferenceStore.putString("eatInPrintLabel", eatInPrintLabel ? "1" : "0");
    }

    public static boolean isEatInPrintLabel() {
        // On by default.
        return PreferenceStore.getString("eatInPrintLabel", "1").equals("1");
    }

    public static void setClearTable(boolean clearTable) {
        PreferenceStore.putString("clearTable", clearTable ? "1" : "0");
    }

    public static boolean isClearTable() {
        // Off by default.
        return PreferenceStore.getString("clearTable", "0").equals("1");
    }

    public static void setWebOrderPrintComboDetail(boolean webOrderPrintComboDetail) {
        PreferenceStore.putString("webOrderPrintComboDetail", webOrderPrintComboDetail ? "1" : "0");
    }

    public static boolean isWebOrderPrintComboDetail() {
        // Off by default.
        return PreferenceStore.getString("webOrderPrintComboDetail", "0").equals("1");
    }

    public static String getFreshShowCount() {
        // Kept as text with "5" as the fallback.
        return PreferenceStore.getString("FreshShowCount", "5");
    }

    public static String getMatchingAlgorithm() {
        // The fallback is the matching_algorithm_three string resource. The local name hides the
        // class field defaultValue inside this method only.
        String defaultValue = ManagerApp.getInstance().getString(R.string.matching_algorithm_three);
        return PreferenceStore.getString("MatchingAlgorithm", defaultValue);
    }

    public static void setMatchingAlgorithm(String valueA) {
        PreferenceStore.putString("MatchingAlgorithm", valueA);
    }

    /**
     * 是否显示广告
     */
    public static void setShowAiAd(boolean showAiAd) {
        // Updates AiImageUtils.enabled before storing, so the in-memory flag changes even if
        // storing fails.
        AiImageUtils.enabled = showAiAd;
        PreferenceStore.putString("ShowAiAd", showAiAd ? "1" : "0");
    }

    /**
     * 当前账户的数据库是否被损坏
     */
    public static void setDatabaseCorrupted(boolean corrupted) {
        // Written as "1" or "0"; no reader for this key appears in this class.
        PreferenceStore.putString("DatabaseCorrupted", corrupted ? "1" : "0");
    }

    public static void setSmartLabelTemplateUid(long templateUid) {
        PreferenceStore.putString("SmartLabelTemplateUid", templateUid + "");
    }

    public static long getSmartLabelTemplateUid() {
        // Falls back to 0, meaning no template is chosen.
        return Long.parseLong(PreferenceStore.getString("SmartLabelTemplateUid", "0"));
    }

    public static void setMultiProductOneLabelTemplateUid(long templateUid) {
        PreferenceStore.putString("MultiProductOneLabelTemplateUid", templateUid + "");
    }

    public static long getMultiProductOneLabelTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("MultiProductOneLabelTemplateUid", "0"));
    }

    public static void setFlowSyncProductOrder(int flowSyncProductOrder) {
        PreferenceStore.putString("flowSyncProductOrder", flowSyncProductOrder + "");
    }

    public static int getFlowSyncProductOrder() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("flowSyncProductOrder", "0"));
    }

    public static boolean isPrintReceiveReceipts() {
        // Off by default, and the time below falls back to 1.
        return PreferenceStore.getString("PrintReceiveReceipts", "0").equals("1");
    }

    public static int getPrintReceiveReceiptsTime() {
        return Integer.parseInt(PreferenceStore.getString("PrintReceiveReceiptsTime", "1"));
    }

    public static void setReceiptWaitKitchenPrintItem(boolean receiptWaitKitchenPrintItem) {
        PreferenceStore.putString("ReceiptWaitKitchenPrintItem", receiptWaitKitchenPrintItem ? "1" : "0");
    }

    public static boolean isReceiptWaitKitchenPrintItem() {
        // On by default.
        return PreferenceStore.getString("ReceiptWaitKitchenPrintItem", "1").equals("1");
    }

    public static void setReceiptWakeUpKitchenPrintItem(boolean receiptWaitKitchenPrintItem) {
        PreferenceStore.putString("ReceiptWakeUpKitchenPrintItem", receiptWaitKitchenPrintItem ? "1" : "0");
    }

    public static boolean isReceiptWakeUpKitchenPrintItem() {
        // On by default.
        return PreferenceStore.getString("ReceiptWakeUpKitchenPrintItem", "1").equals("1");
    }

    public static void setReplenishTicketDateValue(String value) {
        // Concatenating "" turns a null argument into the text "null".
        PreferenceStore.putString("replenishTicketDateValue", value + "");
    }

    public static String getReplenishTicketDateValue() {
        // Returns null when nothing is stored.
        String r = PreferenceStore.getString("replenishTicketDateValue");
        if (TextUtils.isEmpty(r)) {
            return null;
        }

        // Outside funMode 0 the stored date is never returned. In mode 0 it is returned only when
        // it is no earlier than seven days before today. Example: three days ago is returned,
        // eight days ago gives null.
        if (AppConfig.funMode == 0) {
            // 只返回最近7天内的日期
            if (r.compareTo(DateUtil.addDays(DateUtil.getCurrentDate(), -7)) >= 0) {
                return r;
            }
        }

        return null;
    }

    public static void setShoppingCardStyle(int value) {
        PreferenceStore.putString("shoppingCardStyle", value + "");
    }

    public static int getShoppingCardStyle() {
        // Falls back to style 0.
        return Integer.parseInt(PreferenceStore.getString("shoppingCardStyle", "0"));
    }

    public static boolean isEnableFlowSync() {
        // On by default.
        return PreferenceStore.getString("enableFlowSync", "1").equals("1");
    }

    public static void setEnableFlowSync(boolean enableFlowSync) {
        PreferenceStore.putString("enableFlowSync", enableFlowSync ? "1" : "0");
    }

    public static void setDishRefundPrintReceipt(boolean dishRefundPrintReceipt) {
        PreferenceStore.putString("DishRefundPrintReceipt", dishRefundPrintReceipt ? "1" : "0");
    }

    public static boolean isDishRefundPrintReceipt() {
        // On by default.
        return PreferenceStore.getString("DishRefundPrintReceipt", "1").equals("1");
    }

    public static void setTempDishSwitch(boolean tempDishSwitch) {
        PreferenceStore.putString("TempDishSwitch", tempDishSwitch ? "1" : "0");
    }

    public static boolean isTempDishSwitch() {
        // Off by default.
        return PreferenceStore.getString("TempDishSwitch", "0").equals("1");
    }

    public static int getScaleHotKeySetting() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("ScaleHotKeySetting", "0"));
    }


    public final static void setHysTableNoType(int value) {
        PreferenceStore.putString("HysTableNoType", value + "");
    }

    public final static int getHysTableNoType() {
        // The fallback follows isHysNoInput: 1 when that flag is set, otherwise 0.
        return Integer.parseInt(PreferenceStore.getString("HysTableNoType", AppSettings.isHysNoInput() ? "1" : "0"));
    }


    public static int getModelType() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("ModelType", "0"));
    }

    public static void setTyroPrintCustomerCopy(boolean customerCopy) {
        PreferenceStore.putString("TyroPrintCustomerCopy", customerCopy ? "1" : "0");
    }

    public static boolean isTyroPrintCustomerCopy() {
        // Off by default.
        return PreferenceStore.getString("TyroPrintCustomerCopy", "0").equals("1");
    }

    public static float getFreshThresholdValue() {
        // Parsed as a float with 0.7 as the fallback. parseFloat throws on text that is not a
        // number.
        return Float.parseFloat(PreferenceStore.getString("FreshThresholdValue", "0.7"));
    }

    public static KdsBakeResult loadKdsBake() {
        // Null when nothing or an empty string is stored.
        String json = PreferenceStore.getString("kdsBake");
        KdsBakeResult kdsBakeResult = null;
        if (!TextUtils.isEmpty(json)) {
            kdsBakeResult = JsonUtil.getGson().fromJson(json, KdsBakeResult.class);
        }
        return kdsBakeResult;
    }


    public static void saveKdsBake(KdsBakeResult kdsBakeResult) {
        // A null result is written as the JSON text "null", which loadKdsBake parses back to null.
        PreferenceStore.putString("kdsBake", JsonUtil.getGson().toJson(kdsBakeResult));
    }

    public static void setCheckOutInMain(boolean setCheckOutInMain) {
        PreferenceStore.putString("CheckOutInMain", setCheckOutInMain ? "1" : "0");
    }

    public static boolean isCheckOutInMain() {
        // On by default.
        return PreferenceStore.getString("CheckOutInMain", "1").equals("1");
    }


    public static void setAccurateBarcodeSearch(boolean accurateBarcodeSearch) {
        PreferenceStore.putString("accurate_barcode_search", accurateBarcodeSearch ? "1" : "0");
    }

    public static boolean isAccurateBarcodeSearch() {
        // Off by default. This key is separate from barcode_accurate_search above.
        return PreferenceStore.getString("accurate_barcode_search", "0").equals("1");
    }


    public static boolean isCheckoutMustFillTraceCode() {
        // Off by default.
        return PreferenceStore.getString("checkoutMustFillTraceCode", "0").equals("1");
    }


    public static int getRecognitionSpeedValue() {
        // Falls back to 1.
        return Integer.parseInt(PreferenceStore.getString("RecognitionSpeedValue", "1"));
    }


    public static boolean isRealTimeStudy() {
        // On by default.
        return PreferenceStore.getString("RealTimeStudy", "1").equals("1");
    }

    public static void setProductSpeech(boolean productSpeech) {
        PreferenceStore.putString("productSpeech", productSpeech ? "1" : "0");
    }

    public static void setAiManagementCloud(boolean isCloud) {
        PreferenceStore.putString("AiManagementCloud", isCloud ? "1" : "0");
    }

    public static boolean isAiManagementCloud() {
        // Off by default.
        return PreferenceStore.getString("AiManagementCloud", "0").equals("1");
    }


    public static boolean isProductSpeech() {
        // Off by default.
        return PreferenceStore.getString("productSpeech", "0").equals("1");
    }

    public static void setComboShowPicture(boolean comboShowPicture) {
        PreferenceStore.putString("comboShowPicture", comboShowPicture ? "1" : "0");
    }

    public static boolean isComboShowPicture() {
        // On by default.
        return PreferenceStore.getString("comboShowPicture", "1").equals("1");
    }

    public static void setAdyenTerminalSn(String adyenTerminalSn) {
        PreferenceStore.putString("adyenTerminalSn", adyenTerminalSn);
    }

    public static String getAdyenTerminalSn() {
        // Empty until a terminal serial is stored.
        return PreferenceStore.getString("adyenTerminalSn", "");
    }

    public static void setCustomerLoginByFaceIdentify(boolean customerLoginByFaceIdentify) {
        PreferenceStore.putString("customerLoginByFaceIdentify", customerLoginByFaceIdentify ? "1" : "0");
    }

    public static boolean isCustomerLoginByFaceIdentify() {
        // Off by default.
        return PreferenceStore.getString("customerLoginByFaceIdentify", "0").equals("1");
    }


    public static void setDeviceName(String deviceName) {
        PreferenceStore.putString("deviceName", deviceName);
    }

    public static String getDeviceName() {
        // No fallback is passed, so an unset key reads as whatever the one-argument getString
        // returns.
        return PreferenceStore.getString("deviceName");
    }


    public static void setCheckTableOccopyStatus(boolean enabled) {
        PreferenceStore.putString("checkTableOccopyStatus", enabled ? "1" : "0");
    }

    public static boolean isCheckTableOccopyStatus() {
        // Off by default.
        return PreferenceStore.getString("checkTableOccopyStatus", "0").equals("1");
    }

    public static void saveLastTableStatus(TableStatus tableStatus) {
        // Logs the status, then stores JSON, or null for a null status.
        AppLog.printAll("dbg saveLastTableStatus ", tableStatus);
        if (tableStatus == null) {
            PreferenceStore.putString("lastTableStatus", null);
        } else {
            PreferenceStore.putString("lastTableStatus", GSON.toJson(tableStatus));
        }
    }


    public static TableStatus loadLastTableStatus() {
        String tableStatusJsonStr = PreferenceStore.getString("lastTableStatus");
        TableStatus tableStatus = null;
        // Only null is checked. An empty string also ends up as null, because Gson returns null
        // for empty input.
        if (tableStatusJsonStr != null) {
            tableStatus = GSON.fromJson(tableStatusJsonStr, TableStatus.class);
        }
        return tableStatus;
    }


    public static void saveLastOrderProducts(List<Product> products) {
        if (products == null) {
            // A null list is stored as null. loadLastOrderProducts then returns null as long as
            // PreferenceStore gives null back.
            PreferenceStore.putString("lastOrderProducts", null);
        } else {
            String jsonStr = GSON.toJson(products);
            PreferenceStore.putString("lastOrderProducts", jsonStr);
        }
    }


    public static List<Product> loadLastOrderProducts() {
        String jsonStr = PreferenceStore.getString("lastOrderProducts");
        List<Product> list = null;
        if (jsonStr != null) {
            // The TypeToken keeps the Product element type, so the list holds Product objects
            // rather than Gson's generic maps.
            Type type = new TypeToken<ArrayList<Product>>() {
            }.getType();
            list = GSON.fromJson(jsonStr, type);
        }
        return list;
    }


    public static int getMainInterfaceStyle() {
        // Falls back to style 0.
        return Integer.parseInt(PreferenceStore.getString("mainInterfaceStyle", "0"));
    }


    public static String getStoreWebSizeFullDomain() {
        // Null until a domain is stored.
        return PreferenceStore.getString("storeWebSizeFullDomain", null);
    }

    public static void setStoreWebSizeFullDomain(String storeWebSizeFullDomain) {
        PreferenceStore.putString("storeWebSizeFullDomain", storeWebSizeFullDomain);
    }


    public static void setSelectWeighingProductShowKeyboard(boolean selectWeighingProductShowKeyboard) {
        PreferenceStore.putString("selectWeighingProductShowKeyboard", selectWeighingProductShowKeyboard ? "1" : "0");
    }

    public static boolean isSelectWeighingProductShowKeyboard() {
        // On by default.
        return PreferenceStore.getString("selectWeighingProductShowKeyboard", "1").equals("1");
    }


    public static void setClickProductPlaySound(boolean clickProductPlaySound) {
        // Both the setter and the getter log the value, under the same label.
        AppLog.printAll("dbg, saveClickProductPlaySound==", clickProductPlaySound);
        PreferenceStore.putString("clickProductPlaySound", clickProductPlaySound ? "1" : "0");
    }

    public static boolean isClickProductPlaySound() {
        // On by default.
        boolean isClickProductPlaySound = PreferenceStore.getString("clickProductPlaySound", "1").equals("1");
        AppLog.printAll("dbg, saveClickProductPlaySound==", isClickProductPlaySound);
        return isClickProductPlaySound;
    }


    public static void setChineseFoodOrderLockData(String data) {
        PreferenceStore.putString("ChineseFoodOrderLockData", data);
    }


    public static void setHostClientSyncTimeStamp(String timeStamp) {
        PreferenceStore.putString("HostClientSyncTimeStamp", timeStamp);
    }


    public static String getHostClientSyncTimeStamp() {
        // Null until a timestamp is stored.
        return PreferenceStore.getString("HostClientSyncTimeStamp", null);
    }

    public static boolean isWebOrderAppointmentSpeech() {
        // Off by default, and the repeat count below falls back to 1.
        return PreferenceStore.getString("webOrderAppointmentSpeech", "0").equals("1");
    }


    public static int getWebOrderAppointmentSpeechTimes() {
        return Integer.parseInt(PreferenceStore.getString("webOrderAppointmentSpeechTimes", "1"));
    }


    public static boolean isPrintSeparateProduct() {
        // Off by default.
        return PreferenceStore.getString("printSeparateProduct", "0").equals("1");
    }

    public static void setPrintSeparateProduct(boolean printSeparateProduct) {
        PreferenceStore.putString("printSeparateProduct", printSeparateProduct ? "1" : "0");
    }


    public static boolean isPrintZeroProduct() {
        // On by default.
        return PreferenceStore.getString("print_zero_product", "1").equals("1");
    }


    public static boolean isPrintAfterCheck() {
        // On by default.
        return PreferenceStore.getString("print_after_check", "1").equals("1");
    }


    public static void setRetailModelVersion(String retailModelVersion) {
        PreferenceStore.putString("RetailModelVersion", retailModelVersion);
    }

    public static String getRetailModelVersion() {
        // Empty until a model version is stored.
        return PreferenceStore.getString("RetailModelVersion", "");
    }


    public static void setDeviceNameValue(String deviceNameValue) {
        PreferenceStore.putString("DeviceNameValue", deviceNameValue);
    }

    public static String getDeviceNameValue() {
        // Empty until setDeviceNameValue stores a value. It is separate from the deviceName key
        // above.
        return PreferenceStore.getString("DeviceNameValue", "");
    }


    public static int getSelfSaleRecognitionMode() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("SelfSaleRecognitionMode", "0"));
    }

    public static String getSelfSaleIdentificationBoxPort() {

        // On models whose Build.MODEL contains "rk3399", this overwrites
        // AppConfig.defaultSelfSaleIdentificationBoxPort on every call, so that global default
        // changes for every later reader, not only for this method.
        if (Build.MODEL.contains("rk3399")) {
            //rk处理器的版本默认
            AppConfig.defaultSelfSaleIdentificationBoxPort = "/dev/ttyXRUSB2";
        }


        String selfSaleIdentificationBoxPort = AppConfig.defaultSelfSaleIdentificationBoxPort;
        // A stored port beats the default.
        return PreferenceStore.getString("SelfSaleIdentificationBoxPort", selfSaleIdentificationBoxPort);
    }

    public static void setAppointmentUploadPicture(boolean UploadPicture) {
        PreferenceStore.putString("appointmentUploadPicture", UploadPicture ? "1" : "0");
    }

    public static boolean isAppointmentUploadPicture() {
        // On by default.
        return PreferenceStore.getString("appointmentUploadPicture", "1").equals("1");
    }


    public static void setUpdateStorePassword(boolean enabled) {
        PreferenceStore.putString("updateStorePassword", enabled ? "1" : "0");
    }

    public static boolean isUpdateStorePassword() {
        // Off by default.
        return PreferenceStore.getString("updateStorePassword", "0").equals("1");
    }

    public static int getSelfRetailRFIDMode() {
        // Falls back to 0.
        return Integer.parseInt(PreferenceStore.getString("SelfRetailRFIDMode", "0"));
    }

    public static String getSelfRetailIdentificationBoxPort() {
        String selfSaleIdentificationBoxPort = AppConfig.defaultSelfRetailIdentificationBoxPort;
        // Falls back to AppConfig.defaultSelfRetailIdentificationBoxPort, with no model check as
        // in the self-sale variant.
        return PreferenceStore.getString("SelfRetailIdentificationBoxPort", selfSaleIdentificationBoxPort);
    }


    public static boolean isRetailFeatureLocal() {
        // Off by default.
        return PreferenceStore.getString("RetailFeatureLocal", "0").equals("1");
    }

    public static void setProduceOrderByMode(int produceOrderByMode) {
        PreferenceStore.putString("ProduceOrderByMode", String.valueOf(produceOrderByMode));
    }


    public static boolean isExchangeTablePrintDetail() {
        // Off by default.
        return PreferenceStore.getString("ExchangeTablePrintDetail", "0").equals("1");
    }

    public static boolean isAppendProductMergePrint() {
        // On by default.
        return PreferenceStore.getString("AppendProductMergePrint", "1").equals("1");
    }

    public static String getInductiveWeight() {
        // Kept as text with "10" as the fallback.
        return PreferenceStore.getString("InductiveWeight", "10");
    }

    public static void setUseHostPrinter(boolean useHostPrinter) {
        PreferenceStore.putString("UseHostPrinter", useHostPrinter ? "1" : "0");
    }

    public static boolean isUseHostPrinter() {
        // Off by default.
        return PreferenceStore.getString("UseHostPrinter", "0").equals("1");
    }

    public static boolean isMulSortingModel() {
        // Off by default.
        return PreferenceStore.getString("MulSortingModel", "0").equals("1");
    }

    public static void setCameraFocusPosition(int position) {
        PreferenceStore.putString("CameraFocusPosition", position + "");
    }

    public static int getCameraFocusPosition() {
        // Falls back to position 0.
        return Integer.parseInt(PreferenceStore.getString("CameraFocusPosition", "0"));
    }


    public static boolean isAiBarcodeDetect() {
        // On by default.
        return PreferenceStore.getString("AiBarcodeDetect", "1").equals("1");
    }

    public static void setAiBarcodeDetect(boolean aiBarcodeDetect) {
        PreferenceStore.putString("AiBarcodeDetect", aiBarcodeDetect ? "1" : "0");
    }

    public static void setRfidAdjust(boolean isRfidAdjust) {
        PreferenceStore.putString("rfidAdjust", isRfidAdjust ? "1" : "0");
    }

    public static boolean isRfidAdjust() {
        // On by default.
        return PreferenceStore.getString("rfidAdjust", "1").equals("1");
    }

    public static boolean isWeightProductAddCartDefault() {
        // Off by default.
        return PreferenceStore.getString("WeightProductAddCartDefault", "0").equals("1");
    }

    public static void setChineseFoodTableBookerRequired(boolean tableBookerRequired) {
        PreferenceStore.putString("ChineseFoodTableBookerRequired", tableBookerRequired ? "1" : "0");
    }


    public static boolean isChineseFoodTableBookerRequired() {
        // Off by default.
        return PreferenceStore.getString("ChineseFoodTableBookerRequired", "0").equals("1");
    }

    public static void setFlowInCodeLength(String codeLength) {
        PreferenceStore.putString("FlowInCodeLength", codeLength);

    }

    public static String getFlowInCodeLength() {
        // Kept as text with "2" as the fallback, and callers parse it.
        return PreferenceStore.getString("FlowInCodeLength", "2");
    }

    public static void setFlowInColorJson(String value) {
        PreferenceStore.putString("FlowInColorJson", value);
    }

    public static String getFlowInColorJson() {
        // Empty until JSON is stored. The caller parses it.
        return PreferenceStore.getString("FlowInColorJson", "");
    }


    public static void setFlowInSizeJson(String value) {
        PreferenceStore.putString("FlowInSizeJson", value);
    }

    public static String getFlowInSizeJson() {
        return PreferenceStore.getString("FlowInSizeJson", "");
    }


    public static boolean isApkDownloadSuccess() {
        // Reads as true until setApkDownloadSuccess(false) stores "0".
        return PreferenceStore.getString("ApkDownloadSuccess", "1").equals("1");
    }

    public static void setApkDownloadSuccess(boolean apkDownloadSuccess) {
        PreferenceStore.putString("ApkDownloadSuccess", apkDownloadSuccess ? "1" : "0");
    }

    public static String getSelfSaleIdentificationBoxIp() {
        // Empty until an address is stored.
        return PreferenceStore.getString("SelfSaleIdentificationBoxIp", "");
    }

    public static void setLastAutoBackUpTime(String autoBackupTime) {
        PreferenceStore.putString("lastAutoBackUpTime", autoBackupTime);
    }

    public static String getLastAutoBackUpTime() {
        // Empty until a backup time is stored.
        return PreferenceStore.getString("lastAutoBackUpTime", "");
    }

    public static void setShoppingCartShowUnit(boolean enable) {
        PreferenceStore.putString("shoppingCartShowUnit", enable ? "1" : "0");
    }

    public static boolean isShoppingCartShowUnit() {
        // Off by default.
        return "1".equals(PreferenceStore.getString("shoppingCartShowUnit", "0"));
    }

    public static void setShowNewFunctionTip(String key, boolean enable) {
        // The key is the prefix with the caller's suffix appended directly. Example: key "Scan"
        // uses "ShowNewFunctionTipScan". Each tip has its own stored flag.
        PreferenceStore.putString("ShowNewFunctionTip" + key, enable ? "1" : "0");
    }

    private static String defaultTrueFlag() {
        // Supplies the "1" fallback for isCheckNetPrinterByCmd, so the check is on until it is
        // stored as "0".
        return "1";
    }
}
