/*
 * Records timing and metadata for HTTP requests into a per-thread state object, fed by hook calls
 * placed around the network stack. requestStart begins a record and first flushes any earlier one
 * to DataCollector. The other hooks fill in timestamps, DNS counts, filtered headers, byte counts
 * and errors. readEnd, or exception through readEnd, stamps the end and hands the record to the
 * collector. Every hook except requestStart does nothing while the thread has no state. The int
 * overload tags the record with a connection hash, so repeated starts on the same connection keep
 * one record.
 */
package com.netease.mam.agent.tracer;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.collector.DataCollector;

import java.net.UnknownHostException;

public class Tracer {

    private static final String DNS_START_TIME_CACHE = "dns_start_time";

    // ! 标记sdk所使用的版本
    public static void requestStart() {
        // Any unfinished record is submitted first; the state is then reset and stamped afresh.
        mayAddState();
        ThreadLocalVar.resetState();
        ThreadLocalVar.state().setRequestStartTime(System.currentTimeMillis());
        AgentConfig.setSdkVersion(AgentConfig.getOldSDKVersion());
    }

	//! 新的http连接hash值，用于在新版sdk中http复用
    public static boolean requestStart(int hashCode) {
        // A matching hash means this request is already tracked, so nothing changes and the method
        // returns false. For example, requestStart(42) twice returns true and then false, unless
        // readEnd submitted the record in between.
        if (!checkNullState()) {
            if (ThreadLocalVar.state().getHashCode() == hashCode) {
                return false;
            }
            mayAddState();
        }

        ThreadLocalVar.resetState();
        ThreadLocalVar.state().setHashCode(hashCode);
        ThreadLocalVar.state().setRequestStartTime(System.currentTimeMillis());
        AgentConfig.setSdkVersion(AgentConfig.getNewSDKVersion());

        return true;
    }

    public static void requestEnd() {
        if (!checkNullState()) {
            ThreadLocalVar.state().setRequestEndTime(System.currentTimeMillis());
        }
    }

    public static void responseStart() {
        if (!checkNullState()) {
            ThreadLocalVar.state().setResponseStartTime(System.currentTimeMillis());
        }
    }

    public static void responseEnd() {
        if (!checkNullState()) {
            ThreadLocalVar.state().setResponseEndTime(System.currentTimeMillis());
            // Also stamps the read end time, which a later readEnd overwrites.
            ThreadLocalVar.state().setReadEndTime(System.currentTimeMillis());
        }
    }

    public static void packageArrived() {
        if (!checkNullState()) {
            ThreadLocalVar.state().setFirstPackageTime(System.currentTimeMillis());
        }
    }

    // ! response.header读取完成时打点
    public static void headersFinished() {
        if (!checkNullState()) {
            ThreadLocalVar.state().setFinishHeadersTime(System.currentTimeMillis());
        }
    }

    /**
     * Normal final hook: after this, the other hooks are ignored until the next requestStart, as
     * long as a collector exists to take the record.
     */
    public static void readEnd() {
        if (!checkNullState()) {
            ThreadLocalVar.state().setReadEndTime(System.currentTimeMillis());
            mayAddState();
        }
    }

    public static void dnsStart() {
        if (!checkNullState()) {
            // The start time is kept in the thread cache for dnsEnd, and each lookup increments
            // the DNS count.
            ThreadLocalVar.cache().put(DNS_START_TIME_CACHE, System.currentTimeMillis());
            int count = ThreadLocalVar.state().getDnsNumber();
            ThreadLocalVar.state().setDnsNumber(count + 1);
        }
    }

    public static void dnsEnd() {
        // Without a pending start, nothing is added, so an unmatched or repeated dnsEnd counts
        // nothing. Durations add up across lookups; for example, 30 ms and then 20 ms gives 50 ms.
        if (!checkNullState() && ThreadLocalVar.cache().containsKey(DNS_START_TIME_CACHE)) {
            long dnsSpent = System.currentTimeMillis() - (Long) ThreadLocalVar.cache().get(DNS_START_TIME_CACHE);
            long oriSpent = ThreadLocalVar.state().getDnsTime();
            ThreadLocalVar.state().setDnsTime(dnsSpent + oriSpent);
            ThreadLocalVar.cache().remove(DNS_START_TIME_CACHE);
        }
    }

    public static void url(String url) {
        if (!checkNullState()) {
            ThreadLocalVar.state().setUrl(url);
        }
    }

    public static void ip(String ip) {
        if (!checkNullState()) {
            ThreadLocalVar.state().getIps().add(ip);
        }
    }

    public static void status(int status) {
        if (!checkNullState()) {
            ThreadLocalVar.state().setStatusCode(status);
        }
    }

    public static void redirect(String redirectUrl) {
        if (!checkNullState()) {
            ThreadLocalVar.state().getRedirectUrls().add(redirectUrl);
        }
    }

    public static void requestHeader(String name, String value) {
        // The filter checks the current url, so url() should be called before header hooks.
        if (!checkNullState()
                && MamAgent.get().getConfig().passFilter(ThreadLocalVar.state().getUrl(), name)) {
            ThreadLocalVar.state().getRequestHeaders().put(name, value);
        }
    }

    public static void responseHeader(String name, String value) {
        if (!checkNullState()
                && MamAgent.get().getConfig().passFilter(ThreadLocalVar.state().getUrl(), name)) {
            ThreadLocalVar.state().getResponseHeaders().put(name, value);
        }
    }

    public static void bytesSend(long size) {
    	if (!checkNullState()) {
        	// Adds to the running total, so several partial writes accumulate.
        	ThreadLocalVar.state().setSendBytes(ThreadLocalVar.state().getSendBytes() + size);
        }
    }

    public static void bytesReceived(long size) {
        if (!checkNullState()) {
            ThreadLocalVar.state().setReceivedBytes(ThreadLocalVar.state().getReceivedBytes() + size);
        }
    }

	// ! 设置errorcode，若异常为UnknownHostException，errorcode为 -1001
    public static void exception(Exception e) {
        if (!checkNullState()) {
            ThreadLocalVar.state().setErrorMsg(
                    e.getClass().getName() + "|" + e.getMessage());
			if (e instanceof UnknownHostException) {
                // Closes any pending DNS timing before counting the DNS failure.
                dnsEnd();
                int count = ThreadLocalVar.state().getDnsFailNumber();
                ThreadLocalVar.state().setDnsFailNumber(count + 1);
                ThreadLocalVar.state().setErrorCode(-1001);
            } else {
                ThreadLocalVar.state().setErrorCode(-1000);
            }
			// ! 补全结束时间并提交当前state
            responseEnd();
            readEnd();
        }
    }

    /**
     * True when ThreadLocalVar holds no state for this thread.
     */
    private static boolean checkNullState() {
        return ThreadLocalVar.state() == null;
    }

    // ! 是否需要把state对象放在队列里面
    private static void mayAddState() {
        // Submits only when both a collector and a state exist. The thread's state is then
        // removed, so later hooks cannot modify the submitted object.
        if (DataCollector.get() != null && ThreadLocalVar.state() != null) {
            DataCollector.get().addData(ThreadLocalVar.state());
            ThreadLocalVar.remove();
        }
    }

}
