/*
 * Factory whose implementations return a new data source, either HTTP or local file, on each call.
 */
package com.iflytek.player.streamplayer;

/**
 * 协议生成器
 * 
 */
public abstract class BaseProtocolGenerator {
    public abstract BaseDataSource newDataSource();
}
