/*
 * An empty type with no fields or methods, so its instances carry no data.
 */
package com.netease.caipiao.publicservice.payservice;

public class PayParamsBean {
}
