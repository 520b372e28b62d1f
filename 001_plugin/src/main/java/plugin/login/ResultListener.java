/*
 * Callback through which BaseRequest.deliverResult hands over the finished response on the
 * handler's thread.
 */
package plugin.login;

import com.netease.plugin.login.response.LotteryResponse;

/**
 * result callback
 *
 */
public interface ResultListener {

    void onResult(LotteryResponse response);
}
