/*
 * Generator that returns a new LocalFileDataSource each time a data source is requested.
 */
package com.iflytek.player.streamplayer;

/**
 * 数据源生成
 * 
 */
public class LocalFileDataSourceGenerator extends BaseProtocolGenerator {

    public BaseDataSource newDataSource() {
        return new LocalFileDataSource();
    }
}
