/*
 * Replaces the library's text message provider so that a text message's conversation summary shows
 * its content with emoji converted by AndroidEmoji.ensure.
 */
package com.weldevia.android.utils.rongcloud;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

/**
 * text message item 提供者
 */
@ProviderTag(messageContent = TextMessage.class)
public class WeldeviaTextMessageItemProvider extends TextMessageItemProvider{

    @Override
    public Spannable getContentSummary(TextMessage data) {
        // A missing message or missing content yields a null summary instead of an exception.
        if (data == null || data.getContent() == null) {
            return null;
        }
        return new SpannableString(AndroidEmoji.ensure(data.getContent()));
    }
}
