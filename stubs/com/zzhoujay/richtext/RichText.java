/*
 * Stand-in for zzhoujay RichText (com.zzhoujay.richtext), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.zzhoujay.richtext;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.Callback;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Markdown into a TextView: the served commonmark renders it to HTML and android.text.Html styles
 * it. The done callback follows on the main thread, unless clear(tag) drops it first.
 */
public class RichText {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String markdown;
    private Object tag;
    private Callback callback;

    private RichText(String markdown) {
        this.markdown = markdown;
    }

    public static RichText fromMarkdown(String markdown) {
        return new RichText(markdown);
    }

    /** Ties the pending work to the tag (e.g. the activity), for clear. */
    public RichText bind(Object tag) {
        this.tag = tag;
        return this;
    }

    public RichText done(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void into(TextView textView) {
        // Headings may omit the space after the #s ("####1. Title"), as the library allows.
        String source = markdown.replaceAll("(?m)^(#{1,6})(?=[^#\\s])", "$1 ");
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(source));
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        if (callback != null) {
            Callback done = callback;
            // The argument is always true in this stub, which loads no images; the library reports
            // through it whether image loading finished.
            MAIN.postAtTime(() -> done.done(true), tag, SystemClock.uptimeMillis());
        }
    }

    /** Drops the callbacks still pending for the tag. */
    public static void clear(Object tag) {
        MAIN.removeCallbacksAndMessages(tag);
    }
}
