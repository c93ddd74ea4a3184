/*
 * Holds one order or waybill record as a flat Serializable bean: route, cargo, prices, settlement,
 * broker, driver and owner fields, plus nested Poi, OrderTrack, Owner and OrderInsurance values.
 * Under Gson, fields map to JSON keys by name, except where @SerializedName renames them. Three
 * methods derive values without changing state: isRobPriceValid reads robPriceTimeResult,
 * getRemarkTagsString joins remarkTagArr, and isBuyLojiInsurance reads insuranceStatus.
 */
package com.dradetor.framework.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    /**
     * Declared static without final, so this value is shared by every order and can be reassigned
     * at run time; payStatus uses the same 1 for paid.
     */
    public static int ORDER_PAY_FINISHED = 1;//已支付

    /**
     * Pay type codes 1 to 3, also static without final like ORDER_PAY_FINISHED.
     */
    public static int ORDER_PAY_TYPE_NOW = 1;//当前支付
    public static int ORDER_PAY_TYPE_BY_ARRIVAL = 2;//货到付款
    public static int ORDER_PAY_TYPE_BY_MONTH = 3;//月结付款

    public long id;
    /** 如果对方是司机，owner_id 替换为 driverId */
    public long ownerId;
    /**
     * Kept apart from ownerId; each is filled only from its own JSON key, so the two can hold
     * different values.
     */
    public long owner_id;
    public String ownerName;
    public String ownerImg;
    public String ownerImgSmall;
    /** 老五订单id，老六运单id */
    public String orderId;
    public String title;
    public String phone;
    /** 老五status */
    public int status;
    /** 老五subStatus，老五subStatus用于经致实际报价*/
    public int subStatus;
    /** 老六status,主要用于运单附属状态，区分待评价、待支付、运输中 */
    public String statusTxt;
    public String type;
    public long driverId;
    public String remark;
    public String dealRemark;
    public int orderType; //2罗计 0 罗查 1带货代运
    public String voiceRemark; // 录音和图片描述
    public String img;
    public String imgName;
    public String imgSmall;
    public String startAddress; // 起点
    public String endAddress; // 终点
    public String simpleStartAddress;
    public String simpleEndAddress;
    public String startPoiAddress;
    public String endPoiAddress;
    public String startContactName;
    public String startContactPhone;
    public String endContactName;
    public String endContactPhone;
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public float latitude;
    public float longitude;
    public String mileage; //公里数
    public long publishTime; // 发布订单的时间
    public long sendTime; // 发车时间（精确到分钟）
    public long sendEndTime; //发车结束时间（精确到分钟）
    public String volume;//体积格式:10-4-3
    public String volumeStr;//体积格式:格式化为字符串:10米×4米×3米
    public String weight;//重量
    
    public double payPrice; // 支付金额
    public double currentRobPrice; // 报价
    /**
     * Price as text, kept apart from the numeric payPrice, currentRobPrice and costCount.
     */
    public String price; // 价格
    public double costCount; // 实际计算的车费
    /**
     * Boxed Double, so null means no deposit was given, whereas the primitive price fields default
     * to 0.0. Unboxing a null here throws NullPointerException.
     */
    public Double deposit; //预付定金（元）
    /**
     * Boxed like deposit, so it needs the same null check.
     */
    public Double couponPrice; //优惠券面额（元）
    public int typeUnit; // 出现的类型
    public long createTime; // 订单创建时间
    public long deadTime; // 过期时间
    
    /**销项发票*/
	public String openInvoice;
	/**回单要求*/
	public String receiptRequirements;

	public Poi startPoi;// 始发地 type 1
	public Poi endPoi;// 目的地 type 2
	/**
	 * These arrays stay null when absent, so check them before iterating.
	 */
	public Poi[] positionTrackList;//实时位置轨迹列表
	public OrderTrack[] statusTrackList;//运单时间线,和订单时间线结构相同

    /**
     * 是否上次认证(Loji初次认证司机与非认证司机,标记色彩,角标不一样)
     */
    public String license;
    /**
     * 行驶证认证
     */
    public boolean licenseAuth;
    /**
     * 驾照认证
     */
    public boolean drivingLicenseAuth;
    public boolean realNameAuth;
    public boolean isHonest;
    public String deliveryName;// 收货人
    /**
     * 收货人电话,老五[收货人电话] 老六[receivingPhone 收货人 deliverPhone 不知道是为啥两个都有]
     */
    @SerializedName("receivingPhone")
    public String deliverPhone;
    public String goodsName;// 货物名称
    public String goodsDescribe;// 货物描述
    public int goodsNumber;
    /** 是否标红 */
    public boolean isRob;
    public boolean canReRobOrder;
    public boolean editable;
    public boolean isEvaluation;
    public String unloadExtPhone; // 卸货分机
    public String loadExtPhone; // 装货分机

    public double settleMoney; // 运费总额
    public String settleDate;
    public String settleType;
    public int isSettle;
    public double receiptCost; // 回单费用
    public int payStatus; // 支付状态（0：未支付，1已支付）
    /** jane支付类型 */
	public int payTypeValue;
	
	/**
	 * Text form of the pay type, filled independently of the numeric payTypeValue.
	 */
	public String payType;
	public boolean redPaperFlag; // 是否有红包
	public double redPaperMoney; // 红包面额
	/**是否签收接收*/
	public boolean openReceiptValue;
	

    /**
     * This field reads the JSON key deliverPhone, while deliverPhone reads the key receivingPhone,
     * so the names are crossed. A payload with only receivingPhone fills deliverPhone and leaves
     * this field null.
     */
    @SerializedName("deliverPhone")
    public String receivingPhone;
	/**详细地址(在发布视图有用到)*/
	public String detailStartAddress;
	/**详细地址(在发布视图有用到)*/
	public String detailEndAddress;
	/**预约单*/
    public boolean isAppoint;
	/**是否是金牌用户*/
	public boolean isBigCustomer;
	/**新版发布界面的备注标签集合*/
	public List<String> remarkTagArr;
	/**是否可报价*/
	public boolean isRobPriceValid() {
		// True only for 0; both 1 and -1 give false. A payload that lacks robPriceTimeResult
		// leaves it at the default 0, which reads as quotable.
		return robPriceTimeResult == 0;
	}
	/**0可报价(司机发的单),1不可报价(司机发的单),-1(罗计订单均为此值)*/
	public int robPriceTimeResult;
	public int robPriceTime;
	//获取标签数据的方法
    public String getRemarkTagsString() {
        StringBuffer sb = new StringBuffer();
        String tags = "";
        // A null or empty list returns "" before the buffer is used.
        if (remarkTagArr == null || remarkTagArr.size() == 0) {
            return tags;
        }
        // The first tag is appended without a separator, then each later tag gets one leading
        // space. ["A","B","C"] gives "A B C", with no leading or trailing space; a null element
        // appends the text null.
        sb.append(remarkTagArr.get(0));
        for (int i = 1; i < remarkTagArr.size(); i++) {
            sb.append(" ");
            sb.append(remarkTagArr.get(i));
        }
        return sb.toString();
    }
	
	public int robTime;//总抢单次数
	public int pushTimes;//当前推送中已抢单次数，为0，表示未抢单
	public int robCount;//当前抢单数
	/**推急附属数据结构*/
	public Owner owner;
	
    /** 拼车 */
    public String packType;

    /** 拼车类型描述 */
    public String moneyLabel;
    public int evaluateBroker;
    public int complaintStatus;
    public int complaintTimes;
    
    public String useCarType; // 期望车型
    public String userCarTypeDesc;
    /**车辆类型长度，单位*/
    public int expectCarTypeUnit;
    /**车辆类型描述*/
    public String expectCarType; // 车辆类型描述
    /**指定车长（米），单位*/
    public int expectCarLengthUnit;
    /**指定车长描述，通常为“1.1米”*/
    public String expectCarLength;
    /**指定车长描述，提示罗计2.0司机驾驶的车长*/
    public String expectCarLengthStr;
    public String minRobPrice;

    // 货物性质 1:不限(罗计2.0显示为不委托保险) 2: 易碎 3: 生鲜 4: 普货 5: 成品车
    public int goodsProperty;
    public long elapseTime;
    public long pickConfirmTime;// 发货人上传提货照片时间
    public long arriveTime;// 收货人上传收货照片时间
    public long checkTime;// 运费结算时间
    public long brokerConfirmTime;// 经纪人确定运费时间
    public long brokerBidTime;
    public long brokerOfferTime;
    public String brokerName;
    public String brokerPhone;
    public int brokerSettleType;
    /**
     * Boxed, so a missing remaining settlement stays null instead of 0.0.
     */
    public Double leftSettleMoney;
    /** 保险状态：1已购买 */
    public int insuranceStatus;
    /** 是否勾选月结发票 */
    public String openReceipt;
    

    public boolean settleApplyEnabled;
    public long updateTime;
	/**当未匹配成功时,当前订单在间接排队中的名次(等于0时不显示)*/
	public int priceRanking;
	/**上次抢单单号*/
	public long robOrderId;
	/**上次抢单时间*/
	public long robOrderTime;
	/**抢单报价*/
	public double robPrice;
    public long signTime;//签收时间
    public String ipAddress;//IP地址

    public boolean isBuyLojiInsurance() {
        // Only status 1 counts as bought; 0, the default, and any other code return false.
        return insuranceStatus == 1;
    }

    public long systemTime; // 服务器时间
    public boolean isFollow; // 是否是经纪人+爱心车找到的这一车
    public int isOpen; // 是否有跟车链接
    public String driverName; // 司机称呼
    public String driverPhone;// 司机手机号
    public long driverOfferTime;// 司机报价时间
    public String lojiNotice; //罗计公告跳转地址
    public String startCityName;
    public String endCityName;
    //发布罗计订单司机相关信息
	public String driverHeadImg; //司机头像
	public boolean vehicleAuth; //车辆认证
	public boolean ownerIsHonest; //是否守信
	public int pushCount; //推送司机数
	public boolean ownerRealNameAuth; //是否实名认证
	public long ownerConfirmOfferTime; //交易时间
	public boolean ownerCompanyAuth; //是否电子协议
	public String ownerCompanyName; //公司名称
	public String ownerHeadImg;    //货主头像
	
	public OrderInsurance orderInsurance;
	/** 支付时间*/
	public long paymentTermDate;
	/**支付期限描述，格式化为：x期限期*/
	public String paymentTermTxt;
}
