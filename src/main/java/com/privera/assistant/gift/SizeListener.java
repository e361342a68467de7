package com.privera.assistant.gift;

/**
 * Answers from the popups: the clean type offered and a code (0 close or skip, 1 go clean, 10 the
 * unlock ad is over, 11 deep clean unlocked).
 */
public interface SizeListener {
    void onSizeChanged(int type, int code);
}
