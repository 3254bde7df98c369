package com.iflytek.stat;

import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.TimeUtil;

/********************************************************
 * 统计平台事件基类：子类给出事件类型码，操作码放在 opt 中
 ********************************************************/
public abstract class BaseStat extends AnalyseEventManager.BaseEvtData {
    private static final long serialVersionUID = -3406190316582366418L;

    /** 事件类型 */
    public String type;
    /** 时间：YYYY-MM-DD HH:mm:ss */
    public String time;
    /** 操作 */
    public String opt;

    public BaseStat() {
        super();
        // getType runs during this constructor, before any subclass field is set, so it must
        // return a constant.
        type = getType();
        // The time is stamped when the event object is made, not when it is sent.
        time = TimeUtil.getCurrentYMDHms();
    }

    /**
     * 事件类型码，各子类不同
     */
    protected abstract String getType();
}
