// Stand-in for the Baidu TTS SDK (not served by any registry): the error handed to SpeechSynthesizerListener.onError.
package com.baidu.tts.client;

public class SpeechError {
}
