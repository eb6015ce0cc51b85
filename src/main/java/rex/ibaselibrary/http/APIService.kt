/*
 * Declares the Retrofit interface the app uses to reach its backend. Each abstract method maps one
 * endpoint path, resolved against Constants.BASE_URL, and returns a LiveDataCall around an
 * ApiResponse of a typed payload. The companion get() builds the stack every call passes through:
 * TokenInterceptor, then body logging, then Retrofit with the LiveData call adapter and Gson.
 * Parameters travel three ways: @Query on GETs, @Field on @FormUrlEncoded POSTs, and a
 * caller-built RequestBody on JSON POSTs that pin their Content-Type and Accept headers. Several
 * paths are declared more than once with different parameters or result types, among them
 * user/query, user/contact/list, transit/list and transit/detail.
 */
package rex.ibaselibrary.http

import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import rex.ibaselibrary.curr_pro_unique.bean.AhtuFaceidOrder
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.AuthCarBaseList
import rex.ibaselibrary.curr_pro_unique.bean.AuthData
import rex.ibaselibrary.curr_pro_unique.bean.BannerVO
import rex.ibaselibrary.curr_pro_unique.bean.BillDetail
import rex.ibaselibrary.curr_pro_unique.bean.CallHealthInfo
import rex.ibaselibrary.curr_pro_unique.bean.CarDetail
import rex.ibaselibrary.curr_pro_unique.bean.CarInTransit
import rex.ibaselibrary.curr_pro_unique.bean.CashOutType
import rex.ibaselibrary.curr_pro_unique.bean.CategoryName
import rex.ibaselibrary.curr_pro_unique.bean.ChatTip
import rex.ibaselibrary.curr_pro_unique.bean.CheckUpdateBean
import rex.ibaselibrary.curr_pro_unique.bean.ChooseResult
import rex.ibaselibrary.curr_pro_unique.bean.CityInfo2021
import rex.ibaselibrary.curr_pro_unique.bean.ConsignorDetail
import rex.ibaselibrary.curr_pro_unique.bean.ContactCar
import rex.ibaselibrary.curr_pro_unique.bean.ContactCarTruckList
import rex.ibaselibrary.curr_pro_unique.bean.ContactGuest
import rex.ibaselibrary.curr_pro_unique.bean.ContactedListBean
import rex.ibaselibrary.curr_pro_unique.bean.FangyiOcrResult
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.curr_pro_unique.bean.GoodsDetail
import rex.ibaselibrary.curr_pro_unique.bean.InvoiceAddress
import rex.ibaselibrary.curr_pro_unique.bean.InvoiceResult
import rex.ibaselibrary.curr_pro_unique.bean.MactchCar
import rex.ibaselibrary.curr_pro_unique.bean.Notice
import rex.ibaselibrary.curr_pro_unique.bean.OcrOrder
import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail
import rex.ibaselibrary.curr_pro_unique.bean.OfferListCargo
import rex.ibaselibrary.curr_pro_unique.bean.OfferListGuest
import rex.ibaselibrary.curr_pro_unique.bean.OrderDetailV2
import rex.ibaselibrary.curr_pro_unique.bean.OtherPerson
import rex.ibaselibrary.curr_pro_unique.bean.PubResult
import rex.ibaselibrary.curr_pro_unique.bean.Route
import rex.ibaselibrary.curr_pro_unique.bean.SearchGuest
import rex.ibaselibrary.curr_pro_unique.bean.ToInvoice
import rex.ibaselibrary.curr_pro_unique.bean.UpLoadResponse
import rex.ibaselibrary.curr_pro_unique.bean.User
import rex.ibaselibrary.curr_pro_unique.bean.UserCenter
import rex.ibaselibrary.curr_pro_unique.bean.UserData
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.calladapter.LiveDataCall
import rex.ibaselibrary.http.calladapter.LiveDataCallAdapterFactory

/**
 * 网络访问 service
 *
 */
interface APIService {
    /**
     * Holds the only concrete code in the interface, so callers obtain an implementation with
     * APIService.get() and need no separate holder. Nothing here is cached, because no field keeps
     * the client or the proxy. Every get() call therefore creates its own OkHttpClient with its
     * own connection pool and its own Retrofit proxy. Two instances from separate calls share no
     * connections, and changes to the interceptor chain below affect only instances created after
     * the change.
     */
    companion object {
        /**
         * Builds the proxy in a single pass, and the order of the steps matters. OkHttp runs
         * application interceptors in the order they were added. Retrofit resolves every relative
         * path here, such as sms/send or transit/{transitId}/deliver/status after substitution,
         * against the base URL given to the builder. If the base URL has a path segment ending in
         * a slash, sms/send is appended after that segment rather than replacing it.
         */
        fun get(): APIService {
            // Only the connect timeout is raised, to 60 seconds. Read and write timeouts keep
            // OkHttp's default of 10 seconds each, and the whole-call timeout stays disabled. A
            // slow upload through uploadImage or a slow server response can therefore still fail
            // at the read or write stage, even though the connection itself was opened in time.
            val builder = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
            // Added first, so it receives each request exactly as Retrofit built it. It then hands
            // a copy carrying the os, token and time headers on to the logging interceptor. If the
            // two addInterceptor calls were swapped, the log would show requests without those
            // headers, even though the headers would still be sent.
            builder.addInterceptor(TokenInterceptor)
            // Every line the interceptor produces goes to HttpLogger, which URL-decodes it before
            // writing to Logcat. Percent escapes in query strings and in the bodies of the
            // @FormUrlEncoded methods therefore appear as readable characters in the log.
            val interceptor = HttpLoggingInterceptor(HttpLogger)
            // BODY is the most verbose level: request and response lines, headers and text bodies
            // are all logged. Large text payloads such as the base64 JSON sent to saveHealthImage,
            // or long list responses, are written out in full. To do this, the interceptor buffers
            // each response body in memory before the caller reads it.
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            // Masks only the value of the token header in log output. The request itself still
            // carries the real value, and the os and time headers are printed unchanged.
            interceptor.redactHeader("token")
            // As an application interceptor it logs each call once, in the form the app built it.
            // It runs before OkHttp adds network-layer headers such as Host or Accept-Encoding. It
            // sees the response after transparent gzip decoding, so logged bodies are plain text
            // rather than compressed bytes.
            builder.addInterceptor(interceptor)
            // Retrofit requires the base URL to end in a slash and throws when building if it does
            // not. LiveDataCallAdapterFactory is what lets the methods return LiveDataCall instead
            // of Retrofit's Call. Gson, with default settings, matches JSON keys to fields by name
            // and ignores unknown keys. RequestBody and MultipartBody.Part parameters bypass Gson
            // and are sent as given. For @Query and @Field, Retrofit uses toString and drops null
            // values. So in getGoodsList the default null sort, weightMin and weightMax are left
            // out, while isContact defaults to 0 and is always sent.
            return Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(builder.build())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIService::class.java)
        }
    }

    /******************************    发送短信获取验证码       ******************************/

    /**
     * 发送短信获取验证码
     */
    @GET("sms/send")
    fun smsSend(@Query("phone") phone: String):
            LiveDataCall<ApiResponse<Any>>


    /******************************    注册或登录     ******************************/

    /**
     * 注册或登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun regOrLoginUser(@Field("phone") phone: String,
                       @Field("code") code: String,
                       @Field("role") role: Int):
            LiveDataCall<ApiResponse<User>>


    /******************************    更改用户信息       ******************************/

    /**
     * 重新绑定手机号码
     */
    @FormUrlEncoded
    @POST("user/phone/rebind")
    fun reBindPhone(@Field("phone") phone: String,
                    @Field("code") code: String):
            LiveDataCall<ApiResponse<User>>

    /**
     * 获取验证码
     */
    @GET("user/code")
    fun getVCode(@Query("phone") phone: String):
            LiveDataCall<ApiResponse<String>>

    /**
     * 更改用户信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("user/info/save")
    fun saveUserInfo(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 获取用户信息
     */
    @GET("user/info")
    fun getUserInfo():
            LiveDataCall<ApiResponse<UserData>>




    /******************************    上传这些图片的地址       ******************************/
    /**
     * 上传图片
     */
    @Multipart
    @POST("upload/image")
    fun uploadImage(@Part("module") module: RequestBody,
                    @Part file: MultipartBody.Part):
            LiveDataCall<ApiResponse<UpLoadResponse>>

    /*****************************************************************************************/
    /******************************   接口方法  ******************************/
    /**
     * 获取所有三级城市数据
     */
    @GET("area")
    fun getCityInfo():
            LiveDataCall<ApiResponse<List<CityInfo2021.ICountry>>>

    /******************************    裸车发布       ******************************/

    /**
     * 更新认证信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("user/auth/driver/v2")
    fun authDriver(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * Submits company verification as four form fields, unlike authDriver and authIdcard nearby,
     * which can take a JSON body. Each parameter is a non-null String, so all four keys are always
     * sent. An empty string still goes out as a key with an empty value: corpName set to "" yields
     * corpName= in the encoded body.
     */
    @FormUrlEncoded
    @POST("user/auth/corp")
    fun authCorp(@Field("corpLicenceType") corpLicenceType: String,
                 @Field("corpRole") corpRole: String,
                 @Field("corpName") corpName: String,
                 @Field("corpLicenceImage") corpLicenceImage: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 提交身份证信息完成认证
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("user/auth/idcard")
    fun authIdcard(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

 @FormUrlEncoded
    @POST("user/auth/idcard")
    fun authIdcard(@Field("idCardName") idCardName: String,
                   @Field("idCardNo") idCardNo: String,
                   @Field("idCardImageA") idCardImageA: String,
                   @Field("idCardImageB") idCardImageB: String):
            LiveDataCall<ApiResponse<Any>>


    /**
     * 查询所有认证信息 v2

     */
    @GET("user/auth/v2")
    fun getAuthInfo():
            LiveDataCall<ApiResponse<AuthData>>

    /**
     * 首页的banner
     */
    @GET("banner/json")
    fun bannerList():LiveDataCall<ApiResponse<List<BannerVO>>>


/******************************     货源取消和重新发布推车       ******************************/

    /**
     * 货源取消和重新发布
     */
    @GET("cargo/refresh")
    fun refreshCargoTop(@Query("cargoId") cargoId: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 货源取消
     */
    @GET("cargo/cancel")
    fun cancelCargo(@Query("cargoId") cargoId: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 货源重新发布
     */
    @GET("cargo/redo")
    fun redoCargo(@Query("cargoId") cargoId: String):
            LiveDataCall<ApiResponse<Any>>



    /**
     * 首页发现新货源 根据步骤
     */
    @FormUrlEncoded
    @POST("cargo/list")
    fun getGoodsByStep(@Field("step") step: String,
                       @Query("page") page: Int):
            LiveDataCall<ApiResponse<List<GoodsAllListBean>>>

    /**
     * 我发布的货源
     */
    @GET("cargo/offered")
    fun getGoodsHistory(@Query("page") page: Int):
            LiveDataCall<ApiResponse<List<GoodsAllListBean>>>


    /**
     * 联系过的货源
     */
    @GET("cargo/contacted/list")
    fun getContactedHistory(@Query("page") page:Int):
            LiveDataCall<ApiResponse<List<ContactedListBean>>>

    /**
     * 获取联系过的车辆列表
     */
    @GET("user/contact/list")
    fun getContactCarListOld():
            LiveDataCall<ApiResponse<List<ContactCar>>>

    /**
     * 查询货主
     */
    @GET("user/query")
    fun userQueryGuest(@Query("phone") phone: String):
            LiveDataCall<ApiResponse<SearchGuest>>

    /**
     * 加入货主通讯录
     */
    @GET("user/contact/save")
    fun addContact(@Query("targetUserId") targetUserId: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 删除联系过的车主
     */
    @GET("user/contact/refuse")
    fun refuseContact(@Query("targetUserId") targetUserId: String):
            LiveDataCall<ApiResponse<Any>>



    /**
     * 获取车辆在途消息
     */
    @GET("transit/latest")
    fun getCarInTransit():LiveDataCall<ApiResponse<List<CarInTransit>>>

    /**
     * 获取车辆列表
     */
    @GET("truck/list")
    fun getCarList():LiveDataCall<ApiResponse<List<CarDetail>>>

    /**
     * 直连车辆搜索
     */
    @GET("user/trucker/query")
    fun searchDirectCarList(@Query("keyword") keyword: String,
                            @Query("routes") routes: String,
                            @Query("boxTypes") boxTypes: String):
            LiveDataCall<ApiResponse<List<ContactCarTruckList>>>

    /**
     * 查询车主
     */
    @GET("user/query")
    fun userQueryContactCar(@Query("phone") phone: String):
            LiveDataCall<ApiResponse<ContactCarTruckList>>


    /**
     * 新增或修改车型
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("truck/save/v2")
    fun addOrSaveCar(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 删除车辆
     */
    @FormUrlEncoded
    @POST("truck/delete")
    fun deleteCar(@Field("truckId") truckId: String):
            LiveDataCall<ApiResponse<Any>>

    /*******************************           我的常跑路线                ********************************/
    /**
     * 新增或修改我的常跑路线
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("route/save")
    fun routeSave(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 同步通讯录
     */
    @GET("user/contact/upload")
    fun uploadContact(@Query("phones") phones: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 邀请手机号用户
     */
    @FormUrlEncoded
    @POST("user/invite")
    fun invitePhoneUser(@Field("phones") phones: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 获取我的常跑路线列表
     */
    @GET("route/list")
    fun getMyRouteList():LiveDataCall<ApiResponse<List<Route>>>

    /**
     * 删除我的常跑路线
     */
    @GET("route/delete")
    fun deleteMyRoute(@Query("routeId") routeId: String):
            LiveDataCall<ApiResponse<Any>>

    /*******************************           意见反馈                ********************************/
    /**
     * 意见反馈
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("user/feedback/save")
    fun feedbackSave(@Body data: RequestBody): LiveDataCall<ApiResponse<Map<String, String>>>


    /**
     * 获取联系过的司机列表
     */
    @GET("user/contact/list")
    fun getContactCarList(@Query("keyword") keyword: String):
            LiveDataCall<ApiResponse<List<ContactCarTruckList>>>

    /**
     * 获取联系过的货主列表
     */
    @GET("user/contact/list")
    fun getContactGuestList(@Query("keyword") keyword: String):
            LiveDataCall<ApiResponse<List<ContactGuest>>>


    /**
     * 上传图片返回订单号
     */
    @FormUrlEncoded
    @POST("ocr/finish")
    fun ocrFinish(@Field("orderNo") orderNo: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 获取行驶证订单号
     */
    @GET("ocr/ticket/2")
    fun getVehicleLicenseOcrOrder():
            LiveDataCall<ApiResponse<OcrOrder>>

    /**
     * 获取驾驶证订单号
     */
    @GET("ocr/ticket/1")
    fun getDriverLicenseOcrOrder():
            LiveDataCall<ApiResponse<OcrOrder>>


    /******************************    发布、取消货源、接口优化 Start     ******************************/

    /**
     * 发布货源
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("cargo/save")
    fun pubGoods(@Body data: RequestBody): LiveDataCall<ApiResponse<PubResult>>

    /**
     * 接口优化-获取司机已推送的货源列表
     */
    @FormUrlEncoded
    @POST("cargo/list")
    fun getPubedGoodsList(@Field("fromCity") fromCity: String,
                          @Field("toCity") toCity: String):
            LiveDataCall<ApiResponse<List<GoodsAllListBean>>>

    /**
     * 接口优化-针对某个货源推车
     */
    @GET("cargo/push")
    fun showCargoToDriver(@Query("cargoId") cargoId: String,
                          @Query("truckUserIds") truckUserIds: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 接口优化-获取已选择车辆联系方式[cargoId]货源ID[truckUserIds]司机ID,多ID以英文分号隔开
     */
    @GET("cargo/truck/confirm")
    fun chooseTruckId(@Query("cargoId") cargoId: String,
                      @Query("truckUserId") truckUserIds: String):
            LiveDataCall<ApiResponse<ChooseResult>>

    /**
     * 接口优化-上传已选择车源 [cargoId]货源ID [truckUserId]司机ID
     */
@GET("cargo/truck/contact")
fun uploadTruckContact(@Query("cargoId") cargoId: String,
                       @Query("truckUserId") truckUserId: String):
        LiveDataCall<ApiResponse<Any>>


    /**
     * 接口优化-获取通讯录司机列表
     */
    @POST("truck/query")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getTruckAllList(@Query("page") page:Int,
                        @Body data: RequestBody):
            LiveDataCall<ApiResponse<List<ContactCarTruckList>>>

    /**
     * 获取通讯录司机列表
     */
    @POST("truck/query")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getTruckAllListOne(@Query("page") page:Int,
                           @Body data: RequestBody):
            LiveDataCall<ApiResponse<List<ContactCarTruckList>>>

    /******************************    发布、取消货源、接口优化 end     ******************************/

    /******************************    货源接口优化     ******************************/

    /**
     * 获取货源列表
     */
    @POST("cargo/query")
    @FormUrlEncoded
    fun getGoodsList(@Query("page") page: Int,
                     @Field("fromCity") fromCity: String,
                     @Field("toCity") toCity: String,
                     @Field("isContact") isContact: Int = 0,
                     @Field("sort") sort:String?=null,
                     @Field("weightMin") weightMin:String?=null,
                     @Field("weightMax") weightMax:String?=null):
            LiveDataCall<ApiResponse<List<GoodsAllListBean>>>

    /******************************    获取一口价list、联系车源、联系货主     ******************************/
    /**
     * 获取报价列表
     */
    @GET("offer/list")
    fun getOfferListByCargo():
            LiveDataCall<ApiResponse<List<OfferListCargo>>>

    /**
     * Reads offer/list/bycargo with no parameters at all, while getOfferListByCargo above reads
     * offer/list. Both responses are parsed into List<OfferListCargo>, so Gson maps them onto the
     * same model, and fields absent from one response stay unset. No cargo ID is passed, so apart
     * from the path, the request differs between users only in the headers TokenInterceptor adds.
     */
    @GET("offer/list/bycargo")
    fun getOfferListForGuest():
            LiveDataCall<ApiResponse<List<OfferListCargo>>>

    /**
     * 获取录单列表
     */
    @GET("transit/list")
    fun getTransitList(@Query("joint") joint: String? = null):
            LiveDataCall<ApiResponse<List<OfferListCargo>>>

    /**
     * 获取录单列表
     */
    @GET("transit/list/v2")
    fun getTransitListV2(@Query("page") page: Int? = null,
                         @Query("step") step: Int? = null):
            LiveDataCall<ApiResponse<List<OrderDetailV2>>>


    /**
     * 获取配货单列表
     */
    @GET("transit/list")
    fun getDistributionList(@Query("joint") joint: String):
            LiveDataCall<ApiResponse<List<OfferListCargo>>>

    /**
     * 最佳货源
     */
    @GET("cargo/query/v2")
    fun getBestMatch():
            LiveDataCall<ApiResponse<List<GoodsAllListBean>>>

    /**
     * 货主：获取货源报价列表
     * @param cargoId 货源ID
     * @return
     */
    @GET("cargo/offer/list")
    fun getOfferListByGuest(@Query("cargoId") cargoId: String):
            LiveDataCall<ApiResponse<List<OfferListGuest>>>

    /**
     * 我发的货
     * @param transitId 配货单ID
     * @return
     */
    @GET("cargo/match")
    fun getCargoMatch(@Query("transitId") transitId: String):
            LiveDataCall<ApiResponse<List<GoodsAllListBean>>>

    /**
     * 获取车源匹配货源列表
     */
    @GET("cargo/truck/match/list")
    fun getMatchList(@Query("cargoId") cargoId: String):
            LiveDataCall<ApiResponse<List<MactchCar>>>

    /**
     * Confirms an offer through a GET that carries every value as a query parameter, in parameter
     * order. Here offer and needDeposit are Ints, whereas uploadFeeAndBond sends its price and
     * needDeposit as Strings. A call offerConfirm("7", "u", 1, 500) produces
     * offer/confirm?offerId=7&priceUnit=u&needDeposit=1&offer=500. Retrofit percent-encodes
     * non-ASCII text in priceUnit.
     */
    @GET("offer/confirm")
    fun offerConfirm(@Query("offerId") offerId: String,
                     @Query("priceUnit") priceUnit: String,
                     @Query("needDeposit") needDeposit: Int,
                     @Query("offer") offer: Int):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 获取货主详情
     */
    @GET("offer/detail")
    fun getOfferDetail(@Query("offerId") offerId: String):
            LiveDataCall<ApiResponse<OfferDetail>>

    /**
     * Fetches a transit record by transitId. It shares the transit/detail path with
     * getTransitDetailByCargoId below and parses into OfferDetail, the same type getOfferDetail
     * returns. One model class therefore has to hold both offer and transit details.
     */
    @GET("transit/detail")
    fun getTransitDetail(@Query("transitId") transitId: String):
            LiveDataCall<ApiResponse<OfferDetail>>

    @GET("transit/detail")
    fun getTransitDetailByCargoId(@Query("cargoId") cargoId: String?):
            LiveDataCall<ApiResponse<OfferDetail>>

    /**
     * 司机：报价，一口价[offer] [cargoId]货源ID [truckId]车辆ID
     */
    @FormUrlEncoded
    @POST("offer/save")
    fun offerSave(@Field("cargoId") cargoId: String,
                  @Field("truckId") truckId: String,
                  @Field("offer") offer: Int,
                  @Field("priceUnit") priceUnit: String):
            LiveDataCall<ApiResponse<Any>>

    /******************************    获取一口价list、联系车源、联系货主-end     ******************************/


    /******************************    会话相关接口     ******************************/

    /**
     * 获取所有预设的IM语句（聊天界面预设语句）
     */
    @GET("im/preset/all")
    fun getImPresetWord():
            LiveDataCall<ApiResponse<List<ChatTip>>>

    /**
     * 获取货源所有标签
     */
    @GET("cargo/category/list")
    fun getCategoryList():
            LiveDataCall<ApiResponse<List<CategoryName>>>

    /**
     * 获取货源详情
     */
    @GET("cargo/detail")
    fun getGoodsDetail(@Query("cargoId") cargoId: String):
            LiveDataCall<ApiResponse<GoodsDetail>>

    /**
     * 上传运费、保证金[transitId]配货单ID
     *[price], 运费[priceUnit] 运费单位[needDeposit]是否需要保证金 0:不需要 1:需要.
     */
    @GET("transit/price")
    fun uploadFeeAndBond(@Query("transitId") transitId: String,
                         @Query("price") price: String,
                         @Query("priceUnit") priceUnit: String,
                         @Query("needDeposit") needDeposit: String):
            LiveDataCall<ApiResponse<Any>>

    /******************************    会话相关接口-end     ******************************/

    /******************************    更换招募状态/确认付款、查看发短信次数接口     ******************************/

    /**
     * 货主平台：更换招募状态
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("cargo/setting")
    fun changeRecruitType(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /******************************    更换招募状态/确认付款、查看发短信次数接口-end     ******************************/


    /******************************   OCR接口 start     ******************************/

    /**
     * 上传图片获取健康码图片识别数据[data], base64数据
     */
    @POST("healthcode/save")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun saveHealthImage(@Body data: RequestBody):
            LiveDataCall<ApiResponse<FangyiOcrResult>>

    /******************************   OCR接口 end     ******************************/


    /******************************    人脸识别 -Started     ******************************/

    /**
     * 人脸识别完成验证接口查询认证状态
     */
    @GET("user/auth/faceid/finish")
    fun AuthFaceidFinish(@Query("orderNo") orderNo: String):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 获取个人中心数据
     */
    @GET("user/center")
    fun getMyCenterInfo():
            LiveDataCall<ApiResponse<UserCenter>>

    /**
     * 账单列表
     */
    @GET("bill/list")
    fun billList(@Query("page") page: Int):
            LiveDataCall<ApiResponse<List<BillDetail>>>

    /**
     * 现金账户列表
     */
    @GET("cash/account/list")
    fun getCashOutType():LiveDataCall<ApiResponse<List<CashOutType>>>

    /**
     * 新增现金账户
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("cash/account/save")
    fun addCashOutType(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 提现
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("user/cash")
    fun cashOut(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 查询用户信息
     */
    @GET("user/detail")
    fun getOtherInfo(@Query("targetUserId") targetUserId: String):
            LiveDataCall<ApiResponse<OtherPerson>>


    /******************************            保存标注            ******************************/
    @POST("friend/save")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun remark(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /******************************              获取标注             ******************************/
    @GET("friend/get")
    fun getRemark(@Query("targetUserId") targetUserId: String):
            LiveDataCall<ApiResponse<CheckUpdateBean>>

    /******************************              切换卡片             ******************************/
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("transit/{transitId}/deliver/status")
    fun changeDeliverStatus(@Path("transitId") transitId: String,
                            @Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>



    /******************************              配货单             ******************************/
    @GET("consignor/query")
    fun consignorList(@Query("page") page: Int,
                      @Query("city") city: String,
                      @Query("route") route: String,
                      @Query("bizType") bizType: String,
                      @Query("sort") sort: String ):
            LiveDataCall<ApiResponse<List<ConsignorDetail>>>

    /******************************              货主详情             ******************************/
    @GET("consignor/detail")
    fun consignorDetail(@Query("consignorId") consignorId: Int):
            LiveDataCall<ApiResponse<ConsignorDetail>>

    /******************************              取消订单              ******************************/
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("transit/cancel")
    fun transitCancel(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /******************************              司机录单             ******************************/
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("transit/save")
    fun transitSave(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /******************************              揽货员确认录单             ******************************/

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("transit/confirm")
    fun transitConfirm(@Body data: RequestBody?):
            LiveDataCall<ApiResponse<Any>>

    /******************************              货主确认录单             ******************************/

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("transit/finish")
    fun transitFinish(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /******************************              删除通讯录             ******************************/
    @GET("user/contact/delete")
    fun deleteContact(@Query("targetUserId") targetUserId: String):
            LiveDataCall<ApiResponse<Any>>


    /******************************             评价配货单             ******************************/

    @GET("transit/comment")
    fun transitComment(@Query("transitId") transitId: String,
                       @Query("score") score: String,
                       @Query("comment") comment: String):
            LiveDataCall<ApiResponse<Any>>



    /******************************             三级地址返回/地址类             ******************************/

    @GET("area/street/list")
    fun getCallHealthInfoList(@Query("countyCode") countyCode: String):
            LiveDataCall<ApiResponse<List<CallHealthInfo>>>

    /******************************      发票     ******************************/

    /**
     * 获取发票信息
     */
    @GET("invoice/address/list")
    fun getInvoiceAddressList():LiveDataCall<ApiResponse<List<InvoiceAddress>>>


    /**
     * 获取发票抬头信息
     */
    @GET("invoice/title/list")
    fun getInvoiceTitleList():LiveDataCall<ApiResponse<List<InvoiceResult>>>

    /**
     * 新增或修改发票地址
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("invoice/address/save")
    fun invoiceAddressSave(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 开票
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("invoice/apply")
    fun invoiceApply(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>


    /**
     * 获取开票信息
     */
    @GET("transit/list/toinvoice")
    fun getToInvoice():
            LiveDataCall<ApiResponse<List<ToInvoice>>>

    /**
     * 获取用户的一些默认信息
     */
    @GET("user/invoice/get")
    fun invoiceGet():
            LiveDataCall<ApiResponse<InvoiceResult>>

    /**
     * 保存用户的一些默认信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("user/invoice/save")
    fun invoiceSave(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Any>>

    /**
     * 人脸识别认证状态
     */
    @GET("user/auth/faceid/order")
    fun getUserAuthFaceid():
            LiveDataCall<ApiResponse<AhtuFaceidOrder>>

    /******************************              检查更新接口             ******************************/
    @GET("version/check")
    fun checkUpdate(@Query("role") role: Int): LiveDataCall<ApiResponse<CheckUpdateBean>>

    /**
     * 获取司机认证失败详情
     */
    @GET("dict/list")
    fun getAuthCarBaseData(): LiveDataCall<ApiResponse<AuthCarBaseList>>

    /**
     * 支付-获取支付宝签名数据
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("trade/order")
    fun getPayInfo(@Body data: RequestBody):
            LiveDataCall<ApiResponse<Map<String, String>>>

    /**
     * Fetches one Notice object, not a list, from the notice path. It takes no parameters, so
     * requests from different users differ only in the os, token and time headers set by
     * TokenInterceptor.
     */
    @GET("notice")
    fun getNotice():LiveDataCall<ApiResponse<Notice>>

    /**
     * 微信支付-查询订单支付信息
     */
    @GET("trade/status")
    fun queryPayStatus(@Query("tradeNo") tradeNo: String):
            LiveDataCall<ApiResponse<Map<String, String>>>

}
