/*
 * Runs blocking network diagnostics against a host and packs them into a NetDiagnoResult. The
 * probes are ping, traceroute, a name-server info page, or all three. A single shared instance
 * holds the three result strings, which every call uses. diagno clears them, runs the chosen
 * probes, which write into them, and then copies them into the result together with start and end
 * times, host, network type and reason. Traceroute prefers the native tracepath library and falls
 * back to the Java NetTraceRoute.
 */
package com.netease.mam.agent.netDiagno;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.util.LogUtils;
import com.netease.mam.agent.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DiagnoService is a Synchronous tool,avoid using in main thread
 */
public class NetDiagnoService {

    /**
     * True only if the static block loaded the native library; traceroute uses JNI only when this
     * and useJni are both true.
     */
    private static boolean loaded = false;

    /**
     * Setting this false forces the Java traceroute even when the library loaded.
     */
    public static boolean useJni = true;

    private static NetDiagnoService instance;
    private final int pingCount = 10;
    private String tracerouteResult = "";
    private String pingResult = "";
    private String nsInfo = "";

    static {
        // A load failure is logged and swallowed, which leaves loaded false, so traceroute runs
        // through Java.
        try {
            System.loadLibrary("tracepath");
            loaded = true;
            LogUtils.logConsole("libtracepath.so loaded");
        } catch (UnsatisfiedLinkError e) {
            LogUtils.logConsole(e.getMessage());
        } catch (Exception e) {
            LogUtils.logConsole(e.getMessage());
        }
    }

    private NetDiagnoService() {

    }

    public static class HolderClass {
        private final static NetDiagnoService instance = new NetDiagnoService();
    }

    /**
     * The holder class creates the instance on first access; this method also copies it into the
     * static field.
     */
    public static NetDiagnoService getInstance() {
        instance = HolderClass.instance;
        return instance;
    }

    public NetDiagnoResult diagno(DiagnoInfo diagnoInfo) {
        this.tracerouteResult = "";
        this.pingResult = "";
        this.nsInfo = "";
        NetDiagnoResult diagnoResult = new NetDiagnoResult();
        // Refreshes the cached mobile network type before it is read below.
        NetworkUtils.synNetworkTypeInMobile(MamAgent.get().getAgentContext());
        diagnoResult.setDiagnoseStart(System.currentTimeMillis());
        diagnoResult.setDormain(diagnoInfo.host);
        // Stored as the enum ordinal, so reordering that enum changes the reported numbers.
        diagnoResult.setNetEnvironment(NetworkUtils.getNetworkTypeInMobile().ordinal());
        diagnoResult.setDiagnoseReason(diagnoInfo.reason);
        switch (diagnoInfo.type) {
            case PING:
                this.getPingResultUseJava(diagnoInfo.host);
                break;
            case TRACEROUTE:
                this.getTraceroute(diagnoInfo.host);
                break;
            case NSINFO:
                this.getNsInfo(diagnoInfo.host);
                break;
            // Any other type runs all three probes, in the order traceroute, ping, NS info.
            default:
                this.getTraceroute(diagnoInfo.host);
                this.getPingResultUseJava(diagnoInfo.host);
                this.getNsInfo(diagnoInfo.host);
        }
        diagnoResult.setDiagnoseEnd(System.currentTimeMillis());
        diagnoResult.setNsinfo(nsInfo);
        diagnoResult.setTraceRouteResult(tracerouteResult);
        diagnoResult.setPingResult(pingResult);
        return diagnoResult;
    }

    /**
     * get NS info
     */
    private void getNsInfo(String host) {
        nsInfo = "";
        try {
            URL url = new URL("http://nstool.example/info.js");
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.connect();
            InputStream inputStream = httpConnection.getInputStream();
            // Lines are decoded as GB2312 and each is ended with "\n". If an exception occurs, the
            // lines read so far stay in nsInfo.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "GB2312"));
            String line = null;
            while ((line = in.readLine()) != null) {
                nsInfo = nsInfo + line + "\n";
            }
            inputStream.close();
        } catch (Exception e) {
            LogUtils.logConsole("get nsInfo error: " + e.getMessage());
        }
    }

    /**
     * Ping Result from Java code
     */
    private void getPingResultUseJava(String host) {
        NetPing.PingTask task = new NetPing.PingTask(host, pingCount);
        String pingResult = NetPing.execPing(task);
        Pattern pattern = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");
        Matcher matcher = pattern.matcher(pingResult);
        // An empty string can never match the pattern, so the length check alone decides this:
        // empty ping output becomes "unknown host or network error\n".
        if (!matcher.find() && pingResult.length() == 0) {
            pingResult += "unknown host or network error" + "\n";
        }
        this.pingResult = pingResult;
    }

    private void getTraceroute(String host) {
        tracerouteResult = "";
        if (useJni && loaded) {
            try {
                // If the native method cannot be linked when it is called, the Java traceroute
                // runs instead.
                startJNICTraceRoute(host);
            } catch (UnsatisfiedLinkError e) {
                LogUtils.logConsole("c调用失败,改调JAVA代码");
                getTracerouteUseRuntime(host);
            }
        } else {
            getTracerouteUseRuntime(host);
        }
    }

    private void getTracerouteUseRuntime(String uri) {
        NetTraceRoute.TraceTask task = new NetTraceRoute.TraceTask(uri, 1);
        tracerouteResult = NetTraceRoute.execTrace(task);
    }

    public native void startJNICTraceRoute(String host);

    public void printTraceInfo(String traceinfo) {
        boolean avaliableFlag = traceinfo.contains("ms") || traceinfo.contains("***");
        if (avaliableFlag) {
            traceinfo += "\n";
        }
        this.tracerouteResult += traceinfo;
    }
}
