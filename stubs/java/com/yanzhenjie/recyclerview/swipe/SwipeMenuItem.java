// Stands in for the SwipeMenuRecyclerView library's 1.0.x API (com.yanzhenjie.recyclerview.swipe), which no registry serves in that form.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

/**
 * One menu button: background colour, text, text colour, text size (sp), width and height in px
 * (a height of -1 fills the row's height). Each setter returns this item.
 */
public class SwipeMenuItem {

    private int backgroundColor;
    private String text;
    private int textColor;
    private int textSize;
    private int width;
    private int height = -1;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    int getTextSize() {
        return textSize;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
