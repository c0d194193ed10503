/*
 * Stand-in for Kongzue Dialog v2 (com.kongzue.dialog), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.kongzue.dialog.listener;

/** Called with the text and index of the BottomMenu row that was tapped. */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
