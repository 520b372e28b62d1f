/*
 * Payment entry point taking a PayParamsBean, with an overload that also takes an IPayValidation.
 */
package com.netease.caipiao.publicservice.payservice;

public interface PayService {

    void doPayAction(PayParamsBean paramsBean);

    void doPayAction(PayParamsBean paramsBean, IPayValidation paramValidation);

}
