/*
 * Generator that returns a new HttpDataSource each time a data source is requested.
 */
package com.iflytek.player.streamplayer;

/**
 * Http数据源生成器
 * 
 */
public class HttpDataSourceGenerator extends BaseProtocolGenerator {

    public BaseDataSource newDataSource() {
        return new HttpDataSource();
    }
}
