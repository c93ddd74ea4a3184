// Stand-in for the Umeng Community SDK's FeedViewRender (not served by any registry):
// shows a post's text with its #topics# and @friends highlighted.
package com.umeng.comm.ui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;

public class FeedViewRender {

    private static final int HIGHLIGHT_COLOR = 0xFF507DAF;

    public static void parseTopicsAndFriends(TextView textView, FeedItem item) {
        if (textView == null) {
            return;
        }
        if (item == null || item.text == null) {
            textView.setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(item.text);
        if (item.topics != null) {
            for (Topic topic : item.topics) {
                if (topic != null && !TextUtils.isEmpty(topic.name)) {
                    highlight(builder, item.text, topic.name);
                }
            }
        }
        if (item.atFriends != null) {
            for (CommUser friend : item.atFriends) {
                if (friend != null && !TextUtils.isEmpty(friend.name)) {
                    highlight(builder, item.text, "@" + friend.name);
                }
            }
        }
        textView.setText(builder);
    }

    private static void highlight(SpannableStringBuilder builder, String text, String word) {
        int from = text.indexOf(word);
        while (from >= 0) {
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), from, from + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(word, from + word.length());
        }
    }
}
