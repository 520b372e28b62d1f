// Stand-in for the epay SDK (not served by a registry: every payment answers "not paid").
package com.netease.epay.sdk.event;

public class EpayEvent {
}
