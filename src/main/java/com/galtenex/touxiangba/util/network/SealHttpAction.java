/*
 * Wraps each remote call in one method that waits for the response and returns the raw body as a
 * String for the caller to parse. Listings of videos, vertical images and avatars go by GET to
 * fixed hosts, and several of them URL-decode any body that does not start with '{'. Account,
 * task, gold, withdrawal, payment and feedback calls POST to BXC_PRE_BASE_URL in one of three
 * forms: a bare URL with query values, an AES-encrypted and URL-encoded data value, or a UTF-8
 * JSON body. All traffic goes through the inherited httpManager with mContext. Only startPay,
 * queryOrder and removeAccount catch HttpException, returning null or an empty string instead.
 */
package com.galtenex.touxiangba.util.network;

import android.content.Context;

import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.AES;
import com.galtenex.touxiangba.util.ConstantUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.util.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Holds only the context and a settings helper, so its methods share no per-request state and can
 * be called in any order. The httpManager that every method uses is inherited, and BaseAction's
 * constructor receives the same context first.
 */
public class SealHttpAction extends BaseAction {

    /**
     * Handed to each httpManager.get call and to the post overloads that take a context; the
     * one-argument post(url) calls never receive it.
     */
    private Context mContext;
    private SharedPreferencesSettings sps;//声明sp对象

    /**
     * super must run first by language rule. mContext is then assigned before the settings helper
     * is made, because that helper is built from the stored field, so swapping those two lines
     * would pass it null.
     */
    public SealHttpAction(Context context) {
        super(context);
        mContext = context;
        sps = new SharedPreferencesSettings(mContext);
    }

    //提交路径
    public static final String BXC_PRE_BASE_URL = "https://api.example";//不需要加/


    /**
     * Each request code is a distinct int, but the numbering has gaps and several unrelated ranges
     * (1 to 9, 16 to 25, 32 to 52 with holes, 65538 to 65556, plus 73812 and 88). A new code has
     * to be checked against every value here, not only its neighbours, to stay unique.
     */
    public static final int REQUEST_CODE_IMAGE_HOME = 1;
    public static final int REQUEST_CODE_IMAGE_CATEGORY = 2;
    public static final int REQUEST_CODE_VIDEO = 3;
    public static final int REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST = 4;
    public static final int REQUEST_CODE_VIDEO_SEARCH = 5;
    public static final int REQUEST_CODE_IMAGE_HORIZONTAL = 6;
    public static final int REQUEST_CODE_UPDATE = 7;
    public static final int REQUEST_CODE_AD = 8;
    public static final int REQUEST_CODE_GET_HOME = 9;

    public static final int REQUEST_CODE_HEAD_HOME = 50;
    public static final int REQUEST_CODE_HEAD_CATEGORY = 51;

    public static final int REQUEST_CODE_ONE_KEY_LOGIN = 52;
    public static final int REQUEST_CODE_download = 49;

    public static final int REQUEST_CODE_getWithdrawalSpecs = 25;
    public static final int REQUEST_CODE_TblTeamProfit = 24;
    public static final int REQUEST_CODE_getReceiveRunGold = 23;
    public static final int REQUEST_CODE_getVeryDayData_run = 22;
    public static final int REQUEST_CODE_goldDoubling = 21;
    public static final int REQUEST_CODE_getReceiveGold = 20;
    public static final int REQUEST_CODE_getVeryDayData = 19;
    public static final int REQUEST_CODE_GetUserData = 18;
    public static final int REQUEST_CODE_SENDSMS = 17;
    public static final int REQUEST_CODE_LOGIN = 16;
    public static final int REQUEST_CODE_REGISTER = 65539;//注册
    public static final int REQUEST_CODE_SEND_SMS = 65538;//SEND_SMS
    public static final int REQUEST_CODE_withdrawalApply = 32;
    public static final int REQUEST_CODE_getGoldSpecs = 33;
    public static final int REQUEST_CODE_getGoldSpecsExchangeList = 34;
    public static final int REQUEST_CODE_goldSpecsExchange = 35;
    public static final int REQUEST_CODE_getWithdrawalList = 36;
    public static final int REQUEST_CODE_getMyTeam = 38;
    public static final int REQUEST_CODE_getRecommendRewardList = 39;
    public static final int REQUEST_CODE_getRecommendTaskList = 40;
    public static final int REQUEST_CODE_getUserNewsList = 41;
    public static final int REQUEST_CODE_USER_INFO = 65540;//USER_INFO
    public static final int REQUEST_CODE_USER_CHANGE_INFO = 65541;//USER_CHANGE_INFO
    public static final int REQUEST_CODE_FORGOT = 65542;//FORGOT
    public static final int REQUEST_CODE_FORGOT_FIRST = 65543;//FORGOT_FIRST
    public static final int REQUEST_CODE_RECHARGES = 65544;//RECHARGES
    public static final int REQUEST_CODE_PAYWAYS = 65545;//PAYWAYS
    public static final int REQUEST_CODE_PAY = 65552;//PAY
    public static final int REQUEST_CODE_QUERY = 65553;//QUERY
    public static final int REQUEST_CODE_GET_ALL_ORDERS = 65554;//GET_ALL_ORDERS

    public static final int REQUEST_CODE_REMOVE_ACCOUNT = 73812;

    public static final int REQUEST_CODE_CUSTOMER_AD = 65555;
    public static final int REQUEST_CODE_aliImageDealReq = 65556;

    public static final int REQUEST_CODE_submitOpinionFeedback = 48;

    public static final int REQUEST_CODE_tencentAiImageToImage = 88;


    /**
     * Used both as the entity's own content type and as the separate contentType argument of
     * httpManager.post, so the two always agree. It names no charset; that is fixed by ENCODING
     * when the entity bytes are made.
     */
    private final String CONTENT_TYPE = "application/json";
    /**
     * Charset name given to StringEntity, so Chinese nicknames, feedback text and prompts become
     * UTF-8 bytes rather than the entity's default charset.
     */
    private final String ENCODING = "utf-8";

    /**
     * @return 文本
     * @throws HttpException
     */
    public String getVideosCategory() throws HttpException {
        // adult=false and first=1 are fixed in the URL string, whose trailing '?' starts the
        // query.
        String baseURL = "https://service.videowp.adesk.com/v1/videowp/category?";
        baseURL += "adult=false";
        baseURL += "&first=1";
        // The third argument is null in every get call in this class. The fourth, the
        // RequestParams, is null here because the query is already in the URL.
        String result = httpManager.get(mContext, baseURL, null, null);
        Logger.e("xxx", "getVideosCategory output:" + result);
        return result;
    }

    /**
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getHotVideos(int skip, int limit) throws HttpException {
        String baseURL = "https://service.videowp.adesk.com/v1/search?";
        // Shares its search URL and the fixed values adult=false and version=2 with
        // getCategoryVideos and searchVideos; only key differs, and here it is a preset term. A
        // change to the search request has to be made in all three places.
        RequestParams params = new RequestParams();
        // skip and limit are sent as decimal strings, unchanged. No paging arithmetic happens
        // here, so the caller decides both the offset and the count.
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("version", "2");
        params.put("key", "热门");

        Logger.e("xxx", "getHotVideos skip:" + skip);
        Logger.e("xxx", "getHotVideos limit:" + limit);

        // The body is returned exactly as received, without the '{' check that the image and
        // avatar category methods apply.
        String result = httpManager.get(mContext, baseURL, null, params);

        Logger.e("xxx", "getHotVideos output:" + result);
        return result;
    }

    /**
     * @param imageCategoryId
     * @param tags
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getCategoryVideos(String imageCategoryId, String tags, int skip, int limit) throws HttpException {
        // tags must not be null, because contains is called on it before anything is sent.
        String baseURL = "https://service.videowp.adesk.com/v1/search?";

        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("version", "2");

        // The test is contains, not equals. Any tag that includes 高清壁纸 anywhere, for example
        // 高清壁纸精选, is replaced as a whole by 热门推荐 as the search key; every other tag passes through
        // as given.
        if (tags.contains("高清壁纸")) {
            tags = "热门推荐";
        }

        params.put("key", tags);

        Logger.e("xxx", "getCategoryVideos skip:" + skip);
        Logger.e("xxx", "getCategoryVideos limit:" + limit);

        String result = httpManager.get(mContext, baseURL, null, params);

        Logger.e("xxx", "getCategoryVideos output:" + result);
        return result;
    }

    /**
     * @param key
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String searchVideos(String key, int skip, int limit) throws HttpException {
        String baseURL = "https://service.videowp.adesk.com/v1/search?";

        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("version", "2");
        // The caller's key goes into RequestParams unchanged. getCategoryVideos is the only search
        // method here that rewrites its key before sending.
        params.put("key", key);

        Logger.e("xxx", "searchVideos skip:" + skip);
        Logger.e("xxx", "searchVideos limit:" + limit);

        String result = httpManager.get(mContext, baseURL, null, params);
        Logger.e("xxx", "searchVideos output:" + result);
        return result;
    }

    /**
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getVideos(int skip, int limit) throws HttpException {
        // Uses the featured listing rather than search, so unlike the three search methods it
        // sends no version or key parameter.
        String baseURL = "https://service.videowp.adesk.com/v1/videowp/featured?";

        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");

        Logger.e("xxx", "getVideos skip:" + skip);
        Logger.e("xxx", "getVideos limit:" + limit);

        String result = httpManager.get(mContext, baseURL, null, params);

        Logger.e("xxx", "getVideos output:" + result);
        return result;
    }

    /**
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getImageCategoryImageList(String categoryId, int skip, int limit) throws HttpException {
        // categoryId is placed into the URL path as given, with no encoding, so it must contain
        // only characters valid in a path segment.
        String baseURL = "http://service.picasso.adesk.com/v1/vertical/category/" + categoryId + "/vertical?";
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");

        Logger.e("xxx", "getImageCategoryImageList skip:" + skip);
        Logger.e("xxx", "getImageCategoryImageList limit:" + limit);

        String result = httpManager.get(mContext, baseURL, null, params);
        try {
            // A body that starts with '{' is taken as JSON and kept. Anything else is URL-decoded
            // as UTF-8, so %7B%22a%22%3A1%7D becomes {"a":1}, and every '+' also turns into a
            // space. Every Java platform supports UTF-8, so the catch cannot be reached in
            // practice.
            result = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageCategoryImageList output:" + result);
        return result;
    }

    /**
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getImageCategory(int skip, int limit) throws HttpException {
        // Same host and paging values as getImageCategoryImageList, but the path asks for the
        // category list itself rather than the images under one category id.
        String baseURL = "http://service.picasso.adesk.com/v1/vertical/category?";
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");

        String result = httpManager.get(mContext, baseURL, null, params);
        try {
            // Same rule as getImageCategoryImageList: a body already starting with '{' passes
            // through, and any other body is URL-decoded.
            result = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "category output:" + result);
        return result;
    }

    /**
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getImageHome(int type, int skip, int limit) throws HttpException {
        // Only type 1, and any type outside 0 to 4, keeps this default path; every other branch
        // replaces it.
        String baseURL = "http://service.picasso.adesk.com/v1/vertical/vertical?";
        RequestParams params = new RequestParams();
        // type picks the request. Types 0, 2, 3 and 4 each switch to a fixed category path, type 1
        // adds order=new, and types 2 to 4 add order=hot. A type outside 0 to 4 matches no branch,
        // so the default path is requested with an empty RequestParams and neither skip nor limit
        // is sent.
        if (type == 0) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            // Type 0 is the only branch that replaces the path without adding any order value.
            baseURL = "http://service.picasso.adesk.com/v1/vertical/category/" + "4e4d610cdf714d2966000002" + "/vertical?";
        } else if (1 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "new");
        } else if (2 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
            baseURL = "http://service.picasso.adesk.com/v1/vertical/category/" + "5109e05248d5b9368bb559dc" + "/vertical?";
        } else if (3 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order", "hot");
            baseURL = "http://service.picasso.adesk.com/v1/vertical/category/" + "4e4d610cdf714d2966000000" + "/vertical?";
        } else if (4 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order", "hot");
            baseURL = "http://service.picasso.adesk.com/v1/vertical/category/" + "4e4d610cdf714d2966000006" + "/vertical?";
        }

        Logger.e("xxx", "getImageHome skip:" + skip);
        Logger.e("xxx", "getImageHome limit:" + limit);

        String result = httpManager.get(mContext, baseURL, null, params);
        try {
            // Decoded by the same '{' rule as the other image listings.
            result = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + result);
        return result;
    }

    /**
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getHeadHome(int type, int skip, int limit) throws HttpException {
        String baseURL = "http://service.avatar.adesk.com/v1/avatar/recommend?";
        RequestParams params = new RequestParams();
        // Type 0 uses the recommend path, and so does any type other than 1 or 2, but then with no
        // params at all. Types 1 and 2 switch to the avatar listing with order new or hot
        // respectively.
        if (type == 0) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            baseURL = "http://service.avatar.adesk.com/v1/avatar/recommend?";
        } else if (1 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "new");
            baseURL = "http://service.avatar.adesk.com/v1/avatar/avatar?";

        } else if (2 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
            baseURL = "http://service.avatar.adesk.com/v1/avatar/avatar?";

        }

        // Unlike getHeadCategory and getHeadCategoryHeadList, this body is returned without the
        // '{' check or URL decoding.
        String result = httpManager.get(mContext, baseURL, null, params);
        Logger.e("xxx", "getHeadHome output:" + result);
        return result;
    }

    /**
     * 获取头像分类
     *
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getHeadCategory(int skip, int limit) throws HttpException {
        // adult=false is the only value placed in this request.
        String baseURL = "http://service.avatar.adesk.com/v1/avatar/category?";
        RequestParams params = new RequestParams();
        params.put("adult", "false");

        String result = httpManager.get(mContext, baseURL, null, params);
        try {
            result = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategory output:" + result);
        return result;
    }

    /**
     * 获取分类下的头像列表
     *
     * @param cid   分类id
     * @param skip
     * @param limit
     * @return 文本
     * @throws HttpException
     */
    public String getHeadCategoryHeadList(String cid, int skip, int limit) throws HttpException {
        // cid goes through RequestParams like skip and limit, not into the path as the image
        // category methods do.
        String baseURL = "http://service.avatar.adesk.com/v1/avatar/avatar?";
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("cid", cid);

        Logger.e("xxx", "getHeadCategoryHeadList skip:" + skip);
        Logger.e("xxx", "getHeadCategoryHeadList limit:" + limit);

        String result = httpManager.get(mContext, baseURL, null, params);
        try {
            result = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategoryHeadList output:" + result);
        return result;
    }

    public String getHorizontalImage(int skip, int limit) throws HttpException {
        String baseURL = "";
        // Here skip works as a page index, not an item offset. Values 0 to 3 each pick a prebuilt
        // query that asks for page skip+1 with pageSize=100; any other value leaves baseURL as the
        // empty string set above.
        if (skip == 0) {
            baseURL = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_1&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_1&page=1&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_1";
        } else if (1 == skip) {

            baseURL = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_2&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_2&page=2&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_2";
        } else if (2 == skip) {

            baseURL = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_3&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_3&page=3&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_3";
        } else if (3 == skip) {

            baseURL = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_4&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_4&page=4&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_4";
        }

        Logger.e("xxx", "getHorizontalImage skip:" + skip);
        Logger.e("xxx", "getHorizontalImage limit:" + limit);

        // The query is complete in the URL, so get receives no RequestParams. The body is then
        // decoded by the same '{' rule as the other image listings.
        String result = httpManager.get(mContext, baseURL, null, null);
        try {
            result = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + result);
        return result;
    }

    /**
     * 获取app广告
     *
     * @return 文本
     * @throws HttpException
     */
    public String getAppAd() throws HttpException {
        String baseURL = "https://api.example/task/appSwitch?";
        // The switch key is touxiangba_ followed by ZZApplication.qudao, so a qudao of abc
        // requests touxiangba_abc. The value is appended without URL encoding.
        baseURL += "switchKey=touxiangba_" + ZZApplication.qudao;
        String result = httpManager.get(mContext, baseURL, null, null);
        Logger.e("xxx", "getAppAd output:" + result);
        return result;
    }

    /**
     * 获取app更新版本
     *
     * @return 文本
     * @throws HttpException
     */
    public String updateAppVersion() throws HttpException {
        // A GET with appId and appType=android fixed in the query; nothing about the installed
        // version is sent.
        String baseURL = "https://api.example/task/appUpdate?";
        baseURL += "appId=" + "YOUR_APP_ID";
        baseURL += "&appType=android";

        String result = httpManager.get(mContext, baseURL, null, null);
        Logger.e("xxx", "updateAppVersion output:" + result);
        return result;
    }

    /**
     * @param phone 用户手机
     * @return 文本
     * @throws HttpException
     */
    public String sendSms(String phone) throws HttpException {
        // Three steps are shared with getReceiveGold and goldDoubling. The method builds the JSON,
        // AES-encrypts it to Base64, then URL-encodes the result and sends it as the data query
        // value of a POST with no body.
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", phone);         //手机号
            // This overload fixes smsType to 2 and reads msgNo from ConstantUtil.getID() on each
            // call; the two-argument overload below leaves out smsType.
            json.put("smsType", "2");         //type 2
            json.put("msgNo", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The plain JSON is logged here before encryption; the encoded form is logged again under
        // the sendSms2 label.
        Logger.e("xxx", "sendSms input:" + json.toString());

        // The key is a literal shared by every encrypted call in this class. AES is symmetric, so
        // the receiving side has to decrypt with the same value.
        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY");

        try {
            // Base64 output can contain '+', '/' and '=', which have meaning in a query string. A
            // raw '+' would be read back as a space, so the text must be encoded before it goes
            // after data=.
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "sendSms2 input:" + input);

        // BXC_PRE_BASE_URL has no trailing slash, and every path appended to it in this class
        // starts with one, which gives a single slash at the join.
        String baseURL = BXC_PRE_BASE_URL + "/user/sendSms?data=" + input;

        // The one-argument post sends the URL alone, with no context and no body; the whole
        // payload is in the query.
        String result = httpManager.post(baseURL);

        Logger.e("xxx", "sendSms output:" + result);
        return result;
    }

    /**
     * @param userPhone         用户手机
     * @param type              类型，作为msgNo发送
     * @return 文本
     * @throws HttpException
     */
    public String sendSms(String userPhone, int type) throws HttpException {
        // Follows the same encrypt, encode and POST steps as the one-argument overload and differs
        // only in the JSON fields.
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", userPhone);
            // msgNo is the caller's int turned into text, for example type 3 gives "3", so it is
            // sent as a JSON string rather than a number.
            json.put("msgNo", String.valueOf(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms input:" + json.toString());

        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY");

        try {
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "sendSms2 input:" + input);

        String baseURL = BXC_PRE_BASE_URL + "/user/sendSms?data=" + input;

        String result = httpManager.post(baseURL);

        Logger.e("xxx", "sendSms output:" + result);
        return result;
    }

    /**
     * 注册
     *
     * @param userPhone         用户手机
     * @param userPassword      用户密码
     * @param userName          昵称
     * @param code              验证码
     * @param smsLsh            验证id
     * @param gender            性别
     * @param apkNo             apkNo
     * @param versionId         版本号
     * @return 文本
     * @throws HttpException
     */
    public String register(String userPhone, String userPassword, String userName, String code, String smsLsh, String gender, String apkNo, String versionId) throws HttpException {
        // Builds the phone-and-password registration body. It is sent as a JSON entity, not as the
        // encrypted data value that sendSms uses.
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
            json.put("userPhone", userPhone);
            json.put("userPassword", userPassword);
            json.put("smsLsh", smsLsh);
            json.put("code", code);
            json.put("versionId", versionId);
            json.put("apkNo", apkNo);
            json.put("gender", gender);
            // birthDay is always sent as an empty string and userPlat as "1"; the overload below
            // takes userPlat from the caller instead.
            json.put("birthDay", "");
            json.put("userPlat", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The JSON text becomes a UTF-8 StringEntity typed application/json; each JSON-body method
        // below repeats the same conversion.
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both register overloads post to this same path and differ only in the fields they put in
        // the body.
        String baseURL = BXC_PRE_BASE_URL + "/user/register";

        // This post overload takes the context, the entity and the content type, and every JSON
        // body in the class is sent through it.
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "register output:" + result);
        return result;
    }

    /**
     * 注册
     *
     * @param code              验证码
     * @param openId            openid
     * @param pid               pid
     * @param smsLsh            验证id
     * @param userName          昵称
     * @param userPhone         用户手机
     * @param userPlat          用户平台
     * @param versionId         版本号
     * @return 文本
     * @throws HttpException
     */
    public String register(String code, String openId, String pid, String smsLsh, String userName, String userPhone, String userPlat, int versionId) throws HttpException {
        // Both register overloads take eight arguments, and a call whose last argument is an int
        // resolves to this one. It posts a different set of fields: openId, pid, a userPlat chosen
        // by the caller, and an empty userUrl.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("openId", openId);
            json.put("pid", pid);
            json.put("smsLsh", smsLsh);
            json.put("userName", userName);
            json.put("userPhone", userPhone);
            json.put("userPlat", userPlat);
            // versionId is an int, so it is written as a JSON number, 218 rather than "218", while
            // the other overload sends a string.
            json.put("versionId", versionId);
            json.put("userUrl", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other overload, this one logs its input JSON before sending it.
        Logger.e("xxx", "register input:" + json.toString());

        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/user/register";

        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "register output:" + result);
        return result;
    }

    /**
     * @param userPhone         用户手机
     * @param passWord          用户密码
     * @return 文本
     * @throws HttpException
     */
    public String login2(String userPhone, String passWord) throws HttpException {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", userPhone);
            json.put("passWord", passWord);
            // appNo is always ZZApplication.platsign, not a value from the caller. The password
            // goes under the key passWord, with that capitalisation.
            json.put("appNo", ZZApplication.platsign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path differs from login's /user/phoneLogin: this method sends a password, and login
        // sends a code and smsLsh.
        String baseURL = BXC_PRE_BASE_URL + "/user/userPhoneLogin";
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "login2 output:" + result);
        return result;
    }

    /**
     * @param code              验证码
     * @param phone             手机
     * @param smsLsh            验证id
     * @return 文本
     * @throws HttpException
     */
    public String login(String code, String phone, String smsLsh) throws HttpException {
        // Unlike the other login methods, this one sends form-style RequestParams through the
        // three-argument post rather than a JSON entity. userPhone, code and smsLsh are passed
        // unchanged.
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("code", code);
        params.put("smsLsh", smsLsh);

        String baseURL = BXC_PRE_BASE_URL + "/user/phoneLogin";
        String result = httpManager.post(mContext, baseURL, params);
        Logger.e("xxx", "login output:" + result);
        return result;
    }

    /**
     * @param appNo             appNo
     * @param token             token
     * @param ymAppKey          一键登录appkey
     * @param versionId         版本号
     * @return 文本
     * @throws HttpException
     */
    public String quickLogin(String appNo, String token, String ymAppKey, String versionId) throws HttpException {
        // Only appNo, ymAppKey and versionId are logged; the token goes into the body but not into
        // the log.
        Logger.e("xxx", "quickLogin appNo:" + appNo);
        Logger.e("xxx", "quickLogin ymAppKey:" + ymAppKey);
        Logger.e("xxx", "quickLogin versionId:" + versionId);

        JSONObject json = new JSONObject();
        try {
            // The appNo argument is stored under the key apkNo, the same key the first register
            // overload uses.
            json.put("apkNo", appNo);
            json.put("token", token);
            json.put("ymAppKey", ymAppKey);
            json.put("versionId", versionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/user/quickLogin";
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "quickLogin output:" + result);
        return result;
    }

    /**
     * 获取用户数据
     *
     * @return 文本
     * @throws HttpException
     */
    public String getUserData() throws HttpException {
        // A POST that carries only the fixed path, with no body and no query values. getPaySpecs
        // and several list calls below have the same form.
        String baseURL = BXC_PRE_BASE_URL + "/user/getUserData";

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getUserData output:" + result);
        return result;
    }

    /**
     * 获取每日数据
     *
     * @return 文本
     * @throws HttpException
     */
    public String getVeryDayData(String type) throws HttpException {
        // type is appended to the query without URL encoding, so it must hold only characters that
        // are legal there; a value containing '&' or a space would change or break the query.
        String baseURL = BXC_PRE_BASE_URL + "/task/getVeryDayData?" + "type=" + type;

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getVeryDayData output:" + result);
        return result;
    }

    /**
     * 领取金币
     *
     * @param appPackage        应用名
     * @param receiveGold       领取的金币数
     * @param receiveType       领取的金币的类型
     * @param taskId            任务id
     * @return 文本
     * @throws HttpException
     */
    public String getReceiveGold(String appPackage, String receiveGold, String receiveType, String taskId) throws HttpException {
        // Encrypted and URL-encoded the same way as sendSms, and the JSON gets an onlyId read from
        // ConstantUtil.getID() on each call.
        JSONObject json = new JSONObject();
        try {
            json.put("appPackage", appPackage);
            // receiveGold and receiveType must be decimal integer strings such as "50", and they
            // are sent as JSON numbers. A non-numeric value throws NumberFormatException inside
            // the try, the catch only prints it, and every key after the failing one, down to
            // taskId and onlyId, is left out of the payload.
            json.put("receiveGold", Integer.parseInt(receiveGold));
            json.put("receiveType", Integer.parseInt(receiveType));
            json.put("taskId", taskId);
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getReceiveGold input:" + json.toString());

        // Uses the same literal key as sendSms, so the two must stay in step with each other and
        // with the decrypting side.
        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY");

        try {
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getReceiveGold2 input:" + input);
        // The encrypted, URL-encoded text is the only payload; the POST itself has no body.
        String baseURL = BXC_PRE_BASE_URL + "/task/getReceiveGold?data=" + input;

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getReceiveGold output:" + result);
        return result;
    }

    /**
     * 金币双倍
     *
     * @param receiveId        领取id
     * @return 文本
     * @throws HttpException
     */
    public String goldDoubling(String receiveId) throws HttpException {
        // receiveId is paired with an onlyId, then encrypted and URL-encoded exactly as in
        // getReceiveGold.
        JSONObject json = new JSONObject();
        try {
            json.put("receiveId", receiveId);
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "goldDoubling input:" + json.toString());

        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY");

        try {
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike getReceiveGold and sendSms, no log line is written here for the encoded input.
        String baseURL = BXC_PRE_BASE_URL + "/task/goldDoubling?data=" + input;

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "goldDoubling output:" + result);
        return result;
    }

    /**
     * 获取支付套餐
     *
     * @return 文本
     * @throws HttpException
     */
    public String getPaySpecs() throws HttpException {
        // This method and the two after it are bare POSTs: a fixed path with no body and no query
        // values.
        String baseURL = BXC_PRE_BASE_URL + "/pay/getPaySpecs";

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getPaySpecs output:" + result);
        return result;
    }

    /**
     * 获取提现
     *
     * @return 文本
     * @throws HttpException
     */
    public String getWithdrawalSpecs() throws HttpException {
        // This path is under /own/, while getPaySpecs and getPayTypeList use /pay/.
        String baseURL = BXC_PRE_BASE_URL + "/own/getWithdrawalSpecs";

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getWithdrawalSpecs output:" + result);
        return result;
    }

    /**
     * 获取支付方式
     *
     * @return 文本
     * @throws HttpException
     */
    public String getPayTypeList() throws HttpException {
        String baseURL = BXC_PRE_BASE_URL + "/pay/getPayTypeList";

        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getPayTypeList output:" + result);
        return result;
    }

    /**
     * @param userName          会员昵称
     * @param gender            性别
     * @param birthDay            生日
     * @param userUrl            头像
     * @return 文本
     * @throws HttpException
     */
    public String updateUserData(String userName, String gender, String birthDay, String userUrl) throws HttpException {
        // A null argument leaves its key out of the body, because JSONObject.put with a null value
        // removes that mapping. An empty string is sent as an empty value, so callers pick between
        // the two on purpose.
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
            json.put("gender", gender);
            json.put("birthDay", birthDay);
            json.put("userUrl", userUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "updateUserData input:" + json.toString());
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/user/updateUserData";
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "updateUserData output:" + result);
        return result;
    }

    /**
     * @param passWord           密码
     * @return 文本
     * @throws HttpException
     */
    public String updatePwd(String passWord) throws HttpException {
        // The body holds only the passWord key; unlike forgotPasswordWithoutLogin, no phone, code
        // or smsLsh is sent with it.
        JSONObject json = new JSONObject();
        try {
            json.put("passWord", passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/user/updatePwd";
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "updatePwd output:" + result);
        return result;
    }

    /**
     * 获取轮播图列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getBannerList() throws HttpException {
        // apkNo comes from ZZApplication.platsign and is appended without encoding to the query of
        // a bodyless POST.
        String baseURL = BXC_PRE_BASE_URL + "/config/getBannerList?";
        baseURL += "apkNo=" + ZZApplication.platsign;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getBannerList output:" + result);
        return result;
    }

    /**
     * 获取提现列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getWithdrawalList(int pageNum, int pageSize) throws HttpException {
        // pageNum and pageSize are ints, so their decimal text needs no URL encoding; the other
        // paged list methods below build the same query.
        String baseURL = BXC_PRE_BASE_URL + "/own/getWithdrawalList?";
        baseURL += "pageNum=" + pageNum;
        baseURL += "&pageSize=" + pageSize;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getWithdrawalList output:" + result);
        return result;
    }

    /**
     * @param accountName               账户名
     * @param accountNumber             账号
     * @param specsId                   id
     * @param withdrawalType            提现类型
     * @return 文本
     * @throws HttpException
     */
    public String withdrawalApply(String accountName, String accountNumber, String specsId,
                                  String withdrawalType) throws HttpException {
        // Sent as a JSON body with an onlyId from ConstantUtil.getID(), and not AES-wrapped as
        // getReceiveGold is.
        JSONObject json = new JSONObject();
        try {
            json.put("specsId", specsId);
            json.put("withdrawalType", withdrawalType);
            json.put("accountNumber", accountNumber);
            json.put("accountName", accountName);
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "withdrawalApply input:" + json.toString());
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed request throws HttpException out of this method, so the caller gets an
        // exception rather than a null result.
        String baseURL = BXC_PRE_BASE_URL + "/own/withdrawalApply";
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "withdrawalApply output:" + result);
        return result;
    }

    /**
     * 获取团队
     *
     * @return 文本
     * @throws HttpException
     */
    public String getMyTeam(int pageNum, int pageSize) throws HttpException {
        // Paged with pageNum and pageSize in the query, like getWithdrawalList, through a bodyless
        // POST.
        String baseURL = BXC_PRE_BASE_URL + "/own/getMyTeam?";
        baseURL += "pageNum=" + pageNum;
        baseURL += "&pageSize=" + pageSize;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getWithdrawalList output:" + result);
        return result;
    }

    /**
     * 获取团队收益列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getTeamProfitList() throws HttpException {
        // Sends no paging values, unlike the list calls around it, and the path is under /task/
        // rather than /own/.
        String baseURL = BXC_PRE_BASE_URL + "/task/getTeamProfitList";
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getTeamProfitList output:" + result);
        return result;
    }

    /**
     * 获取推荐奖励列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getRecommendRewardList(int pageNum, int pageSize) throws HttpException {
        String baseURL = BXC_PRE_BASE_URL + "/own/getRecommendRewardList?";
        baseURL += "pageNum=" + pageNum;
        baseURL += "&pageSize=" + pageSize;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getRecommendRewardList output:" + result);
        return result;
    }

    /**
     * 获取任务列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getRecommendTaskList(int pageNum, int pageSize) throws HttpException {
        String baseURL = BXC_PRE_BASE_URL + "/own/getRecommendTaskList?";
        baseURL += "pageNum=" + pageNum;
        baseURL += "&pageSize=" + pageSize;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getRecommendTaskList output:" + result);
        return result;
    }

    /**
     * 获取用户消息列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getUserNewsList(int pageNum, int pageSize) throws HttpException {
        String baseURL = BXC_PRE_BASE_URL + "/own/getUserNewsList?";
        baseURL += "pageNum=" + pageNum;
        baseURL += "&pageSize=" + pageSize;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getUserNewsList output:" + result);
        return result;
    }

    /**
     * 获取首页任务类型列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getHomeTaskTypeList() throws HttpException {
        // Another POST with only a fixed path under /task/ and no paging values.
        String baseURL = BXC_PRE_BASE_URL + "/task/getHomeTaskTypeList";
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getHomeTaskTypeList output:" + result);
        return result;
    }

    /**
     * 获取下载任务列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getDownloadTaskList(int pageNum, int pageSize) throws HttpException {
        // Uses the same paging query as the /own/ lists, but its path is under /task/, so the
        // prefix differs from call to call.
        String baseURL = BXC_PRE_BASE_URL + "/task/getDownloadTaskList?";
        baseURL += "pageNum=" + pageNum;
        baseURL += "&pageSize=" + pageSize;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getDownloadTaskList output:" + result);
        return result;
    }

    /**
     * 获取金币兑换列表
     *
     * @return 文本
     * @throws HttpException
     */
    public String getGoldSpecsExchangeList() throws HttpException {
        // This call and getGoldSpecs below send no values at all, only the fixed path.
        String baseURL = BXC_PRE_BASE_URL + "/own/getGoldSpecsExchangeList";
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getGoldSpecsExchangeList output:" + result);
        return result;
    }

    /**
     * 获取金币套餐
     *
     * @return 文本
     * @throws HttpException
     */
    public String getGoldSpecs() throws HttpException {
        String baseURL = BXC_PRE_BASE_URL + "/own/getGoldSpecs";
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "getGoldSpecs output:" + result);
        return result;
    }

    /**
     * 金币套餐兑换
     *
     * @return 文本
     * @throws HttpException
     */
    public String goldSpecsExchange(String specsId) throws HttpException {
        String baseURL = BXC_PRE_BASE_URL + "/own/goldSpecsExchange?";
        // specsId is appended without URL encoding, so it must hold only characters legal in a
        // query; this request has no JSON or encrypted form.
        baseURL += "specsId=" + specsId;
        String result = httpManager.post(baseURL);
        Logger.e("xxx", "goldSpecsExchange output:" + result);
        return result;
    }

    /**
     * 重置密码
     *
     * @param phone             手机
     * @param newPwd            新密码
     * @param code              验证码
     * @param smsLsh            验证id
     * @return 文本
     * @throws HttpException
     */
    public String forgotPasswordWithoutLogin(String phone, String newPwd, String code, String smsLsh) throws HttpException {
        // The new password goes under newPassword, not the passWord key that updatePwd and login2
        // use, and appNo is again ZZApplication.platsign.
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", phone);
            json.put("newPassword", newPwd);
            json.put("smsLsh", smsLsh);
            json.put("code", code);
            json.put("appNo", ZZApplication.platsign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/user/resetPwd";
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "forgotPasswordWithoutLogin output:" + result);
        return result;
    }

    /**
     * 发起支付，请求失败时返回null
     *
     * @param specsId        id
     * @param configId       支付配置id
     * @param body           商品描述
     * @param returnUrl      返回地址
     * @return 文本
     */
    public String startPay(String specsId, String configId, String body, String returnUrl) {
        // The package, configuration, description and return address come from the caller. thirdNo
        // is ZZApplication.qudao, the same value getAppAd puts in its switch key.
        JSONObject json = new JSONObject();
        try {
            json.put("specsId", specsId);
            json.put("configId", configId);
            json.put("body", body);
            json.put("returnUrl", returnUrl);
            json.put("thirdNo", ZZApplication.qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "startPay input:" + json.toString());
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/pay/unifiedOrder";
        // Starts as null, so an HttpException that is caught below leaves null for the caller, who
        // has to test for it before parsing.
        String result = null;
        try {
            // Because any HttpException is caught here, startPay declares no checked exception.
            result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "startPay output:" + result);
        return result;
    }

    /**
     * 销户，请求失败时返回空字符串
     *
     * @param phone        手机号
     * @return 文本
     */
    public String removeAccount(String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "removeAccount input:" + json.toString());
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/user/removeAccount";
        // Left unassigned here; the compiler accepts this because both the try and the catch
        // assign it before it is read.
        String result;
        try {
            result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
            // On failure this method returns an empty string, while startPay and queryOrder return
            // null, so each caller has to test for its own sentinel.
            result = "";
        }

        Logger.e("xxx", "removeAccount output:" + result);
        return result;
    }

    /**
     * 查询订单，请求失败时返回null
     *
     * @param outTradeNo        订单号
     * @return 文本
     */
    public String queryOrder(String outTradeNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("outTradeNo", outTradeNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "queryOrder input:" + json.toString());
        String input = json.toString();
        // Declared before the entity so that a caught HttpException below leaves it null.
        String result = null;

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/pay/queryOrder";
        try {
            result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "queryOrder output:" + result);
        return result;
    }

    /**
     * 提交反馈
     *
     * @param pics        图片
     * @param text        文本
     * @return 文本
     * @throws HttpException
     */
    public String submitOpinionFeedback(String pics, String text) throws HttpException {
        JSONObject json = new JSONObject();
        try {
            // pics is sent as one string under opinionUrl, so if there are several images the
            // caller has to join them into that string first.
            json.put("opinionUrl", pics);
            json.put("opinionContent", text);
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "submitOpinionFeedback input:" + json.toString());
        String input = json.toString();

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseURL = BXC_PRE_BASE_URL + "/own/submitOpinionFeedback";
        // The feedback is sent as a JSON entity that includes an onlyId from ConstantUtil.getID();
        // an HttpException propagates to the caller.
        String result = httpManager.post(mContext, baseURL, stringEntity, CONTENT_TYPE);

        Logger.e("xxx", "submitOpinionFeedback output:" + result);
        return result;
    }

    /**
     * @param inputUrl           地址
     * @param type              类型
     * @param prompt             绘制
     * @param tencentTypeList            绘画风格
     * @param textImg            是否包含文字
     * @return 文本
     * @throws HttpException
     */
    public String tencentAiImageToImage(String inputUrl, String type, String prompt, List<String> tencentTypeList, String textImg) throws HttpException {
        JSONObject json = new JSONObject();
        // Builds the inside of a JSON array: each entry is quoted and escaped by JSONObject.quote,
        // then followed by a comma.
        StringBuffer sb = new StringBuffer();
        for (String s : tencentTypeList) {
            sb.append(JSONObject.quote(s) + ",");
        }
        String imageStyle = sb.toString();
        // Drops the final comma. For entries a and b the buffer holds "a","b", with a comma after
        // it, and the trim leaves "a","b". An empty list leaves an empty string, so the body
        // carries an empty array.
        if (imageStyle.length() > 0) {
            imageStyle = imageStyle.substring(0, imageStyle.length() - 1);
        }

        // Both values are fixed: imageLogoAdd is always the string "0", and the response image
        // type is always url.
        String imageLogoAdd = "0";
        String rspImgType = "url";

        StringEntity stringEntity = null;
        try {
            // The body is assembled by hand so that imageStyle can be inserted as a raw array.
            // Each value from the caller goes through JSONObject.quote, which adds the quotes and
            // escapes quotes, backslashes and control characters, so a prompt containing them
            // still gives valid JSON. type is sent as the string value of strength, and inputImage
            // is always empty.
            String input = "{  \"imageLogoAdd\": \"" + imageLogoAdd + "\",  \"imageResultConfig\": " + JSONObject.quote(textImg) + ",\n" +
                    "  \"imageRspImgType\": \"" + rspImgType + "\",\n" +
                    "  \"imageStyle\": [\n" +
                    imageStyle +
                    "  ],\n" +
                    "  \"inputImage\": \"\",\n" +
                    "  \"inputUrl\": " + JSONObject.quote(inputUrl) + ",\n" +
                    "  \"strength\": " + JSONObject.quote(type) + ",\n" +
                    "  \"text\": " + JSONObject.quote(prompt) + "\n" +
                    "}";
            // The final JSON text is logged before it is wrapped in the entity, so a malformed
            // body can be inspected from the log.
            Logger.e("xxx", "tencentAiImageToImage last input:" + input);
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted as a UTF-8 JSON body to a path under the main API base.
        String baseURL = BXC_PRE_BASE_URL + "/chatgpt/tencentAiImageToImageLS";
        String result = httpManager.post(mContext, baseURL, stringEntity,
                CONTENT_TYPE);
        Logger.e("xxx", "tencentAiImageToImage output:" + result);
        return result;
    }

    /**
     * @param inputUrl          地址
     * @param algoType            算法类型
     * @return 文本
     * @throws HttpException
     */
    public String aliGenerateHumanAnimeStyleReq(String inputUrl, String algoType) throws HttpException {
        // Unlike every other POST in this class, this one goes to its own image host rather than
        // BXC_PRE_BASE_URL.
        String url = "https://image.example/image/aliGenerateHumanAnimeStyle";
        Logger.e("xxx", "aliEnhanceImageColor url input:" + url);
        JSONObject json = new JSONObject();
        try {
            // plat is ZZApplication.platsign and action is fixed, so only imageURL and algoType
            // change from call to call.
            json.put("plat", ZZApplication.platsign);
            json.put("imageURL", inputUrl);
            json.put("algoType", algoType);
            json.put("action", "GenerateHumanAnimeStyle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "aliEnhanceImageColor input:" + json.toString());
        String in = json.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(in, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent with the same content-type argument as the other JSON posts; HttpException
        // propagates to the caller.
        String result = httpManager.post(mContext, url, stringEntity,
                CONTENT_TYPE);
        Logger.e("xxx", "aliEnhanceImageColor output:" + result);
        return result;
    }
}
