/*
 * Serializes monitoring records into JSON strings and gzips byte payloads. Each network
 * transaction state becomes one object in a JSON array, and every key passes through getJsonKey so
 * that entries in Const.STATE_KEY_MAP can rename it. Network diagnosis results and method traces
 * use fixed literal keys instead. Optional sections such as redirects, headers, domain, view id
 * and launch time are written only when present, so readers must treat those keys as possibly
 * absent.
 */
package com.netease.mam.agent.util;

import com.netease.mam.agent.android.tracing.Trace;
import com.netease.mam.agent.netDiagno.NetDiagnoResult;
import com.netease.mam.agent.tracer.TransactionState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackUtils {

    /**
     * A key missing from STATE_KEY_MAP passes through unchanged, so an unmapped field is still
     * serialized under its own name.
     */
    public static String getJsonKey(String key) {
        String mappedKey = Const.STATE_KEY_MAP.get(key);
        if (mappedKey == null) {
            return key;
        }
        return mappedKey;
    }

    /**
     * Builds one object per state, in list order, and returns the array text; an empty list yields
     * "[]".
     */
    public static String packStateJSON(List<TransactionState> stateList)
            throws UnsupportedEncodingException, JSONException {
        JSONArray allArray = new JSONArray();
        for (TransactionState state : stateList) {
            JSONObject stateJSON = new JSONObject();
            stateJSON.put(getJsonKey("url"), state.getUrl());

            JSONArray ipsArray = new JSONArray();
            // getIps is iterated directly, so each state must return a non-null collection. An
            // empty one still gives an empty ips array.
            for (String ip : state.getIps()) {
                ipsArray.put(ip);
            }
            stateJSON.put(getJsonKey("ips"), ipsArray);

            stateJSON.put(getJsonKey("statusCode"), state.getStatusCode());
            stateJSON.put(getJsonKey("errorCode"), state.getErrorCode());
            stateJSON.put(getJsonKey("errorMsg"), state.getErrorMsg());
            stateJSON.put(getJsonKey("network"), state.getNetwork());
            stateJSON.put(getJsonKey("requestStartTime"), state.getRequestStartTime());
            stateJSON.put(getJsonKey("requestEndTime"), state.getRequestEndTime());
            stateJSON.put(getJsonKey("responseStartTime"), state.getResponseStartTime());
            stateJSON.put(getJsonKey("responseEndTime"), state.getResponseEndTime());
            stateJSON.put(getJsonKey("firstPackageTime"), state.getFirstPackageTime());
            stateJSON.put(getJsonKey("finishHeadersTime"), state.getFinishHeadersTime());
            stateJSON.put(getJsonKey("readEndTime"), state.getReadEndTime());
            stateJSON.put(getJsonKey("dnsTime"), state.getDnsTime());
            stateJSON.put(getJsonKey("dnsNumber"), state.getDnsNumber());
            stateJSON.put(getJsonKey("dnsFailNumber"), state.getDnsFailNumber());
            stateJSON.put(getJsonKey("sendBytes"), state.getSendBytes());
            stateJSON.put(getJsonKey("receivedBytes"), state.getReceivedBytes());

            if (state.getRedirectUrls().size() > 0) {
                JSONArray redirectUrlsArray = new JSONArray();
                for (String redirectUrl : state.getRedirectUrls()) {
                    redirectUrlsArray.put(redirectUrl);
                }
                stateJSON.put(getJsonKey("redirectUrls"), redirectUrlsArray);
            }

            if (state.getRequestHeaders().size() > 0) {
                JSONObject requestHeadersObject = new JSONObject();
                // Header names are used as JSON keys exactly as given; they are not passed through
                // getJsonKey.
                for (Map.Entry<String, String> entry : state.getRequestHeaders().entrySet()) {
                    requestHeadersObject.put(entry.getKey(), entry.getValue());
                }
                stateJSON.put(getJsonKey("requestHeaders"), requestHeadersObject);
            }

            if (state.getResponseHeaders().size() > 0) {
                JSONObject responseHeadersObject = new JSONObject();
                for (Map.Entry<String, String> entry : state.getResponseHeaders().entrySet()) {
                    responseHeadersObject.put(entry.getKey(), entry.getValue());
                }
                stateJSON.put(getJsonKey("responseHeaders"), responseHeadersObject);
            }

            allArray.put(stateJSON);
        }

        return allArray.toString();
    }

    /**
     * Uses literal keys, so STATE_KEY_MAP does not affect this payload. The domain key is left out
     * entirely when the result has none.
     */
    public static String packNetDiagnoJSON(NetDiagnoResult netResult) throws JSONException {
        JSONObject stateJSON = new JSONObject();
        stateJSON.put("netEnvironment", netResult.getNetEnvironment());
        if (netResult.getDormain() != null) {
            stateJSON.put("dormain", netResult.getDormain());
        }
        stateJSON.put("pingResult", netResult.getPingResult());
        stateJSON.put("traceRouteResult", netResult.getTraceRouteResult());
        stateJSON.put("diagnoseStart", netResult.getDiagnoseStart());
        stateJSON.put("diagnoseEnd", netResult.getDiagnoseEnd());
        stateJSON.put("nsinfo", netResult.getNsinfo());
        stateJSON.put("diagnoseReason", netResult.getDiagnoseReason());

        return stateJSON.toString();
    }

    /**
     * Returns an object, not a bare array: the per-trace objects go under "content", with
     * "launchTime" beside them. Timestamps are copied as given.
     */
    public static String packTraceJSON(List<Trace> traces, long launchTime)
            throws UnsupportedEncodingException, JSONException {
        JSONArray allArray = new JSONArray();
        for (Trace trace : traces) {
            JSONObject traceJSON = new JSONObject();
            traceJSON.put("methodSig", trace.getSignature());
            traceJSON.put("typeName", trace.getTypeName());
            traceJSON.put("beginTime", trace.getEntryTimestamp());
            traceJSON.put("EndTime", trace.getExitTimestamp());
            if (trace.getUuID() != null) {
                traceJSON.put("viewUUID", trace.getUuID());
            }

            allArray.put(traceJSON);
        }

        JSONObject finalJSON = new JSONObject();
        // Zero means no launch time, so the key is omitted. For example, launchTime 0 with two
        // traces gives only a content array of two objects.
        if (launchTime != 0) {
            finalJSON.put("launchTime", launchTime);
        }
        finalJSON.put("content", allArray);

        return finalJSON.toString();
    }

    public static byte[] compressionGzipData(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(data);
        // close must come before toByteArray. It finishes the deflater and writes the gzip
        // trailer; without it the returned bytes would be truncated.
        gzip.close();
        return bos.toByteArray();
    }

}
