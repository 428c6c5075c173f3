/*
 * Declares the server's HTTP endpoints as Retrofit methods, each returning an RxJava Observable
 * that issues a POST when subscribed. Most methods send their arguments as form fields named by
 * @Field, in parameter order. A few take a caller-built RequestBody that is sent unchanged, and
 * one takes its URL per call. Paths start with a slash, so Retrofit resolves them against the host
 * of BASE_SERVER_URL and drops any path part of that base. Observable<String> results arrive as
 * raw response text through the scalars converter, while entity types are parsed from JSON by
 * Gson.
 */
package com.eldelio.realtime.api;

import com.eldelio.realtime.entity.AbStatusVestentity;
import com.eldelio.realtime.entity.Alipayentity;
import com.eldelio.realtime.entity.AllRedFlagentity;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.Contactentity;
import com.eldelio.realtime.entity.FriendBean;
import com.eldelio.realtime.entity.FriendStatusentity;
import com.eldelio.realtime.entity.Friendlocationentity;
import com.eldelio.realtime.entity.Lifestateentity;
import com.eldelio.realtime.entity.LocationBean;
import com.eldelio.realtime.entity.Loginentity;
import com.eldelio.realtime.entity.MemberPricessBean;
import com.eldelio.realtime.entity.MessageBean;
import com.eldelio.realtime.entity.MessageNumBean;
import com.eldelio.realtime.entity.MyRedFlagentity;
import com.eldelio.realtime.entity.MyStatusentity;
import com.eldelio.realtime.entity.Refundentity;
import com.eldelio.realtime.entity.RequestFriend;
import com.eldelio.realtime.entity.Uidentity;
import com.eldelio.realtime.entity.UserInfoentity;
import com.eldelio.realtime.entity.Versionentity;
import com.eldelio.realtime.entity.Vistorentity;
import com.eldelio.realtime.entity.Wxplyentity;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * API接口
 * 封装通用的HTTP请求方法
 */

public interface ApiService {

    @FormUrlEncoded
    @POST("/Weituyun/Salewxcode/getkefuWx")
    Observable<Contactentity> getCode(@Field("joinType") String joinType);

    /**
     * Differs from getCode above only by letter case. Sends joinType, phone and jiaMi as three
     * form fields, and the result is parsed as Codeentity.
     */
    @FormUrlEncoded
    @POST("/Publicapi/User/sendCode")
    Observable<Codeentity> getcode(
            @Field("joinType") String joinType,
            @Field("phone") String phone,
            @Field("jiaMi") String jiaMi);

    @FormUrlEncoded
    @POST("/Publicapi/User/codeRegister")
    Observable<Loginentity> login(@Field("phone") String phone,
                                  @Field("codeNum") String codeNum,
                                  @Field("appStore") String appStore,
                                  @Field("facilityNum") String facilityNum,
                                  @Field("joinType") String joinType,
                                  @Field("operatingSystem") String operatingSystem,
                                  @Field("networkingWay") String networkingWay,
                                  @Field("resolutionRatio") String resolutionRatio,
                                  @Field("appversionNum") String appversionNum,
                                  @Field("laiyuan") String laiyuan,
                                  @Field("facilityName") String facilityName,
                                  @Field("downloadSource") String downloadSource,
                                  @Field("OAID") String OAID,
                                  @Field("serial") String serial,
                                  @Field("jiaMi") String jiaMi);


    /**
     * A token-only call whose reply is mapped to the shared Codeentity shape, as are many of the
     * write-style calls below.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/recoverImg")
    Observable<Codeentity> recoverImg(@Field("userToken") String userToken);

    /**
     * Sends the same single userToken field, but Gson maps the reply onto MyStatusentity.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getMyStatus")
    Observable<MyStatusentity> getMyStatus(@Field("userToken") String userToken);

    /**
     * A token-only POST under the Positioning path; the result is parsed as Codeentity.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/dingweiCancellation")
    Observable<Codeentity> dingweiCancellation(@Field("userToken") String userToken);


    /**
     * Sends eight form fields. Coordinates, time and ip travel as Strings, so the server receives
     * exactly the text the caller formatted.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/addPositionInfo")
    Observable<RequestFriend> addLocation(@Field("userToken") String userToken,
                                          @Field("longitude") String longitude,
                                          @Field("latitude") String latitude,
                                          @Field("placeName") String placeName,
                                          @Field("addTime") String addTime,
                                          @Field("equipNum") String equipNum,
                                          @Field("positionway") String positionway,
                                          @Field("ip") String ip);

    /**
     * Form-encoded variant that sends userToken=<token> as application/x-www-form-urlencoded.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/queryPositionRecord")
    Observable<LocationBean> getMeLocation(@Field("userToken") String userToken);

    /**
     * An overload on the same path that posts a caller-built body as is, using whatever media type
     * the RequestBody declares. Both overloads parse the reply into LocationBean.
     */
    @POST("/Newtool/Positioning/queryPositionRecord")
    Observable<LocationBean> getMeLocation(@Body RequestBody body);


    /**
     * Returns the raw response text unparsed, because String results go through the scalars
     * converter before Gson is consulted.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getImage")
    Observable<String> getImage(@Field("userToken") String userToken,
                                @Field("type") String type,
                                @Field("gender") String gender);

    /**
     * Returns raw text, so the caller must parse the body itself.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/redFlagMsg")
    Observable<String> redFlagMsg(@Field("userToken") String userToken);


    /**
     * Sends two fields, userToken and beinvitedUid; the reply is parsed as RequestFriend.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/deleteFriend")
    Observable<RequestFriend> deleteFriend(@Field("userToken") String userToken,
                                           @Field("beinvitedUid") String beinvitedUid);

    /**
     * Adds nickname to the same pair of fields that deleteFriend sends.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/editFriendInfo")
    Observable<RequestFriend> updateFriend(@Field("userToken") String userToken,
                                           @Field("beinvitedUid") String beinvitedUid,
                                           @Field("nickname") String nickname);

    /**
     * Identifies the other party by beinvitedPhone rather than by a uid, and also sends
     * friendGroup.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/requestTwoFriend")
    Observable<RequestFriend> requestFriend(@Field("userToken") String userToken,
                                            @Field("beinvitedPhone") String beinvitedPhone,
                                            @Field("friendGroup") String friendGroup);

    /**
     * Sends four fields. messageid, state and display are all Strings, so their accepted values
     * are not checked on this side.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/agreeApply")
    Observable<RequestFriend> agreeApply(@Field("userToken") String userToken,
                                         @Field("messageid") String messageid,
                                         @Field("state") String state,
                                         @Field("display") String display);

    /**
     * A token-only call; the reply is mapped onto MessageBean.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/myMessage")
    Observable<MessageBean> getMessageList(@Field("userToken") String userToken);

    /**
     * A token-only call; the reply is mapped onto MessageNumBean.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/getMessageNumContent")
    Observable<MessageNumBean> getMessageNum(@Field("userToken") String userToken);


    /**
     * Posts userToken and messageid; the reply is parsed as Codeentity.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/delectAlerts")
    Observable<Codeentity> deletenews(@Field("userToken") String userToken,
                                      @Field("messageid") String messageid);

    /**
     * A token-only call; the reply is mapped onto FriendBean.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/friendTwoList")
    Observable<FriendBean> getFriendList(@Field("userToken") String userToken);

    /**
     * The key here is friendid, not the beinvitedUid used by the Positioning friend calls.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/switchFriendsStatus")
    Observable<Codeentity> switchFriendsStatus(@Field("userToken") String userToken,
                                               @Field("friendid") String friendid,
                                               @Field("display") String display);

    /**
     * Posts a raw body unchanged, so the caller builds both the content and the media type. The
     * reply is parsed as Alipayentity.
     */
    @POST("/Publicapi/Payzfb/createOrder")
    Observable<Alipayentity> alipay(@Body RequestBody body);

    /**
     * Follows the same raw-body pattern as alipay on a separate path, with the reply parsed as
     * Wxplyentity.
     */
    @POST("/Publicapi/Paywx/createOrder")
    Observable<Wxplyentity> addPreTradingRecord(@Body RequestBody body);


    /**
     * Sends three fields, joinType, appStore and userToken; the reply is mapped onto
     * MemberPricessBean.
     */
    @FormUrlEncoded
    @POST("/Publicapi/Goods/getGoosInfo")
    Observable<MemberPricessBean> getPrices(@Field("joinType") String joinType,
                                            @Field("appStore") String appStore,
                                            @Field("userToken") String userToken);


    /**
     * Uses the same path as getImage but omits gender, and parses the reply into Lifestateentity
     * instead of returning it as text.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getImage")
    Observable<Lifestateentity> getstate(@Field("userToken") String userToken,
                                         @Field("type") String type);


    @FormUrlEncoded
    @POST
    Observable<String> getparm(@Url String url,
                               @Field("jiaMi") String jiaMi,
                               @Field("parm") String parm);


    /**
     * Sends isShowLife as a String; the result is parsed as Codeentity.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/setShowLife")
    Observable<Codeentity> setstatetypt(@Field("userToken") String userToken,
                                        @Field("isShowLife") String isShowLife);

    /**
     * isMember is an int converted to its decimal text, so 1 is sent as isMember=1. headTmg is
     * sent as spelled.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/setHeaderImg")
    Observable<Codeentity> setHeaderImg(@Field("userToken") String userToken,
                                        @Field("headTmg") String headTmg,
                                        @Field("isMember") int isMember);

    /**
     * Sends userToken and joinType; the reply is mapped onto UserInfoentity.
     */
    @FormUrlEncoded
    @POST("/Newtool/Wtypro/obtainUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken,
                                           @Field("joinType") String joinType);


    /**
     * Sends five form fields, title, address, latitude and longitude alongside the token, all as
     * Strings.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/addRedFlag")
    Observable<Codeentity> addfencing(@Field("userToken") String userToken,
                                      @Field("title") String title,
                                      @Field("address") String address,
                                      @Field("latitude") String latitude,
                                      @Field("longitude") String longitude);

    /**
     * A token-only call; the reply is mapped onto MyRedFlagentity.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getMyRedFlag")
    Observable<MyRedFlagentity> getfencing(@Field("userToken") String userToken);

    /**
     * Has the same token-only shape, with the reply parsed into AllRedFlagentity.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getAllRedFlag")
    Observable<AllRedFlagentity> getAllRedFlag(@Field("userToken") String userToken);


    /**
     * Keyed by joinType only, with no user token; the reply is parsed as Versionentity.
     */
    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/getSoftware")
    Observable<Versionentity> getversion(@Field("joinType") String joinType);

    /**
     * Posts versionNumber, updateContent and joinType and returns the raw reply text.
     */
    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/updateVersion")
    Observable<String> setversion(@Field("versionNumber") String versionNumber,
                                  @Field("updateContent") String updateContent,
                                  @Field("joinType") String joinType);


    /**
     * A token-only call; the reply is mapped onto Friendlocationentity.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/friendListPlace")
    Observable<Friendlocationentity> friendListPlace(@Field("userToken") String userToken);

    /**
     * A token-only call; the reply is mapped onto FriendStatusentity.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getFriendStatus")
    Observable<FriendStatusentity> getFriendStatus(@Field("userToken") String userToken);

    /**
     * A token-only call; the reply is mapped onto Vistorentity.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getVistor")
    Observable<Vistorentity> getVistor(@Field("userToken") String userToken);

    /**
     * Sends another user's uid alongside the token.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/addVistor")
    Observable<Codeentity> addVistor(@Field("userToken") String userToken,
                                     @Field("uid") String uid);


    /**
     * Sends six fields. money travels as text, so the caller decides its formatting.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/submitApplyRefund")
    Observable<Codeentity> submitApplyRefund(@Field("userToken") String userToken,
                                             @Field("refundclassify") String refundclassify,
                                             @Field("accountPhone") String accountPhone,
                                             @Field("money") String money,
                                             @Field("reason") String reason,
                                             @Field("secondaryImages") String secondaryImages);

    /**
     * Sends userToken and joinType; the reply is mapped onto Refundentity.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/applyRefundList")
    Observable<Refundentity> applyRefundList(@Field("userToken") String userToken,
                                             @Field("joinType") String joinType);

    /**
     * A token-only call that returns the raw reply text.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/getLogoImg")
    Observable<String> getLogoImg(@Field("userToken") String userToken);


    /**
     * Mirrors login's device fields but replaces phone and codeNum with access_token, and jiaMi
     * with type, for fourteen fields in total.
     */
    @FormUrlEncoded
    @POST("/Publicapi/User/quickLogin")
    Observable<Loginentity> quickLogin(@Field("access_token") String access_token,
                                       @Field("appStore") String appStore,
                                       @Field("facilityNum") String facilityNum,
                                       @Field("joinType") String joinType,
                                       @Field("operatingSystem") String operatingSystem,
                                       @Field("networkingWay") String networkingWay,
                                       @Field("resolutionRatio") String resolutionRatio,
                                       @Field("appversionNum") String appversionNum,
                                       @Field("laiyuan") String laiyuan,
                                       @Field("facilityName") String facilityName,
                                       @Field("downloadSource") String downloadSource,
                                       @Field("OAID") String OAID,
                                       @Field("serial") String serial,
                                       @Field("type") String type);


    /**
     * A raw-body call with no form encoding, so the body's media type comes from the caller's
     * RequestBody.
     */
    @POST("/apis/Weiwei/addOrUpdateUserStatus")
    Observable<Codeentity> addOrUpdateUserStatus(@Body RequestBody body);

    /**
     * Sends userToken, joinType and phone; the reply is parsed as Uidentity.
     */
    @FormUrlEncoded
    @POST("/Publicapi/User/getUid")
    Observable<Uidentity> getUid(@Field("userToken") String userToken,
                                 @Field("joinType") String joinType,
                                 @Field("phone") String phone);

    /**
     * Sends fourteen fields keyed by userID rather than userToken, and returns the raw reply text.
     */
    @FormUrlEncoded
    @POST("/Newtool/Log/addOpenNewAPP")
    Observable<String> addOpenAPP(@Field("userID") String userID,
                                  @Field("appStore") String appStore,
                                  @Field("status") String status,
                                  @Field("sourceName") String sourceName,
                                  @Field("source") String source,
                                  @Field("version") String version,
                                  @Field("ip") String ip,
                                  @Field("model") String model,
                                  @Field("equipmentNo") String equipmentNo,
                                  @Field("operatingSystem") String operatingSystem,
                                  @Field("networkingWay") String networkingWay,
                                  @Field("resolutionRatio") String resolutionRatio,
                                  @Field("OAID") String OAID,
                                  @Field("serial") String serial);


    /**
     * locationlist is a single String field, encoded as one form value whatever it contains. The
     * reply is raw text.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/moreNewPositionInfo")
    Observable<String> addLocationlist(@Field("userToken") String userToken,
                                       @Field("locationlist") String locationlist,
                                       @Field("equipNum") String equipNum);

    /**
     * Sends nickname and headTmg together with the token.
     */
    @FormUrlEncoded
    @POST("/Newtool/User/editUserName")
    Observable<Codeentity> editUserName(@Field("userToken") String userToken,
                                        @Field("nickname") String nickname,
                                        @Field("headTmg") String headTmg);

    /**
     * Sends content and a single resourceUrl1 field.
     */
    @FormUrlEncoded
    @POST("/Newtool/User/addSuggestions")
    Observable<Codeentity> addSuggestions(@Field("userToken") String userToken,
                                          @Field("content") String content,
                                          @Field("resourceUrl1") String resourceUrl1);

    /**
     * Only the token is sent; no other identifier accompanies it.
     */
    @FormUrlEncoded
    @POST("/apis/Weiwei/removeRedFlag")
    Observable<Codeentity> delWeilan(@Field("userToken") String userToken);

    /**
     * A token-only call; the reply is parsed as Codeentity.
     */
    @FormUrlEncoded
    @POST("/Publicapi/User/addUserShiyong")
    Observable<Codeentity> maketryOuts(@Field("userToken") String userToken);


    /**
     * Needs no user token. It sends joinType, version and downloadSource, and the reply is parsed
     * into AbStatusVestentity.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vestbag/abStatusVest")
    Observable<AbStatusVestentity> abStatusVest(@Field("joinType") String joinType,
                                                @Field("version") String version,
                                                @Field("downloadSource") String downloadSource);


    /**
     * A token-only call, yet the reply is parsed as RequestFriend.
     */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/doSendMssage")
    Observable<RequestFriend> sendSOS(@Field("userToken") String userToken);

}
