package com.iflytek.ui.viewentity;

/**
 * 列表总数通知：列表得到总条数后回调
 */
public interface NotifyNumberListener {
    void onNotifyNumber(BaseViewEntity entity, int number);
}
