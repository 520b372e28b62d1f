/*
 * Response carrying the list of bottom tab entries, with the success and error fields inherited
 * from LotteryResponse.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.types.beans.BottomTabInfo;

import java.util.List;

public class BottomTabsResponse extends LotteryResponse {

    /**
     * Stays null until setBottomTabs is called.
     */
    private List<BottomTabInfo> bottomTabs;

    public List<BottomTabInfo> getBottomTabs() {
        return bottomTabs;
    }

    public void setBottomTabs(List<BottomTabInfo> bottomTabs) {
        this.bottomTabs = bottomTabs;
    }
}
