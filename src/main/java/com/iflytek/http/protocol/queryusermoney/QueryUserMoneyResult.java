/*
 * Holds the money reply; the balance is kept as text and parsed only when read.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class QueryUserMoneyResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * 智币字段
     */
    private String mMoney;
    /**
     * 冻结的智币字段
     */
    public String mFreezeMoney;

    public void setMoney(String mMoney) {
        this.mMoney = mMoney;
    }

    public int getMoneyCount() {
        return NumberUtil.parseInt(mMoney);
    }

    /**
     * Returns the parsed integer as text, so callers get NumberUtil.parseInt's result rather than
     * the raw server string.
     */
    public String getMoney() {
        return String.valueOf(NumberUtil.parseInt(mMoney));
    }
}
