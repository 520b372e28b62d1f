/*
 * Registry of listeners told about period changes by gameEn, with calls to refresh every game's
 * period or just one game's.
 */
package com.netease.caipiao.publicservice;

public interface PeriodService {

    interface OnPeriodChangedListener {
        void onPeriodChanged(String gameEn);
    }

    void addPeriodChangedListener(OnPeriodChangedListener listener);

    void removePeriodChangedListener(OnPeriodChangedListener listener);

    void updateAllPeriods();

    void updatePeriod(String gameEn);
}
