// Stand-in for the bramelio pay SDK (not served by a registry: every payment answers "cancelled", unless a test set the next answer).
package com.bramelio.plugin.data.model.response;

public class PayResponse {
}
