package com.iflytek.player;

/**
 * 实际的播放器
 */
public abstract class ConcretePlayer extends BasePlayer {

}
