/*
 * The callback that SystemTTSSpeakUtil and XunfeiSpeakUtil run once an utterance is over.
 */
package com.fenvobex.commonlib.util;

/**
 * 播报结束（或出错停止）后要做的事。
 */
public interface DoFinish {
    void todoOther();
}
