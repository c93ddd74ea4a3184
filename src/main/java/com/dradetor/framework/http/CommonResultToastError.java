/*
 * Maps the numeric error codes of the pay interface to string resources and shows the matching
 * message as a long Toast. Codes without a case are logged; in debug mode they show the
 * parse_error string, and otherwise nothing is shown.
 */
package com.dradetor.framework.http;

import android.content.Context;
import android.widget.Toast;

import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.R;
import com.dradetor.framework.utils.LogUtil;

/**
 * 支付接口错误码定义
 */
public class CommonResultToastError {

        /**
     * api层错误，接口参数
     */
    private static final int API_INVALID_REQUIRED_PARAM = 100;
    /**
     * 10001 has no case in ToastError, so it takes the default branch.
     */
    private static final int ERROR_APPLICATION_SERVER_EXCEPTION = 10001; //应用服务异常码
    
    /*
     * 支付是常见的错误码
     */
    private static final int ERROR_PAY = 4000; //支付服务不可用
    private static final int ERROR_PAY_ACCOUNT_NOT_EXIST = 4001; //支付账号不存在
    private static final int ERROR_PAY_INVALID_PARAMETER = 4002; //接口参数错误
    private static final int ERROR_PAY_BANK_INFO = 4003; //该银行卡信息错误
    private static final int ERROR_PAY_NOT_SUPPORT_BANK = 4005; //支付接口不支持该银行卡
    private static final int ERROR_PAY_PAY_PWD = 4006; //支付密码错误
    private static final int ERROR_PAY_IS_BINDED_BANK = 4007; //此卡已被绑定
    private static final int ERROR_PAY_RECHARGED_FAIL = 4008; //充值失败
    private static final int ERROR_PAY_DYN_NUMBER_INCORRECT = 4009; //动态验证码不正确
    private static final int ERROR_PAY_CASH_NOT_ENOUGH = 4010; //余额不足
    private static final int ERROR_PAY_NEED_BIND_BANK_CARD = 4011; //没有为账号绑定银行卡
    private static final int ERROR_PAY_ID_WRONG = 4012; //身份证号码错误
    private static final int ERROR_PAY_DYN_NUMBER_EXPIRED = 4013; //动态验证码已失效

    //错误码转土司
    public static void ToastError(Context context, int errCode) {
        // Each case assigns a string resource id, and only the default branch can return before
        // the toast. Example: 4010 selects pay_error_cash_not_enough, while 4004 has no constant
        // and falls to default.
        int error;
        switch (errCode) {
        
        	case ERROR_PAY_ACCOUNT_NOT_EXIST:
        		error = R.string.pay_error_accountUnexist;
        		break;
        		
        	case ERROR_PAY_CASH_NOT_ENOUGH:
        		error = R.string.pay_error_cash_not_enough;
        		break;
        		
        	case ERROR_PAY_PAY_PWD:
        		error = R.string.pay_error_pwd_error;
        		break;
        		
        	case ERROR_PAY_DYN_NUMBER_INCORRECT:
        		error = R.string.pay_error_verifyCode_Error;
        		break;
        		
        	case ERROR_PAY_IS_BINDED_BANK:
        		error = R.string.pay_error_card_already_bind;
        		break;
        		
        	case ERROR_PAY_NOT_SUPPORT_BANK:
        		error = R.string.pay_error_bankCardNotSupport;
        		break;
        		
        	case ERROR_PAY_NEED_BIND_BANK_CARD:
        		error = R.string.pay_error_need_bind_card_Error;
        		break;
        		
        	case ERROR_PAY_BANK_INFO:
        		error = R.string.pay_error_bankCardInfoError;
        		break;
        		
        	// 100 is handled in the same switch as the 4000-range codes.
        	case API_INVALID_REQUIRED_PARAM:
        		error = R.string.pay_error_api_invalid_required_param;
        		break;
        		
        	case ERROR_PAY_ID_WRONG:
        		error = R.string.pay_error_idcard;
        		break;
        		
        	case ERROR_PAY_INVALID_PARAMETER:
        		error = R.string.pay_error_invalidateParam;
        		break;
        		
        	case ERROR_PAY:
        		error = R.string.pay_error_sysError;
        		break;
        		
        	case ERROR_PAY_RECHARGED_FAIL:
        		error = R.string.pay_error_recharged_fail;
        		break;
        	
        	case ERROR_PAY_DYN_NUMBER_EXPIRED:
        		error = R.string.pay_error_dyn_num_expired;
        		break;
        	
                // Outside debug mode an unknown code returns here without a toast, so error is
                // assigned on every path that reaches the toast.
                default:
                	LogUtil.e("CommonResultToastError", "default error, unknown code");
                	if(FrameworkConfig.isDebugMode()){
                         error = R.string.parse_error;
                	}else{
                	 return;
                	}
                	break;
        }

        // Needs a non-null context to resolve the chosen id with getString and to show the toast.
        Toast.makeText(context, context.getString(error), Toast.LENGTH_LONG).show();
    }
}
