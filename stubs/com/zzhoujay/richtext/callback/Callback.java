/*
 * Stand-in for zzhoujay RichText (com.zzhoujay.richtext), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.zzhoujay.richtext.callback;

/** Called on the main thread once the text is in its TextView. */
public interface Callback {
    void done(boolean imageLoadDone);
}
