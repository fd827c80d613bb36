// Stand-in for the Baidu TTS SDK (not served by any registry): one text of a batch.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }
}
