package com.sydator.happybuy.request.response;

/**
 * 清除登录的session接口相应类<br>
 */
public class ClearSessionResponse extends LotteryResponse {

}
