/*
 * Stand-in for lidroid xUtils 2.x BitmapDisplayConfig: handed to load callbacks, no settings used.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
