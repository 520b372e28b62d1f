/*
 * Single-method callback that hands a PayResponse to its registered receiver.
 */
package com.bramelio.plugin.presenter.callback;

import com.bramelio.plugin.data.model.response.PayResponse;

public interface ResultListener {
    void onResult(PayResponse payResponse);
}
