/*
 * Check passed to PayService's two-argument doPayAction; it judges a string map plus a
 * DataSetObservable and returns a boolean.
 */
package com.netease.caipiao.publicservice.payservice;

import android.database.DataSetObservable;

import java.util.HashMap;

/**
 * 校验支付参数是否正确
 */
public interface IPayValidation {
    boolean paramValidation(DataSetObservable dataSetObservable, HashMap<String, String> map);
}
