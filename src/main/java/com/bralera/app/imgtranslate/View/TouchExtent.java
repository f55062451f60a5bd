/*
 * Tracks the lowest and highest x and y of touch points and ignores negative coordinates; every
 * bound starts at 0 unless setStart seeds all four. While a range is collapsed to one value, a new
 * value moves one bound outward. After that, a value above both bounds raises the maximum and a
 * value below both lowers the minimum. For example, from fresh zeros, updateX(5) gives maxX 5, and
 * a later updateX(3) changes nothing.
 */
package com.bralera.app.imgtranslate.View;

import android.graphics.Color;

public class TouchExtent {
    private float maxX = 0;
    private float maxY = 0;
    private float minX = 0;
    private float minY = 0;
    public static int defaultColor = Color.BLACK;

    public void updateY(float y) {
        if(y < 0) return;

        if(minY == maxY) {
            if(y < minY) {
                minY = y;
            } else if(y > maxY) {
                maxY = y;
            }

            return;
        }

        if(y > minY && y > maxY) {
            maxY = y;
        } else if(y < maxY && y < minY) {
            minY = y;
        }
    }

    public void updateX(float x) {
        if(x < 0) return;

        if(maxX == minX) {
            if(x > maxX) {
                maxX = x;
            } else if(x < minX) {
                minX = x;
            }

            return;
        }

        if(x > maxX && x > minX) {
            maxX = x;
        } else if(x < minX && x < maxX) {
            minX = x;
        }
    }

    public void setStart(float x, float y) {
        maxX = x;
        minX = x;
        maxY = y;
        minY = y;
    }
}
